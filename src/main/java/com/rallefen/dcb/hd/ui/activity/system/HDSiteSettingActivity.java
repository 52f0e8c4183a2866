/*
 * Lets the user type or scan a server address, checks it on a background thread through
 * SystemService, and on success saves it to shared preferences under "api_root_url". A successful
 * save also rebuilds the application's API scheme and clears old connections. Worker threads
 * report back only through mHandle, which dismisses the loading popup and then saves, shows a
 * confirm dialog or sets an error result. mIsBaseSetting, read from the intent, picks the flow: in
 * base-setting mode a failed check sets an error result and a save returns RESULT_OK. Otherwise a
 * failure asks whether to save anyway and a save restarts the app.
 */
package com.rallefen.dcb.hd.ui.activity.system;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.ui.activity.system.SeverConnectActivity;
import com.rallefen.dcb.util.ZMQFactory;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.AppUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

/**
 * 类描述: 服务器地址配置主控制类
 * 
 */
public class HDSiteSettingActivity extends HDBaseActivity implements View.OnClickListener {

    private static final String TAG = "HDSiteSettingActivity";
    
    private static final int OPTION_TYPE_SAVE = 1; // 保存数据

    private static final int OPTION_TYPE_SHOW_TIP = 2; // 地址验证失败，提示用户

    private static final int SELECT_SERVER_OK = 3; // 扫描服务器成功
  
    /**
     * Result codes set when a base-setting check fails: 99 when no network is available, 104 when
     * the network is up but the address failed.
     */
    public static final int RESULT_NET_WORK_ERROR = 99;
    
    public static final int RESULT_SERVICE_ADDRESS_ERROR = 104;
    
    private static final int CHECK_CONNECTION_ERROR = 0; // 验证连接失败
    
    private static final String SLASH = "/";
    
    private static final String HTTP_HEADER = "http://";
    
    private static final String TCP_HEADER = "tcp://";
    
    /**
     * Intent extra key for the boolean that selects base-setting mode.
     */
    public static final String ISBASESETTING_KEY = "isBaseSetting";
    
    /**
     * Passed to showDialog and matched in onCreateDialog to build the confirm dialog for a failed
     * check.
     */
    public static final int CHECK_DIALOG_ID = 1;

    private Button mBtnClose; // 关闭按钮
    private LoadingUpView mPopuwindow;

    /**
     * Holds the last value returned by SystemSettingMgr.checkAddress. The value "NOT_CHANGE" marks
     * an unchanged address, and onBackPressed checks for it too.
     */
    private String mAddress; // 地址IP

    private Button mBtnSaveSetting; // 保存设置按钮
    private Button mBtnScan; // 扫描按钮
    private EditText mEdtSiteAddress;

    private String mSiteAddress; // 服务器地址
    /**
     * Becomes true when the address field is tapped. While it is true, a back press restores the
     * stored address instead of leaving.
     */
    private boolean mIsEditeMode;
    private boolean mIsBaseSetting; //true基础设置,
    
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity.
     * Every message first hides the keyboard and dismisses the popup shown by the save click.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImeUtil.hideSoftInput(HDSiteSettingActivity.this);
            mPopuwindow.dismiss();
            switch (msg.what) {
            case CHECK_CONNECTION_ERROR:
                // Tells the caller apart between no connectivity (99) and a bad address (104). The
                // screen stays open and shows a toast.
                if (!NetUtil.isNetworkAvailable()) {
                    setResult(RESULT_NET_WORK_ERROR);
                } else {
                    setResult(RESULT_SERVICE_ADDRESS_ERROR);
                }
                toast(getString(R.string.site_address_incorrect));
                break;
            case OPTION_TYPE_SHOW_TIP:
                // A screen closed while the check ran has no window for the dialog.
                if (!isFinishing()) {
                    showDialog(CHECK_DIALOG_ID);
                }
                break;
            case OPTION_TYPE_SAVE:
                // getShopInfo starts only after saveLocalData, so the request uses whatever API
                // scheme the save left in place. Its outcome is only logged.
                saveLocalData();
                getShopInfo();
                break;
           
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_server_setting);
       
