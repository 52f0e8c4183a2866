/*
 * Holds the string names this client uses for its server actions and data fields, grouped by the
 * section banners (login, table opening, ordering, packages, table transfer and so on), plus a
 * small URL builder. Every field is public static final, and there is no mutable state, so the
 * constants can be read from any thread. The builder works in two steps: the one-argument
 * getAPIUrl reads the current API root from the application's API scheme and hands it, with the
 * action name, to the two-argument form. That form joins root, the framework's app sign and the
 * action into one URL, logs it, and returns it.
 */
package com.rallefen.dcb.util;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but nothing here needs an
 * instance. Every member is static and is reached through the class name. APP_CLIENT_TYPE is the
 * only int field; all the others are Strings.
 */
public class ServerApiConstant {

    //接口根路径
    public static final String API_ROOT_URL="api_root_url";

    //APP标识
    public static final String APP_SIGN_KEY="AppSign";

    //新点餐宝标识
    public static final String APP_SIGN_VALUE="DCB";

    //客户端类型
    public static final int  APP_CLIENT_TYPE = 4;

    /**************************系统配置参数***********************************/

    //新点餐宝配置项
    public static final String SYSTEM_CONFIG="com.rallefen.system.config";

    /**
     * Unlike the other action values, this one contains a slash. Passed to getAPIUrl it adds two
     * path segments, so the URL becomes root + sign + "/Test/Index" rather than root + sign +
     * "/Index".
     */
    public static final String TEST = "Test/Index";

    /*************************操作接口******************************************/
    //测试连接（测试接口是否连通）
    public static final String TEST_CONNECTION="TestConnection";

    //客户端校验
    public static final String VERIFY_CLIENT="Verify";

    //设置终端关联设备ID
    public static final String DO_BIND_DEVICE_ID_TO_TERMINAL="BindDeviceIdToTerminal";

    //登录
    public static final String DO_LOGIN="Login";

    //退出登录(注销)
    public static final String DO_LOGIN_OUT="Logout";

    //开台
    public static final String DO_OPEN_TABLE="OpenTable";

    //下单
    public static final String DO_ORDER="DoOrder";

    //下单确认方法（）
    public static final String DO_ORDER_CONFIRM = "DoOrderConfirm";

    //加菜(验证订单菜同时下客户端的点单)
    public static final String VERIFY_OPERATION = "VerifyOperation";

    //营业时段接口
    public static final String GET_BUSINESS_TIMESPAN_LIST = "GetBusinessTimespanList";

    //点茶水费
    public static final String DO_TAKE_ORDERDISH = "TakeOrderDish";

    //改名
    public static final String DO_MODIFY_TABLE_HEAD = "ModifyTableHeader";

    //点退菜
    public static final String DO_RETURN_DISH= "ReturnDish";

    //催菜
    public static final String DO_REMINDER_DISH = "ReminderDish";

    //赠送或取消赠送菜品
    public static final String DO_SET_OR_CANEL_FREE_DISH = "SetOrCanelFreeDish";

    //确认称重
    public static final String DO_CONFIRM_WEIGHT = "ConfirmWeight";

    //转菜
    public static final String DO_CHANGE_DISH_DINING_TABLE = "ChangeDishDiningTable";

    /*************************图片上传接口*************************************/

    //更新的菜品图片
    public static  final String UPDATE_DISH_IMAGE = "UpdateDishImage";

    /*************************查询接口******************************************/

    //获取所有非空闲状态的桌台
    public static final String GET_DINING_TABLES="GetDiningTables";

    //查询桌台基本信息
    public static final String GET_DINING_TABLES_BASIC="GetDiningTablesBasic";

    //获取桌台状态列表
    public static final String GET_DINING_TABLES_STATUS="GetDiningTablesStatus";

    //获取订单信息，包括订单主信息和订单详情列表
    public static final String GET_ORDER_INFO="GetOrderInfo";


    //获取菜品列表
    public static final String GET_DISH_LIST="GetDishList";

    //获取点畅享单加菜列表
    public static final String IS_ORDER_HAS_DISHES="IsOrderHasDishes";

    //准备茶水费
    public static final String IS_ORDER_HAS_TEA="IsOrderHasTea";

    //获取设备列表
    public static final String GET_ALL_BI_TERMINA_INFO = "GetAllBiTerminalInfo";

    //获取菜单列表[包套菜]
    public static final String GET_DISH_MENUS = "GetDishMenus";

    //查询系统配置；
    public static final String GET_SHOP_CONFIGINFO = "GetShopConfigInfo";

    //获取套餐菜品信息
    public static final String GET_DISH_PACKAGE_DISH_INFO = "GetPackageDishInfo";

    //获取沽清菜品列表
    public static final String GET_DISH_SALE_OUT_LIST = "GetOutDishList";

