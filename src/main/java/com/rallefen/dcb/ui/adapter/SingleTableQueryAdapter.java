/*
 * Lists dining tables by name and shows a check image on each table whose IsChecked is 1. Row
 * views are inflated once and reused through a holder stored in the view's tag.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DiningTableModel;

import java.util.List;

public class SingleTableQueryAdapter extends BaseAdapter {
	
	private List<DiningTableModel>  mDataList;
	private LayoutInflater mLayoutInflater;

	public SingleTableQueryAdapter(List<DiningTableModel>  list,Context context){
		this.mDataList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// Null and empty lists give zero rows, so getView never runs then.
		return mDataList !=null && !mDataList.isEmpty() ? mDataList.size():0;
	}
	@Override
	public Object getItem(int position) {
		
		return mDataList !=null && mDataList.size() >0 ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiningTableModel table = mDataList.get(position);
		viewHodel hodel = new viewHodel();
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.single_table_query_item, null);
			hodel.mTableName = (TextView)convertView.findViewById(R.id.tv_order_change_table_name);
			hodel.mIvCheckStatu = (ImageView)convertView.findViewById(R.id.iv_single_table_check);
			convertView.setTag(hodel);
		}else{
			hodel = (viewHodel)convertView.getTag();
		}
		// Any IsChecked value other than 1 counts as unchecked.
		if(1 == table.IsChecked){
			hodel.mIvCheckStatu.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, unlike GONE, keeps the image's space, so table names stay aligned whether
			// or not a row is checked.
			hodel.mIvCheckStatu.setVisibility(View.INVISIBLE);
		}
		hodel.mTableName.setText(table.TableName);
		return convertView;
	}
	
	class viewHodel{
		TextView mTableName;
		ImageView mIvCheckStatu;
	}
}
