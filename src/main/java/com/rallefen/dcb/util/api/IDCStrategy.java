/*
 * Preset with development mode and debug logging off and no version name appended to the API URL;
 * email and error logs stay on, status OK is 1 and the tracking id is empty.
 */
package com.rallefen.dcb.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;

public class IDCStrategy extends DCBStrategy {

    private static ApiConfigModel MODEL;

    static {
        MODEL = new ApiConfigModel();
        MODEL.setId("正式");
        MODEL.setApi_url("tcp://192.168.1.200:6151/");
        MODEL.setLog_url("http://stat.service.example/");
        MODEL.setDebug_log_is_enable(false);
        MODEL.setIs_developing(false);
        MODEL.setStatus_ok_value(1);
        MODEL.setApi_url_add_version_name(false);
        MODEL.setGoogle_tracking_Id("");
        MODEL.setEmail_log_enable(true);
        MODEL.setError_log_enable(true);
    }

    public IDCStrategy(){
        super(MODEL);
    }

}