    //获取原因列表
    public static final String GET_REASON_LIST = "GetReasonList";

    //转台
    public  static final String DO_SWAP_TABLE = "SwapTable";

    //餐桌类型
    public static final String KEY_DINING_TABLE_TYPE_ID = "DiningTableTypeId";

    //获取餐桌状态信息[返回数组]桌台状态详情
    public static final String KEY_TABLE_STATUS = "TableStatus";

    //获取可用营业时段
    public static final String KEY_BUSINESS_TIMESPAN_LIST = "BusinessTimespanList";

    //营业时段Id
    public static  final  String KEY_BUSINESS_TIMESPAN_ID = "BusinessTimespanId";

    //茶水费类型
    public static final String KEY_TeaFee_Type = "TeaFeeType";

    //获取所有可用地台类型列表
    public static final String KEY_DINING_TABLE_TYPE_LIST = "DiningTableTypeList";

    //获取所有可用站台列表
    public static  final  String KEY_FLOOR_LIST = "FloorList";

    /**
     * KEY_DINING_TABLE_FLOOR_ID holds the same value, "FloorId". Wherever only the string matters,
     * the two constants give identical results, and renaming one does not change the other.
     */
    public static final String KEY_FLOOR_ID = "FloorId";

    public static final String KEY_DINING_TABLE_STATUS_LIST = "DiningTableStatusList";

    //餐桌Id
    public static final String KEY_DINING_TABLE_ID = "DiningTableId";

    /**
     * This is the plural form of KEY_DINING_TABLE_ID. Its value, "DiningTableIds", is a separate
     * string from KEY_TBALE_IDS ("TableIds"), so the two cannot be swapped.
     */
    public static final String KEY_DINING_TABLE_IDS = "DiningTableIds";

    public static final String KEY_DINING_TABLE_TYPE_NAME = "DiningTableTypeName";

    //开台数据list
    public static final String KEY_DINING_TABLE_LIST = "DiningTableList";

    /**
     * The constant's name and its value differ: the value is "BookingList". When matching data
     * against this key, search by the value rather than by the name.
     */
    public static final String KEY_RESERVE_TABLE_DETAIL_LIST = "BookingList";

    public static final String KEY_RESERVE_TABLE_LIST = "ReserveTableList";

    /**
     * KEY_TBALE_ID also holds "TableId", so both constants produce exactly the same key string.
     */
    public static final String KEY_TABLE_ID = "TableId";

    /**
     * The value is "TableName". No other constant in this class shares it, unlike the TableId pair
     * just above.
     */
    public static final String KEY_TABLE_NAME = "TableName";

    //桌台绑定菜品类型ID集合
    public static final String KEY_BIND_DISH_TYPE_IDS = "BindDishTypeIds";

    /**
     * This value, "BindTableIds", is distinct from KEY_BIND_DISH_TYPE_IDS, although the two names
     * look alike.
     */
    public static final String KEY_BIND_TABLE_IDS = "BindTableIds";

    public static final  String KEY_IS_STOP = "IsStop";

    //订单id
    public static final String KEY_ORDER_ID = "OrderId";

    //主餐台ID
    public static final String KEY_MAIN_TABLE_ID = "MainTableId";

    //商户名称
    public static final String KEY_SHOP_NAME = "ShopName";

    public static final String KEY_SHOP_IMAGE_LIST = "ShopImageList";

    //订单菜品集合
    public static final String KEY_DISH_INFO_LIST = "DishInfoList";

    //订单金额
    public static final String KEY_ORDER_AMOUNT = "OrderAmount";

    //客户端类型
    public static final String KEY_CLIENT_TYPE = "ClientType";

    //开台备注
    public static  final  String KEY_REMARK = "Remark";

    //订单token
    public static final String KEY_ORDER_TOKEN = "OrderToken";

    //是否结账	false：未结账；	true：已结账
    public static final String KEY_IS_PAY = "IsPay";

    //是否自动开台
    public static final  String KEY_IS_AUTO_OPEN = "IsAuto";

    /**
     * This value differs from KEY_IS_AUTO_OPEN, whose value is "IsAuto", so the two flags are
     * separate keys.
     */
    public static final String KEY_FORCE_OPEN = "ForceOpen";

    //登录用户名
    public static final String KEY_LOGIN_Name = "LoginName";

    //用户列表
    public static final String KEY_SERVER_USERS = "ServerUsers";

    //操作类型
    public static final String KEY_OPERATION_TYPE = "OperationType";

    //添加台台
    public static final String DO_ADD_TABLE = "AddTable";

    //台台关台
    public static final String DO_CANCEL_TABLE = "CancelTable";

    //取消订单
    public static final String DO_CANCEL_ORDER = "PayOrCancelOrder";

    //取消合台
    public static final String DO_CUT_TABLE = "CutTable";

