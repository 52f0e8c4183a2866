/*
 * Draws one dot per page of a ViewFlow, plus a second dot that follows the flow's horizontal
 * scroll. The ViewFlow pushes state in through the FlowIndicator calls: setViewFlow links it,
 * onScrolled stores the scroll offset for onDraw, and onSwitched measures again, since the width
 * depends on the page count read from the flow's adapter. Style attributes set the radius, the
 * spacing, the centring and the paint of active and inactive dots.
 */
package com.rallefen.dcb.ui.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rallefen.dcb.R;

/**
 * 圆点页码指示：每页一个圆点，当前页的圆点随ViewFlow的滚动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private static final float DEFAULT_RADIUS_DIP = 4;

    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /** 相邻两个圆心的距离 */
    private final float mCircleSeparation;
    private final boolean mCentered;
    private ViewFlow mViewFlow;
    private int mCurrentScroll;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        // The default radius is 4dp in pixels, e.g. 8px at density 2. The default spacing of 3 *
        // radius then makes 24px, which leaves a gap of one radius between dots.
        float defaultRadius = DEFAULT_RADIUS_DIP * context.getResources().getDisplayMetrics().density;
        mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, defaultRadius);
        mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * mRadius);
        mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
        setPaint(mPaintActive, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
        setPaint(mPaintInactive, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
        a.recycle();
    }

    private static void setPaint(Paint paint, int color, int type) {
        paint.setColor(color);
        // Any type value other than 1 gives a stroked outline.
        paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    /**
     * Also called when the page count changes, so the width is measured again.
     */
    @Override
    public void onSwitched(View view, int position) {
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // With no ViewFlow or no adapter the count is 0, so nothing is drawn and the measured
        // width is only the paddings plus one pixel.
        return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
    }

    private float getCirclesWidth(int count) {
        // Example: 3 pages with radius 8 and separation 24 give 2 * 24 + 16 = 64 pixels, from the
        // left edge of the first dot to the right edge of the last.
        return count == 0 ? 0 : (count - 1) * mCircleSeparation + 2 * mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centred in a width of 100 with 64 pixels of dots, left is 18 and the dots are centred at
        // x 26, 50 and 74; otherwise they start at the left padding.
        float left = mCentered ? (getWidth() - getCirclesWidth(count)) / 2 : getPaddingLeft();
        float cx = left + mRadius;
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx + i * mCircleSeparation, cy, mRadius, mPaintInactive);
        }
        // The active dot sits at the scroll position counted in pages, e.g. 1.5 halfway between
        // the second and the third page.
        int flowWidth = mViewFlow.getWidth();
        // Before the ViewFlow is laid out its width is 0, so the selected page index is used
        // instead of dividing by the width.
        float page = flowWidth == 0 ? mViewFlow.getSelectedItemPosition() : (float) mCurrentScroll / flowWidth;
        canvas.drawCircle(cx + page * mCircleSeparation, cy, mRadius, mPaintActive);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the dot span plus the paddings plus one pixel, and height is one diameter plus
        // the paddings plus one; resolveSize lets an EXACTLY spec override either.
        int width = (int) Math.ceil(getCirclesWidth(getCount())) + getPaddingLeft() + getPaddingRight() + 1;
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
