/*
 * Plays an animation on a bitmap snapshot of a view rather than on the view itself. The snapshot
 * sits in a full-window FrameLayout added to the activity's decor view, so it can move across
 * other layouts. startAnim removes any earlier layer, builds the new layer and snapshot, wraps the
 * caller's listener and starts the animation. removeAnimationLayout later detaches the layer by
 * posting the removal. Only one layer is tracked at a time.
 */
package com.rallefen.dcb.hd.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 点菜动画：把animView的图像复制到覆盖整个窗口的动画层上，在原位置播放动画。
 */
public class ViewAnimUtil
{
    private Activity mActivity;
    /**
     * The layer of the current animation, or null. startAnim sets it and removeAnimationLayout
     * clears it.
     */
    private FrameLayout mAnimLayout;

    public interface PADAnimationListener
    {
        void onAnimationStart(Animation animation);

        void onAnimationRepeat(Animation animation);

        void onAnimationEnd(Animation animation);
    }

    public ViewAnimUtil(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Puts a bitmap copy of animView into a new full-window layer, at animView's window position,
     * and plays set on it. The layer stays until removeAnimationLayout (callers call it from
     * onAnimationEnd).
     */
    public void startAnim(View animView, AnimationSet set, final PADAnimationListener listener)
    {
        // Detaches a layer left by an earlier call, so only the newest layer is tracked; the old
        // one goes away on a later main-loop pass.
        removeAnimationLayout();
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mAnimLayout = new FrameLayout(mActivity);
        decorView.addView(mAnimLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView copy = new ImageView(mActivity);
        // Each size is at least 1 pixel, because createBitmap rejects a zero size, which a view
        // that has not been laid out reports.
        int width = Math.max(animView.getWidth(), 1);
        int height = Math.max(animView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the view's current look into the bitmap. The original view stays where it is, and
        // only the copy is animated.
        animView.draw(new Canvas(bitmap));
        copy.setImageBitmap(bitmap);

        int[] location = new int[2];
        // The layer fills the decor view, so its origin matches the window's. The window
        // coordinates used as margins therefore place the copy exactly over the original.
        animView.getLocationInWindow(location);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        mAnimLayout.addView(copy, lp);

        // The wrapper lets callers pass a null listener. It replaces any listener already set on
        // the animation set.
        set.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (listener != null)
                {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                if (listener != null)
                {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (listener != null)
                {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        copy.startAnimation(set);
    }

    /**
     * 移除动画层
     */
    public void removeAnimationLayout()
    {
        if (mAnimLayout != null)
        {
            // The field is cleared at once, so a startAnim called before the posted removal runs
            // tracks its own new layer.
            final FrameLayout layout = mAnimLayout;
            mAnimLayout = null;
            // Removing a view from inside its own animation callback can crash the draw pass that
            // is running, so the removal is posted.
            layout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // If the layer has no parent by the time the posted task runs, nothing is
                    // removed.
                    ViewGroup parent = (ViewGroup) layout.getParent();
                    if (parent != null)
                    {
                        parent.removeView(layout);
                    }
                }
            });
        }
    }
}
