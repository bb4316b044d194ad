/*
 * Shared constants and a helper for the unit manager: integer request codes, intent extra keys, a
 * process-wide sync flag, an online/offline mode and a lookup from protocol error codes to text.
 */
package com.evreto.irrigation.logic;

import com.valrovex.protocol.ProtocolEnums;

public class IrrigationUnitManagerUtils {

	public static final int REQUEST_UNIT_DISCOVER = 1;
	public static final int REQUEST_UNIT_AUTHENTICATION = 2;
	public static final int REQUEST_UNIT_STATUS = 3;
	public static final int REQUEST_UNIT_FULL_DETAILS = 4;
	public static final int REQUEST_UNIT_TPA_UPLOAD_HISTORY = 5;
	public static final int REQUEST_UNIT_TPA_WIPING_HISTORY = 6;
	public static final int REQUEST_UNIT_TPA_PRIVACY_MODE_ON = 7;
	public static final int REQUEST_UNIT_TPA_PRIVACY_MODE_OFF = 8;
	public static final int REQUEST_UNIT_GPS_DATA_STATUS = 9;
	public static final int REQUEST_UNIT_BT_AUTH_CHANGE = 17;
	public static final int REQUEST_UNIT_QUICK_CONNECTING = 18;
	/**
	 * The codes are not declared in numeric order: 16 comes after 18, and 10 to 15 are not defined
	 * here.
	 */
	public static final int REQUEST_UNIT_REAL_DATA_OPERATIONS = 16;
	public static final int CONNECTING_TO_UNIT = 19;
	public static final int NO_UNIT_FOUND_OR_DISCONNECTED = 20;

	public static final String EXTRA_UNIT_UID = "extra_unit_uid";
	public static final String EXTRA_PAIRING_PASS_KEY = "extra_pairing_pass_key";

	/**
	 * The field is static and mutable, so every caller in the process reads and writes the same
	 * value.
	 */
	public static boolean isRecordsSync = false;

	public enum ConnectionMode {
		ONLINE,
		OFFLINE;
	}

	/**
	 * Codes with no case fall through to the final return. As with any enum switch, a null
	 * errorCode throws NullPointerException.
	 */
	public static String getErrorAsString(ProtocolEnums.ErrorCode errorCode) {
		switch (errorCode) {

			case ErrorCodeAccessDenied:
				return "";
			case ErrorCodeCommandNotAvailableInContext:
				return "";
		}

		return "";
	}
}
