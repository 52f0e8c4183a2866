/*
 * List adapter for sold-out dishes. Each row shows the dish serial, the name, and either the
 * remaining count for a dish sold out by quantity or the fully-sold-out text. The list is kept by
 * reference, and a null list gives zero rows. Rows are recycled through a ViewHolder stored as the
 * row view's tag.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.DishModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 沽清菜品列表：编码、菜名，以及已沽清或按数量沽清时的剩余数量
 */
public class DishEmptyAdapter extends BaseAdapter {
	private List<DishModel> mDataList;
	private Context mContext;

	public DishEmptyAdapter(Context context, List<DishModel> list) {
		mDataList = list;
		mContext = context;
	}

	public int getCount() {
		return (mDataList != null) ? mDataList.size() : 0;
	}

	public Object getItem(int position) {
		return (mDataList != null) ? mDataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHold;
		// A new row creates its holder and looks up its children once. A recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			viewHold = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dish_empty_list_item, null);
			viewHold.mDishID = (TextView) convertView.findViewById(R.id.tv_dish_id);
			viewHold.mDishName = (TextView) convertView.findViewById(R.id.tv_sales_dish_name);
			viewHold.mOutInfo = (TextView) convertView.findViewById(R.id.tv_out_info);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}
		DishModel mDishModel = (DishModel) getItem(position);
		if (mDishModel != null) {
			viewHold.mDishID.setText(mDishModel.DishSerial);
			viewHold.mDishName.setText(mDishModel.DishName);
			// 按数量沽清的菜显示剩余数量，例如 2.0 显示"剩余2"；其余显示已沽清
			if (mDishModel.isNumSalesOut() && !mDishModel.isSaleOut()) {
				// The pattern '0.##' drops trailing zeros and keeps up to two decimals, so 1.5
				// shows as '1.5'.
				DecimalFormat decimalFormat = new DecimalFormat("0.##");
				viewHold.mOutInfo.setText(mContext.getString(R.string.dish_sell_out_left,
						decimalFormat.format(mDishModel.getSalesOutNum())));
			} else {
				// This branch covers fully sold-out dishes and dishes not sold out by quantity. A
				// quantity dish that is already marked sold out also shows the all-sold-out text.
				viewHold.mOutInfo.setText(R.string.dish_sell_out_all);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mDishID;
		TextView mDishName;
		TextView mOutInfo;
	}
}
