/*
 * Binds a list of third-party order summaries to list rows, one row per order showing its number,
 * owner, phone, customer type, amount and count text, and order time. Only the row at the selected
 * position expands a nested MListView, which is filled by a fresh DishImportInfoAdapter built from
 * that order's dish entries; every other row hides it. The caller moves the expansion with
 * setSelectPos and then has to refresh the list. The waiter-mode flag picks one of two row layouts
 * and is passed on to the nested adapter.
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
import com.rallefen.dcb.model.viewmodel.DishImportJsonViewModel;
import com.rallefen.dcb.ui.widget.MListView;

import java.util.List;

/**
 * 
 * @类名: DishImportAdapter
 * @功能描述: 第三方点菜Adapter
 */
public class DishImportAdapter extends BaseAdapter {
	private Context mContext;

	private List<DishImportJsonViewModel> mDataList;

	/**
	 * Index of the expanded row. It starts at 0, so the first order stays expanded until the
	 * caller picks another.
	 */
	private int mSelectPos = 0;
	/**
	 * Set once in the constructor, so every row, recycled or new, uses the same one of the two
	 * layouts.
	 */
	private boolean mIsWaiterModel = true;

	public DishImportAdapter(Context context,
			List<DishImportJsonViewModel> dataList, boolean isWaiterModel) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mIsWaiterModel = isWaiterModel;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public DishImportJsonViewModel getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// A row is inflated only when no recycled view is offered. The holder stored as its tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			if (mIsWaiterModel) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dish_import_list_item,
						null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hd_dish_import_list_item,
						null);
			}
			viewHold = new ViewHold();
			findView(convertView, viewHold);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		DishImportJsonViewModel model = getItem(position);
		// When the entry is null nothing is rebound, so a recycled row keeps the texts from its
		// previous binding.
		if (model != null) {
			viewHold.mTvDishNum.setText(model.getMenuNum());
			viewHold.mTvUserName.setText(model.getMenuOwner());
			viewHold.mTvUserTel.setText(model.getPhone());
			viewHold.mTvUserType.setText(model.getCustomerType());
			viewHold.mTvDishPriceInfo.setText(model
					.getDishAmountAndNum());
			viewHold.mTvOrderTime.setText(model.getOrderTime());
			// A new nested adapter is built each time the selected row binds, so scrolling the row
			// back into view rebuilds its dish list.
			if (mSelectPos == position) {
				List<DishImportInfoModel> mDataList = model.getDishInfos();
				DishImportInfoAdapter mAdapter = new DishImportInfoAdapter(
						mContext, mDataList, mIsWaiterModel);
				viewHold.mDishListView.setAdapter(mAdapter);
				viewHold.mDishListView.setVisibility(View.VISIBLE);

			} else {
				viewHold.mDishListView.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	private void findView(View convertView, ViewHold viewHold) {
		viewHold.mTvDishNum = (TextView) convertView
				.findViewById(R.id.tv_dish_num);
		viewHold.mTvUserName = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		viewHold.mTvUserTel = (TextView) convertView
				.findViewById(R.id.tv_user_tel);
		viewHold.mTvUserType = (TextView) convertView
				.findViewById(R.id.tv_user_type);
		viewHold.mTvDishPriceInfo = (TextView) convertView
				.findViewById(R.id.tv_dish_price_info);
		viewHold.mTvOrderTime = (TextView) convertView
				.findViewById(R.id.tv_dish_order_time);
		viewHold.mDishListView = (MListView) convertView
				.findViewById(R.id.lv_dish_list);
	}

	/**
	 * This only stores the index. Callers must follow it with notifyDataSetChanged for the
	 * expansion to move.
	 */
	public void setSelectPos(int pos) {
		this.mSelectPos = pos;
	}

	static class ViewHold {
		private TextView mTvDishNum;
		private TextView mTvUserName;
		private TextView mTvUserTel;
		private TextView mTvUserType;
		private TextView mTvDishPriceInfo;
		private TextView mTvOrderTime;
		private MListView mDishListView;
	}

}
