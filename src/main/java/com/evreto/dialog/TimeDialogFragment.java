/*
 * Shows a time picker for a time held as minutes since midnight and, on OK, reports the chosen
 * time with the caller's view id to the listener. Cancel just dismisses.
 */
package com.evreto.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.evreto.R;
import com.evreto.model.objects.TimeFormat;

public class TimeDialogFragment extends DialogFragment implements View.OnClickListener {
    private TimePicker timePicker;
    private TimeFormat format;
    /**
     * time is minutes since midnight. viewId is returned unchanged so one listener can tell its
     * callers apart.
     */
    private int time, viewId;
    private String title;

    public interface OnTimeDialogFragmentFinish {
        void onTimeDialogFragmentFinish(int time, int viewId);
    }

    OnTimeDialogFragmentFinish onTimeDialogFragmentFinish;

    public TimeDialogFragment() {
    }

    /**
     * Values passed here are kept only in fields, not in arguments, so a fragment recreated
     * through the empty constructor has no listener, title or format.
     */
    public TimeDialogFragment(String title,int time, TimeFormat format, int viewId, OnTimeDialogFragmentFinish onTimeDialogFragmentFinish) {
        this.onTimeDialogFragmentFinish = onTimeDialogFragmentFinish;
        this.format = format;
        this.viewId = viewId;
        this.title = title;
        this.time = time;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_time, container, false);

        if(title!=null) {
            getDialog().setTitle(title);
        }
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(format==TimeFormat.TIME_FORMAT_24HRS);
        // Splits minutes into hours and minutes, e.g. 570 gives 9 and 30.
        timePicker.setCurrentHour(time/60);
        timePicker.setCurrentMinute(time%60);

        view.findViewById(R.id.OK).setOnClickListener(this);
        view.findViewById(R.id.Cancel).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.OK) {
            if (onTimeDialogFragmentFinish != null){
                // The reverse of the split above, e.g. 9:30 gives 570.
                time =  timePicker.getCurrentHour()*60 + timePicker.getCurrentMinute();
                onTimeDialogFragmentFinish.onTimeDialogFragmentFinish(time, viewId);
            }
        }

        // Reached for both OK and Cancel. Cancel never calls the listener.
        dismiss();
    }
}
