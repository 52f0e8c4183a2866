/*
 * Draws a circular menu whose disc is cut into equal sectors, one per entry of the current text
 * array, with an optional small centre circle that swaps between the main and the second array. A
 * press is stored by onTouchEvent, onDraw turns that point into a sector id, keeps it in
 * mLastClickArea and paints the highlight, and on release the same id is sent to the listener or
 * used to swap content. showWithAnimation reveals the menu with a fade-in, attaching a code-built
 * view to the window inside a translucent full-screen wrapper. dismissWithAnimation fades out,
 * then hides the menu and resets it to the main content. mIsDoingAnimation is shared by the three
 * animations and blocks touches and new animations while one runs.
 */
package com.rallefen.dcb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallefen.dcb.R;
import com.rallefen.framework.util.UIUtil;

import java.util.ArrayList;

/**
 * 圆形菜单
 */
public class CircleMenu extends View {

    /** 显示文字 */
    public static final int DISPLAY_TYPE_TEXT = 0;

    /** 显示图标 */
    public static final int DISPLAY_TYPE_IMG = 1;

    /**
     * Used as a raw pixel value: getDimensionPixelSize hands back this default unchanged when
     * iconTextSize is not set.
     */
    private static final int DEFAULT_FONT_SIZE = 16;//默认文字大小

    /**
     * Only used by calcCos as its modulus.
     */
    private static final int HALF_CIRCLE_DEGREES = 180;//半圆的角度

    /**
     * The small circle's border ring is painted at mSmallCircleR minus this, so the outermost 3 px
     * keep the fill colour.
     */
    private static final int BORDER_WIDTH = 3;//边框的宽度

    private static final int ANGLE_300 = 300;

    /**
     * Divided by the item count in onDraw to get mPerAngle.
     */
    private static final int FULL_CIRCLE_DEGREES = 360;//满圆的 角度

    ///////////////////////////////////////////////////////////////////////////////

    public static final int CLICK_AREA_0 = 0;//小圆点击区域的id

    private static final int CLICK_AREA_1 = 1;

    private static final int CLICK_AREA_2 = 2;

    private static final int CLICK_AREA_3 = 3;

    private static final int CLICK_AREA_4 = 4;

    /**
     * Also the value of mLastClickArea when nothing is pressed or the menu was cleared.
     */
    public static final int CLICK_AREA_OUTSIDE = -1;//点在扇形外面的点击区域id


    ///////////////////////////////////////////////////////////////////////////////

    private static final int INNER_RING_OFFSET = 4;//内层圆相对小圆半径的缩进

    /**
     * Width of one quadrant, used when placing labels and when turning a touch angle into a
     * sector.
     */
    private static final int RIGHT_ANGLE = 90;//直角的角度

    /**
     * Android arcs run clockwise from 3 o'clock, so -90 makes sector 1 start at 12 o'clock.
     */
    private static final int START_ANGLE = -90;

    ///////////////////////////////////////////////////////////////////////////////

    private int mBigCircleR;//大圆的半径

    private int mSmallCircleR;//小圆的半径

    /**
     * Controls both whether the centre circle is drawn and whether a touch inside it counts as
     * area 0.
     */
    private boolean mNeedsShowSmallCircle;

    /**
     * When false, onDraw paints a plain gray disc under the sectors instead of outlining each
     * wedge.
     */
    private boolean mNeedsDevider;//是否需要画每个扇形的分割线

    private CharSequence[] mMainContents;//主菜单的文字

    private CharSequence[] mSecondContents;//子菜单的文字

    /**
     * Defaults to -1 from XML; any value other than DISPLAY_TYPE_IMG draws text.
     */
    private int mDisplayType;//显示图标还是显示文字

    private float mCenterX;//圆心的x坐标

    private float mCenterY;//圆心的y坐标

    /**
     * Integer division, e.g. 7 items give 360 / 7 = 51, so the sectors cover only 357 degrees and
     * leave a 3 degree gap before 12 o'clock.
     */
    private float mPerAngle;//每个扇形的角度

    /**
     * Length of whichever array is current; it decides how many sectors are drawn and clamps the
     * hit test.
     */
    private int mItemCount;//菜单项的数量

    /**
     * View-local coordinates from MotionEvent.getX/getY, the same space as mCenterX/mCenterY.
     */
    private int mDownX, mDownY;//点击的x坐标和y坐标

    /**
     * True from a press (or the first move) until release; it switches onDraw into pressed
     * drawing.
     */
    private boolean mIsDown;

    private OnCircleMenuItemClickListener mOnFreeStyleMenuClickListener;//菜单项被点击的回调

