/*
 * Wraps the dining-table commands of a remote service and turns each reply into an ActionResult.
 * Most action methods first check their required arguments and return state code "102" without
 * sending anything when one is missing. Otherwise they build a Gson JsonObject, send it through
 * ZMQClientUtil.fetchData under a fixed command name, and copy the reply's Status and Data into
 * the result. When there is no reply, ResultStateCode becomes "100" if the network is unavailable
 * and "101" if it is available, and "100" is also set when an exception is caught. The two
 * table-list paths also parse per-table status records and merge them into DiningTableModel lists
 * through composeModel. The older list path then narrows that list to the table ids bound in
 * DCBApplication.
 */
package com.rallefen.dcb.business;

import android.text.TextUtils;

import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.BookDetailModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DiningTableStatusModel;
import com.rallefen.dcb.model.datamodel.DiningTableTypeDataModel;
import com.rallefen.dcb.model.datamodel.FloorDataModel;
import com.rallefen.dcb.model.datamodel.ServerUsersModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.dcb.util.ServerApiConstant;
import com.rallefen.dcb.util.ZMQClientUtil;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.DefaultPDWHttpClient;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.MessageException;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-call state: every method builds its own ActionResult and payload, so calls do not
 * affect one another through fields.
 */
public class TableService {
    private static TableService INSTANCE = null;
    private static final String TAG = "DishTableService";
    /**
     * Starts false and nothing in this class assigns it, so getDiningTableList takes its
     * Gson-mapping branch rather than the hand-parsing one.
     */
    private boolean isDebug = false;
    private boolean getDataByNew = true;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static TableService getInstance() {
        if (INSTANCE == null) { INSTANCE = new TableService(); }
        return INSTANCE;
    }

    // 获取餐台列表,在线
    public ActionResult getDiningTableList(String mTableStatus,String mDiningTableTypeId) {
        // Delegates with an empty floor id, which the four-argument overload turns into "0" before
        // sending.
        return getDiningTableList(mTableStatus,mDiningTableTypeId,"");
    }

    public ActionResult getDiningTableList(String mTableStatus,String mDiningTableTypeId,String mFloorId) {
        // Passes an empty table id, which the full overload also replaces with "0", so the request
        // is not narrowed to one table.
        return getDiningTableList(mTableStatus,mDiningTableTypeId,mFloorId,"");
    }
    // 获取餐台列表（新接口），并记录耗时用于与老接口对比
    public ActionResult getAllDiningTableList(String mTableStatus,String mDiningTableTypeId,String mFloorId){
        // Empty table id here likewise becomes "0" in the overload below.
        return getAllDiningTableList(mTableStatus,mDiningTableTypeId,mFloorId,"");
    }

