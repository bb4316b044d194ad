/*
 * Drives the alarms tab of the device details screen under Robolectric. Events are seeded into
 * session.garden with Unix timestamps in seconds, then the screen is opened and switched to the
 * alarm tab. The list adapter's items are read back as day headers and event texts. Each test
 * builds its own AppSession, so seeded events and the opened activity don't carry over between
 * tests. An event added after openAlarms only shows once a TOP refresh runs, as the first test
 * shows.
 */
package com.evreto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evreto.AppSession;
import com.evreto.R;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.model.objects.AlarmsEvents;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    /**
     * Seconds in a day, matching now(), which turns milliseconds into Unix seconds.
     */
    private static final long DAY = 24 * 3600;
    private final AppSession session = new AppSession();
    private final ControllerStandIn garden = session.garden;
    private DeviceDetailsActivity details;

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The log as shown: each day header, then its events' texts. */
    private List<String> shownLog() {
        ListAdapter adapter = ((ListView) details.findViewById(R.id.Alarms_alarms_listview)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AlarmsEvents event = (AlarmsEvents) adapter.getItem(i);
            // SECTION items contribute their day header from eventDate and all others their
            // eventDescriptor, so headers and events interleave in adapter order.
            shown.add(event.eventType == AlarmsEvents.EventType.SECTION ? event.eventDate : event.eventDescriptor);
        }
        return shown;
    }

    private void openAlarms() {
        details = session.open();
        // Clicking the alarm radio button switches the tab; the idle comes before any list is
        // read.
        details.findViewById(R.id.rb_alarm).performClick();
        AppHost.idle(1000);
    }

    @Test
    public void eventLogShowsUnderDayHeadersAndPullingLoadsNewEvents() {
        // Three events a day apart, so each gets its own header (Today, Yesterday, 2 days ago),
        // giving six rows: three headers and three events.
        garden.addEvent(1, now() - 2 * DAY);
        garden.addEvent(20, now() - DAY);
        garden.addEvent(19, now() - 60);
        openAlarms();

        List<String> shown = shownLog();
        assertEquals(6, shown.size());
        assertTrue(shown.get(0).startsWith("Today"));
        assertEquals("EventUnitIsFrozen", shown.get(1));
        assertTrue(shown.get(2).startsWith("Yesterday"));
        assertEquals("EventUnitIsReleased", shown.get(3));
        assertTrue(shown.get(4).startsWith("2 days ago"));
        // Checks the rendered text as well, not only the adapter's descriptor names.
        List<String> texts = AppHost.texts(details.findViewById(R.id.Alarms_alarms_listview));
        assertTrue(texts.contains(details.getString(R.string.UnitEvent_unit_is_frozen)));

        // This event is added after the list loaded; being newest, it is expected at index 1 under
        // Today's header once the refresh has run.
        garden.addEvent(4, now());
        // The alarm fragment is looked up among the activity's fragments instead of being kept in
        // a field.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmFragment) {
                ((AlarmFragment) fragment).onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        }
        AppHost.idle(5000);
        assertEquals("EventRainIsStarted", shownLog().get(1));
    }

    @Test
    public void aReleasedProgramIsListedUnderItsOwnLetter() {
        // Two events with the same code, differing only in the third argument, 1 and 2, which the
        // assertion expects to be listed as programs A and B.
        garden.addEvent(22, now() - 120, 1);
        garden.addEvent(22, now() - 60, 2);
        openAlarms();

        List<String> texts = AppHost.texts(details.findViewById(R.id.Alarms_alarms_listview));
        assertTrue(texts.toString(), texts.contains("Program A is released") && texts.contains("Program B is released"));
    }

    @Test
    public void erasingTheLogEmptiesTheUnitsLogAndTheList() {
        garden.addEvent(19, now() - 60);
        openAlarms();
        details.findViewById(R.id.bt_EraseLogger).performClick();
        AppHost.idle(100);
        // Erasing asks for confirmation; the positive button of the GWSystemAlertDialog carries it
        // out.
        AppSession.press(AppSession.dialog(details, "GWSystemAlertDialog"), DialogInterface.BUTTON_POSITIVE);

        // Both the unit's own event list and the shown list must end up empty.
        assertTrue(garden.events.isEmpty());
        assertTrue(shownLog().isEmpty());
    }
}
