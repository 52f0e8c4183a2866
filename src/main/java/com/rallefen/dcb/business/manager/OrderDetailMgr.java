/*
 * Converts order dish records between the data model used for requests and the view model used for
 * display, and computes order totals from them. Records are mapped one by one into view models,
 * with the comma-joined cooking fields expanded into DishCookingList, and are then grouped so that
 * package sub dishes sit under their package before the list is sorted with the shared comparator.
 * A filtering step folds returned quantities into DishNum and drops rows that end up empty. The
 * reverse path rebuilds request models for submission with the current order id, token and waiter.
 * All methods are static and the class keeps no fields.
 */
package com.rallefen.dcb.business.manager;

import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.util.CompratorsUtil;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订单详细信息管理类
 * 
 */
public class OrderDetailMgr {

	/**
	 * 将OrderDishDataModel 转换成 OrderDishModel 对象，由半成品，带出的单品，组成的二维列表 转成半成品在上，带出的单品附在其下。
	 * 
	 * @param oldOrderedDishList
	 *            传入的 OrderDishDataModel 列表
	 * @param isOrdered
	 *            菜品是否下单了的标志
	 * @return 组成二维列表（由半成品，带出的单品）
	 */
	public static List<OrderedDishModel> converOrderDishList(
			List<OrderedDishModel> oldOrderedDishList, final boolean isOrdered) {
		List<OrderedDishModel> dishList = new ArrayList<OrderedDishModel>();
		List<OrderedDishModel> tempDishList = new ArrayList<OrderedDishModel>();
		// A null or empty input is returned as is, so the caller may get null back instead of an
		// empty list; in every other case a new list is built and returned.
		if (oldOrderedDishList == null || oldOrderedDishList.isEmpty()) {
			return oldOrderedDishList;
		}
		// 为了进行菜品排序
		List<OrderedDishModel> tempAllList = new ArrayList<OrderedDishModel>();
		int size = oldOrderedDishList.size();
		// Each input item is marked ordered or not and given its input position as _id before
		// grouping; tempAllList starts with all items, and the grouping below removes items from
		// it.
		for (int i = 0; i < size; i++) {
			OrderedDishModel orderedDishModel = oldOrderedDishList.get(i);
			orderedDishModel.setOrdered(isOrdered ? 1 : 0);
			orderedDishModel._id = i;// 用id进行排序
			tempAllList.add(orderedDishModel);
		}

		List<OrderedDishModel> tempPackageList = new ArrayList<OrderedDishModel>();
		List<OrderedDishModel> tempPackageItemList = new ArrayList<OrderedDishModel>();
		List<OrderedDishModel> tempSalesList = new ArrayList<OrderedDishModel>();
		tempDishList.clear();
		
		// Items are split three ways: packages and multi-main dishes, package sub dishes, and
		// everything else, which stays in tempAllList. Because of the continue, an item that is
		// both a package and a sub dish goes only to the package group.
		for (OrderedDishModel mDishModel : oldOrderedDishList) {
			/*
			 * 如果该菜为套餐或者多主项菜
			 */
			if (mDishModel.isPackage() || mDishModel.isMultiMain()) {
				tempPackageList.add(mDishModel);
				tempAllList.remove(mDishModel);
				continue;
			}
			// 如果该菜为套餐子菜，则添加到套餐子菜数组
			if (mDishModel.isPackageSubDish()) {// 半成品
				tempPackageItemList.add(mDishModel);
				tempAllList.remove(mDishModel);
			}
		}
		// 添加所有套餐以外的菜
		tempDishList.addAll(tempAllList);
		// 为各个套餐添加子菜，并添加到套餐数组
		for (OrderedDishModel mDishModel : tempPackageList) {
			// Each sub dish is attached to every package whose OrderDishId or return order dish id
			// equals its BelongOrderDishId. A sub dish that matches no package appears neither
			// nested nor at the top level of the result. PackageItemList is appended to, so any
			// items it already held stay.
			for (OrderedDishModel mItemModel : tempPackageItemList) {
				if (mItemModel.isPackageSubDish()) {// 半成品
					/*
					 * 带出单品所属的OrderDishId是主项菜的OrderDishId或者该主项菜关联的退菜OrderDishID(非当前orderdish)
					 * 则加入到packageItemlist
					 */
					if (mItemModel.BelongOrderDishId
							.equals(mDishModel.OrderDishId)
							|| mItemModel.BelongOrderDishId
									.equals(mDishModel.getReturnOrderDishId())) {
						mDishModel.PackageItemList.add(mItemModel);
					}
				}
			}
			// Each package enters the flat result once, carrying its matched sub dishes nested
			// inside it.
			tempDishList.add(mDishModel);
		}

		dishList.addAll(tempDishList);

		// The final order comes from the shared comparator over the combined list, not from the
		// order in which the groups were added above.
		Collections.sort(dishList,
				CompratorsUtil.ORDERED_DISH_ASC_COMPARATOR);

		// Clearing empties only the temporary lists; dishList holds its own references, so the
		// returned items are not affected.
		tempPackageList.clear();
		tempPackageItemList.clear();
		tempAllList.clear();
		tempSalesList.clear();
		tempDishList.clear();
		
		return dishList;
	}

