/*
 * Home menu screen for a signed-in user, with buttons that open table lists, dish ordering,
 * sell-out and settings screens, plus logout and exit confirmations. The layout and the set of
 * buttons depend on a stored mode: 101 selects main_land, which adds a temp-table button, and any
 * other value selects main. Clicks go through doActionAgain and then jumpActivity or showDialog.
 * Logout runs UserService off the main thread in LogoutTask while a loading popup is shown. Back
 * key, back gesture and a KEY_TO_PAD_ORDER broadcast all close or confirm leaving this screen.
 */
package com.rallefen.dcb.ui.activity.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.UserService;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.DishListActivity;
import com.rallefen.dcb.ui.activity.dish.DishSellOutActivity;
import com.rallefen.dcb.ui.activity.table.AllTableActivity;
import com.rallefen.dcb.ui.activity.table.TempTableActivity;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

/**
 * 这里是功能所界面：
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used when LogoutTask reports the logout result.
     */
    private static final String TAG = "MainActivity";
    /**
     * Each of these is looked up in initViews, and setListener calls setOnClickListener on every
     * one, so each id must exist in both the main and main_land layouts.
     */
    private View mLayoutTableEmpty,    // 空闲按钮
            mLayoutnTableOpen,  // 开台
            mLayoutTableBook,//预订
            mLayoutDishEmpty, mLayoutTableAll,   //所有台
            mLayoutDishList,//点菜
            mLayoutSystemSetting,//设置
            mLayoutMessage;//消息
    private View mBtnLoginOut; // 注销

    /**
     * Loading popup shown when logout is confirmed and dismissed in LogoutTask.onPostExecute,
     * whatever the result.
     */
    private LoadingUpView mPopwindow;

    /**
     * 横版布局：临时台
     */
    private View mLayoutTableTemp;

    /**
     * The layout must be set before initViews, because findViewById only searches the current
     * content view, and setListener must run after initViews or it would dereference null fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 101 selects the main_land layout; the same check recurs throughout the class to
        // keep lookups, listeners and back handling consistent with the layout chosen here.
        if (101 == getMode("KEY_MODE_NAME")) {
            setContentView(R.layout.main_land);
        } else {
            setContentView(R.layout.main);
        }

        //初始中的使用的控件和变量
        initVariables();
        initViews();
        setListener();
    }

    /**
     * Passed with the clicked view id as the key to doActionAgain in onClick.
     */
    private static final int DELAY_TIME = 300;


    private void initVariables() {
        mPopwindow = new LoadingUpView(this);
    }

    private TextView mTitle;

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.tv_user_id);
        mLayoutTableEmpty = findViewById(R.id.btn_dish_table_empty);
        mLayoutnTableOpen = findViewById(R.id.btn_dish_table_open);
        mLayoutTableBook = findViewById(R.id.btn_dish_table_book);
        mLayoutDishEmpty = findViewById(R.id.btn_dish_empty);
        mLayoutDishList = findViewById(R.id.btn_dish_manage);
        mLayoutSystemSetting = findViewById(R.id.btn_system_setting);
        mLayoutTableAll = findViewById(R.id.btn_dish_table_all);
        mLayoutMessage = findViewById(R.id.layout_message);
        // Looked up as a Button but stored as a plain View, since only a click listener is needed.
        mBtnLoginOut = (Button) findViewById(R.id.btn_login_out);

        // The temp-table button is looked up only in mode 101, so in any other mode
        // mLayoutTableTemp stays null.
        if (101 == getMode("KEY_MODE_NAME")) {
            mLayoutTableTemp = findViewById(R.id.btn_dish_table_temp);
        }
    }

    /**
     * The title is refreshed on every resume, not only in onCreate, so it reflects the login name
     * stored at that moment.
     */
    protected void onResume() {
        mTitle.setText(getString(R.string.tv_username_title)
                + SharedPreferenceUtil.getLoginName(this));
        super.onResume();
    }

    //设置每个控件的监听事件
    private void setListener() {

        mLayoutDishEmpty.setOnClickListener(this);
        mLayoutTableEmpty.setOnClickListener(this);
        // Same mode check as initViews; without it, setting a listener on the null temp-table
        // field would throw.
        if (101 == getMode("KEY_MODE_NAME")) {
            mLayoutTableTemp.setOnClickListener(this);
        }
        mLayoutnTableOpen.setOnClickListener(this);
        mLayoutDishList.setOnClickListener(this);
        mLayoutSystemSetting.setOnClickListener(this);
        mLayoutTableBook.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
        mLayoutTableAll.setOnClickListener(this);
        mLayoutMessage.setOnClickListener(this);
    }

    public void onClick(final View v) {

        // The id is final so the anonymous ActionListener can read it.
        final int id = v.getId();

        // The string of the view id is the key, so each button is handled separately by
        // doActionAgain.
        doActionAgain("" + id, DELAY_TIME, new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                if (id == R.id.btn_dish_table_empty) {//空闲桌
                    // Each table-list button opens the same AllTableActivity and differs only in
                    // the DiningTableType extra: "1", "2,3,4" or "99"; the all-tables button
                    // passes no extra.
                    jumpActivity(AllTableActivity.class, "DiningTableType", "1");
                } else if (id == R.id.btn_dish_table_open) {//开台
                    jumpActivity(AllTableActivity.class, "DiningTableType", "2,3,4");
                } else if (id == R.id.btn_dish_table_book) {//预订,已预定
                    jumpActivity(AllTableActivity.class, "DiningTableType", "99");
                } else if (id == R.id.btn_dish_empty) {//沽清
                    jumpActivity(DishSellOutActivity.class, null, null);
                } else if (id == R.id.btn_dish_manage) {//点餐
                    jumpActivity(DishListActivity.class, null, null);
                } else if (id == R.id.btn_system_setting) {//设置
                    jumpActivity(MoreActivity.class, null, null);
                } else if (id == R.id.btn_login_out) {//退出
                    // The logout dialog is built by onCreateDialog the first time this id is
                    // shown.
                    showDialog(LOGIN_OUT_DIALOG);
                } else if (id == R.id.btn_dish_table_all) {//所有桌
                    jumpActivity(AllTableActivity.class, null, null);
                }
                else if (id == R.id.btn_dish_table_temp) {//临时桌
                    // Reachable only in mode 101, since no listener is set on this button
                    // otherwise.
                    jumpActivity(TempTableActivity.class, null, null);
                }
            }
        });

    }

    /**
     * The extra is added only when both key and value are non-empty, so passing null for both just
     * starts the activity.
     */
    private void jumpActivity(Class<?> cls, String key, String value) {
        Intent mIntent = new Intent(this, cls);
        if (!StringUtil.isNullOrEmpty(key) && !StringUtil.isNullOrEmpty(value)) {
            mIntent.putExtra(key, value);
        }
        startActivity(mIntent);
    }


    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int LOGIN_OUT_DIALOG = 0;
    private static final int DIALOG_EXIT = 1;

    @Override
    protected Dialog onCreateDialog(int id) {//退出的dialog
        Dialog dialog = null;
        switch (id) {
            case LOGIN_OUT_DIALOG:
                dialog = getLloginOutDialog();
                break;
            case DIALOG_EXIT:
                dialog = getExitDialog();
                break;
            default:
                // Any other id falls back to the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Text size shared by the logout and exit dialog messages.
     */
    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;

    private Dialog getLloginOutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        Dialog dialog = builder
                .setMessage(getResources().getString(R.string.dialog_message_account))
                .setMessageTextColor(getResources().getColor(R.color.text_color))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setPositiveButton(getResources().getString(R.string.dialog_positive_button_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The popup is shown before the task starts, and the task's
                                // onPostExecute is what dismisses it.
                                mPopwindow.showPopup(getResources().getString(R.string.tip_requesting));
                                // A new task is needed each time, because an AsyncTask instance
                                // can be executed only once.
                                new LogoutTask().execute();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.dialog_negative_button_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog without logging out.
                                dialog.cancel();
                            }
                        }).create();
        return dialog;
    }


    private Dialog getExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        Dialog dialog = builder
                .setMessage(getResources().getString(R.string.dialog_message_all))
                .setMessageTextColor(getResources().getColor(R.color.text_color))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setPositiveButton(getResources().getString(R.string.dialog_positive_button_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 发送退出的广播
                                sendBroadCastV("EXIT_APP", null);
                                onFinish();
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.dialog_negative_button_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
        return dialog;
    }

    /**
     * Inner non-static class, so onPostExecute can reach mPopwindow, toast and finish on the
     * activity. doInBackground runs the logout off the main thread; onPostExecute runs back on the
     * main thread.
     */
    class LogoutTask extends AsyncTask<Void, Void, ActionResult> {

        protected ActionResult doInBackground(Void... params) {
            return UserService.getInstance().doLoginOut();
        }

        protected void onPostExecute(ActionResult result) {
            EvtLog.d(TAG, "result:" + result);
            mPopwindow.dismiss();
            // ResultCode "1" or "3" both lead back to LoginActivity with KEY_JUMP_FROM_LOG_OUT
            // set; in mode 101 the intent also carries actionType "toMain". Any other code keeps
            // this screen open and shows a toast.
            if ("1".equals(result.ResultCode) || "3".equals(result.ResultCode)) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                //当前模式为横版
                if (101 == getMode("KEY_MODE_NAME")) {
                    intent.putExtra("actionType", "toMain");
                }
                intent.putExtra("KEY_JUMP_FROM_LOG_OUT", true);
                startActivity(intent);
                finish();
            } else if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
                if (result.ResultObject != null) {
                    toast(result.ResultObject.toString());
                } else {
                    toast(getString(R.string.tip_login_out_fail));
                }

            } else {
                // Otherwise the state code itself goes to the two-argument toast overload.
                toast(result.ResultStateCode, 2);
            }
        }
    }

    /**
     * In mode 101 the gesture closes the screen at once; otherwise it asks for confirmation
     * through the exit dialog.
     */
    @Override
    protected void onGestureBack() {
        //如果当前模式为横版,直接关闭当前界面
        if (101 == getMode("KEY_MODE_NAME")) {
            finish();
        } else {
            showDialog(DIALOG_EXIT);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back follows the same mode rule as the gesture and goes no further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            //如果当前模式为横版,键盘的返回按钮直接关闭当前界面
            if (101 == getMode("KEY_MODE_NAME")) {
                finish();
            }
            //当前为竖版时执行
            else {
                showDialog(DIALOG_EXIT);
            }
            // Returning true consumes Back, so the default handling never finishes the activity on
            // its own.
            return true;
        }

        // Every key other than Back goes to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processBroadReceiver(String action, Object obj) {
        // The superclass handles the broadcast first, then this screen closes on KEY_TO_PAD_ORDER.
        super.processBroadReceiver(action, obj);
        if (action.equals("KEY_TO_PAD_ORDER")) {
            finish();
        }

    }
}
