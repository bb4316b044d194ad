/*
 * Holds the value to write into the days-of-month setting of one valve on a unit, with the valve
 * chosen by index, and reports RequestSetUnitValveDaysOfMonth as its type. Both fields are stored
 * as given through the setters, with no range or null check.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveDaysOfMonthRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int valveIndex;

    public SetUnitValveDaysOfMonthRequest(int valveIndex, DataValue unitValue) {
        setValveIndex(valveIndex);
        setUnitValue(unitValue);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveDaysOfMonth;
    }

    public DataValue getUnitValue() {
        return value;
    }

    public void setUnitValue(DataValue value) {
        this.value = value;
    }

    public int getValveIndex() {
        return valveIndex;
    }

    public void setValveIndex(int valveIndex) {
        this.valveIndex = valveIndex;
    }
}
