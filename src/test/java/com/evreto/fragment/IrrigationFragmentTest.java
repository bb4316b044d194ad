/*
 * Exercises the irrigation tab. Valve rows and the program page are read against values seeded in
 * session.garden, edited through their time pickers, number pickers and checkboxes, and the values
 * written back to garden.values are checked. Valve and program actions are driven through their
 * action dialogs, and the commands the app sends are matched as text in garden.requests. mark and
 * sent() limit that match to requests made since the latest action() call. Checks that depend on
 * status call AppSession.nextStatusPoll after an action, before the status icon is read again.
 */
package com.evreto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evreto.AppSession;
import com.evreto.R;
import com.evreto.SPAppSettings;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.view.triosoft.ImageViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class IrrigationFragmentTest {

    private final AppSession session = new AppSession();
    private final ControllerStandIn garden = session.garden;
    private DeviceDetailsActivity details;

    private static IrrigationUnit unit() {
        // Returns the unit the shared IrrigationUnitManager holds as connected, read anew on each
        // call.
        return IrrigationUnitManager.getSharedInstance().getConnectedDevice();
    }

    private View row(int valve) {
        // Maps valve index 0 to 5 to its row view; an index of 6 or more throws.
        return details.findViewById(new int[]{R.id.valve0, R.id.valve1, R.id.valve2, R.id.valve3, R.id.valve4, R.id.valve5}[valve]);
    }

    private View program() {
        return details.findViewById(R.id.programRootView);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        AppHost.idle(200);
    }

    private static void check(View parent, int id, boolean checked) {
        ((android.widget.CompoundButton) parent.findViewById(id)).setChecked(checked);
        AppHost.idle(3000);
    }

    private static void pickTime(int hour, int minute) {
        // Takes whichever dialog opened last, so it must be called right after the click that
        // opened the time picker.
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.updateTime(hour, minute);
        AppSession.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickNumber(int number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.nPicker)).setValue(number);
        AppSession.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Index into garden.requests where the current action began; only action() sets it.
     */
    private int mark;

    /** Whether the request went out since the last action began. */
    private boolean sent(String tag) {
        // Example: with mark 5 and 8 requests, only requests 5 to 7 are searched for the tag.
        return garden.requests.subList(mark, garden.requests.size()).toString().contains(tag);
    }

    private void action(String tag, int id) {
        // The mark is taken before the click, so requests from the click and from a following
        // AppSession.enter both count.
        mark = garden.requests.size();
        AlertDialog dialog = AppSession.dialog(details, tag);
        // The action must be visible for the valve's current state, not merely present in the
        // layout.
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        click(dialog.findViewById(id));
        AppHost.idle(3000);
    }

    @Test
    public void valveRowsShowAndChangeTheValveSchedule() {
        // 1.7 = 1 gives a duration for each start. Start 480 shows as 08:00 and 600 s as 00:10,
        // and day value 65 = 64 + 1 includes Sunday's bit, so rb_day0 is checked.
        garden.put("1.7", "1", "3:0.1:0", "480", "3:0.2:0", "600", "3:0.5", "65");
        details = session.open();
        // The row's details section opens only after its header is clicked.
        click(row(0).findViewById(R.id.ll_valve_header));

        assertEquals("Valve 1", text(row(0), R.id.tv_valve_name));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_valve_details).getVisibility());
        assertEquals("08:00", text(row(0), R.id.et_start1));
        assertEquals("00:10", text(row(0), R.id.et_duration1));
        assertTrue(((CheckBox) row(0).findViewById(R.id.rb_day0)).isChecked());

        // Sets the second start to 09:30 and the second duration to 15 minutes, then adds Monday,
        // odd days and a cycle of 3.
        click(row(0).findViewById(R.id.et_start2));
        pickTime(9, 30);
        click(row(0).findViewById(R.id.et_duration2));
        pickTime(0, 15);
        check(row(0), R.id.rb_day1, true);
        check(row(0), R.id.rb_Odd, true);
        click(row(0).findViewById(R.id.et_Cycle));
        pickNumber(3);

        // Start in minutes (9 × 60 + 30 = 570) and duration in seconds (15 × 60 = 900); the day
        // value 65 + 2 = 67 adds Monday's bit, and the odd flag is 1 and the cycle 3.
        assertEquals("570", garden.values.get("3:0.1:1"));
        assertEquals("900", garden.values.get("3:0.2:1"));
        assertEquals("67", garden.values.get("3:0.5"));
        assertEquals("1", garden.values.get("3:0.4"));
        assertEquals("3", garden.values.get("3:0.6"));
        assertEquals("09:30", text(row(0), R.id.et_start2));
        assertEquals("00:15", text(row(0), R.id.et_duration2));
        assertEquals("3", text(row(0), R.id.et_Cycle));
    }

    @Test
    public void programPageShowsAndChangesTheProgramSchedule() {
        // Program mode (1.6 = 1): program start 360 shows as 06:00, the first valve's 300 s as
        // 00:05, and day value 2 checks rb_day1.
        garden.put("1.6", "1", "4:0.1:0", "360", "4:0.2:0", "300", "4:0.4", "2");
        details = session.open();
        // Within a program valve row, et_start1 shows that valve's duration, not a start time.
        View firstValve = details.findViewById(R.id.program_valve_0);

        assertEquals("06:00", text(program(), R.id.et_start1));
        assertEquals("00:05", text(firstValve, R.id.et_start1));
        assertTrue(((CheckBox) program().findViewById(R.id.rb_day1)).isChecked());

        click(program().findViewById(R.id.et_start2));
        pickTime(7, 15);
        // Sets valve 2's duration within the program to 20 minutes.
        click(details.findViewById(R.id.program_valve_1).findViewById(R.id.et_start1));
        pickTime(0, 20);
        check(program(), R.id.rb_day3, true);
        check(program(), R.id.rb_Odd31, true);
        click(program().findViewById(R.id.et_Cycle));
        pickNumber(4);

        // 435 = 7 × 60 + 15; 1200 = 20 × 60 seconds; 10 = 2 + 8 adds day 3's bit; Odd31 is sent as
        // 2 under 4:0.3; the cycle is 4.
        assertEquals("435", garden.values.get("4:0.1:1"));
        assertEquals("1200", garden.values.get("4:0.2:1"));
        assertEquals("10", garden.values.get("4:0.4"));
        assertEquals("2", garden.values.get("4:0.3"));
        assertEquals("4", garden.values.get("4:0.5"));
        assertEquals("07:15", text(program(), R.id.et_start2));
    }

    @Test
    public void valveIsRenamedInTheModelAndArchive() {
        details = session.open();
        click(row(0).findViewById(R.id.tv_valve_name));
        // The name goes into the dialog that the name click opened.
        AppSession.enter(details, "Roses");

        assertEquals("Roses", unit().valves.get(0).name);
        assertEquals("Roses", text(row(0), R.id.tv_valve_name));
        // The new name must also appear in the archived device JSON, not only in the model.
        assertTrue(SPAppSettings.getSharedInstance().getArchiveDevices().contains("\"name\":\"Roses\""));
    }

    @Test
    public void valveActionsSendTheirCommandsAndTheRowFollowsTheValve() throws Exception {
        // Valves 1 and 2 both start at 08:00 for 10 minutes; valve 2 is flagged as having no flow,
        // which makes the clear-alarm action visible on its row.
        garden.put("3:0.1:0", "480", "3:0.3", "600", "3:1.1:0", "480", "3:1.3", "600");
        garden.valveFlags[1] = ControllerStandIn.VALVE_NO_FLOW;
        details = session.open();
        ImageViewState status = row(0).findViewById(R.id.iv_valve_status);

        click(status);
        action("GWUnitValveActionsDialog", R.id.action_irrigate_by_user_input);
        AppSession.enter(details, "10");
        // Entering 10 minutes sends valve number 1 (row index 0 plus one) with 600 seconds.
        assertTrue(sent("<C-40,1,600>"));
        // The status icon reflects the new state only after the next status poll.
        AppSession.nextStatusPoll();
        assertEquals(0, status.getState()); // irrigating

        click(status);
        action("GWUnitValveActionsDialog", R.id.action_stop);
        assertTrue(sent("<C-41,1>"));
        AppSession.nextStatusPoll();
        click(status);
        action("GWUnitValveActionsDialog", R.id.action_suspend_tomorrow);
        assertTrue(sent("<C-42,1,1>"));
        AppSession.nextStatusPoll();
        assertEquals(2, status.getState()); // suspended
        click(status);
        action("GWUnitValveActionsDialog", R.id.action_release);
        assertTrue(sent("<C-43,1>"));

        click(row(1).findViewById(R.id.iv_valve_status));
        action("GWUnitValveActionsDialog", R.id.action_clear_alarm_irrigate);
        AppSession.enter(details, "5");
        String since = garden.requests.subList(mark, garden.requests.size()).toString();
        // The clear command for valve 2 must come before its irrigate command with 5 minutes (300
        // s).
        assertTrue(since, since.indexOf("<C-44,2>") >= 0 && since.indexOf("<C-44,2>") < since.indexOf("<C-40,2,300>"));
    }

    @Test
    public void programActionsSendTheirCommands() throws Exception {
        garden.put("1.6", "1", "4:0.1:0", "360", "4:0.2:0", "300");
        details = session.open();
        View status = program().findViewById(R.id.iv_program_status);

        click(status);
        action("GWUnitProgramActionsDialog", R.id.program_action_irrigate_from_valve);
        // Choosing valve 2 in the from-valve dialog sends program 1 with valve 2.
        click(AppSession.dialog(details, "GWUnitFromValveDialog").findViewById(R.id.bt_from_valve_2));
        AppHost.idle(3000);
        assertTrue(sent("<C-50,1,2,0>"));
        AppSession.nextStatusPoll();

        click(status);
        action("GWUnitProgramActionsDialog", R.id.program_action_skip_valve);
        assertTrue(sent("<C-55,1>"));
        click(status);
        action("GWUnitProgramActionsDialog", R.id.program_action_stop);
        assertTrue(sent("<C-51,1>"));
        AppSession.nextStatusPoll();

        click(status);
        action("GWUnitProgramActionsDialog", R.id.program_action_suspend);
        assertTrue(sent("<C-52,1,0>"));
        AppSession.nextStatusPoll();
        click(status);
        action("GWUnitProgramActionsDialog", R.id.program_action_release);
        assertTrue(sent("<C-53,1>"));
    }

    @Test
    public void programPageValveActionsSuspendForTheirOwnPeriodAndSkip() throws Exception {
        garden.put("1.6", "1", "4:0.1:0", "360", "4:0.2:0", "300");
        // Marking valve 1 as irrigating makes the suspend-and-skip actions visible.
        garden.valveFlags[0] = ControllerStandIn.VALVE_IRRIGATES;
        details = session.open();
        View status = details.findViewById(R.id.program_valve_0).findViewById(R.id.iv_valve_status);

        click(status);
        action("GWUnitValveActionsDialog", R.id.action_suspend_tomorrow_and_skip);
        // A single action sends both a suspend for valve 1 and a skip.
        assertTrue(sent("<C-42,1,1>") && sent("<C-55,1>"));
        // Sets the valve back to irrigating before the poll, so the icon again offers a
        // suspend-and-skip action.
        garden.valveFlags[0] = ControllerStandIn.VALVE_IRRIGATES;
        AppSession.nextStatusPoll();
        click(status);
        action("GWUnitValveActionsDialog", R.id.action_suspend_and_skip);
        // The two suspend-and-skip actions differ in the last suspend argument, 1 against 0.
        assertTrue(sent("<C-42,1,0>") && sent("<C-55,1>"));
    }

    @Test
    public void galleryPhotoIsStoredAndShownAgainAfterReopening() throws Exception {
        details = session.open();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Reading the picked content URI now returns the PNG bytes of a 40 × 30 bitmap, so the app
        // gets an image it can decode.
        shadowOf(details.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        click(row(0).findViewById(R.id.iv_valve_image));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.action_valve_image_gallery));
        // The gallery pick is answered by handing the started intent back with RESULT_OK and the
        // URI as its data.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.idle(3000);

        // The stored image path must be in the archive for the photo to come back after reopening.
        assertTrue(SPAppSettings.getSharedInstance().getArchiveDevices().contains(unit().valves.get(0).image_path));
        details = session.reopen();
        // After reopening, the row's image view must hold a bitmap again.
        assertNotNull(((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.iv_valve_image)).getDrawable()).getBitmap());
    }

    @Test
    public void offlineEveryChangeShowsTheOfflineAlert() {
        details = session.openOffline();
        // Request count before any change; the offline taps must not add to it.
        int sent = garden.requests.size();
        click(row(0).findViewById(R.id.iv_valve_status));
        assertNotNull(AppSession.dialog(details, "GWSystemAlertDialog"));
        // Dismisses the alert so that the next click reaches the start field.
        AppSession.press(AppSession.dialog(details, "GWSystemAlertDialog"), DialogInterface.BUTTON_NEGATIVE);
        click(row(0).findViewById(R.id.et_start1));
        assertNotNull(AppSession.dialog(details, "GWSystemAlertDialog"));
        assertEquals(sent, garden.requests.size());
    }
}
