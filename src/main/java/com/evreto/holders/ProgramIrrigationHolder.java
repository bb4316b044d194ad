/*
 * Binds one irrigation program's layout to its ProgramModel and turns user edits into commands on
 * the shared IrrigationUnitManager. The constructor wires listeners to views through initViews,
 * then setModel attaches a program and setProgramValues copies its start times, weekly days, month
 * mode, cycle values, valve names, states and durations into those views. Taps open time pickers,
 * number pickers or action dialogs, and an edit is sent to the manager only when the chosen value
 * differs from the model. Most handlers first show an offline alert and stop when the application
 * is offline. The disableUpdates flag stays true while views are filled, so change listeners fired
 * by setChecked skip that offline check.
 */
package com.evreto.holders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.dialog.GWUnitProgramActionsDialog;
import com.evreto.dialog.GWUnitUserInputDialog;
import com.evreto.dialog.GWUnitValveActionsDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.objects.DeviceTime;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.operations.IrrigationUnitOperationsUtils;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.view.triosoft.ImageViewState;
import com.evreto.view.triosoft.LinearLayoutState;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class ProgramIrrigationHolder implements IrrigationUnitManager.OnDialogClickListener{
	/**
	 * Six fixed valve slots; device valve i is shown in slot i, and slots past the device's valve
	 * count are hidden by setValveStatus.
	 */
	private View[] valves = new View[6];
	public LinearLayout rootView;
	public Bitmap program_bitmap;
	public RadioButton rb_Even,rb_Odd,rb_Odd31;
	public RadioGroup rg_Monthly;
	public LinearLayoutState ll_Monthly,ll_Weekly,ll_Cycle;
	public TextView et_water,et_Cycle,et_Left;

	private TextView tv_program_name;
	public ImageView iv_program_image,iv_valve_action,iv_valve_image;
	public RelativeLayout ll_valve_status;
	public LinearLayoutState ll_water,ll_starts;
	/**
	 * Replaced in the constructor by the manager's connected device; the valve list and device
	 * time format are read from it.
	 */
	private IrrigationUnit connectedDevice = new IrrigationUnit();
	/**
	 * Set to -1 at declaration and not changed by any code in this class.
	 */
	private int selectedProgramIndex = -1;
	private ImageViewState iv_program_status;
	/**
	 * Duration text views, one per valve slot, filled by setValveDurations and tagged with their
	 * slot index for mValveClickListener.
	 */
	private final TextView[] valveDosages = new TextView[6];
	/**
	 * Index of the valve whose action dialog was opened last by onClickValveAction.
	 */
	private int chosenValveIndex;

	/**
	 * Seven weekday boxes in order rb_day0 to rb_day6; list index matches the index into
	 * program.days.
	 */
	ArrayList<CheckBox> rb_days = new ArrayList<CheckBox>();

	private ProgramModel program;

	/**
	 * Opens the rename dialog for a valve; the result comes back through onDialogConfirm, which
	 * uses valvePosition to pick the slot.
	 */
	OnClickListener onProgramValveNameClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView)v;
			try{
				// The tag is the slot index set in initViews; if the cast fails, valvePosition
				// keeps its previous value.
				valvePosition = (Integer)tv.getTag();
			}
			catch(Exception e){
			}
			// Passing this holder makes it the dialog's OnDialogClickListener, so confirmation
			// lands in onDialogConfirm.
			DialogFragment newFragment = GWUnitUserInputDialog.newInstance(ProgramIrrigationHolder.this,R.string.IrrigationUnit_user_input_valve_name,true);
			newFragment.show(mActivity.getFragmentManager(), "GWUnitUserInputDialog");
		}
	};

	/**
	 * Handles taps on the Cycle and Left fields by showing a NumberPicker dialog and sending the
	 * picked value when it changed.
	 */
	OnClickListener onSelectNumberClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
				DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
				newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
				return;
			}

			// Any view other than et_Cycle is treated as the Left field, so Cycle starts at 1 and
			// Left may be 0.
			int title,value,minValue;
			if (v.getId() == R.id.et_Cycle) {
				title = R.string.Cycle;
				value = program.cycle.cycle;
				minValue = 1;
			} else {
				title = R.string.Left;
				value = program.cycle.left;
				minValue = 0;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext(),R.style.CustomDialogTheme);
			builder.setTitle(title);
			LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.np_dialog, null);
			final NumberPicker np = (NumberPicker) layout
					.findViewById(R.id.nPicker);
			// Both fields share an upper bound of 31; with wrapping off, scrolling stops at the
			// ends instead of jumping from 31 back to the minimum.
			np.setMaxValue(31);
			np.setMinValue(minValue);
			np.setWrapSelectorWheel(false);
			// Blocking descendant focus stops the picker's text field from taking focus and
			// opening the keyboard, so values are only chosen by scrolling.
			np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			np.setValue(value);
			builder.setView(layout);
			builder.setPositiveButton(R.string.OK,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					int number = np.getValue();
					// Compares against the value shown when the dialog opened, not the model's
					// current value, so pressing OK on an unchanged picker sends nothing.
					if (number != value) {
						// The boolean argument is true for the Left field and false for the Cycle
						// field; both go through the same manager call.
						if (v.getId() != R.id.et_Cycle)
							IrrigationUnitManager.getSharedInstance().setProgramIrrigationCycle(program.getProgramIndex(), number, true);
						else
							IrrigationUnitManager.getSharedInstance().setProgramIrrigationCycle(program.getProgramIndex(), number, false);
					}
				}
			});
			builder.setNegativeButton(R.string.Cancel, null);
			AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}
	};

	/**
	 * Sends the month mode when a month radio button becomes checked; unchecking the previous
	 * button also fires here but is ignored.
	 */
	OnCheckedChangeListener onMonthlyCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// While setModel fills the views this check is skipped, since setMonthlyMode checks a
			// button through code and that must not raise an alert.
			if(!disableUpdates) {
				// Only the newly checked button triggers the alert, so the paired uncheck event
				// does not show a second one.
				if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode() && isChecked){

					DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
					newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
					// Puts the radio buttons back to the model's stored mode, undoing the user's
					// tap.
					setProgramValues();
					return;
				}
			}
			if (isChecked) {
				ModelEnums.MonthMode mode;
				switch (buttonView.getId()) {
				case R.id.rb_Even:
					mode = ModelEnums.MonthMode.MONTH_MODE_EVEN;
					break;
				case R.id.rb_Odd:
					mode = ModelEnums.MonthMode.MONTH_MODE_ODD;
					break;
				default:
					mode = ModelEnums.MonthMode.MONTH_MODE_ODD31;
				}
				// setMonthlyMode checks the button that matches program.month_mode, so this
				// comparison keeps refreshes from sending the mode back to the device; the enum's
				// ordinal is what gets sent.
				if (program.month_mode != mode)
					IrrigationUnitManager.getSharedInstance().setProgramIrrigationDaysOfMonth(program.getProgramIndex(), mode.ordinal());
			}

		}
	};

	/**
	 * Sends the weekly irrigation days when a weekday box changes, after updating the model's day
	 * array.
	 */
	OnCheckedChangeListener onWeeklyCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Skipped during setModel, because setDaysMode sets every box through code and would
			// otherwise trip the offline alert.
			if(!disableUpdates) {
				if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){

					DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
					newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
					// Restores all boxes from program.days so the refused change is not left on
					// screen.
					setProgramValues();
					return;
				}
			}

			// Any id not listed falls to the default, which is index 6 (rb_day6).
			int dayPosition;
			switch (buttonView.getId()) {
			case R.id.rb_day0:
				dayPosition = 0;
				break;
			case R.id.rb_day1:
				dayPosition = 1;
				break;
			case R.id.rb_day2:
				dayPosition = 2;
				break;
			case R.id.rb_day3:
				dayPosition = 3;
				break;
			case R.id.rb_day4:
				dayPosition = 4;
				break;
			case R.id.rb_day5:
				dayPosition = 5;
				break;
			default:
				dayPosition = 6;
			}
			// When the box already matches the model, as after setDaysMode, nothing is sent.
			if (program.days[dayPosition] != isChecked) {
				// The model is changed before sending, so buildIrrigatingDaysOfWeek packs the full
				// array with the new day included.
				program.days[dayPosition] = isChecked;
				IrrigationUnitManager.getSharedInstance().setProgramIrrigationDaysOfWeek(program.getProgramIndex(), IrrigationUnitOperationsUtils.buildIrrigatingDaysOfWeek(program.days));
			}
		}
	};
	public OperationUnitCommands mOperationUnitCommands;
	private Activity mActivity;
	/**
	 * True from construction until the first setModel finishes and again during each later
	 * setModel; change listeners read it to skip the offline alert.
	 */
	private boolean disableUpdates;
	// picked time in minutes; -1 means nothing was picked
	int time = -1;

	/**
	 * Which of the four start times (0 to 3) the open start-time dialog edits; the dismiss
	 * listener reads it.
	 */
	int startIndex = 0;

	/**
	 * Opens a TimePickerDialog for one of the four program start times, which are stored in
	 * minutes after midnight.
	 */
	OnClickListener onSelectTimeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
				DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
				newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
				return;
			}

			// Reset so a value left from an earlier dialog cannot be sent when this one is
			// dismissed without a pick.
			time = -1;
			// et_start1 to et_start3 map to 0 to 2; any other view, meaning et_start4, maps to 3.
			switch (v.getId()) {
			case R.id.et_start1:
				startIndex = 0;
				break;
			case R.id.et_start2:
				startIndex = 1;
				break;
			case R.id.et_start3:
				startIndex = 2;
				break;
			default:
				startIndex = 3;
				break;
			}
			// The dialog title shows a one-based number, so startIndex 0 reads as start 1.
			String title = String.format(MyApp.getSharedInstance().getString(R.string.IrrigationFragment_StartTime), String.valueOf(startIndex+1));
			// The picker follows the device's clock format, showing a 12-hour picker unless the
			// device uses 24 hours.
			boolean is24HourView = connectedDevice.getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_24HRS;
			// The picker starts at the stored value split into hours and minutes; for example 450
			// minutes opens at 7:30.
			final TimePickerDialog dialog = new TimePickerDialog(rootView.getContext(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Picking 7:30 gives time = 7 * 60 + 30 = 450; the value is only taken while
					// the picker is on screen.
					if (view.isShown())
						time = hourOfDay * 60 + minute;

				}
			}, program.starts.get(startIndex) / 60, program.starts.get(startIndex) % 60, is24HourView);

			// Makes the negative button visible once the dialog is shown.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialogInterface) {
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
				}
			});
			// Back press or an outside tap cancels; clearing time here makes the dismiss listener
			// that follows send nothing.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					time = -1;

				}
			});
			// the new start time is sent only when the dialog closes with a changed value
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Dismiss runs after both OK and cancel; the -1 check separates them, and the
					// second check skips sending an unchanged start time.
					if (time != -1 && time != program.starts.get(startIndex)) {
						IrrigationUnitManager.getSharedInstance().setProgramStartIrrigationTime(program.getProgramIndex(), startIndex, time);
					}
				}
			});
			LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TypeFaceTextView view = (TypeFaceTextView) inflater.inflate(R.layout.time_picker_custom_title, null);
			view.setText(title);
			// A custom inflated title view is set, and the plain title is set to the same text.
			dialog.setCustomTitle(view);
			dialog.setTitle(title);
			dialog.show();

		}
	};




	/**
	 * Opens the duration picker for the valve slot whose duration text was tapped; the slot index
	 * comes from the tag set in setValveDurations.
	 */
	OnClickListener mValveClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
				DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
				newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
				return;
			}

			showTimeDialogPicker(Integer.parseInt(v.getTag().toString()));
		}
	};
	/**
	 * Routes taps on the program status image to the program actions dialog; a view with the
	 * iv_program_image id goes to onClickProgramImage instead.
	 */
	OnClickListener onProgramActionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
				DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
				newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
				return;
			}

			// Every id other than iv_program_image, including iv_program_status, opens the program
			// actions dialog.
			switch(v.getId())
			{
			case R.id.iv_program_image:
				onClickProgramImage();
				break;
			default:
				onClickProgramAction();
			}
		}
	};

	/**
	 * Routes valve status taps to the valve actions dialog, using the slot index tag set in
	 * setValveStatus.
	 */
	OnClickListener onValveActionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
				DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
				newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
				return;
			}
			switch(v.getId())
			{
			case R.id.iv_valve_image:
				onClickValveImage();
				break;
			default:
				// Any id other than iv_valve_image is treated as a valve status view whose tag
				// holds the slot index.
				onClickValveAction(Integer.parseInt(v.getTag().toString()));
			}

		}
	};
	public int position;


	/**
	 * Resolves the connected device and builds its OperationUnitCommands before wiring the views,
	 * since initViews reads the device's valves.
	 */
	public ProgramIrrigationHolder(View parentView,OnClickListener onDeviceActionClickListener,OnClickListener onImageClickListener,Activity activity, int position) {
		this.mActivity = activity;
		this.position = position;
		connectedDevice = IrrigationUnitManager.getSharedInstance().getConnectedDevice();
		mOperationUnitCommands = new OperationUnitCommands(IrrigationUnitManager.getSharedInstance(), IrrigationUnitManager.getSharedInstance().getCommunicationAdapter(), connectedDevice);
		// Stays true until setModel runs, so listener callbacks before then skip the offline
		// alert.
		disableUpdates = true;
		rootView = (LinearLayout)parentView;
		// A failure while finding or wiring views is logged as a warning, and the holder is left
		// partly wired.
		try{
			initViews(onImageClickListener);
		}
		catch(Exception e){
			Log.w("com.evreto", "error: " + e.getMessage());
		}
		// Sets a static flag on DeviceDetailsActivity whenever a holder is built.
		DeviceDetailsActivity.needToStopStatusTask = true;
	}


	/**
	 * Shows a 24-hour picker for one valve's duration; the picker's hour and minute fields hold
	 * the duration divided by 60 and its remainder.
	 */
	private void showTimeDialogPicker(final int index) {

		// Cleared first so a stale pick cannot be sent if this call returns early or the dialog
		// closes without a choice.
		time = -1;
		if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
			DialogFragment newFragment = 	GWSystemAlertDialog.newInstance(null, R.string.Application_in_offline_mode,false);
			newFragment.show(mActivity.getFragmentManager(), "GWSystemAlertDialog");
			return;
		}

		// For a stored duration of 75 the picker opens at 1:15; choosing 0:05 sets time to 5.
		final TimePickerDialog dialog = new TimePickerDialog(rootView.getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (view.isShown())
					time = hourOfDay * 60 + minute;

			}
		}, program.valveDurations.get(index).getDuration() / 60, program.valveDurations.get(index).getDuration() % 60, true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				time = -1;

			}
		});
		// Replaces the negative button so that pressing it clears time; the dismiss listener that
		// runs afterward then skips sending.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, MyApp.getSharedInstance().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					time = -1;
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The picked value is compared with the stored duration; if it differs, time * 60
				// is sent, so a pick of 0:05 sends 300 for the valve's own index taken from
				// valveDurations.
				if (time != -1 && time != program.valveDurations.get(index).getDuration()) {
					IrrigationUnitManager.getSharedInstance().setProgramIrrigationDosagePerValve(program.getProgramIndex(), program.valveDurations.get(index).getValveIndex(), time*60);
				}
			}
		});
		LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TypeFaceTextView view = (TypeFaceTextView) inflater.inflate(R.layout.time_picker_custom_title, null);
		view.setText(R.string.IrrigationFragment_ValveWater);
		dialog.setCustomTitle(view);
		dialog.setTitle(R.string.IrrigationFragment_ValveWater);
		dialog.show();
	}


	/**
	 * Finds every view once, stores references in fields and attaches listeners; it runs before
	 * any program is set, so it must not read program values.
	 */
	private void initViews(OnClickListener onImageClickListener) {
		tv_program_name = (TypeFaceTextView)rootView.findViewById(R.id.tv_program_name);
		iv_program_status = (ImageViewState) rootView.findViewById(R.id.iv_program_status);
		iv_program_status.setOnClickListener(onProgramActionClickListener);
		iv_program_image = (ImageView)rootView.findViewById(R.id.iv_program_image);
		iv_program_image.setOnClickListener(onImageClickListener);
		iv_program_image.setTag(position);
		rootView.findViewById(R.id.et_start1).setOnClickListener(onSelectTimeClickListener);
		rootView.findViewById(R.id.et_start2).setOnClickListener(onSelectTimeClickListener);
		rootView.findViewById(R.id.et_start3).setOnClickListener(onSelectTimeClickListener);
		rootView.findViewById(R.id.et_start4).setOnClickListener(onSelectTimeClickListener);
		ll_Weekly = (LinearLayoutState)rootView.findViewById(R.id.ll_Weekly);
		CheckBox cb = (CheckBox)rootView.findViewById(R.id.rb_day0);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day1);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day2);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day3);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day4);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day5);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);
		cb = (CheckBox)rootView.findViewById(R.id.rb_day6);
		cb.setOnCheckedChangeListener(onWeeklyCheckedChangeListener);
		rb_days.add(cb);

		// highlight today's day box
		Calendar c = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives index 0
		// to 6, so rb_day0 is Sunday.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		rb_days.get(day).setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		rb_days.get(day).setTypeface(null, Typeface.BOLD);
		ll_Monthly = (LinearLayoutState)rootView.findViewById(R.id.ll_Monthly);
		rg_Monthly = (RadioGroup)rootView.findViewById(R.id.rg_Monthly);
		rb_Even = (RadioButton)rootView.findViewById(R.id.rb_Even);
		rb_Even.setOnCheckedChangeListener(onMonthlyCheckedChangeListener);
		rb_Odd = (RadioButton)rootView.findViewById(R.id.rb_Odd);
		rb_Odd.setOnCheckedChangeListener(onMonthlyCheckedChangeListener);
		rb_Odd31 = (RadioButton)rootView.findViewById(R.id.rb_Odd31);
		rb_Odd31.setOnCheckedChangeListener(onMonthlyCheckedChangeListener);
		ll_Cycle = (LinearLayoutState)rootView.findViewById(R.id.ll_Cycle);
		et_Cycle = (TypeFaceTextView)rootView.findViewById(R.id.et_Cycle);
		et_Cycle.setOnClickListener(onSelectNumberClickListener);


		et_Left = (TypeFaceTextView)rootView.findViewById(R.id.et_Left);
		et_Left.setOnClickListener(onSelectNumberClickListener);

		// Each valve slot reuses one inner layout, so child ids repeat and must be looked up
		// inside valves[i] rather than in rootView.
		int[] ids={R.id.program_valve_0,R.id.program_valve_1,R.id.program_valve_2,R.id.program_valve_3,R.id.program_valve_4,R.id.program_valve_5};
		for (int i=0;i<6;i++){
			valves[i] = rootView.findViewById(ids[i]);
			// Inside a valve slot the et_start1 id holds the duration text, not a program start
			// time.
			valveDosages[i] = ((TypeFaceTextView)valves[i].findViewById(R.id.et_start1));
			valves[i].findViewById(R.id.iv_program_valve_image).setTag(i);
			valves[i].findViewById(R.id.iv_program_valve_image).setOnClickListener(onImageClickListener);
			valves[i].findViewById(R.id.tv_valve_name).setTag(i);
			valves[i].findViewById(R.id.tv_valve_name).setOnClickListener(onProgramValveNameClickListener);
		}
		// setProgramImage copes with a null program; setValvesImage reads the connected device's
		// valve list, already set by the constructor.
		setProgramImage();
		setValvesImage();
	}

	/**
	 * Attaches a program to this holder and refreshes all views from it; the position argument is
	 * not used.
	 */
	public void setModel(ProgramModel program, int position) {
		try{
			disableUpdates = true;
			// Detaches the previous program so it no longer points to this holder after it is
			// replaced.
			if (this.program != null)
				this.program.setIrrigationHolder(null);
			this.program = program;
			this.program.setIrrigationHolder(this);
			// Also marks this program as the device's selected program.
			IrrigationUnitManager.getSharedInstance().getConnectedDevice().setSelectedProgram(this.program);
			// disableUpdates is true during this call, so the change events from programmatic
			// setChecked skip the offline alert; on an exception the flag stays true.
			setProgramValues();
			disableUpdates = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies every program field into the views; it needs a program to be set, and the offline
	 * listeners call it to revert edits.
	 */
	private void setProgramValues(){
		// Images are decoded from file only after the global flag is raised, for example after a
		// valve rename, and the flag is then cleared so later refreshes skip decoding.
		if(MyApp.needToRefreshIrrigationView){
			setProgramImage();
			setValvesImage();
			MyApp.needToRefreshIrrigationView = false;
		}

		// Listeners on the day boxes and month buttons can fire during these calls, and their
		// equality checks keep unchanged values from being sent.
		setProgramStatus();
		setCycleMode();
		setDaysMode();
		setMonthlyMode();
		setDaysMonthlyCycleMode();
		setValveStatus();
		setValveDurations();
		setProgramStarts();

	}

	/**
	 * Decodes the program image from its path, or clears the image when no program is set or the
	 * path is empty.
	 */
	private void setProgramImage() {
		// initViews runs before setModel, so there may be no program yet.
		if(program == null || program.image_path.isEmpty()){
			iv_program_image.setImageBitmap(null);
		}
		else{
			iv_program_image.setImageBitmap(ModelFactory.decodeFile(program.image_path));
		}
		
	}


	/**
	 * Shows the four stored start times, formatted through the device time for its clock format.
	 */
	private void setProgramStarts(){
		((TypeFaceTextView)rootView.findViewById(R.id.et_start1)).setText(connectedDevice.getConfigurations().getDeviceTime().getFormatTime(program.starts.get(0)));
		((TypeFaceTextView)rootView.findViewById(R.id.et_start2)).setText(connectedDevice.getConfigurations().getDeviceTime().getFormatTime(program.starts.get(1)));
		((TypeFaceTextView)rootView.findViewById(R.id.et_start3)).setText(connectedDevice.getConfigurations().getDeviceTime().getFormatTime(program.starts.get(2)));
		((TypeFaceTextView)rootView.findViewById(R.id.et_start4)).setText(connectedDevice.getConfigurations().getDeviceTime().getFormatTime(program.starts.get(3)));

	}

	/**
	 * Writes each slot's duration as a time span and tags each text view with its slot index for
	 * mValveClickListener.
	 */
	private void setValveDurations(){

		for(int j= 0;j<valveDosages.length;j++){		
			valveDosages[j].setText(DeviceTime.getTimeSpan(program.valveDurations.get(j).getDuration()));
			valveDosages[j].setTag(j);
			valveDosages[j].setOnClickListener(mValveClickListener);
		}
	}

	private void setProgramStatus(){
		tv_program_name.setText(program.name);
		iv_program_status.setState(program.state.state);
	}


	/**
	 * Shows only the schedule panel that matches the device's days mode: weekly, monthly, or the
	 * cycle panel for any other mode.
	 */
	private void setDaysMonthlyCycleMode() {
		switch (connectedDevice.getConfigurations().getDeviceMode().days_mode) {
		case DAYS_MODE_WEEKLY:
			ll_Weekly.setVisibility(View.VISIBLE);
			ll_Monthly.setVisibility(View.GONE);
			ll_Cycle.setVisibility(View.GONE);
			break;
		case DAYS_MODE_MONTHLY:
			ll_Weekly.setVisibility(View.GONE);
			ll_Monthly.setVisibility(View.VISIBLE);
			ll_Cycle.setVisibility(View.GONE);
			break;
		default:
			ll_Weekly.setVisibility(View.GONE);
			ll_Monthly.setVisibility(View.GONE);
			ll_Cycle.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Shows cycle and left as plain numbers; these are the starting values for the NumberPicker
	 * dialog.
	 */
	private void setCycleMode() {
		et_Cycle.setText("" + program.cycle.cycle);
		et_Left.setText("" + program.cycle.left);
	}

	/**
	 * Checks the radio button for the program's month mode; any mode other than even or odd
	 * selects Odd31.
	 */
	private void setMonthlyMode() {
		ll_Monthly = (LinearLayoutState)rootView.findViewById(R.id.ll_Monthly);
		switch (program.month_mode) {
		case MONTH_MODE_EVEN:
			rb_Even.setChecked(true);
			break;
		case MONTH_MODE_ODD:
			rb_Odd.setChecked(true);
			break;
		default:
			rb_Odd31.setChecked(true);
			break;
		}

	}

	/**
	 * Copies program.days into the boxes, ignoring any entries past the seventh box.
	 */
	private void setDaysMode() {
		for (int i = 0; i < program.days.length; i++){
			if(i < rb_days.size()){
				rb_days.get(i).setChecked(program.days[i]);
			}
		}
	}

	/**
	 * Fills names and states for the device's valves and tags each status image with its slot
	 * index; null entries leave their slot unchanged.
	 */
	private void setValveStatus() {
		for(int i=0;i<connectedDevice.valves.size();i++){
			if(connectedDevice.valves.get(i) != null){
				((TypeFaceTextView)valves[i].findViewById(R.id.tv_valve_name)).setText(connectedDevice.valves.get(i).name);
				((ImageViewState)valves[i].findViewById(R.id.iv_valve_status)).setState(connectedDevice.valves.get(i).state.state);
				valves[i].findViewById(R.id.iv_valve_status).setTag(i);
				valves[i].findViewById(R.id.iv_valve_status).setOnClickListener(onValveActionClickListener);
			}
		}

		// Hides unused slots; with four valves, slots 4 and 5 are set to GONE.
		if(connectedDevice.valves.size()<6)
			for(int i=connectedDevice.valves.size();i<6;i++)
			{
				valves[i].setVisibility(View.GONE);
			}
	}

	/**
	 * Decodes each device valve's image from its path, clearing the image when the path is empty.
	 */
	private void setValvesImage(){
		for(int i=0;i<connectedDevice.valves.size();i++){
			if(connectedDevice.valves.get(i).image_path.isEmpty()){
				((ImageView)valves[i].findViewById(R.id.iv_program_valve_image)).setImageBitmap(null);
			}
			else{
				((ImageView)valves[i].findViewById(R.id.iv_program_valve_image)).
				setImageBitmap(ModelFactory.decodeFile(connectedDevice.valves.get(i).image_path));
			}
		}
	}

	/**
	 * Remembers the chosen slot and opens the actions dialog for that device valve.
	 */
	protected void onClickValveAction(int index) {
		chosenValveIndex = index;

		DialogFragment newFragment = GWUnitValveActionsDialog.newInstance(connectedDevice.valves.get(chosenValveIndex));
		newFragment.show(mActivity.getFragmentManager(), "GWUnitValveActionsDialog");
	};

	/**
	 * Opens the actions dialog for the currently attached program.
	 */
	protected void onClickProgramAction() {
		DialogFragment newFragment = GWUnitProgramActionsDialog.newInstance(program);
		newFragment.show(mActivity.getFragmentManager(), "GWUnitProgramActionsDialog");
	};

	/**
	 * Has an empty body, so a tap routed here makes no change.
	 */
	protected void onClickProgramImage() {

	};

	protected void onClickValveImage() {
	};


	/**
	 * Sets a bitmap for the image in valve slot valveIndex, which must be in range 0 to 5.
	 */
	public void setProgramValveImage(Bitmap bitmap, int valveIndex) {
		((ImageView)valves[valveIndex].findViewById(R.id.iv_program_valve_image)).
		setImageBitmap(bitmap);

	}


	/**
	 * Slot index of the valve being renamed, set from the name view's tag; -1 means no rename
	 * dialog has been opened yet.
	 */
	public int valvePosition = -1;

	/**
	 * Receives the rename dialog result and applies it to the slot saved in valvePosition.
	 */
	@Override
	public void onDialogConfirm(Bundle data) {

		if(valvePosition == -1)
			return;
		if(data == null)
			return;
		int handle_type = data.getInt("dialog_handle_type");

		// Only handle type 0 is acted on here, and an empty name is ignored.
		if(handle_type == 0) {
			String chosenValveName = data.getString("dialog_extra_system_data", "");
			if(!chosenValveName.isEmpty())
			{
				((TypeFaceTextView)valves[valvePosition].findViewById(R.id.tv_valve_name)).setText(chosenValveName);
				connectedDevice.valves.get(valvePosition).name = chosenValveName;
				// After the in-memory valve name changes, the device record is replaced through
				// IrrigationUnit.replaceUnit, and both refresh flags are raised so other views
				// rebuild.
				IrrigationUnit.replaceUnit(connectedDevice);
				MyApp.needToRefreshIrrigationView = true;
				MyApp.needToRefreshCalendarView = true;
			}
		}
	}
}
