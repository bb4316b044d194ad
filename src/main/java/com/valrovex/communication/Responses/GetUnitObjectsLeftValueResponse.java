/*
 * Carries two integer lists, one for valves and one for programs, as public fields. The
 * constructor creates both empty, so callers append to them directly.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

import java.util.ArrayList;

public class GetUnitObjectsLeftValueResponse extends BaseResponse 
{
	public ArrayList<Integer> valveLeft;
	public ArrayList<Integer> programLeft;
	
	public GetUnitObjectsLeftValueResponse() 
    {
		super();
		
		valveLeft = new ArrayList<Integer>();
		programLeft = new ArrayList<Integer>();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetUnitObjectsLeftValue;
	}
	
}
