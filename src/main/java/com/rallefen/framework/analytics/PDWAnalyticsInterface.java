package com.rallefen.framework.analytics;

import android.content.Context;

/**
 * General analytics contract: onResume and onPause bracket one view, and onEvent overloads report
 * events. It has no view or exception reporting.
 */
public interface PDWAnalyticsInterface {

    /**
     * 当打开一个view
     * @param context activity 或者 context
     */
    void onResume(Context context);

    /**
     * 当离开一个view
     * @param context activity 或者 context
     */
    void onPause(Context context);

    /**
     * 启用debug模式
     */
    void setDeBugModel(boolean startDebug);

    /**
     * 发送一个事件
     * @param context activity 或者 context
     * @param eventId 事件Id
     */
    void onEvent(Context context,String eventId);

    /**
     * 发送一个事件
     * @param context activity 或者 context
     * @param eventId 事件Id
     * @param acc 次数
     */
    void onEvent(Context context,String eventId,int acc);

    /**
     * 发送一个事件
     * @param context activity 或者 context
     * @param label 事件标签
     * @param eventId 事件Id
     */
    void onEvent(Context context,String eventId,String label);

    /**
     * 发送一个事件
     * @param context activity 或者 context
     * @param eventId 事件Id
     * @param label 事件标签
     * @param acc 次数
     */
    void onEvent(Context context ,String eventId,String label,int acc);
}