	/**
	 * 为套餐排序，采用二维列表的形式
	 * 
	 * @param dataList
	 *            数据列表
	 * @param mIsOrderedFlag
	 *            是否为已下单的标志
	 * @return 二维列表形式
	 */
	public static List<OrderedDishModel> getSortDataList(
			List<OrderedDishModel> dataList, boolean mIsOrderedFlag) {
		// Lists of zero or one item are returned unchanged, with no _id set and no nesting. Unlike
		// converOrderDishList, this method rewrites and returns the caller's own list, and it
		// overwrites _id with the input position only when the ordered flag is set.
		if (dataList == null || dataList.isEmpty() || dataList.size() == 1) {
			return dataList;
		}
		// 为了进行菜品排序
		List<OrderedDishModel> tempAllList = new ArrayList<OrderedDishModel>();
		for (int i = 0, size = dataList.size(); i < size; i++) {
			OrderedDishModel orderedDishModel = dataList.get(i);
			if (mIsOrderedFlag) {
				orderedDishModel._id = i;// 用id进行排序
			}
			tempAllList.add(orderedDishModel);
		}

		// 二维列表
		List<OrderedDishModel> tempPackageList = new ArrayList<OrderedDishModel>();
		List<OrderedDishModel> tempPackageItemList = new ArrayList<OrderedDishModel>();
		// Grouping follows converOrderDishList: packages and multi-main dishes, then package sub
		// dishes, with the rest left in tempAllList.
		for (OrderedDishModel mDishModel : dataList) {
			/*
			 * 如果该菜为套餐或者多主项菜
			 */
			if (mDishModel.isPackage() || mDishModel.isMultiMain()) {
				tempPackageList.add(mDishModel);
				tempAllList.remove(mDishModel);
				continue;
			}
			// 如果该菜为套餐子菜，则添加到套餐子菜数组
			if (mDishModel.isPackageSubDish()) {// 半成品
				tempPackageItemList.add(mDishModel);
				tempAllList.remove(mDishModel);
			}
		}
		// The passed list is cleared and refilled, first with the plain dishes and then with each
		// package carrying its matched sub dishes; sub dishes are not put back at the top level.
		dataList.clear();
		// 添加所有套餐以外的菜
		dataList.addAll(tempAllList);

		// 为各个套餐添加子菜，并添加到套餐数组
		for (OrderedDishModel mDishModel : tempPackageList) {

			for (OrderedDishModel mItemModel : tempPackageItemList) {
				// 如果是数据列表里面的套餐子菜时
				if (mItemModel.isPackageSubDish()) {// 半成品
					/*
					 * 带出单品所属的OrderDishId是主项菜的OrderDishId或者该主项菜关联的退菜OrderDishID(非当前orderdish)
					 * 则加入到packageItemlist
					 */
					if (mItemModel.BelongOrderDishId
							.equals(mDishModel.OrderDishId)
							|| mItemModel.BelongOrderDishId
									.equals(mDishModel.getReturnOrderDishId())) {
						mDishModel.PackageItemList.add(mItemModel);
					}
				}
			}
			dataList.add(mDishModel);

		}

		Collections.sort(dataList, CompratorsUtil.ORDERED_DISH_ASC_COMPARATOR);

		tempPackageList.clear();
		tempPackageItemList.clear();
		tempAllList.clear();

		return dataList;
	}

