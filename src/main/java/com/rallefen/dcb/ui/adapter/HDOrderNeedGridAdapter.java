/*
 * Drives a grid of selectable options, such as requirements, cooking methods, tastes or portions,
 * each a DishCookingModel, and highlights the options found in a separate selected list. Both
 * lists are held as Object and cast to List<DishCookingModel> where they are used, and the
 * selected list must be non-null whenever rows bind. Each bind builds the label with getText, then
 * isSelected scans the selected list for a match, which switches the cell to the selected colours
 * and may show a quantity badge. setDataList swaps the options and redraws. The selected list
 * keeps the reference given at construction, so callers change its contents and then redraw.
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
 * 点菜时GridView适配器
 */
public class HDOrderNeedGridAdapter extends BaseAdapter {

	public static final int Style_Need = 1;
	public static final int Style_Cooking = 2;
	public static final int Style_Taste = 3;
	public static final int Style_Portion = 4;

	private Context mContext;
	private LayoutInflater mInflater;
	// 需求 作法 口味
	private Object mListData;
	// 已经选择 需求 作法 口味
	private Object mListSelected;
	private int mStyle;

	public HDOrderNeedGridAdapter(Context context, Object list, Object selectedlist) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListData = list;
		this.mListSelected = selectedlist;
	}

	public void setDataList(Object list) {
		this.mListData = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData != null ? ((List<DishCookingModel>) mListData).size()
				: 0;
	}

	public void setStyle(int style) {
		this.mStyle = style;
	}

	@Override
	public Object getItem(int position) {
		// There is no null or range guard here, unlike getCount.
		return ((List<DishCookingModel>) mListData).get(position);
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
			convertView = mInflater.inflate(
					R.layout.hd_order_dish_set_need_item_new, null);
			item.mTv = (TextView) convertView
					.findViewById(R.id.tv_order_dish_set_item);
			item.mTvNum = (TextView) convertView
					.findViewById(R.id.tv_order_dish_set_item_num);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		SpannableString cookingText = getText(position);
		item.mTv.setText(cookingText);
		// The badge is hidden before isSelected runs, and isSelected shows it again only for a
		// matching option. This keeps a recycled cell from showing an old count.
		item.mTvNum.setVisibility(View.INVISIBLE);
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
			item.mTvNum.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * An entry matches only when both DishCookingId and CookingName are equal. A null
	 * DishCookingId matches only a null one, and CookingName must be non-null on the
	 * candidate. On a match, the candidate's current price is copied into the
	 * selected entry.
	 */
	private boolean isSelected(int position, Item item) {
		List<DishCookingModel> listCookingSelected = (List<DishCookingModel>) mListSelected;
		boolean result = false;
		DishCookingModel cooking = (DishCookingModel) getItem(position);
		// The scan stops at the first match. With an empty selected list no option is highlighted.
		for (int i = 0; i < listCookingSelected.size(); i++) {
			DishCookingModel temp = listCookingSelected.get(i);
			if ((cooking.DishCookingId == null ? temp.DishCookingId == null
					: cooking.DishCookingId.equals(temp.DishCookingId))
					&& cooking.CookingName.equals(temp.CookingName) ) {
				temp.setPrice(cooking.getPrice());
				// 是否需要显示份数
				if (cooking.IsRequestNum() && temp.getDishCookingNum() > 1) {
					// The badge shows the selected count with at most two decimals, e.g. 2.5 as
					// 2.5 and 3.0 as 3. It appears only when the option requests a count and that
					// count exceeds 1.
					DecimalFormat decimalFormat = new DecimalFormat("0.##");
					item.mTvNum
							.setText(decimalFormat.format(temp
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

	private SpannableString getText(int position) {
		DecimalFormat decimalFormat = new DecimalFormat("0.##");
		String text = "";
		List<DishCookingModel> listCooking = (List<DishCookingModel>) mListData;
		DishCookingModel cooking = listCooking.get(position);

		SpannableString msp;
		// Options without a DishCookingId, or with a zero price, show only their name. Others
		// append "+¥" and the price, so name A with price 2.50 reads "A+¥2.5".
		if (StringUtil.isNullOrEmpty(cooking.DishCookingId)
				|| cooking.getPrice() == 0) {
			text = cooking.CookingName;
			msp = new SpannableString(text);
		} else {
			text = cooking.CookingName + "+" + "¥"
					+ decimalFormat.format(cooking.getPrice());
			msp = new SpannableString(text);
			// The red span starts right after the name, so the plus sign and the price are red
			// while the name keeps the view's colour.
			msp.setSpan(new ForegroundColorSpan(Color.RED),
					cooking.CookingName.length(), msp.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return msp;
	}

}
