/*
 * Write request carrying Locator and DataValue pairs, one pair per call to addParameter, kept in
 * insertion order.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.LocatorDataValuePair;
import com.valrovex.protocol.tags.WriteTag;

import java.util.ArrayList;

public class RequestWriteTag extends WriteTag {
	private ArrayList<LocatorDataValuePair> parameters;
	
	public RequestWriteTag() {
		// An empty list at construction lets addParameter append without any setup.
		parameters = new ArrayList<LocatorDataValuePair>();
	}

	public ArrayList<LocatorDataValuePair> getParameters() {
		return parameters;
	}

	/**
	 * Replaces the backing list outright; duplicate or null entries are not filtered.
	 */
	public void setParameters(ArrayList<LocatorDataValuePair> parameters) {
		this.parameters = parameters;
	}
	
	public  void addParameter(LocatorDataValuePair data) {
		parameters.add(data);
	}
	
}
