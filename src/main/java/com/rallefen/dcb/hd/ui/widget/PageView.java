/*
 * Inflates a given number of item layouts as children and places them itself in a grid of rows and
 * columns, ignoring LinearLayout's own stacking. setContentParameter inflates and adds the items;
 * onMeasure gives every child the same exact cell size; onLayout works out that size again and
 * positions each cell. When the item size is left at its default, the cell keeps the 569:391 ratio
 * and the space left over becomes the gaps between cells. Per-position background and foreground
 * views are kept in two maps that recycle clears.
 */
package com.rallefen.dcb.hd.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallefen.dcb.hd.util.HDConstantSet;
import com.rallefen.framework.util.UIUtil;

/**
 * 简单用Linearlayout实现自动调整size和padding的一个view 支持点击监听和回收图片资源
 */
@SuppressLint("UseSparseArrays")
public class PageView extends LinearLayout {
	/**
	 * While both item fields still equal these defaults, measure and layout derive the cell size
	 * from the view's own size and keep this ratio; any other pair set through setItemSize is used
	 * as a fixed cell size.
	 */
	public static final int DEFAULT_ITEM_WIDTH = 569;
	public static final int DEFAULT_ITEM_HEIGHT = 391;
	private int ITEM_WIDTH = DEFAULT_ITEM_WIDTH;
	private int ITEM_HEIGHT = DEFAULT_ITEM_HEIGHT;

	private static final String TAG = "PageView";
	private int mLineCount = DEFAULT_LINE_COUNT;// 行数
	private static final int DEFAULT_LINE_COUNT = 2;
	private static final int DEFAULT_COLUMN_COUNT = 2;
	private int mColumnCount = DEFAULT_COLUMN_COUNT;// 列数
	private int mItemVerticalPadding;// 每个节点垂直方向上间距
	private int mItemHorizontalPadding;// 每个节点水平方向上间距
	/**
	 * The values given to setmItemPadding; onLayout overwrites the working paddings with leftover
	 * space, so it restores them from these first on each pass.
	 */
	private int mConfiguredVerticalPadding;
	private int mConfiguredHorizontalPadding;
	private int mMeasuredHeight, mMeasuredWidth;
	private int mItemLayoutId;
	private OnItemViewClickListener mOnItemViewClickListener;
	private LayoutInflater mInflater;
	private int mItemSize;
	private Context mContext;
	private ViewsAddListener mViewsAddListener;
	/**
	 * Keyed by item position within the page; only loadImageView fills them.
	 */
	private SparseArray<View> mBackgroundViewMap = new SparseArray<View>();
	private SparseArray<View> mForegroundViewMap = new SparseArray<View>();
	/**
	 * -1 means unset; loadImageView captures background and foreground views only when both ids
	 * are set.
	 */
	private int mBackgroundId = -1;
	private int mForegroundId = -1;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * Sets both the working and the configured paddings; the getters return the working values,
	 * which the next onLayout may replace.
	 */
	public void setmItemPadding(int mItemVerticalPadding,
			int mItemHorizontalPadding) {
		this.mItemVerticalPadding = mItemVerticalPadding;
		this.mItemHorizontalPadding = mItemHorizontalPadding;
		this.mConfiguredVerticalPadding = mItemVerticalPadding;
		this.mConfiguredHorizontalPadding = mItemHorizontalPadding;
	}

	public int getmItemVerticalPadding() {
		return mItemVerticalPadding;
	}

	public int getmItemHorizontalPadding() {
		return mItemHorizontalPadding;

	}

	public void setOmItemViewClick(
			OnItemViewClickListener mOnItemViewClickListener) {
		this.mOnItemViewClickListener = mOnItemViewClickListener;
	}

	public interface OnItemViewClickListener {
		/**
		 * called when a view has been clicked.
		 * 
		 * @param viewIndex
		 *            Index
		 */
		void onItemViewClick(View v, int viewIndex);
	}

	public interface ViewsAddListener {
		void onViewsAdd(View view, int viewIndex);
	}

