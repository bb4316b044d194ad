/*
 * Shows the actions that are valid for one irrigation program on the connected unit, and turns a
 * tap into command requests queued on the shared operations manager. newInstance keeps only the
 * program index, and onCreateDialog resolves it against the connected device held by the
 * IrrigationUnitManager singleton. It then inflates the layout, routes every action button to one
 * click listener, and picks visible buttons from the program state unless the device is frozen.
 * displayAvailableActionsByModelState must run before the title check, because it fills mTitle,
 * which showActionsTitle reads. Every tap enqueues its requests, if any, and then dismisses the
 * dialog.
 */
package com.evreto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovex.communication.Requests.ClearProgramAlarmsCommandRequest;
import com.valrovex.communication.Requests.ReleaseProgramCommandRequest;
import com.valrovex.communication.Requests.SkipIrrigatingValveCommandRequest;
import com.valrovex.communication.Requests.StartProgramCommandRequest;
import com.valrovex.communication.Requests.StopProgramCommandRequest;
import com.valrovex.communication.Requests.SuspendProgramCommandRequest;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ProgramViewState;
import com.evreto.operations.BaseOperation;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;

/**
 * Besides its own buttons, the dialog acts as an IrrigationUnitManager.OnDialogClickListener, so a
 * confirmation from another dialog can also queue an alarm-clear request for this program.
 */
public class GWUnitProgramActionsDialog extends DialogFragment implements IrrigationUnitManager.OnDialogClickListener{


	public final static String TAG = "GWUnitProgramActionsDialog";

	/**
	 * Each instance takes its own program from the connected unit by the index kept in the
	 * arguments Bundle, so a dialog rebuilt from saved state finds it again.
	 */
	private ProgramModel programModel;

	/**
	 * The state switch below only ever sets buttons VISIBLE and never hides one, so any button it
	 * does not name keeps whatever visibility the layout gives it.
	 */
	private Button bt_irrigate;

	private Button bt_irrigate_from_valve;

	private Button bt_skip_valve;

	private Button bt_stop;

	private Button bt_stop_suspend_tomorrow;

	private Button bt_stop_suspend;

	private Button bt_suspended;

	private Button bt_suspended_tomorrow;

	private Button bt_clear_alarm;

	private Button bt_clear_alarm_irrigate_program;

	private Button bt_release;

	private TypeFaceTextView tv_title;

	/**
	 * Made visible only when the connected device reports FREEZE; in that case the state-based
	 * button selection is skipped entirely.
	 */
	private LinearLayout device_frozen;

	/**
	 * Placeholder until onCreateDialog replaces it with the manager's connected device.
	 */
	private IrrigationUnit connectedDevice = new IrrigationUnit();

	// Operation Stuff
	private OperationUnitCommands mOperationUnitCommands;
	/**
	 * Created once per onCreateDialog and reused by every tap; single-command actions and the
	 * first request of a pair go through _1.
	 */
	private OperationUnitCommands mOperationUnitCommands_1;
	/**
	 * Used only for the second request of a two-step action.
	 */
	private OperationUnitCommands mOperationUnitCommands_2;

	/**
	 * Holds the two-step operations so they reach the manager in one enqueueOperations call, in
	 * the order added.
	 */
	private ArrayList<BaseOperation> mListOperationUnitCommands = new ArrayList<BaseOperation>();

	private LinearLayout title_container;

	private View divider;

