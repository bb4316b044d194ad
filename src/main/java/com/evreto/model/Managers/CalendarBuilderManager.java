/*
 * Builds the seven-day calendar view models for the connected irrigation device, with one builder
 * per schedule kind (day cycle, even or odd day of the month, fixed weekdays) for valves and again
 * for programs. Each builder picks the displayed days on which a valve or program runs. It fills
 * that day-and-model cell with an event list from getValveIrrigationPattern or
 * getProgramIrrigationPattern, which scale run times by the water budget, split events that pass
 * midnight, cut overlaps into separate pieces and sort by start. IrrigationDaysOverflowHandler
 * then moves each past-midnight piece into the next day's cell, and the builder marks today's
 * column with the device time. All inputs are read from IrrigationUnitManager's connected device
 * at call time, and the helpers at the end build fixed time-axis models and format minutes of the
 * day as clock text.
 */
package com.evreto.model.Managers;

import com.evreto.EvreToException;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.CalendarDayViewModel;
import com.evreto.model.CalendarTimeViewModel;
import com.evreto.model.CalendarViewModel;
import com.evreto.model.ModelFactory;
import com.evreto.model.ProgramModel;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.CalendarUtils;
import com.evreto.model.objects.Irrigation;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.model.objects.ValveIrrigation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarBuilderManager {



    /**
     * Created on the first getSharedInstance call and reused after that; the class keeps no other
     * fields, so every call reads the connected device afresh.
     */
    private static CalendarBuilderManager sharedInstance = null;

    public static CalendarBuilderManager getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new CalendarBuilderManager();
        return sharedInstance;
    }

    // In this mode we gonna search for valve with period at this week, and add if needeed if irrigation days
    public CalendarViewModel buildCalendarViewModelCycle() throws EvreToException {

        // Cycle mode: a valve runs every 'cycle' days, and its first run falls 'left' days after
        // today. The cell array is sized by getModelsSize, so it matches the valve count only in
        // by-valve irrigation mode, and each valve's getValveIndex must fall inside it.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());
        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;
        ArrayList<Date> calendarDates;

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(deviceDate);

        // A second calendar is truncated to midnight so that adding days gives dates comparable
        // with the displayed week dates, while currentCalendar keeps the full device time for the
        // weekday lookup.
        Calendar currentCalendarForValves = Calendar.getInstance();
        currentCalendarForValves.setTime(deviceDate);

        //prevent hours effect
        currentCalendarForValves.set(Calendar.HOUR_OF_DAY, 0); // set to 00:00:00:00
        currentCalendarForValves.set(Calendar.MINUTE, 0);
        currentCalendarForValves.set(Calendar.SECOND, 0);
        currentCalendarForValves.set(Calendar.MILLISECOND, 0);

        calendarDates = CalendarUtils.getCalendarWeekDates(IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek); // Get the displayed week dates

        ArrayList<Date> datesToWalk = new ArrayList<>();
        datesToWalk.addAll(calendarDates);

        // With next week displayed, the walk covers this week followed by next week, so a cycle
        // counted from today can be stepped forward across the week boundary; the filter below
        // then keeps only the displayed week's dates.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek) { // in case were getting next week just fill the 2 weeks and than we remove dates below
            datesToWalk.clear();

            ArrayList<Date> firstWeek = CalendarUtils.getCalendarWeekDates(false);
            ArrayList<Date> secondWeek = CalendarUtils.getCalendarWeekDates(true);


            datesToWalk.addAll(firstWeek);
            datesToWalk.addAll(secondWeek);


        }

        // Column index of today: Sunday gives 0 and Saturday gives 6, matching the seven day
        // cells.
        int today =  currentCalendar.get(Calendar.DAY_OF_WEEK) - 1;   // DAY_OF_WEEK is 1-based (1 - sunday)
        // Midnight of the device date, reused as the base for every valve because the loop moves
        // currentCalendarForValves.
        Date todayStart = currentCalendarForValves.getTime();

        for (ValveModel valveModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves) {

            int cycle =  valveModel.cycle.cycle;
            int left = valveModel.cycle.left;

            // Valves with no positive cycle or a negative days-left count get no events; a left of
            // 0 puts the first run on today.
            if (cycle <= 0 || left < 0) // if cycle is zero there is no need for looping
                continue;

            // Each valve counts its 'left' days from today.
            currentCalendarForValves.setTime(todayStart);
            currentCalendarForValves.add(Calendar.DAY_OF_MONTH, left);

            // If the first run lands after the last displayed day, nothing of this valve shows
            // this week.
            if (currentCalendarForValves.getTime().after(calendarDates.get(calendarDates.size() - 1)))
                continue;

            int start = 0 ;

            // Finds where the first run sits in the walked dates; the match must be the exact same
            // instant, and if none matches, start stays 0 and stepping begins at the first walked
            // date.
            for (Date date:datesToWalk) {
                if (date.equals(currentCalendarForValves.getTime())){
                    start = start + datesToWalk.indexOf(date);
                    break;
                }
            }

            ArrayList<Date> dates = new ArrayList<>();


            // Steps by whole cycles from the first run. Example with next week displayed: today
            // Tuesday (index 2), left 1 and cycle 3 give start 3 and walked indexes 3, 6, 9 and
            // 12; only 9 and 12 lie in the second week, and they map to its Tuesday and Friday.
            for (int i=start; i< datesToWalk.size(); i = i + cycle ) {

                    Date date = datesToWalk.get(i);

                    if (!date.before(calendarDates.get(0)) && !date.after(calendarDates.get(calendarDates.size() - 1))) // keep only days inside the displayed week
                        dates.add(date);

            }

            for (Date date:dates) {

                // Converts the walked date back to its column in the displayed week.
                int i = calendarDates.indexOf(date);

                // Assigns a fresh event list, replacing whatever that cell held.
                model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern(valveModel, i);

            }


        }
        // Must run after all cells are filled, since it moves past-midnight pieces from one day's
        // cell into the next day's cell.
        IrrigationDaysOverflowHandler(model);
        // Today's marker uses the device weekday even when next week is displayed, so it lands on
        // the same weekday column.
        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;

        return model;
    }

    public CalendarViewModel buildCalendarViewModelMonthly() throws EvreToException {

        // Month-day mode: a valve runs on displayed days whose day of the month is even, odd, or
        // odd except the 31st. Valves with any other month_mode get no events here.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());
        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;
        ArrayList<Integer> calendarWeekDays;

        Calendar currentCalendarForValves = Calendar.getInstance();
        currentCalendarForValves.setTime(deviceDate);

        calendarWeekDays = CalendarUtils.getCalendarWeekDays(IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek); // Day of month for each displayed day
        int today =  currentCalendarForValves.get(Calendar.DAY_OF_WEEK) - 1;   // DAY_OF_WEEK is 1-based (1 - sunday)
        // The 1-based month of the device date; it applies to all seven displayed days, even when
        // the week spans two months.
        int month = currentCalendarForValves.get(Calendar.MONTH) + 1;


        for (ValveModel valveModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves) { // Cycle through valves.

            // Columns 0 to 6 index calendarWeekDays, which must hold at least seven entries.
            for (int i = 0; i < 7; i++) {

                if (valveModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_EVEN) {

                    if (calendarWeekDays.get(i) % 2 == 0) {
                        model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern(valveModel, i);
                    }
                } else if (valveModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_ODD) {

                    if (calendarWeekDays.get(i) % 2 == 1) {
                        model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern(valveModel, i);
                    }
                } else if (valveModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_ODD31) {

                    // ODD31 skips the 31st, and when the device month is February it also skips
                    // the 29th. Example: displayed days 27, 28, 29, 30, 31, 1 and 2 select 27, 29
                    // and 1, or only 27 and 1 in February.
                    if (calendarWeekDays.get(i) % 2 != 0 && calendarWeekDays.get(i) != 31) {

                        if (month == 2) {
                            if (calendarWeekDays.get(i) != 29) {
                                model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern(valveModel, i);

                            }
                        } else {
                            model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern(valveModel, i);

                        }

                    }
                }
            }
        }
        IrrigationDaysOverflowHandler(model);
        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;

        return model;
    }

    public CalendarViewModel buildCalendarViewModelWeekly() throws EvreToException {

        // Weekday mode: a valve runs on every displayed column i whose days[i] flag is set, with
        // index 0 as Sunday; exactly seven flags are read.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());
        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;

        Calendar currentCalendarForValves = Calendar.getInstance();
        currentCalendarForValves.setTime(deviceDate);

        int today =  currentCalendarForValves.get(Calendar.DAY_OF_WEEK) - 1;   // DAY_OF_WEEK is 1-based (1 - sunday)

        for (ValveModel valveModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves) { // Cycle through valves.

            for (int i = 0 ; i < 7 ; i++){

                if (valveModel.days[i]){
                    model.days[i].models[valveModel.getValveIndex()].calendarTimeViewModel = getValveIrrigationPattern( valveModel, i);
                }

            }
        }

        IrrigationDaysOverflowHandler(model);

        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;

        return model;
    }


    /**
     * Turns a valve's start list into one day's events. Each nonzero start becomes one event whose
     * run time is either the budget-scaled per-start time (per-start dosage) or the valve's own
     * scaled run time (any other dosage mode). The day argument is the column the events belong
     * to; pieces spilling past midnight get day + 1.
     */
    public ArrayList<CalendarTimeViewModel> getValveIrrigationPattern( ValveModel valveModel, int day){

        ArrayList<CalendarTimeViewModel> calendarTimeArrayList = new ArrayList<>();

        // Read once per call; it decides below whether each start has its own run time.
        ModelEnums.DosageMode dosageMode = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().dosage_mode;

        for (Irrigation irrigation : valveModel.copyArrayToAnother()){

            if (irrigation.getStart() == 0) // represents no irrigation
                continue;

            CalendarTimeViewModel calendarTimeViewModel = new CalendarTimeViewModel();
            calendarTimeViewModel.start = irrigation.getStart(); // The start of irrigation event

            if (dosageMode == ModelEnums.DosageMode.DOSAGE_MODE_PER_START)
            {
                // Per-start dosage: a start with zero run time is skipped, but later starts are
                // still read.
                if (irrigation.getRun_time() == 0)
                    continue;
                else
                    calendarTimeViewModel.run_time = calculateDuration(irrigation.getRun_time());
            }

            else {
                // Shared run time: when it is zero no start can run, so the loop ends for all
                // remaining starts at once.
                if (valveModel.run_time == 0)
                    break;
                else
                    calendarTimeViewModel.run_time = calculateDuration(valveModel.run_time);
            }

            // The short label is the 1-based valve number, so valve index 2 is shown as "3".
            int valveIndex = valveModel.getValveIndex() + 1;

            calendarTimeViewModel.irrigation = irrigation;
            calendarTimeViewModel.isOverlap = irrigation.isOverlap();
            calendarTimeViewModel.name = valveIndex + "";
            calendarTimeViewModel.fullname = valveModel.name;
            calendarTimeViewModel.day = day;
            calendarTimeViewModel.modelIndex = valveModel.getValveIndex(); // this is the valve index
            calendarTimeViewModel.startIndex = irrigation.getSerial();
            // real_run_time and real_start keep the unscaled configured values, while run_time and
            // start may later be trimmed or moved by the split and overlap steps.
            calendarTimeViewModel.real_run_time = dosageMode == ModelEnums.DosageMode.DOSAGE_MODE_PER_START ? irrigation.getRun_time() : valveModel.run_time;
            calendarTimeViewModel.real_start = calendarTimeViewModel.start;

            calendarTimeArrayList.add(calendarTimeViewModel);


        }

        // Order matters: splitting first gives the continuation the next day, so overlap
        // detection, which compares same-day events only, never pairs it with today's part.
        // Sorting last puts the pieces that both steps append at the end into start order.
        splitLongEvents(calendarTimeArrayList);
        checkOverlap(calendarTimeArrayList);
        sortIrrigations(calendarTimeArrayList);

        return calendarTimeArrayList;
    }

    public CalendarViewModel buildProgramCalendarViewModelCycle() throws EvreToException {

        // Same day-cycle placement as buildCalendarViewModelCycle, applied to programs and their
        // getProgramIndex cells, with events from getProgramIrrigationPattern.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());
        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;
        ArrayList<Date> calendarDates;

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(deviceDate);

        Calendar currentCalendarForPrograms = Calendar.getInstance();
        currentCalendarForPrograms.setTime(deviceDate);

        //prevent hours effect
        currentCalendarForPrograms.set(Calendar.HOUR_OF_DAY, 0); // set to 00:00:00:00
        currentCalendarForPrograms.set(Calendar.MINUTE, 0);
        currentCalendarForPrograms.set(Calendar.SECOND, 0);
        currentCalendarForPrograms.set(Calendar.MILLISECOND, 0);

        calendarDates = CalendarUtils.getCalendarWeekDates(IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek); // Get the displayed week dates

        ArrayList<Date> datesToWalk = new ArrayList<>();
        datesToWalk.addAll(calendarDates);

        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek) { // in case were getting next week just fill the 2 weeks and than we remove dates below
            datesToWalk.clear();

            ArrayList<Date> firstWeek = CalendarUtils.getCalendarWeekDates(false);
            ArrayList<Date> secondWeek = CalendarUtils.getCalendarWeekDates(true);

            datesToWalk.addAll(firstWeek);
            datesToWalk.addAll(secondWeek);

        }

        int today =  currentCalendar.get(Calendar.DAY_OF_WEEK) - 1;   // not bug, 1 - sunday 2 - monday.....
        Date todayStart = currentCalendarForPrograms.getTime();

        for (ProgramModel  programModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs) {

            int cycle =  programModel.cycle.cycle;
            int left = programModel.cycle.left;

            if (cycle <= 0 || left < 0) // if cycle is zero there is no need for looping
                continue;

            // Each program counts its 'left' days from today.
            currentCalendarForPrograms.setTime(todayStart);
            currentCalendarForPrograms.add(Calendar.DAY_OF_MONTH, left);

            if (currentCalendarForPrograms.getTime().after(calendarDates.get(calendarDates.size() - 1)))
                continue;

            int start = 0 ;

            for (Date date:datesToWalk) {
                if (date.equals(currentCalendarForPrograms.getTime())){
                    start = start + datesToWalk.indexOf(date);
                    break;
                }
            }

            ArrayList<Date> dates = new ArrayList<>();

            for (int i=start; i< datesToWalk.size(); i = i + cycle ) {

                Date date = datesToWalk.get(i);

                if (!date.before(calendarDates.get(0)) && !date.after(calendarDates.get(calendarDates.size() - 1))) // keep only days inside the displayed week
                    dates.add(date);

            }

            for (Date date:dates) {

                int i = calendarDates.indexOf(date);

                model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);

            }

        }

        IrrigationDaysOverflowHandler(model);
        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;
        return model;
    }

    public CalendarViewModel buildProgramCalendarViewModelMonthly() throws EvreToException {

        // Same even, odd and odd-except-31 selection as buildCalendarViewModelMonthly, applied per
        // program; the month again comes from the device date.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());

        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;
        ArrayList<Integer> calendarWeekDays;

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(deviceDate);

        calendarWeekDays = CalendarUtils.getCalendarWeekDays(IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek); // Day of month for each displayed day

        int today =  currentCalendar.get(Calendar.DAY_OF_WEEK) - 1;   // not bug, 1 - sunday 2 - monday.....
        int month = currentCalendar.get(Calendar.MONTH) + 1;


        for (ProgramModel programModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs) { // Cycle through programs.

            for (int i = 0; i < 7; i++) {

                if (programModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_EVEN) {

                    if (calendarWeekDays.get(i) % 2 == 0) {
                        model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);
                    }
                } else if (programModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_ODD) {

                    if (calendarWeekDays.get(i) % 2 == 1) {
                        model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);
                    }
                } else if (programModel.month_mode == ModelEnums.MonthMode.MONTH_MODE_ODD31) {

                    if (calendarWeekDays.get(i) % 2 != 0 && calendarWeekDays.get(i) != 31) {

                        if (month == 2) {
                            if (calendarWeekDays.get(i) != 29) {
                                model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);

                            }
                        } else {
                            model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);

                        }

                    }
                }

            }

        }
        IrrigationDaysOverflowHandler(model);
        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;

        return model;
    }

    public CalendarViewModel buildProgramCalendarViewModelWeekly() throws EvreToException {

        // Program counterpart of buildCalendarViewModelWeekly: each program runs on the columns
        // whose days flag is set.
        CalendarViewModel model = new CalendarViewModel(getModelsSize());
        Date deviceDate = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceDate().date;

        Calendar currentCalendarForPrograms = Calendar.getInstance();
        currentCalendarForPrograms.setTime(deviceDate);

        int today =  currentCalendarForPrograms.get(Calendar.DAY_OF_WEEK) - 1;   // DAY_OF_WEEK is 1-based (1 - sunday)

        for (ProgramModel programModel:IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs) { // Cycle through programs.

            for (int i = 0 ; i < 7 ; i++){

                if (programModel.days[i]){
                    model.days[i].models[programModel.getProgramIndex()].calendarTimeViewModel = getProgramIrrigationPattern(programModel, i);
                }

            }
        }

        IrrigationDaysOverflowHandler(model);

        model.days[today].todayTime = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().time;

        return model;
    }

    /**
     * For every positive start of the program, its valves run back to back. The first valve with a
     * nonzero duration begins at the start, and each next one begins where the previous
     * budget-scaled run ended.
     */
    public ArrayList<CalendarTimeViewModel> getProgramIrrigationPattern(ProgramModel model, int day) {

        ArrayList<CalendarTimeViewModel> calendarTimeArrayList = new ArrayList<>();

        // Counts every entry of starts, including zero ones, so startIndex equals the start's
        // position in the list.
        int serialIndex = 0;

        for (Integer start : model.starts){

            if (start > 0){
                int startTime = start;

                // Valves of a program run one after another
                for (int valveIndex = 0; valveIndex < IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size(); valveIndex++) {
                    // valveDurations is read by position for each valve of the device, so it needs
                    // at least as many entries as there are valves; the entry's own getValveIndex
                    // names the valve.
                    ValveIrrigation valveIrrigation = model.valveDurations.get(valveIndex);

                    // A zero duration leaves that valve out and does not advance the start time.
                    if (valveIrrigation.getDuration() != 0) {
                        CalendarTimeViewModel calendarTimeViewModel = new CalendarTimeViewModel();
                        int valveNumber = valveIrrigation.getValveIndex() + 1;

                        calendarTimeViewModel.run_time = calculateDuration(valveIrrigation.getDuration());
                        calendarTimeViewModel.irrigation = new Irrigation(valveIrrigation.getValveIndex(),startTime,calendarTimeViewModel.run_time, valveIrrigation.getValveIndex(),false);
                        // The short label is the program indicator, a dash and the 1-based valve
                        // number; fullname uses the valve's name instead of the number.
                        calendarTimeViewModel.name =  ModelFactory.getProgramIndicator(model.getProgramIndex()) + "-" +valveNumber;
                        calendarTimeViewModel.fullname = ModelFactory.getProgramIndicator(model.getProgramIndex()) + "-" + IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveIrrigation.getValveIndex()).name;
                        calendarTimeViewModel.programIndicator = ModelFactory.getProgramIndicator(model.getProgramIndex());
                        calendarTimeViewModel.start = startTime;
                        calendarTimeViewModel.day = day;
                        calendarTimeViewModel.modelIndex = model.getProgramIndex();
                        calendarTimeViewModel.programValveIndex = valveIrrigation.getValveIndex(); // This is the valve index
                        calendarTimeViewModel.startIndex = serialIndex;
                        calendarTimeViewModel.real_run_time =  valveIrrigation.getDuration();
                        // Every valve of one start keeps the program's original start as
                        // real_start and its own unscaled duration as real_run_time.
                        calendarTimeViewModel.real_start =  start;

                        calendarTimeArrayList.add(calendarTimeViewModel);

                        // Advances by the scaled time. Example: start 360 with durations 10 and 20
                        // at a 50% budget gives 360 to 365 and 365 to 375.
                        startTime += calendarTimeViewModel.run_time;
                    }

                }

            }

            ++serialIndex;

        }

        splitLongEvents(calendarTimeArrayList);
        checkOverlap(calendarTimeArrayList);
        sortIrrigations(calendarTimeArrayList);
        return calendarTimeArrayList;
    }

    /**
     * Splits every event that runs past minute 1440 into a part ending at midnight and a
     * continuation flagged startYesterday, which is appended to the same list with day + 1. Events
     * ending exactly at 1440 are not split.
     */
    private List<CalendarTimeViewModel> splitLongEvents(List<CalendarTimeViewModel> calendarTimeViewModels) {


        // Iterates a snapshot because continuations are appended to the list; the snapshot holds
        // the same objects, so the same-day parts are trimmed in place.
        List<CalendarTimeViewModel> snapshot = copyArrayToAnother(calendarTimeViewModels);

        for (CalendarTimeViewModel calendarTimeViewModel : snapshot) {

            if (calendarTimeViewModel.start + calendarTimeViewModel.run_time > (24*60) ) {

                // We split the 2 parts
                CalendarTimeViewModel calendarTimeViewModelTomorrow = new CalendarTimeViewModel();

                // Event for tomorrow
                Irrigation irrigationTomorrow = new Irrigation(calendarTimeViewModel.irrigation.getValveIndex(), 1, (calendarTimeViewModel.irrigation.getStart() + calendarTimeViewModel.run_time - 1440), calendarTimeViewModel.irrigation.getSerial() + 1, false, calendarTimeViewModel.irrigation.getSerial());

                // The continuation is built with 1 as its start value and the minutes past
                // midnight as its run time. Example: start 1380 with run time 120 gives a
                // 60-minute continuation and leaves 60 minutes today, ending at 1440.
                calendarTimeViewModelTomorrow.start = irrigationTomorrow.getStart();
                calendarTimeViewModelTomorrow.run_time = irrigationTomorrow.getRun_time();
                calendarTimeViewModelTomorrow.startYesterday = true;
                calendarTimeViewModelTomorrow.endsTomorrow = false;
                calendarTimeViewModelTomorrow.irrigation = irrigationTomorrow;
                calendarTimeViewModelTomorrow.isOverlap = false;

                calendarTimeViewModelTomorrow.name = calendarTimeViewModel.name;
                // For an event on Saturday (6) this becomes 7, which IrrigationDaysOverflowHandler
                // either wraps to column 0 or drops.
                calendarTimeViewModelTomorrow.day = calendarTimeViewModel.day + 1; // next day
                calendarTimeViewModelTomorrow.modelIndex = calendarTimeViewModel.modelIndex;
                calendarTimeViewModelTomorrow.startIndex = calendarTimeViewModel.startIndex;
                calendarTimeViewModelTomorrow.programIndicator = calendarTimeViewModel.programIndicator;
                // Copying real_start and real_run_time lets both pieces still report the whole
                // configured event; fullname is not copied.
                calendarTimeViewModelTomorrow.real_start = calendarTimeViewModel.real_start;
                calendarTimeViewModelTomorrow.real_run_time = calendarTimeViewModel.real_run_time;

                //Update today
                Irrigation todayIrrigation = new Irrigation(calendarTimeViewModel.irrigation.getValveIndex(), calendarTimeViewModel.irrigation.getStart(), calendarTimeViewModel.run_time - irrigationTomorrow.getRun_time(), calendarTimeViewModel.irrigation.getSerial(), false);
                // The same-day part keeps its start and loses the continuation's minutes, so it
                // ends at 1440.
                calendarTimeViewModel.endsTomorrow = true;
                calendarTimeViewModel.startYesterday = false;
                calendarTimeViewModel.run_time = todayIrrigation.getRun_time();
                calendarTimeViewModel.irrigation = todayIrrigation;

                calendarTimeViewModels.add(calendarTimeViewModelTomorrow);
            }
        }
        return calendarTimeViewModels;
    }

    /**
     * Compares every ordered pair of events with the same modelIndex and day. When the later one
     * starts inside the earlier one and ends after it, the shared stretch becomes a separate piece
     * flagged isOverlap, and the two originals are cut to the parts before and after it. When the
     * later one lies wholly inside the earlier one, it is only flagged. Changes are made on the
     * list's own objects.
     */
    private List<CalendarTimeViewModel> checkOverlap(List<CalendarTimeViewModel> list) {

        List<CalendarTimeViewModel> snapshot = copyArrayToAnother(list);

        int size = snapshot.size();

        // With fewer than two events there is no pair to compare.
        if (size < 2)
            return list;

        for (int i = 0; i <size ; i++){

            CalendarTimeViewModel calendarTimeViewModel1 = snapshot.get(i);

            // Both orders of every pair are visited; the start test below keeps only the order in
            // which item 1 starts no later than item 2.
            for (int k = 0; k <size ; k++){

                CalendarTimeViewModel calendarTimeViewModel2 = snapshot.get(k);

                // Skips comparing an event with itself.
                if (calendarTimeViewModel2.equals(calendarTimeViewModel1))
                    continue;

                if ((calendarTimeViewModel1.modelIndex != calendarTimeViewModel2.modelIndex) || (calendarTimeViewModel1.day != calendarTimeViewModel2.day))
                    continue;

                if (calendarTimeViewModel1.start > calendarTimeViewModel2.start){
                    continue;
                }
                else if (calendarTimeViewModel2.start < (calendarTimeViewModel1.start + calendarTimeViewModel1.run_time) &&
                        (calendarTimeViewModel2.start + calendarTimeViewModel2.run_time) > (calendarTimeViewModel1.start + calendarTimeViewModel1.run_time)){

                     // Example: item 1 at 600 for 60 and item 2 at 630 for 60 give an overlap
                     // piece at 630 for 30, cut item 1 to 600 for 30, and move item 2 to 660 for
                     // 30.
                     CalendarTimeViewModel overlap  = new CalendarTimeViewModel();
                    // add overlap object
                    // The pieces take the budgeted run times that the test above compared.
                    Irrigation irrigationOverlap = new Irrigation(calendarTimeViewModel2.irrigation.getValveIndex(), calendarTimeViewModel2.irrigation.getStart(), (calendarTimeViewModel1.irrigation.getStart() + calendarTimeViewModel1.run_time - calendarTimeViewModel2.irrigation.getStart() ), calendarTimeViewModel1.irrigation.getSerial() + 1, true, calendarTimeViewModel2.irrigation.getSerial());
                    overlap.start = irrigationOverlap.getStart();
                    overlap.run_time = irrigationOverlap.getRun_time();
                    overlap.startYesterday = false;
                    overlap.endsTomorrow = false;
                    overlap.irrigation = irrigationOverlap;
                    overlap.isOverlap = true;
                    overlap.day = calendarTimeViewModel2.day;
                    overlap.name = calendarTimeViewModel2.name;
                    overlap.modelIndex = calendarTimeViewModel2.modelIndex;
                    overlap.startIndex = calendarTimeViewModel2.startIndex;
                    overlap.programIndicator = calendarTimeViewModel2.programIndicator;
                    overlap.real_run_time = calendarTimeViewModel2.real_run_time;
                    overlap.real_start = calendarTimeViewModel2.real_start;

                    // Update old one

                    Irrigation irrigationRemainder = new Irrigation(calendarTimeViewModel1.irrigation.getValveIndex(), calendarTimeViewModel1.irrigation.getStart(), (calendarTimeViewModel1.run_time - irrigationOverlap.getRun_time()), calendarTimeViewModel1.irrigation.getSerial(), false , calendarTimeViewModel1.irrigation.getRealSerial());
                    // Item 1 keeps only its minutes before the overlap starts.
                    calendarTimeViewModel1.run_time = irrigationRemainder.getRun_time();
                    calendarTimeViewModel1.irrigation = irrigationRemainder;

                    // Handle the filling
                    Irrigation irrigationFilling = new Irrigation(calendarTimeViewModel2.irrigation.getValveIndex(), calendarTimeViewModel2.irrigation.getStart() + irrigationOverlap.getRun_time(), calendarTimeViewModel2.run_time - irrigationOverlap.getRun_time(), overlap.irrigation.getSerial()+ 1, false , calendarTimeViewModel2.irrigation.getSerial());
                    // Item 2 now starts after the overlap and keeps the rest; because the snapshot
                    // shares these objects, later pairs see the moved start.
                    calendarTimeViewModel2.run_time = irrigationFilling.getRun_time();
                    calendarTimeViewModel2.start = irrigationFilling.getStart();
                    calendarTimeViewModel2.irrigation = irrigationFilling;
                    // Appended to the list only, not the snapshot, so the new piece is not
                    // compared again in this call.
                    list.add(overlap);

                } else if (calendarTimeViewModel2.start < (calendarTimeViewModel1.start + calendarTimeViewModel1.run_time) && (calendarTimeViewModel2.start + calendarTimeViewModel2.run_time) < (calendarTimeViewModel1.start + calendarTimeViewModel1.run_time)){


                     //Update old one
                    Irrigation irrigationOverlap = new Irrigation(calendarTimeViewModel2.irrigation.getValveIndex(), calendarTimeViewModel2.irrigation.getStart(), calendarTimeViewModel2.irrigation.getRun_time(), calendarTimeViewModel2.irrigation.getSerial(), true);

                    // An item 2 wholly inside item 1 is flagged in place without splitting; an
                    // item 2 ending exactly when item 1 ends matches neither branch and is left
                    // unchanged.
                    calendarTimeViewModel2.isOverlap = true;
                    calendarTimeViewModel2.irrigation = irrigationOverlap;
                    calendarTimeViewModel2.startYesterday = false;
                    calendarTimeViewModel2.endsTomorrow = false;


                }

            }
        }

        return list;
    }

    /**
     * Shallow copy: a new list of the same element objects, so adding to or removing from either
     * list leaves the other alone, while changes to an element show in both.
     */
    public List<CalendarTimeViewModel> copyArrayToAnother(List<CalendarTimeViewModel> list){

        CalendarTimeViewModel[] tempModelArray = new CalendarTimeViewModel[list.size()];

        list.toArray(tempModelArray);

        ArrayList<CalendarTimeViewModel> arrayList = new ArrayList<>();

        arrayList.addAll(Arrays.asList(tempModelArray));

        return arrayList;
    }

    /**
     * Sorts by start in ascending order; equal starts keep their order, and any exception from
     * the sort is only printed.
     */
    public void sortIrrigations(List<CalendarTimeViewModel> calendarTimeViewModels){

    try {
        Collections.sort(calendarTimeViewModels, new Comparator<CalendarTimeViewModel>() {

            @Override
            public int compare(CalendarTimeViewModel o1, CalendarTimeViewModel o2) {

                if (o1.start == o2.start)
                    return 0;
                if (o1.start <= o2.start) {
                    return -1;
                } else {
                    return 1;
                }

            }

        });
    }

    catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * For each model row, walks the seven days in order. Events whose day equals the next column
     * move out of the current cell into the next one, where overlap detection and sorting run
     * again. Pieces that spill past the last column go to column 0 when next week is displayed and
     * are discarded otherwise.
     */
    private void IrrigationDaysOverflowHandler(CalendarViewModel model) {

        ArrayList<CalendarTimeViewModel> overflowDays = new ArrayList<>();

        // The row count comes from getModelsSize, the same size the builders gave each day's
        // models array.
        for (int j = 0; j < getModelsSize(); j++) { // the j represent valves

            for (int k = 0; k < 8; k++) { // k represents days

                // Column 7 is past the week; with next week displayed, the Saturday-night pieces,
                // already relabelled day 0, join column 0 and are checked there.
                if (k == 7) {
                    if (overflowDays.size() > 0 && IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek) {
                        model.days[0].models[j].calendarTimeViewModel.addAll(overflowDays);
                        checkOverlap(model.days[0].models[j].calendarTimeViewModel);
                        sortIrrigations(model.days[0].models[j].calendarTimeViewModel);

                        overflowDays = new ArrayList<>();// reset the array
                    }

                    // Reset on both paths so that carried pieces never reach the next model row.
                    overflowDays = new ArrayList<>();// leftovers must not reach the next model
                    break;
                }

                // Pieces carried from day k-1 are added before this day is scanned; their day is
                // k, so the scan below does not move them again.
                if (overflowDays.size() > 0) { // Add all the "References" to the array

                    model.days[k].models[j].calendarTimeViewModel.addAll(overflowDays);
                    checkOverlap(model.days[k].models[j].calendarTimeViewModel);
                    sortIrrigations(model.days[k].models[j].calendarTimeViewModel);

                    overflowDays = new ArrayList<>();// reset the array
                }


                // Scans a copy because matching events are removed from the live list during the
                // loop.
                for (CalendarTimeViewModel value : copyArrayToAnother(model.days[k].models[j].calendarTimeViewModel)) { // loop through the day's events

                    if (value.day == k+1) {

                        // Day 7 becomes 0 only with next week displayed; otherwise it stays 7, and
                        // the pieces are discarded at column 7.
                        if (value.day == 7){// This day should be moved
                            if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek) // wrap to the first day of the shown week
                                value.day = 0;
                        }

                        overflowDays.add(value);
                        model.days[k].models[j].calendarTimeViewModel.remove(value);
                    }
                }

            }


        }
    }

    /**
     * A single-row time axis of twelve two-hour slots, each labelled with its start time; slot 3
     * starts at 360 and reads 06:00 in 24-hour format.
     */
    public CalendarDayViewModel getCalendarWeekViewModelForTime(){

        CalendarDayViewModel calendarDayViewModel = new CalendarDayViewModel(1,0);

        calendarDayViewModel.models[0].calendarTimeViewModel = new ArrayList<>();

        for (int i = 0; i < 12 ; i++){
            CalendarTimeViewModel calendarTimeModel = new CalendarTimeViewModel();
            calendarTimeModel.start = i * 120;
            calendarTimeModel.run_time = 120;
            calendarTimeModel.name = getFormatTime(calendarTimeModel.start);
            calendarDayViewModel.models[0].calendarTimeViewModel.add(calendarTimeModel);
        }

        return calendarDayViewModel;
    }

    /**
     * Hourly version of the axis: 24 one-hour slots starting at 0, 60, 120 and so on up to 1380.
     */
    public CalendarDayViewModel getCalendarDayViewModelForTime(){

        CalendarDayViewModel calendarDayViewModel = new CalendarDayViewModel(1,0);

        calendarDayViewModel.models[0].calendarTimeViewModel = new ArrayList<>();

        for (int i = 0; i < 24 ; i++){
            CalendarTimeViewModel calendarTimeModel = new CalendarTimeViewModel();
                         calendarTimeModel.start = i * 60;
                         calendarTimeModel.run_time = 60;
                         calendarTimeModel.name = getFormatTime(calendarTimeModel.start);
                         calendarDayViewModel.models[0].calendarTimeViewModel.add(calendarTimeModel);
        }

        return calendarDayViewModel;
    }

    /**
     * Formats a minute of the day as clock text in the device's time format. Example: 810 gives
     * 13:30, or 01:30 PM with the AM/PM format, where the marker text follows the default locale.
     */
    public String getFormatTime(int minutes){

        int hours = minutes / 60;
            minutes = minutes % 60;

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // The pattern chosen here replaces the one created above.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceTime().format == TimeFormat.TIME_FORMAT_AMPM)
            formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        else
            formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

        Calendar currentCalendar = Calendar.getInstance();
                 // Clearing leaves only hour and minute set, so the output does not depend on the
                 // current date or seconds.
                 currentCalendar.clear();
                 currentCalendar.set(Calendar.HOUR_OF_DAY, hours);
                 currentCalendar.set(Calendar.MINUTE, minutes);

        return formatter.format(currentCalendar.getTime());

    }

    /**
     * Scales a configured duration by the device water budget, a percentage, truncating toward
     * zero. Example: 30 minutes at 80% gives 24, and 15 at 50% gives 7.
     */
    private int calculateDuration(int duration) {

        float budget = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterBudget();

        // budget is a percentage of the configured duration
        return (int)((double) duration * (budget/100f));
    }

    /**
     * Row count of each day's models array: the valve count in by-valve irrigation mode, otherwise
     * the program count.
     */
    private int getModelsSize(){

        return IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE ? IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size() : IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.size();
    }

}
