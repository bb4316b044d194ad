package com.evreto.model.objects;

public enum TimeFormat {

    /**
     * "hh" gives hours 01 to 12 and needs the "a" marker to tell AM from PM. For example, 14:05 is
     * shown as "02:05 PM".
     */
    TIME_FORMAT_AMPM("hh:mm a"), //12 hrs with AM/PM
    TIME_FORMAT_24HRS("HH:mm"); //24 hrs timeline

    public String format;

    TimeFormat(String format) {
        this.format = format;
    }
}
