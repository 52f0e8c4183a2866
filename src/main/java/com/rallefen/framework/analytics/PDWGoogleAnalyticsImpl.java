/*
 * Reports screen time, events, views and exceptions to Google Analytics through one Tracker held
 * by a lazily created shared instance. Construction takes the tracking id from the application's
 * ApiScheme and builds a map from activity class name to label; that map later decides which sends
 * go out. onResume stores a start time that onPause turns into a duration event plus a timing hit.
 * The shorter onEvent and sendView overloads fill in defaults before reaching the threaded forms,
 * while exceptions skip both the thread and the label check.
 */
package com.rallefen.framework.analytics;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rallefen.framework.R;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.api.ApiScheme;

import java.util.Date;
import java.util.HashMap;

/**
 * Every event, view and duration is sent on its own new thread. It is sent only when the context's
 * class is a labelled activity of package com.rallefen.pmh; anything else is dropped silently.
 */
public class PDWGoogleAnalyticsImpl implements PDWGoogleAnalyticsInterface {

    private final static String TAG = "PDWGoogleAnalyticsImpl";
    /**
     * Count used by the onEvent overloads that take no acc.
     */
    private final static int DEFAULT_EVENT_VALUES = 1;
    private final static String DEFAULT_VIEW_NAME = "默认view名称";
    private final static String DEFAULT_EXCEPTION_NAME = "默认exception名称";
    /**
     * The three tags pick the branch in OperationThread.run; each constructor there fills only the
     * fields its tag reads.
     */
    private final static int TAG_SEND_VEIW = 1;
    private final static int TAG_SEND_EVENT = 2;
    private final static int TAG_SEND_VIEW_DURATION = 3;
    private final static double SAMPLE_RATE = 100.0;
    /**
     * Set by the first getInstance call; later calls return it and ignore their context.
     */
    private static PDWGoogleAnalyticsImpl PDWANALYTICSIMPL;
    private HashMap<String, String> mActivityName = new HashMap<String, String>();
    private GoogleAnalytics mGaInstance;
    private Tracker mTracker;
    private Context mContext;
    private PackageManager mPm;
    /**
     * One start time is shared by every context, so each onResume replaces it. If onPause runs
     * before any onResume it finds the field null and throws NullPointerException.
     */
    private Date mDate;

    private PDWGoogleAnalyticsImpl(Context mContext) {
        this.mContext = mContext;
        initVarivals();
    }

    public static PDWGoogleAnalyticsImpl getInstance(Context context) {
        if (PDWANALYTICSIMPL == null)
            PDWANALYTICSIMPL = new PDWGoogleAnalyticsImpl(context);
        return PDWANALYTICSIMPL;
    }

