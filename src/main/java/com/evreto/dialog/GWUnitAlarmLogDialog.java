/*
 * Shows an alarm log message under a header, with a Close button and an optional CLEAR button that
 * queues a clear-alarms command for the connected unit. onCreateDialog takes the connected device
 * from the IrrigationUnitManager shared instance. It builds an OperationUnitCommands from that
 * manager, its communication adapter and the device, then fills the layout from the arguments.
 * CLEAR sets a ClearUnitAlarmsCommandRequest on that object, enqueues it on the
 * UnitOperationsManager shared instance and dismisses. The newInstance overloads store the
 * listener statically and put header, data and extra into the arguments.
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

import com.valrovex.communication.Requests.ClearUnitAlarmsCommandRequest;
import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;
import com.evreto.view.triosoft.TypeFaceTextView;

public class GWUnitAlarmLogDialog extends DialogFragment {

    public static final String TAG = "GWUnitAlarmLogDialog";
    private static final String HEADER = "header";
    private static final String DATA = "data";
    private static final String EXTRA = "extra";
    /**
     * Static, so each newInstance call overwrites the listener for every instance.
     */
    private static IrrigationUnitManager.OnDialogClickListener mDialogClickListener;
    /**
     * Rebuilt on each onCreateDialog call; CLEAR uses the object from the most recent build.
     */
    public OperationUnitCommands mOperationUnitCommands;
    /**
     * The placeholder created here is replaced in onCreateDialog by the manager's connected
     * device.
     */
    private IrrigationUnit connectedDevice = new IrrigationUnit();
    private Bundle params = new Bundle();
    private boolean extra;
    private String data;
    /**
     * Created with the fragment but only run on a CLEAR click, by which time onCreateDialog has
     * set mOperationUnitCommands.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The request is set before enqueueing so the queued operation carries the
            // clear-alarms command.
            mOperationUnitCommands.setRequest(new ClearUnitAlarmsCommandRequest());
            UnitOperationsManager.getSharedInstance().enqueueOperation(mOperationUnitCommands);

            dismiss();
        }
    };

    /**
     * Empty arguments give header 0, so no title is set. The message becomes "", and CLEAR is
     * shown because extra defaults to true.
     */
    public static GWUnitAlarmLogDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener) {
        mDialogClickListener = listener;
        GWUnitAlarmLogDialog frag = new GWUnitAlarmLogDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    public static GWUnitAlarmLogDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header, boolean extra) {
        mDialogClickListener = listener;
        GWUnitAlarmLogDialog frag = new GWUnitAlarmLogDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        args.putBoolean(EXTRA, extra);
        frag.setArguments(args);

        return frag;
    }

    /**
     * data is the message text shown in tv_dialog_message.
     */
    public static GWUnitAlarmLogDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header, String data, boolean extra) {
        mDialogClickListener = listener;
        GWUnitAlarmLogDialog frag = new GWUnitAlarmLogDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        args.putString(DATA, data);
        args.putBoolean(EXTRA, extra);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read again each time the dialog is created, so the command targets the unit connected at
        // that moment.
        connectedDevice = IrrigationUnitManager.getSharedInstance().getConnectedDevice();

        // create the OperationUnitCommands used to send the clear-alarms command
        mOperationUnitCommands = new OperationUnitCommands(IrrigationUnitManager.getSharedInstance(), IrrigationUnitManager.getSharedInstance().getCommunicationAdapter(), connectedDevice);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.unit_alarm_log_dialog, null);

        // Get arguments
        int header = getArguments().getInt(HEADER);
        // Defaults to "", so the message view gets empty text when no data was passed.
        data = getArguments().getString(DATA, "");
        extra = getArguments().getBoolean(EXTRA, true);

        // A header of 0 means none was given, and the layout's header is left as it is.
        if (header != 0) {
            TypeFaceTextView title = (TypeFaceTextView) layout.findViewById(R.id.tv_dialog_header);
            title.setText(header);
        }

        TypeFaceTextView tv_message = (TypeFaceTextView) layout.findViewById(R.id.tv_dialog_message);
        tv_message.setText(data);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
                .setView(layout)
                .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        // With extra false the dialog offers only Close and cannot send the clear command.
        if (extra) {
            builder.setPositiveButton(R.string.CLEAR, mOnClickListener);
        }

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
