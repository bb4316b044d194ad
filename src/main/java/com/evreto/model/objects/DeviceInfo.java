package com.evreto.model.objects;

import com.valrovex.communication.adapter.ConnectionDetails;

/**
 * What a unit advertises of itself; also holds a new name until the unit has taken it.
 */
public class DeviceInfo {
    /**
     * Empty rather than null when built without connection details.
     */
    private String deviceName = "";

    public DeviceInfo() {
    }

    public DeviceInfo(ConnectionDetails connectionDetails) {
        // The name as the unit advertises it over the connection.
        this.deviceName = connectionDetails.getDeviceName();
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
