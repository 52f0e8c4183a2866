/*
 * Preset with the same flags as DebugStrategy, with development mode, debug logging and version
 * name on and status OK 1, but with the API URL of IDCStrategy and the log URL of DebugStrategy.
 */
package com.rallefen.dcb.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;

public class TestStrategy extends DCBStrategy {

    private static ApiConfigModel MODEL;

    static {
        MODEL = new ApiConfigModel();
        MODEL.setId("测试");
        MODEL.setApi_url("tcp://192.168.1.200:6151/");
        MODEL.setLog_url("http://test.stat.service.example/");
        MODEL.setDebug_log_is_enable(true);
        MODEL.setIs_developing(true);
        MODEL.setStatus_ok_value(1);
        MODEL.setApi_url_add_version_name(true);
        MODEL.setGoogle_tracking_Id("");
        MODEL.setEmail_log_enable(true);
        MODEL.setError_log_enable(true);
    }

    public TestStrategy(){
        super(MODEL);
    }

}
