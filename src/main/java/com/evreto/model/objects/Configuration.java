/*
 * Holds one unit's configuration as plain fields behind getters and setters, which store what they
 * are given with no checks. Text fields start empty, and the time, date and mode objects start as
 * fresh defaults, so a Configuration read before any value is set still returns non-null parts.
 */
package com.evreto.model.objects;

/**
 * The unit's settings as last read from it, and the live panic and leakage flags of its status.
 */
public class Configuration {
    /**
     * Empty rather than null, so the text can be shown or compared before the unit has sent it.
     */
    private String deviceName = "";
    private String uniqueDeviceID = "";
    private String deviceVersion = "";
    private boolean isACPowered;
    private int waterLeakageDelay;
    /**
     * Six valves and six outputs until the unit reports its own counts.
     */
    private int numberOfValves = 6;
    private int numOfIrrigationOutputs = 6;
    private boolean mainValveIsAvailable;
    private boolean buzzerIsAvailable;
    private boolean flowSwitch;
    /**
     * 100 until another value is set.
     */
    private int waterBudget = 100;
    private int numberOfEvents;
    private int weekDay;
    private boolean panicState;
    private boolean waterLeakageState;
    /**
     * Created with the object, so callers can chain straight into the time, date and mode, for
     * example getDeviceTime().format, unless a setter is later given null.
     */
    private DeviceTime deviceTime = new DeviceTime();
    private DeviceDate deviceDate = new DeviceDate();
    private DeviceMode deviceMode = new DeviceMode();

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUniqueDeviceID() {
        return uniqueDeviceID;
    }

    public void setUniqueDeviceID(String uniqueDeviceID) {
        this.uniqueDeviceID = uniqueDeviceID;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public boolean isACPowered() {
        return isACPowered;
    }

    public void setIsACPowered(boolean isACPowered) {
        this.isACPowered = isACPowered;
    }

    public void setWaterLeakageDelay(int waterLeakageDelay) {
        this.waterLeakageDelay = waterLeakageDelay;
    }

    public int getNumberOfValves() {
        return numberOfValves;
    }

    public void setNumberOfValves(int numberOfValves) {
        this.numberOfValves = numberOfValves;
    }

    /**
     * Sets both counts at once; the one-argument form leaves the output count as it was.
     */
    public void setNumberOfValves(int numberOfValves, int numOfIrrigationOutputs) {
        this.numberOfValves = numberOfValves;
        this.numOfIrrigationOutputs = numOfIrrigationOutputs;
    }

    public int getNumOfIrrigationOutputs() {
        return numOfIrrigationOutputs;
    }

    public boolean getMainValveIsAvailable() {
        return mainValveIsAvailable;
    }

    public void setMainValveIsAvailable(boolean mainValveIsAvailable) {
        this.mainValveIsAvailable = mainValveIsAvailable;
    }

    public boolean getBuzzerIsAvailable() {
        return buzzerIsAvailable;
    }

    public void setBuzzerIsAvailable(boolean buzzerIsAvailable) {
        this.buzzerIsAvailable = buzzerIsAvailable;
    }

    public boolean getFlowSwitch() {
        return flowSwitch;
    }

    public void setFlowSwitch(boolean flowSwitch) {
        this.flowSwitch = flowSwitch;
    }

    public int getWaterBudget() {
        return waterBudget;
    }

    public void setWaterBudget(int waterBudget) {
        this.waterBudget = waterBudget;
    }

    public void setNumberOfEvents(int numberOfEvents) {
        this.numberOfEvents = numberOfEvents;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public boolean getPanicState() {
        return panicState;
    }

    public void setPanicState(boolean panicState) {
        this.panicState = panicState;
    }

    public boolean getWaterLeakageState() {
        return waterLeakageState;
    }

    public void setWaterLeakageState(boolean waterLeakageState) {
        this.waterLeakageState = waterLeakageState;
    }

    public DeviceTime getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(DeviceTime deviceTime) {
        this.deviceTime = deviceTime;
    }

    public DeviceDate getDeviceDate() {
        return deviceDate;
    }

    public void setDeviceDate(DeviceDate deviceDate) {
        this.deviceDate = deviceDate;
    }

    public DeviceMode getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(DeviceMode deviceMode) {
        this.deviceMode = deviceMode;
    }
}
