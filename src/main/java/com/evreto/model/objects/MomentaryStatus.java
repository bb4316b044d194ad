/*
 * Holds unit-wide condition flags and reduces them to one StatusDescriptor for display. The
 * reduction first asks ModelFactory whether any valve or program has a problem, and that answer
 * outranks every flag here. After that it checks the power flags before freeze and rain.
 */
package com.evreto.model.objects;

import com.evreto.model.ModelFactory;
import com.evreto.model.objects.ModelEnums.IrrigationMode;
import com.evreto.model.objects.ModelEnums.StatusDescriptor;

public class MomentaryStatus {

    public static final int COUNT = 12; //12 statuses

    public boolean isPanicSwitchActivated;
    public boolean isBatteryLow;
    public boolean isBatteryDead; //if no battery at all

    public boolean isNoACMode; //if it's Dry battery mode
    public boolean isRaining;
    public boolean isUnitFrozen;

    public boolean hasSuspendedValves;

    public boolean hasDisconnectedValves;
    public boolean hasWaterLeakage; //Mainline water flow leakage
    public boolean isTimeNotSet;
    public boolean hasSuspendedPrograms;


    public IrrigationMode irrigationMode;


    /**
     * Order matters: a unit that is frozen and also raining gives FROZEN, because the frozen
     * branch comes first and rain is reported only while isUnitFrozen is false.
     */
    public StatusDescriptor getUnitStateByStatusCombinations() {

        //valve has problem first priority
        if(ModelFactory.checkIfThereAnyProblemInValvesOrProgram()) {
            return StatusDescriptor.HAS_PROBLEM;
        }
        else if(this.isNoACMode && !isBatteryDead) { //no AC only if not specifically battery is dead
            return StatusDescriptor.NO_AC;
        }
        else if(!this.isNoACMode && this.isBatteryDead) {
            return StatusDescriptor.DEAD_BATTERY;
        }
        else if(this.isUnitFrozen && !this.isNoACMode && !isBatteryDead) {
            return StatusDescriptor.FROZEN;
        }
        else if(!this.isUnitFrozen && this.isRaining && !this.isNoACMode && !isBatteryDead) {
            return StatusDescriptor.RAIN_DELAY;
        }
        else if(!this.isUnitFrozen && !this.isRaining && !this.isNoACMode && !isBatteryDead) {
            return StatusDescriptor.NORMAL;
        }

        // Reached only when isNoACMode and isBatteryDead are both true, since each branch above
        // excludes that pair, so that combination reports NORMAL.
        return StatusDescriptor.NORMAL;
    }



}
