/*
 * Feeds a popup menu list from one of three model lists, chosen by a type code given to the
 * constructor: 1 for floor models, 2 or 3 for server user models, 5 for business time span models.
 * getCount, getItem and getView branch on the same code, so it decides both which list is read and
 * which name getter fills the single TextView. Rows whose model has IsChecked equal to 1 get the
 * selected-shape background. Any other code leaves every list null and gives an empty menu.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.FloorDataModel;
import com.rallefen.dcb.model.datamodel.ServerUsersModel;

import java.util.List;

public class PopMenuAdapter extends BaseAdapter {

	private List<FloorDataModel> mFloorList;
	private List<ServerUsersModel> mWaiterList;
	private List<BusinessTimespanModel> mBusinessTimespanModels;
	private Context mContext;
	private int  mType; //1 区域楼层
	/**
	 * dataList must be a List whose elements match the type code; the casts are unchecked, so a
	 * mismatch shows up only as a ClassCastException when an element is read.
	 */
	public PopMenuAdapter(Context context,Object dataList,int type) {
		this.mContext = context;
		this.mType = type;
		if(1 == mType){
			this.mFloorList = (List<FloorDataModel>)dataList;
		}else if(2 == mType || 3 == mType){
			this.mWaiterList = (List<ServerUsersModel>)dataList;
		}
		else if(5 == mType){
			this.mBusinessTimespanModels = (List<BusinessTimespanModel>)dataList;
		}
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0 rows, and an unhandled type code such as 4 also gives
		// 0.
		if(1 == mType){
			if (mFloorList == null || mFloorList.isEmpty()) {
				return 0;
			}
			return mFloorList.size();
		}else if(2 == mType || 3 == mType){
			if (mWaiterList == null || mWaiterList.isEmpty()) {
				return 0;
			}
			return mWaiterList.size();
		}else if(5 == mType){
			if (mBusinessTimespanModels == null || mBusinessTimespanModels.isEmpty()) {
				return 0;
			}
			return mBusinessTimespanModels.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null when the type code has no list or its list is null.
		if(1 == mType){
			if (mFloorList != null) {
				return mFloorList.get(position);
			}
		}else if(2 == mType || 3 == mType){
			if (mWaiterList != null) {
				return mWaiterList.get(position);
			}
		}
		else if(5 == mType){
			if (mBusinessTimespanModels != null) {
				return mBusinessTimespanModels.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHode view = new viewHode();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_item, null);
			view.mName = (TextView) convertView.findViewById(R.id.tv_floor_name);
			convertView.setTag(view);
		} else {
			view = (viewHode) convertView.getTag();
		}
		// Clearing the background first matters because a recycled row may still carry the
		// selected drawable from an earlier item.
		view.mName.setBackgroundColor(0x00000000);
		if(1 == mType){
			
		FloorDataModel model = mFloorList.get(position);
		view.mName.setText(model.getFloorName());
		if (1 == model.getIsChecked()) {
			view.mName.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.order_dish_set_selected_shape));
		}
		}else if(2 == mType){
			ServerUsersModel model = mWaiterList.get(position);
			// Types 2 and 3 are rendered the same way, both showing the login name.
			if (1 == model.getIsChecked()) {
				view.mName.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.order_dish_set_selected_shape));
			}

			view.mName.setText(model.getLoginName());
		}else if(3 == mType){
			ServerUsersModel model = mWaiterList.get(position);
			if (1 == model.getIsChecked()) {
				view.mName.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.order_dish_set_selected_shape));
			}
			
			view.mName.setText(model.getLoginName());
		}else if(5 == mType){
			BusinessTimespanModel model = mBusinessTimespanModels.get(position);
			if (1 == model.getIsChecked()) {
				view.mName.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.order_dish_set_selected_shape));
			}
			
			view.mName.setText(model.getBusinessTimespanName());
		}
		return convertView;
	}

	class viewHode {
		TextView mName;
	}
}
