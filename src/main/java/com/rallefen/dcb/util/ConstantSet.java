/*
 * Collects the app's global constants in one class with no methods: string keys for
 * SharedPreferences entries and for data passed between screens, int request codes for
 * startActivityForResult, and a few fixed values such as the device type "1.1" and the app sign
 * "DCB". Every field is static final, and only DEFAULT_SHARED_FILE_NAME is computed, from
 * PackageUtil.getPackageName() when the class is first loaded. Most string values repeat their
 * constant name, but several do not. Code or stored data that uses a literal string must therefore
 * match the value, not the constant's name.
 */
package com.rallefen.dcb.util;

import com.rallefen.framework.util.PackageUtil;

/**
 * 常量定义 存放全局常量
 * 
 * */
public class ConstantSet {
	// Application
	/******************************************************************/
	public static final String DEFAULT_SHARED_FILE_NAME = PackageUtil
			.getPackageName();
	
	/**移动设备类型*/
	public static final String MOBILE_TYPE = "1.1";
	/**应用标识*/
	public static final String APP_SIGN = "DCB";
	
	/**
	 * The value is lower-case "is_developing", unlike the upper-case keys around it, and string
	 * keys are case-sensitive, so a lookup by literal must use exactly this case.
	 */
	public static final String IS_DEVELOPING = "is_developing";
	
	/**
	 * The value equals the constant name, so a stored or passed entry can be traced back to this
	 * constant by its text alone.
	 */
	public static final String IS_SHOW_DOWN_UP = "IS_SHOW_DOWN_UP";
	
	/**
	 * Screen width and height are kept under two separate keys, so a reader needs both entries to
	 * rebuild the screen size.
	 */
	public static final String SCREEN_WIDTH_PIXELS = "SCREEN_WIDTH_PIXELS";
	public static final String SCREEN_HEIGHT_PIXELS = "SCREEN_HEIGHT_PIXELS";

	public static final String JUMP_FROM_SERVER_LIST = "JUMP_FROM_SERVER_LIST";

	/**
	 * The three KEY_EVENT_TYPE values differ only in their suffix and are all distinct, so a
	 * receiver comparing against them can tell the temporary, verify-dish and auto-order cases
	 * apart.
	 */
	public static final String KEY_EVENT_TYPE_TO_TEMPORARY = "KEY_EVENT_TYPE_TO_TEMPORARY";
	public static final String KEY_EVENT_TYPE_FROM_VERIFY_DISH = "KEY_EVENT_TYPE_FROM_VERIFY_DISH";
	public static final String KEY_EVENT_TYPE_FROM_AUTO_ORDER = "KEY_EVENT_TYPE_FROM_AUTO_ORDER";
	
	// 登录跳转
	public static final String KEY_JUMP_FROM = "KEY_JUMP_FROM";
	
	/**
	 * These three values are distinct strings grouped under the login jump heading; a comparison
	 * against them must match the whole text exactly, since String.equals is case-sensitive.
	 */
	public static final String KEY_JUMP_FROM_SERVER_FOR_DCB = "KEY_JUMP_FROM_SERVER_FOR_DCB";
	public static final String KEY_JUMP_FROM_SERVER_ADDRESS = "KEY_JUMP_FROM_SERVER_ADDRESS";
	public static final String KEY_JUMP_FROM_LOG_OUT = "KEY_JUMP_FROM_LOG_OUT";
	
