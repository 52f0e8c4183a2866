/*
 * Serializable pair of server name and address strings, read and written through plain accessors.
 * Both start null, and neither is validated.
 */
package com.rallefen.dcb.model.datamodel;

import java.io.Serializable;

public class SeverModel implements Serializable{
	
	private static final long serialVersionUID = -9166634423147120236L;
	/**
	 * 名称
	 */
	private String mServerName;
	/**
	 * 地址
	 */
	private String mServerAddress;
	
	public void setServerName(String mServerName) {
		this.mServerName = mServerName;
	}
	
	public String getServerName() {
		return mServerName;
	}
	
	public void setServerAddress(String mServerAddress) {
		this.mServerAddress = mServerAddress;
	}
	
	public String getServerAddress() {
		return mServerAddress;
	}
	
}
