/*
 * Pairs a dining table type id with its display name, both given to the only constructor.
 * ALL_TABLE_FLAG is a fixed id string for the all-tables entry.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

/**
 * 餐台类型Model
 * 
 */
public class DiningTableTypeDataModel extends BaseModel {

	private static final long serialVersionUID = -9004162523786078425L;

	public static final String ALL_TABLE_FLAG = "000";

	public String DiningTableTypeId;

	public String DiningTableTypeName;

	public DiningTableTypeDataModel(String diningTableTypeId, String diningTableTypeName) {
		super();
		this.DiningTableTypeId = diningTableTypeId;
		this.DiningTableTypeName = diningTableTypeName;
	}

}
