/*
 * Holds the live state of one dining table: its status code, the people and order on it, its link
 * to a main table or group, its waiter and an optional booking. The status codes are strings,
 * compared with the constants declared here. DiningTableModel extends this class, and it copies
 * these fields from status records onto base tables.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

/**
 * 餐台状态信息
 * 
 */
public class DiningTableStatusModel extends BaseModel {

	private static final long serialVersionUID = 6355175586176537940L;

	// TableStatus==0全部
	public static final String TABLE_STATUS_ALL_TABLE = "0";
	// TableStatus==1空闲
	public static final String TABLE_STATUS_FREE_TABLE = "1";
	// TableStatus==2占用
	public static final String TABLE_STATUS_OCCUPY_TABLE = "2";
	// TableStatus==3结帐
	public static final String TABLE_STATUS_CHECK_TABLE = "3";
	// TableStatus==4清台
	public static final String TABLE_STATUS_DIRTY_TABLE = "4";
	// TableStatus==5停用
	public static final String TABLE_STATUS_DISABLE_TABLE = "5";
	// TableStatus==99预留(即预订)
	public static final String TABLE_STATUS_RESERVE_TABLE = "99";
	// 非空闲餐台
	public static final String TABLE_STATUS_NOT_FREE_TABLE = "2,3,4"; // 占用，结账，清台

	public String TableId;

	public String TableSerial;

	/**
	 * Holds one of the TABLE_STATUS_* strings, kept as text and not converted to a number.
	 */
	public String TableStatus;

	public int PeopleNum;

	public int OhterPeopleNum;

	public String DiningOrderId;

	public String ConsumptionId;

	public String GroupSerial;

	public String GroupName;

	/**
	 * 0 means the table has no main table; getLinkedTableList compares values above 0 with other
	 * tables' TableId as text.
	 */
	public int BelongDiningTableId;

	public String BelongDiningTableName;

	public double OrderAmount;

	public int IsMainTable; // 是否是主台(从台的主台ID=主台ID)

	public String Waiter;

	public String WaiterName;

	public String BusinessTimespanId;

	/**
	 * 0 marks a whole table. A value above 0 is the number after the dash in a sub-table name such
	 * as A101-1.
	 */
	public int VirtualTableSerial; // 子台号(如：A101-1)

	private BookDetailModel BookDetailModel;

	/**
	 * Reports a booking whenever a BookDetailModel object is set, whatever its fields contain.
	 */
	public boolean isBooked() {
		return BookDetailModel != null;
	}

	public BookDetailModel getBookDetailModel() {
		return BookDetailModel;
	}

	public void setBookDetailModel(BookDetailModel bookDetailModel) {
		BookDetailModel = bookDetailModel;
	}
}
