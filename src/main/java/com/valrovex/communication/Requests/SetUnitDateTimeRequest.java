/*
 * Carries a full date and time for one write to the unit. The constructor stores the values as
 * given, without range checks. DeviceTime builds its minutes of the day from the hour and minutes,
 * for example hour 14 and minutes 5 give 845.
 */
package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Sets the unit's clock in one write: month 1-12, weekday 1 = Sunday .. 7 = Saturday, 24-hour
 * hour.
 */
public class SetUnitDateTimeRequest extends BaseSetUnitParametersRequest {
    private int year;
    private int month;
    private int day;
    private int weekday;
    private int hour;
    private int minutes;
    private int seconds;

    /**
     * The arguments follow the ranges in the class comment. Year, day and seconds are stored
     * unchanged.
     */
    public SetUnitDateTimeRequest(int year, int month, int day, int weekday, int hour, int minutes, int seconds) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.weekday = weekday;
        this.hour = hour;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestSetUnitDateTime;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeekday() {
        return weekday;
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
