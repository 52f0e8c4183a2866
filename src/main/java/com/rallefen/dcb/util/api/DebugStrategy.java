/*
 * Preset for debugging: development mode, debug logging, email and error logs are on, the version
 * name is appended to the API URL, status OK is 1 and the tracking id is empty.
 */
package com.rallefen.dcb.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;

public class DebugStrategy extends DCBStrategy {

    private static ApiConfigModel MODEL;

    static {
        MODEL = new ApiConfigModel();
        MODEL.setId("测试");
        MODEL.setApi_url("tcp://192.168.6.54:998/");
        MODEL.setLog_url("http://test.stat.service.example/");
        MODEL.setDebug_log_is_enable(true);
        MODEL.setIs_developing(true);
        MODEL.setStatus_ok_value(1);
        MODEL.setApi_url_add_version_name(true);
        MODEL.setGoogle_tracking_Id("");
        MODEL.setEmail_log_enable(true);
        MODEL.setError_log_enable(true);
    }

    public DebugStrategy(){
        super(MODEL);
    }

}
