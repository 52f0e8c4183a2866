/*
 * Activity base that keeps a static list of live screens and delivers in-app broadcasts to them on
 * the main thread through one shared Handler. A screen joins the list in onCreate and leaves it in
 * onDestroy, and its network-change receiver is registered for the same span. Both sources end in
 * processBroadReceiver. Each screen also keeps its own map of action times for debouncing.
 */
package com.rallefen.framework.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.rallefen.framework.util.EvtLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 所有界面的基类。
 * <ul>
 * <li>应用内广播：sendBroadCastV(action, data) 在主线程把 action、data 交给每个活着的界面
 * （onCreate 之后、onDestroy 之前）的 processBroadReceiver；"EXIT_APP" 关闭所有界面。</li>
 * <li>系统的网络变化广播（CONNECTIVITY_ACTION，注册时即收到当前状态）也交给 processBroadReceiver，
 * data 为广播的 Intent。</li>
 * <li>doActionAgain：同一 key 的动作在间隔内只执行一次。</li>
 * </ul>
 */
public class PdwActivityBase extends Activity {

    private static final String TAG = "PdwActivityBase";

    /** 退出应用的广播 */
    public static final String ACTION_EXIT_APP = "EXIT_APP";

    /** doActionAgain 的默认间隔 */
    private static final int DEFAULT_ACTION_INTERVAL = 1000;

    /** 应用的上下文，第一个界面创建时设置 */
    public static Context CONTEXT;

    /** 活着的界面，应用内广播的接收者 */
    private static final List<PdwActivityBase> LIVE_ACTIVITIES = new CopyOnWriteArrayList<PdwActivityBase>();

    private static Handler MAIN_HANDLER;

    /** doActionAgain：key → 上次执行的时刻 */
    private final HashMap<String, Long> mActionTimes = new HashMap<String, Long>();

    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // 与设备上一样，注册时收到的当前状态在 onCreate 返回之后才交给界面
            handler().post(new Runnable() {
                @Override
                public void run() {
                    // A screen destroyed between the post and the run is skipped.
                    if (LIVE_ACTIVITIES.contains(PdwActivityBase.this)) {
                        processBroadReceiver(intent.getAction(), intent);
                    }
                }
            });
        }
    };

    /**
     * 要执行的动作
     */
    public interface ActionListener {
        void doAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CONTEXT = getApplicationContext();
        // Joined before registering, so the sticky network broadcast posted during registration
        // finds this screen live when it runs.
        LIVE_ACTIVITIES.add(this);
        registerReceiver(mSystemReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Leaving the list first means runnables already posted find this screen gone and skip it.
        LIVE_ACTIVITIES.remove(this);
        unregisterReceiver(mSystemReceiver);
        super.onDestroy();
    }

    /**
     * 发应用内广播，活着的界面（包括自己）稍后在主线程收到。可在任何线程调用。
     */
    public void sendBroadCastV(String action, Object data) {
        broadcast(action, data);
    }

    static synchronized void broadcast(final String action, final Object data) {
        EvtLog.d(TAG, "sendBroadCastV " + action);
        // Delivery always happens later on the main looper, even when called from the main thread,
        // so a sender's own processBroadReceiver never runs inside sendBroadCastV.
        handler().post(new Runnable() {
            @Override
            public void run() {
                // Iterating the copy-on-write list walks a snapshot, so screens created or
                // destroyed while this loop runs do not disturb it.
                for (PdwActivityBase activity : LIVE_ACTIVITIES) {
                    activity.processBroadReceiver(action, data);
                }
            }
        });
    }

    /**
     * Created once, lazily, under the class lock, so any thread can post; it always targets the
     * main looper.
     */
    private static synchronized Handler handler() {
        if (MAIN_HANDLER == null) {
            MAIN_HANDLER = new Handler(Looper.getMainLooper());
        }
        return MAIN_HANDLER;
    }

    /**
     * 收到广播（应用内广播或网络变化）。子类重写时先调用 super。
     */
    protected void processBroadReceiver(String action, Object data) {
        if (ACTION_EXIT_APP.equals(action)) {
            finish();
        }
    }

    /**
     * 退出应用前的清理，子类重写时调用 super。
     */
    protected void onFinish() {
    }

    public void doActionAgain(String key, ActionListener listener) {
        doActionAgain(key, DEFAULT_ACTION_INTERVAL, listener);
    }

    /**
     * 立即执行 listener；同一 key 距上次执行不足 interval 毫秒时丢弃（防重复点击）。
     */
    public void doActionAgain(String key, int interval, ActionListener listener) {
        // uptimeMillis does not follow wall-clock changes. Example with interval 1000: a run at
        // 5000 is stored; a call at 5600 is dropped (600 < 1000) and leaves 5000 in place; a call
        // at 6100 runs and stores 6100.
        long now = SystemClock.uptimeMillis();
        Long last = mActionTimes.get(key);
        if (last != null && now - last < interval) {
            EvtLog.d(TAG, "doActionAgain, drop " + key);
            return;
        }
        // The time is stored before the listener runs, so a repeat call made from inside doAction
        // is dropped.
        mActionTimes.put(key, now);
        listener.doAction();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 读 SharedPreferences 文件 fileName 中 key 的文字，没有时返回 ""。
     */
    public String getSharedPreferencesData(String fileName, String key) {
        return getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
