/*
 * Nested enums with no fields, constructors or methods, so each is only a set of named constants
 * compared by identity.
 */
package com.evreto.model.objects;

/**
 * Holds the mode and status enums shared by the model objects. StatusDescriptor is the result type
 * of MomentaryStatus.getUnitStateByStatusCombinations.
 */
public class ModelEnums {

    public enum IrrigationMode {
        IRRIGATION_MODE_BY_VALVE,
        IRRIGATION_MODE_BY_PROGRAM
    }

    public enum MVDelayMode {
        MV_DELAY_MODE_NONE,
        MV_DELAY_MODE_GREATER,
        MV_DELAY_MODE_LOWER
    }

    public enum DaysMode {
        DAYS_MODE_WEEKLY,
        DAYS_MODE_MONTHLY,
        DAYS_MODE_CYCLE
    }

    public enum MonthMode {
        MONTH_MODE_EVEN,
        MONTH_MODE_ODD,
        MONTH_MODE_ODD31
    }

    public enum DosageMode {
        DOSAGE_MODE_PER_VALVE,
        DOSAGE_MODE_PER_START
    }

    public enum DeviceStatus {
        CONNECTED,
        PAIRED,
        FREEZE
    }

    /**
     * Declaration order does not set priority: MomentaryStatus checks for HAS_PROBLEM first
     * although it is declared fifth, and it falls back to NORMAL.
     */
    public enum StatusDescriptor {
        NO_AC,
        DEAD_BATTERY,
        FROZEN,
        RAIN_DELAY,
        HAS_PROBLEM,
        NORMAL
    }
}
