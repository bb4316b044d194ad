/*
 * Exercises the controller list screen: the splash leading to it, scanning and drawing rows,
 * keeping rows across pause and resume, connecting with a right, wrong or empty password, and
 * opening and deleting a saved unit offline. Each test gets a fresh AppSession with the garden
 * controller at 00:11:22:33:44:55 in range.
 */
package com.evreto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evreto.AppSession;
import com.evreto.SPAppSettings;
import com.evreto.holders.DeviceHolder;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceRadarActivityTest {

    private final AppSession session = new AppSession();

    @Test
    public void splashLeadsToTheControllerListWithTheAppVersion() {
        // The splash must start the list on its own within 2 s of idle, and the list must show
        // "Version 1.0".
        Robolectric.buildActivity(SplashScreen.class).setup();
        AppHost.idle(2000);
        DeviceRadarActivity radar = AppHost.startRequested();
        assertTrue(AppHost.texts(radar.getWindow().getDecorView()).contains("Version 1.0"));
    }

    @Test
    public void scanListsTheControllersWithNameBatteryAndSignal() {
        // A second controller with 30% battery and RSSI -95 lets one scan check two rows. These
        // give battery level 2 and signal level 1, against 4 and 4 for the garden's settings.
        ControllerStandIn patio = new ControllerStandIn("00:11:22:33:44:66", "0PATIO");
        patio.battery = 30;
        patio.rssi = -95;
        patio.putInRange();
        session.startRadar();
        session.scan();

        // Keying rows by name keeps the checks independent of list order.
        Map<String, DeviceHolder> rows = new HashMap<>();
        for (int i = 0; i < session.list().getAdapter().getCount(); i++) {
            DeviceHolder row = (DeviceHolder) session.list().getChildAt(i).getTag();
            rows.put(row.tv_Name.getText().toString(), row);
        }
        assertEquals(2, rows.size());
        assertEquals(4, rows.get("GARDEN").iv_battery.getState());
        assertEquals(4, rows.get("GARDEN").iv_bluetooth.getState());
        assertEquals(2, rows.get("PATIO").iv_battery.getState());
        assertEquals(1, rows.get("PATIO").iv_bluetooth.getState());
    }

    @Test
    public void theListKeepsItsRowsWhenTheScreenComesBack() {
        // The controller is kept so the same instance can be paused and resumed. session.radar is
        // set by hand because startRadar is not used here.
        ActivityController<DeviceRadarActivity> screen = Robolectric.buildActivity(DeviceRadarActivity.class).setup();
        session.radar = screen.get();
        session.scan();
        screen.pause().resume();
        AppHost.idle(1000);

        assertEquals(1, session.list().getAdapter().getCount());
    }

    @Test
    public void rightPasswordConnectsLoadsAndArchivesTheUnitAndOpensIt() {
        session.connect("1234");

        Intent next = shadowOf(session.radar).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The unique ID is the device address with the colons removed (00:11:22:33:44:55 becomes
        // 001122334455). The archive JSON stores it under uniqueDeviceID.
        assertEquals("001122334455", IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getUniqueDeviceID());
        assertTrue(SPAppSettings.getSharedInstance().getArchiveDevices().contains("\"uniqueDeviceID\":\"001122334455\""));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheListStaysUsable() {
        // With "9999" no activity starts, the system alert is shown and the list stays enabled for
        // another try.
        session.connect("9999");

        assertNull(shadowOf(session.radar).getNextStartedActivity());
        assertNotNull(AppSession.dialog(session.radar, "GWSystemAlertDialog"));
        assertTrue(session.list().isEnabled());
    }

    @Test
    public void emptyPasswordIsIgnored() {
        // An empty password must send no request at all and leave the list enabled.
        session.connect("");

        assertTrue(session.garden.requests.isEmpty());
        assertTrue(session.list().isEnabled());
    }

    @Test
    public void savedUnitOpensOfflineAndCanBeDeleted() {
        session.openOffline();
        // The reopened unit is in OFFLINE mode. A long press followed by confirming the alert
        // deletes it, leaving an empty list, an archive of "[]" and no "Something went wrong"
        // toast.
        assertEquals(IrrigationUnitManagerUtils.ConnectionMode.OFFLINE, IrrigationUnitManager.getSharedInstance().getConnectedDevice().mCommMode);

        View row = session.list().getChildAt(0);
        session.list().getOnItemLongClickListener().onItemLongClick(session.list(), row, 0, 0);
        AppHost.idle(100);
        AppSession.press(AppSession.dialog(session.radar, "GWSystemAlertDialog"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, session.list().getAdapter().getCount());
        assertEquals("[]", SPAppSettings.getSharedInstance().getArchiveDevices());
        assertFalse("Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }
}