    //清台
    public static final String DO_CLEAN_TABLE = "CleanUpTable";

    //合台
    public static final String DO_MERGE_TABLE = "MergeTable";

    //打印台台账单
    public static final String DO_ORDER_PRINT_TBALE_BILL = "PrintTableBill";

    public static final String KEY_CONSUMPTION_ID = "ConsumptionId";

    //录入服务员方式
    public static final String KEY_INPUTWAITER_TYPE = "InputWaiterType";

    //是否单独买单
    public static final String KEY_IS_SINGLE_ORDER = "IsSingleOrder";

    //人数
    public static final String KEY_PEOPLE_NUMBER = "PeopleNum";

    //用户列表
    public static final String KEY_USER_LIST = "UserList";

    //客户端ID
    public static final String KEY_CLIENT_ID = "ClientId";

    //菜品ID
    public static final String KEY_DISH_ID = "DishId";

    //会话ID
    public static final String KEY_SESSION_ID = "SessionID";

    //用户id
    public static final String KEY_USER_ID = "ID";

    //授权天数
    public static final String KEY_LICENSE_DAYS = "LicenseDays";

    //授权详情
    public static final String KEY_LICENSE_INFO = "LicenseInfo";

    //客户端名称
    public static final String KEY_TERMIANL_NAME = "TerminalName";

    //用户名称
    public static final String KEY_USER_Name = "UserName";

    //OEM信息
    public static final String KEY_USER_OEM_INFO = "UserOemInfo";

    //版本类型
    public static final String KEY_VERSION_TYPE = "VersionType";




//----------------------------↓↓↓↓↓↓↓↓↓-----------------登录-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    //设备列表
    public static final String KEY_DEVICE_LIST = "BiTerminalInfoList";

    //设备序列号（本机序列号）
    public static final String KEY_SERIAL_NUMBER = "SerialNumber";

    //系统配置
    public static final String KEY_WEB_API_PORT = "WebApiPort";

    //登录名
    public static  final  String KEY_LOGIN_NAME = "LoginName";

    //登录用户ID
    public static final String KEY_LOGIN_USER_ID = "LoginUserId";

    //多商户信息
    public static final String KEY_USER_OPERATION_LIST = "UserOperationList";

    //登录密码
    public static final String KEY_PASSWORD = "Password";



//----------------------------↑↑↑↑↑↑↑↑↑-----------------登录-------------------------↑↑↑↑↑↑↑↑↑------------------------------//

//----------------------------↓↓↓↓↓↓↓↓↓-----------------开台-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    public static final String KEY_WAITER_NAME = "WaiterName";

    /**
     * The value "BelongDiningTableId" is a different string from KEY_DINING_TABLE_ID's
     * "DiningTableId".
     */
    public static final String KEY_BELONG_DINING_TABLE_ID = "BelongDiningTableId";

    public static final String KEY_BELONG_DINING_TABLE_NAME = "BelongDiningTableName";

    public static final String KEY_FLOOR_NAME = "FloorName";

    /**
     * KEY_DISH_WAITER_ID also holds "WaiterId", so table-opening and dish code end up with the
     * same key.
     */
    public static final String KEY_WAITER_ID = "WaiterId";

    public static final String KEY_IS_MAIN_TABLE = "IsMainTable";

    /**
     * The value is "TableSerial". It is distinct from KEY_VIRTUAL_TABLE_SERIAL
     * ("VirtualTableSerial"), so each serial travels under its own key.
     */
    public static final String KEY_TABLE_SERIAL = "TableSerial";

    /**
     * This value, "Discount", is the same as KEY_DISH_DISCOUNT's. A table-level and a dish-level
     * discount therefore share one key string.
     */
    public static final String KEY_DISCOUNT = "Discount";

    public static final String KEY_TABLE_FEE_STR = "TableFeeStr";

    public static final String KEY_TABLE_FEE = "TableFee";

    public static final String KEY_VIRTUAL_TABLE_SERIAL = "VirtualTableSerial";

    public static final String KEY_VIRTUAL_TABLE_LIST = "VirtualTableList";

    public static final String KEY_CAPACITY = "Capacity";

    /**
     * This repeats KEY_FLOOR_ID's value, "FloorId". The two names exist side by side, but they
     * resolve to the same key.
     */
    public static final String KEY_DINING_TABLE_FLOOR_ID = "FloorId";

    public static final String KEY_COPY_CURRENT_DISHES = "CopyCurrentDishes";

//----------------------------↑↑↑↑↑↑↑↑↑-----------------开台-------------------------↑↑↑↑↑↑↑↑↑------------------------------//


//----------------------------↓↓↓↓↓↓↓↓↓-----------------桌面-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    public static final String DO_DINING_TABLE_CALL="DiningTableCall";

