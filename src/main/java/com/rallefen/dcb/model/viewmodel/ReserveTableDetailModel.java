/*
 * Serializable booking details for a table order: booking serial and id, customer name and phone,
 * booking type, and arrival and cancel times as strings.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/**
 * 点餐-预定桌位信息
 */
public class ReserveTableDetailModel implements Serializable{
	private static final long serialVersionUID = 640469190948281413L;
	
	/*
	 *   订座单号
	 */
	public String BookOrderSerial;
	/**
	 * 订座的ID
	 */
	public String BookOrderId;
	
	/**
	 * 订座的名字
	 */
	public String CustomerName;
	/**
	 * 电话
	 */
	public String CustomerPhone;
	/**
	 *  类型(厅房)
	 */
	public String BookType;
	/**
	 *  到店时间
	 */
	public String ArrivedTime;
	/**
	 *  取消时间
	 */
	public String CancelTime;
	
	private int IsOnlineOrder;//是否是来自线上的订单，1是
	
	/**
	 * Boolean view of IsOnlineOrder, true only for 1. The method can share the field's name
	 * because Java keeps methods and fields in separate namespaces.
	 */
	public boolean IsOnlineOrder() {
		return IsOnlineOrder == 1;
	}

	public int getIsOnlineOrder() {
		return IsOnlineOrder;
	}

	public void setIsOnlineOrder(int isOnlineOrder) {
		IsOnlineOrder = isOnlineOrder;
	}
	
}