	/**
	 * 
	 * @param mItemLayoutId
	 *            item布局id
	 * @param mLineCount
	 *            行数
	 * @param mColumnCount
	 *            列数
	 * @param mItemSize
	 *            总个数
	 */
	public void setContentParameter(int mItemLayoutId, int mLineCount,
			int mColumnCount, int mItemSize, ViewsAddListener mViewsListener) {
		this.mItemLayoutId = mItemLayoutId;
		this.mLineCount = mLineCount;
		this.mColumnCount = mColumnCount;
		this.mItemSize = mItemSize;
		this.mViewsAddListener = mViewsListener;
		// Each item's id is its index on this page, and the click handler passes v.getId() as
		// viewIndex, so listeners see indices 0 to mItemSize-1. The add listener runs before the
		// item is attached, letting the caller fill it first.
		for (int i = 0; i < mItemSize; i++) {
			// The item layout's root must be a RelativeLayout for this cast; with a null parent
			// its layout_ attributes are not applied, and onMeasure sets the size.
			RelativeLayout itemView = (RelativeLayout) mInflater.inflate(
					mItemLayoutId, null);
			itemView.setId(i);
			if (mViewsAddListener != null) {
				mViewsAddListener.onViewsAdd(itemView, i);
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemViewClickListener != null) {
						mOnItemViewClickListener.onItemViewClick(v, v.getId());
					}
				}
			});
			this.addView(itemView, i);
		}
	}

	/**
	 * Renders the whole item into a bitmap of ITEM_WIDTH by ITEM_HEIGHT and wraps it in an
	 * ImageView; when both ids are set it also measures and lays out the background view and a
	 * snapshot of the foreground view at the same size, anchored at 0,0, and stores them under
	 * itemPosition.
	 */
	private ImageView loadImageView(View itemView, final int itemPosition) {
		ImageView imageView = UIUtil.getImageViewFromBitmap(this.mContext,
				UIUtil.getBitmapFromView(itemView, ITEM_WIDTH, ITEM_HEIGHT,
						HDConstantSet.BITMAP_QUALITY));
		if (mBackgroundId != -1 && mForegroundId != -1) {
			View mBackgroundView = itemView.findViewById(mBackgroundId);
			ImageView mForegroundView = UIUtil.getImageViewFromBitmap(
					this.mContext, UIUtil.getBitmapFromView(
							itemView.findViewById(mForegroundId), ITEM_WIDTH,
							ITEM_HEIGHT, HDConstantSet.BITMAP_QUALITY));
			int widthSpec = MeasureSpec.makeMeasureSpec(ITEM_WIDTH,
					MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(ITEM_HEIGHT,
					MeasureSpec.EXACTLY);
			mBackgroundView.measure(widthSpec, heightSpec);
			mForegroundView.measure(widthSpec, heightSpec);
			mForegroundView.setScaleType(ImageView.ScaleType.FIT_XY);
			mBackgroundView.layout(0, 0, ITEM_WIDTH, ITEM_HEIGHT);
			mForegroundView.layout(0, 0, ITEM_WIDTH, ITEM_HEIGHT);
			// 保存背景和前景对应的View
			this.setmBackgroundItemView(itemPosition, mBackgroundView);
			this.setmForegroundItemView(itemPosition, mForegroundView);
		}
		return imageView;
	}

	/**
	 * 清空保存的背景和前景View
	 */
	public void recycle() {
		// Only drops the stored references; bitmaps are released elsewhere.
		this.mBackgroundViewMap.clear();
		this.mForegroundViewMap.clear();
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
		this.ITEM_WIDTH = itemwidth;
		this.ITEM_HEIGHT = itemheight;
	}

	/**
	 * 设置背景和图片的对应Id
	 * 
	 * @param backIndex
	 * @param forIndex
	 */
	public void setmBackAndForegroundId(int backIndex, int forIndex) {
		this.mBackgroundId = backIndex;
		this.mForegroundId = forIndex;
	}

	public View getmBackgroundView(int item) {
		return this.mBackgroundViewMap.get(item);
	}

	public void setmBackgroundItemView(int item, View view) {
		this.mBackgroundViewMap.put(item, view);
	}

	public View getmForegroundView(int item) {
		return this.mForegroundViewMap.get(item);
	}

	public void setmForegroundItemView(int item, View view) {
		this.mForegroundViewMap.put(item, view);
	}

	private void init() {
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mMeasuredHeight = getMeasuredHeight();
		mMeasuredWidth = getMeasuredWidth();
		// 根据行列间距和偏移量来判断图片大小和偏移量，这里面的算法有点难理解，思路是先假设高度占满和宽度占满这两种情况中选择一种分别算出图片宽高，然后在根据整张底图的实际宽高来推算出偏移量，算的时候是根据设计图的图片宽高差值比来判断的
		int itemWidth = ITEM_WIDTH;
		int itemHeight = ITEM_HEIGHT;
		// Start from the configured paddings so a second layout pass does not build on the
		// previous pass's leftover.
		mItemHorizontalPadding = mConfiguredHorizontalPadding;
		mItemVerticalPadding = mConfiguredVerticalPadding;
		if (ITEM_WIDTH == DEFAULT_ITEM_WIDTH
				&& ITEM_HEIGHT == DEFAULT_ITEM_HEIGHT) {
			itemWidth = (mMeasuredWidth - getPaddingLeft() - getPaddingRight() - mItemHorizontalPadding)
					/ mColumnCount;
			itemHeight = (mMeasuredHeight - getPaddingTop()
					- getPaddingBottom() - mItemVerticalPadding)
					/ mLineCount;
			if (ITEM_WIDTH != -1 && ITEM_HEIGHT != -1
					&& mColumnCount * mLineCount > 1) {// 如果大于一个就设置
				// Example: 1200x800 view, no padding, gaps 40 and 20, 2x2 grid: cell 580x390,
				// varHeight 398 > 390, so width becomes 567 and the horizontal gap becomes 1200 -
				// 2*567 = 66.
				int varHeight = (int) (itemWidth * (ITEM_HEIGHT / (float) ITEM_WIDTH));
				if (varHeight > itemHeight) {
					itemWidth = (int) (itemHeight * (ITEM_WIDTH / (float) ITEM_HEIGHT));
					// The width left after the cells, which the loop below spreads evenly across
					// the columns.
					mItemHorizontalPadding = mMeasuredWidth - getPaddingLeft()
							- getPaddingRight() - mColumnCount * itemWidth;
				} else {
					itemHeight = varHeight;
					mItemVerticalPadding = mMeasuredHeight - getPaddingTop()
							- getPaddingBottom() - mLineCount * itemHeight;
				}
			}
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each column owns padding/columns of gap, half on each side of the cell; column is i
			// % mColumnCount, row is i / mColumnCount. With the numbers above: i=0 gives left 16,
			// i=1 gives 16.5 + 600 = 616, right 1183.
			int left = (int) (getPaddingLeft()
					+ mItemHorizontalPadding
					/ (float) mColumnCount
					/ 2
					+ (mItemHorizontalPadding / (float) mColumnCount + itemWidth)
					* (i % mColumnCount));
			int right = left + itemWidth;
			int top = (int) (getPaddingTop()
					+ mItemVerticalPadding
					/ (float) mLineCount
					/ 2
					+ (mItemVerticalPadding / (float) mLineCount + itemHeight)
					* (i / mColumnCount));
			int bottom = top + itemHeight;
			getChildAt(i).layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Repeats onLayout's size rule with the configured paddings but does not store the
		// leftover gaps, so the sizes measured here match the cells laid out later.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 根据设计图的宽高比例为每个view分配大小和剩余空间
		int specModeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specModeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int itemWidth = ITEM_WIDTH;
		int itemHeight = ITEM_HEIGHT;
		// 计算图标宽高
		if (ITEM_WIDTH == DEFAULT_ITEM_WIDTH
				&& ITEM_HEIGHT == DEFAULT_ITEM_HEIGHT) {
			itemWidth = (specModeWidth - getPaddingLeft() - getPaddingRight() - mConfiguredHorizontalPadding)
					/ mColumnCount;
			itemHeight = (specModeHeight - getPaddingTop()
					- getPaddingBottom() - mConfiguredVerticalPadding)
					/ mLineCount;
			if (ITEM_WIDTH != -1 && ITEM_HEIGHT != -1
					&& mColumnCount * mLineCount > 1) {
				int varHeight = (int) (itemWidth * (ITEM_HEIGHT / (float) ITEM_WIDTH));
				if (varHeight > itemHeight) {
					itemWidth = (int) (itemHeight * (ITEM_WIDTH / (float) ITEM_HEIGHT));
				} else {
					itemHeight = varHeight;
				}
			}
		}
		// Every child is forced to the same exact cell size, whatever its own layout asks for.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth,
					MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight,
					MeasureSpec.EXACTLY);
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}
}
