/*
 * Command request carrying one program number and typed RequestClearProgramAlarms, which
 * RequestResponseMapper answers with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ClearProgramAlarmsCommandRequest extends BaseCommandRequest {
    public ClearProgramAlarmsCommandRequest(int programNumber) {
        this.setProgramNumber(programNumber);
    }

    /**
     * Stored as given with no range check, so zero or negative numbers pass through.
     */
    private int programNumber;

    public int getProgramNumber() {
        return programNumber;
    }

    public void setProgramNumber(int programNumber) {
        this.programNumber = programNumber;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestClearProgramAlarms;
    }

    /**
     * Same constant on every call, whatever programNumber holds.
     */
    @Override
    public int getCommandRequestId() { return 54; }

}
