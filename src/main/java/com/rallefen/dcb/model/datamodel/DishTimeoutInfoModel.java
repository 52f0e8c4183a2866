/*
 * Carries one row of a dish-serving timeout notice: dish, table, wait text, order time and the
 * order-dish record id. All five are public string fields with getters and setters.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 等待上菜超时--菜品超时信息Model
 * 
 */
public class DishTimeoutInfoModel implements Serializable {

	private static final long serialVersionUID = 8104947984814799075L;

	public String DishName; // 菜品名称

	public String TableName; // 餐台名称

	/**
	 * The wait length is stored as ready-made text; this class does no time math.
	 */
	public String DelayInfo; // 等待时长

	public String OrderTime; // 下单时间

	public String OrderDishId; // 点菜记录ID

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getDishName() {
		return DishName;
	}

	public void setDishName(String dishName) {
		DishName = dishName;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getDelayInfo() {
		return DelayInfo;
	}

	public void setDelayInfo(String delayInfo) {
		DelayInfo = delayInfo;
	}

	public String getOrderDishId() {
		return OrderDishId;
	}

	public void setOrderDishId(String orderDishId) {
		OrderDishId = orderDishId;
	}

}
