/*
 * Keeps the archive of known units as one JSON string in the app's private preferences, reached
 * through one instance built on first use.
 */
package com.evreto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the archive of known units, as a JSON array ("[]" when empty).
 */
public class SPAppSettings {

    private static final String PREFERENCES_NAME = "app_settings";
    private static final String KEY_ARCHIVE_DEVICES = "archive_devices";
    private static SPAppSettings sharedInstance;

    private final SharedPreferences preferences;

    private SPAppSettings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance from the application object, so the first call must come after the
     * application's onCreate has stored it.
     */
    public static synchronized SPAppSettings getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SPAppSettings(MyApp.getSharedInstance());
        }
        return sharedInstance;
    }

    public String getArchiveDevices() {
        return preferences.getString(KEY_ARCHIVE_DEVICES, "[]");
    }

    public void setArchiveDevices(String archiveDevices) {
        // apply saves in the background, and a read just after it already sees the new string.
        preferences.edit().putString(KEY_ARCHIVE_DEVICES, archiveDevices).apply();
    }
}
