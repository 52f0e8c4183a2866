/*
 * Exposes shop and terminal settings as a view over key-value storage reached through
 * SharedPreferenceUtil, using the Context given at construction. Each getter except getWebApiPort
 * and getUserOemInfo reads its key from storage on every call and caches it in the matching field,
 * so storage, not the field, is the source of truth. Most setters write storage first, then push
 * the value into the DCBApplication singleton, then update the field, so three copies must stay in
 * step. Some setters skip the push or skip storage on empty input, as noted at each. For stored
 * settings, separate instances over the same storage see the same values.
 */
package com.rallefen.dcb.model.datamodel;

import android.content.Context;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.StringUtil;

/**
 * 店铺配置信息
 */
public class ShopConfigInfoModel {
	/**
	 * Set only by the constructor. Every SharedPreferenceUtil call in this class passes it, so the
	 * model must be built with a usable Context before any stored setting is read or written.
	 */
	private Context mContext;
	/**
	 * Matches the values stored for KitTablePrintType. For example, getKitTablePrintType() ==
	 * KIT_TABLE_PRINT_TYPE_NET tests for direct printing.
	 */
	public static final int KIT_TABLE_PRINT_TYPE_LOCAL = 1;//区域打印
	public static final int KIT_TABLE_PRINT_TYPE_NET = 2;//直连打印
	public static final int ENABLE_TIMER_CODE = 1;//启用了计时收费
	/**
	 * The four InputWaiterType constants run from 1 to 4. The -1 that clear() writes lies outside
	 * this range, so code switching on the type needs a default branch.
	 */
	public static final int INPUT_WAITER_TYPE_NONE = 1;//不输入
	public static final int INPUT_WAITER_TYPE_ONE_TABLE = 2;//一桌一次
	public static final int INPUT_WAITER_TYPE_ONE_ORDER = 3;//一单一次
	public static final int INPUT_WAITER_TYPE_ONE_DISH = 4;//一菜一次
	/**
	 * 是否启用OEM
	 */
	private boolean IsEnableOem;
	/**
	 * OEM信息
	 */
	private OemInfo UserOemInfo;
	/**
	 * 组ID
	 */
	private String BindDishTypeIds;
	/**
	 * 桌台ID
	 */
	private String BindTableIds;
	/**
	 * 服务器图片地址
	 */
	private String ImageUrl;
	/**
	 * 图片键值
	 */
	private String ImageUrlFix;
	/**
	 * 终端名称
	 */
	private String TerminalName;
	/**
	 * WebApi端口
	 */
	private int WebApiPort;
	/**
	 * 是否输入服务员
	 */
	private int InputWaiterType = -1;
	/**
	 * 是否启用计时收费
	 * 值为1时已开通计时收费功能
	 */
	private int EnableTimerCharge = -1;
	/**
	 * 出品单打印方式
	 * Value 1是区域,2是直连
	 */
	private int KitTablePrintType = -1;
	/**
	 * 时价菜无条码是否允许修改价格
	 * Value 1是允许,2是不允许
	 */
	private int RandomPriceDishConfirm = -1;
	
