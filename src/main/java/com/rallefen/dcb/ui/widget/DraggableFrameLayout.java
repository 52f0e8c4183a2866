/*
 * Turns touch gestures into direction callbacks. Once attached to an activity, it wraps that
 * activity's whole content so drags anywhere on screen reach it. onInterceptTouchEvent takes a
 * rightward, mostly horizontal drag away from the children. onTouchEvent then shows a hint view
 * while such a drag is under way, and on release or cancel judgeFlingDirection maps the total
 * movement to LEFT, RIGHT, UP or DOWN for the listener, according to the configured Direction.
 * Both touch methods share mStartX and mStartY, and the hint view exists only after
 * attachToActivity.
 */
package com.rallefen.dcb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rallefen.dcb.R;
import com.rallefen.framework.util.UIUtil;

/**
 * 可拖动 FrameLayout
 * 
 */
public class DraggableFrameLayout extends FrameLayout {
    public static final int LEFT = 0x04;
    public static final int RIGHT = 0x05;
    public static final int UP = 0x06;
    public static final int DOWN = 0x07;

    private RelativeLayout mRvTips;

    /**
     * 是否有拖拽事件
     */
    private static boolean IS_ACTION;

    /**
     * 拖拽方向
     */
    private Direction mDirection;
    /**
     * Width in pixels of the strip at the left edge where a drag must start to count as RIGHT in
     * HORIZONTAL mode and to show the hint; it stays 0 until setTriggerAreaFromLeft is called.
     */
    private int mTriggerDistanceFromLeft;
    /**
     * 触发触摸拖动的距离
     */
    private int mMinMoveDiff;
    /**
     * Touch-down position in view coordinates, written by whichever touch method sees ACTION_DOWN
     * and read by both.
     */
    private int mStartX;
    private int mStartY;

    /**
     * 是否可拖动
     */
    private boolean mIsDragEnable = true;
    private OnDraggedListener mOnDraggedListener;

    /**
     * 拖动的方向
     * 
     */
    public enum Direction {
        HORIZONTAL, VERITICAL, BOTH,
    }

    private Context mContext;

