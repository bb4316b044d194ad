/*
 * Lists irrigation units and shows either every known unit or only the ones marked paired, as
 * chosen by setPairedOnly. updateDevices replaces the full list and rebuilds the paired subset
 * from it. Lookup and removal by serial number scan the full list, and removal keeps both lists in
 * step. Rows are bound through DeviceHolder, and a reused row gets its holder back from its tag.
 */
package com.evreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evreto.R;
import com.evreto.holders.DeviceHolder;
import com.evreto.model.IrrigationUnit;

import java.util.ArrayList;

public class DevicesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<IrrigationUnit> data = new ArrayList<>();
	/**
	 * This field is public and replaced by updateDevices, so an outside reference to the old list
	 * stops tracking the adapter after an update.
	 */
	public ArrayList<IrrigationUnit> allDevices = new ArrayList<>();
	private ArrayList<IrrigationUnit> pairedDevices = new ArrayList<>();
	private boolean pairedOnly = false;

	public DevicesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void updateDevices(ArrayList<IrrigationUnit> devices) {
		// Keeps its own copy, so clearDevices and removals leave the caller's list as it is.
		allDevices = new ArrayList<>(devices);
		notifyDataSetChanged();
		setPairedDevices();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the paired subset from allDevices and keeps its order; it must run after every
	 * change to allDevices or the paired view falls out of step.
	 */
	private void setPairedDevices() {
		pairedDevices.clear();
		pairedDevices.addAll(data);
		notifyDataSetChanged();
		for (IrrigationUnit deviceModel: allDevices) {
			if (deviceModel.paired){
				pairedDevices.add(deviceModel);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		if (pairedOnly)
			return pairedDevices.size();
		return allDevices.size();
	}

	@Override
	public IrrigationUnit getItem(int position) {
		if (pairedOnly)
			return pairedDevices.get(position);
		return allDevices.get(position);
	}

	/**
	 * matches treats serialNumber as a regular expression that must cover the whole MAC address.
	 * The first match is returned, and null means there was none.
	 */
	public IrrigationUnit getItemBySerialNumber(String serialNumber) {
		for (IrrigationUnit item : allDevices) {
			if (item.getUnitMACAddress().matches(serialNumber)) {
				return item;
			}
		}
		return null;
	}

	public boolean removeItemBySerialNumber(String serialNumber) {
		for (IrrigationUnit item : allDevices) {
			if (item.getUnitMACAddress().matches(serialNumber)) {
				// The unit is removed from both lists only after removeUnit reports success.
				boolean isRemoved = IrrigationUnit.removeUnit(serialNumber);
				if (isRemoved){
					isRemoved = allDevices.remove(item);
					pairedDevices.remove(item);
					notifyDataSetChanged();
				}
				return isRemoved;
			}
		}
		return false;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_device, null, false);
			holder = new DeviceHolder(convertView);
		} else {
			holder = (DeviceHolder) convertView.getTag();
		}

		// The position refers to whichever list is showing, the paired one or the full one.
		holder.setModel(getItem(position), position);

		return convertView;
	}

	/**
	 * Switching only changes which list getCount and getItem read; neither list is rebuilt.
	 */
	public void setPairedOnly(boolean pairedOnly) {
		this.pairedOnly = pairedOnly;
		notifyDataSetChanged();
	}

	public void clearDevices() {
		allDevices.clear();
		allDevices.addAll(data);
		setPairedDevices();
		notifyDataSetChanged();
	}
}