	/**
	 * 为了修复该订单回传的错误退菜订单结构，进行过滤
	 * 
	 * @param dataList
	 * @return
	 */
	public static List<OrderedDishModel> getFilterDataList(
			List<OrderedDishModel> dataList) {
		// Always returns a new list, never null; the kept entries are the input objects
		// themselves, changed in place.
		List<OrderedDishModel> allDataList = new ArrayList<OrderedDishModel>();
		
		if (dataList == null || dataList.isEmpty())
			return allDataList;
		
		for (OrderedDishModel orderedDishModel : dataList) {
			/*
			 * 当该条退菜信息有效的时候，如果没有Count,DishNum的属性会正常回传，OrderDish 和 孤独的退菜 会有不同的表现 当Dish
			 * Count存在时，内容固定 当OrderDish不存在 OrderReturDish存在时 Count / DishNum 均大于0
			 * 当OrderReturnDish按正常结构 归属于OrderDish时，则对Count/DishNum进行修复，此时 OrderDish与
			 * OrderReturnDish 数据一致 当OrderReturnDish已经正常情况下追加到集合的时候，一般为Count-DishNum =
			 * 0，数据并不影响下单结构的显示 当OrderReturnDish以异常结构直接存在集合的时候，Count=DishNum全部为0
			 * 该条数据需要进行过滤，而不影响服务器回传的原始结构
			 */
			if (orderedDishModel.getDishReturnCount()>0) {//回传了退菜数量
				if (orderedDishModel.DishNum!= null) {//DishNum不为空
					/*
					 * 当该条菜的菜品数量大于退菜数据的同时，并且（不是单品或者是多主项菜的子项菜，
					 * 剩余数量需要从总量中被减去并修饰该以正确结构，
					 * 剩余数量如果大于0才能显示该条退菜数据为剩余数量
					 */
					if (orderedDishModel.DishNum > orderedDishModel
							.getDishReturnCount()
							&&(!orderedDishModel.isPackageSubDish() || 
									orderedDishModel.isMultiChild())) {
						// Both values are scaled by 100000 before subtracting and divided back
						// afterwards, e.g. (2.5*100000 - 1*100000)/100000 = 1.5.
						orderedDishModel.DishNum = (orderedDishModel.DishNum*100000-orderedDishModel
								.getDishReturnCount()*100000)/100000;
					} else {
						orderedDishModel.DishNum = 0.00;
					}
					// The return count is reset to 0 once it has been folded into DishNum, so
					// running this method again on the same models does not subtract it a second
					// time.
					orderedDishModel.setDishReturnCount(0.00);
					if (orderedDishModel.DishNum > 0) {
						allDataList.add(orderedDishModel);
					}
				}
			} else {//没有该退菜数据
				
				// Without a positive return count, only rows with a non-null, positive DishNum are
				// kept, so zero and negative quantities are dropped.
				if (orderedDishModel.DishNum != null && orderedDishModel.DishNum > 0) {
					allDataList.add(orderedDishModel);
				}
			}
		}

		return allDataList;
	}

