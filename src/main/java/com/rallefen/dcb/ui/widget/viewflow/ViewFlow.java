/*
 * Pages horizontally through the views of an Adapter. Every page is built up front in resetViews
 * and laid side by side, and the view's horizontal scroll offset decides which page shows. Touch
 * drags move the scroll directly; on release snapToScreen either jumps or starts a Scroller
 * animation, and computeScroll applies that animation frame by frame and commits mNextScreen as
 * the current page when it ends. Each scroll change goes to the FlowIndicator, and each page
 * change goes to both the indicator and the ViewSwitchListener through notifySwitched.
 * mCurrentScreen is kept within the adapter's range by clampScreen on every rebuild and selection.
 */
package com.rallefen.dcb.ui.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向翻页的AdapterView：每个adapter项是一页，宽度与本控件相同，左右滑动切换。
 * All pages are made and attached inside setAdapter (and again on every data change), so
 * findViewById finds their content as soon as setAdapter returns.
 */
public class ViewFlow extends AdapterView<Adapter> {
    private static final int INVALID_SCREEN = -1;
    /** 快速滑动翻页的最小速度（dp/秒） */
    private static final int SNAP_VELOCITY_DIP = 300;
    /**
     * Length of a snap animation in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 300;

    private Adapter mAdapter;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mSnapVelocity;
    private int mCurrentScreen;
    /**
     * Target page of a running snap animation, or INVALID_SCREEN when none is pending;
     * computeScroll commits it.
     */
    private int mNextScreen = INVALID_SCREEN;
    /**
     * True while a horizontal drag owns the touch stream; onLayout leaves the scroll alone while
     * it is set.
     */
    private boolean mDragging;
    private float mLastMotionX;
    private float mLastMotionY;
    private FlowIndicator mIndicator;
    private ViewSwitchListener mViewSwitchListener;

    /**
     * Any adapter change rebuilds all pages and sends onSwitched again to the indicator, which
     * lets CircleFlowIndicator measure again for the new page count. The ViewSwitchListener is not
     * told.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
            if (mIndicator != null) {
                mIndicator.onSwitched(getSelectedView(), mCurrentScreen);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    /**
     * 翻页完成的监听
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 300dp per second in pixels, e.g. 600 px/s at density 2, compared with the tracker's
        // per-second velocity.
        mSnapVelocity = (int) (SNAP_VELOCITY_DIP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null) {
            // The observer is moved off the old adapter so that its changes no longer rebuild this
            // view.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        resetViews();
        // Selection comes after the rebuild so that clampScreen sees the new count; a position
        // past the end lands on the last page.
        setSelection(initialPosition);
    }

    /**
     * Binds the indicator both ways: it is told of scrolls and switches, and gets this view.
     */
    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    @Override
    public View getSelectedView() {
        // Children are added in adapter order, so the child index equals the page position; with
        // no pages this returns null.
        return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentScreen;
    }

