/*
 * Checks how the calendar tab renders irrigation schedules written into session.garden under keys
 * such as "3:0.1:0", which, going by the tests' comments, hold start minutes, run seconds and day
 * settings per valve. The helpers walk a day column's view tree for IrrigationEventHolder tags and
 * turn each into a name, a start minute and the minutes on that day, so assertions compare strings
 * such as "1370+70". Day indexes run from 0 for Sunday to 6, matching today() and the DAYS and
 * DAY_BUTTONS arrays. The next-week checkbox shifts which week those seven columns show. Each test
 * seeds values before session.open(), then switches tabs with an idle after each change.
 */
package com.evreto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.evreto.AppSession;
import com.evreto.R;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.view.IrrigationEventHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.AppHost;
import standin.ControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * Both arrays are indexed from day 0 (Sunday) to 6; DAYS are the day columns and DAY_BUTTONS
     * the radio buttons that choose one column in the single-day view.
     */
    private static final int[] DAYS = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};
    private static final int[] DAY_BUTTONS = {R.id.radio_day0, R.id.radio_day1, R.id.radio_day2, R.id.radio_day3, R.id.radio_day4, R.id.radio_day5, R.id.radio_day6};
    private final AppSession session = new AppSession();
    private final ControllerStandIn garden = session.garden;
    private DeviceDetailsActivity details;

    private static int today() {
        // Calendar.SUNDAY is 1, so subtracting one gives 0 for Sunday through 6 for Saturday, the
        // index DAYS uses.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The irrigations the calendar shows on a day. */
    private List<IrrigationEventHolder> events(int day) {
        List<IrrigationEventHolder> events = new ArrayList<>();
        collect(details.findViewById(DAYS[day]), events);
        return events;
    }

    private static void collect(View view, List<IrrigationEventHolder> events) {
        // A view tagged with a holder is taken whole and its children aren't searched, so each
        // irrigation is counted once; other groups are searched depth first.
        if (view.getTag() instanceof IrrigationEventHolder) {
            events.add((IrrigationEventHolder) view.getTag());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), events);
            }
        }
    }

    private static String name(IrrigationEventHolder event) {
        return event.irrigation_name.getText().toString();
    }

    /** Start and minutes on the day of each of the valve's irrigations the day shows. */
    private List<String> runs(int day, String valve) {
        List<String> runs = new ArrayList<>();
        for (IrrigationEventHolder event : events(day)) {
            if (name(event).equals(valve)) {
                // Example: a run that starts at 22:50 with 70 minutes left before midnight reads
                // "1370+70".
                runs.add(event.calendarTimeViewModel.start + "+" + event.calendarTimeViewModel.run_time);
            }
        }
        return runs;
    }

    private CheckBox alarmMark(int day) {
        // Unlike DAYS, these ids are numbered 1 to 7, so day 0 maps to calendar_alarmDay1.
        int[] marks = {R.id.calendar_alarmDay1, R.id.calendar_alarmDay2, R.id.calendar_alarmDay3, R.id.calendar_alarmDay4,
                R.id.calendar_alarmDay5, R.id.calendar_alarmDay6, R.id.calendar_alarmDay7};
        return details.findViewById(marks[day]).findViewById(R.id.cb_alarm_indicator);
    }

    private void showNextWeek(boolean nextWeek) {
        ((CheckBox) details.findViewById(R.id.btn_set_to_weekly)).setChecked(nextWeek);
        // Checked shows next week and unchecked the current week; the idle lets the columns redraw
        // before they are read.
        AppHost.idle(3000);
    }

    private void tab(int id) {
        details.findViewById(id).performClick();
        AppHost.idle(3000);
    }

    /** Valve 1 at 08:00 for 10 minutes on Sundays; valve 2 at 20:30 for 5 minutes every day. */
    private void openCalendar() {
        // Starts are in minutes past midnight (480 is 08:00, 1230 is 20:30) and run times in
        // seconds (600 is 10 minutes); day value 1 is Sunday only and 127 is every day.
        garden.put("3:0.1:0", "480", "3:0.3", "600", "3:0.5", "1", "3:1.1:0", "1230", "3:1.3", "300", "3:1.5", "127");
        details = session.open();
        tab(R.id.rb_calendar);
    }

    private void chooseDay(int day) {
        ((RadioButton) details.findViewById(DAY_BUTTONS[day])).setChecked(true);
        AppHost.idle(1000);
    }

    @Test
    public void dayViewShowsTheChosenDaysIrrigationsAndNextWeek() {
        openCalendar();
        chooseDay(0);
        // In portrait, choosing a day shows only that day's column.
        assertEquals(View.VISIBLE, details.findViewById(DAYS[0]).getVisibility());
        assertEquals(View.GONE, details.findViewById(DAYS[1]).getVisibility());
        List<String> sunday = new ArrayList<>();
        for (IrrigationEventHolder event : events(0)) {
            sunday.add(name(event) + " " + event.calendarTimeViewModel.start);
        }
        // Entries read "name start", and Sunday holds both valve 1's run and valve 2's daily run.
        assertTrue(sunday.contains("1 480"));
        assertTrue(sunday.contains("2 1230"));
        chooseDay(1);
        // Monday holds only valve 2's daily run.
        assertEquals(1, events(1).size());

        CheckBox nextWeek = details.findViewById(R.id.btn_set_to_weekly);
        nextWeek.setChecked(true);
        AppHost.idle(3000);
        // Once checked, the button's label offers the way back to the current week.
        assertEquals(details.getString(R.string.Current_Week), nextWeek.getText().toString());
        chooseDay(0);
        // Next week's Sunday again holds both valves.
        assertEquals(2, events(0).size());
    }

    @Test
    public void cycleDaysNightRunsNextWeekAndAlarmMarksFollowTheUnit() {
        // cycle mode: valve 1 in two days, valve 2 tomorrow, then every 7 days; valve 3 daily, 22:50 for 100 minutes
        garden.put("1.8", "2", "3:0.1:0", "480", "3:0.3", "600", "3:0.6", "7", "3:0.7", "2",
                "3:1.1:0", "600", "3:1.3", "600", "3:1.6", "7", "3:1.7", "1",
                "3:2.1:0", "1370", "3:2.3", "6000", "3:2.4", "1", "3:2.6", "1", "3:2.7", "0");
        garden.addEvent(19, System.currentTimeMillis() / 1000 - 60);
        details = session.open();
        tab(R.id.rb_calendar);

        // Valve 3 starts at 1370 (22:50) and runs 6000 s, which is 100 minutes; today shows only
        // the 1440 − 1370 = 70 minutes before midnight.
        assertTrue(runs(today(), "3").contains("1370+70"));
        // The event logged a minute ago puts an alarm mark on today's column.
        assertTrue(alarmMark(today()).isChecked());
        int tomorrow = (today() + 1) % 7;
        // If today is Saturday, tomorrow is index 0 of the next week, so the view moves there
        // first.
        showNextWeek(tomorrow == 0);
        // Valve 2 runs 600 s from minute 600 (10:00), shown as 10 minutes.
        assertEquals(List.of("600+10"), runs(tomorrow, "2"));
        showNextWeek(false);

        // the log is erased, then days mode becomes monthly, valve 3 on odd dates
        tab(R.id.rb_alarm);
        // The erase goes through the alarm tab and its confirmation dialog; the settings tab then
        // switches the days mode before the calendar is shown again.
        details.findViewById(R.id.bt_EraseLogger).performClick();
        AppHost.idle(100);
        AppSession.press(AppSession.dialog(details, "GWSystemAlertDialog"), DialogInterface.BUTTON_POSITIVE);
        tab(R.id.rb_settings);
        ((RadioButton) details.findViewById(R.id.rb_Monthly)).setChecked(true);
        AppHost.idle(3000);
        tab(R.id.rb_calendar);
        // With the log erased, today's alarm mark is cleared.
        assertFalse(alarmMark(today()).isChecked());

        showNextWeek(true);
        Calendar date = Calendar.getInstance();
        // Moves date to next week's Sunday: 7 − today() days after index today() is index 0 of the
        // following week.
        date.add(Calendar.DAY_OF_MONTH, 7 - today());
        for (int day = 0; day < 7; day++, date.add(Calendar.DAY_OF_MONTH, 1)) {
            // With valve 3's day value set to 1 in monthly mode, the test expects runs on odd
            // dates of the month.
            boolean odd = date.get(Calendar.DAY_OF_MONTH) % 2 == 1;
            assertEquals(odd, runs(day, "3").contains("1370+70"));
            // Saturday's spill would fall into the week after, which isn't shown, so there is no
            // next column to check.
            if (day < 6) {
                assertEquals(odd, runs(day + 1, "3").contains("1+30")); // the part past midnight
            }
        }
    }

    @Test
    public void monthlyProgramRunsPastMidnightGoOnTheNextDay() {
        // program mode, monthly days: program A on even dates at 22:50, valve 1 for 100 minutes
        garden.put("1.6", "1", "1.8", "1", "4:0.1:0", "1370", "4:0.2:0", "6000");
        details = session.open();
        tab(R.id.rb_calendar);

        Calendar date = Calendar.getInstance();
        // Moves date back to this week's Sunday so that day index and date line up.
        date.add(Calendar.DAY_OF_MONTH, -today());
        for (int day = 0; day < 7; day++, date.add(Calendar.DAY_OF_MONTH, 1)) {
            boolean even = date.get(Calendar.DAY_OF_MONTH) % 2 == 0;
            // In program mode, entries are named by program letter and valve, as "A-1".
            assertEquals(even, runs(day, "A-1").contains("1370+70"));
            if (day < 6) {
                // The remaining 100 − 70 = 30 minutes of the previous day's run appear on the next
                // column.
                assertEquals(even, runs(day + 1, "A-1").contains("1+30"));
            }
        }
    }

    @Test
    public void overlappingStartsAreSplitByTheirBudgetedRunTimes() {
        // valve 1 daily at 08:00 and 08:20 for 60 minutes, on a water budget of 50 %
        garden.put("1.16", "50", "3:0.1:0", "480", "3:0.1:1", "500", "3:0.3", "3600", "3:0.5", "127");
        details = session.open();
        tab(R.id.rb_calendar);

        List<String> runs = runs(today(), "1");
        // The 30-minute runs overlap after 08:20, and the calendar is expected to show three
        // pieces: 480+20 ending where the second start begins, then 500+10 and 510+20.
        assertEquals(3, runs.size());
        assertTrue(runs.containsAll(List.of("480+20", "500+10", "510+20")));
    }

    @Test
    public void weekViewInLandscapeShowsTheSevenDays() {
        openCalendar();
        // A copy of the current configuration with only the orientation changed, handed straight
        // to the activity.
        Configuration landscape = new Configuration(details.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        details.onConfigurationChanged(landscape);
        AppHost.idle(3000);

        int irrigations = 0;
        for (int day = 0; day < 7; day++) {
            assertEquals(View.VISIBLE, details.findViewById(DAYS[day]).getVisibility());
            irrigations += events(day).size();
        }
        // Valve 1 once on Sunday plus valve 2 on each of the seven days gives 1 + 7 = 8.
        assertEquals(8, irrigations);
    }

    @Test
    public void changingAnIrrigationsStartAndDurationIsSentAndRedrawn() {
        openCalendar();
        chooseDay(1);
        // Monday's only entry is valve 2's run; clicking its root view opens the edit dialog.
        events(1).get(0).rootView.performClick();
        AppHost.idle(200);
        AlertDialog dialog = AppSession.dialog(details, "GWUnitIrrigationEventDialog");
        ((TimePicker) dialog.findViewById(R.id.tPicker_start)).setHour(21);
        ((TimePicker) dialog.findViewById(R.id.tPicker_duration)).setMinute(15);
        // Only the start hour and the duration's minutes are changed: the start becomes 21:30,
        // keeping the minutes of 20:30, and the duration becomes 15 minutes.
        AppSession.press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The start is sent in minutes (21 × 60 + 30 = 1290) and the duration in seconds (15 × 60
        // = 900).
        assertEquals("1290", garden.values.get("3:1.1:0"));
        assertEquals("900", garden.values.get("3:1.3"));
        chooseDay(1);
        // Choosing the day again redraws it, and the entry shows the new start.
        assertEquals(21 * 60 + 30, events(1).get(0).calendarTimeViewModel.start);
    }

    @Test
    public void offlineChangingAnIrrigationShowsTheOfflineAlert() {
        garden.put("3:1.1:0", "1230", "3:1.3", "300", "3:1.5", "127");
        // The unit is opened online once first; the offline session then still shows valve 2's
        // Monday run, which is clicked.
        session.open();
        details = session.openOffline();
        tab(R.id.rb_calendar);
        chooseDay(1);
        events(1).get(0).rootView.performClick();
        AppHost.idle(200);

        // Offline, the click brings up the system alert in place of the edit dialog.
        assertNotNull(AppSession.dialog(details, "GWSystemAlertDialog"));
        assertFalse(AppSession.dialog(details, "GWUnitIrrigationEventDialog") != null);
    }
}
