/*
 * Horizontally scrolling tab strip: setContentList builds one clickable item per title inside a
 * LinearLayout held by MyHorizontalScrollView, and setViewState swaps the normal and pressed
 * styles between the previous and current index. Left and right arrow images show whether more
 * items lie beyond either edge; initIvArrow sets them from measured widths, and the scroll
 * listener updates them as the strip moves. doPageChange scrolls a selected item back into view
 * using mLeft, the last scroll offset reported by the listener. The context must be an Activity,
 * because it is cast to one for the window metrics and the inflater.
 */
package com.rallefen.dcb.hd.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;

import java.util.ArrayList;
import java.util.List;

/**自定义水平滚动的View，可以用于各主页面下的菜单*/
public class NavigationScrollView extends RelativeLayout
{
	/**
	 * Marks that no item has been highlighted yet, so setViewState has nothing to restore.
	 */
	private static final int INVALID_FLAG = -1;
	
    private List<String> mTitleList = new ArrayList<String>();

	/**标题线性布局*/
	private LinearLayout mTitleLinearLayout;
	/**页面移动之前的Index*/
	private int mOldIndex = INVALID_FLAG;
	/**页面移动之后的Index*/
	private int mCurrentIndex;
	/**水平滚动条*/
	private MyHorizontalScrollView mMyHorizontalScrollView;
	
	/**左箭头*/
	private ImageView mIvArrowLeft;
	/**右箭头*/
	private ImageView mIvArrowRight;
	/**滚动条左边距*/
	private int mLeft;
	/**屏幕宽*/
	private int mDisplayWidth;
	/**滚动条宽度*/
	private int mScrollViewWidth;
	/**是否滚动*/
	public boolean ScrollChanged;
	private Activity mContext;
	
	public NavigationScrollView(Context context)
	{
		super(context);
		mContext = (Activity) context;
		// Built in code, so the views are set up at once; the XML constructor defers this to
		// onFinishInflate.
		initView(mContext);
	}
	
