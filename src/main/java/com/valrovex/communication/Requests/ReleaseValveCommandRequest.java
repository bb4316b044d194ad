/*
 * Command request carrying one valve number and typed RequestReleaseValve, which
 * RequestResponseMapper answers with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ReleaseValveCommandRequest extends BaseCommandRequest
{
    public ReleaseValveCommandRequest(int valveNumber)
    {
        this.setValveNumber(valveNumber);
    }

    /**
     * Any int is stored unchecked, including zero or negative.
     */
    private int valveNumber;

    public int getValveNumber()
    {
        return valveNumber;
    }

    public void setValveNumber(int value)
    {
        this.valveNumber = value;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType()
    {
        return CommunicationEnums.RequestType.RequestReleaseValve;
    }

    /**
     * Constant regardless of valveNumber.
     */
    @Override
    public int getCommandRequestId() { return 43; }

}
