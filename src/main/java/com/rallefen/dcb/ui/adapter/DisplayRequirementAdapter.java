/*
 * Shows a read-only list of the cooking methods and tastes chosen for a dish, one text row per
 * DishCookingModel, with no selection state. The constructor receives the list as an Object and
 * casts it, so a value that is not a List fails there. Row text comes from getString: entries
 * without a DishCookingId show just their name, and entries with one also get a price and an
 * optional multiplier.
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
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @类名: DisplayRequirementAdapter
 * @功能描述: 展示作法、口味Adapter
 */
public class DisplayRequirementAdapter extends BaseAdapter {
	// 当前视图页
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<DishCookingModel> mCookingList;
	
	class Item {
		TextView mTvSetItem;
	}

	public DisplayRequirementAdapter(Context context, Object list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCookingList = (List<DishCookingModel>) list;
	}

	
	@Override
	public int getCount() {
		return mCookingList != null ? mCookingList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position yields Integer 0 instead of throwing.
		return (mCookingList == null || position >= mCookingList.size()) ? Integer
				.valueOf(0) : mCookingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = mInflater.inflate(R.layout.order_dish_set_need_item,
					null);
			item.mTvSetItem = (TextView) convertView
					.findViewById(R.id.tv_order_dish_set_item);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// The text background is reset to transparent on every bind, so recycled rows all start
		// alike.
		item.mTvSetItem.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		item.mTvSetItem.setText(getString(position));
		return convertView;
	}

	private String getString(int position) {
		String result;
		// Positions past the end and a null list give an empty label.
		if (mCookingList == null || position >= mCookingList.size()) {
			result = "";
		} else {
			DishCookingModel temp = mCookingList.get(position);
			if (temp.DishCookingId == null
					|| StringUtil.isNullOrEmpty(temp.DishCookingId)) {
				result = temp.getCookingName();
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("0.##");
				String cookingNum = "";
				// A multiplier suffix is added only when the count exceeds 1. A count of 1 or less
				// shows none.
				if (temp.getDishCookingNum() > 1) {
					cookingNum = " * "
							+ StringUtil.filterZeroAndDot(String.valueOf(temp
									.getDishCookingNum()));
				}
				// A zero price shows as ¥0 followed by the same multiplier suffix. Any other price
				// is formatted to at most two decimals and passed through filterZeroAndDot, and
				// everything sits in parentheses after the name.
				result = temp.getCookingName()
						+ (("null".equals(temp.getPrice()) || temp.getPrice() == 0) ? ("(¥0"+cookingNum+")")
								: ("(" + "¥"
										+ StringUtil.filterZeroAndDot(decimalFormat
												.format(temp.getPrice()))
										+ cookingNum + ")"));
			}
		}
		return result;
	}
}
