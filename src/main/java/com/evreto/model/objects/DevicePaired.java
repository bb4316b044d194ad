package com.evreto.model.objects;

import java.io.Serializable;

/**
 * Whether the unit with this serial number is paired.
 */
public class DevicePaired implements Serializable {
    public boolean paired;
    public String serial_number;

    /**
     * Both values are stored as given. The serial number is not checked.
     */
    public DevicePaired(boolean paired, String serial_number) {
        this.paired = paired;
        this.serial_number = serial_number;
    }
}
