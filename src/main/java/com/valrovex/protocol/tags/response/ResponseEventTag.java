/*
 * Event response bundling a serial ID, an error code, an event descriptor, a time string and
 * ordered DataValue parameters. Only the parameter list is created at construction, so every other
 * field stays null until its setter runs. Callers fill the tag through the setters and
 * addParameter in any order.
 */
package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.ProtocolEnums.ErrorCode;
import com.valrovex.protocol.ProtocolEnums.EventDescriptor;
import com.valrovex.protocol.tags.DataValue;
import com.valrovex.protocol.tags.EventTag;

import java.util.ArrayList;

public class ResponseEventTag extends EventTag {
	private String serialID;
	private ErrorCode errorCode;
	private EventDescriptor descriptor;
	/**
	 * Held as a plain string; no format is parsed or checked here.
	 */
	private String time;
	private ArrayList<DataValue> parameters;
	
	public ResponseEventTag() {
		// Only the list is created here, so addParameter works before any setter is called.
		this.parameters = new ArrayList<DataValue>();
	}
	
	public void addParameter(DataValue parameter) {
		this.parameters.add(parameter);
	}
	
	public String getSerialID() {
		return serialID;
	}
	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}
	public EventDescriptor getDescriptor() {
		return descriptor;
	}
	public void setDescriptor(EventDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ErrorCode getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * Returns the list itself, so changes made through it show up in this tag.
	 */
	public ArrayList<DataValue> getParameters() {
		return parameters;
	}
	/**
	 * If this is set to null, later addParameter calls throw NullPointerException.
	 */
	public void setParameters(ArrayList<DataValue> parameters) {
		this.parameters = parameters;
	}

	
}
