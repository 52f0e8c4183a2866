/*
 * Holds constants shared by the DCB app: its package name, and a 3-hour interval (3600000 ms × 3 =
 * 10,800,000 ms) for clearing dining order IDs. It also holds action strings, a fully qualified
 * activity class name, and SharedPreferences keys for temporary tables and temporary dishes.
 */
package com.rallefen.dcb.util;

/**DCB 配置*/
public class DCBConfig 
{
	/**DCB.apk package name*/
	public static final String PAD_PACKAGE_NAME = "com.rallefen.dcb";
	/** 清除用餐订单ID的时间间隔（毫秒） */
	public static final int CLEAR_DINNING_ORDER_ID_TIME = 3600000 * 3;

	public static final String TEMP_TABLE_TAKE_TABLE = "TEMP_TABLE_TAKE_TABLE";
	

	/** 首页或者快速点菜向取菜点餐，取菜活动吐一个Action给DCB,让DCB取菜点餐，取菜活动获取订单后返回客点生成关闭整个取菜活动，DCB跳转至点餐界面 */
	public static final String ACTION_TO_PAD_MY_ORDER = "ACTION_TO_PAD_MY_ORDER";
	public static final String ACTION_TO_PAD_HOME_PAGE = "ACTION_TO_PAD_HOME_PAGE";
	/**
	 * The value "KEY_TO_PAD_ORDER" does not match the constant name, so a sender or receiver that
	 * uses the literal must use this value.
	 */
	public static final String ACTION_TO_PAD_ORDER = "KEY_TO_PAD_ORDER";
	
	/**
	 * The success-back action's value extends this one with "_BACK", but the two are distinct
	 * strings and match separately.
	 */
	public static final String ACTION_TAKE_TABLE_SUCCESS = "ACTION_TAKE_TABLE_SUCCESS";
	public static final String ACTION_TAKE_TABLE_SUCCESS_BACK = "ACTION_TAKE_TABLE_SUCCESS_BACK";
	
	public static final String ACTION_TEMP_TEA_FEE_DISH = "ACTION_TEMP_TEA_FEE_DISH";
	 
	/**
	 * The string must equal the activity's fully qualified class name, so moving or renaming that
	 * class requires updating this value.
	 */
	public static final String HDDishListActivity = "com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity";
	
	
	// SharedPreferences
	public static final String KEY_TEMP_TABLE_MODE = "KEY_TEMP_TABLE_MODE";
	
	// 临时菜 --- 点餐 临时菜 key
	public static final String REALLY_TABLE_ORDER_DISH = "REALLY_TABLE_ORDER_DISH";
	
	// 临时菜 --- 追加 临时菜 key
	public static final String TEMP_TABLE_ADD_DISH = "TEMP_TABLE_ADD_DISH";
	
	// 临时桌 --- 点餐 临时菜 key
	public static final String TEMP_TABLE_ORDER_DISH = "TEMP_TABLE_ORDER_DISH";
	// 自助开台 --- 点餐 临时菜 key
	public static final String TEMP_TABLE_ORDER_DISH_FREE = "TEMP_TABLE_ORDER_DISH_FREE";
	// 随机菜 --- 点餐 临时菜 key
	public static final String TEMP_TABLE_ORDER_DISH_OCCUPY = "TEMP_TABLE_ORDER_DISH_OCCUPY";
	
	/**
	 * The lock and unlock actions have distinct values; the lock value keeps the spelling "TABEL"
	 * in both name and value, so a receiver must match it exactly.
	 */
	public static final String ACTION_SELF_HELP_UNLOCK_TABLE = "ACTION_SELF_HELP_UNLOCK_TABLE";
	
	public static final String ACTION_SELF_HELP_LOCK_TABEL = "ACTION_SELF_HELP_LOCK_TABEL";
	
	/**
	 * The from-DCB lock action is a third distinct string, so receivers registered only for
	 * ACTION_SELF_HELP_LOCK_TABEL do not match it.
	 */
	public static final String ACTION_SELF_HELP_LOCK_TABLE_FROM_DCB = "ACTION_SELF_HELP_LOCK_TABLE_FROM_DCB";
}
