/*
 * Joins a dining table's base data with its live status and finds the tables linked to it.
 * composeModel pairs each status record with the base table that has the same TableId, copying the
 * status fields on through mergeModel. Sub-tables are matched by a "-serial" suffix on the table
 * name. getLinkedTableList reads this instance's IsMainTable, BelongDiningTableId, GroupName and
 * TableId to choose related tables from a given list. The UI flags IsChecked, IsPrint and
 * hasNoOrdered default to 0.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐台 room
 * 
 * 
 */
public class DiningTableModel extends DiningTableStatusModel {

	private static final long serialVersionUID = 8753880062671938748L;

	public static final int POP_MENU_TYPE_FLOOR = 1;

	public static final int POP_MENU_TYPE_WAITER = 2;

	public static final int POP_MENU_TYPE_WAITER_TOP = 3;

	public static final int POP_MENU_TYPE_BELOW = 4;

	public static final int POP_MENU_TYPE_TIMESPAN = 5;

	public String TableName ; // 桌号

	public String DiningTableTypeId ;// 餐台类型ID

	public String FloorId ;// 餐厅ID

	public Integer Capacity;// 可容纳人数

	public String TableFeeStr;// 餐位费
	

	/*
	 * 根据需求自定义的字段
	 */
	public Integer IsVirtualTable = 0;// 是否是虚拟桌||子桌
	
	/**
	 * UI flags kept on the model; 0 is the default, and nothing in this class reads or changes
	 * them.
	 */
	public Integer IsChecked = 0;// 是否选中

	public Integer IsPrint = 0;

	public Integer hasNoOrdered = 0;
	// UI绘制包含两个图片点餐记号、授权验证

	/**
	 * 组合数据结构
	 * 
	 * @param freeTableList
	 * @param freeTableStatusList
	 * @return
	 */
	public List<DiningTableModel> composeModel(List<DiningTableModel> freeTableList,
			List<DiningTableStatusModel> freeTableStatusList) {
		// A new list is always returned, so callers get an empty list rather than null.
		List<DiningTableModel> resultTableList = new ArrayList<DiningTableModel>();
		// If either list is null or empty, nothing is matched and the empty result is returned.
		if (freeTableList != null && !freeTableList.isEmpty() && freeTableStatusList != null
				&& !freeTableStatusList.isEmpty()) {

			int freeTableListSize = freeTableList.size();
			int freeTableStatusListSize = freeTableStatusList.size();
			
			// Status records drive the outer loop, so the result follows the order of
			// freeTableStatusList, with at most one entry per status record.
			for (int j = 0; j < freeTableStatusListSize; j++) {
				DiningTableStatusModel freeTableStatusModel = freeTableStatusList.get(j);

				for (int i = 0; i < freeTableListSize; i++) {
					DiningTableModel freeTableModel = freeTableList.get(i);
					
					String freeTableId = freeTableModel.TableId;
					String freeTableStatusId = freeTableStatusModel.TableId;

					if (freeTableId != null && freeTableStatusId != null && freeTableId.equals(freeTableStatusId)) {
						boolean added = false;
						// Sub-table match: the status serial must be above 0, the base table must
						// be flagged virtual, and its name must end in "-" plus that serial. For
						// example, serial 1 matches "A101-1" but not "A101-2" or "A101".
						if (freeTableStatusModel.VirtualTableSerial > 0
								&& freeTableModel.IsVirtualTable > 0
								&& freeTableModel.TableName.endsWith("-" + freeTableStatusModel.VirtualTableSerial)) {
							added = true;
							// A fresh object receives the base fields, so the base list entry is
							// left unchanged. Its IsVirtualTable keeps the default 0 in the
							// result.
							DiningTableModel diningTabl = new DiningTableModel();

							diningTabl.TableId = freeTableModel.TableId;
							diningTabl.TableName = freeTableModel.TableName;
							diningTabl.TableSerial = freeTableModel.TableSerial;
							diningTabl.DiningTableTypeId = freeTableModel.DiningTableTypeId;
							diningTabl.FloorId = freeTableModel.FloorId;
							diningTabl.Capacity = freeTableModel.Capacity;
							diningTabl.TableFeeStr = freeTableModel.TableFeeStr;

							mergeModel(freeTableStatusModel, diningTabl);

							resultTableList.add(diningTabl);
						} else if (freeTableStatusModel.VirtualTableSerial == 0 && freeTableModel.IsVirtualTable == 0) {
							added = true;
							mergeModel(freeTableStatusModel, freeTableModel);
							resultTableList.add(freeTableModel);
						}

						// The inner loop stops only after a match is added. If the ids are equal
						// but neither branch applies, the search goes on through the remaining
						// base tables.
						if(added) {
							break;//优化，已处理过得，不再进入循环
						}
					}
				}
			}
		}
		return resultTableList;
	}
	
	
	/**
	 * 将餐台状态信息合并到基础资料中
	 * @param freeTableStatusModel
	 * @param freeTableModel
	 */
	private void mergeModel(DiningTableStatusModel freeTableStatusModel, 
				DiningTableModel freeTableModel) {
		// Overwrites the target's status fields with the status record's values. TableId,
		// TableSerial and OhterPeopleNum are not copied, and the booking object is shared by
		// reference.
		freeTableModel.TableStatus = freeTableStatusModel.TableStatus;
		freeTableModel.PeopleNum = freeTableStatusModel.PeopleNum;
		freeTableModel.DiningOrderId = freeTableStatusModel.DiningOrderId;
		freeTableModel.ConsumptionId = freeTableStatusModel.ConsumptionId;
		freeTableModel.GroupSerial = freeTableStatusModel.GroupSerial;
		freeTableModel.GroupName = freeTableStatusModel.GroupName;
		freeTableModel.BelongDiningTableId = freeTableStatusModel.BelongDiningTableId;
		freeTableModel.BelongDiningTableName = freeTableStatusModel.BelongDiningTableName;
		freeTableModel.OrderAmount = freeTableStatusModel.OrderAmount;
		freeTableModel.IsMainTable = freeTableStatusModel.IsMainTable;
		freeTableModel.setBookDetailModel(freeTableStatusModel.getBookDetailModel());
		freeTableModel.WaiterName = freeTableStatusModel.WaiterName;
		freeTableModel.BusinessTimespanId = freeTableStatusModel.BusinessTimespanId;
		freeTableModel.VirtualTableSerial = freeTableStatusModel.VirtualTableSerial;
		freeTableModel.Waiter = freeTableStatusModel.Waiter;
	}

