/*
 * Marker base for set-parameter requests; it adds nothing to BaseRequest.
 */
package com.valrovex.communication.Requests;

abstract public class BaseSetUnitParametersRequest extends BaseRequest {
}
