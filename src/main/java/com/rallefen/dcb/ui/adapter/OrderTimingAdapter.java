/*
 * Shows timing records as rows with a start time, an end time and a duration, and reports taps on
 * the two time fields to a callback registered with setOnTimeClickCallback. getView reformats
 * stored timestamps from seconds to minutes precision and tags each time TextView with its row
 * position. The click listeners read that tag back through getItemModel, so a recycled row
 * resolves to the record it currently shows. Listeners are attached only while a callback is set,
 * so it must be registered before rows are built.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.OrderTimingModel;
import com.rallefen.framework.util.DateUtil;

import java.util.List;

public class OrderTimingAdapter extends BaseAdapter {
	private List<OrderTimingModel> mDataList;
	private Context mContext;
	private OnClickCallback mOnTimeClickCallback;

	public OrderTimingAdapter(Context context,
			List<OrderTimingModel> dataList) {

		this.mDataList = dataList;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// A position at or beyond the list size yields null instead of throwing; negative
		// positions are not checked.
		return mDataList != null && mDataList.size() > position ? mDataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The new holder is discarded and replaced by the tagged one when convertView is being
		// reused.
		ViewHolde viewHold = new ViewHolde();
		OrderTimingModel orderTimingModel = (OrderTimingModel) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_time_list_item_view, null);
			viewHold.mTvBeginTime = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			viewHold.mTvEndTime = (TextView) convertView
					.findViewById(R.id.tv_stop_time);
			viewHold.mTvTimeSum = (TextView) convertView
					.findViewById(R.id.tv_time_sum);
			convertView.setTag(viewHold);

		} else {
			viewHold = (ViewHolde) convertView.getTag();

		}
		if (orderTimingModel != null) {
			// These position tags let the shared click logic find the record for whichever row a
			// recycled view now shows.
			viewHold.mTvBeginTime.setTag(position);
			viewHold.mTvEndTime.setTag(position);
			viewHold.mTvBeginTime.setText(DateUtil.switchDateStr(
					orderTimingModel.BeginTime, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm"));
			viewHold.mTvTimeSum.setText(orderTimingModel.TimeAmount);
			String endTimeInfo = DateUtil.switchDateStr(orderTimingModel.EndTime,
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
			// Any IsStop value other than 1 counts as still running, and the formatted end time is
			// replaced by the "timing now" string resource.
			if(1 != orderTimingModel.IsStop){
				endTimeInfo = mContext.getResources().getString(R.string.timing_now);
			}
			viewHold.mTvEndTime.setText(endTimeInfo);
			if (mOnTimeClickCallback != null) {
				viewHold.mTvBeginTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						mOnTimeClickCallback.onClick(v,getItemModel(v),true);

					}
				});
				viewHold.mTvEndTime.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						OrderTimingModel model = getItemModel(v);
						// End-time taps are forwarded only for stopped records, so the placeholder
						// text of a running record does nothing, while begin-time taps are always
						// forwarded with isBeginTime true.
						if(null != model && 1 == model.IsStop){
							mOnTimeClickCallback.onClick(v,model,false);
						}

					}
				});
			}
		}
		return convertView;
	}
	
	private OrderTimingModel getItemModel(View v){
		// The unboxing cast relies on the view's tag being the Integer set in getView.
		final int pos = (Integer) v.getTag();
		return (OrderTimingModel) getItem(pos);
	}

	class ViewHolde {
		TextView mTvBeginTime, mTvEndTime, mTvTimeSum;
	}

	public void setOnTimeClickCallback(OnClickCallback onTimeClickCallback) {
		this.mOnTimeClickCallback = onTimeClickCallback;

	}

	public interface OnClickCallback {
		/**
		 * isBeginTime is true for a tap on the start field and false for a tap on the end field.
		 */
		void onClick(View v, OrderTimingModel model,boolean isBeginTime);

	}

}