	/**
	 * The quick-login switch and the quick-login password use two separate keys, so each must be
	 * written and removed on its own.
	 */
	public static final String SHAREDPREFERENCES_QUICK_LOGIN_ON = "SHAREDPREFERENCES_QUICK_LOGIN_ON";
	public static final String SHAREDPREFERENCES_QUICK_LOGIN_PWD = "SHAREDPREFERENCES_QUICK_LOGIN_PWD";
	/**
	 * The int codes 1 (here) and 2 (JUMP_FROM_QUICK_LOGIN) must stay different, or a receiver
	 * branching on them could not tell its two callers apart.
	 */
	public static final int JUMP_FROM_CHANGE_QUICK_LOGIN_PWD = 1;
	// 从快速登录跳转到设置快速登录密码界面
	public static final int JUMP_FROM_QUICK_LOGIN = 2;
	/**
	 * This value carries the KEY_ prefix, while SHAREDPREFERENCES_QUICK_LOGIN_PWD does not, so the
	 * two are different entries even though both refer to the quick-login password.
	 */
	public static final String KEY_QUICK_LOGIN_PWD = "KEY_QUICK_LOGIN_PWD";
	/** 设备是否绑定 */
	public static final String KEY_DEVICE_BIND = "KEY_DEVICE_BIND";
	/**
	 * License info, license days and version type are three separate keys whose values equal their
	 * names; changing a value would leave data saved under the old text unread.
	 */
	public static final String KEY_SHOP_LICENSE_INFO = "KEY_SHOP_LICENSE_INFO";

	public static final String KEY_SHOP_LICENSE_DAYS = "KEY_SHOP_LICENSE_DAYS";
	public static final String KEY_SHOP_VERSION_TYPE = "KEY_SHOP_VERSION_TYPE";
	// 保存登录信息
	/******************************************************************/
	/** 用户名 */
	public static final String KEY_USER_NAME = "KEY_USER_NAME";
	/** 商户名称 */
	public static final String KEY_SHOP_NAME = "LOADING_KEY_SHOP_NAME";
	/** 编号 */
	public static final String KEY_MACHINE_NUMBER = "KEY_MACHINE_NUMBER";
	/** 商户信息 */
	public static final String KEY_SHOP_INFO = "KEY_SHOP_INFO";
	/** 用户ID */
	public static final String KEY_USER_ID = "KEY_USER_ID";
	/** 历史登录用户名 */
	public static final String KEY_USER_NAME_HISTORY = "KEY_USER_NAME_HISTORY";
	/** 历史登录密码 */
	public static final String KEY_USER_PWD = "KEY_USER_PWD_HISTORY";
	/** 验证用的历史登录用户名 */
	public static final String KEY_VERIFY_USER_NAME_HISTORY = "KEY_VERIFY_USER_NAME_HISTORY";

	public static final String ORDER_DISH_ORDERED = "ORDER_DISH_ORDERED";

