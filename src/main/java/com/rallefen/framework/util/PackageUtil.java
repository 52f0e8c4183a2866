/*
 * Answers questions about the running app through the application-wide context: values from a
 * properties file in assets, a stable device identifier, the package and version name, and whether
 * the app's process is in the foreground. The properties are loaded lazily and cached in a static
 * field, and getConfigString and getConfigInt are thin readers over that cache. getDeviceId
 * prefers the system ANDROID_ID. Without one, it falls back to a random UUID kept in private
 * SharedPreferences, so the fallback repeats across launches. getConfig and getDeviceId are both
 * static synchronized, so they share the class lock and concurrent first calls cannot load twice
 * or generate two ids.
 */
package com.rallefen.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.rallefen.framework.app.PDWApplicationBase;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * 应用包信息、设备标识和发布配置（assets/config.properties）。用应用的 CONTEXT。
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /** 发布配置文件：db_name、db_version、api_type */
    private static final String CONFIG_FILE = "config.properties";

    /** 设备没有 ANDROID_ID 时，自己生成的标识存放处 */
    private static final String DEVICE_PREF_FILE = "pdw_device";
    private static final String KEY_DEVICE_UUID = "KEY_DEVICE_UUID";

    /**
     * Guarded by the class lock through getConfig and left null until a load succeeds.
     */
    private static Properties CONFIG;

    /**
     * 第一次用时读入；读不到时本次按空配置处理，下次再读。
     */
    private static synchronized Properties getConfig() {
        if (CONFIG != null) {
            return CONFIG;
        }
        Properties properties = new Properties();
        try {
            InputStream in = PDWApplicationBase.CONTEXT.getAssets().open(CONFIG_FILE);
            try {
                // Reads the file as UTF-8 so non-ASCII values survive.
                // Properties.load(InputStream) would assume ISO-8859-1 instead.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                // Closed in finally so the asset stream is released even when parsing throws.
                in.close();
            }
            // The cache is set only after a successful load.
            CONFIG = properties;
        } catch (Exception e) {
            EvtLog.e(TAG, e);
        }
        // After a failure this is the empty Properties, so every lookup gives null.
        return properties;
    }

    /**
     * 发布配置的文字值，没有时返回 null。
     */
    public static String getConfigString(String key) {
        String value = getConfig().getProperty(key);
        // Trailing spaces are dropped, so "db_version=3 " gives "3".
        return value == null ? null : value.trim();
    }

    /**
     * 发布配置的整数值，没有或不是整数时返回 0。
     */
    public static int getConfigInt(String key) {
        try {
            // A missing key passes null to parseInt, which throws NumberFormatException and so
            // also yields 0.
            return Integer.parseInt(getConfigString(key));
        } catch (NumberFormatException e) {
            EvtLog.w(TAG, e);
            return 0;
        }
    }

    /**
     * 本设备的固定标识：ANDROID_ID；没有时生成一个 UUID 存在本地，以后都用它。
     */
    public static synchronized String getDeviceId() {
        Context context = PDWApplicationBase.CONTEXT;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system id is used only when it is non-null and non-empty.
        if (!StringUtil.isNullOrEmpty(id)) {
            return id;
        }
        SharedPreferences pref = context.getSharedPreferences(DEVICE_PREF_FILE, Context.MODE_PRIVATE);
        id = pref.getString(KEY_DEVICE_UUID, "");
        if (StringUtil.isNullOrEmpty(id)) {
            id = UUID.randomUUID().toString();
            // commit() writes synchronously, so the id is stored before it is returned. Later
            // calls read it back instead of generating a new one.
            pref.edit().putString(KEY_DEVICE_UUID, id).commit();
        }
        return id;
    }

    public static String getPackageName() {
        return PDWApplicationBase.CONTEXT.getPackageName();
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        Context context = PDWApplicationBase.CONTEXT;
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 本应用是否在前台
     */
    public static boolean isTopApplication(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package is checked. Processes with a suffix
            // such as ":remote" are ignored.
            if (packageName.equals(process.processName)) {
                // Only IMPORTANCE_FOREGROUND counts. Other importance levels, such as visible,
                // give false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
