/*
 * Status response holding PropertyIndexDataValuePair entries, appended one at a time through
 * addParameter and kept in that order.
 */
package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.tags.PropertyIndexDataValuePair;
import com.valrovex.protocol.tags.StatusTag;

import java.util.ArrayList;

public class ResponseStatusTag extends StatusTag {
	private ArrayList<PropertyIndexDataValuePair> parameters;
	
	public ResponseStatusTag() {
		// Begins with an empty list, so a status with no entries returns an empty list, not null.
		parameters = new ArrayList<PropertyIndexDataValuePair>();
	}

	public ArrayList<PropertyIndexDataValuePair> getParameters() {
		return parameters;
	}

	/**
	 * Replaces the list wholesale; its entries are neither copied nor checked.
	 */
	public void setParameters(ArrayList<PropertyIndexDataValuePair> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(PropertyIndexDataValuePair param) {
		parameters.add(param);
	}
	
}
