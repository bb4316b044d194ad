package com.evreto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.activity.DeviceRadarActivity;

import org.robolectric.Robolectric;

import standin.AppHost;
import standin.ControllerStandIn;

/**
 * What a user does with the app in the tests: scans, taps units, answers dialogs.
 */
public class AppSession {

    /**
     * The leading digit of the name is its language code, so the app shows this unit as GARDEN.
     */
    public final ControllerStandIn garden = new ControllerStandIn("00:11:22:33:44:55", "0GARDEN");
    public DeviceRadarActivity radar;

    public AppSession() {
        // Each session starts as a fresh app launch with this unit advertising.
        AppHost.prepare();
        garden.putInRange();
    }

    public DeviceRadarActivity startRadar() {
        radar = Robolectric.buildActivity(DeviceRadarActivity.class).setup().get();
        return radar;
    }

    public ListView list() {
        return radar.findViewById(R.id.list_devices);
    }

    public void scan() {
        radar.findViewById(R.id.btn_scan_for_new_devices).performClick();
        // This lets 7 s of scheduled work run so the scan finishes before rows are read.
        AppHost.idle(7000);
    }

    public void tapUnit(int position) {
        // The position is passed as both the position and the row id.
        list().performItemClick(list().getChildAt(position), position, position);
        AppHost.idle(100);
    }

    public static AlertDialog dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment is gone or its dialog is not showing, so callers can
        // assert that no dialog is open.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : (AlertDialog) fragment.getDialog();
    }

    /** Types into the open input dialog and presses OK. */
    public static void enter(Activity activity, String text) {
        AlertDialog dialog = dialog(activity, "GWUnitUserInputDialog");
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // 8 s lets the exchange started by the button complete.
        AppHost.idle(8000);
    }

    /** Scans, taps the unit and enters its password. */
    public void connect(String password) {
        startRadar();
        scan();
        tapUnit(0);
        enter(radar, password);
    }

    /** Once connected, the unit is saved: after a restart with it out of range it opens offline. */
    public DeviceDetailsActivity openOffline() {
        // Connecting once is what saves the unit, so a fresh session connects before going
        // offline.
        if (radar == null) {
            connect(garden.password);
        }
        garden.leaveRange();
        // This is a restart: the app comes back with the saved unit, but the unit no longer
        // advertises.
        AppHost.prepare();
        startRadar();
        scan();
        tapUnit(0);
        // The offline-mode prompt must be accepted before the details screen opens.
        press(dialog(radar, "GWSystemAlertDialog"), DialogInterface.BUTTON_POSITIVE);
        return AppHost.startRequested();
    }

    /** After a restart, a paired unit connects with its stored password when tapped. */
    public DeviceDetailsActivity reopen() {
        AppHost.prepare();
        startRadar();
        scan();
        tapUnit(0);
        // No password dialog appears here; the stored password is sent without asking.
        AppHost.idle(8000);
        DeviceDetailsActivity details = AppHost.startRequested();
        AppHost.idle(25000);
        return details;
    }

    /** Waits for the next status poll, which the app runs every 5 s of real time. */
    public static void nextStatusPoll() throws InterruptedException {
        // This is a real sleep, not idle, because the poll timer follows wall-clock time and only
        // sleeping past 5 s lets it fire.
        Thread.sleep(5200);
        AppHost.idle(3000);
    }

    /** Connects and opens the unit's screen, whose programs and valves then load. */
    public DeviceDetailsActivity open() {
        connect(garden.password);
        DeviceDetailsActivity details = AppHost.startRequested();
        // 25 s covers loading the programs and valves.
        AppHost.idle(25000);
        return details;
    }
}
