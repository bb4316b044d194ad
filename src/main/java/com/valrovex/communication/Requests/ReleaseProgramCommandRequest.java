/*
 * Command request carrying a program number and typed RequestReleaseProgram, which
 * RequestResponseMapper answers with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ReleaseProgramCommandRequest extends BaseCommandRequest
{
    public ReleaseProgramCommandRequest(int programNumber)
    {
        this.setProgramNumber(programNumber);
    }

    /**
     * Stored as given; no range check rejects zero or negative numbers.
     */
    private int programNumber;

    public int getProgramNumber()
    {
        return programNumber;
    }

    public void setProgramNumber(int programNumber)
    {
        this.programNumber = programNumber;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType()
    {
        return CommunicationEnums.RequestType.RequestReleaseProgram;
    }

    /**
     * Constant regardless of programNumber.
     */
    @Override
    public int getCommandRequestId() { return 53; }

}
