/*
 * Shows a login form, picks the phone or pad layout from a stored mode value, and sends the
 * entered credentials to UserService on a background AsyncTask. On success it stores the user
 * name, password, returned id and logged-out flag in shared preferences, then routes by the action
 * type the launching intent supplied. The static IDENTIFY and ACTIONTYPE are read from the intent
 * in getIntentData and again in onNewIntent. onPostExecute and the back, cancel and title-left
 * paths read them later; the leaving paths call ActionProcessor.doErrorAction(IDENTIFY). onCreate
 * must run initVariables, getIntentData, init and setListener in that order, because findViews
 * reads mIsOpenTable and setListener needs the found buttons.
 */
package com.rallefen.dcb.ui.activity.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.DropDownEditView;
import com.rallefen.framework.widget.LoadingUpView;

import java.util.List;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // Log tag
    private static final String TAG = "LoginActivity";
    /**
     * 标识
     */
    private static String IDENTIFY;

    /**
     * 动作参数
     */
    private static String ACTIONTYPE;
    /**
     * 菜桌类型，如果是开台，TRUE。普通转台，FALSE
     */
    public static final String  VIEW_KEY = "viewType";

    /**
     * Intent extra key for the action type; onPostExecute compares its value against the
     * EVENT_TYPE_ constants to choose what happens after a successful login.
     */
    public static final String ACTIONTYPE_KEY = "actionType";
    /**
     * Action type that, after login, runs the pending action through
     * ActionProcessor.doAction(IDENTIFY) without opening any page.
     */
    private static final String EVENT_TYPE_FROM_EVENT="event";
    /**
     * Action type that, after login, opens the intent ActionProcessor returns for IDENTIFY,
     * falling back to MainActivity only on phones.
     */
    private static final String EVENT_TYPE_FROM_PAGE="page";
    //前往主页
    public static final String EVENT_TYPE_TO_MAIN="toMain";
    //前往临时菜桌 菜单
    public static final String EVENT_TYPE_TO_TEMPORARY="toTemporary";
    //前往自主点菜 菜单
    public static final String EVENT_TYPE_FROM_AUTO_ORDER="toAutoOrder";
    //前往验证菜品
    public static final String EVENT_TYPE_FROM_VERIFY_DISH="toVerifyDish";

    /**
     * mCancelBtn is null-checked in setListener, so the inflated layout may not contain
     * btn_cancel.
     */
    private Button mLoginBtn, mCancelBtn, mBtnSetting;
    private EditText mEdtUserName, mEdtPassword;
    /**
     * Supplies mEdtUserName through getEditText in initUserName and shows the saved user-name list
     * with per-item delete buttons.
     */
    private DropDownEditView mDropDownEditView;
    /**
     * Loading popup shown before asyncLogin starts; both branches of onPostExecute dismiss it.
     */
    private LoadingUpView mPopwindow;
    private Context mContext;
    private String mClientId;
    private TextView mTitle;

    /**
     * 标识：是否开台页面进入
     */
    private boolean mIsOpenTable;

    //pad add
    private TextView mTvTitle;

    /**
     * Delete handler for a saved name: the clicked view's tag carries the name. After removal the
     * field shows the first remaining saved name, or is emptied when none are left.
     */
    private View.OnClickListener mOnDelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String name = (String) v.getTag();
            SharedPreferenceUtil.delUserName(LoginActivity.this, name);
            List<String> list = SharedPreferenceUtil.getUserNameList(LoginActivity.this);
            if (list != null && !list.isEmpty()) {
                mEdtUserName.setText(list.get(0));
            } else {
                mEdtUserName.setText("");
            }
        }
    };

    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;
    /**
     * Dialog id passed to showDialog by the back paths and matched in onCreateDialog.
     */
    private static final int DIALOG_EXIT = 1;

    //=============================================================//
    //===============================Main==========================//
    //=============================================================//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EvtLog.d(TAG, "LoginActivity onCreate... ");

        // The theme is applied before super.onCreate so it takes effect when the window is built;
        // pad mode keeps the default theme.
        if (!isPadMode()) setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        if (!isPadMode()) {
            setContentView(R.layout.login);
        } else {
            setContentView(R.layout.login_for_pad);
        }
        initVariables();
        getIntentData();
        init();
        setListener();
        // ADJUST_PAN keeps the form visible above the keyboard, and STATE_VISIBLE opens the
        // keyboard with the window.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Every layout, navigation and post-login routing decision in this class branches on this
     * check against the stored mode value.
     */
    private boolean isPadMode() {
        return 101 == getMode("KEY_MODE_NAME");
    }

    @Override
    protected void onResume() {//activity生命周期
        setTheme(R.style.order_dialog_notitle);
        super.onResume();
    }

    private void setListener() {
        mBtnSetting.setOnClickListener(this);
        if (mCancelBtn != null) mCancelBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    /**
     * finish() only schedules closing, so onCreate still goes on to init and setListener after a
     * null intent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // IDENTIFY and ACTIONTYPE are static, so they are shared by all instances and the
            // latest launch or new intent overwrites them.
            IDENTIFY = intent.getStringExtra("Identify");
            ACTIONTYPE = intent.getStringExtra(ACTIONTYPE_KEY);
            mIsOpenTable = intent.getBooleanExtra(VIEW_KEY,false);
            EvtLog.d("LoginActivity", "init LoginView Identify: " + IDENTIFY + "  actionType: " + ACTIONTYPE);
        } else {
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. Only the fields are refreshed;
        // the title visibility findViews set from mIsOpenTable stays as it was.
        this.setIntent(intent);
        if (intent != null) {
            IDENTIFY = intent.getStringExtra("Identify");
            ACTIONTYPE = intent.getStringExtra(ACTIONTYPE_KEY);
            mIsOpenTable = intent.getBooleanExtra(VIEW_KEY,false);
            EvtLog.d("LoginActivity", "init onNewIntent Identify: " + IDENTIFY + "  actionType: " + ACTIONTYPE);
        }
    }

    private void initVariables() {
        mContext = this;
        // Created before init so it exists whenever a login click shows it.
        mPopwindow = new LoadingUpView(this, true);
        // 获取唯一设备号
        mClientId = PackageUtil.getDeviceId();
    }

    private void init() {
        findViews();
        initUserName();
    }

    private void findViews() {
        mDropDownEditView = (DropDownEditView) findViewById(R.id.tv_username);
        mEdtPassword = (EditText) findViewById(R.id.tv_password);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mBtnSetting = (Button) findViewById(R.id.btn_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title_middle);

        // On pad, the extra login title is shown only when the page was opened with VIEW_KEY true.
        if (isPadMode()) {
            mTvTitle = (TextView) findViewById(R.id.tv_login_title);
            if (mIsOpenTable) {
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
        }

        // Pad shows an empty left title button handled by the btn_title_left branch of onClick;
        // phone hides the whole rl_title_left area.
        if (isPadMode()) {//如果是pad模式
            Button btnLeft = (Button) findViewById(R.id.btn_title_left);
            mTitle.setText(R.string.btn_pad_login_title);
            mDropDownEditView.setItemTextSize(18);
            btnLeft.setOnClickListener(this);
            btnLeft.setText("");
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_title_left).setVisibility(View.INVISIBLE);
            mTitle.setText(R.string.btn_login_title);
        }
        mBtnSetting.setVisibility(View.VISIBLE);
        mBtnSetting.setText(R.string.btn_setting);
    }

    private void initUserName() {
        mEdtUserName = mDropDownEditView.getEditText();
        mEdtUserName.setHint(R.string.tip_username_input);
        // When a last user name is saved it is prefilled and focus moves to the password;
        // otherwise the name field gets focus.
        String userName = SharedPreferenceUtil.getLastLoginUserName(LoginActivity.this);
        if (!StringUtil.isNullOrEmpty(userName)) {
            mEdtUserName.setText(userName);
            mEdtPassword.requestFocus();
        } else {
            mEdtUserName.requestFocus();
        }
        //弹出键盘
        if (StringUtil.isNullOrEmpty(mEdtUserName.getText().toString()) || StringUtil.isNullOrEmpty(mEdtPassword.getText().toString())) {
            ImeUtil.showInputKeyboard(this);
        }

        mDropDownEditView.setList(SharedPreferenceUtil.getUserNameList(LoginActivity.this));
        mDropDownEditView.setOnDelClickListener(mOnDelClickListener);
        // Picking a saved name clears any typed password and focuses it, so a password is never
        // left paired with a different user.
        mDropDownEditView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdtPassword != null) {
                    mEdtPassword.setText("");
                    mEdtPassword.requestFocus();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Pad closes at once and reports the pending action for IDENTIFY as failed; phone
                // asks for confirmation through the exit dialog. Returning true stops the default
                // back handling.
                if (isPadMode()) {//如果是pad模式
                    ActionProcessor.doErrorAction(IDENTIFY);
                    this.finish();
                } else {
                    this.showDialog(DIALOG_EXIT);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialogs created through showDialog/onCreateDialog are managed by the Activity and reused
        // for the same id after the first creation.
        switch (id) {
            case DIALOG_EXIT:
                dialog = this.getExitDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }


    /**
     * 退出登录
     */
    private Dialog getExitDialog() {
        // Confirming sets the logged-out flag to true, broadcasts EXIT_APP, calls onFinish and
        // closes this page; declining only cancels the dialog and reopens the keyboard.
        return new CustomDialog.Builder(this).setMessage(getResources().getString(R.string.dialog_message_all)).setMessageTextColor(getResources().getColor(R.color.text_color))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE).setPositiveButton(getResources().getString(R.string.dialog_positive_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SharedPreferenceUtil.saveValue(mContext, "SHAREDPREFERENCES_HAS_LOG_OUT", true);
                        sendBroadCastV("EXIT_APP", null);
                        onFinish();
                        LoginActivity.this.finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_negative_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ImeUtil.showInputKeyboard(LoginActivity.this);
                    }
                }).create();
    }

    @Override
    protected void onGestureBack() {
        if (isPadMode()) {//如果是pad模式
            ActionProcessor.doErrorAction(IDENTIFY);
            this.finish();
        } else{
            this.showDialog(DIALOG_EXIT);
        }
    }

    private static final int DELAY_TIME = 300;//防连点时间

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The view id as a string keys doActionAgain, so the DELAY_TIME guard applies to each
        // button separately.
        doActionAgain(id + "", DELAY_TIME, new PdwActivityBase.ActionListener() {
            @Override
            public void doAction() {
                if (id == R.id.btn_login) {
                    String username = mEdtUserName.getText().toString();
                    String password = mEdtPassword.getText().toString();

                    // Only the user name is required; an empty password is still sent to the login
                    // call.
                    if (StringUtil.isNullOrEmpty(username)) {
                        toast(LoginActivity.this, getResources().getString(R.string.tip_username_password_isnull));
                    } else {
                        mPopwindow.showPopup(mContext.getResources().getString(R.string.tip_logining));
                        // The array order matters: asyncLogin reads params[0] as user name and
                        // params[1] as password.
                        new asyncLogin().execute(new String[]{username, password});
                    }
                } else if (id == R.id.btn_title_right) {  //设置
                    ImeUtil.hideSoftInput(LoginActivity.this, mEdtPassword);
                    Intent mIntent;
                    // Pad opens settings through an implicit action string; phone targets the
                    // class directly. Both pass isBaseSetting false.
                    if (isPadMode()){//如果是pad模式
                        mIntent = new Intent();
                        mIntent.setAction("ui.activity.system.SystemSettingActivity");
                    }else {
                        mIntent = new Intent(LoginActivity.this, SystemSettingActivity.class);
                    }
                    mIntent.putExtra("isBaseSetting",false);
                    startActivity(mIntent);
                } else if (id == R.id.btn_cancel) {
                    // On phone, cancel just clears both fields for a new entry; on pad it leaves
                    // the page like back does.
                    if (!isPadMode()){//如果不是pad模式
                        mEdtUserName.setText("");
                        mEdtPassword.setText("");
                        mEdtUserName.requestFocus();
                    }else {
                        ActionProcessor.doErrorAction(IDENTIFY);
                        LoginActivity.this.finish();
                    }
                } else if (id == R.id.rl_title_left) {  //返回
                    ActionProcessor.doErrorAction(IDENTIFY);
                    LoginActivity.this.finish();
                } else if (id == R.id.tv_our_phone) {
                    String telString = ((TextView) v).getText().toString();
                    // The number is the text after the first colon, e.g. "Tel:12345" gives
                    // "12345"; without a colon indexOf returns -1 and substring(0) keeps the whole
                    // text.
                    telString = telString.substring(telString.indexOf(":") + 1);

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telString));
                    // startActivity throws when no app handles ACTION_DIAL; the exception is only
                    // logged so the click does nothing.
                    try {
                        startActivity(intent); // 启动
                    } catch (Exception ex) {
                        EvtLog.w(TAG, ex);
                    }
                } else if (id == R.id.tv_our_web) {
                    UIUtil.openWebIfDeviceHasBorwser(LoginActivity.this, (TextView) v);
                } else if (id == R.id.btn_title_left) {  //返回
                    ActionProcessor.doErrorAction(IDENTIFY);
                    LoginActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void processBroadReceiver(String action, Object data) {
        super.processBroadReceiver(action, data);
        // The action is dereferenced, so it must be non-null; this broadcast closes the login
        // page.
        if (action.equals("ACTION_SELF_HELP_UNLOCK_TABLE")) {
            finish();
        }
    }

    /**
     * doInBackground calls doLogin off the main thread and keeps the name and password in fields
     * so onPostExecute, on the main thread, can save them.
     */
    class asyncLogin extends AsyncTask<String, Void, ActionResult> {
        String mUserName = "";
        String mPassword = "";

        @Override
        protected ActionResult doInBackground(String... params) {
            mUserName = params[0];
            mPassword = params[1];
            ActionResult res = UserService.getInstance().doLogin(mUserName, mPassword);
            EvtLog.d(TAG, String.format("Login username:%s", mUserName));
            return res;
        }

        @Override
        protected void onPostExecute(ActionResult result) {
            // Only ResultCode "1" counts as success. result is read without a null check, so
            // doLogin must return an object.
            if ("1".equals(result.ResultCode)) {
                EvtLog.d(TAG, "Login Success...");

                mPopwindow.dismiss();
                SystemSettingMgr.resetQuickLoginPwdIfNotSameUser(LoginActivity.this, mUserName);
                SharedPreferenceUtil.saveUserName(LoginActivity.this, mUserName);
                SharedPreferenceUtil.saveValue(mContext, "KEY_USER_PWD_HISTORY", mPassword);
                // ResultObject of a successful login is stored as the user id.
                SharedPreferenceUtil.saveValue(mContext, "KEY_USER_ID", result.ResultObject);
                SharedPreferenceUtil.saveValue(mContext, "SHAREDPREFERENCES_HAS_LOG_OUT", false);

                // Routing order matters: "event" and "page" are tested first. The next branch then
                // takes "toMain" in any mode and every other type, including null, on phone. So
                // the temporary, auto-order and verify-dish broadcasts can only fire on pad, e.g.
                // phone with "toTemporary" opens MainActivity.
                if(EVENT_TYPE_FROM_EVENT.equals(ACTIONTYPE)){
                    ActionProcessor.doAction(IDENTIFY);//界面不跳转直接执行事件
                    EvtLog.d(TAG, "\u767b\u5f55\u6210\u529f\u6267\u884c\u8bf7\u6c42...");
                }else if(EVENT_TYPE_FROM_PAGE.equals(ACTIONTYPE)){
                    Intent mIntent = ActionProcessor.getIntent(IDENTIFY);
                    // On pad, a missing intent means no page is opened and the activity just
                    // finishes.
                    if(mIntent ==null && !isPadMode()){//如果isPadMode不进到页面
                        mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    }
                    if(mIntent != null){
                        startActivity(mIntent);
                        EvtLog.d(TAG, "\u767b\u5f55\u6210\u529f\u6267\u884c\u8df3\u8f6c...");
                    }
                }else if(EVENT_TYPE_TO_MAIN.equals(ACTIONTYPE) || (!EVENT_TYPE_TO_MAIN.equals(ACTIONTYPE) && !isPadMode())){//进入主页(非pad模式下进入主页)
                    Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    EvtLog.d(TAG, "\u767b\u5f55\u6210\u529f\uff0c\u8df3\u8f6c\u5230\u9996\u9875\uff01");
                }
                else if(EVENT_TYPE_TO_TEMPORARY.equals(ACTIONTYPE) && isPadMode()) {//前往临时菜单
                    sendBroadCastV("KEY_EVENT_TYPE_TO_TEMPORARY", null);
                }  else if(EVENT_TYPE_FROM_AUTO_ORDER.equals(ACTIONTYPE) && isPadMode()) {//前往自主点餐菜单
                    sendBroadCastV("KEY_EVENT_TYPE_FROM_AUTO_ORDER", null);
                }  else if(EVENT_TYPE_FROM_VERIFY_DISH.equals(ACTIONTYPE) && isPadMode()) {//前往验证菜品
                    sendBroadCastV("KEY_EVENT_TYPE_FROM_VERIFY_DISH", null);
                }
                // 关闭键盘
                ImeUtil.hideInputKeyboard(LoginActivity.this);
                // Every success path closes this page, including pad cases where no branch
                // matched.
                LoginActivity.this.finish();
            } else {
                mPopwindow.dismiss();
                // An empty ResultStateCode shows ResultObject's text or, if that is null, the
                // generic failure string; otherwise ResultStateCode itself is toasted.
                if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
                    if (result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    } else {
                        toast(LoginActivity.this, getResources().getString(R.string.tip_login_fail));
                    }
                }else{
                    toast(result.ResultStateCode, 2);
                }

                mEdtPassword.requestFocus();
                // Selecting the whole password lets the user retype it without deleting it first.
                mEdtPassword.selectAll();
                EvtLog.d(TAG, "Login Fail...");
            }
        }
    }

}
