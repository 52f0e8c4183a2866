/*
 * Runs the loading screen's startup: it checks connectivity, makes sure a server address is saved,
 * then walks a fixed chain of server calls before opening HDHomePageActivity. Each call runs on a
 * worker thread or through ActionProcessor and posts a message to mHandler, whose switch starts
 * the next step: site check with shop fetch, client check, shop config, business timespan, shop
 * images, basic data. A failure turns the hint TextView into a tappable button and records
 * mErrorStatus, which onClick reads to retry, open network settings or open site settings. The
 * chain starts in init(), reached from a connectivity broadcast or a successful settings result.
 */
package com.rallefen.dcb.hd.ui.activity.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.library.DCBHdApplication;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.SeverModel;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.service.VerifyService;
import com.rallefen.dcb.ui.activity.system.SeverConnectActivity;
import com.rallefen.dcb.util.BroadcastServerUDP;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.io.Serializable;
import java.util.List;

/**
 * Implements OnClickListener only for the hint TextView, which registers this activity in
 * changeToButtonStyle.
 */
public class HDLoadingActivity extends HDBaseActivity implements View.OnClickListener {
    private static final String TAG = "HDLoadingActivity";

    private Context mContext;
    private Drawable mDrawableBg;
    private ImageView mIvBg;
    private TextView mTVHint;
    private TextView mTVShopName;
    private LoadingUpView mLoadingUpView;
    /**
     * Selects what a tap on the hint does: NETWORK_IS_NOT_AVAILABLE, ADDRESS_IS_INCORRECT or
     * CHECK_SITE_ADDRESS_FAIL; the initial -1 matches no case in onClick.
     */
    private int mErrorStatus = -1;

    /**
     * Gates the back key in onKeyDown; false from initVariables until a missing network, an
     * answered site check or an automatic jump to settings sets it true.
     */
    private boolean mCanBack;

    /**
     * Counts init() calls; getServersInfoSuccess opens the settings screen by itself only while
     * this is 1.
     */
    private int mInitCount;

    private BroadcastServerUDP mServerUDP;

    /**
     * NETWORK_IS_NOT_AVAILABLE and ADDRESS_IS_INCORRECT are mErrorStatus values, not message
     * codes, so matching a message code's value causes no clash.
     */
    private static final int NETWORK_IS_NOT_AVAILABLE = 1;
    /**
     * API level compared with Build.VERSION.SDK_INT in onClick; 14 is Android 4.0.
     */
    private static final int ANDROID_VERSION_4 = 14;
    private static final int ADDRESS_IS_INCORRECT = 2;
    private TextView mTvDemoVesion;
    private String mClientId = "";

    /**
     * Message codes for mHandler. Some values repeat: CHECK_SITE_ADDRESS_FAIL and BASE_SETTING_OK
     * are both 0, CHECK_CLIENT_FAIL and SELECT_SERVER_OK are both 3, so the switch handles those
     * failures under the other name's case.
     */
    private static final int CHECK_CLIENT_SUCCESS = 2;
    private static final int CHECK_CLIENT_FAIL = 3;
    private static final int CHECK_SITE_ADDRESS_SUCCESS = 1;
    private static final int CHECK_SITE_ADDRESS_FAIL = 0;
    private static final int GET_SHOP_INFO_SUCCESS = 6;
    private static final int GET_SHOP_INFO_FAIL = 7;
    private static final int GET_BUSINESS_TIMESPAN_SUCCESS = 8;
    private static final int GET_BASIC_INFO_SUCCESS = 9;
    private static final int GET_BASIC_INFO_EROOR = 10;
    /**
     * Preference key for the last shop name; written on a successful site check and read in
     * hasGetApiRootUri so the name shows before the check finishes.
     */
    private static final String KEY_SHOP_NAME = "LOADING_KEY_SHOP_NAME";
    private static final int GET_SHOP_CONFIG_INFO_SUCCESS = 4;
    private static final int GET_SHOP_CONFIG_INFO_FAIL = 5;
    private static final int BASE_SETTING_OK = 0;
    private static final int SELECT_SERVER_OK = 3;
    /**
     * Horizontal padding in pixels, set again after each background change in both hint styles,
     * since setting a background can change a view's padding.
     */
    private static final int TEXTVIEW_PADDING_NUM_20 = 20;

