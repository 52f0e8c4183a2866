/*
 * Groups the cooking options of a dish for display. Fixed negative string ids mark the special
 * groups, and copeAttribute merges another group's attributes into this one.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.model.datamodel.DishCookingModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: DishCookingGroupModel 
 * @Detail 菜品做法列表显示使用viewModel
 */
public class DishCookingGroupModel implements Serializable{
	private static final long serialVersionUID = 1L;
	//正常菜品做法组
	public final static String NormalCookingGroupModelID = "-201"; 

	//堂口要求、客人要求组
	public final static String MaualCookingGroupModelID = "-202"; 
	
	//继续立即启用
	public final static String StatusCookingGroupModelID = "-200"; 
	
	//取消
	public final static String CancelCookingGroupModelID = "-203"; 
	public String DishCookingGroupName;
	public String DishCookingGroupId;
	public int AllowMultipleSelect;
	/**
	 * Created empty, so copeAttribute can append to it without a null check.
	 */
	public List<DishCookingModel> DishCookingList=new ArrayList<DishCookingModel>();   
	/**
	 * 复制另一个做法组的属性，并追加其做法列表
	 * @param in 来源做法组
	 */
	public void copeAttribute(DishCookingGroupModel in){
		this.DishCookingGroupName=in.DishCookingGroupName;
		this.DishCookingGroupId=in.DishCookingGroupId;
		this.AllowMultipleSelect=in.AllowMultipleSelect;
		// Appends rather than replaces, so cooking options already in this list are kept. A null
		// list in the source makes addAll throw NullPointerException.
		this.DishCookingList.addAll(in.DishCookingList);
	}
}