	/**
	 * 1 允许退菜  0 不允许退菜
	 */
	private int ReturnDish = -1;
	/**
	 * 1 允许赠送-1 不允许赠送
	 */
	private int Present = -1;
	/**
	 * 1 允许优惠-1 不允许优惠
	 */
	private int Discount = -1;
	/**
	 * 1 允许取消-1 不允许取消
	 */
	private int BookCancel = -1;
	/**
	 * 1 允许反结帐-1 不允许反结帐
	 */
	private int AntiPayment= -1;
	/**
	 * 1 允许修改时价价格-1 不允许修改
	 */
	private int ChangePrice = -1;
	/**
	 * 1 允许反日结-1 不允许反日结
	 */
	private int AntiDaySettlement = -1;
	/**
	 * 点菜数量累加
	 * 值为1时开启数量累加
	 */
	private int OrderDishAddUp = -1;
	/**
	 * 支持销售时份数累加
	 * 值为1时开启支持销售时份数累加
	 */
	private int EnabledDishSmallAmount = -1;
	/**
	 * 销售时份数累加[3:获取网络端权限时，DishSmallAmountType和EnabledDishSmallAmount 都必须为1才开启销售时份数累加功能]
	 * 设置值为1的，销售为累计；否则默认为累加（例如销售两份葡萄汁，当DishSmallAmountType为1时，即第一次销售葡萄汁，然后在销售一份，结果为2份，而DishSmallAmountType为其他值并且EnabledDishSmallAmount
	 * 时，即第一次销售葡萄汁，然后在销售一份，结果为1份）
	 */
	private int DishSmallAmountType = -1;
	/**
	 * PAD端点菜是直接按套餐点菜还是直接按菜品点菜
	 * 2:直接按套餐点菜 1:直接按菜品点菜
	 */
	private int PadOrderDishType= -1;
	/**
	 * 顾客自助登录餐台ID
	 */
	private int SelfHelpTableId= -1;
	