    /**
     * Created without a Looper argument, so it is bound to the thread building the activity, the
     * main thread; worker threads send results here and they are applied on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any incoming message closes the progress popup first, whatever step it reports.
            if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                mLoadingUpView.dismiss();
            }
            int messageWhat = msg.what;
            EvtLog.d(TAG, "handleMessage, " + messageWhat);
            switch (messageWhat) {
                // Reached when checkSiteAddress fails, as CHECK_SITE_ADDRESS_FAIL shares the value
                // 0; the saved or given address is treated as wrong.
                case BASE_SETTING_OK:
                    if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                        mLoadingUpView.dismiss();
                    }
                    changeToButtonStyle(getString(R.string.please_set_correct_address));
                    mErrorStatus = ADDRESS_IS_INCORRECT;
                    break;
                case CHECK_SITE_ADDRESS_SUCCESS:
                    // obj is the getShop result fetched on the worker thread right after the
                    // address check passed, so ResultCode here reflects the shop request.
                    ActionResult checkResult = (ActionResult)msg.obj;
                    if(!checkResult.ResultCode.equals("1")){
                        if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                            mLoadingUpView.dismiss();
                        }
                        String msgContent = "";
                        // With a server message, it is toasted and the button shows the device id;
                        // mErrorStatus CHECK_SITE_ADDRESS_FAIL makes a tap retry checkClient.
                        // Without one, the address is treated as wrong.
                        if(checkResult.ResultObject!=null){
                            msgContent = checkResult.ResultObject.toString();
                            toast(msgContent);
                            changeToButtonStyle(mClientId);
                            mErrorStatus = CHECK_SITE_ADDRESS_FAIL;
                        }else{
                            changeToButtonStyle(getString(R.string.please_set_correct_address));
                            mErrorStatus = ADDRESS_IS_INCORRECT;
                        }
                        return;
                    }
                    // On success ResultObject is a ShopModel; its name, version type and license
                    // info are cached in preferences.
                    ShopModel shopModel = (ShopModel)checkResult.ResultObject;
                    if(shopModel.ShopName != null){
                        mTVShopName.setText(shopModel.ShopName);
                        saveSharedPreferences(KEY_SHOP_NAME,shopModel.ShopName);
                        // VersionType is unboxed with intValue, so it must be non-null whenever
                        // ShopName is set.
                        saveSharedPreferences("KEY_SHOP_VERSION_TYPE",shopModel.VersionType.intValue());
                        saveSharedPreferences("KEY_SHOP_LICENSE_INFO",shopModel.LicenseInfo);
                    }
                    // A shop that is not a release version shows its license text in the corner
                    // label.
                    if(!shopModel.isReleaseVersion()){
                        mTvDemoVesion.setVisibility(View.VISIBLE);
                        mTvDemoVesion.setText(shopModel.LicenseInfo);
                    }else{//正式环境，去掉右上角title
                        mTvDemoVesion.setVisibility(View.INVISIBLE);
                    }
                    // The hint is hidden again and mErrorStatus set to CHECK_SITE_ADDRESS_FAIL,
                    // whose tap action in onClick retries checkClient.
                    changeToLabelStyle("");
                    mErrorStatus = CHECK_SITE_ADDRESS_FAIL;
                    checkClient();
                    break;
                case CHECK_CLIENT_SUCCESS :
                    // Client check passed: VerifyService is started before moving on to the shop
                    // config step.
                    startService(new Intent(HDLoadingActivity.this, VerifyService.class));
                    getShopConfigInfo();
                    break;
                case GET_SHOP_CONFIG_INFO_SUCCESS :
                    getBusinessTimespan();
                    break;
                // Also reached when checkClient fails, since CHECK_CLIENT_FAIL is 3 too; the user
                // is sent to the site settings screen under request code 0.
                case SELECT_SERVER_OK :
                    if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                        mLoadingUpView.dismiss();
                    }
                    jumpToScanServerList();
                    break;
                case GET_SHOP_CONFIG_INFO_FAIL :
                    if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                        mLoadingUpView.dismiss();
                    }
                    // obj is a String here: ResultObject from GetShopConfigInfo, or from the
                    // business timespan error, which reuses this code.
                    String infoTips = (String) msg.obj;
                    if(!StringUtil.isNullOrEmpty(infoTips)){
                        toast(infoTips);
                    }
                    changeToButtonStyle(getString(R.string.please_set_correct_address));
                    mErrorStatus = ADDRESS_IS_INCORRECT;
                    break;
                // Business timespans loaded; next the shop background images.
                case GET_BUSINESS_TIMESPAN_SUCCESS:
                    getShopInfo();
                    break;
                case GET_SHOP_INFO_SUCCESS:
                    // Declared final so the download thread can read it after this case returns.
                    final ShopModel shopModel1 = (ShopModel)msg.obj;
                    if(shopModel1!=null&&shopModel1.ShopImageList!=null&&!shopModel1.ShopImageList.isEmpty()){
                        final int size = shopModel1.ShopImageList.size();
                        // Images download on their own thread and are not awaited, so getBasicInfo
                        // runs alongside the downloads.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = DCBApplication.getInstance()
                                        .getImageUrl();
                                // An empty or null base URL skips all downloads, so substring
                                // never runs on an empty string.
                                if(!StringUtil.isNullOrEmpty(url)){
                                    // Drops the base URL's last character before appending each
                                    // BackgroundImage; a base "h/img/" and an image "/a.jpg" give
                                    // "h/img/a.jpg".
                                    url = url.substring(0, url.length()-1);
                                    for(int i =0;i<size;i++){
                                        EvtLog.d(TAG,"下载商家背景"+url+shopModel1.ShopImageList.get(i).BackgroundImage);
                                        ImageLoader
                                                .instance(mContext)
                                                .downLoadImage(
                                                        null,
                                                        url
                                                                + shopModel1.ShopImageList
                                                                .get(i).BackgroundImage,
                                                        192,
                                                        128);
                                    }
                                }
                            }
                        }).start();
                    }
                    if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                        mLoadingUpView.dismiss();
                    }
                    getBasicInfo();
                    break;
                // Missing shop images do not stop startup; the home page opens without the basic
                // data step.
                case GET_SHOP_INFO_FAIL:
                    if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
                        mLoadingUpView.dismiss();
                    }
                    jumpToActivity();
                    break;
                case GET_BASIC_INFO_SUCCESS:
                    jumpToActivity();
                    break;
                case GET_BASIC_INFO_EROOR:
                    // obj is the ActionResult from updateBasicData's error path; code "100"
                    // selects the network hint and its settings action, anything else the address
                    // hint.
                    ActionResult basicInforResult = (ActionResult)msg.obj;
                    if(!StringUtil.isNullOrEmpty(basicInforResult.ResultCode)
                            && "100".equals(basicInforResult.ResultCode)){//断网
                        changeToButtonStyle(getString(R.string.please_set_correct_network));
                        mErrorStatus = NETWORK_IS_NOT_AVAILABLE;
                    }else{
                        changeToButtonStyle(getString(R.string.please_set_correct_address));
                        mErrorStatus = ADDRESS_IS_INCORRECT;
                    }
                    break;
            }

        }
    };

    /**
     * Last step of the chain: SystemService.updateBasicData runs in onAsyncRun and the listener
     * posts the outcome to mHandler, attaching the ActionResult only on error.
     */
    private void getBasicInfo(){
        EvtLog.d(TAG,"获取餐台和菜品基础数据");
        new ActionProcessor().startAction(this, new IActionListener() {
            @Override
            public void onSuccess(ActionResult data) {
                Message msg = new Message();
                msg.what = GET_BASIC_INFO_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult data) {
                Message msg = new Message();
                msg.what = GET_BASIC_INFO_EROOR;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                return SystemService.updateBasicData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_loading);
        EvtLog.d(TAG, "onCreate");
        // Variables and views come first, because checkNetWork may restyle the hint view at once.
        initVariables();
        initViews();
        // Only reports a missing network; the chain itself starts in init, from the connectivity
        // broadcast or a settings result.
        checkNetWork();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        EvtLog.d(TAG,"保存屏幕宽度:"+dm.widthPixels);
        EvtLog.d(TAG,"保存屏幕高度:"+dm.heightPixels);
        // Screen size in pixels is saved under SCREEN_WIDTH_PIXELS and SCREEN_HEIGHT_PIXELS so
        // other code can read it from preferences.
        SharedPreferenceUtil.saveValue(mContext, "SCREEN_WIDTH_PIXELS", dm.widthPixels);
        SharedPreferenceUtil.saveValue(mContext, "SCREEN_HEIGHT_PIXELS", dm.heightPixels);

        // Stops the LoopGetSelfTableInfo singleton's loop while this screen loads.
        LoopGetSelfTableInfo.getInstance().stopLoop();
    }

    /**
     * With no network the hint offers the settings screen and back is allowed; with a network
     * nothing changes here.
     */
    private void checkNetWork(){
        boolean isNetworkAvailable = NetUtil.isNetworkAvailable();
        if(!isNetworkAvailable){
            changeToButtonStyle(getString(R.string.please_set_network));
            mErrorStatus = NETWORK_IS_NOT_AVAILABLE;
            mCanBack = true;
        }
    }

    private void initViews(){
        mIvBg = (ImageView) this.findViewById(R.id.iv_loading_bg);
        // Kept in a field so onDestroy can detach it from the view.
        mDrawableBg = getResources().getDrawable(R.drawable.home_page_bg);
        mTVHint = (TextView) this.findViewById(R.id.tv_loading_hint);
        mTVShopName = (TextView) this.findViewById(R.id.tv_shop_name);
        mTvDemoVesion = (TextView) this.findViewById(R.id.tv_license_info_loading);
        TextView version = (TextView) this.findViewById(R.id.tv_vision_loading);
        // A NameNotFoundException from the version lookup is only logged; the label keeps its
        // layout text.
        try {
            version.setText(getString(R.string.loading_version,
                    PackageUtil.getVersionName()));
        } catch (PackageManager.NameNotFoundException e) {
            EvtLog.w(TAG, e);
        }
        mIvBg.setBackgroundDrawable(mDrawableBg);
    }

    private void initVariables(){
        mContext = this;
        mCanBack = false;
        // Device id, shown on the retry button when the shop check returns a message.
        mClientId = PackageUtil.getDeviceId();
        mLoadingUpView = new LoadingUpView(this, false);
    }

    /**
     * The transition is set after finish() so it applies to this screen closing and the home page
     * appearing. A startup chain restarted by a connectivity change may arrive here again after
     * the first has finished this screen; it then opens nothing.
     */
    private void  jumpToActivity(){
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, HDHomePageActivity.class);
        startActivity(intent);
        this.finish();
        this.overridePendingTransition(R.anim.home_page_alpha, R.anim.loading_alpha);
    }

    /**
     * Runs SystemService.checkClient on a new thread and posts CHECK_CLIENT_SUCCESS for ResultCode
     * "1", otherwise CHECK_CLIENT_FAIL, with ResultObject as obj.
     */
    private void checkClient(){
        EvtLog.d(TAG, "通过服务器接口，检查终端");

        new Thread(new Runnable(){
            @Override
            public void run() {
                SystemService hdSystemService = new SystemService();
                EvtLog.d(TAG,"终端id:"+mClientId);

                ActionResult result = hdSystemService.checkClient();

                Message msg = new Message();
                if(!result.ResultCode.equals("1")){
                    msg.what = CHECK_CLIENT_FAIL;
                }else{
                    msg.what = CHECK_CLIENT_SUCCESS;
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Same pattern as checkClient for the shop image list; on success obj is the ShopModel read by
     * the GET_SHOP_INFO_SUCCESS case.
     */
    private void getShopInfo(){
        EvtLog.d(TAG, "获取商家背景图片信息");

        new Thread(new Runnable(){
            @Override
            public void run() {
                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService.getShop();

                Message msg = new Message();
                if(!result.ResultCode.equals("1")){
                    msg.what = GET_SHOP_INFO_FAIL;
                    EvtLog.w(TAG,"获取商家图片信息失败");
                }else{
                    msg.what = GET_SHOP_INFO_SUCCESS;
                    EvtLog.d(TAG,"获取商家图片信息成功");
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Fetches shop configuration on a new thread with PDWApplicationBase.CONTEXT and false; on
     * failure ResultObject goes along for the handler to toast.
     */
    private void getShopConfigInfo() {
        EvtLog.d(TAG, "获取店铺配置信息");

        new Thread(new Runnable() {
            @Override
            public void run() {

                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService.GetShopConfigInfo(PDWApplicationBase.CONTEXT, false);

                Message msg = new Message();
                if (!result.ResultCode.equals("1")) {
                    msg.what = GET_SHOP_CONFIG_INFO_FAIL;
                    EvtLog.w(TAG, "获取店铺配置信息失败");
                } else {
                    msg.what = GET_SHOP_CONFIG_INFO_SUCCESS;
                    EvtLog.d(TAG, "获取店铺配置信息成功");
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Entry to the startup chain, called on each connectivity broadcast with a network and after a
     * successful settings result; every call increments mInitCount and hides the hint.
     */
    private void init(){
        mInitCount += 1;
        changeToLabelStyle("");
        EvtLog.d(TAG, String.format("网络正常, mInitCount = %s", mInitCount));
        // With no saved api_root_url, the settings screen opens after 2000 ms; otherwise the saved
        // address is checked.
        if(!hasGetApiRootUri()){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToScanServerList();
                }
            }, 2000);
        }else{
            EvtLog.d(TAG, "系统已经保存了地址设置");
            changeToLabelStyle(getString(R.string.check_connection));
            // An empty url makes checkSiteAddress use SystemService's no-argument check.
            checkSiteAddress("");
        }
    }

    /**
     * Besides telling whether a non-empty api_root_url is saved, it shows the cached shop name,
     * blank when none is saved.
     */
    private boolean hasGetApiRootUri(){
        SharedPreferences sharedPreferences = getSharedPreferences(
                ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
        String shopName = sharedPreferences.getString(KEY_SHOP_NAME, "");
        mTVShopName.setText(shopName);


        String serverAPI = sharedPreferences.getString(
                "api_root_url", "");
        return !StringUtil.isNullOrEmpty(serverAPI);
    }

    /**
     * Opens HDSiteSettingActivity with isBaseSetting true under request code 0, which
     * onActivityResult turns into init or an address error.
     */
    private void jumpToScanServerList() {
        Intent intent = new Intent(this, HDSiteSettingActivity.class);
        intent.putExtra("isBaseSetting", true);
        startActivityForResult(intent, 0);
    }

    /**
     * True only when getMode for KEY_MODE_NAME returns 101.
     */
    private boolean isPadMode(){
        return 101 == getMode("KEY_MODE_NAME");
    }

    /**
     * Shows the popup unless already shown, then checks on a worker thread. An empty url checks
     * the saved address; a given url is saved as api_root_url and applied with setApiScheme only
     * after it passes, so a failed candidate never replaces the stored one. On success the shop is
     * fetched on the same thread and sent as CHECK_SITE_ADDRESS_SUCCESS; a failure sends code 0
     * with no obj.
     */
    private void checkSiteAddress(final String url){
        if(mLoadingUpView != null && !mLoadingUpView.isShowing()){
            mLoadingUpView.showPopup(getString(R.string.tv_loading_info));
        }
        new Thread(new Runnable(){

            @Override
            public void run() {
                EvtLog.d(TAG, "通过服务器接口，检查地址设置是否正常");
                SystemService hdSystemService = new SystemService();
                ActionResult result;
                if(StringUtil.isNullOrEmpty(url)){
                    result = hdSystemService.checkSiteAddress();
                } else {
                    result = hdSystemService.checkSiteAddress(url);
                }

                // Back is allowed once the check has answered, pass or fail; this write happens on
                // the worker thread.
                mCanBack = true;

                Message msg = new Message();
                if(!result.ResultCode.equals("1")){
                    msg.what = CHECK_SITE_ADDRESS_FAIL;
                }else{
                    if(!StringUtil.isNullOrEmpty(url)){
                        saveSharedPreferences("api_root_url", url);
                        DCBHdApplication.getInstance().setApiScheme();
                    }
                    result = hdSystemService.getShop();
                    msg.what = CHECK_SITE_ADDRESS_SUCCESS;
                    msg.obj = result;
                }
                mHandler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Makes the hint a visible, clickable button; its tap action depends on mErrorStatus, which
     * callers set beside this call.
     */
    private void changeToButtonStyle(String showText){
        //刷新loading界面
        mTVHint.setText(showText);
        mTVHint.setBackgroundResource(R.drawable.btn_loading_selector);
        mTVHint.setOnClickListener(this);
        mTVHint.setPadding(TEXTVIEW_PADDING_NUM_20, 0, TEXTVIEW_PADDING_NUM_20, 0);
        mTVHint.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the hint and removes its listener, so taps do nothing while a step runs.
     */
    private void changeToLabelStyle(String showText){
        //刷新loading界面
        mTVHint.setText(showText);
        mTVHint.setBackgroundResource(R.drawable.green_btn_bk);
        mTVHint.setOnClickListener(null);
        mTVHint.setPadding(TEXTVIEW_PADDING_NUM_20, 0, TEXTVIEW_PADDING_NUM_20, 0);
        mTVHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        EvtLog.d(TAG, String.format("button id=%s, mErrorStatus=%s", id, mErrorStatus));
        if (id == R.id.tv_loading_hint) {
            // Any other status, including the initial -1, does nothing.
            switch (mErrorStatus) {
                case CHECK_SITE_ADDRESS_FAIL:
                    // Passes the view id as a string key with an action that retries checkClient;
                    // doActionAgain comes from PdwActivityBase.
                    doActionAgain(id + "", new PdwActivityBase.ActionListener() {
                        @Override
                        public void doAction() {

                            checkClient();

                        }

                    });
                    break;
                case NETWORK_IS_NOT_AVAILABLE:
                    Intent networkIntent;
                    // From API level 14 the general settings screen opens, below it the wireless
                    // settings.
                    if(Build.VERSION.SDK_INT >= ANDROID_VERSION_4){
                        networkIntent = new Intent(Settings.ACTION_SETTINGS);
                    }else {
                        networkIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    startActivity(networkIntent);
                    break;
                case ADDRESS_IS_INCORRECT:
                    jumpToScanServerList();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from HDSiteSettingActivity: RESULT_OK restarts the chain through init;
        // any other result, including back, leaves the address button.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                init();
            }else{
                mErrorStatus = ADDRESS_IS_INCORRECT;
                changeToButtonStyle(getString(R.string.please_set_correct_address));
            }
        }else if(requestCode == 3){
            // Request 3 comes from SeverConnectActivity with the chosen address under
            // KEY_JUMP_FROM_SERVER_ADDRESS; no intent or an empty address gives the address
            // button.
            if(data!=null){
                String address = data.getStringExtra("KEY_JUMP_FROM_SERVER_ADDRESS");
                if(!StringUtil.isNullOrEmpty(address)){
                    checkSiteAddress(address);
                }else{
                    mErrorStatus = ADDRESS_IS_INCORRECT;
                    changeToButtonStyle(getString(R.string.please_set_correct_address));
                }
            }else{
                mErrorStatus = ADDRESS_IS_INCORRECT;
                changeToButtonStyle(getString(R.string.please_set_correct_address));
            }
        }
    }

    /**
     * After the superclass call, only CONNECTIVITY_ACTION is acted on.
     */
    @Override
    protected void processBroadReceiver(String action, Object data) {
        super.processBroadReceiver(action, data);
        boolean isNetworkAvailable = NetUtil.isNetworkAvailable();
        EvtLog.d(TAG,
                String.format(
                        "processBroadReceiver isNetworkAvailable=%s, action=%s, ",
                        isNetworkAvailable, action));
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A network restarts the chain through init, so each such broadcast can start a new
            // run.
            if (isNetworkAvailable){
                init();
            }else{
                // Without a network, a saved address goes straight to the home page with no server
                // checks; with none, the address button shows and back is allowed.
                SharedPreferences sharedPreferences = getSharedPreferences(
                        ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
                String serverAPI = sharedPreferences.getString(
                        "api_root_url", "");
                if(StringUtil.isNullOrEmpty(serverAPI)){
                    changeToButtonStyle(getString(R.string.please_set_correct_address));
                    mErrorStatus = ADDRESS_IS_INCORRECT;
                    mCanBack = true;
                }else{
                    jumpToActivity();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the background and the drawable's callback so the drawable no longer refers to
        // the view, then drops the field.
        mIvBg.setBackgroundDrawable(null);
        mDrawableBg.setCallback(null);
        mDrawableBg = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed by returning true until mCanBack is set; other keys go to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mCanBack){
                    return super.onKeyDown(keyCode, event);
                }else{
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Loads business timespans with DCBApplication.SERVICE; an error posts
     * GET_SHOP_CONFIG_INFO_FAIL with ResultObject, so it shows the same toast and address button
     * as a config failure.
     */
    private void getBusinessTimespan() {
        EvtLog.d(TAG, "获取餐台市别信息");
        new ActionProcessor().startAction(this, new IActionListener() {
            @Override
            public void onSuccess(ActionResult data) {
                Message msg = mHandler.obtainMessage(GET_BUSINESS_TIMESPAN_SUCCESS);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult data) {
                Message msg = mHandler.obtainMessage(GET_SHOP_CONFIG_INFO_FAIL);
                msg.obj = data.ResultObject;
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService
                        .getBusinessTimespan(DCBApplication.SERVICE);
                return result;
            }
        });
    }

    /**
     * The BroadcastServerUDP is built once and kept, so the listener and the errorInfo captured on
     * the first call stay in use on later calls; then the popup shows and servers are requested,
     * the list arriving in getServersInfoSuccess.
     */
    private void getServersInfo(final String errorInfo) {
        if (mServerUDP == null) {
            mServerUDP = new BroadcastServerUDP();
            mServerUDP.setMessageListener(new BroadcastServerUDP.OnReceiveBroadcastMessageListener() {

                @Override
                public void onReceiveMessage(List<SeverModel> list) {
                    getServersInfoSuccess(list, errorInfo);
                }

                // Single-server messages are ignored; only the list callback is used.
                @Override
                public void onReceiveMessage(SeverModel msgBroadcast) {
                }

            });
        }
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.tv_loading_info));
        }
        mServerUDP.getServerInfo();

    }

    /**
     * Chooses by list size: one server with an address is checked directly, several go to
     * SeverConnectActivity under request 3, and an empty list or an empty address falls to the
     * errorInfo handling.
     */
    private void getServersInfoSuccess(List<SeverModel> list, String errorInfo) {
        if(mLoadingUpView != null&&mLoadingUpView.isShowing()){
            mLoadingUpView.dismiss();
        }
        if (null != list && list.size() > 0) {
            if (list.size() == 1) {
                SeverModel server = list.get(0);
                if (!StringUtil.isNullOrEmpty(server.getServerAddress())) {
                    checkSiteAddress(server.getServerAddress());
                } else {
                    // "error_null" means no server address is set: the first init opens settings
                    // under request 0 and allows back, later ones only show the button. Other
                    // errorInfo shows the button and toasts the text when non-empty.
                    if (errorInfo.equals("error_null")) {
                        mErrorStatus = ADDRESS_IS_INCORRECT;
                        if (mInitCount == 1) {
                            EvtLog.d(TAG, "没有设置服务器网址，跳转到“基础设置界面”");
                            Intent intent = new Intent(mContext,
                                    HDSiteSettingActivity.class);
                            intent.putExtra("isBaseSetting", true);
                            startActivityForResult(intent, 0);
                            mCanBack = true;
                        } else {
                            EvtLog.d(TAG, "第一次设置不成功，不自动跳到基础设置界面");
                            changeToButtonStyle(getString(R.string.please_set_correct_address));
                        }
                    } else {
                        mErrorStatus = ADDRESS_IS_INCORRECT;
                        changeToButtonStyle(getString(R.string.please_set_correct_address));
                        if(!StringUtil.isNullOrEmpty(errorInfo)){
                            toast(errorInfo);
                        }
                    }
                }
            } else {
                // The list is cast to Serializable for the extra, so the List passed in must be
                // serializable.
                Intent intent = new Intent(this, SeverConnectActivity.class);
                intent.putExtra("JUMP_FROM_SERVER_LIST",
                        (Serializable) list);
                startActivityForResult(intent, 3);
            }
        } else {
            // Same handling as a single server with an empty address.
            if (errorInfo.equals("error_null")) {
                mErrorStatus = ADDRESS_IS_INCORRECT;
                if (mInitCount == 1) {
                    EvtLog.d(TAG, "没有设置服务器网址，跳转到“基础设置界面”");
                    Intent intent = new Intent(mContext,
                            HDSiteSettingActivity.class);
                    intent.putExtra("isBaseSetting", true);
                    startActivityForResult(intent, 0);
                    mCanBack = true;
                } else {
                    EvtLog.d(TAG, "第一次设置不成功，不自动跳到基础设置界面");
                    changeToButtonStyle(getString(R.string.please_set_correct_address));
                }
            } else {
                mErrorStatus = ADDRESS_IS_INCORRECT;
                changeToButtonStyle(getString(R.string.please_set_correct_address));
                if(!StringUtil.isNullOrEmpty(errorInfo)){
                    toast(errorInfo);
                }

            }
        }
    }
}