	/**
	 * SharedPreferences 部分
	 *****************************************************************/
	// 存储是否已经从登录界面注销过
	public static final String SHAREDPREFERENCES_HAS_LOG_OUT = "SHAREDPREFERENCES_HAS_LOG_OUT";
	// 设置端口图片url固化开关
	public static final String SHAREDPREFERENCES_IMAGE_URL_FIX = "SHAREDPREFERENCES_IMAGE_URL_FIX";
	// 设置端口图片url前缀（IP地址）
	public static final String SHAREDPREFERENCES_IMAGE_URL_IP = "SHAREDPREFERENCES_IMAGE_URL_IP";
	// 【功能】是否屏蔽滑动返回手势
	public static final String SHAREDPREFERENCES_GESTURE_BACK_ON = "SHAREDPREFERENCES_GESTURE_BACK_ON";
	// 【功能】是否允许修改价格
	public static final String SHAREDPREFERENCES_CHANGE_PRICE = "SHAREDPREFERENCES_CHANGE_PRICE";
	// 【功能】是否允许赠送
	public static final String SHAREDPREFERENCES_PRESENT = "SHAREDPREFERENCES_PRESENT";
	// 【功能】是否允许退菜
	public static final String SHAREDPREFERENCES_RETURN_DISH = "SHAREDPREFERENCES_RETURN_DISH";
	// 【功能】是否允许反结账
	public static final String SHAREDPREFERENCES_ANTI_PAYMENT = "SHAREDPREFERENCES_ANTI_PAYMENT";
	// 【功能】是否允许反日结
	public static final String SHAREDPREFERENCES_ANTI_DAY_SETTLEMENT = "SHAREDPREFERENCES_ANTI_DAY_SETTLEMENT";
	// 【功能】是否允许折扣
	public static final String SHAREDPREFERENCES_DISCOUNT = "SHAREDPREFERENCES__DISCOUNT";
	/**
	 * As a SharedPreferences key, the string value is what is written to storage, so changing it
	 * would leave any value already saved under the old text unread.
	 */
	public static final String SHAREDPREFERENCES_ORDERDISH_ADDUP = "SHAREDPREFERENCES_ORDERDISH_ADDUP";
	public static final String SHAREDPREFERENCES_INPUT_ALLOW_DEL_PACKAGEDISH = "SHAREDPREFERENCES_INPUT_ALLOW_DEL_PACKAGEDISH";
	/**获取服务员*/
	public static final String SHAREDPREFERENCES_INPUT_WAITER_TYPE = "SHAREDPREFERENCES_INPUT_WAITER_TYPE";
	/** 【功能】是否允许预订取消 */
	public static final String SHAREDPREFERENCES_BOOK_CANCEL = "SHAREDPREFERENCES_BOOK_CANCEL";
	/** 【功能】当前服务终端 */
	public static final String SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS = "SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS";
	/**
	 * The TERMINA entries are split over three keys (dish-type IDs, IDs and name), each with a
	 * value equal to its constant name, so all three can be stored side by side.
	 */
	public static final String SHAREDPREFERENCES_TERMINA_IDS = "SHAREDPREFERENCES_TERMINA_IDS";
	public static final String SHAREDPREFERENCES_TERMINA_NAME = "SHAREDPREFERENCES_TERMINA_NAME";
	// 购物车类型
	public static final String SHAREDPREFERENCES_DISH_PAD_ORDER_DISHTYPE = "SHAREDPREFERENCES_DISH_PAD_ORDER_DISHTYPE";
	// 子菜式类型
	public static final String SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE = "SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE";
	/**
	 * The self-help auto-open switch and the self-help table ID are separate keys, so one can be
	 * set or cleared without touching the other.
	 */
	public static final String SHAREDPREFERENCES_SELF_HELP_AUTO_OPEN_TABLE = "SHAREDPREFERENCES_SELF_HELP_AUTO_OPEN_TABLE";
	public static final String SHAREDPREFERENCES_SELF_HELP_TABLE_ID = "SHAREDPREFERENCES_SELF_HELP_TABLE_ID";
	/* 功能锁 */
	public static final String SHAREDPREFERENCES_DISH_SMALL_AMOUNT_TYPE = "SHAREDPREFERENCES_DISH_SMALL_AMOUNT_TYPE";
	/**
	 * The small-amount switch and the small-amount type are stored under two different keys, so a
	 * reader that needs both must fetch each.
	 */
	public static final String SHAREDPREFERENCES_ENABLED_DISH_SMALL_AMOUNT = "SHAREDPREFERENCES_ENABLED_DISH_SMALL_AMOUNT";
	public static final String SHAREDPREFERENCES_VERIFY_ORDER_DISH = "SHAREDPREFERENCES_VERIFY_ORDER_DISH";
	public static final String SHAREDPREFERENCES_RANDOM_PRICE_DISH_CONFIRM_TYPE = "SHAREDPREFERENCES_RANDOM_PRICE_DISH_CONFIRM_TYPE";
	public static final String SHAREDPREFERENCES_KIT_TABLE_PRINT_TYPE = "SHAREDPREFERENCES_KIT_TABLE_PRINT_TYPE";
	public static final String SHAREDPREFERENCES_ENABLE_TIMER_CHARGE = "SHAREDPREFERENCES_ENABLE_TIMER_CHARGE";
	/**【功能】启用OEM订单*/
	public static final String SHAREDPREFERENCES_ENABLE_OEM = "SHAREDPREFERENCES_ENABLE_OEM";