	/**
	 * 将菜实体转换成 OrderDishModel对象
	 * 
	 * @param model
	 *            传入的菜实体 OrderDishDataModel
	 * @return 转换完成的orderdishmodel，传入为null时返回null
	 */
	public static OrderedDishModel convertoOrderedDish(OrderDishDataModel model) {
		// The target is created before the null check; a null input yields null, and
		// convertoOrderedDishList puts that null into its result list.
		OrderedDishModel orderedDishModel = new OrderedDishModel();
		if (model == null) {
			orderedDishModel = null;
		} else {
			orderedDishModel._id = model._id;
			orderedDishModel.DiningOrderId = model.DiningOrderId;
			orderedDishModel.DishPortions = model.DishPortions;
			orderedDishModel.DishPortionsId = model.DishPortionsId;

			orderedDishModel.DishId = model.DishId;
			orderedDishModel.DishName = model.DishName;
			orderedDishModel.DishNum = model.DishNum;
			orderedDishModel.Discount = model.Discount;
			orderedDishModel.DishCooking = model.DishCooking;
			orderedDishModel.DishCookingId = model.DishCookingId;
			orderedDishModel.OrderDishId = model.OrderDishId;
			orderedDishModel.ReplaceDishId = model.ReplaceDishId;
			orderedDishModel.setIsTemporary(model.getIsTemporary());
			// converCookInfo assigns DishCookingId and DishCooking again from the same source,
			// also copies the cooking count and unit price, and then builds DishCookingList from
			// those four values.
			converCookInfo(model, orderedDishModel);

			orderedDishModel.IsPackage = model.IsPackage;
			orderedDishModel.BelongOrderDishId = model.BelongOrderDishId;
			orderedDishModel.Discount=model.Discount;
			orderedDishModel.setIsSpecialPrice(model.isSpecialPrice());
			orderedDishModel.HasReplace = model.HasReplace;
			orderedDishModel.IsReplaceDish = model.IsReplaceDish;
			orderedDishModel.PackageDishId = model.PackageDishId;
			orderedDishModel.IsConfirmWeight = model.IsConfirmWeight;
			orderedDishModel.CookingPrice = model.CookingPrice;
			orderedDishModel.LastPrice = model.LastPrice;
			orderedDishModel.Price = model.Price;
			orderedDishModel.DishPriceAdd = model.DishPriceAdd;

			orderedDishModel.setIsRandom(model.IsRandomPrice);

			// 补齐Token
			orderedDishModel.OrderToken = model.OrderToken;
			orderedDishModel.ReplacePrice = model.ReplacePrice;
			orderedDishModel.DishProperty = model.DishProperty;
			orderedDishModel.BigImage = model.BigImage;
			orderedDishModel.SmallImage = model.SmallImage;
			orderedDishModel.MidImage = model.MidImage;
			orderedDishModel.IsTakeOut = model.IsTakeOut;
			orderedDishModel.setKitchenRemark(model.getKitchenRemark());
			orderedDishModel.ReplacePackageDishId = model.ReplacePackageDishId;
			orderedDishModel.TeaFeeId=model.TeaFeeId;
			orderedDishModel.TeaFeeType=model.TeaFeeType;
		
			orderedDishModel.TeaFeeId=model.TeaFeeId;
			orderedDishModel.TeaFeeType=model.TeaFeeType;
			
			orderedDishModel.setWaiterId(model.getWaiterId());
			
			orderedDishModel.dishTypeName = model.dishTypeName;
		}

		return orderedDishModel;
	}

	/**
	 * Copies the four comma-joined cooking strings. When all four are non-empty and split into the
	 * same number of pieces, it adds one DishCookingModel per position to DishCookingList. For
	 * example, names "hot,mild", ids "c1,c2", counts "1,2" and prices "0,3" give two models, the
	 * second with count 2.0 and price 3.0. If any string is empty or the piece counts differ, the
	 * list is left as it was.
	 */
	private static void converCookInfo(OrderDishDataModel model,
			OrderedDishModel orderedDishModel) {
		String dishCookingId = model.DishCookingId;
		String cookingName = model.DishCooking;
		String dishCookingNum = model.DishCookingNum;
		String dishCookingUtilPrice = model.DishCookingUtilPrice;

		orderedDishModel.DishCookingId = dishCookingId;
		orderedDishModel.DishCooking = cookingName;
		orderedDishModel.DishCookingNum = dishCookingNum;
		orderedDishModel.DishCookingUtilPrice = dishCookingUtilPrice;

		if (!StringUtil.isNullOrEmpty(cookingName)
				&& !StringUtil.isNullOrEmpty(dishCookingId)
				&& !StringUtil.isNullOrEmpty(dishCookingNum)
				&& !StringUtil.isNullOrEmpty(dishCookingUtilPrice)

		) {
			// String.split drops trailing empty pieces, so a value ending in a comma yields a
			// shorter array and fails the equal-length check below.
			String[] cookingNameArray = cookingName.split(",");
			String[] dishCookingIdArray = dishCookingId.split(",");
			String[] dishCookingNumArray = dishCookingNum.split(",");
			String[] dishCookingPriceArray = dishCookingUtilPrice.split(",");

			if (cookingNameArray.length == dishCookingIdArray.length
					&& cookingNameArray.length == dishCookingNumArray.length
					&& cookingNameArray.length == dishCookingPriceArray.length) {
				for (int i = 0; i < cookingNameArray.length; i++) {
					DishCookingModel cookingModel = new DishCookingModel();
					cookingModel.setCookingName(cookingNameArray[i]);
					cookingModel.setDishCookingId(dishCookingIdArray[i]);
					// An empty piece leaves the count or price unset; a non-numeric piece makes
					// Double.valueOf throw NumberFormatException, which reaches the caller.
					if (!StringUtil.isNullOrEmpty(dishCookingNumArray[i])) {
						cookingModel.setDishCookingNum(Double
								.valueOf(dishCookingNumArray[i]));
					}
					cookingModel.setDishCookingId(dishCookingIdArray[i]);
					if (!StringUtil.isNullOrEmpty(dishCookingPriceArray[i])) {
						cookingModel.setPrice(Double
								.valueOf(dishCookingPriceArray[i]));
					}

					orderedDishModel.DishCookingList.add(cookingModel);
				}
			}

		}

	}

