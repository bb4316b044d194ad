/*
 * Set-parameter request wrapping one DataValue for the flow switch; like the other set-parameter
 * requests, RequestResponseMapper pairs it with ResponseSetUnitParameters.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitFlowSwitchRequest extends BaseSetUnitParametersRequest
{
    public SetUnitFlowSwitchRequest(DataValue value)
    {
        setUnitValue(value);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() { return CommunicationEnums.RequestType.RequestSetUnitFlowSwitch; }

    /**
     * Held by reference with no null or content check; the getter returns that same object.
     */
    private DataValue value;

    public DataValue getUnitValue()
    {
        return value;
    }

    public void setUnitValue(DataValue value)
    {
        this.value = value;
    }
}
