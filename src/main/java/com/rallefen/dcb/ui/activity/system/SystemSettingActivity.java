package com.rallefen.dcb.ui.activity.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.SeverModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.BroadcastServerUDP;
import com.rallefen.dcb.util.ZMQFactory;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.AppUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.io.Serializable;
import java.util.List;

public class SystemSettingActivity extends BaseActivity {

    /**
     * Intent extra that defaults to true. When true, the screen acts as the initial setup: it uses
     * a different title and hides the left title button, so that button cannot finish the screen.
     */
    public static final String ISBASESETTING_KEY = "isBaseSetting";

    private static final String HTTP_HEADER = "http://";

    private static final String TCP_HEADER = "tcp://";

    private static final String SLASH = "/";

    /**
     * What mHandle does for each code: OPTION_TYPE_SAVE saves the address and SHOW_TIP opens the
     * confirm dialog. CHECK_CONNECTION_ERROR below is 0 and must stay distinct from these codes.
     */
    private static final int OPTION_TYPE_SAVE = 1;

    private static final int OPTION_TYPE_SHOW_TIP = 2;

    private Button mBtnSaveSetting;

    private EditText mEdtSiteAddress;

    /**
     * The address that will be saved. It starts as the stored URL and is replaced by the checked
     * input once save passes validation.
     */
    private String mSiteAddress;

    /**
     * Last value returned by checkAddress. The marker "NOT_CHANGE" stops the network check and
     * also changes what the back key does.
     */
    private String mAddress;

    private LoadingUpView mPopuwindow;

    private TextView mTitle;

    // 返回值
    // 地址错误
    public static final int RESULT_SERVICE_ADDRESS_ERROR = 104;

    // 检查连接失败
    private static final int CHECK_CONNECTION_ERROR = 0;

    /**
     * Result codes returned to the caller when the connection check fails: 99 if no network is
     * available, otherwise 104.
     */
    public static final int RESULT_NET_WORK_ERROR = 99;

    private boolean mIsBaseSetting;

    /**
     * Set when the field is tapped and cleared by saveLocalData and setOldState. While it is set,
     * back reverts the field instead of leaving.
     */
    private boolean mIsEditeMode;

    /**
     * Intent extra that defaults to true. While true, every tap on the address field starts a
     * server scan.
     */
    public static final String ISSCAN_KEY = "isScan";

    private boolean mIsScan;

    private BroadcastServerUDP mServerUDP;

    // 扫描到多台服务器
    private static final int SELECT_SERVER_OK = 3;

