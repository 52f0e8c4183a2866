/*
 * Passes analytics calls straight to the object returned by MobclickAgent.instance(), which is
 * fetched again on each call. The class keeps no state and adds no checks, so argument values
 * reach that object untouched.
 */
package com.rallefen.framework.analytics;

import android.content.Context;

import com.rallefen.framework.log.MobclickAgent;

import org.json.JSONObject;

public class AnalyticsExternalCall {

    public void updateOnlineConfig(Context context) {
        MobclickAgent.instance().updateOnlineConfig(context);
    }

    public void setDefaultReportPolicy(Context context, int reportPolicy) {
        MobclickAgent.instance().setDefaultReportPolicy(context, reportPolicy);
    }

    public void setDefaultLogPolicy(Context context, int gTrackingLogPolicyFreequently) {
        MobclickAgent.instance().setDefaultLogPolicy(context, gTrackingLogPolicyFreequently);
    }

    public void setSessionContinueMillis(long time) {
        MobclickAgent.instance().setSessionContinueMillis(time);
    }

    /**
     * The resume and pause wrappers only rename onResume and onPause; no timing or pairing is
     * tracked here.
     */
    public void analyticsOnResume(Context mContext) {
        MobclickAgent.instance().onResume(mContext);
    }

    public void analyticsOnPause(Context mContext) {
        MobclickAgent.instance().onPause(mContext);
    }

    /**
     * The JSONObject is forwarded as is, including null.
     */
    public void analyticsOnEvent(Context context,String eventId,JSONObject value){
        MobclickAgent.instance().onEvent(context, eventId, value);
    }
}
