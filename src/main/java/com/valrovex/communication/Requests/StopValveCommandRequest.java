package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that stops one valve, selected by its number. The number is stored unchecked.
 */
public class StopValveCommandRequest extends BaseCommandRequest {
    private int valveNumber;

    /**
     * Constructor for the class
     * @param valveNumber - the number of the valve
     */
    public StopValveCommandRequest(int valveNumber) {
        this.setValveNumber(valveNumber);
    }

    /**
     * Gets the number of the valve
     * @return
     */
    public int getValveNumber() {
        return valveNumber;
    }

    /**
     * Sets the number of the valve to stop
     * @param valveNumber - the number of the valve
     */
    public void setValveNumber(int valveNumber) {
        this.valveNumber = valveNumber;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestStopValve;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 41;
    }
}
