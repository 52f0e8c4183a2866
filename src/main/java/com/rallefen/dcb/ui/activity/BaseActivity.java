/*
 * Base screen behaviour shared by subclasses. When isActivityDragable allows it, onCreate attaches
 * a DraggableFrameLayout whose left-edge swipe calls onGestureBack, and each onResume re-reads
 * whether the swipe is enabled from preferences and the stored mode. Toasts either show text
 * directly or first map an error code through ErrorCodeUtil to a string resource. Text is
 * suppressed when the app is not in the foreground, or when the text is empty or purely numeric.
 * mVisible tracks onResume/onPause so that the self-help lock broadcast is forwarded only by the
 * screen being shown. The helpers also save and read values in the default shared preferences
 * file.
 */
package com.rallefen.dcb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.ui.widget.DraggableFrameLayout;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.ErrorCodeUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

/**
 * 通用Activity，提供手势返回、Toast提示及SharedPreferences存取。
 * 
 */
public class BaseActivity extends PdwActivityBase {

    /** type:普通 */
    public final static int TOAST_STYLE_MSG = 0x01;

    /** type:带错误代码的 */
    public final static int TOAST_STYLE_CODE = 0x02;
    
    /** 手势返回容器控件 */
    private DraggableFrameLayout mDraggableLinearLayout;
    /** 用户自定义手势返回设置：开关 */
    private boolean mIsUserSettingDragable;
    
