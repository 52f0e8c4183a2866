/*
 * Application subclass that configures the base application for pad mode at startup. It sets the
 * service path, stores the pad mode value, lowers bitmap quality on low-memory devices, clears the
 * on-disk dish cache in the background and initializes the FIR SDK. The overridden hooks supply
 * the app sign, the client type and the HD API scheme.
 */
package com.rallefen.dcb.hd.library;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.rallefen.dcb.hd.util.HDConstantSet;
import com.rallefen.dcb.hd.util.api.DCBHDApiScheme;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.FileUtil;
import com.rallefen.framework.util.PackageUtil;

import im.fir.sdk.FIR;

public class DCBHdApplication extends DCBApplication {

    public static final String TAG = "DCBHdApplication";
    // 如果设备内存小于60M，则使用16位的bitmap
    private static final int DEVICE_RAM_SIZE_60 = 60;

    @Override
    public void onCreate() {
        super.onCreate();

        // 设置服务器路径
        SERVICE = "PadApiService";

        // 设置界面成PAD模式
        SharedPreferenceUtil.saveValue(CONTEXT, "KEY_MODE_NAME", 101);
        // 设置图片质量
        setBitmapQuality();

        // Runs on its own thread so the recursive delete of the cache folder does not hold up
        // startup.
        new Thread() {
            @Override
            public void run() {
                FileUtil.delete(Environment.getExternalStorageDirectory() + "/paidui/" + PackageUtil.getPackageName()
                        + "/dish_cache/");
            }
        }.start();

        FIR.init(this);
    }

    /**
     * 获取应用的内存信息，设置合适的图片质量
     */
    private void setBitmapQuality() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is in megabytes. For example, 48 is below 60, so bitmaps switch to the
        // 16-bit ARGB_4444 config, while 64 keeps the existing HDConstantSet value.
        int memoryClass = am.getMemoryClass(); // 这个单位是M
        if (memoryClass < DEVICE_RAM_SIZE_60) {
            HDConstantSet.BITMAP_QUALITY = Bitmap.Config.ARGB_4444;
        }
    }

    @Override
    protected void setAppSign() {
        APP_SIGN = "PAD";
    }

    @Override
    protected void setClientType() {
        CLIENT_TYPE = 3;
    }

    @Override
    public void setApiScheme() {
        super.setApiScheme();
        // Assigned after the base call, so the HD default is the scheme left in mApiScheme.
        mApiScheme = DCBHDApiScheme.getDefaultApiScheme();
    }

}
