/*
 * Shows a duration with the base TimePickerDialog's own picker rather than a separately built one.
 * The constructor only stores the listener and the starting values. onAttachedToWindow, once the
 * base dialog's views exist, finds that TimePicker by framework internal id and swaps its delegate
 * through reflection. It then sets the hour column to 0..60 and applies the stored values. onClick
 * reads the result from the picker reference found there.
 */
package com.evreto.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evreto.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DurationPicker extends TimePickerDialog
{

    /**
     * The listener also passed to super; onClick calls it directly.
     */
    private final TimePickerDialog.OnTimeSetListener callback;
    /**
     * Set in onAttachedToWindow and null before then.
     */
    private TimePicker timePicker;
    /**
     * Receives the constructor's hours argument and is applied to the hour column.
     */
    private int initialMinutes;
    /**
     * Receives the constructor's minutes argument and is applied to the minute column.
     */
    private int initialSeconds;

    public DurationPicker(Context context, OnTimeSetListener callBack, int hours, int minutes)
    {
        // true asks the base dialog for 24-hour mode.
        super(context, R.style.DialogTheme, callBack, hours, minutes, true);

        callback = callBack;
        initialMinutes = hours;
        initialSeconds = minutes;

        setTitle("Set duration");
    }

    /**
     * super.onClick is not called, so the listener is called at most once per click. An exception
     * thrown by the callback is caught and dropped.
     */
    @Override
    public void onClick(DialogInterface dialog, int buttonId)
    {
        try
        {
            // timePicker is null until onAttachedToWindow has found it, and then no callback is
            // made; only OK reports a duration.
            if (buttonId == BUTTON_POSITIVE && callback != null && timePicker != null)
            {
                timePicker.clearFocus();
                // Example: hour column 12 and minute column 5 give onTimeSet(picker, 12, 5).
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Runs on each attach, so the columns are set back to the constructor's values every time the
     * dialog is attached.
     */
    @Override
    public void onAttachedToWindow()
    {
        // to take reference of timePicker, which is already created
        super.onAttachedToWindow();
        try
        {
            Class<?> internalIds = Class.forName("com.android.internal.R$id");
            Field field = internalIds.getField("timePicker");
            // The id is read from the framework's internal R$id through reflection; if it is
            // missing, the outer catch skips all the configuration below.
            timePicker = (TimePicker) findViewById(field.getInt(null));

            // Replace the picker's delegate with the spinner (or clock on API 21) delegate
            try
            {
                // findField falls back to the first field of the TimePicker$TimePickerDelegate
                // type if mDelegate is not found by name.
                Field delegateField = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                Object delegate = delegateField.get(timePicker);
                Class<?> delegateClass;
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                    delegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                } else {
                    delegateClass = Class.forName("android.widget.TimePickerClockDelegate");
                }
                // The old delegate is cleared and its views removed before the new delegate is
                // built, so only the new delegate's views remain.
                if (delegate.getClass() != delegateClass) {
                    delegateField.set(timePicker, null);
                    timePicker.removeAllViews();
                    Constructor<?> constructor = delegateClass.getConstructor(TimePicker.class, Context.class,
                            AttributeSet.class, int.class, int.class);
                    constructor.setAccessible(true);
                    Object spinnerDelegate = constructor.newInstance(timePicker, getContext(), null,
                            android.R.attr.timePickerStyle, 0);
                    delegateField.set(timePicker, spinnerDelegate);

                    // 24-hour mode is set again only on a newly built delegate; an unswapped
                    // delegate keeps the mode given to super.
                    timePicker.setIs24HourView(true);
                }

            }
            catch (Exception e)
            {
                // A failed swap still lets the column setup below run on the existing delegate.
                e.printStackTrace();
            }

            // provide numberpicker instance and set the time
            Field minuteField = internalIds.getField("minute");

            // The framework's internal "minute" id is resolved inside whichever delegate is now in
            // place.
            NumberPicker minutes = (NumberPicker) timePicker
                    .findViewById(minuteField.getInt(null));

            // Resets time
            minutes.setValue(initialSeconds);
            // Hours picker shows plain numbers from 0 to 60
            Field hourField = internalIds.getField("hour");
            NumberPicker hours = (NumberPicker) timePicker
                    .findViewById(hourField.getInt(null));
            // Widening the range to 0..60 lets a start value such as 45 be set on the hour column.
            hours.setMinValue(0);
            hours.setMaxValue(60);

            List<String> displayedValues = new ArrayList<>();
            // Produces 61 labels, one for each value from 0 to 60.
            for (int i = 0; i <= 60; i++) {
                displayedValues.add(String.valueOf(i));
            }
            hours.setDisplayedValues(displayedValues.toArray(new String[0]));
            hours.setValue(initialMinutes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the declared field named expectedName, made accessible. Failing that, it returns the
     * first declared field whose type is exactly `type`, or null. Superclass fields are not
     * searched.
     */
    private static Field findField(Class targetClass, Class type, String expectedName)
    {
        try
        {
            Field field = targetClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        }
        catch (NoSuchFieldException e)
        { // ignore
        }

        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : targetClass.getDeclaredFields())
        {
            if (searchField.getType() == type)
            {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }

}
