/*
 * Holds one dish as shown on the menu (identity, names, images, portion price codes, sale-out and
 * weighing flags) and turns it into an OrderDishDataModel when the dish is ordered. Most int flags
 * mean yes only when they equal 1, and they are read through paired boolean and int accessors.
 * Ordering goes through getOrderDishDataModel. The static form picks a portion with
 * getDefaultPortions, which prefers special-priced portions. The instance form uses the portion
 * the caller passes or the first default one. Both build a record with quantity 1, and when no
 * portion is found they fall back to a zero price, DishPrice as the last price and a discount of
 * 100.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 菜品DTO
 * 
 */
public class DishModel implements Serializable {
	private static final long serialVersionUID = -2288066135146850994L;

	// 是否默认价格码
	private static final int IS_DEFAULT_PRICE = 1;
	/**
	 * Written into a new order record only when no portion is found and the record's Discount is
	 * null or -1.
	 */
	private static final int DISCOUNT = 100;// 默认折扣
	public static final String INVALID_DISHID = "-1000";// 无效DishID

	// 菜品ID
	public String DishId;

	// 菜品栏目id
	public String DishTypeId;

	// 菜品上级栏目id
	public String ParentDishTypeId;

	// 菜品编号
	public String DishSerial;

	// 菜品名称
	public String DishName;
	
	// 菜品拼音码
	public String DishSpell;

	// 菜品价格
	public Double DishPrice;
   
	// 是否套餐菜
	public int IsPackage;

	// 是否特价菜
	public int IsSpecial;

	// 是否可以临时菜
	private int IsTemporary=0;
	// 是否替换菜
	public int IsReplaceDish;
	// 是否根据重量计算价格
	public int IsConfirmWeight=0;
	// 是否根据重量计算价格[用于判断相关的　pad外观]
	public boolean IsModifyNum;
	// 菜品简介
	public String Introduction;

	// 配料说明
	public String Material;

	// 口味说明
	public String Practice;

	// 大图
	public String BigImage;

	// 中图
	public String MidImage;

	// 小图
	public String SmallImage;

	// 菜品份量信息
	public List<DishPortionModel> Portions = new ArrayList<DishPortionModel>();

	// 菜品份量数量
	private double DishNum;

	// 是否特价方案价格
	private int IsSpecialPrice = 0;
	// 是否根据Iopad特价方案价格
	private int IsPadSpecialPrice;

	// 菜品的最终折扣
	public int Discount = -1;

	// 是否启用估清(区分传普通厨房打印单打印出的O或k)
	private int SalesOutType = 0;

	// 菜品何时估清
	private double CurrentSalesOutNum = -1;

	// 菜品购买数量
	private double SalesOutNum;
	
	//是否是称重方式
	private int IsRandomPrice;
	
	//是否一品一单
	private int IsSingleOrder;
	


	public DishModel() {

	}

	/**
	 * isRandom, getIsRandom and setIsRandom all read or write IsRandomPrice, so the accessor names
	 * do not match the field name; isRandom is true only for the value 1.
	 */
	public boolean isRandom() {
		return IsRandomPrice==1;
	}

	public int getIsRandom() {
		return IsRandomPrice;
	}

	

	public void setIsRandom(int isRandom) {
		this.IsRandomPrice = isRandom;
	}

	public int getIsSingleOrder() {
		return IsSingleOrder;
	}

	private String DishSummary;
	public String getDishSummary() {
		return DishSummary;
	}
	public void setDishSummary(String dishSummary) {
		this.DishSummary = dishSummary;
	}
	
	/**
	 * Boolean twin of getIsConfirmWeight; it is true only when the flag equals 1, and any other
	 * value counts as false.
	 */
	public boolean IsConfirmWeight(){
		return IsConfirmWeight ==1;
	}

	public boolean IsSingleOrder() {
		return IsSingleOrder==1;
	}

	public void setIsSingleOrder(int isSingleOrder) {
		this.IsSingleOrder = isSingleOrder;
	}

	public int getSalesOutType() {
		return SalesOutType;
	}

