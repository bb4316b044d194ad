/*
 * Represents one irrigation controller with its configuration, valves, programs, events, status
 * and live radio and battery readings. A new unit gets six valves and three programs, and its
 * calendar builders dispatch on the configured days mode to a shared CalendarBuilderManager.
 * Static helpers find units by MAC address in the shared IrrigationUnitManager list; after
 * replacing or removing one, they write the whole list as JSON into SPAppSettings. Raw RSSI and
 * battery readings are stored as levels and mapped to display states from 0 to 4.
 */
package com.evreto.model;

import com.valrovex.communication.CommunicationEnums;
import com.evreto.MyApp;
import com.evreto.SPAppSettings;
import com.evreto.EvreToException;
import com.evreto.holders.DeviceHolder;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManagerUtils;
import com.evreto.model.Managers.CalendarBuilderManager;
import com.evreto.model.objects.AlarmsEvents;
import com.evreto.model.objects.Configuration;
import com.evreto.model.objects.DeviceInfo;
import com.evreto.model.objects.LatchedStatus;
import com.evreto.model.objects.ModelEnums;

import java.util.ArrayList;

public class IrrigationUnit extends BaseModel {

    /**
     * Battery scale from 0 to 11 in four bands, so STEP_BATTERY_LEVEL is 11 / 4 = 2.75.
     */
    public static final float MAX_BATTERY_LEVEL = 11F;
    public static final float MIN_BATTERY_LEVEL = 0F;
    public static final int NUM_BATTERY_LEVEL = 4;
    public static final float STEP_BATTERY_LEVEL = (MAX_BATTERY_LEVEL - MIN_BATTERY_LEVEL) / NUM_BATTERY_LEVEL;

    /**
     * RSSI scale from 0 down to -100 in three bands, so STEP_RSSI_LEVEL is -100 / 3, about -33.3;
     * -100 is also the floor that setRssiLevel clamps to.
     */
    public static final float MAX_RSSI_LEVEL = -100F;
    public static final float MIN_RSSI_LEVEL = 0F;
    public static final int NUM_RSSI_LEVEL = 3;
    public static final float STEP_RSSI_LEVEL = (MAX_RSSI_LEVEL - MIN_RSSI_LEVEL) / NUM_RSSI_LEVEL;

    /**
     * Runtime-only fields are transient, so serialization leaves them out of archived units.
     */
    public transient DeviceHolder deviceHolder;
    public transient IrrigationUnitManagerUtils.ConnectionMode mCommMode = IrrigationUnitManagerUtils.ConnectionMode.ONLINE;
    public transient boolean isTimeNotSet;
    public transient boolean forNextWeek = false;
    private transient DeviceInfo deviceInfo;
    private transient float rssi_level;
    private transient int battery_level;
    private transient ProgramModel selectedProgram;

    private long signature;
    public ModelEnums.DeviceStatus status;
    public boolean paired;
    private String unitMACAddress;
    private String password;
    private boolean isFinishedLoadingData;
    private Configuration unitConfig;
    public ArrayList<ValveModel> valves;
    public ArrayList<ProgramModel> programs;
    public ArrayList<AlarmsEvents> unitEvents;
    private transient CommunicationEnums.StatusDescriptor statusDescriptor;
    public ModelEnums.StatusDescriptor momentaryStatus;
    public LatchedStatus latchedStatus;

    public void setPaired(boolean paired){
        if(paired != this.paired) {
            this.paired = paired;
        }
    }

    public IrrigationUnit() {
        super();
        unitConfig = new Configuration();
        valves = new ArrayList<ValveModel>();
        programs = new ArrayList<ProgramModel>();
        setPassword("");
        // Runs after the lists are created, since it appends to them.
        buildValveAndPrograms();
        deviceInfo = new DeviceInfo();
        unitEvents = new ArrayList<AlarmsEvents>();
        momentaryStatus = ModelEnums.StatusDescriptor.NORMAL;
        latchedStatus = new LatchedStatus();
    }

    /**
     * Creates valves 0 to 5 and, in the same loop, programs 0 to 2.
     */
    private void buildValveAndPrograms() {
        for (int i = 0; i < 6; i++) {
            valves.add(new ValveModel(i));
            if (i < 3)
                programs.add(new ProgramModel(i));
        }
    }

    /**
     * Trims or grows the valve list to exactly valvesCount. New valves take the current size as
     * their index, so growing from 6 to 8 adds valves 6 and 7, and shrinking from 6 to 4 drops 5
     * and then 4.
     */
    public void setValveCount(int valvesCount) {
        // drop valves beyond the requested count
        while (valves.size() > valvesCount) {
            valves.remove(valves.size() - 1);
        }
        // add valves until the requested count is reached
        for (int i = valves.size(); i < valvesCount; i++) {
            valves.add(new ValveModel(valves.size()));
        }
    }

