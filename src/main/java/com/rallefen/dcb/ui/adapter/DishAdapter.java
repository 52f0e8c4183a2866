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
 * 菜谱页面的两页：菜品（菜品类型和菜品列表）、做法（全部做法）。
 * The activity looks up the views of both pages right after ViewFlow.setAdapter.
 */
public class DishAdapter extends BaseAdapter implements TitleProvider {
	private final int[] mLayouts;
	private final int[] mTitles;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Pages are cached by position, so each layout is inflated only once.
	 */
	private SparseArray<View> mHashV = new SparseArray<View>();

	public DishAdapter(Context context) {
		this(context, new int[] { R.layout.dish_list_view, R.layout.dish_cooking_list },
				new int[] { R.string.dish_page_dish, R.string.dish_page_cooking });
	}

	/**
	 * A page adapter of the given page layouts and title strings.
	 */
	protected DishAdapter(Context context, int[] layouts, int[] titles) {
		mLayouts = layouts;
		mTitles = titles;
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mLayouts.length;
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
		// Pages come from the cache by position; convertView is not used.
		View view = mHashV.get(position);
		if (view == null) {
			view = mInflater.inflate(mLayouts[position], null);
			mHashV.put(position, view);
		}
		return view;
	}

	@Override
	public String getTitle(int position) {
		return mContext.getString(mTitles[position]);
	}
}
