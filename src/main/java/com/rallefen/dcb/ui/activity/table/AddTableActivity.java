/*
 * Lets the user pick extra tables to join a main table's order, enter a head count, choose a
 * business timespan and submit the request. onCreate reads the main table from the intent, loads
 * local timespans, builds the views and starts an asynchronous table fetch through
 * ActionProcessor. Both the fetch and the submit listeners post their ActionResult to mHandler,
 * and all UI updates happen there. The grid list keeps the main table at index 0, followed by the
 * other fetched tables, and selection is held both on each model's IsChecked and in CheckOne keyed
 * by TableId. On success the screen may open OrderDishActivity, then finishes with result code 6;
 * state code "4" offers a retry with the force flag "1".
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.database.SystemDB;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.adapter.MergeTableListAdapter;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.ui.widget.NumberInput;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加台
 * 
 */
public class AddTableActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnTouchListener {
	private static final String TAG = "AddTableActivity";
	/** 确认加台 */
	private Button mBtnComfirm;
	/** 继续点菜 */
	private Button mBtnOrder;
	/** 是否选择了所有 */
	private boolean mIsSelectAll;
	/** 全选 */
	private Button mBtnCheckAll;
	/** 是否拷贝当前菜品 1拷贝 0不拷贝 */
	private String mIsCopyCurrentDishes;
	/** 是否立即点菜 */
	private boolean mIsOrderDishesNow;
	/** 拷贝清单 */
	private CheckBox mCbCopyList;
	/** 拷贝清单 */
	private TextView mTvCopyList;
	private Context mContext;
	private EditText mEtPeoperNum;
	/** 人数 */
	private String mPeoperNumber;
	/**
	 * Message what codes posted to mHandler. The dialog ids below go to showDialog and
	 * onCreateDialog, a separate set of ids, so equal numbers in the two sets do not interfere.
	 */
	private static final int GET_ALL_SHOW_DATA_FAIL = 0;
	private static final int GET_ALL_SHOW_DATA_SUCCESS = 1;
	private static final int ADD_TABLE_ACTION_SUCCESS = 2;
	private static final int ADD_TABLE_ACTION_FAIL = 3;
	private static final int IS_CONTINUE_ADD_TABLE_DIALOG = 3;
	private static final int INPUT_PEOEPER_NUMBER = 4;
	/**
	 * Upper limit given to the keypad in the head-count dialog.
	 */
	private static final int MAX_NUMBER = 99;
	/**
	 * Delay value passed to doActionAgain together with the head-count field's id as the key.
	 */
	private static final int DELAY_TIME = 500;
	/**
	 * Force flag sent on a normal submit; FORCE_OPEN is sent only from the continue dialog's
	 * positive button.
	 */
	private static final String NO_FORCE_OPEN = "0";
	/** 主台 */
	private DiningTableModel mMainTableModel;
	private LoadingUpView mLoadingUpView;
	private List<DiningTableModel> mEmptyTableList;
	private PullToRefreshGridView mRefreshGridView;
	private MergeTableListAdapter mChangeTableListAdapter;
	private ActionProcessor mProcessor;
	private GridView mGvEmptyTable;
	/**
	 * Set of selected TableIds (the values are always true). It outlives each reload: showData
	 * rebuilds the list from fresh models, and refreashAllPosition marks them again from this map.
	 */
	public HashMap<String, Boolean> CheckOne = new HashMap<String, Boolean>();
	/** 包含加台信息的字符 */
	private String mTableInfo;
	/**
	 * Edit field inside the head-count dialog; it stays null until getModifyTitleDialog has run.
	 */
	private EditText mEtPeopleNum;
	/** 是否强制开台 */
	private static final String FORCE_OPEN = "1";
	/** 餐段弹出框 */
	private PopupMenuManager mTimespanManager;
	/** 餐段适配器 */
	private PopMenuAdapter mTimespanAdapter;
	/** 餐段区域布局 */
	private View mTimespanMenuView;
	/** 餐段列表 */
	private List<BusinessTimespanModel> mBusinessTimespanModels;
	/** 表头的餐段 */
	private Button mBtnTimespan;
	/** 当前选中的餐段 */
	private BusinessTimespanModel mCurrentBusinessTimespanModel;
	private TextView mTvTitle;
	/** 拷贝当前菜品 */
	private static final String COPY_CURRENT_DISHES = "1";
	
