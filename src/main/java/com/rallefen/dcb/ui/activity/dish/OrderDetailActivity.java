/*
 * Shows one dining table's bill in a swipeable ViewFlow with up to three pages: dishes already
 * ordered, which are loaded from the server; dishes being ordered, which are kept locally through
 * OrderDishMgr; and the other linked tables. The selected table and its linked tables arrive by
 * intent, resetDisplayData derives the page titles and layouts from them, and initView with
 * refreshDisplayView binds the pages and picks the start page. Each server action (reload, remind,
 * take, weight confirm, free, return, change table, print, reason lists) runs through
 * ActionProcessor, whose callbacks post a message to mOrderHandler or mOrderMenuHandler so the UI
 * work happens in handleMessage. Most successful dish actions end by calling getOrderedDishList
 * again, and switching tables or coming back from the order check rebuilds the pages through
 * refreshDisplay.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.OrderDetailMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.OrderReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.ReasonModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.table.SingleTableQueryActivity;
import com.rallefen.dcb.ui.activity.table.TablesQueryActivity;
import com.rallefen.dcb.ui.adapter.DishReasonSelectedAdapter;
import com.rallefen.dcb.ui.adapter.OrderDetailAdapter;
import com.rallefen.dcb.ui.adapter.OrderDetailMainAdapter;
import com.rallefen.dcb.ui.adapter.OrderOtherTableAdapter;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.ui.widget.IOSActivePanel;
import com.rallefen.dcb.ui.widget.NumberInput;
import com.rallefen.dcb.ui.widget.viewflow.TitleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已点菜品明细
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "OrderDetailActivity";

	private Context mContext;
	private LoadingUpView mPopuwindow;
	/**
	 * Second loading view, used only after a linked table is picked, where
	 * setmIsLimitAndShowTime(true, LIMIT_VIEW_TIMEOUT) is called on it; mPopuwindow is the one
	 * shown around server requests and dismissed by the two handlers.
	 */
	private LoadingUpView mLimitView;// 约束连续点击

    /**
     * Separator placed between the quantity and the amount in both the ordered and the dining
     * totals: a slash followed by the currency sign.
     */
    private static final String UNIT_DOLLAR_TAG = "/\u00a5";//人民币单位

    private TextView mTvTitle;
	private TextView mTvOrderNum;// 已点菜品 （ * 桌）
	private TextView mTvOrderDinningNum;// 正在点菜 （ * 桌）

	private TextView mTvOrderPrice;// 合计（已点）
	private TextView mTvOrderDinningPrice;// 合计（正在点）

	private Button mBtnDiningDishSingle;
	private Button mBtnDiningDishMult;
	private Button mBtnDiningDishSubmit;
	private Button mBtnTakeOrderDish;
	private Button mBtnGuestMode;
	
	/**
	 * Taken from mTableModel.DiningOrderId in resetDisplayData; it keys the local dining-dish
	 * cache and is the order id sent with the detail, return, free and change-table requests.
	 */
	private String mOrderId;// 账单Id
	/**
	 * Set from the tapped ordered dish and used as the target of the remind, weight confirm,
	 * single take, free, return and change-table requests.
	 */
	private String mOrderDishId;// 订单明细ID（对应菜品）

	// 获取桌台IDs
	private ArrayList<DiningTableModel> mAllLinkedTableList = new ArrayList<DiningTableModel>();// 所有联台集合
	/**
	 * Copied from mTableModel in resetDisplayData and sent as the source table in the change-table
	 * request.
	 */
	private String mTableId;// 当前选中的桌台的IDs
	private DiningTableModel mTableModel;// 当前选中的桌台模型
	/**
	 * Recomputed whenever the current table changes, as the full linked list minus the current
	 * table; when it is empty no linked-table page is added.
	 */
	private List<DiningTableModel> mLinkedTableList = new ArrayList<DiningTableModel>();// 除去当前桌台外的联台集合：已点菜品>联台 列表显示

	/**
	 * Filled from the table chooser's result (result code 3) before doChangeDishTableRequest reads
	 * its TableId and DiningOrderId.
	 */
	private DiningTableModel mAimTableModel; // 转桌 目标桌台信息
	private String mAimTableName = "";// 转桌 目标桌台名称
	private String mWaiterName;// 服务员Name

	/**
	 * Stays 0 unless initRefreshOrderedDishList finds a group or a main/sub table; 0 hides the
	 * multi-table button row, and diningDishForGroup treats every value other than
	 * DINING_TYPE_GROUP as main/sub.
	 */
	private int mDiningType;// 点菜类型
	/**
	 * Quantity of the tapped dish; it prefills the weight dialog and is sent unchanged as the
	 * quantity when a free dish is cancelled.
	 */
	private Double mAllDishNum;// 菜品中的数量（包括赠菜）
	private OrderedDishModel mDishModel;

	private static final int DINING_TYPE_MULT = 1;// 多桌点菜
	private static final int DINING_TYPE_GROUP = 2;// 整组并台

	private static final int DELAY_TIME = 300;// 点击2次的时间间隔（毫秒）

	/**
	 * Upper bound handed to the weight keypad through setMaxValue.
	 */
	private static final double MAX_NUMBER = 999.99;// 方倍数和重量确认的最大值

	/** 称重确认 */
	private Dialog mWeightConfirmDialog;
	/** 菜品退菜 */
	private Dialog mReriredDialog;
	/**
	 * Fields of the free-dish and return dialogs; they are looked up when those dialogs are built
	 * and read again when the requests run, so they always refer to the dialog built last.
	 */
	private EditText mEdtFreeDishNum;
	private EditText mEdtFreeDishReason;
	private EditText mEdtReturnDishNum;
	private EditText mEdtReturnReason;

	private DishReasonSelectedAdapter mFreeDishSelectedAdapter;
	private DishReasonSelectedAdapter mReturnDishReasonSelectedAdapter;

	/**
	 * Reason picked from either reason list; the free and return dialogs share it, it is cleared
	 * when they close or succeed, and its id is sent only while the reason field still holds its
	 * exact text.
	 */
	private ReasonModel mChooseReason;

	private PullToRefreshListView mRefreshOrderedDishList;
	private ListView mOrderDetailView;
	private PullToRefreshListView mRefreshDiningDishList;
	private ListView mDiningDishView;
	private PullToRefreshGridView mRefreshTableList;
	private GridView mTableView;

	/**
	 * Last order detail from the server; it is null until the first successful load, so callers
	 * fall back to mOrderId or skip the title update.
	 */
	private OrderedDishJsonViewModel mJsonModel;// Json数据集（已点菜品）
	private List<OrderedDishModel> mOrderedDishList = new ArrayList<OrderedDishModel>();
	private List<OrderDishDataModel> mDiningDishList = new ArrayList<OrderDishDataModel>();

	/**
	 * Pending dishes converted to OrderedDishModel so the same OrderDetailAdapter can show them;
	 * refilled by refreshDiningDishList and cleared by resetDisplayData.
	 */
	private List<OrderedDishModel> mTempOrderedDishList = new ArrayList<OrderedDishModel>();// 格式转换存储：正在点菜菜品

	private OrderDetailAdapter mOrderedDishAdpter;
	private OrderDetailAdapter mDiningDishAdpter;

	private OrderOtherTableAdapter mOrderOtherTableAdapter;// 已点菜品>联台 （自定义）
	private OrderDetailMainAdapter mAdapter;// 主适配器

	private ViewFlow mViewFlow;
	private TitleFlowIndicator mIndicator;
	
	/**
	 * Kept index-aligned with mTitles: slot i holds the layout id of page i, and
	 * refreshDisplayView also uses that id as the key into the adapter's view cache.
	 */
	private ArrayList<Integer> mSubViews = new ArrayList<Integer>();// 子视图集合

	private ArrayList<String> mTitles = new ArrayList<String>();// 标题集合：已点菜品、正在点菜、联台（可选）
	/**
	 * Page index of the dining page, assigned only when that page is added; since the ordered page
	 * always comes first, it is 1 whenever pending dishes exist.
	 */
	private int mDiningDishIndex;

	/**
	 * Page the ViewFlow snaps to after a rebuild: 1 only when coming back to order again with
	 * dishes pending, otherwise 0.
	 */
	private int mSelectionIndex;
	/**
	 * -1 when the intent carries no code; only REQUEST_FROM_ORDER_AGAIN_CODE changes the start
	 * page.
	 */
	private int mRequestCode;// 上一页面跳转过来的请求码

	/**
	 * Shared by both dialogs: each reason response clears and refills this list in place, and both
	 * reason adapters are built on it.
	 */
	private ArrayList<ReasonModel> mReasomList = new ArrayList<ReasonModel>();// 赠菜、退菜原因
	
	/**
	 * Sent with the return request as 1 or 0; it follows the picked reason, or the toggle while a
	 * custom reason is typed.
	 */
	private int mIsLostMaterial;// 是否为存在原料消耗，用于退菜
	/**
	 * Also 1 or 0; reset to 1 each time the return dialog opens and flipped by the print toggle.
	 */
	private int mIsPrintKit;// 是否在后厨显示退菜
	private TextView mTvPrint;
	private TextView mTvLostMaterial;

	/**
	 * Guards getOrderedDishList so a second call does nothing while a detail request is in flight;
	 * onAsyncRun clears it once the request returns.
	 */
	private boolean mIsupData;
	
	/**
	 * Copy of the tapped dish's IsFreeDish: 0 means the free dialog was used and must be dismissed
	 * on success, 1 means a cancel-free request that opened no dialog.
	 */
	private int mDishType = -1;//已点菜品是否为赠菜标记


	/**
	 * Set by the print button; the next successful detail load consumes it and prints.
	 */
	private boolean mIsPrintBill;//是否打印帐单

	/**
	 * Request code that, when passed in the intent, makes the dining page the one shown first if
	 * pending dishes exist.
	 */
	public static final int REQUEST_FROM_ORDER_AGAIN_CODE = 100;// 标记（继续点菜）

	private static final int TO_ORDER_TIMING_RESULT_CODE = 5;

	/**
	 * Managed dialog id used with showDialog, onCreateDialog, onPrepareDialog and dismissDialog.
	 */
	private static final int FREE_DISH_DIALOG = 1;// 赠菜对话框

	// 消息处理器常量
	private static final int GET_ORDERED_DISH_LIST_SUCCESS = 4;
	/**
	 * The two list codes go only to mOrderHandler; every menu action and reason code below goes
	 * only to mOrderMenuHandler.
	 */
	private static final int GET_ORDERED_DISH_LIST_FAIL = 5;
	private static final int DO_PRINT_TABLE_BILL_SUCCESS = 28;// 打印账单成功
	private static final int DO_PRINT_TABLE_BILL_FAIL = 29;// 打印账单失败

	private static final int REMIND_DISH_SUCCESS = 10;// 催菜成功
	private static final int REMIND_DISH_FAIL = 11;// 催菜失败

	private static final int CHANGE_DISHTABLE_SUCCESS = 14; // 转桌成功
	private static final int CHANGE_DISHTABLE_FAIL = 15; // 转桌失败
	private static final int GET_RETURNDISH_REASON_SUCCESS = 16; // 退菜原因获取成功
	private static final int GET_RETURNDISH_REASON_FAIL = 17; // 退菜原因获取失败
	private static final int GET_FREE_REASON_LIST_SUCCESS = 18; // 赠菜原因获取成功
	private static final int GET_FREE_REASON_LIST_FAIL = 19; // 赠菜原因获取失败
	private static final int FREE_DISH_SUCCESS = 22; // 赠菜/取消赠菜 成功
	private static final int FREE_DISH_FAIL = 23; // 赠菜/取消赠菜 失败
	private static final int RETURN_DISH_SUCCESS = 24;// 退菜成功
	private static final int RETURN_DISH_FAIL = 25;// 退菜失败
	private static final int TAKE_ORDER_DISH_SUCCESS = 27; // 取菜成功
	private static final int TAKE_ORDER_DISH_FAIL = 26; // 取菜失败
	private static final int WEIGHT_CONFIRM_SUCCESS = 8; // 重量确认成功
	private static final int WEIGHT_CONFIRM_FAIL = 9; // 重量确认失败

	// 菜品菜单点击下标常量
	private static final int MENU_INDEX_REMIND = 1;// 催菜
	/**
	 * Key codes delivered by the action panel, and also the values written into the disabled-area
	 * array passed to setUnclickableArea.
	 */
	private static final int MENU_INDEX_CHANGE = 2;// 转桌
	private static final int MENU_INDEX_CONFIRM = 3;// 称重确认
	private static final int MENU_INDEX_TAKE_DISH = 4;// 单品取菜
	private static final int MENU_INDEX_FREE = 5;// 赠菜/取消赠菜
	private static final int MENU_INDEX_RETURN = 6;// 退菜

	/**
	 * Duration given to mLimitView after switching to a linked table.
	 */
	private static final int LIMIT_VIEW_TIMEOUT = 500;// 倒计时时间

	private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;// 提示信息字体大小

	
	// 消息处理器
	private Handler mOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first hides the loading popup, whichever result it carries, so menu
			// actions that end in a reload leave the popup up until here.
			mPopuwindow.dismiss();
			switch (msg.what) {
			case GET_ORDERED_DISH_LIST_SUCCESS: { // 数据刷新 成功
				ActionResult result = (ActionResult) msg.obj;
				if (result != null) {
					// The result object is taken as the parsed order detail; when it is null the
					// lists and totals stay as they were but the refresh still completes.
					OrderedDishJsonViewModel jsonModel = (OrderedDishJsonViewModel) result.ResultObject;
					if (jsonModel != null) {
						mJsonModel = jsonModel;
						mTvTitle.setText(jsonModel.getSerialNumber());
						if (mTvOrderNum != null) {
							mTvOrderNum.setText(getString(
									R.string.title_table_id, mTableModel.TableName,
									jsonModel.getPeopleNum()));
						}

						// The ordered adapter holds this same list instance, so it is cleared and
						// refilled in place rather than replaced.
						mOrderedDishList.clear();
						mOrderedDishList.addAll(jsonModel.DishList);
						mOrderedDishAdpter.notifyDataSetChanged();

						if (mTvOrderPrice != null) {
							// Pattern 0.## drops trailing zeros: 3 dishes and an amount of 56.50
							// show as 3/¥56.5.
							DecimalFormat decimalFormat = new DecimalFormat(
									"0.##");
							mTvOrderPrice.setText(decimalFormat
									.format(jsonModel.AllDishNum)
									+ UNIT_DOLLAR_TAG
									+ decimalFormat.format(jsonModel
											.getOrderAmount()));
						}

					}
				}
				// 显示 外卖 信息
				initTakeOutView();
				// Ends the pull-to-refresh state in this branch, as the failure branch below does.
				mRefreshOrderedDishList.onRefreshComplete();
				// Printing is deferred until a fresh detail has arrived, so the bill uses the
				// current mJsonModel. The flag is consumed here, and cleared on failure too. If the
				// list is empty, a toast is shown instead of printing.
				if (mIsPrintBill) {
					mIsPrintBill = false;
					if (mOrderedDishList.isEmpty()) {
						toast(getString(R.string.print_bill_toast_no_dish));
						return;
					}
					printTableBill();//刷新已点菜品后打印账单
				}
			}
				break;
			case GET_ORDERED_DISH_LIST_FAIL:
				ActionResult result = (ActionResult) msg.obj;
				mIsPrintBill = false;
				mRefreshOrderedDishList.onRefreshComplete();
				showErrorInfoToast(result);
				break;
			default:
				break;
			}
		}
	};

	// 菜品菜单操作（赠菜、退菜、转桌、重量确认、催菜、取菜、打印账单）结果的消息处理器
	private Handler mOrderMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Failures dismiss the popup and show the error; success paths that call
			// getOrderedDishList leave the popup for mOrderHandler to dismiss after the reload.
			ActionResult result;
			switch (msg.what) {
			case RETURN_DISH_SUCCESS: {
				// Closing first also clears the chosen reason and the reason text, so the next
				// return starts empty.
				closeReriredDialog();
				toast(getResources().getString(
						R.string.tip_dish_return_success));
				// 退菜成功后，刷新数据
				getOrderedDishList();
			}
				break;
			case RETURN_DISH_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case GET_RETURNDISH_REASON_SUCCESS: {
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				if (result != null) {
					// Both reason replies carry a list; a null list leaves mReasomList empty but
					// the dialog still opens.
					List<ReasonModel> dataList = (List<ReasonModel>) result.ResultObject;
					mReasomList.clear();
					if (dataList != null) {
						mReasomList.addAll(dataList);
					}

					showReriredDishDialog();
				}
			}
				break;
			case GET_RETURNDISH_REASON_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case GET_FREE_REASON_LIST_SUCCESS:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				if (result != null) {
					List<ReasonModel> dataList = (List<ReasonModel>) result.ResultObject;
					mReasomList.clear();
					if (dataList != null) {
						mReasomList.addAll(dataList);
					}

					showFreeDishDialog();
				}
				break;
			case GET_FREE_REASON_LIST_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case FREE_DISH_SUCCESS: { //赠菜/取消赠菜 成功
				if (mEdtFreeDishReason != null) {
					mEdtFreeDishReason.setText("");
				}
				// Reset so the next free action starts with no chosen reason.
				mChooseReason = null;
				if (mDishType == 0) {
					dismissDialog(FREE_DISH_DIALOG);
					toast(getResources().getString(
							R.string.tip_dish_free_success));
				} else if (mDishType == 1) {
					toast(getResources().getString(
							R.string.tip_dish_cancel_free_success));
				}
				getOrderedDishList();//刷新数据

			}
				break;
			case FREE_DISH_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case CHANGE_DISHTABLE_SUCCESS: {
				// Raising the header starts the ordered list reload, as elsewhere in this screen;
				// the toast is skipped when either table name is missing.
				mRefreshOrderedDishList.setHeaderVisible(true);
				if (mTableModel == null
						|| StringUtil.isNullOrEmpty(mTableModel.TableName)
						|| StringUtil.isNullOrEmpty(mAimTableName)) {
					return;
				}
				toast(getResources().getString(
						R.string.tip_dish_change_table_success,
						mTableModel.TableName, mAimTableName));
			}

				break;
			case CHANGE_DISHTABLE_FAIL: {
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
			}
				break;
			case REMIND_DISH_SUCCESS: { // 菜品催菜 成功
				toast(getResources().getString(R.string.tip_dish_remin_success));
				getOrderedDishList();//刷新已点数据
			}
				break;
			case REMIND_DISH_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case TAKE_ORDER_DISH_SUCCESS: {// 取菜 成功
				toast(getResources().getString(
						R.string.tip_dish_take_success));
				getOrderedDishList();//刷新已点数据
			}
				break;
			case TAKE_ORDER_DISH_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case WEIGHT_CONFIRM_SUCCESS: { // 称重确认 成功
				closeWeightConfirmDialog();
				toast(getResources().getString(
						R.string.tip_dish_weight_confirm_success));
				//重量确认成功,刷新数据
				getOrderedDishList();
			}
				break;
			case WEIGHT_CONFIRM_FAIL:
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
				break;
			case DO_PRINT_TABLE_BILL_SUCCESS: { //打印账单成功
				mPopuwindow.dismiss();
				toast(getResources().getString(R.string.tip_dish_print_table_bill_success));
			}
				break;
			case DO_PRINT_TABLE_BILL_FAIL: { //打印账单失败
				mPopuwindow.dismiss();
				result = (ActionResult) msg.obj;
				showErrorInfoToast(result);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Notify view flow item view Adapter on data refresh
	 */
	private void refreshDisplay() {

		// Titles and layouts are rebuilt first so the existing adapter, or a new one from
		// initView, sees the current table's pages; initRefreshDiningDishList builds the dining
		// list only the first time pending dishes exist.
		resetDisplayData();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			initRefreshDiningDishList();
		} else {
			initView();
		}
		refreshDisplayView();
	}

	/**
	 * 重置标题与子视图数据
	 */
	private void resetDisplayData() {
		// The ordered page is always first, and the dining and linked-table pages are appended
		// only when they have data, keeping titles and layouts index-aligned. Example: with
		// pending dishes and linked tables the pages are ordered, dining, linked; with only linked
		// tables they are ordered, linked.
		mTempOrderedDishList.clear();
		mTitles.clear();
		mTitles.add(mTitles.size(), getString(R.string.title_ordered));
		mSubViews.clear();
		mSubViews.add(mSubViews.size(), R.layout.order_detail);

		// Without a table only the ordered page remains, and the table and order ids keep their
		// previous values.
		if (mTableModel == null) {
			return;
		}
		mTableId = mTableModel.TableId;
		mOrderId = mTableModel.DiningOrderId;

		// Reads the locally kept dishes for this order; a non-empty list means unsent dishes exist
		// and the dining page is shown.
		mDiningDishList = OrderDishMgr.getInstance().getOrderInfo(mOrderId);
		if (!mDiningDishList.isEmpty()) {
			mDiningDishIndex = mTitles.size();// 记录 正在点菜 页面的索引
			mTitles.add(mDiningDishIndex, getString(R.string.title_dinning));
			mSubViews.add(mSubViews.size(), R.layout.order_detail_dining);
		}
		if (!mLinkedTableList.isEmpty()) {
			int viewIndex = mTitles.size();
			mTitles.add(viewIndex, getString(R.string.title_other));
			mSubViews.add(mSubViews.size(), R.layout.order_other_table_list);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvtLog.d(TAG, TAG + " onCreate");
		setContentView(R.layout.order_detail_main);
		// Intent data and page lists must be ready before initView hands mTitles and mSubViews to
		// the page adapter; refreshDisplayView then picks the start page and reads its header
		// views.
		initVariables();
		initView();// Init View flow
		refreshDisplayView();

	}
    /**
     * 获取传过来的数据
     */
	private void getIntentData() {
		// The table model and the full linked list come from the intent; the linked-table page
		// uses that list minus the selected table.
		Intent intent = getIntent();
        if (intent != null) {// 传递桌台模型、联台集合
            mTableModel = (DiningTableModel) intent
                    .getSerializableExtra("JUMP_SELECET_TABLE_DATA");
            mAllLinkedTableList = (ArrayList<DiningTableModel>) intent.getSerializableExtra("JUMP_LINKED_TABLE_LIST");
            if (mAllLinkedTableList != null && !mAllLinkedTableList.isEmpty()) {//当选中的桌台有联台的时候，才将其加入
                mLinkedTableList.addAll(mAllLinkedTableList);
                //联台集合中减去选中的桌台model
                OrderDishMgr.getInstance().removeTableModel(mLinkedTableList, mTableModel);
            }
            mRequestCode = intent.getIntExtra("JUMP_REQUEST_FROM_ORDER_AGAIN_CODE", -1);
        } else {
            finish();
        }
    }

    /**
     * 初始化变量
     */
	private void initVariables() {
		mContext = this;
		// getIntentData must run before resetDisplayData, which reads mTableModel and
		// mLinkedTableList.
		mPopuwindow = new LoadingUpView(this, true);
		mLimitView = new LoadingUpView(this);
		getIntentData();
		resetDisplayData();
	}

	private void initView() {
		// OrderDetailMainAdapter supplies both the titles and the pages and is built on the live
		// mTitles and mSubViews lists, so later changes need only notifyDataSetChanged.
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mAdapter = new OrderDetailMainAdapter(this, mTitles, mSubViews);
		mIndicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
		mIndicator.setTitleProvider(mAdapter);
		mViewFlow.setFlowIndicator(mIndicator);
		mIndicator.setViewFlow(mViewFlow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				// Each page has its own header, so the table and total fields are re-read from the
				// page just shown; fields missing from that page become null and are skipped by
				// the null checks elsewhere.
				mTvOrderNum = (TextView) view
						.findViewById(R.id.tv_order_number);
				mTvOrderPrice = (TextView) view
						.findViewById(R.id.tv_order_price);
				mTvOrderDinningNum = (TextView) view
						.findViewById(R.id.tv_order_dinning_number);
				mTvOrderDinningPrice = (TextView) view
						.findViewById(R.id.tv_order_dinning_price);
				// The take-dish button applies only to the ordered page.
				if (mBtnTakeOrderDish != null) {
					if (position == 0) {
						initTakeOutView();
					} else {
						// 客人模式按钮隐藏时取菜按钮占位隐藏，否则移除
						if (mBtnGuestMode.getVisibility() == View.GONE) {
							mBtnTakeOrderDish.setVisibility(View.INVISIBLE);
						} else {
							mBtnTakeOrderDish.setVisibility(View.GONE);
						}
					}
				}

				// Reloads start lazily on swipe: the dining page reloads while its converted list
				// is empty, and the ordered page reloads while it has no dishes.
				if (!mDiningDishList.isEmpty() && position == mDiningDishIndex
						&& mTempOrderedDishList.isEmpty()) {
					// 滚动到 正在点菜 页面且无数据时刷新
					mRefreshDiningDishList.setHeaderVisible(true);
				} else if (position == 0 && mOrderedDishList.isEmpty()) {
					// 移动到 已点菜品 时，如果不存在数据，则需要刷新
					mRefreshOrderedDishList.setHeaderVisible(true);
				}

			}
		});
		// List setup must follow the adapter because the lists live in the inflated pages; the
		// button listeners rely on the buttons found in initRefreshOrderedDishList.
		initRefreshList();
		bindEventListener();
	}

	/**
	 * Init list View
	 */
	private void initRefreshList() {
		initRefreshOrderedDishList();
		initRefreshTableList();// 可选，为空时不作处理
		initRefreshDiningDishList();
	}

	/**
	 * Update display view flow item view
	 */
	private void refreshDisplayView() {
		// Only a return to order again with pending dishes opens on the dining page; every other
		// entry opens on the ordered page.
		if (mRequestCode == REQUEST_FROM_ORDER_AGAIN_CODE) {
			if (!mDiningDishList.isEmpty()) {
				// Jump to the 正在点菜 page when from order again
				mSelectionIndex = 1;// order again, jump to diningdishview
			} else {
				mSelectionIndex = 0;
			}
		} else {
			mSelectionIndex = 0;
		}

		// Snapping and then raising the header of the target page starts that page's load.
		mViewFlow.resetValue();
		mViewFlow.snapToScreen(mSelectionIndex, true);

		if (mSelectionIndex == 0) {
			mRefreshOrderedDishList.setHeaderVisible(true);// Auto refresh
		} else if (mSelectionIndex == 1) {
			mRefreshDiningDishList.setHeaderVisible(true);
		}
		// When the ViewFlow has no selected view yet, the page is taken from the adapter's cache
		// keyed by its layout id, for example R.layout.order_detail for page 0.
		View currentView = mViewFlow.getSelectedView();
		if (null == currentView) {
			Integer viewId = mSubViews.get(mSelectionIndex);
			currentView = mAdapter.viewCache.get(viewId.intValue());
		}

		mTvOrderNum = (TextView) currentView.findViewById(R.id.tv_order_number);
		mTvOrderPrice = (TextView) currentView
				.findViewById(R.id.tv_order_price);
		mTvOrderDinningNum = (TextView) currentView
				.findViewById(R.id.tv_order_dinning_number);
		mTvOrderDinningPrice = (TextView) currentView
				.findViewById(R.id.tv_order_dinning_price);

		if (mTvOrderNum != null) { //Update table information
			mTvOrderNum
					.setText(getString(
							R.string.title_table_no,
							mTableModel != null ? mTableModel.TableName : ""));//根据选中桌台显示 *台
		}

		if (mTvOrderDinningNum != null) {
			mTvOrderDinningNum
					.setText(getString(
							R.string.title_table_no,
							mTableModel != null ? mTableModel.TableName : ""));//根据选中桌台显示 *台
		}

		// Totals are blanked until the next load writes them.
		if (mTvOrderPrice != null) {//重置价格为空
			mTvOrderPrice.setText("");
		}

		if (mTvOrderDinningPrice != null) {
			mTvOrderDinningPrice.setText("");
		}

	}

	private void initRefreshOrderedDishList() {
		// The null check makes this one-time setup: later calls from refreshDisplay leave the
		// buttons and the list as they are.
		if (mRefreshOrderedDishList == null) {
			mTvTitle = (TextView) findViewById(R.id.tv_title_middle);

			View mBtnLeft = findViewById(R.id.rl_title_left);
			mBtnLeft.setOnClickListener(this);

			// 客人模式按钮
			mBtnGuestMode = (Button) findViewById(R.id.btn_title_right_pad);
			// The guest-mode button appears only when getMode("KEY_MODE_NAME") returns 101; its
			// visibility also decides whether the take-dish button is hidden with or without
			// keeping its space.
			if (101 == getMode("KEY_MODE_NAME")) {
				mBtnGuestMode.setVisibility(View.VISIBLE);
				mBtnGuestMode.setText(R.string.guest_mode);
				mBtnGuestMode.setOnClickListener(this);
			} else {
				mBtnGuestMode.setVisibility(View.GONE);
			}

			mBtnTakeOrderDish = (Button) findViewById(R.id.btn_title_right);
			mBtnTakeOrderDish.setText(R.string.take_order_dish);
			mBtnTakeOrderDish.setOnClickListener(this);
			mBtnDiningDishSingle = (Button) findViewById(R.id.btn_dining_dish_single);
			mBtnDiningDishMult = (Button) findViewById(R.id.btn_dining_dish_mult);

			mRefreshOrderedDishList = (PullToRefreshListView) findViewById(R.id.lv_order_dish_list);
			mRefreshOrderedDishList.setMode(PullToRefreshBase.Mode.BOTH);

			if (mTableModel != null) {
				if (mJsonModel != null) {
					mTvTitle.setText(mJsonModel.getSerialNumber());
					if (mTvOrderNum != null) {
						mTvOrderNum
								.setText(getString(
										R.string.title_table_id,
										mTableModel.TableName,
										mJsonModel.getPeopleNum()));
					}
				}
				// A group serial and name together mark a whole-group merge; otherwise a main
				// table (IsMainTable 1) or a sub table (BelongDiningTableId above 0) allows
				// multi-table ordering. Any other table keeps mDiningType 0 and the multi row is
				// hidden below.
				if (!StringUtil.isNullOrEmpty(mTableModel.GroupSerial)
						&& !StringUtil.isNullOrEmpty(mTableModel.GroupName)) {
					mDiningType = DINING_TYPE_GROUP;
					mBtnDiningDishMult
							.setText(getResources()
									.getString(R.string.btn_dining_dish_type_group_title));

				} else if ((1 == mTableModel.IsMainTable)
						|| mTableModel.BelongDiningTableId > 0) {//主台或分台
					mDiningType = DINING_TYPE_MULT;
					mBtnDiningDishMult
							.setText(getResources()
									.getString(R.string.btn_dining_dish_type_mult_title));

				}
			}

			LinearLayout mllMult = (LinearLayout) findViewById(R.id.ll_dining_dish_mult);
			mBtnDiningDishSingle.setVisibility(View.VISIBLE);
			if (mDiningType == DINING_TYPE_GROUP			//主台分台或整组并台时显示
					|| mDiningType == DINING_TYPE_MULT) {
				mllMult.setVisibility(View.VISIBLE);
			} else {
				mllMult.setVisibility(View.GONE);
			}

			// 控制打印单按键显示
			LinearLayout mllprint = (LinearLayout) findViewById(R.id.ll_dining_dish_print);
			Button mBtnPrint = (Button) findViewById(R.id.btn_dining_dish_print);
			// The print row shows only when the application's kitchen table print type is 2.
			if (DCBApplication.getInstance().getKitTablePrintType() == 2) {
				mllprint.setVisibility(View.VISIBLE);
				mBtnPrint.setOnClickListener(this);
			} else {
				mllprint.setVisibility(View.GONE);
			}

			setOrderedDishListViewListener();
		}
	}
	
	/**
	 * 已点菜品不为空且当前为已点菜品页面时，显示取菜按钮
	 */
	private void initTakeOutView() {
		//更新取菜button的显示
		if(mBtnTakeOrderDish != null){
			// Visible only when dishes exist and the ordered page is selected. Otherwise the
			// button is INVISIBLE, keeping its space, when the guest-mode button is gone, and GONE
			// when guest mode is visible.
			if (mOrderedDishList != null && !mOrderedDishList.isEmpty() 
					&& mViewFlow.getSelectedItemPosition() == 0) {
				//只要已点菜品大于0，就显示
				mBtnTakeOrderDish.setVisibility(View.VISIBLE);
			} else {
				// 客人模式按钮隐藏时取菜按钮占位隐藏，否则移除
				if (mBtnGuestMode.getVisibility() == View.GONE) {
					mBtnTakeOrderDish.setVisibility(View.INVISIBLE);
				} else {
					mBtnTakeOrderDish.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 初始化联台
	 */
	private void initRefreshTableList() {
		// Built once, and only when there are linked tables; setTableListViewListener must run
		// before the adapter is set because it assigns mTableView.
		if (mRefreshTableList == null && !mLinkedTableList.isEmpty()) {
			mRefreshTableList = (PullToRefreshGridView) findViewById(R.id.table_list);
			mRefreshTableList.setMode(PullToRefreshBase.Mode.BOTH);

			mOrderOtherTableAdapter = new OrderOtherTableAdapter(
					getApplicationContext(), mLinkedTableList);

			setTableListViewListener();
			mTableView.setAdapter(mOrderOtherTableAdapter);

			mRefreshTableList.onRefreshComplete();
		}
	}

	private void initRefreshDiningDishList() {
		// Built once, on the first call with pending dishes; setDiningDishListViewListener assigns
		// mDiningDishView before the adapter is attached to it.
		if (mRefreshDiningDishList == null && mDiningDishList != null
				&& mDiningDishList.size() > 0) {
			mBtnDiningDishSubmit = (Button) findViewById(R.id.btn_dining_dish_submit);
			mBtnDiningDishSubmit.setOnClickListener(this);
			mRefreshDiningDishList = (PullToRefreshListView) findViewById(R.id.lv_order_dining_dish_list);
			mRefreshDiningDishList.setMode(PullToRefreshBase.Mode.BOTH);

			// The dining adapter shows the converted mTempOrderedDishList, built with false where
			// the ordered adapter is built with true.
			mDiningDishAdpter = new OrderDetailAdapter(this,
					mTempOrderedDishList, false);

			setDiningDishListViewListener();
			mDiningDishView.setAdapter(mDiningDishAdpter);

			mRefreshDiningDishList.onRefreshComplete();
		}
	}

	private void bindEventListener() {
		mBtnDiningDishMult.setOnClickListener(this);
		mBtnDiningDishSingle.setOnClickListener(this);
	}

	/**
	 * 已点菜品页面
	 */
	private void setOrderedDishListViewListener() {

		// Pull down reloads from the server; pull up only ends the gesture because the list is not
		// paged.
		mRefreshOrderedDishList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// 更新表单:
						EvtLog.d(TAG, "下拉刷新");
						getOrderedDishList();
					}

					@Override
					public void onPullUpToRefresh() {
						mRefreshOrderedDishList.onRefreshComplete();
					}

				});

		mOrderDetailView = mRefreshOrderedDishList.getRefreshableView();
		mOrderDetailView.setDividerHeight(0);
		// Item taps open the action menu for that dish; request taps open the dish requirements
		// screen.
		mOrderedDishAdpter = new OrderDetailAdapter(mContext,
				mOrderedDishList, true);
		mOrderedDishAdpter
				.setOnItemClickCallback(mOnOrderedListItemClickCallback);
		mOrderedDishAdpter.setOnRequestClickCallback(mOnRequestClickCallback);
		mOrderDetailView.setAdapter(mOrderedDishAdpter);

	}

	/**
	 * 联台页面
	 */
	private void setTableListViewListener() {

		// Linked tables are not reloaded here, so both pull directions just end the gesture.
		mRefreshTableList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				mRefreshTableList.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh() {
				mRefreshTableList.onRefreshComplete();
			}

		});

		mTableView = mRefreshTableList.getRefreshableView();
		mTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//GridView 中的item即桌台,点击联台中的指定桌台，则切换到该桌台，同时联台集合刷新
				mTableModel = (DiningTableModel) parent.getAdapter().getItem(
						position);
				// The tapped table becomes current: the linked list is rebuilt, the ordered list
				// is emptied, and refreshDisplay rebuilds the pages for the new table and starts
				// its load.
				if (mTableModel != null) {
					// 重新进行相关设置、刷新

					mLinkedTableList.clear();
					// mAllLinkedTableList is the full list from the intent, so each switch starts
					// from every linked table and removes only the tapped one.
					mLinkedTableList.addAll(mAllLinkedTableList);//联台集合重新初始化（即全部联台的数据集合）
					mLinkedTableList.remove(mTableModel);//减去选中（当前）桌台，即其它联台

					mOrderOtherTableAdapter.notifyDataSetChanged();
					// 刷新已点、正在点菜的数据，此时已点菜列表置为空
					mOrderedDishList.clear();
					mOrderedDishAdpter.notifyDataSetChanged();
					refreshDisplay();
					mLimitView.setmIsLimitAndShowTime(true, LIMIT_VIEW_TIMEOUT);
				}

			}
		});
	}

	/**
	 * 正在点菜页面
	 */
	private void setDiningDishListViewListener() {
		// Pull down rebuilds the dining rows from the list already held, without re-reading the
		// cache.
		mRefreshDiningDishList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// 更新表单:
						EvtLog.d(TAG, "下拉刷新");
						refreshDiningDishList(false);
					}

					@Override
					public void onPullUpToRefresh() {
						mRefreshDiningDishList.onRefreshComplete();
					}

				});

		mDiningDishView = mRefreshDiningDishList.getRefreshableView();
		mDiningDishView.setDividerHeight(0);// 设置分割线高度
		mDiningDishView.setItemsCanFocus(false);

		mDiningDishView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a pending dish asks whether to remove it; a package dish gets
						// its own prompt text.
						OrderedDishModel model = (OrderedDishModel) parent
								.getAdapter().getItem(position);
						if (model != null) {
							boolean IsPackage = false;
							if (model.isPackage()) {
								IsPackage = true;
							}
							showDelDialog(model, IsPackage);
						}
					}

				});

		mDiningDishAdpter.setOnRequestClickCallback(mOnRequestClickCallback);

	}

	/**
	 * 删除提示框：删除正在点菜单品
	 * 
	 * @param model
	 *            选中的菜品
	 * @param IsPackage
	 *            是否为套餐主菜
	 */
	private void showDelDialog(final OrderedDishModel model, boolean IsPackage) {

		String title = getResources().getString(R.string.tip_dish_is_delete);
		if (IsPackage) {
			title = getResources().getString(
					R.string.tip_dish_package_is_delete);
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
				.setMessage(title)
				.setMessageTextColor(getResources().getColor(R.color.text_color))
				.setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
				.setPositiveButton(getResources()
						.getString(R.string.btn_ok_title),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// 本地删除正在点菜品
								OrderDishMgr.getInstance().deleteOrderDishModel(model);

								// The dish is removed from the local cache only, then the list is
								// re-read with isRequery true so rows and totals follow.
								refreshDiningDishList(true);
							}
						})
				.setNegativeButton(getResources()
						.getString(R.string.btn_cancel_title),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// Outside taps are ignored, while back still cancels.
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

	}
	
	/** 查询已点菜品，刷新数据 */
	private void getOrderedDishList() {
		if(!mIsupData) {
			mIsupData = true;
			// Success and failure are both handed to mOrderHandler as messages, so list and total
			// updates happen in its handleMessage.
			new ActionProcessor().startAction(this, new IActionListener() {
	
				@Override
				public void onSuccess(ActionResult result) {
					EvtLog.d(TAG, "refresh OrderedDishList result code:"
							+ result.ResultCode);
					Message msg = mOrderHandler.obtainMessage(
							GET_ORDERED_DISH_LIST_SUCCESS, result);
					mOrderHandler.sendMessage(msg);
				}
	
				@Override
				public void onError(ActionResult result) {
					EvtLog.d(TAG, "refresh OrderedDishList result code:"
							+ result.ResultCode);
					Message msg = mOrderHandler.obtainMessage(
							GET_ORDERED_DISH_LIST_FAIL, result);
					mOrderHandler.sendMessage(msg);
	
				}
	
				@Override
				public ActionResult onAsyncRun() {
					ActionResult result = OrderReq.getInstance().getOrderDetail(
							mOrderId);//查询当前点菜订单，主要是为刷新数据
					// Clearing the flag right after the request returns lets the next pull start a
					// new load.
					mIsupData = false;
					return result;
				}
	
			});
		}

	}

	// 刷新正在点菜
	private void refreshDiningDishList(boolean isRequery) {

		// isRequery true re-reads the cache for this order; false reuses the list already held, as
		// after a pull.
		if (isRequery) {
			mDiningDishList = OrderDishMgr.getInstance().getOrderInfo(mOrderId, true);
		}

		if (mJsonModel != null) {
			mTvTitle.setText(mJsonModel.getSerialNumber());
			if (mTvOrderDinningNum != null) {
				mTvOrderDinningNum.setText(getString(R.string.title_table_id,
						mTableModel.TableName, mJsonModel.getPeopleNum()));
			}
		}
		
		//计算正在点菜数量，合计数量
		double[] dishInfo = OrderDetailMgr.countOrderAmount(mDiningDishList);
		// countOrderAmount yields the count at index 0 and the amount at index 1, shown in the
		// same count/¥amount form as the ordered total, for example 2/¥30.
		if (mTvOrderDinningPrice != null ) {
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			mTvOrderDinningPrice.setText(decimalFormat.format(dishInfo[0]) 
					+ UNIT_DOLLAR_TAG + decimalFormat.format(dishInfo[1]));
		}

		// The submit button shows only while there are pending dishes, and the adapter's list is
		// refilled in place.
		mTempOrderedDishList.clear();
		if (mDiningDishList != null && mDiningDishList.size() > 0) {
			EvtLog.d(TAG, "Refresh Dining Dish list...");
			mBtnDiningDishSubmit.setVisibility(View.VISIBLE);
			//转换格式
			List<OrderedDishModel> mTemp = OrderDetailMgr.convertoOrderedDishList(mDiningDishList);
			mTempOrderedDishList.addAll(mTemp);

		} else {
			EvtLog.d(TAG, "Refresh Dining Dish list...");
			mBtnDiningDishSubmit.setVisibility(View.GONE);
		}

		mDiningDishAdpter.notifyDataSetChanged();
		mRefreshDiningDishList.onRefreshComplete();

	}

	private IOSActivePanel mIosActivePanel;

	/**
	 * 显示已点菜品对应的操作菜单
	 * 
	 * @param areaID 不可点击的菜单项，-1 表示可点击
	 */
	private void showMenuList(final OrderedDishModel dishModel, 
			int[] areaID) {
		// The panel and its click handling are built once; later calls only update which entries
		// are disabled and the free or cancel-free label.
		if (mIosActivePanel == null) {
			mIosActivePanel = new IOSActivePanel(this);
			mIosActivePanel.setCenterButtonVisible(false);
			mIosActivePanel.setContentByXml(R.xml.order_detail_panel);

			mIosActivePanel
					.setOnIosActivePanelClickListener(new IOSActivePanel.OnIosActivePanelClickListener() {
						@Override
						public void onIosActivePanelClickListener(
								int keyCode, String resultCode) {

							mIosActivePanel.dismiss();

							// The panel closes before the action runs; each key code maps to one
							// menu action.
							switch (keyCode) {
							case MENU_INDEX_REMIND: // 催菜
								doRemindDish();
								break;
							case MENU_INDEX_RETURN: // 退菜
								doReturnDish();
								break;
							case MENU_INDEX_CHANGE: // 转桌
								doChangeDishTable();
								break;
							case MENU_INDEX_CONFIRM: // 称重确认
								doConfirmWeight();
								break;
							case MENU_INDEX_TAKE_DISH: // 单品取菜
								takeOrderDish(false);
								break;
							case MENU_INDEX_FREE: // 赠菜/取消赠菜 
								doSetFreeDish();
								break;
							default:
								break;
							}
						}
					});
		}
		// areaID holds six slots; -1 leaves a slot usable and a menu index disables that entry.
		mIosActivePanel.setUnclickableArea(areaID);
		String afterText = "";
		// The free entry reads as cancel free for a dish that is already free.
		if (mDishModel.IsFreeDish.intValue() == 1) {//当前已点菜品是否为赠菜
			afterText = getString(R.string.cancel_handsel_dish);//取消赠菜
		} else {
			afterText = getString(R.string.handsel_dish);//赠菜
		}
		mIosActivePanel.replaceContentTextAtPosition(MENU_INDEX_FREE, afterText);
		mIosActivePanel.show();
	}

	/**
     * 获取赠菜/退菜原因列表
     *
     * @param reasontype 操作类型：1退菜，2赠菜
     */
	private void getReasonList(final int reasontype) {
		// Without a network only a toast is shown and no dialog opens. reasontype 2 routes the
		// reply to the free-dish messages, and any other value to the return-dish messages.
		if (!NetUtil.isNetworkAvailable()) {
            toast(getString(R.string.network_error_code_toast));
        } else {
			mPopuwindow.showPopup();
			new ActionProcessor().startAction(this, new IActionListener() {

				@Override
				public void onSuccess(ActionResult result) {
					if (result != null) {//有结果
						Message msg;
						if (reasontype == 2) {// 赠菜
							msg = mOrderMenuHandler.obtainMessage(
									GET_FREE_REASON_LIST_SUCCESS, result);
						} else {
							msg = mOrderMenuHandler.obtainMessage(
									GET_RETURNDISH_REASON_SUCCESS, result);
						}

						mOrderMenuHandler.sendMessage(msg);
					}

				}

				@Override
				public void onError(ActionResult result) {
					Message msg;
					if (reasontype == 2) {// 赠菜
						msg = mOrderMenuHandler.obtainMessage(
								GET_FREE_REASON_LIST_FAIL, result);
					} else {
						msg = mOrderMenuHandler.obtainMessage(
								GET_RETURNDISH_REASON_FAIL, result);
					}

					mOrderMenuHandler.sendMessage(msg);

				}

				@Override
				public ActionResult onAsyncRun() {
					ActionResult result = OrderReq.getInstance()
							.getReasonList(reasontype);
					return result;
				}
			});

		}
	}

	/**
	 * Full-screen transparent dialog used for the weight keypad; it is shown before its content is
	 * set, and outside taps and back are both ignored until the caller changes cancelability.
	 */
	private Dialog creatFullStyleDialog(View contentView) {
		Dialog dialog = new Dialog(this, R.style.dialog_full_style_transparent);
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(contentView);
		dialog.setOwnerActivity(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Centered wrap-content dialog used by the free and return dialogs; back cancels it but
	 * outside taps do not.
	 */
	private Dialog creatDialog(View contentView) {
		Dialog dialog = new Dialog(this, R.style.dialog_notitle);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(contentView);
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOwnerActivity(this);
		return dialog;
	}

	/** 显示退菜对话框 */
	private void showReriredDishDialog() {

		// Any earlier return dialog is closed first, and each opening starts with material loss
		// off and kitchen print on.
		closeReriredDialog();
		updateIsLostMaterial(false);
		updateIsPrintKit(true);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
		View contentView = inflater.inflate(R.layout.order_dish_retired_view,
				null);

		mReriredDialog = creatDialog(contentView);

		mEdtReturnDishNum = (EditText) mReriredDialog
				.findViewById(R.id.edt_return_dish_num);
		//edt_return_dish_num编辑退菜数量
		mEdtReturnDishNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Next on the quantity field hides the keyboard instead of moving focus.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {// 按下一步时收起软键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		
		mTvLostMaterial = (TextView) mReriredDialog
				.findViewById(R.id.tv_isLostMaterial);//是否存在原料消耗
		mTvPrint = (TextView) mReriredDialog.findViewById(R.id.tv_print);//是否在后厨显示退菜
		//编辑退菜理由
		mEdtReturnReason = (EditText) mReriredDialog
				.findViewById(R.id.edt_more_reason);
		// The quantity starts at the full dish quantity, and the hint states that value as the
		// maximum; pattern 0.### shows 2.5 as 2.5 and 2.0 as 2.
		DecimalFormat decimalFormat = new DecimalFormat("0.###");
		mEdtReturnDishNum.setText(""+decimalFormat.format(mDishModel.DishNum));
		mEdtReturnDishNum.setHint("可操作最大值为:"+decimalFormat.format(mDishModel.DishNum));
		UIUtil.moveCursolToEnd(mEdtReturnDishNum);

		//退菜原因list
		ListView listView = (ListView) contentView
				.findViewById(R.id.listview_retired);
		listView.setOnItemClickListener(mOnReriredDishItemClickListener);

		contentView.findViewById(R.id.btn_reried_cancel).setOnClickListener(
				this);
		contentView.findViewById(R.id.btn_reried_ensure).setOnClickListener(
				this);
		
		// Typing a custom reason drops the picked reason and clears material loss, so the material
		// flag only follows a picked reason or the toggle.
		mEdtReturnReason.setOnFocusChangeListener(new View.OnFocusChangeListener() { //退菜理由获得焦点时，取消选中的原因和原料消耗
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReturnDishReasonSelectedAdapter.resetAndNotify();// 取消选中的退菜原因
					mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_up);
					updateIsLostMaterial(false);//是否存在原料消耗标志
				}
			}
		});
		
		mEdtReturnReason.setOnClickListener(new View.OnClickListener() { //退菜理由editView监听
			
			@Override
			public void onClick(View v) {
				mReturnDishReasonSelectedAdapter.resetAndNotify();// 取消选中的退菜原因
				mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_up);
				updateIsLostMaterial(false);
			}
		});
		
		mEdtReturnReason.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				EvtLog.d(TAG, s + "   +++");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text change pulls focus to the reason field; picking a reason clears focus
				// again afterwards.
				if (!mEdtReturnReason.isFocused()) {//未获得焦点让其获得
					mEdtReturnReason.requestFocus();
				}
			}
		});
		
		mTvPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the kitchen print flag and its checkbox image together.
				if (mIsPrintKit == 0) {
					mTvPrint.setBackgroundResource(R.drawable.tongyong_xuanze_down);//选中即显示选中框
					updateIsPrintKit(true);
				} else {
					mTvPrint.setBackgroundResource(R.drawable.tongyong_xuanze_up);
					updateIsPrintKit(false);
				}
			}
		});
		
		mTvLostMaterial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Material loss can be toggled only while the reason field has focus, that is, for
				// a typed reason.
				if (mEdtReturnReason.isFocused()) {//退菜理由获得焦点
					if (mIsLostMaterial == 0) {
						mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_down);
						updateIsLostMaterial(true);
					} else {
						mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_up);
						updateIsLostMaterial(false);
					}
				}
			}
		});
		//完成reason的editView编辑改变
		mEdtReturnReason.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handled = true;
				}
				return handled;
			}
		});
		
		mEdtReturnDishNum.addTextChangedListener(new TextWatcher() { //退菜编辑框num

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				EvtLog.d(TAG, s + "   +++");
			}

			@Override
			public void afterTextChanged(Editable s) {
				EvtLog.d(TAG, s + "   ...");
				// Keeps at most two decimals: for 12.345 the dot is at index 2, three digits
				// follow, and the character at index 5 is deleted to give 12.34. That edit
				// re-enters this watcher, which then finds two decimals and stops.
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				if (posDot >= 0) {
					if (temp.length() - posDot - 1 > 2) {//只保留小数点后2位
						s.delete(posDot + 3, posDot + 4);
					} else {//只保留1个小数点
						int indexEdn = temp.indexOf(".", posDot + 1);
						if (indexEdn > 0) {
							s.delete(indexEdn - 1, indexEdn);
						}
					}
				}
			}
		});

		// The adapter is created once and reused with the refilled reason list.
		if (mReturnDishReasonSelectedAdapter == null) {
			mReturnDishReasonSelectedAdapter = new DishReasonSelectedAdapter(
					mContext, mReasomList);//初始化退菜原因
		} else {
			mReturnDishReasonSelectedAdapter.notifyDataSetChanged();
		}

		listView.setAdapter(mReturnDishReasonSelectedAdapter);

		mReriredDialog.show();
	}

	/** 显示赠菜对话框 */
	private void showFreeDishDialog() { //赠菜
		// onCreateDialog builds the free dialog only once; later openings reuse it, so the adapter
		// only needs notifying.
		if (mReasomList != null) {
			if (mFreeDishSelectedAdapter != null) {
				mFreeDishSelectedAdapter.notifyDataSetChanged();
			}
			showDialog(FREE_DISH_DIALOG);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Runs once per activity for the free dialog; the quantity is filled on each opening in
		// onPrepareDialog.
		case FREE_DISH_DIALOG: // 赠菜
			View contentView = View.inflate(mContext,
					R.layout.order_dish_free_dish_dialog, null);
			dialog = creatDialog(contentView);
			ListView listView = (ListView) contentView
					.findViewById(R.id.listview_free_dish);

			// This adapter shares mReasomList with the return-dish adapter.
			mFreeDishSelectedAdapter = new DishReasonSelectedAdapter(mContext,
					mReasomList);

			mEdtFreeDishNum = (EditText) dialog.findViewById(R.id.edt_dish_num);
			mEdtFreeDishNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});

			mEdtFreeDishReason = (EditText) dialog
					.findViewById(R.id.edt_more_reason);
			mEdtFreeDishReason
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								mFreeDishSelectedAdapter.resetAndNotify();// 取消选中的赠菜原因
							}
						}
					});
			mEdtFreeDishReason.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mFreeDishSelectedAdapter.resetAndNotify();// 取消选中的原因

				}
			});

			mEdtFreeDishReason
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								InputMethodManager imm = (InputMethodManager) v
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
								handled = true;
							}
							return handled;
						}
					});

			// Same two-decimal trimming as the return quantity field.
			mEdtFreeDishNum.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					EvtLog.d(TAG, s + "   +++");
				}

				@Override
				public void afterTextChanged(Editable s) {
					EvtLog.d(TAG, s + "   ...");
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					if (posDot >= 0) {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						} else {
							int indexEdn = temp.indexOf(".", posDot + 1);
							if (indexEdn > 0) {
								s.delete(indexEdn - 1, indexEdn);
							}
						}
					}
				}
			});

			listView.setAdapter(mFreeDishSelectedAdapter);
			listView.setOnItemClickListener(mOnFreeDishItemClickListener);

			contentView.findViewById(R.id.btn_free_dish_cancel)
					.setOnClickListener(this);
			contentView.findViewById(R.id.btn_free_dish_ensure)
					.setOnClickListener(this);

			// Cancelling with back clears the picked reason and the typed reason so the next
			// opening starts empty.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface cancelled) {
					mChooseReason = null;
					mEdtFreeDishReason.setText("");
					if (mFreeDishSelectedAdapter != null) {
						mFreeDishSelectedAdapter.reset();
					}
				}
			});

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// 更新 称重确认 UI
		private void initWeightConfirmUI(View content) {
			
			// %1$03.2f gives two decimals, so 2.5 becomes 2.50, and the cursor is put after the
			// text.
			final EditText mEdtWeightConfirm = (EditText)content.findViewById(R.id.edt_weight_confirm);
			mEdtWeightConfirm.setCursorVisible(true);
			String dishNum = String.format("%1$03.2f", mAllDishNum);
			if (!StringUtil.isNullOrEmpty(dishNum)) {
				mEdtWeightConfirm.setText(dishNum);
				mEdtWeightConfirm.setSelection(dishNum.length());
			}
			KeyboardView keyboardView = (KeyboardView)content.findViewById(R.id.keyboard_view);
			// The custom keypad replaces the soft keyboard; touching the field re-attaches and
			// shows it, and returning false lets the touch still reach the field.
			final NumberInput mNumberInput = new NumberInput(this, mEdtWeightConfirm, true, keyboardView);
			mEdtWeightConfirm.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mNumberInput.setEditText(mEdtWeightConfirm);
					mNumberInput.showKeyboard();
					return false;
				}
			});
			// The keypad's confirm key runs WeightConfirmListener; input is capped at MAX_NUMBER
			// with two decimals.
			mNumberInput.setCompleteListner(new WeightConfirmListener(content));
			mNumberInput.setCompleteText(getResources().getString(R.string.btn_ok_title));
			mNumberInput.setMaxValue(MAX_NUMBER);
			mNumberInput.setSupportPoint(true);
			mNumberInput.setDecimalPointNumber(2);
		}

	// 方法区
	/** 称重确认 */
	private void doConfirmWeight() {
		// IsConfirmWeight 2 means a weight must be entered; 1 and every other value only show
		// their messages.
		if (mDishModel.getIsConfirmWeight().intValue() == 1) {
			toast(getResources().getString(
					R.string.tip_dish_weight_confirm_no));
		} else if(mDishModel.getIsConfirmWeight().intValue() == 2){//需要录入重量
			showWeightConfirmDialog();
		} else {
			toast(getResources().getString(
					R.string.tip_dish_weight_confirm_ok));
		}
	}

	/** 转桌 */
	private void doChangeDishTable() {
		// Returned dishes are refused; otherwise the table chooser opens with type 3 and request
		// code 3, and onActivityResult handles result code 3 by sending the change request.
		if (mDishModel.isReturnOrderDish()) {// 已退菜品不能转桌
			toast(getResources().getString(
					R.string.tip_dish_return_cannot_change_table));
		} else {
			Intent intent = new Intent(this, SingleTableQueryActivity.class);
			intent.putExtra("DiningTableModel", mTableModel);
			intent.putExtra("DiningTableType", 3);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * 转桌请求
	 */
	private void doChangeDishTableRequest() {
		// Moves mOrderDishId from the current table and order to the chosen table and that table's
		// order.
		new ActionProcessor().startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mOrderMenuHandler.obtainMessage(
						CHANGE_DISHTABLE_SUCCESS, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) { // 转桌失败回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						CHANGE_DISHTABLE_FAIL, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() { // 执行在子线程方法
				ActionResult result = OrderReq.getInstance()
						.changeDishDiningTable(mOrderDishId, mTableId,
								mOrderId, mAimTableModel.TableId,
								mAimTableModel.DiningOrderId); // 源桌台、目标桌台及其账单ID
				return result;
			}

		});
	}

	/** 称重确认 dialog 弹出 */
	private void showWeightConfirmDialog() {

		closeWeightConfirmDialog();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");

		View mWeightConfirmView = inflater.inflate(
				R.layout.order_weight_confirm_view, null);

		mWeightConfirmDialog = creatFullStyleDialog(mWeightConfirmView);
		// Made cancelable by back after creation, unlike the default of creatFullStyleDialog.
		mWeightConfirmDialog.setCancelable(true);

		initWeightConfirmUI(mWeightConfirmView);
	}

	/**
	 * Confirm handler for the weight keypad; it keeps the dialog root so it reads the current
	 * field text when pressed.
	 */
	class WeightConfirmListener implements View.OnClickListener {

		View mCurrentView;

		WeightConfirmListener(View parent) {
			mCurrentView = parent;
		}

		@Override
		public void onClick(View v) {
			// Re-checks the dish state as doConfirmWeight does; only state 2 with non-empty text
			// sends the weight.
			if (mDishModel.getIsConfirmWeight().intValue() == 1) {
			    closeWeightConfirmDialog(); 
				toast(getResources().getString(
						R.string.tip_dish_weight_confirm_no));
			} else if (mDishModel.getIsConfirmWeight().intValue() == 2) {// 需要录入重量
				EditText mEdtWeightConfirm = (EditText) mCurrentView
						.findViewById(R.id.edt_weight_confirm);
				String weight = mEdtWeightConfirm.getText().toString();
				if (StringUtil.isNullOrEmpty(weight)) {
					toast(getString(R.string.tip_dish_weight_confirm_error));
				} else {
					weightConfirm(weight);//称重确认
				}
			}else {
				toast(getResources().getString(
						R.string.tip_dish_weight_confirm_ok));
			}
		}

	}

	/** 催菜 */
	private void doRemindDish() {
		// 执行催菜请求
		remindDish();
	}

	/** 退菜 */
	private void doReturnDish() {
		// Returned and free dishes cannot be returned; otherwise the return reasons (type 1) are
		// fetched and the dialog opens when they arrive.
		if (mDishModel.isReturnOrderDish()) {// 已退菜品不能再退
			toast(getResources().getString(R.string.tip_dish_return_cannot_return_dish));
		} else if (mDishModel != null && 1 == mDishModel.IsFreeDish.intValue()) {
			toast(getResources().getString(R.string.tip_dish_free_can_not_return));
		} else {
			getReasonList(1);//1退菜
		}
	}

	/** 赠菜/取消赠菜 */
	private void doSetFreeDish() {
		if (mDishModel.isReturnOrderDish()) {
			toast(getResources().getString(R.string.tip_dish_return_cannot_free));
		} else {
			// A free dish is cancelled at once without a dialog; any other dish fetches free
			// reasons (type 2) first.
			if (mDishModel.IsFreeDish.intValue() == 1) {//属于赠菜
				freeDish();
			} else {
				getReasonList(2);//2赠菜
			}
		}
	}

	private void findEdtFreeView(Dialog dialog) {
		if (dialog != null) {
			mEdtFreeDishNum = (EditText) dialog.findViewById(R.id.edt_dish_num);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		// Each opening refills the quantity with the tapped dish's quantity in 0.### form and
		// moves the cursor to the end.
		case FREE_DISH_DIALOG:// 赠菜数量为菜品数量
			if (mEdtFreeDishNum == null) {
				findEdtFreeView(dialog);
			}
			DecimalFormat decimalFormat = new DecimalFormat("0.###");
			mEdtFreeDishNum.setText(""+decimalFormat.format(mDishModel.DishNum));
			mEdtFreeDishNum.setHint("可操作最大值为:"+decimalFormat.format(mDishModel.DishNum));
			UIUtil.moveCursolToEnd(mEdtFreeDishNum);//获取光标至数字尾端
			break;
		default:
			break;
		}
	}
	
	/**
	 * Flags are stored as 1 or 0 because the return request takes ints.
	 */
	private void updateIsLostMaterial(boolean isLostMaterial) {
		mIsLostMaterial = isLostMaterial ? 1 : 0;
	}
	
	private void updateIsPrintKit(boolean isPrintKit) {
		mIsPrintKit = isPrintKit ? 1 : 0;
	}

	/**
	 * Opens the requirements screen with the dish's cooking options, order time, creator and
	 * kitchen remark; null and returned dishes are ignored.
	 */
	private OrderDetailAdapter.OnClickCallback mOnRequestClickCallback = new OrderDetailAdapter.OnClickCallback() {

        @Override
        public void onClick(OrderedDishModel dishModel) {
            if (dishModel == null) {
                return;
            }
            if (dishModel.isReturnOrderDish()) {// 已退菜品不显示要求
                return;
            }

            Intent intent = new Intent(OrderDetailActivity.this, RequestDialogActivity.class);
            intent.putExtra("JUMP_REQUEST_DIALOG_DISH_COOKING", dishModel.DishCookingList);
            intent.putExtra("JUMP_REQUEST_DIALOG_DISH_ORDERDATE", dishModel.getOrderDate());
            intent.putExtra("JUMP_REQUEST_DIALOG_DISH_WAITERNAME", dishModel.getCreatedByName()); // 服务员
            intent.putExtra("JUMP_REQUEST_DIALOG_DISH_KITCHREMARK", dishModel.KitchenRemark);
            startActivity(intent);
        }

    };

	private OrderDetailAdapter.OnClickCallback mOnOrderedListItemClickCallback = new OrderDetailAdapter.OnClickCallback() {
		
		@Override
		public void onClick(OrderedDishModel dishModel) {
			// The tapped dish becomes the target of the menu actions: its id, quantity and free
			// flag are kept for the requests and for the success handling.
			mDishModel = dishModel;

			if (mDishModel != null) {
				mOrderDishId = mDishModel.OrderDishId;//已点菜品ID
				mAllDishNum = mDishModel.DishNum;//菜品数量
				mDishType = mDishModel.IsFreeDish;
				// One slot per menu entry, each rule writing a menu index to disable an entry.
				// Example: a service dish that needs no weight gets {1, -1, 3, 4, -1, -1}, leaving
				// change table, free and return usable.
				int[] areaId = new int[] { -1, -1, -1, -1, -1, -1 };

				if (mDishModel.isReturnOrderDish()) { // 判断是否为退菜
					// 已退菜品所有操作均不可用
					areaId = new int[] { MENU_INDEX_REMIND, MENU_INDEX_CHANGE,
							MENU_INDEX_CONFIRM, MENU_INDEX_TAKE_DISH,
							MENU_INDEX_FREE, MENU_INDEX_RETURN };
				} else {
					if (mDishModel.getIsConfirmWeight().intValue() != 2) {//不需要录入重量
						areaId[2] = MENU_INDEX_CONFIRM;// 称重确认
					}
					if (mDishModel.isServiceDish()) {
						areaId[3] = MENU_INDEX_TAKE_DISH;// 单品取菜
						areaId[0] = MENU_INDEX_REMIND;// 催菜
					}
					// A one-to-many main or child disables remind, change, weight and take; a
					// package sub dish instead disables change, weight, free and return.
					if (mDishModel.isMultiChild()||mDishModel.isMultiMain()) { //一份多
						areaId[2] = MENU_INDEX_CONFIRM;// 称重确认
						areaId[0] = MENU_INDEX_REMIND;// 催菜
						areaId[3] = MENU_INDEX_TAKE_DISH;// 单品取菜
						areaId[1] = MENU_INDEX_CHANGE;// 转桌
					}else if(mDishModel.isPackageSubDish()){
						areaId[2] = MENU_INDEX_CONFIRM;// 称重确认
						areaId[4] = MENU_INDEX_FREE;// 赠菜
						areaId[5] = MENU_INDEX_RETURN;//退菜
						areaId[1] = MENU_INDEX_CHANGE;// 转桌
					}
					// Tea seats can never be returned, whatever the rules above set.
					if (mDishModel.isTea()) {//茶位不可退菜
						areaId[5] = MENU_INDEX_RETURN;//退菜
					}
				}
				showMenuList(dishModel, areaId);

			}
		}
	};
	
	/** 打印账单 */
	private void printTableBill() {
		// Prints with the order id from the freshly loaded detail; it is called only from the
		// detail success branch after mIsPrintBill was set.
		mPopuwindow.showPopup();
		new ActionProcessor().startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) { // 提交成功回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						DO_PRINT_TABLE_BILL_SUCCESS, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) { // 提交失败回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						DO_PRINT_TABLE_BILL_FAIL, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() { // 执行在子线程方法
				ActionResult result = OrderReq.getInstance().doPrintTableBill(
						mJsonModel.getDiningOrderId());
				return result;
			}
		});
	}

	/**
	 * 点击选择 赠菜原因 单选事件
	 */
	private AdapterView.OnItemClickListener mOnFreeDishItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking a reason copies its text into the reason field; its id is later sent only if
			// that text is left unchanged.
			mChooseReason = (ReasonModel) parent.getItemAtPosition(position);//选中的赠菜理由

			if (mFreeDishSelectedAdapter != null) {
				mFreeDishSelectedAdapter.setSelectedPos(position);
				mEdtFreeDishReason.setText(mChooseReason.getReasonText());//选中赠送理由
				UIUtil.moveCursolToEnd(mEdtFreeDishReason);
			}
		}
	};

	/** 退菜原因list 单选事件 */
	private AdapterView.OnItemClickListener mOnReriredDishItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mChooseReason = (ReasonModel) parent.getItemAtPosition(position);

			mReturnDishReasonSelectedAdapter.setSelectedPos(position);
			mEdtReturnReason.setText(mChooseReason.getReasonText());
			UIUtil.moveCursolToEnd(mEdtReturnReason);
			
			// The material-loss flag and its checkbox follow the picked reason.
			if(mChooseReason != null && mChooseReason.isLostMaterial()) {
				mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_down);
				updateIsLostMaterial(true);
			} else {
				mTvLostMaterial.setBackgroundResource(R.drawable.tongyong_xuanze_up);
				updateIsLostMaterial(false);
			}

			// Focus is cleared so the material toggle, which works only while the field is
			// focused, stays tied to the picked reason.
			mEdtReturnReason.clearFocus();
		}
	};

	/**
	 * 请求方法区
	 */
	/** 催菜 */
	private void remindDish() {
		mPopuwindow.showPopup();
		new ActionProcessor().startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) { // 提交成功回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						REMIND_DISH_SUCCESS, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) { // 提交失败回调方法
				Message msg = mOrderMenuHandler.obtainMessage(REMIND_DISH_FAIL,
						result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() { // 执行在子线程方法
				// Reminds the kitchen about the dish in mOrderDishId.
				ActionResult result = OrderReq.getInstance().doRemindDish(
						mOrderDishId);
				return result;
			}
		});
	}
	
	/** 取菜 */
	private void takeOrderDish(final boolean isAllOrder) {
		mPopuwindow.showPopup();
		new ActionProcessor().startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) { // 取菜成功回调方法
				Message msg = mOrderMenuHandler.obtainMessage(TAKE_ORDER_DISH_SUCCESS,
						result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) { // 取菜失败回调方法
				Message msg = mOrderMenuHandler.obtainMessage(TAKE_ORDER_DISH_FAIL,
						result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() { // 执行在子线程方法
				// isAllOrder sends "0" as the dish id to take the whole order; the order id
				// prefers the loaded detail over mOrderId.
				ActionResult result = OrderReq.getInstance().takeOrderDish(
						mJsonModel != null ? mJsonModel.getDiningOrderId() : mOrderId, isAllOrder ? "0" : mOrderDishId);//"0"为取所有菜

				return result;
			}
		});
	}

	/** 退菜 */
	private void returnDish() {

		// Checks in order: a quantity is present, a reason exists when getReturnDish() requires
		// one, and the quantity parses as a number; only then is the request sent.
		String dishNum = mEdtReturnDishNum.getText().toString();
		if (StringUtil.isNullOrEmpty(dishNum)) {
			toast(getString(R.string.tip_dish_return_num_cannot_null));
		} else {
			String reasonString = mEdtReturnReason.getText().toString();
			if (StringUtil.isNullOrEmpty(reasonString)
					&& mChooseReason == null && DCBApplication.getInstance().getReturnDish()) {
				toast(getString(R.string.tip_dish_return_reason_empty));
			} else {
				try {
					// Parsed only to validate; the text itself is sent, so 1.5 goes out as "1.5".
					Double.valueOf(dishNum);
				} catch (NumberFormatException e) {
					toast(getString(R.string.tip_dish_return_num_must_num));
					return;
				}
				mPopuwindow.showPopup();
				new ActionProcessor().startAction(this, new IActionListener() {

					@Override
					public void onSuccess(ActionResult result) { // 退菜成功回调方法
						Message msg = mOrderMenuHandler.obtainMessage(
								RETURN_DISH_SUCCESS, result);
						mOrderMenuHandler.sendMessage(msg);
					}

					@Override
					public void onError(ActionResult result) { // 退菜失败回调方法
						Message msg = mOrderMenuHandler.obtainMessage(
								RETURN_DISH_FAIL, result);
						mOrderMenuHandler.sendMessage(msg);
					}

					@Override
					public ActionResult onAsyncRun() { // 执行在子线程方法
						String returnDishNum = mEdtReturnDishNum.getText()
								.toString();
						String returnSeason;
						returnSeason = mEdtReturnReason.getText().toString();
						int reasonId = 0;
						// The reason id is kept only when the field still holds the picked
						// reason's exact text; an edited text is sent with id 0.
						if (mChooseReason != null
								&& mChooseReason.getReasonText().equals(
										returnSeason)) {
							reasonId = mChooseReason.getReasonId();
						} 
						ActionResult result = OrderReq.getInstance()
								.returnDish(mOrderId, mOrderDishId,
										returnDishNum, reasonId, returnSeason, mIsLostMaterial, mIsPrintKit);
						return result;
					}
				});
			}
		}
	}

	/** 赠菜/取消赠菜 */
	private void freeDish() {
		String dishNum = "";
		if (mEdtFreeDishNum != null) {
			dishNum = mEdtFreeDishNum.getText().toString();
		}
		// For a dish already free (IsFreeDish 1) the quantity and reason checks are skipped;
		// otherwise the quantity must be present and numeric, and a reason is required when
		// getPresent() is true.
		if (mDishModel.IsFreeDish.intValue() != 1 && StringUtil.isNullOrEmpty(dishNum)) {
			toast(getString(R.string.tip_dish_free_num_cannot_null));
		} else {
			if (mDishModel.IsFreeDish.intValue() != 1) {
				try {
					Double.valueOf(dishNum);
				} catch (NumberFormatException e) {
					toast(getString(R.string.tip_dish_free_num_must_num));
					return;
				}
			}
			if (mDishModel.IsFreeDish.intValue() != 1) {
				String freeDishReason = null;
				freeDishReason = mEdtFreeDishReason.getText().toString();
				if (mChooseReason == null
						&& StringUtil.isNullOrEmpty(freeDishReason) && DCBApplication.getInstance().getPresent()) {//需要填写赠菜原因时
					toast(getString(R.string.tip_dish_free_reason_empty));
					return;
				}
			}
			mPopuwindow.showPopup();
			new ActionProcessor().startAction(this, new IActionListener() {

				@Override
				public void onSuccess(ActionResult result) { // 提交成功回调方法
					Message msg = mOrderMenuHandler.obtainMessage(
							FREE_DISH_SUCCESS, result);
					mOrderMenuHandler.sendMessage(msg);
				}

				@Override
				public void onError(ActionResult result) { // 提交失败回调方法
					Message msg = mOrderMenuHandler.obtainMessage(
							FREE_DISH_FAIL, result);
					mOrderMenuHandler.sendMessage(msg);
				}

				@Override
				public ActionResult onAsyncRun() { // 执行在子线程方法

					String freeDishNum;
					String freeDishReason;
					// Cancelling free sends the full quantity, an empty reason and reason id 0;
					// setting free sends the typed quantity and reason.
					if (mDishModel.IsFreeDish.intValue() == 1) {//0:不属于赠菜，1：属于赠菜
						// Built from the Double, so a quantity of 2 is sent as "2.0".
						freeDishNum = ""+String.valueOf(mAllDishNum);
						mChooseReason = null;
						freeDishReason = "";
					} else {
						freeDishNum = mEdtFreeDishNum.getText().toString();
						freeDishReason = mEdtFreeDishReason.getText().toString();
					}

					int reasonId = 0; //赠菜理由
					if (mChooseReason != null
							&& mChooseReason.getReasonText().equals(
									freeDishReason)) {
						reasonId = mChooseReason.getReasonId();
					} 
						
					ActionResult result = OrderReq.getInstance()
							.setOrCanelFreeDish(mOrderDishId, mOrderId,
									reasonId, freeDishReason,
									freeDishNum);

					return result;
				}
			});
		}
	}

	/** 称重确认 */
	private void weightConfirm(final String weight) {
		mPopuwindow.showPopup();
		new ActionProcessor().startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) { // 提交成功回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						WEIGHT_CONFIRM_SUCCESS, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) { // 提交失败回调方法
				Message msg = mOrderMenuHandler.obtainMessage(
						WEIGHT_CONFIRM_FAIL, result);
				mOrderMenuHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() { // 执行在子线程方法
				// The weight text is sent as typed, limited to two decimals by the keypad.
				ActionResult result = OrderReq.getInstance()
						.doConfirmWeight(mOrderDishId, weight);
				return result;
			}
		});

	}

	/**
	 * 对返回事件进行处理 重写 onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back closes the action panel first; only when the panel is not showing does the screen
		// close.
		if (null != mIosActivePanel && mIosActivePanel.isShowing()) {
			mIosActivePanel.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * 释放背景图片
	 */
	@Override
	protected void onDestroy() {
		// The panel's bitmaps are released before the activity goes away.
		if(mIosActivePanel != null){
			mIosActivePanel.clearBitmap();
		}
		super.onDestroy();
	}
	

	/** 接收从跳转页面传回的数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		EvtLog.d(TAG, "resultCode==========" + resultCode);
		// Request code 5 just reloads and 13 is the order check from jumpToOrderDishCheck;
		// anything else is routed by result code from the table choosers.
		if (5 == requestCode) {
			getOrderedDishList();
		} else if (13 == requestCode) {//提交点菜后回调
			// RESULT_OK clears the submitted cache and rebuilds the pages; other codes go to
			// onResultAction.
			if (RESULT_OK == resultCode) {
				showSubmitSuccess();
			} else {
				onResultAction(resultCode);
			}
		} else {
			switch (resultCode) { //继续点菜处理
			case 1: {//整组并台
				// Result 1 (whole group) and result 2 (main/sub tables) both open the ordering
				// screen for the returned order ids with the table and linked tables, then close
				// this one; they differ only in the order type sent.
				String groupOrderIds = data
						.getStringExtra("JUMP_ORDER_DISH_ORDER_IDS");
				EvtLog.d(TAG, "groupOrderIds==========" + groupOrderIds);
				// 跳转到点菜页
				Intent mIntent = new Intent(this, OrderDishActivity.class);
				mIntent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", groupOrderIds);
				mIntent.putExtra("JUMP_SELECET_TABLE_DATA", mTableModel);//传递选中的桌台信息
				mIntent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", true);

				mIntent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_GROUP");
				mIntent.putExtra("JUMP_LINKED_TABLE_LIST", mAllLinkedTableList); // 传入联台
				startActivity(mIntent);
				finish();// 已点菜页面也销毁掉
			}
				break;
			case 2: {
				String tablesOrderIds = data
						.getStringExtra("JUMP_ORDER_DISH_ORDER_IDS");

				EvtLog.d(TAG, "tablesOrderIds==========" + tablesOrderIds);

				Intent intent = new Intent(this, OrderDishActivity.class);
				intent.putExtra("JUMP_LINKED_TABLE_LIST", mAllLinkedTableList); // 传入联台
				intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", tablesOrderIds);
				intent.putExtra("JUMP_SELECET_TABLE_DATA", mTableModel);//传递选中桌台信息
				intent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", true);
				intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_TABLES");

				startActivity(intent);
				finish();
			}
				break;
			case 3: {
				// ( 转桌请求)
				mAimTableModel = (DiningTableModel) data
						.getSerializableExtra("DINING_NEW_ID");
				// Result 3 carries the target table; without it the change is refused with a
				// toast.
				if (mAimTableModel != null) {
					mAimTableName = mAimTableModel.TableName;
					doChangeDishTableRequest();//转桌
				} else {
					toast(getResources().getString(
							R.string.tip_dish_change_table_error));
				}

			}
				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * 提交菜品成功
	 */
	private void showSubmitSuccess() {

        // The submitted dishes are dropped from the local cache, then the held list is cleared and
        // the pages rebuilt for the current table.
        OrderDishMgr.getInstance().deleteOrderInfo(mOrderId, true);

		mDiningDishList.clear();
		mAdapter.notifyDataSetChanged();

		refreshDisplay();

		toast(getString(R.string.tip_dish_print_table_bill_success));
	}
	
	/**
	 * 111 goes back to single-table ordering keeping the cache, 112 handles the submit as done,
	 * and 113 clears the cache and re-reads the dining list.
	 */
	private void onResultAction(int result) {
		switch (result) {
		case 111: { //返回继续点菜，不清缓存
			diningDishForSingle();
		}
			break;
		case 112:
			showSubmitSuccess();//清缓存
			break;
		case 113:
			deleteAllCheckedDish();//清缓存
			refreshDiningDishList(true);//update dishInfo data
			break;
		default:
			break;
		}

	}
	
	private void deleteAllCheckedDish() {

        OrderDishMgr.getInstance().deleteOrderInfo(mOrderId, true);
	}
	
	/** 关闭退菜对话框 */
	private void closeReriredDialog() {
		// Resets the shared reason and the return field before dismissing, and drops the dialog so
		// the next opening builds a new one.
		mChooseReason = null;
		if (mReturnDishReasonSelectedAdapter != null) {
			mReturnDishReasonSelectedAdapter.reset();
		}
		if (mEdtReturnReason != null) {
			mEdtReturnReason.setText("");
		}
		if (mReriredDialog != null) {
			if (mReriredDialog.isShowing()) {
				mReriredDialog.dismiss();
			}
			 mReriredDialog = null;
		}
	}

	/** 关闭称重确认 对话框 */
	private void closeWeightConfirmDialog() {
		// Dropped after dismissing so showWeightConfirmDialog always builds a new dialog.
		if (mWeightConfirmDialog != null) {
			if (mWeightConfirmDialog.isShowing()) {
				mWeightConfirmDialog.dismiss();
			}
			 mWeightConfirmDialog = null;
		}
	}
	
	/**
	 * 根据点菜类型不同进行跳转：整组并台或主分台
	 */
	private void diningDishForGroup() {
		// Both branches open the table chooser with the selected table, using request code 1 for a
		// whole group and 2 for main/sub; onActivityResult handles result codes 1 and 2 for the
		// follow-up.
		if (mDiningType == DINING_TYPE_GROUP) {//并台
			Intent mIntent = new Intent(this, TablesQueryActivity.class);
			mIntent.putExtra("DiningTableModel", mTableModel);//传选中的桌台
			mIntent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_GROUP");
			startActivityForResult(mIntent, 1);
		} else {//主分台
			Intent mIntent = new Intent(this, TablesQueryActivity.class);
			mIntent.putExtra("DiningTableModel", mTableModel);
			mIntent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_TABLES");
			startActivityForResult(mIntent, 2);
		}
	}

	/**
	 * 单台点菜
	 */
	private void diningDishForSingle() {
		// Opens ordering for this table with the current user's id and name from shared
		// preferences and the linked tables, then closes this screen.
		Intent mIntent = new Intent(this, OrderDishActivity.class);
		mIntent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", mOrderId);
		mIntent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER", com.rallefen.dcb.util.SharedPreferenceUtil.getIntegerValueByKey(this, "KEY_USER_ID") + "");//员工ID
		mIntent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME", getSharedPreferencesData(com.rallefen.dcb.util.ConstantSet.DEFAULT_SHARED_FILE_NAME, "KEY_USER_NAME"));//员工名字
		mIntent.putExtra("JUMP_SELECET_TABLE_DATA", mTableModel);
		mIntent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", true);
		mIntent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_ONE_TABLE");
		mIntent.putExtra("JUMP_LINKED_TABLE_LIST", mAllLinkedTableList); // 传入联台

		startActivity(mIntent);
		finish();
	}

	/** 点击正在点菜底部button */
	private void submitDining() {
		// An empty pending list only shows a toast.
		if (mDiningDishList.size() <= 0) {
			toast(getString(R.string.order_dish_please_order));
		} else {
			// 提交点菜数据
			jumpToOrderDishCheck();
		}
	}

	// 提交点菜数据
	private void jumpToOrderDishCheck() {
		// Needs a network; the check screen reports back through request code 13.
		if (!NetUtil.isNetworkAvailable()) {
            toast(getString(R.string.network_error_code_toast));
        } else {
			Intent intent = new Intent(this, OrderDishCheckActivity.class);

			// This check repeats the one in submitDining. The order id comes from the last loaded
			// detail, or is the table's order id before any detail has loaded.
			if (mDiningDishList != null && !mDiningDishList.isEmpty()) {
				intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS",
						mJsonModel != null ? mJsonModel.getDiningOrderId() : mOrderId);//DiningOrderId,订单号
				intent.putExtra("JUMP_IS_FROM_ORDER_DETAIL_FLAG", true);//是否来源已点菜
				startActivityForResult(intent, 13);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		// Clicks go through doActionAgain keyed by the view id with DELAY_TIME (300 ms), and the
		// branches below run in its doAction callback.
		doActionAgain("" + id, DELAY_TIME, new PdwActivityBase.ActionListener() {

			@Override
			public void doAction() {
				if (id == R.id.rl_title_left) {
					OrderDetailActivity.this.finish();
				} else if (id == R.id.btn_title_right_pad) { //to pad order
					// Pad order: records this table as current in DishTableDao, closes the screen,
					// then broadcasts KEY_TO_PAD_ORDER.
					DishTableDao.getInstance().updateCurrentTempTableNo(
							mTableModel.DiningOrderId);
					DishTableDao.getInstance().removeCurrentTableModel();
					DishTableDao.getInstance().saveCurrentTableModel(mTableModel);
					finish();
					sendBroadCastV("KEY_TO_PAD_ORDER", null);
				} else if (id == R.id.btn_title_right) {
					takeOrderDish(true);//整单取菜
				} else if (id == R.id.btn_dining_dish_mult) {
					diningDishForGroup();//多桌点菜（并台、主/分台）
				} else if (id == R.id.btn_dining_dish_single) {// 单台点菜
					diningDishForSingle();
				} else if (id == R.id.btn_dining_dish_submit) {// 提交点菜数据
					submitDining();
				} else if (id == R.id.btn_reried_cancel) {// 取消退菜对话框
					closeReriredDialog();
				} else if (id == R.id.btn_reried_ensure) {// 退菜确认
					returnDish();
				} else {
					// The free-dialog and print buttons are tested one by one; each id matches at
					// most one of them.
					if (id == R.id.btn_free_dish_ensure) {// 赠菜确认
						freeDish();
					}
					if (id == R.id.btn_free_dish_cancel) {// 赠菜取消
						if(mEdtFreeDishReason != null){
							mEdtFreeDishReason.setText("");
						}
						dismissDialog(FREE_DISH_DIALOG);
					}
					// Printing waits for a reload: raising the header starts it, and the flag
					// makes the detail success branch print.
					if (id == R.id.btn_dining_dish_print) {//刷新已点菜品后打印账单
						mRefreshOrderedDishList.setHeaderVisible(true);
						mIsPrintBill = true;
					}
				}

			}
		});

	}
}
