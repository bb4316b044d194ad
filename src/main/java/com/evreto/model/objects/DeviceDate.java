package com.evreto.model.objects;

import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.valrovex.communication.Requests.SetUnitDateTimeRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The unit's date (date, at day precision; fulldate, to the second) and the date format the user
 * chose for it.
 */
public class DeviceDate {

    public DateFormat format = DateFormat.DATE_FORMAT_DDMM;
    public Date date = new Date();
    public Date fulldate = new Date();

    public DeviceDate() {
    }

    /**
     * The date and time the unit was set to; the unit keeps its date format.
     */
    public DeviceDate(SetUnitDateTimeRequest request) {
        // Needs a connected unit, whose date format is kept.
        format = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().format;
        Calendar calendar = Calendar.getInstance();
        // Zeroes every field, so the date is at midnight with no milliseconds.
        calendar.clear();
        // The request's month runs 1 to 12, while Calendar's runs from 0: March is 3 in the
        // request and 2 here.
        calendar.set(request.getYear(), request.getMonth() - 1, request.getDay());
        // Read before the time is set, so date stays at midnight.
        date = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, request.getHour());
        calendar.set(Calendar.MINUTE, request.getMinutes());
        calendar.set(Calendar.SECOND, request.getSeconds());
        fulldate = calendar.getTime();
    }

    /**
     * Parses the text with this format's pattern; null when it does not match.
     */
    public Date getFormatDate(String text) {
        try {
            // Locale.US makes the digits parse the same in any phone language.
            return new SimpleDateFormat(format.format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The date cut to whole seconds, as fulldate is.
     */
    public static Date toFullDateTime(Date date) {
        // 1234567 ms becomes 1234000 ms.
        return new Date(date.getTime() / 1000 * 1000);
    }

    @Override
    public String toString() {
        // Formats in the phone's locale, while getFormatDate parses in Locale.US.
        return new SimpleDateFormat(format.format, Locale.getDefault()).format(date);
    }
}