	// 点菜界面跳转
	/*****************************************************************/
	// 临时桌台点菜
	public final static String JUMP_ORDER_DISH_TYPE_ONE_TABLE = "ORDER_DISH_ONE_TABLE";
	// 多桌台点菜(同时点多桌餐)
	public final static String JUMP_ORDER_DISH_TYPE_TABLES = "ORDER_DISH_TABLES";
	// 团购点菜
	public final static String JUMP_ORDER_DISH_TYPE_GROUP = "ORDER_DISH_GROUP";
	// 点餐界面选取其它订单点菜（复制菜品）
	public final static String JUMP_ORDER_DISH_TYPE_ORDER = "ORDER_DISH_ORDER";
	// 点餐详情中复制菜品界面
	public final static String JUMP_ORDER_DISH_TYPE_COPY_DISH = "ORDER_DISH_COPY";
	// 其他点餐模式
	public final static String JUMP_ORDER_DISH_TYPE = "JUMP_ORDER_DISH_TYPE";
	// 待点的第三方桌台ID
	public final static String JUMP_ORDER_DISH_TABLE_IDS = "JUMP_ORDER_DISH_TABLE_IDS";
	// 待点的第三方订单ID
	public final static String JUMP_ORDER_DISH_ORDER_IDS = "JUMP_ORDER_DISH_ORDER_IDS";
	/**
	 * The five JUMP_ORDER_DISH_NEED_* values are all distinct, so any of them can be put in the
	 * same key-value store together without overwriting one another.
	 */
	public final static String JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED = "JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED";
	public final static String JUMP_ORDER_DISH_NEED_ID = "JUMP_ORDER_DISH_NEED_ID";
	public final static String JUMP_ORDER_DISH_NEED_COOKING_GROUP = "JUMP_ORDER_DISH_NEED_COOKING_GROUP";
	public final static String JUMP_ORDER_DISH_NEED_RETURNS = "JUMP_ORDER_DISH_NEED_RETURNS";
	public final static String JUMP_ORDER_DISH_NEED_ALL = "JUMP_ORDER_DISH_NEED_ALL";
	// 是否正点餐详情过来的
	public static final String JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING = "JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING";
	// 点的桌台ID
	public final static String JUMP_ORDER_DISH_DINING_TABLE_ID = "JUMP_ORDER_DISH_DINING_TABLE_ID";
	// 点菜之人员分配
	public final static String JUMP_ORDER_DISH_ORDER_WAITER = "JUMP_ORDER_DISH_ORDER_WAITER";
	/**
	 * The waiter-name key's value is the waiter key's value plus "_NAME"; they are still two
	 * distinct strings and hold separate entries.
	 */
	public final static String JUMP_ORDER_DISH_ORDER_WAITER_NAME = "JUMP_ORDER_DISH_ORDER_WAITER_NAME";
	// 其他点餐需要选择做法
	/*****************************************************************/
	public final static String JUMP_ORDER_DISH_NEED_OTHER_COOKING = "JUMP_ORDER_DISH_NEED_OTHER_COOKING";
	// 询问菜式是否设置默认做法
	public final static String JUMP_ORDER_DISH_NEED_DEFULAT_COOKING = "JUMP_ORDER_DISH_NEED_DEFULAT_COOKING";
	// 需要选中已点的做法
	public final static String JUMP_ORDER_DISH_NEED_COOKING_SELECTED = "JUMP_ORDER_DISH_NEED_COOKING_SELECTED";

	/**
	 * The portion-count, dish-list, ordered-dish and import-list keys below all have distinct
	 * values equal to their names.
	 */
	public final static String JUMP_ORDER_DISH_PORTIONS_NUM = "JUMP_ORDER_DISH_PORTIONS_NUM";

	public final static String JUMP_ORDER_DISH_ORDER_DISH_LIST = "JUMP_ORDER_DISH_ORDER_DISH_LIST";

