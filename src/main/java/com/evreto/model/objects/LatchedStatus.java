package com.evreto.model.objects;

/**
 * Alarms the unit has latched since they were last cleared.
 */
public class LatchedStatus {
    /**
     * Set by IrrigationUnitStatus.buildLatchedStatus from bits 0 to 6, in declaration order.
     */
    public boolean wereACPowerProblems;
    public boolean wereFlowProblems;
    public boolean wereHWProblems;
    public boolean wasRain;
    public boolean shortedValves;
    public boolean disconnectedValves;
    public boolean hasWaterLeakage;
}
