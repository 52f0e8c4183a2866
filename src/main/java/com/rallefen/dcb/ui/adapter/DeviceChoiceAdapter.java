/*
 * Backs the device choice list. Each row shows a terminal's name, with a label and background that
 * depend on how the terminal's TerminalSerial compares with the device id given to the
 * constructor. A selected model can be stored and read back through the setter and getter, but
 * getView never uses it.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.DeviceChoiceModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

public class DeviceChoiceAdapter extends BaseAdapter {
	private List<DeviceChoiceModel> mDataList;
	private LayoutInflater mLayoutInflater;
	/**
	 * getView calls equalsIgnoreCase on this id, so it must not be null.
	 */
	private String mDeviceId;	
	private DeviceChoiceModel mCurrentDeviceChoiceModel;
	private Context mContext;
	
	public DeviceChoiceAdapter (List<DeviceChoiceModel> list, Context context, String deviceId) {
		mDataList = list;
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mDeviceId = deviceId;
	}

	public int getCount() {
		// A null or empty list reports zero rows.
		return (mDataList != null && !mDataList.isEmpty()) ? mDataList.size() : 0;
	}

	public DeviceChoiceModel getItem(int position) {
		return (mDataList != null && mDataList.size() > 0) ? mDataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but for a recycled view it is replaced by the one
		// stored in the view's tag.
		viewHodel hodel = new viewHodel();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.device_choice_item, null);
			hodel.mLayout = (RelativeLayout) convertView.findViewById(R.id.rv_device_container);
			hodel.mtvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
			hodel.mtvIsBinded = (TextView) convertView.findViewById(R.id.tv_was_binded);
			convertView.setTag(hodel);
		}else {
			hodel = (viewHodel)convertView.getTag();
		}
		
		DeviceChoiceModel mCurrentModel = getItem(position);
		if (mCurrentModel != null) {
			hodel.mtvDeviceName.setText(mCurrentModel.TerminalName);
			// Three cases. A serial matching this device ignoring case ("ab12" against "AB12")
			// shows the current-device label. An empty serial means the terminal is unbound. Any
			// other serial means it is bound to another device.
			if (mDeviceId.equalsIgnoreCase(mCurrentModel.TerminalSerial)) {
				hodel.mtvIsBinded.setVisibility(View.VISIBLE);
				hodel.mLayout.setBackgroundResource(R.drawable.color_disable_table_item_selector);
				hodel.mtvIsBinded.setText("当前设备");
			} else if (StringUtil.isNullOrEmpty(mCurrentModel.TerminalSerial)) {
				// INVISIBLE keeps the label's space in the layout, and it must be set because a
				// recycled row may still show an earlier label.
				hodel.mtvIsBinded.setVisibility(View.INVISIBLE);
				hodel.mLayout.setBackgroundResource(R.drawable.color_reserve_table_item_selector);
			} else {
				hodel.mtvIsBinded.setVisibility(View.VISIBLE);
				hodel.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_dirty_table_item));
				hodel.mtvIsBinded.setText("已绑定");
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    class viewHodel{
    	TextView mtvDeviceName;
    	TextView mtvIsBinded;
    	RelativeLayout mLayout;
    }

	/**
	 * Stored only; nothing in this adapter reads it while drawing rows.
	 */
	public void setCurrentDeviceChoiceModel(DeviceChoiceModel currentDeviceChoiceModel) {
		mCurrentDeviceChoiceModel = currentDeviceChoiceModel;
	}



	public DeviceChoiceModel getCurrentDeviceChoiceModel() {
		return mCurrentDeviceChoiceModel;
	}
}
