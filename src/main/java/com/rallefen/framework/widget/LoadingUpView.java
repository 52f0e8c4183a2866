/*
 * A full-screen, focusable PopupWindow over an Activity that shows a spinning image and an
 * optional message while blocking touches beneath. A volatile flag, mIsShowing, records the
 * requested state. showPopup and dismiss set it at once from any thread, then do the window work
 * on the main thread, where showNow and the overridden PopupWindow.dismiss check it again, so the
 * latest request wins. If the Activity window has no token yet, showNow reposts itself on the
 * decor view until it gets one. In limit mode the content is invisible and a delayed runnable
 * dismisses the popup after mLimitTime ms.
 */
package com.rallefen.framework.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallefen.framework.R;

/**
 * 加载中弹出框。
 * <p>
 * 盖住整个界面的PopupWindow，中间显示转动的图标和可选的提示文字，显示期间界面不响应点击。
 * 作为“限制点击视图”时（setmIsLimitView）完全透明，显示一段时间后自动关闭。
 */
public class LoadingUpView {

    /** 限制点击视图默认的显示时间（毫秒） */
    private static final int DEFAULT_LIMIT_TIME = 500;

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View mBlockView;
    private ImageView mImgLoading;
    private TextView mTvMessage;
    private Animation mAnimation;
    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /** 是否已要求显示（窗口还没准备好时，显示会推迟） */
    private volatile boolean mIsShowing;
    /** 按返回键能否关闭 */
    private boolean mCancelable;
    /** 是否限制点击视图 */
    private boolean mIsLimitView;
    /** 限制点击视图的显示时间（毫秒） */
    private int mLimitTime = DEFAULT_LIMIT_TIME;

    /**
     * Retries showNow from the decor view's queue once the window may be attached.
     */
    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            showNow();
        }
    };

    /**
     * Goes through the public dismiss so the flag is cleared along with closing the window.
     */
    private Runnable mLimitDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 背景不变暗的加载框
     */
    public LoadingUpView(Activity activity) {
        this(activity, false);
    }

    /**
     * @param activity 所在的Activity
     * @param isDimBehind 显示时是否让后面的界面变暗
     */
    public LoadingUpView(Activity activity, boolean isDimBehind) {
        mActivity = activity;
        // Inflated with a null parent, so the popup's MATCH_PARENT size decides the layout.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup, null);
        if (isDimBehind) {
            // Dimming is the content root's own background color; the popup's background stays
            // transparent.
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.popup_dim_bg));
        }
        mBlockView = contentView.findViewById(R.id.iv_center_loading_block);
        mImgLoading = (ImageView) contentView.findViewById(R.id.img_popup);
        mTvMessage = (TextView) contentView.findViewById(R.id.tv_popup);
        mAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_fresh);

        // Focusable, so key events, including back, reach the popup while it is shown.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // 返回键会关闭弹出框：不可取消时忽略，只有dismiss()能关闭
                if (mCancelable || !mIsShowing) {
                    // Cleared here so a close by the back key also makes isShowing false and stops
                    // any queued show.
                    mIsShowing = false;
                    // Stops the rotation so it does not keep running on a hidden view.
                    mImgLoading.clearAnimation();
                    super.dismiss();
                }
            }
        };
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * 显示，不带文字
     */
    public void showPopup() {
        showPopup(null);
    }

    /**
     * 显示，带提示文字
     */
    public void showPopup(final String msg) {
        // Set before the post so a dismiss called before the runnable runs clears it, and showNow
        // then skips the window.
        mIsShowing = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvMessage.setText(msg);
                // A null or "" message sets the text view to GONE.
                mTvMessage.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
                showNow();
                if (mIsLimitView) {
                    // Removing before posting restarts the timer. With 500 ms, shows at 0 and 300
                    // ms close at 800 ms.
                    mHandler.removeCallbacks(mLimitDismissRunnable);
                    mHandler.postDelayed(mLimitDismissRunnable, mLimitTime);
                }
            }
        });
    }

    /** 显示和关闭可在后台线程（如ActionProcessor的回调中）调用，窗口操作都在UI线程进行 */
    private void runOnUiThread(Runnable runnable) {
        // Runs inline on the main thread, so a show or dismiss from the UI thread takes effect
        // before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private void showNow() {
        // Skips when a dismiss cleared the flag in the meantime or when the Activity is finishing.
        if (!mIsShowing || mActivity.isFinishing()) {
            return;
        }
        View decorView = mActivity.getWindow().getDecorView();
        if (decorView.getWindowToken() == null) {
            // 窗口还没有显示（如在onCreate中调用），等窗口显示后再显示
            decorView.removeCallbacks(mShowRunnable);
            // The removeCallbacks just before keeps at most one retry queued, however often
            // showNow runs.
            decorView.post(mShowRunnable);
            return;
        }
        // This guard lets onResume and repeated shows reuse the window instead of opening a second
        // one.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        }
        if (!mIsLimitView) {
            // Restarted on every call, including from onResume. Limit mode skips it because the
            // image is invisible.
            mImgLoading.startAnimation(mAnimation);
        }
    }

    /**
     * 关闭
     */
    public void dismiss() {
        // Cleared at once so a show that is queued but not yet run stays hidden.
        mIsShowing = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 期间又要求了显示则不关闭
                if (!mIsShowing) {
                    // Cancels the limit timer and any queued retry so neither acts after the
                    // close.
                    mHandler.removeCallbacks(mLimitDismissRunnable);
                    mActivity.getWindow().getDecorView().removeCallbacks(mShowRunnable);
                    // Reaches the overridden dismiss with the flag false, so it closes even when
                    // the popup is not cancelable.
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        // Reports the requested state, which can be true before the window is actually on screen.
        return mIsShowing;
    }

    /**
     * 所在Activity的onResume中调用：显示中的加载框重新显示并转动图标
     */
    public void onResume() {
        // Does nothing unless a show is still requested.
        showNow();
    }

    /**
     * 设置按返回键能否关闭
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * 设置为限制点击视图：透明，显示后过一段时间自动关闭，用于防止连续点击
     */
    public void setmIsLimitView(boolean isLimitView) {
        mIsLimitView = isLimitView;
        // Hides the dim block and the spinner; the full-screen popup still blocks touches.
        int visibility = isLimitView ? View.INVISIBLE : View.VISIBLE;
        mBlockView.setVisibility(visibility);
        mImgLoading.setVisibility(visibility);
        if (isLimitView) {
            // Turning limit mode off does not bring the message back; showPopup sets its
            // visibility again.
            mTvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置为限制点击视图并立即显示time毫秒
     */
    public void setmIsLimitAndShowTime(boolean isLimitView, int time) {
        setmIsLimitView(isLimitView);
        // Set before showing so the dismiss timer uses this time.
        mLimitTime = time;
        // Shows with no message. With isLimitView false this is a normal spinner, and time is only
        // stored.
        showPopup();
    }
}