        initVariables();
        init();
        setListener();
    }

    private void setListener() {
        mBtnSaveSetting.setOnClickListener(this); // 保存按钮事件
        mBtnClose.setOnClickListener(this); // 关闭按钮事件
        mEdtSiteAddress.setOnClickListener(this); // 服务器地址事件点击事件
        mBtnScan.setOnClickListener(this);// 扫描按钮事件
    }


    private void initVariables() {
        mPopuwindow = new LoadingUpView(this, true);
        // Defaults to false, the settings-screen mode, when the extra is absent.
        mIsBaseSetting = getIntent().getBooleanExtra(ISBASESETTING_KEY, false);
    }


    private void init() {
        mBtnClose = (Button) findViewById(R.id.btn_pad_title_left);
        mBtnSaveSetting = (Button) findViewById(R.id.btn_pad_save_setting);
        mBtnSaveSetting.setText(R.string.btn_save_title);
        
        mEdtSiteAddress = (EditText) findViewById(R.id.edt_site_address);
        mBtnScan = (Button) findViewById(R.id.btn_pad_title_right);
        
        TextView mAccessTitle = (TextView)findViewById(R.id.tv_first_time_access);
        TextView mAccessInfo= (TextView)findViewById(R.id.tv_first_time_access_info);
        // Outside base-setting mode the first-access texts are made INVISIBLE, so they keep their
        // space in the layout.
        if(!mIsBaseSetting) {
            mAccessTitle.setVisibility(View.INVISIBLE);
            mAccessInfo.setVisibility(View.INVISIBLE);
        }
        
        // 取服务器地址
        mSiteAddress = DCBHdApplication.getInstance().getApiScheme().getApiUrl();
        if (!StringUtil.isNullOrEmpty(mSiteAddress)) {
            mEdtSiteAddress.setText(mSiteAddress.replace(TCP_HEADER, "").replace(HTTP_HEADER, "").replace(SLASH, ""));
            int i = mEdtSiteAddress.getText().toString().length();
            mEdtSiteAddress.setSelection(i > 0 ? i : 0);
        }
        
    }

    /**
     * 验证服务器地址是否合法
     */
    private void checkSiteAddress() {
        // Runs the address check off the main thread and posts the outcome to mHandle; a
        // ResultCode of "1" means success. mSiteAddress is read when the thread runs, so it sees
        // the address the save click just stored.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemService checkConnectionService = new SystemService();
                ActionResult actionResult = checkConnectionService.checkSiteAddress(mSiteAddress);

                if (actionResult.ResultCode.equals("1")) {
                    Message message = mHandle.obtainMessage(OPTION_TYPE_SAVE);
                    mHandle.sendMessage(message);
                } else {
                    // 基础设置或重启应用的设置失败不弹出框
                    if (!mIsBaseSetting) {
                        Message message = mHandle.obtainMessage(OPTION_TYPE_SHOW_TIP, actionResult);
                        mHandle.sendMessage(message);
                    } else {
                        mHandle.sendEmptyMessage(CHECK_CONNECTION_ERROR);
                    }
                }
            }
        }).start();
    }


    /**
     * Fetches the shop info on its own thread. A failure is only logged and does not undo the
     * saved address.
     */
    private void getShopInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取商家的背景图片
                EvtLog.d(TAG,"获取商家背景图片信息");
                SystemService hdSystemService = new SystemService();
                ActionResult actionResult = hdSystemService.getShop();
                if (!actionResult.ResultCode.equals("1")) {
                    EvtLog.w(TAG,"获取商家图片信息失败");
                } else {
                    EvtLog.d(TAG,"获取商家图片信息成功");
                }
            }
        }).start();
    }

    /**
     * showDialog(CHECK_DIALOG_ID) reaches this method. The platform builds the managed dialog once
     * and reuses it on later calls.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case CHECK_DIALOG_ID:
            return getCheckDialog();
        default:
            return super.onCreateDialog(id);
        }
    }


    /**
     * The negative button drops the unverified address and restores the stored one. The positive
     * button saves the address even though the check failed.
     */
    private Dialog getCheckDialog() {
        return new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.dialog_title))
            .setMessage(getResources().getString(R.string.dialog_message_set_api_error))
            .setNegativeButton(getResources().getString(R.string.dialog_negative_button_title),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setOldState();
                        }
                    })

            .setPositiveButton(getResources().getString(R.string.dialog_positive_button_title),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveLocalData();
                        }
                    }).create();
    }

    /**
     * Writes mSiteAddress and leaves edit mode either way. On success it clears connections on a
     * separate thread, reparses the scheme and calls saveSuccess. On failure it shows a toast and
     * the screen stays open.
     */
    private void saveLocalData() {
        // 保存服务器信息到本地Xml
        boolean isSaveSuccess = saveSharedPreferences("api_root_url", mSiteAddress);

        mIsEditeMode = false;
        mEdtSiteAddress.setCursorVisible(false);
        mEdtSiteAddress.setBackgroundResource(android.R.color.transparent);

        if (isSaveSuccess) {
            // 断开旧的服务器连接
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    ZMQFactory.clear();
                }
            }.start();
            // 重新解析服务器地址
            DCBHdApplication.getInstance().setApiScheme();
            saveSuccess();
        } else {
            toast(this, getString(R.string.tip_save_server_address_fail));
        }

    }
    
    /**
     * Clears ActionProcessor's action list, then either returns RESULT_OK in base-setting mode or
     * restarts the app. Both paths finish this screen.
     */
    private void saveSuccess() {
        toast(this, getString(R.string.tip_save_server_address_success));

        ActionProcessor.clearActionList();

        if (mIsBaseSetting) {
            setResult(RESULT_OK);
            EvtLog.d(TAG, String.format("保存服务器地址成功 siteAddress=%s", mSiteAddress));
        } else {
            AppUtil.restartApp(this);
        }
        finish();
    }
    
    /**
     * Drops any typed but unsaved address. It resets mSiteAddress and the field from the
     * application's current API URL, stripped the same way as in init.
     */
    private void setOldState() {
        
        mIsEditeMode = false;
        mEdtSiteAddress.setCursorVisible(false);
        mEdtSiteAddress.setBackgroundResource(android.R.color.transparent);

        // 取服务器地址
        mSiteAddress = DCBHdApplication.getInstance().getApiScheme().getApiUrl();
        if (!StringUtil.isNullOrEmpty(mSiteAddress)) {
            mEdtSiteAddress.setText(mSiteAddress.replace(TCP_HEADER, "").replace(HTTP_HEADER, "").replace(SLASH, ""));
        }
    }


    @Override
    public void onBackPressed() {
        // In edit mode the first back press only reverts the text and clears focus, and a second
        // press closes the screen. When mAddress holds "NOT_CHANGE", the press goes straight to
        // the default handling.
        if (mIsEditeMode && !"NOT_CHANGE".equals(mAddress)) {
            mIsEditeMode = false;
            setOldState();
            mEdtSiteAddress.clearFocus();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edt_site_address: // 获取焦点
            mIsEditeMode = true;
            mEdtSiteAddress.setCursorVisible(true);
            mEdtSiteAddress.requestFocus();
            mEdtSiteAddress.setBackgroundResource(R.drawable.login_input_bg);
            break;
        case R.id.btn_pad_save_setting: // 保存设置
            // checkAddress returns a new address, the "NOT_CHANGE" marker, or an empty value. A
            // new address shows the popup and starts the check. The marker closes the screen. An
            // empty value does nothing further here.
            doActionAgain(v.getId() + "", new PdwActivityBase.ActionListener() {
                @Override
                public void doAction() {
                    mAddress = SystemSettingMgr.checkAddress(HDSiteSettingActivity.this, mEdtSiteAddress, mIsBaseSetting);
                    if (!StringUtil.isNullOrEmpty(mAddress) && !"NOT_CHANGE".equals(mAddress)) {
                        mSiteAddress = mAddress;
                        mPopuwindow.showPopup(getResources().getString(R.string.tip_checking));
                        checkSiteAddress(); // 点击保存按钮进行验证服务器地址是否有效
                    }

                    if ("NOT_CHANGE".equals(mAddress)) {
                        finish();
                    }
                }
            });
            break;
        case R.id.btn_pad_title_left: // 关闭
            finish();
            break;
        case R.id.btn_pad_title_right: // 扫描
            // SELECT_SERVER_OK serves as the request code, so onActivityResult can recognize the
            // scan screen's reply.
            Intent intent = new Intent(this, SeverConnectActivity.class);
            startActivityForResult(intent, SELECT_SERVER_OK);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描结果成功
        if (requestCode == SELECT_SERVER_OK && data != null) {
            String address=data.getStringExtra("KEY_JUMP_FROM_SERVER_ADDRESS");
            if(!StringUtil.isNullOrEmpty(address)) {
                mEdtSiteAddress.setText(address.replace(TCP_HEADER, "").replace(SLASH, ""));//get to Select server
                mEdtSiteAddress.setSelection(address.replace(TCP_HEADER, "").replace(SLASH, "").length());
            }
        }
    }
}
