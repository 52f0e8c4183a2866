/*
 * Groups the remark options for a dish under a name and id, with an int AllowMultipleSelect flag;
 * the remark list starts out empty.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.model.datamodel.DishRemarkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DishRemarkGroupModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String RequestGroupName;
	
	public String RequestGroupId;
	
	public List<DishRemarkModel> DishRemarkList = new ArrayList<DishRemarkModel>();
	
	public int AllowMultipleSelect;

}
