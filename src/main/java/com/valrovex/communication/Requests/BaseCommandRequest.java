/*
 * Base for command requests: each subclass supplies a constant numeric command id.
 */
package com.valrovex.communication.Requests;

abstract public class BaseCommandRequest extends BaseRequest {
    public abstract int getCommandRequestId();
}
