package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallefen.dcb.R;
import com.rallefen.dcb.ui.widget.viewflow.TitleProvider;

/**
 * 点菜页面的两页：点菜（菜品类型和菜品列表）、已点菜品（已点列表和下单按钮）。
 * The activity looks up the views of both pages right after ViewFlow.setAdapter.
 */
public class OrderDishAdapter extends BaseAdapter implements TitleProvider {
	private static final int[] LAYOUTS = { R.layout.order_dish, R.layout.ordered_dish };
	private static final int[] TITLES = { R.string.order_dish_page_dish, R.string.order_dish_page_ordered };
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Pages are cached by position, so each layout is inflated only once.
	 */
	private SparseArray<View> mHashV = new SparseArray<View>();

	public OrderDishAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return LAYOUTS.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A supplied convertView is returned unchanged.
		if (view == null) {
			view = mHashV.get(position);
			if (view == null) {
				view = mInflater.inflate(LAYOUTS[position], null);
				mHashV.put(position, view);
			}
		}
		return view;
	}

	@Override
	public String getTitle(int position) {
		return mContext.getString(TITLES[position]);
	}
}
