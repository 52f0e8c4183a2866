/*
 * Shows one row per cooking group, with an optional title and a nested GridView of that group's
 * options. Each bind creates an OrderNeedGridAdapter over the group's options and the shared
 * selected list. It also sizes the grid's height to fit all its rows. Clicks on an option are
 * forwarded to the callback together with the nested adapter and the clicked item.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

public class DishCookingListAdapter extends BaseAdapter {
	private Context mContext;
	private List<DishCookingGroupModel> mDataList;
	/**
	 * Passed as is to every group's grid adapter, so all groups share this one list object.
	 */
	private List<DishCookingModel> mSelectedList;
	private OrderNeedAdapter.GridViewOnItemClickListener mCallBack;
	private LayoutInflater mInflater;

	public DishCookingListAdapter(Context context,
			List<DishCookingGroupModel> list, List<DishCookingModel> selectedList, OrderNeedAdapter.GridViewOnItemClickListener onItemClickListener) {
		mContext = context;
		mDataList = list;
		mSelectedList = selectedList;
		mCallBack = onItemClickListener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the list size yields null; negative positions are not checked.
		return mDataList == null || mDataList.size() <= position ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder item;
		if (convertView == null) {
			item = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.order_dish_set_need_new_item, null);
			item.mGridView = (GridView) convertView
					.findViewById(R.id.mlv_order_dish_need_set);
			item.mCookingGroupTitle = (TextView) convertView
					.findViewById(R.id.tv_cooking_group_title);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}

		DishCookingGroupModel groupModel = mDataList.get(position);
		// The title is hidden with GONE for an empty group name and shown again otherwise, because
		// row views are reused.
		if (StringUtil.isNullOrEmpty(groupModel.DishCookingGroupName)) {
			item.mCookingGroupTitle.setVisibility(View.GONE);
		} else {
			item.mCookingGroupTitle.setVisibility(View.VISIBLE);
			item.mCookingGroupTitle.setText(groupModel.DishCookingGroupName);
		}

		// A new nested adapter is created on every bind of this row.
		final OrderNeedGridAdapter adapter = new OrderNeedGridAdapter(
				mContext, groupModel.DishCookingList, mSelectedList);
		
		item.mGridView.setAdapter(adapter);
		ViewGroup.LayoutParams lp = item.mGridView.getLayoutParams();// 获取GridView当前的布局参数 
		// Number of rows at five options per row, rounded up: 7 options gives 7 / 5 + 1 = 2, and
		// 10 gives exactly 2.
		int rows = groupModel.DishCookingList.size() % 5 == 0 ? groupModel.DishCookingList.size() / 5
				: groupModel.DishCookingList.size() / 5 + 1;
		// Each row takes 48dp, plus 20dp extra. At density 2.0, two rows give 96 * 2 + 40 = 232
		// px.
		lp.height = Dp2Px(mContext, 48) * rows + Dp2Px(mContext, 20);
		item.mGridView.setLayoutParams(lp);// 为GridView设置布局参数

		item.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (mCallBack != null) {
					// The nested adapter is passed along with the clicked option, not this outer
					// adapter.
					mCallBack.onClickCookingItem(view, adapter, adapter.getItem(pos));
				}
			}
		});
		
		return convertView;
	}

	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 15dp at
		// density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * scale + 0.5f);
	}

	class ViewHolder {
		public TextView mCookingGroupTitle;
		public GridView mGridView;
	}
}
