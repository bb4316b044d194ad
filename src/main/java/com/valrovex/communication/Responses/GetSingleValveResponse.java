/*
 * Carries one valve's record as public fields: index, status, day schedule values, remaining days
 * and a common dosage. It also holds a dosage-per-start list and a start-time list.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

import java.util.ArrayList;

public class GetSingleValveResponse extends BaseResponse
{
	public int index;
	public int status;
	public int irrigationDaysWeek;
	public int irrigationDaysMonth;
	public int periodDaysBetweenIrrigating;
	public int leftDaysBeforeIrrigating;
	public int dosageCommon;
	
	public ArrayList<Integer> dosagePerStart;
	public ArrayList<Integer> startTime;
	
	public GetSingleValveResponse() 
    {
		super();
		
		// Both lists are created empty in the constructor, so they are non-null unless a caller
		// later assigns null.
		dosagePerStart = new ArrayList<Integer>();
		startTime = new ArrayList<Integer>();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetSingleValve;
	}
}
