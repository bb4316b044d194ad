/*
 * Lists fourteen display states for a valve, with labels from the app's string resources. Codes 0
 * to 9 match ProgramViewState's states and labels. ValveStatus uses those codes for plain valves,
 * while its program-valve methods also draw on codes 10 to 13.
 */
package com.evreto.model.objects;

import com.evreto.MyApp;
import com.evreto.R;

public enum ValveViewState {
    /**
     * Codes equal ordinals, even past the gap before code 10. The constructor switch keys on the
     * code, so a new constant needs its own case or it keeps an empty label.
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



    //Extra programValve view states:
    MODEL_STATE_NOT_USED(10),
    MODEL_STATE_NOT_USED_WITH_PROBLEM(11),
    MODEL_STATE_USED(12),
    MODEL_STATE_USED_WITH_PROBLEM(13)


    ;
    /**
     * Enum constants are single shared instances, so assigning to these public fields changes them
     * for every user of that constant; the constructor sets only state and stateStr.
     */
    public int state;
    public String stateStr = "";
    public String stateExtraDescription = "";

    ValveViewState(int state) {
        this.state = state;

        // Runs once per constant when the class loads, so MyApp.getSharedInstance() must be usable
        // by then, and the labels keep the language that is active at that moment.
        switch (state) {
            case 0: stateStr = MyApp.getSharedInstance().getString(R.string.Irrigating); break; //"Irrigating"
            case 1: stateStr = MyApp.getSharedInstance().getString(R.string.Irrigating_with_problem); break; //"Irrigating with problem"
            case 2: stateStr = MyApp.getSharedInstance().getString(R.string.Suspended); break; //"Suspended"
            case 3: stateStr = MyApp.getSharedInstance().getString(R.string.Suspended_with_problem); break; //"Suspended with problem"
            case 4: stateStr = MyApp.getSharedInstance().getString(R.string.Not_Ready); break; //"Not ready"
            case 5: stateStr = MyApp.getSharedInstance().getString(R.string.Not_Ready_with_problem); break; //"Not ready with problem"
            case 6: stateStr = MyApp.getSharedInstance().getString(R.string.Incomplete); break; //"Incomplete"
            case 7: stateStr = MyApp.getSharedInstance().getString(R.string.Incomplete_with_problem); break; //"Incomplete with problem"
            case 8: stateStr = MyApp.getSharedInstance().getString(R.string.Planned); break; //"Planned"
            case 9: stateStr = MyApp.getSharedInstance().getString(R.string.Planned_with_problem); break; //"Planned with problem"
            case 10: stateStr = MyApp.getSharedInstance().getString(R.string.Not_Used); break; //"Not used"
            case 11: stateStr = MyApp.getSharedInstance().getString(R.string.Not_used_with_problem); break; //"Not used with problem"
            case 12: stateStr = MyApp.getSharedInstance().getString(R.string.Used); break; //"Used"
            case 13: stateStr = MyApp.getSharedInstance().getString(R.string.Used_with_problem); break; //"Used with problem"

        }
    }


    /**
     * Can return any of the fourteen constants, including states that a given ValveStatus method
     * never produces.
     */
    public static ValveViewState getRandom() {
        ValveViewState[] values = ValveViewState.values();
        return values[MyApp.random.nextInt(values.length)];
    }
}
