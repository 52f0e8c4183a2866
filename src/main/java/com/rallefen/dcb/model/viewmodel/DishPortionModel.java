/*
 * Holds one price code of a dish: its id and name (both empty by default), list price, final price
 * after discount, price type and default flag; DishModel scans lists of these to choose a portion.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/**
 * @Description : 菜品份量数据model
 */
public class DishPortionModel implements Serializable {
	private static final long serialVersionUID = -872219891685113337L;

	/**
	 * 0：为普通菜
	 * */
	public static final int Pricetype_General = 0;

	/**
	 *  1：为会员价
	 * */
	public static final int Pricetype_Special_By_Member = 1;

	/**
	 * 2：为特价菜
	 * */
	public static final int Pricetype_Special = 2;

	// 价格码id
	public String PortionsId = "";

	// 菜品份量名称
	public String PortionsName = "";

	// 菜品份量
	public Double Price;

	// 最终折扣
	public Double LastPrice;

	// 定义当前价格码，0：为普通菜、1：为会员价、2：为特价菜
	public Integer PriceType;

	// 是否默认 1:是 0:否
	public Integer IsDefault;

	/**
	 * False when PriceType is null; only type 2 counts, so a member price (type 1) is not special.
	 */
	public boolean isSpecial() {
		return PriceType != null && (PriceType == Pricetype_Special);
	}
}
