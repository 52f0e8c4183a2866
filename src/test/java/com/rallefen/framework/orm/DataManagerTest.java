/*
 * Checks that DataManager.close, called from another thread, blocks while a transaction opened on
 * the test thread is still running. It goes ahead once endTransaction ends that transaction.
 */
package com.rallefen.framework.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataManagerTest {

    @Test
    public void closeFromAnotherThreadWaitsForTheTransaction() throws Exception {
        DatabaseBuilder builder = new DatabaseBuilder("dcb.db");
        builder.addClass(BusinessTimespanModel.class);
        final DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication(), "dcb.db", 1, builder);

        dataManager.beginTransaction();
        dataManager.insert(new BusinessTimespanModel());
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                dataManager.close();
            }
        });
        other.start();
        // After 300 ms the closing thread is still waiting, and the test thread can keep inserting
        // inside the open transaction.
        other.join(300);
        assertTrue(other.isAlive());
        dataManager.insert(new BusinessTimespanModel());
        dataManager.endTransaction();
        other.join();
        assertFalse(other.isAlive());
        // Both inserts, one before and one after the close attempt, are kept, so the list has 2
        // rows.
        assertEquals(2, dataManager.getList(BusinessTimespanModel.class, null, null).size());
        dataManager.close();
    }
}
