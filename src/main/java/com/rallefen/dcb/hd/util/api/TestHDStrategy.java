package com.rallefen.dcb.hd.util.api;

import com.rallefen.dcb.util.api.DCBStrategy;
import com.rallefen.framework.util.api.ApiConfigModel;

/**
 * 接口文件配置信息 测试环境
 **/
public class TestHDStrategy extends DCBStrategy {

	/**
	 * Shared static model. Chosen for any api_type other than 1 or 2 by getDefaultApiScheme and
	 * by setDefaultApiScheme.
	 */
	private static ApiConfigModel MODEL = new ApiConfigModel();

	static {
		MODEL.setId("测试");
		MODEL.setApi_url("http://192.168.6.95:6364/");
		MODEL.setLog_url("http://test.stat.example/");
		MODEL.setDebug_log_is_enable(true);
		MODEL.setIs_developing(true);
		MODEL.setStatus_ok_value(1);
		MODEL.setApi_url_add_version_name(true);
		MODEL.setGoogle_tracking_Id("");
		MODEL.setEmail_log_enable(true);
		MODEL.setError_log_enable(true);

	}

	public TestHDStrategy() {
		super(MODEL);
	}

}
