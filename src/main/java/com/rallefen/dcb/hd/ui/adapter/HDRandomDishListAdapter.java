/*
 * Lists order lines with their name, current price and last price, each formatted with two
 * decimals. Tapping the last price passes the row position and its text view to the
 * OnUpdatePriceListener. Tapping delete opens a confirmation dialog whose positive button passes
 * the line to onDeleteDish. The adapter never changes its list or the models; removals and price
 * changes are left to the listener.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

public class HDRandomDishListAdapter extends BaseAdapter {

	private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;
	private Context mContext;
	private List<OrderDishDataModel> mDataList;
	private OnUpdatePriceListener mUpdatePriceListener;

	public HDRandomDishListAdapter(Context context,
			List<OrderDishDataModel> dishList) {
		this.mContext = context;
		this.mDataList = dishList;
	}

	/**
	 * The listener must be set before the price or delete text is tapped, because both clicks call
	 * it without a null check.
	 */
	public void setOnUpatePriceListener(OnUpdatePriceListener listener) {
		mUpdatePriceListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null instead of an index lookup.
		return mDataList != null && mDataList.size() > 0 ? mDataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.random_dish_list_item, null);
			viewHold = new ViewHold();
			viewHold.mTvDishName = (TextView) convertView
					.findViewById(R.id.tv_random_item_dish_name);
			viewHold.mTvDishCurrentPrice = (TextView) convertView
					.findViewById(R.id.tv_random_item_dish_current_price);
			viewHold.mTvDishPrice = (TextView) convertView
					.findViewById(R.id.tv_random_item_dish_price);
			viewHold.mTvDeleteDish = (TextView) convertView
					.findViewById(R.id.tv_random_item_dish_delete);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		// Rebind listeners so recycled rows act on their current dish
		setListener(position, viewHold);

		final OrderDishDataModel dishModel = mDataList.get(position);

		viewHold.mTvDishName.setText(dishModel.getDishName());
		// Price is shown with a ¥ prefix, while LastPrice is shown as a bare number; both pass 2
		// as the decimal count to StringUtil.
		viewHold.mTvDishCurrentPrice.setText("¥"
				+ StringUtil.getDecimalFormatString(
						Double.valueOf(dishModel.Price), 2));
		viewHold.mTvDishPrice.setText(StringUtil.getDecimalFormatString(
				dishModel.LastPrice, 2));

		return convertView;
	}

	private void setListener(final int position, final ViewHold viewHold) {
		viewHold.mTvDishPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpdatePriceListener.onDishPriceClick(position,
						viewHold.mTvDishPrice);
			}
		});

		// The delete listener captures the model, not the position, so the dialog acts on the line
		// this row showed when it was bound.
		final OrderDishDataModel dishModel = mDataList.get(position);
		viewHold.mTvDeleteDish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(dishModel);
			}
		});
	}

	/**
	 * Deletion needs confirmation: only the positive button reaches the listener, the negative
	 * button just cancels, and touching outside does not close the dialog.
	 */
	protected void delete(final OrderDishDataModel dishModel) {
		Dialog mDialog;
		PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(
				mContext);
		mDialog = mBuilder
				.setMessage(
						mContext.getResources().getString(
								R.string.dish_tv_delete_msg))
				.setMessageTextColor(
						mContext.getResources().getColor(R.color.black))
				.setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
				.setNegativeButtonTextColor(-1).setPositiveButtonTextColor(-1)
				.setPositiveButton(
						mContext.getResources().getString(
								R.string.dialog_positive_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mUpdatePriceListener.onDeleteDish(dishModel);
							}
						})
				.setNegativeButton(
						mContext.getResources().getString(
								R.string.dialog_negative_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public interface OnUpdatePriceListener {

		/**
		 * 点击修改菜品价格
		 * 
		 * @param position
		 * @param view
		 */
		void onDishPriceClick(int position, TextView view);

		/**
		 * 删除菜品
		 * 
		 * @param dishModel
		 */
		void onDeleteDish(OrderDishDataModel dishModel);
	}

	static class ViewHold {
		TextView mTvDishName;
		TextView mTvDishCurrentPrice;
		TextView mTvDishPrice;
		TextView mTvDeleteDish;
	}
}
