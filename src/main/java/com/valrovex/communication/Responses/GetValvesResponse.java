/*
 * A payload-free response whose only role is to return the get-valves response type.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public class GetValvesResponse extends BaseResponse 
{
	public GetValvesResponse() 
    {
		super();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetValves;
	}
}
