/*
 * Lists ten display states for a program and gives each one a label from the app's string
 * resources. ProgramStatus chooses which state applies, and getRandom picks any one of them
 * uniformly.
 */
package com.evreto.model.objects;

import com.evreto.MyApp;
import com.evreto.R;

public enum ProgramViewState {
    /**
     * Each code equals the constant's ordinal and drives the constructor switch, so a new constant
     * needs its own case or its stateStr stays empty.
     */
    MODEL_STATE_IRRIGATING(0),
    MODEL_STATE_IRRIGATING_WITH_PROBLEM(1),
    MODEL_STATE_SUSPENDED(2),
    MODEL_STATE_SUSPENDED_WITH_PROBLEM(3),
    MODEL_STATE_NOT_READY(4),
    MODEL_STATE_NOT_READY_WITH_PROBLEM(5),
    MODEL_STATE_INCOMPLETE(6),
    MODEL_STATE_INCOMPLETE_WITH_PROBLEM(7),
    MODEL_STATE_PLANNED(8),
    MODEL_STATE_PLANNED_WITH_PROBLEM(9),
    ;


    public int state;
    public String stateStr = "";
    public String stateExtraDescription = "";

    ProgramViewState(int state) {
        this.state = state;

        switch (state) {
            // Labels are resolved once, when the enum class is first loaded, so
            // MyApp.getSharedInstance() must be usable by then and later language changes do not
            // refresh stateStr.
            case 0: stateStr = MyApp.getSharedInstance().getString(R.string.Irrigating); break;
            case 1: stateStr = MyApp.getSharedInstance().getString(R.string.Irrigating_with_problem); break;
            case 2: stateStr = MyApp.getSharedInstance().getString(R.string.Suspended); break;
            case 3: stateStr = MyApp.getSharedInstance().getString(R.string.Suspended_with_problem); break;
            case 4: stateStr = MyApp.getSharedInstance().getString(R.string.Not_Ready); break;
            case 5: stateStr = MyApp.getSharedInstance().getString(R.string.Not_Ready_with_problem); break;
            case 6: stateStr = MyApp.getSharedInstance().getString(R.string.Incomplete); break;
            case 7: stateStr = MyApp.getSharedInstance().getString(R.string.Incomplete_with_problem); break;
            case 8: stateStr = MyApp.getSharedInstance().getString(R.string.Planned); break;
            case 9: stateStr = MyApp.getSharedInstance().getString(R.string.Planned_with_problem); break;
        }
    }

    public static ProgramViewState getRandom() {
        ProgramViewState[] values = ProgramViewState.values();
        return values[MyApp.random.nextInt(values.length)];
    }
}
