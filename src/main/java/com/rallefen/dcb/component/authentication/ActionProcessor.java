/*
 * Runs a caller's background work through an IActionListener, routes the returned ActionResult by
 * its codes, and gates activity launches on login state. Every public start call goes through
 * init, which stores the activity in a static field, wraps the listener or intent in an
 * ActionObject with a random UUID Identify and appends it to a static list shared by all
 * instances. ActionTask runs onAsyncRun off the UI thread, and doCallBack then sends the result to
 * onSuccess or onError, opens LoginActivity, checks the client, or shows a credential dialog whose
 * verification reruns the stored action. LoginActivity and later callers find the entry again by
 * the Identify extra, and mHandler carries follow-ups back to the thread that created the
 * processor.
 */
package com.rallefen.dcb.component.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.system.VerifyInfoActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.DropDownEditView;
import com.rallefen.framework.widget.LoadingUpView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 用于权限的判断以及权限不足时的跳转处理 </br> 此类中使用了关键子static,所以此类不能做到线程安全处理
 */
public class ActionProcessor implements View.OnClickListener {

	/**
	 * Message code handled by mHandler to toast the access error and open the credential dialog;
	 * it must stay distinct from CHECK_CLIENT_SUCCESS (2) and CHECK_CLIENT_FAIL (3).
	 */
	private static final int SHOW_VERIFY_DIALOG = 4;

	/**
	 * Called once the target activity is started: directly or on a new thread from startActivity,
	 * or from getIntent when the entry is fetched after login.
	 */
	public interface OnStartActivityCallback {
		void onStartSuccess();
	}

	/**
	 * Read by startActivity: only a value equal to ISLOGIN lets a non-pad launch skip auto-login
	 * and open the page directly.
	 */
	public static int LOGIN_STATUS_CODE = 0;// 标识用户是否已经登陆
	public static final int ISLOGIN = 1; // 标识用户是否已经登陆常量
	public static final int NOLOGIN = 0;// 标识用户尚未登陆

	/**
	 * Static registry shared by every instance; it is touched only through the synchronized static
	 * helpers below, and entries are keyed by their UUID Identify.
	 */
	private static List<ActionObject> ACTIONLIST = new ArrayList<ActionObject>();// 标识AsyncTask列表
	/**
	 * loginAction, checkClient and the CHECK_CLIENT_FAIL case read this field, not the
	 * ActionObject passed to doCallBack, so they act on the entry made by the latest init on this
	 * instance.
	 */
	private ActionObject mAction;// 标识AsyncTask 的对象

	public String Identify;// 标识AsyncTask 所标识对象的唯一标识

	private static final int DELAY_TIME = 300;
	private static final String TAG = "ActionProcessor";

	/**
	 * Static, so the activity from the most recent init on any instance is the one used for
	 * dialogs, toasts and launches by all instances.
	 */
	private static Activity mActivity;
	
	/**
	 * Set when an access error arrives; a successful verification reruns this entry, and
	 * cancelling the dialog removes it.
	 */
	private String mNotVerifyIdentify;// 保存未权限验证的actionObj的identify
	/**
	 * Keeps its previous value (0 on a new instance) when the access-error ResultObject cannot be
	 * parsed; it is sent with the entered credentials to checkVerifyOperation.
	 */
	private int mOperationCode;// 验证时只验证第一操作权操作
	
	private Dialog mLoginDialog;// 登陆窗口
	private EditText mEdtUserName;// 用户名输入框
	private EditText mEdtPassword;// 密码输入框
	
	/*提示对话框*/
	private LoadingUpView mPopuwindow;
	
	/**
	 * 启动后台任务
	 * 
	 * @param context
	 * @param listener
	 *            回调对象
	 */
	public void startAction(Activity context, IActionListener listener) {
		// init must come first because it creates and registers mAction; only one argument is
		// passed, so ActionTask leaves mIsOnUiCallBack false and doCallBack runs on the background
		// thread.
		init(context, listener, null, null);
		// 不需要判断登陆情况
		new ActionTask().execute(mAction);
	}

