/*
 * Holds one entry from the unit's event log: an error code, an event descriptor, a serial id, a
 * list of reason values, and the event time in two forms. Those forms are a long combined
 * date-time and separate time and date strings. Every value passes through a plain getter and
 * setter pair.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;
import com.valrovex.protocol.ProtocolEnums.ErrorCode;
import com.valrovex.protocol.ProtocolEnums.EventDescriptor;
import com.valrovex.protocol.tags.DataValue;

import java.util.ArrayList;

public class GetUnitEventsLoggerResponse extends BaseResponse
{
	/**
	 * errorCode and eventDescriptor stay null until their setters run.
	 */
	private ErrorCode errorCode;
	private ArrayList<DataValue> reasons;
	private EventDescriptor eventDescriptor;
	/**
	 * The long value and the two strings are independent fields, so setting one never updates the
	 * others. Callers must set each form they later read.
	 */
	private long eventFullDateTime;
	private String eventTime;
	private String eventDate;
	
	private int serialId;
	
	public GetUnitEventsLoggerResponse() 
    {
		super();
		// Going through the setter means the reasons list starts empty rather than null.
		// setReasons keeps the caller's reference as given, without copying it.
		setReasons(new ArrayList<DataValue>());
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseGetUnitEventsLogger;
	}

	public EventDescriptor getEventDescriptor() 
	{
		return eventDescriptor;
	}

	public void setEventDescriptor(EventDescriptor eventDescriptor) 
	{
		this.eventDescriptor = eventDescriptor;
	}

	public int getSerialId() 
	{
		return serialId;
	}

	public void setSerialId(int serialId) 
	{
		this.serialId = serialId;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public ArrayList<DataValue> getReasons() {
		return reasons;
	}

	public void setReasons(ArrayList<DataValue> reasons) {
		this.reasons = reasons;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public long getEventFullDateTime() {
		return eventFullDateTime;
	}

	public void setEventFullDateTime(long eventFullDateTime) {
		this.eventFullDateTime = eventFullDateTime;
	}
}
