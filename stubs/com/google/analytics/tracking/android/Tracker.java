// Stand-in for the Google Analytics v2 tracker (not served by any registry): logs the hits, sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    private static final String TAG = "GAStandIn";
    private final String mTrackingId;
    private double mSampleRate = 100;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setSampleRate(double sampleRate) {
        // Stored but never applied; the GA v2 tracker samples hits by this percentage.
        mSampleRate = sampleRate;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d(TAG, mTrackingId + " event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void sendView(String appScreen) {
        Log.d(TAG, mTrackingId + " view " + appScreen);
    }

    public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
        Log.d(TAG, mTrackingId + " timing " + category + "/" + intervalInMilliseconds + "/" + name + "/" + label);
    }

    public void sendException(String description, boolean fatal) {
        Log.d(TAG, mTrackingId + " exception " + description + " fatal=" + fatal);
    }
}
