/*
 * Draws a two-week calendar strip: a row of weekday names over two rows of days that start on the
 * Sunday on or before today, taken from the server time when one is set and otherwise from the
 * system date. onMeasure walks the same fourteen days once to fill mDateList with yyyy-MM-dd
 * strings and fix the view height. onDraw rebuilds the start Calendar on every pass and paints
 * each cell, marking today, the selected cell and cells that may not be chosen. Touches map to a
 * cell index through getPos and setSelect, which store mSelectItem and redraw. Positions reach
 * OnItemSelectedListener as offsets from today's cell, and getSelectDate reads the chosen day back
 * from mDateList, so a measure pass must come first.
 */
package com.rallefen.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rallefen.framework.R;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CalendarView extends View {


    /**
     * Preset date, parsed with the yyyy-MM-dd HH:mm:ss pattern; it only takes effect on a draw
     * while mSelectItem is still -1.
     */
    private String mSelectDate;

    /**
     * Server time in yyyy-MM-dd HH:mm:ss form; when set it replaces the system date as today and
     * enables the today label.
     */
    private String mServerCurrentTime;

    /**
     * One seventh of the view width, set in onSizeChanged and used for cell x positions and touch
     * mapping.
     */
    private float mColWidth;

    /**
     * Measured height; zero means onMeasure has not yet built mDateList and computed the rows.
     */
    private float mHeight;

    /**
     * Becomes true only when a touch selects an allowed cell, not when a cell is chosen by
     * default.
     */
    private boolean mHasOperated;

    private float mTodayTextSizeDip = 12;

    private float mContentTextSizeDip = 14;

    private float mTitleTextSizeDip = 16;

    private float mInfoTextSizeDip = 8;

    private Paint mContentPaint;

    private Paint mContentBgPaint;

    private Paint mInvalidBgPaint;

    private Paint mLinePaint;

    private Paint mBgPaint;

    private Paint mTodayPaint;

    private Paint mMonthPaint;

    private int mWidth;

    private int mLinePadding;

    private static final float LINE_WITH_DP = 0.2f;


    private static final int ONE = 1;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SUM_DAY_OF_WEEK = 7;

    private static final int LINE_PADDING_DP = 25;

    private Context mContext;

    private Calendar mCalendar;

    private Calendar mSelectCalendar;

    private String[] mWeekStr;

    private List<String> mDateList;

    /**
     * Index 0 to 13 of the selected cell, shared with mDateList; -1 until a default, a preset date
     * or a touch chooses one.
     */
    private int mSelectItem = -1;

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Row height, padding plus text height; written during onDraw, so touch mapping relies on an
     * earlier draw.
     */
    private float mItemHeight;

    /**
     * Earliest selectable date; cells before its index in mDateList are disabled. When unset, the
     * server time is used instead.
     */
    private String mValidDate;

    private static final int CONTENT_LINE = 2;

    private Paint mTitlePaint;

    private Paint mTitleBgPaint;

    private static final float SHADOW_LAYER_WIDTH_DP = 3f;

    private static final int INVALID_POSITION = -1;

    /**
     * Offsets counted from today's cell, not cell indexes; see notAllowToOrder.
     */
    private List<Integer> mInValidPos;

    /**
     * Set by setServerCurrentTime so that the next onDraw sends onItemInitComplite once.
     */
    private boolean mIsInitStart;

    /**
     * Formats to day precision, so equality checks between Calendars ignore the time part.
     */
    private SimpleDateFormat  mDateFormat ;

    /**
     * Cell index of today, set on the first draw that finds it and never reset; stays -1 while no
     * server time is set.
     */
    private int mTodayItemPos = INVALID_POSITION;

    private Calendar mTodayCalendar;

    /**
     * Both callbacks receive the selected index minus today's index, so 0 means today and 2 means
     * two days later; with no today cell the value is mSelectItem + 1.
     */
    public interface OnItemSelectedListener{
        /**
         * Called on every draw that paints the selected cell, not only when the selection changes.
         */
        public void onItemSelectedListener(int position);

        public void onItemInitComplite(int position);
    }


    public CalendarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Builds every paint once; onDraw changes the text colors of mTodayPaint and mContentPaint per
     * cell, so each drawing branch sets the color before drawing text.
     */
    private void initView() {

        mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        setFocusable(true);
        setFocusableInTouchMode(true);

        mLinePadding = UIUtil.dip2px(mContext, LINE_PADDING_DP);

        mTodayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTodayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTodayPaint.setColor(mContext.getResources().getColor(R.color.calendar_content_defualt_text_color));
        mTodayPaint.setTextSize(UIUtil.dip2px(mContext, mTodayTextSizeDip));

        mContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mContentPaint.setColor(mContext.getResources().getColor(R.color.calendar_invalid_text));
        mContentPaint.setTextSize(UIUtil.dip2px(mContext, mContentTextSizeDip));

        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setColor(mContext.getResources().getColor(R.color.calendar_invalid_text));
        mTitlePaint.setTextSize(UIUtil.dip2px(mContext, mTitleTextSizeDip));
        mTitlePaint.setShadowLayer(5, 3, 3, 0xffffffff);
        mTitleBgPaint = new Paint();
        mTitleBgPaint.setColor(Color.WHITE);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mContext.getResources().getColor(R.color.calendar_select_bg));

        mContentBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContentBgPaint.setStyle(Paint.Style.FILL);
        mContentBgPaint.setColor(Color.WHITE);

        mInvalidBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInvalidBgPaint.setStyle(Paint.Style.FILL);
        mInvalidBgPaint.setColor(Color.WHITE);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mContext.getResources().getColor(R.color.transparent));
        mLinePaint.setStrokeWidth(UIUtil.dip2px(mContext, LINE_WITH_DP));

        mMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMonthPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mMonthPaint.setColor(mContext.getResources().getColor(R.color.calendar_select_bg));
        mMonthPaint.setTextSize(UIUtil.dip2px(mContext, mInfoTextSizeDip));

        mDateList = new ArrayList<>();
        // Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one, which is how onDraw picks a
        // column.
        mWeekStr = new String[SUM_DAY_OF_WEEK];
        mWeekStr[0] = mContext.getResources().getString(R.string.Sun);
        mWeekStr[1] = mContext.getResources().getString(R.string.Mon);
        mWeekStr[2] = mContext.getResources().getString(R.string.Tue);
        mWeekStr[3] = mContext.getResources().getString(R.string.Wed);
        mWeekStr[4] = mContext.getResources().getString(R.string.Thu);
        mWeekStr[5] = mContext.getResources().getString(R.string.Fri);
        mWeekStr[6] = mContext.getResources().getString(R.string.Sat);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Seven equal columns; a 700 px width gives 100 px per column.
        mColWidth = (float) w / (float) SUM_DAY_OF_WEEK;
        mWidth = w;
    }

    /**
     * Runs at the start of every draw, so mCalendar restarts from the first Sunday after the
     * previous pass moved it forward fourteen days. mTodayCalendar is only refreshed when a server
     * time is set.
     */
    private void initCalendar(){
        String viewFirstDateStr = "";

        if (!StringUtil.isNullOrEmpty(mServerCurrentTime)){
            mTodayCalendar = DateUtil.stringToCalendar(mServerCurrentTime, "yyyy-MM-dd HH:mm:ss");
            viewFirstDateStr = mServerCurrentTime;
        }else{
            viewFirstDateStr = DateUtil.getSysDate();
        }

        if(!StringUtil.isNullOrEmpty(mSelectDate)){
            mSelectCalendar = DateUtil.stringToCalendar(mSelectDate, "yyyy-MM-dd HH:mm:ss");
        }

        // The server time and the system date are both parsed with the full date-time pattern.
        mCalendar = DateUtil.stringToCalendar(viewFirstDateStr, "yyyy-MM-dd HH:mm:ss");

        //最早的是周日，先判断是不是周日，要回退多少天
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so a Wednesday (4) goes back 3 days
        // to its Sunday.
        mCalendar.add(Calendar.DAY_OF_MONTH, -(weekDay - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        this.initCalendar();

        float contentHeight = 0;

        Paint.FontMetrics fontMetrics = mContentPaint.getFontMetrics();

        float titleHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        int k = 0;

        float titleLineY = titleHeight +  mLinePadding;

        //首先绘制星期标题
        for (int i = 0; i < mWeekStr.length; i++) {

            float strWidth = mContentPaint.measureText(mWeekStr[i]);

            // Centers each name in its column, using the width measured with the content paint.
            float startX = (float) i * mColWidth + mColWidth / 2 - strWidth / 2;

            canvas.drawText(mWeekStr[i], startX,  mLinePadding / 2 + titleHeight, mTitlePaint);
        }

        float startY = 0.0f;

        // Cells with a lower index are disabled; it is 0 when no valid date is found, which
        // disables nothing by itself.
        int cofeValidIndex = getValidDateIndex();

        // a new row starts after each Saturday
        int lineIndex = 1;

        while (lineIndex <= CONTENT_LINE) {

            //计算一下表格的每个格子的高度
            Paint.FontMetrics contentFontMetrics = mContentPaint.getFontMetrics();

            contentHeight = (int) Math.ceil(contentFontMetrics.descent - contentFontMetrics.ascent);

            mItemHeight = mLinePadding + contentHeight;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            int month = mCalendar.get(Calendar.MONTH);
            int weekIndex = mCalendar.get(Calendar.DAY_OF_WEEK);


            // Column comes from the weekday and row from lineIndex; with titleHeight 20,
            // contentHeight 20 and padding 25, row 2 has dy 110, top 90 and bottom 135.
            float dx = (float) (weekIndex - 1) * mColWidth;
            float dy = titleHeight + (float) lineIndex * (contentHeight + mLinePadding);

            float left = dx;
            float top = dy - contentHeight;
            float right = dx + mColWidth;
            float bottom = dy + mLinePadding;

            float width = (right - left);

            float height = (bottom - top);

            // Circle radius is sized from the width of a two-digit day number.
            float raius = mContentPaint.measureText("30") * 4 / 5;

            // Vertical center of the cell; text baselines sit a third of the text height below it.
            startY = top + height / 2;

            // Today branch, reachable only with a server time since mTodayCalendar is set only
            // then; the cell shows the today string instead of its day number.
            if (!StringUtil.isNullOrEmpty(mServerCurrentTime) && (mDateFormat.format(mCalendar.getTime())).equals(mDateFormat.format(mTodayCalendar.getTime()))){

                float strWidth = mTodayPaint.measureText(mContext.getResources().getString(R.string.todaty));
                float startX = mColWidth / 2 + dx - strWidth / 2;
                mItemHeight =  mLinePadding + contentHeight;

                // The first draw that meets today fixes the anchor for every offset sent to the
                // listener and used in notAllowToOrder.
                if (mTodayItemPos == INVALID_POSITION){
                    mTodayItemPos = k;
                }

                if (notAllowToOrder(k, cofeValidIndex)){
                    canvas.drawRect(left, top, right, bottom, mInvalidBgPaint);
                    mTodayPaint.setColor(mContext.getResources().getColor(R.color.calendar_invalid_text));
                }else {

                    if (k == mSelectItem) {
                        canvas.drawCircle(width /2 + left, startY, raius, mBgPaint);
                        mTodayPaint.setColor(Color.WHITE);

                        // Fires on each redraw of the selected cell, reporting its offset from
                        // today.
                        if (mOnItemSelectedListener != null){
                            mOnItemSelectedListener.onItemSelectedListener(mSelectItem - mTodayItemPos);
                        }

                    } else if ((-1 == mSelectItem && StringUtil.isNullOrEmpty(mSelectDate)) || (-1 == mSelectItem && !StringUtil.isNullOrEmpty(mSelectDate) && mDateFormat.format(mCalendar.getTime()).equals(mDateFormat.format(mSelectCalendar.getTime())))) {
                        // With nothing selected yet, today becomes the default selection when no
                        // preset date exists, or when the preset date is today; the listener is
                        // not called for it on this pass.
                        canvas.drawCircle(width /2 + left, startY, raius, mBgPaint);
                        mSelectItem = k;
                        mTodayPaint.setColor(Color.WHITE);

                    } else {
                        canvas.drawRect(left, top, right, bottom, mContentBgPaint);
                        mTodayPaint.setColor(mContext.getResources().getColor(R.color.calendar_content_defualt_text_color));
                    }
                }

                Paint.FontMetrics todayFontMetrics = mTodayPaint.getFontMetrics();
                float todayHeight = (float) Math.ceil(todayFontMetrics.descent - todayFontMetrics.ascent);
                canvas.drawText(mContext.getResources().getString(R.string.todaty), startX, todayHeight / 3 + startY, mTodayPaint);
            }else {

                // Disabled days get the invalid background and text color; setSelect rejects them
                // too.
                if (notAllowToOrder(k, cofeValidIndex)){
                    canvas.drawRect(left, top, right, bottom, mInvalidBgPaint);
                    mContentPaint.setColor(mContext.getResources().getColor(R.color.calendar_invalid_text));
                }else {
                    if (k == mSelectItem) {
                        canvas.drawCircle(width /2 + left, startY, raius, mBgPaint);
                        mContentPaint.setColor(Color.WHITE);

                        if (mOnItemSelectedListener != null){
                            mOnItemSelectedListener.onItemSelectedListener(mSelectItem - mTodayItemPos);
                        }

                    } else if (-1 == mSelectItem && !StringUtil.isNullOrEmpty(mSelectDate) && mDateFormat.format(mCalendar.getTime()).equals(mDateFormat.format(mSelectCalendar.getTime()))) {
                        canvas.drawCircle(width /2 + left, startY, raius, mBgPaint);
                        // A preset date matching a non-today cell becomes the selection; without a
                        // preset date, non-today cells are never chosen by default.
                        mSelectItem = k;
                        mContentPaint.setColor(Color.WHITE);

                    } else {
                        canvas.drawRect(left, top, right, bottom, mContentBgPaint);
                        mContentPaint.setColor(mContext.getResources().getColor(R.color.calendar_content_defualt_text_color));
                    }
                }

                float strWidth = mContentPaint.measureText(day + "");
                float startX = mColWidth / 2 + dx - strWidth / 2;

                Paint.FontMetrics contentmFontMetrics = mContentPaint.getFontMetrics();

                float contentmHeight = (float) Math.ceil(contentmFontMetrics.descent - contentmFontMetrics.ascent);

                // Baseline one third of the text height below the cell center.
                canvas.drawText(day + "", startX, contentmHeight / 3 + startY, mContentPaint);
            }

            // Month label on the first cell and on each first of a month; MONTH is zero-based,
            // hence month + 1. The label is centered 4 dp left of the cell's right edge, half a
            // text height above its bottom.
            if (k == 0 || day == 1) {
                //计算一下表格的每个格子的高度
                Paint.FontMetrics mFontMetrics = mContentPaint.getFontMetrics();

                float mHeight = (float) Math.ceil(mFontMetrics.descent - mFontMetrics.ascent);

                canvas.drawText((month + 1) + mContext.getResources().getString(R.string.the_month), mColWidth + dx - mMonthPaint.measureText((month + 1) + mContext.getResources().getString(R.string.the_month)) / 2 - UIUtil.dip2px(mContext, 4), bottom - mHeight / 2, mMonthPaint);
            }

            // Saturday (7) ends a row; after the second Saturday the loop ends, so 14 cells are
            // drawn.
            if (weekIndex % SUM_DAY_OF_WEEK == 0) {
                lineIndex++;
            }

            // k runs 0 to 13 and equals the index of the same day in mDateList.
            k++;
            mCalendar.add(Calendar.DAY_OF_MONTH, ONE);
        }

        canvas.drawLine(0, titleLineY, mWidth, titleLineY, mLinePaint );

        // Second divider, one row height below the first.
        float lineY = titleHeight + contentHeight + mLinePadding + mLinePadding;
        canvas.drawLine(0, lineY, mWidth, lineY, mLinePaint );


        // Reports the selection offset once per setServerCurrentTime call, after all cells are
        // drawn and any default selection is set.
        if (mOnItemSelectedListener != null && mIsInitStart){
            mIsInitStart = false;
            mOnItemSelectedListener.onItemInitComplite(mSelectItem  - mTodayItemPos);
        }
    }

    /**
     * A cell is disabled when it lies before the valid-date index, or when it equals today's index
     * plus a listed offset. If mTodayItemPos is still -1 and the list is non-empty, every cell at
     * or after the valid index is disabled. Example: today at 3 with offsets [1, 2] disables cells
     * 4 and 5.
     */
    private boolean notAllowToOrder(int k, int cofeValidIndex) {

        boolean isNotAllow = false;

        if (k < cofeValidIndex){
            isNotAllow = true;
        }else if (mInValidPos != null){

            int posSize = mInValidPos.size();

            for (int pos = 0; pos < posSize; pos++){

                int inValidPos = mInValidPos.get(pos) + mTodayItemPos;

                if (k == inValidPos || mTodayItemPos == -1){
                    isNotAllow = true;
                    break;
                }
            }
        }

        return isNotAllow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Builds mDateList and the height only on the first measure; later passes reuse mHeight,
        // so the list keeps the days chosen then.
        if (mHeight == 0){
            String viewFirstDateStr;

            if (!StringUtil.isNullOrEmpty(mServerCurrentTime)){
                viewFirstDateStr = mServerCurrentTime;
            }else{
                viewFirstDateStr = DateUtil.getSysDate();
            }

            mCalendar = DateUtil.stringToCalendar(viewFirstDateStr, "yyyy-MM-dd HH:mm:ss");

            //最早的是周日，先判断是不是周日，要回退多少天
            mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
            int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
            mCalendar.add(Calendar.DAY_OF_MONTH, -(weekDay - 1));

            float contentHeight = 0;

            Paint.FontMetrics fontMetrics = mContentPaint.getFontMetrics();

            float titleHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

            float startY = 0.0f;

            mDateList.clear();

            int lineIndex = 1;

            while (lineIndex <= CONTENT_LINE) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String sdate = dateFormat.format(mCalendar.getTime());

                // Same fourteen days and order as onDraw, so a list index equals the cell index k.
                mDateList.add(sdate);

                //计算一下表格的每个格子的高度
                Paint.FontMetrics contentFontMetrics = mContentPaint.getFontMetrics();

                contentHeight = (int) Math.ceil(contentFontMetrics.descent - contentFontMetrics.ascent);

                int weekIndex = mCalendar.get(Calendar.DAY_OF_WEEK);

                // Takes the row offset before lineIndex advances, so after the last Saturday it
                // still reflects row 2.
                startY =  titleHeight + lineIndex * (contentHeight + mLinePadding);

                if (weekIndex % SUM_DAY_OF_WEEK == 0) {
                    lineIndex++;
                }

                mCalendar.add(Calendar.DAY_OF_MONTH, ONE);
            }

            // With titleHeight 20, contentHeight 20 and padding 25, startY ends at 110 and the
            // height is 135.
            mHeight = startY + mLinePadding;

        }

        // Width is taken from the spec as given; the height ignores the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) mHeight);
    }

    /**
     * An empty argument keeps the previous time but still arms the init callback and redraws.
     */
    public void setServerCurrentTime(String serverCurrentTime) {
        mIsInitStart = true;
        if (!StringUtil.isNullOrEmpty(serverCurrentTime)){
            mServerCurrentTime = serverCurrentTime;
        }
        invalidate();
    }

    /**
     * Maps a touch point to a grid index that counts the weekday title as row 1: column = ceil(x /
     * mColWidth), row = ceil(y / mItemHeight), pos = (row - 1) * 7 + (column - 1). With mColWidth
     * 100 and mItemHeight 60, a touch at (150, 70) gives column 2, row 2 and pos 8. mItemHeight is
     * set while the rows are drawn.
     */
    private int getPos(float x, float y) {
        double w = Math.ceil(x / mColWidth);
        double h = Math.ceil(y / mItemHeight);
        return (int) ((h - 1) * SUM_DAY_OF_WEEK + (w - 1));
    }

    /**
     * Positions 7 to 20 are the two day rows, since getPos counts the titles as row 1; subtracting
     * 7 gives cell index 0 to 13. Touches on the titles, below the rows or on disabled cells
     * change nothing. Example: pos 8 becomes index 1, the Monday of the first week.
     */
    private void setSelect(int pos) {

        int SELECT_MIN_POS = SUM_DAY_OF_WEEK;
        int SELECT_MAX_POS = SUM_DAY_OF_WEEK + SUM_DAY_OF_WEEK * CONTENT_LINE;

        if (pos > SELECT_MIN_POS - 1 && pos < SELECT_MAX_POS) {

            int index = pos - SELECT_MIN_POS;
            int cofeValidIndex = getValidDateIndex();

                if (!notAllowToOrder(index, cofeValidIndex)){
                    mSelectItem = index;

                    mHasOperated = true;

                    invalidate();
                }
        }
    }

    public boolean isHasOperated() {
        return mHasOperated;
    }

    /**
     * Returns the selected yyyy-MM-dd string, else the first shown day, else an empty string
     * before the first measure.
     */
    public String getSelectDate() {

        if (mSelectItem >= 0 && (mDateList.size() > mSelectItem)){
            return mDateList.get(mSelectItem);
        }

        return mDateList.isEmpty() ? "" : mDateList.get(0);
    }

    public int getSelectItemPosition() {
        return mSelectItem ;
    }

    public int getTodayItemPosition() {
        return mTodayItemPos ;
    }

    /**
     * Nothing is redrawn here, and the date is only used while mSelectItem is -1, so a later call
     * does not move an existing selection.
     */
    public void setSelectDate(String selectDate) {
        mSelectDate = selectDate;
    }

    /**
     * Returns the index in mDateList of the valid date, else of the server date; returns 0 when
     * neither is set, the date falls outside the two weeks, or the list is empty.
     */
    private int getValidDateIndex(){
        String date = "";

        if (!StringUtil.isNullOrEmpty(mValidDate)){
            date = DateUtil.getDateStr(mValidDate);
        }else if (!StringUtil.isNullOrEmpty(mServerCurrentTime)){
            date = DateUtil.getDateStr(mServerCurrentTime);
        }

        if (!StringUtil.isNullOrEmpty(date)){

            int size = mDateList.size();

            for (int i = 0; i < size; i++){

                String dateStr = mDateList.get(i);

                if (date.equals(dateStr)){
                    return i;
                }
            }
        }

        return 0;

    }

    /**
     * Offsets relative to today's cell, so 0 disables today; the list itself is kept and read on
     * each draw and touch, and nothing is redrawn here.
     */
    public void setInValidDate(List<Integer> dateList) {
        mInValidPos = dateList;
    }

    /**
     * Takes effect on the next draw or touch; nothing is redrawn here.
     */
    public void setStartValidDate(String dateStr){
        this.mValidDate = dateStr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN selects; the base View result is returned for every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();

                float y = event.getY();

                setSelect(getPos(x, y));
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

}
