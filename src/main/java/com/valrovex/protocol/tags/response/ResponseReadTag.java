/*
 * Read response returning Locator and DataValue pairs, appended one per addParameter call and kept
 * in that order.
 */
package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.ReadTag;

import java.util.ArrayList;

public class ResponseReadTag extends ReadTag {
	private ArrayList<LocatorDataValuePair> parameters;
	
	public ResponseReadTag() {
		// Starts empty, so a response with no pairs returns an empty list rather than null.
		this.parameters = new ArrayList<LocatorDataValuePair>();
	}

	public ArrayList<LocatorDataValuePair> getParameters() {
		return parameters;
	}

	/**
	 * Swaps in the caller's list directly, and later adds go into that same list.
	 */
	public void setParameters(ArrayList<LocatorDataValuePair> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(LocatorDataValuePair param) {
		parameters.add(param);
	}
	
}
