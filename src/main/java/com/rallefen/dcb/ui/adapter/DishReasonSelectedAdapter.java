/*
 * Lists reason texts with at most one highlighted row, tracked by index, where -1 means no
 * selection. setSelectedPos redraws right away. reset clears the selection silently for callers
 * that refresh later. resetAndNotify clears and redraws only when something was selected.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.ReasonModel;

import java.util.List;

/**
 * 
 * @类名: DishReasonSelectedAdapter
 * @功能描述: 原因选择的适配器
 */
public class DishReasonSelectedAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReasonModel> mReasonList;
	/**
	 * -1 means no selection. Any index outside the list also leaves every row unhighlighted.
	 */
	private int mSelectedPos = -1;

	public DishReasonSelectedAdapter(Context context,
			List<ReasonModel> reasonList) {
		this.mContext = context;
		this.mReasonList = reasonList;
	}

	public void setSelectedPos(int pos) {
		mSelectedPos = pos;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedPos(){
		return mSelectedPos;
	}

	public void reset() {
		mSelectedPos = -1;
	}
	
	public void resetAndNotify(){
		if(mSelectedPos != -1){
			reset();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mReasonList != null ? mReasonList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mReasonList != null ? (ReasonModel) mReasonList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReasonModel reason = (ReasonModel) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.order_dish_retired_item_view, null);
		}
		if (reason != null) {
			// The root of the inflated layout must itself be a TextView, since the whole row view
			// is cast to one.
			TextView tvReason = (TextView) convertView;
			tvReason.setText(reason.getReasonText());
			// Both branches set a background, so a recycled row never carries the highlight over
			// from its previous position.
			if (mSelectedPos == position) {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_order_dish_reason_selected));
			} else {
				convertView
						.setBackgroundResource(R.drawable.order_dish_reason_bg);

			}
		}
		return convertView;

	}
}
