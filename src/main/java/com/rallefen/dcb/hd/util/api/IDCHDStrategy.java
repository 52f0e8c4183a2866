/*
 * Configuration for api_type 1: a static model filled once at class load with developing mode,
 * debug logging and version-name appending off and OK status 1, shared by every instance.
 */
package com.rallefen.dcb.hd.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;

/**
 * 接口文件配置信息
 * 正式环境
 **/
public class IDCHDStrategy extends DCBHDStrategy {

	private static ApiConfigModel MODEL = new ApiConfigModel();
	static {
		MODEL.setId("正式");
		MODEL.setApi_url("tcp://192.168.1.200:995/");
		MODEL.setLog_url("http://stat.example/");
		MODEL.setDebug_log_is_enable(false);
		MODEL.setIs_developing(false);
		MODEL.setStatus_ok_value(1);
		MODEL.setApi_url_add_version_name(false);
		MODEL.setGoogle_tracking_Id("");
		MODEL.setEmail_log_enable(true);
		MODEL.setError_log_enable(true);
	}
	
	public IDCHDStrategy() {
		super(MODEL);
	}

}
