/*
 * Command request holding a numeric command ID and an ordered list of DataValue parameters,
 * appended one at a time through addParameter.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.CommandTag;
import com.valrovex.protocol.tags.DataValue;

import java.util.ArrayList;

public class RequestCommandTag extends CommandTag {
	private int commandID;
	private ArrayList<DataValue> parameters;
	
	public RequestCommandTag(int commandID) {
		this.setCommandID(commandID);
		// Starting with an empty list lets addParameter be called straight away.
		this.setParameters(new ArrayList<DataValue>());
	}

	public int getCommandID() {
		return commandID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	/**
	 * Returns the list itself, so edits made through it change this tag.
	 */
	public ArrayList<DataValue> getParameters() {
		return parameters;
	}

	/**
	 * Replaces the list that addParameter appends to; if it is null, later addParameter calls
	 * throw NullPointerException.
	 */
	public void setParameters(ArrayList<DataValue> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(DataValue param) {
		parameters.add(param);
	}
}