	/**
	 * 将OrderDishDataModel 对象数组转成 OrderedDishModel 对象数组
	 * 
	 * @param dishList
	 *            传入 OrderDishDataModel 对象数组
	 * @return 返回菜品对象列表
	 */
	public static List<OrderedDishModel> convertoOrderedDishList(
			List<OrderDishDataModel> dishList) {
		// A null input gives an empty list. Otherwise the input is copied and the copy is
		// iterated, so each element maps to one output in the same order, null elements included.
		List<OrderedDishModel> dataList = new ArrayList<OrderedDishModel>();
		if (dishList != null) {
			List<OrderDishDataModel> oldDataList = new ArrayList<OrderDishDataModel>();
			oldDataList.addAll(dishList);

			for (OrderDishDataModel orderDishDataModel : oldDataList) {
				OrderedDishModel model = convertoOrderedDish(orderDishDataModel);
				dataList.add(model);
			}
		}

		return dataList;
	}

	/**
	 * 更换订单数据
	 * 
	 * @param list
	 * @param mCurDiningOrderIds
	 * @param mToken
	 * @param loginName
	 * @return
	 */
	public static List<OrderDishDataModel> changeOrderID(
			List<OrderedDishModel> list, String mCurDiningOrderIds,
			long mToken, final String loginName) {
		List<OrderDishDataModel> mList = new ArrayList<OrderDishDataModel>();
		if (list != null) {
			// Builds one request model per remaining row, using the given dining order id and
			// token, with the login name as waiter id; rows flagged as return dishes are skipped.
			for (int i = 0; i < list.size(); i++) {
				OrderedDishModel tempOrder = list.get(i);
				/*
				 * 当该处已经是退菜数据的时候，跳过
				 */
				if (tempOrder.isReturnOrderDish())
					continue;
				OrderDishDataModel mModel = new OrderDishDataModel();
				mModel.DiningOrderId = mCurDiningOrderIds;
				mModel.OrderToken = mToken;
				mModel.OrderDishId = tempOrder.OrderDishId;
				mModel.DishId = tempOrder.DishId;
				/*
				 * 当该处不是退菜数据的时候，正常判定退菜数据
				 */
				mModel.DishNum = tempOrder.DishNum- tempOrder.getDishReturnCount();
				/*
				 * 当该处菜品数量为0的时候，不需要提交服务器请求
				 */
				if (mModel.DishNum == 0) {
					// The quantity sent is DishNum minus the return count, e.g. 3 - 1 = 2, and
					// only a result of exactly zero skips the row.
					continue;
				}
				mModel.DishPortions = tempOrder.DishPortions;
				mModel.Price = tempOrder.Price;
				mModel.DishPortionsId = tempOrder.DishPortionsId;
				mModel.CookingPrice = tempOrder.CookingPrice;

				mModel.IsPackage = tempOrder.IsPackage;
				mModel.BelongOrderDishId = tempOrder.BelongOrderDishId;

				mModel.PackageDishId = tempOrder.PackageDishId;
				mModel.HasReplace = tempOrder.HasReplace;
				mModel.IsReplaceDish = tempOrder.IsReplaceDish;
				mModel.Discount = tempOrder.Discount;
				mModel.setIsSpecialPrice(tempOrder.isSpecialPrice());
				mModel.IsConfirmWeight = tempOrder.IsConfirmWeight;

				mModel.DishName = tempOrder.DishName;
				mModel.DishSerial = tempOrder.DishSerial;
				// A null DishPrice becomes "0", so the Double.valueOf below yields a LastPrice of
				// 0.
				mModel.DishPrice = tempOrder.DishPrice == null ? "0"
						: tempOrder.DishPrice;
				// When HasReplace is 0, the default package dish id is set to the current package
				// dish id; otherwise it is left unset here.
				if (mModel.HasReplace == 0) {
					// 没有被转菜的时候，默认菜即为当前菜
					mModel.PackageDishDefaultId = mModel.PackageDishId;
				}
				// LastPrice is DishPrice scaled by the discount as a whole-number percentage:
				// DishPrice "30" with Discount 85 gives 30*85/100.0 = 25.5. intValue drops any
				// fraction of the discount, so 85.5 is used as 85.
				mModel.LastPrice = Double.valueOf(mModel.DishPrice)
						* mModel.Discount.intValue() / 100.0;

				/*
				 * 特性
				 */
				mModel.DishCooking = "";
				mModel.DishCookingId = "";
				String str = ",";
				// Cooking names and ids are joined with commas in list order, the same format that
				// converCookInfo splits. The first entry replaces the empty start value and later
				// ones are appended with a leading comma, so an empty list leaves both as empty
				// strings.
				for (int j = 0; j < tempOrder.DishCookingList.size(); j++) {
					DishCookingModel tempCooking = tempOrder.DishCookingList
							.get(j);

					if (j != 0) {
						mModel.DishCooking += str
								+ tempCooking.getCookingName();
						mModel.DishCookingId += str
								+ tempCooking.getDishCookingId();
					} else {
						mModel.DishCooking = tempCooking.getCookingName();
						mModel.DishCookingId = tempCooking.getDishCookingId();
					}
				}

				mModel.setWaiterId(loginName);
				/*
				 * 判定为正常数据，直接加入
				 */

				mList.add(mModel);
			}
		}

		return mList;
	}

