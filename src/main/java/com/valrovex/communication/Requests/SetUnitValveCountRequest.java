/*
 * Wraps a single unit-wide value with no index, reported as RequestSetUnitValveCount. The value is
 * stored as given, so a null passes through unchanged.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitValveCountRequest extends BaseSetUnitParametersRequest {
    private DataValue value;

    public SetUnitValveCountRequest(DataValue unitValue) {
        setUnitValue(unitValue);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitValveCount;
    }

    public DataValue getUnitValue() {
        return value;
    }

    public void setUnitValue(DataValue value) {
        this.value = value;
    }
}
