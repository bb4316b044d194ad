/*
 * Command request with no parameters that reports RequestUnitFactoryReset as its type.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

public class UnitFactoryResetCommandRequest extends BaseCommandRequest {
    public UnitFactoryResetCommandRequest() {
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestUnitFactoryReset;
    }

    /**
     * Returns the fixed id 91, which differs from every other command request id in this package.
     */
    @Override
    public int getCommandRequestId() {
        return 91;
    }
}
