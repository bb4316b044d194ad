/*
 * Subclass of AuthTag that keeps the password passed to its constructor and returns it unchanged
 * from getPassword.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.AuthTag;

/**
 * Authorization request carrying the unit's password.
 */
public class RequestAuthTag extends AuthTag {
	private String password;

	public RequestAuthTag(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
