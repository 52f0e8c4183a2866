// Stand-in for the Google Analytics v2 SDK (not served by any registry): keeps the trackers, sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics INSTANCE;
    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private boolean mDebug;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GoogleAnalytics();
        }
        return INSTANCE;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void setDebug(boolean debug) {
        // Only stored here; in the GA v2 SDK this turns on debug logging.
        mDebug = debug;
    }
}