    /**
     * Chooses the builder by days mode: cycle and monthly have their own builders, and any other
     * value, null included, falls through to the weekly one.
     */
    public CalendarViewModel buildCalendarViewModel() throws EvreToException {
        if (unitConfig.getDeviceMode().days_mode == ModelEnums.DaysMode.DAYS_MODE_CYCLE) {
            return CalendarBuilderManager.getSharedInstance().buildCalendarViewModelCycle();
        } else if (unitConfig.getDeviceMode().days_mode == ModelEnums.DaysMode.DAYS_MODE_MONTHLY) {
            return CalendarBuilderManager.getSharedInstance().buildCalendarViewModelMonthly();
        } else {
            return CalendarBuilderManager.getSharedInstance().buildCalendarViewModelWeekly();
        }
    }

    /**
     * Same days-mode dispatch as buildCalendarViewModel, but to the per-program calendar builders.
     */
    public CalendarViewModel buildProgramCalendarViewModel() throws EvreToException {
        if (unitConfig.getDeviceMode().days_mode == ModelEnums.DaysMode.DAYS_MODE_CYCLE) {
            return CalendarBuilderManager.getSharedInstance().buildProgramCalendarViewModelCycle();
        } else if (unitConfig.getDeviceMode().days_mode == ModelEnums.DaysMode.DAYS_MODE_MONTHLY) {
            return CalendarBuilderManager.getSharedInstance().buildProgramCalendarViewModelMonthly();
        } else {
            return CalendarBuilderManager.getSharedInstance().buildProgramCalendarViewModelWeekly();
        }
    }

    public int getRssiState() {
        return getReceptionLevelState();
    }

    /**
     * Maps the stored raw level, not a percentage, through getBatteryLevelState.
     */
    public int getBatteryState() {
        return getBatteryLevelState(getBatteryLevel());
    }

