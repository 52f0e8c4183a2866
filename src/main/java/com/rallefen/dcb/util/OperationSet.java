/*
 * Holds int identifiers for permissions and operations, grouped by area: settlement, ordering,
 * table handling, payment, dish marking, dine-in and VIP transactions. As static final primitives,
 * these are compile-time constants copied into every class that uses them, so changing a value
 * means recompiling those classes. Every value here is distinct, and a new entry has to take an
 * unused number.
 */
package com.rallefen.dcb.util;

/**
 * 权限Id与操作Id
 */
public class OperationSet {
	// 结账Action
	public static final int Settle_Settle_CheckMoney = 2001;// 查看应收
	// 点餐Action
	public static final int Dining_Order_Single = 2201;
	public static final int Dining_Order_Group = 2202;
	public static final int Dining_Order_Query = 2203;
	public static final int Dining_Order_Come = 2204;
	public static final int Dining_Order_Edit = 2205;
	public static final int Dining_Order_Del = 2206;
	public static final int Dining_Order_Cancel = 2207;
	/**
	 * 2012 lies outside the 2201–2207 ordering run, so a value's range does not reliably show its
	 * group.
	 */
	public static final int Dining_Order_Online = 2012;
	public static final int Dining_Table_OffAndOn = 2021;
	public static final int Dining_Table_MulOpen = 2600;// 手工开台
	public static final int Dining_ReSettle = 2601;// 重新结算
	public static final int Dining_Table_NewPrint = 2602;// 重新打印
	public static final int Dining_Print_Set = 2603;// 打印设置
	public static final int Dining_More_Find = 2605;
	
	public static final int Dining_Table_Open = 2700;// 普通开台
	public static final int Dining_Table_Clear = 2701;// 清台
	//
	public static final int Pay_Settle_Settle = 2101;// 结算
	/**
	 * The payment values fill 2100 to 2107, one each, but are listed out of numeric order.
	 */
	public static final int Pay_Settle_Pay = 2100;// 付款
	public static final int Pay_Settle_Return = 2103;// 退菜
	public static final int Pay_Settle_Free = 2104;// 免单
	public static final int Pay_Settle_Discount = 2106;// 折扣
	public static final int Pay_Settle_RunOut = 2102;// 挂账
	public static final int Pay_Settle_DiscountSchemes = 2105;// 优惠方案
	public static final int Pay_Settle_WipingZero = 2107;// 抹零

	//详情查询
	public static final int Info_Query = 2500;
	
	//划单
	public static final int Dining_Dish_Do = 2810;//确认做法
	public static final int Dining_Dish_Return = 2840;//退回
	public static final int Dining_Dish_ChgTab = 2841;//传菜
	public static final int Dining_Dish_Fast = 2842;//催菜
	public static final int Dining_Dish_Present = 2843;//起菜
	public static final int Dining_Dish_Serving = 2820;//上菜
	/**
	 * 2400 and 2026 fall outside the 28xx marking values.
	 */
	public static final int Dining_Dish_SaleOut = 2400;//划菜
	public static final int Dining_Dish_Chg = 2026;//改菜
	
	//堂吃
	public static final int Dining_Table_Cancel = 2850;//取消单
	public static final int Dining_Table_Cut = 2847;//打折
	public static final int Dining_Table_Edit = 2845;//修改
	public static final int Dining_Temporary_Dish = 2844;//临时菜
	public static final int Dining_Table_Change = 2846;//转台
	public static final int Dining_Table_AddMore = 2848;//加台
	public static final int Dining_Table_Merge = 2849;//并台
	public static final int Dining_Table_ConfirmWeight = 2830;//称重
	/**
	 * Together with 2830, the dine-in values fill 2844 to 2851 with no gaps.
	 */
	public static final int Dining_Table_Delete_Package_Sub_Dish = 2851;//删除套餐子菜

	//VIP交易
	public static final int VipTrans_Consume =2000;//消费
	public static final int VipTrans_Recharge =2300;//充值
	public static final int VipTrans_Redeem =2004;//赎回
	/**
	 * 2604 fills the gap in the dining 2600–2605 run, between Dining_Print_Set and
	 * Dining_More_Find.
	 */
	public static final int VipTrans_Repeal =2604;//撤销
	
}
