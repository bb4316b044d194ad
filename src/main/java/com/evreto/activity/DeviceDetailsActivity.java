/*
 * Shows the connected irrigation unit as four pages (settings, irrigation, alarm, calendar) in a
 * pager kept in sync with a row of radio-button tabs, under a status bar for the unit's name,
 * water budget, alarms, freeze state and logout. The activity makes itself IrrigationUnitManager's
 * operation listener in onCreate and onResume, so the manager's callbacks (onSuccess, onFailure,
 * onUnitDisconnected, onRSSIUpdate and others) refresh the status bar or close the screen. In
 * online mode onCreate either loads the unit's programs and valves behind a progress dialog or, if
 * the data is already there, starts the periodic unit tasks at once. Freeze and unfreeze commands
 * go through one reused OperationUnitCommands queued on UnitOperationsManager. Budget changes are
 * previewed on a SeekBar and sent to the unit one second after they are accepted.
 */
package com.evreto.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrovex.communication.CommunicationUtils;
import com.valrovex.communication.Requests.FreezeUnitCommandRequest;
import com.valrovex.communication.Requests.ReleaseUnitCommandRequest;
import com.valrovex.communication.Utils;
import com.valrovex.communication.adapter.FailureReason;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.UtilsNavigation;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.dialog.GWUnitAlarmLogDialog;
import com.evreto.dialog.GWUnitUserInputDialog;
import com.evreto.fragment.AlarmFragment;
import com.evreto.fragment.CalendarFragment;
import com.evreto.fragment.IrrigationFragment;
import com.evreto.fragment.SettingFragment;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManagerUtils;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.MainActivityModel;
import com.evreto.model.ModelFactory;
import com.evreto.model.objects.ModelEnums;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;
import com.evreto.view.EnableDisableViewPager;
import com.evreto.view.GWUnitStatusBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Its overridden callbacks are the ones IrrigationUnitManager reaches through
 * mBusinessLogicOperationListener once this activity is assigned to it; camera and storage
 * permission handling comes from PermissionActivity.
 */
public class DeviceDetailsActivity extends PermissionActivity
{
    /**
     * Built once in onCreate, bound to the manager, its communication adapter and the connected
     * device; each freeze or unfreeze click swaps its request and enqueues this same object again.
     */
    public OperationUnitCommands mOperationUnitCommands;
    private RadioGroup rg_tabs;
    private RadioButton rb_settings, rb_irrigation, rb_calendar, rb_alarm;

    private GWUnitStatusBar status_bar;

    private SeekBar sb_budget;

    /**
     * rl_ChangeBudgetView is shown and hidden by changing its layout height, not its visibility;
     * device_freeze and device_unfreeze belong to the inflated action-dialog layout, not to the
     * activity layout.
     */
    private LinearLayout rl_ChangeBudgetView, device_freeze, device_unfreeze;


    /**
     * Created once by initDeviceActionDialog at the end of onCreate and reused for every freeze or
     * unfreeze click on the status bar.
     */
    private AlertDialog actionDialog;

    /**
     * Registered in onResume and unregistered in onPause, so locale changes are only handled while
     * the screen is in front.
     */
    private LocaleChangeReceiver mLocaleChangeReceiver = new LocaleChangeReceiver();

    public static boolean disableRefreshModelProcess;


