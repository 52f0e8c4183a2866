/*
 * Sends login, logout and password-change requests through ZMQClientUtil.fetchData and converts
 * each JsonResult into an ActionResult, copying Status into ResultCode and Data into ResultObject.
 * A missing reply is reported through ResultStateCode as 100 without network and 101 with it, and
 * any exception also gives 100. The class is reached through getInstance, which creates its one
 * instance on first use.
 */
package com.rallefen.dcb.business;

import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.util.ZMQClientUtil;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonObject;

/**
 * 涉及用户的Service
 * 
 */
public class UserService {
    private static final String TAG = "UserService";

    private static UserService INSTANCE;

    private UserService() {
    }

    public static UserService getInstance() {
        if (INSTANCE == null)
            INSTANCE = new UserService();
        return INSTANCE;
    }

    public boolean autoLogin() {
        return false;
    }

    /**
     * 登录操作
     */
    public ActionResult doLogin(String username, String password) {
        ActionResult ar = new ActionResult();
        // An empty or null username is rejected locally with ResultCode 0 and ResultStateCode 102,
        // without contacting the server.
        if (StringUtil.isNullOrEmpty(username)) {
            ar.ResultCode = "0";
            ar.ResultStateCode = "102";
            return ar;
        }
        // A null password is sent as an empty string so the request always carries a Password
        // property.
        if (password == null) {
            password = "";
        }

        JsonObject json = new JsonObject();
        json.addProperty("LoginName", username);
        json.addProperty("Password", password);

        JsonResult jr = ZMQClientUtil.fetchData("Login", json);

        try {
            if (jr != null) {
                if (jr.isOK()) {
                    // On success the UserId from Data is returned as an int; an empty or null
                    // value becomes 0, while a non-numeric one throws and ends in the catch with
                    // 100.
                    String idString = jr.getDataString("UserId");
                    if (StringUtil.isNullOrEmpty(idString)) {
                        idString = "0";
                    }
                    int userId = Integer.parseInt(idString);
                    ar.ResultObject = userId;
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

    /**
     * 注销
     * 
     * @return
     */
    public ActionResult doLoginOut() {
        ActionResult ar = new ActionResult();
        JsonResult jr = ZMQClientUtil.fetchData("Logout", null);
        try {
            if (jr != null) {
                if (jr.isOK()) {
                    // Both branches return Data, so success and failure are told apart only by
                    // ResultCode.
                    ar.ResultObject = jr.Data;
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
     * 修改密码
     * 
     * @param service
     * @param oldpassword
     * @param newpassword
     * @return
     */
    public ActionResult doChangePassword(String service, String oldpassword, String newpassword) {
        ActionResult ar = new ActionResult();
        JsonObject obj = new JsonObject();
        obj.addProperty("OldPassword", oldpassword);
        obj.addProperty("NewPassword", newpassword);
        JsonResult jr = ZMQClientUtil.fetchData("ChangePassword", obj);
        try {
            if (jr != null) {
                if (jr.isOK()) {
                    // As with logout, both branches return Data and only ResultCode shows whether
                    // the change succeeded.
                    ar.ResultObject = jr.Data;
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

}
