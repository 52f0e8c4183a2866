/*
 * Gives the app one shared DataManager for its database. It is created on first request from the
 * database name and version in the package config, using a DatabaseBuilder that is made once when
 * the class loads.
 */
package com.rallefen.dcb.hd.util;

import android.content.Context;

import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.orm.DatabaseBuilder;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.PackageUtil;

public class HDDBUtil
{
    private static final String TAG = "DCB.DBUtil";

    /**
     * INSTANCE
     */
    private static DCBDataManager INSTANCE = null;

    private static DatabaseBuilder DATABASE_BUILDER = null;

    /**
     * Runs once when the class loads, so the builder exists before any getDataManager call.
     */
    static
    {
        EvtLog.d(TAG, "DBUtil static, dcb");
        if (DATABASE_BUILDER == null)
        {
            DATABASE_BUILDER = new DatabaseBuilder(PackageUtil.getConfigString("db_name"));
        }
    }

    /**
     * synchronized so concurrent first calls create only one instance; PDWApplicationBase.CONTEXT
     * must already be set when it is first called.
     */
    public static synchronized DataManager getDataManager()
    {
        EvtLog.d(TAG, "DCBDataManager getDataManager...");
        if (INSTANCE == null)
        {
            INSTANCE = new DCBDataManager(PDWApplicationBase.CONTEXT, DATABASE_BUILDER);
        }
        return INSTANCE;
    }

    /**
     * Only forwards the configured name and version to DataManager.
     */
    static class DCBDataManager extends DataManager
    {
        protected DCBDataManager(Context context, DatabaseBuilder databaseBuilder)
        {
            super(context, PackageUtil.getConfigString("db_name"), PackageUtil
                    .getConfigInt("db_version"), databaseBuilder);
            EvtLog.d(TAG, "DCBDataManager...");
        }
    }

}