    /**
     * This is an action value like the others under the desk banner. Passed to getAPIUrl it
     * becomes the final path segment, "/GetSelfHelpTable".
     */
    public static final String DO_GET_SELF_HELP_TABEL="GetSelfHelpTable";

    public static final String GET_SHOP_INFO="GetShopInfo";

    public static final String DO_GET_SERVER_USERS="GetServerUsers";

    public static final String KEY_SelfHelpTableId="SelfHelpTableId";

    public static final String KEY_SelfHelpAutoOpenTable="SelfHelpAutoOpenTable";

//----------------------------↑↑↑↑↑↑↑↑↑-----------------桌面-------------------------↑↑↑↑↑↑↑↑↑------------------------------//


//----------------------------↓↓↓↓↓↓↓↓↓-----------------设置-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    public static final String DO_CHANGE_PASSWORD="ChangePassword";

//----------------------------↑↑↑↑↑↑↑↑↑-----------------设置-------------------------↑↑↑↑↑↑↑↑↑------------------------------//


//----------------------------↓↓↓↓↓↓↓↓↓-----------------点单-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    public static final String GET_DISH_BASIC_LIST="GetDishBasicList";

    /**
     * The value is "CookingPriceGather". It shares no string with KEY_COOKING_PRICE
     * ("CookingPrice").
     */
    public static final String KEY_DISH_COOKING_PRICEGATHER="CookingPriceGather";

    /**
     * KEY_IMAGEURL_FIX further down holds the same "ImageUrlFix". Both names yield one key.
     */
    public static final String KEY_IMAGE_URL_FIX="ImageUrlFix";

    public static final String KEY_DISH_PRICE="DishPrice";

    public static final String KEY_DISH_LAST_PRICE="LastPrice";

    public static final String KEY_DISH_INFO="DishInfo";

    public static final String KEY_DISH_REQUEST_INFO="DishRequest";

    /**
     * "IsModifyNum" is a different key from KEY_IS_REQUEST_NUM ("IsRequestNum").
     */
    public static final String KEY_IS_MODIFY_NUM="IsModifyNum";

    public static final String KEY_EXISTS_SPECIAL_DISHNUM="ExistsSpecialDishNum";

    public static final String KEY_IS_DEFAULT="IsDefault";

    public static final String KEY_IS_REPLACE_DISH="IsReplaceDish";

    public static final String KEY_ALLOW_MULTIPLE_SELECT="AllowMultipleSelect";

    public static final String KEY_ALLOW_DEL_PACKAGEDISH="AllowDelPackageDish";

    public static final String KEY_GROUP_NAME="GroupName";

    public static final String KEY_IS_REQUEST_NUM="IsRequestNum";

    /**
     * "DishType" is a different string from KEY_DISH_TYPE_ID ("DishTypeId") and from
     * KEY_SUB_DISH_TYPE ("SubDishType").
     */
    public static final String KEY_DISH_TYPE = "DishType";

    public static final String KEY_SUB_DISH_TYPE = "SubDishType";

    public static final String KEY_DISH_PRICEADD = "DishPriceAdd";

    public static final String KEY_DISH_COOKING_GROUP_ID = "DishCookingGroupId";

    public static final String KEY_DISH_NAME = "DishName";

    public static final String KEY_GROUP_SERIAL = "GroupSerial";

    public static final String KEY_DISH_SUMMARY = "DishSummary";

    public static final String KEY_IS_TAKE_OUT = "IsTakeOut";

    public static final String KEY_DISH_PORTIONS = "DishPortions";

    /**
     * "DishPortionsId" is distinct from KEY_PORTIONS_ID ("PortionsId"). Code must pick the exact
     * one the data uses.
     */
    public static final String KEY_DISH_PORTIONS_ID = "DishPortionsId";

    public static final String KEY_DISH_COOKING_NUM = "DishCookingNum";

    public static final String KEY_IS_LOST_MATERIAL = "IsLostMaterial";

    public static final String KEY_SMALLIMAGE = "SmallImage";

    public static final String KEY_DISH_COOKING_ID = "DishCookingId";

    public static final String KEY_DISH_COOKING = "DishCooking";

    public static final String KEY_IS_SPECIAL = "IsSpecial";

    public static final String KEY_DISH_REMARK = "DishRemark";

    public static final String KEY_DISH_REASON_TYPE = "ReasonType";

    public static final String KEY_DISH_IS_PAD_SPECIAL_PRICE = "IsPadSpecialPrice";

    public static final String KEY_DISH_REMARK_ID = "DishRemarkId";

    public static final String KEY_COOKING_NAME = "CookingName";

    public static final String KEY_COOKING_PRICE = "CookingPrice";

    /**
     * KEY_DISH_IS_TEMPORARY holds the same "IsTemporary", so the two constants are one key.
     */
    public static final String KEY_IS_TEMPORARY = "IsTemporary";

