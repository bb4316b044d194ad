/*
 * Checks the settings tab. Values seeded in session.garden under keys such as "1.7" must show as
 * checked radio buttons and button texts. Each change made on the page must be written back to
 * garden.values and to the unit model from IrrigationUnitManager. Helpers open the unit, tap a
 * control and wait, confirm the system alert, or fill the page's own input dialog. Two changes end
 * the screen: a new valve count starts DeviceRadarActivity, and a factory reset finishes the
 * activity.
 */
package com.evreto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evreto.AppSession;
import com.evreto.R;
import com.evreto.SPAppSettings;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.activity.DeviceRadarActivity;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.objects.ModelEnums;
import com.evreto.view.ikovac.MyTimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final AppSession session = new AppSession();
    private final ControllerStandIn garden = session.garden;
    private DeviceDetailsActivity details;

    private static IrrigationUnit unit() {
        return IrrigationUnitManager.getSharedInstance().getConnectedDevice();
    }

    private String text(int id) {
        return ((Button) details.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) details.findViewById(id)).isChecked();
    }

    /**
     * setChecked(true) leaves a compound button checked whatever its earlier state, where
     * performClick could toggle a checkbox off; other views are clicked.
     */
    private void tap(int id) {
        View view = details.findViewById(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(true);
        } else {
            view.performClick();
        }
        AppHost.idle(3000);
    }

    private void confirm() {
        // Presses the positive button of the GWSystemAlertDialog, which the page uses for its
        // confirmations.
        AppSession.press(AppSession.dialog(details, "GWSystemAlertDialog"), DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the unit and turns to its settings tab. */
    private void openSettings() {
        details = session.open();
        tap(R.id.rb_settings);
    }

    /** The page's own input dialog (name or password). */
    private void enterInPageDialog(String text) {
        // Takes the latest dialog, so it must follow the tap that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        AppSession.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void pageShowsTheSettingsReadFromTheUnit() {
        // Examples of the expected mapping: 1.5 = 4 valves; 1.11 = 75 minutes, shown as 01:15;
        // 1.25 = 3725 s = 1 h 2 min 5 s, shown as 01:02:05.
        garden.put("1.5", "4", "1.7", "1", "1.8", "2", "1.9", "1", "1.10", "2", "1.11", "75", "1.12", "0", "1.14", "1", "1.25", "3725");
        openSettings();

        // Name, serial and version aren't seeded here, so they come from the session's unit.
        assertEquals("GARDEN", text(R.id.bt_DeviceName));
        assertEquals("001122334455", text(R.id.bt_SerialNumber));
        assertEquals("1.0.3", text(R.id.bt_Version));
        assertTrue(checked(R.id.rb_NoOfValves4));
        assertTrue(checked(R.id.rb_ByValve));
        assertTrue(checked(R.id.rb_PerStart));
        assertTrue(checked(R.id.rb_Cycle));
        assertTrue(checked(R.id.rb_MV_On));
        assertTrue(checked(R.id.rb_VLV_G_MV));
        assertEquals("01:15", text(R.id.bt_MV_Delay));
        assertTrue(checked(R.id.rb_Buzzer_Off));
        assertTrue(checked(R.id.rb_FlowSwitch_On));
        assertEquals("01:02:05", text(R.id.bt_Leakage_Delay));
        // The time is compared with the model's own device time string, so the check doesn't rest
        // on the clock.
        assertEquals(unit().getConfigurations().getDeviceTime().toString(), text(R.id.bt_Time));
        assertTrue(checked(R.id.rb_HR24));
        assertTrue(checked(R.id.rb_dd_mm));
    }

    @Test
    public void modesAreSentAndApplied() {
        openSettings();
        // Each mode is sent as 1 under its own key: 1.7 for per start, 1.8 for monthly, 1.6 for by
        // program.
        tap(R.id.rb_PerStart);
        tap(R.id.rb_Monthly);
        tap(R.id.rb_ByProgram);

        assertEquals("1", garden.values.get("1.7"));
        assertEquals("1", garden.values.get("1.8"));
        assertEquals("1", garden.values.get("1.6"));
        assertEquals(ModelEnums.DaysMode.DAYS_MODE_MONTHLY, unit().getConfigurations().getDeviceMode().days_mode);
        assertEquals(ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM, unit().getConfigurations().getDeviceMode().irrigation_mode);
        tap(R.id.rb_irrigation);
        // By-program mode makes the irrigation tab show its program section.
        assertEquals(View.VISIBLE, details.findViewById(R.id.IrrigationFragment_Program_section).getVisibility());
    }

    @Test
    public void mainValveBuzzerAndFlowSwitchAreSentAndApplied() {
        openSettings();
        tap(R.id.rb_MV_Off);
        tap(R.id.rb_Buzzer_Off);
        tap(R.id.rb_FlowSwitch_On);

        // Off and on are sent as 0 and 1, and switching the main valve off also changes
        // getMainValveIsAvailable in the model.
        assertEquals("0", garden.values.get("1.9"));
        assertEquals("0", garden.values.get("1.12"));
        assertEquals("1", garden.values.get("1.14"));
        assertFalse(unit().getConfigurations().getMainValveIsAvailable());
        assertTrue(checked(R.id.rb_Buzzer_Off));
    }

    @Test
    public void mainValveDelayModeAndMinutesAreSent() {
        openSettings();
        tap(R.id.rb_MV_G_VLV);
        tap(R.id.bt_MV_Delay);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The time picker is found by type in the dialog's view tree, not by id.
        TimePicker timePicker = find(picker.getWindow().getDecorView(), TimePicker.class);
        timePicker.setHour(1);
        timePicker.setMinute(30);
        AppSession.press(picker, DialogInterface.BUTTON_POSITIVE);

        assertEquals("1", garden.values.get("1.10"));
        // 1 h 30 min is sent as 90 minutes and shown as 01:30.
        assertEquals("90", garden.values.get("1.11"));
        assertEquals("01:30", text(R.id.bt_MV_Delay));
    }

    /** The first view of this type in the tree. */
    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth first: the view itself is tested before its children and the first
        // match in child order wins; null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void leakageDelayIsSentInSeconds() {
        openSettings();
        tap(R.id.bt_Leakage_Delay);
        MyTimePickerDialog picker = (MyTimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The found ViewGroup's first three children are number pickers for hours, minutes and
        // seconds, going by the 00:02:05 the test expects.
        android.view.ViewGroup group = find(picker.getWindow().getDecorView(), com.evreto.view.ikovac.TimePicker.class);
        ((NumberPicker) group.getChildAt(0)).setValue(0);
        ((NumberPicker) group.getChildAt(1)).setValue(2);
        ((NumberPicker) group.getChildAt(2)).setValue(5);
        AppSession.press(picker, DialogInterface.BUTTON_POSITIVE);

        // 0 h 2 min 5 s is 2 × 60 + 5 = 125 seconds.
        assertEquals("125", garden.values.get("1.25"));
        assertEquals("00:02:05", text(R.id.bt_Leakage_Delay));
    }

    @Test
    public void valveCountChangesAndTheAppReconnects() {
        openSettings();
        tap(R.id.rb_NoOfValves4);
        // The valve count change needs confirmation; after it, the details screen finishes and
        // DeviceRadarActivity is the next activity started.
        confirm();

        assertEquals("4", garden.values.get("1.5"));
        assertTrue(details.isFinishing());
        assertEquals(DeviceRadarActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameAndPasswordFromThePageButtons() {
        openSettings();
        tap(R.id.bt_DeviceName);
        enterInPageDialog("Lawn 2");
        // The name is upper-cased on the button; the stored value keeps quotes and a leading 0 as
        // the app sent it.
        assertEquals("\"0LAWN 2\"", garden.values.get("1.4"));
        assertEquals("LAWN 2", text(R.id.bt_DeviceName));

        tap(R.id.bt_DeviceName);
        enterInPageDialog("Lawn&2");
        // A name containing & is rejected with a toast.
        assertEquals(details.getString(R.string.Name_has_invalid_characters), ShadowToast.getTextOfLatestToast());

        tap(R.id.bt_ChangePassword);
        enterInPageDialog("5678");
        // The new password reaches both the unit and the model.
        assertEquals("5678", garden.password);
        assertEquals("5678", unit().getPassword());
    }

    @Test
    public void factoryResetResetsTheUnitAndTheAppLeavesIt() {
        garden.put("1.16", "60");
        openSettings();
        tap(R.id.bt_Reset);
        confirm();

        // The reset brings 1.16 from the seeded 60 back to 100, and the screen finishes.
        assertEquals("100", garden.values.get("1.16"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void timeAndDateFormatsAreKeptInTheModelAndArchive() {
        openSettings();
        tap(R.id.rb_AM_PM);
        tap(R.id.rb_mm_dd);

        // 12-hour format: an hour from 00 to 19 by the pattern, then minutes, then AM or PM.
        assertTrue(text(R.id.bt_Time).matches("[01]\\d:[0-5]\\d [AP]M"));
        // The date is formatted month first with the US locale, as the button should show it.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(unit().getConfigurations().getDeviceDate().date), text(R.id.bt_Date));
        String archive = SPAppSettings.getSharedInstance().getArchiveDevices();
        // The archive keeps the enum names of the chosen formats.
        assertTrue(archive.contains("TIME_FORMAT_AMPM"));
        assertTrue(archive.contains("DATE_FORMAT_MMDD"));
    }

    @Test
    public void offlineEveryChangeShowsTheOfflineAlert() {
        details = session.openOffline();
        // Count before the changes; offline taps must add no request.
        int sent = garden.requests.size();
        tap(R.id.rb_MV_Off);
        tap(R.id.bt_ChangePassword);

        assertTrue(AppSession.dialog(details, "GWSystemAlertDialog") != null);
        assertEquals(sent, garden.requests.size());
    }
}
