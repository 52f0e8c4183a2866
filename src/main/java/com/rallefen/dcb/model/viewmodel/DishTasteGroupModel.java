/*
 * Groups the taste options for a dish under a name and id, where AllowMultipleSelect 1 allows
 * several choices and 0 allows one; all fields start empty or 0.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.model.datamodel.DishTasteModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 口味分组
 *
 */
public class DishTasteGroupModel implements Serializable {
	private static final long serialVersionUID = 1L;  

	public String DishTasteGroupName = "";							//口味分组名称
	
	public String DishTasteGroupId = "";							//口味分组id
	
	public int AllowMultipleSelect = 0;								  //是否允许多选 0不允许多选 1多选
	
	public List<DishTasteModel> DishTasteList = new ArrayList<DishTasteModel>();  // 口味列表
	
}
