/*
 * Page adapter in which each position maps to a layout id and to a title held in a parallel list.
 * Pages are inflated once and cached by layout id, not by position. Because of this, the remaining
 * pages keep their views and state after a page is inserted or removed. Both lists are kept by
 * reference and must stay the same length, since getTitle indexes mTitles by the same position.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallefen.dcb.ui.widget.viewflow.TitleProvider;

import java.util.List;

/**
 * 已点菜品明细的页面适配：每个布局id一页（已点菜品、正在点菜、联台），标题取同一位置的标题。
 */
public class OrderDetailMainAdapter extends BaseAdapter implements TitleProvider {
	private LayoutInflater mInflater;
	/** 页面标题，与布局id按位置对应 */
	private List<String> mTitles;
	/** 页面布局id */
	private List<Integer> mLayoutIds;

	/**
	 * 已加载的页面，以布局id为键。每个布局只加载一次，页面增减后仍复用原来的页面。
	 */
	public SparseArray<View> viewCache = new SparseArray<View>();

	/**
	 * The lists are kept by reference; changes show after notifyDataSetChanged.
	 */
	public OrderDetailMainAdapter(Context context, List<String> titles, List<Integer> layoutIds) {
		mInflater = LayoutInflater.from(context);
		mTitles = titles;
		mLayoutIds = layoutIds;
	}

	@Override
	public int getCount() {
		// A null list of layout ids gives no pages.
		return mLayoutIds != null ? mLayoutIds.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLayoutIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used: after a page is added or removed it may hold another layout.
		int layoutId = mLayoutIds.get(position);
		// Example: with pages A, B and C, removing C leaves positions 0 and 1 returning the cached
		// A and B views. Adding C back returns its earlier view, not a newly inflated one.
		View view = viewCache.get(layoutId);
		if (view == null) {
			view = mInflater.inflate(layoutId, null);
			viewCache.put(layoutId, view);
		}
		return view;
	}

	@Override
	public String getTitle(int position) {
		return mTitles.get(position);
	}
}
