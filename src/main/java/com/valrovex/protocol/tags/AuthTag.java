package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

/**
 * Marks a message as an authorization exchange; the only shown subclass of this type is
 * ResponseAuthTag, which extends CommandTag instead.
 */
public class AuthTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeAuthorization;
	}
	
}
