/*
 * Parameterless read request; RequestResponseMapper pairs its type with ResponseTypeGetSettings.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetSettingsRequest extends BaseRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestTypeGetSettings; }
}
