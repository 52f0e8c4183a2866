/*
 * Lets the user pick cooking requirements for a dish, or for all dishes in one request mode, from
 * paged grids, and returns the picks to the caller. onCreate reads the intent first: the cooking
 * groups are split into default, other and status lists, and the already-selected items, the
 * selectable flag and the request id are read. Only then does it build the ViewFlow pager, whose
 * grid taps go through changeCookingSelected. That method edits the shared mSelectedListCooking
 * directly for plain items, or opens a quantity popup or a hand-written entry dialog; their
 * buttons land in onClick, which finishes the edit using the mDishCooking and mCookingAdapter set
 * by the tap. In one mode a waiter list is fetched in the background, delivered through
 * mGetWaiterHandler and chosen from a popup grid, and the confirm button returns the selection and
 * the chosen waiter as intent extras.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.manager.DishNeedMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.ServerUsersModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.OrderNeedAdapter;
import com.rallefen.dcb.ui.adapter.OrderNeedGridAdapter;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.dcb.ui.widget.viewflow.TitleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 界面名称：指定要求Activity <br>
 * 功能描述：菜品的做法等要求； <br>
 * 
 */
public class OrderSetNeedActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener {
    /**
     * 正则
     */
    private final String REG = "^([a-z]|[A-Z]|[0-9]|[⺀-\u9fff]){2,}$";
    // 获取服务员信息成功消息
    private static final int GET_SERVER_USERS_SUCCESS = 2;
    // 获取服务员信息失败消息
    private static final int GET_SERVER_USERS_FAIL = 1;
    // 服务员信息弹出Menu View
    private View mMenuView;

    /**
     * 服务员下拉菜单
     */
    private Button mBtnSelecteWaiter;

    /**
     * Page titles for the pager, one per non-empty cooking list, filled by getBaseData in the
     * order default, other, status, which is the order the lists are handed to OrderNeedAdapter.
     */
    private List<String> mNames = new ArrayList<String>();
    /**
     * 做法分页的适配器
     */
    private OrderNeedAdapter mAdapter;
    /**
     * 控制翻页的ViewFlow
     */
    private ViewFlow mViewFlow;
    /**
     * 服务员对象
     */
    private ServerUsersModel mSelectedUsersModel;
    /**
     * 服务员弹出适配器
     */
    private PopMenuAdapter mPopMenuAdapter;
    /**
     * 服务员弹出Manager
     */
    private PopupMenuManager mPopupMenuManager;
    /**
     * 手写原料Dialog
     */
    private Dialog mTempCookingDialog;
    /**
     * 手写原料View
     */
    private View mTempCookingView;
    /**
     * 手写原料名称
     */
    private EditText mEdtTempCookingName;
    /**
     * 手写原料价格
     */
    private EditText mEdtTempCookingPrice;
    /**
     * 制作数量
     */
    private TextView mTvCookingNum;
    /**
     * 制作数量弹出Manager
     */
    private PopupMenuManager mPopupCookingNumManager;
    /**
     * 底部 取消 Layout
     */
    private LinearLayout mLayout;
    /**
     * Grid adapter of the most recent tap; onClick redraws it after the quantity popup or the
     * hand-written dialog changes the selection, and it stays null until the first tap.
     */
    private OrderNeedGridAdapter mCookingAdapter;
    /**
     * Request mode read from the intent, 6 when the extra is absent; the value 10 turns on the
     * extra group from addSetNeedAllData and the alternate title, and together with waiter input
     * type 3 or 4 it turns on the waiter fetch, the waiter button and the waiter result extras.
     */
    private int mRequestId;
    /**
     * 选择中的手写原料
     */
    private DishCookingModel mDishCooking;
    /**
     * False unless the caller passes true; when false, grid taps are ignored, the confirm button
     * gets no listener and the page is view-only.
     */
    private boolean mIsCanSelect;
    private Context mContext;
    /**
     * 录入服务员方式
     */
    private int mInputWaiterType;
    /**
     * Waiter login name passed in by the caller, shown on the waiter button until another waiter
     * is picked.
     */
    private String mWaiterName;
    private ActionProcessor mProcessor;
    private LoadingUpView mLoadingUpView;
    /**
     * Waiter user id passed in by the caller; after the waiter list loads, the entry with this id
     * is preselected unless the id is empty or "0".
     */
    private String mWatiter;
    /**
     * 手写原料清空按钮
     */
    private View mViewNameClear;
    /**
     * 手写原料价格清空按钮
     */
    private View mViewPriceClear;
    /**
     * 标示是否需要清除内容
     */
    private boolean mResetText;
    /**
     * 当前字符数量
     */
    private int mCurCount;
    /**
     * 控制EditText的游标
     */
    private int mCursorPos;

