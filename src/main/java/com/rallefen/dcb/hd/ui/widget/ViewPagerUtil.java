/*
 * Splits a data list into pages of lines times columns and shows each page in a ViewPager as a
 * PageView built by an inner PagerAdapter. Callers set item size and background/foreground ids
 * first, then call initPageView, which creates the adapter and attaches it; the adapter reads
 * those outer fields each time it builds a page. Init and click callbacks receive the slice of the
 * list for their page. notifyDataSetChanged forwards to the adapter, whose getItemPosition makes
 * the pager rebuild every page.
 */
package com.rallefen.dcb.hd.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallefen.dcb.hd.util.ViewUtil;
import com.rallefen.framework.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的工具类,简单实现了其适配器,供各个Activity调用避免一个Activity写一个适配器,占用资源多的问题
 */
public class ViewPagerUtil<T> {
	private static final String TAG = "ViewPagerUtil";
	private Context mContext;
	private List<T> mList;// 元素集合，如apps icons
	private ViewPager mViewPager;// viewpager
	/**
	 * -1 means unset; these are passed unchanged to each PageView.setItemSize.
	 */
	private int mItemWidth = -1;// 设置item的宽
	private int mItemHeight = -1;// 设置item的高
	private int mBackgroundId = -1;// 背景图片对应Id
	private int mForegroundId = -1;// 前景图片对应Id
	private ViewPagerAdapter mViewPagerAdapter;// pageviewPager适配器

	/**
	 * 分页初始化动作
	 * 
	 * @param context
	 * @param mViewPager
	 * @param dataList
	 *            数据
	 */
	public ViewPagerUtil(Context context, ViewPager mViewPager, List<T> dataList) {
		this.mContext = context;
		this.mViewPager = mViewPager;
		// The list is held by reference, so the adapter sees later changes to it once
		// notifyDataSetChanged is called.
		this.mList = dataList;
	}

	/**
	 * 设置Item的大小
	 * 
	 * @param itemwidth
	 *            Item的宽度
	 * @param itemheight
	 *            Item的高度
	 */
	public void setItemSize(int itemwidth, int itemheight) {
		this.mItemHeight = itemheight;
		this.mItemWidth = itemwidth;
	}

	public void setmBackAndForegroundId(int backIndex, int forIndex) {
		this.mBackgroundId = backIndex;
		this.mForegroundId = forIndex;
	}

