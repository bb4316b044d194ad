package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.ProtocolEnums.ErrorCode;
import com.valrovex.protocol.tags.AuthTag;

/**
 * Reply to an authorization exchange; it reports the authorization tag type.
 */
public class ResponseAuthTag extends AuthTag {
	private ErrorCode errorCode;
	
	/**
	 * The code may be null; nothing here checks it.
	 */
	public ResponseAuthTag(ErrorCode code) {
		this.errorCode = code;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
