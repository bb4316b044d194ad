/*
 * Holds one status snapshot of the unit: momentary and latched status words, battery level, event
 * count, per-program and per-valve status lists, and the working valve of programs A, B and C.
 * Values enter only through the setters and leave through the getters. Nothing checks ranges or
 * cross-checks the fields, such as list sizes against counts.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

import java.util.ArrayList;

public class GetCurrentStatusResponse extends BaseResponse
{
	private int momentaryStatus;
	private int latchedStatus;
	/**
	 * Read and written through setHashKeySignature and getHashKeySignature, whose names differ
	 * from the field. It reads 0 until set.
	 */
	private long hashKey;
	
	private double batteryPercent;
	private int numberOfEvents;
	
	/**
	 * List setters store the caller's reference without copying it, so later changes to that list,
	 * or to a list returned by a getter, change this object.
	 */
	private ArrayList<Integer> programsStatus;
	private ArrayList<Integer> valvesStatus;
	
	/**
	 * There is one int per program letter A, B and C, and each reads 0 until set.
	 */
	private int workingValveOfProgramA;
	private int workingValveOfProgramB;
	private int workingValveOfProgramC;
	
	public GetCurrentStatusResponse() 
    {
		super();
		
		// Both lists start empty rather than null, so a caller can add items without calling a
		// setter first.
		programsStatus = new ArrayList<Integer>();
		valvesStatus = new ArrayList<Integer>();
		
		// Only this field gets a non-zero start. getMomentaryStatus returns -1 until
		// setMomentaryStatus runs, while the other int fields read 0.
		momentaryStatus = -1;
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetCurrentStatus;
	}

	public int getMomentaryStatus() 
	{
		return momentaryStatus;
	}

	public void setMomentaryStatus(int momentaryStatus) 
	{
		this.momentaryStatus = momentaryStatus;
	}

	public int getLatchedStatus() 
	{
		return latchedStatus;
	}

	public void setLatchedStatus(int latchedStatus) 
	{
		this.latchedStatus = latchedStatus;
	}

	public double getBatteryPercent() 
	{
		return batteryPercent;
	}

	public void setBatteryPercent(double batteryPercent) 
	{
		this.batteryPercent = batteryPercent;
	}

	public int getNumberOfEvents() 
	{
		return numberOfEvents;
	}

	public void setNumberOfEvents(int numberOfEvents) 
	{
		this.numberOfEvents = numberOfEvents;
	}

	public ArrayList<Integer> getProgramsStatus() 
	{
		return programsStatus;
	}

	public void setProgramsStatus(ArrayList<Integer> programsStatus) 
	{
		this.programsStatus = programsStatus;
	}

	public ArrayList<Integer> getValvesStatus() 
	{
		return valvesStatus;
	}

	public void setValvesStatus(ArrayList<Integer> valvesStatus) 
	{
		this.valvesStatus = valvesStatus;
	}

	public int getWorkingValveOfProgramA() 
	{
		return workingValveOfProgramA;
	}

	public void setWorkingValveOfProgramA(int workingValveOfProgramA)
	{
		this.workingValveOfProgramA = workingValveOfProgramA;
	}

	public int getWorkingValveOfProgramB() 
	{
		return workingValveOfProgramB;
	}

	public void setWorkingValveOfProgramB(int workingValveOfProgramB) 
	{
		this.workingValveOfProgramB = workingValveOfProgramB;
	}

	public int getWorkingValveOfProgramC() 
	{
		return workingValveOfProgramC;
	}

	public void setWorkingValveOfProgramC(int workingValveOfProgramC) 
	{
		this.workingValveOfProgramC = workingValveOfProgramC;
	}

	public void setHashKeySignature(long hashKey) 
	{
		this.hashKey = hashKey;
	}
	
	public long getHashKeySignature() 
	{
		return hashKey;
	}
	
}