	/**
	 * 获取联台列表
	 * 
	 * @return
	 */
	public ArrayList<DiningTableModel> getLinkedTableList(List<DiningTableModel> allTableList) {
		// The choice depends on this instance's own fields, not on the entries in the list.
		ArrayList<DiningTableModel> mLinkedTableList = new ArrayList<DiningTableModel>();
		for (DiningTableModel mDiningTableModel : allTableList) {
			// Main table: collects every table whose BelongDiningTableId, turned to text, equals
			// this TableId. For example, TableId "12" picks each table with BelongDiningTableId
			// 12, except itself.
			if (IsMainTable == 1) { // 主台
				if (!StringUtil.isNullOrEmpty(TableId)
						&& TableId.equals(String.valueOf(mDiningTableModel.BelongDiningTableId))
						&& !TableId.equals(mDiningTableModel.TableId)) {
					mLinkedTableList.add(mDiningTableModel);
				}
			} else { // 从台
				// BelongDiningTableId 0 means no main table. When it is above 0, TableId in
				// allTableList is compared as text, so non-numeric ids simply do not match.
				if (BelongDiningTableId > 0
						&& (String.valueOf(BelongDiningTableId).equals(mDiningTableModel.TableId) || BelongDiningTableId == mDiningTableModel.BelongDiningTableId)) {
					// Sub-table: the main table and any sibling with the same BelongDiningTableId
					// are collected, but this table itself is skipped by comparing TableId.
					if (!TableId.equals(mDiningTableModel.TableId)) {
						mLinkedTableList.add(mDiningTableModel);
					}
				} else if (!StringUtil.isNullOrEmpty(GroupName) && GroupName.equals(mDiningTableModel.GroupName)
						&& !TableId.equals(mDiningTableModel.TableId)) { // 调台
					// Used only when BelongDiningTableId gives no link: tables sharing the same
					// non-empty GroupName, other than this one.
					mLinkedTableList.add(mDiningTableModel);
				}
			}
		}

		// 当前台做为联台列表的最后一项
		mLinkedTableList.add(this);

		// Since this table is appended after the loop, the result always has at least one entry.
		return mLinkedTableList;
	}

	/**
	 * 是否是临时餐台
	 * 
	 * @return
	 */
	public boolean isTempTable() {
		// True when "temp_" appears anywhere in TableId, not only at the start.
		return -1 != TableId.indexOf("temp_");
	}

	/**
	 * 是否有其他用餐人数
	 * 
	 * @return
	 */
	public boolean isOhterTable() {
		// True when the separate extra-people count is above zero; PeopleNum is not considered.
		return OhterPeopleNum > 0;
	}

	@Override
	public String toString() {
		// Lists only some fields; TableSerial, Waiter, WaiterName, VirtualTableSerial,
		// IsVirtualTable and the booking are left out.
		return "DiningTableModel [TableName=" + TableName + ", DiningTableTypeId="
				+ DiningTableTypeId + ", FloorId=" + FloorId + ", Capacity=" + Capacity + ", TableFeeStr=" + TableFeeStr
				+ ", IsChecked=" + IsChecked + ", hasNoOrdered=" + hasNoOrdered + ", TableId=" + TableId
				+ ", TableStatus=" + TableStatus + ", PeopleNum=" + PeopleNum + ", DiningOrderId=" + DiningOrderId
				+ ", ConsumptionId=" + ConsumptionId + ", GroupSerial=" + GroupSerial + ", GroupName=" + GroupName
				+ ", BelongDiningTableId=" + BelongDiningTableId + ", BelongDiningTableName=" + BelongDiningTableName
				+ ", OrderAmount=" + OrderAmount + ", IsMainTable=" + IsMainTable + ", _id=" + _id + "]";
	}
}
