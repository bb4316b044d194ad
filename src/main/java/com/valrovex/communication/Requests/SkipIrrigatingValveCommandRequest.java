package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that skips the valve now irrigating in the given program.
 */
public class SkipIrrigatingValveCommandRequest extends BaseCommandRequest {
    private int programNumber;

    /**
     * Constructor of the request
     *
     * @param programNumber - the number of the program
     */
    public SkipIrrigatingValveCommandRequest(int programNumber) {
        this.setProgramNumber(programNumber);
    }

    /**
     * Gets the number of the waiting program whose irrigating valve should be skipped
     *
     * @return
     */
    public int getProgramNumber() {
        return programNumber;
    }

    /**
     * Sets the number of the relative waiting program
     *
     * @param programNumber - the program number
     */
    public void setProgramNumber(int programNumber) {
        this.programNumber = programNumber;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSkipIrrigatingValve;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 55;
    }
}
