/*
 * Command response whose only content is an ErrorCode reporting the outcome; the code is set at
 * construction and can be changed afterwards.
 */
package com.valrovex.protocol.tags.response;

import com.valrovex.protocol.ProtocolEnums.ErrorCode;
import com.valrovex.protocol.tags.CommandTag;

public class ResponseCommandTag extends CommandTag {
	private ErrorCode errorCode;
	
	public ResponseCommandTag(ErrorCode code) {
		this.errorCode = code;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
