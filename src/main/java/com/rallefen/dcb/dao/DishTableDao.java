/*
 * Keeps the current temporary order number and the current dining table in shared preferences, and
 * temporary table records in the database. createCurrentTempTableNo, updateCurrentTempTableNo and
 * removeCurrentTempTableNo all share the CURRENT_TEMP_TABLE preference key. The table object is
 * serialized into the CURRENT_TABLE_MODEL key and read back from it. The singleton is created
 * lazily, with no synchronization.
 */
package com.rallefen.dcb.dao;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.orm.DataAccessException;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class DishTableDao {

	public static final String TAG = "DishTableDataAccess";

	/**
	 * 临时订单号的编号
	 */
	public static final String CURRENT_TEMP_TABLE = "CurrentTempTable";

	/**
	 * 临时订单号前缀
	 */
	public static final String TEMP = "temp_";

	private static DishTableDao INSTANCE = null;

	public static final String CURRENT_TABLE_MODEL = "DiningTableModel";

	public static DishTableDao getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DishTableDao();
		}
		return INSTANCE;
	}

	/**
	 * save temp table info
	 * 
	 * @param mModel
	 */
	public boolean saveTempTableInfo(final TempTableModel mModel) {
		boolean result;
		if (mModel == null) {
			result = false;
		} else {
			DataManager dataManager = DBUtil.getDataManager();
			try {
				dataManager.beginTransaction();
				// A positive _id means the row already exists and is updated; zero or negative
				// inserts a new row. A DataAccessException rolls back and returns false.
				if (mModel._id > 0) {
					dataManager.update(mModel);
				} else {
					dataManager.insert(mModel);
				}
				dataManager.endTransaction();
				result = true;
			} catch (final DataAccessException ex) {
				EvtLog.e(TAG, ex);
				dataManager.rollBack();
				result = false;
			}
		}
		return result;
	}

	/**
	 * getList
	 */
	public List<TempTableModel> getOrderInfo() {
		List<TempTableModel> mTempTableList = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		try {
			// The manager is opened before the query and always closed in finally. On a
			// DataAccessException, null is returned instead of a list.
			mDataManager.open();
			mTempTableList = mDataManager
					.getList(TempTableModel.class, null, null);
		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		} finally {
			if (mDataManager != null) {
				mDataManager.close();
			}
		}
		return mTempTableList;
	}

	/**
	 * delete
	 * 
	 * @param flag
	 */
	public boolean deleteOrderInfo(String flag) {

		boolean isSucceed = false;
		final DataManager mDataManager = DBUtil.getDataManager();
		mDataManager.open();
		// Deletes every temp table row whose temp_table_flag equals the argument exactly.
		isSucceed = mDataManager.delete(TempTableModel.class,
				"temp_table_flag = ?", new String[] { flag });
		return isSucceed;
	}

	/**
	 * 产生当前的临时餐单号
	 */
	public void createCurrentTempTableNo() {

		String currentNo = getCurrentTempTableNo();
		// A new number is made only when none is stored. Because updateCurrentTempTableNo stores
		// "" for null, that case also counts as absent here.
		if (StringUtil.isNullOrEmpty(currentNo)) {
			// The number is "temp_" plus the current time in "yyyy-MM-dd HH:mm" form, so it
			// changes at most once a minute.
			String tableNo = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm");
			SharedPreferenceUtil.saveValue(PDWApplicationBase.CONTEXT,
					CURRENT_TEMP_TABLE, TEMP + tableNo);

			// 查看是否开启自动加台方式
			if (!DCBApplication.getInstance().getSelfHelpAutoOpenTable()
					|| DCBApplication.getInstance().getSelfHelpTableId() <= 0) {
				// The saved table is cleared unless self-help auto open is on and a positive table
				// id is set.
				removeCurrentTableModel();
			}
			EvtLog.d(TAG, "生成的临时餐单号是：" + TEMP + tableNo);

		} else {
			EvtLog.d(TAG, "存在临时的餐单号：" + currentNo);
		}
	}

	/**
	 * 获取当前的临时餐单号
	 */
	public String getCurrentTempTableNo() {
		String tableNo = SharedPreferenceUtil.getStringValueByKey(
				PDWApplicationBase.CONTEXT, CURRENT_TEMP_TABLE);
		EvtLog.d(TAG, "获取的临时餐单号是：" + tableNo);
		return tableNo;
	}

	/**
	 * remove存在的临时餐单号
	 */
	public void removeCurrentTempTableNo() {
		SharedPreferenceUtil.removeValue(PDWApplicationBase.CONTEXT,
				CURRENT_TEMP_TABLE);
		EvtLog.d(TAG, "移除临时餐单号");
	}

	/**
	 * 更新临时的餐单号
	 * 
	 * @param tableNo
	 */
	public void updateCurrentTempTableNo(String tableNo) {
        // Null is turned into "", so the key still exists but is treated as empty by
        // createCurrentTempTableNo.
        if(tableNo == null) {
        	tableNo = "";
        }
		SharedPreferenceUtil.saveValue(PDWApplicationBase.CONTEXT,
				CURRENT_TEMP_TABLE, tableNo);
		EvtLog.d(TAG, "更新的临时餐单号是：" + tableNo);
	}

	/**
	 * 保存当前本地餐台对象
	 * 
	 * @param dbTableModel
	 * @return void
	 * 
	 */
	public void saveCurrentTableModel(DiningTableModel dbTableModel) {

		if (dbTableModel == null) {

			EvtLog.d(TAG, "需要保存的餐台对象为null");
			return;
		}

		try {
			EvtLog.d(TAG, "保存餐台:"+dbTableModel);
			// The model is written with Java serialization, then Base64-encoded so it can be
			// stored as a preference string. If writeObject throws (for example, the model is not
			// Serializable), the error is logged and nothing is saved.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			java.io.ObjectOutputStream oos = new ObjectOutputStream(
					baos);
			oos.writeObject(dbTableModel);
			String dbTableModelString = new String(
					Base64.encodeBase64(baos.toByteArray()));
			SharedPreferenceUtil.saveValue(PDWApplicationBase.CONTEXT,
					CURRENT_TABLE_MODEL, dbTableModelString);
			oos.close();
			baos.close();
		} catch (Exception e) {
			EvtLog.d(TAG, "保存本地餐台对象失败：" + e.toString());
		}

	}

	/**
	 * 获取当前本地餐台对象
	 * 
	 * @return DiningTableModel
	 * 
	 */
	public DiningTableModel getCurrentTableModel() {
		DiningTableModel dbTableModel = null;
		try {
			String dbTableModelString = SharedPreferenceUtil
					.getStringValueByKey(PDWApplicationBase.CONTEXT,
							CURRENT_TABLE_MODEL);

			if (StringUtil.isNullOrEmpty(dbTableModelString)) {
				dbTableModel = null;
			} else {

				// This reverses saveCurrentTableModel: Base64 decode, then readObject cast to
				// DiningTableModel. Any failure, including a bad cast or a corrupt string, is
				// logged and returns null.
				byte[] productBytes = Base64.decodeBase64(dbTableModelString
						.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(
						productBytes);
				ObjectInputStream ois = new ObjectInputStream(
						bais);
				dbTableModel = (DiningTableModel) ois.readObject();

				EvtLog.d(TAG, "读取餐台:"+dbTableModel);
				ois.close();
				bais.close();
			}

		} catch (Exception e) {
			EvtLog.d(TAG, "获取本地餐台对象失败：" + e.toString());
		}
		return dbTableModel;
	}

	/**
	 * 移除本地餐台对象
	 * 
	 * @return void
	 * 
	 */
	public void removeCurrentTableModel() {

		SharedPreferenceUtil.removeValue(PDWApplicationBase.CONTEXT,
				CURRENT_TABLE_MODEL);
		EvtLog.d(TAG, "移除临时餐台对象");
	}
}