	public void initPageView(int mItemLayoutId, int mLineCount,
			int mColumnCount, int mItemVerticalPadding,
			int mItemHorizontalPadding, InitViewsListener mInitViewsListener,
			OnPageViewItemClickListener mOnItemClickListener) {
		EvtLog.d(TAG, "mItemSize:" + mItemWidth + ":" + mItemHeight);
		mViewPagerAdapter = new ViewPagerAdapter(this.mContext, this.mList,
				mItemLayoutId, mLineCount, mColumnCount, mItemVerticalPadding,
				mItemHorizontalPadding, mInitViewsListener, mOnItemClickListener);
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	/**
	 * Does nothing until initPageView has created the adapter.
	 */
	public void notifyDataSetChanged() {
		if (this.mViewPagerAdapter != null) {
			this.mViewPagerAdapter.notifyDataSetChanged();
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		private int mLineCount;// 行数
		private int mColumnCount;// 列数
		private List<T> mDataList;
		private int mItemLayoutId;
		private InitViewsListener mInitViewsListener;
		private OnPageViewItemClickListener mOnItemClickListener;
		private int mItemVerticalPadding;// 每个节点垂直方向上间距
		private int mItemHorizontalPadding;// 每个节点水平方向上间距
		private int mPageSize;// 每页数量
		private Context mContext;

		public ViewPagerAdapter(Context context, List<T> dataList,
				int itemLayoutId, int lineCount, int columnCount,
				int mItemVerticalPadding, int mItemHorizontalPadding,
				InitViewsListener mInitViewsListener,
				OnPageViewItemClickListener mOnItemClickListener) {
			this.mContext = context;
			this.mDataList = dataList;
			this.mItemLayoutId = itemLayoutId;
			this.mLineCount = lineCount;
			this.mColumnCount = columnCount;
			this.mItemVerticalPadding = mItemVerticalPadding;
			this.mItemHorizontalPadding = mItemHorizontalPadding;
			// Items per page; lines and columns must be positive since getCount divides by this.
			this.mPageSize = mLineCount * mColumnCount;
			this.mInitViewsListener = mInitViewsListener;
			this.mOnItemClickListener = mOnItemClickListener;
		}

		/**
		 * 获取分页总页数
		 * 
		 * @return
		 */
		@Override
		public int getCount() {
			// Rounds up: 10 items with 4 per page give 10/4 = 2 plus one for the remainder, so 3
			// pages; a null list gives 0.
			int pageCount = 0;
			if (mDataList != null) {
				pageCount = getTotalCount() / mPageSize;
				if (getTotalCount() % mPageSize != 0) {
					pageCount++;
				}
			}
			return pageCount;
		}

		/**
		 * 获取总数
		 * 
		 * @return
		 */
		private int getTotalCount() {
			return this.mDataList != null ? this.mDataList.size() : 0;
		}

		/**
		 * 实例化item
		 */
		@Override
		public Object instantiateItem(View collection, final int pageIndex) {
			EvtLog.d(TAG, "instantiateItem:");
			// A new PageView per page; size, ids, padding and the click listener must be set
			// before setContentParameter, which inflates the items.
			PageView pageView = new PageView(mContext);
			pageView.setItemSize(mItemWidth, mItemHeight);
			pageView.setmBackAndForegroundId(mBackgroundId, mForegroundId);
			pageView.setmItemPadding(mItemVerticalPadding,
					mItemHorizontalPadding);
			pageView.setOmItemViewClick(new PageView.OnItemViewClickListener() {

				@Override
				public void onItemViewClick(View v, int viewIndex) {
					// The page slice is rebuilt from the current list at click time, not captured
					// when the page was made.
					if (mDataList != null && mOnItemClickListener != null) {
						mOnItemClickListener.onPageViewItemClick(v,
								getCurrentPageItems(pageIndex), viewIndex,
								pageIndex);
					}
				}
			});
			// Full page unless this is the last one: with 10 items and 4 per page, pages 0 and 1
			// get 4, page 2 gets 10 - 8 = 2.
			int count = (((getTotalCount()) - (mPageSize * (pageIndex + 1))) > 0) ? mPageSize
					: ((getTotalCount()) - (pageIndex * mPageSize));
			pageView.setContentParameter(mItemLayoutId, mLineCount,
					mColumnCount, count, new PageView.ViewsAddListener() {

						@Override
						public void onViewsAdd(View view, int viewIndex) {
							if (mDataList != null && !mDataList.isEmpty()
									&& mInitViewsListener != null) {
								mInitViewsListener.onViewsInit(view,
										getCurrentPageItems(pageIndex),
										viewIndex, pageIndex);
							}
						}
					});
			// The tag records which page this view shows.
			pageView.setTag(pageIndex);
			((ViewPager) collection).addView(pageView);
			return pageView;
		}

		/**
		 * 获取当前页的数据
		 * 
		 * @param position
		 * @return
		 */
		private List<T> getCurrentPageItems(int position) {
			// Copies items from position*mPageSize up to the page end or the list end, whichever
			// comes first, into a new list on each call.
			List<T> mTempList = new ArrayList<T>();
			for (int i = position * mPageSize; i < ((position + 1) * mPageSize)
					&& (i < getTotalCount()); i++) {
				mTempList.add(mDataList.get(i));
			}
			return mTempList;
		}

		/**
		 * 销毁pageView
		 */
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
			((PageView) view).recycle();
			// Assumes each item is a RelativeLayout and treats its second child as its image;
			// recycling stops at the first item where that child is missing or not an ImageView.
			int viewCount = ((PageView) view).getChildCount();
			for (int i = 0; i < viewCount; i++) {
				View tempView = ((RelativeLayout) ((PageView) view)
						.getChildAt(i)).getChildAt(1);
				if (tempView == null) {
					break;
				}
				if (tempView instanceof ImageView) {
					ViewUtil.recycleImageViewBitMap((ImageView) tempView);
				} else {
					break;
				}

			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the PageView itself.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so notifyDataSetChanged makes the pager destroy and
			// re-instantiate all pages from the current list.
			return POSITION_NONE;
		}

	}

	/**
	 * 分页点击事件回调
	 * 
	 */
	public interface OnPageViewItemClickListener {
		/**
		 * 回调分页点击事件
		 * 
		 * @param v
		 * @param dataList
		 * @param viewIndex
		 * @param pageIndex
		 */
		public abstract <T> void onPageViewItemClick(View v,
				List<T> dataList, int viewIndex, int pageIndex);
	}

	/**
	 * 分页View的初始化
	 * 
	 * 
	 */
	public interface InitViewsListener {
		/**
		 * The method declares its own type parameter T, separate from the class's T, so the list's
		 * element type is inferred at each implementation.
		 */
		public abstract <T> void onViewsInit(View v, List<T> dataList,
				int viewIndex, int pageIndex);
	}
}
