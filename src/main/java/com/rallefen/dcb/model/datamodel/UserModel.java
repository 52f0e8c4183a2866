/*
 * Serializable holder for one member's name, phone, card number, level name, points and discount.
 * All fields are public, with plain accessors and no validation.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

/**
 * 会员
 */
public class UserModel implements Serializable{
	private static final long serialVersionUID = -497989327875440883L;
	public String MemberName;//会员姓名
	public String Mobile;//会员电话
	public String CardNumber;//会员卡号
	public String LevelName;//等级名称
	/**
	 * Score and Discount are boxed Integers that stay null until set. Arithmetic or comparison
	 * with an int unboxes them and throws NullPointerException while they are null.
	 */
	public Integer Score;//积分
	public Integer Discount;//折扣	
	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getCardNumber() {
		return CardNumber;
	}
	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}
	public String getLevelName() {
		return LevelName;
	}
	public void setLevelName(String levelName) {
		LevelName = levelName;
	}
	public Integer getScore() {
		return Score;
	}
	public void setScore(Integer score) {
		Score = score;
	}
	public Integer getDiscount() {
		return Discount;
	}
	public void setDiscount(Integer discount) {
		Discount = discount;
	}
	
}
