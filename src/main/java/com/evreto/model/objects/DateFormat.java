/*
 * Three SimpleDateFormat patterns: day first, month first, and day first with 24-hour time.
 */
package com.evreto.model.objects;

public enum DateFormat {

    DATE_FORMAT_DDMM("dd/MM/yyyy"),
    DATE_FORMAT_MMDD("MM/dd/yyyy"),
    DATE_FULL_FORMAT_DDMMYYYY("dd/MM/yyyy HH:mm:ss");

    public String format;

    DateFormat(String format) {
        this.format = format;
    }
}
