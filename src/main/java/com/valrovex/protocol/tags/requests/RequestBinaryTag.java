/*
 * Binary request with no fields; its inherited TagType alone identifies it.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.BinaryTag;

public class RequestBinaryTag extends BinaryTag {

	public RequestBinaryTag() {
		
	}
}
