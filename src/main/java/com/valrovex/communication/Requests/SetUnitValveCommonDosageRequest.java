/*
 * Holds the value for the common dosage setting of one valve on a unit, with the valve chosen by
 * valveIndex. It reports RequestSetUnitValveCommonDosage as its type. Both fields are stored as
 * given by their setters, so nothing here checks the index range or a null value.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveCommonDosageRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int valveIndex;

    public SetUnitValveCommonDosageRequest(int valveIndex, DataValue unitValue) {
        setUnitValue(unitValue);
        setValveIndex(valveIndex);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveCommonDosage;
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