    /**
     * The three-argument overload above is the only caller shown.
     */
    public ActionResult getAllDiningTableList(String mTableStatus,String mDiningTableTypeId,String mFloorId,String mTableId){
        // Builds the list from two sources: live per-table status from the GetDiningTablesStatus
        // command, and table, type and floor data from a separate HTTP call to
        // GetDiningTablesBasic. Unlike getDiningTableList, the merged list is not narrowed by
        // bound tables.
        ActionResult result = new ActionResult();
        HashMap<String, Object> datas = new HashMap<String, Object>();
        List<DiningTableModel> freeTableList = new ArrayList<DiningTableModel>();
        List<DiningTableStatusModel> freeTableStatusList = new ArrayList<DiningTableStatusModel>();
        List<DiningTableTypeDataModel> tableTypeList = new ArrayList<DiningTableTypeDataModel>();
        List<FloorDataModel> floorList = new ArrayList<FloorDataModel>();
        int i;
        final String url = "GetDiningTablesStatus";
        // Null or empty ids are sent as "0", so a call with no floor, type or table filter sends
        // FloorId "0", DiningTableTypeId "0" and TableId "0". mTableStatus is sent as given.
        mDiningTableTypeId = StringUtil.isNullOrEmpty(mDiningTableTypeId) ? "0" : mDiningTableTypeId;
        mFloorId = StringUtil.isNullOrEmpty(mFloorId) ? "0" : mFloorId;
        mTableId = StringUtil.isNullOrEmpty(mTableId) ? "0" : mTableId;
        FloorDataModel floortemp;
        DiningTableTypeDataModel dtttemp;
        DiningTableStatusModel dststemp;

        JsonObject object = new JsonObject();
        object.addProperty("TableStatus", mTableStatus);
        object.addProperty("DiningTableTypeId", mDiningTableTypeId);
        object.addProperty("FloorId", mFloorId);
        object.addProperty("TableId", mTableId);

        // fetchData runs before the try block, so anything it throws leaves this method directly
        // instead of becoming state code "100".
        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {
        //新接口处理数据

        EvtLog.d("测试新老接口", "新接口请求数据开始");
        long startTime = System.currentTimeMillis();
        EvtLog.d("测试新老接口", "新接口请求数据完成,耗时:   " + (System.currentTimeMillis() - startTime));


            if (jsonResult != null) {

                if(jsonResult.isOK()) {
                                                                    EvtLog.d("测试新老接口","新接口组装数据开始");
                    // startTime is reset here, so the assembly time logged at the end covers the
                    // second HTTP request as well as all parsing.
                    startTime = System.currentTimeMillis();

	                // The basic-data request is only made after the status command answers OK. Its
	                // URL is the service path from DCBApplication.SERVICE plus
	                // GetDiningTablesBasic, resolved through ServerApiConstant.
	                final String url2 = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE + "/GetDiningTablesBasic");
	                // jsonResult2 is used without its own status check. Any exception while
	                // reading it, including a null result, falls to the generic catch below and
	                // sets state code "100".
	                JsonResult jsonResult2 = DefaultPDWHttpClient.getJsonResultByFile(url2, null,false);

                    JSONArray DiningTableList = jsonResult2.getJSONArray("DiningTableList");

                    JSONObject tempobj;
                    DiningTableModel dtmtemp;
                    // org.json's getString, getInt and getDouble throw when a key is missing or
                    // cannot be converted, so one malformed entry aborts the whole list and the
                    // method returns state "100" with no ResultObject.
                    int len = DiningTableList.length();
                    for(i = 0;i<len;i++){
                        tempobj = (JSONObject) DiningTableList.get(i);
                        dtmtemp = new DiningTableModel();
                        dtmtemp.TableId = tempobj.getString("TableId");
                        dtmtemp.TableName =  tempobj.getString("TableName");
                        dtmtemp.TableSerial =  tempobj.getString("TableSerial");
                        dtmtemp.DiningTableTypeId = tempobj.getString("DiningTableTypeId");
                        dtmtemp.FloorId = tempobj.getString("FloorId");
                        dtmtemp.Capacity = tempobj.getInt("Capacity");
                        dtmtemp.TableFeeStr = tempobj.getString("TableFeeStr");

                        freeTableList.add(dtmtemp);
                    }


                    // The status rows come from the ZMQ reply, not from the basic-data reply.
                    // Tables and statuses are therefore fetched separately and only joined in
                    // composeModel.
                    JSONArray DiningTableStatusList = jsonResult.getJSONArray("DiningTableStatusList");
                    len = DiningTableStatusList.length();
                    for(i = 0;i<len;i++){
                        tempobj = (JSONObject) DiningTableStatusList.get(i);
                        dststemp = new DiningTableStatusModel();
                        dststemp.TableId = tempobj.getString("TableId");
                        dststemp.TableStatus =  tempobj.getString("TableStatus");
                        dststemp.PeopleNum =  tempobj.getInt("PeopleNum");
                        dststemp.DiningOrderId =  tempobj.getString("DiningOrderId");
                        dststemp.ConsumptionId = tempobj.getString("ConsumptionId");
                        dststemp.GroupSerial = tempobj.getString("GroupSerial");
                        dststemp.GroupName = tempobj.getString("GroupName");
                        dststemp.BelongDiningTableId = tempobj.getInt("BelongDiningTableId");
                        dststemp.BelongDiningTableName = tempobj.getString("BelongDiningTableName");
                        dststemp.OrderAmount = tempobj.getDouble("OrderAmount");
                        dststemp.IsMainTable = tempobj.getInt("IsMainTable");
                        // BookDetail is optional. setBookDetailModel is only reached when the
                        // object and all five of its keys read successfully, so a missing or
                        // partial detail leaves the status without a BookDetailModel and the row
                        // is still kept.
                        try{
                            JSONObject bookdetail =  tempobj.getJSONObject("BookDetail");
                            BookDetailModel bdm =new BookDetailModel();
                            bdm.setBookArriveTime(bookdetail.getString("BookArriveTime"));
                            bdm.setBookSerail(bookdetail.getString("BookSerail"));
                            bdm.setBookUser(bookdetail.getString("BookUser"));
                            bdm.setBookMobile(bookdetail.getString("BookMobile"));
                            bdm.setBookCancelTime(bookdetail.getString("BookCancelTime"));
                            dststemp.setBookDetailModel(bdm);
                        }catch (Exception e){}
                        // These reads sit outside the inner try, so a missing WaiterName,
                        // VirtualTableSerial or BusinessTimespanId still aborts the whole method.
                        dststemp.WaiterName = tempobj.getString("WaiterName");
                        dststemp.VirtualTableSerial = tempobj.getInt("VirtualTableSerial");
                        dststemp.BusinessTimespanId = tempobj.getString("BusinessTimespanId");

                        freeTableStatusList.add(dststemp);
                    }

                    // Table types and floors are taken from the basic-data reply, so their lists
                    // reflect that endpoint even when the status command filtered by floor or
                    // type.
                    JSONArray DiningTableTypeList = jsonResult2.getJSONArray("DiningTableTypeList");
                    len = DiningTableTypeList.length();

                    for(i = 0;i<len;i++){
                        tempobj = (JSONObject) DiningTableTypeList.get(i);
                        dtttemp = new DiningTableTypeDataModel(tempobj.getString("DiningTableTypeId"),tempobj.getString("DiningTableTypeName"));
                        tableTypeList.add(dtttemp);
                    }

                    JSONArray FloorList = jsonResult2.getJSONArray("FloorList");
                    len = FloorList.length();
                    for(i = 0;i<len;i++){
                        tempobj = (JSONObject) FloorList.get(i);
                        floortemp = new FloorDataModel();
                        floortemp.setFloorId(tempobj.getString("FloorId"));
                        floortemp.setFloorName(tempobj.getString("FloorName"));
                        floorList.add(floortemp);
                    }


                    // Callers receive the merged list from composeModel under "DiningTableList",
                    // not the raw freeTableList. The map keys match those used by
                    // getDiningTableList, so consumers can read either result the same way.
                    List<DiningTableModel> diningTableModels = new DiningTableModel().composeModel(freeTableList, freeTableStatusList);
                    datas.put("DiningTableList", diningTableModels);
                    datas.put("DiningTableTypeList", tableTypeList);
                    datas.put("FloorList", floorList);
                    result.ResultObject = datas;
                                                                            EvtLog.d("测试新老接口","新接口组装数据完成,耗时:   "+ (System.currentTimeMillis() - startTime));
                }
                else // 服务端返回错误信息
                {

                        // On a non-OK status ResultObject is the raw Data rather than the HashMap.
                        // Callers must check ResultCode before casting ResultObject.
                        result.ResultObject = jsonResult.Data;
                }

                // ResultCode is copied from Status for both the OK and the error reply.
                result.ResultCode = jsonResult.Status;
            }
            else //网络连接错误
            {
                // A null reply is split by checking connectivity afterwards: "100" when no network
                // is available, "101" when the network is up but nothing came back.
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        }
        catch (MessageException ex)
        {
            // 忽略

        } catch (Exception ex) {
            // Every other exception, including JSON parse failures, is logged and reported with
            // the same "100" code used for a missing network.
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }

        return result;
    }

