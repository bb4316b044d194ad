package com.evreto.model.objects;

import com.evreto.model.Managers.AlarmEventManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The days of the calendar's week, Sunday to Saturday, this week or the next, by the phone's clock.
 */
public class CalendarUtils {

    /**
     * The seven dates, each at midnight.
     */
    public static ArrayList<Date> getCalendarWeekDates(boolean forNextWeek) {
        Calendar calendar = Calendar.getInstance();
        // Midnight, so every date of the week compares by day alone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Moves back to Sunday: on a Wednesday (day 4), 1 − 4 = −3 days. For next week the move is
        // +4 days.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK) + (forNextWeek ? 7 : 0));
        ArrayList<Date> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(calendar.getTime());
            // Adding days rolls over into the next month or year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * The day of the month of each of the seven dates.
     */
    public static ArrayList<Integer> getCalendarWeekDays(boolean forNextWeek) {
        ArrayList<Integer> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Date date : getCalendarWeekDates(forNextWeek)) {
            calendar.setTime(date);
            // Only the day of the month is kept, so the 3rd of one month looks the same as the 3rd
            // of another.
            days.add(calendar.get(Calendar.DAY_OF_MONTH));
        }
        return days;
    }

    /**
     * The indexes, 0 for Sunday, of this week's days on which the unit logged an event.
     */
    public static ArrayList<Integer> getDaysWithAlarms() {
        ArrayList<Integer> daysWithAlarms = new ArrayList<>();
        ArrayList<Integer> days = getCalendarWeekDays(false);
        for (int i = 0; i < days.size(); i++) {
            // Looked up by day of the month alone, with no month or year.
            if (AlarmEventManager.getSharedInstance().hasAlarmByDate(days.get(i))) {
                daysWithAlarms.add(i);
            }
        }
        return daysWithAlarms;
    }
}
