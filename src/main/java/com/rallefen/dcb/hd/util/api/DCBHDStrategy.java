/*
 * Answers each ApiSchemeStrategy query by reading the matching field of the ApiConfigModel given
 * at construction; setApiUrl is its only write.
 */
package com.rallefen.dcb.hd.util.api;

import com.rallefen.framework.util.api.ApiConfigModel;
import com.rallefen.framework.util.api.ApiSchemeStrategy;

/**
 * 接口文件配置参考类
 * 请根据不同环境公用
 */
public class DCBHDStrategy implements ApiSchemeStrategy {
	
	/**
	 * Stored by reference, not copied, so setApiUrl changes the caller's model; subclasses that
	 * pass a static model share that change across all their instances.
	 */
	private ApiConfigModel mApiConfigodel;
	
	public DCBHDStrategy(ApiConfigModel model) {
		mApiConfigodel = model;
	}

	public String getApiUrl() {
		return mApiConfigodel.getApi_url();
	}

	public void setApiUrl(String apiUrl) {
		mApiConfigodel.setApi_url(apiUrl);
	}

	public String getLogUrl() {
		return mApiConfigodel.getLog_url();
	}

	public boolean getIsDeveloping() {
		return mApiConfigodel.isIs_developing();
	}

	public boolean getDebugLogIsEnable() {
		return mApiConfigodel.isDebug_log_is_enable();
	}

	public String getStrategyId() {
		return mApiConfigodel.getId();
	}

	public boolean getApiUrlAddVersionName() {
		return mApiConfigodel.isApi_url_add_version_name();
	}

	public int getStatusOkValue() {
		return mApiConfigodel.getStatus_ok_value();
	}

	public String getGoogle_tracking_Id() {
		return mApiConfigodel.getGoogle_tracking_Id();
	}

	public boolean isEmail_log_enable(){
		return mApiConfigodel.isEmail_log_enable();
	}
	
	public boolean isError_log_enable(){
		return mApiConfigodel.isError_log_enable();
	}
}
