/*
 * Binds the dishes of the current category to order-page rows: name, serial, price, how many are
 * already ordered, a sold-out badge and, for package dishes, a nested list of package contents.
 * The ordered list feeds DishMgr for both the ordered count and the remaining sold-out quantity,
 * so rows reflect the order in progress after notifyDataSetChanged. Two caller-set flags,
 * mIsShowPackageItemView and mIsSpecial, change what a row shows, and getView reads them on every
 * bind.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 点菜页面的菜品列表：菜名、编码、价格、已点数量、沽清标识；套餐类别下显示套餐内的菜品。
 * A tap on a cell goes to the listener set by setOnItemClickListener; the cell carries its
 * DishModel as the tag R.id.tag_second.
 */
public class OrderDishListAdapter extends BaseAdapter {
	private Context mContext;
	/** 显示的菜品 */
	private List<DishModel> mDishList;
	/** 套餐及其菜品 */
	private List<PackageViewModel> mPackageList;
	/** 已点的菜品，用来显示已点数量 */
	private List<OrderDishDataModel> mCheckedList;
	private View.OnClickListener mOnItemClickListener;
	/** 是否显示套餐内的菜品 */
	private boolean mIsShowPackageItemView;
	/** 是否是特价菜类别：显示特价和原价 */
	private boolean mIsSpecial;

