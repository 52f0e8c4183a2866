/*
 * Lists reservation detail records, each row filling five TextViews by passing the record's
 * serial, customer name, phone, arrival time and cancel time into string resources as format
 * arguments. The inflater is obtained once in the constructor and reused for every new row. The
 * view holder is kept in the row's tag, so recycled rows skip the view lookups.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.ReserveTableDetailModel;

import java.util.List;

public class ReserveTableDtailListAdapter extends BaseAdapter {

	private List<ReserveTableDetailModel>  mDataList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public ReserveTableDtailListAdapter(List<ReserveTableDetailModel>  list,Context context){
		this.mDataList = list;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Null and empty lists both yield zero rows, so getView is never called in those cases.
		return mDataList !=null && !mDataList.isEmpty() ? mDataList.size():0;
	}
	@Override
	public Object getItem(int position) {
		
		// getView does not use this method but reads the list directly, which works because it is
		// only asked for positions below getCount.
		return mDataList !=null && mDataList.size() >0 ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReserveTableDetailModel table = mDataList.get(position);
		// This holder is used only when a new row is inflated; for a recycled row it is replaced
		// by the one in the tag.
		viewHodel hodel = new viewHodel();
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.reserve_table_detail_item, null);
			hodel.mReserveID = (TextView)convertView.findViewById(R.id.tv_reserve_id);
			hodel.mCustomerName = (TextView)convertView.findViewById(R.id.tv_reserve_customer_name);
			hodel.mPhoneNumber = (TextView)convertView.findViewById(R.id.tv_reserve_phone_num);
			hodel.mArrivalTime = (TextView)convertView.findViewById(R.id.tv_reserve_arrival_time);
			hodel.mCancelTime = (TextView)convertView.findViewById(R.id.tv_reserve_cancel_time);
			convertView.setTag(hodel);
		}else{
			hodel = (viewHodel)convertView.getTag();
		}
		// The label wording and where each value sits come from the string resources, not from
		// this code.
		hodel.mReserveID.setText(mContext.getString(R.string.book_order_serial,table.BookOrderSerial));
		hodel.mCustomerName.setText(mContext.getString(R.string.book_customer_name, table.CustomerName));
		hodel.mPhoneNumber.setText(mContext.getString(R.string.book_customer_phone,table.CustomerPhone));
		hodel.mArrivalTime.setText(mContext.getString(R.string.book_arrived_time, table.ArrivedTime));
		hodel.mCancelTime.setText(mContext.getString(R.string.book_cancel_time, table.CancelTime));
		return convertView;
	}
	
	class viewHodel{
		TextView mReserveID,mCustomerName;
		TextView mPhoneNumber,mArrivalTime;
		TextView mCancelTime;
	}
}
