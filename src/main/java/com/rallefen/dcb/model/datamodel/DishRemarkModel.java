/*
 * Stores one taste remark for a dish as text plus an id, both defaulting to "".
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 菜品口味备注
 */
public class DishRemarkModel implements Serializable {

	private static final long serialVersionUID = -9133772664108135392L;

	private String DishRemark = "";

	private String DishRemarkId = "";

	public DishRemarkModel() {
	}

	/**
	 * Sets only the remark text, so DishRemarkId stays "" until setDishRemarkId is called.
	 */
	public DishRemarkModel(String RequestName) {
		DishRemark = RequestName;
	}
	
	public String getDishRemark() {
		return DishRemark;
	}

	public void setDishRemark(String dishRemark) {
		DishRemark = dishRemark;
	}

	public String getDishRemarkId() {
		return DishRemarkId;
	}

	/**
	 * 设置口味ID
	 * 
	 * @param dishRemarkId
	 */
	public void setDishRemarkId(String dishRemarkId) {
		DishRemarkId = dishRemarkId;
	}

}
