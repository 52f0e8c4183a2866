/*
 * Preset whose API and log URLs start empty, with setters that let callers fill in the URL, log
 * URL, debug-log flag, version-name flag and status OK value at runtime. Development mode, debug
 * logging, email and error logs start on.
 */
package com.rallefen.dcb.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;

public class OtherStrategy extends DCBStrategy {

    private static ApiConfigModel MODEL;

    static {
        MODEL = new ApiConfigModel();
        MODEL.setId("其他");
        MODEL.setApi_url("");
        MODEL.setLog_url("");
        MODEL.setDebug_log_is_enable(true);
        MODEL.setIs_developing(true);
        MODEL.setStatus_ok_value(1);
        MODEL.setApi_url_add_version_name(false);
        MODEL.setGoogle_tracking_Id("");
        MODEL.setEmail_log_enable(true);
        MODEL.setError_log_enable(true);
    }

    public OtherStrategy(){
        super(MODEL);
    }

    @Override
    public void setApiUrl(String mSiteAddress) {
        // MODEL is the object handed to the base constructor, so this matches the inherited write
        // and affects every OtherStrategy instance.
        MODEL.setApi_url(mSiteAddress);
    }

    public void setDebugLogIsEnable(boolean checked) {
        MODEL.setDebug_log_is_enable(checked);
    }

    public void setApiUrlAddVersionName(boolean checked) {
        MODEL.setApi_url_add_version_name(checked);
    }

    public void setLogUrl(String stringValueByKey) {
        MODEL.setLog_url(stringValueByKey);
    }

    public void setStatusOkValue(int stringValueByKey) {
        MODEL.setStatus_ok_value(stringValueByKey);
    }
}
