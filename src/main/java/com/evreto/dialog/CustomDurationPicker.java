/*
 * Shows a 24-hour spinner time picker that is reused for durations: its hour column runs from 0 to
 * 60, and the listener gets the two column values when OK is pressed. The constructor builds its
 * own TimePicker. Through reflection it swaps that picker's internal delegate when the class is
 * not the expected one, then finds the framework's hour and minute NumberPickers by internal id
 * and sets their ranges and values. setView then shows this picker, and onClick reads from it. A
 * failure in either reflective block only prints a stack trace, so construction still finishes.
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

public class CustomDurationPicker extends TimePickerDialog
{

    /**
     * The same listener given to super, kept here so onClick can call it directly with values from
     * mTimePicker.
     */
    private TimePickerDialog.OnTimeSetListener mCallback;

    /**
     * The picker built in the constructor and shown through setView; onClick reads the result from
     * it, not from the base dialog's picker.
     */
    private TimePicker mTimePicker;

    /**
     * hourOfDay seeds the hour column, which accepts 0 to 60, and minute seeds the minute column.
     * The final true passed to super asks for 24-hour mode.
     */
    public CustomDurationPicker(Context context, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute) {
        super(context, R.style.CustomTimePickerTheme, callBack, hourOfDay, minute, true);

        mCallback = callBack;

        mTimePicker = new TimePicker(context);
        try
        {
            // findField looks for mDelegate by name, then falls back to the first declared field
            // of the given type. If it returns null, the get below throws and the catch at the end
            // of this block takes over.
            Field delegateField = findField(TimePicker.class, Class.forName("android.widget.TimePickerSpinnerDelegate"), "mDelegate");
            Object delegate = delegateField.get(mTimePicker);
            Class<?> delegateClass;
            // API 21 alone uses TimePickerClockDelegate; every other level uses
            // TimePickerSpinnerDelegate.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                delegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
            } else {
                delegateClass = Class.forName("android.widget.TimePickerClockDelegate");
            }
            // The swap happens only when the current delegate's class differs. The old delegate's
            // views are removed first so they do not stay beside the views the new delegate adds.
            if (delegate.getClass() != delegateClass) {
                delegateField.set(mTimePicker, null);
                mTimePicker.removeAllViews();
                // The five-argument signature is picker, context, attrs, style attribute and style
                // resource; a mismatch throws and is caught below.
                Constructor<?> constructor = delegateClass.getConstructor(TimePicker.class, Context.class,
                        AttributeSet.class, int.class, int.class);
                constructor.setAccessible(true);
                delegateField.set(mTimePicker, constructor.newInstance(mTimePicker, context, null,
                        android.R.attr.timePickerStyle, 0));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Use 24-hour view
        mTimePicker.setIs24HourView(true);

        // Runs even if the delegate swap failed, and then acts on whatever delegate the picker
        // has. The static int ids are read with getInt(null).
        try
        {
            Class<?> internalIds = Class.forName("com.android.internal.R$id");
            Field minuteField = internalIds.getField("minute");
            NumberPicker minutes = (NumberPicker) mTimePicker
                    .findViewById(minuteField.getInt(null));

            // Resets time
            minutes.setValue(minute);
            // Hours picker shows plain numbers from 0 to 60
            NumberPicker hours = (NumberPicker) mTimePicker
                    .findViewById(internalIds.getField("hour").getInt(null));
            // The range is widened to 0..60 before the labels and the value are set.
            hours.setMinValue(0);
            hours.setMaxValue(60);

            List<String> displayedValues = new ArrayList<>();
            // Builds 61 labels, "0" to "60", one per value in the range, so index i shows i.
            for (int i = 0; i <= 60; i++) {
                displayedValues.add(String.valueOf(i));
            }
            hours.setDisplayedValues(displayedValues.toArray(new String[0]));
            // A start value above 23, for example 45, fits because the range is already 0..60.
            hours.setValue(hourOfDay);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Runs whether or not the blocks above succeeded, so this picker replaces the base
        // dialog's picker as the content.
        this.setView(mTimePicker);
    }

    /**
     * The callback runs for OK alone, and super.onClick is not called.
     */
    @Override
    public void onClick(DialogInterface dialog, int buttonId)
    {
        try
        {
            // Only the positive button reports a value; any other button does nothing. An
            // exception thrown by the callback is caught and dropped.
            if (buttonId == BUTTON_POSITIVE && mCallback != null && mTimePicker != null)
            {
                // Clearing focus first commits any text typed into a column before the values are
                // read.
                mTimePicker.clearFocus();
                // Example: with the hour column at 45 and the minute column at 30, the listener
                // receives onTimeSet(picker, 45, 30).
                mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
            }
        }
        catch (Exception e)
        {
        }
    }

    private void tryNotifyTimeSet() {
        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        }
    }

    /**
     * Returns the declared field named expectedName, made accessible. Failing that, it returns the
     * first declared field whose type is exactly `type`, or null. Only fields declared on
     * targetClass are searched, not those of its superclasses.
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
