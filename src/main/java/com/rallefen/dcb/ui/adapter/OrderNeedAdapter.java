/*
 * Supplies the pages of a paged view of cooking options: each non-empty group list among the three
 * given becomes one page, in the order default, other, status. Each page is a layout whose inner
 * ListView gets a DishCookingListAdapter over that page's groups, the shared selected list and the
 * click listener. getPages is rebuilt on every call, so getCount, getItem and getView all see the
 * lists' current emptiness, while built pages stay in the position cache. The selected list is
 * read only when a page is first built, so a setSelectedData call reaches only pages built after
 * it.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.ui.widget.viewflow.TitleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜要求的分页：常用、其他做法、状态做法各一页（空的不显示），每页是一个做法组列表。
 * Titles come from mNames at the same index.
 */
public class OrderNeedAdapter extends BaseAdapter implements TitleProvider {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> mNames;
	private List<DishCookingGroupModel> mDefaultList;
	private List<DishCookingGroupModel> mOtherList;
	private List<DishCookingGroupModel> mStatusList;
	/**
	 * 已选中的做法，所有页共用同一个List
	 */
	private List<DishCookingModel> mSelectedList;
	private GridViewOnItemClickListener mListener;
	/**
	 * Pages are cached by position, so each page is inflated only once.
	 */
	private SparseArray<View> mHashV = new SparseArray<View>();

	public OrderNeedAdapter(Context context, List<String> names,
			List<DishCookingGroupModel> defaultList,
			List<DishCookingGroupModel> otherList,
			List<DishCookingGroupModel> statusList,
			GridViewOnItemClickListener listener) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNames = names;
		mDefaultList = defaultList;
		mOtherList = otherList;
		mStatusList = statusList;
		mListener = listener;
	}

	/**
	 * 设置已选中的做法（保留该List，之后对它的修改直接反映到页面）
	 */
	public void setSelectedData(List<DishCookingModel> selectedList) {
		mSelectedList = selectedList;
	}

	/**
	 * 非空的做法组列表，顺序为常用、其他、状态
	 */
	private List<List<DishCookingGroupModel>> getPages() {
		// Example: an empty default list with non-empty other and status lists gives two pages,
		// other at position 0 and status at position 1.
		List<List<DishCookingGroupModel>> pages = new ArrayList<List<DishCookingGroupModel>>();
		if (mDefaultList != null && !mDefaultList.isEmpty()) {
			pages.add(mDefaultList);
		}
		if (mOtherList != null && !mOtherList.isEmpty()) {
			pages.add(mOtherList);
		}
		if (mStatusList != null && !mStatusList.isEmpty()) {
			pages.add(mStatusList);
		}
		return pages;
	}

	@Override
	public int getCount() {
		return getPages().size();
	}

	@Override
	public Object getItem(int position) {
		return getPages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Pages come from the position cache; convertView is not reused.
		View view = mHashV.get(position);
		// A cached page is returned as it is, so its inner adapter keeps the group list and
		// selected list it was built with.
		if (view == null) {
			view = mInflater.inflate(
					R.layout.order_dish_set_need_new_list_item, null);
			ListView listView = (ListView) view
					.findViewById(R.id.lv_dish_cooking_group);
			// The inner adapter gets the page's own group list, while every page shares the same
			// selected list and listener.
			listView.setAdapter(new DishCookingListAdapter(mContext,
					getPages().get(position), mSelectedList, mListener));
			mHashV.put(position, view);
		}
		return view;
	}

	@Override
	public String getTitle(int position) {
		return mNames.get(position);
	}

	/**
	 * 点击某个做法的回调
	 */
	public interface GridViewOnItemClickListener {
		void onClickCookingItem(View view, OrderNeedGridAdapter adapter,
				DishCookingModel cooking);
	}
}
