/*
 * A HorizontalScrollView that forwards each scroll-position change to one optional listener after
 * the base class has handled it. The listener gets the same new and old offsets the view receives.
 * With no listener set, scrolling behaves as in the base class.
 */
package com.rallefen.dcb.hd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的水平滚动条
 */
public class MyHorizontalScrollView extends HorizontalScrollView
{
    private OnScrollChangedListener mOnScrollChangedListener;

    public MyHorizontalScrollView(Context context)
    {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener)
    {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null)
        {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
