/*
 * Pairs a valve index with a duration; both constructors go through the setters, and the
 * one-argument form leaves duration at the int default of 0.
 */
package com.evreto.model.objects;

public class ValveIrrigation {
    private int valveIndex;
    private int duration;

    public ValveIrrigation(int valveIndex) {
        setValveIndex(valveIndex);
    }

    public ValveIrrigation(int valveIndex, int duration) {
        setValveIndex(valveIndex);
        setDuration(duration);
    }

    public int getValveIndex() {
        return valveIndex;
    }

    public void setValveIndex(int valveIndex) {
        this.valveIndex = valveIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