	public final static String JUMP_ORDER_DISH_ORDERED_DISH = "JUMP_ORDER_DISH_ORDERED_DISH";// 手动开台，传给点菜界面已点菜品集合

	public final static String JUMP_ORDER_DISH_IMPORT_LIST = "JUMP_ORDER_DISH_IMPORT_LIST";

	// 套餐替换菜品
	public final static String JUMP_ORDER_REPLACE_DISH = "JUMP_ORDER_REPLACE_DISH";
	/**
	 * All four replace keys share the "JUMP_ORDER_REPLACE_" prefix. The DEFAULT key's value
	 * extends the PACKAGE_DISH_ID key's value, but it is still a separate key.
	 */
	public final static String JUMP_ORDER_REPLACE_HAS = "JUMP_ORDER_REPLACE_HAS";
	public final static String JUMP_ORDER_REPLACE_PACKAGE_DISH_ID = "JUMP_ORDER_REPLACE_PACKAGE_DISH_ID";
	public final static String JUMP_ORDER_REPLACE_PACKAGE_DISH_ID_DEFAULT = "JUMP_ORDER_REPLACE_PACKAGE_DISH_ID_DEFAULT";
	public final static String JUMP_ORDER_REPLACE_PACKAGE_ID = "JUMP_ORDER_REPLACE_PACKAGE_ID";

	public static final String KEY_MODE_NAME = "KEY_MODE_NAME";

	// 结帐界面跳转
	/*****************************************************************/
	/** startActivityForResult 带回数据 已点菜品 */
	public static final int JUMP_START_FOR_RESULT_GROUP = 1;
	/** startActivityForResult 带回数据 桌台 */
	public static final int JUMP_START_FOR_RESULT_TABLES = 2;
	/** startActivityForResult 带回数据 菜式详情 */
	public static final int JUMP_START_FOR_RESULT_CHANGE_DISH = 3;
	/** startActivityForResult 带回数据 转台 */
	public static final int JUMP_START_FOR_RESULT_CHANGE_TABLE = 4;
	/** startActivityForResult 带回数据 并台 */
	public static final int JUMP_START_FOR_RESULT_MERGE_TABLE = 5;
	/** startActivityForResult 带回数据 追加其它菜品 */
	public static final int JUMP_START_FOR_RESULT_ADD_TABLE = 6;
	/*****************************************************************/
	/** startActivityForResult 带回数据 分桌 */
	public static final int JUMP_START_FOR_RESULT_CUT_TABLE = 7;
	/*****************************************************************/
	/** startActivityForResult 带回数据 拷单 */
	public static final int JUMP_START_FOR_RESULT_COPY_BILL = 8;
	/*****************************************************************/
	/** startActivityForResult 带回数据 取菜 */
	public static final int JUMP_START_FOR_TAKE_TABLE = 9;

	public static final int JUMP_START_FOR_TAKE_TEMP_TABLE = 9;
	/*****************************************************************/
	/** startActivityForResult 带回数据 完善临时桌台预定 */
	public static final int JUMP_START_FOR_RESERVE_DETAIL = 10;
	/** startActivityForResult 带回数据 预定 */
	public static final int JUMP_START_FOR_RESERVE = 11;
	/** startActivityForResult 带回数据 点餐 */
	public static final int JUMP_START_FOR_RESULT_ORDER = 12;

	/** 分单取其他订单 */
	public static final int JUMP_RESULT_CHECK_ORDER = 13;

