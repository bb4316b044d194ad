package com.valrovex.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF) over the packet text between the
 * "$" prefix and the "!" CRC prefix, written as four upper-case hex digits.
 */
public final class CRC {

    private CRC() {
    }

    public static String calculateCRCAsHEX(String data) {
        int crc = 0xFFFF;
        // Bytes are fed as UTF-8, so a non-ASCII character adds more than one byte to the
        // checksum.
        for (byte b : data.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // Bits shifted above bit 15 are never tested again; only the final mask drops
                // them.
                crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // %04X pads to four digits, so 0xA3 prints as 00A3.
        return String.format(Locale.US, "%04X", crc & 0xFFFF);
    }
}
