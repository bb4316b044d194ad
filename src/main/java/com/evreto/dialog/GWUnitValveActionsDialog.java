/*
 * Shows a dialog with the actions a valve's current state allows and turns the tapped action into
 * command operations queued on UnitOperationsManager. onCreateDialog reads the connected
 * IrrigationUnit, finds the valve by the index stored in the arguments, and builds two reusable
 * command operations. It then makes the buttons for that state visible and fills the title. The
 * shared click listener fills the operations with requests. Actions that ask for a duration open
 * GWUnitUserInputDialog, whose confirmation comes back through onDialogConfirm, and the start
 * command is queued there.
 */
package com.evreto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovex.communication.Requests.ClearValveAlarmsCommandRequest;
import com.valrovex.communication.Requests.ReleaseValveCommandRequest;
import com.valrovex.communication.Requests.SkipIrrigatingValveCommandRequest;
import com.valrovex.communication.Requests.StartValveCommandRequest;
import com.valrovex.communication.Requests.StopValveCommandRequest;
import com.valrovex.communication.Requests.SuspendValveCommandRequest;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.ValveViewState;
import com.evreto.operations.BaseOperation;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;

/**
 * Offers the actions a valve allows in its current state and turns the chosen one into queued unit
 * commands. Each instance takes its valve from the connected unit by the index in its arguments.
 */
public class GWUnitValveActionsDialog extends DialogFragment implements IrrigationUnitManager.OnDialogClickListener {
    public static final String TAG = "GWUnitValveActionsDialog";
    /**
     * Set in onCreateDialog from the valve index that newInstance stores in the arguments Bundle,
     * so a dialog rebuilt from saved state finds its valve again.
     */
    private ValveModel valveModel;
    /**
     * Bundle key under which newInstance stores the valve index. onCreateDialog reads it back with
     * the same key.
     */
    private static final String VALVE_INDEX = "valve_index";
    /**
     * Created in onCreateDialog. Single-command actions use only _1. Two-step actions put a
     * request in each and queue them together through mListOperationUnitCommands.
     */
    private OperationUnitCommands mOperationUnitCommands_1,mOperationUnitCommands_2;
    private LinearLayout device_frozen;
    private LinearLayout title_container;
    private TypeFaceTextView tv_title,tv_sub_title;
    private View divider;
    private Button bt_suspended,bt_stop,bt_irrigate,bt_irrigate_user_input,bt_release,bt_skip_valve,bt_suspend_skip;
    private Button bt_suspended_tomorrow,bt_stop_suspend_tomorrow,bt_stop_suspend,bt_clear_alarm,bt_suspend_tomorrow_skip,bt_clear_alarm_irrigate, bt_clear_alarm_irrigate_by;
    private String mTitle= "";
    private String mSubTitle= "";
    private boolean isProgramMode;
    /**
     * Batch for the two-step actions, queued in the order added: the clear or suspend request
     * first, then the start or skip request.
     */
    private ArrayList<BaseOperation> mListOperationUnitCommands = new ArrayList<>();
    /**
     * Replaced in onCreateDialog by the manager's connected device. The default instance only
     * exists until then.
     */
    private IrrigationUnit connectedDevice = new IrrigationUnit();

