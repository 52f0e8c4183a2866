/*
 * Carries one row of a reservation-timeout notice: the table, the booking and its contact, the
 * expected and current times, the delay and the party size. Every field is a string except the
 * online-order flag. The fields are public and also have getters and setters, so callers can use
 * either.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 预订超时信息Model
 * 
 */
public class BookTimeoutInfoModel implements Serializable {

	private static final long serialVersionUID = -1584422708163373888L;

	public String TableId; // 餐台ID

	/**
	 * TableName, BookedBy, PhoneNo and DelayInfo start as "" while the other string fields start
	 * as null, so only these four are non-null on a fresh instance.
	 */
	public String TableName = ""; // 餐台名称

	public String BookOrderId; // 预订单ID

	public String BookedBy = ""; // 预订人

	public String PhoneNo = ""; // 联系电话

	public String ArrivedTime; // 预计到店时间

	public String CurrentTime; // 当前时间

	public String DelayTime; // 延时时间

	public String DelayInfo = "";// 经过时间

	public String PeopleNum; // 用餐人数

	public String CancelTime; // 预订保留的时间

	/**
	 * Integer flag kept private. Callers read it either as the raw int or through isOnlineOrder.
	 */
	private int IsOnlineOrder;

	/**
	 * True only for the exact value 1; 0, 2 or any negative value all count as not online.
	 */
	public boolean isOnlineOrder() {
		return IsOnlineOrder == 1;
	}

	public int getIsOnlineOrder() {
		return IsOnlineOrder;
	}

	public void setIsOnlineOrder(int isOnlineOrder) {
		IsOnlineOrder = isOnlineOrder;
	}

	public String getTableId() {
		return TableId;
	}

	public void setTableId(String tableId) {
		TableId = tableId;
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getBookedBy() {
		return BookedBy;
	}

	public void setBookedBy(String bookedBy) {
		BookedBy = bookedBy;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public String getArrivedTime() {
		return ArrivedTime;
	}

	public void setArrivedTime(String arrivedTime) {
		ArrivedTime = arrivedTime;
	}

	public String getDelayTime() {
		return DelayTime;
	}

	public void setDelayTime(String delayTime) {
		DelayTime = delayTime;
	}

	public String getPeopleNum() {
		return PeopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		PeopleNum = peopleNum;
	}

	public String getBookOrderId() {
		return BookOrderId;
	}

	public void setBookOrderId(String bookOrderId) {
		BookOrderId = bookOrderId;
	}

	public String getCancelTime() {
		return CancelTime;
	}

	public void setCancelTime(String cancelTime) {
		CancelTime = cancelTime;
	}

	public String getCurrentTime() {
		return CurrentTime;
	}

	public void setCurrentTime(String currentTime) {
		CurrentTime = currentTime;
	}

	public String getDelayInfo() {
		return DelayInfo;
	}

	public void setDelayInfo(String delayInfo) {
		this.DelayInfo = delayInfo;
	}

}
