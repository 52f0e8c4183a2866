/*
 * Holds one request attached to an ordered dish: its order-dish id, request id and name, unit
 * price, ordered and returned quantities, a manual flag and a mapping id. Ids default to "0", the
 * name to empty and the price to 0.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/***
 * 菜品要求数据model
 * 
 */
public class DishRequestModel implements Serializable {
	private static final long serialVersionUID = -5093172104508063249L;

	// id
	public String OrderDishId = "0";

	// 菜品要求id
	public String RequestId = "0";

	// 菜品要求名称
	public String RequestName = "";

	// 菜品要求价格
	public double RequestPrice = 0;

	// 菜品要求数量
	public double RequestNum;

	// 已退菜品要求数量
	public double ReturnRequestNum;
	
	public boolean IsManual;
	
	/**
	 * Nullable and has no accessor; it is reached only through the public field.
	 */
	public Integer MappingId;

	public String getOrderDishId() {
		return OrderDishId;
	}

	public void setOrderDishId(String orderDishId) {
		OrderDishId = orderDishId;
	}

	public String getRequestId() {
		return RequestId;
	}

	public void setRequestId(String requestId) {
		RequestId = requestId;
	}

	public String getRequestName() {
		return RequestName;
	}

	public void setRequestName(String requestName) {
		RequestName = requestName;
	}

	/**
	 * The accessors are spelled getRequsetPrice and setRequsetPrice while the field is
	 * RequestPrice, so callers must use that spelling.
	 */
	public double getRequsetPrice() {
		return RequestPrice;
	}

	public void setRequsetPrice(double requestPrice) {
		RequestPrice = requestPrice;
	}

	public double getRequestNum() {
		return RequestNum;
	}

	public void setRequestNum(double requestNum) {
		RequestNum = requestNum;
	}

	public double getReturnRequestNum() {
		return ReturnRequestNum;
	}

	public void setReturnRequestNum(double returnRequestNum) {
		ReturnRequestNum = returnRequestNum;
	}

	public boolean getIsManual() {
		return IsManual;
	}

	public void setIsManual(boolean isManual) {
		this.IsManual = isManual;
	}
}
