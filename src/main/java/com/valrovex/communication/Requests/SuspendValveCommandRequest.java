package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that suspends one valve for a period in minutes. Both values are stored unchecked.
 */
public class SuspendValveCommandRequest extends BaseCommandRequest {
    private int valveNumber;
    private int periodOfSuspension;

    /**
     * Constructor for the class
     * @param valveNumber - the number of the valve
     * @param periodOfSuspension - the period of suspension in minutes
     */
    public SuspendValveCommandRequest(int valveNumber, int periodOfSuspension) {
        this.setValveNumber(valveNumber);
        this.setPeriodOfSuspension(periodOfSuspension);
    }

    /**
     * Gets the number of the valve
     * @return
     */
    public int getValveNumber() {
        return valveNumber;
    }

    /**
     * Sets the number of the valve
     * @param valveNumber - the number of the valve
     */
    public void setValveNumber(int valveNumber) {
        this.valveNumber = valveNumber;
    }

    /**
     * Gets the suspended period in minutes
     * @return
     */
    public int getPeriodOfSuspension() {
        return periodOfSuspension;
    }

    /**
     * Sets the suspended period in minutes
     * @param periodOfSuspension - the suspended period in minutes
     */
    public void setPeriodOfSuspension(int periodOfSuspension) {
        this.periodOfSuspension = periodOfSuspension;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSuspendValve;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 42;
    }
}
