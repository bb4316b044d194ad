package com.evreto.model.objects;

import java.io.Serializable;

/**
 * One irrigation: a valve's start (minutes since midnight, 0 for none) and run time (minutes).
 * serial is its start slot; realSerial the slot in the valve's list it stands for, which differs
 * for the part of an irrigation that runs on past midnight.
 */
public class Irrigation implements Serializable {
    private int valveIndex;
    private int start;
    private int run_time;
    private int serial;
    private boolean isOverlap;
    private int realSerial;

    /**
     * An irrigation that does not run past midnight stands for its own slot, so realSerial equals
     * serial.
     */
    public Irrigation(int valveIndex, int start, int run_time, int serial, boolean isOverlap) {
        this(valveIndex, start, run_time, serial, isOverlap, serial);
    }

    /**
     * No setters exist, so every value is fixed here. Only the part that runs on past midnight
     * passes a different realSerial.
     */
    public Irrigation(int valveIndex, int start, int run_time, int serial, boolean isOverlap, int realSerial) {
        this.valveIndex = valveIndex;
        this.start = start;
        this.run_time = run_time;
        this.serial = serial;
        this.isOverlap = isOverlap;
        this.realSerial = realSerial;
    }

    public int getValveIndex() {
        return valveIndex;
    }

    public int getStart() {
        return start;
    }

    public int getRun_time() {
        return run_time;
    }

    public int getSerial() {
        return serial;
    }

    public boolean isOverlap() {
        return isOverlap;
    }

    public int getRealSerial() {
        return realSerial;
    }
}
