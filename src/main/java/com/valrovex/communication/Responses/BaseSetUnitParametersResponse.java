/*
 * Holds the error code for a set-unit-parameters request. Nothing but setErrorCode assigns it, so
 * getErrorCode returns null until then.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;
import com.valrovex.protocol.ProtocolEnums.ErrorCode;

public class BaseSetUnitParametersResponse extends BaseResponse
{
    private ErrorCode errorCode;

	@Override
	public ResponseType getResponseType() 
    {
		return ResponseType.ResponseSetUnitParameters;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) 
    {
		this.errorCode = errorCode;
	}
}
