/*
 * Command request holding a freeze period alongside its constant command id; RequestResponseMapper
 * answers RequestFreezeUnit with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class FreezeUnitCommandRequest extends BaseCommandRequest
{
    public FreezeUnitCommandRequest(int periodOfFrozen)
    {
        this.setPeriodOfFrozen(periodOfFrozen);
    }

    /**
     * No unit or range is enforced; the int is stored as given, zero or negative included.
     */
    private int periodOfFrozen;

    public int getPeriodOfFrozen() {
        return periodOfFrozen;
    }
    public void setPeriodOfFrozen(int value) {
        this.periodOfFrozen = value;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestFreezeUnit;
    }

    @Override
    public int getCommandRequestId() {
        return 60;
    }
}
