/*
 * Binds a list of chosen dishes to the rows of an order confirmation list. getView inflates a row
 * or reuses one, keeping its child views in an Item holder stored as the view's tag. setViews then
 * fills in the labels, quantity, add-on prices and visibility from the dish model. The replacement
 * price is computed against the whole list, so every row depends on the shared list the caller
 * passes in. A click on a row's special-request area finds the dish by the position saved in that
 * view's tag and passes it to the callback, if one is registered.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单确认列表项
 * 
 */
public class OrderConfirmDishListAdapter extends BaseAdapter{
	private Context mContext;
    /**
     * The list is kept by reference, not copied, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<OrderDishDataModel> mCheckedDishList;

    /**
     * Optional; while it is null, clicks on the special-request area do nothing.
     */
    private OnClickCallback mOnRequestClickCallback;
    
	public OrderConfirmDishListAdapter(Context context,List<OrderDishDataModel> checkedDishList){
		this.mContext = context;
	    this.mCheckedDishList = checkedDishList;
	}
    
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem never touches a null
        // list.
        return mCheckedDishList!=null?mCheckedDishList.size():0;
    }
    
    @Override
    public void notifyDataSetChanged() {
    	super.notifyDataSetChanged();
    }
    
    /**
     * 特殊要求点击回调接口
     *
     */
    public interface OnClickCallback{
    	void onClick(OrderDishDataModel orderModel);
    }

    @Override
    public OrderDishDataModel getItem(int position) {
        return mCheckedDishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDishDataModel mModel = getItem(position);
        Item item;

        // A recycled row already carries its Item in the tag, so the findViewById lookups happen
        // only when a row is first inflated.
        if(convertView == null){
            item = new Item();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_dish_checked_list_item,null);
           
            item.mIvIcon = (TextView)convertView.findViewById(R.id.iv_order_dish_check_list_item_icon);
            item.mIvIconOut = (TextView)convertView.findViewById(R.id.iv_order_dish_check_list_item_out);
            item.mRelativeLayoutNeedSet =  (RelativeLayout)convertView.findViewById(R.id.relativelayout_order_list_checked_need_set);
        
            item.mTvName = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_name);
            item.mLinearLayoutReduce = (LinearLayout)convertView.findViewById(R.id.linearlayout_order_dish_check_item_reduce);
            item.mTvNeed = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_need);
            item.mTvMakeStr = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_cooking);
            item.mTvMakeAdd = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_cooking_add);
            item.mTvNum = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_num);
            item.mTvUnit = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_unit);
            item.mTvPrice = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_price);
            item.mTvReduce = (TextView)convertView.findViewById(R.id.tv_order_dish_check_item_reduce);
            item.mTvReplaceStr = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_replace);
            item.mTvReplaceAdd = (TextView)convertView.findViewById(R.id.tv_order_dish_check_list_item_replace_add);
           
            item.mLinearLayoutPrice = (LinearLayout)convertView.findViewById(R.id.ll_order_checked_dish_price);
            convertView.setTag(item);
        }else{
            item = (Item)convertView.getTag();
        }
		// The background and the visibility settings below are applied on every bind, so recycled
		// rows don't keep state from the dish they showed before.
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2ebe3));
		setViews(item,mModel,position);
        // The reduce views are hidden on every row after setViews, whatever the model says.
        item.mTvReduce.setVisibility(View.GONE);
        item.mLinearLayoutReduce.setVisibility(View.GONE);
        return convertView;
    }
    

	private void setViews(Item item, OrderDishDataModel mModel,int position) {
		if (mModel != null) {
			//特价菜标识
			if(mModel.isSpecialPrice() && (!mModel.isPackageSubDish() || mModel.isMultiChild())) {
				item.mIvIcon.setText(R.string.tip_dish_type_special);
				item.mIvIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_dish_icon_special_price_shape));
				item.mIvIcon.setVisibility(View.VISIBLE);
			}else {
				item.mIvIcon.setVisibility(View.GONE);
			}
			//外卖标识
			if(mModel.isTakeOut() && !mModel.isPackage()) {
				item.mIvIconOut.setVisibility(View.VISIBLE);
			}else {
				item.mIvIconOut.setVisibility(View.GONE);
			}
			//套餐主菜
			if(mModel.isPackage()) {
				item.mTvName.setText(mContext.getString(R.string.package_dish)+mModel.DishName);
			}
			//普通的套餐子项
			else if(mModel.isPackageSubDish() && !mModel.isMultiChild()) {
				item.mTvName.setText(mContext.getString(R.string.package_item_dish)+mModel.DishName);
			}
			//临时菜 
			else if(mModel.isTemporary()){
				item.mTvName.setText(mContext.getResources().getString(R.string.temporary_item_dish)+ mModel.DishName);
			}else {
				item.mTvName.setText(mModel.DishName);
			}
			
			//特殊要求字符串
			String cookStr = mModel.getDishCookingStr();
			//特殊要求
			if(!StringUtil.isNullOrEmpty(cookStr)) {
				item.mTvNeed.setVisibility(View.VISIBLE);
				item.mTvNeed.setText(cookStr);
			}else {
				item.mTvNeed.setVisibility(View.GONE);

			}
			// "0.##" drops trailing zeros and keeps at most two decimals; for example 3.0 shows
			// "3" and 2.50 shows "2.5".
			DecimalFormat decimalFormat = new DecimalFormat("0.##");//小数格式化
			item.mTvNum.setText(""+decimalFormat.format(mModel.DishNum));

			boolean isVisiable = false;
			double packageCookingsum = 0;
			// The whole list is passed because the replacement price is worked out in relation to
			// the other dishes in it.
			double replace = mModel.getChangePrice(mCheckedDishList);

			//换菜价格
			if(mModel.isPackageSubDish() && !mModel.isMultiChild() && replace!=0) {
				item.mTvReplaceAdd.setText("+\u00a5"+decimalFormat.format(replace));
				item.mTvReplaceStr.setText(R.string.item_change_price);
				item.mTvReplaceAdd.setVisibility(View.VISIBLE);
				item.mTvReplaceStr.setVisibility(View.VISIBLE);
				isVisiable = true;
			}else {
				item.mTvReplaceAdd.setVisibility(View.GONE);
				item.mTvReplaceStr.setVisibility(View.GONE);
			}

			double price = mModel.getDishSaleAmount();
			// With packageCookingsum at 0, a package main dish shows this row only when it has a
			// DishCookingId, and even then the zero check below hides it.
			if(!StringUtil.isNullOrEmpty(mModel.DishCookingId) 
					|| (mModel.IsPackage.intValue() == 1 && packageCookingsum!=0)){
				item.mTvMakeStr.setVisibility(View.VISIBLE);
				item.mTvMakeAdd.setVisibility(View.VISIBLE);

				//单品或套餐主菜加价作法
				if(mModel.isPackage()){
					item.mTvMakeStr.setText(R.string.all_cooking_price);
					item.mTvMakeAdd.setText("+\u00a5"+decimalFormat.format(packageCookingsum));

					//金额为0的时候隐藏
					if(packageCookingsum == 0){
						item.mTvMakeStr.setVisibility(View.GONE);
						item.mTvMakeAdd.setVisibility(View.GONE);
					}
				}else{
					item.mTvMakeStr.setText(R.string.item_cooking_price);
					item.mTvMakeAdd.setText("+\u00a5"+decimalFormat.format(mModel.CookingPrice));

					//金额为0的时候隐藏
					if(mModel.CookingPrice == 0){
						item.mTvMakeStr.setVisibility(View.GONE);
						item.mTvMakeAdd.setVisibility(View.GONE);
					}
				}

			}else {
				item.mTvMakeStr.setVisibility(View.GONE);
				// If the replacement row is showing, the add-on amount collapses (GONE). Otherwise
				// it turns INVISIBLE and still takes up its space in the layout.
				if(isVisiable)
					item.mTvMakeAdd.setVisibility(View.GONE);
				else
					item.mTvMakeAdd.setVisibility(View.INVISIBLE);

			}

			//套餐子项不显示价格
			if(!mModel.isPackageSubDish()){
				item.mTvPrice.setText("\u00a5"+decimalFormat.format(price));
			}else {
				item.mTvPrice.setText("");
			}
			item.mTvUnit.setText(mModel.DishPortions);
			//套餐主菜不设置特殊要求
			if(!StringUtil.isNullOrEmpty(cookStr) && !mModel.isPackage()) {
				item.mRelativeLayoutNeedSet.setVisibility(View.VISIBLE);
				// The listener reads the position from the tag at click time, so a recycled view
				// resolves to the dish it was last bound to.
				item.mRelativeLayoutNeedSet.setTag(position);
				item.mRelativeLayoutNeedSet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//特殊要求点击回调
						if(null != mOnRequestClickCallback) {
							
							int pos = (Integer) v.getTag();
							OrderDishDataModel mDishModel = getItem(pos);
							mOnRequestClickCallback.onClick(mDishModel);
						}
					}
				});
			}else {
				item.mRelativeLayoutNeedSet.setVisibility(View.GONE);
			}
		}

	}
	
	 /** 设置特殊要求点击回调接口 */
    public void setOnRequestClickCallback(OnClickCallback onRequestClickCallback){
    	this.mOnRequestClickCallback = onRequestClickCallback;
    }


    /**
     * A view holder that caches one row's child views. It is created once per inflated row and
     * reused through the view tag.
     */
    class Item {
        TextView mIvIcon;
        TextView mIvIconOut;
        RelativeLayout mRelativeLayoutNeedSet;
        TextView mTvName;
        LinearLayout mLinearLayoutReduce;
        TextView mTvNeed;
        TextView mTvMakeStr;
        TextView mTvMakeAdd;
        TextView mTvNum;
        TextView mTvUnit;
        TextView mTvPrice;
        TextView mTvReduce;
        TextView mTvReplaceStr;
        TextView mTvReplaceAdd;

        LinearLayout mLinearLayoutPrice ;
    }
}
