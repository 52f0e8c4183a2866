/*
 * Usage-statistics agent whose calls each only write a debug line with their arguments through
 * EvtLog. Nothing is stored or sent, and the policies and session length are not kept. One lazily
 * created instance is shared.
 */
package com.rallefen.framework.log;

import android.content.Context;

import com.rallefen.framework.util.EvtLog;

import org.json.JSONObject;

/**
 * 使用统计。没有统计服务器，只把设置和事件写入日志。
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static MobclickAgent INSTANCE;

    public static synchronized MobclickAgent instance() {
        if (INSTANCE == null) {
            INSTANCE = new MobclickAgent();
        }
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
        EvtLog.d(TAG, "updateOnlineConfig");
    }

    public void setDefaultReportPolicy(Context context, int policy) {
        EvtLog.d(TAG, "setDefaultReportPolicy " + policy);
    }

    public void setDefaultLogPolicy(Context context, int policy) {
        EvtLog.d(TAG, "setDefaultLogPolicy " + policy);
    }

    public void setSessionContinueMillis(long millis) {
        EvtLog.d(TAG, "setSessionContinueMillis " + millis);
    }

    /**
     * Logs the simple class name of the context, so the context must not be null.
     */
    public void onResume(Context context) {
        EvtLog.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public void onPause(Context context) {
        EvtLog.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public void onEvent(Context context, String eventId, JSONObject value) {
        EvtLog.d(TAG, "onEvent " + eventId + " " + value);
    }
}