    /**
     * -1表示点击的是扇形外面
     * 0表示点击的是小圆范围
     * 其余表示点击的是对应序号的扇形区域
     */
    private int mLastClickArea = -1;

    /**
     * Ids are in action-id space: main sector n is n, second-menu sector n is n +
     * mMainContents.length.
     */
    private ArrayList<Integer> mUnclickableAreas;//不需要被点击的区域列表

    /**
     * Pixel text size applied to the paint for sector labels.
     */
    private int mFontSize;//标题的字体大小

    public static final int CONTENT_TYPE_MAIN = 0;//显示主菜单

    public static final int CONTENT_TYPE_SECOND = 1;//显示子菜单

    private int mCurrentContentType = CONTENT_TYPE_MAIN;//当前显示的菜单类型

    private Context mContext;

    /**
     * Picture of the small circle shown by mCenterImageView during the content swap.
     */
    private Bitmap mCenterBitmap;

    private Animation mChangeAnimation;

    private ImageView mCenterImageView;//用来做过渡动画的view

    /**
     * Set by showWithAnimation; needed to reach the window's decor view for the swap overlay.
     */
    private Activity mActivity;

    /**
     * True only for the AttributeSet constructor; such menus are not attached to the window by
     * showMenu.
     */
    private boolean mIsCreateFromXml;

    /**
     * Read by clearMenu to decide whether to empty the unclickable list.
     */
    private boolean mNeedsToClearUnclickArea;

    private Animation mFadeOutAnimation;

    private Animation mFadeInAnimation;

    /**
     * Set by each animation's start callback and cleared at its end.
     */
    private boolean mIsDoingAnimation;

