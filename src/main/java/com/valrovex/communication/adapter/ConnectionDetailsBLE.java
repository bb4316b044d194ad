/*
 * Holds what a BLE scan reports about one device (signal strength, pairing flag, battery level and
 * status descriptor) on top of the shared ConnectionDetails, whose device name it also sets.
 * setDeviceAdvertisingData splits an advertising string into a name part and a data part and fills
 * the name, status and battery from them. The other setters let callers fill these fields
 * directly.
 */
package com.valrovex.communication.adapter;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.Utils;
import com.valrovex.protocol.parsers.PacketParserHelper;

public class ConnectionDetailsBLE extends ConnectionDetails {
    private float rssi_level;
    private boolean is_pairing;
    private int battery_level;
    private CommunicationEnums.StatusDescriptor statusDescriptor;

    /**
     * The RSSI starts at 0 until a scan result sets it.
     */
    public ConnectionDetailsBLE() {
        setRssiLevel(0);
    }

    @Override
    public CommunicationEnums.ConnectionType getConnectionType() {
        return CommunicationEnums.ConnectionType.ConnectionTypeBLE;
    }

    public float getRssiLevel() {
        return rssi_level;
    }

    public void setRssiLevel(float rssi_level) {
        this.rssi_level = rssi_level;
    }

    /**
     * Returns the flag stored by setIsPairing; nothing else in this class changes it.
     */
    public boolean isPaired() {
        return is_pairing;
    }

    public void setIsPairing(boolean is_pairing) {
        this.is_pairing = is_pairing;
    }

    public int getBatteryLevel() {
        return battery_level;
    }

    /**
     * Takes the battery as hex text and stores the int that fromHexToInt gives;
     * setDeviceAdvertisingData passes it a single character.
     */
    public void setBatteryLevel(String battery_level) {
        this.battery_level = PacketParserHelper.fromHexToInt(battery_level);
    }

    public void setDeviceAdvertisingData(String advertisingString) {
        if (advertisingString.contains(PacketParserHelper.advertisingSeparator())) {
            String advertising[] = advertisingString.split(PacketParserHelper.advertisingSeparator());
            // split drops trailing empty strings, so a separator at the very end leaves one
            // element and nothing is set.
            if (advertising != null && advertising.length > 1) {

                String name = advertising[0];
                String data = advertising[1];
                // The name's first character is passed to Utils.convertToUTF8 apart from the rest,
                // which is lowercased first.
                name = Utils.convertToUTF8(name.substring(1).toLowerCase(), name.substring(0, 1));
                setDeviceName(name);

                // Only a data part of exactly two characters is used: "3F" gives status
                // StatusDescriptor.get("3") and battery fromHexToInt("F"). Any other length leaves
                // status and battery unchanged.
                if (data.length() == 2) {
                    setStatusDescriptor(CommunicationEnums.StatusDescriptor.get(data.substring(0, 1)));
                    setBatteryLevel(data.substring(1));
                }
            }
        }
    }

    public CommunicationEnums.StatusDescriptor getStatusDescriptor() {
        return statusDescriptor;
    }

    public void setStatusDescriptor(CommunicationEnums.StatusDescriptor statusDescriptor) {
        this.statusDescriptor = statusDescriptor;
    }
}
