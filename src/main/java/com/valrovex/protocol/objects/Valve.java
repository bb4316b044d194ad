/*
 * Names the valve object with object ID 3 and its property numbers. One valve is addressed by
 * index, so valve 2 with ValvePropertyDosageCommon renders as "3:2.3".
 */
package com.valrovex.protocol.objects;

public class Valve extends ProtocolObject {

    public static final int STARTS = 4;
    public static final int DOSAGES = 4;


    @Override
    public int getObjectId() {
        return 3;
    }

    public enum ValveProperty{
        ValvePropertyStartTime(1),
        ValvePropertyDosagePerStart(2),
        ValvePropertyDosageCommon(3),
        ValvePropertyIrrigationDaysMonth(4),
        ValvePropertyIrrigationDaysWeek(5),
        ValvePropertyPeriodDaysBetweenIrrigating(6),
        ValvePropertyLeftDaysBeforeIrrigating(7);

        private int value;
        private ValveProperty(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

}
