/*
 * Shows the settings of the connected irrigation unit and sends the user's changes to the shared
 * IrrigationUnitManager. onCreateView first binds every control in initControls and then copies
 * the model into the controls in refreshDeviceModelOnView, which sets disableUserEvent so that its
 * own setChecked calls do not fire writes back to the unit. After that, checking a radio button
 * goes through onCheckedChangeListener to a manager setter, and buttons open a time picker, a text
 * input dialog, a language list or a confirmation dialog. Confirmed valve-count and factory-reset
 * requests come back through onDialogConfirm. In offline mode, each listener shows an alert
 * instead of changing anything.
 */
package com.evreto.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovex.communication.Utils;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.objects.DateFormat;
import com.evreto.model.objects.DeviceTime;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.view.ikovac.MyTimePickerDialog;
import com.evreto.view.triosoft.LinearLayoutState;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields view and deviceModel used below are inherited from BaseFragment, and so are
 * findViewById and showResetProgressDialog.
 */
public class SettingFragment extends BaseFragment {

	/**
	 * Each On/Off or mode pair sits in one RadioGroup, so checking one button also unchecks its
	 * partner, and the listener gets a callback for both.
	 */
	private RadioButton rb_MV_On, rb_MV_Off, rb_HR24, rb_AM_PM, rb_ByValve, rb_ByProgram, rb_PerValve, rb_PerStart, rb_Weekly, rb_Monthly, rb_Cycle, rb_None,
			 rb_MV_G_VLV, rb_VLV_G_MV, rb_Buzzer_On, rb_Buzzer_Off, rb_FlowSwitch_On, rb_FlowSwitch_Off, rb_dd_mm, rb_mm_dd, rb_NoOfValves1, rb_NoOfValves2,
			rb_NoOfValves3, rb_NoOfValves4, rb_NoOfValves5, rb_NoOfValves6;
	private Button bt_DeviceName, bt_ChangePassword, bt_SerialNumber, bt_Time, bt_Date, bt_Version, bt_Check, bt_Leakage_Delay, bt_Reset, bt_MV_Delay,bt_App_version,bt_Language;
	private RadioGroup rg_ProgramMode, rg_DosageMode, rg_DaysMode, rg_MainValve, rg_MV_Delay, rg_Buzzer, rg_FlowSwitch, rg_Time, rg_Date, rg_NoOfValves;
	private LinearLayoutState vLeakageDelayContainer;
	private LinearLayout ll_MV_Container,settings_container, ll_DosageMode_Container;
	/**
	 * Holds the trimmed text from the input dialog. For a device name it is then rewritten to the
	 * validation code followed by the converted text before it is sent.
	 */
	private String newDeviceInput;
	/**
	 * The name/password input dialog that is currently open. The password TextWatcher reads it to
	 * enable or disable OK, so it is assigned before the dialog is shown.
	 */
	private AlertDialog dialog;
	/**
	 * True only while refreshDeviceModelOnView is pushing model values into the controls.
	 * onCheckedChanged ignores events during that time, so a refresh never sends the same values
	 * back to the unit.
	 */
	private boolean disableUserEvent = false;
	/**
	 * The six valve-count buttons in order, where index i stands for i + 1 valves. initControls
	 * uses it to hide counts the unit's outputs cannot support.
	 */
	private List<RadioButton> numOfValvesAvailable = new ArrayList<RadioButton>();
	/**
	 * Result shared by the picker callbacks and the dismiss listener. It holds seconds for the
	 * leakage delay and minutes for the main-valve delay, and -1 means nothing is to be sent.
	 */
	int time = -1;
	/**
	 * Records which delay the last click edited. It decides both the dialog type and the setter
	 * that is called on dismiss.
	 */
	boolean isLeakageDelay = false;


