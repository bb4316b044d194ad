/*
 * Holds the value for one start-time slot of a program on a unit. programIndex picks the program
 * and startIndex picks the start within it, and the request reports RequestSetUnitProgramStartTime
 * as its type. Every field is stored as given by its setter.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitProgramStartTimeRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int programIndex;
    private int startIndex;

    /**
     * The two int arguments share a type, so swapping programIndex and startIndex compiles
     * silently; each setter writes only its own field.
     */
    public SetUnitProgramStartTimeRequest(int programIndex, int startIndex, DataValue unitValue) {
        setUnitValue(unitValue);
        setStartIndex(startIndex);
        setProgramIndex(programIndex);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitProgramStartTime;
    }

    public DataValue getUnitValue() {
        return value;
    }

    public void setUnitValue(DataValue value) {
        this.value = value;
    }

    public int getProgramIndex() {
        return programIndex;
    }

    public void setProgramIndex(int programIndex) {
        this.programIndex = programIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
