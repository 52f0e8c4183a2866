/*
 * Drives a lock-pattern screen in one of two modes, chosen by the KEY_JUMP_FROM intent extra. In
 * change mode the user draws a new quick-login pattern twice before it is saved. In login mode the
 * stored pattern unlocks a login that needs no typed credentials. onCreate reads the extra before
 * building views, so mJumpFrom decides the titles, the button actions and which check
 * onPatternDetected runs. In change mode the first pattern is held in mNewPwdCellList and compared
 * with the second before UserDao saves it. In login mode a matching pattern starts asyncLogin,
 * which logs in with the saved user name and stored password and, on success, saves them again and
 * opens MainActivity.
 */
package com.rallefen.dcb.ui.activity.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.dao.UserDao;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.ErrorCodeUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.LockPatternView;
import com.rallefen.framework.widget.LockPatternView.Cell;
import com.rallefen.framework.widget.LockPatternView.DisplayMode;
import com.rallefen.framework.widget.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

public class QuickLoginActivity extends BaseActivity implements
        OnPatternListener {

    /**
     * Id passed to showDialog and mapped by onCreateDialog to the exit confirmation dialog, which
     * Android builds once per id and then reuses.
     */
    private final static int DIALOG_EXIT = 1;

    private final static int DIALOG_MESSAGE_TEXT_SIZE = 20;

    /**
     * Prompt line reused for instructions, mismatch warnings and login error messages.
     */
    private TextView mTvTips;

    /**
     * Created only in quick-login mode and stays null in change mode, where asyncLogin is never
     * started.
     */
    private LoadingUpView mLoadingUpView;

    // 可变的密码
    private List<Cell> mNewPwdCellList;

    private LockPatternView mLockPatternView;

    /**
     * Saved user name read in initView; asyncLogin logs in with it and saves it back on success.
     */
    private String mUserName;

    /**
     * Mode selector from the KEY_JUMP_FROM extra, 0 when the extra is absent, compared against
     * ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD to pick change mode.
     */
    private int mJumpFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_login);
        // Must run before initView, because initView branches on mJumpFrom.
        getIntentData();
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {

        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        mLockPatternView.setOnPatternListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_middle);

        TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
        // The user name comes from shared preferences rather than the intent, and the same value
        // is shown here and used for login.
        mUserName = SharedPreferenceUtil.getStringValueByKey(this,
                "KEY_USER_NAME");
        tvUserName.setText(getString(R.string.tv_username_title) + mUserName);

        Button changeToButton = (Button) findViewById(R.id.btn_title_right);
        changeToButton.setVisibility(View.VISIBLE);
        View mBtnLeft = findViewById(R.id.rl_title_left);

        mTvTips = (TextView) findViewById(R.id.tv_unlock_tips);

        // In change mode the right button restarts pattern entry and the left button closes the
        // screen. Otherwise the left button is hidden and the right button switches to the full
        // login screen.
        if (mJumpFrom == ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD) {
            // 修改快捷密码
            tvTitle.setText(getString(R.string.tv_change_quick_login_password_title));
            mTvTips.setText(getString(R.string.tip_input_new_pwd));
            changeToButton.setText(getString(R.string.tip_input_reset));
            changeToButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetQuickPwd();
                }
            });

            mBtnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            // 快捷登录界面
            mBtnLeft.setVisibility(View.GONE);
            // Only this branch creates the loading overlay that asyncLogin shows and dismisses.
            mLoadingUpView = new LoadingUpView(this, true);
            changeToButton.setText(getString(R.string.tv_change_user));
            tvTitle.setText(getString(R.string.tv_quick_login_title));
            mTvTips.setText(getString(R.string.tip_quick_login_unlock));

            changeToButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickLoginActivity.this.startActivity(new Intent(
                            QuickLoginActivity.this, LoginActivity.class));
                    QuickLoginActivity.this.finish();
                }
            });
        }
    }

    /**
     * 继承传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mJumpFrom = intent.getIntExtra("KEY_JUMP_FROM", 0);
    }

    /**
     * 重新设置密码
     */
    private void resetQuickPwd() {
        // Dropping the held first pattern makes the next detected pattern count as a fresh first
        // entry in doCheckPwdJumpFromChange.
        mNewPwdCellList = null;
        mTvTips.setText(getString(R.string.tip_input_new_pwd));
        if (mLockPatternView != null) {
            mLockPatternView.clearPattern();
        }
    }

    /**
     * 重写Back按键
     */
    @Override
    public void onBackPressed() {
        // Back shows the exit dialog only when mJumpFrom is 2; any other mode uses the default
        // back behaviour.
        if (mJumpFrom == 2) {
            showDialog(DIALOG_EXIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_EXIT:
            return getExitDialog();
        default:
            return super.onCreateDialog(id);
        }
    }

    /**
     * 获取Dialog
     */
    private Dialog getExitDialog() {
        return new CustomDialog.Builder(this)
                .setMessage(getResources().getString(R.string.dialog_message_all))
                .setMessageTextColor(getResources().getColor(R.color.text_color))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setPositiveButton(
                        getResources().getString(R.string.dialog_positive_button_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // After dismissing, sends the EXIT_APP broadcast with no payload,
                                // then runs onFinish and closes this screen.
                                sendBroadCastV("EXIT_APP", null);

                                onFinish();
                                finish();
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.dialog_negative_button_title),
                        new DialogInterface.OnClickListener() {
                            // The negative handler is empty, so the screen stays as it is.
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).create();
    }

    /*
     * 手势Back
     */
    @Override
    protected void onGestureBack() {
        // Gesture back closes directly in change mode and asks through the exit dialog in every
        // other mode.
        if (mJumpFrom == ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD) {
            finish();
        } else {
            showDialog(DIALOG_EXIT);
        }
    }

    @Override
    public void onPatternStart() {
        // Gesture back is switched off while a pattern is being drawn, and onPatternDetected
        // switches it on again; both steps apply only when the user setting is on.
        if (getIsUserSettingGestureBackOn()) {
            setGestureBackEnable(false);
        }
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {

        if (mJumpFrom == ConstantSet.JUMP_FROM_CHANGE_QUICK_LOGIN_PWD) {
            doCheckPwdJumpFromChange(pattern);
        } else {
            doCheckPwdFromQuickLogin(pattern);
        }

        // Runs after either check, matching the switch-off in onPatternStart.
        if (getIsUserSettingGestureBackOn()) {
            setGestureBackEnable(true);
        }
    }

    /**
     * 修改密码
     */
    private void doCheckPwdJumpFromChange(List<Cell> pattern) {

        // 第一次输入新密码
        if (mNewPwdCellList == null) {
            // Copies the cells into a new list, so the first entry is kept apart from the list
            // handed in.
            mNewPwdCellList = new ArrayList<Cell>();
            mNewPwdCellList.addAll(pattern);
            mTvTips.setText(getString(R.string.tip_input_new_pwd_again));
            // Clears the grid for the confirming second entry.
            mLockPatternView.clearPattern();
        }
        // 比较两次输入的密码
        else {
            // A match saves the pattern through UserDao, returns RESULT_OK to the caller and
            // closes. A mismatch marks the grid wrong but keeps the first entry, so the user can
            // retry the confirmation or press reset to start over.
            if (SystemSettingMgr.AreQuickLoginPwdTheSame(pattern, mNewPwdCellList)) {
                // 存储新密码
                UserDao.saveQuickLoginPwd(CONTEXT, pattern);
                // 提示
                toast(getString(R.string.tip_change_quick_login_password_success));
                // 关闭当前界面
                setResult(RESULT_OK);
                finish();
            } else {
                mLockPatternView.setDisplayMode(DisplayMode.Wrong);
                mTvTips.setText(getString(R.string.tip_password_quick_login_is_not_eq));
            }
        }
    }

    /**
     * 快捷登录密码校验，通过则快捷登录
     */
    private void doCheckPwdFromQuickLogin(List<Cell> pattern) {
        // Stored pattern from UserDao; only an exact match with the drawn pattern starts the login
        // task.
        List<Cell> oldPwd = UserDao.getQuickLoginPwd(this);
        // 校验手势密码
        if (SystemSettingMgr.AreQuickLoginPwdTheSame(oldPwd, pattern)) {
            (new asyncLogin()).execute();
        } else {
            // A wrong pattern only marks the grid and shows a tip; no count of failed attempts is
            // kept here.
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mTvTips.setText(getString(R.string.tip_password_quick_login_not_accept));
        }
    }

    /**
     * Login task using the stored password; execute() passes no params and doInBackground ignores
     * them.
     */
    class asyncLogin extends AsyncTask<String, Void, ActionResult> {

        /**
         * Filled in doInBackground and read in onPostExecute, so the password can be saved again
         * on success.
         */
        String mPassword = "";

        @Override
        protected ActionResult doInBackground(final String... params) {

            showLoadingUpView(mLoadingUpView);

            mPassword = SharedPreferenceUtil.getStringValueByKey(
                    QuickLoginActivity.this, "KEY_USER_PWD_HISTORY");

            // Runs on the AsyncTask worker thread; the result is delivered to onPostExecute on the
            // UI thread.
            ActionResult result = UserService.getInstance().doLogin(mUserName, mPassword);
            return result;
        }

        @Override
        protected void onPostExecute(ActionResult result) {
            // The overlay is dismissed before either branch. A ResultCode of "1" means success;
            // any other value, including null, goes to the error branch.
            dismissLoadingUpView(mLoadingUpView);
            // 登陆成功，保存用户名和密码，然后进入主页
            if ("1".equals(result.ResultCode)) {

                // 保存用户名
                SharedPreferenceUtil.saveUserName(QuickLoginActivity.this, mUserName);

                // 保存密码
                SharedPreferenceUtil.saveValue(CONTEXT,
                        "KEY_USER_PWD_HISTORY", mPassword);

                // 用戶登出標志更改
                SharedPreferenceUtil.saveValue(CONTEXT,
                        "SHAREDPREFERENCES_HAS_LOG_OUT", false);

                // On success the name, the password and a not-logged-out flag are saved first,
                // then MainActivity opens and this screen closes.
                startActivity(new Intent(QuickLoginActivity.this, MainActivity.class));
                finish();
            }
            // error
            else {
                // Error text order: a non-empty ResultStateCode is mapped by ErrorCodeUtil.
                // Otherwise a ResultObject equal to the password-error string sends the user to
                // LoginActivity with a toast, any other ResultObject is shown as text, and a null
                // one shows a generic failure tip.
                if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
                    if (result.ResultObject != null) {

                        if (getString(R.string.return_obj_pwd_error).equals(result.ResultObject)) {
                            QuickLoginActivity.this.startActivity(new Intent(
                                    QuickLoginActivity.this, LoginActivity.class));
                            QuickLoginActivity.this.toast(getString(R.string.tip_auto_login_fail));
                            QuickLoginActivity.this.finish();
                        } else {
                            mTvTips.setText(result.ResultObject.toString());
                        }

                    } else {
                        mTvTips.setText(getString(R.string.tip_login_fail));
                    }
                } else {
                    mTvTips.setText(ErrorCodeUtil.getErrorToastMsg(result.ResultStateCode));
                }

                // Runs for every failure, including the one that opens LoginActivity, so the grid
                // is ready for another attempt.
                mLockPatternView.clearPattern();
            }
        }
    }
}
