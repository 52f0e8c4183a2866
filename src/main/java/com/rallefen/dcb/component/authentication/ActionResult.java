/*
 * Result codes for ActionProcessor: ResultCode picks the callback path, ResultStateCode carries
 * network or parsing states.
 */
package com.rallefen.dcb.component.authentication;

import com.rallefen.framework.authentication.BaseActionResult;

public class ActionResult extends BaseActionResult {


    public static final String DEFAULT_ERROR_MSG = "error";
	
	//用于标识错误提示信息
	public static final String RESULT_CODE_SUCCESS = "1";	//返回正常状态码；
	public static final String RESULT_CODE_ERROR = "0";		//错误的状态码
	/**
	 * Matched in ResultCode or ResultStateCode to open the credential dialog.
	 */
	public static final String RESULT_CODE_ACCESS_ERROR = "2";	// 权限不足 
	/**
	 * Makes doCallBack open LoginActivity.
	 */
	public static final String RESULT_CODE_NOLOGIN = "3";	//返回未登录状态码；
	public static final String RESULT_CODE_NEXT_ACTION = "4";	//执行下一步操作
	/**
	 * 未知错误
	 */
	public static final String RESULT_CODE_UNKNOW = "5";
	
	
	//返回网络，解析的状态码
	public static final String RESULT_STATE_CODE_NET_ERROR = "100";	//网络错误
	public static final String RESULT_STATE_CODE_NOT_RETURN_DATA = "101"; //未请求到数据
	public static final String RESULT_STATE_CODE_PARAM_ERROR = "102";
	public static final String RESULT_STATE_CODE_RETURN_STATE_ERROR = "103";
	public static final String RESULT_STATE_CODE_SERVICE_ADDRESS_ERROR = "104";
	public static final String RESULT_STATE_CODE_REPEAT_ORDER = "99";//重复订单
}
