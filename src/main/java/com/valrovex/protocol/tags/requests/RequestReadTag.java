/*
 * Read request listing the Locators to fetch, kept in the order they were added.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.tags.ReadTag;

import java.util.ArrayList;

public class RequestReadTag extends ReadTag {
	private ArrayList<Locator> parameters;
	
	/**
	 * Starts empty, and each addParameter call appends one Locator.
	 */
	public RequestReadTag() {
		parameters = new ArrayList<Locator>();
	}

	public ArrayList<Locator> getParameters() {
		return parameters;
	}

	/**
	 * Swaps in the caller's list as is; if it is null, later addParameter calls throw
	 * NullPointerException.
	 */
	public void setParameters(ArrayList<Locator> parameters) {
		this.parameters = parameters;
	}
	
	public void addParameter(Locator param) {
		parameters.add(param);
	}
	
}
