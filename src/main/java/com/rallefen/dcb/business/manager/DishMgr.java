/*
 * Static helpers that page through, filter and look up dish lists for the ordering screens, and
 * that reshape imported order lines. Paging works on flat dish lists: a page number times the page
 * size gives the index of the page's first dish, and getPageIndex maps an index back to a page.
 * The type lookups tie those positions to the top two levels of the dish-type list, where a type
 * with subtypes is matched through them by DishTypeId and a type without subtypes is matched by
 * ParentDishTypeId. Other helpers filter by flags, copy status onto basic dishes, round prices
 * from application settings and compute remaining sales-out counts.
 */
package com.rallefen.dcb.business.manager;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDefaultListModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DishMgr {

    /*
     * 	获取每页第一个菜品
     */
    public static DishModel getDishByPage(int page, int pageSize,List<DishModel> mDishModelList){
    	// The first dish of a page sits at index page*pageSize, e.g. page 2 with pageSize 6 is
    	// index 12; null comes back for a null or empty list or an index past the end.
    	DishModel tmpDish = null;
		if (mDishModelList != null && !mDishModelList.isEmpty()){
			int index = page*pageSize;
			if (index < mDishModelList.size()){
				tmpDish = mDishModelList.get(index);
			}
		}

		return tmpDish;
    }
    
    /**
     * 获取当前菜品或者当前页开头菜品的子菜品类(三层类型只返回最内层子类)或者父类
     * @param page
     * @param pageSize
     * @param mDishModelList
     * @return
     */
    public static DishTypeModel getDishTypeByPage(int page, int pageSize,List<DishModel> mDishModelList,List<DishTypeModel> dishTypeList){
    	DishModel dish = getDishByPage(page, pageSize, mDishModelList);
    	if (dish == null) return null;
    	// A top-level type with subtypes is matched only through its subtypes against the dish's
    	// DishTypeId; a type without subtypes is matched against the dish's ParentDishTypeId. The
    	// first match in list order wins, and dishTypeList must be non-null once a page dish is
    	// found.
    	for (DishTypeModel type : dishTypeList){
    		if (type.getSubDishType()!= null && !type.getSubDishType().isEmpty()){
    			for (DishTypeModel subType : type.getSubDishType()){
        			if (!StringUtil.isNullOrEmpty(subType.getDishTypeId())&&subType.getDishTypeId().equals(dish.DishTypeId)){
        				return subType;
        			}
        		}
    		}else if (!StringUtil.isNullOrEmpty(type.getDishTypeId())&&type.getDishTypeId().equals(dish.ParentDishTypeId)){
    			return type;
    		}
    		
    	}
    	return null;
    }
    
    public static int getDishPageByType(boolean isSubType,DishTypeModel dishModel,List<DishModel> mDishModelList,int pageSize){
    	// Returns the page holding the first dish that belongs to the type, or 0 when nothing
    	// matches, which reads the same as a match on page 0.
    	int tmpPage = 0;
		if (dishModel == null || mDishModelList == null || mDishModelList.isEmpty()) return tmpPage;
		int dishSize = mDishModelList.size();
		DishModel tmpDish = null;
		
		for (int i = 0; i< dishSize;i++){
			tmpDish = mDishModelList.get(i);

			if (isSubType==false){
				// Only the first subtype is checked, so a parent type with subtypes resolves to
				// where its first subtype's dishes begin.
				if (dishModel.getSubDishType()!= null && !dishModel.getSubDishType().isEmpty()){
					// 有子类时按第一个子类匹配
					DishTypeModel subType = dishModel.getSubDishType().get(0);
					if (!StringUtil.isNullOrEmpty(subType.getDishTypeId())&&subType.getDishTypeId().equals(tmpDish.DishTypeId)){
						tmpPage = getPageIndex(i, pageSize);
						return tmpPage;
					}
				}else if (dishModel.getDishTypeId().equals(tmpDish.ParentDishTypeId)){
	    			tmpPage = getPageIndex(i, pageSize);
	    			return tmpPage;
	    		}

			}else if (!StringUtil.isNullOrEmpty(dishModel.getDishTypeId())&&dishModel.getDishTypeId().equals(tmpDish.DishTypeId)){
    			tmpPage = getPageIndex(i, pageSize);
    			return tmpPage;
    		}
		}
		
    	return tmpPage;
    }
    
	public static int getDishTypeIndex(DishTypeModel dishType,List<DishTypeModel> dishTypeList){
		// Gives the top-level position of a type whether it is itself top-level or one of a
		// top-level entry's subtypes; e.g. a subtype under the third entry yields 2. No match also
		// yields 0.
		int currentIndex = 0;
		 if (dishType != null && dishTypeList != null && !dishTypeList.isEmpty())
	    	{
			 //取出当前的顶级Index
			DishTypeModel temp = null;
    		int size = dishTypeList.size();
    		for (int i = 0; i < size; i++){
    			temp = dishTypeList.get(i);
    			if (dishType.getDishTypeId() != null && dishType.getDishTypeId().equals(temp.getDishTypeId())){
    				currentIndex = i;
    				return currentIndex;
    			}

    			//取出当前的次顶级Index
    			if (temp.getSubDishType()!= null && !temp.getSubDishType().isEmpty()){
    				for (DishTypeModel subType:temp.getSubDishType()){
        				if (!StringUtil.isNullOrEmpty(subType.getDishTypeId()) && subType.getDishTypeId().equals(dishType.getDishTypeId())){
        					currentIndex = i;
        					return currentIndex;
        				}
        			}
    			}
    			
    		}
	    	
	    	}

    	return currentIndex;
	}
	
    public static int convertIndex(int fromPageIndex,int fromPageSize,List<DishModel> fromModelList,List<DishModel> toModelList){
    	// Finds the first dish of the from page, looks it up by DishId in toModelList and returns
    	// its index there. The result is 0 if the page is out of range, the dish has no id, or the
    	// id is absent from the target list.
    	int convertIndex =0;
    	if (fromModelList == null||toModelList == null) return convertIndex;
    		
    	int fromDishIndex = fromPageIndex*fromPageSize;
    	DishModel fromDish = null;
    	
    	
    	if (fromDishIndex < fromModelList.size())
    		fromDish = fromModelList.get(fromDishIndex);

    	int toSize = toModelList.size();
    	DishModel toDish = null;
    	if (fromDish != null && !StringUtil.isNullOrEmpty(fromDish.DishId)){
    		for (int i = 0; i < toSize; i++){
    			toDish = toModelList.get(i);
    			if (fromDish.DishId.equals(toDish.DishId)){
    				convertIndex = i;
    				break;
    			}
    		}
    	
    	}
    	return convertIndex;
    }
    
   public static int getPageIndex(int index,int pageSize){
	   // Maps an item index to its zero-based page. For pageSize above 1 the branch works out to
	   // integer division: with pageSize 4, index 3 gives 0, index 4 gives 5/4=1 with remainder 1
	   // so 1, and index 7 gives 8/4=2 with remainder 0 so it steps back to 1. A pageSize of 0
	   // puts every index on page 0.
	   int pageIndex = 0;
	   switch (pageSize){
    	 case 0:
			pageIndex = 0;
    		 break;
    	 case 1:
    		 pageIndex = index;
    		 break;
    	 default:
    		 if (index < pageSize){
    			 pageIndex = 0;
    		 }else {
    			 int temp = (index+1)/pageSize;
    			 if (((index+1)%pageSize) == 0&&(temp > 0)){
    				 temp = temp - 1;
    			 }
    			 pageIndex  = temp;
    		 }
    		 break;
    	 }
	   return pageIndex;
   }
   
   public static List<DishModel> getSpecialPriceDishList(List<DishModel> orgList){
	   // Keeps, in original order, the dishes flagged special-price that also pass IsSingleOrder;
	   // the result is a new list, empty for null or empty input.
	   List<DishModel> tempList = new ArrayList<DishModel>();
	     if (orgList != null && !orgList.isEmpty()){
	    	int size = orgList.size();
	    	DishModel dishModel;
	    	for (int i=0; i < size; i++){
	     	dishModel  = orgList.get(i);
	     	if (dishModel.isSpecialPrice()&&dishModel.IsSingleOrder()){
	     		tempList.add(dishModel);
	     	}
	     }
	     }
	     return tempList;
   }   
   
   public static List<DishModel> getSpecialDishList(List<DishModel> orgList){
	     // Same filtering pattern, but on IsSpecial equal to 1.
	     List<DishModel> tempList = new ArrayList<DishModel>();
	     if (orgList != null && !orgList.isEmpty()){
	    	int size = orgList.size();
	    	DishModel dishModel;
	    	for (int i=0; i < size; i++){
	     	dishModel  = orgList.get(i);
	     	if (1 == dishModel.IsSpecial&&dishModel.IsSingleOrder()){
	     		tempList.add(dishModel);
	     	}
	     }
	    }
	    
	    return tempList;
 }
    
   public static List<DishModel> getDishList(List<DishModel> orgList){
	   // Only the IsSingleOrder test applies here.
	   List<DishModel> tempList = new ArrayList<DishModel>();
	   if (orgList != null && !orgList.isEmpty()){
		    int size = orgList.size();
	       	DishModel dishModel;
	       	for (int i=0; i < size; i++){
		     	dishModel  = orgList.get(i);
		     	if (dishModel.IsSingleOrder()){
		     		tempList.add(dishModel);
		     	}
		     }
	   }
	    return tempList;
   }
   
   public static HashMap<String,DishModel> getPackageDishMap(List<DishModel> mDishModelList){
		// Keys the single-order package dishes (IsPackage 1) by DishId, so a later dish with the
		// same id replaces the earlier entry. The list must not be null, as its size is read
		// first.
		HashMap<String,DishModel> tmpHashMap = new HashMap<String,DishModel>();
		int length = mDishModelList.size();
		
		for (int i=0; i < length; i++){
			DishModel tmpModel = mDishModelList.get(i);
			if (1 == tmpModel.IsPackage&&tmpModel.IsSingleOrder()){
				tmpHashMap.put(tmpModel.DishId, tmpModel);
			}
		}
    	return tmpHashMap;
    }	
	
	public static List<DishModel> getPackageDish(List<DishModel> mDishModelList){
		// List form of the same package filter, keeping order and duplicate ids, and returning an
		// empty list for null input.
		List<DishModel> tempList = new ArrayList<DishModel>();
		if (mDishModelList != null && !mDishModelList.isEmpty()){
		      int size = mDishModelList.size();
		      DishModel dish;
		      for (int i =0; i < size; i++){
		          dish = mDishModelList.get(i);
				  if (1 == dish.IsPackage&&dish.IsSingleOrder()){
					  tempList.add(dish);
				  }
			   }
		}
		return tempList;
   }	
	
	public static DishModel getDishModelForDishId(String dishId,DishJsonViewModel dishJsonViewModel){
			 if (StringUtil.isNullOrEmpty(dishId)||dishJsonViewModel == null) return null;
			    // DishList is searched before TempDishList, so when both hold the same id the
			    // DishList entry is returned.
			    List<DishModel> tempList = new ArrayList<DishModel>();
			    tempList.addAll(dishJsonViewModel.DishList);
			    tempList.addAll(dishJsonViewModel.TempDishList);
			    int size = tempList.size();
			    DishModel model;
			    for (int i = 0; i < size; i++){
			    	model = tempList.get(i);
			    	if (model.DishId.equals(dishId)){
			    		return model;
			    	}
			    }
		 return null;
    }
	
	public static List<DishModel> getDishForType(DishTypeModel dishTypeModel, List<DishModel> mDishModelList,boolean isSubType){
		// isSubType picks which dish field the type id is compared with: DishTypeId for a subtype,
		// ParentDishTypeId for a top-level type. Only single-order dishes are kept, and a type
		// with an empty id yields an empty list.
		List<DishModel> listDishForType = new ArrayList<DishModel>();
		if(dishTypeModel == null || mDishModelList == null || mDishModelList.isEmpty()) return listDishForType;
			DishModel tempDish = null;
			int length = mDishModelList.size();
			for (int i = 0; i < length; i++) {
				tempDish = mDishModelList.get(i);
				if (tempDish.IsSingleOrder()&&!StringUtil.isNullOrEmpty(dishTypeModel.getDishTypeId()) && ((isSubType&&dishTypeModel.getDishTypeId().equals(tempDish.DishTypeId))
						||(isSubType==false&&dishTypeModel.getDishTypeId().equals(tempDish.ParentDishTypeId)))) {
					listDishForType.add(tempDish);
				}
			}
		
		return listDishForType;
	}
	
	public static List<DishModel> getDishForType(DishTypeModel dishTypeModel, List<DishModel> mDishModelList){
		// Defaults to the top-level match on ParentDishTypeId.
		return getDishForType(dishTypeModel, mDishModelList, false);
	}
	
	public static List<DishModel> getDisplayDishModelList(List<DishModel> dishBasicModelList,List<DishModel> dishStatusModelList){
		// Each basic dish whose DishId appears in the status list has its special-price, pad
		// special-price, sales-out and portion fields overwritten in place from the matching
		// status entry, then is added. Basic dishes without a status entry are left out, and
		// output order follows the basic list.
		List<DishModel> dishModelList = new ArrayList<DishModel>();
		if (dishBasicModelList == null || dishStatusModelList == null) return dishModelList;
		title:		
		    for (DishModel dishModelOne : dishBasicModelList){
				for (DishModel dishModelTwo :dishStatusModelList){
					if (dishModelOne != null && dishModelTwo != null &&!StringUtil.isNullOrEmpty(dishModelOne.DishId) && dishModelOne.DishId.equals(dishModelTwo.DishId)){
						dishModelOne.setIsSpecialPrice(dishModelTwo.getIsSpecialPrice().intValue());
						dishModelOne.setIsPadSpecialPrice(dishModelTwo.getIsPadSpecialPrice().intValue());
						dishModelOne.setSalesOutType(dishModelTwo.getSalesOutType());
						dishModelOne.setSalesOutNum(dishModelTwo.getSalesOutNum());
						dishModelOne.setPortions(dishModelTwo.getPortions());
						dishModelList.add(dishModelOne);
					    // Jumping to the outer loop stops at the first match, so a basic dish is
					    // added at most once even if the status list repeats its id.
					    continue title;
					}
				}
			}
		
		return dishModelList;
	}
	
	public static DishPortionModel getSelectedDishPortionModel(String dishId,String dishPortions,List<DishPortionModel> listPortions){
		if (StringUtil.isNullOrEmpty(dishId) || StringUtil.isNullOrEmpty(dishPortions)) return null;
		// A portion is chosen when PortionsId equals the given dishId and PortionsName equals
		// dishPortions. Without such a match the last portion with IsDefault 1 is returned, or
		// null if none is flagged. listPortions must be non-null once both strings are non-empty.
		DishPortionModel defaultPortion = null;
		for (int i=0; i< listPortions.size(); i++){
				DishPortionModel portionOne = listPortions.get(i);
				if (portionOne.PortionsId.equals(dishId)&&portionOne.PortionsName.equals(dishPortions)){
					return portionOne;
				}
				
				if (portionOne.IsDefault.intValue() == 1){
					defaultPortion = portionOne;
				}
	    }
		return defaultPortion;
	}
	
	public static ReplaceDefaultListModel getDefaultRepalceModel(List<ReplaceDefaultListModel> listReplaceDefaultList,OrderDishDataModel mDishdataModel){
		// The dish's HasReplace flag decides the lookup: when it is 1 a group is found by the dish
		// appearing among its ReplaceDishInfo entries, otherwise by the dish being the group's
		// default replace dish. The first matching group in list order is returned.
		if ( mDishdataModel == null || listReplaceDefaultList == null|| listReplaceDefaultList.isEmpty()) return null;
		String tmpDishId = mDishdataModel.getDishId();
		if (StringUtil.isNullOrEmpty(tmpDishId)) return null;
		
		List<ReplaceDishModel> replaceDishInfo = null;
		for (ReplaceDefaultListModel replaceDefaultListModel : listReplaceDefaultList){
			 if (mDishdataModel.HasReplace.intValue() == 1){
				 replaceDishInfo = replaceDefaultListModel.ReplaceDishInfo;
				 if (replaceDishInfo != null && !replaceDishInfo.isEmpty()){
					for (ReplaceDishModel tempModel : replaceDishInfo){
						if (tmpDishId.equals(tempModel.DishId)){
							return replaceDefaultListModel;
						}
					}
				 }
			 }else if (tmpDishId.equals( replaceDefaultListModel.getDefaultReplaceDishModel().DishId)){
				 return replaceDefaultListModel;
			 }
		}
		return null;
	}
	
	public static void removeSeft(List<OrderDishDataModel> mReplaceAbleList,String dishId){
		// Removes only the first entry with this DishId. Returning right after remove matters,
		// because the loop bound was read before removal and carrying on would index past the
		// shortened list.
		if (mReplaceAbleList == null || mReplaceAbleList.isEmpty()||StringUtil.isNullOrEmpty(dishId)) return;
		OrderDishDataModel tmpModel;
		int length = mReplaceAbleList.size();
		for (int i = 0; i < length; i++) {
			tmpModel = mReplaceAbleList.get(i);
			if (tmpModel != null &&dishId.equals(tmpModel.DishId)) {
				mReplaceAbleList.remove(i);
				return;
			}
		}
	}
	
	public static void removeSeftModel(List<ReplaceDishModel> replaceDishModelList,String dishId){
		// Same first-match removal as removeSeft, applied to replace-dish models.
		if (replaceDishModelList == null || replaceDishModelList.isEmpty()||StringUtil.isNullOrEmpty(dishId)) return;
		ReplaceDishModel tmpModel;
		int length = replaceDishModelList.size();
		for (int i = 0; i < length; i++) {
			tmpModel = replaceDishModelList.get(i);
			if (tmpModel != null &&dishId.equals(tmpModel.DishId)) {
				replaceDishModelList.remove(i);
				return;
			}
		}
	}
	
	public static double getCeilPrice(boolean priceType,double lastPrice){
		// Rounding applies only when priceType is true and the application enables it; the type
		// then picks the step. For 23.41, type 1 rounds up to a multiple of ten giving 30.0, type
		// 2 to a whole number giving 24.0, and type 3 to one decimal giving 23.5. Any other type
		// leaves the price unchanged.
		double dishLastPrice = lastPrice;
    	 if (priceType&&DCBApplication.getInstance().getEnabledDishSmallAmount()){
    	    	switch (DCBApplication.getInstance().getDishSmallAmountType()){
    	    	 case 1:
    	    		 dishLastPrice =  10.0 * Math.ceil(dishLastPrice/10.0);
    	    		 break;
    	    	 case 2:
    	    		 dishLastPrice =  Math.ceil(dishLastPrice);
    	    		 break;
    	    	 case 3:
    	    		 dishLastPrice =  Math.ceil(10.0*dishLastPrice)/10.0;
    	    		 break;
    	    	}
    	   }
    	   return dishLastPrice;
    }
	
	
	public static void updateImportDishList(List<OrderDishDataModel> dishModelList,DishJsonViewModel mJsonViewModel,long token,String diningOrderId){
		// Each imported line gets the order token and dining order id, its last price from the
		// amount, its price from the original dish price, and IsPackage set from DishProperty 5.
		// Base dish data may then override portion and price.
		if (dishModelList == null || dishModelList.isEmpty()) return;
		for (OrderDishDataModel dishModel : dishModelList){
			dishModel.setLastPrice(dishModel.getAmount());
			dishModel.setPrice(String.valueOf(dishModel.getDishPriceOrg()));
			dishModel.setOrderToken(token);
			dishModel.setDiningOrderId(diningOrderId);
			dishModel.setIsPackage(dishModel.getDishProperty().intValue() == 5 ? 1 : 0);
			if (!dishModel.isPackage()){
			  List<DishCookingModel> cookList = dishModel.getCookies();
			  String dishCooking = "";
		      String dishCookingId = "";
		      String dishCookingNum  = "";
		      String dishCookingUtilPrice = "";
			   if (cookList != null){
				  int cookLength = cookList.size();
				  DishCookingModel cookModel = null;
				  double cookingNum;
				  for (int i=0; i< cookLength; i++){
					    cookModel = cookList.get(i);
					    // Only the quantity not yet returned counts. A fully returned cooking adds
					    // no values but still gets its separator, so the four comma lists keep
					    // matching positions: with two cookings where the first is fully returned
					    // and the second has 2 left, the number list becomes ",2.0".
					    cookingNum = cookModel.getDishCookingNum() - cookModel.getReturnedDishCookingNum();
					    if (cookingNum > 0){
					      dishCookingNum +=  cookingNum;
						  dishCookingId +=  cookModel.getDishCookingId();
						  dishCooking += cookModel.getCookingName();
						  dishCookingUtilPrice += cookModel.getPrice();
					    }
					   
					    if (i != cookLength-1){
					      dishCookingId += ",";
					      dishCooking += ",";
					      dishCookingNum += ",";
					      dishCookingUtilPrice += ",";
					    }
				  }
				}
			      // Non-package lines always get these four fields, as empty strings when the
			      // cooking list is null.
			      dishModel.setDishCooking(dishCooking);
			      dishModel.setDishCookingId(dishCookingId);
			      dishModel.setDishCookingNum(dishCookingNum);
			      dishModel.setDishCookingUtilPrice(dishCookingUtilPrice);
			  }
			   
			  if (!dishModel.isPackageSubDish()||dishModel.isMultiChild()){
					dishModel.setLastPrice(dishModel.getAmount());
					dishModel.setPrice(String.valueOf(dishModel.getDishPriceOrg()));
					}
			  
			  updateAsBaseData(dishModel,mJsonViewModel);  
		}
	}
	
	private static void updateAsBaseData(OrderDishDataModel dishModel,DishJsonViewModel mJsonViewModel){
		// Looks the dish up by id in DishList, then TempDishList, and copies its confirm-weight
		// flag. If a portion with the line's DishPortionsId is found, name, price and last price
		// come from it and the amount becomes that price times DishNum, e.g. 12.5 times 2 gives
		// 25.0. The search stops at the first id match that has a portion list; a match whose
		// portions are null is skipped and the search goes on.
		if (mJsonViewModel == null || dishModel == null) return;
		
		  String tmpId = dishModel.getDishPortionsId();
		  List<DishModel> tempList = new ArrayList<DishModel>();
		  tempList.addAll(mJsonViewModel.DishList);
		  tempList.addAll(mJsonViewModel.TempDishList);
		  
		  
		  for (DishModel tempModel:tempList){
			   if (dishModel.getDishId() != null&&dishModel.getDishId().equals(tempModel.getDishId())){
				   dishModel.setIsConfirmWeight(tempModel.getIsConfirmWeight());
				   List<DishPortionModel> tmpPortions = tempModel.getPortions();
				   if (tmpPortions == null) continue;
			        int innerSize = tmpPortions.size();
					DishPortionModel tmpPortion;
					
				    	  for (int k=0; k < innerSize; k++){
					    	  tmpPortion = tempModel.Portions.get(k);
					    	  if (!StringUtil.isNullOrEmpty(tmpId)&&tmpId.equals(tmpPortion.PortionsId)){
					    		  dishModel.setDishPortions(tmpPortion.PortionsName);
					    		  dishModel.setPrice(String.valueOf(tmpPortion.Price));
					    		  dishModel.setLastPrice(tmpPortion.Price);
					    		  dishModel.setAmount(tmpPortion.Price*dishModel.DishNum);
					    	  }
					      }
				   break;
			   }
		  }
		  
		  // Runs last, so a package sub-dish ends with price "0" and last price 0 even after a
		  // portion override.
		  if (dishModel.isPackageSubDish()){
			  dishModel.setPrice("0");
			  dishModel.setLastPrice(0d);
		  }
		  
	}
	
	public static double getSpecialDishNum(List<OrderDishDataModel> credentialList){
		// Counts lines flagged special, one per line whatever its DishNum, returned as a double.
		double specialNum = 0;
		if (credentialList == null || credentialList.isEmpty()) return specialNum;
		OrderDishDataModel dishDataOne;
		for (int i = 0; i< credentialList.size(); i++){
			dishDataOne = credentialList.get(i);
			if (dishDataOne.isSpecial()){
				specialNum += 1;
			}
		}
		return specialNum;
	}
	
	public static double getAndUpdateDishNum(DishModel current, List<OrderDishDataModel> mCheckedDishList){
		 // Totals the quantity of current's dish among checked lines, skipping package sub-dishes
		 // unless they are multi-child. A confirm-weight dish counts 1 per line instead of its
		 // DishNum: lines of 2 and 1.5 give 3.5 normally but 2.0 under confirm weight. The total
		 // is also written to current.
		 if (mCheckedDishList == null) return 0;
		 double sum = 0.0;
		 OrderDishDataModel tmpModel;
		for (int i=0;i <mCheckedDishList.size();i++){
			 tmpModel = mCheckedDishList.get(i);
			 if (current.DishId.equals(tmpModel.DishId)&&(!tmpModel.isPackageSubDish()||tmpModel.isMultiChild())){
				 if (current.IsConfirmWeight == 1){
					 sum +=1.0;
				 }else{
					 sum += tmpModel.DishNum;
				 }
			 }
		}
		current.setDishNum(sum);
		return sum;		
	}
	
	public static double getCurrentSalesOutNum(double maxSalesNum,List<OrderDishDataModel> currentOrderDishModelList,String dishId){
		// Subtracts the DishNum of every line for this dish from the limit, e.g. 10 with lines of
		// 2 and 3 leaves 5; the result can fall below zero. The list must be non-null.
		if(StringUtil.isNullOrEmpty(dishId) || currentOrderDishModelList.isEmpty()) return maxSalesNum;
		double remainNum = maxSalesNum;
		for(OrderDishDataModel model : currentOrderDishModelList){
			if(model != null && dishId.equals(model.getDishId())){
				remainNum -= model.getDishNum();
			}
		}
		return remainNum;
	}
	
	public static double getCurrentSalesOutNumForPad(double maxSalesNum,List<OrderedDishModel> currentOrderDishModelList,String dishId){
		// Same subtraction, but lines whose getOrdered() is true are skipped, so only lines not
		// yet ordered reduce the remainder.
		if(StringUtil.isNullOrEmpty(dishId) || currentOrderDishModelList.isEmpty()) return maxSalesNum;
		double remainNum = maxSalesNum;
		for(OrderedDishModel model : currentOrderDishModelList){
			if(model != null && !model.getOrdered() && dishId.equals(model.getDishId())){
				remainNum -= model.getDishNum();
			}
		}
		return remainNum;
	}
}