	/**
	 * 业务层后台多线程；
	 * 
	 * @param actionObj
	 * @param result
	 */
	private void doCallBack(ActionObject actionObj, ActionResult result) {
		// A null action object produces no callback at all.
		if (actionObj != null) {
			IActionListener mListener = actionObj.Listener;
			EvtLog.d(TAG, "result_CODE: " + (result==null?"null":result.ResultCode));
			if (result == null) {
				// 没有发出请求（onAsyncRun返回null）：交给onSuccess，由界面判断空结果
				mListener.onSuccess(null);
				removeObject(actionObj.Identify);
			} else if (ActionResult.RESULT_CODE_NOLOGIN.equals(result.ResultCode)) {
				// 即服务返回的码,用户尚未登录
				loginAction(mListener);
			} else if ("98".equals(result.ResultCode)
					|| "98".equals(result.ResultStateCode)) {
				// 检查客户端
				checkClient();
			} else if (ActionResult.RESULT_CODE_ACCESS_ERROR
					.equals(result.ResultCode)
					|| ActionResult.RESULT_CODE_ACCESS_ERROR
							.equals(result.ResultStateCode)) {
				// controller未通过验证
				doNotVerfyOperation(actionObj, result, mListener);
			} else {
				// 处理成功或者失败
				EvtLog.d("ActionProcessor", "AsyncRun onBack...");
				// Example: ResultCode "1" calls onSuccess, "0" calls onError and "-1" calls
				// neither; all three then drop the entry.
				if (ActionResult.RESULT_CODE_SUCCESS.equals(result.ResultCode)) {
					mListener.onSuccess(result);
				} else if (!"-1".equals(result.ResultCode)) {
					// 1成功 0错误 -1表示此ActionResult的回调事件不为onSuccess或onError
					mListener.onError(result);
				}
				// The entry is removed here and in the null-result branch. The login, client-check
				// and access-error paths keep it so the action can be resumed by Identify.
				removeObject(actionObj.Identify);
			}
		}
	}
	
	/**
	 * 处理未验证权限的情况
	 */
	private void doNotVerfyOperation(ActionObject actionObj,
			ActionResult result, IActionListener mListener) {
		// 记录权限码
		try {
			// String.valueOf lets an Integer 7 or the string "7" both parse to 7; a null
			// ResultObject becomes "null", fails to parse and is only logged.
			mOperationCode = Integer.parseInt(String.valueOf(result.ResultObject));
		} catch (Exception e) {
			EvtLog.w(TAG, "OperationCode parse error:" + result.ResultObject + "  " + e);
		}
		// 将标识字符串纪录
		mNotVerifyIdentify = actionObj.Identify;
		// 调用失败方法
		mListener.onError(result);
		// The dialog is posted through mHandler because doCallBack may be running on the AsyncTask
		// background thread, and dialogs must be created on the UI thread.
		Message msg = mHandler.obtainMessage(SHOW_VERIFY_DIALOG, "");
		mHandler.sendMessage(msg);
	}

	// -------------------------------权限判断客户端服务--------------------------

	private static final int CHECK_CLIENT_SUCCESS = 2;
	private static final int CHECK_CLIENT_FAIL = 3;
	private static final int KEYBOARD_DELAY_TIME = 200; // 键盘显示的延迟

