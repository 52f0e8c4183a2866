/*
 * Static view helpers: dp/px conversion, rendering a view into a Bitmap, wrapping a Bitmap in an
 * ImageView, a time-based guard against repeated clicks, cursor placement, opening a URL shown in
 * a TextView, and styling part of a text. The click guard holds the only shared state, a static
 * map from key to the last accepted time. Every caller in the process shares it, so different
 * actions need different keys.
 */
package com.rallefen.framework.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.framework.app.PdwActivityBase;

import java.util.HashMap;

/**
 * 界面工具
 */
public class UIUtil {

    private static final String TAG = "UIUtil";

    /** limitReClick 的默认间隔 */
    private static final int DEFAULT_LIMIT_TIME = 1000;

    /** limitReClick：key → 上次执行的时刻，全局共用 */
    private static final HashMap<String, Long> LAST_CLICK_TIME = new HashMap<String, Long>();

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Uses the same rounding in reverse: 45 px at density 2 gives 22.5 + 0.5, which truncates
        // to 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 把 view 按 width×height 排版后画成图片
     */
    public static Bitmap getBitmapFromView(View view, int width, int height, Bitmap.Config config) {
        // EXACTLY specs force the given size whatever the view's own params say. The view needs
        // measure and layout before draw, or it has no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Width and height must be positive, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static ImageView getImageViewFromBitmap(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public static void limitReClick(String key, PdwActivityBase.ActionListener listener) {
        limitReClick(key, DEFAULT_LIMIT_TIME, listener);
    }

    /**
     * 防重复点击：同一 key 距上次执行不足 limitTime 毫秒时丢弃，否则立即执行。
     */
    public static void limitReClick(String key, int limitTime, PdwActivityBase.ActionListener listener) {
        // uptimeMillis ignores wall-clock changes, so a changed system time cannot open or close
        // the window.
        long now = SystemClock.uptimeMillis();
        // Only the check-and-record step is locked, and the action runs outside the lock.
        synchronized (LAST_CLICK_TIME) {
            Long last = LAST_CLICK_TIME.get(key);
            // With the default 1000 ms: clicks at 0, 600 and 1100 ms run, drop, run. A dropped
            // click does not update the stored time, so 1100 is measured from 0.
            if (last != null && now - last < limitTime) {
                EvtLog.d(TAG, "limitReClick, drop " + key);
                return;
            }
            LAST_CLICK_TIME.put(key, now);
        }
        // Runs on the calling thread.
        listener.doAction();
    }

    public static void moveCursolToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * 用浏览器打开 textView 上第一个冒号后的网址，设备上没有浏览器时不做事。
     */
    public static void openWebIfDeviceHasBorwser(Activity activity, TextView textView) {
        String text = textView.getText().toString();
        // indexOf gives -1 when there is no colon, so the whole text is used. Otherwise everything
        // after the first colon is taken.
        String url = text.substring(text.indexOf(":") + 1).trim();
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }
        if (!StringUtil.isHttpUrl(url)) {
            // Adds a scheme when none is present so that Uri.parse yields a URL a browser can
            // handle.
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starts only if some activity resolves the intent. A failure to start is still caught and
        // logged.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                EvtLog.w(TAG, e);
            }
        }
    }

    /**
     * text 的 [start, end) 用 color 显示
     */
    public static void setColorfulText(int start, int end, String text, int color, TextView textView) {
        SpannableString span = new SpannableString(text);
        // start and end are character offsets into text, and an end beyond its length throws.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * text 的 [start, end) 加删除线
     */
    public static void setDeleteLineText(int start, int end, String text, TextView textView) {
        SpannableString span = new SpannableString(text);
        // Uses the same offset rules as setColorfulText.
        span.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
