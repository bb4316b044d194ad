/*
 * Binds one irrigation unit to the views of a list row. The constructor looks up the child views
 * once and stores the holder as the row's tag. setModel then links holder and model both ways and
 * refreshes every view from the model's current values.
 */
package com.evreto.holders;

import android.view.View;

import com.evreto.R;
import com.evreto.model.IrrigationUnit;
import com.evreto.view.triosoft.ImageViewState;
import com.evreto.view.triosoft.LinearLayoutState;
import com.evreto.view.triosoft.TypeFaceTextView;

public class DeviceHolder {
	public IrrigationUnit deviceModel;
	public LinearLayoutState rootView;
	public TypeFaceTextView tv_Name, tv_Serial;
	public ImageViewState iv_type,iv_pair_unpair, iv_bluetooth, iv_battery;
	public int position;

	/**
	 * The view must itself be a LinearLayoutState, or the cast fails. Setting the tag lets a
	 * recycled row give back this holder through getTag.
	 */
	public DeviceHolder(View view) {
		rootView = (LinearLayoutState) view;
		tv_Name = (TypeFaceTextView) view.findViewById(R.id.tv_Name);
		tv_Serial = (TypeFaceTextView) view.findViewById(R.id.tv_Serial);
		iv_type = (ImageViewState) view.findViewById(R.id.tv_type);
		iv_pair_unpair = (ImageViewState) view.findViewById(R.id.iv_pair_unpair);
		iv_bluetooth = (ImageViewState) view.findViewById(R.id.iv_bluetooth);
		iv_battery = (ImageViewState) view.findViewById(R.id.iv_battery);

		view.setTag(this);
	}

	public void setModel(IrrigationUnit model, int position) {
		/**
		 * Break references of previous model from old holder before setting new model reference.
		 */
		if (deviceModel != null) {
			deviceModel.deviceHolder = null;
		}

		deviceModel = model;
		// The model keeps a back-reference to the holder that is now showing it.
		model.deviceHolder = this;

		this.position = position;

		// Each setter reads deviceModel, so the model must be assigned before these calls.
		setTypeText();
		setNameSerialText();
		setPairedImageId();
		setRssiLevelImageId();
		setBatteryLevelImageId();
		setStatus();
	}

	public void setTypeText() {
	}

	public void setNameSerialText() {
		tv_Name.setText(deviceModel.getConfigurations().getDeviceName());
		if (deviceModel.getConfigurations().getUniqueDeviceID().isEmpty()) {
			tv_Serial.setText(deviceModel.getUnitMACAddress()); // Still not got a device info from ValroVex, so take the address.
		}
		else {
			tv_Serial.setText(deviceModel.getConfigurations().getUniqueDeviceID()); // Take the unique device ID from ValroVex
		}
	}

	public void setPairedImageId() {
		// Paired maps to image state 1 and unpaired maps to 0.
		int newState = deviceModel.paired ? 1 : 0;
		iv_pair_unpair.setState(newState);
	}

	public void setRssiLevelImageId() {
		iv_bluetooth.setState(deviceModel.getRssiState());
	}

	public void setBatteryLevelImageId() {
		iv_battery.setState(deviceModel.getBatteryState());
	}

	public void setStatus() {

	}
}
