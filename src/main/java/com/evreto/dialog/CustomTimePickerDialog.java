package com.evreto.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TimePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Time picker dialog that builds its own TimePicker and swaps that picker's delegate through
 * reflection.
 */
public class CustomTimePickerDialog extends TimePickerDialog
{

    private TimePickerDialog.OnTimeSetListener mCallback;

    private TimePicker mTimePicker;

    public CustomTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
            int minute, boolean is24HourView) {
        // The base dialog is created with the callback too, so super.onClick reports on its own
        // picker while that is the one shown.
        super(context, callBack, hourOfDay, minute, is24HourView);

        mCallback = callBack;

        mTimePicker = new TimePicker(context);

        try
        {
            // If a lookup fails, the whole block is skipped silently and setView is never
            // called, so the base dialog's picker stays in use. The spinner delegate is named
            // TimePickerClockDelegate on API 21 alone.
            Field delegateField = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
            Object delegate = delegateField.get(mTimePicker);
            Class<?> delegateClass;
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                delegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
            } else {
                delegateClass = Class.forName("android.widget.TimePickerClockDelegate");
            }
            // When the delegate already has the wanted class, setView is not reached and the base
            // picker is shown.
            if (delegate.getClass() != delegateClass) {
                delegateField.set(mTimePicker, null);
                mTimePicker.removeAllViews();
                Constructor<?> constructor = delegateClass.getConstructor(TimePicker.class, Context.class,
                        AttributeSet.class, int.class, int.class);
                constructor.setAccessible(true);
                delegateField.set(mTimePicker, constructor.newInstance(mTimePicker, context, null,
                        android.R.attr.timePickerStyle, 1));
                // This blocks focus on the inner fields, so values are changed only through the
                // wheels.
                mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);


                mTimePicker.setIs24HourView(is24HourView);
                // setHour and setMinute exist from API 23; older levels use the deprecated
                // setters.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    mTimePicker.setHour(hourOfDay);
                    mTimePicker.setMinute(minute);
                }
                else
                {
                    mTimePicker.setCurrentHour(hourOfDay);
                    mTimePicker.setCurrentMinute(minute);
                }

                this.setView(mTimePicker);
            }

        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonId)
    {
        // The base class reports the picker it built. When this class shows its own picker
        // instead, OK reports that one alone, so the listener is called once.
        if (buttonId != BUTTON_POSITIVE || !mTimePicker.isShown())
            super.onClick(dialog, buttonId);
        try
        {
            if (buttonId == BUTTON_POSITIVE && mCallback != null && mTimePicker != null && mTimePicker.isShown())
            {
                mTimePicker.clearFocus();
                // The values are read after clearFocus so that an edit still in progress is
                // included.
                int minutes = mTimePicker.getCurrentMinute();
                int hours = mTimePicker.getCurrentHour();
                mCallback.onTimeSet(mTimePicker, hours, minutes);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the declared field named expectedName, else the first declared field of exactly the
     * given type, else null.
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
