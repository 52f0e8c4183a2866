/*
 * Configuration whose API and log addresses start empty and are filled through its setters. Each
 * setter writes the static model directly, so a value set through one instance is seen by every
 * instance, earlier or later. The api_type mapping in DCBHDApiScheme never selects this class.
 */
package com.rallefen.dcb.hd.util.api;

import com.rallefen.dcb.util.api.DCBStrategy;
import com.rallefen.framework.util.api.ApiConfigModel;

public class OtherHDStrategy extends DCBStrategy {
	private static ApiConfigModel MODEL = new ApiConfigModel();
	static {
		MODEL.setId("其他");
		MODEL.setApi_url("");// 空字符串
		MODEL.setLog_url("");
		MODEL.setDebug_log_is_enable(true);
		MODEL.setIs_developing(true);
		MODEL.setStatus_ok_value(1);
		MODEL.setApi_url_add_version_name(false);
		MODEL.setGoogle_tracking_Id("");
		MODEL.setEmail_log_enable(true);
		MODEL.setError_log_enable(true);
	}

	public OtherHDStrategy() {
		super(MODEL);
	}

	public void setApiUrl(String apiUrl) {
		MODEL.setApi_url(apiUrl);
	}

	public void setDebugLogIsEnable(boolean isChecked) {
		MODEL.setDebug_log_is_enable(isChecked);

	}

	public void setApiUrlAddVersionName(boolean isChecked) {
		MODEL.setApi_url_add_version_name(isChecked);
	}

	public void setLogUrl(String logUrl) {
		MODEL.setLog_url(logUrl);
	}

	public void setStatusOkValue(int stringValueByKey) {
		MODEL.setStatus_ok_value(stringValueByKey);
		
	}
}
