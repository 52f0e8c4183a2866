/*
 * Shows cooking options that are grouped as one flat list. getCount adds up the group sizes, and
 * getItem maps a flat position back to a group and an index within it. Each row shows the option's
 * name and its price, formatted without trailing zeros.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;

import java.text.DecimalFormat;
import java.util.List;

public class DishCookingAdapter extends BaseAdapter {
	private List<DishCookingGroupModel> mDataList;
	private Context mContext;

	public DishCookingAdapter(Context context, List<DishCookingGroupModel> list) {
		mDataList = list;
		mContext = context;
	}

	public int getCount() {
		int count = 0;
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				DishCookingGroupModel cookingGroup = mDataList.get(i);
				// Every group's DishCookingList must be non-null for the count to work.
				count += cookingGroup.DishCookingList.size();
			}
		}
		return count;
	}

	public Object getItem(int position) {
		if (mDataList != null) {
			int startIndex = 0;
			int index = 0;

			for (int i = 0; i < mDataList.size(); i++) {
				DishCookingGroupModel cookingGroup = mDataList.get(i);
				// startIndex is the flat position just past the current group. With groups of 3
				// and 2, position 4 fails against 3, then passes against 5, giving index 4 - (5 -
				// 2) = 1 in the second group.
				startIndex += cookingGroup.DishCookingList.size();

				if (position < startIndex) {
					index = position
							- (startIndex - cookingGroup.DishCookingList.size());
					return cookingGroup.DishCookingList.get(index);
				}
			}
		}
		// A position past the last group yields null, and getView then leaves the row's text as it
		// was.
		return null;
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolde viewHold = new viewHolde();
		DishCookingModel mDishCookingModel = (DishCookingModel) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dish_cooking_list_item, null);
			viewHold.mCookingName = (TextView) convertView
					.findViewById(R.id.tv_cooking_name);
			viewHold.mCookingPrice = (TextView) convertView
					.findViewById(R.id.tv_cooking_price);
			convertView.setTag(viewHold);
		} else {
			viewHold = (viewHolde) convertView.getTag();
		}

		if (mDishCookingModel != null) {
			viewHold.mCookingName.setText(mDishCookingModel.getCookingName());
			// The "0.##" pattern drops trailing zeros, so 12.50 shows as "¥12.5" and 12 as "¥12".
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			viewHold.mCookingPrice.setText("¥"
					+ decimalFormat.format(mDishCookingModel.getPrice()));
		}
		// The background is reset to transparent on every bind.
		convertView.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		return convertView;
	}

	class viewHolde {
		TextView mCookingName;
		TextView mCookingPrice;
	}

}
