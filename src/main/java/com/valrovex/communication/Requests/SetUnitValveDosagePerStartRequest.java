/*
 * Holds the value for one dosage slot of a valve on a unit. valveIndex picks the valve and
 * dosageIndex picks the slot for it, and the request reports RequestSetUnitValveDosagePerStart as
 * its type. Every field is stored as given by its setter.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveDosagePerStartRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int valveIndex;
    private int dosageIndex;

    /**
     * Both index parameters are ints, so swapping valveIndex and dosageIndex compiles silently.
     * The setters run in reverse parameter order, which has no effect because each writes only its
     * own field.
     */
    public SetUnitValveDosagePerStartRequest(int valveIndex, int dosageIndex, DataValue unitValue) {
        setUnitValue(unitValue);
        setDosageIndex(dosageIndex);
        setValveIndex(valveIndex);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveDosagePerStart;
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

    public int getDosageIndex() {
        return dosageIndex;
    }

    public void setDosageIndex(int dosageIndex) {
        this.dosageIndex = dosageIndex;
    }
}
