/*
 * Prompts for a single value, numeric by default or plain text, with an optional title resource
 * and an option to prefill the connected device's name. Factory methods store the listener in a
 * static field and put the options in the arguments bundle, which onCreateDialog reads to
 * configure the field. OK passes the entered text to the listener; both buttons close through the
 * overridden dismiss, which hides the keyboard first.
 */
package com.evreto.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.view.triosoft.TypeFaceTextView;

public class GWUnitUserInputDialog extends DialogFragment {
	public static final String TAG = "GWUnitUserInputDialog";
	private static final String HEADER = "header";
	private static final String INPUT_DEVICE_TYPE = "INPUT_DEVICE_TYPE";
	private static final String INPUT_TYPE = "input_type";
	private EditText et_user_input;
	private Bundle params = new Bundle();
	/**
	 * Static, so the last newInstance call decides the listener for every instance.
	 */
	private static IrrigationUnitManager.OnDialogClickListener mDialogClickListener;

	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Blank or whitespace-only input is not put in the bundle, but non-blank input is
			// passed untrimmed.
			if (!et_user_input.getText().toString().trim().isEmpty()) {
				params.putString("dialog_extra_system_data", et_user_input.getText().toString());
			}
			params.putInt("dialog_handle_type", 0);
			if (mDialogClickListener != null)
				mDialogClickListener.onDialogConfirm(params);
			dismiss();
		}
	};

	public static GWUnitUserInputDialog newInstance(IrrigationUnitManager.OnDialogClickListener onDialogClickListener) {
		mDialogClickListener = onDialogClickListener;
		GWUnitUserInputDialog frag = new GWUnitUserInputDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	public static GWUnitUserInputDialog newInstance(IrrigationUnitManager.OnDialogClickListener onDialogClickListener,
			int inputTitle) {
		mDialogClickListener = onDialogClickListener;
		GWUnitUserInputDialog f = new GWUnitUserInputDialog();
		Bundle args = new Bundle();
		args.putInt(HEADER, inputTitle);
		f.setArguments(args);
		return f;
	}

	public static GWUnitUserInputDialog newInstance(IrrigationUnitManager.OnDialogClickListener onDialogClickListener,
			int header, boolean isTextInput) {
		mDialogClickListener = onDialogClickListener;
		GWUnitUserInputDialog f = new GWUnitUserInputDialog();
		Bundle args = new Bundle();
		args.putInt(HEADER, header);
		args.putBoolean(INPUT_TYPE, isTextInput);
		f.setArguments(args);
		return f;
	}

	public static GWUnitUserInputDialog newInstance(IrrigationUnitManager.OnDialogClickListener onDialogClickListener,
			int header, boolean isTextInput, boolean isDeviceNameInput) {
		mDialogClickListener = onDialogClickListener;
		GWUnitUserInputDialog f = new GWUnitUserInputDialog();
		Bundle args = new Bundle();
		args.putInt(HEADER, header);
		args.putBoolean(INPUT_TYPE, isTextInput);
		args.putBoolean(INPUT_DEVICE_TYPE, isDeviceNameInput);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.single_input_dialog, null);

		// getInt returns 0 when no header was given, and then the layout's own title text is kept.
		int header = getArguments().getInt(HEADER);
		boolean isTextInput = getArguments().getBoolean(INPUT_TYPE);
		// Turning this on also relabels the negative button from Close to Cancel.
		boolean isDeviceName = getArguments().getBoolean(INPUT_DEVICE_TYPE,false);
		if (header != 0) {
			TypeFaceTextView tv_title = (TypeFaceTextView) view.findViewById(R.id.tv_dialog_header);
			tv_title.setText(header);
		}
		et_user_input = (EditText) view.findViewById(R.id.et_dialog_input);
		// The layout's field is numeric; a text input (a name) switches it to plain text.
		if (isTextInput) {
			et_user_input.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if(isDeviceName){
			try {
				String curDeviceName = IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceName();
				et_user_input.setText(curDeviceName);
				// Puts the cursor after the prefilled name so typing appends to it.
				et_user_input.setSelection(et_user_input.getText().length()); 
			} catch (Exception e) {}
		}
		return new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme).setView(view)
				.setPositiveButton(R.string.OK, mOnClickListener)
				.setNegativeButton((isDeviceName ? R.string.Cancel : R.string.Close), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateDialog has already run at this point, so the field exists; the soft input mode
		// opens the keyboard with the dialog.
		et_user_input.requestFocus();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden through the field's window token before the dialog goes away, so
		// both buttons close it.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_user_input.getWindowToken(), 0);
		super.dismiss();
	}
}
