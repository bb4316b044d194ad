package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.ProtocolEnums.ErrorCode;
import com.valrovex.protocol.tags.CommandTag;

/**
 * Reply to an authorization exchange, but it reports the command tag type because it extends
 * CommandTag.
 */
public class ResponseAuthTag extends CommandTag {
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
