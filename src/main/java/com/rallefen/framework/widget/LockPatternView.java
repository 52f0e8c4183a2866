/*
 * Turns a touch gesture over a 3×3 grid into an ordered list of cells and draws it. onTouchEvent
 * feeds each touch point to detectAndAddHit. That method maps the point to a cell with hitCell,
 * inserts any cell jumped over on a straight line, and records the cell in mPattern (order) and
 * mDrawn (membership). Listener callbacks receive copies of the list. onDraw reads the same state
 * plus the last touch position. The pattern stays on screen until the next press or clearPattern,
 * and setDisplayMode only changes its colour.
 */
package com.rallefen.framework.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 3×3的手势密码控件：手指依次划过的点组成密码，抬起时通过OnPatternListener交出。
 */
public class LockPatternView extends View {

    /** 点击中范围占格子边长的比例 */
    private static final float HIT_FACTOR = 0.6f;

    /**
     * Ring colour of cells not in the pattern; the other two colours paint the pattern's lines,
     * rings and dots depending on mDisplayMode.
     */
    private static final int COLOR_CIRCLE = Color.GRAY;
    private static final int COLOR_CORRECT = Color.rgb(0x33, 0x99, 0x33);
    private static final int COLOR_WRONG = Color.rgb(0xcc, 0x33, 0x33);

    /**
     * 一个点（行、列均为0~2），同一位置只有一个实例
     */
    public static class Cell {
        /**
         * All nine instances are made up front, so of() returns the same object for a position and
         * cells can be compared by identity; a row or column outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];
        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int mRow;
        private final int mColumn;

        private Cell(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + mRow + ",clmn=" + mColumn + ")";
        }
    }

    /**
     * 显示方式：Correct正常，Wrong（密码错误）以红色显示
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * 手势回调
     */
    public interface OnPatternListener {
        /** 开始划 */
        void onPatternStart();

        /** 已清除 */
        void onPatternCleared();

        /** 划到一个新点 */
        void onPatternCellAdded(List<Cell> pattern);

        /** 抬起手指，pattern为依次划过的点 */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>();
    /**
     * Mirrors mPattern as [row][column] flags, so detectAndAddHit can reject a repeated cell
     * without scanning the list.
     */
    private final boolean[][] mDrawn = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    /**
     * True from the first cell of a gesture until finger-up or clear; it makes onPatternStart fire
     * once per gesture and makes onDraw draw the line trailing to the finger.
     */
    private boolean mInProgress;
    private float mTouchX;
    private float mTouchY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * 设置显示方式（如密码错误时设为Wrong）
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * 清除已划的点
     */
    public void clearPattern() {
        mPattern.clear();
        // Each row is replaced by a fresh all-false array, which resets every flag.
        mDrawn[0] = new boolean[3];
        mDrawn[1] = new boolean[3];
        mDrawn[2] = new boolean[3];
        // Clearing also drops a Wrong display, so a new gesture starts in the normal colour.
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
    }

    private float cellWidth() {
        // The content area is split into three equal columns; onMeasure keeps the view square, so
        // width and height normally match.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** 触点所在的点，不在任何点的范围内时为null */
    private Cell hitCell(float x, float y) {
        int row = -1;
        int column = -1;
        for (int i = 0; i < 3; i++) {
            // Row and column are matched independently, and a touch counts only when it lies
            // within HIT_FACTOR/2 of a cell size from a centre on both axes. Example: cells 100 px
            // wide with no padding have centres at 50, 150 and 250 and accept x within 30 of them,
            // so x=85 falls between cells and yields null.
            if (Math.abs(y - centerY(i)) < cellHeight() * HIT_FACTOR / 2) {
                row = i;
            }
            if (Math.abs(x - centerX(i)) < cellWidth() * HIT_FACTOR / 2) {
                column = i;
            }
        }
        return row < 0 || column < 0 ? null : Cell.of(row, column);
    }

    /** 加入触点所在的点；从一点直接跨到同一直线上隔一个的点时，中间的点也加入 */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Touches between cells and cells already in the pattern are ignored, so each cell appears
        // at most once.
        if (cell == null || mDrawn[cell.getRow()][cell.getColumn()]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Only steps of 0 or 2 on each axis skip exactly one cell: (0,0) to (0,2) adds (0,1),
            // (0,0) to (2,2) adds (1,1), and (0,0) to (2,1) has a column step of 1 and adds
            // nothing.
            if ((dRow == 0 || Math.abs(dRow) == 2) && (dColumn == 0 || Math.abs(dColumn) == 2)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                if (!mDrawn[middle.getRow()][middle.getColumn()]) {
                    // The middle cell is added before the target, so the list keeps the order in
                    // which the finger crossed them.
                    addCell(middle);
                }
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        mDrawn[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // The listener gets a copy, so keeping or changing it leaves the view's own list
            // untouched.
            mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    /** 划到第一个点时开始 */
    private void notifyStartIfFirst() {
        if (!mInProgress && !mPattern.isEmpty()) {
            mInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A new press discards the previous pattern and its Wrong colour before hit-testing
            // the first point.
            clearPattern();
            detectAndAddHit(mTouchX, mTouchY);
            // A press outside every cell reports a cleared pattern; the gesture can still start
            // later when a move reaches a cell.
            if (mPattern.isEmpty()) {
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
            } else {
                notifyStartIfFirst();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Batched intermediate points are checked in order before the current one, so a fast
            // swipe still collects the cells it passed over.
            for (int i = 0; i < event.getHistorySize(); i++) {
                detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
            }
            detectAndAddHit(mTouchX, mTouchY);
            notifyStartIfFirst();
            break;
        case MotionEvent.ACTION_UP:
            // A gesture that touched no cell reports nothing on finger-up; otherwise the pattern
            // stays drawn, without the trailing line, until the next press.
            if (!mPattern.isEmpty()) {
                mInProgress = false;
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            clearPattern();
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternCleared();
            }
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 正方形
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The smaller of the two default sizes is used for both sides, keeping the cells square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle radius matches the hit zone; for example, 100 px cells give a 30 px radius, a
        // 10 px line and a 3 px ring.
        float radius = Math.min(cellWidth(), cellHeight()) * HIT_FACTOR / 2;
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

        // 连线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 3);
        mPaint.setColor(color);
        // Segments join consecutive cells in pattern order; a single-cell pattern draws none.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()),
                    centerY(b.getRow()), mPaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mPaint);
        }

        // 圆圈，划过的点中间加实心圆
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Style, width and colour are set on every pass because the fill step below
                // changes them.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(radius / 10);
                mPaint.setColor(mDrawn[i][j] ? color : COLOR_CIRCLE);
                canvas.drawCircle(centerX(j), centerY(i), radius, mPaint);
                if (mDrawn[i][j]) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(j), centerY(i), radius / 3, mPaint);
                }
            }
        }
    }
}