	/**
	 * Each message first ends the pull refresh and hides the loading overlay, so the UI never
	 * stays busy after either request. msg.obj is always the ActionResult passed by a listener.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			EvtLog.d(TAG,"handleMessage, "+msg.what);
			mRefreshGridView.onRefreshComplete();
			if(mLoadingUpView!=null&&mLoadingUpView.isShowing()){
				mLoadingUpView.dismiss();
			}
			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what) {
				case GET_ALL_SHOW_DATA_FAIL://获取桌台列表 失败
					// Failure text comes from ResultObject only when there is no state code;
					// otherwise the state code itself goes to toast with the extra argument 2.
					if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
						toast(result.ResultObject.toString());
					} else {
						toast(result.ResultStateCode, 2);
					}
					break;
				case GET_ALL_SHOW_DATA_SUCCESS: // 获取桌台列表 成功
					// The success payload is a map whose "DiningTableList" entry holds the tables
					// to show.
					HashMap<String, Object> data = (HashMap<String, Object>) result.ResultObject;
					// 加台列表
					List<DiningTableModel> tempList = (List<DiningTableModel>) data.get("DiningTableList");
					showData(tempList);
					break;
				case ADD_TABLE_ACTION_SUCCESS: // 加台成功
					// On success ResultObject is a String, forwarded to OrderDishActivity as
					// JUMP_ORDER_DISH_ORDER_IDS.
					String tableId = (String) result.ResultObject;
					toast(getString(R.string.add_table_success));
					Intent intent = new Intent();
					// 立即点菜
					if (mIsOrderDishesNow) {
						// 拷贝当前点菜
						if (COPY_CURRENT_DISHES.equals(mIsCopyCurrentDishes)) {
							intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_COPY");
						} else {
							intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_TABLES");
						}
						intent.putExtra("JUMP_FROM_ADD_TABLE_FLAG", true);
						intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", tableId);
						intent.putExtra("JUMP_SELECET_TABLE_DATA", mMainTableModel);
						intent.setClass(mContext, OrderDishActivity.class);
						startActivity(intent);
					} else { // 稍后点菜
						// 拷贝当前菜品
						if (COPY_CURRENT_DISHES.equals(mIsCopyCurrentDishes)) {
							intent.putExtra("JUMP_ORDER_DISH_TYPE", "ORDER_DISH_COPY");
							intent.putExtra("JUMP_FROM_ADD_TABLE_FLAG", true);
							intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS", tableId);
							intent.putExtra("JUMP_SELECET_TABLE_DATA", mMainTableModel);
							intent.setClass(mContext, OrderDishActivity.class);
							startActivity(intent);
						}

					}
					// The same Intent, carrying any extras added above, becomes the result data
					// with result code 6 before the screen closes.
					intent.setClass(mContext, AllTableActivity.class);
					setResult(6, intent);
					finish();
					break;
				case ADD_TABLE_ACTION_FAIL: // 加台 失败
					// flag stays "" unless a state code exists. Code "4" opens the dialog whose
					// positive button resends the same tables with force on; any other code is
					// toasted.
					String flag = "";
					if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
						toast(result.ResultObject.toString());
					} else {
						if (!StringUtil.isNullOrEmpty(result.ResultStateCode)) {
							flag = result.ResultStateCode;
						}
						if ("4".equals(flag)) { // 继续加台
							showDialog(IS_CONTINUE_ADD_TABLE_DIALOG);
						} else {
							toast(result.ResultStateCode, 2);
						}
					}
					break;
				default:
					break;
			}
		};
	};



	/**
	 * Rebuilds mEmptyTableList with the main table at index 0, then every fetched table whose
	 * TableId differs from it. Selection, counting, select-all and submission all skip index 0. If
	 * either the fetched list or the main table is null, nothing changes.
	 */
	private void showData(List<DiningTableModel> tempList) {
		if (tempList == null || mMainTableModel == null) {
			return;
		}
		mEmptyTableList.clear();
		mEmptyTableList.add(mMainTableModel);
		if (tempList != null) {
			if (!tempList.isEmpty()) {
				int size = tempList.size();
				for (int i = 0; i < size; i++) {
					DiningTableModel mCurrentModel = tempList.get(i);
					// 不把主台加到桌台里面
					if (!mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
						mEmptyTableList.add(tempList.get(i));
					}
				}
			} else { // 没有空闲的桌台
				// Nothing free: the grid then holds only the main table, and refreashCheckButton
				// leaves "choose all" showing.
				toast(getString(R.string.add_table_no_free_table));
			}
		}
		// 刷新选中状态
		refreashAllPosition();
		mChangeTableListAdapter.notifyDataSetChanged();
		// The whole list arrives in one request, so the grid is marked as having no more data;
		// pulling up only ends the refresh.
		mRefreshGridView.onRefreshComplete(false);
		mRefreshGridView.setNoMoreData();
		refreashCheckButton();
	}

