/*
 * Lists temporary tables, one temp_table_item row each, showing the table label without its
 * "temp_" prefix, the open time and a status view whose visibility follows isChecked. Row views
 * are cached in a viewHodel kept as the row tag and reused when the list recycles a row.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

/**
 * 临时餐桌列表.
 * 
 */
public class TempTableListAdapter extends BaseAdapter
{

	////////////////////////////////////////////////////////////////////////////////
	// private varibles
	/** <code>mDataList</code>描述 数据集合. */
	private List<TempTableModel> mDataList;

	/** <code>mLayoutInflater</code>描述 布局加载器. */
	private LayoutInflater mLayoutInflater;

	////////////////////////////////////////////////////////////////////////////////
	// public functions
	/**
	 * @param list
	 * @param context
	 */
	public TempTableListAdapter(List<TempTableModel> list, Context context)
	{
		// Kept by reference; edits by the caller appear after notifyDataSetChanged.
		this.mDataList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	////////////////////////////////////////////////////////////////////////////////
	// implements functions
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		if (mDataList == null || mDataList.isEmpty())
		{
			return 0;
		}
		return mDataList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public TempTableModel getItem(int position)
	{
		// Null only for a null or empty list.
		return (mDataList != null && mDataList.size() > 0) ? mDataList.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TempTableModel table = mDataList.get(position);
		
		viewHodel hodel = new viewHodel();

		// 加载布局
		if (null == convertView)
		{
			convertView = mLayoutInflater.inflate(R.layout.temp_table_item, null);

			hodel.mTableFlag = (TextView) convertView.findViewById(R.id.tv_temp_table_flag);
			hodel.mTableOpenTime = (TextView) convertView.findViewById(R.id.tv_temp_table_open_time);
			hodel.mIvCheckStatu = (TextView) convertView.findViewById(R.id.tv_temp_table_type);
			

			// Storing the holder as the tag lets the else branch skip the three findViewById
			// lookups on reused rows.
			convertView.setTag(hodel);
		}
		else
		{
			hodel = (viewHodel) convertView.getTag();
		}

		// 准备数据
		String flag = table.TempTableFlag;
		String time = table.TempTableOpenTime;

		// 展示
		if (StringUtil.isNullOrEmpty(flag))
		{
			// A null or empty label or time becomes "", so the prefix check and setText below
			// never receive null.
			flag = "";
		}
		if (StringUtil.isNullOrEmpty(time))
		{
			time = "";
		}

		//不显示临时餐桌头缀
		if (-1!=flag.indexOf("temp_")) {
			// Drops the first five characters whenever "temp_" occurs in the label, which removes
			// the prefix when it leads: "temp_A3" becomes "A3".
			flag=flag.substring("temp_".length());
		}

		// 餐桌标签
		hodel.mTableFlag.setText(flag);

		// 开台时间
		hodel.mTableOpenTime.setText(time);

		// Only isChecked == 0 hides the status view; any other value, such as 1 or -1, shows it.
		// Both branches set visibility, so a recycled row never keeps the previous state.
		if (table.isChecked==0)
		{
			hodel.mIvCheckStatu.setVisibility(View.INVISIBLE);
		}
        else {

            hodel.mIvCheckStatu.setVisibility(View.VISIBLE);
        }

		return convertView;
	}

	/**
	 *
	 * <pre>
	 * desc   :临时餐桌列表 视图容器.
	 * </pre>
	 */
	class viewHodel
	{
		/** <code>mTableFlag</code>描述 餐桌标签. */
		TextView mTableFlag, mTableOpenTime, mIvCheckStatu;
	}
}
