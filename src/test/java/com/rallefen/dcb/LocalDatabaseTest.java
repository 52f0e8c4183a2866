package com.rallefen.dcb;

import com.rallefen.dcb.util.DBUtil;
import com.rallefen.framework.app.PDWApplicationBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base of the tests of the local database: each test gets its own database on its own context. */
public abstract class LocalDatabaseTest {

    @Before
    public void openDatabase() throws Exception {
        PDWApplicationBase.CONTEXT = RuntimeEnvironment.getApplication();
        // DBUtil keeps one manager per process: give each test its own, on this test's context.
        Field instance = DBUtil.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void closeDatabase() {
        DBUtil.getDataManager().close();
    }
}
