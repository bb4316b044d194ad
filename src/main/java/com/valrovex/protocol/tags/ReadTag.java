/*
 * Shared base for read requests and read responses, fixing their TagType to read-data.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public class ReadTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeReadData;
	}
}
