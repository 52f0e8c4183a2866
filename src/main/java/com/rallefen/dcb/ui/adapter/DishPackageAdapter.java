/*
 * Renders set-meal packages. Each row shows the package's display name and price, looked up in a
 * dish map by the package's DishId, plus an inline list of the dishes it contains. The map comes
 * from setDishMap and must be set before rows bind, because rows are left untouched while it is
 * null. The price is taken from the dish portion picked by getDefaultProtion. The contained dishes
 * are drawn by addItemView into a LinearLayout whose child views are reused from one bind to the
 * next rather than recreated.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 套餐Adapter
 * 
 */
public class DishPackageAdapter extends BaseAdapter {

	/**
	 * One holder type serves both the package row (the first three fields) and each contained-dish
	 * child view (the last three).
	 */
	class ViewHolde {
		TextView mDishName;
		TextView mDishPrice;
		LinearLayout lvDishList;

		TextView tvDishName;
		TextView tvCountInfo;
		ImageView ivFLag;
	}

	private Context mContext;
	private List<PackageViewModel> mDataList;
	private HashMap<String, DishModel> mDishMap;

	public DishPackageAdapter(Context context, List<PackageViewModel> dataList) {
		mDataList = dataList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but it is discarded when a recycled view supplies
		// its own tag.
		ViewHolde viewHold = new ViewHolde();
		PackageViewModel mPackageViewModel = (PackageViewModel) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.package_list_item, null);
			viewHold.mDishName = (TextView) convertView
					.findViewById(R.id.tv_dish_display_name);
			viewHold.mDishPrice = (TextView) convertView
					.findViewById(R.id.tv_dish_display_price);
			viewHold.lvDishList = (LinearLayout) convertView
					.findViewById(R.id.lv_dish_list);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolde) convertView.getTag();
		}
		// A row binds only when both the package and the dish map are present. Otherwise a
		// recycled row keeps its old content.
		if (mPackageViewModel != null && mDishMap != null) {
			String dishID = mPackageViewModel.DishId;
			DishModel mDishModel = mDishMap.get(dishID);
			if (mDishModel != null) {
				viewHold.mDishName.setText(mDishModel.DishName);
			} else {
				viewHold.mDishName.setText("");
			}
			DishPortionModel tempProtion = getDefaultProtion(mDishModel);
			// The pattern "0.##" drops trailing zeros and keeps up to two decimals, so 12.50 shows
			// as ¥12.5 and 8.0 as ¥8.
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			if (tempProtion != null) {
				// 价格类型为2时显示LastPrice
				if (tempProtion.PriceType != 2) {
					viewHold.mDishPrice.setText("¥"
							+ decimalFormat.format(tempProtion.Price));
				} else {
					viewHold.mDishPrice.setText("¥"
							+ decimalFormat.format(tempProtion.LastPrice));
				}
			} else {
				viewHold.mDishPrice.setText("");
			}
			addItemView(viewHold.lvDishList, mPackageViewModel.PackageDishList);
		}
		return convertView;
	}

	/**
	 * Reconciles the container's children with the dish list. Positions below the existing child
	 * count reuse that child and its tagged holder, later positions inflate and append a new
	 * child, and surplus trailing children are removed at the end. For example, with 2 children
	 * and 4 dishes, children 0 and 1 are rebound and two are added; with 4 children and 2 dishes,
	 * two are rebound and the last two removed. Null dish entries are skipped without producing a
	 * child.
	 */
	private void addItemView(LinearLayout parentView,
			List<PackageDishViewModel> dishList) {
		if (dishList != null && !dishList.isEmpty()) {
			parentView.setVisibility(View.VISIBLE);
			int size = dishList.size();
			int childCount = parentView.getChildCount();
			for (int i = 0; i < size; i++) {
				PackageDishViewModel mPackageDishViewModel = dishList.get(i);
				if (mPackageDishViewModel != null) {
					ViewHolde mViewHold = new ViewHolde();
					View contentView = null;
					boolean isNewChild = false;
					if (i < childCount) {
						contentView = parentView.getChildAt(i);
						mViewHold = (ViewHolde) contentView.getTag();
					}
					if (contentView == null) {
						isNewChild = true;
						contentView = LayoutInflater.from(mContext).inflate(
								R.layout.package_dish_list_item, null);
						mViewHold.tvDishName = (TextView) contentView
								.findViewById(R.id.tv_dish_name);
						mViewHold.tvCountInfo = (TextView) contentView
								.findViewById(R.id.tv_dish_count);
						mViewHold.ivFLag = (ImageView) contentView
								.findViewById(R.id.iv_flag);
						contentView.setTag(mViewHold);
					} else {
						isNewChild = false;
					}
					mViewHold.tvDishName.setText(mPackageDishViewModel.DishName);
					DecimalFormat decimalFormat = new DecimalFormat("0.##");
					mViewHold.tvCountInfo.setText(decimalFormat
							.format(mPackageDishViewModel.DishNum)
							+ mPackageDishViewModel.PortionsName);
					// The separator flag is hidden only on the last dish, so it shows between
					// dishes but not after the final one.
					if (i == size - 1) {
						mViewHold.ivFLag.setVisibility(View.GONE);
					} else {
						mViewHold.ivFLag.setVisibility(View.VISIBLE);
					}
					// Only freshly inflated views are appended. A reused child is already attached
					// at index i.
					if (isNewChild || childCount == 0 || i > childCount) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						parentView.addView(contentView, params);
					}
				}
			}
			// childCount is the count from before this pass, so removal starts at index size and
			// drops the children left over from a longer previous list.
			if (childCount > size) {
				parentView.removeViews(size, childCount - size);
			}
		} else {
			parentView.setVisibility(View.GONE);
		}
	}

	/**
	 * With exactly one portion, that portion is returned as is. With several, the first non-null
	 * portion whose IsDefault is 1 is returned, or null if there is none or the list is empty; a
	 * null result makes the caller clear the price text.
	 */
	private DishPortionModel getDefaultProtion(DishModel dish) {
		if (dish != null) {
			int size = dish.Portions.size();
			DishPortionModel tempPortionModel = null;
			for (int i = 0; i < size; i++) {
				DishPortionModel tempProtion = dish.Portions.get(i);
				if (size == 1) {
					tempPortionModel = tempProtion;
					break;
				} else {
					if (tempProtion != null) {
						if (tempProtion.IsDefault == 1) {
							tempPortionModel = tempProtion;
						}
						if (tempPortionModel != null) {
							break;
						}
					}
				}
			}
			return tempPortionModel;
		} else {
			return null;
		}

	}

	/**
	 * Maps a dish id to its DishModel. Setting a new map does not redraw the list, so visible rows
	 * change only on the next refresh.
	 */
	public void setDishMap(HashMap<String, DishModel> dishMap) {
		mDishMap = dishMap;
	}
}
