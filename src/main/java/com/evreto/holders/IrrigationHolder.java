/*
 * Binds one valve row's views to a ValveModel and turns the user's taps into calls on the shared
 * IrrigationUnitManager. The constructor looks up each view once and wires its listeners; setModel
 * then fills the views from a valve and links the valve back to this holder. Each editing listener
 * first runs the offline check, which shows an alert and drops the edit; the pickers turn hours
 * and minutes into the minutes or seconds the manager takes. While setModel sets the boxes itself,
 * the disableUpdates flag keeps the change listeners from sending anything.
 */
package com.evreto.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.dialog.GWUnitUserInputDialog;
import com.evreto.dialog.GWUnitValveActionsDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.DeviceMode;
import com.evreto.model.objects.DeviceTime;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.operations.IrrigationUnitOperationsUtils;
import com.evreto.view.triosoft.ImageViewState;
import com.evreto.view.triosoft.TypeFaceTextView;

/**
 * One valve's row of the irrigation page when the unit irrigates by valve: its name, state and
 * photo, and, in the part that opens under it, its start times, watering times and days.
 */
public class IrrigationHolder implements IrrigationUnitManager.OnDialogClickListener {

	/**
	 * Index i of each array is the view for slot i of starts, durations and days, so these lengths
	 * fix the four and seven used by the loops below.
	 */
	private static final int[] START_IDS = {R.id.et_start1, R.id.et_start2, R.id.et_start3, R.id.et_start4};
	private static final int[] DURATION_IDS = {R.id.et_duration1, R.id.et_duration2, R.id.et_duration3, R.id.et_duration4};
	private static final int[] DAY_IDS = {R.id.rb_day0, R.id.rb_day1, R.id.rb_day2, R.id.rb_day3, R.id.rb_day4, R.id.rb_day5, R.id.rb_day6};

	/**
	 * Copied into valve.expand by setExpand, so when the valve is bound again setModel restores
	 * whether its row was open.
	 */
	public boolean expand = false;
	public ImageView iv_valve_image;
	private final Activity mActivity;
	private final View rowView;
	private final TypeFaceTextView tv_valve_name;
	private final ImageViewState iv_valve_status;
	private final TextView[] starts = new TextView[4];
	private final TextView[] durations = new TextView[4];
	private final CheckBox[] days = new CheckBox[7];
	/**
	 * Index i must be the month mode with ordinal i: setModel checks the button at the model's
	 * ordinal, and the change listener sends i.
	 */
	private final RadioButton[] monthModes = new RadioButton[3];
	/**
	 * Null until the first setModel, and every click listener reads it, so the row must be bound
	 * before it can be tapped.
	 */
	private ValveModel valve;
	// set while the views are filled from the model, so that filling them sends nothing
	private boolean disableUpdates;

