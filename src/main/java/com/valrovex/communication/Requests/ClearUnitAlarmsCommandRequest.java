/*
 * Parameterless command request for clearing unit alarms; it holds no state, only its request type
 * and a constant command id.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ClearUnitAlarmsCommandRequest extends BaseCommandRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestClearUnitAlarms;
    }

    @Override
    public int getCommandRequestId() {
        return 24; }

}
