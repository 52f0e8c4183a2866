/*
 * Supplies the per-dish rows shown inside an expanded order of the third-party import list: the
 * name, quantity and amount of each DishImportInfoModel. Views are recycled through a ViewHold
 * tag. The waiter-mode flag given at construction fixes which of two row layouts is inflated.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.DishImportInfoModel;

import java.util.List;

/**
 * 
 * @类名: DishImportInfoAdapter
 * @功能描述: 第三方点菜单详细Adapter
 */
public class DishImportInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<DishImportInfoModel> mDataList;
	private boolean mIsWaiterModel = true;

	public DishImportInfoAdapter(Context context,
			List<DishImportInfoModel> dataList, boolean isWaiterModel) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mIsWaiterModel = isWaiterModel;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public DishImportInfoModel getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Same recycling scheme as the outer order list: inflate once, cache the three TextViews
		// as a tag, and reuse them on later binds.
		if (convertView == null) {
			if (mIsWaiterModel) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dish_import_info_list_item,
						null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hd_dish_import_info_list_item,
						null);
			}
			viewHold = new ViewHold();
			findView(convertView, viewHold);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		DishImportInfoModel viewModel = getItem(position);
		// A null entry leaves a recycled row showing its previous dish.
		if (viewModel != null) {
			viewHold.mTvDishName.setText(viewModel.getDishName());
			viewHold.mTvDishNum.setText(viewModel.getDishNum());
			// The amount is joined to the yuan sign by plain string concatenation, so whatever
			// text form getAmount yields is shown unchanged after the sign.
			viewHold.mTvDishPrice.setText("￥" + viewModel.getAmount());
		}
		return convertView;
	}

	private void findView(View convertView, ViewHold viewHold) {
		viewHold.mTvDishName = (TextView) convertView
				.findViewById(R.id.tv_dish_name);
		// The quantity is written into the view with id tv_dish_sum.
		viewHold.mTvDishNum = (TextView) convertView
				.findViewById(R.id.tv_dish_sum);
		viewHold.mTvDishPrice = (TextView) convertView
				.findViewById(R.id.tv_dish_price);
	}

	static class ViewHold {
		TextView mTvDishNum;
		TextView mTvDishName;
		TextView mTvDishPrice;
	}

}
