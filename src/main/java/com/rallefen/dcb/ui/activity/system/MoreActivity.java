/*
 * A settings page that shows the current network and terminal name, holds three saved on/off
 * switches and opens other setting screens. When the update row is tapped, three background jobs
 * run one after another: basic data, then shop config, then business timespan. Each job's result
 * is posted to mHandler, which either starts the next job or dismisses the loading view and shows
 * a toast. The quick-login switch works with mHasQuickPwd and onActivityResult: turning it on with
 * no saved password opens password setup, and a cancelled setup turns it back off. The gesture
 * switch is saved as soon as it changes, while the quick-login and sub-dish-type switches are
 * saved only in onStop.
 */
package com.rallefen.dcb.ui.activity.system;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

/**
 * 更多Activity
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    /** 页面日志TAG */
    private static final String TAG = "MoreActivity";

    /** 获取门店配置信息失败 */
    private static final int     GET_SHOP_CONFIG_INFO_FAIL = 0;
    /** 获取门店配置信息成功 */
    private static final int     GET_SHOP_CONFIG_INFO_SUCCESS = 1;

    /** 下载图片成功 */
    private static final int     DOWNLOAD_IMAGE_SUCCESS        = 5;
    /** 获取餐台市别信息成功 */
    private static final int     GET_BUSINESS_TIMESPAN_SUCCESS = 6;

    /**
     * Posted when updateBasicData succeeds; the handler then starts updateShopConfigInfo. The what
     * codes 0, 1, 5, 6, 7 and 8 are all different, so one switch can tell them apart.
     */
    private static final int     GET_BASIC_INFO_SUCCESS       = 7;

    /**
     * Posted when updateBasicData fails. Unlike the shop-config failure, the handler checks
     * ResultCode here before choosing which toast to show.
     */
    private static final int     GET_BASIC_INFO_EROOR         = 8;
    /** 加载进度框控件 */
    private LoadingUpView      mLoadingUpView;
    /** ProgressDialog控件 */
    private ProgressDialog     mProgressDialog;
    /** 下载图片的数量 */
    private int               mDownLoadCount;
    /** Processor */
    private ActionProcessor    mProcessor;
    /**  网络名称"请连接网络"  */
    private TextView          mTvNetworkName;
    /**" 默认手势切换开关"   */
    private CheckBox          mCkGestureBackOnBox;
    /** 快速登录开关 */
    private CheckBox          mCkQuickLoginOnBox;
    /** 设置点菜时是否显示子分类开关  */
    private CheckBox          mCkDisplaySubDishTypeBox;
    /** 点击事件间隔时间 */
    private static final int   DELAY_TIME = 300;

    /** 终端名称 */
    private TextView mtvTerminalName;

    /**
     * These three rows are hidden in init when getMode returns 101.
     */
    private RelativeLayout mRvBack;
    private RelativeLayout mRvLogin;
    /**
     * Found by the same id as rvChangeQuickLoginOnLayout in init, so both refer to one view.
     */
    private RelativeLayout mRvLoginPwSetting;

    // 是否设置过快捷登录密码
    private boolean mHasQuickPwd;

    /**
     * setContentView must come before init because init looks up views. getNetworkInfo runs after
     * init because it writes into mTvNetworkName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_main);
        init();
        getNetworkInfo();
    }

    /**
     * 初始化
     */
    private void init() {
        // The spinner shown for the update chain and around the gesture save. The handler
        // dismisses it on every path that ends the chain.
        mLoadingUpView = new LoadingUpView(this, true);
        // The horizontal bar is moved forward only by DOWNLOAD_IMAGE_SUCCESS. Both cancel flags
        // are off, so neither the back key nor an outside touch closes it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProcessor = new ActionProcessor();

        ((TextView) findViewById(R.id.tv_title_middle)).setText(R.string.tv_more);

        // The title bar's left area just closes this screen.
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvNetworkName = (TextView) findViewById(R.id.tv_networkName);
        mtvTerminalName = (TextView) findViewById(R.id.tv_terminal_name);
        RelativeLayout rvChangeQuickLoginOnLayout = (RelativeLayout) findViewById(R.id.rv_change_quick_login_password);
        mCkGestureBackOnBox = (CheckBox) findViewById(R.id.ck_gesture_back_on);

        mCkQuickLoginOnBox = (CheckBox) findViewById(R.id.ck_quick_login_on);
        mCkDisplaySubDishTypeBox = (CheckBox) findViewById(R.id.ck_display_sub_dish_type_on);

        // Used only as the fallback when no gesture value has been saved. For example, with mode
        // 101 and nothing saved, the box starts unchecked.
        boolean isDefaultBack = true;
        if(101==getMode("KEY_MODE_NAME")){
            isDefaultBack = false;
        }

        // The sub-dish-type switch defaults to on and the quick-login switch defaults to off
        // through the three-argument overload. Only the quick-login call passes a layout, so the
        // change-password row's enabled state follows that box.
        initCheckBoxWithLayout(mCkDisplaySubDishTypeBox, null, "SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE", true);
        initCheckBoxWithLayout(mCkQuickLoginOnBox, rvChangeQuickLoginOnLayout, "SHAREDPREFERENCES_QUICK_LOGIN_ON");
        initCheckBoxWithLayout(mCkGestureBackOnBox, null, "SHAREDPREFERENCES_GESTURE_BACK_ON", isDefaultBack);

        String pwd = SharedPreferenceUtil.getStringValueByKey(this, "SHAREDPREFERENCES_QUICK_LOGIN_PWD");
        // Read here and again when password setup returns. It decides whether checking quick login
        // opens password setup and whether a cancelled setup reverts the box.
        mHasQuickPwd = !StringUtil.isNullOrEmpty(pwd);

        mRvBack = (RelativeLayout) findViewById(R.id.rv_gesture_back_on);
        mRvLogin = (RelativeLayout) findViewById(R.id.rv_quick_login_on);
        mRvLoginPwSetting = (RelativeLayout) findViewById(R.id.rv_change_quick_login_password);

        // The same mode check as above. The matching rows and their separator images are hidden,
        // which leaves only the other rows on screen.
        if(101==getMode("KEY_MODE_NAME")){
            mRvBack.setVisibility(View.GONE);
            mRvLogin.setVisibility(View.GONE);
            mRvLoginPwSetting.setVisibility(View.GONE);
            ImageView iv1 = (ImageView) findViewById(R.id.iv_line_1);
            iv1.setVisibility(View.GONE);
            ImageView iv2 = (ImageView) findViewById(R.id.iv_line_2);
            iv2.setVisibility(View.GONE);
            ImageView iv3 = (ImageView) findViewById(R.id.iv_line_3);
            iv3.setVisibility(View.GONE);

        }
    }

    /**
     * @描述: 初始化RelativeLayout checkBox 状态 (方式checkbox不跟随layout)
     *
     * @函数名: initCheckBoxWithLayout
     * @参数:  checkBox
     * @参数:  relativeLayout
     * @参数:  shareKey
     * @参数:  defaultValue
     * @返回值: void
     */
    private void initCheckBoxWithLayout(final CheckBox checkBox, final RelativeLayout relativeLayout,
            final String shareKey, boolean defaultValue) {
        // The saved value, or defaultValue when nothing is saved, sets both the layout's enabled
        // state and the box. setChecked runs before the listener is attached, so the startup state
        // triggers no callback and no save.
        boolean isQuickOpenOn = SharedPreferenceUtil.getBooleanValueByKey(this, shareKey, defaultValue);
        if (relativeLayout != null) {
            relativeLayout.setEnabled(isQuickOpenOn);
        }
        checkBox.setChecked(isQuickOpenOn);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The doubled braces only form an extra block. The linked row is enabled or
                // disabled with the box. Checking the box with no saved password starts setup for
                // a result, which onActivityResult handles. The sub-dish-type key matches neither
                // branch: its change is only stored in onStop.
                if ("SHAREDPREFERENCES_QUICK_LOGIN_ON".equals(shareKey)) {{
                    relativeLayout.setEnabled(isChecked);
                    if (isChecked && !mHasQuickPwd) {
                        Intent intent = new Intent(MoreActivity.this, QuickLoginActivity.class);
                        intent.putExtra("KEY_JUMP_FROM", ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD);//1 跳转
                        startActivityForResult(intent, 0);
                    }
                }} else if ("SHAREDPREFERENCES_GESTURE_BACK_ON".equals(shareKey)) {
                    // The gesture setting takes effect at once and is written straight away,
                    // unlike the other two switches. The loading view surrounds a synchronous
                    // save, so it is shown only briefly.
                    setGestureBackEnable(isChecked);
                    showLoadingUpView(mLoadingUpView);
                    SharedPreferenceUtil.saveValue(MoreActivity.this, "SHAREDPREFERENCES_GESTURE_BACK_ON", isChecked);
                    dismissLoadingUpView(mLoadingUpView);
                }
            }
        });
    }

    /**
     * @描述: 初始化RelativeLayout checkBox 状态 (方式checkbox不跟随layout)
     *
     * @函数名: initCheckBoxWithLayout
     * @参数:  checkBox
     * @参数:  relativeLayout
     * @参数:  shareKey
     * @返回值: void
     */
    private void initCheckBoxWithLayout(final CheckBox checkBox, final RelativeLayout relativeLayout,
            final String shareKey) {
        // An omitted default reads a missing preference as false.
        initCheckBoxWithLayout(checkBox, relativeLayout, shareKey, false);
    }

    /**
     * 获取网络信息
     */
    private void getNetworkInfo() {
        // There are three outcomes: the SSID when one is reported, the no-wifi hint when a network
        // exists but the SSID is empty or null, and the no-network hint otherwise.
        if (NetUtil.isNetworkAvailable()) {
            String ssid = NetUtil.getConnectionWifiSSID();
            mTvNetworkName.setText(StringUtil.isNullOrEmpty(ssid)? getString(R.string.hint_not_wifi_connection) : ssid);
        } else {
            mTvNetworkName.setText(R.string.hint_not_network_connection);
        }
    }

    /**
     * The base class handles the broadcast first. Then a connectivity change relabels the network
     * row, so the text stays current while this screen is open.
     */
    @Override
    protected void processBroadReceiver(String action, Object obj) {
        super.processBroadReceiver(action, obj);
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            getNetworkInfo();
        }
    }

    /*(non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // The clicked view's id, as a string, and DELAY_TIME are passed to doActionAgain. The
        // branch for that id runs inside its doAction callback.
        final int id = v.getId();

        doActionAgain(id + "", DELAY_TIME, new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                if (id == R.id.rv_network) {
                    try {
                        // Some devices may have no handler for the Wi-Fi settings screen. In that
                        // case the exception leads to the broader wireless settings screen
                        // instead.
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } catch (Exception e) {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        EvtLog.d(TAG, "not found ACTION_WIFI_SETTINGS Intent");
                    }
                } else if (id == R.id.rv_server_addr) {
                    // Opens SystemSettingActivity with both isBaseSetting and isScan set to false.
                    Intent mIntent = new Intent(MoreActivity.this, SystemSettingActivity.class);
                    mIntent.putExtra("isBaseSetting", false);
                    mIntent.putExtra("isScan", false);
                    startActivity(mIntent);
                } else if (id == R.id.rv_change_password) {
                    startActivity(new Intent(MoreActivity.this, SetPasswordActivity.class));
                } else if (id == R.id.rv_about_us) {
                    startActivity(new Intent(MoreActivity.this, AboutActivity.class));
                } else if (id == R.id.rv_device_name) {
                    startActivity(new Intent(MoreActivity.this, DeviceChoiceActivity.class));
                } else if (id == R.id.rv_update) {
                    // First step of the update chain. The spinner is shown only if it is not
                    // already up, so a second tap does not stack popups.
                    if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
                        mLoadingUpView.showPopup(getString(R.string.tv_update));
                    }
                    // Resets the counter so that DOWNLOAD_IMAGE_SUCCESS progress starts again from
                    // 0.
                    mDownLoadCount = 0;
                    mProcessor.startAction(MoreActivity.this, new IActionListener() {

                        @Override
                        public void onSuccess(ActionResult result) {
                            Message msg = mHandler.obtainMessage(GET_BASIC_INFO_SUCCESS, result);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onError(ActionResult result) {
                            Message msg = mHandler.obtainMessage(GET_BASIC_INFO_EROOR, result);
                            mHandler.sendMessage(msg);

                        }

                        @Override
                        public ActionResult onAsyncRun() {
                            // Runs off the UI thread through mProcessor. The listener methods only
                            // post messages, so all UI work happens in mHandler.
                            return SystemService.updateBasicData();
                        }
                    });
                } else if (id == R.id.rv_quick_login_on) {
                    // Tapping the row flips the box. This fires the same change listener as
                    // tapping the box itself, including opening password setup.
                    mCkQuickLoginOnBox.setChecked(mCkQuickLoginOnBox.isChecked() ? false : true);
                } else if (id == R.id.rv_gesture_back_on) {
                    mCkGestureBackOnBox.setChecked(mCkGestureBackOnBox.isChecked() ? false : true);
                } else if (id == R.id.rv_display_sub_dish_type_on) {
                    mCkDisplaySubDishTypeBox.setChecked(mCkDisplaySubDishTypeBox.isChecked() ? false : true);
                } else if (id == R.id.rv_change_quick_login_password) {
                    // Uses a plain startActivity, so returning from here does not run
                    // onActivityResult and cannot uncheck the quick-login box.
                    Intent intent = new Intent(MoreActivity.this, QuickLoginActivity.class);
                    intent.putExtra("KEY_JUMP_FROM", ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD);//1 跳转
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * @描述: 更新门店配置信息
     * @函数名: updateShopConfigInfo
     * @参数:
     * @返回值: void
     */
    private void updateShopConfigInfo() {
        // Second step of the chain, started only from the GET_BASIC_INFO_SUCCESS case. A success
        // here leads to getBusinessTimespan.
        mProcessor.startAction(MoreActivity.this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {

                Message msg = mHandler.obtainMessage(GET_SHOP_CONFIG_INFO_SUCCESS, result);
                mHandler.sendMessage(msg);

            }

            @Override
            public void onError(ActionResult result) {

                Message msg = mHandler.obtainMessage(GET_SHOP_CONFIG_INFO_FAIL, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                SystemService service = new SystemService();

                // Builds a new SystemService for each run and passes true to GetShopConfigInfo.
                return service.GetShopConfigInfo(MoreActivity.this, true);
            }
        });
    }

    /**
     * 更新餐台市别信息
     */
    private void getBusinessTimespan() {
        // Last step of the chain. It uses its own ActionProcessor rather than mProcessor.
        EvtLog.d(TAG, "获取餐台市别信息");
        // 更新数据
        ActionProcessor processor = new ActionProcessor();
        processor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                // No obj is attached, so the handler's result is null for this case. That case
                // never reads it.
                Message msg = mHandler.obtainMessage(GET_BUSINESS_TIMESPAN_SUCCESS);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                // Reuses the shop-config failure code, so a failure in either of these steps gets
                // the same dismiss-and-toast handling.
                Message msg = mHandler.obtainMessage(GET_SHOP_CONFIG_INFO_FAIL);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                SystemService systemService = new SystemService();
                ActionResult result =  systemService.getBusinessTimespan(DCBApplication.SERVICE);

                return result;
            }
        });
    }

    /**
     * Created without a Looper during field setup, so it binds to the thread that builds the
     * activity. handleMessage can therefore touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler               mHandler                     = new Handler() {
                                                                   @Override
                                                                   public void handleMessage(android.os.Message msg) {

                                                                       // Cast before the switch. The two failure cases read
                                                                       // it, and each of those is always sent with a
                                                                       // result.
                                                                       ActionResult result = (ActionResult) msg.obj;
                                                                       switch (msg.what) {
                                                                           case GET_SHOP_CONFIG_INFO_FAIL:
                                                                               // 加载失败
                                                                               if (mLoadingUpView != null) {
                                                                                   if (mLoadingUpView.isShowing()) {
                                                                                       mLoadingUpView.dismiss();
                                                                                   }
                                                                               }
                                                                               // If there is no state code but there is a result
                                                                               // object, the object's text is shown. Otherwise the
                                                                               // state code is passed to toast with 2.
                                                                               if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
                                                                                   toast(result.ResultObject.toString());

                                                                               } else {
                                                                                   toast(result.ResultStateCode, 2);
                                                                               }
                                                                               break;
                                                                           case GET_SHOP_CONFIG_INFO_SUCCESS:
                                                                               getBusinessTimespan();
                                                                               break;

                                                                           case DOWNLOAD_IMAGE_SUCCESS:
                                                                               if (mProgressDialog != null) {
                                                                                   // 更新进度条
                                                                                   mProgressDialog.setProgress(mDownLoadCount++);
                                                                               }
                                                                               break;

                                                                           case GET_BUSINESS_TIMESPAN_SUCCESS:
                                                                               if (mLoadingUpView != null) {
                                                                                   if (mLoadingUpView.isShowing()) {
                                                                                       mLoadingUpView.dismiss();
                                                                                   }
                                                                               }
                                                                               // The chain is finished only here, after all three
                                                                               // jobs succeeded. Only then is the success toast
                                                                               // shown.
                                                                               toast(getString(R.string.tv_update_success));
                                                                               break;
                                                                           case GET_BASIC_INFO_SUCCESS:
                                                                               updateShopConfigInfo();
                                                                               break;
                                                                           case GET_BASIC_INFO_EROOR:
                                                                               if (mLoadingUpView != null) {
                                                                                   if (mLoadingUpView.isShowing()) {
                                                                                       mLoadingUpView.dismiss();
                                                                                   }
                                                                               }
                                                                               // A ResultCode of "100" gives the network-error
                                                                               // toast. Otherwise the result object's text is
                                                                               // preferred over the state code, and if both are
                                                                               // missing no toast appears.
                                                                               if ("100".equals(result.ResultCode)) {
                                                                                   toast(getString(R.string.network_error_code_toast));
                                                                               } else {
                                                                                   if (result.ResultObject != null) {
                                                                                       toast(result.ResultObject.toString());
                                                                                   } else if (!StringUtil.isNullOrEmpty(result.ResultStateCode)) {
                                                                                       toast(result.ResultStateCode, 2);
                                                                                   }
                                                                               }

                                                                               break;
                                                                           default:
                                                                               break;
                                                                       }
                                                                   };
                                                               };

    /**
     * requestCode is not checked, so any returning result rereads the saved password and refreshes
     * mHasQuickPwd for later box changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHasQuickPwd = !StringUtil.isNullOrEmpty(SharedPreferenceUtil.getStringValueByKey(this, "SHAREDPREFERENCES_QUICK_LOGIN_PWD"));
        // 未设置过快捷登录密码且未成功设置正常关闭
        if (!mHasQuickPwd && resultCode != RESULT_OK) {
            mCkQuickLoginOnBox.setChecked(false);
        }
    }

    /**
     * Reloaded on every resume, so returning from another screen shows the application's current
     * terminal name. An empty or null name is shown as blank.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String terminalString = DCBApplication.getInstance().getTerminalName();
        mtvTerminalName.setText(StringUtil.isNullOrEmpty(terminalString) ? "" : terminalString);
    }

    /**
     * These two switches are written only here, so their changes persist when the screen stops.
     * The gesture switch was already saved in its listener.
     */
    @Override
    protected void onStop() {
        SharedPreferenceUtil.saveValue(this, "SHAREDPREFERENCES_QUICK_LOGIN_ON", mCkQuickLoginOnBox.isChecked());
        SharedPreferenceUtil.saveValue(this, "SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE", mCkDisplaySubDishTypeBox.isChecked());

        super.onStop();
    }
}
