/*
 * Carries an error code for a unit command and reports the unit-commands type. Subclasses such as
 * the authentication response reuse the error field and override only the type.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;
import com.valrovex.protocol.ProtocolEnums.ErrorCode;

public class BaseUnitCommandResponse extends BaseResponse
{
    /**
     * Null until setErrorCode runs, because the constructor leaves it unassigned.
     */
    private ErrorCode errorCode;

	public BaseUnitCommandResponse()
	{
		super();
	}
	
	public ErrorCode getErrorCode() 
    {
		return errorCode;
	}
	
	public void setErrorCode(ErrorCode errorCode) 
    {
		this.errorCode = errorCode;
	}

	@Override
	public ResponseType getResponseType() 
    {
		return ResponseType.ResponseUnitCommands;
	}
}
