/*
 * Provides one shared database manager for the app. When the class loads, a static block creates a
 * DatabaseBuilder named by the "db_name" config entry and registers four model classes on it.
 * getDataManager then lazily builds a single DCBDataManager from that builder, the application
 * context, and the configured "db_name" and "db_version".
 */
package com.rallefen.dcb.util;

import android.content.Context;

import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.dcb.model.datamodel.UserOperationDataModel;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.orm.DatabaseBuilder;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.PackageUtil;

/**数据库帮助类*/
public class DBUtil
{
private final static String TAG = "DCB.DBUtil";
	
	private static DatabaseBuilder DATABASE_BUILDER;
	private static DCBDataManager INSTANCE;
	
	static 
	{
		EvtLog.d(TAG, "DBUtil static, dcb");
		if(DATABASE_BUILDER == null)
		{
			DATABASE_BUILDER = new DatabaseBuilder(PackageUtil.getConfigString("db_name"));
			// Only the classes added here are given to the builder, so a new persisted model must
			// be added in this block.
			DATABASE_BUILDER.addClass(OrderDishDataModel.class);
			DATABASE_BUILDER.addClass(TempTableModel.class);
			DATABASE_BUILDER.addClass(UserOperationDataModel.class);
			DATABASE_BUILDER.addClass(BusinessTimespanModel.class);
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. It reads
	 * PDWApplicationBase.CONTEXT at the first call, and every later call returns that same
	 * instance.
	 */
	public static synchronized DataManager getDataManager()
	{
		EvtLog.d(TAG, "DCBDataManager getDataManager...");
		if(INSTANCE == null)
			INSTANCE = new DCBDataManager(PDWApplicationBase.CONTEXT, DATABASE_BUILDER);
		return INSTANCE;
	}
	 
	static class DCBDataManager extends DataManager 
	{
		protected DCBDataManager(Context context, DatabaseBuilder databaseBuilder) 
		{
			// The name is read from config again here rather than taken from the builder; both
			// reads use the same "db_name" key.
			super(context, PackageUtil.getConfigString("db_name"), PackageUtil.getConfigInt("db_version"), databaseBuilder);
			EvtLog.d(TAG, "DCBDataManager...");
		}
	}
}
