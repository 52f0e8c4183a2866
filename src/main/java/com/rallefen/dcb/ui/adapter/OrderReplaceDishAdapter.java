/*
 * Binds a list of ReplaceDishModel entries to list rows, one row per entry, showing name, serial,
 * quantity with its portion unit, unit price and added price. getCount and getItem read the same
 * list, and getView fetches its model through getItem. Each row view is inflated once, and its
 * TextViews are cached in an Item holder stored as the view's tag so recycled rows can be refilled
 * without lookups.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;

import java.text.DecimalFormat;
import java.util.List;

public class OrderReplaceDishAdapter  extends BaseAdapter {
	
	private List<ReplaceDishModel> mReplaceList;
	private Context mContext;
	class Item{
		TextView mTvDishName;
		TextView mTvDishID;
		TextView mTvDishNum ;
		TextView mTvDishPrice;
		TextView mTvDishPriceAdd;
	}
	public OrderReplaceDishAdapter(Context context,List<ReplaceDishModel> mlist){
		this.mContext = context;
		this.mReplaceList = mlist;
	}
	@Override
	public int getCount() {
		return mReplaceList !=null ? mReplaceList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return mReplaceList !=null ? mReplaceList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When the list is null, getItem returns null, but getCount is then 0, so no rows are
		// requested.
		ReplaceDishModel mModel = (ReplaceDishModel)getItem(position);
		Item item = null;
		if(convertView ==null){
			item = new Item();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_replace_dish_list_item, null);
			item.mTvDishName = (TextView)convertView.findViewById(R.id.tv_order_dish_replace_dish_name);
			item.mTvDishID = (TextView)convertView.findViewById(R.id.tv_order_dish_replace_dish_id);
			item.mTvDishNum = (TextView)convertView.findViewById(R.id.tv_order_dish_replace_dish_num);
			item.mTvDishPrice = (TextView)convertView.findViewById(R.id.tv_order_dish_replace_dish_price);
			item.mTvDishPriceAdd = (TextView)convertView.findViewById(R.id.tv_order_dish_replace_dish_add_price);
			// The holder is stored as the tag so a recycled row takes the else branch and skips
			// the findViewById calls.
			convertView.setTag(item);
		}else{
			item = (Item)convertView.getTag();
		}
		// The pattern "0.##" keeps at most two decimals and drops trailing zeros, so 12.5 shows as
		// "12.5", 3.0 as "3" and 2.456 as "2.46".
		DecimalFormat decimalFormat=new DecimalFormat("0.##");
		item.mTvDishName.setText(mModel.DishName);
		item.mTvDishID.setText(mModel.DishSerial);
		// The portion unit string is appended directly after the formatted number with no
		// separator, so a quantity of 2.0 shows as "2" followed by the unit.
		item.mTvDishNum.setText(decimalFormat.format(mModel.DishNum) + mModel.DishPortions);
		item.mTvDishPrice.setText("¥"+decimalFormat.format(mModel.DishPrice));
		item.mTvDishPriceAdd.setText("加价：¥"+ decimalFormat.format(mModel.ChangePrice));
		return convertView;
	}
	
}
