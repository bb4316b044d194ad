/*
 * Builds a time picker from three NumberPicker wheels of equal width, set to the given time, and
 * reads back the hour, minute and second. Only the hour wheel depends on the 12- or 24-hour view.
 */
package com.evreto.view.ikovac;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds wheels side by side; hours run 0-23, or 1-12 in 12-hour view.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final boolean is24HourView;

    public TimePicker(Context context, int hourOfDay, int minute, int second, boolean is24HourView) {
        super(context);
        this.is24HourView = is24HourView;
        // In 12-hour view the 24-hour input is folded into 1-12. For example, 0 shows 12, 12 shows
        // 12 and 13 shows 1.
        hourPicker = addWheel(context, is24HourView ? 0 : 1, is24HourView ? 23 : 12,
                is24HourView ? hourOfDay : (hourOfDay + 11) % 12 + 1);
        minutePicker = addWheel(context, 0, 59, minute);
        secondPicker = addWheel(context, 0, 59, second);
    }

    private NumberPicker addWheel(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // A width of 0 with weight 1 splits the row's width evenly among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * In 12-hour view the hour 12 reads as 0.
     */
    public int getCurrentHour() {
        // There is no AM/PM wheel, so in 12-hour view the result is always between 0 and 11.
        return is24HourView ? hourPicker.getValue() : hourPicker.getValue() % 12;
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public int getCurrentSeconds() {
        return secondPicker.getValue();
    }
}
