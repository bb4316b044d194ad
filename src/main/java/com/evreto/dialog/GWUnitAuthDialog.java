/*
 * Asks for a password in a single input field, with Pair and Close buttons. newInstance stores the
 * listener in a static field. A Pair click builds params with handle type 0 plus the typed text
 * when there is any, passes params to onDialogConfirm and dismisses. onActivityCreated focuses the
 * field and asks for the soft keyboard. dismiss hides the keyboard before closing.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;

public class GWUnitAuthDialog extends DialogFragment {

    public static final String TAG = "GWUnitAuthDialog";
    /**
     * Static, so each newInstance call overwrites it for all instances.
     */
    private static IrrigationUnitManager.OnDialogClickListener mDialogClickListener;
    private EditText et_password;
    /**
     * The same Bundle instance is passed on every Pair click.
     */
    private Bundle params = new Bundle();

    public static GWUnitAuthDialog newInstance(IrrigationUnitManager.OnDialogClickListener listener) {
        mDialogClickListener = listener;
        GWUnitAuthDialog frag = new GWUnitAuthDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.single_input_dialog, null);

        // Kept in a field because the Pair handler, onActivityCreated and dismiss all use it.
        et_password = (EditText) layout.findViewById(R.id.et_dialog_input);

        return new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme)
                .setView(layout)
                .setPositiveButton(R.string.Pair, mOnClickListener)
                .setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }

    DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String password;

            // With an empty field, no password key is added to params.
            if (!et_password.getText().toString().isEmpty()) {
                password = et_password.getText().toString();
                // Add extra data
                params.putString("dialog_extra_system_data", password);
            }

            // Handle type 0 is sent on every Pair click, with or without a password.
            params.putInt("dialog_handle_type", 0);

            // With no listener, Pair still dismisses the dialog.
            if (mDialogClickListener != null)
                mDialogClickListener.onDialogConfirm(params);

            dismiss();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateDialog, so et_password and the dialog window already exist.
        et_password.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void dismiss() {
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so et_password must already be set, which
        // onCreateDialog has done.
        imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
        super.dismiss();
    }
}
