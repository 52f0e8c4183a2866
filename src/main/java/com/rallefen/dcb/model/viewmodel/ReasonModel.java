/*
 * Serializable return reason: an int id, its text and an int flag marking lost material, read and
 * written through getters and setters.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

public class ReasonModel implements Serializable
{
	private static final long serialVersionUID = -7014124769497275710L;

	// 退菜原因Id
	private int ReasonId;

	// 退菜原因
	private String ReasonText;

	// 是否为烂菜
	private int IsLostMaterial;

	public int getReasonId()
	{
		return ReasonId;
	}

	public void setReasonId(int reasonId)
	{
		ReasonId = reasonId;
	}

	public String getReasonText()
	{
		return ReasonText;
	}

	public void setReasonText(String reasonText)
	{
		ReasonText = reasonText;
	}

	public int getIsLostMaterial()
	{
		return IsLostMaterial;
	}

	public void setIsLostMaterial(int isLostMaterial)
	{
		IsLostMaterial = isLostMaterial;
	}
	
	/**
	 * 是否为烂菜
	 * @return
	 */
	public boolean isLostMaterial() {
		// Only the value 1 counts as lost material; 0 or any other value gives false.
		return IsLostMaterial == 1;
	}
	
}
