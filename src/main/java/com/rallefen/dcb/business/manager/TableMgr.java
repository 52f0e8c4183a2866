/*
 * Helpers over dining table lists: marking tables whose dining order still has dishes that are not
 * ordered, counting tables by status, and finding a table by id in either of two table list types.
 * getNoOrderedData reads the unordered dish records from the OrderDishMgr singleton and writes the
 * hasNoOrdered flag onto the passed table models.
 */
package com.rallefen.dcb.business.manager;

import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableMgr {

	/**
	 * 标记含有未下单菜品的餐台
	 * @param diningTableList 餐台列表
	 */
	public static void getNoOrderedData(List<DiningTableModel> diningTableList) {

		if (diningTableList == null || diningTableList.isEmpty())
		{
			return;
		}
		List<OrderDishDataModel> orderDishDataModelList = OrderDishMgr
				.getInstance().getNoOrderedIds();

		if (orderDishDataModelList == null || orderDishDataModelList.isEmpty()) {
			return;
		}

		int size = orderDishDataModelList.size();
		int tableSize = diningTableList.size();
		List<String> diningOrderIdList = new ArrayList<String>();
		// Collects the distinct dining order ids of the unordered dishes; checks use
		// List.contains, so each check is linear in the number of ids.
		for (int j = 0; j < size; j++) {
			OrderDishDataModel orderDishDataModel = orderDishDataModelList
					.get(j);
			if (orderDishDataModel != null) {
				String diningOrderId = orderDishDataModel.DiningOrderId;
				if (!diningOrderIdList.contains(diningOrderId)) {
					diningOrderIdList.add(diningOrderId);
				}
			}
		}

		if (diningOrderIdList.isEmpty())
		{
			return;
		}

		for (int i = 0; i < tableSize; i++) {
			DiningTableModel model = diningTableList.get(i);
			if (model != null) {
				String diningOrderId = model.DiningOrderId;

				if (StringUtil.isNullOrEmpty(diningOrderId)) {
					continue;
				}
				// Matching tables get hasNoOrdered = 1; tables that do not match are not reset, so
				// a flag set earlier stays.
				if (diningOrderIdList.contains(diningOrderId)) {
					model.hasNoOrdered = 1;
				}
			}
		}
		diningOrderIdList.clear();
	}

	/**
	 * 依据餐台数据，获取各种餐台状态的餐台数
	 * @param tableList 获取参数
	 * @return 返回结果
	 */
	public static Map<String, String> getTableNumInfo(
			List<DiningTableModel> tableList) {
		Map<String, String> tableMap = new HashMap<String, String>();
		if (tableList != null && !tableList.isEmpty()) {
			int emptyNum = 0;
			int occupyNum = 0;
			int bookNum = 0;
			int checkOutNum = 0;
			// Bookings are counted apart from status, so a booked table also counts under its
			// status, and statuses other than "1", "2" and "3" count only in the total. Example:
			// three tables with statuses 1, 2 (booked) and 3 give
			// {"0":"3","1":"1","2":"1","3":"1","99":"1"}. A null or empty list gives an empty map.
			for (DiningTableModel table : tableList) {
				boolean isBook = table.isBooked();
				if (isBook) {
					bookNum++;
				}
				if ("3".equals(table.TableStatus)) {
					checkOutNum++;
				} else if ("1".equals(table.TableStatus)) {

					emptyNum++;
				} else if ("2".equals(table.TableStatus)) {

					occupyNum++;
				}
			}
			tableMap.put("0",
					String.valueOf(tableList.size()));
			tableMap.put("3", String.valueOf(checkOutNum));
			tableMap.put("1", String.valueOf(emptyNum));
			tableMap.put("2", String.valueOf(occupyNum));
			tableMap.put("99", String.valueOf(bookNum));
		}
		return tableMap;
	}

	/**
	 * 根据餐台id获取对应餐台列表对象，找不到返回为null
	 * @param tableId id
	 * @param tableList 来源列表
	 * @return 返回找到项
	 */
	public static DiningTableModel getTableById(String tableId,
			List<DiningTableModel> tableList) {
		if (StringUtil.isNullOrEmpty(tableId)) {
			return null;
		}
		if (tableList == null || tableList.isEmpty()) {
			return null;
		}
		// Returns the first table with an equal TableId and skips null entries; getTakeTableById
		// below works the same way on the other list type.
		for (DiningTableModel model : tableList) {
			if (model == null) {
				continue;
			}
			if (tableId.equals(model.TableId)) {
				return model;
			}
		}
		return null;
	}

	/**
	 * 根据餐台id获取对应的对象，找不到返回为null
	 * @param tableId 餐台id
	 * @param takeTableList 列表
	 * @return 返回找到项
	 */
	public static TakeTableResultModel getTakeTableById(String tableId,
			List<TakeTableResultModel> takeTableList) {
		if (StringUtil.isNullOrEmpty(tableId)) {
			return null;
		}
		if (takeTableList == null || takeTableList.isEmpty()) {
			return null;
		}
		for (TakeTableResultModel model : takeTableList) {
			if (model == null) {
				continue;
			}
			if (tableId.equals(model.getTableId())) {
				return model;
			}
		}
		return null;
	}

}
