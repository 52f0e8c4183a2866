/*
 * Implements an expand/collapse overlay. On expand it snapshots the parent view and splits the
 * snapshot at the bottom of the tapped item into a top and a bottom image. Both images go into an
 * overlay that is inflated once and added to the window's decor view, and one half slides away to
 * reveal a container holding the caller's content view. A bitmap copy of the tapped item is drawn
 * above the halves and moves with the top half whenever that half slides. collapse plays the
 * slides in reverse, shows the parent again, hides the overlay and recycles the cached bitmaps.
 * setContentView must be called before the first expand, because initImageView attaches that view
 * only once. mIsAnimation makes expand and collapse do nothing while a half is sliding.
 */
package com.rallefen.dcb.hd.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rallefen.dcb.hd.R;
import com.rallefen.framework.util.EvtLog;

/**
 * 覆盖图效果展开显示bitmap的工具类
 * 
 */
public class CutWindowUtil
{
    /**
     * Decor view root; the overlay is added to it once and never removed.
     */
    private FrameLayout mRootView;
    private RelativeLayout mContentRLayout;
    private RelativeLayout mContainerRLayout;
    /**
     * Inflated overlay, null until the first expand; isShowing reports its visibility.
     */
    private RelativeLayout mRelativeLayout;
    private ProgressBar mProgressBar;
    private View mContainerView;
    private OnExpandCompleteLinstener mOnExpandCompleteLinstener;
    private ImageView mIvTopSelectedView;// 顶部放大动画使用的图像
    private Activity mActivity;
    /**
     * Y inside the parent where the snapshot is split: bottom of the tapped item plus mPadding,
     * capped at the parent height.
     */
    private int mCutStartY;
    private ImageView mImageViewTop;
    private ImageView mImageViewBottom;
    private ImageView mIvExpandBelongIcon;
    /**
     * The half that slides on expand (top or bottom); collapse replays its slide in reverse.
     */
    private ImageView mLastImageView;
    /**
     * Start offset of that slide, always 0 as set in expand.
     */
    private int mLastStartY;
    /**
     * End offset of that slide: negative when the top half moves up, positive when the bottom half
     * moves down.
     */
    private int mLastStopY;
    /**
     * Offset by which the top half and the selected copy move; 0 when the bottom half is the one
     * that slides.
     */
    private int mTopImageViewStopY;
    /**
     * True from the start to the end of a half slide; expand and collapse are ignored while it is
     * set.
     */
    private boolean mIsAnimation;
    private int mContentHeight;
    private int mTopMargin;
    private int mPadding;
    /**
     * topMargin of the selected copy before expanding; collapse moves the copy back to this value.
     */
    private int mImageBeforeTop;
    private View mParentView;
    /**
     * Parent's position in the window; its y becomes the overlay's top margin so overlay and
     * parent coordinates line up.
     */
    private int[] mLocation;

    /**
     * Top padding of the first ViewPager child; it is added to the tapped item's top so the copy
     * lines up in the overlay.
     */
    private int mPaddingTop;

    /**
     * Left padding of that ViewPager, used the same way for horizontal placement.
     */
    private int mPaddingLeft;

    /**
     * Cached bitmaps under key 0 (top half), key 1 (bottom half) and key 2 (tapped item copy);
     * recycleBitmap frees them.
     */
    private SparseArray<Bitmap> mBitmapArray;

    /**
     * Duration in milliseconds of every expand and collapse slide.
     */
    private static final int ANIMATION_DURING = 200;

    /**
     * ImageView alpha uses a 0–255 scale; 100 dims the halves once expanded.
     */
    private static final int ALPHA_NUM_100 = 100;

    /**
     * Full opacity, restored on the halves as soon as collapse starts.
     */
    private static final int ALPHA_NUM_255 = 255;

    /**
     * Slack in pixels allowed past the parent's height before expand moves the top half up instead
     * of the bottom half down.
     */
    private static final int EXTRA_SPACE_NUM_100 = 100;

