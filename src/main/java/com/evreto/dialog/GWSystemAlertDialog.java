/*
 * Shows a system message dialog with a header, a Close button and an optional OK button that
 * reports back through a listener. Each newInstance overload stores the listener in a static field
 * and packs the header (a resource id or a string), extra, type and data into the arguments
 * Bundle. onCreateDialog reads them back, with missing ints read as 0 and extra defaulting to
 * true, and builds the AlertDialog. OK puts type and data into params, passes params to
 * onDialogConfirm, and then dismisses.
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

import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.view.triosoft.TypeFaceTextView;

public class GWSystemAlertDialog extends DialogFragment {

    public static final String TAG = "GWSystemAlertDialog";
    private static final String HEADER = "header";
    private static final String HEADER_STR = "header_str";
    private static final String DATA = "data";
    private static final String EXTRA = "extra";
    private static final String TYPE = "type";
    /**
     * Static, so each newInstance call overwrites it. Any instance still showing then reports to
     * the most recently given listener.
     */
    private static IrrigationUnitManager.OnDialogClickListener mDialogClickListener;
    /**
     * The same Bundle instance is filled and passed on every OK click.
     */
    private Bundle params = new Bundle();
    /**
     * Set from the arguments in onCreateDialog and read by mOnClickListener when OK is pressed.
     */
    private boolean extra;
    private int data;
    private int type;

    /**
     * Empty arguments give header 0 and headerStr "", so no header text is set. extra is true, so
     * OK is shown and reports type 0 and data 0.
     */
    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    /**
     * header is a string resource id, passed to setText as one.
     */
    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Passing extra as false leaves out the OK button.
     */
    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header, boolean extra) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        args.putBoolean(EXTRA, extra);
        frag.setArguments(args);

        return frag;
    }

    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header, boolean extra, int type) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        args.putBoolean(EXTRA, extra);
        args.putInt(TYPE, type);
        frag.setArguments(args);

        return frag;
    }

    /**
     * The string header is used only because this overload stores no HEADER int, which then reads
     * as 0.
     */
    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, String headerStr, boolean extra, int type) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        args.putString(HEADER_STR, headerStr);
        args.putBoolean(EXTRA, extra);
        args.putInt(TYPE, type);
        frag.setArguments(args);

        return frag;
    }

    /**
     * extra is not stored, so it defaults to true and OK reports this data with type 0.
     */
    public static GWSystemAlertDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener, int header, int data) {
        mDialogClickListener = listener;
        GWSystemAlertDialog frag = new GWSystemAlertDialog();
        Bundle args = new Bundle();
        args.putInt(HEADER, header);
        args.putInt(DATA, data);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.system_message_dialog, null);

        // Get arguments
        int header = getArguments().getInt(HEADER);
        // Defaults to "" so the isEmpty check below works when no string header was given.
        String headerStr = getArguments().getString(HEADER_STR, "");
        data = getArguments().getInt(DATA);
        // The true default means overloads without extra still show OK.
        extra = getArguments().getBoolean(EXTRA, true);
        type = getArguments().getInt(TYPE);

        // A non-zero resource header takes priority over headerStr. With neither, the header view
        // keeps whatever the layout gives it.
        if (header != 0) {
            TypeFaceTextView tv_header = (TypeFaceTextView) layout.findViewById(R.id.tv_dialog_header);
            tv_header.setText(header);
        } else {
            if (!headerStr.isEmpty()) {
                TypeFaceTextView tv_header = (TypeFaceTextView) layout.findViewById(R.id.tv_dialog_header);
                tv_header.setText(headerStr);

            }
        }

        // Close only dismisses and never calls the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
                .setView(layout)
                .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        if (extra) {
            builder.setPositiveButton(R.string.OK, mOnClickListener);
        }

        return builder.create();
    }

    /**
     * Runs when OK is pressed. The keys "dialog_handle_type" and "dialog_extra_system_data" carry
     * type and data to onDialogConfirm.
     */
    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Add extra data
            params.putInt("dialog_handle_type", type);
            params.putInt("dialog_extra_system_data", data);

            // With no listener, OK still dismisses the dialog.
            if (mDialogClickListener != null)
                mDialogClickListener.onDialogConfirm(params);

            dismiss();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Called by both button handlers; it defers to the base class.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
