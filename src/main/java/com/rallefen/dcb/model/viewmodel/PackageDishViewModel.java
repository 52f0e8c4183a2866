/*
 * Serializable record for one dish inside a package: its dish and portion ids, display names,
 * quantity, and int flags for replaceability and whether it is required. Each field is public and
 * also has a plain getter and setter, so callers may use either form.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/**
 * 套餐
 */
public class PackageDishViewModel implements Serializable {

	/** 如果是套餐内可替换菜品，该值为1，否则为0 */
	public static final int IS_REPLACE_DISH = 1;
	
	private static final long serialVersionUID = 6526766730417242303L;

	/**
	 * 菜品Id
	 */
	public String DishId;
	
	/**
	 * 规格ID
	 */
	public String PortionsId;
	
	
	/**
	 * Display name that goes with PortionsId.
	 */
	public String PortionsName;
	
	
	/**
	 * 菜品名称（套餐组名称菜品组名称我们用这个存）
	 */
	public String DishName;
	
	/**
	 * 数量
	 */
	public double DishNum;
	
	
	/**
	 * 是否是替换必选菜
	 */
	public int IsReplaceDish;
	
	public String PackageDishId;

	
	/**
	 * Int flag with no shown meaning for its values; it is read and written only through the plain
	 * accessors below.
	 */
	public int IsMust;
	
	public String getDishId() {
		return DishId;
	}

	public void setDishId(String dishId) {
		DishId = dishId;
	}

	public String getPortionsId() {
		return PortionsId;
	}

	public void setPortionsId(String portionsId) {
		PortionsId = portionsId;
	}

	public String getPortionsName() {
		return PortionsName;
	}

	public void setPortionsName(String portionsName) {
		PortionsName = portionsName;
	}

	public String getDishName() {
		return DishName;
	}

	public void setDishName(String dishName) {
		DishName = dishName;
	}

	public double getDishNum() {
		return DishNum;
	}

	public void setDishNum(double dishNum) {
		DishNum = dishNum;
	}

	public int getIsReplaceDish() {
		return IsReplaceDish;
	}

	public void setIsReplaceDish(int isReplaceDish) {
		IsReplaceDish = isReplaceDish;
	}

	public String getPackageDishId() {
		return PackageDishId;
	}

	public void setPackageDishId(String packageDishId) {
		PackageDishId = packageDishId;
	}

	public int getIsMust() {
		return IsMust;
	}

	public void setIsMust(int isMust) {
		IsMust = isMust;
	}
	
	
}
