/*
 * Shows dishes with their serial, name and price. A random-price dish shows a fixed text.
 * Otherwise the price comes from the portion chosen by getDefaultProtion, then from DishPrice, and
 * otherwise the price is left blank. setDishTypeFlag changes how the portion is chosen, and the
 * change shows from the next getView.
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
import com.rallefen.dcb.model.viewmodel.DishPortionModel;

import java.text.DecimalFormat;
import java.util.List;

public class DishDisplayAdapter extends BaseAdapter {
	private List<DishModel> mDataList;
	private Context mContext;
	public static final int DEFAULT_DISH_FLAG = 0;
	public static final int SPECIAL_PRICE_DISH_FLAG = 1;
	public static final int SPECIAL_DISH_FLAG = 2;
	/**
	 * Only TEMP_DISH_FLAG and SPECIAL_PRICE_DISH_FLAG change the portion choice; any other value
	 * behaves like the default.
	 */
	public static final int TEMP_DISH_FLAG = 4;
	private int mDishTypeFlag = DEFAULT_DISH_FLAG;
	public DishDisplayAdapter (Context context, List<DishModel> list) {
		mDataList = list;
		mContext = context;
	}

	public int getCount() {
		return (mDataList != null) ? mDataList.size() : 0;
	}
	
	public Object getItem(int position) {
		// There is no bounds check; position must be below getCount.
		return (mDataList != null) ? mDataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolde viewHold = new viewHolde();
		DishModel mDishModel = (DishModel) getItem(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dish_display_list_item, null);
			viewHold.mDishID = (TextView)convertView.findViewById(R.id.tv_dish_display_id);
			viewHold.mDishName = (TextView)convertView.findViewById(R.id.tv_dish_display_name);
			viewHold.mDishPrice = (TextView)convertView.findViewById(R.id.tv_dish_display_price);
			convertView.setTag(viewHold);
		}else{
			viewHold = (viewHolde)convertView.getTag();
		}
		
		if (mDishModel != null) {
			viewHold.mDishID.setText(mDishModel.DishSerial);
			viewHold.mDishName.setText(mDishModel.DishName);
			DishPortionModel tempProtion = getDefaultProtion(mDishModel);
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			if (mDishModel.isRandom()) {
				viewHold.mDishPrice.setText(mContext.getString(R.string.dish_random_price_dish));
			} else if (tempProtion != null) {
				// LastPrice is shown only when it is non-null and PriceType is 2; otherwise the
				// portion's Price is used.
				if (tempProtion.LastPrice != null && tempProtion.PriceType.intValue() == 2) {
					viewHold.mDishPrice.setText("¥" + decimalFormat.format(tempProtion.LastPrice));
				} else {
					viewHold.mDishPrice.setText("¥" + decimalFormat.format(tempProtion.Price));
				}
			} else if (mDishModel.DishPrice != null) {
				viewHold.mDishPrice.setText("¥" + decimalFormat.format(mDishModel.DishPrice));
			} else {
				// The price is cleared explicitly so a recycled row does not keep the previous
				// dish's price.
				viewHold.mDishPrice.setText("");
			}
		}
		return convertView;
	}
	
	class viewHolde{
		TextView mDishID;
		TextView mDishName;
		TextView mDishPrice; 
	}

	/**
	 * 获取默认的价格
	 * @return
	 */
	private DishPortionModel getDefaultProtion(DishModel dish) {
		DishPortionModel tempPortionModel = null;
		// In temp mode no portion is chosen, so getView falls back to DishPrice.
		if (mDishTypeFlag == TEMP_DISH_FLAG) {
			return tempPortionModel;
		}
		// Portions must be non-null here.
		int size = dish.Portions.size();
		
		for (int i = 0; i < size; i++) {
			DishPortionModel tempProtion = dish.Portions.get(i);
			// A single portion is taken at once, even if it is null or not marked default.
			if (size == 1) {
				tempPortionModel = tempProtion;
				break;
			}
			if (tempProtion != null) {
				// In default mode the first default portion ends the search. In special-price mode
				// the first special portion wins and stops the loop; without one, the last default
				// portion seen is kept. With [A default, B special], default mode gives A and
				// special-price mode gives B.
				if (tempProtion.IsDefault.intValue() == 1) {
					tempPortionModel = tempProtion;
				}
				if (mDishTypeFlag == SPECIAL_PRICE_DISH_FLAG) {
					if (tempProtion.isSpecial()) {
						tempPortionModel = tempProtion;
						break;
					}
				} else {
					if (tempPortionModel != null) {
						break;
					}
				}
			}
		}
		return tempPortionModel;
	}
	/**
	 * 设置菜品类型
	 * @param flag
	 */
	public void setDishTypeFlag(int flag) {
		mDishTypeFlag = flag;
	}
}