    public static final String KEY_PORTIONS_NAME = "PortionsName";

    public static final String KEY_MENUID = "MenuId";

    public static final String KEY_DISH_IS_SPECIAL_PRICE = "IsSpecialPrice";

    public static final String KEY_DISH_NUM = "DishNum";

    /**
     * KEY_PACKAGE_LIST in the package section holds the same "PackageList". Either name gives the
     * identical string.
     */
    public static final String KEY_DISH_PACKAGE_LIST = "PackageList";

    public static final String KEY_DISH_SPELL = "DishSpell";

    public static final String KEY_PACKAGE_DISH_ID = "PackageDishId";

    public static final String KEY_PACKAGE_ID = "PackageId";

    public static final String KEY_MENUNUM = "MenuNum";

    public static final String KEY_DISH_SERIAL = "DishSerial";

    public static final String KEY_REPLACE_PACKAGE_DISH_ID = "ReplacePackageDishId";

    public static final String KEY_REPLACE_DISH_ID = "ReplaceDishId";

    /**
     * The constant's name and its value differ: the value is "OutDishList". It is related by its
     * text to the action GET_DISH_SALE_OUT_LIST ("GetOutDishList").
     */
    public static final String KEY_DISH_EMPTY_LIST = "OutDishList";

    /**
     * This is the third constant holding "LoginName", beside KEY_LOGIN_Name and KEY_LOGIN_NAME.
     * All three are the same key.
     */
    public static final String KEY_LOGINNAME = "LoginName";

    public static final String KEY_IS_MUST = "IsMust";

    /**
     * This value, "isPrint", begins with a lowercase letter, unlike its PascalCase neighbours.
     * Keep the exact case when reusing it, because string comparison is case-sensitive.
     */
    public static final String KEY_IS_PRINT = "isPrint";

    public static final String KEY_HAS_REPLACE="HasReplace";

    public static final String KEY_PORTIONS = "Portions";

    /**
     * This duplicates KEY_IS_TEMPORARY's value, "IsTemporary".
     */
    public static final String KEY_DISH_IS_TEMPORARY = "IsTemporary";

    public static final String KEY_PRICE_TYPE = "PriceType";

    public static final String KEY_DISH_IS_RANDOM_PRICE = "IsRandomPrice";

    /**
     * "ChangePrice" is distinct from KEY_DISH_PRICE ("DishPrice") and KEY_DISH_LAST_PRICE
     * ("LastPrice").
     */
    public static final String KEY_CHANGE_PRICE = "ChangePrice";

    public static final String KEY_DISH_TEMP_LIST = "TempDishList";

    public static final String KEY_DISH_VIEW_LIST = "DishViewList";

    /**
     * "ParentDishTypeId" is a different string from KEY_DISH_TYPE_ID ("DishTypeId").
     */
    public static final String KEY_PARENT_DISH_TYPE_ID = "ParentDishTypeId";

//----------------------------↑↑↑↑↑↑↑↑↑-----------------点单-------------------------↑↑↑↑↑↑↑↑↑------------------------------//




//----------------------------↓↓↓↓↓↓↓↓↓-----------------点单ell-------------------------↓↓↓↓↓↓↓↓↓------------------------------//

    //退菜接口中，退菜原因ID
    public static final String KEY_DISH_RETURN_REASON_ID = "DishReturnReasonId";

    //退菜原因
    public static final String KEY_DISH_RETURN_REASON ="DishReturnReason";

    //退菜原因列表
    public static final String KEY_DISH_RETURN_SEASON_LIST = "DishReturnResonList";

    /**
     * This is the same string as the action DO_RETURN_DISH ("ReturnDish"). One value serves both
     * as an action name and as a key.
     */
    public static final String KEY_RETURN_DISH = "ReturnDish";

    //菜品属性
    public static final String KEY_DISH_PROPERTY = "DishProperty";



//----------------------------↑↑↑↑↑↑↑↑↑-----------------点单ell-------------------------↑↑↑↑↑↑↑↑↑------------------------------//



//-----------------------------------↓↓↓↓↓↓↓↓---------------点单（公共部分）---------------↓↓↓↓↓↓↓↓----------------------------------//

    public static final String KEY_DISH_TYPE_NAME="DishTypeName";

    /**
     * "DishCookingList" is a separate key from KEY_DISH_COOKING_GROUP_LIST and from
     * KEY_DISH_COOKINGS ("DishCookings").
     */
    public static final String KEY_DISH_COOKING_LIST="DishCookingList";

    public static final String KEY_DISH_COOKING_GROUP_LIST="DishCookingGroupList";

    public static final String KEY_DISH_COOKING_GROUP_NAME = "DishCookingGroupName";

    public static final String KEY_DISH_TASTE_GROUP_LIST="DishTasteGroupList";

