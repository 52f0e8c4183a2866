/*
 * Holds the processed dish data source (type tree, cooking groups, dishes and packages) and builds
 * display lists from it. getDishTypeList gathers the type and parent-type ids of single-order
 * dishes and keeps only the branches of the type tree that contain them. getSortDishListByType
 * groups single-order dishes by type, in DishTypeList order. It pads each group with placeholder
 * dishes whose DishTypeId is "-1000" up to a multiple of the page size, so no page holds two
 * types. getSortDishListForOnePageSize removes those placeholders again.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.framework.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: DishJsonViewModel 
 * @Description: 菜品数据源处理后的viewModel
 */
public class DishJsonViewModel implements Serializable  {  

	private static final long serialVersionUID = -6787365024797952433L;
	public List<DishTypeModel> DishTypeList = new ArrayList<DishTypeModel>();
	public ArrayList<DishCookingGroupModel> DishCookingGroupList = new ArrayList<DishCookingGroupModel>();
	public List<DishModel> DishList = new ArrayList<DishModel>();
	public List<PackageViewModel> PackageList = new ArrayList<PackageViewModel>();
	public List<DishModel> TempDishList = new ArrayList<DishModel>();
	public Integer DiscountType;   //全单折扣类型

	/**
	 * 获取有单品的菜品类型
	 * @param isDisplaySubDishType 为true时只返回二级类目
	 * @return List<DishTypeModel>
	 */
	public List<DishTypeModel> getDishTypeList(boolean isDisplaySubDishType) {   
	
		List<DishTypeModel> dishTypeList = new ArrayList<DishTypeModel>();
		// Collects distinct ids; the contains checks keep duplicates out.
		List<String> typeIdList = new ArrayList<String>();

		// 获取所有单品的DishType与ParentDishType
		if (this.DishList != null) {
			for (DishModel dish : this.DishList) {
				// Only dishes whose IsSingleOrder is true count. Both their own type id and their
				// parent type id are recorded, so a match at either level of the tree works later.
				if (dish.IsSingleOrder()) {
					if (!StringUtil.isNullOrEmpty(dish.DishTypeId) && !typeIdList.contains(dish.DishTypeId)) {
						typeIdList.add(dish.DishTypeId);
					}

					if (!StringUtil.isNullOrEmpty(dish.ParentDishTypeId) && !typeIdList.contains(dish.ParentDishTypeId)) {
						typeIdList.add(dish.ParentDishTypeId);  
					}
				}   
			}

		}
		// 根据取到DishType过滤类型
		if (this.DishTypeList != null && !typeIdList.isEmpty()) {
			for (DishTypeModel my : this.DishTypeList) {
				// Top-level types without sub-types are never added to the result.
				if (my.getSubDishType() != null && !my.getSubDishType().isEmpty()) {
					List<DishTypeModel> subDishType = new ArrayList<DishTypeModel>();
					for (DishTypeModel sub : my.getSubDishType()) {    
						if (!StringUtil.isNullOrEmpty(sub.getDishTypeId())&& typeIdList.contains(sub.getDishTypeId())) {
							subDishType.add(sub);
						}
					}
					
					//一级类目不显示情况，返回二级类目数据
					if(isDisplaySubDishType){
						dishTypeList.addAll(subDishType);
						continue;
					}
					// Rewrites the sub-type list in place, so DishTypeList itself keeps only the
					// matching sub-types for any later call.
					my.getSubDishType().clear();
					my.getSubDishType().addAll(subDishType);
					if (!my.getSubDishType().isEmpty()) {
						dishTypeList.add(my);
					}
				}
			}
		}
		return dishTypeList;
	}
	
	public List<DishTypeModel> getDishTypeList() {   
		return getDishTypeList(false);
	} 

	/**
	 * 
	 * @Description: 返回根据类型相关菜品 分页显示 按pageSize切分的数据  防止单类型菜比如3个菜品 还会跨页显示
	 * @param pageSize
	 * @return List<DishModel>
	 */
	public List<DishModel> getSortDishListByType(int pageSize){
		List<DishModel> sortList;
		// If either list is null, DishList itself is returned, unsorted and unpadded.
		if(DishList==null	||	DishTypeList==null){
			sortList = DishList;
		}else{
			sortList = new ArrayList<DishModel>();
			List<DishModel> tempDishListForType = new ArrayList<DishModel>();
			//  菜品根据type重新排序
			for (DishTypeModel dishTypeModel : DishTypeList) {// 菜品类型
				// A type with no sub-types is matched against each dish's ParentDishTypeId;
				// sub-types further down are matched against DishTypeId.
				if (dishTypeModel.getSubDishType() == null ||dishTypeModel.getSubDishType().isEmpty()) {   
					tempDishListForType.clear();
					for (DishModel m : DishList) {// 菜品
						if (m.IsSingleOrder()) {// 单品
							if (!StringUtil.isNullOrEmpty(dishTypeModel.getDishTypeId()) && dishTypeModel.getDishTypeId().equals(m.ParentDishTypeId)) {   
								tempDishListForType.add(m); 
							} 
						} 
					}
					addEmptyMode(pageSize, tempDishListForType);
					// addAll copies the current elements into sortList, so clearing
					// tempDishListForType for the next type does not affect what was already
					// added.
					sortList.addAll(tempDishListForType);
					continue;
				}
				for (DishTypeModel sub : dishTypeModel.getSubDishType()) { 
					tempDishListForType.clear();	 
					for (DishModel m : DishList) { 
						if (m.IsSingleOrder()) {
							if (!StringUtil.isNullOrEmpty(sub.getDishTypeId()) && sub.getDishTypeId().equals(m.DishTypeId)) { 
								tempDishListForType.add(m); 
							} 
						} 
					} 
					addEmptyMode(pageSize, tempDishListForType);
					sortList.addAll(tempDishListForType);
				} 
			}
		} 
		return sortList;
	}

	/**
	 * 分页处理每页的菜品size，不足一页时补充占位菜品
	 * @param pageSize
	 * @param tempDishListForType
	 */
	private void addEmptyMode(int pageSize, List<DishModel> tempDishListForType) {
		// Example: pageSize 8 with 3 dishes gives mSize 3, so 5 placeholders are added to reach 8.
		// A group of 0 or exactly 8 gets none. A pageSize of zero makes the modulo throw
		// ArithmeticException.
		int mSize = tempDishListForType.size()%pageSize ;
		if(mSize!=0){
			//添加空菜品显示分页
			for(int index=mSize;index<pageSize;index++){
				DishModel dishModel=new DishModel();
				dishModel.DishTypeId="-1000"; 
				tempDishListForType.add(dishModel);
			}
		}
	}
	
	
	/**
	* @Description: 去除by getSortDishListByType 添加的占位模拟数据DishModel的DishTypeId = -1000
	* @param sortDishListByType
	* @return List<DishModel>
	*/
	public List<DishModel> getSortDishListForOnePageSize(List<DishModel> sortDishListByType) {
		List<DishModel> sortList;
		// A null input is returned as is.
		if(sortDishListByType==null||sortDishListByType==null){
			sortList =sortDishListByType;
		}else{
			// Removes from a copy while walking the input, so the loop never changes the list it
			// is iterating over.
			sortList = new ArrayList<DishModel>(); 
			sortList.addAll(sortDishListByType);
			for (DishModel dishTypeModel :sortDishListByType) {
				if("-1000".equals(dishTypeModel.DishTypeId)){
					sortList.remove(dishTypeModel);
				} 
			}
		} 
		return sortList;
	}
}
