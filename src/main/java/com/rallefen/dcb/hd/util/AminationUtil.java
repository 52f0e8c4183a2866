/*
 * Builds a shrink-and-fly animation that scales a view down to nothing while moving it from the
 * window position of one view to the window position of another.
 */
package com.rallefen.dcb.hd.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AminationUtil
{
    private static final long ANIMATION_DURATION = 500;

    /**
     * 动画设置。
     * 
     * @param startView
     *            起始view
     * @param endView
     *            结束view
     * @param isOnePic
     *            是否是单张图片，决定缩放中心点比例。（true: 是0.04 false:是0.08）
     * @return AnimationSet
     */
    public static AnimationSet setAnim(View startView, View endView,
            boolean isOnePic)
    {
        // Pivot fractions are relative to the animated view's own size, so the view shrinks toward
        // a point 8% in from its left and top edges (4% for a single picture).
        float pivotXValue = 0.08f;
        float pivotYValue = 0.08f;
        if (isOnePic)
        {
            pivotXValue = 0.04f;
            pivotYValue = 0.04f;
        }

        // Scales both axes from full size (1) to zero around that pivot.
        Animation mScaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        mScaleAnimation.setDuration(ANIMATION_DURATION);
        // fillAfter keeps the zero scale once the animation ends instead of snapping back.
        mScaleAnimation.setFillAfter(true);
        mScaleAnimation.setInterpolator(new DecelerateInterpolator());

        // Both locations come from getLocationInWindow, so both views must already be laid out for
        // the delta to mean anything.
        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);

        int[] endLocation = new int[2];
        endView.getLocationInWindow(endLocation);

        // 横向的移动量
        int xDelta = endLocation[0] - startLocation[0];
        // 纵向的移动量
        int yDelta = endLocation[1] - startLocation[1];

        // Moves from the view's own origin by an absolute pixel delta; e.g. start at (100, 400)
        // and end at (900, 50) give xDelta 800 and yDelta -350, so the view moves right and up.
        Animation mTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, xDelta,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, yDelta);
        mTranslateAnimation.setDuration(ANIMATION_DURATION);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setInterpolator(new DecelerateInterpolator());

        // false lets each child keep its own DecelerateInterpolator rather than sharing one set on
        // the set.
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        return mAnimationSet;
    }
}
