/*
 * Reads and writes values in the app's default private SharedPreferences file, and keeps two name
 * histories, newest first, under "KEY_USER_NAME_HISTORY" and "KEY_VERIFY_USER_NAME_HISTORY". Each
 * history is stored as one string in which every name is followed by the separator.
 * getUserNameListByKey splits that string back into a list, and saveName rebuilds it with the
 * given name moved to the front or left out. Saving a login name also writes that name alone under
 * "KEY_USER_NAME", which getLoginName reads back. Single typed values go through saveValue,
 * removeValue and the getters by key, and every write is committed synchronously with commit().
 */
package com.rallefen.dcb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类功能描述:本地数据存储帮助类<br>
 * 
 */
public class SharedPreferenceUtil {
	
	/**
	 * 最大保存用户数
	 */
	private static final int MAX_USERNAME_COUNT = 10;
	
	/**
	 * Separator appended after every stored name. String.split treats it as a regular expression,
	 * but none of these characters is special there, so it matches literally.
	 */
	private static final String USERNAME_FLAG = "###;";
	
	/**
	 * Returned by getIntegerValueByKey when the key is null or empty, or when no int is stored
	 * under it.
	 */
	public static final int INVALID_CODE = -1;
	
	/**
	 * Splits the stored history into names in stored order, newest first. For "bob###;amy###;"
	 * split drops the trailing empty piece and gives [bob, amy]. A missing or empty value gives an
	 * empty list, never null.
	 */
	public static List<String> getUserNameListByKey(Context mContext, String key) {
		List<String> userList = new ArrayList<String>();
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
		String username = sharedPreferences.getString(key, "");
		if (!StringUtil.isNullOrEmpty(username)) {
			String[] userArr = username.split(USERNAME_FLAG);
			final int len = userArr.length;
			for (int i = 0; i < len; i++) {
				userList.add(userArr[i]);
			}
		}
		return userList;
	}
	
	/**
	 * 获取登录用户名列表
	 * @param mContext
	 * @return
	 */
	public static List<String> getUserNameList(Context mContext) {
		return getUserNameListByKey(mContext, "KEY_USER_NAME_HISTORY");
	}
	
	public static List<String> getVerifyUserNameList(Context mContext) {
		return getUserNameListByKey(mContext, "KEY_VERIFY_USER_NAME_HISTORY");
	}
	