    public static final String KEY_DISH_REMARK_GROUP_LIST="DishRemarkGroupList";

    /**
     * The value is "IsPackage". This is the only constant holding that string.
     */
    public static final String KEY_IS_PACKAKE = "IsPackage";

    public static final String KEY_DISH_COUNT = "DishCount";

    public static final String KEY_PORTIONS_ID = "PortionsId";

    /**
     * "EnableTimerCharge" is a flag key distinct from KEY_EnabledDishSmallAmount.
     */
    public static final String KEY_ENABLE_TIMER_CHARGE="EnableTimerCharge";

    public static final String KEY_DISH_SALES_OUT_TYPE = "SalesOutType";

    public static final String KEY_DISH_SALES_OUT_NUM = "SalesOutNum";

    public static final String KEY_IS_CONFIRM_WEIGHT = "IsConfirmWeight";

    /**
     * The bare "Price" key is separate from each of the dish-prefixed price keys.
     */
    public static final String KEY_PRICE = "Price";

    //菜品小分量类型
    public static final String KEY_DishSmallAmountType = "DishSmallAmountType";

    //是否启用小分量
    public static final String KEY_EnabledDishSmallAmount = "EnabledDishSmallAmount";

    public static final String KEY_PadOrderDishType = "PadOrderDishType";

    /**
     * "VerifyOrderDish" is a key. VERIFY_OPERATION ("VerifyOperation") is a different string, used
     * as an action.
     */
    public  static final String KEY_VerifyOrderDish = "VerifyOrderDish";

    public  static final String KEY_TIMEOUT_BOOK_INFO_LIST="TimeoutBookInfoList";

    public  static final String KEY_TIMEOUT_DISHS="TimeoutDishs";

    //订单ID集合
    public static final String KEY_DINING_ORDER_IDS = "DiningOrderIds";

    //原始桌号
    public static final String KEY_ORIGINAL_TBALE_ID = "OriginalTableId";

    //开始时间
    public  static final  String KEY_BEGIN_TIME = "BeginTime";

    //结束时间
    public static final String KEY_END_TIME = "EndTime";

    //订单账单全部列表
    public static final String KEY_DISH_LIST = "DishList";

    //桌台Id
    public static final String KEY_TBALE_ID = "TableId";

    /**
     * This is the plural form of KEY_TBALE_ID. Its value is "TableIds", not "DiningTableIds".
     */
    public static final String KEY_TBALE_IDS = "TableIds";

    //合台得到额原始订单id
    public static final String KEY_ORIGINAL_ORDER_ID = "OriginalOrderId";

    //台台状态参数
    public static final String KEY_TBALE_STATUS = "TableStatus";

    //营业时段集合
    public static final String KEY_TIMERLIST = "TimerList";

    //菜品类型ID
    public static final String KEY_DISH_TYPE_ID = "DishTypeId";
    //菜品赠送原因Id
    public static final String KEY_DISH_FREE_REASON_ID = "DishFreeReasonId";

