/*
 * ORM model, via BaseModel, holding a temp-table flag, an open-time string and an isChecked int
 * that starts at 0.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

public class TempTableModel extends BaseModel {
	public static final String Column_TempTableFlag =  "temp_table_flag";
		
	private static final long serialVersionUID = -6025689367634892684L;
	public String TempTableFlag;
	public String TempTableOpenTime;
	public int isChecked = 0;
}
