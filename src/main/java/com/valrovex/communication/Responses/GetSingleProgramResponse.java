/*
 * Carries one program's record as public fields with no accessors: index, status, day schedule
 * values, remaining days, the currently irrigating valve and a suspension period. It also holds a
 * per-valve dosage list and a start-time list.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

import java.util.ArrayList;

public class GetSingleProgramResponse extends BaseResponse
{
	public int index;
	public int status;
	public int irrigationDaysWeek;
	public int irrigationDaysMonth;
	public int periodDaysBetweenIrrigating;
	public int leftDaysBeforeIrrigating;
	public int currentlyIrrigatingValve;
	public int leftPeriodOfSuspended;
	
	public ArrayList<Integer> dosagePerValve;
	public ArrayList<Integer> startTime;
	
	public GetSingleProgramResponse() 
    {
		super();
		
		// Both lists start empty, so callers can append decoded values straight away.
		dosagePerValve = new ArrayList<Integer>();
		startTime = new ArrayList<Integer>();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetSingleProgram;
	}
}
