package com.evreto.view.ikovac;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog for a time with seconds; OK hands the time to the listener before the dialog closes.
 */
public class MyTimePickerDialog extends AlertDialog {

    /**
     * Called with the time picked when OK is pressed.
     */
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    /**
     * The listener must not be null. It is called only on OK.
     */
    public MyTimePickerDialog(Context context, int themeResId, final OnTimeSetListener listener,
                              int hourOfDay, int minute, int second, boolean is24HourView) {
        super(context, themeResId);
        final TimePicker timePicker = new TimePicker(context, hourOfDay, minute, second, is24HourView);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hour comes from getCurrentHour, so in 12-hour view 12 arrives as 0.
                listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
            }
        });
    }
}
