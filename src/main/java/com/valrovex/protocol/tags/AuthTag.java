package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

/**
 * Marks a message as an authorization exchange; ResponseAuthTag is its reply.
 */
public class AuthTag extends BaseTag {

	@Override
	public TagType getTagType() {
		return TagType.TagTypeAuthorization;
	}
	
}
