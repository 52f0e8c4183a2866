/*
 * Holds one imported dish line with its name, count and amount. All three are plain strings with
 * getters and setters, and no parsing or checking is done.
 */
package com.rallefen.dcb.model.viewmodel;

/** 
 * @ClassName: DishImportInfoModel 
 */
public class DishImportInfoModel {

	private String DishName;  
	
	private String DishNum;
	
	private String Amount;

	public String getDishName() {
		return DishName;
	}

	public void setDishName(String dishName) {
		DishName = dishName;
	}

	public String getDishNum() {
		return DishNum;
	}

	public void setDishNum(String dishNum) {
		DishNum = dishNum;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
}
