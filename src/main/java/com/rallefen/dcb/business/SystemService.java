/*
 * Wraps the server calls made through ZMQClientUtil.fetchData for connection tests, shop and
 * terminal configuration, permission checks, business timespans and basic data downloads, and
 * turns each JsonResult into an ActionResult. Most methods copy the reply's Status into ResultCode
 * and its Data, or values parsed from it, into ResultObject. A missing reply or a thrown exception
 * is reported through ResultStateCode instead, chosen by NetUtil.isNetworkAvailable. Several calls
 * also write local state: shop info via SystemSettingMgr, table and order data via DishTableDao,
 * timespans via SystemDB, the bound device in SharedPreferences and basic data files via
 * DefaultPDWHttpClient. bindDevice calls GetShopConfigInfo after a successful bind so the stored
 * configuration is refreshed.
 */
package com.rallefen.dcb.business;

import android.content.Context;

import com.rallefen.dcb.business.database.SystemDB;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OemInfo;
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.model.viewmodel.DeviceChoiceModel;
import com.rallefen.dcb.model.viewmodel.ShopImageModel;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.util.ServerApiConstant;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.dcb.util.ZMQClientUtil;
import com.rallefen.dcb.util.ZMQFactory;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.DefaultPDWHttpClient;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统Service
 * 
 */
public class SystemService {
    /**
     * Log tag passed to every EvtLog call in this class.
     */
    private static final String TAG = "SystemService";

