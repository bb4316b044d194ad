/*
 * Models one irrigation program: a name, four start slots, six per-valve durations, a view state
 * and a weakly held UI holder. Both constructors run the same setup, so a new program has four
 * zero starts and durations for valves 0 to 5, and starts out suspended.
 */
package com.evreto.model;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.holders.ProgramIrrigationHolder;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ProgramViewState;
import com.evreto.model.objects.ValveIrrigation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProgramModel extends BaseModel {
	public static final String DEVICE_IRRIGATION_PROGRAM_MODEL_INDEX = "device_irrigation_program_model_index";
	public static final String PROGRAM_IRRIGATION_VALVE_MODEL = "program_irrigation_valve_model";
    public static final String DEVICE_IRRIGATION_PROGRAM_MODEL = "device_irrigation_program_model";
    public static final String PROGRAM_IRRIGATION_DEVICE_MODEL = "program_irrigation_device_model";
	public static final String PROGRAM = "Program ";

	public int suspensionPeriods;


	public ArrayList<ValveIrrigation> valveDurations = new ArrayList<ValveIrrigation>(6);
	public ArrayList<Integer> starts = new ArrayList<Integer>(4);
	public ProgramViewState state = ProgramViewState.MODEL_STATE_SUSPENDED;
	/**
	 * Weak so the program does not keep a UI holder alive; transient so it is left out of
	 * serialization and must be set again after a restore.
	 */
	private transient WeakReference<ProgramIrrigationHolder> irrigationHolder;
	private int progIndex;
	public int currentlyIrrigatingValve;

	public ProgramModel(int progIndex, String name, String imagePath) {
		super(ModelEnums.MonthMode.MONTH_MODE_EVEN, name, imagePath);
		this.progIndex = progIndex;
		initProgramStartsAndValveDurations();
	}

	public ProgramModel(int index) {
		// The name comes from the localized Program_ format, filled with this index's indicator.
		super(String.format(MyApp.getSharedInstance().getString(R.string.Program_), ModelFactory.getProgramIndicator(index)), ModelEnums.MonthMode.MONTH_MODE_EVEN);
		this.progIndex = index;
		initProgramStartsAndValveDurations();
	}
	
	public int getProgramIndex() {
		return progIndex;
	}
	
	/**
	 * The six durations match the six valves that an IrrigationUnit creates by default, each keyed
	 * to its valve index.
	 */
	private void initProgramStartsAndValveDurations() {
		starts.add(0);
		starts.add(0);
		starts.add(0);
		starts.add(0);

        valveDurations.add(new ValveIrrigation(0));
        valveDurations.add(new ValveIrrigation(1));
        valveDurations.add(new ValveIrrigation(2));
        valveDurations.add(new ValveIrrigation(3));
        valveDurations.add(new ValveIrrigation(4));
        valveDurations.add(new ValveIrrigation(5));
	}

	/**
	 * Requires setIrrigationHolder to have been called first; returns null once the holder has
	 * been garbage-collected.
	 */
	public ProgramIrrigationHolder getIrrigationHolder(){
	    return irrigationHolder.get();
    }

    public void setIrrigationHolder(ProgramIrrigationHolder holder){
	    irrigationHolder = new WeakReference<>(holder);
    }

	/**
	 * True only for the five states that carry a problem; every other state, including plain
	 * suspended, gives false.
	 */
	public boolean anyProblems(){
		boolean ret;
		switch (state) {
			case MODEL_STATE_IRRIGATING_WITH_PROBLEM:
			case MODEL_STATE_SUSPENDED_WITH_PROBLEM:
			case MODEL_STATE_NOT_READY_WITH_PROBLEM:
			case MODEL_STATE_INCOMPLETE_WITH_PROBLEM:
			case MODEL_STATE_PLANNED_WITH_PROBLEM:
				ret = true;
				break;
			default:
				ret = false;
		}
		return ret;
	}
}
