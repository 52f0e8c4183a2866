/*
 * Binds a list of DiningTableModel entries to free_table_item rows. Each row shows the table name,
 * a reserve, check or dirty label, a main, joined or group tag, a not-ordered mark and a
 * background coloured by status. getView caches the row's child views in a viewHodel kept as the
 * row tag, and resets them before filling because rows are reused. The list of selected table IDs
 * is held by reference and can be swapped with setSelectTableIds. getView reads it to draw the
 * check icon while group mode is on, and getSelectedDiningOrderIds turns it into a comma-joined
 * list of order IDs.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre>
 * desc   : 餐桌列表适配.
 * </pre>
 */
public class TableListAdapter extends BaseAdapter
{
	////////////////////////////////////////////////////////////////////////////////
	// private varibles

	/** <code>mContext</code>描述 上下文管理器. */
	private Context mContext;

	/** <code>mLayoutInflater</code>描述 布局加载器. */
	private LayoutInflater mLayoutInflater;

	/** <code>mDataList</code>描述 数据集合. */
	private List<DiningTableModel> mDataList;

	/** <code>mIsGroupModel</code>描述 是否是团餐模式. */
	private boolean mIsGroupModel;

	/** <code>mSelectTableIds</code>描述 已经选择的餐桌id. */
	private ArrayList<String> mSelectTableIds;

	/** <code>mDiningTableType</code>描述 当前正在处理的餐桌种类. */
	private String mDiningTableType = "";

	////////////////////////////////////////////////////////////////////////////////
	// public functions
	/**
	 * @param list
	 * @param context
	 * @param diningTableType
	 */
	public TableListAdapter(List<DiningTableModel> list, Context context, String diningTableType)
	{
		// The list is kept by reference, so later edits by the caller show up after
		// notifyDataSetChanged; the selection starts empty and group mode starts off.
		mDataList = list;
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mDiningTableType = diningTableType;
		mSelectTableIds = new ArrayList<String>();
	}

	////////////////////////////////////////////////////////////////////////////////
	// implements functions

	@Override
	public int getCount()
	{
		if (mDataList == null || mDataList.isEmpty())
		{
			return 0;
		}
		return mDataList.size();
	}

