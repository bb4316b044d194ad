package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that suspends a program for a period in minutes. Neither the program number nor the
 * period is range checked, so zero or negative values pass through.
 */
public class SuspendProgramCommandRequest extends BaseCommandRequest {
    private int programNumber;
    private int periodOfSuspension;

    /**
     * Constructor of the request
     *
     * @param programNumber - the number of the program that should be suspended
     * @param periodOfSuspension - the period in minutes for which the irrigation should be suspended
     */
    public SuspendProgramCommandRequest(int programNumber, int periodOfSuspension) {
        this.setProgramNumber(programNumber);
        this.setPeriodOfSuspension(periodOfSuspension);
    }

    /**
     * Gets the number of the suspended program
     *
     * @return
     */
    public int getProgramNumber() {
        return programNumber;
    }

    /**
     * Sets the number of the suspended program
     *
     * @param programNumber - the number of the relative waiting program
     */
    public void setProgramNumber(int programNumber) {
        this.programNumber = programNumber;
    }

    /**
     * Gets the period of suspension
     *
     * @return
     */
    public int getPeriodOfSuspension() {
        return periodOfSuspension;
    }

    /**
     * Sets the period of suspension
     *
     * @param periodOfSuspension - the number of minutes that the irrigation should be suspended
     */
    public void setPeriodOfSuspension(int periodOfSuspension) {
        this.periodOfSuspension = periodOfSuspension;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSuspendProgram;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 52;
    }
}
