/*
 * Holds app-wide constants: message codes, keys for shared values and intent extras, activity
 * request codes, canvas size and the bitmap config. BITMAP_QUALITY is not final, so changing it at
 * runtime changes every later snapshot CutWindowUtil takes. DEFAULT_SHARED_FILE_NAME is read from
 * PackageUtil when the class is first loaded.
 */
package com.rallefen.dcb.hd.util;

import android.graphics.Bitmap;

import com.rallefen.framework.util.PackageUtil;

/**
 * 全局常数
 * 
 */
public final class HDConstantSet
{

    /**
     * 获取本地缓存数据
     */
    public static final int GET_LOCAL_DATA = 0x06;

    /**
     * 从服务端拿取订单数据
     */
    public static final int GET_ORDER_DATA = 0x07;

    /**
     * 从服务端拿取菜单数据
     */
    public static final int GET_DISH_DATA = 0x08;

    /**
     * 屏幕宽度（全局共享变量名）
     */
    public static final String SCREEN_WIDTH_PIXELS = "SCREEN_WIDTH_PIXELS";

    /**
     * 屏幕高度（全局共享变量名）
     */
    public static final String SCREEN_HEIGHT_PIXELS = "SCREEN_HEIGHT_PIXELS";

    /**
     * 画布的宽
     */
    public static final int WINDOW_WIDTH_NUM_1260 = 1260;

    /**
     * 画布的高
     */
    public static final int WINDOW_HEIGHT_NUM_728 = 728;

    /**
     * 定义图片质量
     */
    public static Bitmap.Config BITMAP_QUALITY = Bitmap.Config.ARGB_8888;

    /**
     * APPICATION 唯一标签
     */
    public static final String APP_SIGN = "DCB_HD";

    /**
     * A string, not a number, so comparisons must use equals.
     */
    public static final String MOBILE_TYPE = "1.1";

    /**
     * 获取共享preference文件名。
     */
    public static final String DEFAULT_SHARED_FILE_NAME = PackageUtil.getPackageName();

    /**
     * 点餐设置参数Bundle
     */
    public static final String JUMP_ORDER_REQUEST_SET_BASE_DATA = "JUMP_ORDER_REQUEST_SET_BASE_DATA";

    /**
     * 点餐设置参数Bundle
     */
    public static final String JUMP_ORDER_REQUEST_SET_SELECTED_ORDER_DISH = "JUMP_ORDER_REQUEST_SET_SELECTED_ORDER_DISH";

    /**
     * 活动跳转请求码
     */
    public static final int KEY_ALL_REQUEST_CODE_HDORDERACTIVITY = 100;

    /**
     * Request codes 100–104 and 111 are all different so onActivityResult can tell which activity
     * returned; new codes must not reuse them.
     */
    public static final int KEY_REQUEST_CODE_HDORDERACTIVITY = 101;

    public static final int KEY_REQUEST_CODE_HDPACKAGE_ACTIVITY = 102;

    public static final int KEY_REQUEST_CODE_LOGIN_ACTIVITY = 103;

    public static final int KEY_REQUEST_CODE_TEMPORARY_ACTIVITY = 104;

    public static final int KEY_REQUEST_CODE_HDPROMOTION_ACTIVITY = 111;

    /**
     * 跳转参数
     */
    public static final String KEY_JUMP_FROM = "KEY_JUMP_FROM";

    /**
     * 用于从已点窗口跳转到菜品列表
     */
    public static final int VALUE_JUMP_FROM_MY_ORDER = 0x01;

    /**
     * 用于从菜品列表跳转到已点窗口
     */
    public static final int VALUE_JUMP_FROM_DISH_LIST = 0x02;

    /**
     * 临时菜列表,跳转参数
     */
    public static final String JUMP_TEMPORARY_DISH_MODEL_DATA = "JUMP_TEMPORARY_DISH_MODEL_DATA";
    /**
     * Extra keys must match exactly between the code that puts a value and the code that reads it;
     * some use the key name as their value, others use a different text.
     */
    public static final String KEY_DISH_LIST = "KEY_DISH_LIST";
    public static final String KEY_DISH_JSON_VIEW_MODEL = "DishJsonViewModel";
    public static final String KEY_PACKAGE_VIEW_MODEL = "KEY_PACKAGE_VIEW_MODEL";
    public static final String KEY_LIST_DISHMODEL = "List_DishModel";
	 /**
	  * Promotion keys come in input and return pairs for passing data to the promotion screen and
	  * back.
	  */
	 public static final String KEY_PROMOTION_DISH_JSON_DATA_INPUT = "KEY_PROMOTION_DISH_JSON_DATA_INPUT";
    public static final String KEY_PROMOTION_DISH_LIST_RETURN = "KEY_PROMOTION_DISH_LIST_RETURN";
    public static final String KEY_PROMOTION_DISH_LIST_INPUT = "KEY_PROMOTION_DISH_LIST_INPUT";
    public static final String KEY_PROMOTION_DISH_TABLE_MODEL = "KEY_PROMOTION_DISH_TABLE_MODEL";
 
	 /**
	  * Paired with KEY_RETURN_PACKAGE_ORDER_DATA_DISH_NUM for returning package order results.
	  */
	 public static final String KEY_RETURN_PACKAGE_ORDER_DATA_DISH_LIST = "KEY_RETURN_PACKAGE_ORDER_DATA_DISH_LIST";
	  /**
     * 促销菜品数量 参数
     */
    public static final String KEY_PROMOTION_DISH_NUM_INPUT = "KEY_PROMOTION_DISH_NUM_INPUT";


    
    /**
     * Result codes 0, 1 and 2 for updates of the ordered list; each must stay distinct.
     */
    public static final int MY_ORDERED_UPDTE_UI = 0;// "updte ui";
    public static final int MY_ORDERED_ERROR = 1;// "updte error";
    public static final int MY_ORDERED_SUCCESS = 2;// "updte success";


    //Boardcast Key value
    public static final String KEY_BADGE_VIEW_BROADCAST= "BadgeViewBroadCast";

    //get and return 
    public static final String KEY_ORDER_DISH_DATA_MODEL = "OrderDishDataModel";
    /**
     * Sub-variant of KEY_ORDER_DISH_DATA_MODEL; its value text differs only by a suffix.
     */
    public static final String KEY_ORDER_DISH_DATA_MODEL_SUB = "OrderDishDataModel_sub";
    public static final String KEY_RETURN_PACKAGE_ORDER_DATA_DISH_NUM = "KEY_RETURN_PACKAGE_ORDER_DATA_DISH_NUM";


    //用于餐桌页面跳转参数判断
    public static final String KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK = "KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK";

    /**
     * Used as a key name despite its VALUE_ prefix.
     */
    public static final String VALUE_CALL_WAITER_TIME = "VALUE_CALL_WAITER_TIME";


}
