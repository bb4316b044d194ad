/*
 * Parameterless command request to release the unit; it has no fields, only its request type and a
 * constant command id.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class ReleaseUnitCommandRequest extends BaseCommandRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestReleaseUnit;
    }

    @Override
    public int getCommandRequestId() {
    return 61;
    }
}
