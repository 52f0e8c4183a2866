/*
 * Describes one cooking method chosen for a dish: its id and name, price, count, returned count,
 * and whether a quantity is requested or the method was entered by hand. The flag constructor
 * builds the four local entries from reserved ids. Numeric setters also take text and parse it
 * with Double.valueOf. On a parse failure they log through EvtLog and keep the old value.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.util.EvtLog;

import java.io.Serializable;

/**
 * 菜品做法实体
 * 
 * 
 */
public class DishCookingModel implements Serializable {
	private static final String TAG = "DishCookingModel";

	private static final long serialVersionUID = 1L;

	/**
	 * Reserved ids for entries created locally through the flag constructor, not loaded as normal
	 * cooking data.
	 */
	public static final String TAKE_OUT_ID_FLAG = "-123456";// 打包带走标记

	public static final String REMOVE_COOKING_ID_FLAG = "-654321";// 去掉没做法

	public static final String SHOU_XIE_ZUO_FA_ID_FLAG = "-342516";// 手写做法

	public static final String KITCHEN_REMARK_ID_FLAG = "-456763";// 厨房备注


	public String DishCookingId = "";

	public String CookingName = "";

	private double Price;

	private double DishCookingNum = 0;

	private double ReturnedDishCookingNum = 0;

	private int IsRequestNum;

	private int IsManual = 0;


	/**
	 * Any flag outside the four constants leaves the id and name at their "" defaults.
	 */
	public DishCookingModel(String flag) {
		if (TAKE_OUT_ID_FLAG.equals(flag)) {
			this.setDishCookingId(TAKE_OUT_ID_FLAG);
			this.setCookingName("打包带走");
		} else if (REMOVE_COOKING_ID_FLAG.equals(flag)) {
			this.setDishCookingId(REMOVE_COOKING_ID_FLAG);
			this.setCookingName("取消做法");
		} else if (SHOU_XIE_ZUO_FA_ID_FLAG.equals(flag)) {
			this.setDishCookingId(SHOU_XIE_ZUO_FA_ID_FLAG);
			this.setCookingName("手写做法");
		} else if (KITCHEN_REMARK_ID_FLAG.equals(flag)) {
			this.setDishCookingId(KITCHEN_REMARK_ID_FLAG);
			this.setCookingName("叫起");
		}
	}

	public DishCookingModel() {
	}
	
	/**
	 * True only when the stored value is exactly 1.
	 */
	public boolean IsRequestNum() {
		return IsRequestNum == 1;
	}

	/**
	 * 是否是本地菜品做法数据
	 * @return
	 */
	public boolean isLocalData () {
		// Checks three of the four flag ids; an entry built with KITCHEN_REMARK_ID_FLAG returns
		// false.
		return REMOVE_COOKING_ID_FLAG.equals(DishCookingId) || TAKE_OUT_ID_FLAG.equals(DishCookingId)
				|| SHOU_XIE_ZUO_FA_ID_FLAG.equals(DishCookingId);
	}

	public double getReturnedDishCookingNum() {
		return ReturnedDishCookingNum;
	}

	public void setReturnedDishCookingNum(double returnedDishCookingNum) {
		ReturnedDishCookingNum = returnedDishCookingNum;
	}

	public double getDishCookingNum() {
		return DishCookingNum;
	}

	public void setDishCookingNum(double dishCookingNum) {
		this.DishCookingNum = dishCookingNum;
	}

	/**
	 * Parses the text as a double. If it is not a number, the old count stays and a warning is
	 * logged.
	 */
	public void setDishCookingNum(String DishCookingNum) {
		try {
			this.DishCookingNum = Double.valueOf(DishCookingNum);
		} catch (NumberFormatException e) {
			EvtLog.w(TAG,e);
		}
	}

	public int getIsRequestNum() {
		return IsRequestNum;
	}

	public void setIsRequestNum(int IsRequestNum) {
		this.IsRequestNum = IsRequestNum;
	}

	public boolean isManual() {
		return IsManual == 1;
	}

	public int getIsManual() {
		return IsManual;
	}

	/**
	 * Stores true as 1 and false as 0, the form the int getter and isManual read back.
	 */
	public void setIsManual(boolean isManual) {
		if (isManual) {
			IsManual = 1;
		} else {
			IsManual = 0;
		}
	}

	public void setIsManual(int isManual) {
		this.IsManual = isManual;
	}

	public String getDishCookingId() {
		return DishCookingId;
	}

	public void setDishCookingId(String dishCookingId) {
		this.DishCookingId = dishCookingId;
	}

	public String getCookingName() {
		return CookingName;
	}

	public void setCookingName(String cookingName) {
		this.CookingName = cookingName;
	}

	public double getPrice() {
		return Price;
	}

	/**
	 * Copies only the name, id and request flag from the given model; Price, both counts and
	 * IsManual keep their current values.
	 */
	public void getCookingDish(DishCookingModel dishCookingModel){
		CookingName = dishCookingModel.CookingName;
		DishCookingId = dishCookingModel.DishCookingId;
		IsRequestNum = dishCookingModel.IsRequestNum;
	}

	public void setPrice(double price) {
		this.Price = price;
	}

	/**
	 * Catches every exception from parsing, so bad text leaves the previous price and is only
	 * logged.
	 */
	public void setPrice(String Price) {
		try {
			this.Price = Double.valueOf(Price);
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		}
	}
}
