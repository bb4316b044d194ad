/*
 * Pairs a Locator with a DataValue; write requests and read responses each hold a list of these
 * pairs.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.locator.Locator;

public class LocatorDataValuePair {
	private Locator locator;
	private DataValue dataValue;
	
	/**
	 * Both arguments are stored as given, and null is accepted because neither setter checks it.
	 */
	public LocatorDataValuePair(Locator locator, DataValue value) {
		this.setDataValue(value);
		this.setLocator(locator);
	}
	
	public Locator getLocator() {
		return locator;
	}
	public void setLocator(Locator locator) {
		this.locator = locator;
	}
	public DataValue getDataValue() {
		return dataValue;
	}
	public void setDataValue(DataValue dataValue) {
		this.dataValue = dataValue;
	}
}