	/**
	 * countOrderAmount:(计算订单所有菜品的总份数和总金额). <br/>
	 * 
	 * @param diningDishList
	 * @return double[] 属性 0 是 总份数 属性1 是 总金额
	 * 
	 */
	public static double[] countOrderAmount(
			final List<OrderDishDataModel> diningDishList) {
		// Returns {total portions, total amount}, and a null list gives {0, 0}. The loop runs over
		// a copy of the list, while package sub dishes are looked up in the original list.
		double dishNum = 0, orderMount = 0;
		if (diningDishList != null) {
			List<OrderDishDataModel> diningList = new ArrayList<OrderDishDataModel>();

			diningList.addAll(diningDishList);

			for (OrderDishDataModel tempModel : diningList) {
				if (tempModel == null) {
					continue;
				}
				// Package sub dishes that are not multi-main children are skipped here: they add
				// no portions, and their price is added under their package below.
				if (tempModel.isPackageSubDish()
						&& !tempModel.isMultiChild()) {
					continue;
				}
				// 如果是称重计数菜 ，固定为1份。
				if (tempModel.IsConfirmWeight.intValue() == 1) {
					dishNum += 1;
				} else {
					dishNum += tempModel.DishNum;
				}
				// For a package, the main price is LastPrice when the dish is special-priced or a
				// tea fee, otherwise the parsed Price, times DishNum. Each sub item then adds its
				// own price times the package DishNum, plus its CookingPrice once; which price
				// field is used follows the package's flags, not the item's. Example: Price "50",
				// DishNum 2 and one sub item with Price "5" and CookingPrice 1 give 100 + (5*2 +
				// 1) = 111.
				if (tempModel.isPackage()) {
					// 加上套餐主项菜的点菜费用。
					if (tempModel.isSpecialPrice() || tempModel.isTeaFeeType()) {
						orderMount += tempModel.LastPrice * tempModel.DishNum;
					} else {
						orderMount += Double.parseDouble(tempModel.Price)
								* tempModel.DishNum;
					}
					// 取得菜品的点餐数量。
					double packageNum = tempModel.DishNum;
					// 计算子菜的费用。
					List<OrderDishDataModel> packageItemList = getPackageItemList(
							tempModel, diningDishList);
					if (packageItemList != null && !packageItemList.isEmpty()) {
						for (OrderDishDataModel orderDishDataModel : packageItemList) {
							// 加上套餐子菜的点菜费用+做法费用。
							if (tempModel.isSpecialPrice()
									|| tempModel.isTeaFeeType()) {
								orderMount += orderDishDataModel.LastPrice
										* packageNum
										+ orderDishDataModel.CookingPrice;
							} else {
								orderMount += Double.parseDouble(orderDishDataModel.Price)
										* packageNum
										+ orderDishDataModel.CookingPrice;
							}
						}
					}
				} else {
					// 加上普通菜的点菜费用+做法金额。
					if (tempModel.isSpecialPrice() || tempModel.isTeaFeeType()) {
						// For a plain dish, price times DishNum is passed through
						// DishMgr.getCeilPrice with the weighed flag, and then CookingPrice is
						// added; LastPrice or the parsed Price is chosen by the same flags as for
						// packages.
						orderMount += DishMgr.getCeilPrice(
								tempModel.IsConfirmWeight(), tempModel.LastPrice
										* (tempModel.DishNum)) + tempModel.CookingPrice;
					} else {
						orderMount += DishMgr.getCeilPrice(
								tempModel.IsConfirmWeight(),
								Double.parseDouble(tempModel.Price) * (tempModel.DishNum))
								+ tempModel.CookingPrice;
					}
				}
			}
		}
		return new double[] { dishNum, orderMount };
	}

