/*
 * Shows the dishes of a pending order after asking the server to confirm them, then lets the user
 * submit the order. onCreate reads the order from OrderDishMgr and may first fetch tea fees,
 * either adding them directly or after the user picks them in TeaFeeListActivity. It then calls
 * submitOrder(true, false) to confirm. showCheckSuccess fills the displayed list and the list to
 * submit, and the submit button sends that list with submitOrder(false, false). A "99" submit
 * error opens RepeatOrderDialogActivity, whose result drives doRepeatOrder; mIsDataUpdatting makes
 * a call to either request do nothing while one is in flight.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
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
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.model.viewmodel.ConfirmDishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.OrderConfirmDishListAdapter;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 点菜-检验点菜页面
 */
public class OrderDishCheckActivity extends BaseActivity implements
		View.OnClickListener {

	/** log */
	private static final String TAG = "OrderDishCheckActivity";

	/** 提交点菜信息返回码-重新发起点菜 */
	public static final int RESULT_REPEAT_ORDER = 0;

	/** 延迟时间 */
	public static final int DELAY_TIME = 500;

	/** 显示数据列表，分两组显示 */
	private List<OrderDishDataModel> mDishList;

	/** 已点菜数 */
	private List<OrderDishDataModel> mCheckDishList;

	/** 去提交的菜品数据 */
	private List<OrderDishDataModel> mSubmitDishList;

	/** 当前订单id,确定点菜查询用 */
	private String mCurDiningOrderIds;

	/** 确定点菜网络请求等待对话框 */
	private LoadingUpView mPopwindow;

	/** 提交订单按钮 */
	private Button mBtnSubmit;

	/** 提交显示的数量 */
	private TextView mTvSubmitDisplayCount;

	/** 提交显示的价格 */
	private TextView mTvSubmitDisplayPrice;

	/** 已点数据适配器 */
	private OrderConfirmDishListAdapter mCheckedAdapter;

	/** 全部显示列表 */
	private PullToRefreshListView mPullToRefreshListView;

	/** 点菜管理类 */
	private OrderDishMgr mOrderMgr;

	/** 是否从订单详情后跳转而来 */
	private boolean mIsFromOrderDetail;

	/** 是否数据正在更新 */
	private boolean mIsDataUpdatting;

	/** 是否是从取号页面跳转过来 */
	private boolean mIsFromTakeTable;

	/** 处理类 */
	private ActionProcessor mProcessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dish_check);
		initVariables();
		// initVariables calls finish() when the order has no dishes; returning here skips building
		// views and starting network requests.
		if (isFinishing()) {
			return;
		}
		initView();
		// Tea fees are fetched only when the self-help table id is 0 or less, the page came from
		// taking a table, and the list has no tea fee value. For example, a self-help table id of
		// 3 goes straight to confirmation.
		if (DCBApplication.getInstance().getSelfHelpTableId() <= 0
				&& mIsFromTakeTable) {
			if (!mOrderMgr.hasTeaFeeValue(mCheckDishList)) {
				// 获取茶位费
				getTeaFeeList();
			} else {
				// 有茶位费属性不需要再获取了
				submitOrder(true, false);
			}

		} else {
			submitOrder(true, false);
		}
	}

	/**
	 * The order ids string read here is the key for OrderDishMgr.getOrderInfo, the argument of the
	 * tea fee request and the order id set on each tea fee item.
	 */
	private void initVariables() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		mIsFromOrderDetail = intent.getBooleanExtra(
				"JUMP_IS_FROM_ORDER_DETAIL_FLAG", false);
		mCurDiningOrderIds = intent
				.getStringExtra("JUMP_ORDER_DISH_ORDER_IDS");
		mIsFromTakeTable = intent.getBooleanExtra(
				"JUMP_FROM_TAKE_TABLE_FLAG", false);
		mCheckDishList = OrderDishMgr.getInstance().getOrderInfo(
				mCurDiningOrderIds);
		// finish() does not stop this method, so the two lists below are still created.
		if (mCheckDishList == null || mCheckDishList.isEmpty()) {
			finish();
		}
		mDishList = new ArrayList<OrderDishDataModel>();
		mSubmitDishList = new ArrayList<OrderDishDataModel>();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Assigned here, before onCreate calls hasTeaFeeValue on it, so initView must run first.
		mOrderMgr = OrderDishMgr.getInstance();
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.order_dish_check_title);
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTvSubmitDisplayPrice = (TextView) findViewById(R.id.tv_order_dish_submit_display_price);
		mTvSubmitDisplayCount = (TextView) findViewById(R.id.tv_order_dish_submit_display_count);
		mBtnSubmit = (Button) findViewById(R.id.btn_ordered_dish_submit);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_dish_list);
		// Pull-down confirms the order again; pull-up only closes the indicator and marks no more
		// data, because the list is not paged.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		setListener();
		initAdapter();
		// The adapter is built on mDishList itself, so updates must clear and refill that list
		// rather than replace it.
		mPullToRefreshListView.getRefreshableView().setAdapter(mCheckedAdapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mBtnSubmit.setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						if (!NetUtil.isNetworkAvailable()) {
							mPullToRefreshListView.onRefreshComplete(false);
							mPullToRefreshListView.setNoMoreData();
							toast(getString(R.string.network_error));
						} else {
							// 刷新
							submitOrder(true, false);
						}

					}

					@Override
					public void onPullUpToRefresh() {
						mPullToRefreshListView.onRefreshComplete(false);
						mPullToRefreshListView.setNoMoreData();

					}
				});
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		mCheckedAdapter = new OrderConfirmDishListAdapter(this, mDishList);
		mCheckedAdapter
				.setOnRequestClickCallback(mOnRequestClickCallback);
	}

	/**
	 * Tapping a row converts the dish with OrderDetailMgr and opens RequestDialogActivity with its
	 * cooking list and kitchen remark.
	 */
	private OrderConfirmDishListAdapter.OnClickCallback mOnRequestClickCallback = new OrderConfirmDishListAdapter.OnClickCallback() {

		@Override
		public void onClick(OrderDishDataModel orderDish) {
			if (orderDish != null) {
				OrderedDishModel dishModel = OrderDetailMgr
						.convertoOrderedDish(orderDish);
				// 显示菜品的做法和厨房备注
				Intent intent = new Intent(OrderDishCheckActivity.this,
						RequestDialogActivity.class);
				intent.putExtra("JUMP_REQUEST_DIALOG_DISH_COOKING",
						dishModel.DishCookingList);
				intent.putExtra(
						"JUMP_REQUEST_DIALOG_DISH_KITCHREMARK",
						dishModel.KitchenRemark);
				startActivity(intent);
			}
		}
	};

	/**
	 * 设置Submit按钮上的数量和价格
	 */
	private void setSubmitBtnText() {
		// Index 0 holds the price and index 1 the count; "0.##" drops trailing zeros, so 12.50
		// shows as "12.5" and 3.0 as "3". Nothing is updated when the manager returns null.
		double[] priceAndCount = mOrderMgr.getDishPriceAndCount(mDishList);
		if (null != priceAndCount) {
			double count = priceAndCount[1];
			double price = priceAndCount[0];
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			mTvSubmitDisplayCount.setText(decimalFormat.format(count));
			mTvSubmitDisplayPrice.setText(String.format("  /  \u00a5%s",
					decimalFormat.format(price)));
		}
	}

	/**
	 * 提交订单信息
	 * 
	 */
	private void submitOrder(final boolean isConfirm,
			final boolean isReSubmit) {
		// With isConfirm true, the checked list is sent as a confirmation with no popup; with
		// false, the submit list is sent behind a loading popup. isReSubmit only changes the
		// result code on success. The busy flag is set inside onAsyncRun and cleared in both
		// callbacks.
		if (!mIsDataUpdatting) {
			// The popup is created only on the submit path, which is why each dismiss below checks
			// it for null.
			if (!isConfirm && null == mPopwindow) {
				mPopwindow = new LoadingUpView(this, true);
			}
			if (null == mProcessor) {
				mProcessor = new ActionProcessor();
			}
			if (!isConfirm) {
				mPopwindow.showPopup(getString(R.string.order_dish_submiting));
			}
			mProcessor.startAction(OrderDishCheckActivity.this,
					new IActionListener() {

						@Override
						public void onSuccess(final ActionResult result) {
							mIsDataUpdatting = false;
							if (isConfirm) {
								// 执行的是确定点菜
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mPopwindow != null) {
											mPopwindow.dismiss();
										}
										// On the confirm path the result object is read as a list
										// of ConfirmDishModel.
										List<ConfirmDishModel> mConfrimList = (List<ConfirmDishModel>) result.ResultObject;
										showCheckSuccess(mConfrimList);
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mPopwindow != null) {
											mPopwindow.dismiss();
										}
										showSubmitSuccess(isReSubmit);
									}
								});
							}
						}

						@Override
						public void onError(final ActionResult result) {
							mIsDataUpdatting = false;
							// Nothing more is done once the activity is closing.
							if (isFinishing()) {
								// 如果Activity 退出的，这里就不做其它操作
								return;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mPopwindow != null) {
										mPopwindow.dismiss();
									}
								}
							});
							if (isConfirm) {
								// 执行的是确定点菜
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showErrorInfoToast(result);
										mPullToRefreshListView
												.onRefreshComplete(false);
										mPullToRefreshListView.setNoMoreData();
										// A ResultCode or ResultStateCode of "2" keeps the page
										// open after the toast; any other confirm error closes it.
										if ("2".equals(result.ResultCode)
												|| "2"
														.equals(result.ResultStateCode)) {
										} else {
											finish();
										}
									}
								});
							} else {
								// State "99" on submit opens the repeat-order dialog with request
								// code 0 (RESULT_REPEAT_ORDER), which onActivityResult passes to
								// doRepeatOrder.
								if ("99".equals(result.ResultStateCode)) {

									Intent intent = new Intent(
											PdwActivityBase.CONTEXT,
											RepeatOrderDialogActivity.class);
									startActivityForResult(intent, 0);
								} else {
									showErrorInfoToast(result);
								}
							}
						}

						@Override
						public ActionResult onAsyncRun() {
							OrderReq mService = OrderReq.getInstance();
							mIsDataUpdatting = true;
							List<OrderDishDataModel> dishList = isConfirm ? mCheckDishList
									: mSubmitDishList;
							// The user id is stored as an int and sent as a string.
							int useId = SharedPreferenceUtil
									.getIntegerValueByKey(
											com.rallefen.dcb.ui.activity.dish.OrderDishCheckActivity.this,
											"KEY_USER_ID");
							String loginUserId = "" + useId;
							ShopConfigInfoModel shopConfigInfoModel = new ShopConfigInfoModel(
									OrderDishCheckActivity.this);
							// Bound table ids are comma-separated. With exactly one id and the
							// auto-open flag at 1, that table is taken before ordering, so "7"
							// takes table "7" and "7,8" takes nothing.
							String[] tableIdArray = shopConfigInfoModel
									.getBindTableIds().split(",");
							if (tableIdArray.length == 1
									&& shopConfigInfoModel
											.getSelfHelfAutoOpenTable() == 1) {// 绑定1张台
								TableService.getInstance().doAutoTakeTableAction(
										tableIdArray[0], "0");
							}
							ActionResult result = mService.doOrder(
									DCBApplication.SERVICE, dishList, isConfirm,
									loginUserId);
							return result;
						}
					});
		}

	}

	/**
	 * 确定菜式成功
	 * 
	 * @param updateDishList
	 *            确定点菜后服务端返回的具体每道菜的情况
	 */
	private void showCheckSuccess(List<ConfirmDishModel> updateDishList) {
		// An empty server reply only shows a toast; the update below still runs with the checked
		// list.
		if (null == updateDishList || updateDishList.isEmpty()) {
			toast(getString(R.string.not_return_data_code_toast));
		}
		// pair.first becomes the displayed list. The submit list is then replaced by the whole
		// checked list, so the submit button sends every checked dish.
		Pair<List<OrderDishDataModel>, List<OrderDishDataModel>> pair = mOrderMgr
				.updateCheckedDishList(mCheckDishList, updateDishList);
		// If the manager returns null, both lists stay as they were, and an empty submit list
		// leaves the submit button inert.
		if (null != pair && null != mDishList) {
			mDishList.clear();
			mDishList.addAll(pair.first);
			mCheckedAdapter.notifyDataSetChanged();
			if (mSubmitDishList != null) {
				mSubmitDishList.clear();
				mSubmitDishList.addAll(mCheckDishList);
			}
		}
		// Ends the pull-down indicator whether confirmation came from onCreate or from a pull.
		mPullToRefreshListView.onRefreshComplete(false);
		mPullToRefreshListView.setNoMoreData();
		setSubmitBtnText();
	}

	/**
	 * 提交订单成功
	 */
	private void showSubmitSuccess(boolean isReSubmit) {
		// 112 matches the dialog result that caused the resubmission; a first submission returns
		// RESULT_OK.
		if (isReSubmit) {
			setResult(112);
		} else {
			setResult(RESULT_OK);
		}

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the repeat-order dialog and 14 the tea fee selection; case 14 runs on
		// into default, which only breaks.
		switch (requestCode) {
		case RESULT_REPEAT_ORDER:
			// 重新发起点菜返回码可以选择这么几种情况
			doRepeatOrder(resultCode);
			break;
		case 14:
			if (RESULT_OK == resultCode) {
				// Read under the same "TEA_FEE_LIST" key used when the selection page was
				// launched.
				@SuppressWarnings("unchecked")
				List<OrderDishDataModel> selectTeaFeeList = (List<OrderDishDataModel>) data
						.getSerializableExtra("TEA_FEE_LIST");
				updateCheckedDishList(selectTeaFeeList);
			}
		default:
			break;
		}
	}

	/**
	 * 重置待提交菜品的订单数据
	 */
	private void resetCheckData() {
		// Refreshes the order tokens for the submit list, then the dish ids, through the manager
		// before the order is continued or sent again.
		mOrderMgr.updateOrderDishToken(mCurDiningOrderIds, mSubmitDishList);
		mOrderMgr.updateOrderDishId();
	}

	/**
	 * 重新发起点菜操作
	 * 
	 * @param resultCode
	 *            reultCode的值
	 */
	private void doRepeatOrder(int resultCode) {
		switch (resultCode) {
		// 111 means continue ordering: data is reset, and the page closes with 111 only when it
		// was opened from order detail; otherwise it stays open.
		case 111:
			// 继续点餐
			resetCheckData();
			if (mIsFromOrderDetail) {
				setResult(111);
				finish();
			}
			break;
		// 112 resets data and submits again with isReSubmit true, so success returns 112 to the
		// caller.
		case 112:
			resetCheckData();
			// 重新点餐
			submitOrder(false, true);
			break;
		// 113 closes the page with 113 to show the ordered list, without resetting data.
		case 113:
			// 已点列表
			setResult(113);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ordered_dish_submit:
			// The click does nothing until a confirmation has filled the submit list. A key made
			// from the view id plus TAG and the 500 ms DELAY_TIME go to doActionAgain, whose
			// listener runs the submission.
			if (mSubmitDishList.size() > 0) {
				doActionAgain(v.getId() + TAG, DELAY_TIME,
						new PdwActivityBase.ActionListener() {
							@Override
							public void doAction() {
								submitOrder(false, false);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取茶位费
	 * 
	 */
	private void getTeaFeeList() {
		// Uses the same busy flag and processor as submitOrder. On success, the busy flag is
		// cleared inside the UI runnable before the list goes to getTeaFeeSuccess.
		if (!mIsDataUpdatting) {
			if (null == mProcessor) {
				mProcessor = new ActionProcessor();
			}
			mProcessor.startAction(OrderDishCheckActivity.this,
					new IActionListener() {

						@Override
						public void onSuccess(final ActionResult result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mIsDataUpdatting = false;
									@SuppressWarnings("unchecked")
									List<OrderDishDataModel> mConfrimList = (List<OrderDishDataModel>) result.ResultObject;
									getTeaFeeSuccess(mConfrimList);
								}
							});

						}

						@Override
						public void onError(final ActionResult result) {
							mIsDataUpdatting = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Skips the toast when the activity is already closing.
									if (isFinishing()) {
										// 如果Activity 退出的，这里就不做其它操作
										return;
									}
									showErrorInfoToast(result);
								}
							});
						}

						@Override
						public ActionResult onAsyncRun() {
							OrderReq mService = OrderReq.getInstance();
							mIsDataUpdatting = true;
							ActionResult result = mService
									.getTeaFeeList(mCurDiningOrderIds);
							return result;
						}
					});
		}
	}

	/**
	 * 获取茶位费成功
	 * 
	 * @param teaFeeList
	 *            茶位费列表
	 */
	private void getTeaFeeSuccess(List<OrderDishDataModel> teaFeeList) {
		// With a null or empty tea fee list this returns without calling submitOrder, so no
		// confirmation request follows from this path.
		if (null == teaFeeList || teaFeeList.isEmpty()) {
			return;
		}
		// When every fee is a default one, the fees are added directly; otherwise the user chooses
		// them on the tea fee page.
		if (mOrderMgr.isAllDefluatTeaFee(teaFeeList)) {
			updateCheckedDishList(teaFeeList);
		} else {
			jumToTeaFeeActivity(teaFeeList);
		}

	}

	/**
	 * 跳转到茶位费列表页面，用户选择茶位费个数
	 * 
	 * @param teaFeeList
	 */
	private void jumToTeaFeeActivity(List<OrderDishDataModel> teaFeeList) {
		Intent intent = new Intent(this, TeaFeeListActivity.class);
		intent.putExtra("TEA_FEE_LIST",
				(Serializable) teaFeeList);
		// Request code 14 matches the tea fee case in onActivityResult.
		startActivityForResult(intent,
				14);
	}

	/**
	 * 查询茶位费成功后，根据当前开台人数，设置实际要提交的茶位费数量
	 * 
	 * @param selectTeaFeeList
	 *            当前的茶位费列表
	 */
	private void updateCheckedDishList(List<OrderDishDataModel> selectTeaFeeList) {
		// Each item gets the order id. A tea item's quantity is the current table's OhterPeopleNum
		// for another table, or PeopleNum otherwise; any other item gets 1. A null discount
		// becomes 100, and the tea fee id becomes the order dish id. Items with quantity 0 or less
		// are left out: with PeopleNum 4 tea is 4, and with 0 it is dropped.
		if (selectTeaFeeList != null) {
			DiningTableModel tableModel = DishTableDao.getInstance()
					.getCurrentTableModel();
			List<OrderDishDataModel> dataModel = new ArrayList<OrderDishDataModel>();
			for (OrderDishDataModel model : selectTeaFeeList) {
				// 设置订单id
				model.setDiningOrderId(mCurDiningOrderIds);
				// 如果是茶位费就设置数量为开台人数否则设置为1
				if (model.isTea()) {
					if (tableModel.isOhterTable()) {
						model.setDishNum((double) tableModel.OhterPeopleNum);
					} else {
						model.setDishNum((double) tableModel.PeopleNum);
					}
				} else {
					model.setDishNum(1d);
				}
				if (model.getDiscount() == null) {
					model.setDiscount(100);
				}
				model.setOrderDishId(model.getTeaFeeId());
				if (model.getDishNum() > 0) {
					// 数量为0的茶位费不添加
					dataModel.add(model);
				}

			}
			// The kept fees are added to the manager's order list, and then the button text and
			// the list view are refreshed.
			addOrderDishList(dataModel);
			setSubmitBtnText();
			if (null != mCheckedAdapter) {
				mCheckedAdapter.notifyDataSetChanged();
			}
		}
		// Confirmation runs even when the list is null.
		submitOrder(true, false);

	}

	/**
	 * 向已点列表中增加选择好的茶位费
	 * 
	 * @param list
	 *            要添加的茶位费集合
	 */
	private void addOrderDishList(List<OrderDishDataModel> list) {
		// Adding is left to OrderDishMgr, which holds the order's dish lists.
		mOrderMgr.addOrderDishList(list);
	}

}
