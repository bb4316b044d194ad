/*
 * Parameterless read request whose type RequestResponseMapper pairs with ResponseGetCurrentStatus.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetCurrentStatusRequest extends BaseRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestGetCurrentStatus;
    }
}