    /**
     * Previews a budget on the status bar only; nothing goes to the unit until the accept button
     * runs budgetActionsHandler.
     */
    private SeekBar.OnSeekBarChangeListener sb_budgetOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Clamps the shown budget to at least 10: progress 4 shows 10, progress 120 shows 120.
            // fromUser is not checked, so setProgress calls made by code land here too and reset
            // the shown value.
            int budgetPercent = progress > 10 ? progress : 10;
            status_bar.setStatusBarBudgetValue(budgetPercent);
            // Any budget move flags the calendar view for a redraw.
            MyApp.needToRefreshCalendarView = true;
        }
    };

    public static boolean needToStopStatusTask = true;

    /**
     * Static, so it holds the last selected page index across instances and can be read without a
     * reference to this activity.
     */
    public static int currentDisplayFragment;

    /**
     * One handler for the status-bar views and for the budget accept and cancel buttons, which
     * onCreate wires to it as well.
     */
    View.OnClickListener mStatusBarViewsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // In offline mode every click gets the same alert and returns at once, so the
            // screen-timeout timer below is not reset.
            if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode())
            {
                GWSystemAlertDialog.newInstance(
                        DeviceDetailsActivity.this,
                        R.string.Application_in_offline_mode,
                        false).
                        show(getFragmentManager(),
                                "GWSystemAlertDialog");
                return;
            }
            else
            {
                // Dispatch by clicked view id; an id that matches no case still falls through to
                // the timer reset.
                switch (v.getId())
                {
                    case R.id.unit_status_tv_Name:
                    {
                        GWUnitUserInputDialog.newInstance(DeviceDetailsActivity.this,
                                R.string.SettingsFragment_set_irrigation_unit_name,
                                true, true).
                                show(getFragmentManager(), "GWUnitUserInputDialog");
                        break;
                    }
                    case R.id.unit_status_ll_BudgetView:
                    {
                        showBudgetSeekBarView();
                        break;
                    }
                    case R.id.unit_status_iv_momentary:
                    {
                        final String notificationString = ModelFactory.buildUnitMomentaryAlarms(DeviceDetailsActivity.this);
                        boolean isMomentary = false;
                        // The momentary dialog is flagged only when the device's momentary status
                        // is HAS_PROBLEM, while the latched dialog below always passes true.
                        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().momentaryStatus == ModelEnums.StatusDescriptor.HAS_PROBLEM)
                            isMomentary = true;
                        GWUnitAlarmLogDialog.newInstance(DeviceDetailsActivity.this,
                                R.string.IrrigationUnit_alarm_Momentary,
                                notificationString,
                                isMomentary).
                                show(getFragmentManager(), "GWUnitAlarmLogDialog");
                        break;
                    }
                    case R.id.unit_status_ib_latched:
                    {
                        final String notificationString = ModelFactory.buildUnitLatchedAlarms(DeviceDetailsActivity.this);
                        GWUnitAlarmLogDialog.newInstance(DeviceDetailsActivity.this,
                                R.string.IrrigationUnit_alarm_Latched,
                                notificationString,
                                true).
                                show(getFragmentManager(), "GWUnitAlarmLogDialog");
                        break;
                    }
                    case R.id.unit_status_freeze:
                    {
                        // The same dialog holds both action groups, so they are toggled before
                        // each show: a frozen unit sees only the unfreeze action, any other status
                        // sees only the freeze options.
                        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().status == ModelEnums.DeviceStatus.FREEZE)
                        {
                            device_unfreeze.setVisibility(View.VISIBLE);
                            device_freeze.setVisibility(View.GONE);
                            actionDialog.show();
                        }
                        else
                        {
                            device_unfreeze.setVisibility(View.GONE);
                            device_freeze.setVisibility(View.VISIBLE);
                            actionDialog.show();
                        }
                        break;
                    }
                    case R.id.ib_budget_accept:
                    {
                        budgetActionsHandler(true);
                        break;
                    }
                    case R.id.ib_budget_cancel:
                    {
                        budgetActionsHandler(false);
                        break;
                    }
                }
            }
            // Each online click restarts the inactivity timer.
            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    /**
     * Offline logout closes the screen directly through onUnitDisconnected; online logout shows a
     * progress dialog and asks the BLE adapter to disconnect, and the screen closes when the
     * manager later reports onUnitDisconnected.
     */
    View.OnClickListener onLogoutActionListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode())
            {
                onUnitDisconnected();
            }
            else
            {
                showProgressDialog("", getString(R.string.IrrigationUnit_logout));
                // The global flag is raised before disconnect() is called, so it is already set
                // when the disconnection is processed.
                CommunicationUtils.DISCONNECTION_PROCESS_RUNNING = true;
                IrrigationUnitManager.getSharedInstance().getBLEAdapter().disconnect();
            }
        }
    };

    /**
     * Each button stores its request in the shared command object before enqueueing it, because
     * that object carries whichever request was set last.
     */
    View.OnClickListener onUnitActionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.device_freeze_up_midnight:
                {
                    // The two freeze buttons differ only in the argument passed to
                    // FreezeUnitCommandRequest, 1 here and 0 below.
                    mOperationUnitCommands.setRequest(new FreezeUnitCommandRequest(1));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands);
                    break;
                }
                case R.id.device_freeze_infinitly:
                {
                    mOperationUnitCommands.setRequest(new FreezeUnitCommandRequest(0));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands);
                    break;
                }
                case R.id.device_unfreeze:
                {
                    mOperationUnitCommands.setRequest(new ReleaseUnitCommandRequest());
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands);
                    break;
                }
            }

            // Closes the action dialog after any of the three actions; the isShowing check skips a
            // dialog already gone.
            if (actionDialog.isShowing())
            {
                actionDialog.dismiss();
            }
        }
    };

    /**
     * Called for both the button leaving the checked state and the one entering it; only the newly
     * checked one acts.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked)
        {
            if (isChecked)
            {
                switch (view.getId())
                {
                    case R.id.rb_settings:
                    {
                        mViewPager.setCurrentItem(MainActivityModel.SETTINGS_FRAGMENT_INDEX, true);
                        currentDisplayFragment = MainActivityModel.SETTINGS_FRAGMENT_INDEX;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    }
                    case R.id.rb_irrigation:
                    {
                        mViewPager.setCurrentItem(MainActivityModel.IRRIGATION_FRAGMENT_INDEX, true);
                        currentDisplayFragment = MainActivityModel.IRRIGATION_FRAGMENT_INDEX;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    }
                    case R.id.rb_alarm:
                    {
                        mViewPager.setCurrentItem(MainActivityModel.ALARM_FRAGMENT_INDEX, true);
                        currentDisplayFragment = MainActivityModel.ALARM_FRAGMENT_INDEX;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    }
                    case R.id.rb_calendar:
                    {
                        // Only the calendar page lets the screen follow the sensor;
                        // onConfigurationChanged then builds the landscape layout. The other pages
                        // lock to sensor portrait.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        mViewPager.setCurrentItem(MainActivityModel.CALENDAR_FRAGMENT_INDEX, true);
                        currentDisplayFragment = MainActivityModel.CALENDAR_FRAGMENT_INDEX;
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }

                // The timer is reset only for the newly checked tab, not for the one being
                // unchecked.
                ScreenTimeoutTask.getInstance().resetTimer();
            }
        }
    };


    DeviceDetailsPagerAdapter mPagerAdapter;

    EnableDisableViewPager mViewPager;


    /**
     * Keeps the tab row in step with swipes on the pager.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int position)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        // Checking a tab here calls onCheckedChangeListener, which calls setCurrentItem for the
        // page already shown; ViewPager does not fire onPageSelected again for the current item,
        // so the pair does not loop.
        @Override
        public void onPageSelected(int position)
        {
            switch (position)
            {
                case MainActivityModel.SETTINGS_FRAGMENT_INDEX:
                {
                    rb_settings.setChecked(true);
                    break;
                }
                case MainActivityModel.IRRIGATION_FRAGMENT_INDEX:
                {
                    rb_irrigation.setChecked(true);
                    break;
                }
                case MainActivityModel.ALARM_FRAGMENT_INDEX:
                {
                    rb_alarm.setChecked(true);
                    break;
                }
                case MainActivityModel.CALENDAR_FRAGMENT_INDEX:
                {
                    rb_calendar.setChecked(true);
                    break;
                }
            }
        }
    };


    /**
     * The order matters: the listener and password are set before any request, the command object
     * before the views that use it, and the action dialog last so that status-bar freeze clicks
     * find it built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);

        checkCameraPermissionState();

        // Made the listener before the data load below so that the load's callbacks reach this
        // activity.
        IrrigationUnitManager.mBusinessLogicOperationListener = this;
        // Copies the password held by the manager onto the connected device model before any
        // command is built for it.
        IrrigationUnitManager.getSharedInstance().getConnectedDevice().setPassword(IrrigationUnitManager.getSharedInstance().password);

        mOperationUnitCommands = new OperationUnitCommands(IrrigationUnitManager.getSharedInstance(), IrrigationUnitManager.getSharedInstance().getCommunicationAdapter(), IrrigationUnitManager.getSharedInstance().getConnectedDevice());

        // Nothing is loaded or started here when the device is not in ONLINE mode.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().mCommMode == IrrigationUnitManagerUtils.ConnectionMode.ONLINE)
        {
            // While data is incomplete, a process dialog covers the screen and programs and valves
            // are fetched; onSuccess is where that dialog is hidden.
            if (!IrrigationUnitManager.getSharedInstance().getConnectedDevice().isFinishedLoadingData())
            {
                MyApp.PROCESS_MESSAGE = getString(R.string.main_preparing_unit_devices);

                showProcessProgressDialog();

                IrrigationUnitManager.getSharedInstance().getUnitProgramsAndValves();
            }
            else // Unit already have all needed data - skip loading process
            {
                // Data is already complete, so the four periodic tasks (event logger, status,
                // objects left, RSSI) start directly.
                IrrigationUnitManager.getSharedInstance().startUnitEventLoggerTask();
                IrrigationUnitManager.getSharedInstance().startUnitStatusTask();
                IrrigationUnitManager.getSharedInstance().startUpdateObjectLeftTask();
                IrrigationUnitManager.getSharedInstance().startUpdateRSSITask();
            }
        }


        mPagerAdapter =
                new DeviceDetailsPagerAdapter(
                        getSupportFragmentManager());

        mViewPager = (EnableDisableViewPager) findViewById(R.id.pager);
        // A limit of 4 with only 4 pages keeps every fragment alive whichever page is shown, which
        // onActivityResult depends on to find IrrigationFragment.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(onPageChangeListener);


        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);

        rb_settings = (RadioButton) findViewById(R.id.rb_settings);
        rb_settings.setOnCheckedChangeListener(onCheckedChangeListener);

        rb_irrigation = (RadioButton) findViewById(R.id.rb_irrigation);
        rb_irrigation.setOnCheckedChangeListener(onCheckedChangeListener);


        rb_calendar = (RadioButton) findViewById(R.id.rb_calendar);
        rb_calendar.setOnCheckedChangeListener(onCheckedChangeListener);

        rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(onCheckedChangeListener);

        status_bar = (GWUnitStatusBar) findViewById(R.id.unitStatusBarPanel);
        // Name, budget, alarm and freeze views go to the shared click handler; logout has its own.
        status_bar.setStatusBarViewsClickListener(mStatusBarViewsClickListener);
        status_bar.setStatusBarLogoutClickListener(onLogoutActionListener);
        status_bar.setStatusBarUnitName(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName());
        status_bar.setStatusBarUnitSerial(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getUniqueDeviceID());
        status_bar.setStatusBarBatteryState(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getBatteryState());

        rl_ChangeBudgetView = (LinearLayout) findViewById(R.id.rl_ChangeBudgetView);
        // The budget buttons sit outside the status bar but share its click handler, which matches
        // their ids.
        findViewById(R.id.ib_budget_accept).setOnClickListener(mStatusBarViewsClickListener);
        findViewById(R.id.ib_budget_cancel).setOnClickListener(mStatusBarViewsClickListener);
        sb_budget = (SeekBar) findViewById(R.id.sb_budget);
        sb_budget.setOnSeekBarChangeListener(sb_budgetOnSeekBarChangeListener);
        // The maximum is raised to 250 before the saved budget is applied, so a stored budget
        // above the default maximum of 100 is not clamped.
        sb_budget.setMax(250);
        // Shows the stored water budget, which also runs the seek listener and sets the status
        // bar's budget value.
        sb_budget.setProgress(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterBudget());

        // The irrigation page is the start page.
        mViewPager.setCurrentItem(MainActivityModel.IRRIGATION_FRAGMENT_INDEX);
        rb_irrigation.setChecked(true);

        // The budget panel starts collapsed: its height is zeroed a few lines on, and
        // showBudgetSeekBarView treats height 0 as hidden.
        RelativeLayout.LayoutParams budgetLayoutParams = (RelativeLayout.LayoutParams) rl_ChangeBudgetView.getLayoutParams();

        // State 0 is the collapsed state, the same value showBudgetSeekBarView sets when it hides
        // the panel.
        status_bar.setStatusBarBudgetState(0);
        status_bar.setMomentaryState(IrrigationUnitManager.getSharedInstance().getConnectedDevice().momentaryStatus);

        // Matches the portrait lock used for the irrigation tab selected above.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        budgetLayoutParams.height = 0;

        initDeviceActionDialog();
    }


    /**
     * Reassigned on every resume, so this activity is the listener again after returning from any
     * screen that set another.
     */
    @Override
    protected void onResume()
    {
        IrrigationUnitManager.mBusinessLogicOperationListener = this;
        registerReceiver(mLocaleChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        super.onResume();

        ScreenTimeoutTask.getInstance().startTimer();
    }

    @Override
    protected void onPause()
    {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that error is swallowed here.
        try
        {
            unregisterReceiver(mLocaleChangeReceiver);
        }
        catch (Exception e)
        {
        }
        super.onPause();

        // Paired with startTimer in onResume, so the inactivity timer runs only while the screen
        // is in front.
        ScreenTimeoutTask.getInstance().stopTimer();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * A static nested class holding no reference to the activity; the page index constants drive
     * both getItem and getPageTitle.
     */
    public static class DeviceDetailsPagerAdapter extends FragmentStatePagerAdapter
    {
        public DeviceDetailsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Page indices must match the tab cases in onCheckedChangeListener and onPageSelected.
         */
        @Override
        public Fragment getItem(int i)
        {
            // A new fragment is created on each call; FragmentStatePagerAdapter calls this only
            // when it needs a page it does not hold.
            switch (i)
            {
                case MainActivityModel.SETTINGS_FRAGMENT_INDEX:
                {
                    return new SettingFragment();
                }
                case MainActivityModel.IRRIGATION_FRAGMENT_INDEX:
                {
                    return new IrrigationFragment();
                }
                case MainActivityModel.ALARM_FRAGMENT_INDEX:
                {
                    return new AlarmFragment();
                }
                case MainActivityModel.CALENDAR_FRAGMENT_INDEX:
                {
                    return new CalendarFragment();
                }
            }

            // Reached only for an index equal to none of the four page constants.
            return null;
        }

        @Override
        public int getCount()
        {
            // Must equal the number of page cases in getItem.
            return 4;
        }

        /**
         * Titles are fixed strings, not resources, so they do not follow the locale.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            switch (position)
            {
                case MainActivityModel.SETTINGS_FRAGMENT_INDEX:
                {
                    return "Setting";
                }
                case MainActivityModel.IRRIGATION_FRAGMENT_INDEX:
                {
                    return "Irrigation";
                }
                case MainActivityModel.ALARM_FRAGMENT_INDEX:
                {
                    return "Alarm";
                }
                case MainActivityModel.CALENDAR_FRAGMENT_INDEX:
                {
                    return "Calendar";
                }
            }

            return "";
        }
    }


    /**
     * Rotation reaches this method instead of recreating the activity; landscape gives the
     * calendar the whole screen, and portrait restores the tab row, status bar and pager margin.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Tabs, status bar and budget panel are hidden by zero heights and the pager margin is
        // removed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Jumps to the calendar page without animation, whichever page was shown.
            mViewPager.setCurrentItem(MainActivityModel.CALENDAR_FRAGMENT_INDEX, false);
            ((RelativeLayout.LayoutParams) rg_tabs.getLayoutParams()).height = 0;
            ((RelativeLayout.LayoutParams) status_bar.getLayoutParams()).height = 0;
            ((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) rl_ChangeBudgetView.getLayoutParams()).height = 0;
            // Swiping is locked one second later on the main thread and stays locked until
            // portrait re-enables it.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mViewPager.setEnabled(false);
                }
            }, 1000);

        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Heights come from dimension resources; the top margin of 40 is in pixels, since
            // setMargins takes pixels. The budget panel is not restored, so it stays closed.
            mViewPager.setEnabled(true);
            ((RelativeLayout.LayoutParams) rg_tabs.getLayoutParams()).height = (int) getResources().getDimension(R.dimen.MainActivity_title_height);
            ((RelativeLayout.LayoutParams) status_bar.getLayoutParams()).height = (int) getResources().getDimension(R.dimen.MainActivity_status_height);
            ((RelativeLayout.LayoutParams) mViewPager.getLayoutParams()).setMargins(0, 40, 0, 0);
        }
    }


    /**
     * Toggles the budget panel by height, 0 meaning hidden, and in both directions resets the
     * SeekBar to the stored budget, discarding an unsaved drag: stored 80, dragged to 120, closed,
     * shows 80 again.
     */
    private void showBudgetSeekBarView()
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_ChangeBudgetView.getLayoutParams();

        // Opening sets the status bar's budget state to 1 and gives the panel its dimension
        // height; closing sets state 0 and height 0.
        if (lp.height == 0)
        {
            status_bar.setStatusBarBudgetState(1);
            lp.height = (int) getResources().getDimension(R.dimen.MainActivity_change_budget_height);
        }
        else
        {
            status_bar.setStatusBarBudgetState(0);
            lp.height = 0;
        }
        // Runs the seek listener, so the status bar shows the stored value again (clamped to at
        // least 10).
        sb_budget.setProgress(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterBudget());
        status_bar.invalidateBudgetContainer();

    }

    /**
     * Cancel, or accept with an unchanged value, puts the SeekBar back on the stored budget;
     * accept with a new value sends it after a delay. The panel collapses either way.
     */
    private void budgetActionsHandler(boolean isAcceptBtnClicked)
    {
        // Example: stored 80, status bar showing 80, accept: no command is sent; status bar 120,
        // accept: changeBudget(120) one second later.
        if (!isAcceptBtnClicked || status_bar.getStatusBarBudgetValue() == IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterBudget())
        {
            sb_budget.setProgress(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterBudget());
        }
        else
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The value is read when the runnable runs, not at the click, so it is
                    // whatever the status bar holds after the one-second delay.
                    IrrigationUnitManager.getSharedInstance().changeBudget(status_bar.getStatusBarBudgetValue());
                }
            }, 1000);

        }
        ((RelativeLayout.LayoutParams) rl_ChangeBudgetView.getLayoutParams()).height = 0;

        status_bar.invalidateBudgetContainer();
    }

    /**
     * An inner class, tied to this activity instance; on a locale change it stops every task the
     * manager is running.
     */
    public class LocaleChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e("Evreto", "============ LOCALE CHANGED ============");
            IrrigationUnitManager.getSharedInstance().clearAllRunningTasks();
        }
    }

    /**
     * Inflates the freeze layout once, keeps its two containers for the show-time toggle and wires
     * its three action buttons to onUnitActionClickListener.
     */
    private void initDeviceActionDialog()
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.device_freeze_actions_dialog, null);

        device_freeze = (LinearLayout) layout.findViewById(R.id.device_freeze_container);
        device_unfreeze = (LinearLayout) layout.findViewById(R.id.device_unfreeze_container);

        layout.findViewById(R.id.device_freeze_up_midnight).setOnClickListener(onUnitActionClickListener);
        layout.findViewById(R.id.device_freeze_infinitly).setOnClickListener(onUnitActionClickListener);
        layout.findViewById(R.id.device_unfreeze).setOnClickListener(onUnitActionClickListener);

        dialogBuilder.setView(layout);
        // A null listener still closes the dialog, since AlertDialog buttons dismiss by default.
        dialogBuilder.setNegativeButton(R.string.Cancel, null);

        // Only created here; the status-bar freeze click shows it.
        actionDialog = dialogBuilder.create();
    }

    /**
     * Called after any successful operation, including the initial data load; it clears both
     * progress dialogs and redraws the status bar from the device model.
     */
    @Override
    public void onSuccess()
    {
        Log.i("com.evreto", "DeviceDetailsActivity - onSuccess");
        hideProcessProgressDialog();
        hideProgressDialog();
        // The status-bar reads below come after this refresh.
        IrrigationUnitManager.getSharedInstance().refreshDeviceModel();

        // Frozen state 1 when the device status is FREEZE, 0 for any other status.
        if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().status == ModelEnums.DeviceStatus.FREEZE)
        {
            status_bar.setUnitFrozenState(1);
        }
        else
        {
            status_bar.setUnitFrozenState(0);
        }

        status_bar.setLatchedIconVisibility(ModelFactory.getLatchedVisibilityState());
        status_bar.setMomentaryState(IrrigationUnitManager.getSharedInstance().getConnectedDevice().momentaryStatus);
        status_bar.setStatusBarBatteryState(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getBatteryState());

        status_bar.setPanicIconVisibility(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getPanicState());
        status_bar.setLeakageIconVisibility(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getWaterLeakageState());
        status_bar.setStatusBarUnitName(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName());
    }

    /**
     * A failure only refreshes the model; the status bar is not redrawn.
     */
    @Override
    public void onFailure(FailureReason reason)
    {
        Log.i("com.evreto", "DeviceDetailsActivity - onFailure");
        IrrigationUnitManager.getSharedInstance().refreshDeviceModel();
    }

    /**
     * All three progress dialogs are hidden before finish, so none is left attached to a finishing
     * activity.
     */
    @Override
    public void onUnitDisconnected()
    {
        hideProgressDialog();
        hideProcessProgressDialog();
        hideResetProgressDialog();
        // Finishes first, then starts the previous screen through UtilsNavigation.
        DeviceDetailsActivity.this.finish();
        UtilsNavigation.startPreviousActivity(this);
    }

    /**
     * The bar state comes from the device model's getRssiState().
     */
    @Override
    public void onRSSIUpdate(int rssi)
    {
        status_bar.setStatusBarBluetoothState(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getRssiState());
    }

    /**
     * Extras carry a handle type: 3 starts a logout like the online logout path, and 0 carries a
     * new unit name from the name dialog.
     */
    @Override
    public void onDialogConfirm(Bundle extras)
    {
        if (extras != null)
        {
            if (extras.getInt("dialog_handle_type") == 3)
            {
                showProgressDialog("", getString(R.string.IrrigationUnit_logout));
                IrrigationUnitManager.getSharedInstance().getBLEAdapter().disconnect();
            }
            else if (extras.getInt("dialog_handle_type") == 0)
            {
                // A missing or blank entry defaults to an empty string and is ignored.
                String userInput = extras.getString("dialog_extra_system_data", "");
                if (userInput.trim().isEmpty())
                    return;
                int errorCode = MyApp.getSharedInstance().validateDeviceNameInput(userInput);
                // A validation code above 5 rejects the name with a toast; codes 5 and below go
                // on.
                if (errorCode > 5)
                {
                    Toast.makeText(DeviceDetailsActivity.this, errorCode, Toast.LENGTH_LONG).show();
                    return;
                }
                // The code is prefixed as text to the converted name: code 2 and name "Pump" send
                // "2" followed by convertToUTF8("Pump", "0").
                userInput = errorCode + Utils.convertToUTF8(userInput, "0");
                IrrigationUnitManager.getSharedInstance().setDeviceName(userInput);
            }
        }
    }

    /**
     * Discovery is not handled on this screen.
     */
    @Override
    public void onUnitDiscovered(ArrayList<IrrigationUnit> foundUnits)
    {
        //DO NOTHING
    }

    /**
     * Events are refreshed into the model once the unit reports them fully loaded.
     */
    @Override
    public void onUnitEventsFullyLoaded()
    {
        IrrigationUnitManager.getSharedInstance().refreshEventsModel();
    }

    /**
     * Results reach only IrrigationFragment instances; the offscreen limit of 4 keeps that
     * fragment attached, so it is found here whichever page is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                if (fragment instanceof IrrigationFragment)
                {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onUnitDiscoveredFinished()
    {
        //DO NOTHING
    }

    /**
     * Clears progress dialogs, logs the error and shows a system alert created with 3 as its last
     * argument.
     */
    @Override
    public void onUnExpectedError()
    {
        hideProgressDialog();
        hideProcessProgressDialog();
        CommunicationUtils.appendLog(getClass().getSimpleName(), "onUnExpectedError");
        GWSystemAlertDialog.newInstance(DeviceDetailsActivity.this, R.string.IrrigationUnit_system_header_default, true, 3).show(getFragmentManager(), "GWSystemAlertDialog");
    }

    /**
     * May be called off the main thread, so the dialog text is changed through runOnUiThread,
     * which runs at once when already on the UI thread.
     */
    @Override
    public void onUpdateDialog(final String message)
    {
        DeviceDetailsActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                changeProcessDialogMessage(message);
            }
        });
    }

    /**
     * Back is ignored; the screen is left through logout or disconnection, which call
     * onUnitDisconnected.
     */
    @Override
    public void onBackPressed()
    {
    }

    /**
     * Re-reads the device name from the model into the status bar.
     */
    public void updateUnitStatusBarDeviceName()
    {
        status_bar.setStatusBarUnitName(IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName());
    }

    /**
     * Both permission callbacks only delegate to PermissionActivity.
     */
    @Override
    protected void cameraPermissionsGranted()
    {
        super.cameraPermissionsGranted();
    }

    @Override
    protected void storagePermissionsGranted()
    {
        super.storagePermissionsGranted();
    }
}
