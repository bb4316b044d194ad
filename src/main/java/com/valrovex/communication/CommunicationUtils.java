package com.valrovex.communication;

import android.util.Log;

/**
 * Shared communication state and the diagnostic log.
 */
public class CommunicationUtils {

    /**
     * Set while the user logs out, so that the link loss that follows is known to be wanted.
     */
    public static boolean DISCONNECTION_PROCESS_RUNNING = false;

    /**
     * Writes only to the system log at info level, under the given tag.
     */
    public static void appendLog(String tag, String message) {
        Log.i(tag, message);
    }
}