	public IrrigationHolder(View rowView, View.OnClickListener onExpandClickListener, View.OnClickListener onImageClickListener, int position, Activity activity) {
		mActivity = activity;
		this.rowView = rowView;
		// Storing the holder as the row's tag lets code that has only the row view reach this
		// holder.
		rowView.setTag(this);
		View header = rowView.findViewById(R.id.ll_valve_header);
		// The header and the image carry the row position as their tag, which is how the listeners
		// passed in tell the rows apart.
		header.setTag(position);
		header.setOnClickListener(onExpandClickListener);
		iv_valve_image = (ImageView) rowView.findViewById(R.id.iv_valve_image);
		iv_valve_image.setTag(position);
		iv_valve_image.setOnClickListener(onImageClickListener);
		tv_valve_name = (TypeFaceTextView) rowView.findViewById(R.id.tv_valve_name);
		tv_valve_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder itself is the dialog's listener, so the new name comes back through
				// onDialogConfirm.
				DialogFragment newFragment = GWUnitUserInputDialog.newInstance(IrrigationHolder.this, R.string.IrrigationUnit_user_input_valve_name, true);
				newFragment.show(mActivity.getFragmentManager(), "GWUnitUserInputDialog");
			}
		});
		iv_valve_status = (ImageViewState) rowView.findViewById(R.id.iv_valve_status);
		iv_valve_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOffline()) {
					DialogFragment newFragment = GWUnitValveActionsDialog.newInstance(valve);
					newFragment.show(mActivity.getFragmentManager(), "GWUnitValveActionsDialog");
				}
			}
		});
		for (int i = 0; i < 4; i++) {
			// A final copy of the loop index, so each slot's listeners keep their own slot number.
			final int slot = i;
			starts[i] = (TextView) rowView.findViewById(START_IDS[i]);
			starts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isOffline())
						pickTime(valve.getIrrigations().get(slot).getStart(), false, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
							// The manager gets minutes since midnight: 18:05 sends 18 * 60 + 5 =
							// 1085.
							IrrigationUnitManager.getSharedInstance().setValveStartIrrigationTime(valve.getValveIndex(), slot, hourOfDay * 60 + minute);
						}
					});
				}
			});
			durations[i] = (TextView) rowView.findViewById(DURATION_IDS[i]);
			durations[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Watering times are picked in hours and minutes and sent in seconds.
					if (!isOffline())
						pickTime(valve.getIrrigations().get(slot).getRun_time(), true, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
							// 1 h 30 min is sent as (60 + 30) * 60 = 5400.
							IrrigationUnitManager.getSharedInstance().setValveIrrigationDosagePerStart(valve.getValveIndex(), slot, (hourOfDay * 60 + minute) * 60);
						}
					});
				}
			});
		}
		// One watering time for the whole valve, shown in place of the four per-start times when
		// the dosage mode is not per start.
		rowView.findViewById(R.id.et_common_dosage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOffline())
					pickTime(valve.run_time, true, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
						// 0 h 45 min is sent as 45 * 60 = 2700.
						IrrigationUnitManager.getSharedInstance().setValveIrrigationCommonDosage(valve.getValveIndex(), (hourOfDay * 60 + minute) * 60);
					}
				});
			}
		});
		for (int i = 0; i < 7; i++) {
			days[i] = (CheckBox) rowView.findViewById(DAY_IDS[i]);
			// All seven boxes share one listener, which reads every box, so one tap sends the
			// whole week.
			days[i].setOnCheckedChangeListener(onDaysChangeListener);
		}
		monthModes[0] = (RadioButton) rowView.findViewById(R.id.rb_Even);
		monthModes[1] = (RadioButton) rowView.findViewById(R.id.rb_Odd);
		monthModes[2] = (RadioButton) rowView.findViewById(R.id.rb_Odd31);
		for (RadioButton monthMode : monthModes) {
			monthMode.setOnCheckedChangeListener(onMonthModeChangeListener);
		}
		// Cycle and Left share one listener, which tells them apart by view id.
		rowView.findViewById(R.id.et_Cycle).setOnClickListener(onCycleClickListener);
		rowView.findViewById(R.id.et_Left).setOnClickListener(onCycleClickListener);
	}

	/**
	 * Shows the offline alert when the app has no link to the unit.
	 */
	private boolean isOffline() {
		if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
			GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode, false).show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
			// True tells the caller to drop the edit, the alert having been shown already.
			return true;
		}
		return false;
	}

	/**
	 * A start time follows the unit's 12/24-hour format; a watering time is always hours and
	 * minutes.
	 */
	private void pickTime(int minutes, boolean isDuration, TimePickerDialog.OnTimeSetListener listener) {
		// A 24-hour picker lets a watering time run past 12 hours with no AM/PM choice; a start
		// time reads the connected unit's configuration, so a unit must be connected.
		boolean is24HourView = isDuration || IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_24HRS;
		// Splits the minutes into the picker's hour and minute: 450 opens at 7:30.
		TimePickerDialog dialog = new TimePickerDialog(mActivity, listener, minutes / 60, minutes % 60, is24HourView);
		dialog.setTitle(isDuration ? R.string.IrrigationFragment_ValveWater : R.string.IrrigationFragment_StartTime);
		dialog.show();
	}

	private final CompoundButton.OnCheckedChangeListener onDaysChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (disableUpdates)
				return;
			if (isOffline()) {
				// Binding the same valve again puts the boxes back to the model's days, which
				// undoes the tap; disableUpdates keeps that from firing this listener a second
				// time.
				setModel(valve, valve.getValveIndex());
				return;
			}
			// The clone has the model's length, and its first seven entries are then replaced from
			// the boxes, so the model's own array stays as it was.
			boolean[] newDays = valve.days.clone();
			for (int i = 0; i < 7; i++) {
				newDays[i] = days[i].isChecked();
			}
			IrrigationUnitManager.getSharedInstance().setValveIrrigationDaysOfWeek(valve.getValveIndex(), IrrigationUnitOperationsUtils.buildIrrigatingDaysOfWeek(newDays));
		}
	};

	private final CompoundButton.OnCheckedChangeListener onMonthModeChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A radio change fires for the button turned off as well as the one turned on; acting
			// only on the checked one sends one request per choice.
			if (disableUpdates || !isChecked)
				return;
			if (isOffline()) {
				setModel(valve, valve.getValveIndex());
				return;
			}
			for (int i = 0; i < 3; i++) {
				// Sends only when the tapped mode differs from the model's, so tapping the current
				// mode sends nothing; i doubles as the mode's ordinal.
				if (monthModes[i] == buttonView && valve.month_mode.ordinal() != i)
					IrrigationUnitManager.getSharedInstance().setValveIrrigationDaysOfMonth(valve.getValveIndex(), i);
			}
		}
	};

	private final View.OnClickListener onCycleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isOffline())
				return;
			final boolean isLeft = v.getId() == R.id.et_Left;
			View layout = mActivity.getLayoutInflater().inflate(R.layout.np_dialog, null);
			final NumberPicker np = (NumberPicker) layout.findViewById(R.id.nPicker);
			np.setMaxValue(31);
			// Left may be 0, while a cycle is at least 1 day; both stop at 31.
			np.setMinValue(isLeft ? 0 : 1);
			np.setValue(isLeft ? valve.cycle.left : valve.cycle.cycle);
			new AlertDialog.Builder(mActivity, R.style.CustomDialogTheme)
					.setTitle(isLeft ? R.string.Left : R.string.Cycle)
					.setView(layout)
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The value is read when OK is pressed, and isLeft tells the manager
							// which of the two numbers it is.
							IrrigationUnitManager.getSharedInstance().setValveIrrigationCycle(valve.getValveIndex(), np.getValue(), isLeft);
						}
					})
					.setNegativeButton(R.string.Cancel, null)
					.show();
		}
	};

	public void setExpand(boolean expand) {
		this.expand = expand;
		if (valve != null)
			valve.expand = expand;
		rowView.findViewById(R.id.ll_valve_details).setVisibility(expand ? View.VISIBLE : View.GONE);
	}

	public void setModel(ValveModel valve, int position) {
		// A model is linked to at most one holder, as with programs.
		if (this.valve != null)
			this.valve.setIrrigationHolder(null);
		this.valve = valve;
		// The old valve is unlinked first, so it no longer points at a holder that now shows
		// another valve.
		valve.setIrrigationHolder(this);
		// Must stay raised until the last setChecked below; lowering it sooner would send the
		// model's own days and month mode back to the unit.
		disableUpdates = true;
		tv_valve_name.setText(valve.name);
		iv_valve_status.setState(valve.state.state);
		// An empty image path clears the picture without decoding anything.
		iv_valve_image.setImageBitmap(valve.image_path.isEmpty() ? null : ModelFactory.decodeFile(valve.image_path));
		// The connected unit's modes decide which of the blocks below are shown.
		DeviceMode mode = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode();
		// A valve that is not loaded yet has no irrigations.
		for (int i = 0; i < valve.getIrrigations().size() && i < 4; i++) {
			starts[i].setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().getFormatTime(valve.getIrrigations().get(i).getStart()));
			durations[i].setText(DeviceTime.getTimeSpan(valve.getIrrigations().get(i).getRun_time()));
		}
		((TextView) rowView.findViewById(R.id.et_common_dosage)).setText(DeviceTime.getTimeSpan(valve.run_time));
		// Per-start dosage shows the four start durations; any other dosage mode shows the single
		// common dosage instead.
		boolean perStart = mode.dosage_mode == ModelEnums.DosageMode.DOSAGE_MODE_PER_START;
		rowView.findViewById(R.id.ll_durations).setVisibility(perStart ? View.VISIBLE : View.GONE);
		rowView.findViewById(R.id.ll_common_dosage).setVisibility(perStart ? View.GONE : View.VISIBLE);
		for (int i = 0; i < 7; i++) {
			days[i].setChecked(valve.days[i]);
		}
		// The ordinal indexes monthModes directly, so it must be 0 to 2.
		monthModes[valve.month_mode.ordinal()].setChecked(true);
		((TextView) rowView.findViewById(R.id.et_Cycle)).setText(String.valueOf(valve.cycle.cycle));
		((TextView) rowView.findViewById(R.id.et_Left)).setText(String.valueOf(valve.cycle.left));
		// When days_mode is weekly, monthly or cycle, only the block for that mode shows.
		rowView.findViewById(R.id.ll_Weekly).setVisibility(mode.days_mode == ModelEnums.DaysMode.DAYS_MODE_WEEKLY ? View.VISIBLE : View.GONE);
		rowView.findViewById(R.id.ll_Monthly).setVisibility(mode.days_mode == ModelEnums.DaysMode.DAYS_MODE_MONTHLY ? View.VISIBLE : View.GONE);
		rowView.findViewById(R.id.ll_Cycle).setVisibility(mode.days_mode == ModelEnums.DaysMode.DAYS_MODE_CYCLE ? View.VISIBLE : View.GONE);
		disableUpdates = false;
		// Runs after the flag is lowered and restores this valve's own open state, since the
		// holder may have shown another valve before.
		setExpand(valve.expand);
	}

	@Override
	public void onDialogConfirm(Bundle data) {
		// Type 0 is the rename result; an empty name is ignored.
		if (data != null && data.getInt("dialog_handle_type") == 0) {
			// A missing name reads as empty and is then ignored.
			String name = data.getString("dialog_extra_system_data", "");
			if (!name.isEmpty()) {
				valve.name = name;
				tv_valve_name.setText(name);
				// The renamed valve belongs to the connected unit, and that unit, now holding the
				// new name, is handed to replaceUnit; the calendar is flagged so it redraws with
				// the name.
				IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());
				MyApp.needToRefreshCalendarView = true;
			}
		}
	}
}
