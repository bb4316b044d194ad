/*
 * Carries one value to write into a valve's cycle setting on a unit, addressed by valve index,
 * plus a left flag. It reports RequestSetUnitValveCycle as its type. The constructor fills every
 * field through the setters, which store their arguments as given without any range or null check.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveCycleRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int valveIndex;
    /**
     * The flag is passed through untouched and handed back by isForLeft(); it mirrors the flag of
     * the same name on the program cycle request.
     */
    private boolean isForLeft;

    public SetUnitValveCycleRequest(int valveIndex, DataValue unitValue, boolean isForLeft) {
        setUnitValue(unitValue);
        setValveIndex(valveIndex);
        setIsForLeft(isForLeft);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveCycle;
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

    public boolean isForLeft() {
        return isForLeft;
    }

    public void setIsForLeft(boolean isForLeft) {
        this.isForLeft = isForLeft;
    }
}
