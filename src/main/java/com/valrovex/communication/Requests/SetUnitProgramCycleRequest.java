/*
 * Carries one value to write into a program's cycle setting on a unit, addressed by program index,
 * plus a left flag. getRequestType reports it as RequestSetUnitProgramCycle. The constructor fills
 * every field through the setters, which store their arguments as given, so a null value or a
 * negative index passes through unchanged.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitProgramCycleRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int programIndex;
    /**
     * The flag is stored exactly as passed, and isForLeft() hands it back unchanged; how it is
     * read is left to the code that consumes the request.
     */
    private boolean isForLeft;

    public SetUnitProgramCycleRequest(int programIndex, DataValue unitValue, boolean isForLeft) {
        setUnitValue(unitValue);
        setProgramIndex(programIndex);
        setIsForLeft(isForLeft);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitProgramCycle;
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

    public boolean isForLeft() {
        return isForLeft;
    }

    public void setIsForLeft(boolean isForLeft) {
        this.isForLeft = isForLeft;
    }
}
