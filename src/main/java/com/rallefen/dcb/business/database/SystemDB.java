/*
 * Reads, clears and bulk-inserts the locally stored business timespan records through a
 * DataManager from DBUtil. Each method gets its own DataManager; the read and save paths open it
 * and close it in finally, while delete and save wrap their writes in a transaction.
 */
package com.rallefen.dcb.business.database;

import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.framework.orm.DataAccessException;
import com.rallefen.framework.orm.DataManager;
import com.rallefen.framework.util.EvtLog;

import java.util.ArrayList;
import java.util.List;

public class SystemDB {
	
	private static final String TAG = "SystemDB";
	
	public static List<BusinessTimespanModel> getLocalBusinessTimespanList(){
		DataManager dm = DBUtil.getDataManager();
        dm.open();
        List<BusinessTimespanModel> timespanModelList = new ArrayList<BusinessTimespanModel>();
        try {
        	// On a DataAccessException the error is logged and the empty list created above is
        	// returned, so a failed read gives an empty list rather than null.
        	timespanModelList = (List<BusinessTimespanModel>)dm.getList(BusinessTimespanModel.class, null,null, null, null);
        } catch (DataAccessException e) {
        	EvtLog.d(TAG, e.toString());
        } finally {
            dm.close();
        }
        return timespanModelList;
	}
	
	public static boolean deleteBusinessTimespanList(){
		 EvtLog.d(TAG, "deleteBusinessTimespanList");
		    boolean isOk;
		    DataManager dm = DBUtil.getDataManager();
		    // All rows are deleted, with null selection and arguments, inside one transaction, and
		    // the delete's result is returned as is.
		    dm.beginTransaction();
		    isOk = dm.delete(BusinessTimespanModel.class, null, null);
		    dm.endTransaction();
		return isOk;
	}
	
	public static boolean saveBusinessTimespanList(List<BusinessTimespanModel> businessTimespanModelList){
		// Nothing is written for a null or empty list, and false is returned.
		if (businessTimespanModelList == null || businessTimespanModelList.isEmpty()) return false;
		boolean result = false;
		DataManager dm = DBUtil.getDataManager();
	    dm.open();
	    try {
	        dm.beginTransaction();
	        BusinessTimespanModel saveDataOrder;
            int count = businessTimespanModelList.size();
            for (int i = 0; i < count; i++) {
                saveDataOrder = businessTimespanModelList.get(i);
                dm.insert(saveDataOrder);
            }
	        
	        dm.endTransaction();
	        // result becomes true only after every insert and endTransaction succeed; a
	        // DataAccessException from any insert rolls back the whole batch and leaves false.
	        result = true;
	    } catch (DataAccessException ex) {
	        dm.rollBack();
	    } finally {
	        dm.close();
	    }
	    return result;
	}
	
}
