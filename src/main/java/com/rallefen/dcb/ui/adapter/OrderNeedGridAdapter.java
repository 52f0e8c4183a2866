/*
 * Shows one group of cooking options as grid cells, each labelled by getText and styled by whether
 * a matching entry exists in the selected list. isSelected is called from getView and does more
 * than test. On a match it copies the option's current price into the selected entry and may show
 * the count badge, so drawing a cell keeps selected entries' prices in step with the displayed
 * list. Cells are reused through an Item holder stored as the view's tag.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
 * 点菜要求GridView适配器：一组做法，已选的做法高亮
 */
public class OrderNeedGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	// 需求 作法 口味
	private List<DishCookingModel> mListData;
	// 已经选择 需求 作法 口味
	private List<DishCookingModel> mListSelected;

	public OrderNeedGridAdapter(Context context, List<DishCookingModel> list,
			List<DishCookingModel> selectedlist) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListData = list;
		this.mListSelected = selectedlist;
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public DishCookingModel getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		// A new cell is inflated and its two TextViews are looked up once; a recycled cell gets
		// them back from its tag.
		if (convertView == null) {
			item = new Item();
			convertView = mInflater.inflate(
					R.layout.order_dish_set_need_item_new, null);
			item.mTv = (TextView) convertView
					.findViewById(R.id.tv_order_dish_set_item);
			item.mTvNum = (TextView) convertView
					.findViewById(R.id.tv_order_dish_set_item_num);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.mTv.setText(getText(position));
		// 份数角标每次先隐藏，已选且需要份数时再显示
		item.mTvNum.setVisibility(View.INVISIBLE);
		// isSelected may show the badge hidden just above. Hiding it first keeps a recycled cell
		// from showing a count left over from the option it held before.
		if (isSelected(position, item)) {
			item.mTv.setTextColor(mContext.getResources().getColor(
					R.color.need_item_bg_selected));
			item.mTv.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.order_dish_need_bg_shape_selected));
		} else {
			item.mTv.setTextColor(mContext.getResources().getColor(
					R.color.black));
			item.mTv.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.order_dish_need_bg_shape));
		}
		return convertView;
	}

	/**
	 * 按DishCookingId和CookingName判断是否已选；已选时把当前价格写回已选项
	 */
	private boolean isSelected(int position, Item item) {
		boolean result = false;
		DishCookingModel cooking = getItem(position);
		// The selected list must not be null here. A match needs both DishCookingId and
		// CookingName to be equal, and only the first match is used.
		for (int i = 0; i < mListSelected.size(); i++) {
			DishCookingModel temp = mListSelected.get(i);
			if (cooking.DishCookingId.equals(temp.DishCookingId)
					&& cooking.CookingName.equals(temp.CookingName)) {
				temp.setPrice(cooking.getPrice());
				// 是否需要显示份数
				if (cooking.IsRequestNum() && temp.getDishCookingNum() > 1) {
					// The count shows only for options that ask for one and when it is above 1.
					// For example 2.0 shows as "2" and 1.5 as "1.5", while a count of 1 leaves the
					// badge hidden.
					DecimalFormat decimalFormat = new DecimalFormat("0.##");
					item.mTvNum.setText(decimalFormat.format(temp
							.getDishCookingNum()));
					item.mTvNum.setVisibility(View.VISIBLE);
				}
				result = true;
				break;
			}
		}
		return result;
	}

	class Item {
		private TextView mTv;
		private TextView mTvNum;
	}

	/**
	 * 有价格的做法显示为"名称+¥价格"，价格部分为红色
	 */
	private SpannableString getText(int position) {
		DecimalFormat decimalFormat = new DecimalFormat("0.##");
		DishCookingModel cooking = getItem(position);
		SpannableString msp;
		// An option with no id or with a price of 0 shows its name alone. Otherwise a price of 3.5
		// gives "name+¥3.5", and the span from the end of the name to the end of the string
		// colours "+¥3.5" red.
		if (StringUtil.isNullOrEmpty(cooking.DishCookingId)
				|| cooking.getPrice() == 0) {
			msp = new SpannableString(cooking.CookingName);
		} else {
			msp = new SpannableString(cooking.CookingName + "+" + "¥"
					+ decimalFormat.format(cooking.getPrice()));
			msp.setSpan(new ForegroundColorSpan(Color.RED),
					cooking.CookingName.length(), msp.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}

}