	/**
	 * 桌台选中状态
	 */
	private void refreashAllPosition() {
		if (mEmptyTableList != null) {
			for (int i = 0; i < mEmptyTableList.size(); i++) {
				DiningTableModel model = mEmptyTableList.get(i);
				if (CheckOne.containsKey(model.TableId)) {
					model.IsChecked = 1;
				}
			}
		}
	}

	/**
	 * The order matters. getIntentData supplies mMainTableModel for getCurrentTimespan and the
	 * handler. initVariables creates mContext, the list and the timespans before the adapters use
	 * them. initPopMenu needs mBtnComfirm from initViews as its anchor.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_table);
		getIntentData();
		initVariables();
		initViews();
		initPopMenu();
		getFreeTableData();
		getCurrentTimespan();
	};

	/**
	 * 获取上个页面传递的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mMainTableModel = (DiningTableModel) intent.getSerializableExtra("DiningTableModel");
		} else {
			finish();
		}
	}

	private void initViews() {
		findView();
		initTitle();
		setListener();

	}

	/**
	 * 餐段弹出框
	 */
	private void initPopMenu() {
		mTimespanMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
		// 餐段弹出框
		mTimespanMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.GONE);
		GridView mGvTimespan = (GridView) mTimespanMenuView.findViewById(R.id.gv_pop_menu);
		mTimespanAdapter = new PopMenuAdapter(mContext, mBusinessTimespanModels, 5);
		mTimespanManager = new PopupMenuManager(mTimespanMenuView, mBtnComfirm, 5);
		mGvTimespan.setAdapter(mTimespanAdapter);
		mGvTimespan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusinessTimespanModel model = (BusinessTimespanModel) parent.getAdapter().getItem(position);
				if (model != null) {
					mCurrentBusinessTimespanModel = model;
					// 刷新选中状态
					int size = mBusinessTimespanModels.size();
					for (int i = 0; i < size; i++) {
						BusinessTimespanModel tempModel = mBusinessTimespanModels.get(i);
						// Matching is by name, not id, so entries sharing a name would all be
						// marked.
						if (model.getBusinessTimespanName().equals(tempModel.getBusinessTimespanName())) {
							tempModel.setIsChecked(1);
						} else {
							tempModel.setIsChecked(0);
						}
					}
					displayTimespan();
					// 刷新内容之后，关闭弹出框。
					showTimespanPop();
				}
			}
		});
	}

	/**
	 * 初始化餐段默认值。
	 */
	private void getCurrentTimespan() {
		if (mBusinessTimespanModels == null || mBusinessTimespanModels.isEmpty()) {
			return;
		}
		int size = mBusinessTimespanModels.size();
		for (int i = 0; i < size; i++) {
			BusinessTimespanModel model = mBusinessTimespanModels.get(i);
			if (model.getBusinessTimespanId().equals(mMainTableModel.BusinessTimespanId)) {
				EvtLog.d(TAG, "修改台头找到：" + model.getBusinessTimespanName());
				model.setIsChecked(1);
				mCurrentBusinessTimespanModel = model;
				EvtLog.d(TAG, "选中 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
				break;
			}
		}
		if (mCurrentBusinessTimespanModel == null) {
			mBusinessTimespanModels.get(0).setIsChecked(1);
			mCurrentBusinessTimespanModel = mBusinessTimespanModels.get(0);
			EvtLog.d(TAG, "不在范围，默认选中第一个 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
		}
		displayTimespan();
	}

	/**
	 * 显示餐段
	 */
	private void displayTimespan() {
		if (mCurrentBusinessTimespanModel != null
				&& !StringUtil.isNullOrEmpty(mCurrentBusinessTimespanModel.getBusinessTimespanName())) {
			mBtnTimespan.setText(mCurrentBusinessTimespanModel.getBusinessTimespanName());
		}
	}

	/**
	 * 餐段展示。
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
	 * The head-count field uses a touch listener, not a click listener, so that a touch opens the
	 * keypad dialog.
	 */
	private void setListener() {
		mGvEmptyTable.setOnItemClickListener(this);
		mBtnComfirm.setOnClickListener(this);
		mBtnOrder.setOnClickListener(this);
		mBtnCheckAll.setOnClickListener(this);
		mTvCopyList.setOnClickListener(this);
		mEtPeoperNum.setOnTouchListener(this);
		mBtnTimespan.setOnClickListener(this);
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		// The overlay is created here, which is why the handler and doAddTableAction check it for
		// null.
		mLoadingUpView = new LoadingUpView(this, true);
		mTvTitle.setText(getString(R.string.add_table));
		// 全选按钮
		mBtnCheckAll.setVisibility(View.VISIBLE);
		mBtnCheckAll.setText(getString(R.string.choose_all));
	}

	private void findView() {
		mBtnComfirm = (Button) findViewById(R.id.btn_add_table_comfirm);
		mBtnOrder = (Button) findViewById(R.id.btn_add_table_continue_order);
		mCbCopyList = (CheckBox) findViewById(R.id.cb_add_table_copy_list);
		mEtPeoperNum = (EditText) findViewById(R.id.et_add_table_peoper_num);
		mTvCopyList = (TextView) findViewById(R.id.tv_add_table_copy_list);
		mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mBtnTimespan = (Button) findViewById(R.id.btn_add_table_timespan);
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnCheckAll = (Button) findViewById(R.id.btn_title_right);
		// The cursor is hidden because the value is only written from the keypad dialog.
		mEtPeoperNum.setCursorVisible(false);
		// 实例化控件
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_add_table);
		// 设置刷新的模式
		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				EvtLog.d(TAG, "下拉刷新");
				getFreeTableData();
			}

			@Override
			public void onPullUpToRefresh() {
				mRefreshGridView.onRefreshComplete();
			}
		});
		mCbCopyList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The checkbox image is swapped by hand to match its checked state.
					mCbCopyList.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
				} else {
					mCbCopyList.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_normal));
				}
			}
		});
		initRefreshListView();
	}

	/**
	 * 初始化刷新控件
	 */
	private void initRefreshListView() {
		mGvEmptyTable = mRefreshGridView.getRefreshableView();
		// ColorDrawable(0) makes the press selector transparent, so a selection shows only through
		// the adapter's rendering of IsChecked.
		mGvEmptyTable.setSelector(new ColorDrawable(0));
		mChangeTableListAdapter = new MergeTableListAdapter(mEmptyTableList, mContext, "ADD_TABLES");
		mGvEmptyTable.setAdapter(mChangeTableListAdapter);
	}

	private void initVariables() {
		mContext = this;
		mEmptyTableList = new ArrayList<DiningTableModel>();
		mProcessor = new ActionProcessor();
		//加台时，获取能选择的餐段
		mBusinessTimespanModels = SystemDB.getLocalBusinessTimespanList();
	}

	/**
	 * 获取可以加台的桌台信息
	 */
	private void getFreeTableData() {
		// ActionProcessor routes onAsyncRun's result to onSuccess or onError, and each posts it to
		// mHandler, so every list change happens in handleMessage.
		mProcessor.startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mHandler.obtainMessage(GET_ALL_SHOW_DATA_SUCCESS, result);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mHandler.obtainMessage(GET_ALL_SHOW_DATA_FAIL, result);
				mHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				ActionResult result = null;
				result = TableService.getInstance().getDiningTableList("1", "");
				return result;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiningTableModel model = (DiningTableModel) parent.getAdapter().getItem(position);
		if (model == null || StringUtil.isNullOrEmpty(model.TableId)||position==0) {
			return;
		}
		if (model.IsChecked == 0) {// 添加到选中状态
			model.IsChecked = 1;
			CheckOne.put(model.TableId, true);
		} else if (1 == model.IsChecked) {// 去掉选中状态
			model.IsChecked = 0;
			CheckOne.remove(model.TableId);
		}
		mChangeTableListAdapter.notifyDataSetChanged();
		refreashCheckButton();
	}

	/**
	 * 状态按钮
	 */
	private void refreashCheckButton() {
		if (mChangeTableListAdapter == null || mEmptyTableList == null) {
			return;
		}
		int countCheck = 0;
		for (int i = 0; i < mEmptyTableList.size(); i++) {
			if (1 == mEmptyTableList.get(i).IsChecked) {
				countCheck++;
			}
		}
		int size = mEmptyTableList.size() - 1;
		EvtLog.d(TAG, "选中数：" + countCheck);
		EvtLog.d(TAG, "总数：" + size);
		// 全部选中，控制全选按钮状态
		if (size != 0 && countCheck == size) {
			mBtnCheckAll.setText(getString(R.string.cancel_choose_all));
			mIsSelectAll = true;
		} else {
			mBtnCheckAll.setText(getString(R.string.choose_all));
			mIsSelectAll = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_table_comfirm: // 确认加台
			if(getData()){
				mIsOrderDishesNow = false;
				doAddTableAction(mTableInfo,false);
			}
			break;
		case R.id.btn_add_table_continue_order: // 继续点菜
			if(getData()){
				mIsOrderDishesNow = true;
				doAddTableAction(mTableInfo,false);
			}
			break;
		case R.id.btn_title_right: // 全选
			checkedAll();
			break;
		case R.id.tv_add_table_copy_list: // 拷贝点菜
			if (mCbCopyList != null) {
				// Tapping the label toggles the checkbox as well.
				mCbCopyList.setChecked(mCbCopyList.isChecked() ? false : true);
			}
			break;
		case R.id.btn_add_table_timespan:
			showTimespanPop();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 * @return 
	 */
	private boolean getData() {
		mPeoperNumber = mEtPeoperNum.getText().toString();
		mIsCopyCurrentDishes = String.valueOf(mCbCopyList.isChecked() ? 1 : 0);
		String addTableInfo = getAddTableInfo();
		EvtLog.d(TAG, "提交的数据是：" + addTableInfo);
		if (StringUtil.isNullOrEmpty(mPeoperNumber)) {
			toast(getString(R.string.add_table_input_peoper_num));
			return false;
		}
		if (StringUtil.isNullOrEmpty(addTableInfo)) {
			toast(getString(R.string.add_table_select_add_table));
			return false;
		}
		mTableInfo = addTableInfo.substring(0, addTableInfo.length() - 1);
		return true;
	}

	/**
	 * 全选
	 */
	private void checkedAll() {
		mIsSelectAll = !mIsSelectAll;
		CheckOne.clear();
		int lenth = mEmptyTableList.size();
		for (int i = 1; i < lenth; i++) {
			DiningTableModel model = mEmptyTableList.get(i);
			if (mIsSelectAll) {
				model.IsChecked = 1;
				CheckOne.put(mEmptyTableList.get(i).TableId, true);
			} else {
				model.IsChecked = 0;
				CheckOne.remove(mEmptyTableList.get(i).TableId);
			}
		}
		mChangeTableListAdapter.notifyDataSetChanged();
		refreashCheckButton();
	}

	/**
	 * 加台接口
	 * 
	 * @param addTableInfo
	 * @param isForceOpen
	 */
	private void doAddTableAction(final String addTableInfo, final boolean isForceOpen) {
		if(mLoadingUpView!=null&&!mLoadingUpView.isShowing()){
			mLoadingUpView.showPopup(getString(R.string.add_table_ing));
		}
		mProcessor.startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mHandler.obtainMessage(ADD_TABLE_ACTION_SUCCESS, result);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mHandler.obtainMessage(ADD_TABLE_ACTION_FAIL, result);
				mHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				ActionResult result = null;
				String mForceOpen = NO_FORCE_OPEN;
				if (isForceOpen) {
					mForceOpen = FORCE_OPEN;
				}
				result = TableService.getInstance().doAddTableAction(
						mMainTableModel.DiningOrderId, addTableInfo, mPeoperNumber, mIsCopyCurrentDishes,
						mForceOpen, mCurrentBusinessTimespanModel != null
								? mCurrentBusinessTimespanModel.BusinessTimespanId
								: mMainTableModel.BusinessTimespanId);
				return result;
			}
		});
	}

	/**
	 * 获得加台信息
	 */
	private String getAddTableInfo() {
		String s = "";
		if (mEmptyTableList != null && !mEmptyTableList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			int size = mEmptyTableList.size();
			for (int i = 1; i < size; i++) {
				if (1 == mEmptyTableList.get(i).IsChecked) {
					sb.append(mEmptyTableList.get(i).TableId + ",");
				}
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Each touch hands its action to doActionAgain, keyed by the field id. The action clears the
	 * dialog's field, sets TYPE_NULL so the system soft keyboard is not used, and shows the keypad
	 * dialog. Returning false lets the touch carry on to the field.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		doActionAgain(mEtPeoperNum.getId() + "", DELAY_TIME, new PdwActivityBase.ActionListener() {
			@Override
			public void doAction() {
				if (mEtPeopleNum != null) {
					mEtPeopleNum.setText("");
				}
				mEtPeoperNum.setInputType(InputType.TYPE_NULL);
				showDialog(INPUT_PEOEPER_NUMBER);
			}
		});
		return false;
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case IS_CONTINUE_ADD_TABLE_DIALOG: // 是否继续加台
			dialog = getContinueAddTableDialog();
			break;
		case INPUT_PEOEPER_NUMBER: // 输入人数
			dialog = getModifyTitleDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	/**
	 * 继续加台
	 * @return
	 */
	private Dialog getContinueAddTableDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		Dialog result = builder
				.setTitle(R.string.is_continue_add_table)
				// 取消
				.setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				// 确定
				.setPositiveButton(R.string.add_table, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doAddTableAction(mTableInfo,true);
					}
				}).create();
		result.setCancelable(false);
		return result;
	}
	
	/**
	 * 
	 * 修改主台标题Dialog
	 * 
	 * @return Dialog 对象
	 */
	private Dialog getModifyTitleDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_keyboard_view, null);
		final Dialog dialog = new Dialog(this, R.style.dialog_full_style);
		dialog.show();
		dialog.setContentView(view);
		TextView tv = (TextView) view.findViewById(R.id.tv_dialog_keyboard_view);
		tv.setText(R.string.add_table_peoper_number);
		mEtPeopleNum = (EditText) view.findViewById(R.id.et_dialog_keyboard_view);
		final NumberInput mNumberInput = new NumberInput(this, mEtPeopleNum, true, 
				(KeyboardView) view.findViewById(R.id.dialog_keyboard));
		
		mEtPeopleNum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, v.getId()+"");
				mNumberInput.setEditText(mEtPeopleNum);
				mNumberInput.showKeyboard();
				return false;
			}
		});
		mNumberInput.setCompleteListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String peoperNum = mEtPeopleNum.getText().toString().replaceAll("^0*", "");
					mEtPeoperNum.setText(peoperNum);
					if(mMainTableModel!=null){
						mMainTableModel.OhterPeopleNum = Integer.valueOf(peoperNum);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}catch (Exception e) {
					EvtLog.d(TAG, e.toString());
				}
			}
		});
		
		mNumberInput.setCompleteText(getString(R.string.positive_button));
		// 不能输入小数
		mNumberInput.setSupportPoint(false);
		// 输入数字最大值
		mNumberInput.setMaxValue(MAX_NUMBER);
		
		return dialog;
	}
}