    /**
     * 初始化。
     * 
     * @param activity
     *            activity
     * @param parentView
     *            截取的父view
     */
    public CutWindowUtil(Activity activity, View parentView)
    {
        // Only the first ViewPager child is used; if none is found, or the parent is not a
        // ViewGroup, both paddings stay 0.
        this.mActivity = activity;
        this.mParentView = parentView;
        if (mParentView instanceof ViewGroup)
        {
            int childCount = ((ViewGroup) mParentView).getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = ((ViewGroup) mParentView).getChildAt(i);
                if (child instanceof ViewPager)
                {
                    mPaddingTop = child.getPaddingTop();
                    mPaddingLeft = child.getPaddingLeft();
                    break;
                }
            }
        }
        mBitmapArray = new SparseArray<Bitmap>();
    }

    /**
     * 设置换到背景层的view 正常来说是listview之类的 一般取父布局，比如要遮住整个分页来说，取得是包含了viewpager的布局。
     */
    public void setContentView(View view)
    {
        // Must be set before the first expand, because initImageView adds this view to the content
        // area only once.
        this.mContainerView = view;
    }

    /**
     * 设置内部view 的高度
     */
    public void setContentHeight(int height)
    {
        // When nonzero it fixes both the container view's height and the opening height used by
        // expand; 0 means expand measures the view instead.
        this.mContentHeight = height;
    }

    /**
     * 设置padding
     */
    public void setContentTopPadding(int padding)
    {
        // Extra pixels added below the tapped item when choosing where to split the snapshot.
        this.mPadding = padding;
    }

    /**
     * 设置容器距离顶部的高度。
     * 
     * @param topMargin
     *            距离顶部的高度
     */
    public void setContentTopMargin(int topMargin)
    {
        // Added to the opening height and to the content container's top margin in expand.
        this.mTopMargin = topMargin;
    }

    /**
     * 展开动画完成的时候回调。
     */
    public void setOnExpandListener(
            OnExpandCompleteLinstener onExpandCompleteLinstener)
    {
        this.mOnExpandCompleteLinstener = onExpandCompleteLinstener;
    }

    /**
     * 初始化图像。
     */
    private void initImageView()
    {
        // The first call builds and attaches the overlay; later calls only show the progress bar
        // again.
        if (mRootView == null)
        {
            // Runs first because mLocation is read below for the overlay's top margin.
            getPositionOnScrren();
            mRootView = (FrameLayout) mActivity.getWindow().getDecorView()
                    .getRootView();
            // 主窗口，含遮盖层和顶部移位放大的图片
            mRelativeLayout = (RelativeLayout) View.inflate(mActivity,
                    R.layout.hd_util_expand_layout, null);

            // 覆盖的两张图
            mImageViewTop = (ImageView) mRelativeLayout
                    .findViewById(R.id.iv_expand_layout_top_view);
            mImageViewBottom = (ImageView) mRelativeLayout
                    .findViewById(R.id.iv_expand_layout_bottom_view);

            // 分类小箭头
            mIvExpandBelongIcon = (ImageView) mRelativeLayout
                    .findViewById(R.id.iv_expand_layout_belong_icon_view);

            // 下部子菜单区域部分，含小箭头，里边装载着子菜单布局
            mContentRLayout = (RelativeLayout) mRelativeLayout
                    .findViewById(R.id.rl_expand_layout_content);
            mContainerRLayout = (RelativeLayout) mRelativeLayout
                    .findViewById(R.id.rl_expand_layout_container);

            // 顶部移动并且放大的view
            mIvTopSelectedView = (ImageView) mRelativeLayout
                    .findViewById(R.id.iv_selected_top_view);

            // Spinner centered in the content area; it stays visible until setExpandComplete hides
            // it.
            mProgressBar = new ProgressBar(mActivity);
            RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // 填充子内容区的布局
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    mContentHeight);
            // The caller's view gets WRAP_CONTENT width and mContentHeight height as it is at this
            // first call.
            mContentRLayout.addView(mContainerView, layoutParams);

            FrameLayout.LayoutParams rLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContentRLayout.addView(mProgressBar, pLayoutParams);

            // Shifts the overlay down to the parent's window y so snapshot pixels land over the
            // parent.
            rLayoutParams.topMargin = mLocation[1];

            mRootView.addView(mRelativeLayout, rLayoutParams);
            // A tap anywhere on the overlay collapses it.
            mRelativeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    collapse();
                }
            });
            // Kept hidden until initContentLayout shows it.
            mRelativeLayout.setVisibility(View.GONE);
        }
        else
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // The content stays invisible while loading; setExpandComplete makes it visible again.
        mContainerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取父布局的坐标位置信息。
     */
    private void getPositionOnScrren()
    {
        mLocation = new int[2];
        mParentView.getLocationInWindow(mLocation);
    }

    /**
     * 初始化子布局的位置。
     */
    private void initContentLayout()
    {
        // Needs the views built by initImageView, so it must follow that call.
        if (mContentRLayout.getVisibility() != View.VISIBLE)
        {
            mContentRLayout.setVisibility(View.VISIBLE);
        }
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 截取父布局图像，并分别设置到上下两张覆盖图上。
     * 
     * @param view
     *            被点击的view
     */
    private void showContentLayout(View view)
    {
        // 点击的view距离父布局的上边界距离
        int top = view.getTop() + (view.getMeasuredHeight());

        // 父布局的高度，即显示区域的高度
        int parentHeight = mParentView.getMeasuredHeight();

        // 截取bitmap开始的位置
        mCutStartY = top + mPadding > parentHeight ? parentHeight : top
                + mPadding;

        // A zero split captures nothing, and the halves keep whatever images they showed before.
        if (mCutStartY != 0)
        {
            // Full-size snapshot of the parent; both halves are cut from it.
            Bitmap bitmap = loadBitmapFromView(mParentView, true);

            // 截取的上半部分bitmap
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                    mParentView.getMeasuredWidth(), mCutStartY);

            // 截取的下半部分bitmap
            Bitmap bitmap2 = null;
            // E.g. item top 300, height 100, mPadding 20 and parent height 800 give a split at
            // 420, so the bottom piece is 380 high; a split capped at 800 leaves no rows and
            // bitmap2 stays null.
            if (parentHeight - mCutStartY > 0)
            {
                bitmap2 = Bitmap.createBitmap(bitmap, 0, mCutStartY,
                        mParentView.getMeasuredWidth(), parentHeight
                                - mCutStartY);
            }
            // 整张截图已裁剪为上下两部分，释放原图
            if (bitmap != bitmap1 && bitmap != bitmap2)
            {
                // The snapshot is freed only when it is not itself one of the halves.
                bitmap.recycle();
            }
            int[] mimageViewTopLocation = new int[2];
            EvtLog.d("hb", mimageViewTopLocation[0] + ":"
                    + mimageViewTopLocation[1]);
            mImageViewTop.setImageBitmap(bitmap1);
            if (mImageViewBottom != null)
            {
                mImageViewBottom
                        .setBackgroundColor(mActivity
                                .getResources()
                                .getColor(
                                        R.color.dish_list_cututil_image_bottom_bg));
                mImageViewBottom.setImageBitmap(bitmap2);
            }
            else
            {
                // 全屏中,默认为透明
                mImageViewBottom.setBackgroundColor(mActivity.getResources()
                        .getColor(R.color.transparent));
            }
            // Keys 0 and 1 let recycleBitmap free the halves later; bitmap2 may be stored as null.
            mBitmapArray.append(0, bitmap1);
            mBitmapArray.append(1, bitmap2);

        }

    }

    /**
     * Convert View to Bitmap
     */
    private Bitmap loadBitmapFromView(View v, boolean isParemt)
    {

        // A null view yields a null bitmap.
        if (v == null)
        {
            return null;
        }

        // 初始化Bitmap
        Bitmap screenshots = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                HDConstantSet.BITMAP_QUALITY);

        // 将view绘制到bitmap上
        Canvas c = new Canvas(screenshots);
        // Shifts by the scroll offset so the visible part of a scrolled view is drawn at the
        // bitmap's origin.
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshots;
    }

    /**
     * Reports false before the first expand, when no overlay exists yet.
     */
    public boolean isShowing()
    {

        return mRelativeLayout == null ? false : (mRelativeLayout
                .getVisibility() == View.VISIBLE);
    }

    /**
     * 展开操作。
     */
    public void expand(View view)
    {
        // Ignored while a slide is running, so repeated taps cannot stack animations.
        if (!mIsAnimation)
        {
            // Copy of the tapped item, stored under key 2 and shown in the selected view above the
            // halves.
            Bitmap cvb = loadBitmapFromView(view, false);
            mBitmapArray.append(2, cvb);
            // 初始化所有的view
            initImageView();
            // 初始化子布局
            initContentLayout();
            // 展示子布局-->截取上下两张覆盖图
            showContentLayout(view);

            mIvTopSelectedView.setImageBitmap(cvb);
            RelativeLayout.LayoutParams selectedLayoutParams = (RelativeLayout.LayoutParams) mIvTopSelectedView
                    .getLayoutParams();
            // Tapped item's top plus ViewPager padding gives its y inside the overlay; collapse
            // returns the copy to this value.
            mImageBeforeTop = view.getTop() + mPaddingTop;
            selectedLayoutParams.leftMargin = view.getLeft() + mPaddingLeft;
            selectedLayoutParams.topMargin = mImageBeforeTop;

            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) mContainerRLayout
                    .getLayoutParams();
            // 调整箭头图标位置
            RelativeLayout.LayoutParams expIconIvParams = (RelativeLayout.LayoutParams) mIvExpandBelongIcon
                    .getLayoutParams();

            // Arrow is centered on the tapped item: e.g. left 200, padding 10, item width 120 and
            // icon width 20 give 200 + 10 + 60 - 10 = 260.
            int expandToMargin = 0;

            int expIconTopMargin = 0;

            // 箭头初始位置
            expandToMargin = view.getLeft() + mPaddingLeft
                    + view.getMeasuredWidth() / 2
                    - mIvExpandBelongIcon.getMeasuredWidth() / 2;

            /**
             * 计算包含子菜单的contentview的高度
             */
            mContainerView.measure(0, 0);
            // Opening height is mContentHeight if set, else the measured container height, else
            // the tapped item's height; mTopMargin is then added.
            int imageHeight;
            if (mContentHeight != 0)
            {
                imageHeight = mContentHeight;
            }
            else
            {
                imageHeight = mContainerView.getMeasuredHeight();
                if (imageHeight == 0)
                {
                    imageHeight = view.getMeasuredHeight();
                }
            }

            imageHeight = imageHeight + mTopMargin;

            int topImageAfterTop = 0;// fillAfter True+ selectedLayoutParams后 图像距离顶部的距离
            // Compared with the copy's final top so doExpandAnimation can skip moving it when the
            // two are equal.
            int topImageBeforeTop = view.getTop() + mPaddingTop; // 展开前 选中图像距离顶部的距离

            // 剩余空间是否不足以完成展开
            if (mCutStartY + imageHeight >= mParentView.getMeasuredHeight()
                    + EXTRA_SPACE_NUM_100)
            {

                // Not enough room below: split + opening height reaches parent height + 100. E.g.
                // split 600, height 300, parent 800 gives 900 ≥ 900, so the top half slides up.
                mLastImageView = mImageViewTop;

                /**
                 * 顶部mImageViewTop动画的执行
                 */
                mLastStartY = 0;
                // The top half moves up by -(imageHeight + mTopMargin), and the copy and the arrow
                // move by the same amount.
                mLastStopY = -imageHeight - mTopMargin;
                mTopImageViewStopY = mLastStopY;

                // Final top of the copy after it rides up with the top half.
                topImageAfterTop = view.getTop() - imageHeight - mTopMargin
                        + mPaddingTop;
                expIconTopMargin = -imageHeight - mTopMargin;// 改变分类小箭头位置
                // 修改子菜单布局容器的起始位置
                contentLayoutParams.topMargin = mCutStartY - imageHeight; // 要展开的子菜单要处在mImageViewTop视图的下边界位置。
            }
            else
            {

                // Enough room: the bottom half slides down by the opening height while the top
                // half and the copy stay where they are.
                expIconTopMargin = 0;
                // 修改子菜单布局容器的起始位置
                contentLayoutParams.topMargin = mCutStartY + mTopMargin;// 要展开的子菜单要处在mImageViewBottom视图的上边界位置。

                topImageAfterTop = view.getTop() + mPaddingTop;

                mLastImageView = mImageViewBottom;

                /**
                 * 底部mImageViewBottom动画的执行
                 */
                mLastStartY = 0;
                mTopImageViewStopY = 0;
                mLastStopY = imageHeight;
            }

            // The copy starts at its pre-expand position; doExpandAnimation then moves it or
            // places it.
            selectedLayoutParams.topMargin = mImageBeforeTop;

            mIvTopSelectedView.setLayoutParams(selectedLayoutParams);
            mIvTopSelectedView.setVisibility(View.VISIBLE);

            // 给分类小箭头赋值
            expIconIvParams.leftMargin = expandToMargin;
            expIconIvParams.topMargin = expIconTopMargin;
            mIvExpandBelongIcon.setLayoutParams(expIconIvParams);

            final RelativeLayout.LayoutParams finalcontentLayoutParams = contentLayoutParams;
            final int finalTopImageAfterTop = topImageAfterTop;

            // 执行一个位移动画
            TranslateAnimation animation = doExpandAnimation(view,
                    selectedLayoutParams, finalcontentLayoutParams,
                    topImageBeforeTop, finalTopImageAfterTop);
            // doExpandAnimation has already hidden the parent and dealt with the copy, so only the
            // chosen half still has to slide.
            mLastImageView.startAnimation(animation);
        }

    }

    /**
     * Builds the half slide from mLastStartY to mLastStopY, starts the copy's slide by
     * mTopImageViewStopY (or places the copy if it does not move), hides the parent, and returns
     * the half slide for the caller to start.
     */
    private TranslateAnimation doExpandAnimation(View v,
            final RelativeLayout.LayoutParams selectedLayoutParams,
            final RelativeLayout.LayoutParams innerLayoutParams,
            final int topImageBeforeTop, final int finalTopImageAfterTop)
    {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, mLastStartY, Animation.ABSOLUTE,
                mLastStopY);

        // 设置动画执行的时间
        animation.setDuration(ANIMATION_DURING);

        // 保持位置
        animation.setFillAfter(true);

        // The parent is hidden at once so only the overlay snapshot is seen; collapse shows it
        // again.
        mParentView.setVisibility(View.GONE);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                mIsAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // 动画结束时,底部和顶部的2张view透明度改变为100
                mImageViewTop.setAlpha(ALPHA_NUM_100);
                mImageViewBottom.setAlpha(ALPHA_NUM_100);
                // The content container's margin is applied only after the slide, so the content
                // appears in the gap that has just opened.
                mContainerRLayout.setLayoutParams(innerLayoutParams);
                // Clearing the flag before the callback lets the listener call collapse or
                // setExpandComplete right away.
                mIsAnimation = false;
                if (mOnExpandCompleteLinstener != null)
                {
                    mOnExpandCompleteLinstener.onExpandComplete();
                }
            }
        });

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                mTopImageViewStopY);

        // 设置动画执行的时间
        translateAnimation.setDuration(ANIMATION_DURING);

        // 保持最后的位置
        translateAnimation.setFillAfter(true);

        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The animation is cleared before the margin is set, so the filled offset is not
                // added on top of the new position.
                mIvTopSelectedView.clearAnimation();
                // 动画结束以后，顶部移动放大的位图设置到顶部位置
                selectedLayoutParams.topMargin = finalTopImageAfterTop;
                mIvTopSelectedView.setLayoutParams(selectedLayoutParams);
            }
        });
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        animation.setInterpolator(new DecelerateInterpolator());

        // 如果要放大的位图的起始点和终止点相同，就不开启该动画
        if (topImageBeforeTop == finalTopImageAfterTop)
        {
            // The copy does not move in the bottom-half case, so it is placed directly; the screen
            // location is read only for logging.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            ((RelativeLayout.LayoutParams) mIvTopSelectedView.getLayoutParams()).topMargin = topImageBeforeTop;
            mIvTopSelectedView.setLayoutParams(((RelativeLayout.LayoutParams) mIvTopSelectedView
                    .getLayoutParams()));
            EvtLog.d("覆盖图在窗体位置", "x: " + location[0] + "   y:  " + location[1]);
        }
        else
        {
            mIvTopSelectedView.startAnimation(translateAnimation);
        }

        return animation;
    }

    /**
     * 设置展开完成的回调函数。
     */
    public void setExpandComplete()
    {
        // Call this after the content has loaded, for example from onExpandComplete; it swaps the
        // spinner for the content view.
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mContainerView.getVisibility() != View.VISIBLE)
        {
            mContainerView.setVisibility(View.VISIBLE);
        }
    }

    // 关闭展开
    public void collapse()
    {
        // Ignored while a slide runs; a collapse during expand is dropped, not queued.
        if (!mIsAnimation)
        {
            final RelativeLayout.LayoutParams selectedLayoutParams = (RelativeLayout.LayoutParams) mIvTopSelectedView
                    .getLayoutParams();
            // Current margin of the copy; it equals mImageBeforeTop when expand did not move it.
            int selectedCurrentY = selectedLayoutParams.topMargin;

            // Reverses the copy's move: e.g. an expand offset of -400 becomes +400 here.
            Animation topAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    -mTopImageViewStopY);

            // 设置动画执行的时间
            topAnimation.setDuration(ANIMATION_DURING);

            // 保持最后的位置
            topAnimation.setFillAfter(true);

            topAnimation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mIvTopSelectedView.clearAnimation();
                    // 动画结束以后，顶部移动放大的位图恢复到展开前的位置
                    selectedLayoutParams.topMargin = mImageBeforeTop;
                    mIvTopSelectedView.setLayoutParams(selectedLayoutParams);
                }
            });
            topAnimation.setInterpolator(new DecelerateInterpolator());

            // The copy never moved, so it only needs to be set back in place, with no animation.
            if (mImageBeforeTop == selectedCurrentY)
            {
                selectedLayoutParams.topMargin = mImageBeforeTop;
                mIvTopSelectedView.setLayoutParams(selectedLayoutParams);
            }
            else
            {
                mIvTopSelectedView.startAnimation(topAnimation);
            }

            // Plays the half slide backwards, from its end offset to its start offset.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                    0, Animation.ABSOLUTE, mLastStopY, Animation.ABSOLUTE,
                    mLastStartY);

            // 设置动画执行的时间
            animation.setDuration(ANIMATION_DURING);

            // 保持最后的位置
            animation.setFillAfter(true);

            animation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                    // Opacity is restored when the slide begins, so the halves close at full
                    // strength.
                    mImageViewTop.setAlpha(ALPHA_NUM_255);
                    mImageViewBottom.setAlpha(ALPHA_NUM_255);
                    mIsAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // At the end the copy is hidden, the container margin is reset, the parent is
                    // shown, the overlay is hidden and the bitmaps are freed, in that order.
                    mIvTopSelectedView.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams innerMLayoutParams = (ViewGroup.MarginLayoutParams) mContainerRLayout
                            .getLayoutParams();
                    innerMLayoutParams.topMargin = 0;
                    mContainerRLayout.setLayoutParams(innerMLayoutParams);
                    mParentView.setVisibility(View.VISIBLE);
                    mRelativeLayout.setVisibility(View.GONE);
                    recycleBitmap();
                    mIsAnimation = false;
                }
            });
            animation.setInterpolator(new DecelerateInterpolator());

            mLastImageView.startAnimation(animation);
        }
    }

    /**
     * 释放资源(bitmap)
     */
    private void recycleBitmap()
    {
        // 释放资源
        for (int i = 0; i < mBitmapArray.size(); i++)
        {
            // get takes a key, so the loop visits keys 0 up to size-1.
            Bitmap bitmap = mBitmapArray.get(i);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        // Empties the cache so the next expand starts with fresh keys.
        mBitmapArray.clear();
    }

    /**
     * 释放资源(bitmap)
     */
    public void callToRecycle()
    {
        // 释放资源
        recycleBitmap();
    }

    /**
     * 展开完成回调接口
     */
    public interface OnExpandCompleteLinstener
    {
        /**
         * Called once each expand slide ends, after the content container has been positioned.
         */
        void onExpandComplete();
    }
}
