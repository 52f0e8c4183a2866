/*
 * Extends the order-dish data model with view state for one dish on an order: package children,
 * cooking options, return details and serving status. Price helpers take an isOKFlag that picks
 * settled figures (DishPrice, the inherited getAmount) over unsettled ones (Price, LastPrice,
 * CookingPrice, ReplacePrice). A package takes its totals from its PackageItemList children. A
 * sub-dish names its parent through BelongOrderDishId and gets 0 from getAmount(boolean) unless it
 * is a multi child. getDishCooking rebuilds the inherited DishCooking text from DishCookingList
 * and the kitchen remarks on every call.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderedDishModel extends OrderDishDataModel
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Status codes; isServiceDish and hasBeenServing test OrderDishStatus against the literal 2,
	 * which is the value of DISH_HAS_BEEN_SERVING.
	 */
	public static final int DISH_NO_ORDERD = 0;
	public static final int DISH_ORDERD = 1;
	public static final int DISH_HAS_BEEN_SERVING = 2;
	
	/**
	 * Child items when this dish is a package; the pricing helpers sum over it, and
	 * getSelfPackageItemSize reports 0 if it is set to null.
	 */
	public List<OrderedDishModel> PackageItemList = new ArrayList<OrderedDishModel>();
	
	/**
	 * Cooking options for this dish; getDishCooking and getDishCookingNum call isEmpty on it, so
	 * it must stay non-null.
	 */
	public ArrayList<DishCookingModel> DishCookingList = new ArrayList<DishCookingModel>();
	
	/**
	 * getOrdered treats only 1 as ordered; setOrdered and setmIsDoneOrder both write this same
	 * field.
	 */
	private int mIsDoneOrder; //已订0，点菜1 结账后2已点结
	
	// 时间（时、分）
	private String OrderDate;
	
	private String ReturnOrderDishId;
	
	private int OrderDishStatus;
	
	//退菜原因
	private String DishReturnReason;
	
	//退菜份数
	private double DishReturnCount;
	
	
	private String DishReminderDate;
	
	
	private String CreatedByName; //点菜员
	
	

	/**
	 * A dish with no parent has a null, empty or "0" BelongOrderDishId; isPackageSubDish returns
	 * the exact opposite.
	 */
	public boolean isNormalDish() {

		return StringUtil.isNullOrEmpty(BelongOrderDishId) || "0".equals(BelongOrderDishId);
	}

	@Override
	public boolean isPackageSubDish()
	{
		return !StringUtil.isNullOrEmpty(BelongOrderDishId) && !"0".equals(BelongOrderDishId);
	}
	
	public String getOrderDate()
	{
		return OrderDate;
	}

	public void setOrderDate(String orderDate)
	{
		this.OrderDate = orderDate;
	}

	public String getReturnOrderDishId()
	{
		return ReturnOrderDishId;
	}

	public void setReturnOrderDishId(String returnOrderDishId)
	{
		ReturnOrderDishId = returnOrderDishId;
	}
	
	public int getOrderDishStatus()
	{
		return OrderDishStatus;
	}

	public void setOrderDishStatus(int orderDishStatus)
	{
		OrderDishStatus = orderDishStatus;
	}
	
	public String getDishReturnReason()
	{
		return DishReturnReason;
	}

	public void setDishReturnReason(String dishReturnReason)
	{
		DishReturnReason = dishReturnReason;
	}

	public double getDishReturnCount()
	{
		return DishReturnCount;
	}

	public void setDishReturnCount(double dishReturnCount)
	{
		DishReturnCount = dishReturnCount;
	}

	public String getDishReminderDate()
	{
		return DishReminderDate;
	}

	public void setDishReminderDate(String dishReminderDate)
	{
		DishReminderDate = dishReminderDate;
	}

	public int getmIsDoneOrder() {
		return mIsDoneOrder;
	}

	public void setmIsDoneOrder(int mIsDoneOrder) {
		this.mIsDoneOrder = mIsDoneOrder;
	}

	public String getCreatedByName() {
		return CreatedByName;
	}

	public void setCreatedByName(String createdByName) {
		CreatedByName = createdByName;
	}

	/**
	 * A dish is a return record when ReturnOrderDishId holds any value other than empty or "0".
	 */
	public boolean isReturnOrderDish() {
		return !StringUtil.isNullOrEmpty(ReturnOrderDishId) && !"0".equals(ReturnOrderDishId);
	}
	
	public boolean isServiceDish() {
		return OrderDishStatus == 2;
	}
	
	/**
	 * Unsettled total: a sub-dish that is not a multi child contributes 0, and every other dish
	 * contributes its getPrices value.
	 */
	private double getPriceSum() {
		double sum = 0;
		double dishPrice = 0;
		if(!isPackageSubDish() || isMultiChild() ){
			dishPrice = getPrices();
			sum += dishPrice;
		}
		
		return sum;

	}
	
	/**
	 * For a package with children, the result is the package's unit price times DishNum, plus each
	 * child's unit price times the package's DishNum, plus that child's CookingPrice. LastPrice
	 * replaces Price when this dish is special-price, tea-fee or temporary. For example, Price
	 * "30", DishNum 2 and one child with Price "5" and CookingPrice 1 give 60 + 10 + 1 = 71. For
	 * other dishes, unit price times DishNum goes through DishMgr.getCeilPrice with the
	 * confirm-weight flag, then CookingPrice is added. Price must parse as a number.
	 */
	private double  getPrices(){
		double dishPrice = 0;
		
		List<OrderedDishModel> dishList = PackageItemList;
		if(dishList != null && ! dishList.isEmpty() && isPackage()){
			if(isSpecialPrice() || isTeaFeeType() || isTemporary()){
				dishPrice += LastPrice * DishNum;
			}else{
				
				dishPrice += Double.parseDouble(Price) * DishNum;
			}
			
			for(OrderedDishModel item : dishList){
				if(isSpecialPrice() || isTeaFeeType() || isTemporary()){
					dishPrice += item.LastPrice * DishNum 
							+ item.CookingPrice;
				}else{
					dishPrice += Double.parseDouble(item.Price) * DishNum 
							+ item.CookingPrice;
				}

			}
		}else{
			if(isSpecialPrice() || isTeaFeeType() || isTemporary()){
				dishPrice += DishMgr.getCeilPrice(IsConfirmWeight() , LastPrice * DishNum) + CookingPrice;
			}else{
				dishPrice += DishMgr.getCeilPrice(IsConfirmWeight() , Double.parseDouble(Price) * DishNum) + CookingPrice;
			}
			
		}
		
		return dishPrice;
		
	}
	
	
	
	/**
	 * 已结的
	 * @param isOKFlag //true 已结 false 未结
	 * @return
	 */
	public double getAmount(boolean isOKFlag){
		double amount = 0;
		// A sub-dish that is not a multi child is priced through its package, so it adds 0 here.
		// Settled totals come from the inherited getAmount(), unsettled ones from getPriceSum.
		if(isPackageSubDish() && !isMultiChild()){
			amount = 0;
		
		}else if(isOKFlag){
			amount = getAmount();
		}else{
			amount = getPriceSum();
		}
		
		return amount;
	}

	/**
	 * Adds the inherited getAmount(). For a package, it also adds each child's cooking options,
	 * each at price times the count still kept (ordered minus returned).
	 */
	private double getOrderedPriceSum() {
		double sum = 0;

		sum += getAmount();

		List<OrderedDishModel> dishList = PackageItemList;
		if(dishList != null && ! dishList.isEmpty()){
			if(isPackage()){
				for(OrderedDishModel item : dishList){
					//只有项是套餐，计算项里有做法的值 
					if(item.DishCookingList != null && item.DishCookingList.size()>0){
						for(DishCookingModel cookingModel : item.DishCookingList){
							sum += cookingModel.getPrice() * (cookingModel.getDishCookingNum() - cookingModel.getReturnedDishCookingNum());
						}
						
					}
				}
			}
		}

		return sum;
	}
	public int getSelfPackageItemSize(){
		if(PackageItemList != null){
			return PackageItemList.size();
		}else{
			
			return 0;
		}
	}
	/**
	 * 菜品原价（单价乘份数）
	 * 不含做法
	 * @return
	 */
	@Override
	public double getDishPriceOrg(){
		double dishPrice = 0;
		
		dishPrice = Double.valueOf(DishPrice) * DishNum;
		
		return dishPrice;
	}
	
	
	/**
	 * Unit price before cooking. Settled uses DishPrice alone. Unsettled uses Price plus, for a
	 * package, each child's DishPriceAdd: Price "20" with children adding 3 and 2 gives 25.
	 */
	public double getUnitDishPriceOrg(boolean isOKFlag){
		double dishprice = 0;
		
		dishprice += getUtilDishPrice(isOKFlag);
		
		dishprice += getUnitChangePrice(isOKFlag);
		
		return dishprice;
		
	}
	
	/**
	 * 上一次的价格 ，基本是最新的价格。
	 * @param isOKFlag
	 * @return
	 */
	public double getUnitDishLastPrice(boolean isOKFlag){
		double dishprice = 0d;
		
		if(isOKFlag){
			dishprice = Double.valueOf(DishPrice);
		}else{
			// The unsettled price includes the package replacement surcharge ReplacePrice.
			dishprice = Double.valueOf(LastPrice) + ReplacePrice;
		}
		
		return dishprice;
		
	}

	
	private double getUtilDishPrice(boolean isOKFlag){
		double dishprice = 0;
		if(isOKFlag){ // 已结
			dishprice = Double.valueOf(DishPrice);				// 单份菜价
		}else{
			dishprice = Double.valueOf(Price);
		}
		
		return dishprice;
		
	}
	
	/**
	 * Contributes only when unsettled and this dish is a package; a settled call returns 0.
	 */
	private double getUnitChangePrice(boolean isOKFlag){
		double dishprice = 0;
		
		if(isPackage()){
			double tempPrice = 0;
			for(OrderedDishModel item : PackageItemList){
				if(!isOKFlag){ // 未结
					tempPrice += item.DishPriceAdd;
				}
			}
			
			dishprice += tempPrice;
		}
		
		return dishprice;
		
		
	}
	
	public double getCookingPriceSum(List<OrderedDishModel> dishList,boolean isOKFlag){
		double price = 0;
		
		price += getCookingPrice(dishList,isOKFlag);
		
		return price;
		
	}
	/**
	 * Settled: nothing for a return record or a free dish (IsFreeDish 1); otherwise the children's
	 * unit cooking prices, or, with no children, this dish's own through getItemCookingPrice.
	 * Unsettled: the sum of the children's CookingPrice, or this dish's CookingPrice.
	 */
	private double getCookingPrice(List<OrderedDishModel> dishList,boolean isOKFlag){
		double price = 0;
		
		if(isOKFlag){
			
			
			if(StringUtil.isNullOrEmpty(ReturnOrderDishId) || "0".equals(ReturnOrderDishId) ){
				//IsFreeDish 0非赠送菜品，1赠送菜品
				if(IsFreeDish != 1)
				
				if(PackageItemList != null && !PackageItemList.isEmpty()){
					for(OrderedDishModel item : PackageItemList){
						price += item.getUnitCookingPrice();
					}
					
				}else{
					
					price += getItemCookingPrice(getUnitCookingPrice(),dishList);
				}	
			}
		
		}else{
			// 点菜时套餐下的是children
			if(PackageItemList != null && !PackageItemList.isEmpty()){
				for(OrderedDishModel item : PackageItemList){
					price += item.CookingPrice;
				}
			}else{
				price += getItemCookingPrice(CookingPrice,dishList);
			}
		}
		
		return price;
	}
	
	/**
	 * Each option with a recorded count adds price times remaining count; with a count of 0 or
	 * less it adds its price once. Price 2, count 3 and returned 1 give 4; count 0 gives 2.
	 */
	private double getUnitCookingPrice(){
		
		double unitCookingPrice = 0;
		
		if(DishCookingList != null && !DishCookingList.isEmpty()){
			double tempPrice = 0;
			for(DishCookingModel model: DishCookingList){
				if(model.getDishCookingNum() > 0){
					tempPrice += model.getPrice() *(model.getDishCookingNum()-model.getReturnedDishCookingNum());
				}else{
					tempPrice += model.getPrice();
				}
			}
			
			unitCookingPrice += tempPrice;
		}
		
		return unitCookingPrice;
	}
	
	/**
	 * Weighed dishes (IsConfirmWeight 1) take the passed price; all others take the stored
	 * CookingPrice.
	 */
	private double getItemCookingPrice(double tempPrice, List<OrderedDishModel> dishList){
		double cookingPrice = 0;
		if(IsConfirmWeight == 1){
			cookingPrice += tempPrice;
		}else{
			cookingPrice += CookingPrice;
		}
		
		return cookingPrice;
	}
	
	
	public double getChangePriceSum(List<OrderedDishModel> dishList,boolean isOKFlag){
		double price = 0;
		
		price += getChangePrice(dishList,isOKFlag);
		
		return price;
		
	}
	/**
	 * Only unsettled prices change. A sub-dish that is not a multi child adds LastPrice times its
	 * parent's quantity, looked up in dishList, which must be non-null. A package adds
	 * ReplacePrice times DishNum.
	 */
	private double getChangePrice(List<OrderedDishModel> dishList,boolean isOKFlag){
		double price = 0;
		
		if(!isOKFlag){
			if(isPackageSubDish() && !isMultiChild()){
				if(!dishList.isEmpty()){
					double num = getPackgaeDishNum(dishList);
					price += (LastPrice * num);
				}
				
			}else{
				if(isPackage()){
					price += ReplacePrice * DishNum;
				}
			}

		}
		
		return price;
	}
	
	
	
	
	
	
	
	
	/**
	 * Counts the dishList entries that share this dish's BelongOrderDishId, then drops this object
	 * once through List.remove, so only siblings are counted: three matches including this one
	 * give 2. BelongOrderDishId must be non-null.
	 */
	public int getPackgaeSize(List<OrderedDishModel> dishList){
		
		List<OrderedDishModel> tempList = new ArrayList<OrderedDishModel>();
		
		for(OrderedDishModel item : dishList){
			if(BelongOrderDishId.equals(item.BelongOrderDishId)){
				tempList.add(item);
			}
		}
		
		tempList.remove(this);
		
		return tempList.size();
		
	}
	
	/**
	 * Parent quantity: the DishNum of the last dishList entry whose OrderDishId equals this
	 * BelongOrderDishId, or 0 when none matches.
	 */
	private double getPackgaeDishNum(List<OrderedDishModel> dishList){
		double num = 0;
		
		if(dishList != null && !dishList.isEmpty()){
			for(OrderedDishModel item : dishList){
				if(BelongOrderDishId.equals(item.OrderDishId)){
					num = item.DishNum;
				}
			}
			
		}
		
		return num;
	}
	
	/**
	 * Each call overwrites the inherited DishCooking field. Options are joined with commas. Each
	 * name is followed by "*" and its remaining count (ordered minus returned), but only when that
	 * count is above 0 and not 1. Null entries are skipped. Then "叫起" is appended for a
	 * kitchen-remark dish not yet ordered, or KitchenRemark for an ordered non-package dish, with
	 * a space before it when text already precedes.
	 */
	@Override
	public String getDishCooking()
	{
		DishCooking = "";
		if (!DishCookingList.isEmpty())
		{
			int count = DishCookingList.size();
			for (int i = 0; i < count; i++)
			{
				DishCookingModel model = DishCookingList.get(i);
				
				if(model != null){
					double returnNum = model.getReturnedDishCookingNum();
					
					double tempNum =  model.getDishCookingNum()-returnNum; 
					
					if(i != count-1){
						DishCooking +=  model.getCookingName() +( ((tempNum > 0) && (tempNum != 1)) ? "*"+StringUtil.filterZeroAndDot(String.valueOf(tempNum))+"," : ",");
						
					}
					else{
						DishCooking +=  model.getCookingName() +  ( (tempNum > 0) && (tempNum != 1) ? "*"+StringUtil.filterZeroAndDot(String.valueOf(tempNum)) : "");
					}
				}
				
			}	
		}
		
		if (isKitchenRemark() && !getOrdered())
		{
			if (StringUtil.isNullOrEmpty(DishCooking))
				DishCooking += "叫起";
			else
				DishCooking += " 叫起";
		}
		else if(getOrdered() && !StringUtil.isNullOrEmpty(KitchenRemark) && !isPackage()){
			if (StringUtil.isNullOrEmpty(DishCooking))
				DishCooking += KitchenRemark;
			else
				DishCooking += " " + KitchenRemark;
		}

		return DishCooking;
	}
	
	
	/**
	 * Returns comma-joined counts without changing DishCooking. An empty list gives an empty
	 * string.
	 */
	@Override
	public String getDishCookingNum()
	{
		String cookingNum = "";
		if (!DishCookingList.isEmpty())
		{
			int count = DishCookingList.size();
			for (int i = 0; i < count; i++)
			{
				DishCookingModel model = DishCookingList.get(i);
				// Null entries are skipped, and counts are written without subtracting returned
				// amounts, unlike getDishCooking.
				if(model != null){

					if(i != count-1){
	
						cookingNum += model.getDishCookingNum() +",";
						
					}
					else{
						cookingNum += model.getDishCookingNum();
					}
					
				}
			}	

		}
		return cookingNum;
	}
	
	
	

	/**
	 * 是否点已结
	 */ 
	public boolean getOrdered() {
		return mIsDoneOrder == 1;
	}
	public void setOrdered(int mIsOrdered) {
		mIsDoneOrder = mIsOrdered;
	}
	public boolean hasBeenServing(){
		return  OrderDishStatus == 2;
	}
	
	

}
