/*
 * Checks on the local database how SystemDB stores the business-timespan list: a save followed by
 * a read-back, a save that fails partway and must leave the earlier rows as they were, and a fresh
 * save after the list is deleted and the data manager is closed. The failure is forced from
 * outside SystemDB, by a trigger added through a second connection to the same database file.
 */
package com.rallefen.dcb.business.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.rallefen.dcb.LocalDatabaseTest;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemDBTest extends LocalDatabaseTest {

    /**
     * Builds a row with just an id and a name made from it, which is all the save and the
     * read-back by id need.
     */
    private static BusinessTimespanModel timespan(String id) {
        BusinessTimespanModel model = new BusinessTimespanModel();
        model.BusinessTimespanId = id;
        model.BusinessTimespanName = "市别" + id;
        return model;
    }

    /**
     * Joins the ids in list order, each followed by a comma, so rows 1 and 2 give "1,2," and an
     * empty list gives an empty string.
     */
    private static String ids(List<BusinessTimespanModel> list) {
        StringBuilder sb = new StringBuilder();
        for (BusinessTimespanModel model : list) {
            sb.append(model.getBusinessTimespanId()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void timespansAreReplacedAndAFailedSaveKeepsTheOldRows() {
        assertTrue(SystemDB.saveBusinessTimespanList(Arrays.asList(timespan("1"), timespan("2"))));
        assertEquals("1,2,", ids(SystemDB.getLocalBusinessTimespanList()));

        // A second connection makes the insert of id "x" fail, as a full disk would.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("dcb.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("CREATE TRIGGER fail_x BEFORE INSERT ON BusinessTimespanModel"
                + " WHEN NEW.business_timespan_id = 'x' BEGIN SELECT RAISE(ABORT, 'x'); END");
        db.close();

        // The trigger aborts only the insert of "x", which comes after "3". The unchanged "1,2,"
        // below shows the failed save leaves no partial write: neither row 3 nor a deletion of the
        // old rows remains.
        assertFalse(SystemDB.saveBusinessTimespanList(Arrays.asList(timespan("3"), timespan("x"))));
        assertEquals("1,2,", ids(SystemDB.getLocalBusinessTimespanList()));

        SystemDB.deleteBusinessTimespanList();
        // Closing the data manager checks that a later save still succeeds. The trigger stays in
        // the file, but it matches only id "x".
        DBUtil.getDataManager().close();
        assertTrue(SystemDB.saveBusinessTimespanList(Arrays.asList(timespan("3"))));
        assertEquals("3,", ids(SystemDB.getLocalBusinessTimespanList()));
    }
}