	/**
	 * Type 2 marks quantity-tracked sale-out, where SalesOutNum decides whether the dish can still
	 * be ordered (see isSaleOut).
	 */
	public boolean isNumSalesOut() {
		return SalesOutType == 2;
	}
	public void setSalesOutType(int salesOutType) {
		SalesOutType = salesOutType;
	}

	public double getSalesOutNum() {
		return SalesOutNum;
	}

	public void setSalesOutNum(double salesOutNum) {
		SalesOutNum = salesOutNum;
	}

	private String DishCookings;

	public String getDishCookings() {
		return DishCookings;
	}

	public void setDishCookings(String dishCookings) {
		DishCookings = dishCookings;
	}

	// 是否估清
	public boolean isSaleOut() {
		// Type 1 is sold out outright; type 2 is sold out only once SalesOutNum has reached zero
		// or below. Example: type 2 with SalesOutNum 3 gives false and with 0 gives true; type 0
		// always gives false.
		return SalesOutType == 1 || (SalesOutType == 2 && SalesOutNum <= 0);
	}

	// 是否估清(区分传普通厨房打印单打印出的O或k)
	public boolean isSaleOutDisPlay() {
		// Unlike isSaleOut, this ignores the remaining quantity, so a type-2 dish with stock left
		// still returns true.
		return SalesOutType == 1 || SalesOutType == 2;
	}

	public boolean isSpecialPrice() {
		return IsSpecialPrice == 1;
	}


	/**
	 * Returns the raw int flag, boxed; isSpecialPrice gives the boolean view.
	 */
	public Integer getIsSpecialPrice() {
		return IsSpecialPrice;
	}

	public boolean isSpecial() {
		return IsSpecial == 1;
	}

	/**
	 * The boolean overload stores 1 or 0; the int overload further down stores any value
	 * unchanged, and only 1 reads back as true.
	 */
	public void setIsSpecialPrice(boolean isSpecialPrice) {
		IsSpecialPrice = isSpecialPrice ? 1 : 0;
	}

	public boolean IsPadSpecialPrice() {
		return IsPadSpecialPrice == 1;
	}

	public Integer getIsPadSpecialPrice() {
		return IsPadSpecialPrice;
	}

	public void setIsPadSpecialPrice(boolean isPadSpecialPrice) {
		IsPadSpecialPrice = isPadSpecialPrice ? 1 : 0;
	}
	

	public String getDishId() {
		return DishId;
	}

	public void setDishId(String dishId) {
		DishId = dishId;
	}

	public String getDishTypeId() {
		return DishTypeId;
	}

	public void setDishTypeId(String dishTypeId) {
		DishTypeId = dishTypeId;
	}

	public String getParentDishTypeId() {
		return ParentDishTypeId;
	}