    /**
     * 手写原料验证类
     */
    private Pattern mPattern;
    /**
     * 默认的做法List
     */
    private List<DishCookingGroupModel> mDefaultCookingList = new ArrayList<DishCookingGroupModel>();
    /**
     * 其他做法List
     */
    private List<DishCookingGroupModel> mOtherCookingList = new ArrayList<DishCookingGroupModel>();
    /**
     * 状态做法List
     */
    private List<DishCookingGroupModel> mStatusCookingList = new ArrayList<DishCookingGroupModel>();
    private List<DishCookingGroupModel> mCookingList = new ArrayList<DishCookingGroupModel>();
    /**
     * 选中的做法
     */
    private ArrayList<DishCookingModel> mSelectedListCooking = new ArrayList<DishCookingModel>();
    /**
     * 服务员List
     */
    private List<ServerUsersModel> mServerUsersList = new ArrayList<ServerUsersModel>();
    /**
     * Exclusive upper bound for the quantity popup: plus stops once the next value would reach
     * 100, so whole numbers top out at 99.
     */
    private static final int MAX = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dish_set_need_new);

        // initVariables must run before initViews, because the title, the buttons and the adapter
        // read mRequestId, mInputWaiterType, mIsCanSelect and the lists it fills.
        initVariables();
        initViews();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @Description: 初始化Views
     */
    private void initViews() {
        initTitle();

        mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
        // The adapter gets the titles and the three lists by reference, plus a callback; a tap
        // changes the selection only when the page is selectable and the tapped cell has a model,
        // and then the tapped grid's adapter is redrawn so its marks follow mSelectedListCooking.
        mAdapter = new OrderNeedAdapter(OrderSetNeedActivity.this,
                mNames, mDefaultCookingList, mOtherCookingList,
                mStatusCookingList, new OrderNeedAdapter.GridViewOnItemClickListener() {
                    @Override
                    public void onClickCookingItem(View view,
                            OrderNeedGridAdapter adapter,
                            DishCookingModel cooking) {
                        if (mIsCanSelect && cooking != null) {
                            changeCookingSelected(view, adapter, cooking);
                            adapter.notifyDataSetChanged();

                        }
                    }
                });
        // The adapter is given the same list object this activity edits, so later additions and
        // removals show on its next redraw without handing the list over again.
        mAdapter.setSelectedData(mSelectedListCooking);
        mViewFlow.setAdapter(mAdapter);
        TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
        indicator.setTitleProvider(mAdapter);
        mViewFlow.setFlowIndicator(indicator);
        Button btnsure = (Button) findViewById(R.id.btn_order_dish_need_set_sure);
        Button btncancel = (Button) findViewById(R.id.btn_order_dish_need_set_cancel);
        // In view-only mode the confirm button is left without a listener, the cancel button is
        // relabelled as close and the layout with the cancel id is hidden; cancel itself still
        // finishes with RESULT_CANCELED.
        if (mIsCanSelect) {
            btnsure.setOnClickListener(this);
        } else {
            mLayout = (LinearLayout) findViewById(R.id.linearlayout_order_dish_need_set_cancel);
            btncancel.setText(getString(R.string.close));
            mLayout.setVisibility(View.GONE);
        }

        btncancel.setOnClickListener(this);
        initWaiterPop();
        // The waiter popup is built once here around mMenuView and anchored to the title's right
        // button; showPopupWindowMenu only toggles it afterwards.
        mPopupMenuManager = new PopupMenuManager(mMenuView, mBtnSelecteWaiter,
                3);
    }

    /**
     * @Description: 初始化变量
     */
    private void initVariables() {
        mContext = OrderSetNeedActivity.this;
        Intent intent = getIntent();

        // getBaseData also sets mRequestId, so it has to run before the waiter check below reads
        // it.
        getBaseData(intent);

        getSelectedData(intent);
        mIsCanSelect = intent.getBooleanExtra(
                "JUMP_ORDER_DISH_NEED_RETURNS", false);

        mProcessor = new ActionProcessor();
        mLoadingUpView = new LoadingUpView(this, true);

        mInputWaiterType = DCBApplication.getInstance().getInputWaiterType();
        // The waiter list is fetched only for input type 3 or 4 in request mode 10, the same
        // condition initTitle uses to show the waiter button.
        if ((mInputWaiterType == 4 || mInputWaiterType == 3)
                && mRequestId == 10)   {
            getWaiterData();
        }
        // REG accepts two or more characters, each an ASCII letter, a digit or a character in the
        // range U+2E80 to U+9FFF; the name watcher applies it to multi-character inserts.
        mPattern = Pattern.compile(REG);
    }

    /**
     * @Description: 获取传递过来的选中做法
     * @param intent
     */
    private void getSelectedData(Intent intent) {
        // The extra is read as a serialized List of DishCookingModel, and its items are copied
        // into the existing list so the adapter keeps pointing at the same list object.
        List<DishCookingModel> selsectCookingList = (List<DishCookingModel>) intent
                .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
        if (selsectCookingList != null && !selsectCookingList.isEmpty()) {
            mSelectedListCooking.addAll(selsectCookingList);
        }
    }

    /**
     * @Description: 获取传递过来的值
     * @param intent
     */
    private void getBaseData(Intent intent) {
        mWatiter = intent.getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER");
        mWaiterName = intent
                .getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME");
        List<DishCookingGroupModel> cookingList = (List<DishCookingGroupModel>) intent
                .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP");
        // Groups are sorted by id: "-201" goes to the default list and "-200" to the status list,
        // both with their names blanked, and every other id goes to the other list in arrival
        // order.
        for (DishCookingGroupModel dishCookingGroupModel : cookingList) {
            if (dishCookingGroupModel.DishCookingGroupId.equals("-201")) {
                dishCookingGroupModel.DishCookingGroupName = "";
                mDefaultCookingList.add(dishCookingGroupModel);
            } else if (dishCookingGroupModel.DishCookingGroupId.equals("-200")) {
                dishCookingGroupModel.DishCookingGroupName = "";
                mStatusCookingList.add(dishCookingGroupModel);
            } else {
                mOtherCookingList.add(dishCookingGroupModel);
            }
        }
        // A title is added only for a non-empty list; with, for example, only other and status
        // groups present, mNames holds two titles and the pager shows two pages.
        if (mDefaultCookingList != null && !mDefaultCookingList.isEmpty()) {
            mNames.add(getString(R.string.order_cooking_setting_default));
        }
        if (mOtherCookingList != null && !mOtherCookingList.isEmpty()) {
            mNames.add(getString(R.string.title_order_cooking_setting));
        }
        if (mStatusCookingList != null && !mStatusCookingList.isEmpty()) {
            mNames.add(getString(R.string.title_order_status_cooking));
        }
        mRequestId = intent.getIntExtra(
                "JUMP_ORDER_DISH_NEED_ID",
                6);
        // In mode 10 an extra group is put at the front of the other list.
        if (mRequestId == 10) {
            addSetNeedAllData();
        }
    }
    /**
     * @Description: 在其他做法前加入特殊做法组
     */
    private void addSetNeedAllData() {
        // Builds a one-item group with id "-203" whose single cooking has id "-654321";
        // changeCookingSelected keeps that id apart from every other selected item.
        DishCookingGroupModel groupModel = new DishCookingGroupModel();
        groupModel.DishCookingGroupId = "-203";
        groupModel.DishCookingGroupName = "";
        List<DishCookingModel> list = new ArrayList<DishCookingModel>();
        DishCookingModel cookingModel = new DishCookingModel("-654321");
        list.add(cookingModel);
        groupModel.DishCookingList = list;
        mOtherCookingList.add(0,groupModel);
    }

    /**
     * @Description: 改变记住选中的状态和图片的改变
     * @param view
     * @param adapter
     * @param cooking
     */
    private void changeCookingSelected(View view, OrderNeedGridAdapter adapter,
            DishCookingModel cooking) {
        // mDishCooking is cleared on each tap so an item from an earlier tap is not reused; it is
        // set again only for the quantity popup or the hand-written dialog.
        mDishCooking = null;
        mCookingAdapter = adapter;
        if (cooking != null) {
            // Removal is tried first, so a tap on an already-selected item can end here; only when
            // removeSelectedCooking returns false does the tap go on to add something.
            boolean isRemove = DishNeedMgr.removeSelectedCooking(cooking,
                    mSelectedListCooking);
            if (!isRemove) {
                // The "-654321" item and the other items are not selected together: picking it
                // clears the whole list, and picking any other item removes it first. For example,
                // with [A, B] selected, tapping it leaves only that item, and tapping C afterwards
                // leaves [C].
                if ("-654321".equals(cooking.getDishCookingId())) {
                    mSelectedListCooking.clear();
                    mSelectedListCooking.add(cooking);
                    adapter.notifyDataSetChanged();
                } else {
                    DishNeedMgr.removeSelectedCooking("-654321", mSelectedListCooking);
                    // A manual item is not added here; the dialog's OK button adds it once a name
                    // is typed. mDishCooking is the grid's own object, so the edited name and
                    // price appear in the grid.
                    if (cooking.isManual()) {
                        // 手写原料
                        mDishCooking = cooking;
                        showTemporaryDialog(mDishCooking);
                    } else {
                        // 普通做法
                        if (cooking.IsRequestNum()) {

                            // For items that need a quantity, an existing selected entry with the
                            // same id is reused so the popup starts from its current number;
                            // otherwise a new model filled by getCookingDish from the tapped item
                            // starts at 1. The list itself changes only when the popup's confirm
                            // button is pressed.
                            for (int i = 0; i < mSelectedListCooking.size(); i++) {
                                DishCookingModel temp = mSelectedListCooking.get(i);
                                if (cooking.getDishCookingId().equals(
                                                temp.getDishCookingId())) {
                                    mDishCooking = temp;
                                    break;
                                }
                            }
                            if (mDishCooking != null) {
                                showCookingPop(view, mDishCooking.getDishCookingNum());
                            } else {
                                mDishCooking = new DishCookingModel();
                                mDishCooking.getCookingDish(cooking);
                                showCookingPop(view, 1.0);
                            }
                        } else {
                            // Items without a quantity are added at once with number 1, and the
                            // tapped grid is redrawn.
                            cooking.setDishCookingNum(1);
                            mSelectedListCooking.add(cooking);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description: 初始化标题
     */
    private void initTitle() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        mTvTitle.setVisibility(View.VISIBLE);
        // Mode 10 gets the all-dishes title string; every other mode gets the single-dish title.
        if (mRequestId == 10) {
            mTvTitle.setText(getString(R.string.tip_dish_all_requirements));
        } else {
            mTvTitle.setText(getString(R.string.tip_dish_requirements_title));
        }
        mBtnSelecteWaiter = (Button) findViewById(R.id.btn_title_right);
        // The waiter button appears only under the same type and mode condition as the fetch; it
        // shows the passed-in name, or a fixed label when no name was passed.
        if ((mInputWaiterType == 4 || mInputWaiterType == 3)
                && mRequestId == 10) {
            mBtnSelecteWaiter.setVisibility(View.VISIBLE);
            mBtnSelecteWaiter.setOnClickListener(this);
            if (!StringUtil.isNullOrEmpty(mWaiterName)) {
                mBtnSelecteWaiter.setText(mWaiterName);
            } else {
                mBtnSelecteWaiter.setText("服务员");
            }
        }
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * @Description: 加载服务员数据
     */
    private void getWaiterData() {

        // The loading view stays up until mGetWaiterHandler handles either result.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.get_waiter_ing));
        }
        // getServerUsers runs in onAsyncRun; success and error are both posted to
        // mGetWaiterHandler with the ActionResult as msg.obj, so the list and the adapter are
        // updated on the main thread the handler was created on.
        mProcessor.startAction(this, new IActionListener() {
            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mGetWaiterHandler.obtainMessage(
                        GET_SERVER_USERS_SUCCESS, result);
                mGetWaiterHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mGetWaiterHandler.obtainMessage(
                        GET_SERVER_USERS_FAIL, result);
                mGetWaiterHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().getServerUsers();
                return result;
            }
        });
    }

    /**
     * @Description: 加载服务员PopupView
     */
    private void initWaiterPop() {
        // The popup grid is backed by mServerUsersList, which the fetch handler refills in place,
        // so the adapter needs only a notify once loading finishes.
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu,
                null);
        GridView mGvPopMenu = (GridView) mMenuView
                .findViewById(R.id.gv_pop_menu);
        mMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.VISIBLE);

        mPopMenuAdapter = new PopMenuAdapter(mContext, mServerUsersList,
                3);
        mGvPopMenu.setAdapter(mPopMenuAdapter);
        mGvPopMenu.setOnItemClickListener(this);
    }

    /**
     * @Description: 加载添加做法个数的 Popup
     * @param clickView
     * @param dishNum
     */
    private void showCookingPop(View clickView, double dishNum) {
        // A new popup view and manager are made on every call, and mTvCookingNum is rebound to the
        // newest view; the plus, minus, cancel and confirm buttons all route to onClick.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.order_dish_set_need_cooking_num, null);
        mTvCookingNum = (TextView) view
                .findViewById(R.id.tv_order_need_set_cooking_num);
        Button mBtnCookingNumAdd = (Button) view
                .findViewById(R.id.btn_add_order_need_set_cooking_num);
        Button mBtnCookingNumReduce = (Button) view
                .findViewById(R.id.btn_reduce_order_need_set_cooking_num);
        Button mBtnCookingNumCancel = (Button) view
                .findViewById(R.id.btn_order_need_set_cooking_num_cancel);
        Button mBtnCookingNumSure = (Button) view
                .findViewById(R.id.btn_order_need_set_cooking_num_sure);
        // The starting number goes through setCookingNum, so 3.0 is shown as "3".
        setCookingNum(dishNum);
        mBtnCookingNumAdd.setOnClickListener(this);
        mBtnCookingNumReduce.setOnClickListener(this);
        mBtnCookingNumCancel.setOnClickListener(this);
        mBtnCookingNumSure.setOnClickListener(this);
        mPopupCookingNumManager = new PopupMenuManager(view, clickView,
                4);
        mPopupCookingNumManager.changeStatus();
    }

    /**
     * @Description: 显示服务员PopupView
     */
    public void showPopupWindowMenu() {
        // changeStatus both opens and closes the popup, so each call flips it; the adapter is
        // refreshed first so the checked marks are current.
        if (mPopMenuAdapter != null) {
            mPopMenuAdapter.notifyDataSetChanged();
        }
        if (mPopupMenuManager != null) {
            mPopupMenuManager.changeStatus();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm returns the whole selection list as a Serializable extra; the waiter id and
        // login name are added only in mode 10 and only when mSelectedUsersModel is set.
        if (id == R.id.btn_order_dish_need_set_sure) {
            Intent intent = new Intent();
            if (mRequestId == 10
                    && mSelectedUsersModel != null) {
                intent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER",
                        mSelectedUsersModel.getUserId());
                intent.putExtra(
                        "JUMP_ORDER_DISH_ORDER_WAITER_NAME",
                        mSelectedUsersModel.getLoginName());
            }
            intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED",
                    mSelectedListCooking);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_order_dish_need_set_cancel) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (id == R.id.btn_title_right) {
            showPopupWindowMenu();

        } else if (id == R.id.btn_add_order_need_set_cooking_num) {
            // The shown text is parsed back, raised by one and reformatted: 98 becomes 99, and at
            // 99 the next value 100 fails the bound, so it stays at 99.
            double num = Double.valueOf(mTvCookingNum.getText().toString());
            if (num + 1 < MAX) {
                num = num + 1.0;
                setCookingNum(num);
            }
        } else if (id == R.id.btn_reduce_order_need_set_cooking_num) {
            double num = Double.valueOf(mTvCookingNum.getText().toString());
            // Lowers the value while the result stays above -1, so from 1 it goes to 0 and at 0 it
            // stops.
            if (num - 1 > -1) {
                num = num - 1.0;
                setCookingNum(num);
            }
        } else if (id == R.id.btn_order_need_set_cooking_num_cancel) {
            mPopupCookingNumManager.changeStatus();

        } else if (id == R.id.btn_order_need_set_cooking_num_sure) {
            // A count of 0 only removes the item; a positive count is stored on mDishCooking,
            // which is passed to removeSelectedCooking and then appended, so an earlier entry for
            // it is replaced by this one.
            int num = Integer.valueOf(mTvCookingNum.getText().toString());
            if (num > 0) {
                mDishCooking.setDishCookingNum(num);

                DishNeedMgr.removeSelectedCooking(mDishCooking,
                        mSelectedListCooking);
                mSelectedListCooking.add(mDishCooking);
            } else {
                DishNeedMgr.removeSelectedCooking(mDishCooking,
                        mSelectedListCooking);
            }
            mPopupCookingNumManager.changeStatus();
            if (mCookingAdapter != null) {
                mCookingAdapter.notifyDataSetChanged();
            }
        } else if(id == R.id.btn_tempcooking_ok) {
            // OK with a non-empty name: a blank price becomes "0", the count is set to 1, and the
            // id "-342516" becomes "0" before any selected entry with the same id is removed and
            // the item appended.
            if(mEdtTempCookingName != null && !StringUtil.isNullOrEmpty(mEdtTempCookingName.getText().toString())) {
                String name = mEdtTempCookingName.getText().toString();
                String price = mEdtTempCookingPrice.getText().toString();
                mDishCooking.setCookingName(name);
                if(StringUtil.isNullOrEmpty(price)) {
                    mDishCooking.setPrice("0");
                } else {
                    mDishCooking.setPrice(price);
                }
                mDishCooking.setDishCookingNum(1);
                if(mDishCooking.getDishCookingId().equals("-342516")) {
                    mDishCooking.setDishCookingId("0");
                }

                for (int j2 = 0; j2 < mSelectedListCooking.size(); j2++) {
                    DishCookingModel tempCookingSelected = mSelectedListCooking.get(j2);
                    if(mDishCooking.DishCookingId.equals(tempCookingSelected.DishCookingId)) {
                        mSelectedListCooking.remove(tempCookingSelected);
                        break;
                    }
                }
                mSelectedListCooking.add(mDishCooking);
                if (mCookingAdapter != null) {
                    mCookingAdapter.notifyDataSetChanged();
                }
                if (mTempCookingDialog != null) {
                    mTempCookingDialog.dismiss();
                }
            } else {
                // OK with an empty name takes the manual item out of the selection and resets it
                // to the placeholder name, price "0" and count 0.
                if (mDishCooking != null && mDishCooking.isManual()) {
                    DishNeedMgr.removeSelectedCooking(mDishCooking, mSelectedListCooking);
                    mDishCooking.setCookingName("手写做法");
                    mDishCooking.setPrice("0");
                    mDishCooking.setDishCookingNum(0);
                }
                if (mCookingAdapter != null) {
                    mCookingAdapter.notifyDataSetChanged();
                }
                if (mTempCookingDialog != null) {
                    mTempCookingDialog.dismiss();
                }
            }
        } else if(id == R.id.btn_tempcooking_cancel) {
            // Cancel only closes the dialog; opening it did not change the selection list.
            if (mTempCookingDialog != null) {
                mTempCookingDialog.dismiss();
            }
        } else if(id == R.id.ll_tempcooking_price_clear) {
            // The clear buttons empty their field and focus it; the field's watcher then hides the
            // clear button because the text is now empty.
            if(mEdtTempCookingPrice != null) {
                mEdtTempCookingPrice.setText("");
                mEdtTempCookingPrice.requestFocus();
            }
        } else if(id == R.id.ll_tempcooking_name_clear) {
            if(mEdtTempCookingName != null) {
                mEdtTempCookingName.setText("");
                mEdtTempCookingName.requestFocus();
            }
        }
    }

    /**
     * @Description: 显示做法个数
     */
    private void setCookingNum(double num) {
        // "0.##" drops trailing zeros and rounds to at most two decimals: 2.0 shows "2", 1.5 shows
        // "1.5" and 1.234 shows "1.23".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        mTvCookingNum.setText(decimalFormat.format(num));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only the waiter grid is handled here; the previous pick is unchecked so the mark moves
        // to the new one, and the second call to showPopupWindowMenu closes the popup.
        int viewId = parent.getId();
        if (viewId == R.id.gv_pop_menu) {
            ServerUsersModel model = (ServerUsersModel) parent
                    .getAdapter().getItem(position);

            if (mSelectedUsersModel != null) {
                mSelectedUsersModel.setIsChecked(0);
            }
            mSelectedUsersModel = model;
            mSelectedUsersModel.setIsChecked(1);
            if (model != null) {
                String name = model.getLoginName();
                mBtnSelecteWaiter.setText(name);
                showPopupWindowMenu();
            }
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the waiter popup on each stop; mPopupMenuManager is created in initViews, so
        // it exists by the time onStop runs.
        mPopupMenuManager.dissmiss();
    }

    // ---------------------------------------------------------------------
    // --------------------手写原料---------------------
    // ---------------------------------------------------------------------

    private void showTemporaryDialog(DishCookingModel cooking) {
        // Each manual tap inflates a new view and dialog; the EditText and clear-button fields are
        // rebound to that view, so onClick always reads the latest dialog.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTempCookingView = inflater.inflate(R.layout.order_dish_tempcooking_view, null);
        mTempCookingDialog = creatDialog(mTempCookingView);
        initTemporaryView(mTempCookingView, cooking);
    }

    private Dialog creatDialog(View contentView) {
        // The dialog is shown before its window is set up: centered, sized to its content, filled
        // with the given view and given a transparent ColorDrawable(0) background; touches outside
        // do not close it, but the back key does.
        Dialog dialog = new Dialog(this, R.style.dialog_notitle);
        dialog.show();
        Window window = dialog.getWindow();

        // 设置WIndow的显示位置
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(contentView);
        // 允许弹出框中的输入框弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOwnerActivity(this);
        return dialog;
    }

    private void initTemporaryView(View contentView, DishCookingModel cooking) {
         // "#0.##" formats the saved price: 12.5 shows "12.5", 3.0 shows "3" and 0 shows "0".
         DecimalFormat format= new DecimalFormat("#0.##");
        mEdtTempCookingPrice = (EditText) contentView.findViewById(R.id.edt_tempcooking_price);
        mEdtTempCookingName = (EditText) contentView.findViewById(R.id.edt_tempcooking_name);
        // The watchers are attached before the setText calls below, so they also run on the
        // initial text and set each clear button's visibility.
        setEdtListener();

        mViewPriceClear = contentView.findViewById(R.id.ll_tempcooking_price_clear);
        mViewPriceClear.setOnClickListener(this);
        mViewNameClear = contentView.findViewById(R.id.ll_tempcooking_name_clear);
        mViewNameClear.setOnClickListener(this);

        contentView.findViewById(R.id.btn_tempcooking_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_tempcooking_ok).setOnClickListener(this);
        // A saved name is shown only when it is non-empty and the id is not "-342516"; otherwise
        // the name field starts empty.
        if (cooking != null && !StringUtil.isNullOrEmpty(cooking.CookingName) && !cooking.getDishCookingId().equals("-342516")) {
            mEdtTempCookingName.setText(cooking.CookingName);
        } else {
            mEdtTempCookingName.setText("");
        }
        if (cooking != null) {
            mEdtTempCookingPrice.setText(format.format(cooking.getPrice()));
        } else {
            mEdtTempCookingPrice.setText("");
        }
        // The whole price is selected so typing replaces it; the message to mHandler then toggles
        // the soft keyboard for the dialog.
        mEdtTempCookingPrice.selectAll();
        mHandler.sendEmptyMessage(1);
    }


    private void setEdtListener() {

        mEdtTempCookingPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if(StringUtil.isNullOrEmpty(temp)) {
                    if(mViewPriceClear != null) {
                        mViewPriceClear.setVisibility(View.INVISIBLE);
                    }
                } else{
                    if(mViewPriceClear != null) {
                        mViewPriceClear.setVisibility(View.VISIBLE);
                    }
                }
                // 小数最多两位，整数最多八位
                int posDot = temp.indexOf(".");
                // Keeps at most two decimals. Each delete edits the Editable, which runs this
                // watcher again, so one character goes per pass until the text fits. For example,
                // "123.456" has three decimals after the dot at 3, so the character at 6 is
                // removed, giving "123.45"; "1.2." has a second dot at 3, which is removed, giving
                // "1.2".
                if (posDot >= 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }else{
                        int indexEdn = temp.indexOf(".", posDot+1);
                        if(indexEdn>0){
                            s.delete(indexEdn,indexEdn+1);
                        }
                    }
                    temp = s.toString();
                    posDot = temp.indexOf(".");
                }
                // Keeps at most eight integer digits: "123456789.5" has its dot at 9, so the
                // character at 8 is removed, giving "12345678.5"; without a dot, "123456789" is
                // cut to "12345678".
                if (posDot > 8) {
                    s.delete(8, posDot);
                } else if (posDot < 0 && temp.length() > 8) {
                    s.delete(8, temp.length());
                }
            }
        });
        mEdtTempCookingName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserts of more than one character, such as a paste, are checked: the
                // inserted span is matched against mPattern, and on a mismatch mResetText tells
                // afterTextChanged to delete exactly that span. Single typed characters pass
                // unchecked; pasting "ab" is kept, while pasting "a!" is removed.
                if (!mResetText && count > 1) {
                    mCursorPos = start;
                    mCurCount = count;
                    CharSequence input = s.subSequence(mCursorPos,
                            mCursorPos + mCurCount);
                    Matcher matcher = mPattern.matcher(input.toString());
                    if (!matcher.matches()) {
                        mResetText = true;
                    } else {
                        mResetText = false;
                    }
                } else {
                    // The delete in afterTextChanged re-enters this method with count 0, which
                    // clears the flag so the span is deleted only once.
                    mResetText = false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // mCursorPos and mCurCount still hold the start and length of the rejected insert
                // recorded in onTextChanged.
                if(mResetText) {
                    s.delete(mCursorPos, mCursorPos + mCurCount);
                }
                String temp = s.toString();
                if(StringUtil.isNullOrEmpty(temp)) {
                    if(mViewNameClear != null) {
                        mViewNameClear.setVisibility(View.INVISIBLE);
                    }
                } else{
                    if(mViewNameClear != null) {
                        mViewNameClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1, sent by initTemporaryView, toggles the soft keyboard with HIDE_NOT_ALWAYS
            // so it shows for the dialog's fields when it was hidden.
            switch (msg.what) {
                case 1:
                    InputMethodManager manager = ((InputMethodManager) OrderSetNeedActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };
    // 处理消息
    private Handler mGetWaiterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The loading view is closed for both outcomes before msg.obj is read.
            if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
                mLoadingUpView.dismiss();
            }
            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what) {
                case GET_SERVER_USERS_FAIL:
                    // The error toast is gated by the same type and mode condition that started
                    // the fetch.
                    if ((mInputWaiterType == 4 || mInputWaiterType == 3)
                            && mRequestId == 10)  {
                        showErrorInfoToast(result);
                    }
                    break;
                case GET_SERVER_USERS_SUCCESS:
                    if (result.ResultObject != null) {
                        try {
                            // ResultObject is cast to an ArrayList of ServerUsersModel, and a
                            // wrong type lands in the catch, which logs and toasts. The list is
                            // cleared and refilled in place because the popup adapter holds it.
                            ArrayList<ServerUsersModel> tempList = (ArrayList<ServerUsersModel>) result.ResultObject;
                            mServerUsersList.clear();
                            if (tempList != null) {
                                mServerUsersList.addAll(tempList);
                            }

                            if (!StringUtil.isNullOrEmpty(mWatiter)
                                    && !"0".equals(mWatiter)) {
                                // Preselects the user whose id equals the passed-in waiter id, so
                                // confirming without a new pick still returns that waiter's id and
                                // name.
                                for (int i = 0; i < mServerUsersList.size(); i++) {
                                    ServerUsersModel temp = mServerUsersList.get(i);
                                    if (mWatiter.equals(temp.getUserId())) {
                                        mSelectedUsersModel = temp;
                                        mSelectedUsersModel.setIsChecked(1);
                                    }
                                }
                            }
                            mPopMenuAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            EvtLog.w("OrderSetNeedActivity", e);
                            if ((mInputWaiterType == 4 || mInputWaiterType == 3)
                                    && mRequestId == 10) {
                            showErrorInfoToast(result);
                            }
                        }
                    }

                    break;
            }
        }
    };
}
