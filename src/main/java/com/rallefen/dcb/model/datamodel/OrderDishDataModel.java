/*
 * Holds one ordered-dish row: its stored columns, its price and portion data, and its cooking
 * choices, kept as parallel comma-separated strings of names, ids, counts, unit prices and temp
 * flags. Copy methods fill the row from menu, package-slot, replacement, ordered or promotion
 * models, and each overwrites only its own set of fields. Package structure rests on OrderDishId
 * and BelongOrderDishId: a row with a package flag and no parent id (empty or "0") is a header,
 * and a row with a parent id is a sub-dish. The price and lookup helpers walk a caller's full
 * order list to pair headers with sub-dishes. The cooking helpers turn the parallel strings back
 * into display text or into DishCookingModel objects, appending marker entries for take-out and
 * kitchen remark.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.framework.orm.BaseModel;
import com.rallefen.framework.orm.annotation.Transient;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDishDataModel extends BaseModel implements Serializable{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 111L;
	public static final String Column_OrderToken = "order_token";
	public static final String Column_DishId = "dish_id";
	public static final String Column_Order_DishId = "order_dish_id";
	public static final String Column_DishNum = "dish_num";
	public static final String Column_DishPortions = "dish_portions";
	public static final String Column_DishTaste = "dish_taste";
	public static final String Column_DishCooking = "dish_cooking";
	public static final String Column_DishRemark = "dish_remark";
	public static final String Column_DiningOrderId = "dining_order_id";
	public static final String Column_Discount = "discount";
	public static final String Column_TableIds = "table_ids";
	/**
	 * KitchenRemark equal to this exact string makes isKitchenRemark true, which adds the 叫起
	 * suffix in getDishCookingStr and the kitchen-remark marker entry in
	 * getSelectedCookingModelList.
	 */
	public static final String IS_KITCHEN_REMARK_FLAG = "4";
	public static final String IS_MANUAL_FLAG = "1";
	/**
	 * Compared with IsDeletedDish in isDeletedDish.
	 */
	public static final int IS_DELETED_DISH_CODE = 1;
	public static final int IS_PACKGAGE_CODE = 1;
	public static final int IS_TEA_CODE = 1;
	public static final int IS_BE_SALES_PROMOTION_CODE = 2;

	public static final int IS_SALES_PROMOTION_CODE = 1;

	private double Amount;
	
	public Long OrderToken;
	public String DiningOrderId;

	/**
	 * Starts empty rather than null so the equals calls in the package helpers have a value to
	 * compare; a header needs a non-empty id for getPackageDishCookingAddPriceSum to return
	 * anything.
	 */
	public String OrderDishId = "";
	public String DishSerial;

	public String DishName;
	/**
	 * updataSelectedPortion writes the chosen portion's Price here via toString, and
	 * changeOrderedModelToOrderDataModel copies the ordered record's DishPrice into it.
	 */
	public String Price = "0";// 菜单价格
	public String DishPrice;
	public Double DishNum;
	public Double DishSaleAmount;
	/**
	 * updataSelectedPortion matches this name, or DishPortionsId, against the menu dish's
	 * portions.
	 */
	public String DishPortions = "";
	/**
	 * 套餐分量
	 */
	public String DishPortionsId = "";

	/**
	 * 线上订单Id
	 */
	public long OnlineOrderId;

	/**
	 * 线上订单菜品Id
	 */
	public long OnlineOrderDishId;

	/**
	 * 原价
	 */
	@Transient
	public double DishPriceOrg;
	
	/**
	 * Position i in DishCooking, DishCookingId, DishCookingNum, DishCookingUtilPrice and
	 * DishCookingIsTemp describes the same cooking choice, because both readers pair the strings
	 * by index; any writer must keep them aligned.
	 */
	public String DishCooking = "";// 口味名称，逗号分割
	/**
	 * 口味id 逗号分割
	 */
	public String DishCookingId = "";
	/**
	 * getPackageDishCookingAddPriceSum adds this value up over a package's sub-dishes.
	 */
	public Double CookingPrice = 0d;
	/**
	 * 口味对应目前点餐数 逗号分割
	 */
	public String DishCookingNum = "";
	/** 口味对应是否临时 */
	public String DishCookingIsTemp = "";
	@Transient
	public List<DishCookingModel> Cookies = new ArrayList<DishCookingModel>();
	/**
	 * 口味单价,逗号分割.
	 */
	public String DishCookingUtilPrice = "";

	/**
	 * Stays -1 until a copy method sets it; setOrderDishDataModel and two of the
	 * resetModelForPackage overloads set it to 100.
	 */
	public Integer Discount = -1;
	public Integer IsConfirmWeight = 0;// 是否确认称重1需要 非1不要
	public Integer IsFreeDish = 0;// 是否赠送1需要 非1不要
	public Integer IsSpecialPrice=0;//是否特价
	/**
	 * 餐厅菜id
	 */
	public String DishId;

	public Double LastPrice = 0D;
	public Integer IsDeletedDish;// 是否是已删菜品

	/**
	 * 替换菜品的id
	 */
	public String ReplacePackageDishId;
	/**
	 * 替换菜品的id
	 */
	public String ReplaceDishId;
	/**
	 * getChangePrice multiplies this by the DishNum of the parent package header.
	 */
	public Double ReplacePrice = 0D;// 套餐替换菜的替换金额
	/**
	 * 套餐替换菜的替换金额
	 */
	public Double DishPriceAdd = 0D;
	public Integer IsPackage = 0;// 是否套餐菜1是套餐菜
	/**
	 * Empty and "0" both mean no parent; isPackage and isPackageSubDish treat them the same.
	 */
	public String BelongOrderDishId = "";// 如果是套餐子菜品,保存其父OrderDishID
	public String PackageDishId = "";// 所属套餐的DishId
	/**
	 * setOrderDishDataModel sets this together with PackageDishId, and the resetModelForPackage
	 * overloads change only PackageDishId, so this keeps the first value.
	 */
	public String PackageDishDefaultId = "";
	public Integer HasReplace = 0;// 是否有替换id
	public Integer IsReplaceDish = 0;// 是否需要替换1需要 非1不要
	public Integer PriceType = -1; // 菜品类型 -1：默认值， 2: 特价菜品
	public String Waiter = "";
	public String WaiterName = "";
	/**
	 * isPackage also accepts 5 as a header, and isMultiMain and isMultiChild test 3 and 4;
	 * getChangePrice and the package lookups leave 4 rows out of sub-dish handling.
	 */
	public Integer DishProperty = 1;// 菜品属性 1 普通菜 3 双拼头 4 双拼尾 5 套餐

	@Transient
	private double DishMoney;// 菜品价格

	public boolean isHeader = false;

	@Transient
	public double BeforDishNum = -1;// 菜品修改前的数量

	public Double DisplayPrice = -1d;
	public String BigImage;
	public String MidImage;
	public String SmallImage;
	public int TeaFeeType;// 是否茶位费 0.普通 1.茶位费
	public String TeaFeeId;
	public Integer IsDefault;// 是否默认选中 0 否 1是
	/**
	 * Only 1 counts as temporary in isTemporary.
	 */
	public int IsTemporary = 0;
	/** 是否外卖，1是 */
	public Integer IsTakeOut = 0;
	public int IsRandomPrice;
	public int IsMust;// 是否必点菜 0不是，1是
	public String KitchenRemark;// 厨房备注
	public String dishTypeName = "";

	public double getDishMoney() {
		return DishMoney;
	}

	public void setDishMoney(double dishMoney) {
		DishMoney = dishMoney;
	}

	public void setBeforDishNum(double beforDishNum) {
		BeforDishNum = beforDishNum;
	}

	public Double getBeforDishNum() {
		return BeforDishNum;
	}

	public void setBeforDishNum(Double beforDishNum) {
		BeforDishNum = beforDishNum;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * Any non-zero TeaFeeType counts here, while isTea accepts only 1.
	 */
	public boolean isTeaFeeType() {
		if (TeaFeeType == 0)
			return false;
		return true;
	}

	/**
	 * isSaleOutDisPlay returns true only for 1 and 2.
	 */
	@Transient
	private int SalesOutType = 0;// 0默认值没特价，沽清的现象 1特价 2沽清

	/**
	 * A header needs the package flag (IsPackage 1 or DishProperty 5) and no parent id. A sub-dish
	 * that copied IsPackage 1 from its menu dish in resetModelForPackage still returns false,
	 * because it has a parent id.
	 */
	public boolean isPackage() {
		if ((1 == IsPackage || DishProperty == 5)
				&& (StringUtil.isNullOrEmpty(BelongOrderDishId) || "0"
						.equals(BelongOrderDishId))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for any parent id other than empty or "0", whatever the package flags say.
	 */
	public boolean isPackageSubDish() {
		if (StringUtil.isNullOrEmpty(BelongOrderDishId)
				|| "0".equals(BelongOrderDishId)) {
			return false;
		}
		return true;
	}

	/**
	 * Only 1 means the weight must be confirmed.
	 */
	public boolean IsConfirmWeight() {
		if (IsConfirmWeight == 1)
			return true;
		else
			return false;
	}

	/**
	 * A null flag is treated as not default.
	 */
	public boolean isDefault() {
		if (IsDefault == null) {
			return false;
		}
		if (1 == IsDefault)
			return true;
		else
			return false;
	}

	public boolean isTea() {
		if (1 == TeaFeeType)
			return true;

		return false;
	}

	public boolean isRandom() {
		if (1 == IsRandomPrice) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isSaleOutDisPlay() {
		if (SalesOutType == 1 || SalesOutType == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null flag reads as not deleted.
	 */
	public boolean isDeletedDish() {
		if (IsDeletedDish != null && IS_DELETED_DISH_CODE == IsDeletedDish) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isTakeOut() {
		if (IsTakeOut==1) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Returns false whenever PriceType is null, even if IsSpecialPrice is 1; otherwise it is true
	 * for PriceType 2 or IsSpecialPrice 1.
	 */
	public boolean isSpecial() {
		if (PriceType != null
				&& (PriceType == 2 || IsSpecialPrice ==1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs DishCooking, DishCookingId and DishCookingNum all non-empty to list any cookings;
	 * otherwise only the kitchen-remark suffix can appear.
	 */
	public String getDishCookingStr() {
		String cookingStr = "";
		if (!StringUtil.isNullOrEmpty(DishCooking)) {
			String[] cookArr = DishCooking.split(",");
			if (!StringUtil.isNullOrEmpty(DishCookingId)) {
				String[] cookidArr = DishCookingId.split(",");
				if (!StringUtil.isNullOrEmpty(DishCookingNum)) {
					String[] cookNumArr = DishCookingNum.split(",");
					if (cookArr != null && cookNumArr != null) {

						if (cookArr.length > 0) {
							double num = 0d;
							String cookNum;
							int numLength = cookNumArr.length;
							// The loop runs over the names. A count missing at position i reads as
							// 0, and each count present must parse as a double or Double.valueOf
							// throws NumberFormatException.
							for (int i = 0, length = cookArr.length; i < length; i++) {
								// 跳过厨房备注的特殊口味
								if (i >= cookidArr.length || !cookidArr[i]
										.equals("-456763")) {
									num = 0d;
									if (i < numLength) {
										cookNum = cookNumArr[i];
										num = Double.valueOf(cookNum);
									}
									// A count shows as "*n" only when it is above 0 and not 1. For
									// example, names "Spicy,Salty" with counts "2,1" give
									// "Spicy*n,Salty", where n is filterZeroAndDot of "2.0".
									if (i != length - 1) {
										cookingStr += cookArr[i]
												+ (num > 0 && num != 1 ? "*"
														+ StringUtil
																.filterZeroAndDot(String
																		.valueOf(num))
														+ "," : ",");

									} else {
										cookingStr += cookArr[i]
												+ (num > 0 && num != 1 ? "*"
														+ StringUtil
																.filterZeroAndDot(String
																		.valueOf(num))
														: "");
									}
								}
							}
						}
					}
				}
			}
		}
		// When the last name is skipped as the kitchen-remark entry, the previous entry's trailing
		// comma is left behind; this removes it.
		if (cookingStr.endsWith(",")) {
			cookingStr = cookingStr.substring(0, cookingStr.length() - 1);
		}
		// Adds 叫起, with a space before it only when other text is already present.
		if (isKitchenRemark()) {
			if (StringUtil.isNullOrEmpty(cookingStr)) {
				cookingStr += "叫起";
			} else {
				cookingStr += " 叫起";
			}
		}
		return cookingStr;
	}

	public Double getDisplayPrice() {
		return DisplayPrice;
	}

	public void setDisplayPrice(Double displayPrice) {
		DisplayPrice = displayPrice;
	}

	public String getTeaFeeId() {
		return TeaFeeId;
	}

	public void setTeaFeeId(String teaFeeId) {
		TeaFeeId = teaFeeId;
	}

	public Integer getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(Integer isDefault) {
		IsDefault = isDefault;
	}

	public int getTeaFeeType() {
		return TeaFeeType;
	}

	public void setTeaFeeType(int teaFeeType) {
		TeaFeeType = teaFeeType;
	}

	public String getDiningOrderId() {
		return DiningOrderId;
	}

	public void setDiningOrderId(String diningOrderId) {
		DiningOrderId = diningOrderId;
	}

	public Long getOrderToken() {
		return OrderToken;
	}

	public void setOrderToken(Long orderToken) {
		OrderToken = orderToken;
	}

	public String getOrderDishId() {
		return OrderDishId;
	}

	public void setOrderDishId(String orderDishId) {
		OrderDishId = orderDishId;
	}

	public String getDishSerial() {
		return DishSerial;
	}

	public void setDishSerial(String dishSerial) {
		DishSerial = dishSerial;
	}

	public String getDishName() {
		return DishName;
	}

	public void setDishName(String dishName) {
		DishName = dishName;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDishPrice() {
		return DishPrice;
	}

	public void setDishPrice(String dishPrice) {
		DishPrice = dishPrice;
	}

	public Double getDishNum() {
		return DishNum;
	}

	public void setDishNum(Double dishNum) {
		DishNum = dishNum;
	}

	public Double getDishSaleAmount() {
		return DishSaleAmount;
	}

	public void setDishSaleAmount(Double dishSaleAmount) {
		DishSaleAmount = dishSaleAmount;
	}

	public String getDishPortions() {
		return DishPortions;
	}

	public void setDishPortions(String dishPortions) {
		DishPortions = dishPortions;
	}

	public String getDishPortionsId() {
		return DishPortionsId;
	}

	public void setDishPortionsId(String dishPortionsId) {
		DishPortionsId = dishPortionsId;
	}

	public String getDishCooking() {
		return DishCooking;
	}

	public void setDishCooking(String dishCooking) {
		DishCooking = dishCooking;
	}

	public String getDishCookingId() {
		return DishCookingId;
	}

	public void setDishCookingId(String dishCookingId) {
		DishCookingId = dishCookingId;
	}

	public Double getCookingPrice() {
		return CookingPrice;
	}

	public void setCookingPrice(Double cookingPrice) {
		CookingPrice = cookingPrice;
	}

	public String getDishCookingNum() {
		return DishCookingNum;
	}

	public void setDishCookingNum(String dishCookingNum) {
		DishCookingNum = dishCookingNum;
	}

	public String getDishCookingUtilPrice() {
		return DishCookingUtilPrice;
	}

	public void setDishCookingUtilPrice(String dishCookingUtilPrice) {
		DishCookingUtilPrice = dishCookingUtilPrice;
	}

	public Integer getDiscount() {
		return Discount;
	}

	public void setDiscount(Integer discount) {
		Discount = discount;
	}

	public Integer getIsConfirmWeight() {
		return IsConfirmWeight;
	}

	public void setIsConfirmWeight(Integer isConfirmWeight) {
		IsConfirmWeight = isConfirmWeight;
	}

	public Integer getIsFreeDish() {
		return IsFreeDish;
	}

	public void setIsFreeDish(Integer isFreeDish) {
		IsFreeDish = isFreeDish;
	}

	public Double getLastPrice() {
		return LastPrice;
	}

	public void setLastPrice(Double lastPrice) {
		LastPrice = lastPrice;
	}

	public Double getReplacePrice() {
		return ReplacePrice;
	}

	public void setReplacePrice(Double replacePrice) {
		ReplacePrice = replacePrice;
	}

	public Double getDishPriceAdd() {
		return DishPriceAdd;
	}

	public void setDishPriceAdd(Double dishPriceAdd) {
		DishPriceAdd = dishPriceAdd;
	}

	public Integer getIsPackage() {
		return IsPackage;
	}

	public int getSalesOutType() {
		return SalesOutType;
	}

	public void setSalesOutType(int salesOutType) {
		SalesOutType = salesOutType;
	}

	public void setIsPackage(Integer isPackage) {
		IsPackage = isPackage;
	}

	public String getBelongOrderDishId() {
		return BelongOrderDishId;
	}

	public void setBelongOrderDishId(String belongOrderDishId) {
		BelongOrderDishId = belongOrderDishId;
	}

	public String getPackageDishId() {
		return PackageDishId;
	}

	public void setPackageDishId(String packageDishId) {
		PackageDishId = packageDishId;
	}

	public String getPackageDishDefaultId() {
		return PackageDishDefaultId;
	}

	public void setPackageDishDefaultId(String packageDishDefaultId) {
		PackageDishDefaultId = packageDishDefaultId;
	}

	public Integer getHasReplace() {
		return HasReplace;
	}

	public void setHasReplace(Integer hasReplace) {
		HasReplace = hasReplace;
	}

	public Integer getIsReplaceDish() {
		return IsReplaceDish;
	}

	public void setIsReplaceDish(Integer isReplaceDish) {
		IsReplaceDish = isReplaceDish;
	}

	public Integer getPriceType() {
		return PriceType;
	}

	public void setPriceType(Integer priceType) {
		PriceType = priceType;
	}

	public Integer getDishProperty() {
		return DishProperty;
	}

	public void setDishProperty(Integer dishProperty) {
		DishProperty = dishProperty;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getBigImage() {
		return BigImage;
	}

	public void setBigImage(String bigImage) {
		BigImage = bigImage;
	}

	public String getMidImage() {
		return MidImage;
	}

	public void setMidImage(String midImage) {
		MidImage = midImage;
	}

	public String getSmallImage() {
		return SmallImage;
	}

	public void setSmallImage(String smallImage) {
		SmallImage = smallImage;
	}

	public String getDishId() {
		return DishId;
	}

	public void setDishId(String dishId) {
		DishId = dishId;
	}

	public Integer getIsDeletedDish() {
		return IsDeletedDish;
	}

	public void setIsDeletedDish(Integer isDeletedDish) {
		IsDeletedDish = isDeletedDish;
	}

	public String getReplaceDishId() {
		return ReplaceDishId;
	}

	public void setReplaceDishId(String replaceDishId) {
		ReplaceDishId = replaceDishId;
	}

	/**
	 * The waiter-id accessors read and write the field Waiter; WaiterName is separate.
	 */
	public String getWaiterId() {
		return Waiter;
	}

	public void setWaiterId(String waiterId) {
		Waiter = waiterId;
	}

	public boolean isTemporary() {
		return (IsTemporary == 1);
	}

	public int getIsTemporary() {
		return IsTemporary;
	}

	public void setIsTemporary(int isTemporary) {
		IsTemporary = isTemporary;
	}

	/**
	 * 是否是特价菜，特价标志为1或价格类型为特价时均视为特价菜
	 */
	public boolean isSpecialPrice() {
		return (IsSpecialPrice != null && IsSpecialPrice == 1)
				|| (PriceType == 2);
	}

	/**
	 * 标志是否选择过特价，此标志不能单独作为是否是特价菜的判断依据
	 */
	public Integer getIsSpecialPrice() {
		return IsSpecialPrice;
	}

	/**
	 * 设置是否时特价菜
	 * 
	 * @param isSpecialPrice
	 */
	public void setIsSpecialPrice(boolean isSpecialPrice) {
		// Leaves a null flag unchanged, so this boolean setter cannot turn on a flag that was
		// never set; the Integer overload assigns directly.
		if (IsSpecialPrice != null)
			IsSpecialPrice = isSpecialPrice ? 1 : 0;
	}

	/**
	 * 设置是否是特价数值，此值不能单独作为判断菜品是不是特价的依据
	 * 
	 * @param IsSpecialPrice
	 */
	public void setIsSpecialPrice(Integer IsSpecialPrice) {
		this.IsSpecialPrice = IsSpecialPrice;
	}

	public String DishCookings;

	public String getDishCookings() {
		return DishCookings;
	}

	public void setDishCookings(String dishCookings) {
		DishCookings = dishCookings;
	}

	public String getDishCookingIsTemp() {
		return DishCookingIsTemp;
	}

	public void setDishCookingIsTemp(String dishCookingIsTemp) {
		DishCookingIsTemp = dishCookingIsTemp;
	}

	public OrderDishDataModel() {
	}

	public boolean isMultiMain() {
		return DishProperty == 3;
	}

	public boolean isMultiChild() {
		return DishProperty == 4;
	}

	/**
	 * Builds a package sub-dish row from the package slot and the menu dish, and does nothing if
	 * either is null. Quantity and portion come from the slot; identity, images and the weigh flag
	 * come from the dish. Discount, LastPrice and the special flag reset to 100, 0 and 0.
	 */
	public void setOrderDishDataModel(PackageDishViewModel packagemodel,
			DishModel dishmodel) {
		if (packagemodel == null || dishmodel == null) {
			return;
		}
		IsReplaceDish = packagemodel.IsReplaceDish;
		DishId = dishmodel.DishId;
		DishName = dishmodel.DishName;
		DishNum = packagemodel.DishNum;
		DishPortions = packagemodel.PortionsName;
		DishPortionsId = packagemodel.PortionsId;
		DishSerial = dishmodel.DishSerial;
		IsConfirmWeight = dishmodel.IsConfirmWeight;
		IsPackage = dishmodel.IsPackage;
		PackageDishId = packagemodel.PackageDishId;
		PackageDishDefaultId = packagemodel.PackageDishId;
		Discount = 100;
		LastPrice = 0d;
		IsSpecialPrice = 0;
		BigImage = dishmodel.BigImage;
		MidImage = dishmodel.MidImage;
		SmallImage = dishmodel.SmallImage;
		if (dishmodel.isRandom()) {
			IsRandomPrice = 1;
		} else {
			IsRandomPrice = 0;
		}
	}

	/**
	 * Writes into the passed mCheckedDishModel, not into this object, and unlike the other
	 * overloads leaves Discount as it was.
	 */
	public void resetModelForPackage(OrderDishDataModel mCheckedDishModel,
			ReplaceDishModel temp, DishModel dishmodel) {
		mCheckedDishModel.DishPortions = temp.DishPortions;
		mCheckedDishModel.DishPortionsId = temp.DishPortionId;
		mCheckedDishModel.DishPriceAdd = temp.ChangePrice;// 替换菜品的差价
		mCheckedDishModel.LastPrice = temp.ChangePrice;
		mCheckedDishModel.IsReplaceDish = temp.IsReplaceDish;
		mCheckedDishModel.DishName = temp.DishName;
		mCheckedDishModel.DishNum = temp.DishNum;
		mCheckedDishModel.DishId = temp.DishId;
		mCheckedDishModel.DishSerial = temp.DishSerial;
		mCheckedDishModel.IsConfirmWeight = dishmodel.IsConfirmWeight;
		mCheckedDishModel.IsPackage = dishmodel.IsPackage;
		mCheckedDishModel.PackageDishId = temp.PackageDishId;
		mCheckedDishModel.IsSpecialPrice = 0;
		mCheckedDishModel.BigImage = temp.BigImage;
		mCheckedDishModel.MidImage = temp.MidImage;
		mCheckedDishModel.SmallImage = temp.SmallImage;
		if (dishmodel.isRandom()) {
			mCheckedDishModel.IsRandomPrice = 1;
		} else {
			mCheckedDishModel.IsRandomPrice = 0;
		}

	}

	/**
	 * The same replacement copy applied to this object, with Discount reset to 100 and the weigh
	 * flag taken from the replacement instead of the menu dish.
	 */
	public void resetModelForPackage(ReplaceDishModel temp, DishModel dishmodel) {
		DishPortions = temp.DishPortions;
		DishPortionsId = temp.DishPortionId;
		DishPriceAdd = temp.ChangePrice;// 替换菜品的差价
		LastPrice = temp.ChangePrice;
		IsReplaceDish = temp.IsReplaceDish;
		DishName = temp.DishName;
		DishNum = temp.DishNum;
		DishId = temp.DishId;
		DishSerial = temp.DishSerial;
		Discount = 100;
		IsConfirmWeight = temp.getIsConfirmWeight();
		IsPackage = dishmodel.IsPackage;
		PackageDishId = temp.PackageDishId;
		BigImage = temp.BigImage;
		MidImage = temp.MidImage;
		SmallImage = temp.SmallImage;
		IsSpecialPrice = 0;
		if (dishmodel.isRandom()) {
			IsRandomPrice = 1;
		} else {
			IsRandomPrice = 0;
		}
	}

	/**
	 * Replacement copy for an existing order row: the weigh flag, package flag, price type,
	 * random-price flag and kitchen remark come from that row rather than from a menu dish.
	 */
	public void resetModelForPackage(ReplaceDishModel temp,
			OrderDishDataModel orderDishDataModel) {
		DishPortions = temp.DishPortions;
		DishPortionsId = temp.DishPortionId;
		DishPriceAdd = temp.ChangePrice;// 替换菜品的差价
		LastPrice = temp.ChangePrice;
		IsReplaceDish = temp.IsReplaceDish;
		DishName = temp.DishName;
		Discount = 100;
		IsSpecialPrice = 0;
		DishNum = temp.DishNum;
		DishId = temp.DishId;
		DishSerial = temp.DishSerial;
		IsConfirmWeight = orderDishDataModel.IsConfirmWeight;
		IsPackage = orderDishDataModel.IsPackage;
		PackageDishId = temp.PackageDishId;
		BigImage = temp.BigImage;
		MidImage = temp.MidImage;
		SmallImage = temp.SmallImage;
		PriceType = orderDishDataModel.PriceType;
		IsRandomPrice = orderDishDataModel.IsRandomPrice;
		KitchenRemark = orderDishDataModel.KitchenRemark;
	}

	/**
	 * Copies an ordered-dish record into this row; Price and DishPrice both take the record's
	 * DishPrice.
	 */
	public void changeOrderedModelToOrderDataModel(OrderedDishModel orderedModel) {
		DishId = orderedModel.DishId;
		DishName = orderedModel.DishName;
		DishSerial = orderedModel.DishSerial;
		OnlineOrderDishId = orderedModel.OnlineOrderDishId;
		OnlineOrderId = orderedModel.OnlineOrderId;
		Discount = orderedModel.Discount;
		OrderDishId = orderedModel.OrderDishId;
		BelongOrderDishId = orderedModel.BelongOrderDishId;
		IsPackage = orderedModel.IsPackage;
		DishNum = orderedModel.DishNum;
		LastPrice = orderedModel.LastPrice;
		DishPortions = orderedModel.DishPortions;
		DishPortionsId = orderedModel.DishPortionsId;
		this.Price = orderedModel.DishPrice;
		CookingPrice = orderedModel.CookingPrice;
		DishPrice = orderedModel.DishPrice;
		IsFreeDish = orderedModel.IsFreeDish;
		IsConfirmWeight = orderedModel.IsConfirmWeight;
		BigImage = orderedModel.BigImage;
		MidImage = orderedModel.MidImage;
		IsReplaceDish = orderedModel.IsReplaceDish;
		SmallImage = orderedModel.SmallImage;
		ReplacePackageDishId = orderedModel.getReplacePackageDishId();
		PriceType = orderedModel.PriceType;
		setIsTemporary(orderedModel.getIsTemporary());
		IsRandomPrice = orderedModel.IsRandomPrice;
		setKitchenRemark(orderedModel.getKitchenRemark());
		// The cooking strings are cleared first so repeated calls rebuild them instead of
		// appending. For example, cookings A (id 1) and B (id 2) give DishCooking "A,B" and
		// DishCookingId "1,2"; with no cookings every string stays empty.
		DishCooking = "";
		DishCookingId = "";
		DishCookingNum = "";
		DishCookingUtilPrice = "";
		DishCookingIsTemp = "";
		String separator = ",";
		for (int i = 0; i < orderedModel.DishCookingList.size(); i++) {
			DishCookingModel tempCooking = orderedModel.DishCookingList.get(i);
			if (i == 0) {
				DishCooking += tempCooking.CookingName;
				DishCookingId += tempCooking.DishCookingId;
				DishCookingNum += tempCooking.getDishCookingNum();
				DishCookingUtilPrice += tempCooking.getPrice();
			} else {
				DishCooking += separator + tempCooking.CookingName;
				DishCookingId += separator + tempCooking.DishCookingId;
				DishCookingNum += separator + tempCooking.getDishCookingNum();
				DishCookingUtilPrice += separator + tempCooking.getPrice();

			}
		}
	}

	/**
	 * 根据选择的菜品信息，更新已点菜品信息
	 * 
	 * @param checkedDish
	 */
	public void updateDishAttribute(DishModel checkedDish) {
		DishSerial = checkedDish.DishSerial;
		IsConfirmWeight = checkedDish.IsConfirmWeight;
		SmallImage = checkedDish.SmallImage;
		MidImage = checkedDish.MidImage;
		IsPackage = checkedDish.IsPackage;
		BigImage = checkedDish.BigImage;
	}

	/**
	 * 根据选择的菜品分量，更新已点菜品分量
	 * 
	 * @param checkedDish
	 */
	public void updataSelectedPortion(DishModel checkedDish) {
		// 遍历菜品分量
		DishPortionModel defaultProtion = null;
		int i = 0;
		// Looks for the portion that matches the current name or id. On a match, break leaves i
		// below the list size, which skips the default fallback.
		for (i = 0; i < checkedDish.Portions.size(); i++) {
			DishPortionModel tempProtion = checkedDish.Portions.get(i);
			// 如果找到选择的分量，对菜的分量字段进行更新
			if (tempProtion.PortionsName.equals(DishPortions)
					|| tempProtion.PortionsId.equals(DishPortionsId)) {
				DishPortions = tempProtion.PortionsName;
				DishPortionsId = tempProtion.PortionsId;
				// A temporary dish keeps its existing LastPrice.
				if (!checkedDish.isTemporary()) {
					LastPrice = tempProtion.LastPrice;
				}
				PriceType = tempProtion.PriceType;
				Price = tempProtion.Price.toString();
				break;
			} else if (tempProtion.IsDefault == 1) {
				defaultProtion = tempProtion;
			}
		}
		// 取默认分量
		if (i >= checkedDish.Portions.size() && defaultProtion != null) {
			DishPortions = defaultProtion.PortionsName;
			DishPortionsId = defaultProtion.PortionsId;
			if (!checkedDish.isTemporary()) {
				LastPrice = defaultProtion.LastPrice;
			}
			PriceType = defaultProtion.PriceType;
			Price = defaultProtion.Price.toString();
		}
	}

	/**
	 * Copies only the cooking fields and DishProperty; price, portion and quantity stay as they
	 * were.
	 */
	public void updateRequest(OrderDishDataModel model) {
		CookingPrice = model.CookingPrice;
		DishCooking = model.DishCooking;
		DishCookingId = model.DishCookingId;
		DishCookingNum = model.DishCookingNum;
		DishCookingUtilPrice = model.DishCookingUtilPrice;
		DishCookingIsTemp = model.DishCookingIsTemp;
		DishProperty = model.DishProperty;
	}

	/**
	 * 刷新最新的菜品数据
	 * 
	 * @param temp
	 */
	public void refreashOrderDishDataModel(OrderDishDataModel temp) {
		// Copies portion, price type, cooking names and ids, cooking price, discount, last price,
		// package flag, images and random flag; the cooking count, unit-price and temp strings are
		// left as they were.
		DishPortions = temp.DishPortions;
		DishPortionsId = temp.DishPortionsId;
		PriceType = temp.PriceType;
		DishCooking = temp.DishCooking;
		DishCookingId = temp.DishCookingId;
		CookingPrice = temp.CookingPrice;
		Discount = temp.Discount;
		LastPrice = temp.LastPrice;
		IsPackage = temp.IsPackage;
		BigImage = temp.BigImage;
		MidImage = temp.MidImage;
		SmallImage = temp.SmallImage;
		PriceType = temp.PriceType;
		IsRandomPrice = temp.IsRandomPrice;
	}

	/**
	 * 更新营销时菜品的信息
	 * 
	 * @param tempOrder
	 */
	public void updateModelForPromotion(OrderDishDataModel tempOrder) {
		// Takes price, price type, discount, last price, portion, quantity and waiter id from the
		// promotion result; cooking data stays.
		Price = tempOrder.Price;
		PriceType = tempOrder.PriceType;
		Discount = tempOrder.Discount;
		LastPrice = tempOrder.LastPrice;
		DishPortions = tempOrder.DishPortions;
		DishPortionsId = tempOrder.DishPortionsId;
		DishNum = tempOrder.DishNum;
		setWaiterId(tempOrder.getWaiterId());
	}

	public double getChangePrice(List<OrderDishDataModel> allOrderDishList) {
		// For a sub-dish that is not a DishProperty 4 row, finds the header whose OrderDishId
		// equals BelongOrderDishId and returns ReplacePrice times the header's DishNum, for
		// example 3 × 2 = 6. If no header matches, it uses its own DishNum instead. A null or
		// empty list gives 0.
		double priceSum = 0d;
		if (isPackageSubDish() && !isMultiChild()) {
			if (allOrderDishList != null && !allOrderDishList.isEmpty()) {
				for (int i = 0; i < allOrderDishList.size(); i++) {
					OrderDishDataModel temp = allOrderDishList.get(i);
					if (temp.isPackage()) {
						if (this.BelongOrderDishId.equals(temp.OrderDishId)) {
							// 按所属套餐的份数计算
							priceSum += this.ReplacePrice * temp.DishNum;
							return priceSum;
						}
					}
				}
				priceSum += this.ReplacePrice * this.DishNum;
			}
		} else if (isPackage()) {
			if (allOrderDishList != null && !allOrderDishList.isEmpty()) {
				for (int i = 0; i < allOrderDishList.size(); i++) {
					OrderDishDataModel temp = allOrderDishList.get(i);
					if (temp.BelongOrderDishId.equals(this.OrderDishId)) {
						priceSum += temp.DishPriceAdd * this.DishNum;
					}
				}
			}
		}
		return priceSum;
	}

	/**
	 * 套餐菜口味加价总价
	 * 
	 * @param mCheckedDishList
	 */
	public double getPackageDishCookingAddPriceSum(
			List<OrderDishDataModel> mCheckedDishList) {
		// Adds the CookingPrice of every sub-dish (except DishProperty 4 rows) whose parent id is
		// this OrderDishId. An empty OrderDishId or a null list gives 0, and the method does not
		// check that this row is a header.
		double sumprice = 0d;
		if (StringUtil.isNullOrEmpty(OrderDishId) || mCheckedDishList == null) {
			return sumprice;
		}
		for (int i = 0; i < mCheckedDishList.size(); i++) {
			OrderDishDataModel temp = mCheckedDishList.get(i);
			if (temp.isPackageSubDish() && !temp.isMultiChild()) {
				if (temp.BelongOrderDishId.equals(OrderDishId)) {
					sumprice += temp.CookingPrice;
				}
			}
		}
		return sumprice;

	}

	public OrderDishDataModel getPackageOrderDishDataModelForOrderId(
			List<OrderDishDataModel> mCheckedDishList) {
		// Returns the first row whose OrderDishId equals this sub-dish's parent id, skipping rows
		// with empty ids. It returns null for rows that are not sub-dishes, for DishProperty 4
		// rows, for a null list and when nothing matches.
		if (!isPackageSubDish() || isMultiChild()) {
			return null;
		}
		if (mCheckedDishList == null) {
			return null;
		}
		for (int i = 0; i < mCheckedDishList.size(); i++) {
			OrderDishDataModel model = mCheckedDishList.get(i);
			if (!StringUtil.isNullOrEmpty(model.OrderDishId)) {
				if (model.OrderDishId.equals(BelongOrderDishId)) {
					return model;
				}
			}
		}
		return null;
	}

	public ArrayList<DishCookingModel> getSelectedCookingModelList() {
		String cookingid = getDishCookingId();
		String cookingStr = getDishCooking();
		String cookingNum = getDishCookingNum();
		String cookingPrice = getDishCookingUtilPrice();
		String cookingTemp = getDishCookingIsTemp();

		// Rebuilds DishCookingModel objects from the parallel cooking strings by position; if the
		// ids, names or counts are empty, only the marker entries are returned.
		ArrayList<DishCookingModel> mlist = new ArrayList<DishCookingModel>();
		if (StringUtil.isNullOrEmpty(cookingid)
				|| StringUtil.isNullOrEmpty(cookingStr)
				|| StringUtil.isNullOrEmpty(cookingNum)) {
			//do nothing
		} else {

			String[] id = cookingid.split(",");
			String[] name = cookingStr.split(",");
			String[] num = cookingNum.split(",");
			String[] price = null;
			// With the default empty string, split yields one empty element, so the first entry's
			// parse fails, is logged, and leaves that entry's manual flag unset.
			String[] istemp = cookingTemp.split(",");
			if (!StringUtil.isNullOrEmpty(cookingPrice)) {
				price = cookingPrice.split(",");
			}
			// The names drive the loop; shorter id, count, price or temp arrays leave those fields
			// unset on the later entries.
			for (int i = 0; i < name.length; i++) {
				// 厨房备注和外卖的特殊口味在后面单独添加
				if (i < id.length && (id[i].equals("-456763")
						|| id[i]
								.equals("-123456"))) {
					continue;
				}
				DishCookingModel temp = new DishCookingModel();
				temp.setCookingName(name[i]);
				if (i < id.length) {
					temp.setDishCookingId(id[i]);
				}
				if (i < num.length) {
					temp.setDishCookingNum(num[i]);
				}
				if (!StringUtil.isNullOrEmpty(cookingPrice)) {
					if (i < price.length) {
						temp.setPrice(price[i]);
					}
				}
				if (i < istemp.length) {
					try {
						int istemp_temp = Integer.parseInt(istemp[i]);
						temp.setIsManual(istemp_temp);
					} catch (NumberFormatException e) {
						EvtLog.w("", e);
					}
				}
				mlist.add(temp);
			}
		}

		// The take-out marker comes before the kitchen-remark marker when both apply.
		if (isTakeOut()) {
			DishCookingModel cookingModel = new DishCookingModel(
					"-123456");
			mlist.add(cookingModel);
		}

		if (isKitchenRemark()) {
			DishCookingModel cook = new DishCookingModel(
					"-456763");
			mlist.add(cook);
		}

		return mlist;
	}

	public int getIsMust() {
		return IsMust;
	}

	public void setIsMust(int isMust) {
		IsMust = isMust;
	}
	
	/** 是否必点菜 */
	public boolean isMust() {
		return IsMust==1;
	}

	public void setIsRandom(int isRandom) {
		IsRandomPrice = isRandom;
	}

	public boolean isRandomPrice() {
		return IsRandomPrice == 1;
	}

	public List<DishCookingModel> getCookies() {
		return Cookies;
	}

	public void setCookies(List<DishCookingModel> cookies) {
		Cookies = cookies;
	}

	
	public String getKitchenRemark() {
		return KitchenRemark;
	}
	/**
	 * Only the exact flag string counts; a null remark gives false.
	 */
	public boolean isKitchenRemark() {
		return IS_KITCHEN_REMARK_FLAG.equals(KitchenRemark);
	}

	public void setKitchenRemark(String kitchenRemark) {
		KitchenRemark = kitchenRemark;
	}

	/**
	 * 线上订单Id
	 */
	public long getOnlineOrderId() {
		return OnlineOrderId;
	}

	public void setOnlineOrderId(long onlineOrderId) {
		OnlineOrderId = onlineOrderId;
	}

	/**
	 * 线上订单菜品Id
	 */
	public long getOnlineOrderDishId() {
		return OnlineOrderDishId;
	}

	public void setOnlineOrderDishId(long onlineOrderDishId){
		OnlineOrderDishId = onlineOrderDishId;
	}

	public double getDishPriceOrg() {
		return DishPriceOrg;
	}

	public void setDishPriceOrg(double dishPriceOrg) {
		DishPriceOrg = dishPriceOrg;
	}

	public String getReplacePackageDishId() {
		return ReplacePackageDishId;
	}

	public double getSalesOutNum() {
		return SalesOutNum;
	}

	public void setSalesOutNum(double salesOutNum) {
		SalesOutNum = salesOutNum;
	}

	public void setReplacePackageDishId(String replacePackageDishId) {
		ReplacePackageDishId = replacePackageDishId;
	}

	@Transient
	private double SalesOutNum;
}