    /**
     * 获取餐台列表
     *
     * @param mTableStatus 餐台状态
     * @param mDiningTableTypeId 可为空
     * @param mFloorId 可为空
     */
    public ActionResult getDiningTableList(String mTableStatus,String mDiningTableTypeId,String mFloorId,String mTableId){
        // Older list path: one GetDiningTables command returns tables, statuses, types and floors
        // together. The merged list is then narrowed to the tables bound to this device.
        ActionResult result = new ActionResult();
        HashMap<String, Object> datas = new HashMap<String, Object>();
        List<DiningTableModel> freeTableList = new ArrayList<DiningTableModel>();
        List<DiningTableStatusModel> freeTableStatusList = new ArrayList<DiningTableStatusModel>();
        List<DiningTableTypeDataModel> tableTypeList = new ArrayList<DiningTableTypeDataModel>();
        List<FloorDataModel> floorList = new ArrayList<FloorDataModel>();
        int i;
        // Same argument defaulting as the status-based method: null or empty type, floor and table
        // ids are sent as "0".
        final String url = "GetDiningTables";
        mDiningTableTypeId = StringUtil.isNullOrEmpty(mDiningTableTypeId) ? "0" : mDiningTableTypeId;
        mFloorId = StringUtil.isNullOrEmpty(mFloorId) ? "0" : mFloorId;
        mTableId = StringUtil.isNullOrEmpty(mTableId) ? "0" : mTableId;
        FloorDataModel floortemp;
        DiningTableTypeDataModel dtttemp;
        DiningTableStatusModel dststemp;


        JsonObject object = new JsonObject();
        object.addProperty("TableStatus", mTableStatus);
        object.addProperty("DiningTableTypeId", mDiningTableTypeId);
        object.addProperty("FloorId", mFloorId);
        object.addProperty("TableId", mTableId);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {
                                                                                EvtLog.d("测试新老接口","老接口请求数据开始");
                long startTime = System.currentTimeMillis();
                                                                                EvtLog.d("测试新老接口","老接口请求数据完成,耗时:   "+ (System.currentTimeMillis() - startTime));


            if (jsonResult != null) {

                if(jsonResult.isOK()) {                                         EvtLog.d("测试新老接口","老接口组装数据开始");
                    startTime = System.currentTimeMillis();
                    // The debug branch parses every array by hand and also reads IsVirtualTable.
                    // The live branch instead lets Gson map tables, types and floors.
                    if(isDebug){
                        // All four arrays come from the single reply here, unlike
                        // getAllDiningTableList, which reads three of them from the separate
                        // basic-data request.
                        JSONArray DiningTableList = jsonResult.getJSONArray("DiningTableList");
                        JSONArray DiningTableStatusList = jsonResult.getJSONArray("DiningTableStatusList");
                        JSONArray DiningTableTypeList = jsonResult.getJSONArray("DiningTableTypeList");
                        JSONArray FloorList = jsonResult.getJSONArray("FloorList");


                        JSONObject tempobj;
                        DiningTableModel dtmtemp;
                        int len = DiningTableList.length();
                        for(i = 0;i<len;i++){
                            tempobj = (JSONObject) DiningTableList.get(i);
                            dtmtemp = new DiningTableModel();
                            dtmtemp.TableId = tempobj.getString("TableId");
                            dtmtemp.TableName =  tempobj.getString("TableName");
                            dtmtemp.TableSerial =  tempobj.getString("TableSerial");
                            dtmtemp.DiningTableTypeId = tempobj.getString("DiningTableTypeId");
                            dtmtemp.FloorId = tempobj.getString("FloorId");
                            dtmtemp.Capacity = tempobj.getInt("Capacity");
                            dtmtemp.TableFeeStr = tempobj.getString("TableFeeStr");

                            dtmtemp.IsVirtualTable = tempobj.getInt("IsVirtualTable");

                            freeTableList.add(dtmtemp);
                        }

                        len = DiningTableStatusList.length();
                        for(i = 0;i<len;i++){
                            tempobj = (JSONObject) DiningTableStatusList.get(i);
                            dststemp = new DiningTableStatusModel();
                            dststemp.TableId = tempobj.getString("TableId");
                            dststemp.TableStatus =  tempobj.getString("TableStatus");
                            dststemp.PeopleNum =  tempobj.getInt("PeopleNum");
                            dststemp.DiningOrderId =  tempobj.getString("DiningOrderId");
                            dststemp.ConsumptionId = tempobj.getString("ConsumptionId");
                            dststemp.GroupSerial = tempobj.getString("GroupSerial");
                            dststemp.GroupName = tempobj.getString("GroupName");
                            dststemp.BelongDiningTableId = tempobj.getInt("BelongDiningTableId");
                            dststemp.BelongDiningTableName = tempobj.getString("BelongDiningTableName");
                            dststemp.OrderAmount = tempobj.getDouble("OrderAmount");
                            dststemp.IsMainTable = tempobj.getInt("IsMainTable");
                            try{
                                JSONObject bookdetail =  tempobj.getJSONObject("BookDetail");
                                BookDetailModel bdm =new BookDetailModel();
                                bdm.setBookArriveTime(bookdetail.getString("BookArriveTime"));
                                bdm.setBookSerail(bookdetail.getString("BookSerail"));
                                bdm.setBookUser(bookdetail.getString("BookUser"));
                                bdm.setBookMobile(bookdetail.getString("BookMobile"));
                                bdm.setBookCancelTime(bookdetail.getString("BookCancelTime"));
                                dststemp.setBookDetailModel(bdm);
                            }catch (Exception e){}
                            dststemp.WaiterName = tempobj.getString("WaiterName");
                            dststemp.VirtualTableSerial = tempobj.getInt("VirtualTableSerial");
                            dststemp.BusinessTimespanId = tempobj.getString("BusinessTimespanId");

                            freeTableStatusList.add(dststemp);
                        }
                        len = DiningTableTypeList.length();
                        for(i = 0;i<len;i++){
                            tempobj = (JSONObject) DiningTableTypeList.get(i);
                            dtttemp = new DiningTableTypeDataModel(tempobj.getString("DiningTableTypeId"),tempobj.getString("DiningTableTypeName"));
                            tableTypeList.add(dtttemp);
                        }

                        len = FloorList.length();
                        for(i = 0;i<len;i++){
                            tempobj = (JSONObject) FloorList.get(i);
                            floortemp = new FloorDataModel();
                            floortemp.setFloorId(tempobj.getString("FloorId"));
                            floortemp.setFloorName(tempobj.getString("FloorName"));
                            floorList.add(floortemp);
                        }
                    }
                    else{
                        // getData with a TypeToken maps the array straight into model objects. The
                        // anonymous TypeToken subclass is what carries the generic
                        // List<DiningTableModel> type to Gson at runtime.
                        freeTableList=  jsonResult.getData("DiningTableList", new TypeToken<List<DiningTableModel>>() {}.getType());
                        // Status rows are still parsed field by field even in this branch, with
                        // the same rules: every key except BookDetail is required, and one bad row
                        // aborts the whole call.
                        JSONArray DiningTableStatusList = jsonResult.getJSONArray("DiningTableStatusList");

                        JSONObject tempobj;
                        int len = DiningTableStatusList.length();
                        for(i = 0;i<len;i++){
                            tempobj = (JSONObject) DiningTableStatusList.get(i);
                            dststemp = new DiningTableStatusModel();
                            dststemp.TableId = tempobj.getString("TableId");
                            dststemp.TableStatus =  tempobj.getString("TableStatus");
                            dststemp.PeopleNum =  tempobj.getInt("PeopleNum");
                            dststemp.DiningOrderId =  tempobj.getString("DiningOrderId");
                            dststemp.ConsumptionId = tempobj.getString("ConsumptionId");
                            dststemp.GroupSerial = tempobj.getString("GroupSerial");
                            dststemp.GroupName = tempobj.getString("GroupName");
                            dststemp.BelongDiningTableId = tempobj.getInt("BelongDiningTableId");
                            dststemp.BelongDiningTableName = tempobj.getString("BelongDiningTableName");
                            dststemp.OrderAmount = tempobj.getDouble("OrderAmount");
                            dststemp.IsMainTable = tempobj.getInt("IsMainTable");
                            try{
                                JSONObject bookdetail =  tempobj.getJSONObject("BookDetail");
                                BookDetailModel bdm =new BookDetailModel();
                                bdm.setBookArriveTime(bookdetail.getString("BookArriveTime"));
                                bdm.setBookSerail(bookdetail.getString("BookSerail"));
                                bdm.setBookUser(bookdetail.getString("BookUser"));
                                bdm.setBookMobile(bookdetail.getString("BookMobile"));
                                bdm.setBookCancelTime(bookdetail.getString("BookCancelTime"));
                                dststemp.setBookDetailModel(bdm);
                            }catch (Exception e){}
                            dststemp.WaiterName = tempobj.getString("WaiterName");
                            dststemp.VirtualTableSerial = tempobj.getInt("VirtualTableSerial");
                            dststemp.BusinessTimespanId = tempobj.getString("BusinessTimespanId");

                            freeTableStatusList.add(dststemp);
                        }
                        // Types and floors replace the empty lists created above. What they
                        // contain when a key is absent depends on JsonResult.getData.
                        tableTypeList=  jsonResult.getData("DiningTableTypeList", new TypeToken<List<DiningTableTypeDataModel>>() {}.getType());
                        floorList=  jsonResult.getData("FloorList", new TypeToken<List<FloorDataModel>>() {}.getType());
                    }

                    // Merging must happen before filtering, so that status data is attached to
                    // every table before the list is narrowed.
                    List<DiningTableModel> diningTableModels = new DiningTableModel().composeModel(freeTableList, freeTableStatusList);
                    // Applied only on this path. With no bound tables the merged list passes
                    // through unchanged.
                    diningTableModels=filterByBindTable(diningTableModels);
                    datas.put("DiningTableList", diningTableModels);
                    datas.put("DiningTableTypeList", tableTypeList);
                    datas.put("FloorList", floorList);
                    result.ResultObject = datas;
                                                                            EvtLog.d("测试新老接口","老接口组装数据完成,耗时:   "+ (System.currentTimeMillis() - startTime));
                }
                else // 服务端返回错误信息
                {

                    // As in the other list method, a non-OK reply leaves the raw Data in
                    // ResultObject and ResultCode carries the server Status.
                    result.ResultObject = jsonResult.Data;
                }

                result.ResultCode = jsonResult.Status;
            }
            else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    /**
     * Keeps only tables whose TableId appears in the bound-id string. The match is
     * case-insensitive, and the original order of the list is kept.
     */
    private List<DiningTableModel> filterByBindTable(List<DiningTableModel> diningTableModels) {
        // The bound ids arrive as one string, possibly in bracketed list form such as "[12, 15]".
        String ids = DCBApplication.getInstance().getBindTableIds();
        // Brackets are stripped first, so "[12, 15]" becomes "12, 15" and "[]" becomes "", which
        // the check below treats as no binding.
        ids=ids.replace("[","").replace("]","");
        // An empty or blank id string means no tables are bound, and the input list is returned as
        // is.
        if(!TextUtils.isEmpty(ids.trim())){//无绑定直接返回
            // Spaces are removed, the string is lowercased, and it is wrapped in commas, so "12,
            // 15" becomes ",12,15,". Every id is then delimited on both sides.
            ids=","+ids.replace(" ","").toLowerCase()+",";
            List<DiningTableModel> result=new ArrayList<DiningTableModel>();
            for(DiningTableModel diningTableModel:diningTableModels){
                // Searching for ",id," avoids partial matches. TableId "15" gives ",15," and is
                // kept, while TableId "1" gives ",1,", which is not inside ",12,15,", so it is
                // dropped even though "1" occurs in "12".
                if(ids.contains(","+diningTableModel.TableId.toLowerCase()+",")){
                    result.add(diningTableModel);
                }
            }
            diningTableModels=result;
        }
        return diningTableModels;
    }

    // 执行做台业务
    public ActionResult doCleanTableAction(String tableId,String orderId) {
        // Only tableId is required. orderId is sent as given, and Gson stores a null string as a
        // JSON null.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(tableId)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "CleanUpTable";

        JsonObject object = new JsonObject();
        object.addProperty("TableId", tableId);
        object.addProperty("OrderId", orderId);


        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                // The reply's Data and Status are copied whatever the status, so callers decide
                // success from ResultCode.
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;

    }

    /**
     * 开牌服务
     *
     * @param tableIds 台号（多个台号逗号隔开）
     * @param peoperNum 人数
     * @param mForceOpen 是否强制开牌
     * @param timespan 经营时段Id
     * @param remark       备注
     */
    public ActionResult doTakeTableAction(String tableIds,String peoperNum,String mForceOpen,String mLoginUserId,String timespan,String remark) {

        // tableIds, peoperNum and timespan are required. mForceOpen, mLoginUserId and remark are
        // sent unchecked.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(tableIds) || StringUtil.isNullOrEmpty(peoperNum) || StringUtil.isNullOrEmpty(timespan)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "OpenTable";
        JsonObject object = new JsonObject();
        object.addProperty("TableIds", tableIds);
        object.addProperty("PeopleNum", peoperNum);
        object.addProperty("ForceOpen", mForceOpen);
        object.addProperty("BusinessTimespanId", timespan);
        object.addProperty("LoginUserId", mLoginUserId);
        object.addProperty("Remark", remark);
        // IsAuto "0" marks a manual opening. doAutoTakeTableAction uses the same OpenTable command
        // with IsAuto "1".
        object.addProperty("IsAuto", "0");

        JsonResult jsonResult = ZMQClientUtil.fetchData(url, object);

        try {
            if (jsonResult != null) {
                if (jsonResult.isOK()) {
                    // On success the whole Data payload, not a named key, is mapped to a list of
                    // TakeTableResultModel.
                    result.ResultObject = jsonResult.getData(new TypeToken<List<TakeTableResultModel>>() {}.getType());
                } else // 服务端返回错误信息
                {
                    result.ResultObject = jsonResult.Data;
                }

                result.ResultCode = jsonResult.Status;

                // Status "4" is reported as ResultCode "0" with ResultStateCode "4", so callers
                // see it through the state code. Any other status, for example "0", is copied to
                // ResultCode and leaves the state code unset.
                if ("4".equals(jsonResult.Status)) {
                    result.ResultCode = "0";
                    result.ResultStateCode = "4";
                } else {
                    result.ResultCode = jsonResult.Status;
                }
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    /**
     * 自助开牌
     *
     * @param tableId 台号
     */
    public ActionResult doAutoTakeTableAction(String tableId,String mLoginUserId) {

        // No argument is checked here. A null tableId is sent as a JSON null in TableIds.
        ActionResult result = new ActionResult();

        final String url = "OpenTable";
        JsonObject object = new JsonObject();
        object.addProperty("TableIds", tableId);
        // People count, force flag and business timespan are all fixed at "0" and the remark is
        // empty. The only caller inputs are the table and the login user.
        object.addProperty("PeopleNum", "0");
        object.addProperty("ForceOpen", "0");
        object.addProperty("BusinessTimespanId", "0");
        object.addProperty("LoginUserId", mLoginUserId);
        object.addProperty("Remark", "");
        object.addProperty("IsAuto", "1");

        JsonResult jsonResult = ZMQClientUtil.fetchData(url, object);

        try {
            if (jsonResult != null) {
                if (jsonResult.isOK()) {
                    // Parsed the same way as a manual opening, so both methods can be handled by
                    // the same caller code.
                    result.ResultObject = jsonResult.getData(new TypeToken<List<TakeTableResultModel>>() {}.getType());
                } else // 服务端返回错误信息
                {
                    result.ResultObject = jsonResult.Data;
                }

                result.ResultCode = jsonResult.Status;

                // Same remapping as doTakeTableAction: status "4" becomes ResultCode "0" plus
                // ResultStateCode "4".
                if ("4".equals(jsonResult.Status)) {
                    result.ResultCode = "0";
                    result.ResultStateCode = "4";
                } else {
                    result.ResultCode = jsonResult.Status;
                }
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    /**
     * 获取自助台信息
     *
     */
    public ActionResult getSelfHelpTable() {
        // Sends GetSelfHelpTable with a null payload. On success the reply's Data is mapped to a
        // single DiningTableModel, not a list.
        ActionResult result = new ActionResult();

        JsonResult jsonResult = ZMQClientUtil.fetchData("GetSelfHelpTable", null);

        try {
            if (jsonResult != null) {
                if (jsonResult.isOK()) {
                	result.ResultObject = jsonResult.getData( DiningTableModel.class);
                } else // 服务端返回错误信息
                {
                    result.ResultObject = jsonResult.Data;
                }

                result.ResultCode = jsonResult.Status;

                // The status "4" remapping is applied here as well, after ResultObject has already
                // been set from the reply.
                if ("4".equals(jsonResult.Status)) {
                    result.ResultCode = "0";
                    result.ResultStateCode = "4";
                } else {
                    result.ResultCode = jsonResult.Status;
                }
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    /**
     * 修改订单头
     *
     * @param tableId 订单号
     * @param peoperNum 人数
     * @param timespan 经营时段ID
     */
    public ActionResult doModifyTitleAction(String tableId,String peoperNum,String mLoginName,String timespan) {
        // The three arguments in the check are required. mLoginName is sent unchecked.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(tableId) || StringUtil.isNullOrEmpty(peoperNum) || StringUtil.isNullOrEmpty(timespan)) {
            result.ResultStateCode = "102";
            return result;
        }

        final String url = "ModifyTableHeader";

        JsonObject object = new JsonObject();
        // The value passed as tableId is sent under OrderId, and mLoginName is sent under
        // WaiterId.
        object.addProperty("OrderId", tableId);
        object.addProperty("BusinessTimespanId", timespan);
        object.addProperty("PeopleNum", peoperNum);
        object.addProperty("WaiterId", mLoginName);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    // 换台业务
    public ActionResult doSwapTableAction(String originalTableId, String originalOrderId, String aimTableId, boolean forceOpen, Integer isPrint) {
        // Both table ids are required. originalOrderId is sent unchecked.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(originalTableId) || StringUtil.isNullOrEmpty(aimTableId)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "SwapTable";

        JsonObject object = new JsonObject();
        object.addProperty("AimTableId", aimTableId);
        object.addProperty("OriginalTableId", originalTableId);
        object.addProperty("OriginalOrderId", originalOrderId);
        // The boolean is sent as the number 1 or 0. isPrint is a boxed Integer, so a null value
        // becomes a JSON null.
        object.addProperty("ForceOpen",  forceOpen ? 1 : 0);
        object.addProperty("isPrint", isPrint);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                result.ResultObject = jsonResult.Data;
                // Status "4" gives ResultCode "0" with ResultStateCode "4"; any other status
                // becomes ResultCode. Data is copied in both cases.
                if("4".equals(jsonResult.Status)) {
                    result.ResultStateCode = "4";
                    result.ResultCode = "0";
                } else {
                    result.ResultCode = jsonResult.Status;
                }
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    // 添加餐台
    public ActionResult doAddTableAction(String mainOrderId, String diningTableIds, String peoperNums, String isCopyCurrentDishes, String mForceOpen, String BussinesTimespanId) {
        // mainOrderId, diningTableIds and isCopyCurrentDishes must be non-empty. peoperNums and
        // mForceOpen are passed through unchecked.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(mainOrderId) || StringUtil.isNullOrEmpty(diningTableIds) || StringUtil.isNullOrEmpty(isCopyCurrentDishes)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "AddTable";

        JsonObject object = new JsonObject();
        object.addProperty("MainOrderId", mainOrderId);
        object.addProperty("DiningTableIds", diningTableIds);
        object.addProperty("PeopleNum", peoperNums);
        // The timespan is parsed before the try block, so it must be a numeric string: "3" is sent
        // as the number 3, while a null or non-numeric value throws NumberFormatException out of
        // this method. Other methods send BusinessTimespanId as a string.
        object.addProperty("BusinessTimespanId", Integer.parseInt(BussinesTimespanId));
        // isCopyCurrentDishes is checked above but is never put into the payload.
        object.addProperty("ForceOpen", mForceOpen);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                result.ResultObject = jsonResult.Data;
                // Uses the same status "4" remapping as the swap action.
                if("4".equals(jsonResult.Status)) {
                    result.ResultStateCode = "4";
                    result.ResultCode = "0";
                } else {
                    result.ResultCode = jsonResult.Status;
                }
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    //拆台业务
    public ActionResult doCutTableAction(String diningTableId,String peopleNum,String timespan){
    	// All three arguments are required, and the failure code is "102" as in the other actions.
    	ActionResult result = new ActionResult();
    	if (StringUtil.isNullOrEmpty(diningTableId) || StringUtil.isNullOrEmpty(peopleNum) || StringUtil.isNullOrEmpty(timespan)) {
            result.ResultStateCode = "102"; 
            return result;
        }

        final String url = "CutTable";
        JsonObject object = new JsonObject();
        object.addProperty("DiningTableId", diningTableId);
        object.addProperty("BusinessTimespanId", timespan);
        object.addProperty("PeopleNum", peopleNum);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                // Data and Status are copied without parsing, so any model mapping is left to the
                // caller.
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    	
    }

    //并台业务
    public ActionResult doMergeTableAction(String mainOrderId, String mergeOrderIds, String cancelMergeOrderIds) {
        // The main order and the ids to merge are required. cancelMergeOrderIds may be empty or
        // null and is sent as given.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(mainOrderId) || StringUtil.isNullOrEmpty(mergeOrderIds)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "MergeTable";

        JsonObject object = new JsonObject();
        object.addProperty("MainOrderId", mainOrderId);
        object.addProperty("MergeOrderIds", mergeOrderIds);
        object.addProperty("CancelMergeOrderIds", cancelMergeOrderIds);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    // 执行取消业务
    public ActionResult doCancelTableAction(String orderId) {
        // Only the order id is sent. The reply is copied without interpretation.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(orderId)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "CancelTable";

        JsonObject object = new JsonObject();
        object.addProperty("OrderId", orderId);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {

            if (jsonResult != null) {
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    // 执行免单和结账业务
    public ActionResult doCancelCheckAction(String orderId,String isPay) {
        // isPay is sent unchecked, so a null value becomes a JSON null in the IsPay field.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(orderId)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "PayOrCancelOrder";

        JsonObject obj = new JsonObject();
        obj.addProperty("OrderId", orderId);
        obj.addProperty("IsPay", isPay);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, obj);

        try {

            if (jsonResult != null) {
                // Data and Status are copied for any reply, so the outcome of the pay or cancel
                // request is read from ResultCode.
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

    // 获取员工信息
    public ActionResult getServerUsers() {

        // The empty list is only a starting value. On success it is replaced by the list mapped
        // from the reply's "ServerUsers" key.
        ActionResult result = new ActionResult();
        List<ServerUsersModel> serverUsersList = new ArrayList<ServerUsersModel>();

        // GetServerUsers takes no payload, so null is passed instead of a JsonObject.
        JsonResult jsonResult =  ZMQClientUtil.fetchData("GetServerUsers", null);

        try {
            if (jsonResult != null) {
                if (jsonResult.isOK()) {
                    serverUsersList = jsonResult.getData("ServerUsers", new TypeToken<List<ServerUsersModel>>() {
                    }
                            .getType());
                    result.ResultObject = serverUsersList;
                } else // 服务端返回错误信息
                {
                    // A non-OK reply yields the raw Data instead of a list, so ResultObject's type
                    // depends on ResultCode.
                    result.ResultObject = jsonResult.Data;
                }

                result.ResultCode = jsonResult.Status;

            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";

                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }

            }

        } catch (Exception ex) {
            // Parse or mapping failures are logged and reported as "100", the same code as a
            // missing network.
            result.ResultStateCode = "100"; // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;

    }

    /**
     * 下单并叫号
     *
     * @param tableId 餐台号
     * @param orderId 订单号
     */
    public ActionResult doDiningTableCallAction(String tableId,String orderId) {
        // Only tableId is required. orderId is sent as given, and a null orderId goes out as a
        // JSON null.
        ActionResult result = new ActionResult();
        if (StringUtil.isNullOrEmpty(tableId)) {
            result.ResultStateCode = "102"; // 必要参数错误
            return result;
        }

        final String url = "DiningTableCall";

        JsonObject object = new JsonObject();
        object.addProperty("TableId", tableId);
        object.addProperty("OrderId", orderId);

        JsonResult jsonResult =  ZMQClientUtil.fetchData(url, object);
        try {
            if (jsonResult != null) {
                // The call reply is returned as raw Data with Status as ResultCode. A null reply
                // gives "100" or "101" depending on connectivity.
                result.ResultObject = jsonResult.Data;
                result.ResultCode = jsonResult.Status;
            } else //网络连接错误
            {
                if (!NetUtil.isNetworkAvailable()) {// 网络没连接
                    result.ResultStateCode = "100";
                } else {// 服务器无响应
                    result.ResultStateCode = "101";
                }
            }
        } catch (Exception ex) {
            result.ResultStateCode = "100"; // Exception
            // Exception
            // 异常错误
            EvtLog.e(TAG, ex); // 日志记录
        }
        return result;
    }

}
