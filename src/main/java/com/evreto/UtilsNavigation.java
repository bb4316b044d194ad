package com.evreto;

import android.app.Activity;
import android.content.Intent;

import com.evreto.activity.DeviceRadarActivity;

/**
 * Starts the app's screens with their transitions.
 */
public class UtilsNavigation {

    public static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
        // Must follow startActivity to set the transition of the screen just started.
        from.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void startActivityWithFadeAnim(Activity from, Intent intent) {
        from.startActivity(intent);
        from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Back to the unit list, which stays in the back stack under the unit's screen.
     */
    public static void startPreviousActivity(Activity from) {
        Intent intent = new Intent(from, DeviceRadarActivity.class);
        // CLEAR_TOP closes the screens above the list. SINGLE_TOP reuses the list on top instead
        // of making a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
        from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
