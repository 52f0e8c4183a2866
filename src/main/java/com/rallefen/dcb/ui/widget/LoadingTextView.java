/*
 * Shows a text followed by a row of dots that grows, resets and repeats. A Timer thread counts
 * ticks and posts messages to a Handler, which changes the text on the thread that created the
 * view.
 */
package com.rallefen.dcb.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * 类描述：加载文字显示
 */
public class LoadingTextView extends TextView {
    /** 默认为500毫秒 */
    private int mDuring = NUM_500;
    private int mMaxPointNum = NUM_3;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private String mPoint = ".";
    
    /** 默认每500毫秒变换一次 */
    private static final int NUM_500 = 500;
    /** 默认3个点 */
    private static final int NUM_3 = 3;

    private static final int RESET = 0;
    private static final int ADD = 1;

    /**
     * Bound to the constructing thread's looper, so setText and append run there rather than on
     * the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CharSequence text = (CharSequence) msg.obj;

            switch (msg.what) {
            case RESET:
                LoadingTextView.this.setText(text);
                break;
            case ADD:
                LoadingTextView.this.append(mPoint);
                break;
            default:
                break;
            }
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置变换间隔
     * 
     * @param during 单位为毫秒
     */
    public void setDuring(int during) {
        mDuring = during;
    }

    /**
     * 设置文字
     * 
     * @param text
     */
    public void setMoveText(final CharSequence text) {
        setText(text);

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        // Each task keeps its own counter. With max 3 and 500 ms, ticks at 0, 500 and 1000 ms
        // append a dot and the tick at 1500 ms restores the plain text, so one cycle lasts four
        // periods.
        mTimerTask = new TimerTask() {
            private int i;

            @Override
            public void run() {
                if (i < mMaxPointNum) {
                    i++;
                    mHandler.sendEmptyMessage(ADD);
                } else {
                    i = 0;

                    Message msg = new Message();
                    msg.what = RESET;
                    msg.obj = text;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // Cancelling the old task and timer first stops an earlier text's dots from interleaving
        // with the new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // mDuring is read only here, so setDuring takes effect on the next setMoveText, and
        // Timer.schedule rejects a period of zero or less. mPoint and mMaxPointNum are read at
        // each tick and apply at once.
        mTimer.schedule(mTimerTask, 0, mDuring);

    }

    public void setPoint(String point) {
        mPoint = point;
    }

    public void setMaxPointNum(int maxPointNum) {
        mMaxPointNum = maxPointNum;
    }

    /**
     * 清除定时任务
     */
    public void clearTimeTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
