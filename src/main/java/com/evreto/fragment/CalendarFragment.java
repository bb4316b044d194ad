/*
 * Shows a seven-column irrigation calendar for the connected device, either as one chosen day in
 * portrait or as the whole week in landscape. onCreateView wires the views and starts a background
 * build of calendarViewModel; that thread posts a message to mUiHandler, which draws the model on
 * the main thread through showCalendarViewModel. The week toggle, becoming visible while
 * MyApp.needToRefreshCalendarView is set, and refreshDeviceModelOnView all go through that same
 * rebuild. Rotation switches between week and day mode, the day radio buttons choose the visible
 * column, and tapping an event opens a per-valve or per-program dialog depending on the irrigation
 * mode. Shared state includes weekMode, todayIndex, selectedDayIndex, connectedDevice.forNextWeek
 * and the static refresh flags.
 */
package com.evreto.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.EvreToException;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.dialog.GWUnitIrrigationEventDialog;
import com.evreto.dialog.GWUnitProgramIrgEventDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.CalendarDayViewModel;
import com.evreto.model.CalendarViewModel;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.Managers.CalendarBuilderManager;
import com.evreto.model.objects.CalendarUtils;
import com.evreto.model.objects.ModelEnums;
import com.evreto.view.IrrigationEventHolder;
import com.evreto.view.SixValveCalendarColLayout;
import com.evreto.view.triosoft.TypeFaceCheckBox;

import java.util.Calendar;

public class CalendarFragment extends BaseFragment {