	/**
	 * Request codes 14 and 15 continue the run after JUMP_RESULT_CHECK_ORDER (13);
	 * onActivityResult compares request codes as exact ints, so these values must not clash with
	 * other codes used by the same activity.
	 */
	public static final int JUMP_RESULT_TO_TEAFEE = 14;
	public static final int JUMP_RESULT_TO_HDRANDOM = 15;
	/**HDOrderActivity.requestCode*/
	public static final int KEY_REQUEST_CODE_HDORDERACTIVITY = 101;
	/**HDDishImportActivity.requestCode*/
	public static final int KEY_REQUEST_CODE_HDDISHIMPORTACTIVITY = 103;
	
	
	/**
	 * These dish keys use CamelCase values ("DishId", "DishList", "DiscountType") instead of their
	 * constant names, so a lookup by literal must use those values.
	 */
	public static final String KEY_DISH_ID = "DishId";
	public static final String KEY_DISH_LIST = "DishList";
	public static final String KEY_DISCOUNT_TYPE = "DiscountType";
	/** 全单折扣 */
	public static final int ALL_DISCOUNT = 100;
	/**
	 * This key keeps its constant name as its value, unlike the CamelCase dish keys around it.
	 */
	public static final String KEY_DINING_ID = "KEY_DINING_ID";
	/**
	 * The cooking, type and taste keys also use CamelCase values: "DishCookingInfo", "DishType"
	 * and "DishTasteInfo".
	 */
	public static final String KEY_DISH_COOKING_INFO = "DishCookingInfo";
	public static final String KEY_DISH_TYPE = "DishType";
	public static final String KEY_DISH_TASTE_INFO = "DishTasteInfo";
	
	
	// 异常订单操作参数  Begin
	// 拷单\并台成功后跳回去的dialog对象
	public static final String JUMP_REQUEST_DIALOG_REQUEST_CODE = "JUMP_REQUEST_DIALOG_REQUEST_CODE";
	/**
	 * The seven JUMP_REQUEST_DIALOG_* values are all distinct and equal to their names, so all of
	 * them can sit in one key-value store together.
	 */
	public static final String JUMP_REQUEST_DIALOG_DISH_MODEL = "JUMP_REQUEST_DIALOG_DISH_MODEL";
	public static final String JUMP_REQUEST_DIALOG_DISH_COOKING = "JUMP_REQUEST_DIALOG_DISH_COOKING";
	public static final String JUMP_REQUEST_DIALOG_DISH_REQUEST = "JUMP_REQUEST_DIALOG_DISH_REQUEST";
	public static final String JUMP_REQUEST_DIALOG_DISH_ORDERDATE = "JUMP_REQUEST_DIALOG_DISH_ORDERDATE";
	public static final String JUMP_REQUEST_DIALOG_DISH_WAITERNAME = "JUMP_REQUEST_DIALOG_DISH_WAITERNAME";
	public static final String JUMP_REQUEST_DIALOG_DISH_KITCHREMARK = "JUMP_REQUEST_DIALOG_DISH_KITCHREMARK";
	public static final String JUMP_REQUEST_DIALOG_CHECKED_DISH = "JUMP_REQUEST_DIALOG_CHECKED_DISH";
	
	// 在异常订单 处理中 再次点餐/追加其它菜品 带回的数据key
	public static final String JUMP_REQUEST_FROM_ORDER_AGAIN_CODE = "JUMP_REQUEST_FROM_ORDER_AGAIN_CODE";
	
	// 异常订单 处理中 点餐/追加其它菜品中 选择菜品时，从菜品详情中带回的参数
	public static final String JUMP_CUSTOMER_REQUIREMENT_DISH_MODEL = "JUMP_CUSTOMER_REQUIREMENT_DISH_MODEL";
	/**
	 * The cooking-list, taste-list and checked-dish-model keys are separate from the
	 * JUMP_REQUEST_DIALOG_* keys above, even where the data they name is similar.
	 */
	public static final String JUMP_CUSTOMER_REQUIREMENT_COOKING_LIST = "JUMP_CUSTOMER_REQUIREMENT_COOKING_LIST";
	public static final String JUMP_CUSTOMER_REQUIREMENT_TASTE_LIST = "JUMP_CUSTOMER_REQUIREMENT_TASTE_LIST";
	public static final String JUMP_CUSTOMER_REQUIREMENT_CHECKED_DISH_MODEL = "JUMP_CUSTOMER_REQUIREMENT_CHECKED_DISH_MODEL";
	
