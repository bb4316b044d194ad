/*
 * Names the system object with object ID 2 and its property numbers, which go into a locator's
 * property node; SystemPropertyHour therefore locates as "2.13".
 */
package com.valrovex.protocol.objects;

public class System extends ProtocolObject {

    @Override
    public int getObjectId() {
        return 2;
    }

    /**
     * Values run 1 to 22 in declaration order with no gaps, so each value is ordinal() plus one;
     * that holds for a new constant only if it is appended with the next number.
     */
    public enum SystemProperty{

        SystemPropertyRequestedOutputState(1),
        SystemPropertyActualOutputState(2),
        SystemPropertyValvesWithShortCircuit(3),
        SystemPropertyDisconnectedValves(4),
        SystemPropertyCapacitoryChargingProblem(5),
        SystemPropertyRainSensorActive(6),
        SystemPropertyFlowSwitchIndicatesFlow(7),
        SystemPropertyAC24VPresent(8),
        SystemPropertyYear(9),
        SystemPropertyMonth(10),
        SystemPropertyDay(11),
        SystemPropertyWeekDay(12),
        SystemPropertyHour(13),
        SystemPropertyMinute(14),
        SystemPropertySeconds(15),
        SystemPropertyIsRaining(16),
        SystemPropertyFlowProblems(17),
        SystemPropertyBatteryVoltageInVUnits(18),
        SystemPropertyBatteryVoltageInPercent(19),
        SystemPropertyBatteryStatus(20),
        SystemPropertyLeftPeriodOfSuspendedValve(21),
        SystemPropertyValvesReportedLackOfFlow(22);

        private int value;
        private SystemProperty(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


}
