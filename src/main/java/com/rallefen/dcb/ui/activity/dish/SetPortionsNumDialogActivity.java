/*
 * Lets the user pick a unit (portion), a quantity and, optionally, a waiter for one dish, then
 * returns the result as a one-item list through setResult. initVariables reads the dish and any
 * earlier choice from the Intent and decides which ViewFlow pages exist. The adapter builds those
 * pages through callbacks, which bind the portion grid and the quantity button; a custom numeric
 * keyboard writes into that button. When the waiter input type is 4, the waiter list is fetched
 * through ActionProcessor and delivered by mGetWaiterHandler to the popup adapter. On confirm,
 * checkData validates the input and updateSelecteData rebuilds mListCheckedList.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.datamodel.ServerUsersModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.OrderPortionsAdapter;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.adapter.SetPortionsAndNumAdapter;
import com.rallefen.dcb.ui.widget.MGridView;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.ui.widget.keyboard.KeyboardPopManager;
import com.rallefen.dcb.ui.widget.viewflow.TitleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**  
 * @ClassName: SetPortionsNumDialogActivity.java
 * @Description: 选择菜品的单位、数量和服务员
 *   
 */
public class SetPortionsNumDialogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "SetPortionsNumDialogActivity";
	private Context mContext;
	private List<DishPortionModel> mListPortions = new ArrayList<DishPortionModel>();
	/**
	 * Passed to OrderPortionsAdapter together with mListPortions as its selection; onItemClick
	 * keeps it at a single entry, the current choice.
	 */
	private List<DishPortionModel> mListPortionSelected = new ArrayList<DishPortionModel>();
	private Button mBtnCancel;
	private Button mBtnSure;
	private Button mBtnDishNum;
	private MGridView mGvPortions;
	private OrderPortionsAdapter mPortionsAdapter;
	/**
	 * The current unit. Null means none is chosen yet, which checkData rejects only when the unit
	 * page is shown.
	 */
	private DishPortionModel mSelectedPortionModel;
	/**
	 * The order line being edited, set from the last entry of the Intent's checked list; it stays
	 * null for a fresh pick.
	 */
	private OrderDishDataModel mCurrOrderDishModel;
	private ArrayList<OrderDishDataModel> mListCheckedList = new ArrayList<OrderDishDataModel>();
	private CustomKeyboard mKeyboard;
	private KeyboardPopManager mManager;
	private DishModel mDishModel;
	private ViewFlow mVf;
	/**
	 * True only when the dish has more than one portion. Then the unit page is shown and the unit
	 * comes from mSelectedPortionModel.
	 */
	private boolean mHasPortionsView;
	/**
	 * mNames and mStyle are parallel lists of page titles and page kinds (1 = unit, 2 = quantity)
	 * for SetPortionsAndNumAdapter.
	 */
	private List<String> mNames = new ArrayList<String>();
	private List<Integer> mStyle = new ArrayList<Integer>();
	/**
	 * Accepted quantities must be above zero and strictly below this value; see checkData.
	 */
	private static final int DISH_NUM_MAX = 1000;
	private Button mBtnSelecteWaiter;

	private View mMenuView;

	private List<ServerUsersModel> mServerUsersList = new ArrayList<ServerUsersModel>();
	private LoadingUpView mLoadingUpView;
	private PopMenuAdapter mPopMenuAdapter;
	private ServerUsersModel mSelectedUsersModel;
	private PopupMenuManager mPopupMenuManager;
	private static final int GET_SERVER_USERS_SUCCESS = 2;

	private static final int GET_SERVER_USERS_FAIL = 1;
	private ActionProcessor mProcessor;

	/**
	 * The value 4 turns on per-dish waiter selection: the waiter button is shown, the list is
	 * fetched, and the waiter is copied into the result.
	 */
	private int mInputWaiterType;

	private Handler mGetWaiterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading view is dismissed for both success and failure messages.
			if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
				mLoadingUpView.dismiss();
			}
			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what) {
			case GET_SERVER_USERS_FAIL:
				break;
			case GET_SERVER_USERS_SUCCESS:
				// A null result object keeps the current list and skips the refresh.
				if (result.ResultObject == null) {
					return;
				}
				ArrayList<ServerUsersModel> tempList = (ArrayList<ServerUsersModel>) result.ResultObject;
				mServerUsersList.clear();
				if (tempList != null)
					mServerUsersList.addAll(tempList);
				// Re-marks the earlier waiter by user id and swaps in the list's own instance.
				// This way, a later setIsChecked(0) in onItemClick clears the same object the
				// popup adapter displays.
				if (mSelectedUsersModel != null) {
					for (int i = 0; i < mServerUsersList.size(); i++) {
						ServerUsersModel tempUser = mServerUsersList.get(i);
						if (tempUser.getUserId().equals(
								mSelectedUsersModel.getUserId())) {
							tempUser.setIsChecked(1);
							mSelectedUsersModel = tempUser;
							break;
						}
					}
				}
				mPopMenuAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 重写基类onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.order_set_portions_num_layout);
		mVf = (ViewFlow) findViewById(R.id.viewflow_portions_num);
		// Must run before the adapter is created, since mNames and mStyle decide which pages
		// exist.
		initVariables();
		SetPortionsAndNumAdapter adapter = new SetPortionsAndNumAdapter(this,
				mNames, mStyle, new SetPortionsAndNumAdapter.IViewCallBack() {

					@Override
					public void setPortionsView(View view) {
						// The unit page's callback creates mPortionsAdapter just before binding it
						// to that page's grid.
						setPortionsVariables();
						setPortionsViewVariables(view);
					}

					@Override
					public void setNumView(View view) {
						mBtnDishNum = (Button) view
								.findViewById(R.id.btn_order_set_num_display);
						if (mBtnDishNum != null) {
							if (mCurrOrderDishModel != null) {
								// "0.##" drops trailing zeros and keeps at most two decimals; for
								// example, 3.0 shows as "3" and 2.50 as "2.5".
								DecimalFormat decimalFormat = new DecimalFormat(
										"0.##");
								mBtnDishNum
										.setText(decimalFormat
												.format(mCurrOrderDishModel.DishNum));
							}
							// onClick handles this button's own id by showing the keyboard.
							mBtnDishNum.setOnClickListener(SetPortionsNumDialogActivity.this);
						}
						
					}
				});
		mVf.setAdapter(adapter);
		TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
		indicator.setTitleProvider(adapter);
		mVf.setFlowIndicator(indicator);
		
		
		// initKeyboard creates mManager, which the page-switch listener set in initViews uses;
		// that listener only runs on later page switches.
		initViews();
		initKeyboard();
		initData();
	}

	private void initData() {
		// Without a dish there is nothing to order, so the dialog closes.
		if (mDishModel == null) {
			finish();
		}
		// Sets the quantity text here as well, in case the quantity page was already created.
		if (mCurrOrderDishModel != null && mBtnDishNum != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			mBtnDishNum
					.setText(decimalFormat.format(mCurrOrderDishModel.DishNum));
		}
		// Fetches waiters only in the per-dish waiter mode, matching the button visibility set in
		// initViews.
		if (mInputWaiterType == 4) {
			// 每个菜品点餐时都选择服务员
			getWaiterData();
		}
	}

	private void initVariables() {
		Intent intent = getIntent();
		DishModel model = (DishModel) intent
				.getSerializableExtra("JUMP_ORDER_DISH_PORTIONS_NUM");
		List<OrderDishDataModel> mList = (List<OrderDishDataModel>) intent
				.getSerializableExtra("JUMP_REQUEST_DIALOG_CHECKED_DISH");
		if (model != null) {
			mDishModel = model;

			// A single-portion dish gets no unit page; updateSelecteData then uses its one portion
			// directly.
			if (model.Portions.size() > 1) {
				mListPortions.addAll(model.Portions);
				mNames.add("单位");
				mStyle.add(1);
				mHasPortionsView = true;
			} else {
				mHasPortionsView = false;
			}
		}
		// The quantity page is always added, after the unit page. For example, with two portions
		// mNames becomes ["单位","数量"] and mStyle becomes [1,2].
		mNames.add("数量");
		mStyle.add(2);
		if (mList != null) {
			mListCheckedList.addAll(mList);
			setSelectedData();
		}
		if (mSelectedPortionModel == null && mListPortionSelected.size() <= 0
				&& mListPortions.size() == 1) {
			mSelectedPortionModel = mListPortions.get(0);
			mListPortionSelected.addAll(mListPortions);
		} else {
			// Replaces the copy built from the order line with the instance in mListPortions that
			// has the same PortionsId, so the chosen unit is the object the grid shows. The loop
			// does not break, so if ids repeat, the last match wins.
			if (mSelectedPortionModel != null && mHasPortionsView) {

				for (int i = 0; i < mListPortions.size(); i++) {
					DishPortionModel tempPortion = mListPortions.get(i);
					if (tempPortion.PortionsId
							.equals(mSelectedPortionModel.PortionsId)) {
						mSelectedPortionModel = tempPortion;
					}
				}
			}
		}
		mProcessor = new ActionProcessor();
		// Read once from the application when the dialog starts; initViews, initData and
		// updateSelecteData all rely on this value.
		mInputWaiterType = DCBApplication.getInstance().getInputWaiterType();
		mLoadingUpView = new LoadingUpView(this, true);
	}

	private void setPortionsVariables() {
		mPortionsAdapter = new OrderPortionsAdapter(mContext, mListPortions,
				mListPortionSelected);
	}

	private void setSelectedData() {
		// Each earlier order line becomes a DishPortionModel in mListPortionSelected. The last one
		// processed becomes both mSelectedPortionModel and mCurrOrderDishModel.
		for (int i = 0; i < mListCheckedList.size(); i++) {
			OrderDishDataModel tempSelected = mListCheckedList.get(i);
			DishPortionModel tempSelectedPortion = new DishPortionModel();
			tempSelectedPortion.PortionsId = tempSelected.DishPortionsId;
			tempSelectedPortion.PortionsName = tempSelected.DishPortions;
			tempSelectedPortion.PriceType = tempSelected.PriceType;
			tempSelectedPortion.LastPrice = tempSelected.LastPrice;
			// The order line stores the price as a string; updateSelecteData converts it back with
			// toString.
			tempSelectedPortion.Price = Double.valueOf(tempSelected.Price);
			mListPortionSelected.add(tempSelectedPortion);
			mSelectedPortionModel = tempSelectedPortion;
			mCurrOrderDishModel = tempSelected;
			// An empty waiter id or "0" counts as no waiter.
			if (!StringUtil.isNullOrEmpty(tempSelected.getWaiterId())
					&& !"0".equals(tempSelected.getWaiterId()))
				mSelectedUsersModel = new ServerUsersModel(
						tempSelected.getWaiterId(), tempSelected.WaiterName);
		}
	}

	private void getWaiterData() {
		if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
			mLoadingUpView.showPopup(getString(R.string.get_waiter_ing));
		}
		// Both callbacks post to mGetWaiterHandler. That handler was created with the activity, so
		// it handles messages on that thread's looper, where views may be touched.
		mProcessor.startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mGetWaiterHandler.obtainMessage(GET_SERVER_USERS_SUCCESS, result);
				mGetWaiterHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mGetWaiterHandler.obtainMessage(GET_SERVER_USERS_FAIL, result);
				mGetWaiterHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				ActionResult result = TableService.getInstance().getServerUsers();
				return result;
			}
		});
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_title_middle);
		title.setText(getString(R.string.order_dish_selecte));
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSelecteWaiter = (Button) findViewById(R.id.btn_title_right);
		mBtnSelecteWaiter.setOnClickListener(this);
		// Uses INVISIBLE rather than GONE, so the title layout keeps the button's space.
		if (mInputWaiterType == 4) {
			// 每个菜品点餐时都选择服务员,显示选择服务员按钮,否则隐藏
			mBtnSelecteWaiter.setVisibility(View.VISIBLE);
			if (mSelectedUsersModel != null)
				mBtnSelecteWaiter.setText(mSelectedUsersModel.getLoginName());
			else
				mBtnSelecteWaiter.setText("服务员");
		} else
			mBtnSelecteWaiter.setVisibility(View.INVISIBLE);
		mBtnCancel = (Button) findViewById(R.id.btn_order_set_portions_num_cancel);
		mBtnCancel.setOnClickListener(this);
		mBtnSure = (Button) findViewById(R.id.btn_order_set_portions_num_sure);
		mBtnSure.setOnClickListener(this);
		initWaiterPop();
		// The waiter popup is anchored to the title-right button.
		mPopupMenuManager = new PopupMenuManager(mMenuView, mBtnSelecteWaiter,
				3);
		
		// The keyboard is shown only while the quantity page is current. This matches only if the
		// adapter gives each page view its layout resource id as the view id.
		mVf.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				int id = view.getId();
				if(id == R.layout.order_set_num_layout){
					mManager.show();
				}else{
					mManager.dismiss();
				}
			}
		});
	}

	private void setPortionsViewVariables(View view) {
		mGvPortions = (MGridView) view
				.findViewById(R.id.mgridview_order_set_portions);
		mGvPortions.setOnItemClickListener(this);
		mGvPortions.setAdapter(mPortionsAdapter);
	}

	private void initWaiterPop() {
		// Built once; its grid shares onItemClick with the unit grid, and the two are told apart
		// by parent id.
		mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_menu, null);
		GridView mGvPopMenu = (GridView) mMenuView.findViewById(R.id.gv_pop_menu);
		mMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.VISIBLE);
		mPopMenuAdapter = new PopMenuAdapter(mContext,
				mServerUsersList, 3);
		mGvPopMenu.setAdapter(mPopMenuAdapter);
		mGvPopMenu.setOnItemClickListener(this);
	}
	
	public void showPopupWindowMenu()
	{
		// Refreshes the waiter grid before changeStatus, so the popup reflects the latest checked
		// state.
		if (mPopMenuAdapter != null) {
			mPopMenuAdapter.notifyDataSetChanged();
		}
		if (mPopupMenuManager != null) {
			mPopupMenuManager.changeStatus();
		}
	}

	private OrderDishDataModel getCurSelectedOrderDiShModel() {
		// Called in updateSelecteData before the list is cleared, so it sees the entry passed in
		// by the Intent, or null.
		return mListCheckedList.size() > 0 ? mListCheckedList.get(0) : null;
	}

	private void initKeyboard() {
		mKeyboard = (CustomKeyboard) LayoutInflater.from(this).inflate(
				R.layout.number_input, null);
		// The "." reserve key allows decimal quantities such as 1.5. Max length 3 limits the typed
		// text, and checkData still enforces the range.
		mKeyboard.setMode(2);
		mKeyboard.setMaxLength(3);
		mKeyboard.saveCurrentMode(TAG);
		mManager = new KeyboardPopManager(mKeyboard,mBtnDishNum);
		mKeyboard.setReserveKeyName(".");
		mKeyboard.setReserveKeyAvailable(true);
		mKeyboard.setOnKeyDoneListener(new CustomKeyboard.OnKeyDoneListener() {

			@Override
			public void onClick(KeyNode item, Editable editable) {
				String str = editable.toString();
				// Empty text leaves the button's previous value, so deleting every character does
				// not blank it.
				if (!StringUtil.isNullOrEmpty(str)) {
					mBtnDishNum.setText(str);
				}
				mManager.dismiss();
			}
		});
		mKeyboard.setOnTextChangedListener(new CustomKeyboard.OnTextChangedListener() {

			@Override
			public void onClick(Editable editable, List<String> historyList) {
				String str = editable.toString();
				if (!StringUtil.isNullOrEmpty(str)) {
					mBtnDishNum.setText(str);
				}
			}
		});
	}

	/**
	 * click event
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_order_set_portions_num_cancel:
				finish();
				break;
			case R.id.btn_order_set_portions_num_sure:
				// The quantity is read from the button text, which both keyboard listeners keep in
				// sync.
				String dishnum = mBtnDishNum.getText().toString();
				// checkData returns true on bad input, so the dialog stays open after its toast.
				if (checkData(dishnum)) {
					break;
				} else {
					updateSelecteData(dishnum);
					Intent intent = new Intent();
					// The returned list holds exactly one order line, rebuilt by
					// updateSelecteData.
					intent.putExtra("JUMP_REQUEST_DIALOG_CHECKED_DISH",mListCheckedList);
					setResult(RESULT_OK,intent);
					finish();
				}
				break;
			case R.id.btn_title_right:
				showPopupWindowMenu();
				break;
	
			case R.id.btn_order_set_num_display:
				mManager.show();
				break;
		}
	}

	/**
	 * 根据所选单位、数量和服务员生成已选菜品
	 * @param dishnum
	 */
	private void updateSelecteData(String dishnum) {
		// Read before the clear below, because this getter reads mListCheckedList.
		OrderDishDataModel dishSelected = getCurSelectedOrderDiShModel();
		mListCheckedList.clear();
		if (dishSelected == null) {
			// For a fresh pick, a new order line is given a temporary order id and the dish's
			// identifying fields.
			dishSelected = new OrderDishDataModel();
			String orderID = OrderDishMgr.getTempOrderId();
			dishSelected.OrderDishId = orderID;
			dishSelected.DishSerial = mDishModel.DishSerial;
			dishSelected.IsConfirmWeight = mDishModel.IsConfirmWeight;
			dishSelected.IsPackage = mDishModel.IsPackage;
			dishSelected.DishId = mDishModel.DishId;
			dishSelected.DishName = mDishModel.DishName;
			dishSelected.setIsRandom(mDishModel.getIsRandom());
			dishSelected.setIsTemporary(mDishModel.getIsTemporary());
		}
		// 设置单位
		if (mHasPortionsView) {
			
			// With a unit page, name, id and all price data come from the chosen portion.
			dishSelected.DishPortions = mSelectedPortionModel.PortionsName;
			dishSelected.DishPortionsId = mSelectedPortionModel.PortionsId;
			dishSelected.PriceType = mSelectedPortionModel.PriceType;
			dishSelected.LastPrice = mSelectedPortionModel.LastPrice;
			dishSelected.Price = mSelectedPortionModel.Price.toString();
			if (mSelectedPortionModel.isSpecial()) {
				dishSelected.setIsSpecialPrice(true);
			} else
				dishSelected.setIsSpecialPrice(false);
			if (!mSelectedPortionModel.isSpecial()) {
				dishSelected.setIsSpecialPrice(false);
			}
		} else {
			// With no portions, the dish price is used and Discount is set to 100. With exactly
			// one portion, that portion is used. More portions always go through the unit branch
			// above.
			if (mDishModel.Portions.size() <= 0) {
				dishSelected.LastPrice = mDishModel.DishPrice;
				dishSelected.Discount = 100;
			} else if (mDishModel.Portions.size() == 1) {
				mSelectedPortionModel = mDishModel.Portions.get(0);
				dishSelected.DishPortions = mSelectedPortionModel.PortionsName;
				dishSelected.DishPortionsId = mSelectedPortionModel.PortionsId;
				dishSelected.LastPrice = mSelectedPortionModel.LastPrice;
				dishSelected.PriceType = mSelectedPortionModel.PriceType;
				dishSelected.Price = mSelectedPortionModel.Price.toString();
				if (mSelectedPortionModel.isSpecial()) {
					dishSelected.setIsSpecialPrice(true);
				} else {
					dishSelected.setIsSpecialPrice(false);
				}
			}
		}

		// 设置数量
		dishSelected.DishNum = Double.valueOf(dishnum);

		// The waiter is copied only in mode 4 and only for a non-empty id other than "0";
		// otherwise the line keeps whatever waiter it had.
		if (mSelectedUsersModel != null
				&& mInputWaiterType == 4
				&& !StringUtil.isNullOrEmpty(mSelectedUsersModel.getUserId())
				&& !"0".equals(mSelectedUsersModel.getUserId())) {
			dishSelected.setWaiterId(mSelectedUsersModel.getUserId());
			dishSelected.WaiterName = mSelectedUsersModel.getLoginName();
		}

		// The list now ends with exactly this one item.
		mListCheckedList.add(dishSelected);
	}

	/**
	 * 校验所选单位和输入的数量，不合法时提示并返回true
	 * @param dishnum
	 */
	private boolean checkData(String dishnum) {
		// true means invalid. For example: "0" gives 0 and "abc" gives -1 from the catch, so both
		// are rejected; "1000" is rejected because it is not below the max; "12.5" passes.
		boolean retMark = false;
		// A missing unit matters only when the unit page is shown; otherwise updateSelecteData
		// picks the price itself.
		if (mSelectedPortionModel == null && mHasPortionsView) {
			toast(getString(R.string.order_dish_please_selecte_portion));
			retMark = true;
		} else {
			if (StringUtil.isNullOrEmpty(dishnum)) {
				toast(getString(R.string.order_dish_please_input_num));
				retMark = true;
			} else {
				double num;
				try {
					num = Double.valueOf(dishnum);
				} catch (NumberFormatException e) {
					num = -1;
				}
				if (num <= 0
						|| num >= DISH_NUM_MAX) {
					toast(getString(R.string.order_dish_input_num_error));
					retMark = true;
				}
			}
		}
		return retMark;
	}

	/**
	 * item click event
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int viewId = parent.getId();
		switch (viewId)
		{
		case R.id.mgridview_order_set_portions:
			OrderPortionsAdapter adapter = (OrderPortionsAdapter) parent.getAdapter();
			DishPortionModel portions = (DishPortionModel) adapter.getItem(position);
			// A click on a different portion (id or name differs) replaces the single selection; a
			// click on the current one keeps it. The grid is refreshed either way.
			if (mSelectedPortionModel == null
					|| (!portions.PortionsId.equals(mSelectedPortionModel.PortionsId) || !portions.PortionsName
							.equals(mSelectedPortionModel.PortionsName))) {
				mSelectedPortionModel = portions;
				mListPortionSelected.clear();
				mListPortionSelected.add(mSelectedPortionModel);
			}
			mPortionsAdapter.notifyDataSetChanged();
			break;
		case R.id.gv_pop_menu:
			ServerUsersModel model = (ServerUsersModel) parent
					.getAdapter().getItem(position);
			// The previous waiter is unchecked before the new one is checked, so at most one
			// waiter shows as checked.
			if (mSelectedUsersModel != null)
				mSelectedUsersModel.setIsChecked(0);
			mSelectedUsersModel = model;
			mSelectedUsersModel.setIsChecked(1);
			if (model != null) {
				String name = model.getLoginName();
				mBtnSelecteWaiter.setText(name);
				// Refreshes the grid and calls changeStatus, the same call the title button uses,
				// after showing the chosen name on the button.
				showPopupWindowMenu();
			}
			break;
		}
	}
}
