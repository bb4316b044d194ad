/*
 * Wraps a single unit-wide value with no index, reported as RequestSetUnitWaterBudget. The value
 * is stored as given, so a null passes through unchanged.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.protocol.tags.DataValue;

public class SetUnitWaterBudgetRequest extends BaseSetUnitParametersRequest {
    private DataValue value;

    public SetUnitWaterBudgetRequest(DataValue unitValue) {
        setUnitValue(unitValue);
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitWaterBudget;
    }

    public DataValue getUnitValue() {
        return value;
    }

    public void setUnitValue(DataValue value) {
        this.value = value;
    }
}
