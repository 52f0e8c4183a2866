package com.rallefen.framework.analytics;

import android.content.Context;

/**
 * Covers the same lifecycle and event methods as PDWAnalyticsInterface, plus view and exception
 * reporting. It does not extend that interface, so an implementation of one is not an
 * implementation of the other.
 */
public interface PDWGoogleAnalyticsInterface {

    /**
     * 当打开一个view
     *
     * @param context activity 或者 context
     */
    void onResume(Context context);

    /**
     * 当离开一个view
     *
     * @param context activity 或者 context
     */
    void onPause(Context context);

    /**
     * 启用debug模式
     */
    void setDeBugModel(boolean startDebug);

    /**
     * 发送一个事件
     *
     * @param context activity 或者 context
     * @param eventId 事件Id
     */
    void onEvent(Context context, String eventId);

    /**
     * 发送一个事件
     *
     * @param context activity 或者 context
     * @param eventId 事件Id
     * @param acc     次数
     */
    void onEvent(Context context, String eventId, int acc);

    /**
     * 发送一个事件
     *
     * @param context activity 或者 context
     * @param label   事件标签
     * @param eventId 事件Id
     */
    void onEvent(Context context, String eventId, String label);

    /**
     * 发送一个事件
     *
     * @param context activity 或者 context
     * @param eventId 事件Id
     * @param label   事件标签
     * @param acc     次数
     */
    void onEvent(Context context, String eventId, String label, int acc);

    /**
     * 发送一个Veiw事件
     *
     * @param context  activity 或者 context
     * @param viewName 这个view的名称
     */
    void sendView(Context context, String viewName);

    /**
     * 发送一个Veiw事件,默认的view名称
     *
     * @param context activity 或者 context
     */
    void sendView(Context context);

    /**
     * 发送一个exception
     *
     * @param context activity 或者 context
     * @param fatal   true表示exceptiton是致命性的错误
     */
    void sendException(Context context, boolean fatal);

    /**
     * 发送一个exception
     *
     * @param context       activity 或者 context
     * @param exceptionName 发现这个exception的地方
     * @param fatal         true表示exceptiton是致命性的错误
     */
    void sendException(Context context, String exceptionName, boolean fatal);
}
