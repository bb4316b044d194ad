package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that stops a program. The parameter is named valveNumber in the setter but is stored as
 * the program number.
 */
public class StopProgramCommandRequest extends BaseCommandRequest {
    private int programNumber;

    /**
     * Cosntructor of the request
     *
     * @param programNumber - the number of the program
     */
    public StopProgramCommandRequest(int programNumber) {
        this.setProgramNumber(programNumber);
    }

    /**
     * Gets the number of the waiting program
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
        return CommunicationEnums.RequestType.RequestStopProgram;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 51;
    }

}
