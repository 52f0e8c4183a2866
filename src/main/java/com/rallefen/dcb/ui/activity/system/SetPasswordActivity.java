/*
 * Lets the user change the account password from three fields: old, new and confirmation. The save
 * button checks that the two new entries match and that the network is up, then hands
 * UserService.doChangePassword to ActionProcessor through its onAsyncRun callback. A loading popup
 * opens before the request and is dismissed in both result callbacks. Each callback posts its UI
 * work through runOnUiThread. Success hides the keyboard, shows a toast and closes the screen,
 * while failure shows a toast built from the result.
 */
package com.rallefen.dcb.ui.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

public class SetPasswordActivity extends BaseActivity {
    private TextView mTitle;
    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;
    private Button mBtnSavePassword;

    /**
     * Loading popup opened just before the request and dismissed in onSuccess and in onError.
     */
    private LoadingUpView mPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        mPopwindow = new LoadingUpView(this, true);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        mEdtOldPassword = (EditText) findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);

        mTitle = (TextView) findViewById(R.id.tv_title_middle);
        mTitle.setText(R.string.tv_change_password_title);
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSavePassword = (Button) findViewById(R.id.btn_save_password_setting);
        mBtnSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click is wrapped in doActionAgain, keyed by the button's view id, and the
                // checks run inside doAction.
                doActionAgain("" + v.getId(), new PdwActivityBase.ActionListener() {
                    @Override
                    public void doAction() {
                        String oldpassword = mEdtOldPassword.getText().toString();
                        String newpassword = mEdtNewPassword.getText().toString();
                        String confirmpassword = mEdtConfirmPassword.getText().toString();
                        // Only the new and confirmation fields are compared. Matching empty values
                        // pass, and the old password is sent to the server without a local check.
                        if (newpassword != null && !newpassword.equals(confirmpassword)) {
                            toast(getResources().getString(R.string.tip_password_is_not_eq));
                        } else {
                            // With no network the click stops here, before the popup opens, so
                            // there is nothing to dismiss.
                            if ((!NetUtil.isNetworkAvailable())) {
                                toast(getResources().getString(R.string.network_error_code_toast));
                                return;
                            }
                            // The popup has to open before the request, because both result
                            // callbacks dismiss it.
                            mPopwindow.showPopup();
                            doChangePassword(oldpassword, newpassword);
                        }
                    }

                });
            }
        });

    }

    private void doChangePassword(final String oldpassword, final String newpassword) {
        new ActionProcessor().startAction(this, new IActionListener() {
            @Override
            public void onSuccess(ActionResult result) {
                // Both callbacks move to the UI thread before touching views or finishing the
                // activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPopwindow.dismiss();
                        ImeUtil.hideSoftInput(SetPasswordActivity.this);
                        toast(getResources().getString(R.string.tip_change_password_success));
                        finish();
                    }
                });
            }

            @Override
            public void onError(final ActionResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPopwindow.dismiss();
                        // Failure message order: a non-empty ResultStateCode goes to the
                        // two-argument toast. Otherwise the ResultObject text is shown, or a
                        // generic failure string when ResultObject is null.
                        if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
                            if (result.ResultObject != null) {
                                toast(result.ResultObject.toString());
                            } else {
                                toast(getResources().getString(R.string.tip_change_password_fail));
                            }
                        } else {
                            toast(result.ResultStateCode, 2);
                        }
                    }
                });
            }

            @Override
            public ActionResult onAsyncRun() {
                // Sends DCBApplication.SERVICE with both passwords and returns the resulting
                // ActionResult to ActionProcessor unchanged.
                ActionResult result = UserService.getInstance().doChangePassword(
                        DCBApplication.SERVICE, oldpassword, newpassword);
                return result;
            }
        });
    }

}
