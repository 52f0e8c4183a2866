/*
 * Opens a dining table, or changes the header of a table that is already occupied, by sending a
 * people count, a waiter id, a business timespan and a remark to TableService. onCreate reads the
 * intent, builds the waiter and timespan popup menus, binds the views and preselects a timespan.
 * Button clicks then start ActionProcessor jobs whose onSuccess and onError callbacks post
 * messages to mHandler, which updates the screen and decides what opens next. After a successful
 * open, the phone path shows a dialog that offers dish ordering. The pad path either opens
 * TakeTableHDDialogActivity and acts on its result in onActivityResult, or, in temp-table modes,
 * checks the new order for dishes and a tea fee and then jumps to checkout.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.database.SystemDB;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.manager.TableMgr;
import com.rallefen.dcb.business.request.OrderReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.ServerUsersModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishCheckActivity;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台页面
 */
public class TakeTableActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "TakeTableActivity";

    //开台请求结果
    private static final int GET_TAKE_TABLE_ACTION_FAIL = 0;
    /**
     * Message.what codes for mHandler come in fail/success pairs (0/1, 4/5, 6/7); 2 and 3 are
     * dialog ids used with showDialog and onCreateDialog, which is a separate set of numbers.
     */
    private static final int GET_TAKE_TABLE_ACTION_SUCCESS = 1;
    //开台成功提示框
    private static final int TAKE_TABLE_SUCCESS_DIALOG = 2;
    //是否继续开台弹出窗
    private static final int IS_CONTINUE_TAKE_TABLE_DIALOG = 3;
    //获取服务员信息
    private static final int GET_SERVER_USERS_FAIL = 4;
    private static final int GET_SERVER_USERS_SUCCESS = 5;

    //修改台头
    private static final int GET_MODIFY_TITLE_ACTION_FAIL = 6;
    private static final int GET_MODIFY_TITLE_ACTION_SUCCESS = 7;

    /**
     * Sent as the force flag to doTakeTableAction. takeTable(true), called only from the continue
     * dialog's positive button, sends "1". The click handler always calls takeTable(false), which
     * sends "0".
     */
    private static final String FORCE_OPEN = "1";//强制开台
    private static final String NO_FORCE_OPEN = "0";//正常开台

    private static final int DELAY_TIME = 1000;//重复操作间隔，单位：毫秒
    /**
     * Upper bound for the people count. afterTextChanged deletes the character just typed once the
     * parsed value is above it, so "99" is kept and "100" is cut back to "10".
     */
    private static final double MAX_NUMBER = 99;

    private TextView mTvTitle;

    private TextView mTvTableName;
    private TextView mTvTableType;
    private TextView mTvSeatsNum;
    private TextView mTvTableTips;

    private EditText mEtTableCustomerNum;
    private EditText mEtRemark;

    private Context mContext;

    private Button mBtnWaiter;
    private Button mBtnTimespan;

    private DiningTableModel mDiningTableModel;

    private LoadingUpView mLoadingUpView;

    private PopupMenuManager mPopupMenuManager;

    private PopupMenuManager mTimespanManager;

    private Button mRightButton;

    /** 异步任务处理器 */
    private ActionProcessor mProcessor;

    /** 服务员列表数据 */
    private List<ServerUsersModel> mServerUsersList;

    /**
     * Timespan sent with every request. It is set by getCurrentTimespan or by a tap in the
     * timespan popup. takeTable returns without a request while it is null or its id is empty.
     */
    private BusinessTimespanModel mCurrentBusinessTimespanModel;
    private List<BusinessTimespanModel> mBusinessTimespanModels;

    private View mMenuView; // 下拉菜单布局

    private View mTimespanMenuView; // 下拉菜单布局

    private PopMenuAdapter mPopMenuAdapter;

    private PopMenuAdapter mTimespanAdapter;

    private String mLoginName = "";
    /**
     * User id of the chosen waiter. If it is still empty when a request runs, the async step fills
     * it from the KEY_USER_ID preference, and later requests reuse that value.
     */
    private String mLoginUserId;
    /**
     * Raw text of the people-count field, read when a request starts and parsed again inside the
     * async step or the success callback.
     */
    private String mPeoperNum;

    /**
     * Only the values "TEMP_TABLE_TAKE_TABLE" and "TEMP_TABLE_ORDER_DISH_FREE" change behaviour in
     * this screen.
     */
    private String mTempTableMode = ""; //表示是否来自于临时台
    private boolean mIsModifyTitle; //是否在修改台头
    private String mDiningTableType = "";

    private boolean mIsUpdate; //防重复提交标记
    private String mCurDiningOrderIds = ""; //保存开完桌返回的订单
    /**
     * Order id used by the pad temp-table checks. It is copied from
     * mDiningTableModel.DiningOrderId just before getIsOrderHasDishes runs, and is then passed to
     * checkout.
     */
    private String mDiningId;

    /**
     * True when several tables are opened at once. takeTable then joins mSelectTableIds, findView
     * hides the single-table info block, and the success handler collects every returned order id.
     */
    private boolean mIsGroupModel;
    private ArrayList<String> mSelectTableIds;
    private String mCurGroupDiningOrderIds = ""; // 并台的时候开完桌返回的订单号

    /**
     * Forwards the resume to the loading view, which exists once initVariables has run in
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mLoadingUpView != null) {
            mLoadingUpView.onResume();
        }
    }

    /**
     * Built without a Looper, so it binds to the thread that creates the activity, which is the
     * main thread. Every ActionProcessor callback posts here. Each message first hides the loading
     * popup and then reads msg.obj as an ActionResult.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            EvtLog.d(TAG, "handleMessage, " + msg.what);
            if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
                mLoadingUpView.dismiss();
            }

            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what) {
                //开台失败
                case GET_TAKE_TABLE_ACTION_FAIL:
                    // Trace of the failure cases. With no state code but a message object, the
                    // message is toasted and the screen closes unless ResultCode is "2". State
                    // code "4" shows the continue dialog, which offers a forced open. Any other
                    // state code is passed to toast(code, 2) and closes the screen unless it is
                    // "100".
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                        //开台失败，关闭界面
                        if (!"2".equals(result.ResultCode) && !"2".equals(result.ResultStateCode)) {
                            finish();
                        }
                    } else {
                        if (!StringUtil.isNullOrEmpty(result.ResultStateCode) && "4".equals(result.ResultStateCode)) {
                            showDialog(IS_CONTINUE_TAKE_TABLE_DIALOG);
                        } else {
                            toast(result.ResultStateCode, 2);
                            if (!"100".equals(result.ResultStateCode)) {
                                finish();
                            }
                        }

                    }
                    break;
                //开台成功
                case GET_TAKE_TABLE_ACTION_SUCCESS:
                    // The service returns a list of results. The entry TableMgr.getTakeTableById
                    // picks for this table's id supplies mCurDiningOrderIds. When it returns null,
                    // the field keeps its previous value, and that value is still copied onto the
                    // model.
                    List<TakeTableResultModel> takeTableList = (List<TakeTableResultModel>) result.ResultObject;
                    //加载成功后，保存开台成功返回的凭据
                    TakeTableResultModel table = TableMgr.getTakeTableById(mDiningTableModel.TableId, takeTableList);
                    if (table != null) {
                        mCurDiningOrderIds = table.getDiningOrderId();
                    }

                    //服务器返回的当前订单号，保存在当前模型中
                    mDiningTableModel.DiningOrderId = mCurDiningOrderIds;

                    // For a group open, every returned order id is joined with commas and the
                    // trailing comma is cut off, so ids 11 and 12 give "11,12". In
                    // onActivityResult this string is preferred over mCurDiningOrderIds when the
                    // temp table number is saved.
                    if (mIsGroupModel) {
                        StringBuffer sb = new StringBuffer();
                        if (takeTableList != null && takeTableList.size() > 0) {
                            for (int i = 0; i < takeTableList.size(); i++) {
                                TakeTableResultModel mCurrentModel = takeTableList.get(i);
                                sb.append(mCurrentModel.getDiningOrderId() + ",");
                            }
                        }
                        if (!StringUtil.isNullOrEmpty(sb.toString())) {
                            mCurGroupDiningOrderIds = sb.toString().substring(0, sb.toString().length() - 1);
                        }
                    }

                    //如果是来自临时台，要替换之前的默认订单
                    if (!StringUtil.isNullOrEmpty(mTempTableMode)
                            && ("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)
                            || "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode))) {
                        //删除本地订单
                        DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
                        //把原先选择的菜替换成现在的订单号
                        OrderDishMgr.getInstance().updateDiningOrderId(DishTableDao.getInstance().getCurrentTempTableNo(),
                                mCurDiningOrderIds);
                        //修改临时台标记的订单号
                        DishTableDao.getInstance().updateCurrentTempTableNo(mCurDiningOrderIds);
                        //删除本地保存的模型数据
                        DishTableDao.getInstance().removeCurrentTableModel();
                        //保存最新开台的模型数据
                        DishTableDao.getInstance().saveCurrentTableModel(mDiningTableModel);
                    }

                    // In temp-table modes, the block above moves the local order and dishes from
                    // the old temp table number to the server's order id before
                    // updateCurrentTempTableNo overwrites that number. Its calls must keep that
                    // order, because getCurrentTempTableNo is read twice before the update.
                    EvtLog.d(TAG, "开台后的订单号是：" + mCurDiningOrderIds);
                    //开台成功弹出提示框
                    if (isPadMode()) {//pad端
                        // Temp-table pad flows skip the success dialog: they check the new order
                        // for dishes and a tea fee and then go to checkout. Other pad opens start
                        // TakeTableHDDialogActivity with request code 0 and continue in
                        // onActivityResult.
                        if ("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)
                                || "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode)) {//来自临时开台或者点菜免开台
                            mDiningId = mDiningTableModel.DiningOrderId;
                            getIsOrderHasDishes();
                        } else {
                            Intent intent = new Intent(TakeTableActivity.this, TakeTableHDDialogActivity.class);
                            startActivityForResult(intent, 0);
                        }
                    } else { // 非pad模式
                        // Phone path. showDialog calls onCreateDialog only the first time for an
                        // id, so getTakeTableSuccessDialog builds this dialog once and later calls
                        // reuse it.
                        showDialog(TAKE_TABLE_SUCCESS_DIALOG);
                    }
                    break;
                // 获取到服务员信息失败
                case GET_SERVER_USERS_FAIL:
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    } else {
                        toast(result.ResultStateCode, 2);
                    }
                    break;
                // 获取到服务员信息成功
                case GET_SERVER_USERS_SUCCESS:
                    // Rebuilds the waiter list in place: the placeholder with id "0" comes first,
                    // followed by the server's users. The same list object is kept because
                    // initWaiterPop handed it to mPopMenuAdapter.
                    if (result.ResultObject != null) {
                        ArrayList<ServerUsersModel> tempList = (ArrayList<ServerUsersModel>) result.ResultObject;
                        mServerUsersList.clear();
                        ServerUsersModel serverUsersModel = new ServerUsersModel("0", getString(R.string.take_table_waiter));
                        if (StringUtil.isNullOrEmpty(mLoginName)) {
                            serverUsersModel.setIsChecked(1);
                        }
                        mServerUsersList.add(serverUsersModel);
                        if (tempList != null) {
                            mServerUsersList.addAll(tempList);
                        }
                        Boolean find = false;
                        // The waiter picked on this screen wins over the table's stored Waiter.
                        // For example, with nothing picked and Waiter "7", the user with id "7" is
                        // checked and stored in mLoginUserId.
                        String selectedId = StringUtil.isNullOrEmpty(mLoginUserId) ? mDiningTableModel.Waiter : mLoginUserId;
                        for (int i = 0; i < mServerUsersList.size(); i++) {
                            ServerUsersModel tempModel = mServerUsersList.get(i);
                            // The picked waiter, else the table's; an id that is empty or "0"
                            // matches nothing, so the placeholder ends up checked through find below.
                            if (!StringUtil.isNullOrEmpty(selectedId)
                                    && !"0".equals(selectedId)
                                        && selectedId.equals(tempModel.getUserId())) {
                                tempModel.setIsChecked(1);
                                mLoginUserId = tempModel.getUserId();
                                find = true;
                            } else {
                                tempModel.setIsChecked(0);
                            }
                        }
                        // When no id matched, the placeholder entry is checked, so the list still
                        // shows a selection.
                        if (!find) {
                            serverUsersModel.setIsChecked(1);
                        }
                        // The popup opens only when the server returned at least one user besides
                        // the placeholder.
                        if (mServerUsersList.size() > 1) {
                            showPopupWindowMenu();
                        }
                    }
                    break;
                case GET_MODIFY_TITLE_ACTION_FAIL:
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    } else {
                        toast(result.ResultStateCode, 2);
                    }
                    break;
                //修改台头成功
                case GET_MODIFY_TITLE_ACTION_SUCCESS:
                    // The tea dish count was already updated in onSuccess before this message was
                    // posted, so closing the screen is the last step of a header change.
                    toast(getString(R.string.modify_title_success));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Call order matters. Intent data and the lists must exist before initViews builds the
     * adapters and reads the table. getCurrentTimespan runs last because displayTimespan writes to
     * mBtnTimespan, which is bound in findView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_table);

        //获取传入数据
        getIntentData();

        initVariables();
        initViews();
        setLinstener();
        getCurrentTimespan();
    }

    /**
     * 功能描述：是否已经点过菜，如果点过菜就直接跳收银
     * */
    private void getIsOrderHasDishes() {
        // mIsUpdate blocks a second check while one is running. The loading popup stays up until
        // checkout opens or an error clears it.
        if (!mIsUpdate) {
            mIsUpdate = true;
            mLoadingUpView.showPopup();

            ActionProcessor processor = new ActionProcessor();
            processor.startAction(this, new IActionListener() {
                public ActionResult onAsyncRun() {
                    ActionResult result = OrderReq.getInstance().isOrderHasDishes(mDiningId);
                    return result;
                }

                @Override
                public void onSuccess(ActionResult result) {
                    // The guard is cleared first because a result other than "1" calls
                    // getIsOrderHasTea, which returns at once while mIsUpdate is true.
                    mIsUpdate = false;
                    if (result != null) {
                        String data = (String) result.ResultObject;
                        // A result of "1" opens checkout directly. Any other value goes on to the
                        // tea-fee query with the loading popup still shown.
                        if ("1".equals(data)) {
                            jumpToOrderDishCheckActivity(true);
                            mLoadingUpView.dismiss();
                        } else {
                            //未点过菜，查询茶位费
                            getIsOrderHasTea();
                        }
                    }
                }

                @Override
                public void onError(ActionResult result) {
                    showErrorInfoToast(result);
                    mIsUpdate = false;
                    mLoadingUpView.dismiss();
                }
            });
        }
    }

    /**
     * 功能描述：查询是否免过茶位费，之后跳转收银
     * */
    private void getIsOrderHasTea() {
        if (!mIsUpdate) {
            mIsUpdate = true;
            // Reuses the popup left open by getIsOrderHasDishes instead of showing a second one.
            if (!mLoadingUpView.isShowing()) {
                mLoadingUpView.showPopup();
            }

            // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
            // otherwise, so startAction is always called from the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ActionProcessor processor = new ActionProcessor();
                    processor.startAction(TakeTableActivity.this, new IActionListener() {
                        public ActionResult onAsyncRun() {
                            ActionResult result = OrderReq.getInstance().isOrderHasTea(mDiningId);
                            return result;
                        }

                        @Override
                        public void onSuccess(ActionResult result) {
                            if (result != null) {
                                String data = (String) result.ResultObject;
                                if ("1".equals(data)) {
                                    //免过茶位费
                                    if (OrderDishMgr.getInstance().hasTeaFeeValue(
                                            OrderDishMgr.getInstance().getOrderInfo(mDiningId))) {
                                        //有茶位费，跳转收银
                                        jumpToOrderDishCheckActivity(true);
                                    } else {
                                        //没有茶位费，跳转收银
                                        jumpToOrderDishCheckActivity(true);
                                    }
                                } else {
                                    //还没有免茶位费，跳转到收银
                                    jumpToOrderDishCheckActivity(true);
                                }

                            }
                            // The guard and the popup are cleared after every success, including a
                            // null result.
                            mIsUpdate = false;
                            mLoadingUpView.dismiss();
                        }

                        @Override
                        public void onError(ActionResult result) {
                            showErrorInfoToast(result);
                            mIsUpdate = false;
                            mLoadingUpView.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens checkout for mDiningId and passes hasTeaFee under JUMP_FROM_TAKE_TABLE_FLAG. It then
     * returns result code 3 to the caller and closes this screen.
     */
    private void jumpToOrderDishCheckActivity(boolean hasTeaFee) {
        Intent intentCheck = new Intent();
        intentCheck.setClass(mContext, OrderDishCheckActivity.class);
        intentCheck.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mDiningId);
        intentCheck.putExtra("JUMP_FROM_TAKE_TABLE_FLAG", hasTeaFee);
        startActivity(intentCheck);
        setResult(3);
        finish();
    }

    /**
     * Starts the pad success dialog with request code 0 on the UI thread. Its result reaches
     * onActivityResult in the same way as the one started from the success handler.
     */
    private void jumpToOrderDishActivity() {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intentAnimate = new Intent(TakeTableActivity.this, TakeTableHDDialogActivity.class);
                startActivityForResult(intentAnimate, 0);
            }
        });
    }

    /**
     * Picks the timespan to preselect. In header-edit mode this is the one whose id equals the
     * table's BusinessTimespanId; otherwise it is the first one DateUtil.isBelongTimespan accepts
     * for its begin and end time. Only the first match is checked. With no match the first entry
     * is used. With no timespans at all nothing is selected, and takeTable and doModifyTitleAction
     * later return without sending a request.
     */
    private void getCurrentTimespan() {
        if (mBusinessTimespanModels == null || mBusinessTimespanModels.isEmpty()) {
            return;
        }
        int size = mBusinessTimespanModels.size();
        for (int i = 0; i < size; i++) {
            BusinessTimespanModel model = mBusinessTimespanModels.get(i);
            boolean isBelongTimespan = false;
            if (mIsModifyTitle) {
                //修改台头的话，默认显示已开桌的市别
                if (model.getBusinessTimespanId().equals(mDiningTableModel.BusinessTimespanId)) {
                    isBelongTimespan = true;
                    EvtLog.d(TAG, "修改台头找到：" + model.getBusinessTimespanName());
                }
            } else {
                isBelongTimespan = DateUtil.isBelongTimespan(
                        model.getBeginTime(), model.EndTime);
            }

            if (isBelongTimespan) {
                model.setIsChecked(1);
                mCurrentBusinessTimespanModel = model;
                EvtLog.d(TAG, "选中 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
                break;
            }
        }

        //设置默认值
        if (mCurrentBusinessTimespanModel == null) {
            mBusinessTimespanModels.get(0).setIsChecked(1);
            mCurrentBusinessTimespanModel = mBusinessTimespanModels.get(0);
            EvtLog.d(TAG, "不在范围，默认选中第一个 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
        }

        displayTimespan();
    }

    /**
     * Leaves the button text unchanged when no timespan is selected or its name is empty.
     */
    private void displayTimespan() {
        if (mCurrentBusinessTimespanModel != null &&
                !StringUtil.isNullOrEmpty(mCurrentBusinessTimespanModel.getBusinessTimespanName())) {
            mBtnTimespan.setText(mCurrentBusinessTimespanModel.getBusinessTimespanName());
        }
    }
    /**
     * 获取服务员信息数据
     */
    private void getWaiterData() {

        // Shows the popup only if it is not already up; mHandler dismisses it when the waiter
        // result arrives.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.get_waiter_ing));
        }

        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result // 执行成功后返回的结果
                    ) {
                Message msg = mHandler.obtainMessage(GET_SERVER_USERS_SUCCESS, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult errorCode // 执行错误后返回的错误号
                    ) {
                Message msg = mHandler.obtainMessage(GET_SERVER_USERS_FAIL, errorCode);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().getServerUsers();
                return result;
            }

        });
    }

    /**
     * this method is to set listener for every control.
     *
     * */
    private void setLinstener() {
        // Only the waiter and timespan buttons are wired here; findView wires the title's back and
        // right buttons.
        mBtnWaiter.setOnClickListener(this);
        mBtnTimespan.setOnClickListener(this);
    }

    /**
     * 功能描述：获取其它界面传过来的数据
     */
    private void getIntentData() {
        // The table model arrives as a Serializable extra. A missing extra leaves its field null
        // or false. mCurGroupDiningOrderIds can therefore be null, and onActivityResult checks it
        // with isNullOrEmpty.
        Intent intent = getIntent();
        if (intent != null) {
            mDiningTableModel = (DiningTableModel) intent.getSerializableExtra("DiningTableModel");
            mDiningTableType = intent.getStringExtra("DiningTableType");
            mIsModifyTitle = intent.getBooleanExtra("DiningTableModifyTitle", false);
            mTempTableMode = intent.getStringExtra("KEY_TEMP_TABLE_MODE");
            mIsGroupModel = intent.getBooleanExtra("JUMP_IS_GROUNP_TABLE_TYPE", false);
            mSelectTableIds = intent.getStringArrayListExtra("JUMP_IS_GROUNP_TABLE_IDS");
            mCurGroupDiningOrderIds = intent.getStringExtra("JUMP_IS_GROUNP_TABLE_ORDER_IDS");
        } else {
            finish();
        }

    }

    /**
     * 初始化下拉菜单、控件和标题
     *
     * */
    private void initViews() {
        // initWaiterPop must run first, because findView hands the inflated menu views to the
        // PopupMenuManagers.
        initWaiterPop();
        findView();
        initTitle();
    }

    @SuppressWarnings("unchecked")
    private void initWaiterPop() {

        // Both popups inflate the same layout separately, so each has its own grid and arrow view;
        // the arrow is hidden in both.
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        mTimespanMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        mMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.GONE);
        mTimespanMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.GONE);
        GridView mGvPopMenu = (GridView) mMenuView.findViewById(R.id.gv_pop_menu);
        GridView mGvTimespan = (GridView) mTimespanMenuView.findViewById(R.id.gv_pop_menu);

        // The adapters receive the lists created in initVariables, which is why that method runs
        // before initViews.
        mPopMenuAdapter = new PopMenuAdapter(mContext, mServerUsersList, 2);

        mTimespanAdapter = new PopMenuAdapter(mContext, mBusinessTimespanModels, 5);

        mGvPopMenu.setAdapter(mPopMenuAdapter);
        mGvTimespan.setAdapter(mTimespanAdapter);

        mGvPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a waiter copies its name to the button and its id to mLoginUserId, which
                // takeTable and doModifyTitleAction send. showPopupWindowMenu is then called
                // again.
                ServerUsersModel model = (ServerUsersModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    String name = model.getLoginName();
                    mBtnWaiter.setText(name);
                    mLoginName = name;
                    mLoginUserId = model.getUserId();
                    showPopupWindowMenu();
                }
            }
        });

        mGvTimespan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are checked by name, so every timespan with the same name as the tapped
                // one gets checked. mCurrentBusinessTimespanModel is the tapped object itself.
                BusinessTimespanModel model = (BusinessTimespanModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    mCurrentBusinessTimespanModel = model;
                    int size = mBusinessTimespanModels.size();
                    for (int i = 0; i < size; i++) {
                        BusinessTimespanModel tempModel = mBusinessTimespanModels.get(i);
                        if (model.getBusinessTimespanName().equals(tempModel.getBusinessTimespanName())) {
                            tempModel.setIsChecked(1);
                        } else {
                            tempModel.setIsChecked(0);
                        }
                    }
                    displayTimespan();
                    showTimespanPop();
                }
            }
        });

    }

    /**
     * Refreshes the waiter grid and then calls changeStatus on its manager. It runs after waiters
     * load and again after a pick.
     */
    public void showPopupWindowMenu() {
        if (mPopMenuAdapter != null) {
            mPopMenuAdapter.notifyDataSetChanged();
        }
        if (mPopupMenuManager != null) {
            mPopupMenuManager.changeStatus();
        }
    }

    /**
     * Same as showPopupWindowMenu, for the timespan grid; the timespan button calls it directly
     * because that list is already loaded.
     */
    public void showTimespanPop() {
        if (mTimespanAdapter != null) {
            mTimespanAdapter.notifyDataSetChanged();
        }
        if (mTimespanManager != null) {
            mTimespanManager.changeStatus();
        }
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        // Header-edit mode changes the title; findView picks the right button's text by the same
        // flag.
        if (mIsModifyTitle) {
            mTvTitle.setText((getString(R.string.modify_title_action)));
        } else {
            mTvTitle.setText(getString(R.string.take_table));
        }
    }

    /**
     * 功能描述：bind view layout in layout xml.
     */
    private void findView() {
        mBtnTimespan = (Button) findViewById(R.id.btn_take_table_timespan);
        mBtnWaiter = (Button) findViewById(R.id.btn_take_table_waiter);
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);

        View mBtnLeft = findViewById(R.id.rl_title_left);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };

        mBtnLeft.setOnClickListener(clickListener);

        mTvTableName = (TextView) findViewById(R.id.tv_take_table_name);
        mTvTableType = (TextView) findViewById(R.id.tv_take_table_style);
        mTvSeatsNum = (TextView) findViewById(R.id.tv_take_table_seats_num);
        mTvTableTips = (TextView) findViewById(R.id.tv_take_table_tips);
        mEtTableCustomerNum = (EditText) findViewById(R.id.tv_take_table_customer_num);
        mEtRemark = (EditText) findViewById(R.id.etv_hint);
        mRightButton = (Button) findViewById(R.id.btn_title_right);

        // The title's right button is the submit control; onClick routes it to doModifyTitleAction
        // or takeTable depending on mIsModifyTitle.
        mRightButton.setVisibility(View.VISIBLE);

        //初始化服务员下拉菜单
        mPopupMenuManager = new PopupMenuManager(mMenuView, mBtnWaiter, 2);

        mTimespanManager = new PopupMenuManager(mTimespanMenuView, mBtnTimespan, 2);

        if (mIsModifyTitle) {
            mRightButton.setText(getString(R.string.modify_title_action));
        } else {
            mRightButton.setText(getString(R.string.take_table));
        }

        mRightButton.setOnClickListener(this);

        // Only input type 2 lets the user pick a waiter. Any other value greys the button out, so
        // mLoginUserId stays empty and the request sends the logged-in user's id.
        int mInputWaiterType = DCBApplication.getInstance().getInputWaiterType();
        EvtLog.d(TAG, "mInputWaiterType:" + mInputWaiterType);
        if (2 == mInputWaiterType) {
            mBtnWaiter.setEnabled(true);
            mBtnWaiter.setBackgroundResource(R.drawable.take_table_waiter_selector);
        } else {
            mBtnWaiter.setBackgroundColor(Color.GRAY);
            mBtnWaiter.setEnabled(false);
        }

        //桌台服务员不是必填
        mLoginName = getString(R.string.take_table_waiter);
        // The button starts with the placeholder label and mLoginName holds the same text, so
        // takeTable's waiter check passes even without a pick.
        mBtnWaiter.setText(mLoginName);

        if (mDiningTableModel != null) {
            // setColor highlights the part after the colon in each of these lines.
            setColor(getString(R.string.take_table_table_name, mDiningTableModel.TableName), mTvTableName);
            setColor(getString(R.string.take_table_table_type, mDiningTableType), mTvTableType);
            setColor(getString(R.string.cut_table_seats_num, mDiningTableModel.Capacity), mTvSeatsNum);
            setColor(getString(R.string.take_table_table_fee, mDiningTableModel.TableFeeStr), mTvTableTips);

            // Pre-fills the people count with the table's current number, or with its capacity
            // when that is 0. For example, PeopleNum 0 and Capacity 6 shows "6".
            if (mDiningTableModel.PeopleNum > 0) {
                mEtTableCustomerNum.setText(mDiningTableModel.PeopleNum + "");
            } else {
                mEtTableCustomerNum.setText(mDiningTableModel.Capacity + "");
            }
            mEtTableCustomerNum.setCursorVisible(true);

            // Moves the cursor after the pre-filled number. The TextWatcher is added only after
            // setText, so the initial value never passes through afterTextChanged.
            Editable etext = mEtTableCustomerNum.getText();
            Selection.selectAll(etext);
            int position = etext.length();
            Selection.setSelection(etext, position);
            mEtTableCustomerNum.requestFocus();
            mEtTableCustomerNum.addTextChangedListener(this);
        }
        // Focus and select-all run even without a table model, so the first keystroke replaces the
        // pre-filled count.
        mEtTableCustomerNum.requestFocus();
        mEtTableCustomerNum.selectAll();
        mEtTableCustomerNum.setSelectAllOnFocus(true);

        // Group mode hides the single-table info block and shows the hint; single mode hides the
        // hint.
        if (mIsGroupModel) {
            findViewById(R.id.rv_base_info).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_take_table_hint).setVisibility(View.GONE);
        }
    }

    /**
     * Caps the count at MAX_NUMBER by deleting the character before the cursor. For example,
     * typing 5 after "12" gives "125", which becomes "12". Text that fails to parse, such as an
     * empty field, throws inside the try and is left as it is.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String numberString = mEtTableCustomerNum.getText().toString();
        Integer number = 0;
        int nSelStart = mEtTableCustomerNum.getSelectionStart();
        int nSelEnd = mEtTableCustomerNum.getSelectionEnd();
        try {
            number = Integer.valueOf(Integer.parseInt(numberString));
            if (number > MAX_NUMBER) {
                s.delete(nSelStart - 1, nSelEnd);
                mEtTableCustomerNum.setTextKeepState(s);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Colours from just after the full-width colon to the end, so "A：B" colours "B". Without that
     * colon, indexOf gives -1 and the whole string is coloured.
     */
    private void setColor(String info, TextView tv) {
        UIUtil.setColorfulText(info.indexOf("：")+1, info.length(), info, getResources().getColor(R.color.color_009794), tv);
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // mContext is this activity; it feeds the inflater, adapters, dialog builders and intents.
        mContext = this;
        mLoadingUpView = new LoadingUpView(this, false);
        mLoadingUpView.setCancelable(true);
        mProcessor = new ActionProcessor();

        mServerUsersList = new ArrayList<ServerUsersModel>();
        // Timespans are read from SystemDB.getLocalBusinessTimespanList rather than through
        // ActionProcessor, so they are ready before getCurrentTimespan runs in onCreate.
        mBusinessTimespanModels = SystemDB.getLocalBusinessTimespanList();
    }

    /**
     * Every click goes through doActionAgain, keyed by the view id with the 1000 ms DELAY_TIME
     * repeat interval. The keyboard view and the title button submit in the same way.
     */
    public void onClick(View v) {
        final int id = v.getId();

        doActionAgain(id + "", DELAY_TIME, new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                if (id == R.id.keyboard_view) {
                    if (mIsModifyTitle) {
                        doModifyTitleAction();
                    } else {
                        takeTable(false);
                    }
                } else if (id == R.id.btn_take_table_waiter) {
                    getWaiterData();
                } else if (id == R.id.btn_take_table_timespan) {
                    showTimespanPop();
                } else if (id == R.id.btn_title_right) {
                    if (mIsModifyTitle) {
                        doModifyTitleAction();
                    } else {
                        takeTable(false);
                    }
                }
            }
        });
    }

    /**
     * Checks the count, the table and the timespan, then requires TableStatus "2" before sending
     * the header change. An empty or zero count only shows a toast.
     */
    protected void doModifyTitleAction() {
        mPeoperNum = mEtTableCustomerNum.getText().toString();
        if (StringUtil.isNullOrEmpty(mPeoperNum)) {
            toast(getString(R.string.modify_title_input_peoper_num));
        } else if (Integer.parseInt(mPeoperNum) == 0) { //就餐人数不能为0
            toast(getString(R.string.modify_title_input_peoper_num_error));
        } else {
            EvtLog.d(TAG, "修改台头，人数：" + mPeoperNum);
            if (mDiningTableModel == null || mDiningTableModel.TableId == null) {
                return;
            }
            if (mCurrentBusinessTimespanModel == null) {
                EvtLog.d(TAG, "当前市别为空");
                return;
            }

            if (!"2".equals(mDiningTableModel.TableStatus)) {
                toast(getString(R.string.only_occpuy_support_modify_title));
            } else {
                //提示正在修改台头
                if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
                    mLoadingUpView.showPopup(getString(R.string.modify_title_ing));
                }

                mProcessor.startAction(this, new IActionListener() {

                    @Override
                    public void onSuccess(ActionResult result // 执行成功后返回的结果
                            ) {
                        //把开台人数update到菜单
                        OrderDishMgr.getInstance().updateTeaDishNum(mDiningTableModel.DiningOrderId,
                                Double.valueOf(mPeoperNum));
                        // The local order's tea dish count is set to the people count before
                        // success is shown, so "4" becomes 4.0 through Double.valueOf.
                        Message msg = mHandler.obtainMessage(GET_MODIFY_TITLE_ACTION_SUCCESS, result);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(ActionResult errorCode // 执行错误后返回的错误号
                            ) {
                        Message msg = mHandler.obtainMessage(GET_MODIFY_TITLE_ACTION_FAIL, errorCode);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public ActionResult onAsyncRun() {
                        //如果未选择服务员，默认设为当前登录用户
                        if (StringUtil.isNullOrEmpty(mLoginUserId)) {
                            // With no waiter chosen, the KEY_USER_ID preference is sent as text
                            // and kept in mLoginUserId.
                            int useId = SharedPreferenceUtil.getIntegerValueByKey(TakeTableActivity.this, "KEY_USER_ID");
                            mLoginUserId = useId + "";
                        }
                        ActionResult result = TableService.getInstance().doModifyTitleAction(mDiningTableModel.DiningOrderId,
                                mPeoperNum, mLoginUserId, mCurrentBusinessTimespanModel.getBusinessTimespanId());
                        return result;
                    }

                });
            }
        }
    }

    /**
     * 开始请求后台开台
     *
     * @param isForceOpen 是否强制开台
     */
    private void takeTable(final boolean isForceOpen) {
        // Checks run in this order: waiter, empty count, zero count, then table and timespan. The
        // last two return with only a log line, showing no popup or toast.
        mPeoperNum = mEtTableCustomerNum.getText().toString();
        if (StringUtil.isNullOrEmpty(mLoginName)) {
            toast(getString(R.string.take_table_choose_waiter));
        } else if (StringUtil.isNullOrEmpty(mPeoperNum)) {
            toast(getString(R.string.modify_title_input_peoper_num));
        } else if (Integer.parseInt(mPeoperNum) == 0) { //就餐人数不能为0
            toast(getString(R.string.modify_title_input_peoper_num_error));
        } else {
            if (mDiningTableModel == null || mDiningTableModel.TableId == null) {
                EvtLog.d(TAG, "mCurrentModel：null");
                return;
            }
            if (mCurrentBusinessTimespanModel == null || StringUtil.isNullOrEmpty(mCurrentBusinessTimespanModel.getBusinessTimespanId())) {
                EvtLog.d(TAG, "当前市别为空");
                return;
            }
            //提示正在开台
            if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
                mLoadingUpView.showPopup(getString(R.string.take_table_ing));
            }

            mProcessor.startAction(this, new IActionListener() {

                @Override
                public void onSuccess(ActionResult result // 执行成功后返回的结果
                        ) {
                    Message msg = mHandler.obtainMessage(GET_TAKE_TABLE_ACTION_SUCCESS, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(ActionResult errorCode // 执行错误后返回的错误号
                        ) {
                    Message msg = mHandler.obtainMessage(GET_TAKE_TABLE_ACTION_FAIL, errorCode);
                    mHandler.sendMessage(msg);
                }

                @Override
                public ActionResult onAsyncRun() {
                    String mForceOpen = NO_FORCE_OPEN;
                    if (isForceOpen) {
                        mForceOpen = FORCE_OPEN;
                    }

                    // The people count is stored on the shared table model before the request. The
                    // model saved for the temp table after success therefore carries it.
                    mDiningTableModel.PeopleNum = Integer.valueOf(mPeoperNum);

                    //如果未选择服务员，默认设为当前登录用户
                    if (StringUtil.isNullOrEmpty(mLoginUserId)) {
                        int useId = SharedPreferenceUtil.getIntegerValueByKey(TakeTableActivity.this, "KEY_USER_ID");
                        mLoginUserId = useId + "";
                    }

                    String tableIds = mDiningTableModel.TableId;
                    // Group mode sends all selected ids joined by commas, so ["3","8"] gives
                    // "3,8". Otherwise, or when the list is null or empty, only this table's id is
                    // sent.
                    if (mIsGroupModel && mSelectTableIds != null && !mSelectTableIds.isEmpty()) {
                        tableIds = "";
                        int size = mSelectTableIds.size();
                        for (int i = 0; i < size; i++) {
                            String id = mSelectTableIds.get(i);
                            tableIds = tableIds + id;
                            if (i != size - 1) {
                                tableIds = tableIds + ",";
                            }
                        }
                    }

                    // The remark is read from its field inside the async step, not at the moment
                    // of the tap.
                    ActionResult result = TableService.getInstance().doTakeTableAction(tableIds,
                            mPeoperNum, mForceOpen, mLoginUserId,
                            mCurrentBusinessTimespanModel.getBusinessTimespanId(), mEtRemark.getText().toString());
                    return result;
                }

            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog builds each dialog once through this switch; other ids fall back to the base
        // class.
        Dialog dialog = null;
        switch (id) {
            case TAKE_TABLE_SUCCESS_DIALOG:
                //开台成功弹出框
                dialog = getTakeTableSuccessDialog();
                break;
            case IS_CONTINUE_TAKE_TABLE_DIALOG:
                dialog = getContinueTakeTableDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * 弹出是否继续开台弹出框
     * @return
     */
    private Dialog getContinueTakeTableDialog() {
        // Not cancelable, so a choice is required: the negative button closes the screen, and the
        // positive button repeats the open with the force flag set.
        CustomDialog.Builder builderCusDialog = new CustomDialog.Builder(mContext);

        Dialog dialog = builderCusDialog.setTitle(R.string.is_continue_take_table).setNegativeButton(
                R.string.negative_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton(R.string.take_table, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                takeTable(true);
            }
        }).create();

        dialog.setCancelable(false);
        return dialog;
    }

    /**
     *
     *
     * 功能描述：开台成功后的弹出框
     *
     * @return
     */
    private Dialog getTakeTableSuccessDialog() {

        CustomDialog.Builder builderCusDialog = new CustomDialog.Builder(mContext);

        // The back button sends ACTION_TAKE_TABLE_SUCCESS_BACK in order-dish-free mode and result
        // 1 otherwise, then closes. The order button opens OrderDishActivity for the new order; in
        // both temp-table modes it also passes the mode and broadcasts KEY_TEMP_TABLE_MODE.
        // Without an order id it only logs.
        Dialog dialog = builderCusDialog.setTitle(R.string.take_table_success_message).setNegativeButton(
                R.string.dialog_back_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //返回桌面
                        if (!StringUtil.isNullOrEmpty(mTempTableMode)
                                && "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode)) {
                            sendBroadCastV("ACTION_TAKE_TABLE_SUCCESS_BACK", null);
                        } else {
                            setResult(1);
                        }
                        finish();
                    }
                }).setPositiveButton(R.string.take_table_order, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!StringUtil.isNullOrEmpty(mCurDiningOrderIds)) {
                    //跳转到点菜
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_ONE_TABLE");
                    intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mCurDiningOrderIds);
                    intent.putExtra("JUMP_SELECET_TABLE_DATA", mDiningTableModel);
                    intent.putExtra("JUMP_FROM_TAKE_TABLE_FLAG", true);
                    intent.setClass(mContext, OrderDishActivity.class);
                    //如果是从临时台开台跳过来的，那么就要关闭空台界面
                    if (!StringUtil.isNullOrEmpty(mTempTableMode)
                            && ("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)
                            || "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode))) {
                        intent.putExtra("KEY_TEMP_TABLE_MODE", mTempTableMode);
                        sendBroadCastV("KEY_TEMP_TABLE_MODE", null);
                        EvtLog.d(TAG, "如果是从临时台开台跳过来的，那么就要关闭空台界面");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    EvtLog.d(TAG, "服务器获取的开台订单ID为空");
                }

            }
        }).create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     *
     *
     * 功能描述：判断是否是pad模式
     *
     * @return
     */
    private boolean isPadMode() {
        // Compares the stored KEY_MODE_NAME mode with 101; only that value selects the pad flow in
        // the success handler.
        return 101 == getMode("KEY_MODE_NAME");
    }

    /**
     * Handles the result of TakeTableHDDialogActivity, started with request code 0. Result 0,
     * which is also RESULT_CANCELED when that screen is left with back, goes back like the phone
     * dialog's back button. Result 1 saves the new order id and the model for the temp table, then
     * broadcasts. Result 2 opens dish ordering.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0: {
                if (!StringUtil.isNullOrEmpty(mTempTableMode)
                        && "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode)) {
                    sendBroadCastV("ACTION_TAKE_TABLE_SUCCESS_BACK", null);
                } else {
                    setResult(1);
                }
                finish();
            }
            break;
            case 1: {
                // 保存当前模型
                if (StringUtil.isNullOrEmpty(mCurGroupDiningOrderIds)) {
                    // A group open stores the joined order ids; a single open stores its one id.
                    DishTableDao.getInstance().updateCurrentTempTableNo(mCurDiningOrderIds);
                } else {
                    DishTableDao.getInstance().updateCurrentTempTableNo(mCurGroupDiningOrderIds);
                }
                // The old saved model is removed before the current one is saved, the same
                // sequence used by the temp-table replacement in the success handler.
                DishTableDao.getInstance().removeCurrentTableModel();
                DishTableDao.getInstance().saveCurrentTableModel(mDiningTableModel);
                // 结束开台，进自己的订单
                finish();
                // finish() only schedules the close, so the broadcasts below are still sent.
                if (!StringUtil.isNullOrEmpty(mTempTableMode)
                        && "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode)) {
                    sendBroadCastV("ACTION_TAKE_TABLE_SUCCESS", null);
                } else {
                    //进入自己的订单
                    sendBroadCastV("ACTION_TO_PAD_MY_ORDER", null);
                }

            }
            break;
            case 2: {
                // Same steps as the phone success dialog's order button, including the temp-table
                // broadcast.
                if (!StringUtil.isNullOrEmpty(mCurDiningOrderIds)) {
                    //跳转到点菜
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_ONE_TABLE");
                    intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mCurDiningOrderIds);
                    intent.putExtra("JUMP_SELECET_TABLE_DATA", mDiningTableModel);
                    intent.putExtra("JUMP_FROM_TAKE_TABLE_FLAG", true);
                    intent.setClass(mContext, OrderDishActivity.class);
                    //如果是从临时台开台跳过来的，那么就要关闭空台界面
                    if (!StringUtil.isNullOrEmpty(mTempTableMode) && ("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)
                            || "TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode))) {
                        intent.putExtra("KEY_TEMP_TABLE_MODE", mTempTableMode);
                        sendBroadCastV("KEY_TEMP_TABLE_MODE", null);
                        EvtLog.d(TAG, "如果是从临时台开台跳过来的，那么就要关闭空台界面");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    EvtLog.d(TAG, "服务器获取的开台订单ID为空");
                }
            }
            break;
            default:
                break;
        }
    }
}
