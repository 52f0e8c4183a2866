/*
 * Binds order line items to rows for two lists: dishes already ordered on the server, and dishes
 * being ordered on this device. mIsOrderedList picks the cooking text source and the amount
 * calculation, and decides whether row taps are handled here. getView reuses rows through the Item
 * holder and calls setViews to fill the row. It then sets the click listeners again for the
 * current position. Taps reach the caller through two optional OnClickCallback hooks, one for the
 * row and one for the request button.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已点菜品明细列表：已点菜品（服务器数据）与正在点菜（本机数据）共用。
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderedDishModel> mDataList;
	/** true：已点菜品列表；false：正在点菜列表 */
	private boolean mIsOrderedList;

	/**
	 * Row tap callback; it is only used when mIsOrderedList is true.
	 */
	private OnClickCallback mOnItemClickCallback;
	/**
	 * Request button callback, used in both lists.
	 */
	private OnClickCallback mOnRequestClickCallback;

	/**
	 * 菜品点击回调接口
	 */
	public interface OnClickCallback {
		void onClick(OrderedDishModel dishModel);
	}

	/**
	 * The list is kept by reference; later changes to it show after notifyDataSetChanged.
	 */
	public OrderDetailAdapter(Context context, List<OrderedDishModel> dataList, boolean isOrderedList) {
		mContext = context;
		mDataList = dataList;
		mIsOrderedList = isOrderedList;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public OrderedDishModel getItem(int position) {
		// Unlike getCount there is no null check here. ListView only asks for positions below
		// getCount, which is 0 for a null list.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		// A new row inflates the layout and caches its children in an Item. A recycled row reuses
		// the Item from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_list_item, null);
			item = new Item();
			item.mTvName = (TextView) convertView.findViewById(R.id.tv_sales_dish_name);
			item.mTvType = (TextView) convertView.findViewById(R.id.tv_dish_type);
			item.mTvStatus = (TextView) convertView.findViewById(R.id.tv_dish_status);
			item.mTvCooking = (TextView) convertView.findViewById(R.id.tv_special_info);
			item.mTvNum = (TextView) convertView.findViewById(R.id.tv_sales_info);
			item.mTvAmount = (TextView) convertView.findViewById(R.id.tv_dish_amount);
			item.mBtnRequest = (Button) convertView.findViewById(R.id.btn_dish_request);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		OrderedDishModel model = getItem(position);
		// All visible fields are set on each bind, including visibility, so a recycled row keeps
		// nothing from the dish it showed before.
		setViews(item, model);

		// 监听每次绑定时重设，点击时取本次绑定的位置，行被复用时不会取错
		item.mBtnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRequestClickCallback != null) {
					mOnRequestClickCallback.onClick(getItem(position));
				}
			}
		});
		// 只有已点菜品由行点击弹出操作面板；正在点菜的行点击由ListView处理（删除）
		if (mIsOrderedList) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickCallback != null) {
						// The item is read from the list at tap time using the position of this
						// bind.
						mOnItemClickCallback.onClick(getItem(position));
					}
				}
			});
		}
		return convertView;
	}

	private void setViews(Item item, OrderedDishModel model) {
		// 菜名：套餐、套餐明细、临时菜加前缀
		String name = model.DishName == null ? "" : model.DishName;
		// Only one prefix applies, in this order: package, then a package sub-dish that is not a
		// multi child, then a temporary dish.
		if (model.isPackage()) {
			name = mContext.getString(R.string.package_dish) + name;
		} else if (model.isPackageSubDish() && !model.isMultiChild()) {
			name = mContext.getString(R.string.package_item_dish) + name;
		} else if (model.isTemporary()) {
			name = mContext.getString(R.string.temporary_item_dish) + name;
		}
		item.mTvName.setText(name);

		// 类型标签，按优先级只显示一个
		int type = 0;
		// Priority is package, multi main, special price, then take-out. A package sub-dish shows
		// the special-price tag only when it is also a multi child, which matches the amount rule
		// below.
		if (model.isPackage()) {
			type = R.string.tip_dish_type_pacakge;
		} else if (model.isMultiMain()) {
			type = R.string.tip_dish_type_multi;
		} else if (model.isSpecialPrice() && (!model.isPackageSubDish() || model.isMultiChild())) {
			type = R.string.tip_dish_type_sepcial_price;
		} else if (model.isTakeOut()) {
			type = R.string.tip_dish_type_out;
		}
		// Android resource ids are never 0, so 0 marks that no tag applies.
		if (type != 0) {
			item.mTvType.setVisibility(View.VISIBLE);
			item.mTvType.setText(type);
		} else {
			item.mTvType.setVisibility(View.GONE);
		}

		// 状态：已退、赠菜、已上
		int status = 0;
		// Returned wins over free, and free wins over served. IsFreeDish is a boxed Integer, so
		// null counts as not free.
		if (model.isReturnOrderDish()) {
			status = R.string.tip_dish_returned;
		} else if (model.IsFreeDish != null && model.IsFreeDish.intValue() == 1) {
			status = R.string.handsel_dish;
		} else if (model.hasBeenServing()) {
			status = R.string.tip_dish_type_finish;
		}
		if (status != 0) {
			item.mTvStatus.setVisibility(View.VISIBLE);
			item.mTvStatus.setText(status);
		} else {
			item.mTvStatus.setVisibility(View.GONE);
		}

		// 做法、口味、厨房备注：已点菜品取服务器的做法列表，正在点菜取本机的做法
		String cooking = mIsOrderedList ? model.getDishCooking() : model.getDishCookingStr();
		// The same cooking value also decides the request button below. Because the source differs
		// by list, the same dish can show the button in one list and not in the other.
		if (StringUtil.isNullOrEmpty(cooking)) {
			item.mTvCooking.setVisibility(View.GONE);
		} else {
			item.mTvCooking.setVisibility(View.VISIBLE);
			item.mTvCooking.setText(cooking);
		}

		// 数量与单位，例如 1.5 显示 "1.5份"，2.0 显示 "2份"
		DecimalFormat decimalFormat = new DecimalFormat("0.##");
		// A null DishNum becomes 0 and a null DishPortions becomes no unit, so such a row shows
		// just '0'.
		double num = model.DishNum == null ? 0 : model.DishNum;
		item.mTvNum.setText(decimalFormat.format(num) + (model.DishPortions == null ? "" : model.DishPortions));

		// 金额；套餐明细的金额算在套餐里，不显示
		if (model.isPackageSubDish() && !model.isMultiChild()) {
			// INVISIBLE, not GONE, keeps the amount's space, so sub-dish rows stay aligned with
			// the other rows.
			item.mTvAmount.setVisibility(View.INVISIBLE);
		} else {
			item.mTvAmount.setVisibility(View.VISIBLE);
			// getAmount receives the list type, so the same dish can have its amount worked out
			// differently in the two lists.
			item.mTvAmount.setText("\u00a5" + decimalFormat.format(model.getAmount(mIsOrderedList)));
		}

		// 要求按钮：有要求且未退的单品才显示
		if (!StringUtil.isNullOrEmpty(cooking) && !model.isReturnOrderDish() && !model.isPackage()) {
			// Package rows never show the button, even when they have cooking text.
			item.mBtnRequest.setVisibility(View.VISIBLE);
		} else {
			item.mBtnRequest.setVisibility(View.GONE);
		}
	}

	/** 设置菜品点击回调（已点菜品列表） */
	public void setOnItemClickCallback(OnClickCallback onItemClickCallback) {
		this.mOnItemClickCallback = onItemClickCallback;
	}

	/** 设置要求按钮点击回调 */
	public void setOnRequestClickCallback(OnClickCallback onRequestClickCallback) {
		this.mOnRequestClickCallback = onRequestClickCallback;
	}

	/**
	 * View holder that caches the row's child views.
	 */
	class Item {
		TextView mTvName;
		TextView mTvType;
		TextView mTvStatus;
		TextView mTvCooking;
		TextView mTvNum;
		TextView mTvAmount;
		Button mBtnRequest;
	}
}
