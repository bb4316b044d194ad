/*
 * Maps a numeric state code to a fixed English label when each constant is built. MODEL_STATE_IDLE
 * is its only constant, so the code is always 0 and getRandom always returns that constant.
 */
package com.evreto.model.objects;

import com.evreto.MyApp;

public enum ModelViewState {
    MODEL_STATE_IDLE(0),
    ;

    public int state;
    public String stateStr = "";
    public String stateExtraDescription = "";

    ModelViewState(int state) {
        this.state = state;

        // Only case 0 runs, which yields "Idle state"; a code with no case would keep the empty
        // default label.
        switch (state) {
            case 0: stateStr = "Idle state"; break;
            case 1: stateStr = "Irrigating"; break;
            case 2: stateStr = "Irrigating with problem"; break;
            case 3: stateStr = "Suspended"; break;
            case 4: stateStr = "Suspended with problem"; break;
            case 5: stateStr = "Not ready"; break;
            case 6: stateStr = "Not ready with problem"; break;
            case 7: stateStr = "Incomplete"; break;
            case 8: stateStr = "Incomplete with problem"; break;
            case 9: stateStr = "Planned"; break;
            case 10: stateStr = "Planned with problem"; break;
            case 11: stateStr = "Not used"; break;
            case 12: stateStr = "Not used with problem"; break;
            case 13: stateStr = "Used"; break;
            case 14: stateStr = "Used with problem"; break;
        }
    }

    public static ModelViewState getRandom() {
        ModelViewState[] values = ModelViewState.values();
        // nextInt(1) can only return 0, so the shared generator is still advanced but the result
        // never varies.
        return values[MyApp.random.nextInt(values.length)];
    }
}