	/**
	 * 寻找所有属于这个orddel的itemlist
	 * 
	 * @param orderModel
	 * @param diningDishList
	 * @return
	 */
	public static List<OrderDishDataModel> getPackageItemList(
			final OrderDishDataModel orderModel,
			final List<OrderDishDataModel> diningDishList) {
		// Matches only on BelongOrderDishId equal to the package's OrderDishId and skips null
		// entries; unlike the view-model grouping above, the return order dish id is not
		// considered. Returns an empty list when nothing matches.
		List<OrderDishDataModel> packageItemList = new ArrayList<OrderDishDataModel>();
		for (OrderDishDataModel mItemModel : diningDishList) {
			// 如果是数据列表里面的套餐子菜时
			if (mItemModel != null && mItemModel.isPackageSubDish()
					&& mItemModel.BelongOrderDishId
							.equals(orderModel.OrderDishId)) {// 半成品
				packageItemList.add(mItemModel);
			}
		}
		return packageItemList;
	}

	/**
	 * 判断是否所有的点菜数据都已经有服务员
	 * 
	 * @param diningDishList
	 * @return 第一条没有关联服务员的点菜数据的菜名，全部都有时返回空字符串
	 */
	public static String hasAllWaiter(
			final List<OrderDishDataModel> diningDishList) {
		if (diningDishList == null || diningDishList.isEmpty()) {
			return "";
		}
		// Scans in list order and returns the name of the first dish whose waiter id is null or
		// empty.
		for (OrderDishDataModel orderDishDataModel : diningDishList) {
			if (StringUtil.isNullOrEmpty(orderDishDataModel.getWaiterId())) {
				return orderDishDataModel.DishName;
			}
		}
		return "";
	}

	/**
	 * Checks only the first entry. A null or empty list counts as having a waiter; a null first
	 * entry, or one with no waiter id, does not; later entries are never inspected.
	 */
	public static boolean hasWaiter(
			final List<OrderDishDataModel> diningDishList) {
		if (diningDishList == null || diningDishList.isEmpty()) {
			return true;
		}
		OrderDishDataModel orderDishDataModel = diningDishList.get(0);
		if (orderDishDataModel == null
				|| StringUtil.isNullOrEmpty(orderDishDataModel.getWaiterId())) {
			return false;
		}
		return true;
	}

}
