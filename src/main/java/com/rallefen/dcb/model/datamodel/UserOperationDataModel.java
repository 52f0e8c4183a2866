/*
 * ORM model, via BaseModel, pairing a numeric operation code with a name string, plus constants
 * for a column name and one special code value.
 */
package com.rallefen.dcb.model.datamodel;

import com.rallefen.framework.orm.BaseModel;

/**
 * 用户操作功能权限模型
 */
public class UserOperationDataModel extends BaseModel {
	// 是否管理员/val为88888
	public static final int IS_SUPPER_ADMIN_CODE = 88888;
	public static final String IS_SUPPER_ADMIN_FLAG = "IsSupperAdmin";
	public static final String Column_OperationCode = "operation_code";
	private static final long serialVersionUID = -7055817629585205966L;
	/**
	 * 功能编号
	 */
	public Integer OperationCode;
	/**
	 * 字母代码
	 */
	public String OperationName;


	/**
	 * @return operationName 字母代码
	 */
	public String getOperationName() {
		return OperationName;
	}

	/**
	 * @param operationName 字母代码
	 */
	public void setOperationName(String operationName) {
		OperationName = operationName;
	}

	/**
	 * @return operationCode 功能值
	 */
	public Integer getOperationCode() {
		// Returns a boxed Integer that may be null. Comparing it with IS_SUPPER_ADMIN_CODE using
		// == unboxes it and throws when it is null.
		// Integer.valueOf(IS_SUPPER_ADMIN_CODE).equals(code) instead returns false.
		return OperationCode;
	}

	/**
	 * @param operationCode 功能值
	 */
	public void setOperationCode(Integer operationCode) {
		OperationCode = operationCode;
	}
}