	@Override
	public DiningTableModel getItem(int position)
	{
		// Null when the list is null or empty, and getView then leaves the row unfilled.
		return (mDataList != null && mDataList.size() > 0) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		viewHodel hodel = new viewHodel();

		// 加载布局
		if (null == convertView)
		{
			convertView = mLayoutInflater.inflate(R.layout.free_table_item, null);

			hodel.mLayout = (RelativeLayout) convertView.findViewById(R.id.tv_free_table_item_layout);
			hodel.mTableFlag = (TextView) convertView.findViewById(R.id.tv_free_table_flag);
			hodel.mTableName = (TextView) convertView.findViewById(R.id.tv_free_table_name);
			hodel.mTableType = (TextView) convertView.findViewById(R.id.tv_free_table_type);
			hodel.mNoOrdered = (TextView) convertView.findViewById(R.id.tv_no_ordered_flag);
			hodel.mIvCheckFlag = (ImageView) convertView.findViewById(R.id.iv_table_check);

			// The holder rides on the row as its tag, so a recycled row skips the findViewById
			// lookups in the else branch.
			convertView.setTag(hodel);
		}
		else
		{
			hodel = (viewHodel) convertView.getTag();
		}

		// 准备数据
		DiningTableModel mCurrentModel = getItem(position);

		// 填充数据
		if (mCurrentModel != null)
		{
			// Clear everything first: a recycled row still carries the previous table's texts,
			// visibility and tag colour, and the branches below only ever switch things on.
			hodel.mTableName.setText("");
			hodel.mTableFlag.setText("");
			hodel.mTableType.setText("");
			hodel.mTableFlag.setVisibility(View.INVISIBLE);
			hodel.mTableType.setVisibility(View.INVISIBLE);
			hodel.mNoOrdered.setVisibility(View.INVISIBLE);
			hodel.mTableType.setTextColor(Color.BLACK);

			// 餐桌名称
			hodel.mTableName.setText(mCurrentModel.TableName);

			// 显示预定标签
			if (mCurrentModel.isBooked())
			{
				// The three label checks run in order and each overwrites the last, so a booked
				// table in status "3" shows the check label, not the reserve one.
				hodel.mTableFlag.setVisibility(View.VISIBLE);
				hodel.mTableFlag.setText(mContext.getString(R.string.table_flag_reserve));
			}
			// 显示买单标签
			if ("3".equals(mCurrentModel.TableStatus))
			{
				hodel.mTableFlag.setVisibility(View.VISIBLE);
				hodel.mTableFlag.setText(mContext.getString(R.string.table_flag_check));
			}
			// 显示脏台标签
			if ("4".equals(mCurrentModel.TableStatus))
			{
				hodel.mTableFlag.setVisibility(View.VISIBLE);
				hodel.mTableFlag.setText(mContext.getString(R.string.table_flag_dirty));
			}

			// 餐桌标签
			doTablesAction(mCurrentModel, hodel);

			// 没点餐的标记
			if (!StringUtil.isNullOrEmpty(mDiningTableType)
					&& mDiningTableType.equals("99"))
			{
				// 该餐桌种类不显示没点餐标记
				hodel.mNoOrdered.setVisibility(View.INVISIBLE);
			}
			else
			{
				// Type "99" never shows the mark; for other types it appears only when
				// hasNoOrdered is exactly 1, otherwise the reset above keeps it hidden.
				if (1 == mCurrentModel.hasNoOrdered)
				{
					hodel.mNoOrdered.setVisibility(View.VISIBLE);
					hodel.mNoOrdered.setText(mContext.getString(R.string.table_no_ordered));
				}
			}

			// 打餐桌是否选中图标
			if (mIsGroupModel)
			{
				// The icon is not part of the reset above, so both branches set it explicitly;
				// membership uses List.contains, which compares TableId strings with equals.
				if (mSelectTableIds.contains(mCurrentModel.TableId))
				{
					hodel.mIvCheckFlag.setVisibility(View.VISIBLE);
				}
				else
				{
					hodel.mIvCheckFlag.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				hodel.mIvCheckFlag.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * 
	 * Description : 处理餐桌轨迹.
	 * 
	 * @param table
	 * @param hodel
	 */
	private void doTablesAction(DiningTableModel table, viewHodel hodel)
	{
		// Only one tag is shown, picked by priority: main table (IsMainTable == 1) first, then the
		// name of the table it belongs to, then the group name when GroupSerial is also set; if
		// none applies the tag stays hidden from the reset in getView.
		if (1 == table.IsMainTable)
		{
			hodel.mTableType.setVisibility(View.VISIBLE);
			hodel.mTableType.setText(mContext.getString(R.string.table_flag_main));
			hodel.mTableType.setTextColor(mContext.getResources().getColor(R.color.color_0bc4bf));
		}
		else if (!StringUtil.isNullOrEmpty(table.BelongDiningTableName)
				&& !StringUtil.isNullString(table.BelongDiningTableName))
		{
			hodel.mTableType.setVisibility(View.VISIBLE);
			hodel.mTableType.setText(table.BelongDiningTableName);
			hodel.mTableType.setTextColor(mContext.getResources().getColor(R.color.color_629ed5));
		}
		else if (!StringUtil.isNullOrEmpty(table.GroupSerial) && !StringUtil.isNullOrEmpty(table.GroupName)
				&& !StringUtil.isNullString(table.GroupName))
		{
			hodel.mTableType.setVisibility(View.VISIBLE);
			hodel.mTableType.setText(table.GroupName);
			hodel.mTableType.setTextColor(mContext.getResources().getColor(R.color.color_eb9738));
		}

		// 根据餐桌状态设置TextView背景
		if ("1".equals(table.TableStatus))
		{
			// 空台
			hodel.mLayout.setBackgroundResource(R.drawable.color_free_table_item_selector);
		}
		else if ("2".equals(table.TableStatus))
		{
			// 点餐中
			hodel.mLayout.setBackgroundResource(R.drawable.color_occupy_table_item_selector);
		}
		else if ("3".equals(table.TableStatus))
		{
			// 待清台
			hodel.mLayout.setBackgroundResource(R.drawable.color_check_table_item_selector);
		}
		else if ("4".equals(table.TableStatus))
		{
			// 脏台
			hodel.mLayout.setBackgroundResource(R.drawable.color_dirty_table_item_selector);
		}
		else if ("5".equals(table.TableStatus))
		{
			// 不可用
			hodel.mLayout.setBackgroundResource(R.drawable.color_disable_table_item_selector);
		}

		// 已预定
		if ("1".equals(table.TableStatus) && table.isBooked())
		{
			// Booking refines the status background afterwards: a booked free table (status "1")
			// switches to the reserve selector, and a booked status "2" table keeps the occupy
			// selector.
			hodel.mLayout.setBackgroundResource(R.drawable.color_reserve_table_item_selector);
		}
		if ("2".equals(table.TableStatus) && table.isBooked())
		{
			hodel.mLayout.setBackgroundResource(R.drawable.color_occupy_table_item_selector);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged()
	{
		// Only forwards to BaseAdapter; callers invoke it after changing the list, group mode or
		// selection.
		super.notifyDataSetChanged();
	}
	

	/**
	 * 
	 * Description : 获取已经选择的餐桌id.
	 *
	 * @return
	 */
	public ArrayList<String> getSelectTableIds()
	{
		// Returns the live list, not a copy, so callers that add or remove IDs change what getView
		// and getSelectedDiningOrderIds see.
		return mSelectTableIds;
	}

	/**
	 * 
	 * Description : 设置已经选择的餐桌id.
	 *
	 * @param selectTableIds
	 */
	public void setSelectTableIds(ArrayList<String> selectTableIds)
	{
		// Replaces the shared list by reference; getView calls contains on it in group mode and
		// getSelectedDiningOrderIds does so for every row, so it must be non-null.
		this.mSelectTableIds = selectTableIds;
	}

	/**
	 * 
	 * Description : 获取是否是团餐模式.
	 *
	 * @return
	 */
	public boolean isGroupModel()
	{
		return mIsGroupModel;
	}

	/**
	 * 
	 * Description : 设置是否是团餐模式.
	 *
	 * @param isGroupModel
	 */
	public void setIsGroupModel(boolean isGroupModel)
	{
		// Takes effect on the next redraw and changes only the check icon, not the selection list.
		this.mIsGroupModel = isGroupModel;
	}

	/**
	 * 
	 * Description : 获取选择的餐桌点餐记录id.
	 *
	 * @return
	 */
	public String getSelectedDiningOrderIds()
	{
		// Walks rows in list order, not selection order. Example: tables T1 and T3 selected with
		// DiningOrderId 11 and 13 builds "11,13,", and the trailing comma is cut to give "11,13";
		// no match returns "".
		StringBuffer sb = new StringBuffer();
		if (mDataList != null && mDataList.size() > 0)
		{
			for (int i = 0; i < mDataList.size(); i++)
			{
				DiningTableModel mCurrentModel = getItem(i);
				if (mSelectTableIds.contains(mCurrentModel.TableId))
				{
					sb.append(mCurrentModel.DiningOrderId + ",");
				}
			}
		}
		return StringUtil.isNullOrEmpty(sb.toString()) ? "" : sb.toString().substring(0,
				sb.toString().length() - 1);
	}

	/**
	 * 
	 * <pre>
	 * desc   :本地类<viewHodel> 餐桌item视图容器.
	 * </pre>
	 */
	class viewHodel
	{
		/** <code>mTableFlag</code>描述 桌名级别的标签名. */
		TextView mTableName, mTableFlag, mTableType, mNoOrdered;

		/** <code>mLayout</code>描述 餐桌item主体布局. */
		RelativeLayout mLayout;

		/** <code>mIvCheckFlag</code>描述 打餐桌是否选中. */
		ImageView mIvCheckFlag;
	}
}
