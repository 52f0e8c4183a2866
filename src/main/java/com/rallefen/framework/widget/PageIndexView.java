/*
 * Shows a centred popup with "current page/total pages" while the attached GridView scrolls, and
 * hides it one second after scrolling stops. The view registers itself as the grid's scroll
 * listener and posts and cancels mHideRunnable on the grid. Nothing shows until setVisiable(true).
 */
package com.rallefen.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallefen.framework.R;

/**
 * 表格被滚动时在屏幕中间显示“当前页/总页数”的浮动提示，停止滚动一秒后消失。
 */
public class PageIndexView extends TextView implements AbsListView.OnScrollListener {

    /** 停止滚动后提示保留的时间（毫秒） */
    private static final int HIDE_DELAY = 1000;

    private GridView mGridView;
    private PopupWindow mPopupWindow;
    private boolean mVisiable;
    /** 是否正在滚动（数据变化引起的onScroll不显示提示） */
    private boolean mScrolling;

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mPopupWindow.dismiss();
        }
    };

    public PageIndexView(Context context, GridView gridView) {
        super(context);
        mGridView = gridView;
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        setTextColor(Color.WHITE);
        setTextSize(20);
        setBackgroundColor(getResources().getColor(R.color.page_index_black_transparent));
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(false);
        // AbsListView keeps a single scroll listener, so this replaces any listener set on the
        // grid before.
        gridView.setOnScrollListener(this);
    }

    /**
     * 设置滚动时是否显示页码
     */
    public void setVisiable(boolean visiable) {
        mVisiable = visiable;
        if (!visiable) {
            mGridView.removeCallbacks(mHideRunnable);
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each change to idle schedules the hide, and any new scroll cancels it, so the popup
        // stays up while scrolling continues.
        mScrolling = scrollState != SCROLL_STATE_IDLE;
        if (mScrolling) {
            mGridView.removeCallbacks(mHideRunnable);
        } else {
            mGridView.postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing shows when every item fits on screen, or when the grid has no window token,
        // since the popup needs an attached anchor.
        if (!mVisiable || !mScrolling || visibleItemCount <= 0 || totalItemCount <= visibleItemCount
                || mGridView.getWindowToken() == null) {
            return;
        }
        // 一页为当前可见的格数，以最后一个可见格所在页为当前页
        int page = (firstVisibleItem + visibleItemCount + visibleItemCount - 1) / visibleItemCount;
        int total = (totalItemCount + visibleItemCount - 1) / visibleItemCount;
        setText(page + "/" + total);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mGridView, Gravity.CENTER, 0, 0);
        }
    }
}
