/*
 * Shows the current dining order as one list, with dishes not yet submitted and stored locally
 * placed ahead of dishes already submitted and fetched from the server, and lets the user sort,
 * recount, edit options, packages and promotions, import dishes and submit. The data path is
 * onResume, then getUnorderedDataAsyn on a worker thread, then getUnorderedData sorting and
 * handing back to the UI thread. From there updateOrderedList posts message 6, the handler
 * rebuilds mListAllOrderDataModel and calls getOrderedData, which may fetch and post message 2 or
 * 1. Submitting runs the order button, then login or verification, an optional self-help
 * auto-open-table and tea-fee step, random-price dishes and finally order(). mDiningId and
 * mTableModel are reloaded from DishTableDao on each resume and rewritten by the auto-table
 * handler cases; mIsUpdate keeps the two server checks from overlapping.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDetailMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.manager.TableMgr;
import com.rallefen.dcb.business.request.OrderReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
import com.rallefen.dcb.hd.ui.adapter.HDMyOrderedAdapter;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.dcb.ui.activity.dish.DishImportActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishCheckActivity;
import com.rallefen.dcb.ui.activity.dish.TeaFeeListActivity;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.table.AllTableActivity;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.ui.widget.keyboard.KeyboardPopManager;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Description:已点菜页面</p>
 */
