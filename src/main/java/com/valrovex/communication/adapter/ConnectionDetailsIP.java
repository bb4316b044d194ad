package com.valrovex.communication.adapter;

import com.valrovex.communication.CommunicationEnums;

/**
 * TCP connection details of a unit reached over the network.
 */
public class ConnectionDetailsIP extends ConnectionDetails {
    /**
     * This is always IP. The name, serial and version come from the base class.
     */
    @Override
    public CommunicationEnums.ConnectionType getConnectionType() {
        return CommunicationEnums.ConnectionType.ConnectionTypeIP;
    }
}
