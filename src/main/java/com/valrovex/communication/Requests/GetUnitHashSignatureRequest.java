/*
 * Parameterless request whose type RequestResponseMapper pairs with
 * ResponseTypeGetUnitHashSignature.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class GetUnitHashSignatureRequest extends BaseRequest
{
    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestTypeGetUnitHashSignature; }
}
