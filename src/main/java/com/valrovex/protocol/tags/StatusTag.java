/*
 * Shared base for status requests and responses, fixing their TagType to status.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public class StatusTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeStatus;
	}
	
}
