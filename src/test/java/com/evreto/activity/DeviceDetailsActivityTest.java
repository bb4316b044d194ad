/*
 * Drives the unit details screen through AppSession. Each test opens the garden controller, acts
 * on the status bar and its dialogs, then checks the screen, the connected IrrigationUnit and what
 * the controller received or now holds. Helpers read the unit from the shared
 * IrrigationUnitManager, read an ImageViewState's level, and click a view before letting the host
 * run briefly. Tests that depend on the 5 s status poll sleep in real time and then idle, in a
 * fixed order.
 */
package com.evreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evreto.AppSession;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.PermissionsUtils;
import com.evreto.holders.DeviceHolder;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.view.triosoft.ImageViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsActivityTest {

    /**
     * Building the session per test instance prepares the host afresh and puts the garden
     * controller in range before each test.
     */
    private final AppSession session = new AppSession();
    private final ControllerStandIn garden = session.garden;

    private static IrrigationUnit unit() {
        return IrrigationUnitManager.getSharedInstance().getConnectedDevice();
    }

    /**
     * The ID must name an ImageViewState. The returned level is what the tests compare: for
     * example battery 30 gives 2 and battery 90 gives 4.
     */
    private static int state(DeviceDetailsActivity details, int id) {
        return ((ImageViewState) details.findViewById(id)).getState();
    }

    /**
     * The 100 ms idle lets the click's work run before the test reads the result.
     */
    private static void click(DeviceDetailsActivity details, int id) {
        details.findViewById(id).performClick();
        AppHost.idle(100);
    }

    @Test
    public void openingLoadsTheUnitAndTheStatusPollKeepsTheStatusBarCurrent() throws Exception {
        // These are set before opening so that the first status reply already carries them: 30%
        // shows as battery level 2, and FROZEN shows as freeze level 1.
        garden.battery = 30;
        garden.momentary = ControllerStandIn.FROZEN;
        DeviceDetailsActivity details = session.open();

        assertEquals(3, unit().programs.size());
        assertEquals(6, unit().valves.size());
        assertEquals("GARDEN", ((TextView) details.findViewById(R.id.unit_status_tv_Name)).getText().toString());
        assertEquals(2, state(details, R.id.unit_status_iv_battery));
        assertEquals(4, state(details, R.id.unit_status_iv_bluetooth));
        assertEquals(1, state(details, R.id.unit_status_freeze));

        // The new values only appear after the next poll. The latched value 1 is then read as
        // wereACPowerProblems.
        garden.battery = 90;
        garden.momentary = 0;
        garden.latched = 1;
        AppSession.nextStatusPoll();
        assertEquals(4, state(details, R.id.unit_status_iv_battery));
        assertEquals(0, state(details, R.id.unit_status_freeze));
        assertTrue(unit().latchedStatus.wereACPowerProblems);
    }

    @Test
    public void renameFromTheStatusBar() {
        DeviceDetailsActivity details = session.open();
        click(details, R.id.unit_status_tv_Name);
        // A name of only spaces must send no write, checked by the absence of "<W-1.4=" in the
        // request log.
        AppSession.enter(details, "   ");
        assertFalse(garden.requests.toString().contains("<W-1.4="));

        click(details, R.id.unit_status_tv_Name);
        // The "!" fails character validation, so the user sees the invalid-characters toast.
        AppSession.enter(details, "Patio!");
        assertEquals(details.getString(R.string.Name_has_invalid_characters), ShadowToast.getTextOfLatestToast());

        click(details, R.id.unit_status_tv_Name);
        // The unit stores the name quoted, with the 0 language code in front ("\"0PATIO\""), while
        // the app model and the status bar hold plain "PATIO".
        AppSession.enter(details, "Patio");
        assertEquals("\"0PATIO\"", garden.values.get("1.4"));
        assertEquals("PATIO", unit().getConfigurations().getDeviceName());
        assertEquals("PATIO", ((TextView) details.findViewById(R.id.unit_status_tv_Name)).getText().toString());

        // Restarting the host and scanning again shows the new name in the list row, so it is what
        // the unit now advertises.
        AppHost.prepare();
        session.startRadar();
        session.scan();
        assertEquals("PATIO", ((DeviceHolder) session.list().getChildAt(0).getTag()).tv_Name.getText().toString());
    }

    @Test
    public void waterBudgetIsChangedOnAcceptAndRestoredOnCancel() {
        // Presetting property 1.16 to 140 before opening gives the budget seek bar its starting
        // progress.
        garden.put("1.16", "140");
        DeviceDetailsActivity details = session.open();
        SeekBar budget = details.findViewById(R.id.sb_budget);
        assertEquals(140, budget.getProgress());

        click(details, R.id.unit_status_ll_BudgetView);
        budget.setProgress(50);
        // Cancel puts the bar back to the loaded 140 although it was moved to 50.
        click(details, R.id.ib_budget_cancel);
        assertEquals(140, budget.getProgress());

        click(details, R.id.unit_status_ll_BudgetView);
        budget.setProgress(150);
        click(details, R.id.ib_budget_accept);
        // After 5 s the write has reached the unit, and both the unit's 1.16 and the app's
        // configuration read 150.
        AppHost.idle(5000);
        assertEquals("150", garden.values.get("1.16"));
        assertEquals(150, unit().getConfigurations().getWaterBudget());
    }

    @Test
    public void aRefusedChangeLeavesTheQueueAndTheStatusPollRunning() throws Exception {
        DeviceDetailsActivity details = session.open();
        garden.values.remove("1.16"); // the unit refuses budget writes
        click(details, R.id.unit_status_ll_BudgetView);
        ((SeekBar) details.findViewById(R.id.sb_budget)).setProgress(150);
        click(details, R.id.ib_budget_accept);
        AppHost.idle(900); // the write is queued a second after the click; the refusal comes later
        click(details, R.id.unit_status_freeze); // a change queued behind it
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.device_freeze_up_midnight).performClick();
        Thread.sleep(5200); // a status poll queues behind them meanwhile
        garden.battery = 30;
        AppHost.idle(3000);

        // The test passes only if the refused write held up neither the freeze queued after it nor
        // the poll: the FROZEN bit is set and battery 30 shows as level 2.
        assertTrue((garden.momentary & ControllerStandIn.FROZEN) != 0);
        assertEquals(2, state(details, R.id.unit_status_iv_battery));
    }

    @Test
    public void aGarbledFragmentBeforeAReplyLeavesTheStatusPollRunning() throws Exception {
        DeviceDetailsActivity details = session.open();
        // Feeds a partial packet straight into the service as if it came from the link. The next
        // poll must still be parsed, shown by battery 30 becoming level 2.
        details.mService.receiveDataFromServer("<S-1~x"); // the tail of a lost packet
        garden.battery = 30;
        AppSession.nextStatusPoll();

        assertEquals(2, state(details, R.id.unit_status_iv_battery));
    }

    @Test
    public void theCameraPromptWithoutAStoragePromptBringsTheAppBack() {
        // Camera is denied at first, then the result arrives as granted with no storage request;
        // MyApp.CameraOrGalleryOrPermissionInvoke must end false.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.CAMERA);
        DeviceDetailsActivity details = session.open();
        details.onRequestPermissionsResult(PermissionsUtils.REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertFalse(MyApp.CameraOrGalleryOrPermissionInvoke);
    }

    @Test
    public void aUnitClockAnHourOffIsSetToThePhonesTime() {
        // The unit's clock in properties 2.9 to 2.14 is set one hour behind the phone. Month is
        // written 1-based, so Calendar's 0-based month gets +1.
        Calendar clock = Calendar.getInstance();
        clock.add(Calendar.HOUR_OF_DAY, -1);
        garden.put("2.9", "" + clock.get(Calendar.YEAR), "2.10", "" + (clock.get(Calendar.MONTH) + 1), "2.11", "" + clock.get(Calendar.DAY_OF_MONTH),
                "2.12", "" + clock.get(Calendar.DAY_OF_WEEK), "2.13", "" + clock.get(Calendar.HOUR_OF_DAY), "2.14", "" + clock.get(Calendar.MINUTE));
        session.open();

        // The unit's stored time, rebuilt with the month back to 0-based, must lie within 120000
        // ms (two minutes) of now, so opening rewrote the clock. Day of week (2.12) is not part of
        // this check.
        clock.set(garden.intValue("2.9"), garden.intValue("2.10") - 1, garden.intValue("2.11"), garden.intValue("2.13"), garden.intValue("2.14"));
        assertTrue(Math.abs(clock.getTimeInMillis() - System.currentTimeMillis()) < 120000);
    }

    @Test
    public void latchedAlarmsAreShownAndCleared() throws Exception {
        // Latched value 1 appears in the alarm log as an AC power alarm, and confirming the dialog
        // must clear it to 0 on the unit.
        garden.latched = 1;
        DeviceDetailsActivity details = session.open();

        click(details, R.id.unit_status_ib_latched);
        AlertDialog dialog = AppSession.dialog(details, "GWUnitAlarmLogDialog");
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString().contains("AC power"));
        AppSession.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, garden.latched);
    }

    @Test
    public void freezeUntilMidnightIndefinitelyAndUnfreeze() throws Exception {
        DeviceDetailsActivity details = session.open();

        // Counting the requests first limits the check to what this freeze action sent.
        int sent = garden.requests.size();
        click(details, R.id.unit_status_freeze);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.device_freeze_up_midnight).performClick();
        AppHost.idle(3000);
        // Freeze until midnight sends "<C-60,1>", and freeze indefinitely, at the end, sends
        // "<C-60,0>".
        assertTrue(garden.requests.subList(sent, garden.requests.size()).toString().contains("<C-60,1>"));
        assertTrue((garden.momentary & ControllerStandIn.FROZEN) != 0);

        AppSession.nextStatusPoll();
        click(details, R.id.unit_status_freeze);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.device_unfreeze).performClick();
        AppHost.idle(3000);
        // Unfreeze is checked by masking the FROZEN bit out of momentary.
        assertEquals(0, garden.momentary & ControllerStandIn.FROZEN);

        AppSession.nextStatusPoll();
        sent = garden.requests.size();
        click(details, R.id.unit_status_freeze);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.device_freeze_infinitly).performClick();
        AppHost.idle(3000);
        assertTrue(garden.requests.subList(sent, garden.requests.size()).toString().contains("<C-60,0>"));
    }

    @Test
    public void offlineTheStatusBarActionsShowTheOfflineAlert() {
        // openOffline connects once, takes the unit out of range and reopens it from storage.
        // Offline, the latched-alarm button is hidden.
        DeviceDetailsActivity details = session.openOffline();
        assertEquals(View.GONE, details.findViewById(R.id.unit_status_ib_latched).getVisibility());
        int sent = garden.requests.size();
        click(details, R.id.unit_status_freeze);

        AlertDialog alert = AppSession.dialog(details, "GWSystemAlertDialog");
        assertEquals(details.getString(R.string.Application_in_offline_mode),
                ((TextView) alert.findViewById(R.id.tv_dialog_header)).getText().toString());
        // The freeze click only shows the offline alert; the unchanged request count proves
        // nothing was sent.
        assertEquals(sent, garden.requests.size());
    }

    @Test
    public void logoutClosesTheLinkAndShowsTheControllerList() {
        DeviceDetailsActivity details = session.open();
        // Logout must finish the details screen and start DeviceRadarActivity next.
        click(details, R.id.unit_status_logout);
        AppHost.idle(1000);

        assertTrue(details.isFinishing());
        assertEquals(DeviceRadarActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