	public NavigationScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = (Activity) context;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initView(mContext);
	}
	
	private void initView(Activity context)
	{
		DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mDisplayWidth = metric.widthPixels;
		
		// Inflating with this as the root attaches the layout to the widget, so the returned view
		// is the widget itself.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.navigation_view, this);
		mMyHorizontalScrollView = (MyHorizontalScrollView) view.findViewById(R.id.sv_content);
		mIvArrowLeft = (ImageView) view.findViewById(R.id.iv_left);
		mIvArrowRight = (ImageView) view.findViewById(R.id.iv_right);

		mMyHorizontalScrollView.setOnScrollChangedListener(mOnNavigationScrollChangedListener);
		// 动态创建线性布局
		mTitleLinearLayout = new LinearLayout(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mTitleLinearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mMyHorizontalScrollView.addView(mTitleLinearLayout, lp);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				if (mTitleLinearLayout == null)
				{
					mTitleLinearLayout = (LinearLayout) getChildAt(0);
				}
				// The listener is removed only once the title row has children, so
				// mScrollViewWidth holds the widget width measured with real content; until then
				// every layout pass re-runs initIvArrow.
				if (mTitleLinearLayout.getChildCount() > 0)
				{
					mScrollViewWidth = getWidth();
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				initIvArrow();
			}
		});
	}
	
	
	private void initIvArrow()
	{
		if (mTitleLinearLayout == null || mMyHorizontalScrollView == null)
		{
			return;
		}
		// Measuring with 0 specs (unspecified mode) gives the row's natural width, independent of
		// the scroll view's bounds.
		mTitleLinearLayout.measure(0, 0);
		// When the titles are wider than the scroll view, only the right arrow shows, since the
		// strip starts at offset zero.
		if (mTitleLinearLayout.getMeasuredWidth() > mMyHorizontalScrollView.getMeasuredWidth())
		{
			if (mIvArrowLeft != null)
			{
				mIvArrowLeft.setVisibility(View.INVISIBLE);
			}
			if (mIvArrowRight != null)
			{
				mIvArrowRight.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (mIvArrowLeft != null)
			{
				mIvArrowLeft.setVisibility(View.INVISIBLE);
			}
			if (mIvArrowRight != null)
			{
				mIvArrowRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void doPageChange(int pos)
	{
		int count = mTitleLinearLayout.getChildCount();
		int x = 0;
		int t = 0;
		View selectChildView = mTitleLinearLayout.getChildAt(pos);
		if(selectChildView != null)
        {
           int[] location = new int[2];
           selectChildView.getLocationOnScreen(location);
           int viewX = location[0];
           // Scrolls only when the item starts left of the screen or ends behind the right arrow;
           // an item already visible is just restyled.
           if( viewX < 0 ||(viewX + selectChildView.getWidth() > mDisplayWidth - mIvArrowRight.getWidth()))
           {
        	   if(((count - 1) == pos))
        	   {
        		   View view = mMyHorizontalScrollView.getChildAt(mMyHorizontalScrollView.getChildCount() - 1);  
        		   x = view.getRight();
        		   t =x - mLeft;
        	   } 
        	   else
        	   {
        		   // Sums the widths of items 0 through pos, giving the right edge of item pos in
        		   // content coordinates; subtracting mLeft makes it relative to the current
        		   // scroll offset.
        		   for(int j = 0; j <= pos; j++)
        		   {
        			   View ibView = mTitleLinearLayout.getChildAt(j);
        			   if(ibView != null)
        				   x = x + mTitleLinearLayout.getChildAt(j).getWidth();
        		   }
        			 t = x - mLeft;
        	   }
        	  
        	   
      	 	  if((count - 1) == pos)
        	   {
      		   		 mMyHorizontalScrollView.smoothScrollBy(x - mTitleLinearLayout.getChildAt(pos).getWidth(), 0);
        	   }
        	   else
        	   { 
        		   	//判断是否超出右边界  
        		   	if((selectChildView.getWidth() + viewX) > (mDisplayWidth - mIvArrowRight.getWidth()))
        		   		t = t - mScrollViewWidth + mTitleLinearLayout.getChildAt(pos).getWidth();
        		   	else
        		   		t = t - mTitleLinearLayout.getChildAt(pos).getWidth();
        		   	
        		    mMyHorizontalScrollView.smoothScrollBy(t, 0); 
        		}
           }
        }	
		// Cleared after a programmatic page change and set again by any scroll callback, so
		// callers can tell whether the user has scrolled since.
		ScrollChanged = false;
		setViewState(pos);
	}

	private MyHorizontalScrollView.OnScrollChangedListener mOnNavigationScrollChangedListener = new MyHorizontalScrollView.OnScrollChangedListener()
	{
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			// Stored for doPageChange, which measures target positions relative to this offset.
			mLeft = l;
			ScrollChanged = true;
			if(mMyHorizontalScrollView != null)
			{
				  View view = mMyHorizontalScrollView.getChildAt(mMyHorizontalScrollView.getChildCount() - 1);  
				  int subViewWidth = view.getRight();  
				  int x = mMyHorizontalScrollView.getScrollX();  
				  if(x > 0)
				  {
					  if(mIvArrowLeft != null)
							mIvArrowLeft.setVisibility(View.VISIBLE);
				  }
				  else
				  {
					  if(mIvArrowLeft != null)
							mIvArrowLeft.setVisibility(View.INVISIBLE);
				  }
					
				  // The right arrow hides when the strip is scrolled to its end or when the
				  // content fits; for example, content 800 wide, view 300 and scrollX 500 leave no
				  // remainder.
				  if(subViewWidth - x - mMyHorizontalScrollView.getWidth() == 0
						  || subViewWidth <= mMyHorizontalScrollView.getWidth())
				  {
					  if(mIvArrowRight != null)
							mIvArrowRight.setVisibility(View.INVISIBLE);
				  }
				  else
				  {
					  if(mIvArrowRight != null)
							mIvArrowRight.setVisibility(View.VISIBLE);
				  }
			}
		}
	};

	public void setContentList(List<String> list)
	{
		mTitleList.clear();
		mTitleList.addAll(list);

		if (mTitleLinearLayout == null)
			mTitleLinearLayout = (LinearLayout) getChildAt(0);
		mTitleLinearLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < list.size(); i++)
		{
			View view = mContext.getLayoutInflater().inflate(R.layout.hd_dish_type_item, null);
			TextView textView = (TextView) view.findViewById(R.id.item_text);
			// The tag carries the item's index, which the click handler reads back as both
			// position and id.
			view.setTag(i);
			textView.setText(list.get(i));
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int item = (Integer) v.getTag();
					if (mItemClickListener != null)
					{
						mItemClickListener.onItemClick(null, v, item, item);
						// The highlight moves on click only when a listener is registered.
						setViewState(item);
					}
				}
			});
			mTitleLinearLayout.addView(view, lp);
		}
		// Reset because the old children were removed; otherwise setViewState would restyle
		// whatever item now sits at the stale index.
		mOldIndex = INVALID_FLAG;
		setViewState(0);
		initIvArrow();
	}

	private void setViewState(int pos)
	{
		mCurrentIndex = pos;
		// If pos is out of range getChildAt returns null and nothing is highlighted, but pos still
		// becomes mOldIndex.
		if (INVALID_FLAG != mOldIndex)
		{

			View oldView = mTitleLinearLayout.getChildAt(mOldIndex);
			if (oldView != null)
			{
				TextView tvOld = (TextView) oldView.findViewById(R.id.item_text);
				if (tvOld != null)
				{
					tvOld.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dish_type_bg_normal));
					tvOld.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			}
		}
		View currentView = mTitleLinearLayout.getChildAt(mCurrentIndex);
		if (currentView != null)
		{
			TextView tvCurrent = (TextView) currentView.findViewById(R.id.item_text);
			if (tvCurrent != null)
			{
				tvCurrent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dish_type_bg_pressed));
				tvCurrent.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
		mOldIndex = mCurrentIndex;
	}

	private AdapterView.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		mItemClickListener = onItemClickListener;
	}

	public int getCurrentIndex()
	{
		return mCurrentIndex;
	}
}
