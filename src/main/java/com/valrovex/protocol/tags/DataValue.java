package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums;

/**
 * A typed value as it travels in a tag; the text is kept without its wire type marker.
 */
public class DataValue {
	private ProtocolEnums.DataType dataType;
	/**
	 * This is the text without its type marker; dataType says how to read it back.
	 */
	private String value;

	public DataValue(ProtocolEnums.DataType dataType, String value) {
		this.dataType = dataType;
		this.value = value;
	}

	public ProtocolEnums.DataType getDataType() {
		return dataType;
	}

	public String getValue() {
		return value;
	}
}