    private static final String TAG = "SystemSettingActivity";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting);
        // initVariables must run first because init reads mIsBaseSetting and mIsScan.
        initVariables();
        init();
    }

    private void initVariables() {
        mIsBaseSetting = getIntent().getBooleanExtra(ISBASESETTING_KEY, true);
        mIsScan = getIntent().getBooleanExtra(ISSCAN_KEY, true);
    }

    private void init() {
        mPopuwindow = new LoadingUpView(this, true);
        mBtnSaveSetting = (Button) findViewById(R.id.btn_save_system_setting);
        mEdtSiteAddress = (EditText) findViewById(R.id.edt_site_address);
        mTitle = (TextView) findViewById(R.id.tv_title_middle);
        View mBtnLeft = (View) findViewById(R.id.rl_title_left);
        if (mIsBaseSetting) {
            mTitle.setText(R.string.tv_base_setting);
            mBtnLeft.setVisibility(View.GONE);
        } else {
            mBtnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            mTitle.setText(R.string.tv_set_server_addr);
        }
        mSiteAddress = PDWApplicationBase.getInstance().getApiScheme()
                .getApiUrl();
        if (!StringUtil.isNullOrEmpty(mSiteAddress)) {
            mEdtSiteAddress.setText(mSiteAddress.replace(TCP_HEADER, "")
                    .replace(HTTP_HEADER, "").replace(SLASH, ""));
            int index = mEdtSiteAddress.getText().toString().length();
            // Places the cursor at the end of the text. The length is never negative, so the index
            // is always used as it is.
            mEdtSiteAddress.setSelection(index > 0 ? index : 0);
        }

        mEdtSiteAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsEditeMode = true;
                mEdtSiteAddress.setCursorVisible(true);
                mEdtSiteAddress.requestFocus();
                mEdtSiteAddress
                        .setBackgroundResource(R.drawable.login_input_bg);
                if (mIsScan) {
                    getServersInfo();
                }
            }

        });
        mEdtSiteAddress.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false so the field still handles the key itself after save runs.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    save(v);
                }
                return false;
            }
        });
        mBtnSaveSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save(v);
            }
        });
    }

    /**
     * Runs the save through doActionAgain, keyed by the view id. Only a non-empty address other
     * than "NOT_CHANGE" goes on to the network check, and the progress popup stays up until
     * mHandle dismisses it.
     */
    private void save(View v) {
        // 点击按钮动作
        doActionAgain(v.getId() + "", new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                mAddress = SystemSettingMgr.checkAddress(SystemSettingActivity.this, mEdtSiteAddress,
                        mIsBaseSetting);
                if (!StringUtil.isNullOrEmpty(mAddress)
                        && !"NOT_CHANGE".equals(mAddress)) {
                    // mSiteAddress is updated before the check so that saveLocalData stores the
                    // new value.
                    mSiteAddress = mAddress;
                    mPopuwindow.showPopup(getResources().getString(
                            R.string.tip_checking));
                    checkSiteAddress();
                }

            }
        });
    }

    private void checkSiteAddress() {
        // The network check runs off the UI thread. Its outcome goes to mHandle, where a
        // ResultCode of "1" means the address answered.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService.checkSiteAddress(mAddress);
                if (result.ResultCode.equals("1")) {
                    Message message = mHandle
                            .obtainMessage(OPTION_TYPE_SAVE);
                    mHandle.sendMessage(message);
                } else {
                    mHandle.sendEmptyMessage(CHECK_CONNECTION_ERROR);
                }
            }
        }).start();
    }

    /**
     * Created without a Looper, so the handler is bound to the thread that builds the activity,
     * which is the UI thread. Every message first hides the keyboard and the progress popup.
     */
    private Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ImeUtil.hideSoftInput(SystemSettingActivity.this);
            mPopuwindow.dismiss();
            switch ((msg.what)) {
            case CHECK_CONNECTION_ERROR:
                // Lets the caller tell a missing network (99) apart from a wrong address (104).
                // The toast is the same in both cases.
                if (!NetUtil.isNetworkAvailable()) {
                    setResult(RESULT_NET_WORK_ERROR);

                } else {
                    setResult(RESULT_SERVICE_ADDRESS_ERROR);
                }
                toast(getString(R.string.site_address_incorrect));
                break;
            case OPTION_TYPE_SAVE:
                // The address is saved and the shop info fetch is started. The fetch only logs its
                // outcome.
                saveLocalData();
                getShopInfo();
                break;
            case OPTION_TYPE_SHOW_TIP:// 显示对话框
                showDialog();
                break;
            default:
                break;
            }
        }

    };

    /**
     * 输入的API无效，是否确定?
     * 
     */
    private void showDialog() {
        // Asks whether to keep an address that failed. The negative button restores the stored
        // address through setOldState, and the positive button saves it anyway.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle(
                getResources().getString(R.string.dialog_title_dialog))
                .setMessage(
                        getResources().getString(
                                R.string.dialog_message_set_api_error))
                .setNegativeButton(
                        getResources()
                                .getString(R.string.dialog_negative_button_title),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                setOldState();
                            }
                        })
                .setPositiveButton(
                        getResources().getString(
                                R.string.dialog_positive_button_title),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                saveLocalData();
                            }
                        });
        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    private void saveLocalData() {
        PDWApplicationBase.getInstance().getApiScheme().getApiUrl();
        // Stores the address under "api_root_url". On failure, the field leaves edit mode but
        // keeps the typed text.
        boolean isSaveSuccess = saveSharedPreferences("api_root_url",
                mSiteAddress);
        mIsEditeMode = false;
        mEdtSiteAddress.setCursorVisible(false);
        mEdtSiteAddress.setBackgroundResource(android.R.color.transparent);
        if (isSaveSuccess) {

            // ZMQFactory.clear runs on its own thread and is not awaited. saveSuccess then toasts
            // and restarts the app, and setApiScheme runs afterwards.
            new Thread() {
                public void run() {
                    super.run();
                    ZMQFactory.clear();
                }
            }.start();
            saveSuccess();
            DCBApplication.getInstance().setApiScheme();
        } else {
            toast(this, getString(R.string.tip_save_server_address_fail));
        }
    }

    /**
     * 提示保存成功
     */
    private void saveSuccess() {
        toast(this, getString(R.string.tip_save_server_address_success));
        AppUtil.restartApp(this);
    }

    /***
     * 重置设置
     */
    private void setOldState() {
        // Leaves edit mode and reloads the field from the stored API URL, dropping any typed text.
        // The cursor position is not reset here.
        mIsEditeMode = false;
        mEdtSiteAddress.setCursorVisible(false);
        mEdtSiteAddress.setBackgroundResource(android.R.color.transparent);
        mSiteAddress = PDWApplicationBase.getInstance().getApiScheme()
                .getApiUrl();
        if (!StringUtil.isNullOrEmpty(mSiteAddress)) {
            mEdtSiteAddress.setText(mSiteAddress.replace(TCP_HEADER, "")
                    .replace(HTTP_HEADER, "").replace(SLASH, ""));
        }
    }

    public void onBackPressed() {
        // While editing, back reverts the field instead of closing the screen. This does not
        // happen when the last check returned "NOT_CHANGE".
        if (mIsEditeMode && !"NOT_CHANGE".equals(mAddress)) {
            mIsEditeMode = false;
            setOldState();
            mEdtSiteAddress.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches shop data on a background thread. Success and failure are only logged, so neither
     * changes the UI.
     */
    private void getShopInfo() {
        new Thread(new Runnable() {
            public void run() {
                EvtLog.d(TAG, "获取商家背景图片信息");
                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService.getShop();
                if (!result.ResultCode.equals("1")) {
                    EvtLog.w(TAG, "获取商家图片信息失败");
                } else {
                    EvtLog.d(TAG, "获取商家图片信息成功");
                }
            }
        }).start();
    }

    /**
     * 扫描服务器
     */
    private void getServersInfo() {
        // The scanner and its listener are created once and reused on later taps. Only the list
        // callback acts; the single-server callback is empty.
        if (mServerUDP == null) {
            mServerUDP = new BroadcastServerUDP();
            mServerUDP
                    .setMessageListener(new BroadcastServerUDP.OnReceiveBroadcastMessageListener() {

                        @Override
                        public void onReceiveMessage(SeverModel model) {
                        }

                        @Override
                        public void onReceiveMessage(List<SeverModel> servers) {
                            getServersInfoSuccess(servers);
                        }
                    });
        }

        mPopuwindow.showPopup(getResources().getString(R.string.tip_checking));
        mServerUDP.getServerInfo();
    }

    /**
     * 
     * 获取服务器数据成功
     * 
     * @param servers
     */
    private void getServersInfoSuccess(List<SeverModel> servers) {
        mPopuwindow.dismiss();
        if (servers != null) {
            if (servers.size() > 0) {
                if (servers.size() == 1) {
                    
                    SeverModel selectServer = servers.get(0);
                    if (!StringUtil.isNullOrEmpty(selectServer
                            .getServerAddress())) {
                        mEdtSiteAddress.setText(selectServer.getServerAddress()
                                .replace(TCP_HEADER, "").replace(SLASH, ""));
                        mEdtSiteAddress.setSelection(selectServer
                                .getServerAddress().replace(TCP_HEADER, "")
                                .replace(SLASH, "").length());
                    }
                } else {
                    Intent intent = new Intent(SystemSettingActivity.this,
                            SeverConnectActivity.class);
                    intent.putExtra("JUMP_FROM_SERVER_LIST",
                            (Serializable) servers);
                    intent.putExtra("KEY_JUMP_FROM_SERVER_FOR_DCB", true);
                    startActivityForResult(intent, SELECT_SERVER_OK);// 跳转到服务器选择列表，并返回
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked, not resultCode. The chosen address
        // is stripped the same way as a single scanned server.
        if (requestCode == SELECT_SERVER_OK && data != null) {
            String address = data.getStringExtra("KEY_JUMP_FROM_SERVER_ADDRESS");
            if (!StringUtil.isNullOrEmpty(address)) {
                mEdtSiteAddress.setText(address.replace(TCP_HEADER, "").replace(SLASH, ""));
                mEdtSiteAddress.setSelection(address.replace(TCP_HEADER, "").replace(SLASH, "").length());
            }
        }
    }
}
