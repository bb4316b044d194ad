/*
 * Root of the request classes; each subclass reports its own RequestType.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

abstract public class BaseRequest {
    public abstract CommunicationEnums.RequestType getRequestType();
}
