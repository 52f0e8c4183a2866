/*
 * Stores the dishes of local orders as OrderDishDataModel rows linked by dining_order_id. These
 * rows are saved in a transaction, looked up, re-keyed when an order id changes, and removed by
 * order, by dish or by age. deleteOrderInfo and getOrderInfo pass the id string through
 * StringUtil.sortString before the equality match, but hasOrderInfo uses the raw id in a substring
 * match. Each call gets a DataManager from DBUtil; only some of them open it first.
 */
package com.rallefen.dcb.dao;

import android.content.ContentValues;

import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.framework.orm.DataAccessException;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

/*
 * 本地订单
 */
public class OrderDao {

	public static final String TAG = "OrderDao";

	private static OrderDao INSTANCE = null;

	public static final int NONE_ORDER_INFO = 0;

	public static final int HAS_ORDER_INFO_SINGLE = 1;

	public static final int HAS_ORDER_INFO_SOME = 2;

	/** 本地订单保存的时间 小时 */
	private static final int SaveTime = 6;

	/** 毫秒和小时的转化 */
	private static final long HourToMilli = 60 * 60 * 1000;

	public static OrderDao getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OrderDao();
		}
		return INSTANCE;
	}

	/**
	 * 删除本地订单 包括所有菜品
	 * 
	 * @return boolean
	 */
	public boolean deleteOrderInfo(String diningOrderIds) {

		String str = StringUtil.sortString(diningOrderIds);

		boolean isSucceed = false;
		final DataManager mDataManager = DBUtil.getDataManager();
		mDataManager.open();
		// Only rows whose dining_order_id equals the normalized string are removed, so the stored
		// value must have been written in the same form.
		isSucceed = mDataManager.delete(OrderDishDataModel.class,
				"dining_order_id = ?", new String[] { str });
		return isSucceed;
	}

	/**
	 * 删除本地订单中的删除菜品
	 * 
	 * @return boolean
	 */
	protected boolean deleteOrderDish(String diningOrderId, String orderDishId) {

		EvtLog.d(TAG, "OrderID:" + diningOrderId + "  DishID:" + orderDishId);
		boolean isSucceed = false;
		final DataManager mDataManager = DBUtil.getDataManager();
		mDataManager.open();
		isSucceed = mDataManager
				.delete(OrderDishDataModel.class,
						"dining_order_id = ?" + " AND " + "order_dish_id = ?",
						new String[] { diningOrderId, orderDishId });
		return isSucceed;
	}

	/**
	 * 删除一个菜品
	 * 
	 * @param id
	 * @return boolean
	 * 
	 */
	public boolean deleteOrderDish(long id) {
		final DataManager mDataManager = DBUtil.getDataManager();
		mDataManager.open();
		// Deletes by primary key _id, not by order or dish id.
		boolean isSucceed = mDataManager.delete(OrderDishDataModel.class, id);
		return isSucceed;
	}

	/**
	 * 得到本地的所有的订单
	 * 
	 * @return List<OrderDishDataModel>
	 */
	public List<OrderDishDataModel> getOrderInfo(String diningOrderIds) {
		String str = StringUtil.sortString(diningOrderIds);
		List<OrderDishDataModel> mOrderDishList = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		try {
			mDataManager.open();
			mOrderDishList = mDataManager.getList(OrderDishDataModel.class,
					"dining_order_id = ?", new String[] { str });
		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		}
		return mOrderDishList;
	}

	/**
	 * 是否存在订单
	 * 
	 * @return boolean
	 */
	public boolean hasOrderInfo(String diningOrderId) {

		OrderDishDataModel mModel = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		try {
			// LIKE with "%" on both sides matches any row whose dining_order_id contains the
			// argument, so "12" also matches "112". Only the existence of a match matters.
			mModel = mDataManager.get(OrderDishDataModel.class,
					"dining_order_id\tlike ?",
					new String[] { "%" + diningOrderId + "%" });
		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		}

		return (mModel != null);
	}

	/**
	 * 更新本地菜单的餐单ID
	 * 
	 * @param oldDiningOrderId
	 * @param newDiningOrderId
	 * @return int
	 * 
	 */
	public int updateDiningOrderId(String oldDiningOrderId,
			String newDiningOrderId) {

		DataManager mDataManager = DBUtil.getDataManager();
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("dining_order_id", newDiningOrderId);
		// Returns the number of rows that were changed from the old order id to the new one.
		int updateResult = mDataManager.updateByClause(
				OrderDishDataModel.class, updatedValues, "dining_order_id = ?",
				new String[] { oldDiningOrderId });
		return updateResult;
	}

	/**
	 * 获取订单中为点过的Id
	 * 
	 * 
	 * @return List<OrderDishDataModel>
	 * 
	 */
	public List<OrderDishDataModel> getNoOrderedIds() {

		List<OrderDishDataModel> mOrderDishList = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		// Returns null if the query throws a DataAccessException.
		try {
			mOrderDishList = mDataManager.getList(OrderDishDataModel.class,
					true, null, null, null, null, null, null);

		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		}

		return mOrderDishList;

	}

	/**
	 * 删除本地超过保存时间的订单 目前为6小时
	 * 
	 * @return boolean
	 */
	public boolean deleteOutTimeOrder() {

		boolean isDelete = false;
		// The cutoff is now minus 6 × 3,600,000 = 21,600,000 ms. Rows whose order_token is below
		// it are deleted, so order_token must hold a millisecond time.
		long millis = System.currentTimeMillis() - SaveTime * HourToMilli;
		String clause = "order_token < " + millis;

		DataManager mDataManager = DBUtil.getDataManager();
		isDelete = mDataManager.delete(OrderDishDataModel.class, clause, null);

		return isDelete;

	}

	/**
	 * 保存列表
	 * 
	 * @param orderList
	 * @return void
	 * 
	 */
	public void saveOrderDishData(List<OrderDishDataModel> orderList) {

		if (orderList == null || orderList.size() == 0) {

			return;
		}

		final DataManager dataManager = DBUtil.getDataManager();
		try {
			dataManager.beginTransaction();
			for (int j = 0; j < orderList.size(); j++) {
				OrderDishDataModel orderDishDataModel = orderList.get(j);
				// Resetting _id makes each element insert as a new row, even if it was loaded
				// earlier. This changes the caller's objects, and dishTypeName is blanked as well.
				orderDishDataModel._id = 0;
				orderDishDataModel.dishTypeName = "";
				dataManager.insert(orderDishDataModel);
			}
			// All inserts commit together; on a DataAccessException the whole batch is rolled
			// back.
			dataManager.endTransaction();
		} catch (final DataAccessException ex) {
			EvtLog.e(TAG, ex);
			dataManager.rollBack();
		}
	}

}
