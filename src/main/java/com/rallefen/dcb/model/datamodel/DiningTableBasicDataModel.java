/*
 * Plain record of a dining table's base data: id, name, serial, type, floor, capacity, fee text
 * and virtual-table flag. It is stored as public fields on BaseModel.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

/**
 * 餐台基础资料信息
 * 
 */
public class DiningTableBasicDataModel extends BaseModel {

	private static final long serialVersionUID = 5573847375550849988L;
	
	public String TableId;
	
	public String TableName;
	
	public String TableSerial;
	
	public String DiningTableTypeId;
	
	public String FloorId;
	
	public Integer Capacity;
	
	public String TableFeeStr;

    public Integer IsVirtualTable;
}
