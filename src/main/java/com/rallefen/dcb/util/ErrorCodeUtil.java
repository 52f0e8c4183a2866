/*
 * Maps a network state code string to the string resource id of the matching toast message.
 */
package com.rallefen.dcb.util;

import com.rallefen.dcb.R;
import com.rallefen.framework.util.StringUtil;

public class ErrorCodeUtil
{
	/**
	 * 根据网络输入异常码返回提示信息id
	 * @param StateCode 网络异常码
	 * @return 对应提示信息id
	 */
	public static int getErrorToastMsg(String StateCode) {
		// A null or empty code returns -1, which is no resource id, so a caller has to test for it
		// before use.
		int resId = -1;
		if (StringUtil.isNullOrEmpty(StateCode)){

		}
		else if ("100".equals(StateCode)) {
			resId = R.string.network_error_code_toast;
		}
		else if ("101".equals(StateCode)) {
			resId = R.string.network_error_code_toast;
		}
		else if ("102".equals(StateCode)) {
			resId = R.string.param_error_code_toast;
		}
		else if ("104".equals(StateCode)){
			resId = R.string.site_address_incorrect;
		}
		else if( "2".equals(StateCode)){
			resId = R.string.access_error;
		}
		else {
			// Any unlisted code lands here, including "1".
			resId = R.string.other_code_toast;
		}
		return resId;
	}
}
