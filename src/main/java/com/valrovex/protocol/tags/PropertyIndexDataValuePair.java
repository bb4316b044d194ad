/*
 * Holds one status-reply entry, a property index and its typed value, both set only in the
 * constructor.
 */
package com.valrovex.protocol.tags;

/**
 * One "index=value" entry of a status reply.
 */
public class PropertyIndexDataValuePair {
	private int index;
	private DataValue dataValue;

	public PropertyIndexDataValuePair(int index, DataValue dataValue) {
		this.index = index;
		this.dataValue = dataValue;
	}

	public int getIndex() {
		return index;
	}

	public DataValue getDataValue() {
		return dataValue;
	}
}
