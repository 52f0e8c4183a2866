/*
 * Lists dining tables for choosing which ones to merge. Each row shows the table's name and a
 * check mark when its IsChecked flag is non-zero, and only the first row carries the "current
 * table" label. Rows reuse views through a holder stored as the view's tag.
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

public class MergeTableListAdapter extends BaseAdapter {

	private List<DiningTableModel> mDataList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public MergeTableListAdapter(List<DiningTableModel> dataList,
			Context context, String flag) {
		mDataList = dataList;
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		if (mDataList == null || mDataList.isEmpty()) {
			return 0;
		} else {
			return mDataList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list. Otherwise the position goes straight to the list
		// with no range check.
		return mDataList != null && mDataList.size() > 0 ? mDataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is read directly here, which relies on getCount having reported rows, and so on
		// a non-null list.
		DiningTableModel table = mDataList.get(position);
		viewHodel hodel = new viewHodel();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.merge_table_item,
					null);
			hodel.mTableName = (TextView) convertView
					.findViewById(R.id.tv_merge_table_name);
			hodel.mTableType = (TextView) convertView
					.findViewById(R.id.tv_merge_table_type);
			hodel.mIvCheckStatu = (ImageView) convertView
					.findViewById(R.id.iv_table_check);
			convertView.setTag(hodel);
		} else {
			hodel = (viewHodel) convertView.getTag();
		}
		hodel.mTableName.setText(table.TableName);
		// The type label is cleared and hidden on every bind and shown again only at position 0.
		// This keeps a recycled first-row view from carrying the label to other positions.
		hodel.mTableType.setText("");
		hodel.mTableType.setVisibility(View.INVISIBLE);
		if (position == 0) {
			hodel.mTableType.setVisibility(View.VISIBLE);
			hodel.mTableType.setText(mContext
					.getString(R.string.table_flag_current));
		}
		// Any non-zero IsChecked value counts as checked and shows the mark.
		if (table.IsChecked == 0) {
			hodel.mIvCheckStatu.setVisibility(View.INVISIBLE);
		} else {
			hodel.mIvCheckStatu.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class viewHodel {
		TextView mTableName;
		TextView mTableType;
		ImageView mIvCheckStatu;
	}
}