    private void initVarivals() {
        mGaInstance = GoogleAnalytics.getInstance(mContext);
        String trackingId = "";
        // Without an ApiScheme the tracking id stays empty, and the tracker is still created with
        // it.
        ApiScheme mApiSchem = PDWApplicationBase.getInstance().getApiScheme();
        if (mApiSchem != null)
            trackingId = PDWApplicationBase.getInstance().getApiScheme().getGoogle_tracking_Id();
        mTracker = mGaInstance.getTracker(trackingId);
        mTracker.setSampleRate(SAMPLE_RATE);
        mPm = mContext.getPackageManager();
        try {
            // Map activity class names to their labels, used as event categories
            ActivityInfo[] activitys = mPm.getPackageInfo("com.rallefen.pmh", PackageManager.GET_ACTIVITIES).activities;
            int size = activitys.length;
            for (int i = 0; i < size; i++) {
                ActivityInfo activity = activitys[i];
                if (activity != null) {
                    String lable = activity.loadLabel(mPm).toString();
                    String packageName = activity.name;
                    // Entries with an empty label or name are skipped; a repeated name keeps the
                    // label seen last.
                    if (!StringUtil.isNullOrEmpty(lable) && !StringUtil.isNullOrEmpty(packageName))
                        mActivityName.put(packageName, lable);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            EvtLog.w(TAG, e);
        }
    }

    @Override
    public void onResume(Context context) {
        mDate = new Date();
    }

    @Override
    public void onPause(Context context) {
        Date current = new Date();
        // Milliseconds between the last onResume and now; this raw value is also the event value
        // and the timing.
        long duration = current.getTime() - mDate.getTime();
        // The elapsed time is split into hours, minutes and seconds. For example, 10:15:20 to 10:17:45 yields 0, 2
        // and 25, each followed by its unit string.
        int durationHour = (int) (duration / 3600000L);
        // Only minutes and seconds wrap at 60; hours have no cap, so 26 hours show as 26.
        int durationMin = (int) ((duration / 60000L) % 60);
        int durationSec = (int) ((duration / 1000L) % 60);
        StringBuilder strBui = new StringBuilder();
        strBui.append(durationHour).append(mContext.getString(R.string.hours));
        strBui.append(durationMin).append(mContext.getString(R.string.minutes));
        strBui.append(durationSec).append(mContext.getString(R.string.seconds));
        // In run, the category goes out as the event action and as the timing name, the formatted
        // text as the event label, and "duration_time" as the timing label.
        sendViewDuration(context, "view_duration", duration, "duration_time", strBui.toString());
    }

    @Override
    public void onEvent(Context context, String eventId) {
        // With no label the event id doubles as the label, and the count is 1.
        onEvent(context, eventId, eventId, DEFAULT_EVENT_VALUES);
    }

    @Override
    public void onEvent(Context context, String eventId, int acc) {
        onEvent(context, eventId, eventId, acc);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, DEFAULT_EVENT_VALUES);
    }

    @Override
    public void onEvent(Context context, String eventId, String label, int acc) {
        // The int count widens to long for the tracker call.
        OperationThread thread = new OperationThread(context, TAG_SEND_EVENT, eventId, label, acc);
        thread.start();
    }

    @Override
    public void setDeBugModel(boolean startDebug) {
        mGaInstance.setDebug(startDebug);
    }

    @Override
    public void sendView(Context context, String viewName) {
        // The view name is sent only when the context's class is a labelled activity, even though
        // the name itself is not looked up.
        OperationThread thread = new OperationThread(context, TAG_SEND_VEIW, viewName);
        thread.start();
    }

    @Override
    public void sendView(Context context) {
        sendView(context, DEFAULT_VIEW_NAME);
    }

    @Override
    public void sendException(Context context, boolean fatal) {
        sendException(context, DEFAULT_EXCEPTION_NAME, fatal);
    }

    @Override
    public void sendException(Context context, String exceptionName, boolean fatal) {
        // Sent on the caller's thread with no label check, so it goes out for any context.
        mTracker.sendException(exceptionName, fatal);
    }

    public void sendViewDuration(Context context, String category, long duration, String lable, String formatTime) {
        OperationThread thread = new OperationThread(context, TAG_SEND_VIEW_DURATION, category, duration, lable, formatTime);
        thread.start();
    }

    /**
     * Inner class, so each thread reads the outer singleton's map and tracker directly.
     */
    class OperationThread extends Thread {
        private Context context;
        private int mTag;
        private String mViewName;
        private String mEventId;
        private String mLable;
        private long mAcc;
        private String mCategory;
        private long mDuration;
        private String mDurationFormatTime;

        public OperationThread(Context con, int tag, String viewName) {
            this.context = con;
            this.mTag = tag;
            this.mViewName = viewName;
        }

        public OperationThread(Context con, int tag, String eventId, String lable, long acc) {
            this.context = con;
            this.mTag = tag;
            this.mEventId = eventId;
            this.mLable = lable;
            this.mAcc = acc;
        }

        public OperationThread(Context con, int tag, String category, long duration, String lable, String formateTime) {
            this.context = con;
            this.mTag = tag;
            this.mCategory = category;
            this.mDuration = duration;
            this.mLable = lable;
            this.mDurationFormatTime = formateTime;
        }

        @Override
        public void run() {
            // Keyed by the context's runtime class name; a context whose class is not a mapped
            // activity gives null.
            String contextName = mActivityName.get(context.getClass().getName());
            if (!StringUtil.isNullOrEmpty(contextName)) {
                // An unknown tag falls through and sends nothing.
                switch (mTag) {
                    case TAG_SEND_EVENT:
                        // The activity label is the event category and eventId the action.
                        mTracker.sendEvent(contextName, mEventId, mLable, mAcc);
                        break;
                    case TAG_SEND_VEIW:
                        mTracker.sendView(mViewName);
                        break;
                    case TAG_SEND_VIEW_DURATION:
                        // Each duration produces two hits: an event valued in milliseconds and a
                        // timing with the same value.
                        mTracker.sendEvent(contextName, mCategory, mDurationFormatTime, mDuration);
                        mTracker.sendTiming(contextName, mDuration, mCategory, mLable);
                        break;
                }
            }
        }
    }
}