    /**
     * Only the valve index goes into the arguments, so onCreateDialog always looks the model up
     * again on the current connected device.
     */
    public static GWUnitValveActionsDialog newInstance(ValveModel model) {

        GWUnitValveActionsDialog frag = new GWUnitValveActionsDialog();
        Bundle args = new Bundle();
        args.putInt(VALVE_INDEX, model.getValveIndex());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Every action button shares this listener. It maps the button id to one or two requests and
     * then dismisses the dialog, except where shouldDismiss is cleared.
     */
    View.OnClickListener onValveActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean shouldDismiss = true;
            switch (v.getId()) {
                // Bound to bt_clear_alarm_irrigate. The alarm clear and the start with the fixed
                // value 300 go in one enqueueOperations call, so they stay in that order.
                case R.id.action_clear_alarm_irrigate_min:
                    mOperationUnitCommands_1.setRequest(new ClearValveAlarmsCommandRequest(valveModel.getValveIndex()));
                    mListOperationUnitCommands.add(mOperationUnitCommands_1);
                    mOperationUnitCommands_2.setRequest(new StartValveCommandRequest(valveModel.getValveIndex(),300));
                    mListOperationUnitCommands.add(mOperationUnitCommands_2);
                    UnitOperationsManager.getSharedInstance().enqueueOperations(mListOperationUnitCommands);
                    break;

                // Bound to bt_clear_alarm_irrigate_by. The alarm clear is queued at once and the
                // duration is asked for separately. shouldDismiss stays true, so this dialog
                // closes here as well.
                case R.id.action_clear_alarm_irrigate:
                    mOperationUnitCommands_1.setRequest(new ClearValveAlarmsCommandRequest(valveModel.getValveIndex()));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    GWUnitUserInputDialog.newInstance(GWUnitValveActionsDialog.this, R.string.IrrigationUnit_period_int_minutes_header).show(getFragmentManager(),"GWUnitUserInputDialog");
                    break;

                case R.id.action_skip_to_next_valve:
                    // Skipping takes the selected program's index, not the valve index.
                    mOperationUnitCommands_1.setRequest(new SkipIrrigatingValveCommandRequest(connectedDevice.getSelectedProgram().getProgramIndex()));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                case R.id.action_clear_alarms:
                    mOperationUnitCommands_1.setRequest(new ClearValveAlarmsCommandRequest(valveModel.getValveIndex()));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                case R.id.action_irrigate_for_1_min:
                    mOperationUnitCommands_1.setRequest(new StartValveCommandRequest(valveModel.getValveIndex(),300));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                case R.id.action_irrigate_by_user_input:
                    // the dialog stays open until the user input dialog confirms
                    GWUnitUserInputDialog.newInstance(GWUnitValveActionsDialog.this, R.string.IrrigationUnit_period_int_minutes_header).show(getFragmentManager(),"GWUnitUserInputDialog");
                    shouldDismiss = false;
                    break;

                case R.id.action_suspend:
                // Both buttons send the same request with argument 0. The stop-and-suspend variant
                // adds no separate stop command.
                case R.id.action_stop_and_suspend:
                    mOperationUnitCommands_1.setRequest(new SuspendValveCommandRequest(valveModel.getValveIndex(),0));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                // Argument 1 is used by the "tomorrow"/"until" variants, here and in the
                // suspend-and-skip cases below.
                case R.id.action_stop_and_suspend_until:
                case R.id.action_suspend_tomorrow:
                    mOperationUnitCommands_1.setRequest(new SuspendValveCommandRequest(valveModel.getValveIndex(),1));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                case R.id.action_release:
                    mOperationUnitCommands_1.setRequest(new ReleaseValveCommandRequest(valveModel.getValveIndex()));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;

                // Suspend (argument 0) then skip, queued as one batch so the skip follows the
                // suspend.
                case R.id.action_suspend_and_skip:
                    mOperationUnitCommands_1.setRequest(new SuspendValveCommandRequest(valveModel.getValveIndex(),0));
                    mListOperationUnitCommands.add(mOperationUnitCommands_1);
                    mOperationUnitCommands_2.setRequest(new SkipIrrigatingValveCommandRequest(connectedDevice.getSelectedProgram().getProgramIndex()));
                    mListOperationUnitCommands.add(mOperationUnitCommands_2);

                    UnitOperationsManager.getSharedInstance().enqueueOperations(mListOperationUnitCommands);
                    break;

                // Same as suspend-and-skip, but the suspend request carries argument 1.
                case R.id.action_suspend_tomorrow_and_skip:
                    mOperationUnitCommands_1.setRequest(new SuspendValveCommandRequest(valveModel.getValveIndex(),1));
                    mListOperationUnitCommands.add(mOperationUnitCommands_1);
                    mOperationUnitCommands_2.setRequest(new SkipIrrigatingValveCommandRequest(connectedDevice.getSelectedProgram().getProgramIndex()));
                    mListOperationUnitCommands.add(mOperationUnitCommands_2);

                    UnitOperationsManager.getSharedInstance().enqueueOperations(mListOperationUnitCommands);
                    break;

                case R.id.action_stop:
                    mOperationUnitCommands_1.setRequest(new StopValveCommandRequest(valveModel.getValveIndex()));
                    UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                    break;
            }
            // Cleared only by the user-input irrigate action. Ids with no case still close the
            // dialog.
            if(shouldDismiss)
                GWUnitValveActionsDialog.this.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read every time the dialog is built, including when it is rebuilt, so the valve and mode
        // always come from the device connected at that moment.
        connectedDevice = IrrigationUnitManager.getSharedInstance().getConnectedDevice();
        // The stored index is used as a position in connectedDevice.valves.
        valveModel = connectedDevice.valves.get(getArguments().getInt(VALVE_INDEX));
        // In program mode, irrigating valves get skip actions instead of stop actions, and the
        // user-duration buttons are hidden.
        isProgramMode = connectedDevice.getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_PROGRAM;
        // Must be created before the buttons get their listener, because every click case writes
        // into these operations.
        mOperationUnitCommands_1 = UnitOperationsManager.createNewCommandOperation();
        mOperationUnitCommands_2 = UnitOperationsManager.createNewCommandOperation();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog built below hosts the view.
        View dialog_layout = inflater.inflate(R.layout.valve_actions_dialog, null, false);

        device_frozen = (LinearLayout) dialog_layout.findViewById(R.id.device_frozen_container);
        bt_skip_valve = (Button) dialog_layout.findViewById(R.id.action_skip_to_next_valve);
        bt_skip_valve.setOnClickListener(onValveActionClickListener);

        bt_suspend_skip = (Button) dialog_layout.findViewById(R.id.action_suspend_and_skip);
        bt_suspend_skip.setOnClickListener(onValveActionClickListener);

        bt_suspend_tomorrow_skip = (Button) dialog_layout.findViewById(R.id.action_suspend_tomorrow_and_skip);
        bt_suspend_tomorrow_skip.setOnClickListener(onValveActionClickListener);

        bt_irrigate = (Button) dialog_layout.findViewById(R.id.action_irrigate_for_1_min);
        bt_irrigate.setOnClickListener(onValveActionClickListener);

        bt_irrigate_user_input = (Button) dialog_layout.findViewById(R.id.action_irrigate_by_user_input);
        bt_irrigate_user_input.setOnClickListener(onValveActionClickListener);

        bt_stop = (Button) dialog_layout.findViewById(R.id.action_stop);
        bt_stop.setOnClickListener(onValveActionClickListener);

        bt_suspended = (Button) dialog_layout.findViewById(R.id.action_suspend);
        bt_suspended.setOnClickListener(onValveActionClickListener);

        bt_suspended_tomorrow = (Button) dialog_layout.findViewById(R.id.action_suspend_tomorrow);
        bt_suspended_tomorrow.setOnClickListener(onValveActionClickListener);

        bt_stop_suspend_tomorrow = (Button) dialog_layout.findViewById(R.id.action_stop_and_suspend_until);
        bt_stop_suspend_tomorrow.setOnClickListener(onValveActionClickListener);

        bt_stop_suspend = (Button) dialog_layout.findViewById(R.id.action_stop_and_suspend);
        bt_stop_suspend.setOnClickListener(onValveActionClickListener);

        bt_clear_alarm = (Button) dialog_layout.findViewById(R.id.action_clear_alarms);
        bt_clear_alarm.setOnClickListener(onValveActionClickListener);

        bt_clear_alarm_irrigate = (Button) dialog_layout.findViewById(R.id.action_clear_alarm_irrigate_min);
        bt_clear_alarm_irrigate.setOnClickListener(onValveActionClickListener);

        bt_clear_alarm_irrigate_by = (Button) dialog_layout.findViewById(R.id.action_clear_alarm_irrigate);
        bt_clear_alarm_irrigate_by.setOnClickListener(onValveActionClickListener);

        bt_release = (Button) dialog_layout.findViewById(R.id.action_release);
        bt_release.setOnClickListener(onValveActionClickListener);

        title_container = (LinearLayout) dialog_layout.findViewById(R.id.actions_title_container);
        tv_title = (TypeFaceTextView)dialog_layout.findViewById(R.id.tv_actions_title);
        tv_sub_title = (TypeFaceTextView)dialog_layout.findViewById(R.id.tv_actions_sub_title);
        divider = dialog_layout.findViewById(R.id.view_title_divider);

        // A frozen device shows only its frozen container. No action buttons are made visible and
        // mTitle stays empty, so no title is shown either.
        if(connectedDevice.status == ModelEnums.DeviceStatus.FREEZE){
            device_frozen.setVisibility(View.VISIBLE);
        }else{
            displayAvailableActionsByModelState(valveModel.state);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.CustomDialogTheme)
                .setView(dialog_layout)
                .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dismiss();
                    }
                });
        // mTitle is only filled by displayAvailableActionsByModelState above, so this check must
        // come after it.
        if(!mTitle.isEmpty()){
            showActionsTitle();
        }
        return builder.create();
    }

    /**
     * Shows the title and its divider in the colour ModelFactory gives for the valve's state, so
     * all three share one colour.
     */
    private void showActionsTitle(){
        title_container.setVisibility(View.VISIBLE);
        tv_title.setText(mTitle);
        tv_title.setTextColor(getResources().getColor(ModelFactory.getColorResourceByState(valveModel.state.state)));
        // An empty extra description leaves the subtitle view untouched.
        if(!mSubTitle.isEmpty()){
            tv_sub_title.setVisibility(View.VISIBLE);
            tv_sub_title.setText(mSubTitle);
            tv_sub_title.setTextColor(getResources().getColor(ModelFactory.getColorResourceByState(valveModel.state.state)));
        }
        divider.setBackgroundColor(getResources().getColor(ModelFactory.getColorResourceByState(valveModel.state.state)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only switches buttons to VISIBLE, or sets the user-input irrigate button to GONE in program
     * mode. Buttons not named for a state keep their layout visibility. After the switch it always
     * stores the state's text as title and subtitle, including for states with no case.
     */
    private void displayAvailableActionsByModelState(ValveViewState state) {

        switch(state) {
            // An irrigating valve gets skip, suspend-tomorrow-and-skip and suspend-and-skip in
            // program mode. Otherwise it gets stop, stop-and-suspend-until and stop-and-suspend.
            case MODEL_STATE_IRRIGATING:
               if(isProgramMode){
                   bt_skip_valve.setVisibility(View.VISIBLE);
                   bt_suspend_tomorrow_skip.setVisibility(View.VISIBLE);
                   bt_suspend_skip.setVisibility(View.VISIBLE);
               }else {
                   bt_stop.setVisibility(View.VISIBLE);
                   bt_stop_suspend_tomorrow.setVisibility(View.VISIBLE);
                   bt_stop_suspend.setVisibility(View.VISIBLE);
               }
                break;
            // Same choice as plain irrigating, plus clearing the alarms.
            case MODEL_STATE_IRRIGATING_WITH_PROBLEM:
                if(isProgramMode){
                    bt_skip_valve.setVisibility(View.VISIBLE);
                    bt_suspend_tomorrow_skip.setVisibility(View.VISIBLE);
                    bt_suspend_skip.setVisibility(View.VISIBLE);
                }else{
                    bt_stop.setVisibility(View.VISIBLE);
                    bt_stop_suspend_tomorrow.setVisibility(View.VISIBLE);
                    bt_stop_suspend.setVisibility(View.VISIBLE);
                }
                bt_clear_alarm.setVisibility(View.VISIBLE);
                break;
            case MODEL_STATE_SUSPENDED:
                bt_release.setVisibility(View.VISIBLE);
                break;
            case MODEL_STATE_SUSPENDED_WITH_PROBLEM:
                bt_release.setVisibility(View.VISIBLE);
                bt_clear_alarm.setVisibility(View.VISIBLE);
                break;
            // Not-ready and not-used valves can only be suspended.
            case MODEL_STATE_NOT_READY:
            case MODEL_STATE_NOT_USED:
                bt_suspended.setVisibility(View.VISIBLE);
                break;
            case MODEL_STATE_NOT_READY_WITH_PROBLEM:
            case MODEL_STATE_NOT_USED_WITH_PROBLEM:
                bt_suspended.setVisibility(View.VISIBLE);
                bt_clear_alarm.setVisibility(View.VISIBLE);
                break;
            // A user-chosen duration is offered only outside program mode.
            case MODEL_STATE_INCOMPLETE:
                bt_irrigate_user_input.setVisibility(isProgramMode?View.GONE:View.VISIBLE);
                bt_suspended.setVisibility(View.VISIBLE);
                break;
            // Adds the fixed-value clear-and-irrigate button (action_clear_alarm_irrigate_min),
            // shown in both modes.
            case MODEL_STATE_INCOMPLETE_WITH_PROBLEM:
                bt_irrigate_user_input.setVisibility(isProgramMode?View.GONE:View.VISIBLE);
                bt_suspended.setVisibility(View.VISIBLE);
                bt_suspended_tomorrow.setVisibility(View.VISIBLE);
                bt_clear_alarm.setVisibility(View.VISIBLE);
                bt_clear_alarm_irrigate.setVisibility(View.VISIBLE);
                break;
            // Planned and used valves can be irrigated for a chosen time (not in program mode) or
            // suspended now or with argument 1.
            case MODEL_STATE_PLANNED:
            case MODEL_STATE_USED:
                bt_irrigate_user_input.setVisibility(isProgramMode?View.GONE:View.VISIBLE);
                bt_suspended.setVisibility(View.VISIBLE);
                bt_suspended_tomorrow.setVisibility(View.VISIBLE);
                break;
            case MODEL_STATE_PLANNED_WITH_PROBLEM:
            case MODEL_STATE_USED_WITH_PROBLEM:
                bt_irrigate_user_input.setVisibility(isProgramMode?View.GONE:View.VISIBLE);
                bt_suspended.setVisibility(View.VISIBLE);
                bt_suspended_tomorrow.setVisibility(View.VISIBLE);
                bt_clear_alarm.setVisibility(View.VISIBLE);
                // Uses action_clear_alarm_irrigate, which clears alarms and then asks for a
                // duration, so it is hidden in program mode like the other user-duration button.
                bt_clear_alarm_irrigate_by.setVisibility(isProgramMode?View.GONE:View.VISIBLE);
                break;
        }
        mTitle = state.stateStr;
        mSubTitle = state.stateExtraDescription;
    }

    @Override
    public void onDialogConfirm(Bundle data) {
        if(data!=null){
            int dialogType = data.getInt("dialog_handle_type");
            switch (dialogType) {
                case 0:
                    // user input is the irrigation period in minutes
                    String dialogUserInput = data.getString("dialog_extra_system_data", "");
                    // An empty input queues nothing and leaves this dialog as it is.
                    if(!dialogUserInput.isEmpty()){
                        try {
                            // The typed minutes are multiplied by 60: "5" gives 300, the same
                            // value the fixed buttons send. Text that is not a number throws, and
                            // the catch dismisses without queuing anything.
                            int time = Integer.parseInt(dialogUserInput) * 60;
                            mOperationUnitCommands_1.setRequest(new StartValveCommandRequest(valveModel.getValveIndex(), time));
                            UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands_1);
                            this.dismiss();
                        } catch (Exception e) {
                            this.dismiss();
                            e.printStackTrace();
                        }
                        break;
                    }
            }

        }
    }
}