public class HDOrderActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * Log tag, also passed to the keyboard's saveCurrentMode.
     */
    private static final String TAG = "HDOrderActivity";

    /**
     * Handler message codes for the self-help table flow. The generic codes 1, 2, 6 and 8 are used
     * as plain literals in handleMessage.
     */
    private static final int GET_TAKE_TABLE_ACTION_SUCCESS = 100;

    private static final int GET_TABLE_INFO_SUCCESS = -102;

    private static final int GET_TABLE_INFO_FAIL = 102;

    private static final int GET_TAKE_TABLE_ACTION_FAIL = -100;

    /**
     * Set to this in findViews before the adapter is built, because the adapter, intents and the
     * delete dialog all use it.
     */
    private Context mContext;

    private LinearLayout mEmptyLayout;

    private ListView mListView;

    /**
     * Locally stored, unsubmitted dish records in the current sort order. Written only inside the
     * UI-thread runnable in getUnorderedData, and read for totals, the batch-options button, the
     * import check, package sub-dish lookup and the sales-out limit.
     */
    private List<OrderDishDataModel> mListUnOrderDataModel;

    /**
     * Dishes already submitted, as received from the server in message 2. Always appended after
     * mListUnOrder in the combined list.
     */
    private List<OrderedDishModel> mListOrderedData;

    /**
     * View models converted from mListUnOrderDataModel, replaced on message 6. Whether it is empty
     * decides if the order and rank buttons are usable.
     */
    private List<OrderedDishModel> mListUnOrder;

    /**
     * 所有已点菜品图片信息
     */
    private List<DishModel> mDishModels;

    /**
     * 所有菜品json数据
     */
    private DishJsonViewModel mDishJsonData;

    /**
     * 顺序
     */
    private final int UNDOORDER_SORT_TYPE_FIRST_ORDER = 201;

    /**
     * 倒序
     */
    private final int UNDOORDER_SORT_TYPE_LAST_ORDER = 202;

    /**
     * 分类排序
     */
    private final int UNDOORDER_SORT_TYPE_DISH_TYPE = 203;

    /**
     * 当前排序方式
     */
    private int mDishSortType = -1 != OrderDishMgr.mSortType ? OrderDishMgr.mSortType
            : UNDOORDER_SORT_TYPE_LAST_ORDER;

    /**
     * Shows the unsubmitted dish count plus the server's dish count.
     */
    private TextView mTvTotal;

    /**
     * Shows the unsubmitted amount plus the server's order amount.
     */
    private TextView mTvAmount;

    private TextView mTvTable;

    /**
     * Hidden by getCurrentTableName when no table name is available; setVisible tolerates it being
     * null.
     */
    private TextView mTvPerson;

    private ImageView mIvCancel;

    /**
     * Visible only while mListUnOrder has entries (see setOrderButton).
     */
    private Button mBtnOrder;

    private Button mBtnAllSet;

    private Button mBtnDish;

    /**
     * Enabled under the same rule as mBtnOrder; it toggles the sort popup.
     */
    private Button mBtnRank;

    /**
     * 当前数据
     */
    private List<OrderedDishModel> mListAllOrderDataModel = new ArrayList<OrderedDishModel>();

    /**
     * Built over mListAllOrderDataModel, so every refresh clears and refills that same list object
     * and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private HDMyOrderedAdapter mHDOrderAdapter;

    /**
     * Read from DishTableDao in initVariables and replaced by the auto-table handler cases. A null
     * value is treated as a temporary table by getOrderedData.
     */
    private DiningTableModel mTableModel;

    /**
     * Result of OrderDetailMgr.countOrderAmount: index 0 is read as the dish count and index 1 as
     * the amount. Stays null until the first updateUI.
     */
    private double[] mUnorderedTotalMoney;

    /**
     * Created in the constructor without an explicit Looper, so it runs on the thread that builds
     * the activity (the main thread). Worker threads and network callbacks post results here.
     */
    private Handler mUIHandler;

    /**
     * Upper bound applied to numbers typed on the quantity keyboard; 1200 becomes 999.
     */
    private final int MAX_CHECKED_NUM = 999;

    /**
     * Current order number. An empty value, "0" or one containing "temp_" means no server-side
     * order, and getOrderedData then skips the fetch.
     */
    private String mDiningId;

    private OrderDishMgr mOrderMgr;

    /**
     * Last order detail from the server. It adds its amount and dish count to the totals and stays
     * null until a fetch succeeds.
     */
    private OrderedDishJsonViewModel mJsonModel;

    /**
     * 当前修改需求VM
     */
    private OrderedDishModel mClickRequestModel;

    /**
     * 当前修改数量的DM
     */
    private OrderedDishModel mClickDishNumModel;

    /**
     * 当前修改数量的TextView
     */
    private TextView mClickTextNum;

    /**
     * Inflated again for every showKeyboard call, so its done-listener always holds the position
     * that was clicked.
     */
    private CustomKeyboard mKeyboard;

    /**
     * Popup hosting mKeyboard. Any previous one is dismissed before a new one is shown.
     */
    private KeyboardPopManager mManager;

    /**
     * 菜单排序
     */
    private TextView mTvSortByType;

    /**
     * Like mTvSortByType, only looked up when showRankPopupwindow first builds the popup, so it is
     * null before the popup has been shown.
     */
    private TextView mTvSortByFirst;

    private TextView mTvSortByLast;

    /**
     * Built once and reused; dismissed in onDestroy.
     */
    private PopupWindow mRandPopupWindow;

    /**
     * Delay before onResume reloads the table state and dish list.
     */
    private static final int ONRESUME_POST_DELAY_TIME_NUM_500 = 500;

    /**
     * Passed with the view id to doActionAgain for the batch-options and order buttons.
     */
    private static final int DELAY_TIME = 1500;

    /**
     * Guard shared by getIsOrderHasDishes and getIsOrderHasTea. It is set when a request starts
     * and cleared in its callbacks, so a second tap while a check is running does nothing.
     */
    private boolean mIsUpdate;

    /**
     * 系统默认dialog大小（20/20）
     */
    private static final int DIALOG_SIZE_VALUE = 20;

    /**
     * dialog偏移单位大小（19/20）
     */
    private static final int DIALOG_OFFSET_SIZE_VALUE = 19;

    /**
     * dialog message 文字大小
     */
    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;

    /**
     * <p>Description: 是否来源点单费</p>
     */
    private boolean mFromTeaFee;

    /**
     * Created in initVariables, which runs 500 ms after onResume; onResume checks for null because
     * the first resume comes before it exists.
     */
    private LoadingUpView mLoadingUpView;

    /**
     * Lists and the handler are created here, before onCreate, so findViews can hand the adapter
     * an existing list.
     */
    public HDOrderActivity() {
        mListAllOrderDataModel = new ArrayList<OrderedDishModel>();
        mListUnOrderDataModel = new ArrayList<OrderDishDataModel>();
        mListOrderedData = new ArrayList<OrderedDishModel>();
        mListUnOrder = new ArrayList<OrderedDishModel>();
        // Taken from the static OrderDishMgr.mSortType, so a sort choice outlives this instance;
        // -1 there means no choice yet and falls back to last-order.
        mDishSortType = (OrderDishMgr.mSortType != -1 ? OrderDishMgr.mSortType : UNDOORDER_SORT_TYPE_LAST_ORDER);

        mUIHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // what picks the case; obj carries the payload or an ActionResult.
                int what = msg.what;
                Object object = msg.obj;
                switch (what) {
                    // Reached from autoOpenTable with the list of take-table results. It picks the
                    // entry for the self-help table id and moves the locally stored dishes from
                    // the current temporary number to the new DiningOrderId. Next it deletes the
                    // data stored under the temporary number and switches the current number.
                    // getCurrentTempTableNo is read before updateCurrentTempTableNo, so the move
                    // and delete must happen before the switch.
                    case GET_TAKE_TABLE_ACTION_SUCCESS:
                        List<TakeTableResultModel> takeTableList = (List<TakeTableResultModel>) msg.obj;
                        TakeTableResultModel tableResult = TableMgr.getTakeTableById(DCBApplication.getInstance()
                                .getSelfHelpTableId() + "", takeTableList);
                        DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
                        OrderDishMgr.getInstance().updateDiningOrderId(
                                DishTableDao.getInstance().getCurrentTempTableNo(), tableResult.getDiningOrderId());
                        DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
                        DishTableDao.getInstance().updateCurrentTempTableNo(tableResult.getDiningOrderId());
                        // The DAO's stored table model is replaced by this updated copy, and the
                        // field follows it, before the tea-fee step reads the DAO.
                        table.DiningOrderId = tableResult.getDiningOrderId();
                        // Status string "2" is written to the table model before it is saved back.
                        table.TableStatus = "2";
                        DishTableDao.getInstance().removeCurrentTableModel();
                        DishTableDao.getInstance().saveCurrentTableModel(table);
                        mDiningId = tableResult.getDiningOrderId();
                        mTableModel = table;
                        // Continues the submit flow through getTeaFeeList, which reads the table
                        // model just saved.
                        getTeaFeeList();
                        break;
                    // obj here is the failed result's ResultObject; its text is shown as a toast.
                    case GET_TAKE_TABLE_ACTION_FAIL:
                        if (msg.obj != null) {
                            toast(msg.obj.toString());
                        }
                        break;
                    // obj is the whole failed ActionResult from getAutoTableInfo.
                    case GET_TABLE_INFO_FAIL:
                        if (object != null) {
                            showErrorInfoToast((ActionResult) object);
                        }
                        break;
                    // obj is the self-help table's DiningTableModel. A non-empty DiningOrderId
                    // other than "0" means the table already has an order: local data is re-keyed
                    // to it, the self-help polling loop is started and tea fees follow. Otherwise
                    // autoOpenTable asks the server to open the table, and the result returns as
                    // GET_TAKE_TABLE_ACTION_SUCCESS or GET_TAKE_TABLE_ACTION_FAIL.
                    case GET_TABLE_INFO_SUCCESS:
                        DiningTableModel tableModel = (DiningTableModel) msg.obj;
                        DishTableDao.getInstance().saveCurrentTableModel(tableModel);
                        mTableModel = tableModel;
                        if (!StringUtil.isNullOrEmpty(tableModel.DiningOrderId)
                                && !"0".equals(tableModel.DiningOrderId)) {
                            DishTableDao.getInstance().deleteOrderInfo(
                                    DishTableDao.getInstance().getCurrentTempTableNo());
                            OrderDishMgr.getInstance().updateDiningOrderId(
                                    DishTableDao.getInstance().getCurrentTempTableNo(), tableModel.DiningOrderId);
                            DishTableDao.getInstance().updateCurrentTempTableNo(tableModel.DiningOrderId);
                            mDiningId = tableModel.DiningOrderId;
                            // mIsUnLook is cleared before startLoop is called.
                            LoopGetSelfTableInfo.getInstance().mIsUnLook = false;
                            LoopGetSelfTableInfo.getInstance().startLoop();
                            getTeaFeeList();
                        } else {
                            autoOpenTable();
                        }
                        break;
                    // Order-detail fetch failed: the error is shown and the list falls back to the
                    // unsubmitted rows only.
                    case 1:
                        if (object != null) {
                            showErrorInfoToast((ActionResult) object);
                        }
                        mListAllOrderDataModel.clear();
                        mListAllOrderDataModel.addAll(mListUnOrder);

                        if (mListAllOrderDataModel != null && mListAllOrderDataModel.size() > 0) {
                            mEmptyLayout.setVisibility(View.GONE);
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                        updateUI();
                        break;
                    // arg1 of -1 means the caller asked for no refresh, so the current lists are
                    // kept. Any other value (1, or 0 when the message was built without arg1)
                    // replaces the submitted rows with obj, and a null obj empties them. updateUI
                    // runs only when submitted rows exist; message 6 has already refreshed the
                    // rest.
                    case 2:
                        if (-1 != msg.arg1) {
                            mListOrderedData.clear();
                            EvtLog.d(TAG, "获取已下单数据成功:需要刷新网络数据");
                            if (object != null) {
                                List<OrderedDishModel> dishList = (List<OrderedDishModel>) object;
                                if (dishList != null) {
                                    mListOrderedData.addAll(dishList);
                                }
                            }
                            mListAllOrderDataModel.clear();
                            mListAllOrderDataModel.addAll(mListUnOrder);
                            mListAllOrderDataModel.addAll(mListOrderedData);

                            if (mListAllOrderDataModel != null && mListAllOrderDataModel.size() > 0) {
                                mEmptyLayout.setVisibility(View.GONE);
                            } else {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (mListOrderedData != null && mListOrderedData.size() > 0) {
                                updateUI();
                            }
                        } else {
                            EvtLog.d(TAG, "获取已下单数据成功:不需要刷新网络数据");
                            if (mListAllOrderDataModel != null && mListAllOrderDataModel.size() > 0){
                                mEmptyLayout.setVisibility(View.GONE);
                            }else{
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // obj is the converted unsubmitted list from updateOrderedList. The combined
                    // list is rebuilt as unsubmitted rows followed by the current submitted rows
                    // and then redrawn. A badge broadcast is sent, and the next step is
                    // getOrderedData with a server fetch only when arg1 is not -1.
                    case 6:
                        mListUnOrder.clear();
                        if (object != null) {
                            List<OrderedDishModel> tempOrderDataModel = (List<OrderedDishModel>) object;
                            if (tempOrderDataModel != null) {
                                mListUnOrder.clear();
                                mListAllOrderDataModel.clear();
                                mListUnOrder.addAll(tempOrderDataModel);
                                mListAllOrderDataModel.addAll(mListUnOrder);
                                mListAllOrderDataModel.addAll(mListOrderedData);
                            }
                        }
                        updateUI();
                        EvtLog.d(TAG, "获取本地数据完毕");
                        sendBroadCastV("BadgeViewBroadCast", null);
                        getOrderedData(-1 != msg.arg1);
                        break;
                    // Starts the tea check, which has its own mIsUpdate guard.
                    case 8:
                        getIsOrderHasTea();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * finish() in getIntentData only schedules finishing, so findViews and setListener still run
     * afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hd_dished_main);
        getIntentData();
        findViews();
        setListener();
    }

    /**
     * Each resume rereads the order number and table model from DishTableDao after a 500 ms delay,
     * so changes made by other screens are picked up, then reloads with a server fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initVariables();
                getUnorderedDataAsyn(true);
            }
        }, ONRESUME_POST_DELAY_TIME_NUM_500);
        if (mLoadingUpView != null) {
            mLoadingUpView.onResume();
        }
    }

    /**
     * Sizes the window to 19/20 of the screen size saved in preferences and pins it bottom-centre.
     * With a saved width of 1280 px: 1280 * 19 / 20 = 1216 px. Multiplying before dividing keeps
     * integer precision.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();//获取Window的语句
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = SharedPreferenceUtil.getIntegerValueByKey(this, "SCREEN_WIDTH_PIXELS") * DIALOG_OFFSET_SIZE_VALUE
                / DIALOG_SIZE_VALUE;
        lp.height = SharedPreferenceUtil.getIntegerValueByKey(this, "SCREEN_HEIGHT_PIXELS") * DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;
        getWindowManager().updateViewLayout(view, lp);
    }

    /**
     * The menu data comes from static fields of HDDishListActivity, not from the intent; the page
     * closes only when both are null.
     */
    private void getIntentData() {
        mOrderMgr = OrderDishMgr.getInstance();
        mDishJsonData = HDDishListActivity.M_DISH_JSON_MODEL;
        mDishModels = HDDishListActivity.M_ONE_PIC_DISH_MODEL_LIST;
        if (mDishJsonData == null && mDishModels == null) {
            finish();
        }
    }

    /**
     * Each listener is attached only if its view was found in the layout.
     */
    private void setListener() {
        if (mBtnDish != null) {
            mBtnDish.setOnClickListener(this);
        }
        if (mIvCancel != null) {
            mIvCancel.setOnClickListener(this);
        }
        if (mBtnOrder != null) {
            mBtnOrder.setOnClickListener(this);
        }
        if (mBtnAllSet != null) {
            mBtnAllSet.setOnClickListener(this);
        }
        if (mBtnRank != null) {
            mBtnRank.setOnClickListener(this);
        }
    }

    /**
     * Runs on every delayed resume, so a new LoadingUpView replaces the previous one each time.
     */
    private void initVariables() {
        mDiningId = DishTableDao.getInstance().getCurrentTempTableNo();
        mTableModel = DishTableDao.getInstance().getCurrentTableModel();
        mLoadingUpView = new LoadingUpView(this,false);
        mLoadingUpView.setCancelable(true);
    }

    private void findViews() {

        // 上下文
        mContext = this;

        // The empty layout is toggled wherever the combined list is rebuilt.
        mEmptyLayout = (LinearLayout) findViewById(R.id.dished_list_empty_id);
        mBtnDish = (Button) findViewById(R.id.dish_list_empty_btn_id);

        mIvCancel = (ImageView) findViewById(R.id.dished_top_bar_cancel_btn_id);
        mBtnOrder = (Button) findViewById(R.id.dished_top_bar_order_btn_id);

        mBtnAllSet = (Button) findViewById(R.id.dished_all_set);

        mTvTotal = (TextView) findViewById(R.id.dish_total_values);
        mTvAmount = (TextView) findViewById(R.id.dish_cash_values);

        mTvTable = (TextView) findViewById(R.id.dish_table_values);

        mBtnRank = (Button) findViewById(R.id.dished_top_bar_rank_btn_id);

        // 适配器
        mHDOrderAdapter = new HDMyOrderedAdapter(mContext, mListAllOrderDataModel,
                mDishJsonData);
        // 设置适配器回调
        setAdapterListener();

        mListView = (ListView) findViewById(R.id.order_list_id);
        // The list view is bound after the adapter callbacks are set.
        mListView.setAdapter(mHDOrderAdapter);
    }

    /**
     * 设置适配器回调
     */
    private void setAdapterListener() {
        // 设置需求回调
        mHDOrderAdapter.setOnRequestListener(new HDMyOrderedAdapter.OnDishRequestListener() {

            // Only the sub-dish row is acted on: its menu entry is looked up by DishId and the
            // options page opens for it, and the parent row is ignored.
            @Override
            public void onDishRequest(OrderedDishModel dish, OrderedDishModel subDish) {
                if (subDish != null) {
                    DishModel model = DishMgr.getDishModelForDishId(subDish.DishId, mDishJsonData);
                    setOrderDishNeed(model, subDish);
                }
            }
        });
        // 设置编辑口味回调
        mHDOrderAdapter.setOnModifyListener(new HDMyOrderedAdapter.OnDishModifyListener() {

            // The stored record behind the row gets the row's current count. A package (IsPackage
            // == 1) goes to the package editor together with its sub-dishes, and any other dish
            // goes to the promotion page. Both results come back through onOrderModifyUpdate
            // (requests 102 and 111).
            @Override
            public void onDishModifyed(OrderedDishModel model) {
                OrderDishDataModel tempDish = mOrderMgr.getOrderDishData(model);
                if (tempDish != null) {
                    if (model != null) {
                        tempDish.setDishNum(model.getDishNum());//设置数量
                    }
                    ArrayList<OrderDishDataModel> list = new ArrayList<OrderDishDataModel>();
                    list.add(tempDish);
                    if (tempDish.IsPackage == 1) {//跳转到套餐
                        list.addAll(getListPackageDish(tempDish.OrderDishId));
                    }
                    if (tempDish.IsPackage == 1) {
                        jumpToPackageActivity(list);
                    } else {
                        jumpToPortionPromotionActivity(tempDish.DishNum, list);
                    }

                }
            }
        });
        // 设置菜品数量修改回调
        mHDOrderAdapter.setOnDishUpdateListener(new HDMyOrderedAdapter.OnDishUpdateListener() {

            // The count change is written on a new thread; updateDishNum then starts its own
            // reload thread and the list is redrawn when that finishes.
            @Override
            public void onDishUpdate(final OrderedDishModel model, final double beforNum, final double afterNum) {
                // 在子线程中更新数量
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateDishNum(model, beforNum, afterNum);
                    }
                }).start();

            }

            // The position indexes the combined list, where unsubmitted rows come first; only
            // normal dishes not yet submitted open the keyboard.
            @Override
            public void onDishNumClick(int position, TextView view) {
                OrderedDishModel model = mListAllOrderDataModel.get(position);
                if (model.isNormalDish() && !model.getOrdered()) {
                    mClickDishNumModel = model;
                    mClickTextNum = view;
                    showKeyboard(position);
                }
            }
        });
    }

    /**
     * 点击"选项"时获取自己本地对应DM对象，并且跳转到选项Activity
     *
     * @param tempDish 对应的菜品信息
     * @param v        点击"选项"后存储的对应VM对象
     */
    private void setOrderDishNeed(DishModel tempDish, OrderedDishModel v) {
        // Remembered so doRequirement knows which row the returned options belong to.
        mClickRequestModel = v;
        List<DishCookingGroupModel> cookingGroupModels = mOrderMgr.getCookingGourpList(mDishJsonData, mOrderMgr.getOrderDishData(v), tempDish);
        // Request 101: the result is applied to this one row only (isAll false).
        jumpToRequestDialog(cookingGroupModels, mOrderMgr.getOrderDishData(v), true, 101, false);
    }

    /**
     * 跳转到菜品导入页面
     */
    private void jumpToHDDishImportActivity() {

        // 判断是否已导入过菜品
        boolean isImported = false;
        // A record with OnlineOrderId above zero counts as imported, and then a second import is
        // refused.
        for (OrderDishDataModel orderDish : mListUnOrderDataModel) {
            if (orderDish.OnlineOrderId > 0) {
                isImported = true;
                break;
            }
        }

        if (isImported) {
            toast("您已经导入了菜品，下单前不能再导入");
        } else {
            Intent intent = new Intent(mContext, DishImportActivity.class);
            // The import result returns as request 103 and is handled by importDishList.
            startActivityForResult(intent, 103);
        }

    }

    private void jumpToRequestDialog(List<DishCookingGroupModel> groupList, OrderDishDataModel orderData, boolean hasReturn,
                                     int id, boolean isAll) {
        // Nothing opens when there are no option groups to choose from.
        if (groupList != null && groupList.size() > 0) {
            Intent intent = new Intent(mContext, HDRequestActivity.class);
            if (orderData != null) {
                // The previously chosen options are passed only when editing a single existing
                // record.
                intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED", orderData.getSelectedCookingModelList());
            }
            intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) groupList);
            intent.putExtra("JUMP_ORDER_DISH_NEED_RETURNS", hasReturn);
            intent.putExtra("JUMP_ORDER_DISH_NEED_ALL", isAll);
            intent.putExtra("IS_SHOW_DOWN_UP", false);
            startActivityForResult(intent, id);
        }
    }

    /**
     * 修改数量
     *
     * @param model    OrderedDishModel
     * @param beforNum 单个原始的菜品数量
     * @param afterNum 单个修改后的菜品数量
     */
    private void updateDishNum(OrderedDishModel model, double beforNum, double afterNum) {
        //更新数据(说明：套餐DM 如果存在子菜品DM，则在mOrderMgr中自动同步)
        if (0.0 == afterNum) {//删除
            // Exactly 0.0 deletes the record; any other value updates it from beforNum to
            // afterNum.
            mOrderMgr.deleteOrderDishModel(model);
        } else {//修改
            mOrderMgr.updateOrderDishNum(model, beforNum, afterNum);//更新数量
        }
        //更新界面
        getUnorderedDataAsyn(false);
    }

    /**
     * 跳转到套餐页面
     */
    private void jumpToPackageActivity(List<OrderDishDataModel> orderDishDataModels) {
        // The result returns as request 102.
        Intent intent = new Intent(this, HDDishPackageActivity.class);
        intent.putExtra("KEY_DISH_LIST", (Serializable) mDishModels);
        intent.putExtra("OrderDishDataModel", (Serializable) orderDishDataModels);
        intent.putExtra("KEY_JUMP_FROM", 1);
        startActivityForResult(intent, 102);
    }

    /***************************************************** UI界面更新 ***********************************************************************/

    /**
     * 更新UI
     */
    private void updateUI() {

        // 统计合计总金额 和 菜品总数
        mUnorderedTotalMoney = OrderDetailMgr.countOrderAmount(mListUnOrderDataModel);

        // 设置总价和数量
        setTotalNumber();
        // Both setters read mUnorderedTotalMoney, so the totals must be computed just before them.
        setAmount();
        // 设置或隐藏"下单"按钮
        setOrderButton();
        // 设置餐台
        setTable();
        // The adapter shares mListAllOrderDataModel, so notifying it is all that is needed to show
        // the rebuilt list.
        if (mHDOrderAdapter != null) {
            // 刷新适配器
            mHDOrderAdapter.notifyDataSetChanged();
        }
        // INVISIBLE keeps the button's space in the layout while there is nothing to batch-edit.
        if (mListUnOrderDataModel.isEmpty()) {
            mBtnAllSet.setVisibility(View.INVISIBLE);
        } else {
            mBtnAllSet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置合计金额
     */
    private void setAmount() {

        // Local amount plus the server amount, formatted with at most two decimals after the ¥
        // sign: 12.5 + 30 gives "¥42.5" and 10.0 gives "¥10".
        if (mTvAmount != null) {
            double mOrderedTotalMoney = 0.0;
            if (mJsonModel != null) {
                mOrderedTotalMoney = mJsonModel.getOrderAmount();
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            String cash = "\u00A5" + decimalFormat.format(mUnorderedTotalMoney[1] + mOrderedTotalMoney);
            mTvAmount.setText(cash);
        }
    }

    /**
     * 设置已点菜品总数
     */
    private void setTotalNumber() {
        // Local count plus the server count in the same format: 2 + 3.5 shows "5.5", and 4.0 shows
        // "4".
        if (mTvTotal != null) {
            double mOrderedTotalNum = 0.0;
            if (mJsonModel != null) {
                mOrderedTotalNum = mJsonModel.getAllDishNum();
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            double dishNumber = mUnorderedTotalMoney[0] + mOrderedTotalNum;

            mTvTotal.setText(decimalFormat.format(dishNumber));
        }
    }

    /**
     * 设置或隐藏"下单"按钮
     */
    private void setOrderButton() {
        // Submitting and sorting only apply to unsubmitted rows, so both follow mListUnOrder being
        // non-empty.
        if (mListUnOrder != null) {
            if (mListUnOrder.size() > 0) {
                mBtnOrder.setVisibility(View.VISIBLE);
                mBtnRank.setEnabled(true);
            } else {
                mBtnOrder.setVisibility(View.GONE);
                mBtnRank.setEnabled(false);
            }
        } else {
            mBtnOrder.setVisibility(View.GONE);
            mBtnRank.setEnabled(false);
        }
    }

    /**
     * 设置餐台
     */
    private void setTable() {
        // The name is recomputed on every updateUI, since mTableModel and mDiningId can change
        // between refreshes.
        setText(mTvTable, getCurrentTableName());
    }

    private String getCurrentTableName() {
        String curretTablNameString;
        // A table name on the model wins; only without one is a name derived from mDiningId.
        if (mTableModel != null && !StringUtil.isNullOrEmpty(mTableModel.TableName)) {
            curretTablNameString = mTableModel.TableName;
        } else {
            setVisible(mTvPerson, false);
            if (StringUtil.isNullOrEmpty(mDiningId)) {
                curretTablNameString = "" + getString(R.string.btn_table_temp_title);
            } else {
                // The first five characters, the length of "temp_", are dropped when the id has
                // that many. If the rest parses as "yyyy-MM-dd HH:mm", the generic temporary-table
                // title is shown; otherwise the rest itself is used as the name.
                String newInfo = mDiningId.length() < "temp_".length() ? mDiningId : mDiningId.substring("temp_".length());
                try {
                    DateUtil.stringToDate(newInfo, "yyyy-MM-dd HH:mm");
                    curretTablNameString = getString(R.string.btn_table_temp_title);
                } catch (ParseException e) {
                    EvtLog.w(TAG, e);
                    curretTablNameString = newInfo;
                }

            }
        }
        return curretTablNameString;
    }

    /**
     * 设置文本
     *
     * @param textView TextView
     * @param text     文本
     */
    private void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * 设置可见性
     *
     * @param view  View
     * @param value 是否可见
     */
    private void setVisible(View view, boolean value) {
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its space.
        if (view != null) {
            if (value) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /******************************************************************* 逻辑方法 *********************************************************************/

    /**
     * 获取数据
     */
    private void getUnorderedDataAsyn(final boolean isGetOrderedData) {
        // The flag is only carried through to getOrderedData: true fetches submitted dishes from
        // the server, false keeps the current ones.
        if (isGetOrderedData) {
            EvtLog.d(TAG, "需要刷新网络数据");
        } else {
            EvtLog.d(TAG, "不需要刷新网络数据");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUnorderedData(isGetOrderedData);
            }
        }).start();
    }

    /**
     * 获取未下单数据
     */
    private void getUnorderedData(final boolean isGetOrderedData) {

        // Reads the stored records for mDiningId, which needs storage access, so it normally runs
        // on a worker thread; the sort popup clicks call it directly on the main thread. The
        // chosen sort type is written back to the static field so later instances start with it.
        List<OrderDishDataModel> models = OrderDishMgr.getInstance().getOrderInfo(mDiningId);
        OrderDishMgr.mSortType = mDishSortType;
        // Both order modes clear dishTypeName so rows are not grouped by category; type sort
        // instead leaves grouping to sortUndoOrderDishDataWithType.
        if (mDishSortType == UNDOORDER_SORT_TYPE_FIRST_ORDER
                || mDishSortType == UNDOORDER_SORT_TYPE_LAST_ORDER) {
            if (mDishSortType == UNDOORDER_SORT_TYPE_FIRST_ORDER) {
                List<OrderDishDataModel> reverseModels = new ArrayList<OrderDishDataModel>();
                List<OrderDishDataModel> packageSubDishs = new ArrayList<OrderDishDataModel>();
                for (OrderDishDataModel dishDataModel : models) {
                    // 有点菜记录, 去掉分类
                    dishDataModel.dishTypeName = "";
                    // In first-order mode, top-level rows (not package sub-dishes, or multi-child
                    // ones) are reversed and plain package sub-dishes are appended after them.
                    // Example: stored [A, B, P, p1] with p1 under P gives [P, B, A, p1].
                    // Last-order keeps the stored order.
                    if (!dishDataModel.isPackageSubDish() || dishDataModel.isMultiChild()) {
                        reverseModels.add(dishDataModel);
                    } else {
                        packageSubDishs.add(dishDataModel);
                    }
                }
                Collections.reverse(reverseModels);
                reverseModels.addAll(packageSubDishs);
                models = reverseModels;
            } else {
                for (OrderDishDataModel dishDataModel : models) {
                    // 有点菜记录, 去掉分类
                    dishDataModel.dishTypeName = "";
                }
            }
        } else if (mDishSortType == UNDOORDER_SORT_TYPE_DISH_TYPE) {
            // Type sort is delegated to OrderDishMgr using the menu data and dish pictures.
            models = OrderDishMgr.getInstance().sortUndoOrderDishDataWithType(models, mDishJsonData, mDishModels);
        }
        final List<OrderDishDataModel> sortedModels = models;
        // The shared list is changed only on the UI thread, since the adapter reads it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListUnOrderDataModel.clear();
                if (sortedModels != null) {
                    mListUnOrderDataModel.addAll(sortedModels);
                }
                // Conversion and the message-6 refresh follow on the UI thread.
                updateOrderedList(isGetOrderedData);
            }
        });
    }

    /**
     * 网络获取已下单数据
     */
    private void getOrderedData(final boolean isGetOrderedModel) {
        // 如果为临时餐台, 或单号为空, 或单号为0, 则不获取已下商品数据
        if (StringUtil.isNullOrEmpty(mDiningId) || -1 != mDiningId.indexOf("temp_")
                || "0".equals(mDiningId)) {
            if (mListAllOrderDataModel != null && mListAllOrderDataModel.size() > 0) {
                mEmptyLayout.setVisibility(View.GONE);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 非临时餐台
            if (mTableModel == null || mTableModel.isTempTable()) {
                // 没有tableModel为临时餐台
                Message msg = mUIHandler.obtainMessage(2, null);
                mUIHandler.sendMessageDelayed(msg, 0);
            } else {
                if (!isGetOrderedModel) {
                    Message msg = mUIHandler.obtainMessage(2, null);
                    msg.arg1 = (isGetOrderedModel ? 1 : -1);
                    mUIHandler.sendMessageDelayed(msg, 0);
                } else {
                    //有tableModel为非临时餐台，从接口获取
                    ActionProcessor mProcessor = new ActionProcessor();
                    mProcessor.startAction(HDOrderActivity.this, new IActionListener() {

                        @Override
                        public ActionResult onAsyncRun() {
                            // mTableModel is non-null on this path, so the detail is requested for
                            // its DiningOrderId.
                            return mTableModel == null ? OrderReq.getInstance().getOrderDetail(mDiningId) : OrderReq
                                    .getInstance().getOrderDetail(mTableModel.DiningOrderId);
                        }

                        @Override
                        public void onSuccess(ActionResult result) {
                            // A null result or payload posts nothing, so the previous display
                            // stays as it is.
                            if (result != null) {
                                OrderedDishJsonViewModel json = (OrderedDishJsonViewModel) result.ResultObject;
                                if (json != null) {
                                    mJsonModel = json;
                                    // 设置界面
                                    List<OrderedDishModel> dishList = json.getDishList();

                                    // Exactly one row, the first, ends up with isHeader set, even
                                    // if earlier data had set it elsewhere.
                                    if (dishList != null && dishList.size() > 0) {
                                        for (int i = 0; i < dishList.size(); i++) {
                                            OrderedDishModel firstOrderedDishModel = dishList.get(i);
                                            firstOrderedDishModel.isHeader = false;
                                        }
                                        dishList.get(0).isHeader = true;
                                    }
                                    Message msg = mUIHandler.obtainMessage(2, dishList);
                                    mUIHandler.sendMessageDelayed(msg, 0);
                                }
                            }
                        }

                        @Override
                        public void onError(ActionResult result) {
                            // Errors arrive as message 1 with the ActionResult, which the handler
                            // shows as a toast.
                            if (mUIHandler != null) {
                                Message msg = mUIHandler.obtainMessage(1, result);
                                mUIHandler.sendMessageDelayed(msg, 0);
                            }

                        }

                    });
                }
            }

        }
    }

    /**
     * 判断餐单是否含有菜品
     */
    private void getIsOrderHasDishes() {
        // The first server check of the submit flow. An answer of "1" goes straight to the check
        // page, and any other answer continues to the tea check. The loading popup stays up across
        // both checks.
        if (!mIsUpdate) {
            mIsUpdate = true;
            mLoadingUpView.showPopup();
            ActionProcessor mProcessor = new ActionProcessor();
            mProcessor.startAction(HDOrderActivity.this, new IActionListener() {

                @Override
                public ActionResult onAsyncRun() {
                    // Without a table model the current order number is used; a table model
                    // without a usable DiningOrderId gives a null result.
                    if (mTableModel == null) {
                        return OrderReq.getInstance().isOrderHasDishes(mDiningId);
                    } else if (!StringUtil.isNullOrEmpty(mTableModel.DiningOrderId)
                            && !"0".equals(mTableModel.DiningOrderId)) {
                        return OrderReq.getInstance().isOrderHasDishes(mTableModel.DiningOrderId);
                    }
                    return null;
                }

                @Override
                public void onSuccess(ActionResult result) {
                    // Cleared before calling getIsOrderHasTea so that method's own guard lets it
                    // run.
                    mIsUpdate = false;
                    if (result != null) {
                        String data = (String) result.ResultObject;
                        if ("1".equals(data)) {
                            jumpToOrderDishCheckActivity();
                            mLoadingUpView.dismiss();
                        } else {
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
     * 判断选中的商品是否含有茶位
     */
    private void getIsOrderHasTea() {
        // Runs the tea check on the UI thread because it is reached from network callbacks and the
        // handler. The loading popup is shown only if the previous check has not left it up.
        if (!mIsUpdate) {
            mIsUpdate = true;
            if(!mLoadingUpView.isShowing()){
                mLoadingUpView.showPopup();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionProcessor mProcessor = new ActionProcessor();
                    mProcessor.startAction(HDOrderActivity.this, new IActionListener() {

                        @Override
                        public ActionResult onAsyncRun() {
                            if (mTableModel == null) {
                                return OrderReq.getInstance().isOrderHasTea(mDiningId);
                            } else if (!StringUtil.isNullOrEmpty(mTableModel.DiningOrderId)
                                    && !"0".equals(mTableModel.DiningOrderId)) {
                                return OrderReq.getInstance().isOrderHasTea(mTableModel.DiningOrderId);
                            }
                            return null;
                        }

                        @Override
                        public void onSuccess(ActionResult result) {
                            if (result != null) {
                                String data = (String) result.ResultObject;
                                // When the server answers "1", the page depends on whether the
                                // local unsubmitted records carry a tea-fee value: with one it
                                // goes to the check page, without one to OrderDishActivity for
                                // this table. Any other answer goes to the check page.
                                if ("1".equals(data)) {
                                    if (OrderDishMgr.getInstance().hasTeaFeeValue(mListUnOrderDataModel)) {
                                        // 等于1
                                        jumpToOrderDishCheckActivity();
                                    } else {
                                        jumpToOrderDishActivity();
                                    }
                                } else {
                                    // 跳转到当前已点页面,进行下单操作
                                    jumpToOrderDishCheckActivity();
                                }
                            }
                            // The guard and loading popup are released on success even when the
                            // result is null.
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
     * 转换未下单数据并通知界面刷新
     */
    private void updateOrderedList(boolean isGetOrderedData) {
        // Two conversion steps turn the stored records into list view models, after which only the
        // first row is flagged as header.
        List<OrderedDishModel> mUnOrderDataModel = OrderDetailMgr.convertoOrderedDishList(mListUnOrderDataModel);
        List<OrderedDishModel> tempOrderDataModel = OrderDetailMgr.converOrderDishList(mUnOrderDataModel, false);

        if (tempOrderDataModel != null && tempOrderDataModel.size() > 0) {
            for (int i = 0; i < tempOrderDataModel.size(); i++) {
                EvtLog.d(TAG, "=----->" + tempOrderDataModel.get(i).getOrdered());
                OrderedDishModel firstOrderedDishModel = tempOrderDataModel.get(i);
                firstOrderedDishModel.isHeader = false;
            }
            OrderedDishModel firstOrderedDishModel = tempOrderDataModel.get(0);
            firstOrderedDishModel.isHeader = true;
        }
        Message msg = mUIHandler.obtainMessage(6, tempOrderDataModel);
        // Encodes the refresh flag for the handler: true becomes 1 and false becomes -1, and case
        // 6 turns arg1 != -1 back into the flag.
        msg.arg1 = (isGetOrderedData ? 1 : -1);
        mUIHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * 下单
     */
    private void order() {
        // With no order number nothing happens apart from the log.
        if (StringUtil.isNullOrEmpty(mDiningId)) {
            EvtLog.d(TAG, "餐单号为null");

        } else {
            DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
            Intent intent = new Intent();
            // "temp_" anywhere in the number means a temporary table: the user picks a real table
            // in AllTableActivity in temporary-table ordering mode.
            if (-1 != mDiningId.indexOf("temp_")) {
                EvtLog.d(TAG, "当前是临时餐台");
                intent.setClass(mContext, AllTableActivity.class);// 选择餐台
                intent.putExtra("KEY_TEMP_TABLE_MODE", "TEMP_TABLE_ORDER_DISH");
                startActivity(intent);
            } else {
                EvtLog.d(TAG, "当前是真实餐台");
                if (mTableModel == null) {
                    EvtLog.d(TAG, "餐台对象为null");

                } else {
                    // The self-help table goes straight to the check page without the server
                    // checks. The match compares TableId with the self-help id as text, so id 12
                    // matches TableId "12". The DAO's table model is used here, not the field.
                    if (DCBApplication.getInstance().getSelfHelpTableId() > 0 && table != null && table.TableId.equals(DCBApplication.getInstance().getSelfHelpTableId() + "")) {
                        intent.setClass(mContext, OrderDishCheckActivity.class);
                        intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mDiningId);
                        startActivity(intent);
                    } else {
                        // Other real tables go through the has-dishes, then tea checks before the
                        // check page.
                        getIsOrderHasDishes();
                    }
                }
            }
        }

    }

    /**
     * 显示打印成功信息
     */
    private void showSubmitSuccess() {
        // After a successful submit the local records for this order number are deleted (second
        // argument true).
        toast(getString(R.string.tip_dish_print_table_bill_success));
        mOrderMgr.deleteOrderInfo(mDiningId, true);
    }

    /**
     * 跳转到OrderDishCheckActivity
     */
    private void jumpToOrderDishCheckActivity() {
        // Posted to the UI thread because it is called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDishCheckActivity.class);
                intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mDiningId);
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转到OrderDishActivity
     */
    private void jumpToOrderDishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_ONE_TABLE");
                intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mDiningId);
                intent.putExtra("JUMP_SELECET_TABLE_DATA", mTableModel);
                intent.setClass(mContext, OrderDishActivity.class);
                intent.putExtra("KEY_TEMP_TABLE_MODE", "REALLY_TABLE_ORDER_DISH");
                startActivity(intent);
            }
        });
    }

    /**
     * Entry point for edited records returned by the package (102) and promotion (111) pages.
     */
    public void onOrderModifyUpdate(List<OrderDishDataModel> model) {
        // 更新某个点菜记录
        resetOrderDishDataModelList(model);
    }

    /**
     * <p>Description: 更新批量修改之后的列表</p>
     *
     * @param sourceList List<OrderDishDataModel>
     */
    private void resetOrderDishDataModelList(List<OrderDishDataModel> sourceList) {
        // The first top-level record in sourceList is taken as the edited row, and its index in
        // the current unsubmitted list is found by OrderDishId. The old record is deleted and the
        // whole list is inserted at that index, so the row keeps its place: an edited dish at
        // index 2 comes back at index 2. If it is not found, position stays -1. A list with only
        // plain sub-dishes changes nothing.
        if (sourceList != null) {
            OrderDishDataModel selectedOrder = null;
            for (int i = 0; i < sourceList.size(); i++) {
                OrderDishDataModel order = sourceList.get(i);
                if (!order.isPackageSubDish() || order.isMultiChild()) {
                    selectedOrder = order;
                    break;
                }
            }

            int position = -1;
            if (selectedOrder != null) {
                for (int i = 0; i < mListUnOrderDataModel.size(); i++) {
                    OrderDishDataModel orderDishDataModel = mListUnOrderDataModel.get(i);
                    if (orderDishDataModel.OrderDishId.equals(selectedOrder.OrderDishId)) {
                        position = i;
                        break;
                    }
                }
            }

            if (selectedOrder != null) {
                // 删除之前的
                mOrderMgr.deleteOrderDishModel(selectedOrder);
                // 加入新的
                mOrderMgr.addOrderDishList(sourceList, position);
                getUnorderedDataAsyn(false);
            }
        }

    }

    /**
     * 显示键盘
     */
    private void showKeyboard(final int position) {
        // Any open keyboard is closed first, so only one keyboard popup exists at a time.
        if (mManager != null) {
            mManager.dismiss();
            mManager = null;
        }
        initKeyboard(position);
        // Anchored to the tapped count view; the 350 matches the keyboard height set in
        // initKeyboard.
        mManager = new KeyboardPopManager(mKeyboard, mClickTextNum, 400, 350);
        mManager.showView();
    }

    /**
     * 初始化键盘
     *
     * @param position 当前修改数量的列表位置
     */
    private void initKeyboard(final int position) {
        // Mode 2 with max length 3 and the "." reserve key enabled, so inputs such as "2.5" or
        // "120" can be typed.
        mKeyboard = (CustomKeyboard) LayoutInflater.from(this).inflate(R.layout.number_input, null);
        mKeyboard.setKeyboardHeight(350);
        mKeyboard.setMode(2);
        mKeyboard.setMaxLength(3);
        mKeyboard.saveCurrentMode(TAG);
        mKeyboard.setReserveKeyName(".");
        mKeyboard.setReserveKeyAvailable(true);

        // -1000 marks "no sales-out limit". For rows with sales-out display, the limit is the
        // value from getCurrentSalesOutNum plus this row's current count: 2 + 3 gives 5, so typing
        // 8 stores 5.
        double salesOutNum = -1000;
        if (mClickDishNumModel != null && mClickDishNumModel.isSaleOutDisPlay()) {
            double currentSalesOutNum = DishMgr.getCurrentSalesOutNum(mClickDishNumModel.getSalesOutNum(), mListUnOrderDataModel,
                    mClickDishNumModel.getDishId());
            salesOutNum = currentSalesOutNum + mClickDishNumModel.getDishNum();
        }
        final double outNum = salesOutNum;

        mKeyboard.setOnKeyDoneListener(new CustomKeyboard.OnKeyDoneListener() {
            @Override
            public void onClick(KeyNode node, Editable editable) {
                // Empty text, an unparsable number or a missing target only closes the keyboard. A
                // value of zero or below opens the delete confirmation instead of deleting at
                // once.
                String str = editable.toString();
                if (!StringUtil.isNullOrEmpty(str)
                        && mClickTextNum != null
                        && mClickDishNumModel != null) {
                    double afterNum;
                    try {
                        afterNum = Double.valueOf(str);
                    } catch (NumberFormatException e) {
                        mManager.dismiss();
                        return;
                    }
                    if (afterNum <= 0.0) {
                        delete();
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        // The 999 cap is applied before the sales-out cap, so the smaller of the
                        // two wins.
                        if (afterNum >= MAX_CHECKED_NUM) {
                            afterNum = MAX_CHECKED_NUM;
                        }
                        if (outNum != -1000) {
                            if (afterNum >= outNum) {
                                afterNum = outNum;
                            }
                        }
                        str = decimalFormat.format(afterNum);
                        // The row is re-read at the saved position when that position is still
                        // valid, because the list may have been rebuilt while the keyboard was
                        // open.
                        if (position >= 0 && position < mListAllOrderDataModel.size()) {
                            mClickDishNumModel = mListAllOrderDataModel.get(position);

                        }
                        EvtLog.d(TAG, "position :" + position + "  键盘弹出当前Item修改之前数量：" + mClickDishNumModel.DishNum);
                        // Runs on the main thread here; the text view is set right away, and the
                        // reload started by updateDishNum redraws the list afterwards.
                        updateDishNum(mClickDishNumModel, mClickDishNumModel.DishNum, afterNum); // 更新数量
                        mClickTextNum.setText(str);
                    }
                }

                // The keyboard closes after every done press, whatever the input was.
                mManager.dismiss();
            }
        });
    }

    /**
     * 获取当前套餐所有子菜品
     *
     * @return 套餐的子菜品列表
     */
    private List<OrderDishDataModel> getListPackageDish(String packageOrderDishId) {
        // Collects the unsubmitted records whose BelongOrderDishId equals the package's id; an
        // empty id returns an empty list.
        List<OrderDishDataModel> list = new ArrayList<OrderDishDataModel>();
        if (!StringUtil.isNullOrEmpty(packageOrderDishId)) {
            for (int i = 0; i < mListUnOrderDataModel.size(); i++) {
                OrderDishDataModel tempDish = mListUnOrderDataModel.get(i);
                if (!StringUtil.isNullOrEmpty(tempDish.BelongOrderDishId)
                        && packageOrderDishId.equals(tempDish.BelongOrderDishId)) {
                    list.add(tempDish);
                }
            }
        }
        return list;
    }

    /**
     * <p>Description: 份数菜促销</p>
     *
     * @param data 份数
     */
    private void jumpToPortionPromotionActivity(double data, ArrayList<OrderDishDataModel> orderDishDataModels) {
        // The result returns as request 111 with the edited records.
        Intent intent = new Intent(this, HDPromotionDishActivity.class);
        intent.putExtra("KEY_PROMOTION_DISH_JSON_DATA_INPUT", mDishJsonData);
        intent.putExtra("KEY_PROMOTION_DISH_NUM_INPUT", data);
        intent.putExtra("KEY_PROMOTION_DISH_TABLE_MODEL", mTableModel);
        intent.putExtra("KEY_PROMOTION_DISH_LIST_INPUT", orderDishDataModels);
        startActivityForResult(intent, 111);
    }

    /**
     * Only RESULT_OK is applied. In batch mode an empty selection is ignored, while a single-row
     * edit applies even an empty list. The list is then reloaded from local storage.
     */
    private void doRequirement(int resultCode, Intent data, boolean isAll) {
        if (resultCode == RESULT_OK) {
            List<DishCookingModel> listCookingSelected = (List<DishCookingModel>) data
                    .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
            if (listCookingSelected != null
                    && ((isAll && listCookingSelected.size() > 0) || !isAll)) {
                // 设置选中的做法和口味信息
                EvtLog.d(TAG, listCookingSelected.toString());
                mOrderMgr.updateSelectedCooking(mClickRequestModel, listCookingSelected, isAll);
                getUnorderedDataAsyn(false);
            }
        }
    }

    /**
     * Imported dishes are first bound to this order's token and number using the current menu
     * data, then appended to local storage and reloaded. Null or empty results change nothing.
     */
    private void importDishList(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 获取导入的菜品
            List<OrderDishDataModel> dishList = (List<OrderDishDataModel>) data
                    .getSerializableExtra("JUMP_ORDER_DISH_IMPORT_LIST");

            if (dishList != null && !dishList.isEmpty()) {
                DishMgr.updateImportDishList(dishList, HDDishListActivity.M_DISH_JSON_MODEL, mOrderMgr.getDiningToken(mDiningId), mDiningId);

                // 添加已导入的菜品信息
                mOrderMgr.addOrderDishList(dishList);
                getUnorderedDataAsyn(false);
            }
        }
    }

    /***
     * 删除
     */
    protected void delete() {
        // Shown when the keyboard value is zero or below. Confirm deletes the row through
        // updateDishNum with 0. Cancel raises a count below 1 to 1 (0.5 becomes 1) and leaves
        // counts of 1 or more as they are. Touches outside do not close it.
        PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(mContext);
        Dialog mDialog = mBuilder.setMessage(
                mContext.getResources().getString(R.string.dish_tv_delete_msg))
                .setMessageTextColor(mContext.getResources().getColor(R.color.black))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setNegativeButtonTextColor(-1)
                .setPositiveButtonTextColor(-1)
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_positive_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 确认删除菜品
                                updateDishNum(mClickDishNumModel, mClickDishNumModel.DishNum, 0);
                            }
                        })
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_negative_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消时判断菜品的数量，若小于1，则变为1
                                if (mClickDishNumModel.DishNum < 1) {
                                    updateDishNum(mClickDishNumModel, mClickDishNumModel.DishNum, 1);
                                }
                                dialog.cancel();
                            }
                        })
                .create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 跳转登录界面验证下单
     */
    private void jumpToLoginActivity() {
        // Sends the user to log in with action type toVerifyDish. processBroadReceiver's
        // KEY_EVENT_TYPE_FROM_VERIFY_DISH branch runs the same next steps as the order button.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("actionType", "toVerifyDish");
        startActivity(intent);

    }

    /******************************************************************* 监听事件 *********************************************************************/
    @Override
    public void onClick(View v) {
        // The three sort items set the sort type, highlight the chosen item and reload
        // synchronously from local storage without a server fetch, then close the popup.
        final int id = v.getId();
        switch (id) {
            case R.id.dish_type_item:
                mDishSortType = UNDOORDER_SORT_TYPE_DISH_TYPE;
                mTvSortByType.setTextColor(getResources().getColor(R.color.calendar_select_bg));
                mTvSortByFirst.setTextColor(getResources().getColor(R.color.black));
                mTvSortByLast.setTextColor(getResources().getColor(R.color.black));
                getUnorderedData(false);
                if (mRandPopupWindow != null && mRandPopupWindow.isShowing()) {
                    mRandPopupWindow.dismiss();
                }
                break;
            case R.id.dish_first_show_item:
                mDishSortType = UNDOORDER_SORT_TYPE_FIRST_ORDER;
                mTvSortByFirst.setTextColor(getResources().getColor(R.color.calendar_select_bg));
                mTvSortByType.setTextColor(getResources().getColor(R.color.black));
                mTvSortByLast.setTextColor(getResources().getColor(R.color.black));
                getUnorderedData(false);
                if (mRandPopupWindow != null && mRandPopupWindow.isShowing()) {
                    mRandPopupWindow.dismiss();
                }
                break;
            case R.id.dish_last_show_item:
                mDishSortType = UNDOORDER_SORT_TYPE_LAST_ORDER;
                mTvSortByLast.setTextColor(getResources().getColor(R.color.calendar_select_bg));
                mTvSortByType.setTextColor(getResources().getColor(R.color.black));
                mTvSortByFirst.setTextColor(getResources().getColor(R.color.black));
                getUnorderedData(false);
                if (mRandPopupWindow != null && mRandPopupWindow.isShowing()) {
                    mRandPopupWindow.dismiss();
                }
                break;
            // The empty-list button and the top-bar cancel both just close the page.
            case R.id.dish_list_empty_btn_id://返回
                finish();
                break;
            case R.id.dished_top_bar_cancel_btn_id://返回
                finish();
                break;
            case R.id.dished_all_set:// 批量设置需求
                // Batch options open with no current record and request 100, so doRequirement
                // applies the selection with isAll true.
                doActionAgain(id + "", DELAY_TIME, new PdwActivityBase.ActionListener() {
                    @Override
                    public void doAction() {
                        List<DishCookingGroupModel> cookingGroupModels = mOrderMgr.getCookingGourpList(mDishJsonData, null, null);
                        jumpToRequestDialog(cookingGroupModels, null, true, 100, true);
                    }
                });
                break;
            case R.id.btn_dish_import:
                jumpToHDDishImportActivity();
                break;
            case R.id.dished_top_bar_rank_btn_id://点菜界面右上角普通菜排序事件监听
                // The rank button toggles the popup.
                if (mRandPopupWindow != null && mRandPopupWindow.isShowing()) {
                    mRandPopupWindow.dismiss();
                } else {
                    showRankPopupwindow();
                }
                break;
            case R.id.dished_top_bar_order_btn_id:// 下单
                // Without order verification and with a last logged-in user, submitting starts.
                // Self-help auto-open applies when enabled, with a self-help id above 0 and a
                // current number containing "temp_" other than "0". Otherwise random-price dishes
                // are priced first (request 15 calls order on return) or order runs directly. Any
                // other case goes to login first.
                doActionAgain(id + "", DELAY_TIME, new PdwActivityBase.ActionListener() {
                    @Override
                    public void doAction() {
                        EvtLog.d(TAG, "下单键");
                        String userName = SharedPreferenceUtil.getLastLoginUserName(HDOrderActivity.this);
                        if (!DCBApplication.getInstance().getVerifyOrderDish() && !StringUtil.isNullOrEmpty(userName)) {
                            if (DCBApplication.getInstance().getSelfHelpAutoOpenTable()
                                    && DCBApplication.getInstance().getSelfHelpTableId() > 0
                                    && -1 != DishTableDao.getInstance().getCurrentTempTableNo().indexOf("temp_")
                                    && !"0".equals(DishTableDao.getInstance().getCurrentTempTableNo())) {
                                getAutoTableInfo();
                            } else {
                                List<OrderDishDataModel> randomList = mOrderMgr.getRandomDishList();
                                if (randomList != null && randomList.size() > 0) {
                                    jumpToHDRandomPriceActivity();
                                } else {
                                    order();
                                }
                            }
                        } else {
                            jumpToLoginActivity();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once, 144 px wide, and the current sort item is highlighted only at that
     * point; later changes are recoloured by the click handlers.
     */
    private void showRankPopupwindow() {
        if (mRandPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.hd_dish_rank_popup_window, null);
            mRandPopupWindow = new PopupWindow(view, 144,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mTvSortByType = (TextView) view.findViewById(R.id.dish_type_item);
            mTvSortByFirst = (TextView) view.findViewById(R.id.dish_first_show_item);
            mTvSortByLast = (TextView) view.findViewById(R.id.dish_last_show_item);
            mTvSortByFirst.setOnClickListener(this);
            mTvSortByLast.setOnClickListener(this);
            mTvSortByType.setOnClickListener(this);
            if (mDishSortType == UNDOORDER_SORT_TYPE_DISH_TYPE) {//分类排序
                mTvSortByType.setTextColor(getResources().getColor(R.color.calendar_select_bg));
            } else if (mDishSortType == UNDOORDER_SORT_TYPE_LAST_ORDER) {//倒序
                mTvSortByLast.setTextColor(getResources().getColor(R.color.calendar_select_bg));
            } else if (mDishSortType == UNDOORDER_SORT_TYPE_FIRST_ORDER) {//顺序
                mTvSortByFirst.setTextColor(getResources().getColor(R.color.calendar_select_bg));
            }
            mRandPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dish_rand_popup_background));
            mRandPopupWindow.setOutsideTouchable(true);
        }
        if (!mRandPopupWindow.isShowing()) {
            int[] location = new int[2];
            mBtnRank.getLocationOnScreen(location);
            // Placed at x 20 and 155 px above the top of the rank button on screen.
            mRandPopupWindow.showAtLocation(mBtnRank, Gravity.NO_GRAVITY, 20, location[1] - 155);
        }
    }

    /**
     * 跳转到随机定价页面
     */
    private void jumpToHDRandomPriceActivity() {
        // On return, request 15 calls order() even when no data comes back.
        Intent intent = new Intent(this, HDRandomPriceDishActivity.class);
        startActivityForResult(intent, 15);
    }

    /****************************************************************** 底层回调 *********************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page. Other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back closes the page instead of taking the default handling, and the key is reported
            // as handled.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EvtLog.d(TAG, "已开台返回的数据：" + resultCode);
        // Requests 13 and 15 may return without data because they do not read it; all other
        // requests need data. RESULT_OK is -1, so the inner -1 checks match within this block.
        if (data != null || requestCode == 13 || requestCode == 15) {// 防止空指针异常
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 13:// 下单成功
                        if (-1 == resultCode) {
                            showSubmitSuccess();
                        }
                        break;
                    case 14:
                        if (-1 == resultCode) {
                            // The chosen tea fees are stored locally, and the submit flow
                            // continues in updateCheckedDishList.
                            List<OrderDishDataModel> selectTeaFeeList = (List<OrderDishDataModel>) data.getSerializableExtra("TEA_FEE_LIST");
                            // 更新本地数据
                            updateCheckedDishList(selectTeaFeeList);
                        }
                        break;
                    case 15:
                        order();
                        break;
                    case 101:// 更新当前请求菜品的选项
                        doRequirement(resultCode, data, false);
                        break;
                    case 100:// 更新当前点菜操作列表这份菜品的选项
                        doRequirement(resultCode, data, true);
                        break;
                    case 102:
                        // Only a non-empty package list replaces the edited package.
                        ArrayList<OrderDishDataModel> updatePackageOrderDataModels = (ArrayList<OrderDishDataModel>) data
                                .getExtras().get("KEY_RETURN_PACKAGE_ORDER_DATA_DISH_LIST");
                        if (updatePackageOrderDataModels != null && updatePackageOrderDataModels.size() > 0) {
                            onOrderModifyUpdate(updatePackageOrderDataModels);
                        }
                        break;
                    case 103:
                        importDishList(resultCode, data);
                        break;
                    case 111:
                        @SuppressWarnings("unchecked")
                        ArrayList<OrderDishDataModel> model = (ArrayList<OrderDishDataModel>) data.getExtras().get("KEY_PROMOTION_DISH_LIST_RETURN");
                        onOrderModifyUpdate(model);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Going home or a self-help table lock clears the local order, the current number and the
     * table model, then returns to the home page with CLEAR_TOP; the lock case adds a flag extra.
     * The verify event repeats the order button's next steps. A take-table success runs the
     * tea-fee step in reload mode.
     */
    @Override
    protected void processBroadReceiver(String action, Object data) {
        super.processBroadReceiver(action, data);
        if (action.equals("ACTION_TO_PAD_HOME_PAGE")) {
            DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
            DishTableDao.getInstance().removeCurrentTempTableNo();
            DishTableDao.getInstance().removeCurrentTableModel();
            Intent intent = new Intent();
            intent.setClass(mContext, HDHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (action.equals("ACTION_SELF_HELP_LOCK_TABLE_FROM_DCB")) {
            DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
            DishTableDao.getInstance().removeCurrentTempTableNo();
            DishTableDao.getInstance().removeCurrentTableModel();
            Intent intent = new Intent();
            intent.setClass(mContext, HDHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK",true);//增加标识位
            startActivity(intent);
            finish();
        } else if (action.equals("KEY_EVENT_TYPE_FROM_VERIFY_DISH")) {
            if (DCBApplication.getInstance().getSelfHelpAutoOpenTable()
                    && DCBApplication.getInstance().getSelfHelpTableId() > 0
                    && -1 != DishTableDao.getInstance().getCurrentTempTableNo().indexOf("temp_")
                    && !"0".equals(DishTableDao.getInstance().getCurrentTempTableNo())) {
                getAutoTableInfo();
            } else {
                List<OrderDishDataModel> randomList = mOrderMgr.getRandomDishList();
                if (randomList != null && randomList.size() > 0) {
                    jumpToHDRandomPriceActivity();
                } else {
                    order();
                }
            }
        } else if ("ACTION_TAKE_TABLE_SUCCESS".equals(action)) {//自助点餐取台成功
            // Makes updateCheckedDishList reload the list with a server fetch instead of
            // continuing to submit.
            mFromTeaFee = true;
            getTeaFeeList();
        }

    }

    /*****************************************************************自助点餐自动开台*********************************************************************/

    private void getAutoTableInfo() {
        // The self-help table request runs on its own thread, and the result is handed to the
        // handler as GET_TABLE_INFO_SUCCESS or GET_TABLE_INFO_FAIL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EvtLog.d(TAG, "获取自动点餐餐台信息");
                TableService tableService = new TableService();
                ActionResult result = tableService.getSelfHelpTable();
                Message msg = new Message();
                // Only ResultCode "1" counts as success. On success ResultObject is passed to the
                // handler, on failure the whole result.
                if (!result.ResultCode.equals("1")) {//自助点餐餐台信息获取初始化失败
                    msg.what = GET_TABLE_INFO_FAIL;
                    EvtLog.w(TAG, "获取自动点餐餐台信息失败");
                } else {
                    msg.what = GET_TABLE_INFO_SUCCESS;
                    EvtLog.d(TAG, "获取自动点餐餐台信息成功");
                }
                msg.obj = msg.what == GET_TABLE_INFO_FAIL ? result : result.ResultObject;
                mUIHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 自动开台接口
     */
    private void autoOpenTable() {
        // Asks the server to take the self-help table for the user id saved in preferences. Both
        // outcomes go to the handler with the result's ResultObject as payload.
        ActionProcessor processor = new ActionProcessor();
        processor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = new Message();
                msg.what = GET_TAKE_TABLE_ACTION_SUCCESS;
                msg.obj = result.ResultObject;
                mUIHandler.sendMessage(msg);

            }

            @Override
            public void onError(ActionResult result) {
                Message msg = new Message();
                msg.what = GET_TAKE_TABLE_ACTION_FAIL;
                msg.obj = result.ResultObject;
                mUIHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                int useId = SharedPreferenceUtil.getIntegerValueByKey(HDOrderActivity.this, "KEY_USER_ID");
                return TableService.getInstance().doAutoTakeTableAction(DCBApplication.getInstance().getSelfHelpTableId() + "", useId + "");
            }
        });
    }

    /*****************************************************************点餐费*********************************************************************/

    private void getTeaFeeList() {
        // Loads the tea and fee items for the current order; both callbacks move to the UI thread
        // before touching views or starting activities.
        ActionProcessor actionProcessor = new ActionProcessor();
        actionProcessor.startAction(HDOrderActivity.this, new IActionListener() {

            @Override
            public void onSuccess(final ActionResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getTeaFeeSuccess((List<OrderDishDataModel>) result.ResultObject);
                    }
                });
            }

            @Override
            public void onError(final ActionResult actionResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No toast is shown once the page is finishing.
                        if (!HDOrderActivity.this.isFinishing()) {
                            showErrorInfoToast(actionResult);
                        }
                    }
                });
            }

            @Override
            public ActionResult onAsyncRun() {
                OrderReq mService = OrderReq.getInstance();
                // Reads the table model from the DAO rather than the field, so it sees the model
                // the handler just saved; without one the request result is null.
                DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
                if (mTableModel != null) {
                    return mService.getTeaFeeList(mTableModel.DiningOrderId);
                }
                return null;
            }
        });
    }

    /**
     * <p>Description: 获取点餐费列表成功</p>
     *
     * @param teaFeeList List<OrderDishDataModel>
     */
    private void getTeaFeeSuccess(List<OrderDishDataModel> teaFeeList) {
        // When every fee is a default one, the fees are added without asking; otherwise the user
        // picks them in TeaFeeListActivity and the choice returns as request 14.
        if (teaFeeList != null) {
            // A null or empty fee list adds no fees and the flow goes on without them.
            if (!teaFeeList.isEmpty()) {
                if (OrderDishMgr.getInstance().isAllDefluatTeaFee(teaFeeList)) {
                    updateCheckedDishList(teaFeeList);
                } else {
                    jumToTeaFeeActivity(teaFeeList);
                }
            } else {
                updateCheckedDishList(null);
            }
        } else {
            updateCheckedDishList(null);
        }
    }

    /**
     * <p>Description: 跳转到茶位选择页面</p>
     *
     * @param teaFeeList List<OrderDishDataModel>
     */
    private void jumToTeaFeeActivity(List<OrderDishDataModel> teaFeeList) {
        Intent intent = new Intent(this, TeaFeeListActivity.class);
        intent.putExtra("TEA_FEE_LIST", (Serializable) teaFeeList);
        startActivityForResult(intent, 14);
    }

    /**
     * <p>Description: 更新当前选中餐品列表</p>
     *
     * @param selectTeaFeeList List<OrderDishDataModel>
     */
    private void updateCheckedDishList(List<OrderDishDataModel> selectTeaFeeList) {
        // Each fee is stamped with the current order number and counted: a tea fee gets the
        // table's PeopleNum and any other fee 1. It gets the current time in ms as its order
        // token, discount 100 when none is set, and its TeaFeeId as OrderDishId. Fees with a count
        // of 0 (tea at a table with 0 people) are not stored. Without a table model the method
        // returns and the flow stops here.
        if (selectTeaFeeList != null) {
            List<OrderDishDataModel> dataModel = new ArrayList<OrderDishDataModel>();
            DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
            String mTableIds = DishTableDao.getInstance().getCurrentTempTableNo();
            if (mTableModel == null) {
                return;
            }
            for (OrderDishDataModel model : selectTeaFeeList) {
                model.setDiningOrderId(mTableIds);
                if (model.isTea()) {// 如果是茶位数量跟人数保持一致
                    model.setDishNum((double) mTableModel.PeopleNum);
                } else {// 一份
                    model.setDishNum(1d);
                }
                model.setOrderToken(System.currentTimeMillis());
                if (model.getDiscount() == null) {
                    model.setDiscount(100);
                }
                model.setOrderDishId(model.getTeaFeeId());
                if (model.getDishNum() > 0) {
                    dataModel.add(model);
                }

                //更新菜品信息
                DishModel dish = DishMgr.getDishModelForDishId(model.getDishId(), mDishJsonData);
                if (dish != null) {
                    model.setIsConfirmWeight(dish.getIsConfirmWeight());
                }

            }
            OrderDishMgr.getInstance().addOrderDishList(dataModel);
        }
        // After a take-table success the list is only reloaded with a server fetch. Otherwise the
        // submit flow continues with random-price dishes or order().
        if (mFromTeaFee) {
            mFromTeaFee = false;
            getUnorderedDataAsyn(true);
        } else {
            // 点餐费处理后检查随机定价菜品
            List<OrderDishDataModel> randomList = mOrderMgr.getRandomDishList();
            if (randomList != null && randomList.size() > 0) {
                jumpToHDRandomPriceActivity();
            } else {
                order();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The sort popup is dismissed so it does not stay on screen after the activity is gone.
        if (mRandPopupWindow != null) {
            mRandPopupWindow.dismiss();
        }
        super.onDestroy();
    }
}