    /**
     * Inflation path: every setting comes from the FreeStyleMenu attributes.
     */
    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mIsCreateFromXml = true;
        initVariables(context, attrs);
    }

    /**
     * Code path: nothing is read from attributes, so radii are zero and both arrays are null until
     * the setters are called; setMainContents must come before showWithAnimation because showMenu
     * reads its length.
     */
    public CircleMenu(Context context, boolean needsToClearUnclickArea) {
        super(context);
        mContext = context;
        mNeedsToClearUnclickArea = needsToClearUnclickArea;
        setVisibility(View.GONE);
    }

    /**
     * Same as the code path, keeping the unclickable list when the menu is cleared.
     */
    public CircleMenu(Context context) {
        this(context, false);
    }


    /**
     * The mainContent attribute is required: getTextArray gives null without it and its length is
     * read at the end.
     */
    private void initVariables(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FreeStyleMenu);
        mBigCircleR = typedArray.getDimensionPixelSize(
                R.styleable.FreeStyleMenu_bigCircleR, 0);
        mSmallCircleR = typedArray.getDimensionPixelSize(
                R.styleable.FreeStyleMenu_smallCircleR, 0);
        mNeedsShowSmallCircle = typedArray.getBoolean(
                R.styleable.FreeStyleMenu_showSmallCircle, false);
        mNeedsDevider = typedArray.getBoolean(
                R.styleable.FreeStyleMenu_devider, true);
        mMainContents = typedArray.getTextArray(
                R.styleable.FreeStyleMenu_mainContent);
        mSecondContents = typedArray.getTextArray(
                R.styleable.FreeStyleMenu_secondContent);
        mDisplayType = typedArray.getInteger(
                R.styleable.FreeStyleMenu_iconDisplayStyle, -1);
        mFontSize = typedArray.getDimensionPixelSize(
                R.styleable.FreeStyleMenu_iconTextSize, DEFAULT_FONT_SIZE);
        // The menu always starts on the main content.
        mItemCount = mMainContents.length;
        // Starts hidden; showWithAnimation makes it visible.
        setVisibility(View.GONE);
        typedArray.recycle();
    }

    /**
     * 切换菜单
     */
    private void changeContent() {
        // Flips between the two arrays and resizes the sector count; called from the swap
        // animation's repeat callback, so postInvalidate is used. mSecondContents must be set
        // before switching to it.
        switch (mCurrentContentType) {
            case CONTENT_TYPE_MAIN:
                mCurrentContentType = CONTENT_TYPE_SECOND;
                mItemCount = mSecondContents.length;
                postInvalidate();
                break;
            case CONTENT_TYPE_SECOND:
                mCurrentContentType = CONTENT_TYPE_MAIN;
                mItemCount = mMainContents.length;
                postInvalidate();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化渐变切换的动画的bitmap之类的
     */
    private void initCenterBitmap() {
        if (mCenterBitmap == null && mSmallCircleR > 0) {
            // The bitmap is twice the small radius, and the circle is drawn at (radius, radius) so
            // it fills the bitmap exactly. It is built only once, on the first layout with a
            // positive small radius.
            mCenterBitmap = Bitmap.createBitmap(mSmallCircleR * 2, mSmallCircleR * 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mCenterBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);
            // This overload passes fill colour 0 and does nothing unless mNeedsShowSmallCircle is
            // set, in which case the bitmap stays empty.
            drawSmallCircle(canvas, paint, mSmallCircleR, mSmallCircleR);
        }
    }

    /**
     * 带渐变动画切换菜单内容，动画反向重复一次，重复时切换内容
     */
    private void changeContentWithAnimation() {
        // A swap requested while any animation runs is dropped.
        if (!mIsDoingAnimation) {
            // The overlay is only built once the bitmap exists (after a layout with a positive
            // small radius) and an activity was given; otherwise only the menu itself fades.
            if (mCenterBitmap != null && mActivity != null) {
                // Created and added to the decor view once, centred in the window; later swaps
                // only make it visible again.
                if (mCenterImageView == null) {
                    mCenterImageView = new ImageView(mContext);
                    mCenterImageView.setImageBitmap(mCenterBitmap);
                    if (mCenterImageView.getParent() == null) {
                        FrameLayout frameLayout = (FrameLayout) mActivity.getWindow().getDecorView();
                        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameLayoutParams.gravity = Gravity.CENTER;
                        mCenterImageView.setLayoutParams(frameLayoutParams);
                        frameLayout.addView(mCenterImageView, frameLayoutParams);
                    }
                } else {
                    if (mCenterImageView.getVisibility() != VISIBLE) {
                        mCenterImageView.setVisibility(VISIBLE);
                    }
                }
            }
            if (mChangeAnimation == null) {
                // Only this view is animated, so the overlay stays opaque over the centre while
                // the sectors fade out and back.
                mChangeAnimation = new AlphaAnimation(1.0f, 0.0f);
                mChangeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsDoingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsDoingAnimation = false;
                        mCenterImageView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // With REVERSE and one repeat, the repeat fires at full transparency, so
                        // the new labels appear only as the view fades back in.
                        changeContent();
                    }
                });
                // 300 ms for each pass, about 600 ms for the fade out and back.
                mChangeAnimation.setDuration(300);
                mChangeAnimation.setRepeatCount(1);
                mChangeAnimation.setRepeatMode(Animation.REVERSE);
                mChangeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            startAnimation(mChangeAnimation);
        }
    }

    /**
     * Used by clearMenu while the view is already hidden, so no redraw is requested.
     */
    private void resetContent() {
        mCurrentContentType = CONTENT_TYPE_MAIN;
        mItemCount = mMainContents.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center is half the measured size, in the view's own coordinates. Draw and
        // hit-test coordinates both use this point.
        mCenterX = getMeasuredWidth() / 2;
        mCenterY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap is built after layout, so the small radius must be set before the first
        // layout to be used.
        initCenterBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemCount != 0) {
            // Recomputed every draw so it follows mItemCount after a content swap; with zero items
            // the old value stays.
            mPerAngle = FULL_CIRCLE_DEGREES / mItemCount;
        }
        // Every draw helper below saves and restores this paint's colour, so each one can rely on
        // the colour it was handed.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // Gray underlay that the sector fills below paint over.
        if (!mNeedsDevider){
            canvas.drawCircle(mCenterX,mCenterY,mBigCircleR,paint);
        }
        // Border disc 2 px wider than the big circle; the sectors drawn on top leave it showing as
        // a rim.
        drawSector(canvas, paint);
        // Sectors are numbered from 1; 0 is kept for the small circle.
        for (int i = 1; i <= mItemCount; i++) {
            drawArea(canvas, paint, i);
            drawItemIcon(canvas, paint, i);
        }
        if (mIsDown) {
            // Hit-testing happens here and the result is stored, so the release in onTouchEvent
            // dispatches exactly what was highlighted.
            int clickArea = getClickAreaId(mDownX, mDownY);
            mLastClickArea = clickArea;
            // A centre press needs no sector redraw; drawSmallCircle sees mLastClickArea == 0 and
            // paints itself pressed.
            if (clickArea == CLICK_AREA_0) {
                drawSmallCircle(canvas, paint);
            } else {
                // An unclickable sector keeps its normal fill.
                if (!areaIsUnclickable(clickArea)) {
                    drawArea(canvas, paint, clickArea, mContext.getResources().getColor(R.color.menu_item_clicked_color));
                }
                // The highlighted wedge reaches the centre and would cover the small circle, so
                // the circle and the label are redrawn on top.
                drawSmallCircle(canvas, paint);
                drawItemIcon(canvas, paint, clickArea);
            }
        } else {
            drawSmallCircle(canvas, paint);
        }
    }

    /**
     * 画整个扇形的大致区域
     * @param canvas
     * @param paint
     */
    private void drawSector(Canvas canvas, Paint paint) {
        int defaultColor = paint.getColor();
        // 2 px beyond the big radius, giving the visible rim.
        int borderR = mBigCircleR + 2;
        paint.setColor(mContext.getResources().getColor(R.color.bigCircle_border));
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(mCenterX, mCenterY, borderR, paint);
        paint.setColor(defaultColor);
    }

    /**
     * 画区域
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param area   区域，点击的时候用到
     */
    private void drawArea(Canvas canvas, Paint paint, int area, int color) {
        // Outside touches draw nothing.
        if (area != CLICK_AREA_OUTSIDE) {
            int defaultColor = paint.getColor();
            // 0 means the default background colour, so a fully transparent colour cannot be
            // requested.
            if (color == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.bigCircle_background));
            } else {
                paint.setColor(color);
            }
            // With 4 items (mPerAngle 90), area 2 starts at -90 + 90 = 0, i.e. 3 o'clock, and
            // sweeps 90 degrees clockwise.
            canvas.drawArc(new RectF(mCenterX - mBigCircleR,
                            mCenterY - mBigCircleR,
                            mCenterX + mBigCircleR,
                            mCenterY + mBigCircleR),
                    START_ANGLE + (area - 1) * mPerAngle,
                    mPerAngle, true, paint);
            // The stroked wedge includes its two radii, which form the dividing lines between
            // sectors.
            if (mNeedsDevider) {
                paint.setColor(mContext.getResources().getColor(R.color.divider_color));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(new RectF(mCenterX - mBigCircleR,
                                mCenterY - mBigCircleR,
                                mCenterX + mBigCircleR,
                                mCenterY + mBigCircleR),
                        START_ANGLE + (area - 1) * mPerAngle,
                        mPerAngle, true, paint);
                // Sets FILL, not the FILL_AND_STROKE used elsewhere; drawItemIcon sets
                // FILL_AND_STROKE again when it finishes.
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(defaultColor);
        }
    }

    /**
     * 画扇形上的文字或图标
     *
     * @param canvas
     * @param paint
     * @param area
     */
    private void drawItemIcon(Canvas canvas, Paint paint, int area) {
        // Labels on the menu itself are centred on the view's centre.
        drawItemIcon(canvas, paint, area, mCenterX, mCenterY);
    }

    /**
     * 画扇形上的文字或图标
     *
     * @param canvas
     * @param paint
     * @param area
     */
    private void drawItemIcon(Canvas canvas, Paint paint, int area, float centerX, float centerY) {
        if (area != CLICK_AREA_OUTSIDE) {
            int defaultColor = paint.getColor();
            float tempCenterX = centerX;
            float tempCenterY = centerY;
            double moveX, moveY;
            // Quadrant of the sector's end angle counted clockwise from 12 o'clock; area 0 gives 0
            // and keeps the icon at the centre. With 4 items, area 2 ends at 180, so quadrant 2.
            int quadrant = (int) FloatMath.ceil((mPerAngle * area) / RIGHT_ANGLE);
            // Angle of the sector's middle measured from the start of that quadrant; it can go
            // negative, e.g. 3 items, area 1: quadrant 2 and 60 - 90 = -30.
            float tempAngle = mPerAngle / 2f + (area - 1) * mPerAngle - (quadrant - 1) * RIGHT_ANGLE;
            // Label sits midway between the two circles, e.g. R = 150 and r = 50 give 100.
            int radius = (mBigCircleR - mSmallCircleR) / 2 + mSmallCircleR;
            // Each case turns the angle into x/y offsets for its quadrant, with y growing
            // downward. For -30 in quadrant 2, x grows by cos 30 * radius and y by sin(-30) *
            // radius, moving up, which is the point 60 degrees clockwise from 12 o'clock.
            switch (quadrant) {
                case 0:
                    break;
                case 1:
                    moveX = calcSin(tempAngle) * radius;
                    moveY = calcCos(tempAngle) * radius;
                    tempCenterX += moveX;
                    tempCenterY -= moveY;
                    break;
                case 2:
                    moveX = calcCos(tempAngle) * radius;
                    moveY = calcSin(tempAngle) * radius;
                    tempCenterX += moveX;
                    tempCenterY += moveY;
                    break;
                case 3:
                    moveX = calcSin(tempAngle) * radius;
                    moveY = calcCos(tempAngle) * radius;
                    tempCenterX -= moveX;
                    tempCenterY += moveY;
                    break;
                case 4:
                    moveX = calcCos(tempAngle) * radius;
                    moveY = calcSin(tempAngle) * radius;
                    tempCenterX -= moveX;
                    tempCenterY -= moveY;
                    break;
                default:
                    return;
            }
            float itemWidth, itemHeight;
            // The centre always shows the swap bitmap, and the image display type draws that same
            // bitmap in every sector, using the pressed variant for the pressed area.
            if (area == 0 || mDisplayType == DISPLAY_TYPE_IMG) {
                Bitmap bitmap = null;
                if (mIsDown && area == mLastClickArea) {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_change_content_clicked);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu_change_content_not_clicked);
                }
                itemWidth = bitmap.getWidth();
                itemHeight = bitmap.getHeight();
                // Shift by half the bitmap so it is centred on the computed point.
                tempCenterX = tempCenterX - itemWidth / 2f;
                tempCenterY = tempCenterY - itemHeight / 2f;
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, tempCenterX, tempCenterY, paint);
                }
            } else {
                String text = getTextByContentType(area);
                // Each space starts a new line.
                String[] tempStrs = text.split(" ");
                paint.setTextSize(mFontSize);
                Paint.FontMetrics firMetrics = paint.getFontMetrics();
                // Colour priority: unclickable first, then pressed (white), then the normal text
                // colour.
                if (areaIsUnclickable(area)) {
                    paint.setColor(mContext.getResources().getColor(R.color.menu_item_unclickable_text_color));
                } else if (mLastClickArea == area && mIsDown) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(mContext.getResources().getColor(R.color.text_color));
                }
                if (tempStrs.length > 1) {
                    float defaultY = tempCenterY;
                    float defaultX = tempCenterX;
                    // Line height is the ceiling of descent minus ascent.
                    itemHeight = FloatMath.ceil(firMetrics.descent - firMetrics.ascent);
                    float half = (tempStrs.length * itemHeight) / 2f;
                    for (int j = 0; j < tempStrs.length; j++) {
                        String tempText = tempStrs[j];
                        itemWidth = paint.measureText(tempText);
                        if (j == 0) {
                            // The block is centred on the point: with 2 lines of height 20, half
                            // is 20, so the first baseline is cy + 20 - 20 - 2 = cy - 2 and the
                            // second cy + 18.
                            defaultY = defaultY + half - itemHeight - 2;
                        } else {
                            defaultY += itemHeight;
                        }
                        // Each line is centred on its own width.
                        tempCenterX = defaultX - itemWidth / 2f;
                        canvas.drawText(tempText, tempCenterX, defaultY, paint);
                    }
                } else {
                    itemWidth = paint.measureText(text);
                    // Baseline placed half a line below the point, less 2 px, e.g. a line height
                    // of 20 gives cy + 8.
                    tempCenterY += FloatMath.ceil(firMetrics.descent - firMetrics.ascent) / 2f - 2;
                    tempCenterX -= itemWidth / 2f;
                    canvas.drawText(text, tempCenterX, tempCenterY, paint);
                }
            }
            // The text size set above is left on the paint; style and colour are restored.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(defaultColor);
        }
    }

    /**
     * Pixel size, used from the next draw.
     */
    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;
    }

    /**
     * 是否不可点击
     *
     * @param area
     * @return
     */
    private boolean areaIsUnclickable(int area) {
        // Without a list every area is clickable.
        if (mUnclickableAreas != null) {
            if (mCurrentContentType == CONTENT_TYPE_SECOND) {
                // Moves a second-menu sector into action-id space, e.g. 5 main items and sector 2
                // give 7.
                area += mMainContents.length; /**主菜单和子菜单的区域有重叠，所以在下面这个确定是否在不可点击列表中时需要这样转换**/
            }
            for (int i = 0; i < mUnclickableAreas.size(); i++) {
                Integer unClickableArea = mUnclickableAreas.get(i);
                if (area == unClickableArea) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 获取当前显示页面上的文字
     *
     * @param area
     * @return
     */
    private String getTextByContentType(int area) {
        // Areas are 1-based; entries are cast to String, so the arrays must hold String values.
        String text = null;
        switch (mCurrentContentType) {
            case CONTENT_TYPE_MAIN:
                text = (String) mMainContents[area - 1];
                break;
            case CONTENT_TYPE_SECOND:
                text = (String) mSecondContents[area - 1];
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Colour 0 selects the default sector background.
     */
    private void drawArea(Canvas canvas, Paint paint, int area) {
        drawArea(canvas, paint, area, 0);
    }

    /**
     * 根据位置判断点击的是哪个区域
     *
     * @param x
     * @param y
     * @return
     */
    private int getClickAreaId(int x, int y) {
        // Quadrant first, then the angle within it, to get the sector.
        int quadrant = getQuadrantNumByCoordinate(x, y);
        return judgeClickArea(quadrant, x, y);
    }

    /**
     * 判断点击的是哪个象限
     * 默认点击位置都是在屏幕上
     *
     * @param x
     * @param y
     * @return
     */
    private int getQuadrantNumByCoordinate(int x, int y) {
        // Quadrants run clockwise from the top-right in screen coordinates: 1 top-right, 2
        // bottom-right, 3 bottom-left, 4 top-left. A press inside a hidden small circle falls
        // through to the sector tests.
        int quadrant = -1;
        if (isInSmallCircle(x, y) && mNeedsShowSmallCircle) {
            quadrant = 0;
        } else if (!isInBigCircle(x, y)) {
            quadrant = -1;
        } else {
            // The first three tests are strict, so a point exactly on the right or lower axis
            // keeps -1, while the left axis, the upper axis and the centre fall into quadrant 4.
            if (x - mCenterX > 0 && y - mCenterY < 0) {
                quadrant = 1;
            } else if (x - mCenterX > 0 && y - mCenterY > 0) {
                quadrant = 2;
            } else if (x - mCenterX < 0 && y - mCenterY > 0) {
                quadrant = 3;
            } else if (x - mCenterX <= 0 && y - mCenterY <= 0) {
                quadrant = 4;
            }
        }
        return quadrant;
    }

    /**
     * 判断点击的位置是否在小圆区域内
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInSmallCircle(int x, int y) {
        // Euclidean distance to the centre; the edge itself counts as inside.
        double distance = Math.abs(FloatMath.sqrt(
                (x - mCenterX) * (x - mCenterX) +
                        (y - mCenterY) * (y - mCenterY)));
        return distance <= mSmallCircleR;
    }

    /**
     * 判断点击的位置是否在大圆区域内
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInBigCircle(int x, int y) {
        // Same distance test against the big radius; the edge counts as inside.
        double distance = Math.abs(FloatMath.sqrt(
                (x - mCenterX) * (x - mCenterX) +
                        (y - mCenterY) * (y - mCenterY)));
        return distance <= mBigCircleR;
    }

    /**
     * 判断点击的落在哪个扇形区域
     *
     * @param quadrant 象限数
     * @param x
     * @param y
     * @return
     */
    private int judgeClickArea(int quadrant, int x, int y) {
        // Each case gets the angle past the quadrant's starting axis, clockwise: top for 1, right
        // for 2, bottom for 3, left for 4.
        double offset = 0;
        switch (quadrant) {
            case 0:
                return 0;
            case 1:
                offset = Math.atan(((float) (x - mCenterX)) / ((float) (mCenterY - y)));
                break;
            case 2:
                offset = Math.atan(((float) (y - mCenterY)) / ((float) (x - mCenterX)));
                break;
            case 3:
                offset = Math.atan(((float) (mCenterX - x)) / ((float) (y - mCenterY)));
                break;
            case 4:
                offset = Math.atan(((float) (mCenterY - y)) / (float) (mCenterX - x));
                break;
            default:
                return -1;
        }
        offset = Math.toDegrees(offset);
        // Clockwise angle from 12 o'clock divided by mPerAngle, rounded up. With 3 items, 45
        // degrees into quadrant 2 is 135 / 120 = 1.125, so sector 2; with 7 items at 359 degrees,
        // ceil(359 / 51) = 8 is clamped to 7, covering the gap left by integer mPerAngle.
        return Math.min(mItemCount, (int) Math.ceil(((quadrant - 1) * RIGHT_ANGLE + offset) / mPerAngle));
    }

    /**
     * 画小圆
     */
    private void drawSmallCircle(Canvas canvas, Paint paint, int centerX, int centerY) {
        // Used for the bitmap, where the centre is given in bitmap coordinates.
        drawSmallCircle(canvas, paint, 0, centerX, centerY);
    }

    /**
     * 画小圆
     */
    private void drawSmallCircle(Canvas canvas, Paint paint) {
        // Draws at the view centre.
        drawSmallCircle(canvas, paint, 0, mCenterX, mCenterY);
    }

    /**
     * 画小圆
     *
     * @param canvas
     * @param paint
     * @param fillColor
     */
    private void drawSmallCircle(Canvas canvas, Paint paint, int fillColor, float centerX, float centerY) {
        // Every caller here passes fill 0, so the outer disc uses the pressed colour. Three discs
        // stack: full radius, radius - 3 and radius - 4.
        if (mNeedsShowSmallCircle) {
            int defaultColor = paint.getColor();
            if (fillColor != 0) {
                paint.setColor(fillColor);
            } else {
                paint.setColor(mContext.getResources().getColor(R.color.menu_item_clicked_color));
            }
            canvas.drawCircle(centerX, centerY, mSmallCircleR, paint);
            // When pressed, both inner discs use the pressed colour and the whole circle reads as
            // pressed; otherwise a 1 px border ring and the background show.
            if (mIsDown && mLastClickArea == 0) {
                paint.setColor(mContext.getResources().getColor(R.color.menu_item_clicked_color));
                canvas.drawCircle(centerX, centerY, mSmallCircleR - BORDER_WIDTH, paint);
            } else {
                paint.setColor(mContext.getResources().getColor(R.color.smallCircle_border));
                canvas.drawCircle(centerX, centerY, mSmallCircleR - BORDER_WIDTH, paint);
                paint.setColor(mContext.getResources().getColor(R.color.bigCircle_background));
            }
            canvas.drawCircle(centerX, centerY, mSmallCircleR - INNER_RING_OFFSET, paint);
            // Area 0 always picks the swap bitmap in drawItemIcon.
            drawItemIcon(canvas, paint, 0, centerX, centerY);
            paint.setColor(defaultColor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During an animation every touch is swallowed without effect.
        if (!mIsDoingAnimation) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the point is recorded; onDraw turns it into an area.
                    mIsDown = true;
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    mIsDown = false;
                    if (mOnFreeStyleMenuClickListener != null && isShowing()) {
                        int actionId = -1;
                        // Second-menu sectors are offset by the main length, e.g. 4 main items and
                        // sector 3 give 7; 0 and -1 keep their meaning.
                        if (mCurrentContentType != CONTENT_TYPE_MAIN
                                && mLastClickArea != CLICK_AREA_0
                                && mLastClickArea != CLICK_AREA_OUTSIDE) {
                            actionId = mLastClickArea + mMainContents.length;
                        } else {
                            actionId = mLastClickArea;
                        }
                        switch (actionId) {
                            case CLICK_AREA_OUTSIDE:

                                break;
                            case CLICK_AREA_0:
                                // The centre swaps content in either mode.
                                changeContentWithAnimation();
                                break;
                            default:
                                // The raw sector index is passed because areaIsUnclickable applies
                                // the second-menu offset itself.
                                if (!areaIsUnclickable(mLastClickArea)) {
                                    mOnFreeStyleMenuClickListener.onCircleMenuItemClickListener(actionId);
                                }
                                // Redraws without the pressed state now that mIsDown is false.
                                postInvalidate();
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentX = (int) event.getX();
                    int currentY = (int) event.getY();
                    // Starts the pressed state when no press was recorded.
                    if (!mIsDown) {
                        mIsDown = true;
                    }
                    int clickArea = getClickAreaId(currentX, currentY);
                    // Only a change of area moves the stored point and repaints, so the highlight
                    // follows the finger across sectors.
                    if (mLastClickArea != clickArea) {
                        mDownX = currentX;
                        mDownY = currentY;
                        mLastClickArea = clickArea;
                        postInvalidate();
                    }
                    break;
            }
        }
        // Always consumed, even outside the circle or while animating, so this view gets the whole
        // gesture.
        return true;
    }

    /**
     * 设置菜单的点击事件
     *
     * @param onCiecleMenuItemClickListener
     */
    public void setOnCircleMenuItemClickListener(
            OnCircleMenuItemClickListener onCiecleMenuItemClickListener) {
        // Only called on release, while the menu is visible, with the sector id in action-id
        // space.
        this.mOnFreeStyleMenuClickListener = onCiecleMenuItemClickListener;
    }

    public void setBigCircleRByDp(int bigCircleRDp) {
        // The dp value goes through UIUtil.dip2px before it becomes the radius used for drawing
        // and hit-testing.
        mBigCircleR = UIUtil.dip2px(mContext, bigCircleRDp);
    }

    public void setSmallCircleByDp(int smallCircleRDp) {
        // Set this before the first layout, since the swap bitmap is sized from it then.
        mSmallCircleR = UIUtil.dip2px(mContext, smallCircleRDp);
    }

    public void setNeedsShowSmallCircle(boolean needsShowSmallCircle) {
        // Also decides whether a centre press counts as area 0.
        mNeedsShowSmallCircle = needsShowSmallCircle;
    }

    public void setNeedsDevider(boolean needsDevider) {
        mNeedsDevider = needsDevider;
    }

    public void setMainContents(String[] mainContents) {
        // mItemCount is not updated here; showMenu recomputes it for code-built menus, while XML
        // menus keep their count until the content is swapped or reset.
        mMainContents = mainContents;
    }

    public void setSecondContents(String[] secondContents) {
        mSecondContents = secondContents;
    }

    public void setDisplayType(int displayType) {
        // DISPLAY_TYPE_IMG draws the shared bitmap in every sector; any other value draws text.
        mDisplayType = displayType;
    }

    /**
     * 显示menu
     */
    private void showMenu(Activity activity, Animation animation) {
        // A code-built menu is wrapped once in a translucent full-screen LinearLayout on the decor
        // view; later calls find a parent and skip this.
        if (!mIsCreateFromXml) {
            mItemCount = mMainContents.length;
            if (getParent() == null) {
                FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView().getRootView();
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.black_translucence));
                linearLayout.addView(this);
                rootLayout.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // The parent is cast to LinearLayout, so an XML menu must sit directly inside one.
            LinearLayout linearLayout = (LinearLayout) getParent();
            linearLayout.setVisibility(View.VISIBLE);
        }
        postInvalidate();
    }

    private void showMenu(Activity activity) {
        showMenu(activity, null);
    }

    /**
     * 设置不可点击区域
     *
     * @param areaId
     */
    public void setUnclickableArea(int... areaId) {
        // Replaces the list's contents; ids are in action-id space. A null array leaves the list
        // unchanged.
        if (areaId != null) {
            if (mUnclickableAreas == null) {
                mUnclickableAreas = new ArrayList<Integer>();
            }
            mUnclickableAreas.clear();
            for (int i = 0; i < areaId.length; i++) {
                mUnclickableAreas.add(areaId[i]);
            }
        }
    }

    public void setUnclickableArea(ArrayList<Integer> unClickableList) {
        // The caller's list object is kept as is, so its later changes, and clearMenu's clear(),
        // act on that same list.
        mUnclickableAreas = unClickableList;
    }

    /**
     * 清除menu
     */
    private void clearMenu() {
        // Hides both the menu and its wrapper, forgets the pressed area, optionally empties the
        // unclickable list and returns to the main content so the next show starts there.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) getParent();
            linearLayout.setVisibility(View.GONE);
            mLastClickArea = CLICK_AREA_OUTSIDE;
            if (mNeedsToClearUnclickArea
                    && mUnclickableAreas != null) {
                mUnclickableAreas.clear();
            }
            resetContent();
        }
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    public void dismissWithAnimation(boolean needsToClearUnclickArea) {
        if (!mIsDoingAnimation) {
            // Stored now and read when clearMenu runs at the end of the fade.
            mNeedsToClearUnclickArea = needsToClearUnclickArea;
            if (mFadeOutAnimation == null) {
                mFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                // Attached once; clearMenu only runs when the fade-out ends.
                mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsDoingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsDoingAnimation = false;
                        clearMenu();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // Only this view fades; the wrapper's translucent background stays until clearMenu
            // hides it.
            startAnimation(mFadeOutAnimation);
        }
    }

    public void showWithAnimation(Activity activity) {
        // No effect if already visible or while an animation runs.
        if (!isShowing() && !mIsDoingAnimation) {
            mActivity = activity;
            // Made visible before the fade-in starts so the animation is seen.
            showMenu(activity);
            if (mFadeInAnimation == null) {
                mFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsDoingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIsDoingAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            startAnimation(mFadeInAnimation);
        }
    }

    public boolean isShowing() {
        // Reflects this view only, not its wrapper.
        return getVisibility() == View.VISIBLE;
    }

    public boolean isCreateFromXml() {
        return mIsCreateFromXml;
    }

    /**
     * 求正弦，角度先对90取模
     */
    private double calcSin(float degrees) {
        // Java's % keeps the sign, so -30 stays -30 and gives -0.5, which moves the label upward
        // in drawItemIcon.
        return Math.sin(Math.toRadians(degrees % RIGHT_ANGLE));
    }

    /**
     * 求余弦，角度先对180取模
     */
    private double calcCos(float degrees) {
        // Cosine is even, so a negative angle such as -30 gives the same value as 30.
        return Math.cos(Math.toRadians(degrees % HALF_CIRCLE_DEGREES));
    }

    public static interface OnCircleMenuItemClickListener {
        /**
         * actionId is the sector number on the main menu and sector + main length on the second; 0
         * and -1 are handled inside the view and are not passed here.
         */
        public void onCircleMenuItemClickListener(int actionId);
    }

}
