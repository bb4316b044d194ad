/*
 * Holds the value to write into the days-of-week setting of one program on a unit, with the
 * program chosen by index, and reports RequestSetUnitProgramDaysOfWeek as its type. The
 * constructor stores both arguments through the setters, which keep them as given, so a null value
 * or a negative index is not rejected here.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitProgramDaysOfWeekRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int programIndex;

    public SetUnitProgramDaysOfWeekRequest(int programIndex, DataValue unitValue) {
        setProgramIndex(programIndex);
        setUnitValue(unitValue);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitProgramDaysOfWeek;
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
}
