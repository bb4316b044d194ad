package com.evreto.model.objects;

import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.valrovex.communication.Requests.SetUnitDateTimeRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The unit's time of day, in minutes since midnight, and the time format the user chose for it.
 */
public class DeviceTime {

    /**
     * Defaults to 24-hour until a constructor or a caller sets it.
     */
    public TimeFormat format = TimeFormat.TIME_FORMAT_24HRS;
    public int time;

    public DeviceTime() {
    }

    /**
     * The time the unit was set to; the unit keeps its time format.
     */
    public DeviceTime(SetUnitDateTimeRequest request) {
        // Needs a connected device with its configurations loaded, since the request carries no
        // format.
        format = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format;
        // The request hour is 24-hour, e.g. 13:45 gives 825.
        time = request.getHour() * 60 + request.getMinutes();
    }

    /**
     * Minutes since midnight in this format, e.g. 90 gives "01:30" or "01:30 AM".
     */
    public String getFormatTime(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops today's date and seconds, so only the hour and minute below are
        // formatted.
        calendar.clear();
        // The calendar is lenient, so 1440 or more rolls into the next day and the hour wraps,
        // e.g. 1500 shows 01:00.
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return new SimpleDateFormat(format.format, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * A duration in minutes as hours and minutes, e.g. 90 gives "01:30".
     */
    public static String getTimeSpan(int minutes) {
        // Hours do not wrap here: 1500 gives "25:00". Locale.US keeps ASCII digits whatever the
        // device locale.
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * A duration in seconds as hours, minutes and seconds, e.g. 3725 gives "01:02:05".
     */
    public static String getTimeSpanWithSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public String toString() {
        return getFormatTime(time);
    }
}
