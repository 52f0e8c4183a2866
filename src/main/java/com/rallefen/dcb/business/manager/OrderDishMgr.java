/*
 * Keeps the rows of one dining order in an in-memory list, edits them on request, and mirrors
 * every change to the database through a queued save. Callers share one instance from getInstance.
 * mDiningOrderId names the order whose rows are cached, and getOrderInfo swaps in another order
 * after queuing a save of the old rows. Nearly every mutator ends with startSavedata, which hands
 * a snapshot of the list to TaskQueueUtil; its callback saveData deletes the order's stored rows
 * and writes the snapshot under mLock. Package rows own child rows through BelongOrderDishId, so
 * counts, prices, waiters and ids are kept in step across that link, and cooking choices are
 * flattened into comma-joined strings on each row.
 */
package com.rallefen.dcb.business.manager;

import android.content.Context;
import android.util.Pair;

import com.rallefen.dcb.R;
import com.rallefen.dcb.dao.OrderDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.ConfirmDishModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.DishRequestModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.CompratorsUtil;
import com.rallefen.dcb.util.TaskQueueUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ListUtil;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrderDishMgr {
	public static int mSortType = -1;
	private static String TAG = OrderDishMgr.class.getSimpleName();

	/**
	 * Cached rows of the order named by mDiningOrderId. Mutators edit these objects in place, and
	 * getOrderInfo returns this same list, so callers holding it see later changes.
	 */
	private List<OrderDishDataModel> mListOrderDishData = new ArrayList<OrderDishDataModel>();
	/**
	 * Rows removed from the cache since the last completed save. filterData drops them from rows
	 * read back from the database, so a reload that runs before the queued save does not bring
	 * them back. saveData clears this list once a write succeeds.
	 */
	private List<OrderDishDataModel> mListOrderDishDataRemove = new ArrayList<OrderDishDataModel>();

	/**
	 * Set by saveOrderDishData(DishModel, int, String, long) to the id of the last row it created.
	 */
	public String orderDishId;

	/**
	 * Id of the order held in mListOrderDishData. Null, empty or "0" means no order is cached, and
	 * the loaders and adders check this before they touch the list.
	 */
	private String mDiningOrderId;

	// 定义锁
	private Lock mLock = new ReentrantLock();

	/**
	 * Creates the shared instance lazily on the first call; every caller then works on the same
	 * cache and the same save queue.
	 */
	public static OrderDishMgr getInstance() {
		if (INSTANCE == null)
			INSTANCE = new OrderDishMgr();
		return INSTANCE;
	}

	/**
	 * Returns a random positive decimal string used as a provisional OrderDishId. The loop redraws
	 * zero, so the result is never "0", which getOrderDishData treats as no id. For example, a
	 * draw of -42 gives "42".
	 */
	public static String getTempOrderId() {
		Random mRandom = new Random();
		Integer randomNum = Math.abs(mRandom.nextInt());
		while (randomNum == 0) {
			randomNum = Math.abs(mRandom.nextInt());
		}
		String randomNumString = Integer.toString(randomNum);
		return randomNumString;
	}

	/**
	 * Queue callback: when TaskQueueUtil runs a job, the key is the dining order id and the data
	 * is the snapshot given to startByDelay, and both go straight to saveData.
	 */
	private TaskQueueUtil.ITaskQueueCallBack mCallBack = new TaskQueueUtil.ITaskQueueCallBack() {

		@Override
		public void onAction(String key, Object data) {
			saveData(key, data);
		}
	};

	/**
	 * Queues a save of the current rows under mDiningOrderId. When no id is cached (null, empty or
	 * "0"), it adopts the first row's DiningOrderId; with an empty list it queues nothing. The
	 * list is copied so later adds and removes in the cache do not change the queued snapshot. The
	 * row objects are shared, so field edits made before the job runs still reach it.
	 */
	private void startSavedata() {
		if (StringUtil.isNullOrEmpty(mDiningOrderId) || "0".equals(mDiningOrderId)) {
			if (mListOrderDishData.size() <= 0)
				return;
			mDiningOrderId = mListOrderDishData.get(0).DiningOrderId;
		}

		List<OrderDishDataModel> temp = new ArrayList<OrderDishDataModel>();
		temp.addAll(mListOrderDishData);
		mTaskQueueUtil.startByDelay(mDiningOrderId, temp);
	}

	/**
	 * Same as startSavedata(), but passes an explicit delay to startByDelay; getOrderInfoData
	 * calls it with 0 after a load. Unlike the no-argument form, it adopts the first row's id only
	 * when the cached id is null or empty.
	 */
	private void startSavedata(long time) {
		if (StringUtil.isNullOrEmpty(mDiningOrderId)) {
			if (mListOrderDishData.size() <= 0)
				return;
			mDiningOrderId = mListOrderDishData.get(0).DiningOrderId;
		}

		List<OrderDishDataModel> temp = new ArrayList<OrderDishDataModel>();
		temp.addAll(mListOrderDishData);
		mTaskQueueUtil.startByDelay(mDiningOrderId, temp, time);
	}

	// 保存数据
	private void saveData(String key, Object data) {
		// Deletes every stored row of order key and then writes the snapshot, so the database ends
		// up holding exactly that snapshot. The lock makes concurrent saveData calls run one at a
		// time, so one call's delete cannot land between another's delete and write. The
		// pending-removal list is cleared only after a successful write; on failure the error is
		// logged and the list stays, so reloads still filter those rows.
		mLock.lock();
		try {
			OrderDao order = OrderDao.getInstance();
			order.deleteOrderInfo(key);
			order.saveOrderDishData((List<OrderDishDataModel>) data);
			mListOrderDishDataRemove.clear();
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Must stay declared after mCallBack: instance fields initialize in textual order, so moving
	 * this line above it would hand TaskQueueUtil a null callback.
	 */
	private TaskQueueUtil mTaskQueueUtil = new TaskQueueUtil(mCallBack);

	/**
	 * Looks up the cached row with the same OrderDishId as the given model; a null model or no
	 * match gives null.
	 */
	public OrderDishDataModel getOrderDishModel(OrderDishDataModel orderDishModel) {
		if (orderDishModel == null) {
			return null;
		}
		return getOrderDishModel(orderDishModel.OrderDishId);
	}

	/**
	 * Linear search of the cache by OrderDishId that returns the first match; a null or empty id
	 * returns null without searching.
	 */
	public OrderDishDataModel getOrderDishModel(String orderDishId) {
		if (!StringUtil.isNullOrEmpty(orderDishId)) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel model = mListOrderDishData.get(i);
				if (orderDishId.equals(model.OrderDishId)) {
					return model;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the OrderToken of the first cached row, since setToken stamps one token on all rows
	 * of an order. When the cache is empty it returns the current time in milliseconds, so a new
	 * order gets a fresh token.
	 */
	public long getDiningToken(String diningOrderIds) {
		long tempToken = 0;
		if (mListOrderDishData != null && mListOrderDishData.size() > 0) {
			tempToken = mListOrderDishData.get(0).OrderToken;
		} else {
			tempToken = System.currentTimeMillis();
		}
		return tempToken;
	}

	/**
	 * This form deletes the row outright when afterNum is 0.
	 */
	public boolean updateOrderDishNum(OrderDishDataModel data, double beforNum, double afterNum)
	{
		return updateDishNum(data, beforNum, afterNum, true);
	}

	public boolean updateOrderDishNum(OrderDishDataModel data, double beforNum, double afterNum, boolean isPhysicsDel) {
		return updateDishNum(data, beforNum, afterNum, isPhysicsDel);
	}

	/**
	 * Applies a count change to the cached row that matches data. With isPhysicsDel and afterNum
	 * 0, the row is removed through deleteOrderDishModel and the result reports whether it was
	 * found; otherwise the result is true unless data is null. A package's children are rescaled
	 * first. With isPhysicsDel false and afterNum 0, the row is flagged deleted and keeps
	 * beforNum, while its children are still scaled to 0: a child of 4 with beforNum 2 becomes 4 /
	 * 2 * 0 = 0.
	 */
	private boolean updateDishNum(OrderDishDataModel data, double beforNum, double afterNum, boolean isPhysicsDel) {
		boolean updated = true;

		if (data == null) {
			updated = false;
		} else if (isPhysicsDel && afterNum == 0) {
			updated = deleteOrderDishModel(data);
		} else {
			if (data.isPackage()) {
				updatePackageDishNum(data, beforNum, afterNum);
			}
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel mOrderModel = mListOrderDishData.get(i);
				if (mOrderModel.OrderDishId.equals(data.OrderDishId)) {
					if (!isPhysicsDel && afterNum == 0) {
						mOrderModel.setIsDeletedDish(1);
						mOrderModel.DishNum = beforNum;
					} else {
						mOrderModel.DishNum = afterNum;
					}
					break;
				}
			}
			startSavedata();
		}

		return updated;
	}

	/**
	 * Sets the count of every tea row in order DiningOrderId. getOrderInfo may first switch the
	 * cache to that order, and it returns the cache list itself, so the rows found are cache rows.
	 * A count of 0 deletes the first tea row found and returns at once with the deletion result.
	 */
	public boolean updateTeaDishNum(String DiningOrderId, double updateDishNum) {
		boolean updated = true;
		List<OrderDishDataModel> orderDishList = getOrderInfo(DiningOrderId);
		if (orderDishList != null) {
			for (int i = 0; i < orderDishList.size(); i++) {
				OrderDishDataModel dishModel = orderDishList.get(i);
				if (dishModel != null && dishModel.isTea()) {
					if (updateDishNum == 0) {
						return deleteOrderDishModel(dishModel);
					} else {
						for (int j = 0; j < mListOrderDishData.size(); j++) {
							OrderDishDataModel mOrderModel = mListOrderDishData.get(j);
							if (mOrderModel.OrderDishId.equals(dishModel.OrderDishId)) {
								mOrderModel.DishNum = updateDishNum;
								break;
							}
						}
					}
				}
			}
			startSavedata();
		}
		return updated;
	}
	
	/**
	 * 更新数据库中的随心价菜的价格
	 * @param dishList
	 */
	public void updateRandomDishPrice(List<OrderDishDataModel> dishList){
		// Copies each given row's Price, parsed as a double, into LastPrice of the cached row with
		// the same OrderDishId. Price must be numeric text or parseDouble throws. Rows with no
		// cached match are ignored, and a save is queued only for a non-empty list.
		if (dishList != null && dishList.size() > 0) {
			for (OrderDishDataModel orderDishDataModel : dishList) {
				for (int i = 0; i < mListOrderDishData.size(); i++) {
					OrderDishDataModel mOrderModel = mListOrderDishData.get(i);
					if (mOrderModel.OrderDishId.equals(orderDishDataModel.OrderDishId)) {
						mOrderModel.LastPrice = Double.parseDouble(orderDishDataModel.Price);
						break;
					}
				}
			}
			startSavedata();
		}
	}

	/**
	 * Removes the first cached row with the same OrderDishId and records it for filterData; a
	 * package first loses its children through deletePackageDishOrderDishModel. The result reports
	 * whether the row itself was found, and a save is queued even when nothing matched.
	 */
	public boolean deleteOrderDishModel(OrderDishDataModel orderdish) {
		boolean returns = false;

		if (orderdish != null && orderdish.isPackage()) {
			deletePackageDishOrderDishModel(orderdish.OrderDishId);
		}

		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel tempOrder = mListOrderDishData.get(i);
			if (tempOrder.OrderDishId.equals(orderdish.OrderDishId)) {
				mListOrderDishData.remove(tempOrder);
				mListOrderDishDataRemove.add(tempOrder);
				returns = true;
				break;
			}
		}

		startSavedata();
		return returns;
	}

	/**
	 * Removes every child row whose BelongOrderDishId equals orderdishId. The index steps back
	 * after each removal, so the row that slides into slot i is still checked. The result reports
	 * whether any child was removed.
	 */
	public boolean deletePackageDishOrderDishModel(String orderdishId) {
		boolean b = false;
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel tempOrder = mListOrderDishData.get(i);
			if (tempOrder.isPackageSubDish()) {
				if (tempOrder.BelongOrderDishId.equals(orderdishId)) {
					mListOrderDishDataRemove.add(tempOrder);
					mListOrderDishData.remove(tempOrder);
					i--;
					b = true;
				}
			}
		}
		startSavedata();
		return b;
	}

	/**
	 * Like getOrderDishModel, but an id of "0" also counts as no id and returns null.
	 */
	public OrderDishDataModel getOrderDishData(OrderDishDataModel model) {
		if (model != null) {
			return getOrderDishData(model.OrderDishId);
		}
		return null;
	}

	public OrderDishDataModel getOrderDishData(String orderdishid) {
		if (!StringUtil.isNullOrEmpty(orderdishid) && !"0".equals(orderdishid)) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel model = mListOrderDishData.get(i);
				if (orderdishid.equals(model.OrderDishId)) {
					return model;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Inserts model at the head of the cache, after merging it with an equal row when
	 * orderDishAddUp allows. Nothing happens unless a valid order is cached and diningOrderId
	 * names it, so rows for another order are dropped rather than mixed in.
	 */
	public void addOrderDishList(OrderDishDataModel model, String diningOrderId) {
		if (model != null) {
			if (StringUtil.isNullOrEmpty(mDiningOrderId) || "0".equals(mDiningOrderId)
					|| !mDiningOrderId.equals(diningOrderId)) {
				return;
			}
			orderDishAddUp(model);
			mListOrderDishData.add(0, model);
			startSavedata();
		}
	}

	/**
	 * A row can be merged only when the app's add-up setting is on and the row has no cooking
	 * choice and is not weight-confirmed, temporary, a package, a package child or random-price. A
	 * null row is never merged.
	 */
	private boolean isNeedAddUp(OrderDishDataModel model) {
		
		// 自由菜 , 随心价 , 称重菜, 临时菜, 套餐, 套餐子项不需要合并如果有做法不要合并
		return DCBApplication.getInstance().getOrderDishAddUp() && !hasCooking(model) &&  model != null 
				&& !model.IsConfirmWeight() && !model.isTemporary()
				   && !model.isPackage() && !model.isPackageSubDish() && !model.isRandom();
	}

	/**
	 * Merges into model the first cached row that has the same DishId and DishPortionsId and is
	 * itself mergeable. That row's count is added to model and the row leaves the cache, so the
	 * caller's insert of model replaces it: an existing row of 2 and a new one of 1 leave one row
	 * of 3. The loop stops after the first merge, so at most one row is absorbed per call.
	 */
	public void orderDishAddUp(OrderDishDataModel model) {
		if (isNeedAddUp(model)) {
			int size = mListOrderDishData.size();
			for (int i = 0; i < size; i++) {
				OrderDishDataModel dish = mListOrderDishData.get(i);
				if (dish != null && !StringUtil.isNullOrEmpty(dish.getDishId())) {
					//判断菜品ID和规格ID相同  不处理相关属性  
					if(dish.getDishId().equals(model.getDishId()) && dish.getDishPortionsId().equals(model.getDishPortionsId())) {
						if (isNeedAddUp(dish)) {
							model.setDishNum(model.getDishNum() + dish.getDishNum());
							mListOrderDishData.remove(i);
							break;
						}
					}	
				}
			}
		}
	}

	/**
	 * Inserts the rows at the head of the cache.
	 */
	public void addOrderDishList(List<OrderDishDataModel> list) {
		addOrderDishList(list, 0);
	}

	/**
	 * Adds rows that all belong to the first row's order. With no valid cached order, it adopts
	 * that order id; with a different cached order, getOrderInfo first swaps the cache to it and
	 * queues a save of the old rows. A negative position appends; any other position inserts there
	 * and must not exceed the list size. An empty list does nothing.
	 */
	public void addOrderDishList(List<OrderDishDataModel> list, int position) {
		if (list.size() > 0) {
			String diningOrderId = list.get(0).DiningOrderId;
			if (!StringUtil.isNullOrEmpty(mDiningOrderId) && !"0".equals(mDiningOrderId)) {
				if (!diningOrderId.equals(mDiningOrderId)) {
					getOrderInfo(diningOrderId);
				}
			} else {
				mDiningOrderId = diningOrderId;
			}

			if (position < 0) {
				mListOrderDishData.addAll(list);
			} else {
				mListOrderDishData.addAll(position, list);
			}

			startSavedata();
		}
	}

	/**
	 * Deletes the stored rows of the order at once while keeping the cache. It then stamps one new
	 * clock token on all cached rows and on updateOrderDishData, and queues a save of the cache.
	 */
	public void updateOrderDishToken(String diningorderId, List<OrderDishDataModel> updateOrderDishData) {
		deleteOrderInfo(diningorderId, false);

		long mToken = System.currentTimeMillis();
		setToken(mListOrderDishData, mToken);
		setToken(updateOrderDishData, mToken);

		startSavedata();
	}

	/**
	 * Null or empty lists are left as they are.
	 */
	private void setToken(List<OrderDishDataModel> orderDishData, long token) {
		if (orderDishData != null && !orderDishData.isEmpty()) {
			for (int i = 0; i < orderDishData.size(); i++) {
				OrderDishDataModel temp = orderDishData.get(i);
				temp.OrderToken = token;
			}
		}
	}

	/**
	 * Gives every cached row a new temporary id and queues a save.
	 */
	public void updateOrderDishId() {
		updateOrderDishId(mListOrderDishData);
		startSavedata();
	}

	/**
	 * Each row gets a fresh id from getTempOrderId. Before a package row's own id changes, every
	 * row whose BelongOrderDishId still equals the old id is repointed to the new one, so children
	 * stay linked. Swapping these two steps would match nothing and leave the children pointing at
	 * an id that no longer exists.
	 */
	private void updateOrderDishId(List<OrderDishDataModel> list) {

		for (int i = 0; i < list.size(); i++) {
			String orderID = getTempOrderId();
			OrderDishDataModel orderDishDataModel = list.get(i);
			if (orderDishDataModel.IsPackage == 1) {
				for (int j = 0; j < list.size(); j++) {
					OrderDishDataModel temp = list.get(j);
					if (orderDishDataModel.isPackage() && temp.BelongOrderDishId.equals(orderDishDataModel.OrderDishId)) {
						temp.BelongOrderDishId = orderID;
					}
				}
			}
			orderDishDataModel.OrderDishId = orderID;
		}
	}

	/**
	 * For each non-tea package whose ReplacePrice is still 0, sums LastPrice of its children found
	 * later in the list. The sum becomes ReplacePrice, and the package's LastPrice becomes
	 * DishPrice minus the sum. For example, DishPrice "58" with children at 20 and 18 gives
	 * ReplacePrice 38 and LastPrice 20. Children placed before the package are not counted, and a
	 * package whose ReplacePrice is already set is skipped.
	 */
	public void updatePackageRepalcePrice() {
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel temp = mListOrderDishData.get(i);
			if (!temp.isTeaFeeType() && temp.isPackage() && temp.ReplacePrice == 0) {
				double sum = 0;
				for (int j = i + 1; j < mListOrderDishData.size(); j++) {
					OrderDishDataModel tempOrderDish = mListOrderDishData.get(j);
					if (tempOrderDish.isPackageSubDish() && tempOrderDish.BelongOrderDishId.equals(temp.OrderDishId)) {
						sum += tempOrderDish.LastPrice;
					}
				}
				temp.ReplacePrice = sum;
				temp.LastPrice = Double.valueOf(temp.DishPrice) - sum;
			}
		}
		startSavedata();
	}

	/**
	 * The first pass sets the special-price flag from PriceType (2 means true) on every non-tea,
	 * non-random row that is top-level or a multi-child. It must finish before the second pass,
	 * which reprices the children of each such package through resetPackageDishCookingTastePrice,
	 * and that method reads the flag. Both branches of the second pass lead to the same call.
	 */
	public void updateSelectedAttribute() {

		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel tempSelected = mListOrderDishData.get(i);
			if (!tempSelected.isTeaFeeType()  &&  !tempSelected.isRandomPrice()) {
				if (!tempSelected.isPackageSubDish() || tempSelected.isMultiChild()) {
					if (tempSelected.PriceType == 2) {
						tempSelected.setIsSpecialPrice(true);
					} else {
						tempSelected.setIsSpecialPrice(false);
					}
				}
			}
		}

		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel tempSelected = mListOrderDishData.get(i);
			if (!tempSelected.isTeaFeeType() && !tempSelected.isRandomPrice()) {

				if (!tempSelected.isPackageSubDish() || tempSelected.isMultiChild()) {
					if (tempSelected.isSpecialPrice()) {
						if (tempSelected.isSpecialPrice()) {
							if (tempSelected.isPackage()) {
								resetPackageDishCookingTastePrice(tempSelected);
							}
						}
					} else {
						if (tempSelected.isPackage()) {
							resetPackageDishCookingTastePrice(tempSelected);
						}
					}
				}
			}
		}

		startSavedata();
	}

	/**
	 * Rebuilds a row's cooking fields from mSelectedCooking. A manual choice uses its own price;
	 * any other is priced from the entry with the same id in cookinglist, once for each entry that
	 * matches. Each price is multiplied by getDishCookingNum when that is above 0, else counted
	 * once: A at 2.0 times 3 plus B at 1.5 with count 0 gives CookingPrice 7.5. Ids, names, unit
	 * prices and manual flags are joined with commas in selection order. tempOrder must be in the
	 * cache.
	 */
	public void updataSelectedCooking(OrderDishDataModel tempOrder, List<DishCookingGroupModel> cookinglist, List<DishCookingModel> mSelectedCooking) {
		OrderDishDataModel tempChecked = getOrderDishData(tempOrder);
		double price = 0;
		String cookingid = "";
		String cookingname = "";
		String dishCookingUtilPrice = "";
		String cookingisTemp = "";
		for (int l = 0; l < mSelectedCooking.size(); l++) {
			DishCookingModel selectedCooking = mSelectedCooking.get(l);
			if (selectedCooking.isManual()) {
				if (StringUtil.isNullOrEmpty(cookingisTemp)) {
					cookingisTemp = "" + selectedCooking.getIsManual();
				} else {
					cookingisTemp += "," + selectedCooking.getIsManual();
				}
				if (selectedCooking.getDishCookingNum() > 0) {
					price += selectedCooking.getPrice() * selectedCooking.getDishCookingNum();
				} else {
					price += selectedCooking.getPrice();
				}
				if (StringUtil.isNullOrEmpty(cookingid)) {
					cookingid = selectedCooking.getDishCookingId();
					cookingname = selectedCooking.getCookingName();
					dishCookingUtilPrice = String.valueOf(selectedCooking.getPrice());

				} else {
					cookingid += "," + selectedCooking.getDishCookingId();
					cookingname += "," + selectedCooking.getCookingName();
					dishCookingUtilPrice += "," + String.valueOf(selectedCooking.getPrice());
				}
			} else {
				for (int j = 0; j < cookinglist.size(); j++) {
					DishCookingGroupModel tempCookingGroup = cookinglist.get(j);
					for (int k = 0; k < tempCookingGroup.DishCookingList.size(); k++) {
						DishCookingModel tempCooking = tempCookingGroup.DishCookingList.get(k);
						if (selectedCooking.getDishCookingId().equals(tempCooking.getDishCookingId())) {
							if (StringUtil.isNullOrEmpty(cookingisTemp)) {
								cookingisTemp = "" + tempCooking.getIsManual();
							} else {
								cookingisTemp += "," + tempCooking.getIsManual();
							}
							if (selectedCooking.getDishCookingNum() > 0) {
								price += tempCooking.getPrice() * selectedCooking.getDishCookingNum();
							} else {
								price += tempCooking.getPrice();
							}
							if (StringUtil.isNullOrEmpty(cookingid)) {
								cookingid = tempCooking.getDishCookingId();
								cookingname = tempCooking.getCookingName();
								dishCookingUtilPrice = String.valueOf(tempCooking.getPrice());
							} else {
								cookingid += "," + tempCooking.getDishCookingId();
								cookingname += "," + tempCooking.getCookingName();
								dishCookingUtilPrice += "," + String.valueOf(tempCooking.getPrice());
							}
						}
					}
				}
			}

		}
		tempChecked.CookingPrice = price;
		tempChecked.DishCooking = cookingname;
		tempChecked.DishCookingId = cookingid;
		tempChecked.DishCookingUtilPrice = dishCookingUtilPrice;
		tempChecked.DishCookingIsTemp = cookingisTemp;

		startSavedata();
	}

	/**
	 * Sets the package's ReplacePrice to the sum of its children's LastPrice, leaving out the
	 * child whose OrderDishId equals orderdishId. No save is queued here.
	 */
	public void updatePackageReplacePrice(OrderDishDataModel packageDish, String orderdishId) {
		if (packageDish != null) {
			double replacePrice = getPackageDishReplacePriceSum(packageDish.OrderDishId, orderdishId);
			packageDish.ReplacePrice = replacePrice;
		}
	}

	/**
	 * Looks the package up in the cache, recomputes its ReplacePrice over all of its children and
	 * queues a save; the package must be cached.
	 */
	public void updatePackageReplacePrice(OrderDishDataModel packageDish) {
		OrderDishDataModel model = getOrderDishData(packageDish);
		updatePackageReplacePrice(model, "");

		startSavedata();
	}

	/**
	 * Sets the special flag from isSpecial and reprices the package's children by that flag. It
	 * then copies PriceType and LastPrice from the portion of tempDish whose id and name both
	 * match the row. With no matching portion, those two fields stay as they were. model must
	 * resolve to a cached row.
	 */
	public void changeToDefaultPrice(OrderDishDataModel model, DishModel tempDish) {

		if (model != null && tempDish != null) {
			OrderDishDataModel checked = getOrderDishData(model);
			if (checked.isSpecial()) {
				checked.setIsSpecialPrice(true);
			} else {
				checked.setIsSpecialPrice(false);
			}
			if (checked.isPackage()) {
				updatePackageDishPrice(checked);
			}
			for (int i = 0; i < tempDish.Portions.size(); i++) {
				DishPortionModel tempPortion = tempDish.Portions.get(i);
				if (tempPortion.PortionsId.equals(checked.DishPortionsId) && tempPortion.PortionsName.equals(checked.DishPortions)) {
					checked.PriceType = tempPortion.PriceType;
					checked.LastPrice = tempPortion.LastPrice;
					break;
				}
			}

			startSavedata();
		}
	}

	/**
	 * Reprices the children of packageOrder without saving; its caller queues the save. A
	 * non-special package applies its Discount as a percentage to each child's DishPriceAdd, so 20
	 * at Discount 85 becomes 17. A special package gives each child its DishPriceAdd unchanged.
	 */
	private void updatePackageDishPrice(OrderDishDataModel packageOrder) {
		if (!packageOrder.isSpecialPrice()) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel tempOrder = mListOrderDishData.get(i);
				if (tempOrder.isPackageSubDish()) {
					if (packageOrder.OrderDishId.equals(tempOrder.BelongOrderDishId)) {
						tempOrder.LastPrice = tempOrder.DishPriceAdd * Double.valueOf(packageOrder.Discount / 100.0);
					}
				}
			}

		} else {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel tempOrder = mListOrderDishData.get(i);
				if (tempOrder.isPackageSubDish()) {
					if (packageOrder.OrderDishId.equals(tempOrder.BelongOrderDishId)) {
						tempOrder.LastPrice = tempOrder.DishPriceAdd;
					}
				}
			}
		}
	}

	/**
	 * Returns the child definitions of the catalog package with DishId id, or null when no package
	 * matches.
	 */
	private List<PackageDishViewModel> getPackageDishList(String id, DishJsonViewModel mDishJsonModel) {
		List<PackageDishViewModel> list = null;
		for (int i = 0; i < mDishJsonModel.PackageList.size(); i++) {
			PackageViewModel temp = mDishJsonModel.PackageList.get(i);
			if (temp.DishId.equals(id)) {
				list = temp.PackageDishList;
				break;
			}
		}
		return list;
	}

	/**
	 * Builds new child rows for a package row from the catalog definition, without adding them to
	 * the cache. Each child gets a fresh id, DishProperty 2, and the package's token, order and
	 * waiter, with the package's OrderDishId as BelongOrderDishId. Its count is the per-package
	 * count times the package count, so 2 per package on 3 packages gives 6. A child whose catalog
	 * dish is missing is skipped, and an unknown package yields an empty list.
	 */
	public List<OrderDishDataModel> getPackageOrderDishDataList(OrderDishDataModel packOrderdish, DishJsonViewModel mDishJsonModel) {
		List<OrderDishDataModel> mTempOrderList = new ArrayList<OrderDishDataModel>();
		List<PackageDishViewModel> mPackDishList = getPackageDishList(packOrderdish.DishId, mDishJsonModel);
		if (mPackDishList != null) {
			for (int i = 0; i < mPackDishList.size(); i++) {
				PackageDishViewModel pacakdishmodel = mPackDishList.get(i);
				DishModel dishmodel = DishMgr.getDishModelForDishId(pacakdishmodel.DishId, mDishJsonModel);
				OrderDishDataModel ordermodel = new OrderDishDataModel();
				ordermodel.setOrderDishDataModel(pacakdishmodel, dishmodel);
				if (pacakdishmodel != null && dishmodel != null) {
					Random mRandom = new Random();
					ordermodel.OrderDishId = getTempOrderId();
					ordermodel.OrderToken = packOrderdish.OrderToken;
					ordermodel.BelongOrderDishId = packOrderdish.OrderDishId;
					ordermodel.DiningOrderId = packOrderdish.DiningOrderId;
					ordermodel.setWaiterId(packOrderdish.getWaiterId());
					ordermodel.DishNum = pacakdishmodel.DishNum * packOrderdish.DishNum;
					ordermodel.DishProperty = 2;
					ordermodel.setIsMust(pacakdishmodel.getIsMust());
					mTempOrderList.add(ordermodel);
				}

			}
		}
		return mTempOrderList;
	}

	/**
	 * Rescales each child of mModel by afateNum / beforNum: a child of 4 on a package going from 2
	 * to 3 becomes 4 / 2 * 3 = 6. beforNum must be non-zero, and the caller sets mModel's own
	 * DishNum.
	 */
	public void updatePackageDishNum(OrderDishDataModel mModel, double beforNum, double afateNum) {
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel mOrderModel = mListOrderDishData.get(i);
			if (mOrderModel.isPackageSubDish()) {
				if (mOrderModel.BelongOrderDishId.equals(mModel.OrderDishId)) {
					mOrderModel.DishNum = (mOrderModel.DishNum / beforNum) * afateNum;
				}
			}
		}
		startSavedata();
	}

	/**
	 * Removes all children of curOrder and records them for filterData, stepping the index back
	 * after each removal so no row is skipped.
	 */
	public void deletePackageDishList(OrderDishDataModel curOrder) {
		for (int j = 0; j < mListOrderDishData.size(); j++) {
			OrderDishDataModel temp = mListOrderDishData.get(j);
			if (temp.isPackageSubDish()) {
				if (temp.BelongOrderDishId.equals(curOrder.OrderDishId)) {
					mListOrderDishDataRemove.add(temp);
					mListOrderDishData.remove(temp);
					j--;
				}
			}

		}
		startSavedata();
	}

	/**
	 * Applies dishmodel's catalog attributes to the cached row that matches orderDish and queues a
	 * save. The row must be cached, as in the two setters below.
	 */
	public void updateDishAttribute(OrderDishDataModel orderDish, DishModel dishmodel) {
		OrderDishDataModel model = getOrderDishData(orderDish);
		model.updateDishAttribute(dishmodel);
		startSavedata();
	}

	public void updataSelectedPortion(OrderDishDataModel orderDish, DishModel dishmodel) {
		OrderDishDataModel model = getOrderDishData(orderDish);
		model.updataSelectedPortion(dishmodel);
		startSavedata();
	}

	public void setOrderDishSpecialPrice(OrderDishDataModel orderDish, boolean isSpecialPrice) {
		OrderDishDataModel model = getOrderDishData(orderDish);
		model.setIsSpecialPrice(isSpecialPrice);
		startSavedata();
	}

	/**
	 * For a package row, reprices its children by its special flag the same way
	 * updatePackageDishPrice does, then recomputes ReplacePrice from their new LastPrice, so these
	 * two steps must stay in this order. Non-package rows are left unchanged, but a save is still
	 * queued.
	 */
	public void resetPackageDishCookingTastePrice(OrderDishDataModel model) {

		if (model.IsPackage == 1) {
			if (model.isSpecialPrice()) {
				for (int i = 0; i < mListOrderDishData.size(); i++) {
					OrderDishDataModel temp = mListOrderDishData.get(i);
					if (temp.isPackageSubDish()) {
						if (temp.BelongOrderDishId.equals(model.OrderDishId)) {
							temp.LastPrice = temp.DishPriceAdd;
						}
					}
				}
			} else {
				for (int i = 0; i < mListOrderDishData.size(); i++) {
					OrderDishDataModel temp = mListOrderDishData.get(i);
					if (temp.isPackageSubDish()) {

						if (temp.BelongOrderDishId.equals(model.OrderDishId)) {
							temp.LastPrice = temp.DishPriceAdd * Double.valueOf(model.Discount / 100.0);
						}
					}
				}
			}
			double replacePrice = getPackageDishReplacePriceSum(model.OrderDishId);
			model.ReplacePrice = replacePrice;
		}
		startSavedata();
	}

	/**
	 * Sum of LastPrice over the children of package orderId, or 0 for an empty id.
	 */
	public double getPackageDishReplacePriceSum(String orderId) {
		return getPackageDishReplacePriceSum(orderId, "");
	}

	/**
	 * orderDishid names one row whose price is left out of the sum.
	 */
	private double getPackageDishReplacePriceSum(String orderId, String orderDishid) {
		double sumprice = 0;
		if (!StringUtil.isNullOrEmpty(orderId)) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel temp = mListOrderDishData.get(i);
				if (!temp.OrderDishId.equals(orderDishid)) {
					if (temp.isPackageSubDish()) {
						if (temp.BelongOrderDishId.equals(orderId)) {
							sumprice += temp.LastPrice;
						}
					}
				}
			}
		}
		return sumprice;
	}

	/**
	 * With isAll, every cached row gets its current choices merged with listCookingSelected
	 * through getCookingsListByAll. Otherwise, only the row that matches orderDish gets
	 * listCookingSelected as its whole selection, and a row not in the cache ends the call without
	 * a save. Packages are skipped inside setOrderDishModelCooking.
	 */
	public void updateSelectedCooking(OrderDishDataModel orderDish, List<DishCookingModel> listCookingSelected, boolean isAll) {
		if (isAll) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel temp = mListOrderDishData.get(i);
				setOrderDishModelCooking(temp, getCookingsListByAll(temp, listCookingSelected), isAll);
			}
		} else {
			OrderDishDataModel checkOrder = getOrderDishData(orderDish);
			if (checkOrder == null) {
				return;
			}
			setOrderDishModelCooking(checkOrder, listCookingSelected, isAll);
		}
		startSavedata();
	}

	/**
	 * Merges new choices into a row's current ones. For each new choice, the first current choice
	 * with the same id is dropped, or, when the new choice is manual, the first current manual
	 * choice; the remaining current choices come first, followed by all new choices. A row with
	 * [A, manual X] given [A, manual Y] ends with [A, manual Y]. An empty or null new list returns
	 * an empty list, which clears the row's choices.
	 */
	private List<DishCookingModel> getCookingsListByAll(OrderDishDataModel selectedModel, List<DishCookingModel> listCookingSelected) {
		List<DishCookingModel> dishCookingModelList = new ArrayList<DishCookingModel>();
		if (selectedModel != null) {
			
			if(listCookingSelected != null && !listCookingSelected.isEmpty()) {
				List<DishCookingModel> listcooking = selectedModel.getSelectedCookingModelList();
				for (int i = 0; i < listCookingSelected.size(); i++) {
					DishCookingModel cooking = listCookingSelected.get(i);
					for (int j = 0; j < listcooking.size(); j++) {
						DishCookingModel cookingModelSelected = listcooking.get(j);
						if(cooking != null && cookingModelSelected != null){
							if (cookingModelSelected.getDishCookingId().equals(cooking.getDishCookingId())) {
								listcooking.remove(j);
								break;
							} else if (cookingModelSelected.isManual() && cooking.isManual()) {
								listcooking.remove(j);
								break;
							}
						}
					}
				}
				dishCookingModelList.addAll(listcooking);
				dishCookingModelList.addAll(listCookingSelected);	
			}
		}
		return dishCookingModelList;
	}

	/**
	 * Flattens choices onto the row. The id -654321 wipes everything gathered so far, sets the
	 * kitchen remark to empty instead of "0", and stops reading. The id -123456 only sets
	 * IsTakeOut to 1 and -456763 only sets remark "4", so neither shows in the joined strings or
	 * the price. Other choices are priced as in updataSelectedCooking and joined with commas. An
	 * empty list leaves all strings empty, the price 0, IsTakeOut 0 and the remark "0".
	 */
	private void setOrderDishModelCooking(OrderDishDataModel model, List<DishCookingModel> listCookingSelected, boolean isAll) {
		if(model == null || model.isPackage()) {
			return;
		}
		
		String cookingId = "", cookingStr = "", cookingNum = "", cookingPrice = "";
		String isManual = "";
		Integer isTakeOut = 0;
		String kitchenRemark = "0";

		double price = 0.0;
		for (int i = 0; i < listCookingSelected.size(); i++) {
			DishCookingModel temp = listCookingSelected.get(i);

			// 不出备注
			if ("-654321".equals(temp.getDishCookingId())) {
				cookingId = "";
				cookingStr = "";
				cookingNum = "";
				cookingPrice = "";
				isManual = "";
				kitchenRemark = "";
				isTakeOut = 0;
				price = 0;
				break;
			} else if ("-123456".equals(temp.getDishCookingId())) {
				// 外带
				isTakeOut = 1;
			} else if ("-456763".equals(temp.getDishCookingId())) {
				// 厨房备注
				kitchenRemark = "4";
			} else if (!"-123456".equals(temp.getDishCookingId())) {
				if (temp.getDishCookingNum() > 0) {
					price += temp.getPrice() * temp.getDishCookingNum();
				} else {
					price += temp.getPrice();
				}
				cookingId += StringUtil.isNullOrEmpty(cookingId) ? temp.getDishCookingId() : ("," + temp.getDishCookingId());
				cookingStr += StringUtil.isNullOrEmpty(cookingStr) ? temp.getCookingName() : ("," + temp.getCookingName());
				cookingNum += StringUtil.isNullOrEmpty(cookingNum) ? temp.getDishCookingNum() : ("," + temp.getDishCookingNum());
				cookingPrice += StringUtil.isNullOrEmpty(cookingPrice) ? temp.getPrice() : ("," + temp.getPrice());
				isManual += StringUtil.isNullOrEmpty(isManual) ? temp.getIsManual() : ("," + temp.getIsManual());
			}
		}

		model.DishCookingId = cookingId;
		model.DishCooking = cookingStr;
		model.CookingPrice = price;
		model.DishCookingNum = cookingNum;
		model.DishCookingIsTemp = isManual;
		model.DishCookingUtilPrice = cookingPrice;
		model.IsTakeOut = isTakeOut;
		model.setKitchenRemark(kitchenRemark);

	}

	/**
	 * Finds the cached row whose OrderDishId equals the given id, skipping rows with empty ids;
	 * children use it to reach their package.
	 */
	public OrderDishDataModel getPackageOrderDishDataModel(String packageorderdishid) {
		if (packageorderdishid != null) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel model = mListOrderDishData.get(i);
				if (!StringUtil.isNullOrEmpty(model.OrderDishId)) {
					if (packageorderdishid.equals(model.OrderDishId)) {
						return model;
					}
				}
			}
			return null;
		} else
			return null;
	}

	/**
	 * Same search over a caller-supplied list instead of the cache.
	 */
	public OrderDishDataModel getPackageOrderDishDataModel(String packageorderdishid, List<OrderDishDataModel> dishList) {
		if (packageorderdishid != null) {
			for (int i = 0; i < dishList.size(); i++) {
				OrderDishDataModel model = dishList.get(i);
				if (!StringUtil.isNullOrEmpty(model.OrderDishId)) {
					if (packageorderdishid.equals(model.OrderDishId)) {
						return model;
					}
				}
			}
			return null;
		} else
			return null;
	}

	/**
	 * Returns {total, count}. The total adds getDishSaleAmount of each row that is not a package
	 * child, so a package is priced once. The count adds DishNum for top-level and multi-child
	 * rows, but only 1 for such a row with IsConfirmWeight 1: rice at 2, a confirmed-weight row at
	 * 1.35 and a package of 1 with three children give a count of 4.
	 */
	public double[] getDishPriceAndCount(List<OrderDishDataModel> dishList) {
		double price = 0;
		double count = 0;

		if (dishList != null && !dishList.isEmpty()) {
			for (OrderDishDataModel tempChecked : dishList) {
				if (tempChecked != null) {
					if (!tempChecked.isPackageSubDish()) {
						price += tempChecked.getDishSaleAmount();
					}
					if (tempChecked.IsConfirmWeight == 1) {
						if (!tempChecked.isPackageSubDish() || tempChecked.isMultiChild()) {
							count += 1;
						}
					} else {

						if (tempChecked.isPackageSubDish() && !tempChecked.isMultiChild()) {
							continue;
						} else {
							count += tempChecked.DishNum;
						}
					}
				}
			}
		}
		return new double[] { price, count };
	}

	/**
	 * Builds display rows from confirmed dishes. Each one borrows images, discount, the replace
	 * and random-price flags, the temporary flag and the kitchen remark from the first row in
	 * dishList with the same non-empty, non-"0" DishId, and is skipped when there is none. The
	 * result is (built rows, null); with no updates it is (dishList, dishList), and with an empty
	 * dishList it is null.
	 */
	public Pair<List<OrderDishDataModel>, List<OrderDishDataModel>> updateCheckedDishList(List<OrderDishDataModel> dishList,
			List<ConfirmDishModel> dishUpdateList) {

		Pair<List<OrderDishDataModel>, List<OrderDishDataModel>> pair = null;

		if (dishList == null || dishList.isEmpty()) {
			pair = null;
		} else if (dishUpdateList == null || dishUpdateList.isEmpty()) {
			pair = new Pair<List<OrderDishDataModel>, List<OrderDishDataModel>>(dishList, dishList);
		} else {

			List<OrderDishDataModel> dishModelList = new ArrayList<OrderDishDataModel>();

			for (ConfirmDishModel dishModel : dishUpdateList) {
				OrderDishDataModel basemodel = null;

				for (int i = 0, size = dishList.size(); i < size; i++) {
					OrderDishDataModel candidate = dishList.get(i);
					if (candidate != null) {
						String dishId = candidate.getDishId();
						if (!StringUtil.isNullOrEmpty(dishId) && !"0".equals(dishId)) {
							if (dishId.equals(dishModel.DishId)) {
								basemodel = candidate;
								break;
							}
						}
					}
				}

				if (basemodel == null) {
					continue;
				} else {
					OrderDishDataModel model = new OrderDishDataModel();
					model.DishId = dishModel.DishId;
					model.DishSerial = dishModel.DishSerial;
					model.DishName = dishModel.DishName;
					model.DishNum = dishModel.DishNum;
					model.DiningOrderId = dishModel.DiningOrderId;
					model.BelongOrderDishId = dishModel.BelongOrderDishId;
					model.BigImage = basemodel.BigImage;
					model.CookingPrice = dishModel.ActualCookingPrice;
					model.Discount = basemodel.Discount;
					// 口味
					model.DishCooking = "";
					model.DishCookingId = "";
					model.DishCookingNum = "";
					model.DishCookingUtilPrice = "";

					// Request names, ids, counts, unit prices and manual flags are joined with
					// commas in list order, so requests R1 and R2 give DishCooking "R1,R2".
					if (dishModel.DishRequestList != null && dishModel.DishRequestList.size() > 0) {
						String str = ",";
						for (int j = 0; j < dishModel.DishRequestList.size(); j++) {
							DishRequestModel requestModel = dishModel.DishRequestList.get(j);
							if (j != 0) {
								model.DishCooking += str + requestModel.RequestName;
								model.DishCookingId += str + requestModel.RequestId;
								model.DishCookingNum += str + requestModel.RequestNum;
								model.DishCookingUtilPrice += str + requestModel.RequestPrice;
								model.DishCookingIsTemp += str + requestModel.IsManual;
							} else {
								model.DishCooking += requestModel.RequestName;
								model.DishCookingId += requestModel.RequestId;
								model.DishCookingNum += requestModel.RequestNum;
								model.DishCookingUtilPrice += requestModel.RequestPrice;
								model.DishCookingIsTemp += requestModel.IsManual;
							}
						}
					}
					model.DishPortions = dishModel.DishPortions;
					model.DishPortionsId = dishModel.DishPortionsId;
					model.DishPrice = String.valueOf(dishModel.DishPrice);
					model.DishPriceAdd = dishModel.DishPriceAdd;
					model.LastPrice = dishModel.DishPriceAdd;
					model.setDisplayPrice(dishModel.Amount);
					model.DishProperty = dishModel.DishProperty;
					model.ReplacePackageDishId = dishModel.ReplacePackageDishId;
					model.HasReplace = basemodel.HasReplace;
					// The flag is inverted: 1 in the confirmed dish gives 0, and any other value
					// gives 1.
					model.IsConfirmWeight = dishModel.IsConfirmWeight == 1 ? 0 : 1;
					model.IsFreeDish = dishModel.IsFreeDish;
					model.IsPackage = dishModel.IsMainPackage ? 1 : 0;
					model.PackageDishId = dishModel.PackageDishId;
					model.IsSpecialPrice = dishModel.PriceType == 2 ? 1 : 0;

					model.Waiter = dishModel.Waiter;
					model.WaiterName = dishModel.WaiterName;

					// This overwrites the DishPriceAdd value set above, so LastPrice ends as
					// DishMoney.
					model.LastPrice = dishModel.DishMoney;
					model.MidImage = basemodel.MidImage;
					model.OrderDishId = dishModel.OrderDishId;
					model.PackageDishId = dishModel.PackageDishId;
					model.Price = String.valueOf(dishModel.DishPriceOrg);
					model.PriceType = dishModel.PriceType;
					model.DishSaleAmount = dishModel.DishSaleAmount;
					model.IsReplaceDish = basemodel.IsReplaceDish;
					model.SmallImage = basemodel.SmallImage;
					model.IsRandomPrice = basemodel.IsRandomPrice;
					model.IsTakeOut = dishModel.IsTakeOut;
					model.setAmount(dishModel.Amount);
					model.setDishMoney(dishModel.DishMoney);
					model.setIsTemporary(basemodel.getIsTemporary());
					model.KitchenRemark = basemodel.KitchenRemark;
					dishModelList.add(model);
				}
			}
			pair = new Pair<List<OrderDishDataModel>, List<OrderDishDataModel>>(dishModelList, null);
		}

		return pair;
	}

	/**
	 * Counts cached children of the package, including ones flagged deleted, unlike
	 * getPackDishNum.
	 */
	public int getOrderListPackageDishSize(String orderDishId) {
		int sum = 0;
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel temp = mListOrderDishData.get(i);
			if (temp.isPackageSubDish()) {
				if (temp.BelongOrderDishId.equals(orderDishId)) {
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * Replaces a package child with ReplaceDishModel's dish. It clears the child's cooking, resets
	 * its fields, sets its count to package count times model.DishNum, and prices it at
	 * ChangePrice, discounted by the package's percentage unless the package is special. A
	 * Discount of -1 is first stored back as 100; ChangePrice 12 at Discount 90 gives 10.8. The
	 * package's ReplacePrice is then recomputed, so it includes the child's new LastPrice. A null
	 * argument makes the call do nothing.
	 */
	public void doReplaceDish(OrderDishDataModel order, ReplaceDishModel model, int hasreplace, DishModel dish) {
		if (order != null) {
			if (model != null) {
				if (dish != null) {
					OrderDishDataModel orderdish = getOrderDishData(order);
					orderdish.HasReplace = hasreplace;
					orderdish.DishCooking = "";
					orderdish.DishCookingId = "";
					orderdish.CookingPrice = 0.0;
					orderdish.resetModelForPackage(orderdish, model, dish);
					OrderDishDataModel packageDish = getPackageOrderDishDataModel(orderdish.BelongOrderDishId);
					// The package is found through BelongOrderDishId and must be in the cache.
					orderdish.DishNum = packageDish.DishNum * model.DishNum;
					if (!packageDish.isSpecialPrice()) {
						if (packageDish.Discount == -1) {
							packageDish.Discount = 100;
						}
						orderdish.LastPrice = model.ChangePrice * Double.valueOf(packageDish.Discount / 100.0);
					} else {
						orderdish.LastPrice = model.ChangePrice;
					}
					orderdish.DishPriceAdd = model.ChangePrice;
					orderdish.setIsMust(order.getIsMust());
					double replacePrice = getPackageDishReplacePriceSum(packageDish.OrderDishId);
					packageDish.ReplacePrice = replacePrice;

					startSavedata();
				}
			}
		}
	}

	/**
	 * True when the row has a non-empty DishCookingId; a null row gives false.
	 */
	private boolean hasCooking(OrderDishDataModel dish) {
		boolean returns = false;
		if (dish != null) {
			if (!StringUtil.isNullOrEmpty(dish.getDishCookingId())) {

				returns = true;
			}
		}
		return returns;
	}

	private List<OrderDishDataModel> getPackageItem(OrderDishDataModel orderDishDataModel) {
		List<OrderDishDataModel> dishPackageItemList = null;

		if (DCBApplication.getInstance().getOrderDishAddUp() && orderDishDataModel != null) {

			dishPackageItemList = new ArrayList<OrderDishDataModel>();
			for (int l = 0, size = mListOrderDishData.size(); l < size; l++) {

				OrderDishDataModel temp = mListOrderDishData.get(l);

				if (orderDishDataModel.DishId != null) {

					if (orderDishDataModel.DishId.equals(temp.DishId)) {

						int h = 0;
						for (; h < size; h++) {

							OrderDishDataModel dish = mListOrderDishData.get(h);

							if (dish.isPackageSubDish()) {
								if (dish.BelongOrderDishId.equals(temp.OrderDishId)) {

									if (hasCooking(dish)) {

										dishPackageItemList.clear();

										break;
									} else {

										dishPackageItemList.add(dish);
									}
								}
							}
						}

						if (!dishPackageItemList.isEmpty()) {

							return dishPackageItemList;
						}
					}
				}
			}
		}

		return dishPackageItemList;
	}

	/**
	 * Appends tempOrder to the cache. For a package that is top-level or multi-child, it also
	 * builds the children and inserts them at the head of the cache. Returns how many children
	 * were inserted, or 0 for any other row.
	 */
	public int addOrderDish(int packindex, OrderDishDataModel tempOrder, DishJsonViewModel dishjson) {
		int i = 0;
		mListOrderDishData.add(tempOrder);
		if (tempOrder.isPackage()) {
			if (!tempOrder.isPackageSubDish() || tempOrder.isMultiChild()) {

				List<OrderDishDataModel> order = new ArrayList<OrderDishDataModel>();

				order.addAll(getPackageOrderDishDataList(tempOrder, dishjson));

				mListOrderDishData.addAll(i, order);

				i += order.size();
			}
		}
		startSavedata();
		return i;
	}

	/**
	 * Assigns the waiter to every cached row; package rows also pass it to their children through
	 * setPackageDishWaiter, which queues its own save.
	 */
	public void setWaiter(String waiterId, String waiterName) {
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel temp = mListOrderDishData.get(i);
			temp.setWaiterId(waiterId);
			temp.WaiterName = waiterName;
			if (temp.IsPackage == 1) {
				setPackageDishWaiter(temp.OrderDishId, waiterName, waiterId);
			}
		}
		startSavedata();
	}

	/**
	 * Sets the waiter on each child of the package and queues a save; an empty id does nothing.
	 */
	private void setPackageDishWaiter(String orderdishId, String waiterName, String waiterId) {
		if (!StringUtil.isNullOrEmpty(orderdishId)) {
			for (int i = 0; i < mListOrderDishData.size(); i++) {
				OrderDishDataModel temp = mListOrderDishData.get(i);
				if (temp.isPackageSubDish()) {
					if (orderdishId.equals(temp.BelongOrderDishId)) {
						temp.setWaiterId(waiterId);
						temp.WaiterName = waiterName;
					}
				}
			}
			startSavedata();
		}
	}

	/**
	 * For each incoming row with a cached match by id, a package first has its children rescaled
	 * and given the incoming waiter. The rescale reads the cached row's DishNum as the old count,
	 * so it must run before the row takes the incoming promotion fields. Afterwards the package's
	 * children are repriced by its flag.
	 */
	public void updateOrderDishList(List<OrderDishDataModel> list, DishJsonViewModel mDishJsonModel, String dinningOrderId) {
		for (int i = 0; list != null && i < list.size(); i++) {
			OrderDishDataModel tempOrder = list.get(i);

			for (int j = 0; j < mListOrderDishData.size(); j++) {
				OrderDishDataModel tempCheck = mListOrderDishData.get(j);
				if (tempOrder.OrderDishId.equals(tempCheck.OrderDishId)) {
					int index = j;
					if (tempCheck.isPackage()) {
						index += getOrderListPackageDishSize(tempCheck.OrderDishId);
						updatePackageDishNum(tempCheck, tempCheck.DishNum, tempOrder.DishNum);
						setPackageDishWaiter(tempCheck.OrderDishId, tempOrder.WaiterName, tempOrder.getWaiterId());
					}
					tempCheck.updateModelForPromotion(tempOrder);
					resetPackageDishCookingTastePrice(tempCheck);

					break;
				}
			}
		}
		startSavedata();
	}

	/**
	 * Reconciles the cache with the catalog, counting both regular and temporary dishes. Non-tea,
	 * non-random rows whose DishId is in neither list are deleted along with their children. The
	 * others get fresh attributes, and cooking prices recomputed from the catalog when they carry
	 * a cooking choice. They also get a refreshed portion when top-level or multi-child and not
	 * special. updateSelectedAttribute then resets special flags and package prices.
	 */
	public void checkLocalList(DishJsonViewModel mDishJsonModel) {

		List<DishModel> mList = new ArrayList<DishModel>();

		mList.addAll(mDishJsonModel.DishList);

		mList.addAll(mDishJsonModel.TempDishList);

		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel tempChecked = mListOrderDishData.get(i);
			if (!tempChecked.isTeaFeeType() && !tempChecked.isRandomPrice()) {
				DishModel checkedDish = null;
				for (int j = 0; j < mList.size(); j++) {
					DishModel tempDish = mList.get(j);
					if (tempChecked.DishId.equals(tempDish.DishId)) {
						checkedDish = tempDish;
						break;
					}
				}
				if (checkedDish == null) {
					// Removing the row and its children shifts later rows left, so i steps back by
					// one for the row and one for each child that sat before it. A package at 5
					// with children at 1, 3 and 7 removes four rows and sets i to 2. The loop's
					// increment then lands on 3, where the row from 6 now sits.
					int removedBefore = 0;
					for (int k = 0; tempChecked.isPackage() && k < i; k++) {
						OrderDishDataModel before = mListOrderDishData.get(k);
						if (before.isPackageSubDish() && tempChecked.OrderDishId.equals(before.BelongOrderDishId)) {
							removedBefore++;
						}
					}
					// Deleting through deleteOrderDishModel puts the rows on the pending-removal
					// list and queues a save.
					deleteOrderDishModel(tempChecked);
					if (tempChecked.isPackage()) {
						deletePackageDishList(tempChecked);
					}
					i -= removedBefore + 1;
				} else {

					updateDishAttribute(tempChecked, checkedDish);
					if (!StringUtil.isNullOrEmpty(tempChecked.DishCooking) && !StringUtil.isNullOrEmpty(tempChecked.DishCookingId)) {
						// Default and other catalog cookings go into one group so
						// updataSelectedCooking can price each choice by id; the -123456 entry is
						// left out here.
						Pair<List<DishCookingModel>, List<DishCookingModel>> pair = getCookingList(mDishJsonModel, tempChecked, checkedDish, false);
						List<DishCookingGroupModel> cookinglist = new ArrayList<DishCookingGroupModel>();
						List<DishCookingModel> dishCookingList = new ArrayList<DishCookingModel>();
						dishCookingList.addAll(pair.first);
						dishCookingList.addAll(pair.second);
						DishCookingGroupModel dishCookingGroupModel = new DishCookingGroupModel();
						dishCookingGroupModel.DishCookingList = dishCookingList;
						cookinglist.add(dishCookingGroupModel);
						List<DishCookingModel> mSelectedCooking = tempChecked.getSelectedCookingModelList();
						updataSelectedCooking(tempChecked, cookinglist, mSelectedCooking);

					}
					if ((!tempChecked.isPackageSubDish() || tempChecked.isMultiChild()) && !tempChecked.isSpecial()) {
						updataSelectedPortion(tempChecked, checkedDish);

					}
				}
			}
		}

		updateSelectedAttribute();
		startSavedata();
	}

	/**
	 * This form always puts the -123456 entry first in the second list.
	 */
	public Pair<List<DishCookingModel>, List<DishCookingModel>> getCookingList(DishJsonViewModel mDishJsonModel, OrderDishDataModel checkedModel,
			DishModel dishModel) {
		return getCookingList(mDishJsonModel, checkedModel, dishModel, true);
	}

	/**
	 * Returns (default cookings, other cookings). Default ids come from the dish's DishCookings,
	 * or, when those are empty and the dish has a parent type, from its sub type in DishTypeList.
	 * Catalog cookings listed as defaults go to the first list and other non-manual ones to the
	 * second. The row's selected non-local, non-manual choices missing from both lists go to the
	 * front of the second list. One manual entry ends it: the row's selected manual choice, else a
	 * catalog manual one, else a new -342516 placeholder.
	 */
	private Pair<List<DishCookingModel>, List<DishCookingModel>> getCookingList(DishJsonViewModel mDishJsonModel, OrderDishDataModel checkedModel,
			DishModel dishModel, boolean isShowTakeOut) {
		List<DishCookingModel> defaultCookingList = new ArrayList<DishCookingModel>();
		List<DishCookingModel> cookingList = new ArrayList<DishCookingModel>();
		List<DishCookingModel> selectedCookingList = null;
		if (checkedModel != null) {
			selectedCookingList = checkedModel.getSelectedCookingModelList();
		}
		// With no catalog, both lists come back empty, without the -123456 entry.
		if (mDishJsonModel == null)
			return new Pair<List<DishCookingModel>, List<DishCookingModel>>(defaultCookingList, cookingList);

		// 获得口味数据列表如果自定义菜品信息表存在则获取特殊的自定义口味
		if (dishModel != null) {
			String dishTypeId = dishModel.getDishTypeId();
			String parentDishtype = dishModel.getParentDishTypeId();
			String defaultDishCookings = dishModel.getDishCookings();
			if (defaultDishCookings == null) {
				defaultDishCookings = "";
			}
			List<String> defaultDishCookingArray = Arrays.asList(defaultDishCookings.split(","));
			DishTypeModel typeBaseModel = null;
			cookingList.clear();
			if (StringUtil.isNullOrEmpty(defaultDishCookings) && !StringUtil.isNullOrEmpty(parentDishtype)) {
				for (DishTypeModel tempDishType : mDishJsonModel.DishTypeList) {
					if (!StringUtil.isNullOrEmpty(tempDishType.getDishTypeId()) && !"0".equals(tempDishType.getDishTypeId())) {
						if (parentDishtype.equals(tempDishType.getDishTypeId())) {
							for (int j = 0; j < tempDishType.getSubDishType().size(); j++) {
								DishTypeModel typebase = (DishTypeModel) tempDishType.getSubDishType().get(j);
								if (typebase.getDishTypeId().equals(dishTypeId)) {
									typeBaseModel = typebase;
									break;
								}
							}
							break;
						}
					}
				}
			}

			DishCookingModel tempCookingModel = null;
			for (int j = 0; j < mDishJsonModel.DishCookingGroupList.size(); j++) {
				DishCookingGroupModel tempCookingGroup = mDishJsonModel.DishCookingGroupList.get(j);
				DishCookingGroupModel newGroup = new DishCookingGroupModel();
				newGroup.copeAttribute(tempCookingGroup);
				// The sub type's ids are read on the first group, before any cooking is sorted;
				// once they are non-empty, later groups skip this.
				if (StringUtil.isNullOrEmpty(defaultDishCookings) && typeBaseModel != null) {
					defaultDishCookings = typeBaseModel.getDishCookings();
					if (StringUtil.isNullOrEmpty(defaultDishCookings)) {
						defaultDishCookings = "";
					}
					defaultDishCookingArray = Arrays.asList(defaultDishCookings.split(","));
				}
				for (int k = 0; k < newGroup.DishCookingList.size(); k++) {
					DishCookingModel tempCooking = newGroup.DishCookingList.get(k);
					// Default ids are split on commas, so "a,b" matches ids a and b exactly.
					if (!StringUtil.isNullOrEmpty(defaultDishCookings) && defaultDishCookingArray.contains(tempCooking.getDishCookingId())) {
						defaultCookingList.add(tempCooking);
					} else {
						if (tempCooking.isManual()) {
							tempCookingModel = tempCooking;
						} else {
							cookingList.add(tempCooking);
						}
					}
				}
			}

			if (selectedCookingList != null) {
				for (int i = 0; i < selectedCookingList.size(); i++) {
					DishCookingModel cookingModel = selectedCookingList.get(i);
					boolean isadded = false;
					for (int j = 0; j < defaultCookingList.size(); j++) {
						if (defaultCookingList.get(j).DishCookingId.equals(cookingModel.DishCookingId)) {
							isadded = true;
							break;
						}
					}
					for (int j = 0; !isadded && j < cookingList.size(); j++) {
						if (cookingList.get(j).DishCookingId.equals(cookingModel.DishCookingId)) {
							isadded = true;
							break;
						}
					}
					// Local and manual choices are not added here; a manual one is kept aside for
					// the end of the list.
					if (!isadded && !cookingModel.isLocalData() && !cookingModel.isManual()) {
						cookingList.add(0, cookingModel);
					}
					if (cookingModel.isManual()) {
						tempCookingModel = cookingModel;
					}
				}
			}
			if (tempCookingModel == null) {
				DishCookingModel cookingModel = new DishCookingModel("-342516");
				cookingModel.setIsManual(true);
				cookingList.add(cookingModel);
			} else {
				cookingList.add(tempCookingModel);
			}

		} else {
			// With no dish, every catalog cooking goes into the second list, followed by a new
			// manual placeholder.
			for (int j = 0; j < mDishJsonModel.DishCookingGroupList.size(); j++) {
				DishCookingGroupModel tempCookingGroup = mDishJsonModel.DishCookingGroupList.get(j);
				DishCookingGroupModel newGroup = new DishCookingGroupModel();
				newGroup.copeAttribute(tempCookingGroup);
				for (int k = 0; k < newGroup.DishCookingList.size(); k++) {
					DishCookingModel tempCooking = newGroup.DishCookingList.get(k);
					cookingList.add(tempCooking);
				}
			}

			DishCookingModel cookingModel = new DishCookingModel("-342516");
			cookingModel.setIsManual(true);
			cookingList.add(cookingModel);
		}

		if (isShowTakeOut) {
			// 添加是否外带口味
			DishCookingModel cookingModel = new DishCookingModel("-123456");
			cookingList.add(0, cookingModel);
		}
		return new Pair<List<DishCookingModel>, List<DishCookingModel>>(defaultCookingList, cookingList);
	}

	/**
	 * Builds the groups shown for choosing a row's cookings. A status group with id -200 always
	 * comes first, holding -123456 then -456763, and non-empty catalog groups follow. For a known
	 * dish, a group with id -201 holds its default cookings, found as in getCookingList, and goes
	 * right after the status group when any exist. A last group with id -202 holds the row's first
	 * selected manual choice or a new placeholder, and without a dish it always holds a
	 * placeholder. Returns null when there is no catalog.
	 */
	public static List<DishCookingGroupModel> getCookingGourpList(DishJsonViewModel mDishJsonModel, OrderDishDataModel checkedModel, DishModel dishModel) {
		List<DishCookingModel> defaultCookingList = new ArrayList<DishCookingModel>();
		List<DishCookingModel> cookingList = new ArrayList<DishCookingModel>();
		List<DishCookingModel> selectedCookingList = null;
		if (checkedModel != null) {
			selectedCookingList = checkedModel.getSelectedCookingModelList();
		}

		if (mDishJsonModel == null)
			return null;

		List<DishCookingGroupModel> cookingGroupModels = new ArrayList<DishCookingGroupModel>();

		DishCookingGroupModel statusGroupModel = new DishCookingGroupModel();
		statusGroupModel.DishCookingGroupName = "状态";
		statusGroupModel.DishCookingGroupId = "-200";
		List<DishCookingModel> statusCookings = new ArrayList<DishCookingModel>();
		DishCookingModel cook = new DishCookingModel("-456763");
		statusCookings.add(cook);
		// 添加是否外带口味
		DishCookingModel cookingModel = new DishCookingModel("-123456");
		statusCookings.add(0, cookingModel);
		statusGroupModel.DishCookingList = statusCookings;
		cookingGroupModels.add(statusGroupModel);

		// 获得口味数据列表如果自定义菜品信息表存在则获取特殊的自定义口味
		if (dishModel != null) {
			String dishTypeId = dishModel.getDishTypeId();
			String parentDishtype = dishModel.getParentDishTypeId();
			String defaultDishCookings = dishModel.getDishCookings();
			if (defaultDishCookings == null) {
				defaultDishCookings = "";
			}
			List<String> defaultDishCookingArray = Arrays.asList(defaultDishCookings.split(","));
			DishTypeModel typeBaseModel = null;
			cookingList.clear();
			if (StringUtil.isNullOrEmpty(defaultDishCookings) && !StringUtil.isNullOrEmpty(parentDishtype)) {
				for (DishTypeModel tempDishType : mDishJsonModel.DishTypeList) {
					if (!StringUtil.isNullOrEmpty(tempDishType.getDishTypeId()) && !"0".equals(tempDishType.getDishTypeId())) {
						if (parentDishtype.equals(tempDishType.getDishTypeId())) {
							for (int j = 0; j < tempDishType.getSubDishType().size(); j++) {
								DishTypeModel typebase = (DishTypeModel) tempDishType.getSubDishType().get(j);
								if (typebase.getDishTypeId().equals(dishTypeId)) {
									typeBaseModel = typebase;
									break;
								}
							}
							break;
						}
					}
				}
			}

			if (StringUtil.isNullOrEmpty(defaultDishCookings) && typeBaseModel != null) {
				defaultDishCookings = typeBaseModel.getDishCookings();
				if (StringUtil.isNullOrEmpty(defaultDishCookings)) {
					defaultDishCookings = "";
				}
				defaultDishCookingArray = Arrays.asList(defaultDishCookings.split(","));
			}

			for (int j = 0; j < mDishJsonModel.DishCookingGroupList.size(); j++) {
				DishCookingGroupModel tempCookingGroup = mDishJsonModel.DishCookingGroupList.get(j);
				DishCookingGroupModel newGroup = new DishCookingGroupModel();
				newGroup.copeAttribute(tempCookingGroup);
				if (!StringUtil.isNullOrEmpty(defaultDishCookings)) {
					for (int k = 0; k < newGroup.DishCookingList.size(); k++) {
						DishCookingModel tempCooking = newGroup.DishCookingList.get(k);
						if (!StringUtil.isNullOrEmpty(defaultDishCookings) && defaultDishCookingArray.contains(tempCooking.getDishCookingId())) {
							defaultCookingList.add(tempCooking);
						}
					}
				}
				if (newGroup.DishCookingList != null && newGroup.DishCookingList.size() > 0) {
					cookingGroupModels.add(newGroup);
				}
			}

			if (defaultCookingList != null && defaultCookingList.size() > 0) {
				DishCookingGroupModel normalGroup = new DishCookingGroupModel();
				normalGroup.DishCookingGroupId = "-201";
				normalGroup.DishCookingGroupName = "常用做法";
				normalGroup.DishCookingList = defaultCookingList;
				// Index 1 puts this group right after the status group added first.
				cookingGroupModels.add(1, normalGroup);
			}

			DishCookingGroupModel maualGroupModel = new DishCookingGroupModel();
			maualGroupModel.DishCookingGroupName = "";
			maualGroupModel.DishCookingGroupId = "-202";

			List<DishCookingModel> maualCookings = new ArrayList<DishCookingModel>();

			boolean isadded = false;
			if (selectedCookingList != null) {
				for (int i = 0; i < selectedCookingList.size(); i++) {
					DishCookingModel cooking = selectedCookingList.get(i);
					if (cooking.isManual()) {
						maualCookings.add(cooking);
						isadded = true;
						break;
					}
				}
			}
			if (!isadded) {
				DishCookingModel maualCookingModel = new DishCookingModel("-342516");
				maualCookingModel.setIsManual(true);
				maualCookings.add(maualCookingModel);
			}
			maualGroupModel.DishCookingList = maualCookings;
			cookingGroupModels.add(maualGroupModel);

		} else {

			if (mDishJsonModel.DishCookingGroupList != null && mDishJsonModel.DishCookingGroupList.size() > 0) {
				for (int j = 0; j < mDishJsonModel.DishCookingGroupList.size(); j++) {
					DishCookingGroupModel tempCookingGroup = mDishJsonModel.DishCookingGroupList.get(j);
					DishCookingGroupModel newGroup = new DishCookingGroupModel();
					newGroup.copeAttribute(tempCookingGroup);
					if (newGroup.DishCookingList != null && newGroup.DishCookingList.size() > 0) {
						cookingGroupModels.add(newGroup);
					}
				}
			}

			DishCookingGroupModel maualGroupModel = new DishCookingGroupModel();
			maualGroupModel.DishCookingGroupName = "";
			maualGroupModel.DishCookingGroupId = "-202";

			List<DishCookingModel> maualCookings = new ArrayList<DishCookingModel>();

			DishCookingModel maualCookingModel = new DishCookingModel("-342516");
			maualCookingModel.setIsManual(true);
			maualCookings.add(maualCookingModel);
			maualGroupModel.DishCookingList = maualCookings;
			cookingGroupModels.add(maualGroupModel);
		}

		return cookingGroupModels;
	}

	/**
	 * With isClearMemorry and a cached order id, the cache is emptied and a save is queued whose
	 * job deletes the stored rows again and writes the empty snapshot. The stored rows are also
	 * deleted at once here. Without the flag, only the database is touched and the cache keeps its
	 * rows. Returns the DAO result.
	 */
	public boolean deleteOrderInfo(String diningOrderIds, boolean isClearMemorry) {
		if (isClearMemorry) {
			mListOrderDishData.clear();
			startSavedata();
		}

		return OrderDao.getInstance().deleteOrderInfo(diningOrderIds);
	}

	/**
	 * Returns the cache list itself, loading the order first when needed.
	 */
	public List<OrderDishDataModel> getOrderInfo(String diningOrderIds) {
		return getOrderInfoData(diningOrderIds, false);
	}

	public List<OrderDishDataModel> getOrderInfo(String diningOrderIds, boolean isAfterDel) {
		return getOrderInfoData(diningOrderIds, isAfterDel);
	}

	/**
	 * With isAfterDel false, reloads when no valid order is cached, another order is cached, or
	 * the cache is empty. It reads the stored rows, adopts the id, drops rows pending removal and
	 * replaces the cache. When the DAO returns null, the id changes but the rows are not replaced.
	 * With isAfterDel true, the cache is returned as it is.
	 */
	private List<OrderDishDataModel> getOrderInfoData(String diningOrderIds, boolean isAfterDel) {
		if (!isAfterDel && (StringUtil.isNullOrEmpty(mDiningOrderId) || "0".equals(mDiningOrderId) || !mDiningOrderId.equals(diningOrderIds)
				|| mListOrderDishData.size() <= 0)) {
			// This save is keyed by the old id and snapshots the old rows, so it must run before
			// mDiningOrderId and the list are replaced below.
			if (!StringUtil.isNullOrEmpty(mDiningOrderId) && !mDiningOrderId.equals(diningOrderIds)) {
				startSavedata();
			}
			List<OrderDishDataModel> mOrderDishList = OrderDao.getInstance().getOrderInfo(diningOrderIds);
			mDiningOrderId = diningOrderIds;
			if (mOrderDishList != null) {
				mListOrderDishData.clear();
				filterData(mOrderDishList);
				mListOrderDishData.addAll(mOrderDishList);
				// A delay of 0 writes the filtered rows back, so the stored rows lose the pending
				// removals too.
				startSavedata(0);
			}
		}
		return mListOrderDishData;
	}

	/**
	 * Removes from the loaded rows each row whose OrderDishId is on the pending-removal list, one
	 * match per removed row, so deletions that are not yet saved stay deleted.
	 */
	private void filterData(List<OrderDishDataModel> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < mListOrderDishDataRemove.size(); i++) {
				OrderDishDataModel tempRemove = mListOrderDishDataRemove.get(i);
				for (int j = 0; j < list.size(); j++) {
					OrderDishDataModel tempSelected = list.get(j);
					if (tempSelected.OrderDishId.equals(tempRemove.OrderDishId)) {
						list.remove(tempSelected);
						break;
					}
				}
			}
		}
	}

	/**
	 * Moves stored rows from one order id to another. Both ids must be non-empty and not "0";
	 * otherwise -1 is returned and nothing is touched. Returns the DAO's result.
	 */
	public int updateDiningOrderId(String oldDiningOrderId, String newDiningOrderId) {
		int line = -1;
		if (!StringUtil.isNullOrEmpty(oldDiningOrderId) && !"0".equals(oldDiningOrderId) && !"0".equals(newDiningOrderId)
				&& !StringUtil.isNullOrEmpty(newDiningOrderId)) {

			// 更新自身
			line = OrderDao.getInstance().updateDiningOrderId(oldDiningOrderId, newDiningOrderId);

			// 当前缓存的就是旧单号时，按新单号重新加载
			if (line != -1 && !StringUtil.isNullOrEmpty(mDiningOrderId) && oldDiningOrderId.equals(mDiningOrderId)) {

				mListOrderDishData.clear();
				getOrderInfo(newDiningOrderId);
			}

		}

		return line;
	}

	/**
	 * Adds nums copies of orderList to the cache. The loop runs while i < nums, so 2 gives two
	 * rounds and 2.5 gives three. Every row gets a fresh id, with package children relinked before
	 * their package's id changes. Each round's rows are then inserted at the head through
	 * addOrderDishList.
	 */
	public void saveOrderDishData(List<OrderDishDataModel> orderList, double nums) {
		if (orderList != null && orderList.size() != 0) {
			List<OrderDishDataModel> mCopyList = copyOrderList(orderList);
			if (mCopyList != null) {
				// Each round after the first works on a fresh copy of orderList.
				for (int i = 0; i < nums; i++) {
					if (i > 0) {
						mCopyList = copyOrderList(orderList);
					}

					// 替换 -------------------- start
					for (int j = 0; j < mCopyList.size(); j++) {
						String orderID = getTempOrderId();
						OrderDishDataModel orderDishDataModel = mCopyList.get(j);
						if (orderDishDataModel.isPackage()) {
							for (int l = 0; l < mCopyList.size(); l++) {
								OrderDishDataModel temp = mCopyList.get(l);
								if (orderDishDataModel.isPackage() && temp.isPackageSubDish()) {
									if (temp.BelongOrderDishId.equals(orderDishDataModel.OrderDishId)) {
										temp.BelongOrderDishId = orderID;
									}
								}
							}
						}
						orderDishDataModel.OrderDishId = orderID;
						// Merging happens row by row as ids are assigned, so a copied row can
						// absorb a cached row of the same dish and portion before the round is
						// inserted.
						orderDishAddUp(orderDishDataModel);
					}
					// 替换 ---------------------------- end
					addOrderDishList(mCopyList);
				}
				startSavedata();
			}
		}
	}

	/**
	 * The deep copy keeps rounds from sharing row objects with orderList or with each other; null
	 * gives an empty list.
	 */
	private List<OrderDishDataModel> copyOrderList(List<OrderDishDataModel> data) {
		List<OrderDishDataModel> list = new ArrayList<OrderDishDataModel>();
		if (data == null)
			return list;
		list = ListUtil.deepCopy(data);
		return list;
	}

	/**
	 * Adds one row built from dishModel to order curDiningOrderIds. With a valid cached order, it
	 * first switches the cache when the ids differ; with no cached id, it adopts
	 * curDiningOrderIds. A cached id of "0" leads to no add and a result of false.
	 */
	public boolean saveOrderDishData(DishModel dishModel, String curDiningOrderIds) {
		boolean saveOrderDishData = false;
		if (!StringUtil.isNullOrEmpty(mDiningOrderId) && !"0".equals(mDiningOrderId)) {
			if (curDiningOrderIds.equals(mDiningOrderId)) {
				saveOrderDishData = saveOrderDishData(dishModel, 1, curDiningOrderIds, getDiningToken(curDiningOrderIds));
			} else {
				getOrderInfo(curDiningOrderIds);
				saveOrderDishData = saveOrderDishData(dishModel, 1, curDiningOrderIds, getDiningToken(curDiningOrderIds));
			}
		} else {
			if (StringUtil.isNullOrEmpty(mDiningOrderId)) {
				mDiningOrderId = curDiningOrderIds;
				saveOrderDishData = saveOrderDishData(dishModel, 1, curDiningOrderIds, getDiningToken(curDiningOrderIds));
			}
		}

		return saveOrderDishData;
	}

	/**
	 * Builds times rows from dishModel with the given token, each with a fresh id, and leaves the
	 * last id in orderDishId. Each row goes through addOrderDishList, which inserts it only when
	 * its order is the cached one. Returns true whenever dishModel is set and the order id is
	 * valid, even if no row was inserted.
	 */
	public boolean saveOrderDishData(DishModel dishModel, int times, String curDiningOrderIds, long token) {
		boolean saved = false;
		if (dishModel != null && !StringUtil.isNullOrEmpty(curDiningOrderIds) && !"0".equals(curDiningOrderIds)) {
			for (int i = 0; i < times; i++) {
				OrderDishDataModel orderDishDataModel = dishModel.getOrderDishDataModel(curDiningOrderIds, token, null, null);

				String orderID = getTempOrderId();

				orderDishDataModel.OrderDishId = orderID;

				orderDishId = orderDishDataModel.OrderDishId;

				addOrderDishList(orderDishDataModel, orderDishDataModel.DiningOrderId);
			}

			startSavedata();
			saved = true;
		}
		return saved;
	}

	public boolean hasOrderInfo(String diningOrderId) {
		return OrderDao.getInstance().hasOrderInfo(diningOrderId);
	}

	private static OrderDishMgr INSTANCE;

	public List<OrderDishDataModel> getNoOrderedIds() {
		return OrderDao.getInstance().getNoOrderedIds();
	}

	/**
	 * Counts the children of orderDishId in dishList that are not flagged deleted.
	 */
	public int getPackDishNum(String orderDishId, List<OrderDishDataModel> dishList) {
		int sum = 0;
		for (int i = 0; i < dishList.size(); i++) {
			OrderDishDataModel temp = dishList.get(i);
			if (temp.isPackageSubDish()) {
				if (orderDishId.equals(temp.BelongOrderDishId) && !temp.isDeletedDish()) {
					sum++;
				}
			}
		}
		return sum;
	}

	/**
	 * True when mList holds a row with the same non-null DishId as model.
	 */
	public boolean hasValue(OrderDishDataModel model, List<OrderDishDataModel> mList) {
		boolean found = false;
		if (model == null || mList == null) {
			return found;
		}

		Iterator<OrderDishDataModel> iterator = mList.iterator();
		while (iterator.hasNext()) {
			OrderDishDataModel temp = iterator.next();
			String dishId = model.getDishId();
			if (dishId != null && dishId.equals(temp.getDishId())) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * True when any row is a tea fee row; null gives false.
	 */
	public boolean hasTeaFeeValue(List<OrderDishDataModel> mList) {
		boolean found = false;
		if (mList == null) {
			return found;
		}
		Iterator<OrderDishDataModel> iterator = mList.iterator();
		while (iterator.hasNext()) {
			OrderDishDataModel temp = iterator.next();
			if (temp.isTeaFeeType()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Null gives false, but an empty list gives true, since no row fails the isDefault check.
	 */
	public boolean isAllDefluatTeaFee(List<OrderDishDataModel> mList) {
		boolean allDefault = false;
		if (mList == null) {
			return allDefault;
		}

		allDefault = true;
		Iterator<OrderDishDataModel> iterator = mList.iterator();
		while (iterator.hasNext()) {
			OrderDishDataModel temp = iterator.next();
			if (!temp.isDefault()) {
				allDefault = false;
				break;
			}
		}
		return allDefault;
	}

	/**
	 * Removes the first table whose TableId equals tableModel's; a null or empty id removes
	 * nothing.
	 */
	public void removeTableModel(List<DiningTableModel> tableList, DiningTableModel tableModel) {
		if (tableList != null && !tableList.isEmpty() && tableModel != null) {
			String id = tableModel.TableId;
			if (!StringUtil.isNullOrEmpty(id)) {
				int size = tableList.size();

				for (int i = 0; i < size; i++) {
					DiningTableModel model = tableList.get(i);
					if (model != null && id.equals(model.TableId)) {
						tableList.remove(i);
						break;
					}
				}
			}
		}
	}

	public boolean hasPackageDish(DishJsonViewModel mDishJson) {
		if (mDishJson != null && mDishJson.PackageList != null) {
			if (mDishJson.PackageList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True as soon as one catalog dish reports a special price; hasSpecialDish below does the same
	 * with isSpecial.
	 */
	public boolean hasSpecialPriceDish(DishJsonViewModel mDishJson) {
		if (mDishJson != null && mDishJson.DishList != null) {
			for (int i = 0; i < mDishJson.DishList.size(); i++) {
				DishModel tempDish = mDishJson.DishList.get(i);
				if (tempDish.isSpecialPrice()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasSpecialDish(DishJsonViewModel mDishJson) {
		if (mDishJson != null && mDishJson.DishList != null) {
			for (int i = 0; i < mDishJson.DishList.size(); i++) {
				DishModel tempDish = mDishJson.DishList.get(i);
				if (tempDish.isSpecial()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Empty input and out-of-range input show different toast messages; for example "12.5" passes
	 * and "0" fails.
	 */
	public boolean checkInputDishPrice(Context context, String price) {
		boolean valid = false;
		if (StringUtil.isNullOrEmpty(price)) {
			BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishprice));
		} else {
			double dishPrice;
			try {
				dishPrice = Double.valueOf(price);
			} catch (NumberFormatException e) {
				dishPrice = 0;
			}
			// Accepted range is greater than 0 and less than 100000000. Non-numeric text counts
			// as 0 and is rejected.
			if (dishPrice >= 100000000 || dishPrice <= 0) {
				BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishprice_error));
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Names of 1 to 14 characters pass; empty or longer names show a toast and fail.
	 */
	public boolean checkInputDishName(Context context, String name) {
		boolean valid = false;
		if (StringUtil.isNullOrEmpty(name)) {
			BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishname));
		} else {
			if (name.length() > 14) {
				BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishname_error));
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Uses the same range as checkInputDishPrice with the count messages, so a count of 0.5
	 * passes.
	 */
	public boolean checkInputDishNum(Context context, String num) {
		boolean valid = false;
		if (StringUtil.isNullOrEmpty(num)) {
			BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishnum));
		} else {
			double dishNum;
			try {
				dishNum = Double.valueOf(num);
			} catch (NumberFormatException e) {
				dishNum = 0;
			}
			// Accepted range is greater than 0 and less than 100000000. Non-numeric text counts
			// as 0 and is rejected.
			if (dishNum >= 100000000 || dishNum <= 0) {
				BaseActivity.toast(context, context.getString(R.string.order_dish_input_dishnum_error));
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 添加厨房备注口味项
	 * 
	 * @param mOtherCookingList
	 */
	public void addKitchenRemarkData(List<DishCookingModel> mOtherCookingList) {
		// Moves an existing -456763 entry to the end of the list, or appends a new one. The loop
		// variable doubles as the found flag: it stays below the size only when the loop broke on
		// a match, because the move leaves the size unchanged.
		int i;
		for (i = 0; i < mOtherCookingList.size(); i++) {

			DishCookingModel cook = mOtherCookingList.get(i);

			if ("-456763".equals(cook.getDishCookingId())) {
				mOtherCookingList.remove(i);
				mOtherCookingList.add(cook);
				break;
			}
		}

		if (i >= mOtherCookingList.size()) {
			DishCookingModel cook = new DishCookingModel("-456763");
			mOtherCookingList.add(cook);
		}

	}

	/**
	 * 已点菜肴排序
	 * 
	 * @param dishList
	 * @param dishJsonData
	 */
	public List<OrderDishDataModel> sortUndoOrderDishDataWithType(List<OrderDishDataModel> dishList, DishJsonViewModel dishJsonData,
			List<DishModel> dishModels) {
		// Groups ordered rows under their catalog dish type. Rows are first sorted by the
		// comparator, then each is placed by the first catalog dish with its DishId. Non-multi
		// package children go to a tail list and the others into one list per type id. Type ids
		// are parsed as integers and sorted numerically, so "12" follows "3", and a non-numeric id
		// makes parseInt throw. Rows with no catalog dish are left out, and the result is null
		// when any input is missing or empty.
		List<OrderDishDataModel> undoOrderDishList = null;

		if (dishList != null && dishList.size() > 0) {
			if (dishJsonData != null && dishModels != null && dishModels.size() > 0) {
				if (dishJsonData.DishTypeList != null && dishJsonData.DishTypeList.size() > 0) {
					Collections.sort(dishList, CompratorsUtil.ORDERED_DISH_ASC_TYPE_COMPARATOR);
					undoOrderDishList = new ArrayList<OrderDishDataModel>();
					HashMap<String, List<OrderDishDataModel>> dishMap = new HashMap<String, List<OrderDishDataModel>>();
					List<OrderDishDataModel> dishWithType = null;
					List<OrderDishDataModel> packageDishList = new ArrayList<OrderDishDataModel>();
					List<Integer> typeIdStrings = new ArrayList<Integer>();
					int i = 0, j = 0;
					for (i = 0; i < dishList.size(); i++) {
						OrderDishDataModel dishDataModel = dishList.get(i);
						// Cleared so that only the first row of each group set below ends up with
						// a type name.
						dishDataModel.dishTypeName = "";
						for (j = 0; j < dishModels.size(); j++) {
							DishModel dishModel = dishModels.get(j);
							if (dishModel.DishId.equals(dishDataModel.getDishId())) {
								if (dishDataModel.isPackageSubDish() && !dishDataModel.isMultiChild()) {
									packageDishList.add(dishDataModel);
								} else {
									dishWithType = dishMap.get(dishModel.DishTypeId);
									if (dishWithType == null) {
										dishWithType = new ArrayList<OrderDishDataModel>();
										dishMap.put(dishModel.DishTypeId, dishWithType);
										typeIdStrings.add(Integer.parseInt(dishModel.DishTypeId));
									}
									dishWithType.add(dishDataModel);
								}
								break;
							}
						}
					}
					Collections.sort(typeIdStrings);
					if (dishMap.values() != null && dishMap.values().size() > 0 && typeIdStrings.size() > 0) {
						for (Integer key : typeIdStrings) {
							DishTypeModel typeModel, subTypeModel;

							// The type is looked up among top-level types and their sub types. The
							// group's first row takes that type's name and the whole group is
							// appended, so groups come out in numeric id order. A type id found
							// nowhere in DishTypeList drops its rows.
							for (i = 0; i < dishJsonData.DishTypeList.size(); i++) {
								typeModel = dishJsonData.DishTypeList.get(i);
								if (typeModel.DishTypeId.equals(key + "")) {
									List<OrderDishDataModel> list = dishMap.get(key + "");

									OrderDishDataModel firstDish = list.get(0);

									firstDish.dishTypeName = typeModel.DishTypeName;

									undoOrderDishList.addAll(list);

								} else {
									if (typeModel.SubDishType != null && typeModel.SubDishType.size() > 0) {
										for (j = 0; j < typeModel.SubDishType.size(); j++) {
											subTypeModel = typeModel.SubDishType.get(j);
											if (subTypeModel.DishTypeId.equals(key + "")) {

												List<OrderDishDataModel> list = dishMap.get(key + "");

												OrderDishDataModel firstDish = list.get(0);

												firstDish.dishTypeName = subTypeModel.DishTypeName;

												undoOrderDishList.addAll(list);
												break;
											}
										}
									}
								}
							}
						}
					}

					// Package children go last, after all typed groups.
					undoOrderDishList.addAll(packageDishList);
				}
			}
		}
		return undoOrderDishList;
	}

	/**
	 * 获取套餐菜厨房备注项
	 * 
	 * @param packageDish
	 * @param dishList
	 * @return
	 */
	public String getPackageDishKitchenRemark(OrderDishDataModel packageDish, List<OrderDishDataModel> dishList) {
		// Starts from the package's own KitchenRemark and switches to "4" when any child in
		// dishList carries "4". With an empty or null list, the package's own remark is returned.
		String kitchenRemark = null;
		if (packageDish != null && dishList != null && dishList.size() > 0) {
			kitchenRemark = packageDish.KitchenRemark;
			for (OrderDishDataModel orderDishDataModel : dishList) {
				if (!StringUtil.isNullOrEmpty(orderDishDataModel.BelongOrderDishId)) {
					if (orderDishDataModel.BelongOrderDishId.equals(packageDish.OrderDishId)) {
						if (orderDishDataModel.KitchenRemark != null && orderDishDataModel.KitchenRemark.equals("4")) {
							kitchenRemark = orderDishDataModel.KitchenRemark;
							break;
						}
					}
				}
			}
		} else {
			kitchenRemark = packageDish.KitchenRemark;
		}
		return kitchenRemark;
	}

	/**
	 * 获取随心价的菜集合
	 * 
	 * @return
	 */
	public List<OrderDishDataModel> getRandomDishList() {
		// Returns the random-price rows of the cache, or null rather than an empty list when the
		// cache is empty.
		List<OrderDishDataModel> randomList = null;
		if (mListOrderDishData != null && mListOrderDishData.size() > 0) {
			randomList = new ArrayList<OrderDishDataModel>();
			for (OrderDishDataModel dishModel : mListOrderDishData) {
				if (dishModel.isRandom()) {
					randomList.add(dishModel);
				}
			}
		}
		return randomList;
	}
}
