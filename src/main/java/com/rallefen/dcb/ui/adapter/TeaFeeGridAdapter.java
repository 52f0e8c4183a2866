/*
 * Grid adapter that shows the names of OrderDishDataModel entries as cells. Each cell is marked as
 * chosen or not by asking OrderDishMgr whether the entry appears in a separately supplied selected
 * list. Both lists are held by reference, so the caller changes them and redraws the grid to
 * update the marks.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;

import java.util.List;

public class TeaFeeGridAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderDishDataModel> mListData;
	private List<OrderDishDataModel> mListSelected;

	public TeaFeeGridAdapter(Context context, List<OrderDishDataModel> listData, List<OrderDishDataModel> selectedList)
	{
		this.mContext = context;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
		// same inflater as LayoutInflater.from.
		this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		mListData = listData;
		mListSelected = selectedList;
	}

	@Override
	public int getCount()
	{
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Also guards the upper bound: a position at or past the end returns null, and getView
		// then leaves the cell unfilled.
		return mListData != null && mListData.size() > position ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Item item = null;

		if (convertView == null)
		{
			item = new Item();
			convertView = mInflater.inflate(R.layout.order_dish_set_need_item_new, null);

			item.mTv = (TextView) convertView.findViewById(R.id.tv_order_dish_set_item);
			item.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_dish_set_item_num);

			// Storing the holder as the tag lets reused cells skip the findViewById lookups.
			convertView.setTag(item);
		}
		else
		{
			item = (Item) convertView.getTag();
		}

		OrderDishDataModel dataModel = (OrderDishDataModel) getItem(position);
		if (dataModel != null)
		{
			item.mTv.setText(dataModel.getDishName());
			// The shared layout's count view is hidden on every bind; this grid shows names only.
			item.mTvNum.setVisibility(View.INVISIBLE);

			boolean isValue = OrderDishMgr.getInstance().hasValue(dataModel, mListSelected);
			// The down drawable marks a selected cell and the up drawable an unselected one; both
			// branches set it, so a recycled cell never keeps a stale state.
			if (isValue)
			{
				item.mTv.setBackgroundResource(R.drawable.tongyong_xuanze_down);
			}
			else
			{
				item.mTv.setBackgroundResource(R.drawable.tongyong_xuanze_up);
			}
		}

		return convertView;
	}

	class Item
	{
		public TextView mTv;
		public TextView mTvNum;
	}
}