    /**
     * Activity是否在屏幕上显示
     */
    private Boolean mVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drag layout is built only when the subclass allows it; otherwise
        // mDraggableLinearLayout stays null, and every later use checks for that.
        super.onCreate(savedInstanceState);
        if (isActivityDragable()) {
            initDragLayout();
        }
    }
    
    private void initDragLayout() {
        mDraggableLinearLayout = new DraggableFrameLayout(this);
        mDraggableLinearLayout.setOnDraggedListner(new DraggableFrameLayout.OnDraggedListener() {
            @Override
            public void onUserDraggedListener(int dragAction) {
                // Only drag action 5 triggers onGestureBack; all other actions are ignored.
                if (dragAction == 5) {
                    onGestureBack();
                }
            }
        });
        // 手势返回触发区域为屏幕左侧30像素
        mDraggableLinearLayout.setTriggerAreaFromLeft(30);
        mDraggableLinearLayout.attachToActivity(this);
    }
    
    /**
     * 手势返回时，调用
     * 
     */
    protected void onGestureBack() {
        // Subclasses override this to do more than close the screen on a swipe back.
        finish();
    }
    
    /**
     * @title isActivityDragable
     * @description 当前的Activity是否允许手势返回拖动。重载后，返回false，则关闭了当前Activity的手势返回功能。
     * @return true 默认：允许。false：关闭，本Activity手势返回功能。<br>
     */
    protected boolean isActivityDragable() {
        return true;
    }
    
    /**
     * @title setGestureBackEnable
     * @description 设置手势返回开关
     * @param isDragable
     * @return void<br>
     */
    protected void setGestureBackEnable(boolean isDragable) {
        // When dragging was never set up, this call does nothing.
        if (mDraggableLinearLayout != null) {
            mDraggableLinearLayout.setDragEnable(isDragable);
        }
    }
    
    /**
     * @title getIsUserSettingGestureBackOn
     * @description 获取用户自定义手势返回设置：开关
     * @return boolean true：用户自定义打开手势返回；false:用户自定义关闭手势返回。<br>
     */
    protected boolean getIsUserSettingGestureBackOn() {
        // Set only in onResume, so it stays false before the first resume and when dragging is
        // disabled.
        return mIsUserSettingDragable;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 如果继承了允许滑动返回功能，则设置新的手势返回开关
        if (mDraggableLinearLayout != null && isActivityDragable()) {
            // getMode returns 100 when unset, which keeps the default on; mode 101 turns it off. A
            // saved user preference overrides either default.
            boolean isDefaultBack = true; // 默认开关：打开
            // 模式为101时默认关闭手势返回功能
            if (101 == getMode("KEY_MODE_NAME")) {
                isDefaultBack = false;
            }
            mIsUserSettingDragable = SharedPreferenceUtil.getBooleanValueByKey(this, 
                    "SHAREDPREFERENCES_GESTURE_BACK_ON", isDefaultBack);
            mDraggableLinearLayout.setDragEnable(mIsUserSettingDragable);
        }
        
        // True between onResume and onPause/onDestroy; read by processBroadReceiver.
        mVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVisible = false;
    }
    
    /**
     * 提示错误信息
     */
    @Override
    public void toast(String a_sErrorMsg) {
        // Uses this activity as the context and plain-message style.
        toast(this, a_sErrorMsg, TOAST_STYLE_MSG);
    }
    
    /**
     * 弹出Toast。
     * 
     * @param a_sErrorMsg
     * @param a_iDisplayType
     *            Toast类型。TOAST_STYLE_MSG, TOAST_STYLE_CODE
     */
    public void toast(String a_sErrorMsg, int a_iDisplayType) {
        toast(this, a_sErrorMsg, a_iDisplayType);
    }
    
    /**
     * 根据ActionResult 弹出Toast
     * 
     * @param a_res
     */
    public void showErrorInfoToast(ActionResult a_res) {
        if (a_res != null) {
            // With no state code, the ResultObject text is shown as is. Otherwise the state code
            // is mapped to a message; for example, "100" goes through ErrorCodeUtil. A null result
            // shows nothing.
            if (StringUtil.isNullOrEmpty(a_res.ResultStateCode) && a_res.ResultObject != null) {
                toast(a_res.ResultObject.toString());
            } else {
                toast(a_res.ResultStateCode, TOAST_STYLE_CODE);
            }
        }
    }

    /**
     * 弹出Toast。
     * 
     * @param a_context
     *            上下文
     * @param a_sErrorMsg
     *            消息内容。1、直接显示消息内容。 2、显示错误代码对应的消息内容。
     * @param a_iDisplayType
     *            Toast类型。TOAST_STYLE_MSG, TOAST_STYLE_CODE, TOAST_STYLE_MSG实际显示消息内容。
     *            TOAST_STYLE_CODE显示错误代码。
     */
    public static void toast(Context a_context, String a_sErrorMsg, int a_iDisplayType) {
        // Any type other than TOAST_STYLE_MSG is treated as an error code.
        if (TOAST_STYLE_MSG == a_iDisplayType) {
            toast(a_context, a_sErrorMsg);
        } else {
            int iToastId = ErrorCodeUtil.getErrorToastMsg(a_sErrorMsg);

            // -1 means the code has no mapped message, so nothing is shown.
            if (-1 == iToastId) {
                return;
            }

            String sMsg = a_context.getResources().getString(iToastId);
            toast(a_context, sMsg);
        }
    }

    /**
     * 应用不在前台或消息为空时不显示，纯数字字符串也不显示。
     * 
     * @param a_sErrorMsg
     */
    public static void toast(final Context a_context, final String a_sErrorMsg) {
        
        // 上下文为空或应用不在前台时不显示
        if (a_context == null || !PackageUtil.isTopApplication(a_context)) {
            // Toasts are skipped when there is no context or when another application is on top.
            return;
        }
        // 消息为空时不显示
        if (!StringUtil.isNullOrEmpty(a_sErrorMsg)) {
            ((Activity) a_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Purely numeric strings never toast, so a raw code such as "1001" passed in
                    // message style shows nothing. The runOnUiThread call assumes the context is
                    // an Activity.
                    if (!StringUtil.isNullOrEmpty(a_sErrorMsg) && !StringUtil.isNumberString(a_sErrorMsg)) {
                        Toast.makeText(a_context, a_sErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }
    
    /**
     * 
     * @param a_key
     *            存储key
     * @param a_Value
     *            值
     * @return 执行结果
     */
    protected boolean saveSharedPreferences(String a_key, String a_Value) {
        boolean bRes = true;
        SharedPreferences preferences = getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(a_key, a_Value);

        // commit writes synchronously and reports whether the write succeeded, which becomes the
        // return value.
        boolean edSuc = editor.commit();

        if (!edSuc) {
            bRes = false;
        }

        return bRes;
    }

    /**
     * 
     * @param a_key
     *            存储key
     * @param a_Value
     *            值
     * @return 执行结果
     */
    protected boolean saveSharedPreferences(String a_key, int a_Value) {
        boolean bRes = true;
        SharedPreferences preferences = getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same file that getMode reads, so saving an int under a mode key changes what
        // getMode returns.
        editor.putInt(a_key, a_Value);

        boolean edSuc = editor.commit();

        if (!edSuc) {
            bRes = false;
        }

        return bRes;
    }
    
    /**
     * 获得加密狗模式
     * 
     * @return 点菜宝模式（默认：100）
     */
    public int getMode(String a_iKeyId) {
        // 获得加密狗模式
        return getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
                Context.MODE_PRIVATE).getInt(a_iKeyId, 100);
    }

    

    /**
     * 显示LoadingView
     * 
     * @param loadingUpView
     *            LoadingUpView
     * @return 是否显示成功。
     */
    protected boolean showLoadingUpView(LoadingUpView loadingUpView) {
        boolean bret = false;

        // Not shown when the view is null or the activity is finishing; the return value reports
        // whether it was shown.
        if (loadingUpView != null && !this.isFinishing()) {
            loadingUpView.showPopup();
            bret = true;
        }

        return bret;
    }

    /**
     * 去除LoadingView
     * 
     * @param loadingUpView
     *            LoadingUpView
     * @return 是否去除成功。
     */
    protected boolean dismissLoadingUpView(LoadingUpView loadingUpView) {
        boolean bret = false;

        if (loadingUpView != null && !this.isFinishing()) {
            // Dismisses only a popup that is actually showing, so the result is false when it was
            // already hidden.
            if (loadingUpView.isShowing()) {
                loadingUpView.dismiss();
                bret = true;
            }
        }

        return bret;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
    }

    @Override
    protected void processBroadReceiver(String a_action, Object a_obj) {
        super.processBroadReceiver(a_action, a_obj);
        // 自助锁台时
        if (a_action.equals("ACTION_SELF_HELP_LOCK_TABEL")) {
            // 本界面正在显示时发送广播
            if (mVisible) {
                PDWApplicationBase.getInstance().sendBroadCastV(
                        "ACTION_SELF_HELP_LOCK_TABLE_FROM_DCB", null);
            }
            finish();
        }
    }

}
