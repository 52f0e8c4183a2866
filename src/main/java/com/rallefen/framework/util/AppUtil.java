package com.rallefen.framework.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 应用级操作
 */
public class AppUtil {

    /** 进程结束后多久重新打开启动界面 */
    private static final int RESTART_DELAY = 500;

    /**
     * 重启应用（如服务器地址改变后）：稍后重新打开启动界面，结束当前进程。
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pending = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY, pending);
        }
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
