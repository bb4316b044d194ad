/*
 * Base for binary tags, fixing their TagType for request and response subclasses.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public class BinaryTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeBinary;
	}
	
}
