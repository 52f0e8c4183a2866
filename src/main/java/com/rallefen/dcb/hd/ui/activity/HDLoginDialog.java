/*
 * Login screen shown as a dialog that fills the user name from the last successful login, offers
 * saved names in a drop-down and submits the credentials on a background task. A click on the
 * login or close button goes through doActionAgain, keyed by the view id. Login then checks the
 * name, starts the spinning loading view and runs asyncLogin. When the task returns on the UI
 * thread, it stops the animation and either stores the user details, sets RESULT_OK and finishes,
 * or shows the error and selects the password for retyping.
 */
package com.rallefen.dcb.hd.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.DropDownEditView;

public class HDLoginDialog extends HDBaseActivity implements View.OnClickListener {
	private static final String TAG = "HDLoginDialog";
	private static final int DELAY_TIME = 300;
	private EditText mEdtUserName;
	private EditText mEdtPassword;
	private DropDownEditView mDropDownEditView;
	private String mClientId;
	private ImageButton mIvBtnLoading;
	/**
	 * Each delete button carries its user name as the view tag, and that name is removed from the
	 * saved list.
	 */
	private View.OnClickListener mOnDelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String username = (String) v.getTag();
			SharedPreferenceUtil.delUserName(HDLoginDialog.this, username);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_login_dialog);
		initVariables();
		initView();
	}

	/**
	 * 
	 * 函数作用：初始化变量函数
	 */
	private void initVariables() {
		// 获取客户端Id
		mClientId = PackageUtil.getDeviceId();
	}

	/**
	 * 
	 * 函数作用：初始化界面控件函数
	 */
	private void initView() {
		// 初始化界面控件
	    // 标题栏关闭类型
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setText(getString(R.string.dish_btn_yes));
		btnLogin.setOnClickListener(this);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_middle);
		tvTitle.setText(getString(R.string.dish_login_dialog_title));
		
		// 用户名编辑框
		mDropDownEditView = (DropDownEditView) findViewById(R.id.tv_username);
		// 用户密码编辑框
		mEdtPassword = (EditText)findViewById(R.id.tv_password);
		/** 登陆中状态动画视图 */
		mIvBtnLoading = (ImageButton)findViewById(R.id.ibtn_login_loading);
		// 初始化用户名输入框
		initUserName();
	}
	
	/**
	 * 开启登录中 动画
	 */
	private void starLoadingView() {
		Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.popup_loading);
		mAnim.setInterpolator(new LinearInterpolator());
		// Made visible only if hidden, so repeated calls just restart the animation.
		if(mIvBtnLoading.getVisibility() != View.VISIBLE){
			mIvBtnLoading.setVisibility(View.VISIBLE);
		}
		
		mIvBtnLoading.startAnimation(mAnim);
	}
	/**
	 * 关闭登录中动画
	 */
	private void dismissLoadingView(){
		mIvBtnLoading.clearAnimation();
		mIvBtnLoading.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * 函数作用：初始化用户名输入框
	 */
	private void initUserName() {
		// 用户名编辑框
		mEdtUserName = mDropDownEditView.getEditText();
		mEdtUserName.setHint(R.string.tip_username_input);

		// 若有缓存数据，获取上次成功登陆的用户名直接填上
		String userName = SharedPreferenceUtil.getLastLoginUserName(this);
		// With a remembered name, focus goes straight to the password field.
		if (!StringUtil.isNullOrEmpty(userName)) {
			// 填上上次的用户名
			mEdtUserName.setText(userName);
			// 密码输入框获取焦点
			mEdtPassword.requestFocus();
		} else {
			// 用户名输入框获取焦点
			mEdtUserName.requestFocus();
		}

		// The keyboard opens whenever either field still needs typing.
		if (StringUtil.isNullOrEmpty(mEdtUserName.getText().toString())
				|| StringUtil.isNullOrEmpty(mEdtPassword.getText().toString())) {
			ImeUtil.showInputKeyboard(this);
		}

		// 填充下拉列表
		mDropDownEditView.setList(SharedPreferenceUtil.getUserNameList(this));
		// Picking a saved name empties the password and moves focus there for a fresh entry.
		mDropDownEditView.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEdtPassword != null) {
					// 清空默认的密码
					mEdtPassword.setText("");

					// 密码输入框获取焦点
					mEdtPassword.requestFocus();
				}
			}
		});

		// 删除记录按钮图片
		mDropDownEditView.setOnDelClickListener(mOnDelClickListener);
	}

	@Override
	public void onClick(View v) {
		// The view id as a string, for example id 5 becoming "5", is the tag handed to
		// doActionAgain together with the 300 ms DELAY_TIME.
		final int id = v.getId();
		final String tag = id + "";
		doActionAgain(tag, DELAY_TIME, new ActionListener() {

			@Override
			public void doAction() {
				if (id == R.id.btn_login) {
					String username = mEdtUserName.getText().toString();
					String password = mEdtPassword.getText().toString();

					// Only the user name is required; an empty password is still submitted.
					if (StringUtil.isNullOrEmpty(username)) {
						HDBaseActivity.toast(HDLoginDialog.this, getResources().getString(R.string.tip_username_password_isnull));
					} else {
						starLoadingView();
						new asyncLogin().execute(username, password);
					}
				} else if (id == R.id.btn_title_left) {
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		// The soft keyboard is hidden before the base pause runs.
		ImeUtil.hideSoftInput(this);
		super.onPause();
	}
	
	
	/**
	 * Keeps the submitted credentials in fields so onPostExecute, which runs on the UI thread, can
	 * still store them after the background call.
	 */
	class asyncLogin extends AsyncTask<String, Void, ActionResult> {
		String mUserName = "";
		String mPassword = "";

		@Override
		protected ActionResult doInBackground(String... params) {
			// 获得登录用户名和密码
			mUserName = params[0];
			// Parameters arrive in the order passed to execute: user name first, password second.
			mPassword = params[1];

			// 调用登录接口
			ActionResult result = UserService.getInstance().doLogin(mUserName, mPassword);

			// Only the user name goes to the log.
			EvtLog.d(TAG, String.format("Login username:%s", mUserName));
			return result;
		}

		/**
		 * ResultCode "1" means success; putting the constant first in equals makes a null code
		 * count as failure.
		 */
		@Override
		protected void onPostExecute(ActionResult result) {
			// 去除加载动画
			dismissLoadingView();
			// 若登录成功，则将用户名保存在记录中，并返回结果
			if ("1".equals(result.ResultCode)) {
				EvtLog.d(TAG, "Login Success...");
				SystemSettingMgr.resetQuickLoginPwdIfNotSameUser(HDLoginDialog.this, mUserName);
				// Saves the name for the drop-down list and for prefilling on the next start.
				SharedPreferenceUtil.saveUserName(HDLoginDialog.this, mUserName);

				SharedPreferenceUtil.saveValue(CONTEXT, "KEY_USER_PWD_HISTORY", mPassword);
				// The user id is taken from the result object, and the logged-out flag is cleared.
				SharedPreferenceUtil.saveValue(CONTEXT, "KEY_USER_ID", result.ResultObject);
				SharedPreferenceUtil.saveValue(CONTEXT, "SHAREDPREFERENCES_HAS_LOG_OUT", false);
				
				// RESULT_OK tells the caller the login succeeded before the dialog closes.
				setResult(RESULT_OK);
				finish();

			} else {
				// A failure with no state code shows the result object's text, or a generic
				// failure message when there is no object; a state code is resolved as an error
				// code through style 2.
				if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
					if (result.ResultObject != null) {
						toast(result.ResultObject.toString());
					} else {
						HDBaseActivity.toast(HDLoginDialog.this, getResources().getString(R.string.tip_login_fail));
					}

				} else {
					toast(result.ResultStateCode, 2);
				}

				// Focusing and selecting the password means the next typing replaces it.
				mEdtPassword.requestFocus();
				mEdtPassword.selectAll();
				EvtLog.d(TAG, "Login Fail...");
			}

		}
	}
}
