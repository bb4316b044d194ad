/*
 * Root of all responses: each subclass identifies itself through getResponseType.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public abstract class BaseResponse
{
	public abstract ResponseType getResponseType();
}
