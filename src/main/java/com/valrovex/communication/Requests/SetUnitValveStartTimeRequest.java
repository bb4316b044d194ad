/*
 * Holds the value for one start-time slot of a valve on a unit. valveIndex picks the valve and
 * startIndex picks the start, and the request reports RequestSetUnitValveStartTime as its type.
 * Every field is stored as given by its setter.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveStartTimeRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int valveIndex;
    private int startIndex;

    /**
     * Argument order is valve, start, value. The setter order differs but is independent, since
     * each setter writes only its own field.
     */
    public SetUnitValveStartTimeRequest(int valveIndex, int startIndex, DataValue unitValue) {
        setUnitValue(unitValue);
        setStartIndex(startIndex);
        setValveIndex(valveIndex);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveStartTime;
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

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