	public void setParentDishTypeId(String parentDishTypeId) {
		ParentDishTypeId = parentDishTypeId;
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

	public String getDishSpell() {
		return DishSpell;
	}

	public void setDishSpell(String dishSpell) {
		DishSpell = dishSpell;
	}

	public Double getDishPrice() {
		return DishPrice;
	}

	public void setDishPrice(Double dishPrice) {
		DishPrice = dishPrice;
	}

	public int getIsSpecial() {
		return IsSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		IsSpecial = isSpecial;
	}

	public int getIsPackage() {
		return IsPackage;
	}

	public void setIsPackage(int isPackage) {
		IsPackage = isPackage;
	}

	public int getIsReplaceDish() {
		return IsReplaceDish;
	}

	public void setIsReplaceDish(int isReplaceDish) {
		IsReplaceDish = isReplaceDish;
	}

	public int getIsTemporary() {
		return IsTemporary;
	}

	public void setIsTemporary(int isTemporary) {
		IsTemporary = isTemporary;
	}

	public int getIsConfirmWeight() {
		return IsConfirmWeight;
	}

	public void setIsConfirmWeight(int isConfirmWeight) {
		IsConfirmWeight = isConfirmWeight;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public String getPractice() {
		return Practice;
	}

	public void setPractice(String practice) {
		Practice = practice;
	}

	/**
	 * Starts at -1 until a caller sets it.
	 */
	public int getDiscount() {

		return Discount;
	}

	public void setDiscount(int discount) {
		Discount = discount;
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

	/**
	 * Returns the live list, so changes made by the caller alter the portions that every selection
	 * method below scans.
	 */
	public List<DishPortionModel> getPortions() {
		return Portions;
	}

	public void setPortions(List<DishPortionModel> portions) {
		Portions = portions;
	}

	public void setIsSpecialPrice(int isSpecialPrice) {
		IsSpecialPrice = isSpecialPrice;
	}

	public void setIsPadSpecialPrice(int isPadSpecialPrice) {
		IsPadSpecialPrice = isPadSpecialPrice;
	}

	public double getDishNum() {
		return DishNum;
	}

	public void setDishNum(double dishNum) {
		DishNum = dishNum;
	}

	/**
	 * Starts at -1 until a caller sets it.
	 */
	public double getCurrentSalesOutNum() {
		return CurrentSalesOutNum;
	}

	public void setCurrentSalesOutNum(double currentSalesOutNum) {
		CurrentSalesOutNum = currentSalesOutNum;
	}

	public boolean isTemporary() {
		return IsTemporary == 1;
	}

	/**
	 * 返回一个OrderDishDataModel对象
	 * @param model
	 * @param mCurDiningOrderIds
	 * @param mToken
	 * @param mSelectDishType
	 * @return
	 */
	public static OrderDishDataModel getOrderDishDataModel(DishModel model,String mCurDiningOrderIds,long mToken,DishTypeModel mSelectDishType) {
		// Builds a one-unit order record for the given dish. The portion comes from
		// getDefaultPortions, so under a dish type named SPECIAL_PRICE_DISH a special portion wins
		// over the default. The record's special-price flag then follows the chosen portion's
		// PriceType, not the dish's own IsSpecialPrice. model must be non-null, because its fields
		// are read before the portion lookup.
		OrderDishDataModel mOrderDishModel = new OrderDishDataModel();
		mOrderDishModel.DiningOrderId = mCurDiningOrderIds;
		// 订单菜ID
		mOrderDishModel.OrderDishId = OrderDishMgr.getTempOrderId();
		// 用餐
		mOrderDishModel. OrderToken = mToken;

		// 菜品ID
		mOrderDishModel.DishId = model.DishId;

		// 菜品编码
		mOrderDishModel.DishSerial = model.DishSerial;

		// 菜名
		mOrderDishModel.DishName = model.DishName;

		// 是否小结算菜
		mOrderDishModel.setIsTemporary(model.getIsTemporary());

		// 是否称重方式(0 按个，1称重)
		mOrderDishModel.IsRandomPrice = model.IsRandomPrice;

		// 菜品数量
		mOrderDishModel.DishNum = 1d;

		mOrderDishModel.IsConfirmWeight = model.IsConfirmWeight;
		mOrderDishModel.setReplacePackageDishId("");
		// 获取菜品价格ID，名称，价格
		DishPortionModel mModel = getDefaultPortions(model,mSelectDishType);
		// Price.toString() below requires the chosen portion to carry a non-null Price.
		if (null != mModel) {
			// 价格码
			mOrderDishModel.DishPortions = mModel.PortionsName;
			// 价格码ID
			mOrderDishModel.DishPortionsId = mModel.PortionsId;
			// 菜品价格类型
			mOrderDishModel.PriceType = mModel.PriceType;
			// 返回折扣后的价格
			// 最终折扣
			mOrderDishModel.LastPrice = mModel.LastPrice;
			// 菜品价格
			mOrderDishModel.Price = mModel.Price.toString();
			// 是否为特价菜

			if (mModel.isSpecial())
				mOrderDishModel.setIsSpecialPrice(true);
			else
				mOrderDishModel.setIsSpecialPrice(false);

		} else {
			// 菜品价格为0（随时价）
			mOrderDishModel.Price = 0 + "";
			// With no portion, the record gets the price "0", an empty portion name and id,
			// PriceType 0 and the dish's base DishPrice as its last price.
			mOrderDishModel.DishPortions = "";
			mOrderDishModel.DishPortionsId = "";
			mOrderDishModel.PriceType = 0;
			mOrderDishModel.LastPrice = model.DishPrice;
			// Only a Discount that is still null or -1 on the new record is replaced by DISCOUNT
			// (100).
			if (mOrderDishModel.Discount == null || mOrderDishModel.Discount == -1) {
				mOrderDishModel.Discount = DISCOUNT;
			}
		}

		// DishProperty is set to 5 for a package (IsPackage 1) and to 1 for any other IsPackage
		// value.
		mOrderDishModel.IsPackage = model.IsPackage;
		// 菜品属性 套餐标记
		mOrderDishModel.DishProperty = model.IsPackage == 1 ? 5 : 1;
		return mOrderDishModel;
	}

	/**
	 * 返回一个OrderDishDataModel对象
	 * 
	 * @param mCurDiningOrderIds
	 * @param mToken
	 * @param dishPortionModel
	 * @param waiterName
	 * @return
	 */
	public OrderDishDataModel getOrderDishDataModel(String mCurDiningOrderIds,long mToken,DishPortionModel dishPortionModel,String waiterName)
			{
		// Instance form. It also copies this dish's images and cookings, takes the special-price
		// flag from the dish's own IsSpecialPrice, and passes waiterName to setWaiterId. A null
		// dishPortionModel falls back to the first portion marked default, without the
		// special-price preference that getDefaultPortions applies.
		OrderDishDataModel mOrderDishModel = new OrderDishDataModel();
		mOrderDishModel.DiningOrderId = mCurDiningOrderIds;
		// 订单菜ID
		mOrderDishModel.OrderDishId = OrderDishMgr.getTempOrderId();
		// 用餐
		mOrderDishModel. OrderToken = mToken;

		// 菜品ID
		mOrderDishModel.DishId = DishId;

		// 菜品编码
		mOrderDishModel.DishSerial = DishSerial;

		// 菜名
		mOrderDishModel.DishName = DishName;
		mOrderDishModel.MidImage = MidImage;
		mOrderDishModel.SmallImage = SmallImage;
		mOrderDishModel.BigImage = BigImage;
		// 菜品数量
		mOrderDishModel.DishNum = 1d;
		//汇总做法
		mOrderDishModel.DishCookings = DishCookings;
		//称重方式1
		mOrderDishModel.IsRandomPrice = IsRandomPrice;


		mOrderDishModel.IsConfirmWeight = IsConfirmWeight;

		// Set before the portion is chosen and never changed afterwards, so passing a special
		// portion does not by itself mark the record special.
		mOrderDishModel.setIsSpecialPrice(this.isSpecialPrice());
		// 获取菜品价格ID，名称，价格
		if (dishPortionModel == null)
			dishPortionModel = getDefaultPortionsModel();
		if (null != dishPortionModel) {
			// 价格码
			mOrderDishModel.DishPortions = dishPortionModel.PortionsName;
			// 价格码ID
			mOrderDishModel.DishPortionsId = dishPortionModel.PortionsId;
			// 菜品价格类型
			mOrderDishModel.PriceType = dishPortionModel.PriceType;
			// 返回折扣后的价格
			// 最终折扣
			mOrderDishModel.LastPrice = dishPortionModel.LastPrice;
			// 菜品价格
			mOrderDishModel.Price = dishPortionModel.Price.toString();
		} else {
			// 菜品价格为0（随时价）
			mOrderDishModel.Price = 0 + "";
			mOrderDishModel.DishPortions = "";
			mOrderDishModel.DishPortionsId = "";
			mOrderDishModel.PriceType = 0;
			// Example: with no portions and DishPrice 28.0, the record gets Price "0" and
			// LastPrice 28.0.
			mOrderDishModel.LastPrice = DishPrice;
			if (mOrderDishModel.Discount == null || mOrderDishModel.Discount == -1) {
				mOrderDishModel.Discount = DISCOUNT;
			}
		}
		mOrderDishModel.setWaiterId(waiterName);
		mOrderDishModel.IsPackage = IsPackage;
		// 菜品属性 套餐标记
		mOrderDishModel.DishProperty = IsPackage == 1 ? 5 : 1;
		return mOrderDishModel;
	}

	/**
	 * 获取菜品默认价格码
	 * @param mSelectDishType 
	 * @return DishPortionModel
	 */
	private static DishPortionModel getDefaultPortions(DishModel dishModel, DishTypeModel mSelectDishType) {
		// Scans Portions once. A default portion that is also special is taken at once; otherwise
		// the loop remembers the last non-special default and the first special portion. If there
		// is no default special, a selected type named SPECIAL_PRICE_DISH takes the first special
		// portion if one exists, else the default; any other or null type takes the default.
		// Example: for portions A (default, PriceType 0) and B (PriceType 2), that type yields B
		// and any other type yields A. IsDefault is unboxed, so a null IsDefault throws.
		DishPortionModel model = null;
		DishPortionModel modelDefault = null;
		DishPortionModel special = null;
		if (null != dishModel) {
			int portionsSize = dishModel.Portions.size();
			for (int i = 0; i < portionsSize; i++) {
				DishPortionModel temp = dishModel.Portions.get(i);
				if (IS_DEFAULT_PRICE == temp.IsDefault) {
					if (temp.isSpecial()) {
						model = temp;
						break;
					} else
						modelDefault = temp;
				}
				// Runs for every portion, default or not, so a special non-default portion is kept
				// as a fallback.
				if (null == special) {
					if (temp.isSpecial()) {
						special = temp;
					}
				}
			}
			if (null == model) {
				if (null != mSelectDishType) {
					if (SPECIAL_PRICE_DISH.equals(mSelectDishType.getDishTypeName())) {
						if (null != special) {
							model = special;
						} else {
							model = modelDefault;
						}
					} else {
						model = modelDefault;
					}
				} else {
					model = modelDefault;
				}
			}
			return model;
		}
		return model;
	}
	 /**
	  * Matched against the selected type's getDishTypeName() with equals, so only an exact name
	  * match counts.
	  */
	 private static String SPECIAL_PRICE_DISH="特价菜";

	/**
	 * 获取大菜默认 Portions
	 * 
	 * @return
	 */
	public DishPortionModel getPadDishListPortionsModel() {
		// Among special portions, picks the one whose Price and LastPrice differ most. A tie keeps
		// the earlier portion, and a portion with no difference is never picked because the
		// comparison against 0 is strict. Otherwise it returns the last non-special default
		// portion, or null. Price and LastPrice are unboxed, so both must be non-null on special
		// portions. Example: special portions at 30/22 and 30/25 give spreads of 8 and 5, so the
		// first is returned.
		DishPortionModel dishSpecialPricePortionModel = null;
		DishPortionModel defaultModel = null;
		double maxSpreadsPrice = 0;
		for (DishPortionModel item : Portions) {
			if (item.isSpecial()) {
				double spreadsPrice = Math.abs(item.Price - item.LastPrice);
				if (spreadsPrice > maxSpreadsPrice) {
					maxSpreadsPrice = spreadsPrice;
					dishSpecialPricePortionModel = item;
				}
			} else if (item.IsDefault == IS_DEFAULT_PRICE) {
				defaultModel = item;
			}
		}
		if (dishSpecialPricePortionModel != null)
			return dishSpecialPricePortionModel;
		return defaultModel;
	}

	/**
	 * 获取大菜默认 Portions
	 * 
	 * @return
	 */
	public DishPortionModel getDefaultPortionsModel() {
		// Returns the first portion with IsDefault equal to 1, special or not, or null when no
		// portion is marked default.
		DishPortionModel dishPortionModel = null;
		for (DishPortionModel item : Portions) {
			if (item.IsDefault == IS_DEFAULT_PRICE) {
				dishPortionModel = item;
				break;
			}
		}
		return dishPortionModel;
	}

	/**
	 * Finds the portion whose PortionsId equals the order record's DishPortionsId. It returns null
	 * for a null record or when nothing matches. The record's DishPortionsId must be non-null,
	 * because equals is called on it.
	 */
	public DishPortionModel getDishPortionModel(OrderDishDataModel orderdish){
		if(orderdish != null){
			for(int i=0;i<Portions.size();i++){
				DishPortionModel model=Portions.get(i);
				if(orderdish.DishPortionsId.equals(model.PortionsId)){
					return model;
				}
			}
			return null;
		}else{
			return null;
		}
	}


}