	/**
	 * 自助点餐自动开台
	 *1：开启自助点餐自动开台 0：关闭自助点餐自动开台
	 */
	private int SelfHelfAutoOpenTable= -1;
	/**
	 * 更新pad和服务端的点菜，保存到同一端口的通道。
	 */
	private int VerfyOrderDish= -1;
	/**
	 * Follows the getter pattern used through this class. It re-reads the key on each call and
	 * overwrites the field with the result, so a value written by another instance is seen here on
	 * the next call.
	 */
	public int getVerfyOrderDish() {
		VerfyOrderDish = SharedPreferenceUtil.getIntegerValueByKey(mContext,
				"SHAREDPREFERENCES_VERIFY_ORDER_DISH");
		return VerfyOrderDish;
	}
	/**
	 * Follows the usual setter order: storage, then the application singleton, then the field. A
	 * later getter call returns what storage holds, not this field.
	 */
	public void setVerfyOrderDish(int verfyOrderDish) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_VERIFY_ORDER_DISH", verfyOrderDish);
		DCBApplication.getInstance().setVerifyOrderDish(verfyOrderDish);
		VerfyOrderDish = verfyOrderDish;
	}
	public int getSelfHelfAutoOpenTable() {
		SelfHelfAutoOpenTable =  SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_SELF_HELP_AUTO_OPEN_TABLE");
		return SelfHelfAutoOpenTable;
	}
	public void setSelfHelfAutoOpenTable(int selfHelfAutoOpenTable) {
		SharedPreferenceUtil.saveValue(mContext,"SHAREDPREFERENCES_SELF_HELP_AUTO_OPEN_TABLE", selfHelfAutoOpenTable);
		DCBApplication.getInstance().setSelfHelpAutoOpenTable(selfHelfAutoOpenTable);
		SelfHelfAutoOpenTable = selfHelfAutoOpenTable;
	}
	public int getSelfHelpTableId() {
		SelfHelpTableId =  SharedPreferenceUtil.getIntegerValueByKey(mContext,"SHAREDPREFERENCES_SELF_HELP_TABLE_ID");
		return SelfHelpTableId;
	}
	public void setSelfHelpTableId(int selfHelpTableId) {
		SharedPreferenceUtil.saveValue(mContext,"SHAREDPREFERENCES_SELF_HELP_TABLE_ID", selfHelpTableId);
		DCBApplication.getInstance().setSelfHelpTableId(selfHelpTableId);
		SelfHelpTableId = selfHelpTableId;
	}
	
	/**
	 * Loads nothing at construction. Stored values are fetched lazily by each getter.
	 */
	public ShopConfigInfoModel(Context context) {
		mContext = context;
	}
	
	public String getImageUrl() {
		ImageUrl = SharedPreferenceUtil.getStringValueByKey(mContext, 
				"SHAREDPREFERENCES_IMAGE_URL_IP");
		return ImageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_IMAGE_URL_IP", 
				imageUrl);
		DCBApplication.getInstance().setImageUrl(imageUrl);
		ImageUrl = imageUrl;
	}
	
	/**
	 * Held only in the field. It is neither stored nor pushed to the application, so a new
	 * instance starts at 0 whatever an earlier instance was given.
	 */
	public int getWebApiPort() {
		return WebApiPort;
	}

	public void setWebApiPort(int webApiPort) {
		this.WebApiPort = webApiPort;
	}

	public String getImageUrlFix() {
		ImageUrlFix = SharedPreferenceUtil.getStringValueByKey(mContext, 
				"SHAREDPREFERENCES_IMAGE_URL_FIX");
		return ImageUrlFix;
	}

	/**
	 * On null or empty input, storage and the application copy are left as they were, and only the
	 * field takes the new value. For example, after setImageUrlFix("k1") then setImageUrlFix(""),
	 * getImageUrlFix() reads storage and returns "k1".
	 */
	public void setImageUrlFix(String imageUrlFix) {
		if(!StringUtil.isNullOrEmpty(imageUrlFix)) {
			SharedPreferenceUtil.saveValue(mContext, 
					"SHAREDPREFERENCES_IMAGE_URL_FIX", 
					imageUrlFix);
			DCBApplication.getInstance().setImageUrlFix(imageUrlFix);
		}
		ImageUrlFix = imageUrlFix;
	}

	public String getTerminalName() {		
		TerminalName = SharedPreferenceUtil.getStringValueByKey(mContext, 
				"SHAREDPREFERENCES_TERMINA_NAME");
		return TerminalName;
	}

	/**
	 * Same empty-input guard as setImageUrlFix, but the terminal name is never pushed to the
	 * application singleton.
	 */
	public void setTerminalName(String terminalName) {		
		if(!StringUtil.isNullOrEmpty(terminalName)) {
			SharedPreferenceUtil.saveValue(mContext, 
					"SHAREDPREFERENCES_TERMINA_NAME", 
					terminalName);
		}
		TerminalName = terminalName;
	}

	public String getBindDishTypeIds() {
		BindDishTypeIds = SharedPreferenceUtil.getStringValueByKey(mContext, 
				"SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS");
		return BindDishTypeIds;
	}

	/**
	 * Null or empty input writes "" instead of skipping. After setBindDishTypeIds(null),
	 * getBindDishTypeIds() returns "" rather than the earlier list, unlike setBindTableIds.
	 */
	public void setBindDishTypeIds(String bindDishTypeIds) {
		if(!StringUtil.isNullOrEmpty(bindDishTypeIds)) {
			SharedPreferenceUtil.saveValue(mContext, 
					"SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS", 
					bindDishTypeIds);
		} else {
			SharedPreferenceUtil.saveValue(mContext, 
					"SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS", 
					"");
		}
		
		BindDishTypeIds = bindDishTypeIds;
	}

	public String getBindTableIds() {
		BindTableIds = SharedPreferenceUtil.getStringValueByKey(mContext, 
				"SHAREDPREFERENCES_TERMINA_IDS");
		return BindTableIds;
	}

	/**
	 * Null or empty input leaves the stored list in place. After setBindTableIds("3,5") then
	 * setBindTableIds(null), getBindTableIds() still returns "3,5". Nothing is pushed to the
	 * application.
	 */
	public void setBindTableIds(String bindTableIds) {
		if(!StringUtil.isNullOrEmpty(bindTableIds)) {
			SharedPreferenceUtil.saveValue(mContext, 
					"SHAREDPREFERENCES_TERMINA_IDS", 
					bindTableIds);
		}
		BindTableIds = bindTableIds;
	}

	public int getInputWaiterType() {
		InputWaiterType = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_INPUT_WAITER_TYPE");
		return InputWaiterType;
	}

	public void setInputWaiterType(int inputWaiterType) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_INPUT_WAITER_TYPE", 
				inputWaiterType);
		DCBApplication.getInstance().setInputWaiterType(inputWaiterType);
		InputWaiterType = inputWaiterType;
	}
	
	public int getEnableTimerCharge() {
		EnableTimerCharge = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_ENABLE_TIMER_CHARGE");
		return EnableTimerCharge;
	}
	
	public void setEnableTimerCharge(int enableTimerCharge) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ENABLE_TIMER_CHARGE", 
				enableTimerCharge);
		DCBApplication.getInstance().setEnableTimerCharge(enableTimerCharge);
		EnableTimerCharge = enableTimerCharge;
	}
	
	/**
	 * Resets only these settings, each through its setter, so storage, the application copy and
	 * the field change together for the four int values. Permission settings such as ReturnDish or
	 * Discount, the binding lists and the OEM flag keep their stored values.
	 */
	public void clear() {
		setEnableTimerCharge(-1);
		setImageUrlFix("");
		setInputWaiterType(-1);
		setKitTablePrintType(-1);
		setRandomPriceDishConfirm(-1);
	}
	
	public int getKitTablePrintType() {
		KitTablePrintType = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_KIT_TABLE_PRINT_TYPE");
		return KitTablePrintType;
	}

	public void setKitTablePrintType(int kitTablePrintType) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_KIT_TABLE_PRINT_TYPE", 
				kitTablePrintType);
		DCBApplication.getInstance().setKitTablePrintType(kitTablePrintType);
		KitTablePrintType = kitTablePrintType;
	}
	
	public int getRandomPriceDishConfirm() {
		RandomPriceDishConfirm = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_RANDOM_PRICE_DISH_CONFIRM_TYPE");
		return RandomPriceDishConfirm;
	}
	
	public void setRandomPriceDishConfirm(int randomPriceDishConfirm) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_RANDOM_PRICE_DISH_CONFIRM_TYPE", 
				randomPriceDishConfirm);
		DCBApplication.getInstance().setRandomPriceDishConfirm(randomPriceDishConfirm);
		RandomPriceDishConfirm = randomPriceDishConfirm;
	}

	public int getReturnDish() {
		ReturnDish = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_RETURN_DISH");
		return ReturnDish;
	}
	
	public void setReturnDish(int returnDish) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_RETURN_DISH", 
				returnDish);
		DCBApplication.getInstance().setReturnDish(returnDish);
		ReturnDish = returnDish;
	}

	public int getPresent() {
		Present = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_PRESENT");
		return Present;
	}
	
	public void setPresent(int present) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_PRESENT", 
				present);
		DCBApplication.getInstance().setPresent(present);
		Present = present;
	}

	public int getDiscount() {
		Discount = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES__DISCOUNT");
		return Discount;
	}
	
	public void setDiscount(int discount) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES__DISCOUNT", 
				discount);
		DCBApplication.getInstance().setDiscount(discount);
		Discount = discount;
	}

	public int getBookCancel() {
		BookCancel = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_BOOK_CANCEL");
		return BookCancel;
	}
	
	public void setBookCancel(int bookCancel) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_BOOK_CANCEL", 
				bookCancel);
		DCBApplication.getInstance().setBookCancel(bookCancel);
		BookCancel = bookCancel;
	}

	public int getAntiPayment() {
		AntiPayment = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_ANTI_PAYMENT");
		return AntiPayment;
	}
	
	public void setAntiPayment(int antiPayment) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ANTI_PAYMENT", 
				antiPayment);
		DCBApplication.getInstance().setAntiPayment(antiPayment);
		AntiPayment = antiPayment;
	}

	public int getChangePrice() {
		ChangePrice = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_CHANGE_PRICE");
		return ChangePrice;
	}
	
	public void setChangePrice(int changePrice) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_CHANGE_PRICE", 
				changePrice);
		DCBApplication.getInstance().setChangePrice(changePrice);
		ChangePrice = changePrice;
	}

	public int getAntiDaySettlement() {
		AntiDaySettlement = 
					SharedPreferenceUtil.getIntegerValueByKey(mContext, 
					"SHAREDPREFERENCES_ANTI_DAY_SETTLEMENT");
		return AntiDaySettlement;
	}
	
	public void setAntiDaySettlement(int antiDaySettlement) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ANTI_DAY_SETTLEMENT", 
				antiDaySettlement);
		DCBApplication.getInstance().setAntiDaySettlement(antiDaySettlement);
		AntiDaySettlement = antiDaySettlement;
	}

	public int getOrderDishAddUp() {
		OrderDishAddUp = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_ORDERDISH_ADDUP");
		return OrderDishAddUp;
	}

	public void setOrderDishAddUp(int orderDishAddUp) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ORDERDISH_ADDUP", 
				orderDishAddUp);
		DCBApplication.getInstance().setOrderDishAddUp(orderDishAddUp);
		OrderDishAddUp = orderDishAddUp;
	}
	
	public int getEnabledDishSmallAmount() {
		EnabledDishSmallAmount = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_ENABLED_DISH_SMALL_AMOUNT");
		return EnabledDishSmallAmount;
	}

	public void setEnabledDishSmallAmount(int enabledDishSmallAmount) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ENABLED_DISH_SMALL_AMOUNT", 
				enabledDishSmallAmount);
		DCBApplication.getInstance().setEnabledDishSmallAmount(enabledDishSmallAmount);
		EnabledDishSmallAmount = enabledDishSmallAmount;
	}
	
	public int getDishSmallAmountType() {
		DishSmallAmountType = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_DISH_SMALL_AMOUNT_TYPE");
		return DishSmallAmountType;
	}

	public void setDishSmallAmountType(int dishSmallAmountType) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_DISH_SMALL_AMOUNT_TYPE", 
				dishSmallAmountType);
		DCBApplication.getInstance().setDishSmallAmountType(dishSmallAmountType);
		DishSmallAmountType = dishSmallAmountType;
	}
	
	public int getPadOrderDishType() {
		PadOrderDishType = SharedPreferenceUtil.getIntegerValueByKey(mContext, 
				"SHAREDPREFERENCES_DISH_PAD_ORDER_DISHTYPE");
		return PadOrderDishType;
	}

	public void setPadOrderDishType(int padOrderDishType) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_DISH_PAD_ORDER_DISHTYPE", 
				padOrderDishType);
		DCBApplication.getInstance().setPadOrderDishType(padOrderDishType);
		PadOrderDishType = padOrderDishType;
	}
	/**
	 * Not stored and not pushed anywhere, so it is null on a new instance until set. It is
	 * independent of the stored flag read by getIsEnableOem.
	 */
	public OemInfo getUserOemInfo() {
		return UserOemInfo;
	}
	public void setUserOemInfo(OemInfo userOemInfo) {
		UserOemInfo = userOemInfo;
	}
	/**
	 * Reads a boolean key, separate from the IsEnableOem field inside UserOemInfo. Setting one
	 * does not change the other, so callers must decide which of the two they consult.
	 */
	public boolean getIsEnableOem() {
		IsEnableOem = SharedPreferenceUtil.getBooleanValueByKey(mContext, 
				"SHAREDPREFERENCES_ENABLE_OEM");
		return IsEnableOem;
	}
	/**
	 * Written to storage and the field only. Unlike most setters here, it is not pushed to the
	 * DCBApplication singleton.
	 */
	public void setIsEnableOem(boolean isEnableOem) {
		SharedPreferenceUtil.saveValue(mContext, 
				"SHAREDPREFERENCES_ENABLE_OEM", 
				isEnableOem);
		IsEnableOem = isEnableOem;
	}
}
