/*
 * Holds the details of one terminal device to bind: its id, serial, name and type, a remark, a
 * reminder message, and popup and binder type codes.
 */
package com.rallefen.dcb.model.viewmodel;

import java.io.Serializable;

/** 
 * @ClassName: DeviceChoiceModel 
 * @Description: 绑定设备通用类
 */
public class DeviceChoiceModel implements  Serializable  {   

	private static final long serialVersionUID = -2608046323452623150L;
	
	public int TerminalId;
	public String TerminalSerial;  //SN号
	public String TerminalName;
	public int TerminalType;    //终端类型
	public String Remark;
	public String RemindMessage;
	public int CallPopupType;
	public int BinderType; 
	

}
