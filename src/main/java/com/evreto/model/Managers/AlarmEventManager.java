/*
 * Keeps the connected irrigation unit's event log: it converts logger responses into AlarmsEvents,
 * merges them into the device's unitEvents list and formats event timestamps for display. Every
 * method that touches events reads or writes the same list, reached through
 * IrrigationUnitManager's connected device. Timestamps in eventFullDateTime are treated as seconds
 * since the epoch and multiplied by 1000 before becoming a Date. A caller can ask
 * checkIfNeedToLoadMoreEvents whether to fetch, then call buildEventFromResponse on each response
 * and pass the batch to addNewEvent.
 */
package com.evreto.model.Managers;

import com.valrovex.communication.Responses.GetUnitEventsLoggerResponse;
import com.valrovex.protocol.tags.DataValue;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.objects.AlarmsEvents;
import com.evreto.model.objects.TimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AlarmEventManager
{
    /**
     * Created on the first getSharedInstance call, with no synchronization around the null check.
     */
    private static AlarmEventManager sharedInstance;
    public static final long TICKS_PER_MILLISECOND = 1000L;
    /**
     * Public flag for callers; no method in this class reads or sets it.
     */
    public boolean isLoadingEvents;

    public static AlarmEventManager getSharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new AlarmEventManager();
        }

        return sharedInstance;
    }

    public AlarmsEvents getNewestEvent()
    {
        // Returns null on an empty list, and a single-element list skips the comparator; otherwise
        // the event with the largest eventFullDateTime is returned.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.isEmpty())
        {
            return null;
        }

        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.size() > 1)
        {
            return Collections.max(IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents, new Comparator<AlarmsEvents>()
                                           {
                                               @Override
                                               public int compare(final AlarmsEvents event1, final AlarmsEvents event2)
                                               {
                                                   return Long.compare(event1.eventFullDateTime, event2.eventFullDateTime);
                                               }
                                           }
            );
        }
        else
        {
            return IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.get(0);
        }
    }

    public boolean checkIfNeedToLoadMoreEvents(long fromDate)
    {
        // True when nothing is stored yet or when fromDate is later than the newest stored event.
        // Example: newest at 5000 gives false for fromDate 5000 and true for 5001.
        AlarmsEvents newestEventInHouse = getNewestEvent();

        if (newestEventInHouse == null)
        {
            return true;
        }

        if (fromDate <= newestEventInHouse.eventFullDateTime)
        {
            return false;
        }

        return true;
    }

    public void addNewEvent(ArrayList<AlarmsEvents> arrayList)
    {
        // An empty list takes the whole batch, duplicates included. Otherwise only events strictly
        // newer than the current newest are added, and that newest is captured once before the
        // loop, so the whole batch is measured against one cutoff. Example: newest 200, batch 150,
        // 200, 250 adds only 250.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.isEmpty())
        {
            IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.addAll(arrayList);
        }
        else
        {
            AlarmsEvents newestEventInHouse = AlarmEventManager.getSharedInstance().getNewestEvent();

            for (AlarmsEvents event : arrayList)
            {
                if (event.eventFullDateTime > newestEventInHouse.eventFullDateTime)
                {
                    IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.add(event);
                }
            }
        }

        // Sorts newest first; equal times compare as equal.
        try
        {
            Collections.sort(IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents, new Comparator<AlarmsEvents>()
            {
                @Override
                public int compare(final AlarmsEvents event1, final AlarmsEvents event2)
                {
                    if (event1.eventFullDateTime == event2.eventFullDateTime)
                    {
                        return 0;
                    }
                    // Reached only with unequal times, so this acts as a strict greater-than and
                    // the newer event sorts first.
                    if (event1.eventFullDateTime >= event2.eventFullDateTime)
                    {
                        return -1;
                    }
                    else
                    {
                        return 1;
                    }
                }
            });
        }
        catch (Exception ex)
        {
            // A sort failure is only logged, and the added events stay in the order they were
            // appended.
            ex.printStackTrace();
        }
    }

    public AlarmsEvents buildEventFromResponse(GetUnitEventsLoggerResponse event)
    {
        // The date and time strings are fixed at build time from the current clock and device
        // settings, so they do not change if the format or the day changes later.
        AlarmsEvents ae = new AlarmsEvents();
        ae.serialId = event.getSerialId();
        ae.descriptor = event.getEventDescriptor();
        ae.eventDescriptor = event.getEventDescriptor().name();
        ae.eventDate = AlarmEventManager.formatToYesterdayOrToday(event.getEventFullDateTime());
        ae.eventTime = AlarmEventManager.formatTimeByUnitTimeFormat(event.getEventFullDateTime());

        for (DataValue reason : event.getReasons())
        {
            // Each reason value must be decimal integer text; otherwise Integer.parseInt throws
            // NumberFormatException, which leaves this method.
            ae.reasons.add(Integer.parseInt(reason.getValue()));
        }

        ae.eventFullDateTime = event.getEventFullDateTime();

        return ae;
    }

    /**
     * Checks whether any unit event falls on the given day of the month.
     */
    public boolean hasAlarmByDate(int day)
    {
        // Only the day of month is compared, so day 5 matches an event on the 5th of any month or
        // year. The Calendar uses the default time zone, and an empty list gives false.
        Calendar eventForCalendar = Calendar.getInstance();

        for (AlarmsEvents event : IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents)
        {
            eventForCalendar.setTime(new Date(event.eventFullDateTime * 1000));
            int eventDay = eventForCalendar.get(Calendar.DAY_OF_MONTH);

            if (day == eventDay)
            {
                return true;
            }
        }

        return false;
    }

    public static String formatTimeByUnitTimeFormat(Long fullDateTime)
    {
        // Uses the 24-hour pattern unless the unit's time setting is AM/PM. The zone is set to
        // UTC, so the stored seconds are shown without a local offset. Example: 3600 gives 01:00,
        // or 01:00 with the locale's AM marker in 12-hour form.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_AMPM)
        {
            sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);

        return sdf.format(new Date(fullDateTime * 1000));
    }

    public static String formatToYesterdayOrToday(Long fullDateTime)
    {
        // Labels only today, yesterday and the day before, comparing year and day-of-year with
        // calendars moved back by add. That handles year boundaries: an event on 31 December
        // counts as yesterday on 1 January. Older and future dates give an empty string. Unlike
        // formatTimeByUnitTimeFormat, these calendars use the default time zone.
        Date date = new Date(fullDateTime * 1000);
        Calendar eventDateCalendar = Calendar.getInstance();
        eventDateCalendar.setTime(date);

        Calendar todaysDateCalendar = Calendar.getInstance();

        Calendar yesterDayCalendar = Calendar.getInstance();
        yesterDayCalendar.add(Calendar.DATE, -1);

        Calendar twoDaysAgoCalendar = Calendar.getInstance();
        twoDaysAgoCalendar.add(Calendar.DATE, -2);


        // Day-first unless the unit's date setting is month-first; the formatted date fills the
        // placeholder in the chosen resource string.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().format == com.evreto.model.objects.DateFormat.DATE_FORMAT_MMDD)
            sdf = new SimpleDateFormat("MM/dd/yyyy");

        if (eventDateCalendar.get(Calendar.YEAR) == todaysDateCalendar.get(Calendar.YEAR) && eventDateCalendar.get(Calendar.DAY_OF_YEAR) == todaysDateCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return String.format(MyApp.getSharedInstance().getString(R.string.UnitEvent_header_Today), sdf.format(date));

        }
        else if (eventDateCalendar.get(Calendar.YEAR) == yesterDayCalendar.get(Calendar.YEAR) && eventDateCalendar.get(Calendar.DAY_OF_YEAR) == yesterDayCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return String.format(MyApp.getSharedInstance().getString(R.string.UnitEvent_header_Yesterday), sdf.format(date));
        }
        else if (eventDateCalendar.get(Calendar.YEAR) == twoDaysAgoCalendar.get(Calendar.YEAR) && eventDateCalendar.get(Calendar.DAY_OF_YEAR) == twoDaysAgoCalendar.get(Calendar.DAY_OF_YEAR))
        {
            return String.format(MyApp.getSharedInstance().getString(R.string.UnitEvent_header_TwoDaysAgo), sdf.format(date));
        }

        return "";
    }
}
