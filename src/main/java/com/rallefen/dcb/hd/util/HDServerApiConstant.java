/*
 * Holds the request keys, action names and app-sign constants used with the CS server, and builds
 * full interface addresses. An address is the API root, then the application's app sign, then a
 * slash and the action name. The root comes from the API scheme held by DCBHdApplication, so it
 * follows whatever strategy that scheme currently wraps.
 */
package com.rallefen.dcb.hd.util;

import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;

/**
 * CS服务器接口配置
 * @ClassName: HDServerApiConstant
 */
public class HDServerApiConstant {
	public static final String KEY_HAS_REPLACE = "HasReplace";
	
	public static final String KEY_SHOP_NAME = "ShopName";
	
	public static final int    APP_CLIENT_TYPE = 3;
	
	public static final String KEY_PACKAGE_ID = "PackageId";
	
	public static final String KEY_PACKAGE_DISH_ID = "PackageDishId";
    /**
    * 系统常量和配置 配置文件名称
    */
	public static final String SYSTEM_CONFIG="com.rallefen.system.config";
	/**
	 * 菜品列表接口
	 */
	public static final String GET_DISH_LIST = "GetDishList";
	
	/**
	 * 套餐菜品接口
	 */
	public static final String GET_DISH_PACKAGE_DISH_INFO = "GetPackageDishInfo";
	
	/** 获取店铺信息 */
	public final static String GET_SHOP_INFO = "GetShopInfo";
	
	public static final String KEY_SHOP_IMAGE_LIST = "ShopImageList";
	
	public static final String KEY_TASTE_LIST = "DishTasteGroupList"; 
	/**
	 * App授权键值
	 */
	public static final String APP_SIGN_KEY = "AppSign";
	 /**
	 * App授权信息值
	 */
	public static final String APP_SIGN_VALUE = "PAD";

	/**
	 * 得到服务器完整接口地址 
	 * @param action
	 * @return
	 */
	public static String getAPIUrl(String action) {
		return getAPIUrl(action,getApiRootUrl());
	}
	
	/**
	 * No separator is added between root and app sign, so the root must end with a slash: root R/,
	 * sign S and action GetDishList give R/S/GetDishList. Every built address is also written to
	 * the debug log.
	 */
	public static String getAPIUrl(String action,String apiRootUrl) {
		String APIUrl = apiRootUrl + PDWApplicationBase.getInstance().getAppSign() +  "/" + action;
		EvtLog.d("ServerAPIConstant: ", APIUrl);
		return APIUrl;
	}
	
	
	/**
	 * 获得服务器接口地址
	 * 
	 * @return
	 */
	private static String getApiRootUrl() {
		return DCBHdApplication.getInstance().getApiScheme().getApiUrl();
		
		
	}
}
