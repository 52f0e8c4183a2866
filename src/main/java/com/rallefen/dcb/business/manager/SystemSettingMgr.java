/*
 * Validates a server address typed as host:port, keeps the shop info as a serialized string in
 * shared preferences, and manages the quick-login pattern password. checkAddress cleans the input,
 * checks its form, and then compares the resulting root URL with the one the application's API
 * scheme currently uses. saveShopInfoToLocal and getShopModelFromLocal share the
 * ConstantSet.KEY_SHOP_INFO key, and failures on either side are only logged. All methods are
 * static and keep no state of their own.
 */
package com.rallefen.dcb.business.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LockPatternView;

import java.util.List;

/**
 * 系统设置：服务器地址、商家信息、快捷登录密码
 */
public class SystemSettingMgr {

    private static final String TAG = "SystemSettingMgr";

    /** 地址未改变 */
    public static final String NOT_CHANGE = "NOT_CHANGE";

    private static final String HTTP_HEADER = "http://";

    private static final String TCP_HEADER = "tcp://";

    private static final String SLASH = "/";

    /** 地址格式：主机:端口 */
    private static final String ADDRESS_PATTERN = "[A-Za-z0-9.\\-]+:\\d{1,5}";

    /**
     * 检查输入的服务器地址
     *
     * @param activity      当前界面
     * @param edtAddress    地址输入框（主机:端口）
     * @param isBaseSetting 基础设置时，地址未改变也重新检查
     * @return 新的接口根地址 http://主机:端口/；地址未改变时返回 NOT_CHANGE；地址无效时返回空串
     */
    public static String checkAddress(Activity activity, EditText edtAddress, boolean isBaseSetting) {
        String address = edtAddress.getText().toString().trim().replace("：", ":")
                .replace(HTTP_HEADER, "").replace(TCP_HEADER, "").replace(SLASH, "");
        if (StringUtil.isNullOrEmpty(address)) {
            Toast.makeText(activity, R.string.please_set_correct_address, Toast.LENGTH_SHORT).show();
            return "";
        }
        // Only the form is checked: the host is letters, digits, dots and hyphens, and the port is
        // 1 to 5 digits, so any port up to 99999 matches.
        if (!address.matches(ADDRESS_PATTERN)) {
            Toast.makeText(activity, R.string.site_address_format_incorrect, Toast.LENGTH_SHORT).show();
            return "";
        }
        String rootUrl = HTTP_HEADER + address + SLASH;
        String currentUrl = PDWApplicationBase.getInstance().getApiScheme().getApiUrl();
        if (!isBaseSetting && rootUrl.equals(currentUrl)) {
            return NOT_CHANGE;
        }
        return rootUrl;
    }

    /**
     * 保存商家信息到本地
     */
    public static void saveShopInfoToLocal(ShopModel shop) {
        // Serialization or storage errors are logged and swallowed, so the caller gets no sign
        // that nothing was saved.
        try {
            SharedPreferenceUtil.saveValue(PDWApplicationBase.CONTEXT, ConstantSet.KEY_SHOP_INFO,
                    StringUtil.serialize(shop));
        } catch (Exception e) {
            EvtLog.w(TAG, e);
        }
    }

    /**
     * 读取本地保存的商家信息
     *
     * @return 没有保存过时返回 null
     */
    public static ShopModel getShopModelFromLocal() {
        String shopString = SharedPreferenceUtil.getStringValueByKey(PDWApplicationBase.CONTEXT,
                ConstantSet.KEY_SHOP_INFO);
        // A missing or empty value means the shop info was never saved.
        if (StringUtil.isNullOrEmpty(shopString)) {
            return null;
        }
        // A string that fails to deserialize, or that is not a ShopModel, is caught by the
        // Exception handler and gives null, the same result as nothing saved.
        try {
            return (ShopModel) StringUtil.unSerialize(shopString);
        } catch (Exception e) {
            EvtLog.w(TAG, e);
            return null;
        }
    }

    /**
     * 换了用户登录时，清除上一个用户的快捷登录密码并关闭快捷登录
     */
    public static void resetQuickLoginPwdIfNotSameUser(Context context, String userName) {
        // Compares the stored login name with userName. A different name removes the saved pattern
        // and turns the quick-login flag off, so the new user cannot log in with the previous
        // user's pattern.
        if (!SharedPreferenceUtil.getLoginName(context).equals(userName)) {
            SharedPreferenceUtil.removeValue(context, ConstantSet.SHAREDPREFERENCES_QUICK_LOGIN_PWD);
            SharedPreferenceUtil.saveValue(context, ConstantSet.SHAREDPREFERENCES_QUICK_LOGIN_ON, false);
        }
    }

    /**
     * 两个手势密码是否相同：长度相同，且每一位的行、列都相同
     */
    public static boolean AreQuickLoginPwdTheSame(List<LockPatternView.Cell> first,
            List<LockPatternView.Cell> second) {
        // The comparison depends on order: the same cells drawn in another order count as a
        // different pattern.
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i).getRow() != second.get(i).getRow()
                    || first.get(i).getColumn() != second.get(i).getColumn()) {
                return false;
            }
        }
        return true;
    }
}
