package com.evreto.model.objects;

/**
 * The unit's working modes; each travels to and from the unit as its enum ordinal.
 */
public class DeviceMode {

    /**
     * Main-valve delay: its mode and its time in minutes.
     */
    public static class MVDelay {
        public ModelEnums.MVDelayMode mode = ModelEnums.MVDelayMode.MV_DELAY_MODE_NONE;
        public int time;
    }

    /**
     * Defaults until the unit reports its own modes.
     */
    public ModelEnums.IrrigationMode irrigation_mode = ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE;
    public ModelEnums.DosageMode dosage_mode = ModelEnums.DosageMode.DOSAGE_MODE_PER_VALVE;
    public ModelEnums.DaysMode days_mode = ModelEnums.DaysMode.DAYS_MODE_WEEKLY;
    public MVDelay mv_delay = new MVDelay();
    /** Seconds. */
    public int leakage_delay;

    public static ModelEnums.DosageMode parseResponseToDosageMode(int value) {
        // The unit's numbers are the enum ordinals, so reordering a ModelEnums enum changes what
        // each number means.
        return valueAt(ModelEnums.DosageMode.values(), value);
    }

    public static ModelEnums.IrrigationMode parseResponseToIrrigationMode(int value) {
        return valueAt(ModelEnums.IrrigationMode.values(), value);
    }

    public static ModelEnums.DaysMode parseResponseToDaysMode(int value) {
        return valueAt(ModelEnums.DaysMode.values(), value);
    }

    public static ModelEnums.MVDelayMode parseResponseToMVDelayMode(int value) {
        return valueAt(ModelEnums.MVDelayMode.values(), value);
    }

    /**
     * A value the unit should not send gives the first mode.
     */
    private static <T> T valueAt(T[] values, int ordinal) {
        // Out of range, negative included, gives the first mode: 7 with three modes gives
        // values[0].
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : values[0];
    }
}
