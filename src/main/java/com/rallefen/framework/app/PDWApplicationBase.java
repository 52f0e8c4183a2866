/*
 * Base Application that publishes itself and its application context through static fields at the
 * start of onCreate. It then asks the subclass for its sign, client type and API scheme, in that
 * order. Other framework classes reach the running instance through getInstance, for example to
 * read the API scheme. The in-app broadcast method hands off to the activity base class.
 */
package com.rallefen.framework.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.api.ApiScheme;

/**
 * 应用基类。onCreate 先设置 CONTEXT（之后才能用 PackageUtil 等），再由子类设置应用标识、
 * 客户端类型和接口方案，并按接口方案打开或关闭调试日志。
 */
public abstract class PDWApplicationBase extends Application {

    private static final String TAG = "PDWApplicationBase";

    /** 应用的上下文 */
    public static Context CONTEXT;

    /** 应用标识，子类在 setAppSign 中设置 */
    protected static String APP_SIGN;

    /** 客户端类型，子类在 setClientType 中设置 */
    protected static int CLIENT_TYPE;

    private static PDWApplicationBase INSTANCE;

    /** 当前接口方案，子类在 setApiScheme 中设置 */
    protected ApiScheme mApiScheme;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the subclass hooks run, so setApiScheme and anything it calls can already use
        // getInstance and CONTEXT.
        INSTANCE = this;
        CONTEXT = getApplicationContext();
        setAppSign();
        setClientType();
        setApiScheme();
        // Without a scheme, the debug-log flag keeps whatever value it already had.
        if (mApiScheme != null) {
            EvtLog.IS_DEBUG_LOGGABLE = mApiScheme.getDebugLogIsEnable();
        }
    }

    protected abstract void setClientType();

    protected abstract void setAppSign();

    /**
     * 按发布配置和保存的服务器地址设置 mApiScheme；地址改变后也会调用。
     */
    public abstract void setApiScheme();

    public static PDWApplicationBase getInstance() {
        return INSTANCE;
    }

    public ApiScheme getApiScheme() {
        return mApiScheme;
    }

    public String getAppSign() {
        return APP_SIGN;
    }

    public int getClientType() {
        return CLIENT_TYPE;
    }

    /**
     * 版本名称，取不到时返回 ""。
     */
    public String getAppVersion() {
        // Any failure, such as a missing package entry, is logged and becomes an empty string.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return "";
        }
    }

    /**
     * 设备型号
     */
    public String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 发应用内广播，与 PdwActivityBase.sendBroadCastV 同一通道。
     */
    public void sendBroadCastV(String action, Object data) {
        PdwActivityBase.broadcast(action, data);
    }
}
