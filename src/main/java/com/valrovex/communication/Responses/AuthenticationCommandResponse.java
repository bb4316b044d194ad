/*
 * A unit-command response that keeps the inherited error code but reports the authentication
 * response type instead.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public class AuthenticationCommandResponse extends BaseUnitCommandResponse
{
	public AuthenticationCommandResponse()
	{
		super();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseAuthentication;
	}
}
