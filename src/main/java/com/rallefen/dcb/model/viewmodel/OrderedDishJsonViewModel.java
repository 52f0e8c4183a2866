/*
 * Holds one dining order's header values (ids, times, fees, head count, amount, waiter, business
 * timespan) and its dish list. The list is filtered lazily. The first getDishList call runs
 * filterDataList, which replaces the contents of DishList with the result of
 * OrderDetailMgr.getFilterDataList and inverts each dish's IsConfirmWeight. setDishList clears the
 * flag so that a new list is filtered too. Every call then returns
 * OrderDetailMgr.converOrderDishList of the stored list.
 */
package com.rallefen.dcb.model.viewmodel;

import com.rallefen.dcb.business.manager.OrderDetailMgr;

import java.util.ArrayList;
import java.util.List;

public class OrderedDishJsonViewModel {

	// 账单
	private String DiningOrderId;

	// 下单时间
	private String DoOrderTime;

	// 单号
	private String SerialNumber;

	// 餐位费
	private double TableFee;

	// 用餐人数
	private int PeopleNum;

	// 消费金额
	private double OrderAmount;

	// 服务员ID
	private int Waiter;

	public String WaiterName;

	//总菜量
	public double AllDishNum;

	// 业务时段id
	private String BusinessTimespanId;

	// 业务时段名称
	private String BusinessTimespanName;

	private String CreatedBy;

	// 点菜集合
	public List<OrderedDishModel> DishList = new ArrayList<OrderedDishModel>();

	// Set once DishList has been filtered and its flags flipped, so a second call does not flip
	// them back.
	private transient boolean mDishListFiltered;

	public String getDiningOrderId() {
		return DiningOrderId;
	}

	public void setDiningOrderId(String diningOrderId) {
		DiningOrderId = diningOrderId;
	}

	public String getDoOrderTime() {
		return DoOrderTime;
	}

	public void setDoOrderTime(String doOrderTime) {
		DoOrderTime = doOrderTime;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public double getTableFee() {
		return TableFee;
	}

	public void setTableFee(double tableFee) {
		TableFee = tableFee;
	}

	public int getPeopleNum() {
		return PeopleNum;
	}

	public void setPeopleNum(int peopleNum) {
		PeopleNum = peopleNum;
	}

	public double getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		OrderAmount = orderAmount;
	}

	public int getWaiter() {
		return Waiter;
	}

	public void setWaiter(int waiter) {
		Waiter = waiter;
	}

	public String getWaiterName() {
		return WaiterName;
	}

	public void setWaiterName(String waiterName) {
		WaiterName = waiterName;
	}

	public double getAllDishNum() {
		return AllDishNum;
	}

	public void setAllDishNum(double allDishNum) {
		AllDishNum = allDishNum;
	}

	public String getBusinessTimespanId() {
		return BusinessTimespanId;
	}

	public void setBusinessTimespanId(String businessTimespanId) {
		BusinessTimespanId = businessTimespanId;
	}

	public String getBusinessTimespanName() {
		return BusinessTimespanName;
	}

	public void setBusinessTimespanName(String businessTimespanName) {
		BusinessTimespanName = businessTimespanName;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	
	/**
	 * Assigning the public DishList field directly skips this reset, so a list set that way is not
	 * filtered if an earlier list already was.
	 */
	public void setDishList( List<OrderedDishModel> dishList){
		DishList = dishList;
		mDishListFiltered = false;
	}
	/**
	 * The first call filters the list and flips every IsConfirmWeight; later calls hand back the
	 * same flags.
	 */
	public List<OrderedDishModel> getDishList() {
		if (!mDishListFiltered) {
			filterDataList();
			mDishListFiltered = true;
		}
		// The conversion runs on every call, whether or not filtering happened this time.
		return OrderDetailMgr.converOrderDishList(DishList,true);
	}

	/*
	 * 数据过滤数据
	 */
	private void filterDataList() {
		// The copy feeds the filter because DishList is cleared before the filtered result is
		// added back. Working in place keeps the same list object, so a list passed to setDishList
		// is changed as well. DishList must be mutable, or clear and addAll throw.
		List<OrderedDishModel> dishList = new ArrayList<OrderedDishModel>();
		dishList.addAll(DishList);
		DishList.clear();
		DishList.addAll(OrderDetailMgr.getFilterDataList(dishList));
		// 反转每道菜的称重确认标记
		  int size = DishList.size();
			for (int i = 0; i < size; i++)
			{
				OrderedDishModel dish = DishList.get(i);
				int IsConfirmWeight = dish.getIsConfirmWeight();
				// Example: 1 becomes 0, 0 becomes 1, and any other value, such as 2, also becomes
				// 1.
				dish.setIsConfirmWeight(IsConfirmWeight==1? 0:1);
			}
	}
	

}
