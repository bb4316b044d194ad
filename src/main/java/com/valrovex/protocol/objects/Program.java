/*
 * Names the program object with object ID 4 and its property numbers. With an index, one program
 * is addressed, e.g. index 2 and ProgramPropertyStartTime give "4:2.1".
 */
package com.valrovex.protocol.objects;

public class Program extends ProtocolObject {

    public static final int STARTS = 4;
    public static final int DOSAGES = 6;

    @Override
    public int getObjectId() {
        return 4;
    }

    /**
     * Values run 1 to 8 in declaration order, so each getValue equals ordinal() plus one.
     */
    public enum ProgramProperty{
        ProgramPropertyStartTime(1),
        ProgramPropertyDosagePerValve(2),
        ProgramPropertyIrrigationDaysMonth(3),
        ProgramPropertyIrrigationDaysWeek(4),
        ProgramPropertyPeriodDaysBetweenIrrigating(5),
        ProgramPropertyLeftDaysBeforeIrrigating(6),
        ProgramPropertyCurrentIrrigatingValve(7),
        ProgramLeftPeriodOfSuspended(8);

        private int value;
        private ProgramProperty(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }


}
