/*
 * Shared base for write requests and responses, fixing their TagType to write-data.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public class WriteTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeWriteData;
	}
	
}