	/**
	 * Each dropdown row's delete button carries its user name as the view tag; after deleting, the
	 * field shows the first remaining name or is cleared.
	 */
	private View.OnClickListener mOnDelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = (String) v.getTag();
			SharedPreferenceUtil.delUserName(mActivity, name);// 删除指定的用户名
			List<String> inData = SharedPreferenceUtil
					.getVerifyUserNameList(mActivity);// 获取剩下的用户名列表
			if (inData == null || inData.isEmpty()) {
				mEdtUserName.setText("");// 清空用户名框
			} else {
				mEdtUserName.setText(inData.get(0));// 设置第一个用户名到框内
			}
		}
	};

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructed this
	 * processor; every case here therefore runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_CLIENT_SUCCESS:
				// msg.obj is the mAction captured when the client check finished; running it in a
				// fresh ActionTask repeats onAsyncRun and doCallBack from the start.
				ActionObject action = (ActionObject) msg.obj;
				new ActionTask().execute(action);
				break;
			case CHECK_CLIENT_FAIL:
				ActionResult result = (ActionResult) msg.obj;
				// On failure the listener gets the check's result before the error page is opened.
				mAction.Listener.onError(result);
				jumpToVerifyInfo(result);
				break;
			case SHOW_VERIFY_DIALOG: // 权限不足

				// Toasts first, then builds a new dialog; showVerifyDialog closes any dialog
				// already open.
				BaseActivity.toast(mActivity, 
						mActivity.getResources().getString(R.string.access_error));
				showVerifyDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示用户验证的对话框
	 */
	private void showVerifyDialog() {
		// Closes any earlier dialog so that mLoginDialog only ever refers to the one currently
		// shown.
		closeLoginDialog();
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.login_view, null);// 设置自定义对话框的布局的xml页面.
		mLoginDialog = creatDialog(contentView);// 显示对话框
		mLoginDialog.setCancelable(true);// 允许取消对话框

		contentView.findViewById(R.id.btn_login_cancel).setOnClickListener(
				this);
		contentView.findViewById(R.id.btn_login).setOnClickListener(this);

		// 用户名输入框
		DropDownEditView mDropDownEditView = (DropDownEditView) contentView
				.findViewById(R.id.tv_username);
		// 密码编辑框
		mEdtPassword = (EditText) contentView.findViewById(R.id.tv_password);

		// 设置用户名默认值
		mEdtUserName = mDropDownEditView.getEditText();
		mEdtUserName.setHint(R.string.tip_username_input);
		mEdtUserName.setTextColor(mActivity.getResources().getColor(
				R.color.color_6b4d2c));
		// If a name was verified before, it is prefilled and focus goes to the password; otherwise
		// focus goes to the user name.
		String userName = SharedPreferenceUtil.getLastVerifyUserName(mActivity);
		if (!StringUtil.isNullOrEmpty(userName)) {
			mEdtUserName.setText(userName);
			mEdtPassword.requestFocus();
		} else {
			mEdtUserName.requestFocus();
		}
		// 如果用户名或密码为空,弹出键盘
		if (StringUtil.isNullOrEmpty(mEdtUserName.getText().toString())
				|| StringUtil.isNullOrEmpty(mEdtPassword.getText().toString())) {
			// The keyboard is opened after KEYBOARD_DELAY_TIME rather than at once, giving the
			// dialog time to appear first.
			showInputTask();
		}
		// 设置用户名存储列表
		mDropDownEditView.setList(SharedPreferenceUtil
				.getVerifyUserNameList(mActivity));
		mDropDownEditView.setOnDelClickListener(mOnDelClickListener);// 设置按下删除按钮的事件
		// 选择用户名的时候清空密码框
		mDropDownEditView.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEdtPassword != null) {
					mEdtPassword.setText("");
				}
			}
		});
	}

	/**
	 * 显示键盘的定时任务
	 */
	private void showInputTask() {
		// A one-shot Timer; cancelling it inside run stops its thread after the single task.
		final Timer mTimer = new Timer("timer_keyboard");
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ImeUtil.showSoftInput(mActivity);
				mTimer.cancel();
			}
		}, KEYBOARD_DELAY_TIME);
	}

	/**
	 * 生成消息对话框
	 * 
	 * @param contentView
	 * @return
	 */
	private Dialog creatDialog(View contentView) {
		Dialog dialog = new Dialog(mActivity,
				R.style.dialog_notitle_not_transparent);
		// The dialog is shown before its window is sized and filled; it is created non-cancelable
		// here, but showVerifyDialog then sets it cancelable.
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口位置
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(contentView);
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOwnerActivity(mActivity);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 关闭登录对话框
	 */
	private void closeLoginDialog() {
		if (null != mLoginDialog) {
			if (mLoginDialog.isShowing()) {
				mLoginDialog.dismiss();
			}
			// Cleared after dismissing so repeated calls are no-ops.
			mLoginDialog = null;
		}
	}
	
	/**
	 * 跳转登录页面
	 * 
	 * @param listener
	 */
	private void loginAction(IActionListener listener) {
		if (!mActivity.isFinishing()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			// LoginActivity receives the Identify to resume this entry after login, with
			// actionType "event" marking a background action rather than a page.
			intent.putExtra("Identify", mAction.Identify);
			intent.putExtra("actionType", "event");
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 跳转到错误提示页面； result资源文件中的错误代码
	 */
	private void jumpToVerifyInfo(ActionResult result) {
		// errorCode stays empty when result is null or ResultObject is not a String; a null
		// ResultObject casts without error and passes null.
		String errorCode = "";
		if (result != null) {
			try {
				errorCode = (String) result.ResultObject;
			} catch (ClassCastException cce) {
				// 不是字符串时保留空串
			}
		}
		Intent intent = new Intent(mActivity, VerifyInfoActivity.class);
		// The activity is started from the application context, which Android requires to carry
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("KEY_VERIFY_INFO", errorCode);
		DCBApplication.getInstance().startActivity(intent);
	}

	/**
	 * Pad variants pass isForPad true, which skips the LOGIN_STATUS_CODE shortcut and always tries
	 * autoLogin first.
	 */
	public void startActivityForPad(Activity context, Intent intent) {
		startActivity(context, intent, true, null);
	}

	public void startActivityForPad(Activity context, Intent intent,
			OnStartActivityCallback onStartActivityCallback) {
		startActivity(context, intent, true, onStartActivityCallback);
	}

	/**
	 * 普通添加方法，本类中暂时没用
	 * 
	 * @param context
	 * @param intent
	 */
	public void startActivity(Activity context, Intent intent) {
		startActivity(context, intent, false, null);
	}

	/**
	 * 根据登录状态进入页面或跳转登录页面
	 * 
	 * @param context
	 * @param intent
	 * @param isForPad
	 * @param onStartActivityCallback
	 */
	private void startActivity(Activity context, Intent intent,
			boolean isForPad, OnStartActivityCallback onStartActivityCallback) {
		// init registers an entry holding the intent and callback; it is removed on both
		// direct-launch paths and kept only when LoginActivity is opened.
		init(context, null, intent, onStartActivityCallback);
		UserService user = UserService.getInstance();
		// Example: with isForPad false and LOGIN_STATUS_CODE equal to 1, the page opens and the
		// callback runs on this thread; otherwise a true autoLogin opens it with the callback on a
		// new thread, and a false one opens LoginActivity.
		if (!isForPad && LOGIN_STATUS_CODE == ISLOGIN) {
			EvtLog.d(TAG, "LOGIN_STATUS_CODE: " + ISLOGIN);
			// 已经直接进入页面
			mActivity.startActivity(intent);
			if (onStartActivityCallback != null) {
				onStartActivityCallback.onStartSuccess();
			}
			removeObject(mAction.Identify);
		} else if (user.autoLogin()) {
			EvtLog.d(TAG, "Auto Login LOGIN_STATUS_CODE2: " + ISLOGIN);
			// 自动登录成功后进入页面
			mActivity.startActivity(intent);
			if (onStartActivityCallback != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 启动线程
						onStartActivityCallback.onStartSuccess();
					}
				}).start();
			}
			removeObject(mAction.Identify);
		} else {
			// The entry stays registered so LoginActivity can call doAction or getIntent with this
			// Identify once login succeeds.
			if (!mActivity.isFinishing()) {
				Intent mIntent = new Intent(mActivity, LoginActivity.class);
				mIntent.putExtra("Identify", mAction.Identify);
				mIntent.putExtra("actionType", "page");
				mActivity.startActivity(mIntent);
			}
		}
	}

	/**
	 * Static resume point, used with the Identify carried to LoginActivity: getActionObject
	 * removes the entry, so a second call with the same Identify finds nothing. onAsyncRun and the
	 * callbacks run on a new thread; a null result or "1" calls onSuccess, "-1" neither, any other
	 * code onError.
	 */
	public static void doAction(final String identify) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				EvtLog.d(TAG, "doAction: " + " Identify: " + identify);
				ActionObject item = getActionObject(identify);
				ActionResult result = new ActionResult();
				if (item != null) {
					result = item.Listener.onAsyncRun();
					if (result == null || result.ResultCode.equals(ActionResult.RESULT_CODE_SUCCESS)) {
						item.Listener.onSuccess(result);
					} else if (!"-1".equals(result.ResultCode)){
						item.Listener.onError(result);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 专门用于权限验证失败返回的错误处理
	 */
	private void doAction(final String identify, final boolean hasInputVerify) {
		// Unlike the static doAction, this looks the entry up without removing it, so a repeated
		// access error can show the dialog again for the same Identify; the entry is removed only
		// after success or an ordinary error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EvtLog.d(TAG, "doAction: " + " Identify: " + identify 
						+ " isVerify : " + hasInputVerify);
				ActionObject item = getActionObjectByVerify(identify);
				ActionResult result = new ActionResult();
				if (item != null) {
					result = item.Listener.onAsyncRun();
					if (result == null || result.ResultCode.equals(ActionResult.RESULT_CODE_SUCCESS)) {
						// 回调
						item.Listener.onSuccess(result);
						removeObject(identify);
					} else if (ActionResult.RESULT_CODE_ACCESS_ERROR.equals(result.ResultCode)
							|| ActionResult.RESULT_CODE_ACCESS_ERROR.equals(result.ResultStateCode)) {
						// 回调
						item.Listener.onError(result);
						Message msg = mHandler.obtainMessage(SHOW_VERIFY_DIALOG, "");
						mHandler.sendMessage(msg);
					} else if (!"-1".equals(result.ResultCode)) {
						// 1成功 0错误 -1表示此ActionResult的回调事件不为onSuccess或onError
						item.Listener.onError(result);
						removeObject(identify);
					}
				}
				// hasInputVerify is true only when called after a successful credential check,
				// closing the progress popup that verifyUserName opened.
				if (hasInputVerify) {
					mPopuwindow.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Removes the entry and reports a RESULT_CODE_ERROR result to its listener on a new thread; an
	 * unknown Identify or a missing listener does nothing.
	 */
	public static void doErrorAction(final String identify) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ActionObject item = getActionObject(identify);
				ActionResult result = new ActionResult();

				if (item == null) {
					return;
				}
				if (item.Listener == null)
					return;

				result.ResultCode = ActionResult.RESULT_CODE_ERROR;
				item.Listener.onError(result);
			}
		}).start();
	}
	/**按照identify，获得相应的后台task对应的Intent*/
	public static Intent getIntent(String identify) {
		// Returns null for an unknown Identify or an entry without an intent (those made by
		// startAction); the lookup removes the entry, and the start callback fires before the
		// intent is returned.
		Intent intent = null;
		ActionObject item = getActionObject(identify);
		if (item != null && item.Intent != null) {
			OnStartActivityCallback onStartActivityCallback = item.OnStartActivityCallback;
			if (onStartActivityCallback != null) {
				onStartActivityCallback.onStartSuccess();
			}
			intent = item.Intent;
		}
		return intent;
	}

	/**从系统列表中移出删除任务*/
	public static synchronized void removeObject(String mIdentify) {
		// Null or empty identifiers are ignored; every entry whose Identify matches is removed.
		if (mIdentify != null && !"".equals(mIdentify)) {
			for (int i = 0; i < ACTIONLIST.size(); i++) {
				if (ACTIONLIST.get(i).Identify.equals(mIdentify)) {
					EvtLog.d(TAG, "remove ActionObject identify:" + mIdentify);
					ACTIONLIST.remove(i);
				}
			}
		}
	}

	// ------------------------------------分界线------------------------------

	private void init(Activity context, IActionListener listener,
			Intent intent, OnStartActivityCallback onStartActivityCallback) {
		// Each call replaces mAction and the static activity, while the LoadingUpView is built
		// once per processor with the first activity passed in.
		mActivity = context;
		mAction = new ActionObject(context, listener, intent,
				onStartActivityCallback);
		setActionObject(mAction);
		//创建弹出框
		if(mPopuwindow == null) {
			mPopuwindow = new LoadingUpView(context, true);
		}
	}

	private static synchronized void setActionObject(ActionObject actionObj) {
		ACTIONLIST.add(actionObj);
	}

	/**
	 * Removes the entry as it returns it, so each Identify can be fetched this way only once.
	 */
	private static synchronized ActionObject getActionObject(String mIdentify) {
		ActionObject rstObj = null;
		for (int i = 0; i < ACTIONLIST.size(); i++) {
			if(ACTIONLIST.get(i).Identify.equals(mIdentify)) {
				EvtLog.d(TAG, "getActionObject identify:" + mIdentify);
				rstObj = ACTIONLIST.remove(i);//移出的同时删除
				break;
			}
		}
		return rstObj;
	}
	
	/**
	 * Returns the entry but leaves it in the list, which lets the verification retry path look it
	 * up again.
	 */
	private static synchronized ActionObject getActionObjectByVerify(String mIdentify) {
		ActionObject rstObj = null;
		for (int i = 0; i < ACTIONLIST.size(); i++) {
			if(ACTIONLIST.get(i).Identify.equals(mIdentify)) {
				EvtLog.d(TAG, "getActionObjectByVerify identify:" + mIdentify);
				rstObj = ACTIONLIST.get(i);
				break;
			}
		}
		return rstObj;
	}


	/**
	 * Each instance gets a fresh random UUID string as Identify, the only key used to find it in
	 * ACTIONLIST.
	 */
	class ActionObject {
		public String Identify;
		public int Runtimes;
		public Activity CurrentContext;
		public IActionListener Listener;
		public Intent Intent;
		public OnStartActivityCallback OnStartActivityCallback;

		public ActionObject(Activity context, IActionListener listener,
				Intent intent, OnStartActivityCallback _OnStartActivityCallback) {
			this.CurrentContext = context;
			this.Listener = listener;
			this.Intent = intent;
			UUID uuid = UUID.randomUUID();
			this.Identify = uuid.toString();
			this.OnStartActivityCallback = _OnStartActivityCallback;
			EvtLog.d(TAG, "ActionObject Activity: "
					+ context.getLocalClassName() + " Identify: "
					+ this.Identify);
		}
	}

	/**
	 * The first parameter is the ActionObject; an optional second Boolean true moves doCallBack to
	 * onPostExecute on the UI thread, while every call here passes one argument.
	 */
	class ActionTask extends AsyncTask<Object, Void, ActionResult> {
		private ActionObject mActionObj;
		private boolean mIsOnUiCallBack;

		protected ActionResult doInBackground(Object... object) {

			ActionResult result = new ActionResult();
			if (object != null) {
				mActionObj = (ActionObject) object[0];
				if (object.length > 1) {
					mIsOnUiCallBack = (Boolean) object[1];
				}
			}

			// onAsyncRun runs on the AsyncTask worker thread, so listeners must not touch views
			// inside it.
			IActionListener mListener = mActionObj.Listener;
			result = mListener.onAsyncRun();

			if (!mIsOnUiCallBack) {
				doCallBack(mActionObj, result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ActionResult result) {
			// Only when the UI-thread flag was passed does the callback happen here; otherwise
			// doInBackground already made it.
			if (mIsOnUiCallBack) {
				doCallBack(mActionObj, result);
			}
			super.onPostExecute(result);
		}
	}

	// -----------------------------------分界线-----------------------------------

	public static synchronized void clearActionList() {
		// Dropping all entries means later doAction, getIntent or removeObject calls for their
		// Identifies find nothing.
		ACTIONLIST.clear();
	}
	
	/**
	 * 处理验证数据
	 * @param userName
	 * @param passWord
	 */
	private void verifyUserName(final String userName, String passWord){
		// 显示正在处理
		mPopuwindow.showPopup(mActivity.getString(R.string.tip_user_verify));

		// 处理用户验证
		ActionProcessor mProcessor = new ActionProcessor();
		// A separate processor runs the check, so its own ActionObject and callbacks are
		// independent of the denied action, though it shares the static activity and list.
		mProcessor.startAction(mActivity, new IActionListener() {

			@Override
			public ActionResult onAsyncRun() {
				SystemService service = new SystemService();
				// mOperationCode from the denied result is sent with the entered user name and
				// password.
				ActionResult result = service.checkVerifyOperation(
						DCBApplication.SERVICE, userName, passWord,
						mOperationCode);
				return result;
			}

			@Override
			public void onSuccess(ActionResult result) {
				// 写入用户名到xml; 使用最新的用户名
				SharedPreferenceUtil
						.saveVerifyUserName(mActivity, userName);
				// 继续进入执行的Action
				doAction(mNotVerifyIdentify, true);
				// 隐藏键盘并关闭对话框
				ImeUtil.hideSoftInput(mActivity, mEdtUserName);
				closeLoginDialog();
			}

			@Override
			public void onError(final ActionResult result) {
				// The nested callback runs on a background thread, so the popup and toast are
				// posted to the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 显示权限验证提示
						mPopuwindow.dismiss();
						showErrorInfoToast(result);
					}
				});
			}
		});
	}
	
	/**
	 * 提示错误信息
	 * 
	 * @param result
	 */
	public void showErrorInfoToast(ActionResult result) {
		if (result != null) {
			// Example: an empty ResultStateCode with ResultObject "wrong password" toasts that
			// text; otherwise the state code is passed to the toast overload with 2.
			if (StringUtil.isNullOrEmpty(result.ResultStateCode)
					&& result.ResultObject != null) {
				BaseActivity.toast(mActivity, result.ResultObject.toString());
			} else {
				BaseActivity.toast(mActivity, result.ResultStateCode, 2);
			}
		}

		// Selecting the password text lets the user retype it directly after a failed check.
		if (mEdtPassword != null) {
			// 选中全部
			mEdtPassword.requestFocus();
			mEdtPassword.selectAll();
		}
	}

	/**
	 * 处理验证对话框的按钮点击
	 */
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// The click handling runs through UIUtil.limitReClick, keyed by the view id and
		// DELAY_TIME.
		UIUtil.limitReClick("" + id, DELAY_TIME,
				new PdwActivityBase.ActionListener() {
					@Override
					public void doAction() {
						if (id == R.id.btn_login_cancel) {
							// 隐藏键盘,关闭对话框
							ImeUtil.hideSoftInput(mActivity,	mEdtUserName);
							closeLoginDialog();
							//移除这个处理
							removeObject(mNotVerifyIdentify);
						} else if (id == R.id.btn_login) {// 处理用户验证
							if(mEdtUserName != null && mEdtPassword != null) {
								// 用户名和密码检验
								final String userName = mEdtUserName
										.getText().toString();
								final String passWord = mEdtPassword
										.getText().toString();
								// Only the user name is checked; an empty password is still sent
								// for verification.
								if (StringUtil.isNullOrEmpty(userName)) {
									BaseActivity.toast(	mActivity,
											mActivity
													.getResources()
													.getString(
															R.string.tip_username_isnull));
									mEdtUserName.requestFocus(); // 设置当前光标所在位置为用户名
								} else {
									verifyUserName(userName, passWord);
								}
							}
						}
					}
				});
	}
	
	/**
	 * 检查客户端，成功则重新执行当前任务，否则跳转错误提示页面
	 */
	private void checkClient() {
		// The network check runs on its own thread and hands its outcome to mHandler; failure
		// passes the check's result, success passes mAction to be rerun.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemService ser = new SystemService();
				ActionResult isOK = ser.checkClient();
				Message msg = new Message();
				// Any ResultCode other than "1" counts as a failed client check.
				if (!isOK.ResultCode.equals(ActionResult.RESULT_CODE_SUCCESS)) {
					msg.what = CHECK_CLIENT_FAIL;
					msg.obj = isOK;
				} else {
					msg.what = CHECK_CLIENT_SUCCESS;
					msg.obj = mAction;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}	


}
