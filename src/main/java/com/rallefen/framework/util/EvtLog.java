package com.rallefen.framework.util;

import android.util.Log;

/**
 * 日志输出。调试日志(d)只在 IS_DEBUG_LOGGABLE 打开时输出，警告和错误总是输出。
 * PDWApplicationBase 启动时按接口方案的 debugLogIsEnable 设置开关。
 */
public class EvtLog {

    /** 是否输出调试日志 */
    public static boolean IS_DEBUG_LOGGABLE = true;

    public static void d(String tag, String msg) {
        if (IS_DEBUG_LOGGABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    /**
     * @param printStack true 时连同调用处的堆栈一起输出
     */
    public static void e(String tag, String msg, boolean printStack) {
        if (printStack) {
            Log.e(tag, String.valueOf(msg), new Throwable());
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