    /**
     * "DishFreeReason" pairs with KEY_DISH_FREE_REASON_ID ("DishFreeReasonId"), just as the
     * return-reason keys pair with their ID.
     */
    public static final String KEY_DISH_FREE_REASON = "DishFreeReason";

public static final String KEY_NEW_PASSWORD = "NewPassword";

public static final String KEY_OLD_PASSWORD = "OldPassword";

/**
 * The value is "OriginalDiningOrderId". When matching data, go by this value rather than by the
 * constant's name.
 */
public static final String KEY_ORIGINAL_DINING_TBALE_ID = "OriginalDiningOrderId";

public static final String KEY_OrderDishAddUp = "OrderDishAddUp";

public static final String KEY_ONLINE_ORDER_ID = "OnlineOrderId";

public static final String KEY_ONLINE_ORDER_DISH_ID = "OnlineOrderDishId";

public static final String KEY_GROUP_FLAG = "GroupFlag";

public static final String KEY_DISH_COOKINGS = "DishCookings";

public static final String KEY_IS_DELETED_DISH = "IsDeletedDish";

/**
 * KEY_ALLTIME_AMOUNT in the package section holds the same "AllTimeAmount".
 */
public static final String KEY_ALL_TIME_AMOUNT = "AllTimeAmount";

public static final String KEY_ANTI_PAYMENT = "AntiPayment";

public static final String KEY_ANTI_DAY_SETTLEMENT = "AntiDaySettlement";

public static final String KEY_ALL_DISH_NUM = "AllDishNum";

public static final String KEY_DINING_ORDERTIMER_ID = "DiningOrderTimerId";

/**
 * "DiningOrderId" is a different key from KEY_ORDER_ID ("OrderId") and from KEY_DINING_ORDER_IDS
 * ("DiningOrderIds").
 */
public static final String KEY_DINING_ORDER_ID = "DiningOrderId";

public static final String KEY_DINING_VERIFICATION_CODE = "VerificationCode";

public static final String KEY_BOOK_ORDER_ID = "BookOrderId";

public static final String KEY_RANDOM_PRICE_DISH_CONFIRM = "RandomPriceDishConfirm";
/**
 * "MainOrderId" is separate from KEY_MAIN_TABLE_ID ("MainTableId").
 */
public static final String KEY_MAIN_ORDER_ID = "MainOrderId";

public static final String KEY_SLAVE_DINING_ORDER_LIST = "SlaveDiningOrderList";

public static final String KEY_MERGE_ORDER_IDS = "MergeOrderIds";

public static final String KEY_CANCEL_MERGE_ORDER_IDS = "CancelMergeOrderIds";

public static final String KEY_BOOK_DETAIL = "BookDetail";

/**
 * The value is "BookSerail", spelled exactly as in the constant's name. Any lookup must use that
 * exact spelling.
 */
public static final String KEY_BOOK_SERAIL = "BookSerail";

public static final String KEY_BOOK_CANCEL = "BookCancel";

public static final String KEY_BOOK_MOBILE = "BookMobile";


public static final String KEY_BOOK_USER = "BookUser";

public static final String KEY_BOOK_ARRIVE_TIME = "BookArriveTime";

/**
 * The value is "BookCancleTime", spelled as shown. It is distinct from KEY_BOOK_CANCEL
 * ("BookCancel").
 */
public static final String KEY_BOOK_CANCLE_TIME = "BookCancleTime";

public static final String KEY_DINING_BOOKING_ORDER_TYPE = "BookingOrderType";


public static final String KEY_BIGIMAGE = "BigImage";

/**
 * This duplicates KEY_IMAGE_URL_FIX's value, "ImageUrlFix".
 */
public static final String KEY_IMAGEURL_FIX = "ImageUrlFix";

public static final String KEY_MIDIMAGE = "MidImage";

public static final String KEY_PRESENT = "Present";

/**
 * The constant's name and its value differ: the value is "ReasonList". That text also forms the
 * action GET_REASON_LIST ("GetReasonList") once prefixed with "Get".
 */
public static final String KEY_ORDER_REASON_LIST = "ReasonList";

public static final String KEY_REASON_CONFIG = "ReasonConfig";

public static final String KEY_KIT_TABLE_PRINT_TYPE = "KitTablePrintType";

public static final String KEY_BELONG_ORDER_DISH_ID = "BelongOrderDishId";





//----------------------------↑↑↑↑↑↑↑↑-----------------点单（公共部分）-------------------↑↑↑↑↑↑↑↑------------------------------------//


//----------------------------↓↓↓↓↓↓↓↓-----------------套餐-------------------------↓↓↓↓↓↓↓↓----------------------------//
    public static final String KEY_PACKAGE_DISH_LIST = "PackageDishList";

    /**
     * "Amount" is separate from KEY_ORDER_AMOUNT ("OrderAmount") and KEY_ALLTIME_AMOUNT.
     */
    public static final String KEY_AMOUNT = "Amount";

    /**
     * This repeats KEY_ALL_TIME_AMOUNT's value, "AllTimeAmount".
     */
    public static final String KEY_ALLTIME_AMOUNT = "AllTimeAmount";

    /**
     * This repeats KEY_DISH_PACKAGE_LIST's value, "PackageList".
     */
    public static final String KEY_PACKAGE_LIST = "PackageList";
//----------------------------↑↑↑↑↑↑↑↑↑-----------------套餐-------------------------↑↑↑↑↑↑↑↑↑----------------------------//

    //----------------------------↓↓↓↓↓↓↓↓-----------------换菜-------------------------↓↓↓↓↓↓↓↓----------------------------//
    public static final String KEY_KITCHEN_REMARK = "KitchenRemark";

    /**
     * The value is "UserId", whereas KEY_USER_ID holds "ID". The two user keys are not
     * interchangeable.
     */
    public static final String KEY_IS_USER_ID = "UserId";

    /**
     * This is the same "WaiterId" as KEY_WAITER_ID.
     */
    public static final String KEY_DISH_WAITER_ID = "WaiterId";

    /**
     * This is the same "Discount" as KEY_DISCOUNT.
     */
    public static final String KEY_DISH_DISCOUNT = "Discount";

    public static final String KEY_DISH_WEIGHT = "Weight";

    public static final String KEY_IS_PRINT_KIT = "IsPrintKit";

    public static final String KEY_DISH_TASTE_ID = "DishTasteId";

    public static final String KEY_DISH_TASTE = "DishTaste";

