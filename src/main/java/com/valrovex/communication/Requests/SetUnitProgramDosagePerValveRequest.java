/*
 * Holds the value for one dosage slot of a program on a unit. programIndex picks the program and
 * dosageIndex picks the slot within it, and the request reports
 * RequestSetUnitProgramDosagePerValve as its type. Every field is stored as given by its setter.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitProgramDosagePerValveRequest extends BaseSetUnitParametersRequest {
    private DataValue value;
    private int programIndex;
    private int dosageIndex;

    /**
     * The parameters are ordered program, dosage, value, but the setters run in the reverse order.
     * Each setter writes only its own field, so the order has no effect; callers must still pass
     * the two ints in the declared order.
     */
    public SetUnitProgramDosagePerValveRequest(int programIndex, int dosageIndex, DataValue unitValue) {
        setUnitValue(unitValue);
        setDosageIndex(dosageIndex);
        setProgramIndex(programIndex);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitProgramDosagePerValve;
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

    public int getDosageIndex() {
        return dosageIndex;
    }

    public void setDosageIndex(int dosageIndex) {
        this.dosageIndex = dosageIndex;
    }
}
