/*
 * Keeps the user's operation permissions in the database and the quick-login lock pattern in
 * shared preferences. saveUserOperationInfo and getUserOperationList store and read permission
 * rows, and hasUserOperation checks them. The pattern is written as text by saveQuickLoginPwd and
 * parsed back by getQuickLoginPwd.
 */
package com.rallefen.dcb.dao;

import android.content.Context;

import com.rallefen.dcb.model.datamodel.UserOperationDataModel;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.orm.DataAccessException;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用户信息保存
 *
 */
public class UserDao {

	/** TAG */
	public static final String TAG = "UserDataAccess";

	private static UserDao INSTANCE = null;

	public static UserDao getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new UserDao();
		}
		return INSTANCE;
	}

	/**
	 * 保存用户操作信息
	 * 
	 * @param mModelList
	 * @return boolean
	 */
	public boolean saveUserOperationInfo(
			final List<UserOperationDataModel> mModelList) {
		boolean result = false;

		// A null or empty list returns false without touching the database.
		if (mModelList == null || mModelList.isEmpty()) {
			return false;
		}

		final DataManager dataManager = DBUtil.getDataManager();
		try {
			dataManager.beginTransaction();
			for (UserOperationDataModel temp : mModelList) {
				// A positive _id updates an existing row; otherwise a new row is inserted. Any
				// DataAccessException rolls back the whole list.
				if (temp._id > 0) {
					dataManager.update(temp);
				} else {
					dataManager.insert(temp);
				}
			}
			dataManager.endTransaction();
			result = true;
		} catch (final DataAccessException ex) {
			EvtLog.e(TAG, ex);
			dataManager.rollBack();
		}
		return result;
	}

	/**
	 * 用户操作Model列表
	 * 
	 * @return List<UserOperationDataModel>
	 */
	public List<UserOperationDataModel> getUserOperationList() {
		List<UserOperationDataModel> mUserOperationList = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		try {
			mDataManager.open();
			mUserOperationList = mDataManager.getList(
					UserOperationDataModel.class, "", null);
		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		}
		return mUserOperationList;
	}

	/**
	 * 是否拥有用户操作权限
	 * 
	 * @return boolean
	 */
	public boolean hasUserOperation(final int operationCode) {
		UserOperationDataModel mModel = null;
		final DataManager mDataManager = DBUtil.getDataManager();
		try {
			// If any row has operation code 88888, every code is reported as allowed. Otherwise a
			// row with the exact code is needed.
			mModel = mDataManager.get(UserOperationDataModel.class,
					"operation_code\t" + "=" + 88888, null);
			if (mModel != null) {
				return true;
			}
			mModel = mDataManager.get(UserOperationDataModel.class,
					"operation_code\t" + "=" + operationCode, null);
		} catch (final DataAccessException ex) {
			EvtLog.w(TAG, ex);
		}
		return (mModel != null);
	}

	public void deleteAllUserOperation() {
		final DataManager mDataManager = DBUtil.getDataManager();
		mDataManager.open();
		mDataManager.delete(UserOperationDataModel.class, null, null);
		mDataManager.close();
	}

	/**
	 * 保存快速登录密码
	 * @param context
	 * @param cells
	 */
	public static void saveQuickLoginPwd(Context context,List<LockPatternView.Cell> cells){
		if(cells==null||context==null){
			return;
		}
		// Each cell becomes "row,column;". For example, cells (0,0) and (1,2) give "0,0;1,2;". A
		// null list or context saves nothing, but an empty list saves "".
		String pwd="";
		for (LockPatternView.Cell cell : cells) {
			pwd+=cell.getRow()+","+cell.getColumn()+";";
		}
		SharedPreferenceUtil.saveValue(context, "SHAREDPREFERENCES_QUICK_LOGIN_PWD", pwd);
	}

	/**
	 * 获取快速登录密码
	 * @param context
	 * @return
	 */
	public static List<LockPatternView.Cell> getQuickLoginPwd(Context context){
		List<LockPatternView.Cell> cells= new ArrayList<LockPatternView.Cell>();
		String pwd = SharedPreferenceUtil.getStringValueByKey(context, "SHAREDPREFERENCES_QUICK_LOGIN_PWD");
		if(!StringUtil.isNullOrEmpty(pwd)){
			// The trailing ";" gives no empty last element, because split drops trailing empty
			// strings. If nothing is stored, an empty list is returned.
			String[] cellsStr = pwd.split(";");
			for (String s:cellsStr) {
				String[] cellStrs = s.split(",");
				LockPatternView.Cell cellObj= LockPatternView.Cell.of(Integer.parseInt(cellStrs[0]), Integer.parseInt(cellStrs[1]));
				cells.add(cellObj);
			}
		}
		return cells;
	}
}
