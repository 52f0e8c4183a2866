/*
 * Holds one imported menu record. Its id, number, owner, phone, customer type, combined amount and
 * count, and order time are all strings, and it also keeps the list of imported dish lines. Every
 * field is read and written only through a plain getter and setter.
 */
package com.rallefen.dcb.model.viewmodel;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: DishImportJsonViewModel 
 */
public class DishImportJsonViewModel {
	private String MenuId;
	private String MenuNum;  
	private String MenuOwner;  
	private String Phone;  
	private String CustomerType;
	private String DishAmountAndNum;
	private String OrderTime;
	/**
	 * Starts as an empty list, so getDishInfos returns a non-null list until setDishInfos replaces
	 * it.
	 */
	private List<DishImportInfoModel> DishInfos = new ArrayList<DishImportInfoModel>();  
	
	public String getMenuId() {
		return MenuId;
	}  
	public void setMenuId(String menuId) {
		MenuId = menuId; 
	}
	public String getMenuNum() {
		return MenuNum;
	}
	public void setMenuNum(String menuNum) {
		MenuNum = menuNum;
	}
	public String getMenuOwner() {
		return MenuOwner;
	}
	public void setMenuOwner(String menuOwner) {
		MenuOwner = menuOwner;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getCustomerType() {
		return CustomerType;
	}
	public void setCustomerType(String customerType) {
		CustomerType = customerType;
	}
	public String getDishAmountAndNum() {
		return DishAmountAndNum;
	}
	public void setDishAmountAndNum(String dishAmountAndNum) {
		DishAmountAndNum = dishAmountAndNum;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	/**
	 * Returns the stored list itself, so the caller can add lines to it directly.
	 */
	public List<DishImportInfoModel> getDishInfos() {
		return DishInfos;
	}
	/**
	 * Stores the given reference as is: passing null makes getDishInfos return null, and later
	 * changes to the caller's list show through.
	 */
	public void setDishInfos(List<DishImportInfoModel> dishInfos) {
		DishInfos = dishInfos;
	} 
	
}
