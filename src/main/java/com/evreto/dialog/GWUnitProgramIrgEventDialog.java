/*
 * Shows one irrigation event from the calendar, with the start time and the valve's run time as
 * two time pickers, and sends any edits to the shared IrrigationUnitManager when OK is pressed.
 * newInstance stores the listener and event holder in static fields, and onCreateDialog reads the
 * holder to find the program and valve and to preset both pickers. Each picker change is written
 * to programNewStart or programValveNewDuration as minutes. The OK listener compares these against
 * the holder's values, writes only the ones that differ, replaces the holder's Irrigation, and
 * notifies the listener.
 */
package com.evreto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.Irrigation;
import com.evreto.model.objects.TimeFormat;
import com.evreto.view.IrrigationEventHolder;
import com.evreto.view.triosoft.TypeFaceTextView;

public class GWUnitProgramIrgEventDialog extends DialogFragment {
	public static final String TAG = "GWUnitProgramIrrigationEventDialog";
	private static final String DAY_INDEX = "day_index";
	/**
	 * Static, so every instance shares it and each newInstance call replaces it.
	 */
	private static IrrigationUnitManager.OnDialogClickListener mDialogClickListener;
	/**
	 * Static like the listener; onCreateDialog and the OK listener both read the event from here,
	 * not from the arguments bundle.
	 */
	private static IrrigationEventHolder mIrrigationEventHolder;
	private boolean is24HourView;
	private TypeFaceTextView tv_ampm_indicator;
	private ValveModel currentValve;
	private ProgramModel currentProgram;
	/**
	 * Minutes since midnight chosen in the start picker; -1 until onCreateDialog presets it from
	 * the holder.
	 */
	private int programNewStart = -1;
	/**
	 * Run time in minutes chosen in the duration picker, read as hours and minutes; -1 until
	 * preset.
	 */
	private int programValveNewDuration = -1;
	private Bundle params = new Bundle();

	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			params.putInt("dialog_handle_type", 0);
			if (mDialogClickListener != null)
				mDialogClickListener.onDialogConfirm(params);
			dismiss();
		}
	};

	DialogInterface.OnClickListener mOnDosagePerStartTimeClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean requiredUpdate = false;
			// Comparing with the holder's value means an untouched picker sends nothing to the
			// device; the -1 check covers a click before the presets are set.
			if(programNewStart != -1 && programNewStart != mIrrigationEventHolder.calendarTimeViewModel.real_start){
				IrrigationUnitManager.getSharedInstance().setProgramStartIrrigationTime(currentProgram.getProgramIndex(), mIrrigationEventHolder.calendarTimeViewModel.startIndex, programNewStart);
				requiredUpdate = true;
			}

			if(programValveNewDuration != -1 && programValveNewDuration != mIrrigationEventHolder.calendarTimeViewModel.real_run_time){
				// The manager receives the minute count times 60, so a duration of 1:30 (90
				// minutes) is sent as 5400.
				IrrigationUnitManager.getSharedInstance().setProgramIrrigationDosagePerValve(currentProgram.getProgramIndex(), currentValve.getValveIndex(), (programValveNewDuration * 60));
				requiredUpdate = true;
			}

			if(requiredUpdate){
				// The rebuilt event keeps the holder's day serial and takes both the new start and
				// the new duration, even if only one changed.
				int days = mIrrigationEventHolder.calendarTimeViewModel.irrigation.getRealSerial();
				Irrigation updatedIrrigation = new Irrigation(currentValve.getValveIndex(),programNewStart,programValveNewDuration,days,false);
				mIrrigationEventHolder.calendarTimeViewModel.irrigation=updatedIrrigation;
				// Flags the calendar to redraw with the replaced event.
				MyApp.needToRefreshCalendarView = true;
			}


			// The listener is told of the confirm whether or not anything was written.
			params.putInt("dialog_handle_type", 0);
			if (mDialogClickListener != null)
				mDialogClickListener.onDialogConfirm(params);
			dismiss();
		}
	};

	TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			switch (view.getId()) {
				case R.id.tPicker_start:
					// For example, 6:30 PM arrives as hourOfDay 18, so the stored start is
					// 18*60+30 = 1110.
					programNewStart = hourOfDay * 60 + minute;
					if(!is24HourView)setAMPMHeader(hourOfDay);
					break;
				case R.id.tPicker_duration:
					programValveNewDuration = hourOfDay * 60 + minute;
					break;

			}
		}
	};

	/**
	 * Picks the label from a 0-23 hour, so this works for both the start value and picker changes.
	 */
	private void setAMPMHeader(int hourOfDay) {
		if (hourOfDay < 12) {
			tv_ampm_indicator.setText(R.string.AM);
		} else {
			tv_ampm_indicator.setText(R.string.PM);
		}
	}

	public static GWUnitProgramIrgEventDialog newInstance(IrrigationUnitManager.OnDialogClickListener dialogClickListener,
														  IrrigationEventHolder irrigationEventHolder, int dayIndex) {
		mDialogClickListener = dialogClickListener;
		mIrrigationEventHolder = irrigationEventHolder;
		GWUnitProgramIrgEventDialog frag = new GWUnitProgramIrgEventDialog();
		Bundle args = new Bundle();
		args.putInt(DAY_INDEX, dayIndex);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Sets only the listener; the holder field keeps whatever an earlier call stored, and
	 * onCreateDialog reads it.
	 */
	public static GWUnitProgramIrgEventDialog newInstance(IrrigationUnitManager.OnDialogClickListener dialogClickListener) {
		mDialogClickListener = dialogClickListener;
		GWUnitProgramIrgEventDialog frag = new GWUnitProgramIrgEventDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = li.inflate(R.layout.tp_dialog, null);
		// The device's time format decides the start picker's mode and whether the AM/PM label
		// shows.
		is24HourView = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_24HRS;
		currentProgram = IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(mIrrigationEventHolder.calendarTimeViewModel.modelIndex);
		currentValve = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(mIrrigationEventHolder.calendarTimeViewModel.programValveIndex);
		TimePicker startTimePicker = (TimePicker) dialogView.findViewById(R.id.tPicker_start);
		TimePicker durationTimePicker = (TimePicker) dialogView.findViewById(R.id.tPicker_duration);
		TypeFaceTextView tv_title = (TypeFaceTextView) dialogView.findViewById(R.id.tv_model_title);
		tv_ampm_indicator = (TypeFaceTextView) dialogView.findViewById(R.id.tv_ampm_indicator);
		tv_ampm_indicator.setVisibility(is24HourView ? View.GONE : View.VISIBLE);
		ImageView iv_icon = (ImageView) dialogView.findViewById(R.id.iv_model_image);
		startTimePicker.setIs24HourView(is24HourView);
		startTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// The duration is always shown in 24-hour mode so its hour field reads as a plain hour
		// count from 0 to 23.
		durationTimePicker.setIs24HourView(true);
		durationTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// real_start is minutes since midnight: 1110 gives hour 18 and minute 30.
		int hour = mIrrigationEventHolder.calendarTimeViewModel.real_start / 60;
		int minute = mIrrigationEventHolder.calendarTimeViewModel.real_start % 60;
		if(!is24HourView)setAMPMHeader(hour);
		startTimePicker.setCurrentHour(hour);
		startTimePicker.setCurrentMinute(minute);
		int durationInMinutesModel = mIrrigationEventHolder.calendarTimeViewModel.real_run_time;

		int durationInHours = durationInMinutesModel / 60;
		int remainedDurationInMinutes = durationInMinutesModel % 60;
		durationTimePicker.setCurrentHour(durationInHours);
		durationTimePicker.setCurrentMinute(remainedDurationInMinutes);

		// Listeners are attached after the presets, so setting the initial values does not go
		// through onTimeChanged.
		startTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);
		durationTimePicker.setOnTimeChangedListener(mOnTimeChangedListener);

		// Hide the second spinner inside the start time picker
		try {
			// This relies on the platform TimePicker's internal child layout; if the cast or
			// lookup fails, the error is logged and the picker stays as it is.
			ViewGroup timePickerView = (ViewGroup) startTimePicker.getChildAt(0);
			NumberPicker secondSpinner = (NumberPicker) timePickerView.getChildAt(1);
			secondSpinner.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("Exception", "ERROR: " + e);
		}

		tv_title.setText(String.format(getString(R.string.Program_), mIrrigationEventHolder.calendarTimeViewModel.fullname));

		if (!currentProgram.image_path.isEmpty())
			iv_icon.setImageBitmap(ModelFactory.decodeFile(currentProgram.image_path));
		else
			iv_icon.setImageResource(R.drawable.ic_launcher);

		// Presetting to the current values means an OK with no changes matches the holder, so
		// nothing is written.
		programNewStart = mIrrigationEventHolder.calendarTimeViewModel.real_start;
		programValveNewDuration = mIrrigationEventHolder.calendarTimeViewModel.real_run_time;
		return new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme).setView(dialogView).setTitle("")
				.setPositiveButton(R.string.OK, mOnDosagePerStartTimeClickListener)
				.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
