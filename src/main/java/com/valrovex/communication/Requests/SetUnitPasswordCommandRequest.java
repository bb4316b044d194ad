/*
 * Command request wrapping a DataValue. Although it is named like the set-parameter requests, it
 * extends BaseCommandRequest, and RequestResponseMapper answers it with ResponseUnitCommands.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitPasswordCommandRequest extends BaseCommandRequest
{
    public SetUnitPasswordCommandRequest(DataValue value)
    {
        setUnitValue(value);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestSetUnitPassword; }

    @Override
    public int getCommandRequestId() { return 3; }

    /**
     * Stored by reference with no null check, independent of the constant command id.
     */
    private DataValue value;

    public DataValue getUnitValue()
    {
        return value;
    }

    public void setUnitValue(DataValue value)
    {
        this.value = value;
    }
}
