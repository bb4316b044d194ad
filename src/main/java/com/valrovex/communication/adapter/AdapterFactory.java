/*
 * Picks the communication adapter from the connection type of the given details.
 */
package com.valrovex.communication.adapter;

import android.content.Context;

import com.valrovex.communication.CommunicationEnums;

/**
 * Builds the adapter that fits the kind of connection details.
 */
public class AdapterFactory {

    public static CommunicationAdapter buildAdapter(CommunicationAdapter.CommunicationAdapterDiscoveryListener discoveryListener,
                                                    CommunicationAdapter.OperationExecuteListener operationExecuteListener,
                                                    ConnectionDetails connectionDetails, Context context) {
        // Only Bluetooth LE details give a BLEAdapter, which takes neither the operation listener
        // nor the details. Every other type, IP included, gives a SocketAdapter.
        if (connectionDetails.getConnectionType() == CommunicationEnums.ConnectionType.ConnectionTypeBLE) {
            return new BLEAdapter(discoveryListener, context);
        }
        return new SocketAdapter(discoveryListener, operationExecuteListener, connectionDetails);
    }
}
