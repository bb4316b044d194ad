package com.valrovex.communication.adapter;

import com.valrovex.communication.CommunicationEnums;

/**
 * What is known of a unit before connecting to it; for BLE the serial is the device address.
 */
public abstract class ConnectionDetails {
    /**
     * The fields start empty rather than null, so the getters return null only if a setter was
     * given null.
     */
    private String deviceName = "";
    private String deviceSerial = "";
    private String deviceVersion = "";

    /**
     * Each subclass reports its own transport.
     */
    public abstract CommunicationEnums.ConnectionType getConnectionType();

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
