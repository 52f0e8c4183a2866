/*
 * Runs a background check loop for as long as the service is started or bound. One worker thread
 * repeatedly calls SystemService.checkClient and then sleeps: 10 s normally, or 4 s when the
 * result's state code is "100". A result code of "98" posts VERIFY_FAIL to mHandler, which opens
 * VerifyInfoActivity with the failure text and stops the loop. The worker and the handler share
 * mIsRun and mTimer; cancelTask clears both, so the loop cannot be restarted in the same service
 * instance.
 */
package com.rallefen.dcb.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.ui.activity.system.VerifyInfoActivity;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;

/**
 * 运行在dcb后台的加密验证服务类
 */
public class VerifyService extends Service {
	/**
	 * Tag
	 */
	private final static String TAG = "VerifyService";

	/**
	 * 扫描时长（1分钟扫描6次）
	 */
	private final static long SCANNING_TIME = 10 * 1000;

	/**
	 * 网络异常时的扫描时长
	 */
	private final static long SCANNING_SHORT_TIME = 4 * 1000;
	
	/**
	 * 验证失败。
	 */
	private static final int VERIFY_FAIL = 3;

	/**
	 * 循环标志
	 */
	private boolean mIsRun = true;

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERIFY_FAIL:
				// msg.obj is the ActionResult from the failed check, and its ResultObject is cast
				// to String as the text to show; a null result leaves the text empty.
				ActionResult ar = (ActionResult) msg.obj;
				String failMsg = "";
				if (ar != null) {
					failMsg = (String) ar.ResultObject;
				}

				Intent intent = new Intent(VerifyService.this,
						VerifyInfoActivity.class);
				// NEW_TASK is needed because the activity is started from a Service context rather
				// than an Activity; SINGLE_TOP reuses the instance if it is already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("KEY_VERIFY_INFO", failMsg);

				startActivity(intent);
				// Stops the loop once the failure screen is shown, so no further checks run.
				cancelTask();

				break;
			}
		}
	};
	
	/**
	 * 获得加密狗模式
	 * 
	 * @param a_iKeyId
	 *            正式、体验模式的键值
	 * @return 模式值（默认：100）
	 */
	public int getMode(String a_iKeyId) {
		// Reads an int from the default shared preferences file and returns 100 when the key has
		// never been saved.
		return getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
				Context.MODE_PRIVATE)
				.getInt(a_iKeyId, 100);

	}

	/**
	 * 线程timer
	 */
	private Thread mTimer = new Thread(new Runnable() {
		public void run() {
			// mIsRun is rechecked only once per pass, so after cancelTask the loop exits after its
			// current sleep ends.
			while (mIsRun) {
				long time = SCANNING_TIME;

				SystemService service = new SystemService();
				((PDWApplicationBase) getApplication()).getClientType();

				// 验证服务终端
				ActionResult ar = service.checkClient();
				// Only ResultCode "1" counts as success. On failure, state code "100" shortens the
				// wait to 4 s, and code "98" reports the failure. Any other failure just waits the
				// normal 10 s and retries without showing anything.
				if (!("1".equals(ar.ResultCode))) {
					if ("100".equals(ar.ResultStateCode)) {
						// 网络异常
						EvtLog.d(TAG, "验证服务终端网络异常.");
						// 网络异常时缩短循环周期
						time = SCANNING_SHORT_TIME;
					} else if ("98".equals(ar.ResultCode)) {
						// 加密验证失败
						Message msg = mHandler.obtainMessage(VERIFY_FAIL, ar);
						// Posting to mHandler starts the activity on the handler's thread rather
						// than on this worker thread.
						mHandler.sendMessage(msg);
						EvtLog.d(TAG, "验证服务终端失败.");
					}
				} else {
					EvtLog.d(TAG, "验证服务终端成功.");
				}
				
				try {
					// An interrupt is ignored, and the loop simply continues.
					Thread.sleep(time);
				} catch (InterruptedException e) {
				}
			}
		}
	});

	/**
	 * OnBind
	 */
	@Override
	public IBinder onBind(Intent intent) {
		EvtLog.d(TAG, "onBind验证服务...");
		// Binding also starts polling; startTask prevents a second start while the thread runs.
		startTask();
		return new MyBinder();

	}

	/**
	 * OnCreate
	 */
	@Override
	public void onCreate() {
		EvtLog.d(TAG, "onCreate验证服务...");
		super.onCreate();
	}

	/**
	 * onStartCommand
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EvtLog.d(TAG, "onStartCommand加密验证服务...");
		startTask();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * OnDestroy
	 */
	@Override
	public void onDestroy() {
		EvtLog.d(TAG, "onDestroy加密验证服务...");
		cancelTask();
		super.onDestroy();
	}

	/**
	 * 启动定时线程 检测终端是否关闭
	 */
	private void startTask() {
		// A Thread can be started only once. The isAlive check avoids starting it twice, and after
		// cancelTask mTimer is null, so this does nothing.
		if (mTimer != null && !mTimer.isAlive()) {
			mTimer.start();
		}
	}

	/**
	 * 停止定时器线程 (不检测终端是否关闭)
	 */
	private void cancelTask() {
		EvtLog.d(TAG, "停止加密验证服务...");
		// Clearing the flag ends the loop; dropping mTimer makes any later startTask a no-op.
		mIsRun = false;
		mTimer = null;
	}

	/**
	 * 返回本地访问接口
	 */
	public class MyBinder extends Binder {
		/**
		 * @return 当前服务
		 */
		public VerifyService getService() {
			// Gives clients bound in the same process direct access to this service instance.
			return VerifyService.this;
		}
	}
}
