/*
 * Lets the user edit the start time and run time of one irrigation event of a valve on the
 * connected unit, and writes any changes back through IrrigationUnitManager. newInstance keeps the
 * listener, the event and the valve in static fields, which onCreateDialog reads to fill two
 * TimePickers. The start picker follows the device's 12- or 24-hour format; the run-time picker is
 * always in 24-hour mode and shows hours and minutes. A time-changed listener keeps the picked
 * values in minutes. OK goes to one of two listeners, chosen by the unit's dosage mode. Each
 * listener pushes only changed values, updates the valve's event, flags the calendar for refresh
 * and notifies the dialog listener.
 */
package com.evreto.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManager.OnDialogClickListener;
import com.evreto.model.ModelFactory;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.view.IrrigationEventHolder;
import com.evreto.view.triosoft.TypeFaceTextView;

public class GWUnitIrrigationEventDialog extends DialogFragment {
	private static final String HEADER = "header";
	public static final String TAG = "GWUnitIrrigationEventDialog";

	/**
	 * Visible only in 12-hour mode; its text is set by setAMPMHeader.
	 */
	private TypeFaceTextView tv_ampm_indicator;
	/**
	 * isCommonDosage is true when the unit's dosage mode equals DOSAGE_MODE_PER_VALVE, and it
	 * picks which listener the OK button gets.
	 */
	private boolean is24HourView, isCommonDosage;
	/**
	 * Start in minutes since midnight and run time in minutes; -1 means not yet set, and both OK
	 * listeners skip a value still at -1.
	 */
	private int valveNewTime = -1, valveNewDuration  = -1;
	
	/**
	 * The same Bundle is reused for every confirm, so keys put into it earlier stay in it.
	 */
	private Bundle params = new Bundle();

	/**
	 * Static fields carry the state from newInstance into onCreateDialog; only the overload taking
	 * an IrrigationEventHolder sets the event and valve. Without an event, as after the process
	 * was restarted, onCreateDialog closes the dialog.
	 */
	private static IrrigationEventHolder mIrrigationEventHolder;

	private static ValveModel currentValve;
    /**
     * Static, so whichever newInstance call ran last decides the listener for every instance.
     */
    private static OnDialogClickListener mDialogClickListener;
	
	/**
	 * Hours 0 to 11 show AM and 12 to 23 show PM; hour 13 shows PM.
	 */
	private void setAMPMHeader(int hour){
		if (hour<12){
			tv_ampm_indicator.setText(R.string.AM);
		}else{
			tv_ampm_indicator.setText(R.string.PM);
		}
	}
	
	/**
	 * Leaves mIrrigationEventHolder as it was, so the dialog shows only if an earlier event
	 * overload call left an event there.
	 */
	public static GWUnitIrrigationEventDialog newInstance(OnDialogClickListener dialogListener) {
		mDialogClickListener = dialogListener;
		GWUnitIrrigationEventDialog myInstance = new GWUnitIrrigationEventDialog();
		myInstance.setArguments(new Bundle());
		return myInstance;
	}     

	public static GWUnitIrrigationEventDialog newInstance(OnDialogClickListener dialogListener, int header) {
		mDialogClickListener = dialogListener;
		GWUnitIrrigationEventDialog myInstance = new GWUnitIrrigationEventDialog();

	    Bundle args = new Bundle();
	    args.putInt(HEADER, header);
	    myInstance.setArguments(args);
		return myInstance;
	}     