	public OrderDishListAdapter(Context context, List<DishModel> dishList,
			List<PackageViewModel> packageList, List<OrderDishDataModel> checkedList) {
		mContext = context;
		mDishList = dishList;
		mPackageList = packageList;
		mCheckedList = checkedList;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 套餐类别下显示套餐内的菜品
	 */
	public void setShowPackageItemView(boolean isShow) {
		mIsShowPackageItemView = isShow;
	}

	/**
	 * 特价菜类别下显示特价（原价划线显示）
	 */
	public void changeDishTypeIsSpecial(boolean isSpecial) {
		mIsSpecial = isSpecial;
	}

	@Override
	public int getCount() {
		return mDishList != null ? mDishList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDishList != null ? mDishList.get(position) : null;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_dish_list_item, null);
			item.mTvName = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_name);
			item.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_num);
			item.mTvSerial = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_serial);
			item.mTvPrice = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_price);
			item.mTvOldPrice = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_old_price);
			// Strike-through is set once, when the row view is created; it stays on that view
			// through reuse.
			item.mTvOldPrice.setPaintFlags(item.mTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			item.mLlIcon = (LinearLayout) convertView.findViewById(R.id.ll_order_dish_list_item_icon);
			item.mTvIcon = (TextView) convertView.findViewById(R.id.iv_order_dish_list_item_icon);
			item.mLlPackage = (LinearLayout) convertView.findViewById(R.id.ll_order_dish_list_item_package);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		DishModel dish = (DishModel) getItem(position);
		// The tag and listener are set on every bind, before the null check, so a reused row never
		// keeps the previous dish.
		convertView.setTag(R.id.tag_second, dish);
		convertView.setOnClickListener(mOnItemClickListener);
		// A null entry returns the row without setting any of its texts.
		if (dish == null) {
			return convertView;
		}
		DecimalFormat decimalFormat = new DecimalFormat("0.##");
		item.mTvName.setText(dish.DishName);
		item.mTvSerial.setText(dish.DishSerial);
		setPrice(item, dish, decimalFormat);

		// 已点数量，例如已点2份显示"2"；没点的不显示
		double num = DishMgr.getAndUpdateDishNum(dish, mCheckedList);
		// A count of 0 or less hides the number.
		if (num > 0) {
			item.mTvNum.setText(decimalFormat.format(num));
			item.mTvNum.setVisibility(View.VISIBLE);
		} else {
			item.mTvNum.setVisibility(View.GONE);
		}

		// 沽清：按数量沽清的显示剩余数量（已扣除已点的）
		if (dish.isSaleOutDisPlay()) {
			String str = mContext.getString(R.string.tip_dish_type_sell_out);
			if (dish.isNumSalesOut()) {
				// The remaining count comes from DishMgr, using the sale-out number, the ordered
				// list and the dish id; a negative result shows as 0.
				double left = DishMgr.getCurrentSalesOutNum(dish.getSalesOutNum(), mCheckedList, dish.DishId);
				str = str + ":" + decimalFormat.format(left > 0 ? left : 0);
			}
			item.mTvIcon.setText(str);
			item.mLlIcon.setVisibility(View.VISIBLE);
		} else {
			item.mLlIcon.setVisibility(View.GONE);
		}

		// When the flag is off or the dish is not a package (IsPackage other than 1), the nested
		// area is hidden, which also hides package lines a reused row may still hold.
		if (mIsShowPackageItemView && dish.IsPackage == 1) {
			addPackageItemView(item.mLlPackage, getPackage(dish.DishId), decimalFormat);
		} else {
			item.mLlPackage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 时价菜显示"时价"；否则显示默认份量的价格（价格类型为2时显示LastPrice）。
	 * 特价菜类别下显示特价份量的价格，默认份量的价格作为原价划线显示。
	 */
	private void setPrice(Item item, DishModel dish, DecimalFormat decimalFormat) {
		// Reset first, because a reused row may have shown an original price.
		item.mTvOldPrice.setVisibility(View.GONE);
		if (dish.isRandom()) {
			item.mTvPrice.setText(mContext.getString(R.string.dish_random_price_dish));
			return;
		}
		// A dish with a single portion uses it directly; otherwise the default portion is used.
		// Portions is read without a null check, so every non-random dish must have a portion
		// list.
		DishPortionModel portion = dish.Portions.size() == 1 ? dish.Portions.get(0) : dish.getDefaultPortionsModel();
		if (mIsSpecial) {
			for (DishPortionModel temp : dish.Portions) {
				if (temp.isSpecial()) {
					// Only the first special portion is used. The base portion shows struck out
					// only when it exists and is a different portion. Example: a default portion
					// at 30 and a special portion at 20 show '¥20' with '¥30' struck out.
					if (portion != null && portion != temp) {
						item.mTvOldPrice.setText("¥" + decimalFormat.format(portion.Price));
						item.mTvOldPrice.setVisibility(View.VISIBLE);
					}
					portion = temp;
					break;
				}
			}
		}
		if (portion != null) {
			if (portion.LastPrice != null && portion.PriceType != null && portion.PriceType.intValue() == 2) {
				item.mTvPrice.setText("¥" + decimalFormat.format(portion.LastPrice));
			} else {
				item.mTvPrice.setText("¥" + decimalFormat.format(portion.Price));
			}
		} else if (dish.DishPrice != null) {
			// With no portion, the dish-level price is used. With no price either, the text is
			// emptied so a reused row keeps no old price.
			item.mTvPrice.setText("¥" + decimalFormat.format(dish.DishPrice));
		} else {
			item.mTvPrice.setText("");
		}
	}

	/**
	 * Linear search of mPackageList by DishId. A null id, a null list or no match gives null,
	 * which addPackageItemView treats as having no contents.
	 */
	private PackageViewModel getPackage(String dishId) {
		if (mPackageList != null && dishId != null) {
			for (PackageViewModel model : mPackageList) {
				if (dishId.equals(model.DishId)) {
					return model;
				}
			}
		}
		return null;
	}

	/**
	 * 套餐内的菜品，每个一行："菜名  数量份量"，例如"米饭  1碗"
	 */
	private void addPackageItemView(LinearLayout parentView, PackageViewModel packageModel,
			DecimalFormat decimalFormat) {
		// Old lines are removed first, because a reused row may hold another package's contents.
		parentView.removeAllViews();
		// PackageDishList is read without a check, so a package that is found must have a non-null
		// list.
		if (packageModel == null || packageModel.PackageDishList.isEmpty()) {
			parentView.setVisibility(View.GONE);
			return;
		}
		parentView.setVisibility(View.VISIBLE);
		for (PackageDishViewModel dish : packageModel.PackageDishList) {
			// A new line view is inflated for each package dish on every bind; these nested lines
			// are not recycled.
			View view = LayoutInflater.from(mContext).inflate(R.layout.order_packagedish_list_item, null);
			((TextView) view.findViewById(R.id.tv_order_package_dish_name)).setText(dish.DishName);
			((TextView) view.findViewById(R.id.tv_order_package_dish_num)).setText(decimalFormat
					.format(dish.DishNum) + (dish.PortionsName == null ? "" : dish.PortionsName));
			parentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	class Item {
		TextView mTvName;
		TextView mTvNum;
		TextView mTvSerial;
		TextView mTvPrice;
		TextView mTvOldPrice;
		LinearLayout mLlIcon;
		TextView mTvIcon;
		LinearLayout mLlPackage;
	}
}
