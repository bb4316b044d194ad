/*
 * A response with no payload that only identifies itself as the get-programs type.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public class GetProgramsResponse extends BaseResponse 
{
	public GetProgramsResponse() 
    {
		super();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetPrograms;
	}

}
