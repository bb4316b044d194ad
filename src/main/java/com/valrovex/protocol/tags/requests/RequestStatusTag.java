/*
 * Status request with no fields; its TagType alone identifies it.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.StatusTag;

public class RequestStatusTag extends StatusTag {

	public RequestStatusTag() {
		
	}
}
