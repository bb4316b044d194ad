/*
 * Command request carrying one valve number and typed RequestClearValveAlarms, which
 * RequestResponseMapper answers with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ClearValveAlarmsCommandRequest extends BaseCommandRequest
{
    public ClearValveAlarmsCommandRequest(int valveNumber)
    {
        this.setValveNumber(valveNumber);
    }

    /**
     * Any int is accepted, including zero or negative; no check is made here.
     */
    private int valveNumber;

    public int getValveNumber() {
        return valveNumber;
    }
    public void setValveNumber(int value) {
        this.valveNumber = value;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestClearValveAlarms;
    }

    /**
     * Constant, independent of valveNumber.
     */
    @Override
    public int getCommandRequestId() {
        return 44; }

}
