/*
 * Holds one reservation's details as five string fields with plain getters and setters. A
 * DiningTableStatusModel keeps one of these as its booking, and the table counts as booked
 * whenever it is set.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 预订信息实体
 * 
 */
public class BookDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String BookSerail;// 预定编号
	private String BookUser;// 预定人
	private String BookMobile;// 预定手机
	/**
	 * The cancel and arrival times are kept as raw strings, so their format is whatever the caller
	 * stored.
	 */
	private String BookCancelTime;// 预定取消时间
	private String BookArriveTime;// 预计到达时间

	public String getBookSerail() {
		return BookSerail;
	}

	public void setBookSerail(String bookSerail) {
		BookSerail = bookSerail;
	}

	public String getBookUser() {
		return BookUser;
	}

	public void setBookUser(String bookUser) {
		BookUser = bookUser;
	}

	public String getBookMobile() {
		return BookMobile;
	}

	public void setBookMobile(String bookMobile) {
		BookMobile = bookMobile;
	}

	public String getBookCancelTime() {
		return BookCancelTime;
	}

	public void setBookCancelTime(String bookCancelTime) {
		BookCancelTime = bookCancelTime;
	}

	public String getBookArriveTime() {
		return BookArriveTime;
	}

	public void setBookArriveTime(String bookArriveTime) {
		BookArriveTime = bookArriveTime;
	}

}
