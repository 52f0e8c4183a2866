/*
 * Wraps a list between a header and a footer whose heights start at zero and grow as the user
 * drags past the list's top or bottom. onInterceptTouchEvent watches moves and, through
 * startDragIfPulled, takes over the gesture once it passes the touch slop at a ready end.
 * onTouchEvent then sets the pulled part's height, and onRelease either collapses it or starts a
 * refresh. mIsRefreshing blocks new drags until onRefreshComplete or setHeaderVisible(false). Each
 * LoadingLayout keeps its label, progress and height state in its own view.
 */
package com.rallefen.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.framework.R;

/**
 * 下拉刷新、上拉加载的列表容器。
 * <p>
 * 竖排放置：头部、列表（getRefreshableView）、尾部。列表在最顶端时下拉拉出头部，在最底端时上拉拉出尾部；
 * 拉过头部（尾部）的高度后松手即进入刷新状态并通知OnRefreshListener2，直到调用onRefreshComplete。
 *
 * @param <T> 列表控件
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * 可拉动的方向
     */
    public enum Mode {
        /** 只能下拉刷新 */
        PULL_DOWN_FROM_TOP,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    /**
     * 刷新回调
     */
    public interface OnRefreshListener2<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh();

        /** 上拉加载 */
        void onPullUpToRefresh();
    }

    /** 拉动距离与头部（尾部）拉出高度之比 */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private Mode mMode = Mode.PULL_DOWN_FROM_TOP;
    private OnRefreshListener2<T> mOnRefreshListener;
    /** 是否允许下拉刷新 */
    private boolean mIsShowHeaderFresh = true;
    /**
     * Set when a refresh starts and cleared by onRefreshComplete; while it is true,
     * startDragIfPulled refuses to begin a new pull.
     */
    private boolean mIsRefreshing;

    private int mTouchSlop;
    /**
     * Reset to the finger position at the moment a drag starts, so heights are measured from there
     * and the slop distance is not counted.
     */
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    /** 当前拉动的是头部还是尾部 */
    private LoadingLayout mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(R.layout.pull_to_refresh_header, R.string.pull_down_to_refresh_pull_label,
                R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
        mFooter = new LoadingLayout(R.layout.pull_to_refresh_footer, R.string.pull_to_refresh_pull_label,
                R.string.pull_to_refresh_from_bottom_release_label,
                R.string.pull_to_refresh_from_bottom_refreshing_label);
        // createRefreshableView runs from this constructor, before subclass field initialisers, so
        // implementations should rely only on their arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // Header and footer get zero height, so they take no space until a pull or refresh sets
        // it; the list has weight 1 and fills the rest.
        addView(mHeader.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建列表控件（attrs为本控件在布局中的属性）
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 列表控件
     */
    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 设置是否允许下拉刷新
     */
    public void setIsShowHeaderFresh(boolean isShowHeaderFresh) {
        mIsShowHeaderFresh = isShowHeaderFresh;
    }

    /**
     * true：显示刷新中的头部并开始下拉刷新（调用onPullDownToRefresh）；false：收起头部
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            // Showing the header this way starts a refresh without a drag and calls
            // onPullDownToRefresh at once.
            mIsRefreshing = true;
            mHeader.setRefreshing();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullDownToRefresh();
            }
        } else {
            mHeader.reset();
            // Hiding only the header leaves the view refreshing if the footer is still loading,
            // judged by the footer's progress visibility.
            mIsRefreshing = mFooter.isRefreshing();
        }
    }

    /**
     * 刷新结束，收起头部和尾部
     */
    public void onRefreshComplete() {
        mIsRefreshing = false;
        mHeader.reset();
        mFooter.reset();
    }

    /**
     * 刷新结束
     *
     * @param hasMoreData 是否还有更多数据；true时尾部恢复“上拉加载更多”的提示
     */
    public void onRefreshComplete(boolean hasMoreData) {
        if (hasMoreData) {
            // Restores the footer labels that setNoMoreData replaced, before both parts collapse.
            mFooter.pullLabel = R.string.pull_to_refresh_pull_label;
            mFooter.releaseLabel = R.string.pull_to_refresh_from_bottom_release_label;
        }
        onRefreshComplete();
    }

    /**
     * 没有更多数据：上拉时尾部显示“没有更多数据”
     */
    public void setNoMoreData() {
        mFooter.pullLabel = R.string.no_more_data;
        mFooter.releaseLabel = R.string.no_more_data;
    }

    /** 列表是否已在最顶端 */
    private boolean isReadyForPullDown() {
        // An empty list counts as being at both ends, so a pull works on it in either allowed
        // direction.
        if (mRefreshableView.getCount() == 0) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        // The list is at its top only when the first item is shown and its top has not scrolled
        // above the list's top padding.
        return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= mRefreshableView.getListPaddingTop();
    }

    /** 列表是否已在最底端 */
    private boolean isReadyForPullUp() {
        int count = mRefreshableView.getCount();
        if (count == 0) {
            return true;
        }
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // Likewise, the last item must be shown with its bottom inside the list's bottom padding.
        return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getListPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = event.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            startDragIfPulled(event.getY());
            break;
        default:
            break;
        }
        // Returning true once a drag starts takes the rest of the gesture from the list, which
        // then receives a cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = event.getY();
            mIsBeingDragged = false;
            // Claiming the press here lets later moves arrive when the list did not consume the
            // press, for example on an empty area.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged) {
                startDragIfPulled(event.getY());
            }
            if (mIsBeingDragged) {
                // Distance is measured toward the pulled end, so pulling the footer up gives a
                // positive value, and moving back past the start clamps to 0. With FRICTION 2, 200
                // px of finger travel gives a part 100 px tall.
                float dy = mPulling == mHeader ? event.getY() - mInitialMotionY : mInitialMotionY - event.getY();
                mPulling.setPullHeight((int) (Math.max(0f, dy) / FRICTION));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a real drag is released here; a tap or a scroll inside the list leaves both
            // parts untouched.
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                onRelease();
            }
            return true;
        default:
            return false;
        }
    }

    /** 拉动超过触摸阈值且列表到了对应的一端时开始拉动头部或尾部 */
    private void startDragIfPulled(float y) {
        if (mIsRefreshing) {
            return;
        }
        float dy = y - mInitialMotionY;
        // A downward pull needs mIsShowHeaderFresh and the list at its top; an upward pull needs
        // Mode.BOTH and the list at its bottom. Moves within the slop change nothing.
        if (dy > mTouchSlop && mIsShowHeaderFresh && isReadyForPullDown()) {
            mPulling = mHeader;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullUp()) {
            mPulling = mFooter;
        } else {
            return;
        }
        mIsBeingDragged = true;
        mInitialMotionY = y;
    }

    /** 松手：拉出了整个头部（尾部）就开始刷新，否则收起 */
    private void onRelease() {
        // Pulled enough means the part reached its full measured height; otherwise it collapses
        // with no callback.
        if (!mPulling.isPulledEnough()) {
            mPulling.reset();
            return;
        }
        mIsRefreshing = true;
        // The part snaps to full height with the progress shown, and stays that way until
        // onRefreshComplete or setHeaderVisible(false).
        mPulling.setRefreshing();
        if (mOnRefreshListener != null) {
            if (mPulling == mHeader) {
                mOnRefreshListener.onPullDownToRefresh();
            } else {
                mOnRefreshListener.onPullUpToRefresh();
            }
        }
    }

    /**
     * 头部或尾部：拉动时高度随手指变化，刷新时显示进度圈
     */
    private class LoadingLayout {
        final View view;
        final TextView text;
        final View progress;
        /** 整个头部（尾部）的高度 */
        final int fullHeight;
        int pullLabel;
        int releaseLabel;
        final int refreshingLabel;

        LoadingLayout(int layoutId, int pullLabel, int releaseLabel, int refreshingLabel) {
            // Inflated with this view as parent only to get layout parameters, without attaching;
            // the outer constructor adds it later.
            view = LayoutInflater.from(getContext()).inflate(layoutId, PullToRefreshBase.this, false);
            text = (TextView) view.findViewById(R.id.pull_to_refresh_text);
            progress = view.findViewById(R.id.pull_to_refresh_progress);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            // The full height is measured with the progress visible, so it includes the progress
            // view; the progress is then hidden again.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            progress.setVisibility(View.VISIBLE);
            view.measure(unspecified, unspecified);
            fullHeight = view.getMeasuredHeight();
            progress.setVisibility(View.GONE);
        }

        void setPullHeight(int height) {
            // The label switches to the release text once the height reaches full, the same test
            // isPulledEnough applies on release.
            text.setText(height >= fullHeight ? releaseLabel : pullLabel);
            setHeight(height);
        }

        boolean isPulledEnough() {
            return view.getLayoutParams().height >= fullHeight;
        }

        boolean isRefreshing() {
            // Progress visibility doubles as the refreshing flag: setRefreshing shows it and reset
            // hides it.
            return progress.getVisibility() == View.VISIBLE;
        }

        void setRefreshing() {
            text.setText(refreshingLabel);
            progress.setVisibility(View.VISIBLE);
            setHeight(fullHeight);
        }

        void reset() {
            progress.setVisibility(View.GONE);
            setHeight(0);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }
}