    public DraggableFrameLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mDirection = Direction.HORIZONTAL;
        ViewConfiguration.get(mContext);
        // The movement threshold in pixels is three times the platform's minimum fling velocity
        // value; if that returned 50, a drag would need to exceed 150 px.
        mMinMoveDiff = ViewConfiguration.getMinimumFlingVelocity() * 3;
    }

    private void addTipsView() {
        // Inflated without a parent so the params below decide its size and placement; it starts
        // hidden until a qualifying drag.
        mRvTips = (RelativeLayout) inflate(mContext, R.layout.gestrue_back_tips_layout, null);
        mRvTips.setVisibility(GONE);
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(mRvTips, params);
    }

    /**
     * 设置是否可拖动
     * 
     * @param isDragEnable
     */
    public void setDragEnable(boolean isDragEnable) {
        mIsDragEnable = isDragEnable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (mIsDragEnable) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here too because once this method intercepts, onTouchEvent never
                // receives the ACTION_DOWN and relies on these values.
                mStartX = (int) ev.getX();
                mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // With a nonzero trigger width, drags starting right of the strip are never
                // intercepted and stay with the children.
                if (mStartX > mTriggerDistanceFromLeft && mTriggerDistanceFromLeft != 0) {
                    break;
                }
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int moveDiffX = endX - mStartX;
                int moveDiffY = endY - mStartY;
                int x = Math.abs(moveDiffX);
                int y = Math.abs(moveDiffY);
                // Only a rightward drag is taken. For example, with threshold 150, start (20, 300)
                // and now (200, 330) give dx 180 > 150 and 180 > 30, so the gesture is intercepted
                // and the children receive ACTION_CANCEL.
                if (moveDiffX > mMinMoveDiff && x > y) {
                    intercept = true;
                }
                break;
            default:
                break;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsDragEnable) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录左右滑动的起点靠左边距
                mStartX = (int) event.getX();
                // 记录上下滑动的起点靠上边距
                mStartY = (int) event.getY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // judgeFlingDirection may set this static flag, shared by every instance, while
                // firing a callback; it is cleared below, so it reads false again for the next
                // gesture.
                if (!IS_ACTION) {

                    int end_x = (int) event.getX();
                    int end_y = (int) event.getY();
                    int abs_x = end_x - mStartX;
                    int abs_y = end_y - mStartY;
                    // The direction comes from the net displacement between down and up, not from
                    // speed, and a cancelled gesture is judged the same way as a release.
                    judgeFlingDirection(abs_x, abs_y);
                    if (mRvTips != null && mRvTips.getVisibility() == VISIBLE) {
                        mRvTips.setVisibility(GONE);
                    }
                    IS_ACTION = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!IS_ACTION) {
                    int curr_x = (int) event.getX();
                    int curr_y = (int) event.getY();
                    int x = Math.abs(curr_x - mStartX);
                    int y = Math.abs(curr_y - mStartY);
                    // Shows the hint during a horizontal drag that began inside the trigger strip,
                    // and hides it again if the finger comes back within the threshold.
                    if (x > mMinMoveDiff && y < x && mStartX < mTriggerDistanceFromLeft
                            && mRvTips != null && mRvTips.getVisibility() != VISIBLE) {
                        // 可见
                        mRvTips.setVisibility(VISIBLE);
                    } else if (x < mMinMoveDiff && mRvTips != null && mRvTips.getVisibility() == VISIBLE) {
                        // 重新隐藏
                        mRvTips.setVisibility(GONE);
                    }
                }
                break;
            }
        }
        // Always consumes the event, so the following MOVE, UP and CANCEL events keep arriving
        // here even when no child handles the touch.
        return true;
    }

    /**
     * 手势拖动方向
     * 
     * @param abs_x
     * @param abs_y
     */
    private void judgeFlingDirection(int abs_x, int abs_y) {
        if (mDirection != null) {
            switch (mDirection) {
            case HORIZONTAL:
                // RIGHT also needs the start inside the trigger strip, so with the default width
                // of 0 it is not reported; LEFT may start anywhere. Screen y grows downward, so
                // positive y below means DOWN.
                if (abs_x > mMinMoveDiff && mStartX < mTriggerDistanceFromLeft) {
                    IS_ACTION = true;
                    if (mOnDraggedListener != null) {
                        mOnDraggedListener.onUserDraggedListener(RIGHT);
                    }
                } else if (abs_x < -mMinMoveDiff) {
                    IS_ACTION = true;
                    if (mOnDraggedListener != null) {
                        mOnDraggedListener.onUserDraggedListener(LEFT);
                    }
                }
                break;
            case VERITICAL:
                if (abs_y > mMinMoveDiff) {
                    IS_ACTION = true;
                    if (mOnDraggedListener != null) {
                        mOnDraggedListener.onUserDraggedListener(DOWN);
                    }
                } else if (abs_y < -mMinMoveDiff) {
                    IS_ACTION = true;
                    if (mOnDraggedListener != null) {
                        mOnDraggedListener.onUserDraggedListener(UP);
                    }
                }
                break;
            case BOTH:
                judgeFlingDirectionWhenBoth(abs_x, abs_y);
                break;
            }
        }
    }

    public void setTriggerAreaFromLeft(int areaFromLeft) {
        // Takes the width in dp and stores it in pixels via UIUtil.dip2px, to match the touch
        // coordinates.
        mTriggerDistanceFromLeft = UIUtil.dip2px(mContext, areaFromLeft);
    }

    /**
     * @param abs_x
     * @param abs_y
     */
    private void judgeFlingDirectionWhenBoth(int abs_x, int abs_y) {
        // Checked in the order RIGHT, LEFT, UP, DOWN: the main axis must pass the threshold and
        // the other axis must be under it or smaller. With threshold 150, (200, -180) gives RIGHT
        // and (100, -200) gives UP. Values exactly at the threshold, or with equal magnitudes on
        // both axes, match nothing and fire no callback.
        if ((abs_x > mMinMoveDiff && Math.abs(abs_y) < mMinMoveDiff)
                || (abs_x > mMinMoveDiff && Math.abs(abs_y) > mMinMoveDiff && abs_x > Math
                        .abs(abs_y))) {
            IS_ACTION = true;
            if (mOnDraggedListener != null) {
                mOnDraggedListener.onUserDraggedListener(RIGHT);
            }
        } else if ((abs_x < -mMinMoveDiff && Math.abs(abs_y) < mMinMoveDiff)
                || (abs_x < -mMinMoveDiff && Math.abs(abs_y) > mMinMoveDiff && Math.abs(abs_x) > Math
                        .abs(abs_y))) {
            IS_ACTION = true;
            if (mOnDraggedListener != null) {
                mOnDraggedListener.onUserDraggedListener(LEFT);
            }
        } else if ((Math.abs(abs_x) < mMinMoveDiff && abs_y < -mMinMoveDiff)
                || (Math.abs(abs_x) > mMinMoveDiff && abs_y < -mMinMoveDiff && Math.abs(abs_x) < Math
                        .abs(abs_y))) {
            IS_ACTION = true;
            if (mOnDraggedListener != null) {
                mOnDraggedListener.onUserDraggedListener(UP);
            }
        } else if ((Math.abs(abs_x) < mMinMoveDiff && abs_y > mMinMoveDiff)
                || (Math.abs(abs_x) > mMinMoveDiff && abs_y > mMinMoveDiff && Math.abs(abs_x) < abs_y)) {
            IS_ACTION = true;
            if (mOnDraggedListener != null) {
                mOnDraggedListener.onUserDraggedListener(DOWN);
            }
        }
    }

    /**
     * 监听拖动事件
     * 
     * @param onDraggedListener
     */
    public void setOnDraggedListner(OnDraggedListener onDraggedListener) {
        mOnDraggedListener = onDraggedListener;
    }

    /**
     * 设置拖动方向
     * 
     * @param direction
     */
    public void setDraggDirection(Direction direction) {
        mDirection = direction;
    }

    /**
     * 拖动监听接口
     * 
     */
    public interface OnDraggedListener {
        public void onUserDraggedListener(int direction);
    }

    public void attachToActivity(Activity activity) {
        // The decor view's first child holds the activity's content. It is removed before being
        // added here because a view can have only one parent, and this layout then takes its place
        // in the decor.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);
        // Added last, so in this FrameLayout the hint is drawn above the moved content.
        addTipsView();
    }
}
