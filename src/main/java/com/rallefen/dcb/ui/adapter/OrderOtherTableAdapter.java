/*
 * Lists the names of dining tables linked to the order, one text row for each DiningTableModel,
 * reusing row views through a holder kept in the tag.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DiningTableModel;

import java.util.List;

public class OrderOtherTableAdapter extends BaseAdapter 
{
	/** 绑定的其它台数据列表 */
	private List<DiningTableModel> mLinkedTableList;
	/** Context */
	private Context mContext;
	
	/**
	 * 构造函数
	 * @param linkedTableList 绑定的其它台数据列表
	 */
	public OrderOtherTableAdapter(Context context, List<DiningTableModel> linkedTableList)
	{
		mLinkedTableList = linkedTableList;
		mContext = context;
	}
	
	@Override
	public int getCount()
	{
		// A null list gives an empty view instead of an exception.
		return mLinkedTableList != null ? mLinkedTableList.size(): 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mLinkedTableList != null ? mLinkedTableList.get(position): null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolde viewHold = new ViewHolde();
		DiningTableModel mDiningTableModel = (DiningTableModel) getItem(position);
		if (convertView == null)
		{
			// Rows are inflated only when no recycled view is given; otherwise the holder saved in
			// the tag is reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_other_table_list_item, null);
			viewHold.mTableName = (TextView) convertView.findViewById(R.id.tv_table_name);
			convertView.setTag(viewHold);
		}
		else
		{
			viewHold = (ViewHolde) convertView.getTag();
		}
		// A null item leaves a recycled row showing its previous table name.
		if (mDiningTableModel != null)
		{
			viewHold.mTableName.setText(mDiningTableModel.TableName);
		}

		return convertView;
	}
	class ViewHolde
	{
		TextView mTableName;
	}
}
