/*
 * Converts the irrigation unit's protocol responses into the app's model objects and builds the
 * display text for events, alarms and status. The program and valve builders do not create new
 * objects. They look up the entry at the response's index in the connected device's lists and
 * overwrite its fields, so that device's lists must already be filled before they run. The event
 * grouping sorts the connected device's event list in place and then reads it. The remaining
 * static helpers save and load scaled bitmaps from app storage and map small integer codes to
 * labels and colors.
 */
package com.evreto.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.valrovex.communication.BitArray;
import com.valrovex.communication.Responses.GetCurrentStatusResponse;
import com.valrovex.communication.Responses.GetSettingsResponse;
import com.valrovex.communication.Responses.GetSingleProgramResponse;
import com.valrovex.communication.Responses.GetSingleValveResponse;
import com.valrovex.communication.Utils;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.objects.AlarmsEvents;
import com.evreto.model.objects.Configuration;
import com.evreto.model.objects.Cycle;
import com.evreto.model.objects.DateFormat;
import com.evreto.model.objects.DeviceDate;
import com.evreto.model.objects.DeviceMode;
import com.evreto.model.objects.DeviceTime;
import com.evreto.model.objects.IrrigationUnitStatus;
import com.evreto.model.objects.LatchedStatus;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ProgramViewState;
import com.evreto.model.objects.TimeFormat;
import com.evreto.model.objects.ValveIrrigation;
import com.evreto.model.objects.ValveViewState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ModelFactory {

    /**
     * Longest side, in pixels, that decodeFile aims for. An image with either side above this is
     * decoded at a power-of-two reduction.
     */
    private static final double IMAGE_MAX_SIZE = 200.0;

    /**
     * These labels are read from the app resources once, when the class loads, so MyApp's shared
     * instance must already exist by then. groupByEventsObjectByDateTime matches them as
     * substrings of each event's eventDate text.
     */
    private static final String TODAY_PREFIX = MyApp.getSharedInstance().getString(R.string.Today);
    private static final String YESTERDAY_PREFIX = MyApp.getSharedInstance().getString(R.string.Yesterday);
    private static final String TWO_DAY_AGO_PREFIX = MyApp.getSharedInstance().getString(R.string._days_ago);

    /**
     * Copies every field of the settings response into a new Configuration, and also builds its
     * DeviceTime, DeviceDate and DeviceMode. The response's integer flags become booleans only
     * when they equal 1, so any other value reads as false.
     */
    public static Configuration buildConfigurationFromResponse(GetSettingsResponse getSettingsResponse) {
        Configuration configuration = new Configuration();
        String name = getSettingsResponse.getDeviceName();
        // The name is lower-cased and then split into its first character and the rest.
        // Utils.convertToUTF8 receives the rest as its first argument and the first character as
        // its second, and its result is upper-cased in the default locale. An empty device name
        // makes substring(0,1) throw.
        name = name.toLowerCase();
        String decodeCh = name.substring(0,1);
        name = name.substring(1);
        decodeCh = Utils.convertToUTF8(name, decodeCh);
        name = decodeCh.toUpperCase(Locale.getDefault());
        configuration.setDeviceName(name);
        configuration.setUniqueDeviceID(getSettingsResponse.getUniqueDeviceID());
        configuration.setIsACPowered(getSettingsResponse.getIsACPowered()==1);
        configuration.setWaterLeakageDelay(getSettingsResponse.getLeakageDelay());
        configuration.setNumberOfValves(getSettingsResponse.getNumberOfValves(), getSettingsResponse.getNumberOfIrrigatingOutputs());
        configuration.setDeviceVersion(getSettingsResponse.getDeviceVersion());
        configuration.setMainValveIsAvailable(getSettingsResponse.getMainValveIsAvailable() == 1);
        configuration.setBuzzerIsAvailable(getSettingsResponse.getBuzzerIsAvailable() == 1);
        configuration.setFlowSwitch(getSettingsResponse.getFlowSwitch()==1);
        configuration.setWaterBudget(getSettingsResponse.getWaterBudget());
        configuration.setNumberOfEvents(getSettingsResponse.getNumberOfEventsLog());
        configuration.setWeekDay(getSettingsResponse.getWeekDay());

        DeviceTime deviceTime = new DeviceTime();
        deviceTime.format = TimeFormat.TIME_FORMAT_24HRS;
        // The time is held as minutes since midnight. For example, hour 14 and minutes 30 give 14
        // * 60 + 30 = 870.
        deviceTime.time = (getSettingsResponse.getHour() * 60) + getSettingsResponse.getMinutes();
        configuration.setDeviceTime(deviceTime);


        DeviceDate deviceDate = new DeviceDate();
        deviceDate.format = DateFormat.DATE_FULL_FORMAT_DDMMYYYY;
        // The parts are joined without zero padding, so day 5 and month 3 produce "5/3/" followed
        // by the year. The format field is set to the full format just before this string is
        // parsed.
        String fulldate = getSettingsResponse.getDay()+"/"+getSettingsResponse.getMonth()+
                "/"+getSettingsResponse.getYear()+
                " "+getSettingsResponse.getHour()+":"+getSettingsResponse.getMinutes()+":"+getSettingsResponse.getSeconds();
        deviceDate.fulldate = deviceDate.getFormatDate(fulldate);

        // The format is switched after fulldate has been parsed, so the stored DeviceDate ends up
        // holding DATE_FORMAT_DDMM.
        deviceDate.format = DateFormat.DATE_FORMAT_DDMM;
        String date = getSettingsResponse.getDay()+"/"+getSettingsResponse.getMonth()+
                "/"+getSettingsResponse.getYear();
        deviceDate.date = deviceDate.getFormatDate(date);
        configuration.setDeviceDate(deviceDate);

        DeviceMode deviceMode = new DeviceMode();
        deviceMode.dosage_mode = DeviceMode.parseResponseToDosageMode(getSettingsResponse.getDosageMode());
        deviceMode.irrigation_mode = DeviceMode.parseResponseToIrrigationMode(getSettingsResponse.getIrrigationMode());
        deviceMode.days_mode = DeviceMode.parseResponseToDaysMode(getSettingsResponse.getDaysMode());

        deviceMode.mv_delay.mode = DeviceMode.parseResponseToMVDelayMode(getSettingsResponse.getMainValveMode());
        deviceMode.mv_delay.time = getSettingsResponse.getMainValveDelay();
        // The leakage delay from the response is also copied onto the configuration above, so both
        // copies come from the same response field.
        deviceMode.leakage_delay = getSettingsResponse.getLeakageDelay();
        configuration.setDeviceMode(deviceMode);

        return configuration;
    }

    /**
     * Changes the connected device's ProgramModel at program.index in place and returns that same
     * instance. An index outside the programs list throws. The state is set to suspended no matter
     * what the response says.
     */
    public static ProgramModel buildProgramModelFromResponse(GetSingleProgramResponse program) {
        ProgramModel programModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(program.index);
        programModel.starts = program.startTime;
        // valveDurations must already hold at least as many entries as dosagePerValve, because
        // set() replaces entries and cannot append. Each dosage is divided by 60 with integer
        // truncation, so 150 becomes 2.
        for (int i=0;i<program.dosagePerValve.size();i++) {
            int duration = (program.dosagePerValve.get(i)/60);
            programModel.valveDurations.set(i, new ValveIrrigation(i, duration));
        }
        programModel.month_mode = parseResponseToMonthMode(program.irrigationDaysMonth);
        programModel.days = buildIrrigatingDaysOfWeek(program.irrigationDaysWeek);
        Cycle cycleTime = new Cycle();
        cycleTime.cycle = program.periodDaysBetweenIrrigating;
        cycleTime.left = program.leftDaysBeforeIrrigating;
        programModel.cycle = cycleTime;
        programModel.currentlyIrrigatingValve = program.currentlyIrrigatingValve;
        programModel.suspensionPeriods= program.leftPeriodOfSuspended;
        programModel.state = ProgramViewState.MODEL_STATE_SUSPENDED;
        return programModel;
    }

    /**
     * A valve whose index is within the device's list is updated in place and returned. An index
     * past the end gets a new ValveModel instead, and that object is not added to the device's
     * list.
     */
    public static ValveModel buildValveModelFromResponse(GetSingleValveResponse valve) {
        if (valve.index<IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size()) {
            ValveModel valveModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valve.index);
            // The old irrigation events are cleared so that only the four read below remain on the
            // valve.
            valveModel.getIrrigations().clear();
            valveModel.month_mode = parseResponseToMonthMode(valve.irrigationDaysMonth);
            valveModel.days = buildIrrigatingDaysOfWeek(valve.irrigationDaysWeek);
            valveModel.run_time = (valve.dosageCommon)/60;
            // Exactly four start slots are read. Both startTime and dosagePerStart must have at
            // least four entries, or get() throws. Each dosage is divided by 60 with truncation.
            for (int i=0;i<4;i++) {
                valveModel.addEvent(i, valve.startTime.get(i), valve.dosagePerStart.get(i)/60);
            }
            Cycle cycleTime = new Cycle();
            cycleTime.cycle = valve.periodDaysBetweenIrrigating;
            cycleTime.left = valve.leftDaysBeforeIrrigating;
            valveModel.cycle = cycleTime;
            valveModel.state = ValveViewState.MODEL_STATE_SUSPENDED;
            return valveModel;
        }
        return new ValveModel(valve.index);
    }

    /**
     * Builds a new status object from the current-status response, with every field taken from
     * that response.
     */
    public static IrrigationUnitStatus buildUnitStatusModelFromResponse(GetCurrentStatusResponse getCurrentStatus) {
        IrrigationUnitStatus unitStatus = new IrrigationUnitStatus();
        unitStatus.momentaryStatus = IrrigationUnitStatus.buildMomentaryStatus(getCurrentStatus.getMomentaryStatus());
        unitStatus.latchedStatus = IrrigationUnitStatus.buildLatchedStatus(getCurrentStatus.getLatchedStatus());
        unitStatus.batteryPercent = getCurrentStatus.getBatteryPercent();
        unitStatus.numberOfEvents = getCurrentStatus.getNumberOfEvents();
        unitStatus.workingValveOfProgramA = getCurrentStatus.getWorkingValveOfProgramA();
        unitStatus.workingValveOfProgramB = getCurrentStatus.getWorkingValveOfProgramB();
        unitStatus.workingValveOfProgramC = getCurrentStatus.getWorkingValveOfProgramC();
        // Each status list is replaced only when the response carries entries. An empty list
        // leaves whatever IrrigationUnitStatus starts with.
        if (getCurrentStatus.getValvesStatus().size()>0)
            unitStatus.valvesStatus = IrrigationUnitStatus.buildValveStatus(getCurrentStatus.getValvesStatus());

        if (getCurrentStatus.getProgramsStatus().size()>0)
            unitStatus.programsStatus = IrrigationUnitStatus.buildProgramStatus(getCurrentStatus.getProgramsStatus());
        return unitStatus;
    }

    /**
     * Returns null both for a null list and for an empty one, so callers cannot tell those two
     * cases apart from a null first element.
     */
    public static <T> T getFirstObject(List<T> list){
        if (list == null || list.isEmpty())
            return null;

        return list.get(0);
    }

    public static <T> T getLastObject(List<T> list){
        if (list == null || list.isEmpty())
            return null;

        return list.get(list.size()-1);
    }

    /**
     * Sorts the connected device's unitEvents list in place, newest first, so the device's own
     * list order changes as a side effect. It then returns a new flat list with a "today" block,
     * then a "yesterday" block, then a "two days ago" block. Each block starts with a header
     * AlarmsEvents built from that block's first event's date and time. For example, two today
     * events and one yesterday event give five entries: header, today event, today event, header,
     * yesterday event.
     */
    public static ArrayList<AlarmsEvents> groupByEventsObjectByDateTime(){
        Collections.sort(IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents, new Comparator<AlarmsEvents>()
        {
            public int compare(AlarmsEvents a1, AlarmsEvents a2) {
                if(a1.eventFullDateTime == a2.eventFullDateTime)
                    return 0;
                // Ties are already handled above, so a greater eventFullDateTime returns -1 and
                // sorts first, which gives descending order.
                if(a1.eventFullDateTime >= a2.eventFullDateTime)
                    return -1;
                else
                    return 1;
            }
        });

        ArrayList<AlarmsEvents> unitEventsSourceList = new ArrayList<>();
        ArrayList<AlarmsEvents> todayGroup = new ArrayList<>();
        ArrayList<AlarmsEvents> yesterdayGroup = new ArrayList<>();
        ArrayList<AlarmsEvents> twoDayAgoGroup = new ArrayList<>();

        // The labels are tested in a fixed order, so an eventDate that contains more than one
        // label joins only the first matching group. Events that match none of the three labels
        // are left out of the result.
        for (final AlarmsEvents event : IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents){
            if (event.eventDate.contains(TODAY_PREFIX)){
                // The header is added only when its group is still empty. Because the list is
                // sorted, it takes the date of that group's newest event.
                if (todayGroup.isEmpty())
                    todayGroup.add(new AlarmsEvents(event.eventDate, event.eventFullDateTime));
                todayGroup.add(event);
            }else if (event.eventDate.contains(YESTERDAY_PREFIX)){
                if (yesterdayGroup.isEmpty())
                    yesterdayGroup.add(new AlarmsEvents(event.eventDate, event.eventFullDateTime));
                yesterdayGroup.add(event);
            }else if (event.eventDate.contains(TWO_DAY_AGO_PREFIX)){
                if (twoDayAgoGroup.isEmpty())
                    twoDayAgoGroup.add(new AlarmsEvents(event.eventDate, event.eventFullDateTime));
                twoDayAgoGroup.add(event);
            }
        }

        unitEventsSourceList.addAll(todayGroup);
        unitEventsSourceList.addAll(yesterdayGroup);
        unitEventsSourceList.addAll(twoDayAgoGroup);
        return unitEventsSourceList;
    }



    /**
     * Codes 1 and 2 have their own modes. Every other value, including 0 and any unexpected byte,
     * falls back to MONTH_MODE_EVEN.
     */
    public static ModelEnums.MonthMode parseResponseToMonthMode(int byte_mode) {
        switch (byte_mode) {
            case 1:
                return ModelEnums.MonthMode.MONTH_MODE_ODD;
            case 2:
                return ModelEnums.MonthMode.MONTH_MODE_ODD31;
            default:
                return ModelEnums.MonthMode.MONTH_MODE_EVEN;
        }
    }

    /**
     * Keeps only the first seven entries that BitArray.getBitsArray returns, and any later bits
     * are ignored. Entry i becomes true exactly when its value is 1. If getBitsArray returns fewer
     * than seven entries, subList throws.
     */
    public static boolean[] buildIrrigatingDaysOfWeek (int irrigationDaysBitmap) {
        boolean[] daysOfWeek = new boolean[7];
        BitArray bitArray = new BitArray(irrigationDaysBitmap);
        ArrayList<Integer> bits = new ArrayList<>(bitArray.getBitsArray());
        bits = new ArrayList<>(bits.subList(0, 7));
        for (int i = 0; i < 7; i++)
        {
            daysOfWeek[i] = bits.get(i) == 1;
        }
        return daysOfWeek;
    }

    /**
     * Turns one event into localized text chosen by its descriptor, and for the two problem
     * descriptors also by its reason codes. Descriptors with no case, and issue codes with no
     * case, return the empty string.
     */
    public static String buildDescription(Activity activity, final AlarmsEvents event){
        String desc = "";
        switch (event.descriptor){
            case EventUnitIsRestarted:
                desc = activity.getString(R.string.Unit_is_restarted);
                break;
            case EventLowBattery:
                desc = activity.getString(R.string.Battery_is_low);
                break;
            case EventDeadBattery:
                desc = activity.getString(R.string.Battery_is_too_low);
                break;
            case EventRainIsStarted:
                desc = activity.getString(R.string.Rain_is_started);
                break;
            case EventRainIsFinished:
                desc = activity.getString(R.string.Rain_is_finished);
                break;
            case EventWaterLeakageIsStarted:
                desc = activity.getString(R.string.UnitEvent_water_leakage_is_started);
                break;
            case EventWaterLeakageIsFinished:
                desc = activity.getString(R.string.UnitEvent_water_leakage_is_finished);
                break;
            case EventValvesIrrigationProblem:
                // For valve problems, the reasons list is read as issue code at 0, valve at 1 and
                // program at 2, so it needs at least three entries. Program 0 means the event is
                // not tied to a program. In that case the indicator for index -1 is the empty
                // string and is not used.
                int programNumber = event.reasons.get(2);
                int valveNumber = event.reasons.get(1);
                int issueCode = event.reasons.get(0);
                boolean isNoProgram = (programNumber == 0);
                final String program = ModelFactory.getProgramIndicator((programNumber-1));
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(valveNumber);
                String multiValves = "";
                // The singular or plural word depends on how many characters the valve number has,
                // not on a count of valves. Valve 7 gets "Valve", and valve 123 has three
                // characters and gets "Valves". These two words are English literals, not resource
                // strings.
                if (isNoProgram){
                    if (strBuilder.length() > 2)
                        multiValves = "Valves";
                    else
                        multiValves = "Valve";

                    switch (issueCode) {
                        case 0:
                            desc = String.format(activity.getString(R.string.__irrigate_without_water), multiValves, strBuilder);
                            break;
                        case 1:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_AC_loss), multiValves, strBuilder);
                            break;
                        case 2:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_rain), multiValves, strBuilder);
                            break;
                        case 3:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_battery_failure), multiValves, strBuilder);
                            break;
                        case 4:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_panic_swith), multiValves, strBuilder);
                            break;
                        case 5:
                            desc = String.format(activity.getString(R.string.__were_stopped_manually), multiValves, strBuilder);
                            break;
                        case 6:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_short_circut), multiValves, strBuilder);
                            break;
                        case 7:
                            desc = String.format(activity.getString(R.string.__are_disconnected_and_not_irrigate), multiValves, strBuilder);
                            break;
                        case 8:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_HW_problem), multiValves, strBuilder);
                            break;
                        case 9:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_device_suspension), multiValves, strBuilder);
                            break;
                        case 10:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_valve_suspension), multiValves, strBuilder);
                            break;
                        case 11:
                            desc = String.format(activity.getString(R.string.__not_irrigate_due_to_main_valve_problem), multiValves, strBuilder);
                            break;
                    }
                }else{
                    // When a program is involved, only issue codes 0, 1, 6, 7 and 10 produce text.
                    // Every other code leaves desc empty.
                    switch (issueCode) {
                        case 0:
                            desc = String.format(activity.getString(R.string.Valve__in_Program__irrigate_without_water), strBuilder, program);
                            break;
                        case 1:
                            desc = String.format(activity.getString(R.string.Valve__in_Program__not_irrigate_due_to_AC_loss), strBuilder, program);
                            break;
                        case 6:
                            desc = String.format(activity.getString(R.string.Valve__in_Program__not_irrigate_due_to_short_circut), strBuilder, program);
                            break;
                        case 7:
                            desc = String.format(activity.getString(R.string.Valve__in_Program__is_disconnected_and_not_irrigate), strBuilder, program);
                            break;
                        case 10:
                            desc = String.format(activity.getString(R.string.Valve__in_Program__not_irrigate_due_to_valve_suspension), strBuilder, program);
                            break;
                    }
                }
                break;
            case EventProgramIrrigationProblem:
                // reasons[2], the valve, is optional. When it is absent, the number shown stays -1.
                int problemValve = -1;
                // For program problems, reasons[0] is the issue code and reasons[1] is the
                // program, numbered from 1, so program 2 becomes "B".
                int problemProgram = event.reasons.get(1);

                if (event.reasons.size() > 2)
                    problemValve = event.reasons.get(2);

                final String progIndicator = ModelFactory.getProgramIndicator((problemProgram-1));
                // Only codes 0 and 1 use the valve-and-program templates that show problemValve.
                // Codes 2 to 12 show only the program letter.
                switch (event.reasons.get(0)) {
                    case 0:
                        desc = String.format(activity.getString(R.string.Valve__in_Program__irrigate_without_water), String.valueOf(problemValve), progIndicator);
                        break;
                    case 1:
                        desc = String.format(activity.getString(R.string.Valve__in_Program__not_irrigate_due_to_AC_loss), String.valueOf(problemValve), progIndicator);
                        break;
                    case 2:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_rain), progIndicator);
                        break;
                    case 3:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_battery_failure), progIndicator);
                        break;
                    case 4:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_panic_switch), progIndicator);
                        break;
                    case 5:
                        desc = String.format(activity.getString(R.string.Program__stopped_manually), progIndicator);
                        break;
                    case 6:
                        desc = String.format(activity.getString(R.string.Program__stopped_by_short_circut), progIndicator);
                        break;
                    case 7:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_valve_disconnected), progIndicator);
                        break;
                    case 8:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_HW_failure), progIndicator);
                        break;
                    case 9:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_device_suspension), progIndicator);
                        break;
                    case 10:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_valve_suspension), progIndicator);
                        break;
                    case 11:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_main_valve_problem), progIndicator);
                        break;
                    case 12:
                        desc = String.format(activity.getString(R.string.Program__not_irrigates_due_to_suspension), progIndicator);
                        break;
                }
                break;
            case EventUnitIsFrozen:
                desc = activity.getString(R.string.UnitEvent_unit_is_frozen);
                break;
            case EventUnitIsReleased:
                desc = activity.getString(R.string.Device_is_released);
                break;
            case EventValveIsReleased:
                // valveNumber was declared in the valve-problem case. That is legal here because a
                // variable declared inside a switch is in scope for the whole switch block, and
                // this case assigns it before using it.
                valveNumber = event.reasons.get(0);
                desc = String.format(activity.getString(R.string.Valve__is_released), String.valueOf(valveNumber));
                break;
            case EventProgramIsReleased:
                // As in the commands, programs are numbered from 1, so 1 gives "A".
                programNumber = event.reasons.get(0);
                desc = String.format(activity.getString(R.string.Program__is_released), getProgramIndicator(programNumber - 1));
                break;
            case EventAlarmsWereCleared:
                desc = activity.getString(R.string.Alarms_were_cleared);
                break;
            case EventPanicSwitchIsActivated:
                desc = activity.getString(R.string.Panic_switch_is_activated);
                break;
            case EventPanicSwitchIsReleased:
                desc = activity.getString(R.string.Panic_switch_is_released);
                break;
            default:
                break;
        }
        return desc;

    }


    /**
     * Saves the bitmap as a JPEG at quality 80 and returns the file's path. The empty string is
     * returned in three cases: no file could be created, compress reported failure, or opening or
     * closing the stream threw.
     */
    public static String storeImage(Context context, Bitmap bitmap, String product) {
        String finalFilePath = "";
        File pictureFile = getOutputMediaFile(context, product);
        if (pictureFile == null) {
            Log.d("com.evreto",
                    "Error creating media file, check storage permissions:");
            return finalFilePath;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            if (saved) {
                finalFilePath = pictureFile.getPath();
            }
        } catch (FileNotFoundException e) {
            Log.d("com.evreto", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("com.evreto", "Error accessing file: " + e.getMessage());
        }
        return finalFilePath;
    }

    /**
     * Builds a file in the app's external files directory, creating the directory when it is
     * missing. It returns null only when mkdirs fails.
     */
    private static File getOutputMediaFile(Context context, String product) {

        File mediaStorageDir = context.getExternalFilesDir(null);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }

        }
        // The timestamp has one-second resolution, so two saves with the same product in the same
        // second get the same name, and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "ValroVex_" + timeStamp + "_" +product + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator
                + fileName);
    }


    /**
     * Returns a two-element array holding the date as dd/MM and the time as HH:mm in the default
     * locale, for a timestamp in seconds as the unit's events carry. If formatting throws, the
     * entries are left null.
     */
    public static String[] convertTimeStampToDateAndTimeArray(long timestamp) {
        String[] array = new String[2];

        // Create an instance of SimpleDateFormat used for formatting
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM", Locale.getDefault());
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

        try {
            // The seconds value is multiplied by 1000 because Date expects milliseconds.
            Date date = new Date(timestamp * 1000);
            // Formatting date using SimpleDateFormat class
            array[0] = dateFormatter.format(date);
            array[1] = timeFormatter.format(date);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The programs are checked only when the device is in by-program irrigation mode. The valves
     * are checked in every mode. Entries that are null, or whose state is null, are skipped. The
     * method returns true at the first model that reports a problem and false when none does.
     */
    public static boolean checkIfThereAnyProblemInValvesOrProgram() {
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM) {
            for (ProgramModel programModel : IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs) {
                if (programModel != null &&
                        programModel.state != null
                        && programModel.anyProblems()) {
                    return true;
                }
            }
        }


        for (ValveModel valveModel : IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves) {
            if (valveModel != null &&
                    valveModel.state != null
                            && valveModel.anyProblems()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects a label for each latched alarm flag that is set, in a fixed order, and joins them
     * with commas and no spaces into the Problems__ template. When no flag is set, the empty
     * string is returned.
     */
    public static String buildUnitLatchedAlarms(Activity activity) {
        final StringBuilder strBuilder = new StringBuilder();
        ArrayList<String> problems = new ArrayList<>();
        LatchedStatus latchedStatus = IrrigationUnitManager.getSharedInstance().getConnectedDevice().latchedStatus;
        if (latchedStatus.wereACPowerProblems)
            problems.add(activity.getString(R.string.AC_Power));
        if (latchedStatus.wereFlowProblems)
            problems.add(activity.getString(R.string.Flow));
        if (latchedStatus.wereHWProblems)
            problems.add(activity.getString(R.string.Hardware));
        if (latchedStatus.wasRain)
            problems.add(activity.getString(R.string.Rain));
        if (latchedStatus.shortedValves)
            problems.add(activity.getString(R.string.Shorted_Valves));
        if (latchedStatus.disconnectedValves)
            problems.add(activity.getString(R.string.Disconnected_Valves));
        if (latchedStatus.hasWaterLeakage)
            problems.add(activity.getString(R.string.IrrigationUnit_latched_alarm_WATER_LEAKAGE));

        if (!problems.isEmpty())
            strBuilder.append(String.format(activity.getString(R.string.Problems__), TextUtils.join(",",problems)));
        return strBuilder.toString();
    }


    /**
     * Checks the same seven latched flags that buildUnitLatchedAlarms checks. It is true exactly
     * when that method would return non-empty text.
     */
    public static boolean getLatchedVisibilityState() {
        LatchedStatus latchedStatus = IrrigationUnitManager.getSharedInstance().getConnectedDevice().latchedStatus;
        return (latchedStatus.disconnectedValves || latchedStatus.shortedValves || latchedStatus.wasRain
                || latchedStatus.wereHWProblems || latchedStatus.wereACPowerProblems || latchedStatus.wereFlowProblems
                || latchedStatus.hasWaterLeakage);

    }

    /**
     * Maps the connected device's momentary status to a localized label. Any enum value not listed
     * here returns the empty string.
     */
    public static String buildUnitMomentaryAlarms(Activity activity) {
        ModelEnums.StatusDescriptor statusDescriptor = IrrigationUnitManager.getSharedInstance().getConnectedDevice().momentaryStatus;

        switch (statusDescriptor){
            case DEAD_BATTERY:
                return activity.getString(R.string.Dead_Battery);
            case FROZEN:
                return activity.getString(R.string.Device_Frozen);
            case HAS_PROBLEM:
                return activity.getString(R.string.Has_Problems);
            case NO_AC:
                return activity.getString(R.string.AC_Problems);
            case NORMAL:
                return activity.getString(R.string.Normal);
            case RAIN_DELAY:
                return activity.getString(R.string.Rain_Delay);
        }
        return "";
    }

    /**
     * Reads the file twice. The first pass sets inJustDecodeBounds, which only reads the image
     * size into boundsOptions and decodes no pixels. The file is opened again for the second pass
     * because the first one used up the stream. Any exception, such as a missing file, leaves the
     * result null.
     */
    public static Bitmap decodeFile(String filepath){
        Bitmap bitmap = null;

        try {
            File f = new File(filepath);
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, boundsOptions);
            stream.close();
            int scale = 1;
            if (boundsOptions.outHeight > ModelFactory.IMAGE_MAX_SIZE || boundsOptions.outWidth > ModelFactory.IMAGE_MAX_SIZE) {
                // Finds the smallest power of two that brings the longer side down to
                // IMAGE_MAX_SIZE or below. For a longer side of 1000: 200/1000 = 0.2,
                // log(0.2)/log(0.5) ≈ 2.32, ceil gives 3, and the scale is 8, for about 125
                // pixels. For a longer side of 300: the ratio gives ≈ 0.58, ceil gives 1, and the
                // scale is 2, for 150 pixels.
                scale = (int)Math.pow(2, (int) Math.ceil(Math.log(ModelFactory.IMAGE_MAX_SIZE /
                        Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
            }


            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;

            stream = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
            stream.close();

        }catch (Exception e){
            // a file that cannot be read yields null
        }

        return bitmap;
    }

    /**
     * Both bounds are inclusive, so isBetween(5, 5, 5) is true. If lower is greater than upper,
     * the result is false.
     */
    public static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }

    /**
     * Pairs of state codes share a color, except that codes 4, 5 and 10 to 13 all map to pink. Any
     * code not listed, such as a negative value or anything above 13, keeps the default
     * welcome-screen text color.
     */
    public static int getColorResourceByState(int valveState) {
        int textColor = R.color.WelcomeScreen_device_details_text_color;
        switch (valveState){
            case 0:
            case 1:
                textColor = R.color.Irrigation_status_irrigate;
                break;
            case 2:
            case 3:
                textColor = R.color.Irrigation_status_suspended;
                break;
            case 4:
            case 5:
            case 10:
            case 11:
            case 12:
            case 13:
                textColor = R.color.pink_color;
                break;
            case 6:
            case 7:
                textColor = R.color.Irrigation_status_incomplete;
                break;
            case 8:
            case 9:
                textColor = R.color.violet_color;
                break;
        }
        return textColor;
    }

    /**
     * Index 0 is Sunday and index 6 is Saturday. The names are English literals, not resources,
     * and any other index returns the empty string.
     */
    public static String getDayOfWeekIndicator(int indexOfDay) {
        switch (indexOfDay){
            case 0:
                return "Sunday";
            case 1:
                return "Monday";
            case 2:
                return "Tuesday";
            case 3:
                return "Wednesday";
            case 4:
                return "Thursday";
            case 5:
                return "Friday";
            case 6:
                return "Saturday";
        }

        return "";
    }

    /**
     * Takes a zero-based index, so callers subtract 1 from the protocol's program numbers, which
     * start at 1. Only 0, 1 and 2 map to letters. Any other index, including the -1 produced by
     * program 0, returns the empty string.
     */
    public static String getProgramIndicator(int index) {
        switch (index){
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
        }

        return "";
    }

}
