package com.evreto.holders;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.dialog.GWUnitUserInputDialog;
import com.evreto.dialog.GWUnitValveActionsDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.model.ValveModel;
import com.evreto.view.triosoft.ImageViewState;
import com.evreto.view.triosoft.TypeFaceTextView;

/**
 * One valve's row of the irrigation page when the unit irrigates by valve: its name, state and
 * photo, and its schedule in the part that opens under it.
 */
public class IrrigationHolder implements IrrigationUnitManager.OnDialogClickListener {

	public boolean expend = false;
	public ImageView iv_valve_image;
	private final Activity mActivity;
	private final TypeFaceTextView tv_valve_name;
	private final ImageViewState iv_valve_status;
	private final View ll_valve_details;
	private ValveModel valve;

	public IrrigationHolder(View rowView, View.OnClickListener onExpendClickListener, View.OnClickListener onImageClickListener, int position, Activity activity) {
		mActivity = activity;
		rowView.setTag(this);
		View header = rowView.findViewById(R.id.ll_valve_header);
		header.setTag(position);
		header.setOnClickListener(onExpendClickListener);
		iv_valve_image = (ImageView) rowView.findViewById(R.id.iv_valve_image);
		iv_valve_image.setTag(position);
		iv_valve_image.setOnClickListener(onImageClickListener);
		ll_valve_details = rowView.findViewById(R.id.ll_valve_details);
		tv_valve_name = (TypeFaceTextView) rowView.findViewById(R.id.tv_valve_name);
		tv_valve_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = GWUnitUserInputDialog.newInstance(IrrigationHolder.this, R.string.IrrigationUnit_user_input_valve_name, true);
				newFragment.show(mActivity.getFragmentManager(), "GWUnitUserInputDialog");
			}
		});
		iv_valve_status = (ImageViewState) rowView.findViewById(R.id.iv_valve_status);
		iv_valve_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = GWUnitValveActionsDialog.newInstance(valve);
				newFragment.show(mActivity.getFragmentManager(), "GWUnitValveActionsDialog");
			}
		});
	}

	public void setExpend(boolean expend) {
		this.expend = expend;
		if (valve != null)
			valve.expend = expend;
		ll_valve_details.setVisibility(expend ? View.VISIBLE : View.GONE);
	}

	public void setModel(ValveModel valve, int position) {
		// A model is linked to at most one holder, as with programs.
		if (this.valve != null)
			this.valve.setIrrigationHolder(null);
		this.valve = valve;
		valve.setIrrigationHolder(this);
		tv_valve_name.setText(valve.name);
		iv_valve_status.setState(valve.state.state);
		iv_valve_image.setImageBitmap(valve.image_path.isEmpty() ? null : ModelFactory.decodeFile(valve.image_path));
		setExpend(valve.expend);
	}

	@Override
	public void onDialogConfirm(Bundle data) {
		// Type 0 is the rename result; an empty name is ignored.
		if (data != null && data.getInt("dialog_handle_type") == 0) {
			String name = data.getString("dialog_extra_system_data", "");
			if (!name.isEmpty()) {
				valve.name = name;
				tv_valve_name.setText(name);
				IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());
				MyApp.needToRefreshCalendarView = true;
			}
		}
	}
}