	/**
	 * Only the index is stored, not the model, so a recreated dialog looks the program up again in
	 * whatever device is connected at that time.
	 */
	public static GWUnitProgramActionsDialog newInstance(ProgramModel _programModel) {

		GWUnitProgramActionsDialog f = new GWUnitProgramActionsDialog();

		Bundle args = new Bundle();
		args.putInt(ProgramModel.DEVICE_IRRIGATION_PROGRAM_MODEL_INDEX, _programModel.getProgramIndex());
		f.setArguments(args);
		return f;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Requires a connected device whose programs list holds the stored index; a missing
		// argument reads as 0 through Bundle.getInt, and an index out of range throws.
		connectedDevice = IrrigationUnitManager.getSharedInstance().getConnectedDevice();
		programModel = connectedDevice.programs.get(getArguments().getInt(ProgramModel.DEVICE_IRRIGATION_PROGRAM_MODEL_INDEX));

		// Operations Stuff
		mOperationUnitCommands_1 = UnitOperationsManager.createNewCommandOperation();
		// Both operations must exist before any click arrives, since the listener calls setRequest
		// on them without checking for null.
		mOperationUnitCommands_2 = UnitOperationsManager.createNewCommandOperation();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent because the AlertDialog built below hosts the view.
		View contentView = inflater.inflate(R.layout.program_actions_dialog, null);

		//////////////
		//Buttons
		device_frozen = (LinearLayout) contentView.findViewById(R.id.program_device_frozen_container);

		bt_irrigate = (Button) contentView.findViewById(R.id.program_action_irrigate);
		bt_irrigate.setOnClickListener(onProgramActionClickListener);

		bt_irrigate_from_valve = (Button) contentView.findViewById(R.id.program_action_irrigate_from_valve);
		bt_irrigate_from_valve.setOnClickListener(onProgramActionClickListener);
		
		bt_skip_valve = (Button) contentView.findViewById(R.id.program_action_skip_valve);
		bt_skip_valve.setOnClickListener(onProgramActionClickListener);

		bt_stop = (Button) contentView.findViewById(R.id.program_action_stop);
		bt_stop.setOnClickListener(onProgramActionClickListener);

		bt_stop_suspend_tomorrow = (Button) contentView.findViewById(R.id.program_action_stop_and_suspend_until);
		bt_stop_suspend_tomorrow.setOnClickListener(onProgramActionClickListener);

		bt_stop_suspend = (Button) contentView.findViewById(R.id.program_action_stop_and_suspend);
		bt_stop_suspend.setOnClickListener(onProgramActionClickListener);

		bt_suspended = (Button) contentView.findViewById(R.id.program_action_suspend);
		bt_suspended.setOnClickListener(onProgramActionClickListener);

		bt_suspended_tomorrow = (Button) contentView.findViewById(R.id.program_action_suspend_tomorrow);
		bt_suspended_tomorrow.setOnClickListener(onProgramActionClickListener);

		bt_clear_alarm = (Button) contentView.findViewById(R.id.program_action_clear_alarms);
		bt_clear_alarm.setOnClickListener(onProgramActionClickListener);

		bt_clear_alarm_irrigate_program = (Button) contentView.findViewById(R.id.program_action_clear_alarm_irrigate_by_program);
		bt_clear_alarm_irrigate_program.setOnClickListener(onProgramActionClickListener);

		bt_release = (Button) contentView.findViewById(R.id.program_action_release);
		bt_release.setOnClickListener(onProgramActionClickListener);

		title_container = (LinearLayout) contentView.findViewById(R.id.actions_title_container);

		tv_title = (TypeFaceTextView) contentView.findViewById(R.id.tv_actions_title);

		divider = contentView.findViewById(R.id.view_title_divider);

		// Frozen devices get the notice instead of state buttons, and mTitle then stays empty, so
		// no title is shown either.
		if (connectedDevice.status == ModelEnums.DeviceStatus.FREEZE) {
			device_frozen.setVisibility(View.VISIBLE);
		} else {
			displayAvailableActionsByModelState(programModel.state);
		}

		// The Close button only dismisses; no command is sent.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
		.setView(contentView)
		.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dismiss();
			}
		});

		// mTitle is empty unless displayAvailableActionsByModelState ran and the state carries a
		// non-empty stateStr.
		if(!mTitle.isEmpty()){
			showActionsTitle();
		}

		return dialogBuilder.create();
	}

	/**
	 * The title text and the divider share one color, derived from the program's inner state
	 * through ModelFactory, so both match the state shown.
	 */
	private void showActionsTitle() {
		title_container.setVisibility(View.VISIBLE);

		tv_title.setText(mTitle);
		tv_title.setTextColor(getResources().getColor(ModelFactory.getColorResourceByState(programModel.state.state)));
		divider.setBackgroundColor(getResources().getColor(ModelFactory.getColorResourceByState(programModel.state.state)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	/**
	 * Maps each view state to its action set. For example, IRRIGATING shows stop,
	 * stop-and-suspend-tomorrow, stop-and-suspend and skip-valve, and IRRIGATING_WITH_PROBLEM adds
	 * clear-alarm to those four. An unlisted state reaches default and adds nothing.
	 */
	private void displayAvailableActionsByModelState(ProgramViewState state) {

		switch (state) {

		case MODEL_STATE_PLANNED:
			bt_irrigate.setVisibility(View.VISIBLE);
			bt_irrigate_from_valve.setVisibility(View.VISIBLE);
			bt_suspended.setVisibility(View.VISIBLE);
			bt_suspended_tomorrow.setVisibility(View.VISIBLE);
			break;

		case MODEL_STATE_INCOMPLETE:
			bt_irrigate.setVisibility(View.VISIBLE);
			bt_irrigate_from_valve.setVisibility(View.VISIBLE);
			bt_suspended.setVisibility(View.VISIBLE);
			break;

		case MODEL_STATE_NOT_READY:
			bt_suspended.setVisibility(View.VISIBLE);
			break;
		case MODEL_STATE_IRRIGATING:
			bt_stop.setVisibility(View.VISIBLE);
			bt_stop_suspend_tomorrow.setVisibility(View.VISIBLE);
			bt_stop_suspend.setVisibility(View.VISIBLE);
			bt_skip_valve.setVisibility(View.VISIBLE);
			break;
		case MODEL_STATE_SUSPENDED:
			bt_release.setVisibility(View.VISIBLE);
			break;

		// Both problem variants fall through to the same set, which is the only place the
		// clear-alarm-then-irrigate button is offered.
		case MODEL_STATE_INCOMPLETE_WITH_PROBLEM:
		case MODEL_STATE_PLANNED_WITH_PROBLEM:
			bt_irrigate.setVisibility(View.VISIBLE);
			bt_irrigate_from_valve.setVisibility(View.VISIBLE);
			bt_suspended.setVisibility(View.VISIBLE);
			bt_suspended_tomorrow.setVisibility(View.VISIBLE);
			bt_clear_alarm.setVisibility(View.VISIBLE);
			bt_clear_alarm_irrigate_program.setVisibility(View.VISIBLE);
			break;

		case MODEL_STATE_NOT_READY_WITH_PROBLEM:
			bt_suspended.setVisibility(View.VISIBLE);
			bt_clear_alarm.setVisibility(View.VISIBLE);
			break;
		case MODEL_STATE_IRRIGATING_WITH_PROBLEM:
			bt_stop.setVisibility(View.VISIBLE);
			bt_stop_suspend_tomorrow.setVisibility(View.VISIBLE);
			bt_stop_suspend.setVisibility(View.VISIBLE);
			bt_skip_valve.setVisibility(View.VISIBLE);
			bt_clear_alarm.setVisibility(View.VISIBLE);
			break;

		case MODEL_STATE_SUSPENDED_WITH_PROBLEM:
			bt_release.setVisibility(View.VISIBLE);
			bt_clear_alarm.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		// Set after the switch, so even the default case gets a title from its state.
		mTitle = state.stateStr;
	}

	private String mTitle = "";

	/**
	 * Dispatches on the tapped view id; every request targets this dialog's program index.
	 */
	View.OnClickListener onProgramActionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			// Clears the alarms, then starts the program. Both go in one list, so the clear is
			// queued ahead of the start.
			case R.id.program_action_clear_alarm_irrigate_by_program: // Operations Stuff
				mOperationUnitCommands_1.setRequest(new ClearProgramAlarmsCommandRequest(programModel.getProgramIndex()));
				mListOperationUnitCommands.add(mOperationUnitCommands_1);

				mOperationUnitCommands_2.setRequest(new StartProgramCommandRequest(programModel.getProgramIndex()));
				mListOperationUnitCommands.add(mOperationUnitCommands_2);

				UnitOperationsManager.getSharedInstance().enqueueOperations(mListOperationUnitCommands);

				break;
			// Same clear-then-start pair, except the start request carries the extra arguments 0
			// and 60.
			case R.id.program_action_clear_alarm_irrigate_one_cycle: // Operations Stuff
				mOperationUnitCommands_1.setRequest(new ClearProgramAlarmsCommandRequest(programModel.getProgramIndex()));
				mListOperationUnitCommands.add(mOperationUnitCommands_1);

				mOperationUnitCommands_2.setRequest(new StartProgramCommandRequest(programModel.getProgramIndex(),0,60));
				mListOperationUnitCommands.add(mOperationUnitCommands_2);

				UnitOperationsManager.getSharedInstance().enqueueOperations(mListOperationUnitCommands);

				break;

			case R.id.program_action_clear_alarms:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new ClearProgramAlarmsCommandRequest(programModel.getProgramIndex()));
				// A single clear without a restart goes through enqueueOperation rather than the
				// list.
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;

			case R.id.program_action_irrigate:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new StartProgramCommandRequest(
						programModel.getProgramIndex()));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;

			case R.id.program_action_irrigate_from_valve:
				// Hands the same program to a second dialog for picking a valve; this dialog still
				// dismisses itself after the switch.
				GWUnitFromValveDialog.newInstance(programModel).show(getFragmentManager(), "GWUnitFromValveDialog");

				break;

			case R.id.program_action_release:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new ReleaseProgramCommandRequest(
						programModel.getProgramIndex()));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;

			case R.id.program_action_skip_valve:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new SkipIrrigatingValveCommandRequest(
						programModel.getProgramIndex()));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;

			case R.id.program_action_stop:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new StopProgramCommandRequest(
						programModel.getProgramIndex()));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;
				
			// Both "tomorrow" buttons send the same single suspend request with 1; no separate
			// stop request is queued, even for the stop variant.
			case R.id.program_action_stop_and_suspend_until:
			case R.id.program_action_suspend_tomorrow:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new SuspendProgramCommandRequest(
						programModel.getProgramIndex(), 1));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				break;

			// As above but with 0; the stop-and-suspend button likewise queues only the suspend
			// request.
			case R.id.program_action_stop_and_suspend:
			case R.id.program_action_suspend:
				// Operations Stuff
				mOperationUnitCommands_1.setRequest(new SuspendProgramCommandRequest(
						programModel.getProgramIndex(), 0));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);

				break;
				
			default:
				break;
			}

			// Runs for every tap, including ids not matched by the switch, so the dialog never
			// stays open after an action.
			dismiss();
		}
	};

	/**
	 * Acts only when the handle type reads 0 (a missing key also reads 0) and the extra string is
	 * a non-empty integer. The parsed number is discarded: "3" queues an alarm clear for this
	 * dialog's program index, not program 3. "abc" throws NumberFormatException, which is caught
	 * and printed, and nothing is queued.
	 */
	@Override
	public void onDialogConfirm(Bundle dialogBundle) {
		if (dialogBundle != null && dialogBundle.getInt("dialog_handle_type") == 0) {
			String programStr = dialogBundle.getString("dialog_extra_system_data", "");
			if (!programStr.isEmpty()) {
				try {
					/*
					 * Check that the value parses as an integer
					 */
					Integer.parseInt(programStr);
					
					// Operations Stuff
					mOperationUnitCommands_1.setRequest(new ClearProgramAlarmsCommandRequest(programModel.getProgramIndex()));
					UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
				} catch(Exception e) {
					e.printStackTrace();
				}
			} 
		}
		
	}


}
