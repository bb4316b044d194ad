/*
 * Shows one row per valve of the current irrigation unit, bound through IrrigationHolder. The row
 * count follows the valve list, or is 0 when no unit or no valves are set. getItem returns a valve
 * or a program depending on the irrigation mode of the unit. Index lookups search valves or
 * programs by their own index numbers, not by list position.
 */
package com.evreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evreto.R;
import com.evreto.holders.IrrigationHolder;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ProgramModel;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.ModelEnums;

public class IrrigationsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private IrrigationUnit deviceModel;

	public IrrigationsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the unit by reference, so later changes inside it appear only when the list redraws.
	 */
	public void updateDeviceModel(IrrigationUnit deviceModel) {
		this.deviceModel = deviceModel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if ((deviceModel != null) && (deviceModel.valves != null))
			return deviceModel.valves.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if ((deviceModel != null) && (deviceModel.valves != null))
			if (deviceModel.getConfigurations().getDeviceMode().irrigation_mode == ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE)
				return deviceModel.valves.get(position);
			else return deviceModel.programs.get(position);

		return null;
	}

	/**
	 * Matches on the valve's own index, which can differ from its list position; returns null when
	 * no valve matches or no unit is set.
	 */
	public ValveModel getItemByvalveIndex(int valveIndex) {
		if ((deviceModel != null) && (deviceModel.valves != null)) {
			for (ValveModel vm : deviceModel.valves) {
				if (vm.getValveIndex() == valveIndex)
					return vm;
			}

		}
		return null;
	}

	public ProgramModel getItemByProgramIndex(int programIndex) {
		if ((deviceModel != null) && (deviceModel.programs != null)) {
			for (ProgramModel pm : deviceModel.programs) {
				if (pm.getProgramIndex() == programIndex)
					return pm;
			}

		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IrrigationHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_irrigation_fragment, null, false);
			holder = new IrrigationHolder(convertView, null, null, 1, null);
		} else {
			holder = (IrrigationHolder) convertView.getTag();
		}

		// Assumes a unit is set; without one getCount returns 0, so the list asks for no rows.
		if(deviceModel.getConfigurations().getDeviceMode().irrigation_mode.equals(ModelEnums.IrrigationMode.IRRIGATION_MODE_BY_VALVE)) {
			holder.setModel((ValveModel) getItem(position), position);
		}else{
			// getItem gives a program here, while the row shows the valve at this position.
			holder.setModel(deviceModel.valves.get(position), position);
		}

		return convertView;
	}
}