    /**
     * 检查服务器地址
     * 
     * @return
     */
    public ActionResult checkSiteAddress() {
        // Probes the current connection with TestConnection; any reply, successful or not, is
        // copied unchanged, and only a missing reply sets ResultStateCode.
        ActionResult ar = new ActionResult();
        JsonResult jr = ZMQClientUtil.fetchData("TestConnection", null);
        try {
            if (jr != null) {
                ar.ResultCode = jr.Status;
                ar.ResultObject = jr.Data;
            } else {
                // No reply: 100 when the device has no network at all, 104 when the network is up,
                // so callers can tell a local outage from an unanswered request.
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "104";
                }
            }
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            ar.ResultStateCode = "100";
        }
        return ar;
    }

    /**
     * 检查服务器地址
     * 
     * @return
     */
    public ActionResult checkSiteAddress(String serviceRoot) {
        ActionResult ar = new ActionResult();
        // ZMQFactory is cleared before the probe, so whatever it holds is reset before fetchData
        // is handed the new serviceRoot.
        ZMQFactory.clear();
        try {
            JsonResult jr = ZMQClientUtil.fetchData(serviceRoot, "TestConnection", null);
            if (jr != null) {
                ar.ResultCode = jr.Status;
                ar.ResultObject = jr.Data;
                // Only a successful test against the new root wipes local order state from the
                // previous session; a failed test leaves it in place.
                if (ar.ResultCode.equals("1")) {
                    // The temporary table's order is removed in three steps: from OrderDishMgr,
                    // from DishTableDao, and then the stored temporary table number itself.
                    String tempOrderId = DishTableDao.getInstance().getCurrentTempTableNo();
                    // 临时订单
                    if (!StringUtil.isNullOrEmpty(tempOrderId)) {
                        OrderDishMgr.getInstance().deleteOrderInfo(tempOrderId, true);
                        DishTableDao.getInstance().deleteOrderInfo(tempOrderId);
                        DishTableDao.getInstance().removeCurrentTempTableNo();
                    }
                    // 开台数据
                    DiningTableModel dtm = DishTableDao.getInstance().getCurrentTableModel();
                    // dtm is null when no table is currently open, in which case nothing more is
                    // deleted.
                    if (dtm != null) {
                        OrderDishMgr.getInstance().deleteOrderInfo(dtm.DiningOrderId, true);
                        DishTableDao.getInstance().removeCurrentTableModel();
                    }
                }
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "104";
                }
            }
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            ar.ResultStateCode = "100";
        }
        return ar;
    }

    /**
     * 获得酒店信息
     * 
     * @return
     */
    public ActionResult getShop() {
        ActionResult ar = new ActionResult();
        // The ShopModel is returned and saved locally only when the reply is OK; on failure the
        // raw Data is returned instead.
        ShopModel sm = new ShopModel();
        try {
            JsonResult jr = ZMQClientUtil.fetchData("GetShopInfo", null);
            if (jr != null) {
                if (jr.isOK()) {
                    String name = jr.getDataString("ShopName");
                    List<ShopImageModel> sis = jr.getData("ShopImageList",
                            new TypeToken<List<ShopImageModel>>() {
                            }.getType());
                    sm.ShopName = name;
                    // The cast relies on Gson building List types as ArrayList, which is its
                    // default.
                    sm.ShopImageList = (ArrayList<ShopImageModel>) sis;
                    // VersionType and LicenseDays must be numeric strings; otherwise
                    // Integer.parseInt throws, the catch sets ResultStateCode 100, ResultCode
                    // stays unset and nothing is saved locally.
                    sm.VersionType = Integer.parseInt(jr.getDataString("VersionType"));
                    sm.LicenseDays = Integer.parseInt(jr.getDataString("LicenseDays"));
                    sm.LicenseInfo = jr.getDataString("LicenseInfo");
                    ar.ResultObject = sm;
                    // 保存酒店信息到本地
                    SystemSettingMgr.saveShopInfoToLocal(sm);
                } else {
                    ar.ResultObject = jr.Data;
                }
                ar.ResultCode = jr.Status;
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    // Unlike the connection tests, a missing reply here maps to 101 when the
                    // network is up.
                    ar.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            ar.ResultStateCode = "100";
            EvtLog.w(TAG, e);
        }
        return ar;
    }

    /**
     * 检验是否有操作权限
     * 
     * @param serviceRoot
     * @param loginName
     * @param password
     * @param operationType
     * @return
     */
    public ActionResult checkVerifyOperation(String serviceRoot, String loginName, String password,
            int operationType) {
        ActionResult ar = new ActionResult();
        JsonObject para = new JsonObject();
        para.addProperty("LoginName", loginName);
        para.addProperty("Password", password);
        // The operation type is sent as a string, and a successful check returns Boolean true
        // rather than the reply Data.
        para.addProperty("OperationType", String.valueOf(operationType));
        JsonResult jr = ZMQClientUtil.fetchData("VerifyOperation", para);

        try {
            if ((jr != null) && jr.isOK()) {
                ar.ResultObject = true;
            } else {
                ar.ResultObject = jr.Data;
            }
            ar.ResultCode = jr.Status;
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            ar.ResultStateCode = "100";
        }

        return ar;
    }

    /**
     * 检查客户端是否有权限
     * 
     * @return
     */
    public ActionResult checkClient() {
        ActionResult ar = new ActionResult();
        JsonResult jr = ZMQClientUtil.fetchData("Verify", null);
        try {
            // Success forces ResultCode to 1 instead of copying Status; any other reply copies
            // both Status and Data.
            if ((jr != null) && jr.isOK()) {
                ar.ResultCode = "1";
            } else {
                ar.ResultCode = jr.Status;
                ar.ResultObject = jr.Data;
            }
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            ar.ResultStateCode = "100";
        }
        return ar;
    }

    /**
     * 接口名: UpdateDishImage 接口描述：获取菜品头部图片路径 接口参数：null 返回对象类型：String
     * 
     * @return String
     */
    public ActionResult UpdateDishImage() {
        ActionResult ar = new ActionResult();
        JsonResult jr = ZMQClientUtil.fetchData("UpdateDishImage", null);
        try {
            if (jr != null) {
                if (jr.isOK()) {
                    // On success only the ImageUrlFix value is returned, as a String; on failure
                    // the raw Data.
                    ar.ResultObject = jr.getDataString("ImageUrlFix");
                } else {
                    ar.ResultObject = jr.Data;
                }
                ar.ResultCode = jr.Status;
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            ar.ResultStateCode = "100";
            EvtLog.e(TAG, e);
        }
        return ar;
    }

    /**
     * 获取硬件设置信息
     * 
     * @return ActionResult
     */
    public ActionResult GetShopConfigInfo(Context mContext, boolean isUpdateInfo) {

        ActionResult ar = new ActionResult();
        // The model is filled in place by the setters below; when isUpdateInfo is true it is
        // cleared first, as bindDevice requests after a new binding.
        ShopConfigInfoModel shopConfigInfoModel = new ShopConfigInfoModel(mContext);

        JsonObject para = new JsonObject();
        // The device id is sent with the request so the server can answer with the configuration
        // for this terminal.
        para.addProperty("DeviceId", PackageUtil.getDeviceId());
        JsonResult jr = ZMQClientUtil.fetchData("GetShopConfigInfo", para);

        try {
            if ((jr != null) && jr.isOK()) {
                // The new SelfHelpTableId is parsed first so it can be compared with the value
                // DCBApplication currently holds.
                int selfHelpTableId = Integer.valueOf(jr.getDataString("SelfHelpTableId"));
                // Because && binds tighter than ||, this reads (old>0 && new<=0) || (old<=0 &&
                // new>0): it is true only when the self-help table switches between set and unset,
                // e.g. old 5 and new 0 clears the temporary table data, old 5 and new 7 does not.
                if (DCBApplication.getInstance().getSelfHelpTableId() > 0 && selfHelpTableId <= 0
                        || DCBApplication.getInstance().getSelfHelpTableId() <= 0
                        && selfHelpTableId > 0) {
                    // 自助台配置变化时清除临时台数据
                    DishTableDao.getInstance().deleteOrderInfo(
                            DishTableDao.getInstance().getCurrentTempTableNo());
                    DishTableDao.getInstance().removeCurrentTempTableNo();
                    DishTableDao.getInstance().removeCurrentTableModel();
                }

                if (isUpdateInfo) {
                    shopConfigInfoModel.clear();
                }

                String dataFix = jr.getDataString("ImageUrlFix");
                String InputWaiterType = jr.getDataString("InputWaiterType");
                String enableTimerCharge = jr.getDataString("EnableTimerCharge");
                String kitTablePrintType = jr.getDataString("KitTablePrintType");
                String randompricedishconfirm = jr.getDataString("RandomPriceDishConfirm");
                String WebApiPort = jr.getDataString("WebApiPort");
                // ReasonConfig decodes to a name-to-integer map whose seven entries are copied one
                // by one; HashMap.get returns null for any key the server left out.
                HashMap<String, Integer> dataReason = jr.getData("ReasonConfig",
                        new TypeToken<HashMap<String, Integer>>() {
                        }.getType());
                shopConfigInfoModel.setReturnDish(dataReason.get("ReturnDish"));
                shopConfigInfoModel.setPresent(dataReason.get("Present"));
                shopConfigInfoModel.setDiscount(dataReason.get("Discount"));
                shopConfigInfoModel.setBookCancel(dataReason.get("BookCancel"));
                shopConfigInfoModel.setAntiPayment(dataReason.get("AntiPayment"));
                shopConfigInfoModel.setChangePrice(dataReason.get("ChangePrice"));
                shopConfigInfoModel.setAntiDaySettlement(dataReason.get("AntiDaySettlement"));
                // The numeric switches arrive as strings and go through Integer.valueOf; a
                // non-numeric value throws, sets ResultStateCode 100 and leaves ResultCode unset,
                // after the earlier setters have already written their values.
                shopConfigInfoModel.setOrderDishAddUp(Integer.valueOf(jr
                        .getDataString("OrderDishAddUp")));
                shopConfigInfoModel.setEnabledDishSmallAmount(Integer.valueOf(jr
                        .getDataString("EnabledDishSmallAmount")));
                shopConfigInfoModel.setDishSmallAmountType(Integer.valueOf(jr
                        .getDataString("DishSmallAmountType")));
                shopConfigInfoModel.setPadOrderDishType(Integer.valueOf(jr
                        .getDataString("PadOrderDishType")));
                shopConfigInfoModel.setSelfHelpTableId(Integer.valueOf(jr
                        .getDataString("SelfHelpTableId")));
                shopConfigInfoModel.setSelfHelfAutoOpenTable(Integer.valueOf(jr
                        .getDataString("SelfHelpAutoOpenTable")));
                shopConfigInfoModel.setVerfyOrderDish(Integer.valueOf(jr
                        .getDataString("VerifyOrderDish")));

                StringBuilder sb = new StringBuilder();
                sb.append("http://").append(DCBApplication.getInstance().getUrlIp()).append(":")
                        .append(WebApiPort);
                sb.append("/");

                shopConfigInfoModel.setImageUrl(sb.toString());
                shopConfigInfoModel.setImageUrlFix(dataFix);
                shopConfigInfoModel.setInputWaiterType(Integer.valueOf(InputWaiterType));
                shopConfigInfoModel.setEnableTimerCharge(Integer.valueOf(enableTimerCharge));
                shopConfigInfoModel.setKitTablePrintType(Integer.valueOf(kitTablePrintType));
                shopConfigInfoModel
                        .setRandomPriceDishConfirm(Integer.valueOf(randompricedishconfirm));
                shopConfigInfoModel.setWebApiPort(Integer.valueOf(WebApiPort));
                shopConfigInfoModel.setTerminalName(jr.getDataString("TerminalName"));

                // The id lists arrive wrapped in square brackets, which are stripped before
                // storing, e.g. [3,7] is stored as 3,7.
                String str_returnTableIds = jr.getDataString("BindTableIds").replace("[", "")
                        .replace("]", "");
                shopConfigInfoModel.setBindTableIds(str_returnTableIds);

                String str_returnDishTypeIds = jr.getDataString("BindDishTypeIds")
                        .replace("[", "").replace("]", "");
                shopConfigInfoModel.setBindDishTypeIds(str_returnDishTypeIds);

                // Without UserOemInfo only the model's OEM flag is set to false; with it, the info
                // and its enable flag are stored both in the model and in DCBApplication.
                OemInfo userOemInfo = jr.getData("UserOemInfo", OemInfo.class);
                if (userOemInfo == null) {
                    shopConfigInfoModel.setIsEnableOem(false);
                } else {
                    shopConfigInfoModel.setUserOemInfo(userOemInfo);
                    DCBApplication.getInstance().setOemInfo(userOemInfo);
                    DCBApplication.getInstance().setIsEnableOem(userOemInfo.getIsEnableOem());
                    shopConfigInfoModel.setIsEnableOem(userOemInfo.getIsEnableOem());
                }

                // ResultCode becomes 1 only after every field above was read without an exception.
                ar.ResultCode = "1";
            } else {
                // Failure is reported as 0 regardless of the Status the reply carried.
                ar.ResultCode = "0";
                ar.ResultObject = jr.Data;
            }
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            ar.ResultStateCode = "100";
        }
        return ar;
    }

    /**
     * 获取营业时段信息
     * 
     * @param serviceRoot
     * @return
     */
    public ActionResult getBusinessTimespan(String serviceRoot) {
        ActionResult ar = new ActionResult();
        // objList starts empty and is replaced only by a successful reply, so the database step
        // after the try only runs when the server returned a list.
        List<BusinessTimespanModel> objList = new ArrayList<BusinessTimespanModel>();
        try {
            JsonResult jr = ZMQClientUtil.fetchData("GetBusinessTimespanList", null);
            if (jr != null) {
                if (jr.isOK()) {
                    objList = jr.getData("BusinessTimespanList",
                            new TypeToken<List<BusinessTimespanModel>>() {
                            }.getType());
                    ar.ResultObject = objList;
                } else {
                    ar.ResultObject = jr.Data;
                }
                ar.ResultCode = jr.Status;
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            ar.ResultStateCode = "100";
            EvtLog.e(TAG, e);
        }
        // 服务器返回营业时段信息 保存到数据库
        if (objList != null && objList.isEmpty() == false) {
            // The stored timespans are replaced, not merged: deleting first keeps the table equal
            // to the server's list, while a null or empty reply leaves the old rows untouched.
            SystemDB.deleteBusinessTimespanList();
            SystemDB.saveBusinessTimespanList(objList);
        }
        return ar;
    }

    /**
     * 下载菜品基础信息
     * 
     * @return
     */
    public static ActionResult updateDishBasicData() {
        ActionResult ar = new ActionResult();

        String apiUrl = "GetDishBasicList";
        // url serves only as the key given to cacheDataToFile; the fetch itself goes through ZMQ
        // by method name.
        String url = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE + "/" + apiUrl);

        String json = SystemService.doGetWithoutParams(ar, apiUrl);
        // doGetWithoutParams writes the reply Status into ar; only when it is 1 is the JSON
        // cached, and a failed write turns the result into 0 with a message.
        if (ar.ResultCode.equals("1")) {
            boolean rt = false;
            rt = DefaultPDWHttpClient.cacheDataToFile(url, null, json, false);
            if (rt == false) {
                ar.ResultCode = "0";
                ar.ResultObject = "基础数据存储出现问题";
            }
        }
        return ar;

    }

    /**
     * 下载基础信息
     * 
     * @return
     */
    public static ActionResult updateBasicData() {
        ActionResult ar = new ActionResult();

        String apiDiningUrl = "GetDiningTablesBasic";
        String diningUrl = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE + "/"
                + apiDiningUrl);
        // Dining tables are fetched first and the dish list only if that succeeded; both files are
        // written only after both downloads succeeded, so a failure in either leaves both caches
        // as they were.
        String diningJson = SystemService.doGetWithoutParams(ar, apiDiningUrl);

        if (ar.ResultCode.equals("1")) {
            String apiUrl = "GetDishBasicList";
            String url = ServerApiConstant.getAPIUrl(DCBApplication.SERVICE + "/" + apiUrl);
            String json = SystemService.doGetWithoutParams(ar, apiUrl);

            if (ar.ResultCode.equals("1")) {
                boolean rt = false;
                boolean rtDining = false;
                // Both writes are attempted even when the first fails, and either failure reports
                // ResultCode 0.
                rtDining = DefaultPDWHttpClient.cacheDataToFile(diningUrl, null, diningJson, false);
                rt = DefaultPDWHttpClient.cacheDataToFile(url, null, json, false);

                if (rtDining == false || rt == false) {
                    ar.ResultCode = "0";
                    ar.ResultObject = "基础数据存储出现问题";
                }
            }
        }

        return ar;
    }

    // 获取返回结果
    private static String doGetWithoutParams(ActionResult ar, String methodName) {
        // Returns the whole reply JSON string on success and an empty string otherwise, leaving
        // Status, Data or a failure code in the caller's ar.
        String json = "";

        // An empty methodName returns the empty string without touching ar.
        if (json == null || StringUtil.isNullOrEmpty(methodName) == true)
            return json;
        try {
            JsonResult jr = ZMQClientUtil.fetchData(methodName, null);
            // A reply that is not OK still copies its Status, so the caller's check for 1 fails
            // and ResultObject carries the server's Data.
            if (jr != null) {
                ar.ResultCode = jr.Status;
                if (jr.isOK()) {
                    json = jr.JsonString;
                } else {
                    ar.ResultObject = jr.Data;
                }
            } else {
                // 请求出错
                ar.ResultCode = "0";
                EvtLog.d(TAG, methodName + " : 获取基础信息失败");
            }
        } catch (Exception e) {
            // Exceptions set ResultCode, not ResultStateCode, to 100, which also makes the
            // callers' check for 1 fail.
            ar.ResultCode = "100";
            EvtLog.w(TAG, e);
        }

        return json;
    }

    /**
     * 获取终端机详细信息
     */
    public ActionResult getDeviceList(String requestType) {
        ActionResult ar = new ActionResult();
        List<DeviceChoiceModel> objList = new ArrayList<DeviceChoiceModel>();
        try {

            JsonResult jr = ZMQClientUtil.fetchData("GetAllBiTerminalInfo", null);
            if (jr != null) {
                if (jr.isOK()) {

                    objList = jr.getData("BiTerminalInfoList",
                            new TypeToken<List<DeviceChoiceModel>>() {
                            }.getType());

                    // 获取本地设备id
                    String terminalSerial = PackageUtil.getDeviceId();
                    // Only the first entry whose TerminalSerial matches this device's id, ignoring
                    // case, is serialized and stored under KEY_DEVICE_BIND; a serialize or save
                    // error is only logged.
                    for (DeviceChoiceModel deviceInfo : objList) {
                        if (terminalSerial.equalsIgnoreCase(deviceInfo.TerminalSerial)) {
                            // 保存绑定对象到SharedPreferences
                            String binded = "";
                            try {
                                binded = StringUtil.serialize(deviceInfo);
                                SharedPreferenceUtil.saveValue(DCBApplication.CONTEXT,
                                        "KEY_DEVICE_BIND", binded);
                            } catch (Exception e) {
                                EvtLog.e(TAG, "保存绑定对象出错");
                            }
                            break;
                        }
                    }
                    // The whole list is returned whether or not a matching terminal was found.
                    ar.ResultObject = objList;
                } else {
                    ar.ResultObject = jr.Data;
                }
                ar.ResultCode = jr.Status;
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            ar.ResultStateCode = "100";
            EvtLog.e(TAG, e);
        }

        return ar;
    }

    /**
     * 终端机绑定
     * 
     * @param terminalId 绑定终端机id
     * @return
     */
    public ActionResult bindDevice(int terminalId) {
        ActionResult ar = new ActionResult();
        try {
            JsonObject para = new JsonObject();
            para.addProperty("TerminalId", terminalId);
            JsonResult jr = ZMQClientUtil.fetchData("BindDeviceIdToTerminal", para);

            if (jr != null) {
                if (jr.isOK()) {
                    // After a successful bind the configuration is refetched with isUpdateInfo
                    // true; its ActionResult is discarded, so the refresh outcome does not change
                    // this result.
                    ar.ResultObject = jr.Data;
                    // 绑定终端机后重新获取硬件设置 （刷新缓存）
                    GetShopConfigInfo(DCBApplication.CONTEXT, true);
                } else {
                    ar.ResultObject = jr.Data;
                }
                ar.ResultCode = jr.Status;
            } else {
                if (!NetUtil.isNetworkAvailable()) {
                    ar.ResultStateCode = "100";
                } else {
                    ar.ResultStateCode = "101";
                }
            }
        } catch (Exception e) {
            ar.ResultStateCode = "100";
            EvtLog.w(TAG, e);
        }
        return ar;
    }
}