    /**
     * Bound to the main looper so that every message it receives runs showCalendarViewModel on
     * the UI thread, whatever thread sent it.
     */
    Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        // The message code is never checked, so any message sent to this handler causes a full
        // redraw; BuildCalendarViewModelStart sends code 1.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showCalendarViewModel();
        }
    };

    /**
     * Column index i is the day index used everywhere in this class: it matches radio_day{i} and
     * alarmIndicators[i], and column 0 is Sunday because todayIndex is DAY_OF_WEEK minus 1.
     */
    SixValveCalendarColLayout[] sixValveCalendarColLayouts = new SixValveCalendarColLayout[7];
    /**
     * Both time columns use the calendar_time layout, but in this class only time_left is given a
     * model, in showCalendarViewModel.
     */
    private SixValveCalendarColLayout time_left;
    private SixValveCalendarColLayout time_right;
    private RelativeLayout rl_calendar_view;
    /**
     * Indexed by day index 0..6; a day index from CalendarUtils.getDaysWithAlarms outside that
     * range would throw ArrayIndexOutOfBoundsException.
     */
    private CheckBox[] alarmIndicators = new CheckBox[7];

    /**
     * For week mode
     */
    boolean weekMode = false;
    /**
     * Day index of today (0 = Sunday) in the current week, or 0 in next-week mode. It is set only
     * in showCalendarViewModel and stays 0 until the first draw.
     */
    private int todayIndex;
    /**
     * Index of the visible column, or -1 when setVisibleDay shows all columns in week mode. It is
     * passed to the program event dialog.
     */
    private int selectedDayIndex;
    /**
     * Radio group that represent the 7 days of week
     */
    private RadioGroup radioGroup_day_selector;
    private RadioButton radio_day0;
    private RadioButton radio_day1;
    private RadioButton radio_day2;
    private RadioButton radio_day3;
    private RadioButton radio_day4;
    private RadioButton radio_day5;
    private RadioButton radio_day6;

    /**
     * When checked, the next week is shown; the label always names the other week.
     */
    private CheckBox btn_set_to_weekly;
    /**
     * Written by the build thread and read on the main thread. It is null before the first build
     * ends or after a build throws EvreToException.
     */
    private CalendarViewModel calendarViewModel;

    /**
     * Replaced in onCreateView by the manager's connected device; its forNextWeek flag selects the
     * week that is built and drawn.
     */
    private IrrigationUnit connectedDevice = new IrrigationUnit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set before initControls, because setDayAlarmsIndicatorDisplay there reads
        // connectedDevice.forNextWeek.
        connectedDevice = IrrigationUnitManager.getSharedInstance().getConnectedDevice();
        view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // initControls ends by starting the build, so the first model is drawn some time after
        // this view has been returned.
        initControls();

        return view;
    }

    private void initControls() {

        rl_calendar_view = (RelativeLayout) findViewById(R.id.rl_calendar_container);
        // Each day column gets its event layout id here, before any model is set on it in
        // showCalendarViewModel.
        sixValveCalendarColLayouts[0] = (SixValveCalendarColLayout) findViewById(R.id.day0);
        sixValveCalendarColLayouts[0].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[1] = (SixValveCalendarColLayout) findViewById(R.id.day1);
        sixValveCalendarColLayouts[1].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[2] = (SixValveCalendarColLayout) findViewById(R.id.day2);
        sixValveCalendarColLayouts[2].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[3] = (SixValveCalendarColLayout) findViewById(R.id.day3);
        sixValveCalendarColLayouts[3].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[4] = (SixValveCalendarColLayout) findViewById(R.id.day4);
        sixValveCalendarColLayouts[4].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[5] = (SixValveCalendarColLayout) findViewById(R.id.day5);
        sixValveCalendarColLayouts[5].irrigation_event_layout_id = R.layout.irrigation_event;
        sixValveCalendarColLayouts[6] = (SixValveCalendarColLayout) findViewById(R.id.day6);
        sixValveCalendarColLayouts[6].irrigation_event_layout_id = R.layout.irrigation_event;

        time_left = (SixValveCalendarColLayout) findViewById(R.id.time_left);
        time_left.irrigation_event_layout_id = R.layout.calendar_time;
        time_right = (SixValveCalendarColLayout) findViewById(R.id.time_right);
        time_right.irrigation_event_layout_id = R.layout.calendar_time;

        radioGroup_day_selector = (RadioGroup) findViewById(R.id.radioGroup_day_selector);
        // Checking a day button runs onCheckedChangeDaySelector, which switches the calendar to
        // that day's column.
        radioGroup_day_selector.setOnCheckedChangeListener(onCheckedChangeDaySelector);
        radio_day0 = (RadioButton) findViewById(R.id.radio_day0);
        radio_day1 = (RadioButton) findViewById(R.id.radio_day1);
        radio_day2 = (RadioButton) findViewById(R.id.radio_day2);
        radio_day3 = (RadioButton) findViewById(R.id.radio_day3);
        radio_day4 = (RadioButton) findViewById(R.id.radio_day4);
        radio_day5 = (RadioButton) findViewById(R.id.radio_day5);
        radio_day6 = (RadioButton) findViewById(R.id.radio_day6);

        // All seven included alarm layouts share the id cb_alarm_indicator, so each checkbox is
        // found inside its own container instead of from the root view.
        alarmIndicators[0] = (CheckBox) findViewById(R.id.calendar_alarmDay1).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[1] = (CheckBox) findViewById(R.id.calendar_alarmDay2).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[2] = (CheckBox) findViewById(R.id.calendar_alarmDay3).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[3] = (CheckBox) findViewById(R.id.calendar_alarmDay4).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[4] = (CheckBox) findViewById(R.id.calendar_alarmDay5).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[5] = (CheckBox) findViewById(R.id.calendar_alarmDay6).findViewById(R.id.cb_alarm_indicator);
        alarmIndicators[6] = (CheckBox) findViewById(R.id.calendar_alarmDay7).findViewById(R.id.cb_alarm_indicator);

        // Shows the alarm days at once, before the calendar model has been built.
        setDayAlarmsIndicatorDisplay();

        btn_set_to_weekly = (TypeFaceCheckBox) findViewById(R.id.btn_set_to_weekly);
        btn_set_to_weekly.setOnCheckedChangeListener(onCheckedChangeListenerWeekly);

        BuildCalendarViewModelStart();
    }

    private void setDayAlarmsIndicatorDisplay() {
        // Every indicator is cleared, then in the current week the days with alarms are checked.
        // In next-week mode every indicator stays unchecked.
        for (CheckBox alarmIndicator : alarmIndicators) {
            // Clearing every box first means a day whose alarm is gone does not stay checked.
            alarmIndicator.setChecked(false);
        }
        if (!this.connectedDevice.forNextWeek) {
            for (Integer dayIndex : CalendarUtils.getDaysWithAlarms()) {
                alarmIndicators[dayIndex].setChecked(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape enters week mode. The container is hidden here and shown again 100 ms later by
        // setWeekMode, and any open event dialog is closed because week mode ignores event taps.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !weekMode) {
            rl_calendar_view.setVisibility(View.GONE);
            setWeekMode();
            dismissDialogs();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && weekMode) {
            // Set the selected day as the current day of the week
            getRadioButtonByDayIndex(todayIndex).setChecked(true);
            // Checking today's button fires onCheckedChangeDaySelector, which calls setDayMode and
            // leaves week mode. Only the current week marks today as activated.
            if (!connectedDevice.forNextWeek) {
                getRadioButtonByDayIndex(todayIndex).setActivated(true);
            }
        }

        // setDayMode and setWeekMode request a fixed orientation; setting it back to unspecified
        // lets the device rotate freely again after the change has been handled.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        ScreenTimeoutTask.getInstance().resetTimer();
    }

    private void dismissDialogs() {
        // These tags must match the ones used in onEventClick. By-valve mode uses the valve event
        // dialog, and every other mode uses the program dialog.
        String dialogFragTag = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE ? "GWUnitIrrigationEventDialog" : "GWUnitProgramIrrigationEventDialog";
        Fragment prevEventDialog = getActivity().getFragmentManager().findFragmentByTag(dialogFragTag);

        // Assumes that whatever fragment holds this tag is a DialogFragment; otherwise the cast
        // throws ClassCastException.
        if (prevEventDialog != null) {
            ((DialogFragment) prevEventDialog).dismiss();
        }
    }

    @Override
    public void onDialogConfirm(Bundle args) {
        if (args != null) {
            args.getInt("dialog_handle_type");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("com.evreto", "CalendarFragment - VISIBLE");


            // The flag is cleared as soon as the build thread starts, not when it ends, so a
            // second visibility change during the build does not start another one.
            if (MyApp.needToRefreshCalendarView) {
                BuildCalendarViewModelStart();
                MyApp.needToRefreshCalendarView = false;
            }
        } else {
            Log.i("com.evreto", "CalendarFragment - UN_VISIBLE");
        }
    }

    @Override
    public void refreshDeviceModelOnView() {
        // Does nothing unless the flag is set, so callers such as onCheckedChangeListenerWeekly
        // set MyApp.needToRefreshCalendarView first.
        if (MyApp.needToRefreshCalendarView) {
            Log.i("com.evreto", "CalendarFragment - refreshDeviceModelOnView");
            // Hold the model refresh process until the calendar has been rebuilt
            DeviceDetailsActivity.disableRefreshModelProcess = true;
            BuildCalendarViewModelStart();
            MyApp.needToRefreshCalendarView = false;

        }


    }


    /**
     * Day mode uses 5 dp margins on all sides and enables the buttons. Week mode uses 20 dp side
     * and 2 dp top and bottom margins and disables them, so no day can be picked. At density 2.0
     * that gives 10, 40 and 4 pixels.
     */
    public void fixRadioButtonsUI(boolean dayMode) {
        // getResources throws IllegalStateException on a fragment that is not attached, so a late
        // call returns here.
        if (!isAdded()) return;
        // One LayoutParams object is taken from the first button and set on every child, so all
        // buttons share the same margins.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radio_day0.getLayoutParams();

        float scale = getResources().getDisplayMetrics().density;
        int padding_small = (int) (5 * scale);
        int padding_big = (int) (20 * scale);
        int padding_tiny = (int) (2 * scale);
        if (dayMode) {
            params.setMargins(padding_small, padding_small, padding_small, padding_small);
        } else {
            params.setMargins(padding_big, padding_tiny, padding_big, padding_tiny);
        }
        for (int i = 0; i < radioGroup_day_selector.getChildCount(); i++) {
            radioGroup_day_selector.getChildAt(i).setLayoutParams(params);
            radioGroup_day_selector.getChildAt(i).setEnabled(dayMode);
        }
    }

    public void showCalendarViewModel() {
        // A failed build leaves nothing to draw, but the model refresh is re-enabled all the same.
        if (calendarViewModel == null) {
            DeviceDetailsActivity.disableRefreshModelProcess = false;
            return;
        }


        if (!connectedDevice.forNextWeek) {
            // Day index in the week - Sunday - 1 => ..... => Saturday 7
            int nDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // For example, Wednesday gives DAY_OF_WEEK 4, so todayIndex is 3 and column 3 is
            // today.
            todayIndex = nDay - 1;
        } else {
            todayIndex = 0; // In next week mode Sunday is selected
        }

        // The loop is bounded by both lengths, so a model with fewer than seven days leaves the
        // extra columns as they were.
        for (int i = 0; i < sixValveCalendarColLayouts.length && i < calendarViewModel.days.length; i++) {
            // Passing onEventClick makes the drawn events open the edit dialogs; i tells the
            // column which day it holds.
            sixValveCalendarColLayouts[i].setCalendarDayViewModel(calendarViewModel.days[i], onEventClick, i);
        }

        // The hour labels come from the shared builder, not from calendarViewModel, so they are
        // drawn even when the model has no events.
        CalendarDayViewModel calendarDayViewModelForTime = CalendarBuilderManager.getSharedInstance().getCalendarDayViewModelForTime();
        time_left.setCalendarDayViewModel(calendarDayViewModelForTime, null, 0);

        setDayAlarmsIndicatorDisplay();
        // Runs after todayIndex has been updated, so the activated "today" button matches the week
        // just drawn.
        setDaysState();
        if (!weekMode) {
            // Every redraw in day mode jumps back to today, or to Sunday for next week. setDayMode
            // is also called directly because checking a button that is already checked fires no
            // change event.
            getRadioButtonByDayIndex(todayIndex).setChecked(true);
            setDayMode(todayIndex);
        }

        // Re-enables the model refresh that refreshDeviceModelOnView turned off before starting
        // the rebuild.
        DeviceDetailsActivity.disableRefreshModelProcess = false;
    }

    /**
     * Builds the same model as BuildCalendarViewModelStart, but through AsyncTask; onPostExecute
     * runs on the main thread and draws the result.
     */
    class BuildCalendarViewModel extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                // Chooses the per-valve builder in IRRIGATION_MODE_BY_VALVE and the per-program
                // builder in any other mode.
                calendarViewModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE ? IrrigationUnitManager.getSharedInstance().getConnectedDevice().buildCalendarViewModel() : IrrigationUnitManager.getSharedInstance().getConnectedDevice().buildProgramCalendarViewModel();
            } catch (EvreToException e) {
                calendarViewModel = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            showCalendarViewModel();
            super.onPostExecute(unused);
        }
    }

    public void BuildCalendarViewModelStart() {
        // Builds the calendar model off the main thread, picking the per-valve or per-program
        // builder from the connected device's irrigation mode. On EvreToException the model is set
        // to null, and showCalendarViewModel then only re-enables the model refresh.
        Thread build = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The mode is read again on each build, so a mode change on the device takes
                    // effect at the next rebuild.
                    calendarViewModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE ? IrrigationUnitManager.getSharedInstance().getConnectedDevice().buildCalendarViewModel() : IrrigationUnitManager.getSharedInstance().getConnectedDevice().buildProgramCalendarViewModel();
                } catch (EvreToException e) {
                    calendarViewModel = null;
                    e.printStackTrace();
                }
                // Finish, now run UI changes in the main thread
                mUiHandler.obtainMessage(1).sendToTarget();
            }
        });
        // Each call starts its own thread, so calls made close together build in parallel, each
        // writes calendarViewModel, and each posts its own redraw.
        build.start();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    View.OnClickListener onEventClick = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // In week mode the columns are only shown, so taps on events are ignored.
            if (weekMode) return;
            Object tag = clickedView.getTag();
            // Only views tagged with an IrrigationEventHolder open a dialog; any other view in a
            // column does nothing.
            if (tag instanceof IrrigationEventHolder) {
                // In offline mode an alert is shown in place of the editor, and the screen timeout
                // is not reset.
                if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
                    GWSystemAlertDialog dialog = GWSystemAlertDialog.newInstance(CalendarFragment.this, R.string.Application_in_offline_mode, false);
                    dialog.show(getActivity().getFragmentManager(), "GWSystemAlertDialog");
                    return;
                }

                IrrigationEventHolder irrigationEventHolder = (IrrigationEventHolder) tag;
                // The dialog tags set here are the ones dismissDialogs searches for when the
                // device turns to landscape.
                if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE) {
                    GWUnitIrrigationEventDialog dialog = GWUnitIrrigationEventDialog.newInstance(CalendarFragment.this, irrigationEventHolder);
                    dialog.show(getActivity().getFragmentManager(), "GWUnitIrrigationEventDialog");

                } else {
                    // The program dialog also gets the visible day index, which is always 0..6
                    // here because week mode has already returned.
                    GWUnitProgramIrgEventDialog dialog = GWUnitProgramIrgEventDialog.newInstance(CalendarFragment.this, irrigationEventHolder, selectedDayIndex);
                    dialog.show(getActivity().getFragmentManager(), "GWUnitProgramIrrigationEventDialog");
                }


                ScreenTimeoutTask.getInstance().resetTimer();
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerWeekly = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Clears the old week's events so that they are not shown while the new week is still
            // being built.
            if (calendarViewModel != null) {
                for (int i = 0; i < sixValveCalendarColLayouts.length && i < calendarViewModel.days.length; i++) {
                    sixValveCalendarColLayouts[i].clearIrrigationEvents();
                }
            }
            connectedDevice.forNextWeek = isChecked;
            // For example, after switching to next week the label reads "Current Week", the week a
            // second tap returns to.
            buttonView.setText(connectedDevice.forNextWeek ? getString(R.string.Current_Week) : getString(R.string.Next_Week));
            MyApp.needToRefreshCalendarView = true;
            // With the flag set, this rebuilds the model for the chosen week and then redraws it.
            refreshDeviceModelOnView();
            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeDaySelector = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck, called by setWeekMode, fires this listener with id -1, which maps to
            // null and returns here, so week mode is not left again.
            RadioButton radioButtonByViewId = getRadioButtonByViewId(checkedId);
            if (radioButtonByViewId == null) return;
            if (radioButtonByViewId.isChecked()) {
                // The activation mark stays on today's button while another day is selected, so
                // the user can still see which day is today.
                if (getRadioButtonByDayIndex(todayIndex).getId() != checkedId) { // Another day was checked now
                    if (!connectedDevice.forNextWeek) { // Current week is selected
                        // Keep the 'today' state on today.
                        getRadioButtonByDayIndex(todayIndex).setActivated(true);
                    }
                }
                // The view id is turned into a column index, which shows that column and requests
                // portrait.
                int dayIndex = getDayIndexByViewId(checkedId);
                setDayMode(dayIndex);
                ScreenTimeoutTask.getInstance().resetTimer();
            }
        }
    };

    /**
     * Returns null for any index outside 0..6. Callers pass todayIndex, which
     * showCalendarViewModel keeps in that range.
     */
    public RadioButton getRadioButtonByDayIndex(int dayIndex) {
        switch (dayIndex) {
            case 0:
                return radio_day0;
            case 1:
                return radio_day1;
            case 2:
                return radio_day2;
            case 3:
                return radio_day3;
            case 4:
                return radio_day4;
            case 5:
                return radio_day5;
            case 6:
                return radio_day6;
        }
        return null;
    }

    /**
     * Returns -1 for an id that is not a day button.
     */
    public int getDayIndexByViewId(int viewId) {
        switch (viewId) {
            case R.id.radio_day0:
                return 0;
            case R.id.radio_day1:
                return 1;
            case R.id.radio_day2:
                return 2;
            case R.id.radio_day3:
                return 3;
            case R.id.radio_day4:
                return 4;
            case R.id.radio_day5:
                return 5;
            case R.id.radio_day6:
                return 6;
        }
        return -1;
    }

    /**
     * Returns null for an id that is not a day button, which includes the -1 sent when the group
     * is cleared.
     */
    public RadioButton getRadioButtonByViewId(int viewId) {
        switch (viewId) {
            case R.id.radio_day0:
                return radio_day0;
            case R.id.radio_day1:
                return radio_day1;
            case R.id.radio_day2:
                return radio_day2;
            case R.id.radio_day3:
                return radio_day3;
            case R.id.radio_day4:
                return radio_day4;
            case R.id.radio_day5:
                return radio_day5;
            case R.id.radio_day6:
                return radio_day6;
        }
        return null;
    }

    /**
     * Turns off week mode, enables the day buttons, shows only the given column and asks for
     * portrait if the screen is not portrait already.
     */
    public void setDayMode(int dayIndex) {
        weekMode = false;
        fixRadioButtonsUI(true);
        setVisibleDay(dayIndex);

        // getResources and getActivity need the fragment to be attached, so the orientation
        // request is skipped while it is not.
        if (isAdded() && !isDetached()) {
            int orientation = CalendarFragment.this.getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                CalendarFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Log.i("TIME", "setDayMode");
        }
    }

    /**
     * Clears the day selection, disables the buttons and shows all columns. The clearCheck call
     * fires the day listener with -1, which returns without changing mode.
     */
    public void setWeekMode() {
        weekMode = true;
        radioGroup_day_selector.clearCheck();
        fixRadioButtonsUI(false);
        setDaysState();
        setVisibleDay(-1);
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // with a looper, such as the main thread. After the delay it shows the container that
        // onConfigurationChanged hid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_calendar_view.setVisibility(View.VISIBLE);
            }
        }, 100);
        int orientation = CalendarFragment.this.getResources().getConfiguration().orientation;
        // If the screen is already landscape, as when this is reached from onConfigurationChanged,
        // no orientation is requested.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            CalendarFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * An index of -1 shows every column and stores -1 as the selected day; any index from 0 to 6
     * shows only that column.
     */
    public void setVisibleDay(int dayIndex) {
        this.selectedDayIndex = dayIndex;
        for (int i = 0; i < sixValveCalendarColLayouts.length; i++) {
            if (dayIndex == i || dayIndex == -1) {
                sixValveCalendarColLayouts[i].setVisibility(View.VISIBLE);
            } else
                sixValveCalendarColLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the radio group's children are in day order 0..6. With todayIndex 3 in the current
     * week, only child 3 is activated; in next-week mode none are.
     */
    private void setDaysState() {
        for (int i = 0; i < radioGroup_day_selector.getChildCount(); i++) {
            if (connectedDevice.forNextWeek) { // In next week mode reset all day states
                radioGroup_day_selector.getChildAt(i).setActivated(false);
            } else {
                if (i == todayIndex)
                    radioGroup_day_selector.getChildAt(i).setActivated(true);
                else
                    radioGroup_day_selector.getChildAt(i).setActivated(false);
            }

        }
    }
}