    /**
     * The constant's name and its value differ: the value is "PortionsList". It is distinct from
     * KEY_PORTIONS ("Portions") and KEY_DISH_PORTIONS.
     */
    public static final String KEY_DISH_PROMTION_PORRIONS_LIST = "PortionsList";


//----------------------------↑↑↑↑↑↑↑↑-----------------换菜-------------------------↑↑↑↑↑↑↑↑----------------------------//


    //----------------------------↓↓↓↓↓↓↓↓-----------------转台-------------------------↓↓↓↓↓↓↓↓----------------------------//

    public static final String KEY_AIM_TBALE_ID = "AimTableId";

    /**
     * This is the plural form of KEY_AIM_TBALE_ID. Its value is "AimTableIds".
     */
    public static final String KEY_AIM_TBALE_IDS = "AimTableIds";

    /**
     * "AimOrderId" is separate from KEY_ORIGINAL_ORDER_ID ("OriginalOrderId") and
     * KEY_MAIN_ORDER_ID.
     */
    public static final String KEY_AIM_ORDER_ID = "AimOrderId";

    //----------------------------↑↑↑↑↑↑↑↑↑-----------------转台-------------------------↑↑↑↑↑↑↑↑↑----------------------------//


    //----------------------------↓↓↓↓↓↓↓↓↓-----------------赠送菜品-------------------------↓↓↓↓↓↓↓↓↓----------------------------//

    public static final String KEY_DISH_COOKING_INFO="DishCookingInfo";

    /**
     * "DishTasteInfo" is distinct from KEY_DISH_TASTE ("DishTaste"). It pairs with
     * KEY_DISH_COOKING_INFO.
     */
    public static final String KEY_DISH_TASTE_INFO="DishTasteInfo";

    //----------------------------↑↑↑↑↑↑↑↑↑-----------------赠送菜品-------------------------↑↑↑↑↑↑↑↑↑----------------------------//


    //----------------------------↓↓↓↓↓↓↓↓↓-----------------查询-------------------------↓↓↓↓↓↓↓↓↓---------------------------//

    public static final String GET_CONFIRM_DISH_MENU = "ConfirmDishMenu";

    /**
     * This is an action value, so getAPIUrl(GET_GET_TEA_FEE_LIST) ends in "/GetTeaFeeList".
     * KEY_TEA_FEE_LIST below is a separate string.
     */
    public static final String GET_GET_TEA_FEE_LIST = "GetTeaFeeList";

    public static final String KEY_TEA_FEE_LIST="TeaFeeList";

    //----------------------------↑↑↑↑↑↑↑↑↑-----------------查询-------------------------↑↑↑↑↑↑↑↑↑---------------------------//

    public static final String GET_DISH_DETAIL_INFO = "GetDishDetailInfo";

    /**
     * This is a single-segment action value. For example, getAPIUrl(GET_DISH_EXTRA_LIST, root)
     * yields root + sign + "/GetDishExtraList".
     */
    public static final String GET_DISH_EXTRA_LIST = "GetDishExtraList";

    public static final String KEY_SPECIAL_OFFER_ID = "SpecialOfferId";

    /**
     * "OrderDishId" is distinct from KEY_BELONG_ORDER_DISH_ID ("BelongOrderDishId") and
     * KEY_DISH_ID.
     */
    public static final String KEY_ORDER_DISH_ID="OrderDishId";

    /**
     * The value "api_type" is lowercase with an underscore, like API_ROOT_URL's value, unlike the
     * PascalCase field keys.
     */
    public static final String Key_Api_type = "api_type";

    /**
     * Builds the URL using whatever root the application's API scheme reports at call time. If the
     * scheme's URL changes, the next call picks it up with no caching here.
     */
    public static String getAPIUrl(String actions) {
        // The root is looked up on every call, not stored, so this class never keeps a stale root.
        return getAPIUrl(actions, getApiRootUrl());
    }

    /**
     * Joins the root, the framework's app sign and the action with no checks. String concatenation
     * turns a null argument into the text "null", so a null action gives a URL ending in "/null"
     * rather than an exception.
     */
    public static String getAPIUrl(String actions, String apiRootUrl) {
        String result = apiRootUrl + PDWApplicationBase.getInstance().getAppSign() + "/" + actions;
        // Every built URL is logged through EvtLog.d under the tag "ServerAPIConstant: ", before
        // it is returned. Both overloads log, because the one-argument form delegates here.
        EvtLog.d("ServerAPIConstant: ", result);
        return result;
    }

    /**
     * Supplies the root for the one-argument getAPIUrl. It is private, so outside callers either
     * rely on that overload or pass their own root to the two-argument form.
     */
    private static String getApiRootUrl() {
        // Each link in this chain is dereferenced. If DCBApplication.getInstance() or
        // getApiScheme() returns null, this throws NullPointerException instead of returning a
        // root.
        return DCBApplication.getInstance().getApiScheme().getApiUrl();
    }
}