	// 异常订单操作参数 End
	

	// 桌台操作共用
	public static final String JUMP_ORIGINAL_TABLE_ID = "DINING_TABLE_ID";
	/**
	 * The value is "DINING_NEW_ID", although the constant name says MODEL. Code that uses the
	 * constant on both sides agrees, but code that uses the literal must use "DINING_NEW_ID".
	 */
	public static final String JUMP_NEW_TABLE_MODEL = "DINING_NEW_ID";
	public static final String JUMP_NEW_TABLE_NAME = "DINING_NEW_NAME";

	// 预定界面
	public static final String JUMP_DINING_TABLE_TYPE = "DiningTableType";
	public static final String JUMP_DINING_TABLE_MODEL = "DiningTableModel";
	/**
	 * "DiningTableId" differs from JUMP_ORIGINAL_TABLE_ID's "DINING_TABLE_ID" only in case and
	 * underscores; string keys are case-sensitive, so these are two separate entries.
	 */
	public static final String JUMP_RESERVE_TABLE_ID = "DiningTableId";
	// 预定详情 区别由取菜直接进入还是由预定详情界面进入
	public static final String JUMP_DINING_BOOK_TYPE = "JUMP_DINING_BOOK_TYPE";
	/**
	 * The value "BookTimeoutInfoModel" is CamelCase and does not match the constant name.
	 */
	public static final String JUMP_DINING_BOOK_TIMEOUT_INFO_MODEL = "BookTimeoutInfoModel"; 
	public static final String JUMP_DINING_TABLE_MODIFY_TITLE = "DiningTableModifyTitle";

	// 分桌
	// 多桌并台
	// 多单 合单
	public static final String JUMP_MERGE_TABLES_TYPE = "MERGE_TABLES";
	/**
	 * The merge, add and copy type values ("MERGE_TABLES", "ADD_TABLES", "COPY_BILL") drop the
	 * JUMP_ prefix and _TYPE suffix of their constant names.
	 */
	public static final String JUMP_ADD_TABLES_TYPE = "ADD_TABLES";
	public static final String JUMP_COPY_BILL_TYPE = "COPY_BILL";
	// 多桌 分桌 动作 按钮
	public static final String JUMP_IS_GROUNP_TABLE_TYPE = "JUMP_IS_GROUNP_TABLE_TYPE";
	/**
	 * The group-table IDs and group-table order IDs use distinct keys, so both lists can be passed
	 * at the same time.
	 */
	public static final String JUMP_IS_GROUNP_TABLE_IDS = "JUMP_IS_GROUNP_TABLE_IDS";
	public static final String JUMP_IS_GROUNP_TABLE_ORDER_IDS = "JUMP_IS_GROUNP_TABLE_ORDER_IDS";
	public static final String JUMP_IS_FROM_ORDER_DETAIL_FLAG = "JUMP_IS_FROM_ORDER_DETAIL_FLAG";
	public static final String JUMP_SELECET_TABLE_DATA = "JUMP_SELECET_TABLE_DATA";
	public static final String JUMP_ORDER_SELECT_DISH_LIST = "JUMP_ORDER_SELECT_DISH_LIST";
	// 多桌 合台 桌台列表
	public static final String JUMP_LINKED_TABLE_LIST = "JUMP_LINKED_TABLE_LIST";
	/**
	 * The take-table and add-table flags are separate keys, so a receiver checks each one on its
	 * own.
	 */
	public static final String JUMP_FROM_TAKE_TABLE_FLAG = "JUMP_FROM_TAKE_TABLE_FLAG";
	public static final String JUMP_FROM_ADD_TABLE_FLAG = "JUMP_FROM_ADD_TABLE_FLAG";

	/**
	 * The value "TEA_FEE_LIST" drops the JUMP_ prefix of the constant name.
	 */
	public static final String JUMP_TEA_FEE_LIST = "TEA_FEE_LIST";// 临时开单临时菜传入点餐界面 茶位费集合
}
