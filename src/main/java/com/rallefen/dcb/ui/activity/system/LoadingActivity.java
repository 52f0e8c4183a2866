/*
 * Startup screen that checks the network and the saved server address, confirms the shop and this
 * terminal with the server, then loads shop configuration, business timespans and basic data
 * before opening a login screen. Each server call runs off the UI thread and posts a message code
 * to mHandler, which starts the next step on success or, on failure, turns the hint text into a
 * clickable button and records mErrorStatus so onClick knows what to offer. The chain begins when
 * a connectivity broadcast reaches processBroadReceiver, or when the settings screen returns
 * RESULT_OK. Leaving needs both the STAY_TIME delay from onCreate and basic-data success,
 * coordinated by two flags under the activity's lock.
 */
package com.rallefen.dcb.ui.activity.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.service.VerifyService;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.widget.LoadingTextView;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 程序启动后的启动界面.
 * 
 * @ClassName: LoadingActivity
 * @Description: 程序启动后的启动界面.
 */
public class LoadingActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "LoadingActivity";
	/**
	 * Values for mErrorStatus, read only by onClick. They share numbers with the message codes
	 * below, but the two sets are never compared with each other.
	 */
	private static final int NETWORK_IS_NOT_AVAILABLE = 1;
	private static final int ADDRESS_IS_INCORRECT = 2;

	private static final int CHECK_CLIENT_SUCCESS = 2;
	private static final int CHECK_CLIENT_FAIL = 3;

	/**
	 * Used both as the mErrorStatus value meaning "retry the terminal check" and as the request
	 * code for SystemSettingActivity, which onActivityResult matches.
	 */
	private static final int BASE_SETTING_OK = 0;
	/**
	 * Milliseconds. This is the minimum time the screen stays up, and also the delay before the
	 * settings screen opens on its own.
	 */
	private static final int STAY_TIME = 3000;

	/**
	 * Counts checkEnvironment calls. Only the first call that finds no saved address opens the
	 * settings screen automatically; later calls show a button instead.
	 */
	private int mInitCount;
	/** 点击按钮时根据mErrorStatus确定执行的事件 */
	private int mErrorStatus = -1;

	private Context mContext;
	/** 终端ID */
	private String mClientId = "";
	private LoadingTextView mLoadingTextView;
	private TextView mTVHint;
	private TextView mTVShopName;
	private TextView mTVProductName;
	private TextView mTvDemoVesion;
	/** 为true时允许按返回键. */
	private boolean mIsBack;
	/**
	 * Shared by the stay-time task and the delayed settings launch. Its tasks run on the Timer's
	 * own thread, not the UI thread.
	 */
	private Timer mTimer = new Timer();

	/**
	 * Set when basic data has loaded. It is paired with mCanFinish (set when STAY_TIME has
	 * elapsed); whichever side sets its flag last calls jumpToActivity.
	 */
	private boolean mGetBaseDataIsOk;
	private boolean mCanFinish;

	private static final int GET_BASIC_INFO_SUCCESS = 7;
	/**
	 * API level compared with Build.VERSION.SDK_INT in onClick to choose which system settings
	 * screen to open.
	 */
	private static final int ANDROID_VERSION_4 = 14;

	private static final int GET_BUSINESS_TIMESPAN_SUCCESS = 6;

	private static final int GET_BASIC_INFO_EROOR = 8;

	private static final int GET_SHOP_CONFIG_INFO_SUCCESS = 4;

	private static final int GET_SHOP_CONFIG_INFO_FAIL = 5;

	private static final int CHECK_SITE_ADDRESS_FAIL = 0;
	private static final int CHECK_SITE_ADDRESS_SUCCESS = 1;

	/**
	 * Created on the thread that builds the activity, so every step below runs on the UI thread
	 * even though the worker threads send the messages. On success the codes chain as site
	 * address, then client, then shop config, then timespan, then basic info.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EvtLog.d(TAG, "handleMessage, " + msg.what);
			switch (msg.what) {
			case CHECK_SITE_ADDRESS_FAIL:
				changeToButtonStyle(getString(R.string.please_set_correct_address));
				mErrorStatus = ADDRESS_IS_INCORRECT;
				break;
			case CHECK_SITE_ADDRESS_SUCCESS:
				ActionResult result = (ActionResult) msg.obj;
				// A ResultCode of "1" is treated as success throughout this class.
				if (result.ResultCode.equals("1")) {
					ShopModel shop = (ShopModel) result.ResultObject;
					// The shop name, version type and license info are saved only when the shop
					// name is present.
					if (shop.ShopName != null) {
						mTVShopName.setText(shop.ShopName);
						saveSharedPreferences(
								"LOADING_KEY_SHOP_NAME",
								shop.ShopName);
						// 商家版本信息
						saveSharedPreferences(
								"KEY_SHOP_VERSION_TYPE",
								shop.VersionType.intValue());

						saveSharedPreferences(
								"KEY_SHOP_LICENSE_INFO",
								shop.LicenseInfo);
					}
					// For a non-release shop, the license text is shown in the demo label.
					if (!shop.isReleaseVersion()) {
						mTvDemoVesion.setVisibility(View.VISIBLE);
						mTvDemoVesion.setText(shop.LicenseInfo);
					} else {
						mTvDemoVesion.setVisibility(View.GONE);
					}

					changeToLabelStyle("");
					mErrorStatus = BASE_SETTING_OK;
					checkClient();
				} else {
					// When the failure result carries a message, it is toasted and the button
					// shows the device id; a click then retries checkClient. Without a message,
					// only ResultStateCode is toasted and the hint is left unchanged.
					if (result.ResultObject != null) {
						toast(result.ResultObject.toString());
						changeToButtonStyle(mClientId);
						mErrorStatus = BASE_SETTING_OK;

					} else {
						if (!StringUtil.isNullOrEmpty(result.ResultStateCode))
							toast(result.ResultStateCode, 2);
					}

				}
				break;
			case CHECK_CLIENT_SUCCESS:
				// VerifyService is started only after the terminal passes the check, before shop
				// config is requested.
				startService(new Intent(mContext, VerifyService.class));
				getShopConfigInfo();
				break;
			case CHECK_CLIENT_FAIL:
				changeToButtonStyle(mClientId);
				mErrorStatus = BASE_SETTING_OK;
				// The ResultObject from checkClient is expected to be a String here.
				String errorInfo = (String) msg.obj;
				if (!StringUtil.isNullOrEmpty(errorInfo)) {
					toast(errorInfo);
				}
				break;
			case GET_BASIC_INFO_EROOR:
				ActionResult actionResult = (ActionResult) msg.obj;
				// Only ResultCode "100" leads to the network prompt. Any other failure, including
				// an empty code, leads to the address prompt.
				if (!StringUtil.isNullOrEmpty(actionResult.ResultCode)
						&& "100".equals(actionResult.ResultCode)) {
					changeToButtonStyle(getString(R.string.please_set_correct_network));
					mErrorStatus = NETWORK_IS_NOT_AVAILABLE;
					break;
				}
				changeToButtonStyle(getString(R.string.please_set_correct_address));
				mErrorStatus = ADDRESS_IS_INCORRECT;
				break;
			case GET_BASIC_INFO_SUCCESS:
				// Same lock as the timer task in onCreate, so the flag check and jumpToActivity
				// cannot interleave with it.
				synchronized (LoadingActivity.this) {
					mGetBaseDataIsOk = true;
					if (mCanFinish)
						jumpToActivity();
				}
				break;
			case GET_BUSINESS_TIMESPAN_SUCCESS:
				getBasicInfo();
				break;
			case GET_SHOP_CONFIG_INFO_FAIL:
				String error = (String) msg.obj;
				if (!StringUtil.isNullOrEmpty(error)) {
					toast(error);
				}
				// This case also handles timespan failures. Current connectivity decides which
				// prompt is shown, whatever the server returned.
				if (!NetUtil.isNetworkAvailable()) {
					changeToButtonStyle(getString(R.string.please_set_correct_network));
					mErrorStatus = NETWORK_IS_NOT_AVAILABLE;
				} else {
					changeToButtonStyle(getString(R.string.please_set_correct_address));
					mErrorStatus = ADDRESS_IS_INCORRECT;
				}
				break;
			case GET_SHOP_CONFIG_INFO_SUCCESS:
				getBusinessTimespan();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Swipe-to-go-back is off here: the screen is not draggable and the gesture handler does
	 * nothing.
	 */
	@Override
	protected boolean isActivityDragable() {
		return false;
	}

	@Override
	protected void onGestureBack() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		EvtLog.d(TAG, "onCreate");
		initVariables();
		initViews();
		// Screen size in pixels is stored under these keys for use elsewhere through
		// SharedPreferenceUtil.
		android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
		SharedPreferenceUtil.saveValue(mContext, "SCREEN_WIDTH_PIXELS", dm.widthPixels);
		SharedPreferenceUtil.saveValue(mContext, "SCREEN_HEIGHT_PIXELS", dm.heightPixels);
		// Opening the next screen needs both this delay and GET_BASIC_INFO_SUCCESS. Whichever
		// comes last calls jumpToActivity, and the other only sets its flag. This task runs on the
		// Timer thread, so both sides check and set their flags under the activity's lock.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (LoadingActivity.this) {
					if (mGetBaseDataIsOk) {
						jumpToActivity();
					} else
						mCanFinish = true;
				}
			}
		}, STAY_TIME);
	}

	private void initViews() {
		mTVHint = (TextView) findViewById(R.id.tv_loading_hint);
		mLoadingTextView = (LoadingTextView) findViewById(R.id.tv_loading_tips);
		mTVShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTVProductName = (TextView) findViewById(R.id.tv_product_name);
		mTvDemoVesion = (TextView) findViewById(R.id.tv_demo_version);
		// The version name is appended to the product label; if the package lookup fails, the
		// label is shown without it.
		try {
			mTVProductName.setText(getString(R.string.loading_product_name,
					" " + PackageUtil.getVersionName()));
		} catch (PackageManager.NameNotFoundException e) {
			mTVProductName.setText(getString(R.string.loading_product_name));
		}

	}

	private void initVariables() {
		mContext = this;
		mIsBack = false;
		// The device id is shown on the retry button after a terminal or shop check fails.
		mClientId = PackageUtil.getDeviceId();
	}

	/**
	 * Logged-out users always get the login screen. Quick login is used only when it is switched
	 * on and the saved password is not empty. A startup chain restarted by a connectivity change
	 * may arrive here again after the first has finished this screen; it then opens nothing.
	 */
	private void jumpToActivity() {
		if (isFinishing()) {
			return;
		}
		// 是否注销标志位
		boolean hasLogOut = SharedPreferenceUtil.getBooleanValueByKey(this,
				"SHAREDPREFERENCES_HAS_LOG_OUT");
		Intent intent = new Intent(this, LoginActivity.class);
		if (hasLogOut) {
			startActivity(intent);
			finish();
			return;
		}

		// 快速登录开关
		boolean isQuickLoginOn = SharedPreferenceUtil.getBooleanValueByKey(
				this, "SHAREDPREFERENCES_QUICK_LOGIN_ON");
		if (isQuickLoginOn) {
			// 快速登录密码
			String quickLoginPwd = SharedPreferenceUtil.getStringValueByKey(this,
					"SHAREDPREFERENCES_QUICK_LOGIN_PWD");
			if (!StringUtil.isNullOrEmpty(quickLoginPwd)) {
				intent = new Intent(this, QuickLoginActivity.class);
				intent.putExtra("KEY_JUMP_FROM", 2);
			}
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 检测终端.
	 */
	private void checkClient() {
		EvtLog.d(TAG, "通过服务器接口，检查终端");
		setLoadingText("检查终端");
		// Runs on a plain thread. On failure, msg.obj carries ResultObject, which the handler
		// reads as an error string.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EvtLog.d(TAG, "终端id:" + mClientId);
				SystemService systemService = new SystemService();
				ActionResult isOK = systemService.checkClient();
				Message msg = new Message();
				if (isOK.ResultCode.equals("1")) {
					msg.what = CHECK_CLIENT_SUCCESS;
				} else {
					msg.what = CHECK_CLIENT_FAIL;
				}
				msg.obj = isOK.ResultObject;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void getBusinessTimespan() {
		EvtLog.d(TAG, "获取餐台市别信息");
		setLoadingText("获取餐台市别信息");

		// onAsyncRun does the server call; onSuccess and onError only post codes to mHandler.
		// Errors reuse GET_SHOP_CONFIG_INFO_FAIL, so they get the same toast and prompt as a shop
		// config failure.
		new ActionProcessor().startAction(this, new IActionListener() {
			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mHandler
						.obtainMessage(GET_BUSINESS_TIMESPAN_SUCCESS);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mHandler.obtainMessage(GET_SHOP_CONFIG_INFO_FAIL);
				msg.obj = result.ResultObject;
				mHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				SystemService systemService = new SystemService();
				ActionResult result = systemService
						.getBusinessTimespan(DCBApplication.SERVICE);
				return result;
			}
		});

	}

	/**
	 * 获取店铺配置信息
	 * 
	 */
	private void getShopConfigInfo() {
		EvtLog.d(TAG, "获取店铺配置信息");
		// The loading text keeps the terminal-check label during this step.
		setLoadingText("检查终端");
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemService systemService = new SystemService();
				ActionResult result = systemService.GetShopConfigInfo(
						PDWApplicationBase.CONTEXT, false);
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
	 * 获取餐台和菜品的基础数据.
	 */
	private void getBasicInfo() {
		EvtLog.d(TAG, "获取餐台和菜品基础数据");
		setLoadingText("获取基础数据");

		new ActionProcessor().startAction(this, new IActionListener() {
			@Override
			public void onSuccess(ActionResult result) {
				Message msg = new Message();
				msg.what = GET_BASIC_INFO_SUCCESS;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = new Message();
				msg.what = GET_BASIC_INFO_EROOR;
				// The whole ActionResult is passed, not just ResultObject, so the handler can read
				// ResultCode "100".
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				return SystemService.updateBasicData();
			}
		});
	}

	/**
	 * 检查环境，查看网络是否连接正常，基础设置是否可用
	 */
	private void checkEnvironment() {
		// Runs again on every connectivity-available broadcast and on each RESULT_OK from
		// settings, so the count grows past 1.
		mInitCount++;
		changeToLabelStyle("");
		EvtLog.d(TAG,
				String.format("网络正常, mInitCount = %s", mInitCount + ""));
		SharedPreferences sharedPreferences = getSharedPreferences(
				ConstantSet.DEFAULT_SHARED_FILE_NAME, MODE_PRIVATE);
		String shopName = sharedPreferences.getString(
				"LOADING_KEY_SHOP_NAME", "");
		mTVShopName.setText(shopName);
		String serverAPI = sharedPreferences.getString(
				"api_root_url", "");
		// With no saved API root URL, no server call is made; the status is set to
		// ADDRESS_IS_INCORRECT so a click opens settings.
		if (StringUtil.isNullOrEmpty(serverAPI)) {
			setLoadingTextGone();
			mErrorStatus = ADDRESS_IS_INCORRECT;
			if (mInitCount == 1) {
				EvtLog.d(TAG, "没有设置服务器网址，跳转到“基础设置界面”");
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								SystemSettingActivity.class);
						// Launched from the Timer thread after STAY_TIME. The result returns to
						// onActivityResult under request code BASE_SETTING_OK, and the back key is
						// enabled after the launch.
						startActivityForResult(intent, BASE_SETTING_OK);
						mIsBack = true;
					}
				}, STAY_TIME);
			} else {
				EvtLog.d(TAG, "第一次设置不成功，不自动跳到基础设置界面");
				changeToButtonStyle(getString(R.string.please_set_correct_address));
			}
		} else {// 服务器api设置检查
			EvtLog.d(TAG, "系统已经保存了地址设置");
			changeToLabelStyle(getString(R.string.check_connection));
			// With a saved address, the hint is hidden and the server chain starts with the
			// address check.
			checkSiteAddress();
		}
	}

	private void setLoadingTextGone() {
		if (mLoadingTextView != null
				&& mLoadingTextView.getVisibility() == View.VISIBLE)
			mLoadingTextView.setVisibility(View.GONE);
	}

	private void setLoadingText(String text) {
		if (mLoadingTextView != null) {
			// Null or empty text is ignored, and the previous moving text stays.
			if (StringUtil.isNullOrEmpty(text))
				return;
			else {
				if (mLoadingTextView.getVisibility() != View.VISIBLE) {
					mLoadingTextView.setVisibility(View.VISIBLE);
				}
				mLoadingTextView.setMoveText(text);
			}
		}
	}

	/**
	 * 检查网址是否能连接成功
	 * 
	 */
	private void checkSiteAddress() {
		setLoadingText("检查接口地址中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				EvtLog.d(TAG, "通过服务器接口，检查地址设置是否正常");
				SystemService systemService = new SystemService();
				ActionResult isOK = systemService.checkSiteAddress();
				// Set from the worker thread as soon as the address check returns, whether it
				// passed or failed, so back works from then on.
				mIsBack = true;
				Message msg = new Message();
				if (!isOK.ResultCode.equals("1")) {
					msg.what = CHECK_SITE_ADDRESS_FAIL;
				} else {
					// getShop is called only after the address check passes. Its ActionResult
					// becomes msg.obj for CHECK_SITE_ADDRESS_SUCCESS.
					ActionResult result = systemService.getShop();
					msg.what = CHECK_SITE_ADDRESS_SUCCESS;
					msg.obj = result;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Hides the moving loading text and turns the hint into a visible, clickable button. The click
	 * action depends on mErrorStatus at the time of the click.
	 */
	private void changeToButtonStyle(String showText) {
		setLoadingTextGone();
		mTVHint.setText(showText);
		mTVHint.setBackgroundResource(R.drawable.yellow_btn_bk);
		mTVHint.setOnClickListener(this);
		mTVHint.setPadding(20, 0, 20, 0);
		mTVHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the click listener and hides the hint. The given text is set but not shown until
	 * changeToButtonStyle makes the view visible.
	 */
	private void changeToLabelStyle(String showText) {
		mTVHint.setText(showText);
		mTVHint.setBackgroundResource(R.drawable.green_btn_bk);
		mTVHint.setOnClickListener(null);
		mTVHint.setPadding(20, 0, 20, 0);
		mTVHint.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		EvtLog.d(TAG,
				String.format("button id=%s, mErrorStatus=%s", id + "",
						mErrorStatus + ""));
		switch (id) {
		case R.id.tv_loading_hint:

			// An mErrorStatus of -1 (the initial value) matches no case, so a click does nothing.
			switch (mErrorStatus) {
			case ADDRESS_IS_INCORRECT:
				Intent intent = new Intent(this, SystemSettingActivity.class);
				intent.putExtra("isBaseSetting", true);
				startActivityForResult(intent, BASE_SETTING_OK);
				break;
			case NETWORK_IS_NOT_AVAILABLE:
				Intent networkIntent;
				// From API 14 up, the general Settings screen opens; below that, wireless settings
				// open.
				if (Build.VERSION.SDK_INT >= ANDROID_VERSION_4) {
					networkIntent = new Intent(
							android.provider.Settings.ACTION_SETTINGS);
				} else {
					networkIntent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				}
				startActivity(networkIntent);
				break;
			case BASE_SETTING_OK:
				// 重新检查终端
				doActionAgain(id + "", new PdwActivityBase.ActionListener() {
					@Override
					public void doAction() {
						checkClient();
					}
				});
				break;
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BASE_SETTING_OK) {
			if (resultCode == RESULT_OK) {
				checkEnvironment();
			} else {
				// A result code of 99, or no network, shows the network prompt; any other non-OK
				// result shows the address prompt. mErrorStatus keeps its earlier value.
				if (resultCode == 99
						|| !NetUtil.isNetworkAvailable()) {
					changeToButtonStyle(getString(R.string.please_set_network));
				} else {
					changeToButtonStyle(getString(R.string.please_set_correct_address));
				}
			}

		}
	}

	@Override
	protected void processBroadReceiver(String action, Object data) {
		super.processBroadReceiver(action, data);
		boolean isNetworkAvailable = NetUtil.isNetworkAvailable();
		EvtLog.d(TAG,
				String.format(
						"processBroadReceiver isNetworkAvailable=%s, action=%s, ",
						isNetworkAvailable, action));
		// Only connectivity broadcasts are handled. Each one that finds a network restarts the
		// whole chain through checkEnvironment.
		if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (isNetworkAvailable) {// 网络正常
				checkEnvironment();
			} else { // 网络未连接
				changeToButtonStyle(getString(R.string.please_set_network));
				mErrorStatus = NETWORK_IS_NOT_AVAILABLE;
				mIsBack = true;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the LoadingTextView's own timed task.
		mLoadingTextView.clearTimeTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is swallowed until mIsBack is set, which happens after the address check, a
			// settings launch, or a lost network.
			if (!mIsBack) {
				return true;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
