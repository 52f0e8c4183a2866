/*
 * Passes an operation-id check straight through to the UserDao singleton.
 */
package com.rallefen.dcb.business.database;

import com.rallefen.dcb.dao.UserDao;

public class OrderDishDB {

	public static boolean hasUserOperation(int operationId){
		return UserDao.getInstance().hasUserOperation(operationId);
	}
	
}
