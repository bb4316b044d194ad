/*
 * Shows six valve buttons for one program of the connected unit and, on a tap, queues a command to
 * start that program from the chosen valve. onCreateDialog looks up the program by the index in
 * its arguments and builds one OperationUnitCommands bound to the connected unit. It then wires
 * all six buttons to a single listener and makes visible only the valves whose duration in the
 * program is above zero. The listener turns the button id into a valve number and sets a
 * StartProgramCommandRequest on the shared command object. It then enqueues that object with
 * UnitOperationsManager and closes the dialog.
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

import com.valrovex.communication.Requests.StartProgramCommandRequest;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ProgramModel;
import com.evreto.model.objects.ValveIrrigation;
import com.evreto.operations.BaseOperation;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;
import com.evreto.view.triosoft.TypeFaceButton;

import java.util.ArrayList;

public class GWUnitFromValveDialog extends DialogFragment {
	public static final String TAG = "GWUnitFromValveDialog";

	private ArrayList<BaseOperation> mListOperationUnitCommands = new ArrayList<BaseOperation>();
	/**
	 * A single instance is created per dialog; each click sets a fresh request on it before it is
	 * enqueued.
	 */
	public  OperationUnitCommands  mOperationUnitCommands;
	private IrrigationUnit connectedDevice = new IrrigationUnit();
	/**
	 * Taken in onCreateDialog from the connected unit by the index in the arguments Bundle, so
	 * each instance has its own and a restored dialog finds it again.
	 */
	private ProgramModel programModel;
	/**
	 * Slot 0 holds bt_from_valve_1 through slot 5 holding bt_from_valve_6, so a slot index is a
	 * valve position counted from zero.
	 */
	private TypeFaceButton[] bt_from_valves = new TypeFaceButton[6];

	
	/**
	 * The model's index goes into the arguments bundle.
	 */
	public static GWUnitFromValveDialog newInstance(ProgramModel model) {

		GWUnitFromValveDialog myInstance = new GWUnitFromValveDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(ProgramModel.DEVICE_IRRIGATION_PROGRAM_MODEL_INDEX, model.getProgramIndex());
		myInstance.setArguments(bundle);
		return myInstance;
	}     

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		IrrigationUnitManager um = IrrigationUnitManager.getSharedInstance();
		connectedDevice = um.getConnectedDevice();
		programModel = connectedDevice.programs.get(getArguments().getInt(ProgramModel.DEVICE_IRRIGATION_PROGRAM_MODEL_INDEX));
		// The command object is tied to the unit that is connected at creation time, not at click
		// time.
		mOperationUnitCommands = new OperationUnitCommands(um, um.getCommunicationAdapter(), connectedDevice);
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflate and set the layout for the dialog

		View dialogView = inflater.inflate(R.layout.from_valve_selection_dialog,null);

		bt_from_valves[0] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_1);
		bt_from_valves[0].setOnClickListener(onValveSelectionClickListener);

		bt_from_valves[1] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_2);
		bt_from_valves[1].setOnClickListener(onValveSelectionClickListener);

		bt_from_valves[2] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_3);
		bt_from_valves[2].setOnClickListener(onValveSelectionClickListener);

		bt_from_valves[3] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_4);
		bt_from_valves[3].setOnClickListener(onValveSelectionClickListener);

		bt_from_valves[4] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_5);
		bt_from_valves[4].setOnClickListener(onValveSelectionClickListener);

		bt_from_valves[5] = (TypeFaceButton)dialogView.findViewById(R.id.bt_from_valve_6);
		bt_from_valves[5].setOnClickListener(onValveSelectionClickListener);
		
		// Must run after all six slots are filled, since it indexes bt_from_valves directly.
		displayAvailableValvesByValveDosage(programModel.valveDurations);
		
		// Use the Builder class for convenient dialog construction
		return new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
		.setView(dialogView)
		.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						GWUnitFromValveDialog.this.dismiss();
					}
				}).create();
	}

	View.OnClickListener onValveSelectionClickListener = new View.OnClickListener() {  
		@Override
		public void onClick(View v) {
			// Stays -1 for an id not listed below; then no command is sent, but the dialog still
			// closes.
			int valveIndex = -1;
			
			switch (v.getId()) {
			case R.id.bt_from_valve_1:
				// Valve numbers sent to the unit count from 1, while the button array counts from
				// 0: bt_from_valve_3 sits in slot 2 and sends valve 3.
				valveIndex = 1;
				break;
			case R.id.bt_from_valve_2:
				valveIndex = 2;
				break;
			case R.id.bt_from_valve_3:
				valveIndex = 3;
				break;
			case R.id.bt_from_valve_4:
				valveIndex = 4;
				break;
			case R.id.bt_from_valve_5:
				valveIndex = 5;
				break;
			case R.id.bt_from_valve_6:
				valveIndex = 6;
				break;
			default:
				break;
			}

			if (valveIndex != -1) {
				mOperationUnitCommands.setRequest(new StartProgramCommandRequest(programModel.getProgramIndex(), valveIndex));
				UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands);
			}

			GWUnitFromValveDialog.this.dismiss();
		}
		
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}   

	@Override
    public void dismiss() {
        super.dismiss();
    }
	
    /**
     * Only ever sets buttons to VISIBLE and never hides one, so a button's other state is whatever
     * the layout gave it.
     */
    private void displayAvailableValvesByValveDosage(ArrayList<ValveIrrigation> valveDurations) {
        
        // Stops at the shorter of the program's duration list and the unit's valve list. For
        // example, durations [0, 300, 0, 120] on a unit with six valves show the buttons for
        // valves 2 and 4.
        for (int valveIndex=0; valveIndex<valveDurations.size() && valveIndex<IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size(); valveIndex++) {
        	if (valveDurations.get(valveIndex).getDuration() > 0)
        		bt_from_valves[valveIndex].setVisibility(View.VISIBLE);        			
        }
    }

}
