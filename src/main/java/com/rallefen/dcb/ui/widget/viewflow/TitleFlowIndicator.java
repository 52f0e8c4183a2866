/*
 * Draws page titles for a ViewFlow above a footer line that has a triangle at its centre, taking
 * the titles from a TitleProvider. The ViewFlow feeds it through FlowIndicator: onScrolled stores
 * the scroll offset that positions every title, and onSwitched stores the page whose title uses
 * the selected paint. Titles are drawn only once both setTitleProvider and setViewFlow have been
 * called; until then only the footer is drawn. Height comes from the selected paint's font, the
 * title padding and the footer, and width comes from the parent.
 */
package com.rallefen.dcb.ui.widget.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rallefen.dcb.R;

/**
 * 标题页码指示：当前页标题居中，前后页标题靠在两边，随ViewFlow的滚动移动；底部一条线和指向当前标题的三角。
 */
public class TitleFlowIndicator extends TextView implements FlowIndicator {
    private final Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFooter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /** 标题上下的留白 */
    private final float mTitlePadding;
    /** 两边标题与控件边缘的最小距离 */
    private final float mClipPadding;
    private final float mFooterLineHeight;
    private final float mFooterTriangleHeight;
    private ViewFlow mViewFlow;
    private TitleProvider mTitleProvider;
    private int mCurrentScroll;
    private int mCurrentPosition;

    public TitleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleFlowIndicator);
        float density = context.getResources().getDisplayMetrics().density;
        mTitlePadding = a.getDimension(R.styleable.TitleFlowIndicator_titlePadding, 10 * density);
        // clipPadding defaults to 0, so titles at the edges may touch the view's edges.
        mClipPadding = a.getDimension(R.styleable.TitleFlowIndicator_clipPadding, 0);
        mFooterLineHeight = a.getDimension(R.styleable.TitleFlowIndicator_footerLineHeight, 2 * density);
        mFooterTriangleHeight = a.getDimension(R.styleable.TitleFlowIndicator_footerTriangleHeight, 6 * density);

        // Unselected titles use the TextView's own text size, and the selected size defaults to
        // the same.
        mPaintText.setTextSize(getTextSize());
        mPaintText.setColor(a.getColor(R.styleable.TitleFlowIndicator_textColor, 0xFFAAAAAA));
        mPaintSelected.setTextSize(a.getDimension(R.styleable.TitleFlowIndicator_selectedSize, getTextSize()));
        mPaintSelected.setColor(a.getColor(R.styleable.TitleFlowIndicator_selectedColor, 0xFFFFFFFF));
        mPaintSelected.setFakeBoldText(a.getBoolean(R.styleable.TitleFlowIndicator_selectedBold, false));
        mPaintFooter.setColor(a.getColor(R.styleable.TitleFlowIndicator_footerColor, 0xFFFFFFFF));
        String typeface = a.getString(R.styleable.TitleFlowIndicator_customTypeface);
        // customTypeface is read as a path inside the app's assets and applied to both title
        // paints.
        if (typeface != null) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), typeface);
            mPaintText.setTypeface(tf);
            mPaintSelected.setTypeface(tf);
        }
        a.recycle();
    }

    public void setTitleProvider(TitleProvider provider) {
        mTitleProvider = provider;
        invalidate();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        // view must not be null. The current position is read from it so that the right title is
        // selected before the first switch is reported.
        mCurrentPosition = view.getSelectedItemPosition();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Layout runs bottom-up. The footer line sits just above the bottom padding, and the
        // triangle's apex sits mFooterTriangleHeight above the line at the horizontal centre, on a
        // base twice that wide.
        float lineTop = getHeight() - getPaddingBottom() - mFooterLineHeight;
        float triangleTop = lineTop - mFooterTriangleHeight;
        float half = width / 2f;

        canvas.drawRect(0, lineTop, width, lineTop + mFooterLineHeight, mPaintFooter);
        mPath.reset();
        mPath.moveTo(half, triangleTop);
        mPath.lineTo(half + mFooterTriangleHeight, lineTop);
        mPath.lineTo(half - mFooterTriangleHeight, lineTop);
        mPath.close();
        canvas.drawPath(mPath, mPaintFooter);

        int count = mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
        int flowWidth = mViewFlow == null ? 0 : mViewFlow.getWidth();
        // The footer is drawn even when there is nothing to title.
        if (mTitleProvider == null || count == 0 || width == 0) {
            return;
        }
        Paint.FontMetrics fm = mPaintSelected.getFontMetrics();
        // Centres the text between the top padding and the triangle's apex. Ascent is negative, so
        // subtracting the mean of ascent and descent moves the baseline down by about half the
        // text height.
        float baseline = (getPaddingTop() + triangleTop) / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            // Distance of page i from the visible one, in pages: 0 centred, -1 and 1 at the edges.
            float offset = flowWidth == 0 ? i - mCurrentPosition : (float) (i * flowWidth - mCurrentScroll) / flowWidth;
            // Example: a flow width of 480 with scroll 240 gives page 0 an offset of -0.5 and page
            // 1 an offset of 0.5, and page 2 at 1.5 is skipped. Offsets are one page apart, so at
            // most three titles are drawn.
            if (Math.abs(offset) > 1) {
                continue;
            }
            String title = mTitleProvider.getTitle(i);
            if (title == null) {
                title = "";
            }
            // Only the page last reported by onSwitched uses the selected paint, so during a drag
            // the highlight stays on that page until the switch is reported.
            Paint paint = i == mCurrentPosition ? mPaintSelected : mPaintText;
            float textWidth = paint.measureText(title);
            // The title's centre moves from the view's centre by offset * half. With width 480 and
            // offset 0.5, a 60-pixel title starts at 240 + 120 - 30 = 330; offset -1 would centre
            // it at 0, and the clamp then keeps it inside mClipPadding.
            float left = half + offset * half - textWidth / 2;
            left = Math.max(mClipPadding, Math.min(width - mClipPadding - textWidth, left));
            canvas.drawText(title, left, baseline, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaintSelected.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent + 2 * mTitlePadding + mFooterTriangleHeight
                + mFooterLineHeight) + getPaddingTop() + getPaddingBottom();
        // Width is taken as the spec's size in every mode, so wrap_content gets the parent's
        // available width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
