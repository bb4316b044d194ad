package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that starts one valve for a given number of minutes. Both values are stored unchecked,
 * so zero or negative minutes pass through.
 */
public class StartValveCommandRequest extends BaseCommandRequest {
    private int valveNumber;
    private int periodOfIrrigation;

    /**
     * Constructor for the class
     * @param valveNumber - the number of the valve
     * @param periodOfIrrigation - the irrigation time in minutes for the valve
     */
    public StartValveCommandRequest(int valveNumber, int periodOfIrrigation) {
        this.setValveNumber(valveNumber);
        this.setPeriodOfIrrigation(periodOfIrrigation);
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
     * Gets the irrigation period in minutes
     * @return
     */
    public int getPeriodOfIrrigation() {
        return periodOfIrrigation;
    }

    /**
     * Sets the irrigation period in minutes
     * @param periodOfIrrigation - the irrigation period in minutes
     */
    public void setPeriodOfIrrigation(int periodOfIrrigation) {
        this.periodOfIrrigation = periodOfIrrigation;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestStartValve;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 40;
    }
}
