/*
 * Serializable description of a dish that can stand in for a package item: identity, portion,
 * images, prices, a sale-out flag, and two private int flags reached through accessors.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

public class ReplaceDishModel  implements Serializable {
	private static final long serialVersionUID = 1L;
	

	/**
	 * 菜品ID
	 */
	public String DishId;
	//规格ID
	public String DishPortionId;
	//份数,相当于一个
	public double DishNum;
	//分量
	public String DishPortions;
	//菜名
	public String DishName;
	//序号
	public String DishSerial;
	//PackageDishId
	public String PackageDishId;
	public String SmallImage;
	public String MidImage;
	public String BigImage;

	//替换价格
	public double ChangePrice;
	
	//菜品价格
	public double DishPrice;
		
	public int IsReplaceDish; 
	
	//1沽清,0 非沽清
	public int IsSaleOut;
	
	/**
	 * Private, unlike most fields here, so copies go through setIsMust, as ReplaceDefaultListModel
	 * does.
	 */
	private int IsMust;

	public int getIsMust() {
		return IsMust;
	}

	public void setIsMust(int isMust) {
		IsMust = isMust;
	}

	/**
	 * 是否计重菜品 0 非计重，1 计重 
	 */
	private int IsConfirmWeight;

	public int getIsConfirmWeight() {
		return IsConfirmWeight;
	}

	public void setIsConfirmWeight(int isConfirmWeight) {
		IsConfirmWeight = isConfirmWeight;
	}
}