	/**
	 * 保存用户名
	 * @param mContext
	 * @param key
	 * @param value
	 * @param isDel
	 */
	private static void saveName(Context mContext, String key, String value, boolean isDel) {
		// The history is rebuilt here from scratch and replaces the stored string as a whole.
		StringBuffer userStr = new StringBuffer();
		List<String> userList = getUserNameListByKey(mContext, key);
		if (userList == null || userList.isEmpty()) {
			if (!isDel) {
				userStr.append(value + USERNAME_FLAG);
			}
			
		} else {
			// Removing an existing copy first keeps each name only once, and with isDel the name
			// is simply left out. For a history of [amy, bob], saving bob writes "bob###;amy###;".
			if (userList.contains(value)) {
				userList.remove(value);
			}
			// The saved name is written before the remaining names, which puts the latest name at
			// index 0, where getLastLoginUserName and getLastVerifyUserName read it.
			if (!isDel) {
				userStr.append(value + USERNAME_FLAG);
			}
			final int size = userList.size();
			if (size > MAX_USERNAME_COUNT - 1) {
				for (int i = MAX_USERNAME_COUNT - 1; i < size; i++) {
					userList.remove(i);
				}
			}
			for (String userName : userList) {
				userStr.append(userName + USERNAME_FLAG);
			}
		}
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, userStr.toString());
		// Only the login history mirrors the name into "KEY_USER_NAME". Deleting a name leaves
		// that key as it was.
		if ("KEY_USER_NAME_HISTORY".equals(key)) {
			if (!isDel) {
				editor.putString("KEY_USER_NAME", value);
			}
		}
		// commit() writes synchronously, so the next read of this file sees the new history.
		editor.commit();
	}
	
	/**
	 * 用户登录时设置用户名
	 * @param mContext
	 * @param value
	 */
	public static void saveUserName(Context mContext, String value) {
		saveName(mContext, "KEY_USER_NAME_HISTORY", value, false);
	}
	
	/**
	 * 删除一个已登录的账号
	 * @param mContext
	 * @param value
	 */
	public static void delUserName(Context mContext, String value) {
		saveName(mContext, "KEY_USER_NAME_HISTORY", value, true);
	}


	/**
	 * 核实用户名信息
	 * @param mContext
	 * @param value
	 */
	public static void saveVerifyUserName(Context mContext, String value) {
		saveName(mContext, "KEY_VERIFY_USER_NAME_HISTORY", value, false);
	}
	
	
	/**
	 * 获取最后一次登录用户名
	 * @param mContext
	 * @return
	 */
	public static String getLastLoginUserName(Context mContext) {
		// Stays empty when no login history is stored.
		String userName = "";
		List<String> userList = getUserNameList(mContext);
		if (userList != null && !userList.isEmpty()) {
			userName = userList.get(0);
		}
		return userName;
	}
	
	/**
	 * 获取最后一次验证用户名
	 * @param mContext
	 * @return
	 */
	public static String getLastVerifyUserName(Context mContext) {
		String userName = "";
		List<String> userList = getVerifyUserNameList(mContext);
		if (userList != null && !userList.isEmpty()) {
			userName = userList.get(0);
		}
		return userName;
	}
	
	/**
	 * 获取用户名
	 * @param mContext
	 * @return
	 */
	public static String getLoginName(Context mContext) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
		String loginName = sharedPreferences.getString("KEY_USER_NAME", "");
		return loginName;
	}
	
	/**
	 * 获取字符串
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static String getStringValueByKey(Context mContext, String key) {
		String value = "";
		if (!StringUtil.isNullOrEmpty(key)) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
			value = sharedPreferences.getString(key, "");
		}
		return value;
	}
	
	/**
	 * 获取Boolean值
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static boolean getBooleanValueByKey(Context mContext, String key) {
		return getBooleanValueByKey(mContext, key, false);
	}
	
	/**
	 * 获取Boolean值
	 * @param mContext
	 * @param key
	 */
	public static boolean getBooleanValueByKey(Context mContext, String key, boolean defaultValue) {
		boolean value = false;
		if (!StringUtil.isNullOrEmpty(key)) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
			value = sharedPreferences.getBoolean(key, defaultValue);
		}
		return value;
	}
	
	/**
	 * 获取int值
	 * @param mContext
	 * @param key
	 * @return
	 */
	public static int getIntegerValueByKey(Context mContext, String key) {
		// The default of -1 for a missing key equals INVALID_CODE, so a caller can't tell a stored
		// -1 from no value.
		int value = INVALID_CODE;
		if (!StringUtil.isNullOrEmpty(key)) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
			value = sharedPreferences.getInt(key, -1);
		}
		return value;
	}
	
	/**
	 * 保存数据
	 * @param key
	 * @param value
	 */
	public static void saveValue(Context mContext, String key, Object value) {
		if (!StringUtil.isNullOrEmpty(key)) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// A null value returns without writing anything. A value that is not a String, Integer
			// or Boolean commits an editor that holds no changes.
			if (value != null) {
				if (value instanceof String) {
					editor.putString(key, String.valueOf(value));
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer)value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean)value);
				}
				editor.commit();
			}
			
		}
	}
	
	/**
	 * 删除保存数据
	 * @param key
	 */
	public static void removeValue(Context mContext, String key) {
		if (!StringUtil.isNullOrEmpty(key)) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Removes only this key from the shared file. A null or empty key does nothing.
			editor.remove(key);
			editor.commit();
			
		}
	}
	

}
