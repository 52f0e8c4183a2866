/*
 * Carries one dish line of an order being confirmed, as public serializable fields. Quantities,
 * prices, amounts and discounts are doubles, and status, type and flag values are ints or
 * booleans. Order, package, return and coupon ids are strings, and many of them default to "0"
 * instead of null. Each line can carry its own list of dish requests.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;
import java.util.List;

/** 
 * @ClassName: ConfirmDishModel 
 * @Description:  确认下单，菜品模型
 */
public class ConfirmDishModel implements Serializable{

	/**
	 * Fixed version id, so objects serialized with this class layout can still be read back after
	 * changes that keep the layout compatible.
	 */
	private static final long serialVersionUID = 5365622366547005237L;
	public String DishPortionsId;
	public String DishName;
	public String DishName2;

	public int IsTakeOut;
	public String DishId;

	public double ActualCookingPrice;
	public double CookingPrice;
	public double Amount;
	public double DishPrice;
	public double DishNum;
	public double WeightCopies;
	public double DiscountAmount;
	public double Discount;
	public double DishPriceOrg;
	public double DishPriceAdd;
	/**
	 * The reason id fields start at "0", so a line that never sets them still holds a non-null
	 * value.
	 */
	public String DishPresentReasonId = "0";  
	public String DishReturnReasonId = "0";   

	public double DishSaleAmount;
	public double DishMoney;
	public double DishReturnCount;
	public boolean IsSpecialOfferDish;

	public Integer IsTicketPay;
	public Integer IsFreeDish; 
	public int StatusCode;
	public int DishProperty;
	public int OrderDishStatus;   
	public int SortIndex;
	public String DishSerial;
	public String WaiterName = "";

	public String OrderDate; 
	public String Waiter; 
	public String DiningOrderId = "0";
	public String OrderDishId;

	/**
	 * These link a line to its parent order dish or package; each is "0" unless the caller sets
	 * it.
	 */
	public String BelongOrderDishId = "0";      
	public boolean IsMultiMian;
	public boolean IsMultiDishChild;
	public boolean IsPackageDishChild;
	public String PackageDishId = "0";          

	public String ReplacePackageDishId = "0";  
	public boolean IsMainPackage; 
	public String ReturnOrderDishId = "0";     
	public int IsConfirmWeight;
	public String CreateBy = "0";
	public String CouponOfferId = "0"; 
	public int DiscountType;
	public String DishPortions;
	/**
	 * Not initialized, so this stays null until the caller assigns a list.
	 */
	public List<DishRequestModel> DishRequestList;
	public int KitchenRemark;  //厨房单是否立即打印的标志位
	public String DishReminderDate;         //提醒时间
	/**
	 * 厨打台分茶的类型
	 */
	public int TeaType;
	public boolean IsDoneOrder;
	public int PriceType;  //厨打台需要 ，菜品做法价格类型
	//用来接收已存在的当前菜品的DiningOrderLogId
	public String DiningOrderLogId = "0";
	public String CreatedOn;
}