	/**
	 * OnClick listener, will handle time changes.
	 */
	OnClickListener onSelectTimeSpanClickListener = new OnClickListener() {

		// Opens the leakage-delay picker (hours, minutes and seconds) or the main-valve delay
		// picker (hours and minutes). Each picker writes its choice into time, and the dismiss
		// listener sends the choice only when it differs from the starting value.
		@Override
		public void onClick(View v) {

			// In offline mode the method returns right after the alert, so the screen timeout is
			// not reset on this path.
			if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
				GWSystemAlertDialog.newInstance(SettingFragment.this, R.string.Application_in_offline_mode, true).show(getActivity().getFragmentManager(), "GWSystemAlertDialog");
				return;

			} else {
				 // Cleared before each dialog opens, so a dialog that is dismissed without a set
				 // callback sends nothing.
				 time = -1;

				// Stays 0 for any view id other than the two delay buttons.
				int init_time = 0;

				switch (v.getId()) {

				case R.id.bt_Leakage_Delay:
					// The leakage delay is stored in seconds, which is why it is split by 3600 and
					// 60 below.
					init_time = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().leakage_delay;
					isLeakageDelay = true;
					break;

				case R.id.bt_MV_Delay:
					// The main-valve delay is stored in minutes. It is split into hours and
					// minutes with /60 and %60 when the picker is built.
					init_time = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().mv_delay.time;
					isLeakageDelay = false;
					break;

				default:
					break;
				}

				// Final copy so that the anonymous dismiss listeners can compare the chosen value
				// with the starting one.
				final int initTime = init_time;

				LayoutInflater li = (LayoutInflater) getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				TypeFaceTextView titleView = (TypeFaceTextView) li.inflate(R.layout.time_picker_custom_title, null);
				titleView.setText(isLeakageDelay ? R.string.LeakageDelayMessage : R.string.MainValveDelayEditTitle);

				if (isLeakageDelay) {

					// Example: 3725 seconds gives hours 1, remainder 125, minutes 2, seconds 5, so
					// the picker opens at 1:02:05.
					int hours = init_time / 3600;
					int total = init_time - (hours * 3600);
					int minutes = total / 60;
					int seconds = total - (minutes * 60);

					MyTimePickerDialog leakageDelayPicker = new MyTimePickerDialog(getContext(), R.style.CustomDialogTheme, new MyTimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(com.evreto.view.ikovac.TimePicker view, int hours, int minutes, int seconds) {
							// Converts the picked time back to seconds. The total is capped at
							// 60000. For example, 23:59:59 is 86399 seconds, which is stored as
							// 60000.
							time = (hours * 3600) + (minutes * 60) + seconds;
							if (time > 60 * 1000) {

								time = 60 * 1000;
							}
						}
					}, hours, minutes, seconds, true);
					leakageDelayPicker.setCustomTitle(titleView);
					leakageDelayPicker.setTitle(R.string.LeakageDelayMessage);
					
					// Back or a touch outside the dialog counts as cancel, so time is reset and
					// the dismiss listener skips the write.
					leakageDelayPicker.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							
							time =-1;
							
						}
					});
					// Replaces the negative button so that pressing it also resets time to -1
					// before dismiss runs.
					leakageDelayPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							 if(which == DialogInterface.BUTTON_NEGATIVE){
								 
								 time=-1;
							 }
							
						}
					});
					
					// Dismiss follows set, cancel and the negative button alike. The -1 check and
					// the unchanged-value check make sure that only a real new value reaches
					// setLeakageDelayValue.
					leakageDelayPicker.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							
								if(time != -1 && time != initTime){

									IrrigationUnitManager.getSharedInstance().setLeakageDelayValue(time);
								}

							
						}
					});

					leakageDelayPicker.show();

				} else {

					// The standard picker is in 24-hour mode. It starts at init_time/60 hours and
					// init_time%60 minutes, so 90 minutes opens at 1:30.
					TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new OnTimeSetListener() {

						public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
							// Stores the main-valve delay in minutes. For example, 2:15 becomes
							// 135.
							time = (selectedHour * 60) + selectedMinute;

						}
					}, init_time / 60 ,init_time %60, true);
					mTimePicker.setCustomTitle(titleView);
					mTimePicker.setTitle(R.string.MainValveDelayEditTitle);
					
					// Back or a touch outside resets time, so the dismiss listener sends nothing.
					mTimePicker.setOnCancelListener(new OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							
							time=-1;
							
						}
					});
					// The custom negative button clears time before the dialog dismisses, the same
					// way as the leakage picker.
					mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							 if(which == DialogInterface.BUTTON_NEGATIVE){
								 
								 time=-1;
							 }
							
						}
					});
					
					
					
					// Sends the new main-valve delay only when one was picked and it differs from
					// the starting minutes.
					mTimePicker.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							
								if(time != -1 && time != initTime){

									IrrigationUnitManager.getSharedInstance().setMvDelayValue(time);
								}

							
						}
					});

					mTimePicker.show();
				}
			}
			
			// Runs as soon as the dialog is shown, not when it closes.
			ScreenTimeoutTask.getInstance().resetTimer();

		};
	};

	/**
	 * Handles the plain buttons. Buttons that register this listener but have no case here, such
	 * as time, date, serial number, version and check, only reset the screen timeout.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
				GWSystemAlertDialog.newInstance(SettingFragment.this, R.string.Application_in_offline_mode, false).show(getActivity().getFragmentManager(),
						"GWSystemAlertDialog");
				return;
			} else {

				switch (v.getId()) {
				case R.id.bt_DeviceName:
					// The same dialog method serves both cases. true selects the device-name mode
					// and false the numeric password mode.
					setIrrigationUnitInputDialog(true);
					break;
				case R.id.bt_ChangePassword:
					setIrrigationUnitInputDialog(false);
					break;
				case R.id.bt_Reset:
					// Only asks for confirmation here. The reset itself runs in onDialogConfirm's
					// branch for handle type 1.
					GWSystemAlertDialog.newInstance(SettingFragment.this, R.string.IrrigationUnit_system_header_factory_reset_unit, true, 1).show(getActivity().getFragmentManager(), "GWSystemAlertDialog");
					break;
				case R.id.bt_Language:
					// The chosen language only changes the button's label.
					buildSupportLanguagesDialog();
					break;
				}

			}
		
			ScreenTimeoutTask.getInstance().resetTimer();

		};
	};

	/**
	 * Turns a newly checked radio button into a call on the manager. Only the button that became
	 * checked is handled, because its unchecked partner reports isChecked false.
	 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// In offline mode the toggle is already visible on screen. After the alert, a delayed
			// refresh one second later puts the controls back to the model's values.
			if (!disableUserEvent && isChecked && IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
				GWSystemAlertDialog.newInstance(SettingFragment.this, R.string.Application_in_offline_mode, false).show(getActivity().getFragmentManager(),
						"GWSystemAlertDialog");
				
				//restore the view from the model after 1 sec
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						refreshDeviceModelOnView();
					}
				}, 1000);
			

			} else {

				// Programmatic checks made during refresh, unchecks and missing connections all
				// fall through without any write.
				if (!disableUserEvent && isChecked && IrrigationUnitManager.getSharedInstance().getConnectedDevice() != null) {

					switch (buttonView.getId()) {

					case R.id.rb_MV_On:
					case R.id.rb_MV_Off:
						IrrigationUnitManager.getSharedInstance().setMainValveState(buttonView.getId() == R.id.rb_MV_On);
						break;
					case R.id.rb_AM_PM:
					case R.id.rb_HR24:
						// The time format is written straight onto the connected unit's model
						// rather than through a manager setter. The time button is then redrawn in
						// the new format, and the shared unit is replaced further below.
						IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format = (buttonView.getId() == R.id.rb_HR24 ? TimeFormat.TIME_FORMAT_24HRS
								: TimeFormat.TIME_FORMAT_AMPM);
						bt_Time.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().toString());
						MyApp.needToRefreshCalendarView = true;
						break;
					case R.id.rb_dd_mm:
					case R.id.rb_mm_dd:
						// mm/dd and dd/mm are handled the same way as the time format: the model
						// is edited in place, the date text is redrawn and the unit is replaced
						// afterwards.
						IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().format = (buttonView.getId() == R.id.rb_mm_dd ? DateFormat.DATE_FORMAT_MMDD
								: DateFormat.DATE_FORMAT_DDMM);
						bt_Date.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().toString());
						break;

					case R.id.rb_ByValve: {

						// Per-valve and per-start dosage can only be chosen in by-valve mode.
						// By-program disables them. The dosage container is shown or hidden only
						// by a refresh.
						rb_PerStart.setEnabled(true);
						rb_PerValve.setEnabled(true);

						IrrigationUnitManager.getSharedInstance().setProgramMode(ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE);
					}
						break;
					case R.id.rb_ByProgram: {

						rb_PerStart.setEnabled(false);
						rb_PerValve.setEnabled(false);

						IrrigationUnitManager.getSharedInstance().setProgramMode(ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM);
					}
						break;
					case R.id.rb_PerStart:
						IrrigationUnitManager.getSharedInstance().setDosageMode(ModelEnums.DosageMode.DOSAGE_MODE_PER_START);
						break;
					case R.id.rb_PerValve:
						IrrigationUnitManager.getSharedInstance().setDosageMode(ModelEnums.DosageMode.DOSAGE_MODE_PER_VALVE);
						break;
					case R.id.rb_Weekly:
						IrrigationUnitManager.getSharedInstance().setDaysMode(ModelEnums.DaysMode.DAYS_MODE_WEEKLY);
						break;
					case R.id.rb_Monthly:
						IrrigationUnitManager.getSharedInstance().setDaysMode(ModelEnums.DaysMode.DAYS_MODE_MONTHLY);
						break;
					case R.id.rb_Cycle:
						IrrigationUnitManager.getSharedInstance().setDaysMode(ModelEnums.DaysMode.DAYS_MODE_CYCLE);
						break;
					case R.id.rb_None:
						IrrigationUnitManager.getSharedInstance().setMvDelayMode(ModelEnums.MVDelayMode.MV_DELAY_MODE_NONE);
						break;
					case R.id.rb_MV_G_VLV:
						IrrigationUnitManager.getSharedInstance().setMvDelayMode(ModelEnums.MVDelayMode.MV_DELAY_MODE_GREATER);
						break;
					case R.id.rb_VLV_G_MV:
						IrrigationUnitManager.getSharedInstance().setMvDelayMode(ModelEnums.MVDelayMode.MV_DELAY_MODE_LOWER);
						break;
					case R.id.rb_Buzzer_Off:
					case R.id.rb_Buzzer_On:
						IrrigationUnitManager.getSharedInstance().setBuzzer(buttonView.getId() == R.id.rb_Buzzer_On);
						break;
					case R.id.rb_FlowSwitch_Off:
					case R.id.rb_FlowSwitch_On:
						IrrigationUnitManager.getSharedInstance().setFlowSwitch(buttonView.getId() == R.id.rb_FlowSwitch_On);
						break;
					case R.id.rb_NoOfValves1:
					case R.id.rb_NoOfValves2:
					case R.id.rb_NoOfValves3:
					case R.id.rb_NoOfValves4:
					case R.id.rb_NoOfValves5:
					case R.id.rb_NoOfValves6:
						// A new valve count is not sent at once. The confirmation dialog gets the
						// button's tag, set in initControls to 1 through 6, and setValveCount runs
						// only from onDialogConfirm.
						GWSystemAlertDialog.newInstance(SettingFragment.this, R.string.Changing_the_number_valves_will_restart_the_connection, (int) buttonView.getTag()).show(getActivity().getFragmentManager(),
								"GWSystemAlertDialog");
						break;
					}

					// Only the format changes edit the model directly, so only they store the
					// modified unit with IrrigationUnit.replaceUnit and flag the alarms view for a
					// refresh.
					if (buttonView.getId() == R.id.rb_AM_PM || buttonView.getId() == R.id.rb_HR24 || buttonView.getId() == R.id.rb_dd_mm || buttonView.getId() == R.id.rb_mm_dd) {

						IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());
						MyApp.needToRefreshAlarmsView = true;
					}

					// Reset only for handled user changes, not for the offline path.
					ScreenTimeoutTask.getInstance().resetTimer();
				}
			}

		}
	};

	/**
	 * initControls must run before refreshDeviceModelOnView, because the refresh writes into the
	 * fields that initControls assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_settings, container, false);
		initControls();
		refreshDeviceModelOnView();
		
		return view;
	}

	/**
	 * Refreshes each time the page becomes visible, so that values changed elsewhere are shown
	 * again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			Log.i("com.evreto", "SettingsFragment - VISIBLE");
			refreshDeviceModelOnView();

		} else {
			Log.i("com.evreto", "SettingsFragment - UN_VISIBLE");
		}
	}
	
	/**
	 * Set all the UI values according to the latest IrrigationUnit update.**/
	@Override
	public void refreshDeviceModelOnView() {

		Log.i("com.evreto", "SettingsFragment - refreshDeviceModelOnView");
	
		if (deviceModel == null) {
			return;
		}
		
		// Both flags are raised for the whole copy and lowered at the end, so neither the
		// activity's refresh process nor this fragment's listeners act on the intermediate states.
		DeviceDetailsActivity.disableRefreshModelProcess = true;

		disableUserEvent = true;
		

		bt_DeviceName.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName());
		bt_ChangePassword.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getPassword());
		bt_SerialNumber.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getUniqueDeviceID());

		// Valve counts from 1 to 6 check the matching button. Any other count, including 0, leaves
		// the group with nothing checked.
		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size()) {
		case 1:
			rb_NoOfValves1.setChecked(true);
			break;
		case 2:
			rb_NoOfValves2.setChecked(true);
			break;
		case 3:
			rb_NoOfValves3.setChecked(true);
			break;
		case 4:
			rb_NoOfValves4.setChecked(true);
			break;
		case 5:
			rb_NoOfValves5.setChecked(true);
			break;
		case 6:
			rb_NoOfValves6.setChecked(true);
			break;
		default:
			rg_NoOfValves.clearCheck();
			break;
		}

		bt_Time.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().toString());
		// Each mode group below follows the same pattern: a known enum value checks its button,
		// and anything else clears the group.
		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format) {
		case TIME_FORMAT_AMPM:
			rb_AM_PM.setChecked(true);
			break;
		case TIME_FORMAT_24HRS:
			rb_HR24.setChecked(true);
			break;
		default:
			rg_Time.clearCheck();
			break;
		}

		bt_Date.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().toString());
		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().format) {
		case DATE_FORMAT_MMDD:
			rb_mm_dd.setChecked(true);
			break;
		case DATE_FORMAT_DDMM:
			rb_dd_mm.setChecked(true);
			break;
		default:
			rg_Date.clearCheck();
			break;
		}

		ModelEnums.IrrigationMode programMode = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode;
		switch (programMode) {
		case IRRIGATION_MODE_BY_VALVE:
			// By-valve mode shows the dosage section and enables its buttons. By-program mode
			// hides the section and disables them, which matches what the listener does on a user
			// change.
			ll_DosageMode_Container.setVisibility(View.VISIBLE);
			rb_PerStart.setEnabled(true);
			rb_PerValve.setEnabled(true);
			rb_ByValve.setChecked(true);

			break;
		case IRRIGATION_MODE_BY_PROGRAM:
			ll_DosageMode_Container.setVisibility(View.GONE);
			rb_PerStart.setEnabled(false);
			rb_PerValve.setEnabled(false);
			rb_ByProgram.setChecked(true);
			break;
		default:
			rg_ProgramMode.clearCheck();
			break;

		}

		// The dosage selection is restored even when its container is hidden in by-program mode.
		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().dosage_mode) {
		case DOSAGE_MODE_PER_START:
			rb_PerStart.setChecked(true);
			break;
		case DOSAGE_MODE_PER_VALVE:
			rb_PerValve.setChecked(true);
			break;

		default:
			rg_DosageMode.clearCheck();
			break;

		}

		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().days_mode) {
		case DAYS_MODE_WEEKLY:
			rb_Weekly.setChecked(true);
			break;
		case DAYS_MODE_MONTHLY:
			rb_Monthly.setChecked(true);
			break;
		case DAYS_MODE_CYCLE:
			rb_Cycle.setChecked(true);
			break;
		default:
			rg_DaysMode.clearCheck();
			break;

		}

		boolean isMVAvailable = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getMainValveIsAvailable();

		if (isMVAvailable) {
			rb_MV_On.setChecked(true);
		} else {
			rb_MV_Off.setChecked(true);
		}

		// Main-valve delay options are shown only when the unit reports a main valve.
		ll_MV_Container.setVisibility(isMVAvailable ? View.VISIBLE : View.GONE);

		switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().mv_delay.mode) {
		case MV_DELAY_MODE_NONE:
			rb_None.setChecked(true);
			break;
		case MV_DELAY_MODE_GREATER:
			rb_MV_G_VLV.setChecked(true);
			break;
		case MV_DELAY_MODE_LOWER:
			rb_VLV_G_MV.setChecked(true);
			break;

		default:
			rg_MV_Delay.clearCheck();
			break;
		}

		// The delay text comes from the stored minutes. The button is disabled and dimmed to half
		// opacity while None is checked, and that state is only re-evaluated on a refresh.
		bt_MV_Delay.setText(DeviceTime.getTimeSpan(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().mv_delay.time));
		bt_MV_Delay.setEnabled(!rb_None.isChecked());
		bt_MV_Delay.setAlpha(rb_None.isChecked() ? 0.5f : 1f);

		boolean isBuzzerOn = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getBuzzerIsAvailable();

		if (isBuzzerOn) {
			rb_Buzzer_On.setChecked(true);
		} else {
			rb_Buzzer_Off.setChecked(true);
		}

		boolean flowSwitchOn = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getFlowSwitch();

		if (flowSwitchOn) {
			rb_FlowSwitch_On.setChecked(true);
		} else {
			rb_FlowSwitch_Off.setChecked(true);
		}

		// The leakage delay is relevant only with the flow switch on, so its row is hidden
		// otherwise.
		vLeakageDelayContainer.setVisibility(rb_FlowSwitch_On.isChecked() ? View.VISIBLE : View.GONE);

		// The leakage delay is stored in seconds, so it is formatted with seconds, unlike the
		// main-valve delay.
		bt_Leakage_Delay.setText(DeviceTime.getTimeSpanWithSeconds(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().leakage_delay));

		bt_Version.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceVersion());
		

		disableUserEvent = false;

		DeviceDetailsActivity.disableRefreshModelProcess = false;

	}

	/**
	 * Looks up every control in the inflated layout and attaches listeners. It must run once after
	 * inflation and before the first refresh, and it needs a connected device to size the
	 * valve-count row.
	 */
	private void initControls() {

		settings_container = (LinearLayout) findViewById(R.id.setting_container);
		// Offline mode only disables the container itself. Each listener still checks offline mode
		// on its own.
		if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
			settings_container.setEnabled(false);
		}
		bt_DeviceName = (Button) findViewById(R.id.bt_DeviceName);
		bt_DeviceName.setOnClickListener(onClickListener);
		
		bt_ChangePassword = (Button) findViewById(R.id.bt_ChangePassword);
		bt_ChangePassword.setOnClickListener(onClickListener);

		bt_SerialNumber = (Button) findViewById(R.id.bt_SerialNumber);
		bt_SerialNumber.setOnClickListener(onClickListener);
		
		rg_NoOfValves = (RadioGroup) findViewById(R.id.rg_NoOfValves);
		rb_NoOfValves1 = (RadioButton) findViewById(R.id.rb_NoOfValves1);
		// Each tag is the valve count that its button stands for. The listener reads it back with
		// an int cast.
		rb_NoOfValves1.setTag(1);
		numOfValvesAvailable.add(rb_NoOfValves1);
		rb_NoOfValves1.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves2 = (RadioButton) findViewById(R.id.rb_NoOfValves2);
		rb_NoOfValves2.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves2.setTag(2);
		numOfValvesAvailable.add(rb_NoOfValves2);
		rb_NoOfValves3 = (RadioButton) findViewById(R.id.rb_NoOfValves3);
		rb_NoOfValves3.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves3.setTag(3);
		numOfValvesAvailable.add(rb_NoOfValves3);
		rb_NoOfValves4 = (RadioButton) findViewById(R.id.rb_NoOfValves4);
		rb_NoOfValves4.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves4.setTag(4);
		numOfValvesAvailable.add(rb_NoOfValves4);
		rb_NoOfValves5 = (RadioButton) findViewById(R.id.rb_NoOfValves5);
		rb_NoOfValves5.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves5.setTag(5);
		numOfValvesAvailable.add(rb_NoOfValves5);
		rb_NoOfValves6 = (RadioButton) findViewById(R.id.rb_NoOfValves6);
		rb_NoOfValves6.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_NoOfValves6.setTag(6);
		numOfValvesAvailable.add(rb_NoOfValves6);
		
		// Example: a unit with 4 outputs keeps buttons 1 to 4 visible and hides 5 and 6.
		for (int i = 0; i < numOfValvesAvailable.size(); i++) {
			RadioButton rb_NoOfValves = numOfValvesAvailable.get(i);

			if (i < IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getNumOfIrrigationOutputs()) {
				rb_NoOfValves.setVisibility(View.VISIBLE);

			} else {
				rb_NoOfValves.setVisibility(View.GONE);
			}
		}

		bt_Time = (Button) findViewById(R.id.bt_Time);
		bt_Time.setOnClickListener(onClickListener);

		rg_Time = (RadioGroup) findViewById(R.id.rg_Time);

		rb_AM_PM = (RadioButton) findViewById(R.id.rb_AM_PM);
		rb_AM_PM.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_HR24 = (RadioButton) findViewById(R.id.rb_HR24);
		rb_HR24.setOnCheckedChangeListener(onCheckedChangeListener);

		bt_Date = (Button) findViewById(R.id.bt_Date);
		bt_Date.setOnClickListener(onClickListener);

		rg_Date = (RadioGroup) findViewById(R.id.rg_Date);

		rb_dd_mm = (RadioButton) findViewById(R.id.rb_dd_mm);
		rb_dd_mm.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_mm_dd = (RadioButton) findViewById(R.id.rb_mm_dd);
		rb_mm_dd.setOnCheckedChangeListener(onCheckedChangeListener);

		rg_ProgramMode = (RadioGroup) findViewById(R.id.rg_ProgramMode);
		rb_ByValve = (RadioButton) findViewById(R.id.rb_ByValve);
		rb_ByValve.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_ByProgram = (RadioButton) findViewById(R.id.rb_ByProgram);
		rb_ByProgram.setOnCheckedChangeListener(onCheckedChangeListener);

		// Found as a LinearLayoutState and held in a LinearLayout field. refreshDeviceModelOnView
		// only changes its visibility.
		ll_DosageMode_Container = (LinearLayoutState) findViewById(R.id.ll_DosageMode_Container);

		rg_DosageMode = (RadioGroup) findViewById(R.id.rg_DosageMode);
		rb_PerValve = (RadioButton) findViewById(R.id.rb_PerValve);
		rb_PerValve.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_PerStart = (RadioButton) findViewById(R.id.rb_PerStart);
		rb_PerStart.setOnCheckedChangeListener(onCheckedChangeListener);

		rg_DaysMode = (RadioGroup) findViewById(R.id.rg_DaysMode);
		rb_Weekly = (RadioButton) findViewById(R.id.rb_Weekly);
		rb_Weekly.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_Monthly = (RadioButton) findViewById(R.id.rb_Monthly);
		rb_Monthly.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_Cycle = (RadioButton) findViewById(R.id.rb_Cycle);
		rb_Cycle.setOnCheckedChangeListener(onCheckedChangeListener);

		rg_MainValve = (RadioGroup) findViewById(R.id.rg_MV_On_Off);
		rb_MV_On = (RadioButton) findViewById(R.id.rb_MV_On);
		rb_MV_On.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_MV_Off = (RadioButton) findViewById(R.id.rb_MV_Off);
		rb_MV_Off.setOnCheckedChangeListener(onCheckedChangeListener);

		ll_MV_Container = (LinearLayout) findViewById(R.id.ll_MV_Container);

		rg_MV_Delay = (RadioGroup) findViewById(R.id.rg_MV_Delay);
		rb_None = (RadioButton) findViewById(R.id.rb_None);
		rb_None.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_MV_G_VLV = (RadioButton) findViewById(R.id.rb_MV_G_VLV);
		rb_MV_G_VLV.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_VLV_G_MV = (RadioButton) findViewById(R.id.rb_VLV_G_MV);
		rb_VLV_G_MV.setOnCheckedChangeListener(onCheckedChangeListener);
		bt_MV_Delay = (Button) findViewById(R.id.bt_MV_Delay);
		bt_MV_Delay.setOnClickListener(onSelectTimeSpanClickListener);
		
		rg_Buzzer = (RadioGroup) findViewById(R.id.rg_Buzzer);
		rb_Buzzer_On = (RadioButton) findViewById(R.id.rb_Buzzer_On);
		rb_Buzzer_On.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_Buzzer_Off = (RadioButton) findViewById(R.id.rb_Buzzer_Off);
		rb_Buzzer_Off.setOnCheckedChangeListener(onCheckedChangeListener);
		
		bt_Version = (Button) findViewById(R.id.bt_Version);
		bt_Version.setOnClickListener(onClickListener);
		
		bt_Check = (Button) findViewById(R.id.bt_Check);
		bt_Check.setOnClickListener(onClickListener);
		
		vLeakageDelayContainer = (LinearLayoutState) findViewById(R.id.v_LeakageDelayContainer);

		bt_Leakage_Delay = (Button) findViewById(R.id.bt_Leakage_Delay);
		bt_Leakage_Delay.setOnClickListener(onSelectTimeSpanClickListener);

		bt_Reset = (Button) findViewById(R.id.bt_Reset);
		bt_Reset.setOnClickListener(onClickListener);

		rg_FlowSwitch = (RadioGroup) findViewById(R.id.rg_FlowSwitch);
		rb_FlowSwitch_On = (RadioButton) findViewById(R.id.rb_FlowSwitch_On);
		rb_FlowSwitch_On.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_FlowSwitch_Off = (RadioButton) findViewById(R.id.rb_FlowSwitch_Off);
		rb_FlowSwitch_Off.setOnCheckedChangeListener(onCheckedChangeListener);
		
		bt_App_version = (Button) findViewById(R.id.bt_App_version);

		//set the app version in button UI
		try {
			// Any failure to read the app info is printed, and the button keeps its layout text.
			bt_App_version.setText(MyApp.getSharedInstance().getAppInfo().versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Loaded before the language dialog can be built. The button starts with the first entry.
		languages = getResources().getStringArray(R.array.languages_array);
		bt_Language = (Button) findViewById(R.id.bt_Language);
		bt_Language.setText(languages[0]);
		bt_Language.setOnClickListener(onClickListener);
	}

	/**
	 * Language names from the resource array. They are used for the button text and as the data of
	 * the language dialog's adapter.
	 */
	private String[] languages;

	/**
	 * Lists the languages from the resource array. Choosing one only sets the button's label and
	 * closes the dialog, and nothing is sent to the unit.
	 */
	private void buildSupportLanguagesDialog() {
		        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        builder.setIcon(R.drawable.ic_launcher);
		        builder.setTitle("Languages");
		        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, languages);
		        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {


					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        dialog.dismiss();
					    }
					});

					    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {


					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					            String strName = arrayAdapter.getItem(which);
					            SettingFragment.this.bt_Language.setText(strName);
					            dialog.dismiss();

					        }

					    });

					    builder.show();

					}

	/**
	 * Builds one input dialog for either the device name or the numeric password, pre-filled with
	 * the current value. The chosen value is validated on OK before the matching manager setter is
	 * called. In password mode, OK starts disabled and follows the validator as the user types.
	 */
	private void setIrrigationUnitInputDialog(final boolean isForDeviceNameInput) {

		
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);

		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promptView = inflater.inflate(R.layout.single_input_dialog, null);

		TextView tv = (TextView) promptView.findViewById(R.id.tv_dialog_header);

		tv.setText(isForDeviceNameInput ? R.string.SettingsFragment_set_irrigation_unit_name : R.string.SettingsFragment_set_irrigation_unit_password);

		final EditText et_input = (EditText) promptView.findViewById(R.id.et_dialog_input);

		if (isForDeviceNameInput) {

			et_input.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName());
			// Names are free text with suggestions turned off. The password is limited to digits
			// by TYPE_CLASS_NUMBER below.
			et_input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		} else {

			et_input.setText(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getPassword());
			et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Added after the initial setText, so pre-filling the field does not fire it. It reads
			// the dialog field, which is assigned before the dialog is shown.
			et_input.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					

			 		// The validator returns -1 for valid input and a non-negative code for invalid
			 		// input, so OK is enabled only for -1.
			 		if (MyApp.getSharedInstance().validateDevicePasswordInput(s.toString()) > -1) {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
					} else {
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					}

				}

			});

		}

		// Puts the cursor after the pre-filled text.
		et_input.setSelection(et_input.getText().length());

		mBuilder.setView(promptView);

		mBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				// An empty or whitespace-only entry closes the dialog without sending anything.
				newDeviceInput = et_input.getText().toString().trim();
				if (newDeviceInput.isEmpty()) {

					return;
				}

				if (isForDeviceNameInput) {

					int errorCode = MyApp.getSharedInstance().validateDeviceNameInput(newDeviceInput);

					// Codes above 5 reject the name. Codes 0 to 5 are kept and become the first
					// character of what is sent.
					if (errorCode > 5) {

						Toast.makeText(getActivity(), errorCode, Toast.LENGTH_LONG).show();

						et_input.setText("");

						return;
					} else {

						newDeviceInput = Utils.convertToUTF8(newDeviceInput, "0");
						// Example: code 3 for the name "Garden" sends "3" followed by the
						// converted form of "Garden".
						newDeviceInput = errorCode + newDeviceInput;
						IrrigationUnitManager.getSharedInstance().setDeviceName(newDeviceInput);
					}

				} else {

					int errorCode = MyApp.getSharedInstance().validateDevicePasswordInput(newDeviceInput);

					// Mirrors the TextWatcher rule: -1 is accepted and is the only case that
					// reaches setDevicePassword.
					if (errorCode > -1) {

						Toast.makeText(getActivity(), errorCode, Toast.LENGTH_LONG).show();

						if (newDeviceInput.length() > 8) {
							
							et_input.setText(newDeviceInput.substring(0, 8));
						}

					} else {

						IrrigationUnitManager.getSharedInstance().setDevicePassword(newDeviceInput);
					}
				}
			}

		});

		mBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {


			}
		});

		 // Kept in the field so that the password TextWatcher can reach the OK button.
		 dialog = mBuilder.create();
		
		// Opens the soft keyboard together with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// The OK button exists only once the dialog is shown, so password mode disables it here
		// until the watcher sees valid input.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				if (isForDeviceNameInput) {
					return;
				}

				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		});

		dialog.show();

	}

	/**
	 * Receives confirmations from GWSystemAlertDialog. Handle type 0 applies a valve count and
	 * type 1 a factory reset. Both are checked independently.
	 */
	@Override
	public void onDialogConfirm(Bundle extras) {

		// confirm dialog pressed for configurations changed (number of valves)
		if (extras != null) {

			// Bundle.getInt returns 0 for a missing key. A bundle without a handle type therefore
			// lands here, and a missing data value is 0, which makes the branch return.
			if (extras.getInt("dialog_handle_type") == 0) {

				int data = extras.getInt("dialog_extra_system_data");
				
				// A data value of 0 is not a valid valve count, so nothing is sent and no progress
				// dialog is shown.
				if(data == 0){
					
					return;
				}

				// The progress dialog is shown before the manager call that changes the valve
				// count.
				showResetProgressDialog("", getString(R.string.ProgressDialog_reset_connection_msg));
				IrrigationUnitManager.getSharedInstance().setValveCount(data);
			}

			//user confirmed factory reset button
			if (extras.getInt("dialog_handle_type") == 1) {
				
				// The factory-reset progress message is shown first, then the reset is requested.
				showResetProgressDialog("", getString(R.string.ProgressDialog_factory_reset_msg));
				IrrigationUnitManager.getSharedInstance().performFactoryReset();
			}
		}
	}
}