    /**
     * Jumps to position without animation and reports the switch.
     */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mNextScreen = INVALID_SCREEN;
        mCurrentScreen = clampScreen(position);
        // Before the first layout getWidth is 0 and this scrolls to 0; onLayout then scrolls to
        // the right page.
        scrollTo(mCurrentScreen * getWidth(), 0);
        notifySwitched();
    }

    /**
     * 停止正在进行的滑动和拖动，页面留在当前页。
     */
    public void resetValue() {
        mScroller.forceFinished(true);
        mNextScreen = INVALID_SCREEN;
        mDragging = false;
    }

    /**
     * Moves to whichScreen: at once when immediate (or before the first layout), and the switch
     * is reported; otherwise animated, and a change of page is reported when it is reached.
     */
    public void snapToScreen(int whichScreen, boolean immediate) {
        if (immediate || getWidth() == 0) {
            setSelection(whichScreen);
            return;
        }
        mNextScreen = clampScreen(whichScreen);
        // dx is measured from the current scroll, so a snap started mid-drag covers only the
        // remaining distance; e.g. scroll 600 to page 1 at width 480 gives dx -120.
        int dx = mNextScreen * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs as part of drawing, and postInvalidate asks for the next frame until
        // the Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            // A drag that ends back on the same page is no switch.
            boolean switched = mNextScreen != mCurrentScreen;
            mCurrentScreen = mNextScreen;
            mNextScreen = INVALID_SCREEN;
            if (switched) {
                notifySwitched();
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        // Every page gets exactly this view's width and the parent's height spec, and the view
        // takes the height of the tallest page.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Page i lies at x = i * width; the view is scrolled to the current page unless a drag or an
     * animation is moving it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Without this check, a layout during a drag or a snap would make the scroll jump back to
        // the current page.
        if (!mDragging && mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    /**
     * Takes over a touch once it moves sideways past the touch slop, more than it moves up or
     * down, so lists inside the pages still scroll vertically.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
            // A touch that lands during a snap animation is taken at once, so the user can catch a
            // moving page.
            mDragging = !mScroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - mLastMotionX);
            if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
                mDragging = true;
                mLastMotionX = ev.getX();
                mScroller.forceFinished(true);
                mNextScreen = INVALID_SCREEN;
            }
            break;
        default:
            // Up, cancel and any other action end the interception.
            mDragging = false;
            break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages there is nothing to drag, so the touch is not consumed.
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A down event stops any animation where it is, without committing its target page.
            mScroller.forceFinished(true);
            mNextScreen = INVALID_SCREEN;
            mLastMotionX = x;
            mDragging = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDragging) {
                // Scrolling is held between the first page at 0 and the last at (count - 1) *
                // width, so a drag cannot go past either end.
                int maxScroll = (getChildCount() - 1) * getWidth();
                int scrollX = getScrollX() + (int) (mLastMotionX - x);
                scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                mLastMotionX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging && getWidth() > 0) {
                mVelocityTracker.computeCurrentVelocity(1000);
                // A positive velocity means the finger moved right, towards earlier pages.
                float velocity = mVelocityTracker.getXVelocity();
                // A fling goes to the page on its side; otherwise the nearest page wins.
                int target;
                // Example with width 480 and scroll 600: a fast rightward fling gives 600 / 480 =
                // 1, a leftward one gives 1 + 1 = 2, and a slow release gives (600 + 240) / 480 =
                // 1. At scroll 800 a slow release gives 2. A target past the last page is clamped
                // in snapToScreen.
                if (velocity > mSnapVelocity) {
                    target = getScrollX() / getWidth();
                } else if (velocity < -mSnapVelocity) {
                    target = getScrollX() / getWidth() + 1;
                } else {
                    target = (getScrollX() + getWidth() / 2) / getWidth();
                }
                mDragging = false;
                snapToScreen(target, false);
            }
            mDragging = false;
            // The tracker is recycled after each gesture and obtained again on the next event.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Rebuilds every page from the adapter. The old page at the same position is handed back as
     * convertView.
     */
    private void resetViews() {
        List<View> oldViews = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing the old page lets an adapter reuse it; OrderNeedAdapter ignores convertView
            // and returns its cached page for that position.
            View convertView = i < oldViews.size() ? oldViews.get(i) : null;
            View child = mAdapter.getView(i, convertView, this);
            // addViewInLayout with preventRequestLayout set adds each child without its own layout
            // request, and the single requestLayout below covers them all.
            addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), true);
        }
        // Example: on page 2 when the count drops to 2 pages, the current page becomes 1.
        mCurrentScreen = clampScreen(mCurrentScreen);
        requestLayout();
        invalidate();
    }

    private int clampScreen(int screen) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // An empty or missing adapter gives count - 1 = -1, and the outer max turns the result
        // into 0.
        return Math.max(0, Math.min(screen, count - 1));
    }

    private void notifySwitched() {
        View view = getSelectedView();
        // With no page at the current position, as with an empty adapter, neither the indicator
        // nor the listener is told.
        if (view == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onSwitched(view, mCurrentScreen);
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(view, mCurrentScreen);
        }
    }
}
