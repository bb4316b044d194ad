/*
 * Base for event tags, fixing their TagType for request and response subclasses.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public class EventTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeEvent;
	}
	
}