    /**
     * Groups raw levels 0 to 10 into states 1 to 4: 0-1 give 1, 2-4 give 2, 5-6 give 3 and 7-10
     * give 4. Any other level, including the -1 that a failed percentage conversion stores, gives
     * 0. For example, 35 percent is stored as level 2 and shown as state 2.
     */
    private int getBatteryLevelState(int batteryLevel) {
        // AC-powered units have no battery state
        if (unitConfig.isACPowered())
            return 0;
        switch (batteryLevel) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
            case 5:
            case 6:
                return 3;
            case 7:
            case 8:
            case 9:
            case 10:
                return 4;
            default:
                return 0;
        }
    }

    public Configuration getConfigurations() {
        return unitConfig;
    }

    public void setConfigurations(Configuration unitConfig) {
        this.unitConfig = unitConfig;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getUnitMACAddress() {
        return unitMACAddress;
    }

    public void setUnitMACAddress(String unitMACAddress) {
        this.unitMACAddress = unitMACAddress;
    }

    /**
     * Returns the archived unit with the same MAC after copying in the live RSSI, battery level
     * and device name; with no match it returns a fresh default unit. If several match, the last
     * one wins.
     */
    public static IrrigationUnit findArchivedIrrigationUnit(IrrigationUnit irrigationUnit) {
        IrrigationUnit unit = new IrrigationUnit();
        for (int i = 0; i < IrrigationUnitManager.irrigationUnits.size(); i++) {
            if (IrrigationUnitManager.irrigationUnits.get(i).getUnitMACAddress().equals(irrigationUnit.getUnitMACAddress())) {
                // Updates the archived entry in place, taking the device name from the live unit's
                // DeviceInfo into the archived unit's Configuration; the list is not written back
                // to settings here.
                IrrigationUnitManager.irrigationUnits.get(i).setRssiLevel(irrigationUnit.getRssiLevel());
                IrrigationUnitManager.irrigationUnits.get(i).setBatteryLevel(irrigationUnit.getBatteryLevel());
                IrrigationUnitManager.irrigationUnits.get(i).getConfigurations().setDeviceName(irrigationUnit.getDeviceInfo().getDeviceName());
                unit = IrrigationUnitManager.irrigationUnits.get(i);
            }
        }
        return unit;
    }

    /**
     * Replaces the first unit with the same MAC and persists the whole list as JSON, returning
     * true only then. The replacement is appended, so the unit moves to the end of the list. With
     * no match the list is left unchanged; that case, and any exception that is caught and
     * printed, returns false.
     */
    public static boolean replaceUnit(IrrigationUnit unit) {
        try {
            for (int i = 0; i < IrrigationUnitManager.irrigationUnits.size(); i++) {
                if (IrrigationUnitManager.irrigationUnits.get(i).getUnitMACAddress().equals(unit.getUnitMACAddress())) {
                    // Removing inside the loop does not disturb iteration because the method
                    // returns right after.
                    IrrigationUnitManager.irrigationUnits.remove(i);
                    IrrigationUnitManager.irrigationUnits.add(unit);
                    SPAppSettings.getSharedInstance().setArchiveDevices(MyApp
                            .getFullCompatibilityGson()
                            .toJson(IrrigationUnitManager.irrigationUnits));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Removes the first unit whose MAC equals deviceMAC and saves the shortened list as JSON. It
     * returns false when nothing matches, which leaves settings untouched, or when an exception is
     * caught.
     */
    public static boolean removeUnit(String deviceMAC) {
        try {
            for (int i = 0; i < IrrigationUnitManager.irrigationUnits.size(); i++) {
                if (IrrigationUnitManager.irrigationUnits.get(i).getUnitMACAddress().equals(deviceMAC)) {
                    IrrigationUnitManager.irrigationUnits.remove(i);
                    SPAppSettings.getSharedInstance().setArchiveDevices(MyApp
                            .getFullCompatibilityGson()
                            .toJson(IrrigationUnitManager.irrigationUnits));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public float getRssiLevel() {
        return rssi_level;
    }

    public int getBatteryLevel() {
        return battery_level;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.battery_level = batteryLevel;
    }

    public void setBatteryLevel(Double batteryLevelDouble) {
        this.battery_level = convertBatteryLevelPercentageToLevelState(batteryLevelDouble);
    }

    /**
     * Buckets the truncated percentage into the ranges 1-19, 20-49, 50-69 and 70-100, giving 0, 2,
     * 5 and 7, so 69.9 becomes 69 and level 5. Outside those ranges, or for null (intValue throws
     * and the catch absorbs it), the result is -1.
     */
    private int convertBatteryLevelPercentageToLevelState(Double batteryLevel) {
        try {
            int batteryLevelInt = batteryLevel.intValue();
            if (ModelFactory.isBetween(batteryLevelInt, 1, 19)) {
                return 0;
            } else if (ModelFactory.isBetween(batteryLevelInt, 20, 49)) {
                return 2;
            } else if (ModelFactory.isBetween(batteryLevelInt, 50, 69)) {
                return 5;
            } else if (ModelFactory.isBetween(batteryLevelInt, 70, 100)) {
                return 7;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Clamps readings below -100 up to -100, so -120 is stored as -100 and later reads as 0
     * percent.
     */
    public void setRssiLevel(float rssi) {
        this.rssi_level = rssi < MAX_RSSI_LEVEL ? MAX_RSSI_LEVEL : rssi;
    }

    /**
     * Quarters of the percent map to states 1 to 4, so 60 percent gives 3 and 0 percent gives 0.
     */
    public int getReceptionLevelState() {
        int receptionPercent = getReceptionPercent();
        if (ModelFactory.isBetween(receptionPercent, 1, 25)) {
            return 1;
        } else if (ModelFactory.isBetween(receptionPercent, 26, 50)) {
            return 2;
        } else if (ModelFactory.isBetween(receptionPercent, 51, 75)) {
            return 3;
        } else if (ModelFactory.isBetween(receptionPercent, 76, 100)) {
            return 4;
        }
        return 0;
    }

    /**
     * Linear between -100 and -50: the percent is (rssi + 100) * 2, so -70 gives 60. At or below
     * -100, or exactly 0 (the field's initial value), the result is 0; -50 and stronger give 100.
     */
    public int getReceptionPercent() {
        if (rssi_level <= MAX_RSSI_LEVEL || rssi_level == 0)
            return 0;
        else if (rssi_level >= -50)
            return 100;
        else
            return (int) ((rssi_level + 100) * 2);
    }

    public long getHashSignature() {
        return this.signature;
    }

    public void setHashSignature(long hashSignature) {
        this.signature = hashSignature;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isFinishedLoadingData() {
        return isFinishedLoadingData;
    }

    public void setFinishedLoadingData(boolean isFinishedLoadingData) {
        this.isFinishedLoadingData = isFinishedLoadingData;
    }

    public ProgramModel getSelectedProgram() {
        return selectedProgram;
    }

    public void setSelectedProgram(ProgramModel selectedProgram) {
        this.selectedProgram = selectedProgram;
    }

    /**
     * Selecting by-program mode also makes the first program the selected one, which needs a
     * non-empty programs list; other modes leave the selection unchanged.
     */
    public void setUnitIrrigationMode(ModelEnums.IrrigationMode irrigationMode) {
        this.unitConfig.getDeviceMode().irrigation_mode = irrigationMode;
        if (irrigationMode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM)
            setSelectedProgram(programs.get(0));
    }

    public CommunicationEnums.StatusDescriptor getStatusDescriptor() {
        return statusDescriptor;
    }

    public void setStatusDescriptor(CommunicationEnums.StatusDescriptor statusDescriptor) {
        this.statusDescriptor = statusDescriptor;
    }

    /**
     * Clears the events, then persists through replaceUnit; nothing is written if no archived unit
     * shares this MAC.
     */
    public void reset() {
        unitEvents.clear();
        replaceUnit(this);
    }
}