	public static GWUnitIrrigationEventDialog newInstance(OnDialogClickListener dialogListener, IrrigationEventHolder irrigationEvent) {
		mDialogClickListener = dialogListener;
		mIrrigationEventHolder = irrigationEvent ;
		// The event's valve index picks the valve from the connected unit's valve list at this
		// moment.
		currentValve = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(mIrrigationEventHolder.calendarTimeViewModel.irrigation.getValveIndex());
		
		GWUnitIrrigationEventDialog myInstance = new GWUnitIrrigationEventDialog();
		myInstance.setArguments(new Bundle());
		return myInstance;
	}     

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mIrrigationEventHolder == null) {
			dismiss();
			// Returns the base dialog so the framework still receives a Dialog while the dismiss
			// takes effect.
			return super.onCreateDialog(savedInstanceState);
		}
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
				View dialogView = inflater.inflate(R.layout.tp_dialog,null);

		is24HourView = (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_24HRS);
		isCommonDosage = (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().dosage_mode == ModelEnums.DosageMode.DOSAGE_MODE_PER_VALVE);
				
		TimePicker tPicker_start = (TimePicker) dialogView.findViewById(R.id.tPicker_start);
		TimePicker tPicker_duration = (TimePicker) dialogView.findViewById(R.id.tPicker_duration);
		TypeFaceTextView tv_model_title = (TypeFaceTextView) dialogView.findViewById(R.id.tv_model_title);
		tv_ampm_indicator = (TypeFaceTextView) dialogView.findViewById(R.id.tv_ampm_indicator);
		tv_ampm_indicator.setVisibility(is24HourView?View.GONE:View.VISIBLE);
		ImageView v_model_image = (ImageView) dialogView.findViewById(R.id.iv_model_image);
		    	    
		
		// Handle either 24 hour or AM/PM view 
		tPicker_start.setIs24HourView(is24HourView);
		// Blocking descendant focus keeps the pickers' inner fields from taking focus.
		tPicker_start.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		tPicker_duration.setIs24HourView(true);
		tPicker_duration.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// real_start is in minutes since midnight, so 390 gives hour 6 and minute 30.
		int start_hour = mIrrigationEventHolder.calendarTimeViewModel.real_start / 60;
		int start_min = mIrrigationEventHolder.calendarTimeViewModel.real_start % 60;
		if (!is24HourView){
			setAMPMHeader(start_hour);
		}
		tPicker_start.setCurrentHour(start_hour);
		tPicker_start.setCurrentMinute(start_min);
		// real_run_time is in minutes; 95 shows as 1:35 on the duration picker.
		int duration_time = mIrrigationEventHolder.calendarTimeViewModel.real_run_time;
		tPicker_duration.setCurrentHour(duration_time / 60);
		tPicker_duration.setCurrentMinute(duration_time % 60);
		tv_model_title.setText(mIrrigationEventHolder.calendarTimeViewModel.fullname);
		if (!currentValve.image_path.isEmpty()){
			v_model_image.setImageBitmap(ModelFactory.decodeFile(currentValve.image_path));
		}
	
		// The listeners are attached only after the initial values are set, and the picked values
		// are seeded explicitly below.
		tPicker_start.setOnTimeChangedListener(mOnTimeChangedListener);
		tPicker_duration.setOnTimeChangedListener(mOnTimeChangedListener);

		// Seeding with the event's own values means a picker the user leaves alone matches the
		// event and is not sent to the unit.
		valveNewTime = mIrrigationEventHolder.calendarTimeViewModel.real_start;
		valveNewDuration = mIrrigationEventHolder.calendarTimeViewModel.real_run_time;
		
		// Use the Builder class for convenient dialog construction
		return new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
        .setView(dialogView)
        .setTitle("")
        .setPositiveButton(R.string.OK, (isCommonDosage? mOnCommonDosageTimeClickListener : mOnDosagePerStartTimeClickListener))
        .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					GWUnitIrrigationEventDialog.this.dismiss();
				}
			}).create();
	}     
	
	/**
	 * Writes into the event's own start slot (startIndex) and compares against the stored
	 * irrigation start and run time, not the displayed real_* values.
	 */
	DialogInterface.OnClickListener mOnDosagePerStartTimeClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {

			boolean isModified = false;
			
			if ((valveNewTime != -1) && (valveNewTime != mIrrigationEventHolder.calendarTimeViewModel.irrigation.getStart())){
				IrrigationUnitManager.getSharedInstance().setValveStartIrrigationTime(currentValve.getValveIndex(), mIrrigationEventHolder.calendarTimeViewModel.startIndex, valveNewTime);
				isModified = true;
			}
			if ((valveNewDuration != -1) && (valveNewDuration != mIrrigationEventHolder.calendarTimeViewModel.irrigation.getRun_time() )){
				// The run time in minutes is multiplied by 60 before it is sent, so 95 becomes
				// 5700; updateEvent below gets the plain minutes.
				IrrigationUnitManager.getSharedInstance().setValveIrrigationDosagePerStart(currentValve.getValveIndex(), mIrrigationEventHolder.calendarTimeViewModel.startIndex, valveNewDuration * 60);
				isModified = true;
			}

			if (isModified){
				currentValve.updateEvent(mIrrigationEventHolder.calendarTimeViewModel.irrigation, valveNewTime, valveNewDuration);
	            MyApp.needToRefreshCalendarView = true;
			}
            // dialog_handle_type is always 0 from either OK path.
            params.putInt("dialog_handle_type", 0);
			if (mDialogClickListener != null)
				mDialogClickListener.onDialogConfirm(params);
			GWUnitIrrigationEventDialog.this.dismiss();
		}
	};	

	/**
	 * Compares against the displayed real_start and real_run_time. The start slot comes from the
	 * irrigation serial modulo 4, so serial 7 writes slot 3. The run time is set for the valve as
	 * a whole, with no start index.
	 */
	DialogInterface.OnClickListener mOnCommonDosageTimeClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int button) {

			boolean isModified = false;
			
			if ((valveNewTime != -1) && (valveNewTime != mIrrigationEventHolder.calendarTimeViewModel.real_start)){
				IrrigationUnitManager.getSharedInstance().setValveStartIrrigationTime(currentValve.getValveIndex(), mIrrigationEventHolder.calendarTimeViewModel.irrigation.getSerial() % 4, valveNewTime);
				isModified = true;
			}
			if ((valveNewDuration != -1) && (valveNewDuration != mIrrigationEventHolder.calendarTimeViewModel.real_run_time )){
				IrrigationUnitManager.getSharedInstance().setValveIrrigationCommonDosage(currentValve.getValveIndex(), valveNewDuration * 60);
				isModified = true;
			}

			if (isModified){
				currentValve.updateEvent(mIrrigationEventHolder.calendarTimeViewModel.irrigation, valveNewTime, valveNewDuration);
	            MyApp.needToRefreshCalendarView = true;
			}
            params.putInt("dialog_handle_type", 0);
			if (mDialogClickListener != null)
				mDialogClickListener.onDialogConfirm(params);
			GWUnitIrrigationEventDialog.this.dismiss();
		}
	};	

	TimePicker.OnTimeChangedListener mOnTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			// One listener serves both pickers and tells them apart by view id. Setting the start
			// picker to 14:05 stores 845.
			switch (view.getId()) {
			case R.id.tPicker_start:
				valveNewTime = hourOfDay * 60 + minute;
				if (!is24HourView){
					setAMPMHeader(hourOfDay);
				}
				break;
			case R.id.tPicker_duration:
				valveNewDuration = hourOfDay * 60 + minute;
				break;
			}
			
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}   

	
}
