/*
 * Lets a waiter pick dishes for one or more dining orders, storing the picks through OrderDishMgr
 * and mirroring them in mCheckedDishList for display. On creation it reads the intent extras,
 * builds the adapters, loads the locally stored picks, then fetches the dish catalogue through
 * ActionProcessor; for a copied order it also fetches that order's dishes. Both responses are
 * posted to Handlers, which refill mDishJsonModel, rebuild the dish type radio buttons and redraw.
 * Taps on the catalogue and on the picked list add, bump or edit dishes, often through sub-screens
 * whose results come back in onActivityResult. Nearly every change follows the same order: write
 * through mOrderMgr, call reGetLocalData to re-read the picks, then call setSubmitBtnText and
 * notifyAdapter.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDetailMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.business.request.OrderReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.OrderCheckedDishListAdapter;
import com.rallefen.dcb.ui.adapter.OrderDishAdapter;
import com.rallefen.dcb.ui.adapter.OrderDishListAdapter;
import com.rallefen.dcb.ui.widget.viewflow.TitleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.EditTextUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.ListUtil;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面     下单(点菜)页面。
 */
public class OrderDishActivity extends BaseActivity implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "OrderDishActivity";

	/**
	 * 下单|批量已反结账，提示是否重新下单或反结账
	 */
	public static final int Result_Repeat_order = 3;

	/**
	 * 批量下单要求
	 */
	public final static int Dialog_Customer_Requirement_All = 10;
	/**
	 * 单个下单要求
	 */
	public final static int Dialog_Customer_Requirement_Display = 7;
	/**
	 * 台位要求
	 */
	public final static int Dialog_Customer_Requirement_set = 6;

	/**
	 * 设置份数dialog
	 */
	public final static int Dialog_SetPortions_Num_Dish = 8;
	/**
	 * 设置份数dialog
	 */
	public final static int Dialog_SetPortions_Num_Dish_Change = 9;
	
	/**
	 * 换菜dialog
	 */
	public final static int Dialog_Replace_Dish = 11;
	
	/**
	 * Message codes: mDishListHandler switches on 1 and 0, and mGetOrderListHandler switches on 5
	 * and 4.
	 */
	public final static int HANDLER_GET_DISHLIST_SUCCESS = 1;
	private final static int HANDLER_GET_DISHLIST_FAIL = 0;
	private final static int HANDLER_GET_ORDERLIST_FAIL = 4;
	private final static int HANDLER_GET_ORDERLIST_SUCCESS = 5;
	/**
	 * Names of the synthetic dish type tabs. setDishType adds them, and onCheckedChanged
	 * recognises them by name when the selected tab has an empty type id.
	 */
	public final static String DISH_TYPE_PRICE = "特价菜";
	public final static String DISH_TYPE_SPECIAL = "特色菜";
	public final static String DISH_TYPE_PACKAGE = "套餐";
	public final static String DISH_TYPE_PROMOTION = "促销菜";
	public final static String DISH_TYPE_ALL = "全部";
	/**
	 * Upper bound for a tap on a picked row: a row whose DishNum is already 999 or more is not
	 * increased.
	 */
	private final static int MAX_CHECKED_NUM = 999;
	/**
	 * Delay passed to doActionAgain for the submit button and the requirement button on picked
	 * rows.
	 */
	public final static int DELAY_TIME = 500;
	/**
	 * Duration in milliseconds of the scale animation on the count text.
	 */
	private final static int ANIMATION_DURING = 400;
	/**
	 * Delay in milliseconds before notifyList reloads the picked list.
	 */
	private final static int TIME = 100;
	/**
	 * Grid column counts: packages and non-pad mode use 1 column, and pad mode uses 3 for ordinary
	 * tabs.
	 */
	private final static int DCB_DISH_NUM_COLUMNS = 1;
	private final static int PAD_DISH_NUM_COLUMNS = 3;

	private final static int DISH_LIST_VIEW_CODE = 0;

	private ViewFlow mViewFlow;
	private OrderDishAdapter mAdapter;
	/**
	 * 已点菜的适配器
	 */
	private OrderCheckedDishListAdapter mCheckedAdapter;
	private OrderDishListAdapter mDishListAdapter;
	private TitleFlowIndicator mIndicator;
	private TextView mTvSubmitDisplayPrice;
	private TextView mTvSubmitDisplayCount;

	private Button mBtnRight;
	private Button mBtnImport;

	private PullToRefreshGridView mPullToRefreshList;
	private PullToRefreshListView mPullTorefreshChecked;
	private ListView mCheckedDishListView;
	private GridView mDishListView;

	private RadioGroup mRadioGroupDishType;
	private Button mBtnSubmit;

	private Context mContext;

	private View mSearchView;
	private EditText mEdtSearch;
	private Button mButtonSearchCancel;

	/**
	 * Dishes shown in the catalogue grid. OrderDishListAdapter holds this same list object, so the
	 * list is cleared and refilled in place and never reassigned.
	 */
	private List<DishModel> mDisPlayDishList = new ArrayList<DishModel>();
	/**
	 * Snapshot of the current tab's dishes, taken in onCheckedChanged. searchDish restores it when
	 * the query becomes empty.
	 */
	private List<DishModel> mLastDishList = new ArrayList<DishModel>();

	/**
	 * Whole catalogue used as the search source, so a search covers every tab and not only the
	 * current one.
	 */
	private List<DishModel> mDishList = new ArrayList<DishModel>();
	/**
	 * Picked rows for the current order ids, as last read from mOrderMgr. Both adapters share this
	 * object, so getCheckedDishListForLoacl refills it in place.
	 */
	private List<OrderDishDataModel> mCheckedDishList = new ArrayList<OrderDishDataModel>();
	/**
	 * Tab buttons in the same order as mDishJsonModel.DishTypeList, so index i in one list matches
	 * index i in the other.
	 */
	private List<RadioButton> mRadioButtonList = new ArrayList<RadioButton>();

	private ActionProcessor mProcessor;
	/**
	 * 从服务器获取的菜品信息
	 */
	private DishJsonViewModel mDishJsonModel;

	private DiningTableModel mTableModel;

	/**
	 * Comma-separated dining order ids from the intent. The title counts them, and mOrderMgr
	 * stores and reads the picked rows under this value.
	 */
	private String mCurDiningOrderIds;

	/**
	 * Currently selected tab. It is kept across catalogue reloads so setRadioBtnCheck can reselect
	 * it, and it is passed into every row built from a catalogue tap.
	 */
	private DishTypeModel mSelectDishType;

	// 被点击的OrderDishModel
	private OrderDishDataModel mCheckedDishModel;

	/**
	 * Mode from the intent. ORDER_DISH_ORDER stores the passed-in dishes up front, ORDER_DISH_COPY
	 * also fetches an existing order's dishes, and ORDER_DISH_GROUP only changes the title.
	 */
	private String mOrderStyle;

	private LinearLayout mLlSearchClear;

	private View mViewDishNameClear;

	private View mViewDishPriceClear;

	private View mViewDishNumClear;

	private Dialog mTemporaryDialog;

	/**
	 * Set while a tea fee request runs, so getTeaFeeList does not start a second one.
	 */
	private boolean mIsDataUpdatting;

	private View mTemporaryView;

	private View mRandomView;

	private Dialog mRandomDialog;

	private EditText mEdtDishName;

	private EditText mEdtDishPrice;

	private EditText mEdtDishNum;

	/**
	 * True when the price dialog was opened from a picked row to change its price. OK then sets
	 * only the price instead of storing a new row.
	 */
	private boolean mIsRondomChangeDish;

	/**
	 * Token stamped on rows added in this session. It starts as the current time, getLocalData may
	 * replace it with the stored one, and doRepeatOrder renews it when the order is started over.
	 */
	private long mToken;

	private OrderDishMgr mOrderMgr;

	/**
	 * Count shown on the previous refresh; setSubmitBtnText compares against it so the animation
	 * plays only when the count rises.
	 */
	private double mLastDishCount;

	/**
	 * Dishes passed in through the intent. In ORDER_DISH_ORDER mode they are stored up front, and
	 * isOrderReserveSeat uses them to block taps and long presses on matching picked rows.
	 */
	private List<OrderDishDataModel> mOrderDishList;

	/**
	 * When true, leaving this screen opens OrderDetailActivity instead of only finishing.
	 */
	private boolean mIsOrderDetail;

	/**
	 * Waiter input setting from the application. Value 3 makes submit and batch requirements carry
	 * a waiter, and value 4 sends every ordinary catalogue tap to the portions dialog.
	 */
	private int mInputWaiterType;

	private String mStrWaiter;

	private String mStrWaiterName;
	
	/**
	 * Read from shared preferences with a default of true; it is passed to getDishTypeList and to
	 * getDishForType.
	 */
	private boolean mIsDisplaySubDishType;
	
	/**
	 * Row whose requirement screen opened right after its first tap; doRequirementShowDialog
	 * applies the returned choices to it.
	 */
	private OrderDishDataModel mClickRequestModel;
	
	private Animation mOrderDisplayAnimation;

	/**
	 * Table entry mode. Four of its values open the view flow on page 1, and the same four make a
	 * successful submit leave this screen instead of going to order detail.
	 */
	private String mTempTableMode = "";

	/**
	 * Together with mIsFromTakeTable, decides whether tea fees are fetched in initViews; it also
	 * selects OhterPeopleNum for tea rows.
	 */
	private boolean mIsFromAddTable;

	private boolean mIsFromTakeTable;

	/**
	 * Current view flow page; changeSearchViewState shows the search bar only on page 0.
	 */
	private int mViewFlowSelection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dish_main);

		// 获取成员变量
		initVariables();

		// initViews depends on initVariables having already set mOrderMgr, the adapters and the
		// order ids, and it loads the locally stored picks itself.
		initViews();

		// Starts the asynchronous loads; their results arrive later through the handlers.
		getData();
		// The caller receives RESULT_CANCELED unless a later setResult replaces it.
		setResult(RESULT_CANCELED);
		setListener();
		// 搜索功能
		initSearchView();
	}

	/**
	 * Wires the live search. Each accepted edit toggles the clear button and refilters the grid,
	 * and the cancel button hides the bar.
	 */
	private void initSearchView() {
		if(mEdtSearch!=null){
			mEdtSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// When filterSpecificSymbol returns true, the edit is ignored and the grid
					// keeps its previous filter.
					if (!EditTextUtil.filterSpecificSymbol(s)) {
						String search = s.toString();
						if (StringUtil.isNullOrEmpty(search)) {
							if (mLlSearchClear != null) {
								mLlSearchClear.setVisibility(View.GONE);
							}
						} else {
							if (mLlSearchClear != null) {
								mLlSearchClear.setVisibility(View.VISIBLE);
							}
						}
						searchDish(search);
						if(mDishListAdapter!=null){
							mDishListAdapter.notifyDataSetChanged();
						}
					}

				}
			});
			if(mButtonSearchCancel!=null){
				mButtonSearchCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeSearchViewState(true);
					}
				});
			}
		}

	}
	/**
	 * 根据所选输入的菜品显示搜索菜品
	 * 搜索条件： 菜品名，助记码，编码
	 * @param search
	 */
	private void searchDish(String search){
		// Rebuilds mDisPlayDishList in place. An empty query restores the current tab's snapshot.
		// Otherwise a dish from the whole catalogue is kept when its spelling, name or serial
		// contains the query, ignoring case; for example, the query "ab" matches the serial
		// "xAB1". A null query leaves the grid empty.
		mDisPlayDishList.clear();
		if(search!=null){
			if("".equals(search)){
				mDisPlayDishList.addAll(mLastDishList);
			}else{
				int size = mDishList.size();
				for(int i=0;i<size;i++){
					DishModel model = mDishList.get(i);
					if(model!=null){
						String lowerSearch = search.toLowerCase();
						if((!StringUtil.isNullOrEmpty(model.DishSpell) && model.DishSpell.toLowerCase().contains(lowerSearch)) || (!StringUtil.isNullOrEmpty(model.DishName) && model.DishName.toLowerCase().contains(lowerSearch)) || (!StringUtil.isNullOrEmpty(model.DishSerial) && model.DishSerial.toLowerCase().contains(lowerSearch) )){ 
							mDisPlayDishList.add(model);
						}
					}
				}
			}
		}
	}

	private void getData() {
		
		// In ORDER_DISH_ORDER mode the passed-in dishes are stored before the catalogue request
		// starts.
		if(mOrderStyle.equals("ORDER_DISH_ORDER")){
			addOrderData();
		}
		
		// The catalogue is fetched in every mode. For a copy, the source order is fetched as well,
		// and the two responses can arrive in either order. That is why each handler checks
		// whether the other's data is already present.
		getDishList();
		if(mOrderStyle.equals("ORDER_DISH_COPY")){
			//获取复制过来的数据
			getOrderDishList();
		}
	}
	/**
	 * 给传递过来的参数赋值
	 * @param mDishJsonModelGet
	 */
	private void addJsonBaseData(DishJsonViewModel mDishJsonModelGet) {
		// A null response leaves the previous catalogue as it was. Otherwise each list is cleared
		// and refilled in place, because the adapters were built around these same objects: the
		// picked adapter holds mDishJsonModel and the grid adapter holds its PackageList.
		if (mDishJsonModelGet != null) {
			mDishJsonModel.DishList.clear();
			mDishJsonModel.DishCookingGroupList.clear();
			mDishJsonModel.DishTypeList.clear();
			mDishJsonModel.TempDishList.clear();
			mDishJsonModel.PackageList.clear();
			mDishJsonModel.DishList.addAll(mDishJsonModelGet.DishList);
			mDishJsonModel.DishCookingGroupList
					.addAll(mDishJsonModelGet.DishCookingGroupList);
			// The type list goes through getDishTypeList with the sub-type preference instead of
			// being copied directly.
			mDishJsonModel.DishTypeList.addAll(mDishJsonModelGet
					.getDishTypeList(mIsDisplaySubDishType));
			mDishJsonModel.TempDishList.addAll(mDishJsonModelGet.TempDishList);
			mDishJsonModel.PackageList.addAll(mDishJsonModelGet.PackageList);
		}
	}

	/**
	 * 重新从本地获取已点的数据
	 * 
	 * @param isAfterDel
	 */
	private void reGetLocalData(boolean isAfterDel) {
		// Full reload: mCheckedDishList is cleared before it is re-read, and isAfterDel is passed
		// through to mOrderMgr.getOrderInfo.
		getCheckedDishListForLoacl(true, isAfterDel);
	}

	/**
	 * 从本地获取已点的数据,并从新获取Token
	 * 
	 * @param isForClearAll
	 */
	private void getLocalData(boolean isForClearAll) {

		getCheckedDishListForLoacl(isForClearAll, false);

		// Outside ORDER_DISH_ORDER mode, the session token is replaced by the one mOrderMgr
		// returns for these order ids, so rows added later carry that token instead of the fresh
		// timestamp.
		if (!mOrderStyle.equals("ORDER_DISH_ORDER")) {
			mToken = mOrderMgr.getDiningToken(mCurDiningOrderIds);
		}
	}

	/**
	 * 直接把穿过来的订单数据加入
	 */
	private void addOrderData() {
		// Each passed-in dish is stamped with the session token and the current order ids before
		// it is stored. A null list does nothing.
		if (mOrderDishList != null) {
			for (int i = 0; i < mOrderDishList.size(); i++) {
				OrderDishDataModel tempOrder = mOrderDishList.get(i);
				tempOrder.OrderToken = mToken;
				tempOrder.DiningOrderId = mCurDiningOrderIds;
			}
			addOrderDishList(mOrderDishList);
			setSubmitBtnText();
		}

	}

	/**
	 * Stores the rows, then fully reloads mCheckedDishList so the display matches the store.
	 */
	private void addOrderDishList(List<OrderDishDataModel> list) {
		mOrderMgr.addOrderDishList(list);
		getCheckedDishListForLoacl(true, false);
	}

	/**
	 * 获取成员变量
	 */
	private void initVariables() {
		mContext = this;
		// A missing intent finishes the activity; the setup below still runs.
		Intent intent = getIntent();
		if (intent != null) {
			mOrderStyle = intent.getStringExtra("JUMP_ORDER_DISH_TYPE");
			mCurDiningOrderIds = intent.getStringExtra("JUMP_ORDER_DISH_ORDER_IDS");
			mCurDiningOrderIds = StringUtil.sortString(mCurDiningOrderIds);
			mTableModel = (DiningTableModel) intent.getSerializableExtra("JUMP_SELECET_TABLE_DATA");

			mOrderDishList = (List<OrderDishDataModel>) intent.getSerializableExtra("JUMP_ORDER_DISH_ORDER_DISH_LIST");

			mIsOrderDetail = intent.getBooleanExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING", false);

			mStrWaiter = intent.getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER");
			mStrWaiterName = intent.getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME");

			mTempTableMode = intent.getStringExtra("KEY_TEMP_TABLE_MODE");
			
			mIsFromAddTable = intent.getBooleanExtra("JUMP_FROM_ADD_TABLE_FLAG",false);
			mIsFromTakeTable = intent.getBooleanExtra("JUMP_FROM_TAKE_TABLE_FLAG",false);
		} else {
			finish();
		}
		// Defaults to true when the preference has never been saved.
		mIsDisplaySubDishType = SharedPreferenceUtil.getBooleanValueByKey(mContext, "SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE", true);
		// 创建Processor
		mProcessor = new ActionProcessor();

		mDishJsonModel = new DishJsonViewModel();
		
		// Must run after mDishJsonModel is created, because the picked adapter is given that
		// object.
		initAdapter();

		// 获取noToken
		mToken = System.currentTimeMillis();

		mOrderMgr = OrderDishMgr.getInstance();

		mInputWaiterType = DCBApplication.getInstance().getInputWaiterType();

	}

	private void initAdapter() {
		// The requirement callback carries the three actions a picked row can trigger: opening its
		// requirement screen, a delayed refresh, and a quantity change.
		mCheckedAdapter = new OrderCheckedDishListAdapter(this, mDishJsonModel, mCheckedDishList, new RequirementCallBack() {
			@Override
			public void onBtnClick(final View view, final DishModel dishModel, final OrderDishDataModel checkedModel) {
				// doActionAgain is keyed by the button's view id, with DELAY_TIME passed along.
				doActionAgain(view.getId() + "", DELAY_TIME, new PdwActivityBase.ActionListener() {
					@Override
					public void doAction() {
						setOrderDishNeed(dishModel, checkedModel);
					}
				});
			}

			@Override
			public void notifyList() {
						// The refresh is deferred by TIME ms through mGetOrderListHandler and then
						// runs on the UI thread: reload, totals, redraw.
						mGetOrderListHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										reGetLocalData(false);
										setSubmitBtnText();
										notifyAdapter();
									}
								});
							}
						}, TIME);
			}

			@Override
			public void onOrderModelUpdate(final OrderDishDataModel model, double befor, double after) {
				// A quantity of zero or less removes the row. A tea row is removed on any quantity
				// change.
				if(model!=null){
					boolean isDel = false;
					//小于等于0的时候移除
					if(after <= 0||model.isTea()){
						isDel = true;
						//移除该数据
						mOrderMgr.deleteOrderDishModel(model);
					}else{
						// For a package row, updatePackageDishNum receives both the old and the
						// new count so the sub-dishes follow, and the replace price is recomputed
						// from them.
						if(model.isPackage()){
							mOrderMgr.updatePackageDishNum(model,befor,after);
							model.ReplacePrice = mOrderMgr.getPackageDishReplacePriceSum(model.OrderDishId);
						}
					}
					//更新其父套餐菜品的换菜金额
					if (model.isPackageSubDish()&&!model.isMultiChild()) {
						OrderDishDataModel packageDish = mOrderMgr.getPackageOrderDishDataModel(model.BelongOrderDishId);
						//更新数据
						mOrderMgr.updatePackageReplacePrice(packageDish, model.OrderDishId);
					}
					// After a removal, isDel true is passed through to getOrderInfo.
					reGetLocalData(isDel);
				}
			}
		},new PriceChangeCallBack() {
			@Override
			public void onBtnClick(final View view, final DishModel dishModel, final OrderDishDataModel checkedModel) {
				// Price-change path: remember the row and mark the dialog as an edit, so OK
				// changes the price without adding a row.
				mCheckedDishModel = checkedModel;
				mIsRondomChangeDish = true;
				showRandomDialog();
			}
		});
    	// The grid adapter shares mDisPlayDishList, the package list and mCheckedDishList by
    	// reference.
    	mDishListAdapter = new OrderDishListAdapter(this, mDisPlayDishList,
    			mDishJsonModel.PackageList,mCheckedDishList);
	}

	/**
	 * Opens the requirement screen for a picked row only when both models are non-null and the
	 * dish has cooking groups. The result comes back under Dialog_Customer_Requirement_set and is
	 * applied to mCheckedDishModel.
	 */
	private void setOrderDishNeed(final DishModel dishModel, OrderDishDataModel checkedModel) {
		if (dishModel != null && checkedModel != null) {
			mOrderMgr.getCookingList(mDishJsonModel, checkedModel, dishModel);
			mCheckedDishModel = checkedModel;
			List<DishCookingGroupModel> groupList = OrderDishMgr.getCookingGourpList( mDishJsonModel, checkedModel, dishModel);

			jumpToRequestDialog(checkedModel, groupList, true);
		}
	}

	private void jumpToRequestDialog(OrderDishDataModel orderData, List<DishCookingGroupModel> list, boolean hasReturn) {
		// Nothing opens when the group list is null or empty, so a dish with no options gives no
		// response to the tap.
		if (list != null && !list.isEmpty()) {
			
			Intent intent = new Intent(mContext, OrderSetNeedActivity.class);
			// 已选中的点菜选项数据
			if (orderData != null) {
				intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED", orderData.getSelectedCookingModelList());
			}
			intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) list);
			intent.putExtra("JUMP_ORDER_DISH_NEED_RETURNS", hasReturn);
			startActivityForResult(intent, Dialog_Customer_Requirement_set);
		}
	}

	private void initViews() {
		initTitle();

		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mTvSubmitDisplayPrice = (TextView) findViewById(R.id.tv_order_dish_submit_display_price);
		mTvSubmitDisplayCount = (TextView) findViewById(R.id.tv_order_dish_submit_display_count);

		mAdapter = new OrderDishAdapter(this);
		mViewFlow.setAdapter(mAdapter);
		mIndicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
		mIndicator.setTitleProvider(mAdapter);
		mViewFlow.setFlowIndicator(mIndicator);
		// For these four table modes the view flow starts on page 1 instead of page 0.
		if(!StringUtil.isNullOrEmpty(mTempTableMode)&&("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)
				||"REALLY_TABLE_ORDER_DISH".equals(mTempTableMode)
				||"TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode)
				||"TEMP_TABLE_ORDER_DISH_OCCUPY".equals(mTempTableMode))){
			mViewFlow.setSelection(1);
		}
		mPullToRefreshList = (PullToRefreshGridView) findViewById(R.id.lv_order_dish_list_pull);
		// Both pull lists allow pulling at either end; their listeners in setListener mostly just
		// end the refresh.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullTorefreshChecked = (PullToRefreshListView) findViewById(R.id.lv_ordered_dish_list);
		mPullTorefreshChecked.setMode(PullToRefreshBase.Mode.BOTH);

		mCheckedDishListView = mPullTorefreshChecked.getRefreshableView();
		mCheckedDishListView.setDividerHeight(0);
		
		mDishListView = mPullToRefreshList.getRefreshableView();

		setDefaultNumColumn(false);
		mDishListView.setAdapter(mDishListAdapter);

		mCheckedDishListView.setAdapter(mCheckedAdapter);
		mBtnSubmit = (Button) findViewById(R.id.btn_ordered_dish_submit);
		mRadioGroupDishType = (RadioGroup) findViewById(R.id.radiogroup_order_dish_type);
		
    	
    	// Switching pages records the page and hides the search bar, because search is only shown
    	// on page 0.
    	mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, final int position) {
				mViewFlowSelection = position;
				changeSearchViewState(true);
			}
		});

    	// Loads the picked rows now, before the catalogue arrives; this may also replace mToken.
    	getLocalData(true);
    	
    	// Tea fees are fetched only when no self-help table id is set. Even then, they are fetched
    	// only for an added table, or for a taken table whose picked rows have no tea fee yet.
    	if(DCBApplication.getInstance().getSelfHelpTableId() <= 0 ){
    		if((!mOrderMgr.hasTeaFeeValue(mCheckedDishList)&&mIsFromTakeTable)||mIsFromAddTable){
    			getTeaFeeList();
    		}
		}
	}

	/**设置显示Item个数num*/
	private void setDefaultNumColumn(boolean isPackage) {
        // The package tab uses one column with the package item view. Other tabs use 3 columns in
        // pad mode and 1 otherwise.
        if(isPackage){
        	mDishListView.setNumColumns(DCB_DISH_NUM_COLUMNS);
        	if(mDishListAdapter!=null){
        		mDishListAdapter.setShowPackageItemView(true);
        	}
        }else{
        	if(isPadMode()){
        		mDishListView.setNumColumns(PAD_DISH_NUM_COLUMNS);
        	}else{
        		mDishListView.setNumColumns(DCB_DISH_NUM_COLUMNS);
        	}
        	if(mDishListAdapter!=null){
        		mDishListAdapter.setShowPackageItemView(false);
        	}
        }
	}

	private boolean isPadMode() {
		// Pad mode means the value stored under KEY_MODE_NAME equals 101.
		return 101 == getMode("KEY_MODE_NAME");
	}

	private void initTitle() {
		
		// The search views are looked up first, because the title setup below measures against the
		// search bar's layout params.
		mSearchView = findViewById(R.id.search_view);
		mEdtSearch = (EditText) findViewById(R.id.edt_search);
		mButtonSearchCancel = (Button) findViewById(R.id.ibtn_search_cancel);
		mLlSearchClear = (LinearLayout) findViewById(R.id.ll_search_clear);
		mLlSearchClear.setOnClickListener(this);

		TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mTvTitle.setVisibility(View.VISIBLE);
		// The title text and the title buttons below are set up only when order ids are present.
		if (!StringUtil.isNullOrEmpty(mCurDiningOrderIds)) {
			// One id (no comma) gives the single-table title. More ids give the group title in
			// ORDER_DISH_GROUP mode and the multi-table title otherwise. For example, "12,15"
			// splits into 2 ids.
			if (mCurDiningOrderIds.split(",").length <= 1) {
				mTvTitle.setText(getString(R.string.dish_type_one_table_tile));
			} else {
				if (mOrderStyle != null&& mOrderStyle.equals("ORDER_DISH_GROUP")) {
					mTvTitle.setText(getString(R.string.btn_dining_dish_type_group_title));
				} else {
					mTvTitle.setText(getString(R.string.btn_dining_dish_type_mult_title));
				}
			}

			mBtnRight = (Button) findViewById(R.id.btn_title_right);
			mBtnImport = (Button) findViewById(R.id.btn_title_right_second);
			
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setText(getString(R.string.order_dish_all_dish_set));
			mBtnRight.setOnClickListener(this);
			
			mBtnImport.setVisibility(View.VISIBLE);
			mBtnImport.setText(getString(R.string.order_dish_import_1));
			mBtnImport.setOnClickListener(this);
			
			// The batch requirement button starts hidden; setSubmitBtnText shows it once any row
			// is picked.
			mBtnRight.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams lp = null;
			if(mSearchView!=null){
				lp = (RelativeLayout.LayoutParams) mSearchView.getLayoutParams();
			}
			
			View left = findViewById(R.id.rl_title_left);
			left.setOnClickListener(this);
			Button btnright = (Button) findViewById(R.id.btn_title_right_pad);
			// In pad mode a search button is shown, and the search bar's left margin is set to
			// that button's measured width so the bar sits beside it.
			if(101 == getMode("KEY_MODE_NAME")){
				btnright.setVisibility(View.VISIBLE);
				btnright.setText("");
				btnright.setBackgroundResource(R.drawable.btn_search_selector);
				btnright.setOnClickListener(this);
				if(lp!=null){
					btnright.measure(0, 0);
					lp.leftMargin = btnright.getMeasuredWidth();
				}
			}else{
				btnright.setVisibility(View.GONE);
			}
			
			// The search bar's height is set to the measured height of the title row.
			LinearLayout titleRl =(LinearLayout) mTvTitle.getParent();
			if(titleRl!=null&&lp!=null){
				titleRl.measure(0, 0);
				lp.height = titleRl.getMeasuredHeight();
			}
		}
	}

	private void setListener() {
		mBtnSubmit.setOnClickListener(this);
		mPullTorefreshChecked
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh() {
				// The picked list has nothing more to load, so both pulls end at once.
				mPullTorefreshChecked.onRefreshComplete(false);
				mPullTorefreshChecked.setNoMoreData();
			}

			@Override
			public void onPullUpToRefresh() {
				mPullTorefreshChecked.onRefreshComplete(false);
				mPullTorefreshChecked.setNoMoreData();
			}
		});

		mPullToRefreshList
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh() {
				// Pulling the grid down clears the search and refetches the whole catalogue.
				EvtLog.d(TAG,"下拉刷新");
				resetSearchText();
				getDishList();
			}

			@Override
			public void onPullUpToRefresh() {
				mPullToRefreshList.onRefreshComplete(false);
				mPullToRefreshList.setNoMoreData();
			}
		});
		// Catalogue tap. A sold-out dish only shows a toast, and a temporary dish opens the name,
		// price and count dialog. A dish with at most one portion size (when waiter type is not 4)
		// is added directly, unless it is random-priced with confirmation turned on, which opens
		// the price dialog. Everything else opens the portions dialog.
		mDishListAdapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DishModel temp = (DishModel) v.getTag(R.id.tag_second);
				if (temp != null) {
					if (temp.isSaleOut()) {
						toast(getString(R.string.order_dish_sale_out));
					} else if (temp.isTemporary()) {
						// The row is built here but not stored yet; the dialog's OK button stores
						// it.
						mCheckedDishModel = DishModel.getOrderDishDataModel(temp, mCurDiningOrderIds, mToken, mSelectDishType);
						showTemporaryDialog();
					} else{
						if(temp.Portions.size() <= 1&&mInputWaiterType != 4){
							if(temp.isRandom()&&DCBApplication.getInstance().getRandomPriceDishConfirm()){
								mCheckedDishModel = DishModel.getOrderDishDataModel(temp, mCurDiningOrderIds, mToken, mSelectDishType);
								showRandomDialog();
							}else {
								OrderDishDataModel model = null;
								// A non-package dish becomes one stored row. A package becomes its
								// parent row plus its sub-dish rows.
								if (temp.IsPackage != 1) {
									model = DishModel.getOrderDishDataModel(temp, mCurDiningOrderIds, mToken, mSelectDishType);
									mOrderMgr.addOrderDishList(model, mCurDiningOrderIds);
									// When IsModifyNum is set, the requirement flow starts for the
									// newly stored row's id.
									if(temp.IsModifyNum){
										// 第一次点的时候，要判断菜品是否设置了必要选项 ; 有的话拉出点菜要求界面
										setDialogOrderDishNeed(temp, model.getOrderDishId());
									}
								} else {
									addPackageDishs(temp);
								}
								// Standard refresh after a tap: reload, update the totals with the
								// rise animation, redraw both lists, and hide the search.
								reGetLocalData(false);
								setSubmitBtnText(true);
								mDishListAdapter.notifyDataSetChanged();
								mCheckedAdapter.notifyDataSetChanged();
								changeSearchViewState(true);
							}
						}else{
							Intent intent = new Intent(OrderDishActivity.this, SetPortionsNumDialogActivity.class);
							intent.putExtra("JUMP_ORDER_DISH_PORTIONS_NUM", temp);
							// mTableModel.TableId is read here, so this path relies on a table
							// being passed in the intent.
							intent.putExtra("JUMP_ORDER_DISH_DINING_TABLE_ID", mTableModel.TableId);
							startActivityForResult(intent, Dialog_SetPortions_Num_Dish);
							changeSearchViewState(true);
						}
					}
				}
			}
		});

		// Picked row tap. Tea rows and rows passed in through the intent are ignored. So is a
		// sold-out-display row whose remaining sale count, computed against mCheckedDishList, is
		// not above 0. A fixed package sub-dish opens the replace screen only when IsReplaceDish
		// is 1. Any other row gets one more portion, up to MAX_CHECKED_NUM.
		mCheckedDishListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
						OrderDishDataModel mModel = (OrderDishDataModel) parent
								.getAdapter().getItem(position);
						if (mModel != null && !mModel.isTea()&&!isOrderReserveSeat(mModel)&&(mModel == null
								|| (!mModel.isSaleOutDisPlay())
								|| (DishMgr.getCurrentSalesOutNum(mModel.getSalesOutNum(), mCheckedDishList, mModel.getDishId())
								> 0.0))) {
							if (mModel.isPackageSubDish()&&!mModel.isMultiChild()) {
								if(mModel.IsReplaceDish==1){
									
									mCheckedDishModel = mModel;
									// The parent package is looked up so the replace screen gets
									// its DishId; if no parent is found, that extra is left out.
									OrderDishDataModel temp = mOrderMgr.getPackageOrderDishDataModel(mModel.BelongOrderDishId);
									Intent intent = new Intent(OrderDishActivity.this, OrderReplaceDishActivity.class);
									if (temp != null) {
										intent.putExtra("JUMP_ORDER_REPLACE_PACKAGE_ID", temp.DishId);
									}
									
									intent.putExtra("JUMP_ORDER_REPLACE_PACKAGE_DISH_ID_DEFAULT", mModel.PackageDishDefaultId);
									intent.putExtra("JUMP_ORDER_REPLACE_HAS", mCheckedDishModel.HasReplace);
									intent.putExtra("JUMP_ORDER_REPLACE_PACKAGE_DISH_ID", mModel.PackageDishId);
									intent.putExtra("DishId", mModel.DishId);
									startActivityForResult(intent, Dialog_Replace_Dish);
								}
							} else if (mModel.DishNum < MAX_CHECKED_NUM) {
								// The count goes up by one. For a package row, the sub-dishes
								// follow from DishNum-1 to DishNum, and the replace price is
								// recomputed.
								mModel.DishNum = mModel.DishNum + 1;
								if(mModel.isPackage()){
									mOrderMgr.updatePackageDishNum(mModel,mModel.DishNum-1,mModel.DishNum);
									mModel.ReplacePrice = mOrderMgr.getPackageDishReplacePriceSum(mModel.OrderDishId);
								}
								
								reGetLocalData(false);
								setSubmitBtnText(true);
								mDishListAdapter.notifyDataSetChanged();
								// The position is reduced by the header count so the adapter
								// receives its own index.
								mCheckedAdapter.notifyDataSetChanged(true,position-mCheckedDishListView.getHeaderViewsCount());
							}
						}
			}
		});

		// Long press on a catalogue dish opens the portions dialog, even for dishes a plain tap
		// would add directly. Sold-out dishes only show a toast.
		mDishListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				DishModel temp = (DishModel) parent.getAdapter().getItem(position);
				if (temp.isSaleOut()) {
					toast(getString(R.string.order_dish_sale_out));
				} else {
					changeSearchViewState(true);
					Intent intent = new Intent(OrderDishActivity.this, SetPortionsNumDialogActivity.class);
					intent.putExtra("JUMP_ORDER_DISH_PORTIONS_NUM", temp);
					intent.putExtra("JUMP_ORDER_DISH_DINING_TABLE_ID", mTableModel.TableId);
					startActivityForResult(intent, Dialog_SetPortions_Num_Dish);
				}
				return false;
				}
		});

		mCheckedDishListView
		.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				OrderDishDataModel temp = (OrderDishDataModel) parent
						.getAdapter().getItem(position);
				// Long press on a picked row opens the portions dialog in change mode for that
				// single row. Tea fee rows, intent-passed rows and fixed package sub-dishes are
				// excluded, and the press is consumed only when the dialog opens.
				if (temp != null&&!temp.isTeaFeeType()&&!isOrderReserveSeat(temp)) {
					DishModel dishmodel = DishMgr.getDishModelForDishId(temp.DishId, mDishJsonModel);
					if (!temp.isPackageSubDish()||temp.isMultiChild()) {
						Intent intent = new Intent(OrderDishActivity.this, SetPortionsNumDialogActivity.class);
						ArrayList<OrderDishDataModel> tempList = new ArrayList<OrderDishDataModel>();
						tempList.add(temp);
						intent.putExtra("JUMP_REQUEST_DIALOG_CHECKED_DISH", tempList);
						intent.putExtra("JUMP_ORDER_DISH_DINING_TABLE_ID", mTableModel.TableId);
						intent.putExtra("JUMP_ORDER_DISH_PORTIONS_NUM", dishmodel);
						startActivityForResult(intent, Dialog_SetPortions_Num_Dish_Change);
						return true;
					}
				}
				return false;
				}
		});

		mRadioGroupDishType.setOnCheckedChangeListener(this);
	}
	
	private void resetSearchText() {
		if(mEdtSearch!=null){
			mEdtSearch.setText("");
		}
	}

	/**
	 * Linear scan by OrderDishId over the intent-passed dishes; true means the row matches one of
	 * them. With no such list, the result is false.
	 */
	private boolean isOrderReserveSeat(OrderDishDataModel model) {
		if(mOrderDishList!=null){
			for(int i=0;i<mOrderDishList.size();i++){
				OrderDishDataModel temp = mOrderDishList.get(i);
				if(model.OrderDishId.equals(temp.OrderDishId)){
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Builds the package parent row and sets its replace price from mOrderMgr. It then appends the
	 * sub-dish rows that mOrderMgr generates from the catalogue and stores them all in one call,
	 * parent first.
	 */
	public void addPackageDishs(DishModel temp) {
		List<OrderDishDataModel> mTempOrderList = new ArrayList<OrderDishDataModel>();
        OrderDishDataModel mOrderDishModel = DishModel.getOrderDishDataModel(temp, mCurDiningOrderIds, mToken,mSelectDishType);
        double replacePrice = mOrderMgr.getPackageDishReplacePriceSum(mOrderDishModel.OrderDishId);
        mOrderDishModel.ReplacePrice = replacePrice;
        mTempOrderList.add(mOrderDishModel);
		List<OrderDishDataModel> packageOrderDishDataList = mOrderMgr.getPackageOrderDishDataList(mOrderDishModel,mDishJsonModel);
		mTempOrderList.addAll(packageOrderDishDataList);
		mOrderMgr.addOrderDishList(mTempOrderList);
	}

	/**
	 * Receives catalogue results. It first ends both pull refreshes, then either shows the data or
	 * reports the error. notifyAdapter also posts its delayed redraw on this handler.
	 */
	private Handler mDishListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullToRefreshList.onRefreshComplete(false);
			mPullToRefreshList.setNoMoreData();
			mPullTorefreshChecked.onRefreshComplete(false);
			mPullTorefreshChecked.setNoMoreData();
			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what) {

			case HANDLER_GET_DISHLIST_SUCCESS: {

				DishJsonViewModel mDishJsonModelGet = (DishJsonViewModel) result.ResultObject;
				
				showData(mDishJsonModelGet);
			}
				break;

			case HANDLER_GET_DISHLIST_FAIL:
				// On failure with result code "0": no state code toasts the message object, and a
				// state code is toasted as a code. For state "100", data carried in the response
				// is shown if the grid is still empty. Any other result code toasts "103".
				if ("0".equals(result.ResultCode)) {
					if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
						if (result.ResultObject != null) {
							toast(result.ResultObject.toString());
						}
					} else {
						if ("100".equals(result.ResultStateCode)) {
							if (result.ResultObject != null&& mDisPlayDishList.size() == 0) {
								DishJsonViewModel mDishJsonModelGet = (DishJsonViewModel) result.ResultObject;
								showData(mDishJsonModelGet);
							}
						}
						toast(result.ResultStateCode, 2);
					}
				} else {
					toast("103", 2);
				}
				break;
			}
		}

		// The order of steps matters. The catalogue is copied in first. Copy mode then recomputes
		// package replace prices against it, and stored rows are checked against it. The picks are
		// reloaded before the tabs are rebuilt, because checking a tab in setRadioBtnCheck runs
		// onCheckedChanged, which reads the new catalogue.
		private void showData(DishJsonViewModel mDishJsonModelGet) {
			addJsonBaseData(mDishJsonModelGet);
			
			if(mOrderStyle.equals("ORDER_DISH_COPY")){
				//如果是复制，需要获取复制后的菜品的单价
				mOrderMgr.updatePackageRepalcePrice();
			}

			if (!mOrderStyle.equals("ORDER_DISH_ORDER")) {
				mOrderMgr.checkLocalList(mDishJsonModel);  
			}

			reGetLocalData(false);
			setDishType();
			setSubmitBtnText();
			// The search source is refilled last, after the tab handler has already run on the new
			// catalogue.
			mDishList.clear();
			mDishList.addAll(mDishJsonModel.DishList);

		}
	};

	/**
	 * Handles the copied order's detail. Its dishes are re-keyed to the current order ids, token
	 * and login name, then stored. If the catalogue has already arrived, package replace prices
	 * and the local check are done here; otherwise showData does them when the catalogue arrives.
	 */
	private Handler mGetOrderListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ActionResult result = (ActionResult) msg.obj;

			switch (msg.what) {

			case HANDLER_GET_ORDERLIST_SUCCESS:

				OrderedDishJsonViewModel viewmodel = (OrderedDishJsonViewModel) result.ResultObject;
				List<OrderedDishModel> dishList = viewmodel.DishList;
				String loginName = getLoginName();
				addOrderDishList(OrderDetailMgr.changeOrderID(dishList,mCurDiningOrderIds, mToken,loginName));

				if (mDishJsonModel.DishList.size() > 0) {
					
					mOrderMgr.updatePackageRepalcePrice();
					
					getLocalData(false);

					if (!mOrderStyle.equals("ORDER_DISH_ORDER")) {
						mOrderMgr.checkLocalList(mDishJsonModel);  
					}
				}

				reGetLocalData(false);
				setSubmitBtnText();
				notifyAdapter();
				break;
			case HANDLER_GET_ORDERLIST_FAIL:
				if ("0".equals(result.ResultCode)) {
					if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
						toast(result.ResultObject.toString());
					} else {
						toast(result.ResultStateCode, 2);
					}
				} else {
					toast("103", 2);
				}
				break;
			}
		}
	};

	/**
	 * A missing user name becomes an empty string, so the result is never null.
	 */
	private String getLoginName() {
		String loginName = getSharedPreferencesData(ConstantSet.DEFAULT_SHARED_FILE_NAME, "KEY_USER_NAME");
		if (StringUtil.isNullOrEmpty(loginName)) {
			loginName = "";
		}
		return loginName;
	}

	/**
	 * 
	 * @param isForClearAll
	 *            是否从头开始
	 * @param isAfterDel
	 */
	private void getCheckedDishListForLoacl(boolean isForClearAll,
			boolean isAfterDel) {
		// With isForClearAll false, rows are appended to the existing list instead of replacing
		// it. A null or empty result leaves the list as it was, or empty if it was just cleared.
		List<OrderDishDataModel> list = mOrderMgr.getOrderInfo(
				mCurDiningOrderIds, isAfterDel);
		if (isForClearAll) {
			mCheckedDishList.clear();
		}
		if (list != null && list.size() > 0) {
			mCheckedDishList.addAll(list);
		}
	}

	/**
	 * Turns fee rows into picked rows. Tea rows get the table's head count (OhterPeopleNum for an
	 * added other table), and other rows get 1. Every row gets the current order ids and token, a
	 * discount of 100 when none is set, and its fee id as OrderDishId. Rows with a count of 0 or
	 * below are dropped; for example, PeopleNum 0 drops the tea row.
	 */
	private void updateCheckedDishList(List<OrderDishDataModel> selectTeaFeeList) {
		if(selectTeaFeeList!=null){
			List<OrderDishDataModel> dataModel = new ArrayList<OrderDishDataModel>();
			for(OrderDishDataModel model:selectTeaFeeList){
				model.setDiningOrderId(mCurDiningOrderIds);
				if(model.isTea()){
					if(mIsFromAddTable&&mTableModel.isOhterTable()){
						model.setDishNum((double) mTableModel.OhterPeopleNum);
					}else{
						model.setDishNum((double) mTableModel.PeopleNum);
					}
				}else{
					model.setDishNum(1d);
				}
				model.setOrderToken(mToken) ;
				if(model.getDiscount()==null){
					model.setDiscount(100);
				}
				model.setOrderDishId(model.getTeaFeeId());
				if(model.getDishNum()>0){
					dataModel.add(model);
				}
				// The weight-confirm flag is copied from the catalogue dish when one is found.
				// This happens after the row is queued, and the queued entry is this same object.
				DishModel dish = DishMgr.getDishModelForDishId(model.getDishId(), mDishJsonModel);
				if(dish!=null){
					model.setIsConfirmWeight(dish.getIsConfirmWeight()) ;
				}
			}
			addOrderDishList(dataModel);
			setSubmitBtnText();
			if(mCheckedAdapter!=null){
				mCheckedAdapter.notifyDataSetChanged();
			}
		}
	}


	private void setDishType() {
		// The tab buttons are rebuilt from scratch on every catalogue load.
		mRadioGroupDishType.removeAllViews();
		mRadioButtonList.clear();
		if (mDishJsonModel.DishList.size() > 0) {
			// DISH_TYPE_ALL goes first when any dish exists. The package, special-price and
			// special tabs are appended when mOrderMgr finds matching dishes.
			mDishJsonModel.DishTypeList.add(0, new DishTypeModel(DISH_TYPE_ALL));
		}
		if (mOrderMgr.hasPackageDish(mDishJsonModel)) {
			mDishJsonModel.DishTypeList.add(new DishTypeModel(
					DISH_TYPE_PACKAGE));
		}
		if (mOrderMgr.hasSpecialPriceDish(mDishJsonModel)) {
			mDishJsonModel.DishTypeList.add(new DishTypeModel(
					DISH_TYPE_PRICE));
		}

		if (mOrderMgr.hasSpecialDish(mDishJsonModel)) {
			mDishJsonModel.DishTypeList.add(new DishTypeModel(
					DISH_TYPE_SPECIAL));
		}
		int size = mDishJsonModel.DishTypeList.size();
		for (int i = 0; i < size; i++) {
			DishTypeModel mTypeModel = mDishJsonModel.DishTypeList.get(i);
			RadioButton mRadio = getRadio(mTypeModel);
			mRadioGroupDishType.addView(mRadio);
			mRadioButtonList.add(mRadio);
		}

		setRadioBtnCheck();
	}

	private void setRadioBtnCheck() {

		// Reselects the previous tab. It matches by type id when both ids are non-empty, and by
		// name when both ids are empty. For example, a previously chosen DISH_TYPE_PACKAGE tab is
		// found by name. With no previous tab, the first button is checked.
		if (mSelectDishType != null) {
			int i;
			for (i = 0; i < mDishJsonModel.DishTypeList.size(); i++) {
				if (!StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId())
						&& !StringUtil.isNullOrEmpty(mDishJsonModel.DishTypeList.get(i).getDishTypeId())
						&& mDishJsonModel.DishTypeList.get(i).getDishTypeId().equals(mSelectDishType.getDishTypeId())) {

					mRadioButtonList.get(i).setChecked(true);
					break;
				} else {
					if (StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId())
							&& StringUtil.isNullOrEmpty(mDishJsonModel.DishTypeList.get(i).getDishTypeId())
							&& mDishJsonModel.DishTypeList.get(i).getDishTypeName().equals(mSelectDishType.getDishTypeName())) {
						mRadioButtonList.get(i).setChecked(true);
						break;
					}

				}
			}
			// i reaches the list size only when no match ended the loop early; the first tab is
			// then checked.
			if (i >= mDishJsonModel.DishTypeList.size() && mRadioButtonList.size() > 0) {
				mRadioButtonList.get(0).setChecked(true);
			}
		} else {
			if (mRadioButtonList.size() > 0) {
				mRadioButtonList.get(0).setChecked(true);
			}
		}
	}

	private RadioButton getRadio(DishTypeModel mTypeModel) {
		RadioButton mRadio = (RadioButton) LayoutInflater.from(mContext)
				.inflate(R.layout.ordering_dish_radiobutton, null);

		mRadio.setText(mTypeModel.getDishTypeName());
		// The tag holds the type, so onCheckedChanged can read it back from the checked button.
		mRadio.setTag(mTypeModel);
		return mRadio;
	}

	private void setSubmitBtnText() {
		setSubmitBtnText(false);
	}

	private void setSubmitBtnText(boolean isClick) {
		// countOrderAmount returns the count at index 0 and the amount at index 1. Both are
		// printed with up to two decimals; for example, 3.5 and 128.456 show "3.5" and "  /
		// ¥128.46".
		double[] dishInfo = OrderDetailMgr.countOrderAmount(mCheckedDishList);

		double count = dishInfo[0];
		double price = dishInfo[1];

		DecimalFormat decimalFormat = new DecimalFormat("0.##");
		mTvSubmitDisplayCount.setText(decimalFormat.format(count));
		mTvSubmitDisplayPrice.setText("  /  ¥" + decimalFormat.format(price));

		// The animation plays only for user actions that raised the count. It is created once and
		// reused.
		if(mLastDishCount < count&&isClick){
			if(mOrderDisplayAnimation==null){
				mOrderDisplayAnimation = new ScaleAnimation(1.8f,1.0f,1.8f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				mOrderDisplayAnimation.setDuration(ANIMATION_DURING);
				mOrderDisplayAnimation.setInterpolator(new AccelerateInterpolator());
			}
			mTvSubmitDisplayCount.startAnimation(mOrderDisplayAnimation);
		}
		mLastDishCount = count;
		// The batch requirement button is visible only while at least one row is picked.
		if (mCheckedDishList.isEmpty()) {
			mBtnRight.setVisibility(View.GONE);
		} else {
			mBtnRight.setVisibility(View.VISIBLE);
		}
	}

	private void getDishList() {
		// The request is made in onAsyncRun, and mDishListHandler is passed along with it. Success
		// is posted to the handler as message 1 and error as message 0, so showData runs in the
		// handler.
		mProcessor.startAction(this, new IActionListener() {
			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mDishListHandler.obtainMessage(HANDLER_GET_DISHLIST_SUCCESS, result);
				mDishListHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mDishListHandler.obtainMessage(HANDLER_GET_DISHLIST_FAIL, result);
				mDishListHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				DishReq mService = DishReq.getInstance();
				ActionResult result = mService.getDishList(OrderDishActivity.this, mTableModel.TableId,mDishListHandler);
				return result;
			}
		});
	}
	private void getTeaFeeList() {
		// mIsDataUpdatting blocks a second request while one is running. It is set inside
		// onAsyncRun and cleared on success or error.
		if (!mIsDataUpdatting) {
			mProcessor.startAction(this, new IActionListener() {
				@Override
				public void onSuccess(final ActionResult result) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mIsDataUpdatting = false;
							// The result object is cast to a list of fee rows and handed to
							// getTeaFeeSuccess.
							getTeaFeeSuccess((List<OrderDishDataModel>) result.ResultObject);
						}
					});
				}

				@Override
				public void onError(final ActionResult result) {
					mIsDataUpdatting = false;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (!isFinishing()) {
								showErrorInfoToast(result);
							}
						}
					});
				}

				@Override
				public ActionResult onAsyncRun() {
					OrderReq mService = OrderReq.getInstance();
					mIsDataUpdatting = true;
					ActionResult result = mService.getTeaFeeList(mTableModel.DiningOrderId);
					return result;
				}
			});
		}
	}
	/**
	 * 订单另复制的个别方式
	 */
	private void getOrderDishList() {
		// Fetches the source order's detail by mTableModel.DiningOrderId and posts it to
		// mGetOrderListHandler as message 5 on success or 4 on error.
		mProcessor.startAction(this, new IActionListener() {
			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mGetOrderListHandler.obtainMessage(HANDLER_GET_ORDERLIST_SUCCESS, result);
				mGetOrderListHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mGetOrderListHandler.obtainMessage(HANDLER_GET_ORDERLIST_FAIL, result);
				mGetOrderListHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				OrderReq mService = OrderReq.getInstance();
				ActionResult result = mService.getOrderDetail(mTableModel.DiningOrderId);
				return result;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open search bar. If no bar was open, it closes the temporary
			// dialog, or else returns to order detail, or else performs the default back.
			if (!changeSearchViewState(true)) {
				if (mTemporaryDialog != null && mTemporaryDialog.isShowing()) {
					mTemporaryDialog.dismiss();
				} else {
					if (mIsOrderDetail) {
						jumpToOrderDetail();
					} else {
						result = super.onKeyDown(keyCode, event);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
		// The menu and search keys open the search bar (page 0 only) and still pass the key on.
		case KeyEvent.KEYCODE_SEARCH: {
			changeSearchViewState(false);
			result = super.onKeyDown(keyCode, event);
		}
		break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/***
	 * 手势返回 处理
	 */
	@Override
	protected void onGestureBack() {
		if (mIsOrderDetail) {
			jumpToOrderDetail();
		} else {
			finish();
		}
	}

	/**
	 * isGone true hides the bar and false shows it. The return value is true only when a visible
	 * bar was hidden, which lets back-key handling stop there. Showing is refused off page 0, and
	 * the page indicator is made unclickable while the bar is shown.
	 */
	private boolean changeSearchViewState(boolean isGone) {
		boolean isBreak = false;
		if(mViewFlowSelection !=0&&!isGone){
			mIndicator.setClickable(true);
			return isBreak;
		}
		if (mSearchView != null) {
			if (mSearchView.getVisibility() == View.GONE) {
				// Asking to hide a bar that is already hidden changes nothing and returns false.
				if (!isGone) {
					mSearchView.setVisibility(View.VISIBLE);
					if(mEdtSearch!=null){
						mEdtSearch.setText("");
						mEdtSearch.requestFocus();
					}
					mIndicator.setClickable(false);
					ImeUtil.showSoftInput(this);
				}
			} else {
				ImeUtil.hideSoftInput(this);
				isBreak = true;
				resetSearchText();
				mSearchView.setVisibility(View.GONE);
				mIndicator.setClickable(true);
				mSearchView.clearFocus();
				if(mEdtSearch!=null){
					mEdtSearch.clearFocus();
				}
			}
		}else{
			mIndicator.setClickable(true);
		}
		return isBreak;
	}

	/**
	 * Each call inflates a fresh view and dialog; initTemporaryView then binds the edit and clear
	 * fields to that new view.
	 */
	private void showTemporaryDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTemporaryView = inflater.inflate(R.layout.order_dish_temporary_view,
				null);
		mTemporaryDialog = creatDialog(mTemporaryView);
		initTemporaryView(mTemporaryView);
	}

	private void showRandomDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRandomView = inflater.inflate(R.layout.order_dish_random_view, null);
		mRandomDialog = creatDialog(mRandomView);
		initRandomView(mRandomView);
	}

	/**
	 * The dialog is shown before its window is configured. Outside taps do not close it, but it
	 * stays cancelable.
	 */
	private Dialog creatDialog(View contentView) {
		Dialog dialog = new Dialog(OrderDishActivity.this,
				R.style.dialog_notitle);
		dialog.show();
		Window window = dialog.getWindow(); // 得到当前窗体
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(contentView); // 设置弹出内容区域
		// A fully transparent window background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);// 显示的背景一定要透明
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setOwnerActivity(OrderDishActivity.this);
		return dialog;
	}


	private void initTemporaryView(View contentView) {
		mEdtDishName = (EditText) contentView
				.findViewById(R.id.edt_temporary_dishname);
		mEdtDishPrice = (EditText) contentView
				.findViewById(R.id.edt_temporary_dishprice);
		mEdtDishNum = (EditText) contentView
				.findViewById(R.id.edt_temporary_dishnum);
		setEdtListener();

		// Prefills the name, price and count from the row built at tap time, and places the cursor
		// at the end of the name.
		if (mCheckedDishModel != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			mEdtDishName.setText(mCheckedDishModel.DishName);
			mEdtDishPrice.setText(decimalFormat
					.format(mCheckedDishModel.LastPrice));
			mEdtDishNum.setText(decimalFormat
					.format(mCheckedDishModel.DishNum));
			mEdtDishName.setSelection(mCheckedDishModel.DishName.length());
		}

		mViewDishNameClear = contentView
				.findViewById(R.id.ll_temporary_dishname_clear);
		mViewDishNameClear.setOnClickListener(this);
		mViewDishPriceClear = contentView
				.findViewById(R.id.ll_temporary_dishprice_clear);
		mViewDishPriceClear.setOnClickListener(this);
		mViewDishNumClear = contentView
				.findViewById(R.id.ll_temporary_dishnum_clear);
		mViewDishNumClear.setOnClickListener(this);
		contentView.findViewById(R.id.btn_temporary_cancel).setOnClickListener(
				this);
		contentView.findViewById(R.id.btn_temporary_ok).setOnClickListener(
				this);

	}

	private void initRandomView(View contentView) {

		TextView textViewDishName = (TextView) contentView
				.findViewById(R.id.tv_random_dishname);
		TextView textViewDishPrice = (TextView) contentView
				.findViewById(R.id.tv_random_order_dishprice);
		// Only the price is editable here; mEdtDishPrice is reassigned to this dialog's field
		// before the watchers are added.
		mEdtDishPrice = (EditText) contentView
				.findViewById(R.id.edt_random_cur_dishprice);
		setEdtListener();

		if (mCheckedDishModel != null) {
			DecimalFormat decimalFormat = new DecimalFormat("0.##");
			textViewDishName.setText(mCheckedDishModel.DishName);
			textViewDishPrice.setText(decimalFormat
					.format(mCheckedDishModel.LastPrice));
		}

		mViewDishPriceClear = contentView
				.findViewById(R.id.ll_random_dishprice_clear);
		mViewDishPriceClear.setOnClickListener(this);
		contentView.findViewById(R.id.btn_random_cancel).setOnClickListener(
				this);
		contentView.findViewById(R.id.btn_random_ok)
		.setOnClickListener(this);

	}

	/**
	 * Adds watchers to whichever of the three edit fields are currently set. Each watcher toggles
	 * its clear button on empty or non-empty text.
	 */
	private void setEdtListener() {
		if (mEdtDishName != null) {
			mEdtDishName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s.toString();
				
					if (StringUtil.isNullOrEmpty(temp)) {
						if (mViewDishNameClear != null) {
							mViewDishNameClear.setVisibility(View.INVISIBLE);
						}
					} else {
						if (mViewDishNameClear != null) {
							mViewDishNameClear.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}

		if (mEdtDishNum != null) {
			mEdtDishNum.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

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
					if (StringUtil.isNullOrEmpty(temp)) {
						if (mViewDishNumClear != null) {
							mViewDishNumClear.setVisibility(View.INVISIBLE);
						}
					} else {
						if (mViewDishNumClear != null) {
							mViewDishNumClear.setVisibility(View.VISIBLE);
						}
					}
					// Limits the count to two decimals. A leading dot becomes "0.", a third
					// decimal digit is deleted, and a second dot deletes the character just before
					// it. For example, "1.234" loses the "4" and becomes "1.23".
					int posDot = temp.indexOf(".");
					if (posDot == 0) {
						mEdtDishNum.setText("0.");
						mEdtDishNum.setSelection(2);
					} else {
						if (posDot >= 0) {
							if (temp.length() - posDot - 1 > 2) {
								s.delete(posDot + 3, posDot + 4);
							} else {
								int indexEdn = temp.indexOf(".", posDot + 1);
								if (indexEdn > 0) {
									s.delete(indexEdn - 1, indexEdn);
								}
							}
							temp = s.toString();
							temp.indexOf(".");
						}
					}

					// A value above 999 loses the character before the cursor; for example, typing
					// "5" after "999" gives 9995, so the "5" is removed. Text that does not parse
					// is ignored.
					if (!StringUtil.isNullOrEmpty(temp)) {
						try {
							if (Double.valueOf(temp)>999) {
								s.delete(mEdtDishNum.getSelectionStart()-1, mEdtDishNum.getSelectionStart());
							}
						} catch (Exception e) {
						}
					}
				}
			});
		}

		if (mEdtDishPrice != null) {
			mEdtDishPrice.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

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
					if (StringUtil.isNullOrEmpty(temp)) {
						if (mViewDishPriceClear != null) {
							mViewDishPriceClear.setVisibility(View.INVISIBLE);
						}
					} else {
						if (mViewDishPriceClear != null) {
							mViewDishPriceClear.setVisibility(View.VISIBLE);
						}
					}
					// Same decimal rules as the count field, but posDot is refreshed after the
					// edits for the length check below.
					int posDot = temp.indexOf(".");
					if (posDot == 0) {
						mEdtDishPrice.setText("0.");
						mEdtDishPrice.setSelection(2);
					} else {
						if (posDot >= 0) {
							if (temp.length() - posDot - 1 > 2) {
								s.delete(posDot + 3, posDot + 4);
							} else {
								int indexEdn = temp.indexOf(".", posDot + 1);
								if (indexEdn > 0) {
									s.delete(indexEdn - 1, indexEdn);
								}
							}
							temp = s.toString();
							posDot = temp.indexOf(".");
						}
					}
					// Limits the integer part to 8 digits. With a dot past index 8, the digits
					// from index 8 up to the dot are cut; without a dot, everything past 8
					// characters is cut. For example, "123456789.5" becomes "12345678.5".
					if (posDot > 8) {
						s.delete(8, posDot);
					} else {
						if (posDot < 0 && temp.length() > 8)
							s.delete(8, temp.length());
					}
				}
			});
		}
	}

	/**
	 * 提交订单
	 */
	private void jumpToOrderDishCheck() {
		// Checks the network first. With nothing picked, nothing opens. The review screen returns
		// under request code 13.
		if (!NetUtil.isNetworkAvailable()) {
			toast(getString(R.string.network_error_code_toast));
		} else {
			Intent intent = new Intent(this, OrderDishCheckActivity.class);
			if (mCheckedDishList != null && !mCheckedDishList.isEmpty()) {
				intent.putExtra("JUMP_ORDER_DISH_ORDER_IDS",
						mCurDiningOrderIds);
				startActivityForResult(intent, 13);
			}
		}
	}

	private void getTeaFeeSuccess(List<OrderDishDataModel> teaFeeList) {
		// When isAllDefluatTeaFee holds for the list, the rows are added directly. Otherwise
		// TeaFeeListActivity lets the user choose, returning under code 14. A null or empty list
		// does nothing.
		if (teaFeeList != null && !teaFeeList.isEmpty()) {
			if (mOrderMgr.isAllDefluatTeaFee(teaFeeList)) {
				updateCheckedDishList(teaFeeList);
			} else {
				jumToTeaFeeActivity(teaFeeList);
			}
		}
	}

	private void jumToTeaFeeActivity(List<OrderDishDataModel> teaFeeList) {
		Intent intent = new Intent(this, TeaFeeListActivity.class);
		intent.putExtra("TEA_FEE_LIST", (Serializable) teaFeeList);
		startActivityForResult(intent, 14);
	}

	private void jumpToOrderDetail() {
		jumpToOrderDetail(false);
	}
	
	private void jumpToPADHome(){
		finish();
		sendBroadCastV("ACTION_TO_PAD_HOME_PAGE",null);
	}

	/**
	 * Opens order detail for the same table, forwarding the linked table list from the incoming
	 * intent, then finishes. isOrderAgain adds JUMP_REQUEST_FROM_ORDER_AGAIN_CODE with value 100.
	 */
	private void jumpToOrderDetail(boolean isOrderAgain) {
		Intent intent = new Intent();
		intent.putExtra("JUMP_SELECET_TABLE_DATA", mTableModel);
		intent.putExtra("JUMP_LINKED_TABLE_LIST", (ArrayList<DiningTableModel>) getIntent().getSerializableExtra("JUMP_LINKED_TABLE_LIST"));
		if (isOrderAgain) {
			intent.putExtra("JUMP_REQUEST_FROM_ORDER_AGAIN_CODE", 100);
		}
		intent.setClass(this, OrderDetailActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Imported rows are stamped with the session token and the first of the comma-separated order
	 * ids, then stored, and the display is refreshed.
	 */
	private void importDishList(int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			List<OrderDishDataModel> dishList = (List<OrderDishDataModel>) data.getSerializableExtra("JUMP_ORDER_DISH_IMPORT_LIST");
			if (dishList != null && !dishList.isEmpty()) {
				String[] ids = mCurDiningOrderIds.split(",");
				if (ids.length > 0) {
					DishMgr.updateImportDishList(dishList,mDishJsonModel, mToken, ids[0]);
				} else {
					DishMgr.updateImportDishList(dishList,mDishJsonModel, mToken, DishTableDao.getInstance().getCurrentTempTableNo());
				}
				mOrderMgr.addOrderDishList(dishList);
				reGetLocalData(false);
				setSubmitBtnText();
				notifyAdapter();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes sub-screen results by request code: requirement screens (6 single, 10 batch, 101
		// after a first tap), the portions dialog for an add (8) or a change (9), replace (11),
		// review (13), tea fees (14) and import (103).
		switch (requestCode) {
		case Dialog_Customer_Requirement_set:
			doRequirement(resultCode, data,false);
			break;
		case Dialog_SetPortions_Num_Dish:
			doAddOrderDish(resultCode, data);
			break;
		case Dialog_SetPortions_Num_Dish_Change:
			updateOrderDishData(resultCode, data);
			break;
		case Dialog_Customer_Requirement_All:
			doRequirement(resultCode, data,true);
			break;
		case Dialog_Replace_Dish:
			doReplaceDish(resultCode, data);
			break;
		case 13:
			if(RESULT_OK == resultCode){
				showSubmitSuccess();
			}else{
				// Any non-OK review result goes to doRepeatOrder, which acts only on 112 and 113.
				doRepeatOrder(resultCode);
			}
			break;
		case 14:
			if (RESULT_OK == resultCode) {
				List<OrderDishDataModel> selectTeaFeeList = (List<OrderDishDataModel>) data.getSerializableExtra("TEA_FEE_LIST");
				updateCheckedDishList(selectTeaFeeList);
			}

			break;
			
		case 101:
			doRequirementShowDialog(resultCode,data,false);
			break;
		case 103:
			importDishList(resultCode, data);
			break;
		default:
			break;
		}
	}

	private void showSubmitSuccess() {
		toast(getString(R.string.tip_dish_print_table_bill_success));
		// The stored rows for these order ids are deleted once the order has been submitted.
		mOrderMgr.deleteOrderInfo(mCurDiningOrderIds, true);
		// 只有从空闲和预占台进来的才跳回台位列表
		if (!StringUtil.isNullOrEmpty(mTempTableMode)&&("TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)|| "REALLY_TABLE_ORDER_DISH".equals(mTempTableMode)||"TEMP_TABLE_ORDER_DISH_OCCUPY".equals(mTempTableMode)||"TEMP_TABLE_ORDER_DISH_FREE".equals(mTempTableMode))) {
			DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
			if(DCBApplication.getInstance().getSelfHelpTableId()>0&&table!=null&&table.TableId.equals(DCBApplication.getInstance().getSelfHelpTableId()+"")||DCBApplication.getInstance().getSelfHelpTableId()<=0){
				finish();
			}else{
				jumpToPADHome();
			}
		} else {
			jumpToOrderDetail();
		}
	}

	/**
	 * Applies the edited rows from the change-mode portions dialog. The display is refreshed even
	 * when the dialog is cancelled.
	 */
	private void updateOrderDishData(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			List<OrderDishDataModel> list = (List<OrderDishDataModel>) data
			.getSerializableExtra("JUMP_REQUEST_DIALOG_CHECKED_DISH");
			mOrderMgr.updateOrderDishList(list, mDishJsonModel,mCurDiningOrderIds);
		}
		reGetLocalData(false);
		setSubmitBtnText();
		notifyAdapter();
	}

	private void doAddOrderDish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			List<OrderDishDataModel> list = (List<OrderDishDataModel>) data
			.getSerializableExtra("JUMP_REQUEST_DIALOG_CHECKED_DISH");
			// The return value of each addOrderDish call is passed into the next, starting from
			// -1.
			int packindex = -1;
			for (int i = 0; list != null && i < list.size(); i++) {
				OrderDishDataModel tempOrder = list.get(i);
				tempOrder.OrderToken = mToken;
				tempOrder.DiningOrderId = mCurDiningOrderIds;
				// orderDishAddUp runs on each row before it is added.
				OrderDishMgr.getInstance().orderDishAddUp(tempOrder);
				packindex = mOrderMgr.addOrderDish(packindex, tempOrder,mDishJsonModel);
			}
			reGetLocalData(false);
			setSubmitBtnText();
			notifyAdapter();
		}
	}

	private void doReplaceDish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The replacement arrives inside a bundle extra. The row being replaced is
			// mCheckedDishModel, set when the replace screen was opened.
			ReplaceDishModel model = (ReplaceDishModel) data.getBundleExtra("JUMP_ORDER_REPLACE_DISH").getSerializable("JUMP_ORDER_REPLACE_DISH");
			int hasreplace = data.getIntExtra("JUMP_ORDER_REPLACE_HAS", 0);
			String repacePackageDishId = data.getStringExtra("JUMP_ORDER_REPLACE_PACKAGE_DISH_ID");
			DishModel dish = DishMgr.getDishModelForDishId(model.DishId, mDishJsonModel);
		    mOrderMgr.doReplaceDish(mCheckedDishModel, model, hasreplace, dish) ;
		    
		    // With a replacement, the old package dish id moves to ReplacePackageDishId and the
		    // returned id becomes PackageDishId. Without one, ReplacePackageDishId is reset to
		    // "0".
		    if (hasreplace==1) {
		    	String packageDishId = mCheckedDishModel.PackageDishId;
		    	mCheckedDishModel.ReplacePackageDishId=(packageDishId);
		    	mCheckedDishModel.PackageDishId = repacePackageDishId;
		    	mCheckedDishModel.HasReplace = 1;
			}else{
				mCheckedDishModel.ReplacePackageDishId="0";
				mCheckedDishModel.HasReplace = 0;
			}
		    
			reGetLocalData(false);
			setSubmitBtnText();
			notifyAdapter();
		}
		
	}

	private void doRequirementShowDialog(int resultCode, Intent data, boolean isAll) {
		if (resultCode == RESULT_OK) {
			List<DishCookingModel> listCookingSelected = (List<DishCookingModel>) data.getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
	
			// For a batch call an empty selection is ignored; for a single row, any non-null
			// selection, even an empty one, is applied to mClickRequestModel.
			if (listCookingSelected!=null&&(isAll&&listCookingSelected.size()>0||!isAll)) {
				EvtLog.d(TAG,listCookingSelected.toString()) ;
				mOrderMgr.updateSelectedCooking(mClickRequestModel, listCookingSelected, isAll);
				
				reGetLocalData(false);
				setSubmitBtnText();
				notifyAdapter();
			}
		}
		
	}
	private void doRequirement(int resultCode, Intent data, boolean isAll) {
		if (resultCode == RESULT_OK) {
			List<DishCookingModel> listCookingSelected = (List<DishCookingModel>) data.getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
			String waiter = data.getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER");
			String waiterName = data.getStringExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME");
			
			// In batch mode, a returned waiter that is neither empty nor "0" becomes the session
			// waiter and is passed to mOrderMgr.
			if (isAll && !StringUtil.isNullOrEmpty(waiter) && !"0".equals(waiter)) {
				mStrWaiter = waiter;
				mStrWaiterName = waiterName;
				mOrderMgr.setWaiter(mStrWaiter, mStrWaiterName);
			}
			// A single row always refreshes and applies the selection only when it is non-null. A
			// batch refreshes only with a non-empty selection.
			if(!isAll||(listCookingSelected!=null&&!listCookingSelected.isEmpty())){
				if(listCookingSelected!=null){
					mOrderMgr.updateSelectedCooking(mCheckedDishModel,listCookingSelected, isAll);
				}
				
				reGetLocalData(false);
				setSubmitBtnText();
				notifyAdapter();
			}
		}
	}

	private void doRepeatOrder(int resultCode) {
		switch (resultCode) {
		// 112 reopens order detail flagged as order-again. 113 discards the stored rows, starts a
		// new token and reloads an empty list.
		case 112:
			jumpToOrderDetail(true);
			break;
		case 113:
			mCheckedDishList.clear();

			mToken = System
			.currentTimeMillis();
			mOrderMgr.deleteOrderInfo(mCurDiningOrderIds,true);
			reGetLocalData(true);
			setSubmitBtnText();
			notifyAdapter();
			break;
		default:
			break;
		}
	}

	private void notifyAdapter() {
		if(mDishListAdapter!=null){
			mDishListAdapter.notifyDataSetChanged();
		}
		// Besides the immediate notify, the grid is invalidated again 120 ms later through
		// mDishListHandler.
		mDishListHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mDishListView.invalidate();
					}
				});
			}
		}, 120);
		if(mCheckedAdapter!=null){
			mCheckedAdapter.notifyDataSetChanged();
		}
    }
	
    private void jumpToHDDishImportActivity() {
    	// Import is refused once any picked row has an OnlineOrderId above 0; results return under
    	// request code 103.
    	Boolean isImported = false ;
    	for(OrderDishDataModel orderDish : mCheckedDishList){
    		if(orderDish.OnlineOrderId> 0){
    			isImported = true ;
    			break ;
    		}
    	}
    	if(isImported){
    		toast("您已经导入了菜品，下单前不能再导入");
    	}else{
    		Intent intent = new Intent(mContext,DishImportActivity.class);
    		intent.putExtra("KEY_JUMP_FROM", true);
    		intent.putExtra("KEY_DINING_ID", mCurDiningOrderIds);
    		startActivityForResult(intent, 103);
    	}
	}

    @Override
	public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.btn_ordered_dish_submit:
					// Submit: with waiter type 3 and a waiter set to something other than empty or
					// "0", that waiter is applied before the review screen opens through
					// doActionAgain. With nothing picked, a toast asks the user to order.
					if (mCheckedDishList.size() > 0) {
						if (mInputWaiterType == 3
								&& !StringUtil.isNullOrEmpty(mStrWaiter)
								&& !"0".equals(mStrWaiter)) {
							mOrderMgr.setWaiter(mStrWaiter, mStrWaiterName);
						}
						doActionAgain(v.getId() + "", DELAY_TIME,
								new PdwActivityBase.ActionListener() {
							@Override
							public void doAction() {
								jumpToOrderDishCheck();
							}
						});
					} else {
						toast(getString(R.string.order_dish_please_order));
					}
					break;
				case R.id.btn_title_right: {
					changeSearchViewState(true);
					// Batch requirements use the catalogue-wide cooking groups (no dish and no row
					// given). With waiter type 3, the waiter of the first picked row is prefilled.
					List<DishCookingGroupModel> groupList = OrderDishMgr.getCookingGourpList(mDishJsonModel, null, null);
					if (groupList != null && !groupList.isEmpty()) {
						
						Intent intent = new Intent(OrderDishActivity.this, OrderSetNeedActivity.class);
						intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) groupList);
						intent.putExtra("JUMP_ORDER_DISH_NEED_RETURNS", true);
						intent.putExtra("JUMP_ORDER_DISH_NEED_ID", Dialog_Customer_Requirement_All);
						if (mCheckedDishList.size() > 0&& mInputWaiterType == 3) {
							mStrWaiter = mCheckedDishList.get(0)
									.getWaiterId();
							mStrWaiterName = mCheckedDishList.get(0).WaiterName;
							intent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER", mStrWaiter);
							intent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME", mStrWaiterName);
						}
						startActivityForResult(intent, Dialog_Customer_Requirement_All);
					}
				}
				break;
				case R.id.rl_title_left:
					if (mIsOrderDetail) {
					jumpToOrderDetail();
				} else {
					finish();
				}
				break;
				case R.id.btn_title_right_pad: {
					changeSearchViewState(false);
				}
				break;
				case R.id.ll_search_clear: {
					if(mEdtSearch!=null){
						mEdtSearch.setText("");
					}
				}
				break;

				case R.id.ll_temporary_dishname_clear: {
					if (mEdtDishName != null) {
						mEdtDishName.setText("");
						mEdtDishName.requestFocus() ;
					}
				}
				break;
				case R.id.ll_temporary_dishprice_clear: {
					if (mEdtDishPrice != null) {
						mEdtDishPrice.setText("");
						mEdtDishPrice.requestFocus() ;
					}
				}
				break;
				case R.id.ll_temporary_dishnum_clear: {
					if (mEdtDishNum != null) {
						mEdtDishNum.setText("");
						mEdtDishNum.requestFocus() ;
					}
				}
				break;
				case R.id.btn_temporary_cancel: {
				if (mTemporaryDialog != null) {
					mTemporaryDialog.dismiss();
				}
				}
				break;
				case R.id.btn_temporary_ok: {
				String dishName = "";
				String dishPrice = "";
				String dishNum = "";
				if (mEdtDishName != null) {
					dishName = mEdtDishName.getText().toString();
				}
				if (mEdtDishNum != null) {
					dishNum = mEdtDishNum.getText().toString();
				}
				if (mEdtDishPrice != null) {
					dishPrice = mEdtDishPrice.getText().toString();
				}

				// Name, then price, then count are validated in turn. The first field that fails
				// gets focus, and the later checks are skipped.
				boolean hasContinu = mOrderMgr.checkInputDishName(OrderDishActivity.this, dishName);
				
				if (hasContinu) {
					hasContinu &= mOrderMgr.checkInputDishPrice(OrderDishActivity.this, dishPrice);
					if (hasContinu) {
						hasContinu &= mOrderMgr.checkInputDishNum(OrderDishActivity.this, dishNum);
						if(!hasContinu){
							if(mEdtDishNum!=null){
								mEdtDishNum.requestFocus() ;
							}
						}
					}else{
						if(mEdtDishPrice!=null){
							mEdtDishPrice.requestFocus() ;
						}
					}
				}else{
					if(mEdtDishName!=null){
						mEdtDishName.requestFocus() ;
					}
				}

				// On success the dialog closes, and the prepared row gets the typed name, price
				// and count before it is stored as a new row.
				if (hasContinu) {
					if (mTemporaryDialog != null) {
						mTemporaryDialog.dismiss();
					}

					mCheckedDishModel.setDishName(dishName);
					mCheckedDishModel.setLastPrice(Double.valueOf(dishPrice));
					mCheckedDishModel.setDishNum(Double.valueOf(dishNum));
					
					mOrderMgr.addOrderDish(-1, mCheckedDishModel,mDishJsonModel);
					reGetLocalData(false);
					setSubmitBtnText(true);
					notifyAdapter();
				}
				changeSearchViewState(true);
				}
				break;
				case R.id.btn_random_cancel: {
				if (mRandomDialog != null) {
					mRandomDialog.dismiss();
				}
				}
				break;
				case R.id.btn_random_ok: {
				String dishPrice = "";
				if (mEdtDishPrice != null) {
					dishPrice = mEdtDishPrice.getText().toString();
				}
				// An invalid price refocuses the field. A valid one sets LastPrice on
				// mCheckedDishModel and then either ends the edit (price-change path) or stores
				// the row as new.
				boolean hasContinu =  mOrderMgr.checkInputDishPrice(OrderDishActivity.this, dishPrice);
				if(!hasContinu){
					if(mEdtDishPrice!=null){
						mEdtDishPrice.requestFocus() ;
					}
				}else {
					if (mRandomDialog != null) {
						mRandomDialog.dismiss();
					}

					mCheckedDishModel.setLastPrice(Double.valueOf(dishPrice));
					if(mIsRondomChangeDish){
						mIsRondomChangeDish = false;
					}else{
						mOrderMgr.addOrderDish(-1, mCheckedDishModel,mDishJsonModel);
					}
					reGetLocalData(false);
					setSubmitBtnText(true);
					notifyAdapter();
				}
				changeSearchViewState(true);
				}
				break;
				case R.id.ll_random_dishprice_clear: {
				if (mEdtDishPrice != null) {
					mEdtDishPrice.setText("");
					mEdtDishPrice.requestFocus() ;
				}
				}
				break;
				case R.id.btn_title_right_second:{
					jumpToHDDishImportActivity();
				}
				break;
				default:
					break;
				}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The search is cleared first, then the display list is emptied and refilled for the new
		// tab.
		resetSearchText();
		mDisPlayDishList.clear();
		for (int i = 0; i < mRadioButtonList.size(); i++) {
			RadioButton radiobtn = mRadioButtonList.get(i);

			// Finds the checked button by id and reads its tag. If no button matches, the previous
			// selection is kept.
			if (radiobtn.getId() == checkedId) {
				mSelectDishType = (DishTypeModel) radiobtn.getTag();
				break;
			}
		}
		mDishListAdapter.changeDishTypeIsSpecial( false);
		// Tabs with an empty type id are filtered by name, and special price also switches the
		// adapter to its special display. Any other such tab, including DISH_TYPE_ALL, gets
		// DishMgr.getDishList.
		if (StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId())) {
			// 这些类型单独处理
			if (DISH_TYPE_PRICE.equals(mSelectDishType.getDishTypeName())) {
				mDishListAdapter.changeDishTypeIsSpecial(true);
				mDisPlayDishList.addAll(DishMgr.getSpecialPriceDishList(mDishJsonModel.DishList));
			} else if (DISH_TYPE_SPECIAL.equals(mSelectDishType.getDishTypeName())) {
				mDisPlayDishList.addAll(DishMgr.getSpecialDishList(mDishJsonModel.DishList));
			} else if (DISH_TYPE_PACKAGE.equals(mSelectDishType.getDishTypeName())) {
				mDisPlayDishList.addAll(DishMgr.getPackageDish(mDishJsonModel.DishList));
			} else {
				mDisPlayDishList.addAll(DishMgr.getDishList(mDishJsonModel.DishList));
			}
		} else {
			mDisPlayDishList.addAll(DishMgr.getDishForType(mSelectDishType,mDishJsonModel.DishList, mIsDisplaySubDishType));
		}
		
		// The package tab uses the single-column package layout.
		if(DISH_TYPE_PACKAGE.equals(mSelectDishType.getDishTypeName())){
			setDefaultNumColumn(true);
		}else{
			setDefaultNumColumn(false);
		}
		
		// This snapshot is what searchDish restores for an empty query.
		mLastDishList = ListUtil.deepCopy(mDisPlayDishList);
		notifyAdapter();
	}
	
	private void setDialogOrderDishNeed(DishModel tempDish, String tempChecked) {
		// Looks up the just-stored row by id and records it in mClickRequestModel. It then opens
		// RequestActivity under code 101, but only if the dish has cooking groups.
		mClickRequestModel = mOrderMgr.getOrderDishData(tempChecked);
		List<DishCookingGroupModel> cookingGroupModels = OrderDishMgr.getCookingGourpList( mDishJsonModel, mOrderMgr.getOrderDishData(tempChecked), tempDish);
		jumpToRequestDialog(cookingGroupModels,mOrderMgr.getOrderDishData(tempChecked), true,101,false);	
    }
	
	/**
	 * Unlike the other jumpToRequestDialog, this one opens RequestActivity, also passes the row
	 * itself and the isAll flag, and uses the caller's request code.
	 */
	private void jumpToRequestDialog(List<DishCookingGroupModel> groupList,OrderDishDataModel orderData, boolean hasReturn,int id,boolean isAll) {
		if (groupList != null && groupList.size() > 0) {
			Intent intent = new Intent(this,
					RequestActivity.class);
			// 已选中的点菜选项数据
			if (orderData != null) {
				intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED", orderData.getSelectedCookingModelList());
				intent.putExtra("JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED", orderData);
			}
			intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) groupList);
			intent.putExtra("JUMP_ORDER_DISH_NEED_RETURNS", hasReturn);
			intent.putExtra("JUMP_ORDER_DISH_NEED_ALL", isAll);
			intent.putExtra("IS_SHOW_DOWN_UP", true);
			startActivityForResult(intent, id);
		}
	}
	
	
    /**
     * Callbacks from OrderCheckedDishListAdapter into this activity; befor and after are a row's
     * quantity before and after a change.
     */
    public interface RequirementCallBack {
		void onBtnClick(final View view, final DishModel dishModel, final OrderDishDataModel CheckedModel);

		void notifyList();

		void onOrderModelUpdate(OrderDishDataModel orderDataModel, double befor, double after);
	}
    /**
     * Callback for a picked row's price-change button; this activity opens the price dialog in
     * edit mode.
     */
    public interface PriceChangeCallBack {
		void onBtnClick(final View view, final DishModel dishModel, final OrderDishDataModel CheckedModel);
	}
}
