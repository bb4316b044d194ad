/*
 * Root type for message tags; subclasses report their TagType.
 */
package com.valrovex.protocol.tags;

import com.valrovex.protocol.ProtocolEnums.TagType;

public abstract class BaseTag {
	
	public abstract TagType getTagType();
	
}
