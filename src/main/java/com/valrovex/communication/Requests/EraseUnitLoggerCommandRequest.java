/*
 * Parameterless command request to erase the unit logger; it has no fields, so all instances carry
 * the same content.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class EraseUnitLoggerCommandRequest extends BaseCommandRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType()
    {
        return CommunicationEnums.RequestType.RequestEraseUnitLogger;
    }

    @Override
    public int getCommandRequestId() {
        return 92; }

}
