/*
 * Shows the dish ordering screen: it fetches the full dish payload in the background, builds one
 * radio-button tab per dish type, and fills a grid with the dishes of the checked tab. The tabs
 * are the server's types plus "all", package, special-price and special tabs. getDishList posts
 * its result to mDishListHandler, whose showData copies the payload into mDishJsonModel and
 * rebuilds the tabs in setDishType. It then re-checks a tab, and the group listener runs
 * onCheckedChanged to refill the grid. The special-price, special and package collections are
 * built lazily from DishList and cached until clearList empties them on the next load.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.DishAdapter;
import com.rallefen.dcb.ui.adapter.DishCookingAdapter;
import com.rallefen.dcb.ui.adapter.DishDisplayAdapter;
import com.rallefen.dcb.ui.adapter.DishPackageAdapter;
import com.rallefen.dcb.ui.widget.viewflow.TitleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点菜首页 
 */
public class DishListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	public static final String TAG = "DishListActivity";
	private static final int NUM_0 = 0;
	private static final int NUM_1 = 1;
	private static final int NUM_2 = 2;
	private static final int NUM_3 = 3;
	private static final int NUM_4 = 4;
	
	//查询菜品请求成功
	public static final int GET_DISH_SUCCESS = NUM_3;
	//查询菜品请求失败
	public static final int GET_DISH_ERROR = NUM_4;
	//所有
	private static String ALL = "";
	//特价菜
	private static String SPECIAL_PRICE_DISH = "";
	//企业套餐
	private static String DISH_PACKAGE = "";
	//特殊菜
	private static String DISH_SPECIAL = "";
	private static String DISH_SALES_PROMOTION = "";
	
	public static final int DEFAULT_HEIGHT = 80; // 高度
	/** 上下文对象 */
	private Context mContext;
	/** 点菜精灵菜品列表 */
	private GridView dishGridView;
	/** 标题栏 */
	private TextView mTvTitle;
	
	/**
	 * The display and package adapters take turns on dishGridView depending on the checked tab,
	 * while the cooking adapter stays on the second grid.
	 */
	private DishDisplayAdapter mDishDisplayAdapter;
	private DishCookingAdapter mDishCookingAdapter;
	private DishPackageAdapter mDishPackageAdapter;
	/**
	 * One processor is reused for the first load and for every pull-down reload.
	 */
	private ActionProcessor mProcessor;

	/**是否展示子菜系, true 显示，false 不显示*/
	private boolean mIsDisplaySubDishType; 
	/** DishJsonViewModel 菜品数据模型 */
	private DishJsonViewModel mDishJsonModel = new DishJsonViewModel();
	
	/**
	 * Backing list of mDishDisplayAdapter; it is cleared and refilled in place on each tab change,
	 * so it must not be replaced by a new list.
	 */
	private List<DishModel> mDisPlayDishList = new ArrayList<DishModel>();
	/**DishPackageAdapter 套餐数据模型*/
	private List<PackageViewModel> mPackageDishList = new ArrayList<PackageViewModel>();
	/**特价菜品数据集*/
	private List<DishModel> mSpecialPriceDishList = new ArrayList<DishModel>();
	/**特殊菜品数据集*/
	private List<DishModel> mSpecialDishList = new ArrayList<DishModel>();
	
	/** 上啦下拉listview */ 
	private PullToRefreshGridView mDishRefreshGridView;
	/** 做法类型刷新gridview */
	private PullToRefreshGridView mCookingRefreshGridView;
	/** 订单请求帮助类 */
	private OrderDishMgr mOrderMgr;
	
	/**已选选中label*/
	private DishTypeModel mSelectDishType;
	/**RadioButton页签集合*/
	private List<RadioButton> mRadioButtonList = new ArrayList<RadioButton>();
	/**菜系切换点菜类型*/
	private RadioGroup mRgDishSort;
	//企业套餐数据集
	private HashMap<String, DishModel> mPackageDishMap;
	
	private ViewFlow mViewFlow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Variables come first because the tab labels and the sub-type preference read here are
		// needed once data arrives; the request is started last, after the grids and listeners it
		// touches exist.
		initVariables();
		setContentView(R.layout.dish_list);
		initView();
		setListener();
		getDishList();
	}
	

	
	private void initView() {
		View mBtnLeft = findViewById(R.id.rl_title_left) ;
		 mBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DishListActivity.this.finish();
			}
		});

		mTvTitle = (TextView)findViewById(R.id.tv_title_middle);
		mTvTitle.setText(getString(R.string.tip_dish_title));
		
		DishAdapter adapter = new DishAdapter(this);	
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow_dishlist);
		mViewFlow.setAdapter(adapter,NUM_0 );
		
		TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
		
		// The indicator and the flow are linked in both directions so that each can follow the
		// other's page changes.
		indicator.setTitleProvider(adapter);
		mViewFlow.setFlowIndicator(indicator);
		indicator.setViewFlow(mViewFlow);
		
		mRgDishSort = (RadioGroup)findViewById(R.id.radiogroup_dish_sort);
		mDishRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_dish_display);
		// Both pull directions are enabled, but only pull-down reloads; pull-up just closes the
		// refresh.
		mDishRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

		mCookingRefreshGridView = (PullToRefreshGridView) findViewById(R.id.lv_cooking_list);
		mCookingRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// The listener is attached before any buttons exist; setDishType adds them once data has
		// loaded.
		mRgDishSort.setOnCheckedChangeListener(this);
		initRefreshListView();
	}

	/**
	 * 初始化变量
	 */
	private void initVariables() {
		mContext = this;
		mProcessor = new ActionProcessor();
		mOrderMgr = OrderDishMgr.getInstance();
		
		//获取是否展示子菜品的shared
		  mIsDisplaySubDishType = SharedPreferenceUtil.getBooleanValueByKey(
		    		mContext,
		    		"SHAREDPREFERENCES_DISPLAY_SUB_DISH_TYPE", 
		    		true);
		// Synthetic tabs are recognised later by an empty type id plus a name equal to one of
		// these labels, so the labels must be loaded before any tab is built.
		ALL = getString(R.string.dish_all);
		SPECIAL_PRICE_DISH = getString(R.string.dish_special_price);
		DISH_PACKAGE = getString(R.string.dish_package);
		DISH_SPECIAL = getString(R.string.dish_special);
	}


	/**
	 * 初始化菜品信息展示gridview(默认显示全部)
	 */
	private void initRefreshListView()
	{
		GridView cookingListView = mCookingRefreshGridView.getRefreshableView();
		dishGridView = mDishRefreshGridView.getRefreshableView();
		// The starting column count is temporary: onCheckedChanged sets 3 for dish tabs and 1 for
		// the package tab.
		dishGridView.setNumColumns(2);
		// The cooking adapter is bound directly to the model's DishCookingGroupList, so showData
		// refills that list in place and then notifies the adapter.
		mDishCookingAdapter = new DishCookingAdapter(mContext, mDishJsonModel.DishCookingGroupList);
		mDishDisplayAdapter = new DishDisplayAdapter(mContext,mDisPlayDishList);
		mDishPackageAdapter = new DishPackageAdapter(mContext, mPackageDishList);
		dishGridView.setAdapter(mDishDisplayAdapter);
		cookingListView.setAdapter(mDishCookingAdapter);
		dishGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String dishId = "";
				// While the package tab is checked, the grid holds DishPackageAdapter, whose items
				// are PackageViewModel, so the cast has to follow the current tab.
				if(mSelectDishType != null && DISH_PACKAGE.equals(mSelectDishType.getDishTypeName()))
				{
					PackageViewModel model = (PackageViewModel)parent.getAdapter().getItem(position);
					if(model != null) {
						dishId = model.DishId;
					}
				}else{
					DishModel model = (DishModel)parent.getAdapter().getItem(position);
					if(model != null) {
						dishId = model.DishId;
					}
				}
				// A null item leaves dishId empty, and then no detail screen is opened.
				if(!StringUtil.isNullOrEmpty(dishId)) {
					Intent intent = new Intent();
					 intent.putExtra("DishId", dishId);
					 intent.setClass(DishListActivity.this, DishDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void setListener()
	{
		// A pull-down on either grid reloads the whole payload, which refreshes both grids.
		mDishRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh()
			{
				getDishList();
			}

			@Override
			public void onPullUpToRefresh()
			{
				mDishRefreshGridView.onRefreshComplete();
			}
		});

		mCookingRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh()
			{
				getDishList();
			}

			@Override
			public void onPullUpToRefresh()
			{
				mCookingRefreshGridView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 设置菜品类型页签
	 */
	private void setDishType()
	{
		//初始化菜品类型展示类型
		mRgDishSort.removeAllViews();
		mRadioButtonList.clear();

		// "All" is put at index 0 only when there are dishes. The extra tabs follow the server
		// types in the order package, special price, special. For example, with server types A and
		// B and packages present, the tabs are All, A, B, package.
		if(mDishJsonModel.DishList.size()>0)
		{
			mDishJsonModel.DishTypeList.add(NUM_0, new DishTypeModel(ALL));
		}
		//判定是否会存在套餐
		if (mOrderMgr.hasPackageDish(mDishJsonModel))
		{
			mDishJsonModel.DishTypeList.add(new DishTypeModel(DISH_PACKAGE));
		}
		//判定是否会存在特价菜类型
		if (mOrderMgr.hasSpecialPriceDish(mDishJsonModel))
		{
			mDishJsonModel.DishTypeList.add(new DishTypeModel(SPECIAL_PRICE_DISH));
		}
		//判定是否存在特殊菜品
		if (mOrderMgr.hasSpecialDish(mDishJsonModel))
		{
			mDishJsonModel.DishTypeList.add(new DishTypeModel(DISH_SPECIAL));
		}
		
		int size = mDishJsonModel.DishTypeList.size();
		// Button i is built from DishTypeList entry i, and setRadioBtnCheck relies on the two
		// lists having the same order.
		for (int i = NUM_0; i < size; i++)
		{
			DishTypeModel mTypeModel = mDishJsonModel.DishTypeList.get(i);
			RadioButton mRadio = getRadio(mTypeModel);
			mRgDishSort.addView(mRadio);
			mRadioButtonList.add(mRadio);
		}
		setRadioBtnCheck();
	}
	
	/**
	 * 获取菜品类型RadioButton
	 * @return
	 */
	private RadioButton getRadio(DishTypeModel model)
	{
		RadioButton mRadio = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.ordering_dish_radiobutton, null);
		mRadio.setText(model.getDishTypeName());
		// The model is kept as the tag so onCheckedChanged can recover the selected type from the
		// checked button.
		mRadio.setTag(model);
		return mRadio;
	}
	
	/**
	 * 设置RadioButton选中状态
	 */
	private void setRadioBtnCheck()
	{
		/**设置选中状态*/
		if(mSelectDishType != null)
		{
			int i ;
			// Server types match on a non-empty id, and synthetic tabs match on name when both ids
			// are empty. For example, after a reload the new special-price tab has the same label
			// and no id, so it is checked again.
			for(i=NUM_0; i<mDishJsonModel.DishTypeList.size(); i++) {
				if(!StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId()) && !StringUtil.isNullOrEmpty(mDishJsonModel.DishTypeList.get(i).getDishTypeId()) 
						 && mDishJsonModel.DishTypeList.get(i).getDishTypeId().equals(mSelectDishType.getDishTypeId())) 	
				{
					mRadioButtonList.get(i).setChecked(true);
					break;
				}else if(StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId())&& StringUtil.isNullOrEmpty(mDishJsonModel.DishTypeList.get(i).getDishTypeId()) && mDishJsonModel.DishTypeList.get(i).getDishTypeName().equals(mSelectDishType.getDishTypeName())) 	
				{
					mRadioButtonList.get(i).setChecked(true);
					break;
				}
			}
			// If the loop ran to the end, the old selection no longer exists and the first tab is
			// checked instead.
			if(i>=mDishJsonModel.DishTypeList.size() && mRadioButtonList.size()>0) {
				mRadioButtonList.get(NUM_0).setChecked(true);
			}
		}else{
			// On the first load nothing is selected yet, so the first tab is checked. With no tabs
			// at all, nothing is checked and the grid stays empty.
			if(mRadioButtonList.size()>0)
			{
				mRadioButtonList.get(NUM_0).setChecked(true);
			}
		}
	}
	
	/**
	 * 清空集合数据
	 */
	private void clearList() {
		
		// Emptying the cached special and package lists makes the lazy getters rebuild them from
		// the new DishList.
		mDishJsonModel.DishCookingGroupList.clear();
		mDishJsonModel.DishList.clear();
		mDishJsonModel.DishTypeList.clear();
		mDishJsonModel.TempDishList.clear();
		mDishJsonModel.PackageList.clear();
		mPackageDishList.clear();
		mSpecialDishList.clear();
		// The map is only created the first time the package tab is opened, so it may still be
		// null here.
		if(mPackageDishMap != null) {
			mPackageDishMap.clear();
		}
		
		mSpecialPriceDishList.clear();
	}
	
	/**
	 * 请求所有菜品列表
	 */
	private void getDishList()
	{
		// The success and error callbacks only post a message, so the result is handled on the
		// thread that owns mDishListHandler. That handler was created with the activity, on its
		// main thread.
		mProcessor.startAction(this, new IActionListener(){
			@Override
			public void onSuccess(ActionResult result)
			{
				Message msg = mDishListHandler.obtainMessage(GET_DISH_SUCCESS,result);
				mDishListHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result)
			{
				Message msg = mDishListHandler.obtainMessage(GET_DISH_ERROR,result);
				mDishListHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun()
			{
				DishReq mService = DishReq.getInstance();
				ActionResult result = mService.getDishList(DishListActivity.this, "", mDishListHandler);
				return result;
			}
		});
	}
	
	/**
	 * This handler receives the results of getDishList. It updates the views and the shared lists
	 * on the thread it was created on.
	 */
	private Handler mDishListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Both refresh indicators are closed before either outcome is handled.
			setRefreshComplete();
			switch (msg.what)
			{
			case GET_DISH_SUCCESS:
				ActionResult result = (ActionResult) msg.obj;
				showData(result);
				break;
				
			case GET_DISH_ERROR:
				ActionResult mResult = (ActionResult) msg.obj;
				// Only errors with ResultCode "0" produce feedback. With an empty state code, the
				// text of ResultObject is shown. With state "100", a result object and an empty
				// grid, the data is still displayed, and then the state code is toasted. Other
				// codes are dropped silently.
				if ("0".equals(mResult.ResultCode))
				{
					if(StringUtil.isNullOrEmpty(mResult.ResultStateCode))
					{
						toast(mResult.ResultObject.toString());
						break;
					}
					else if("100".equals(mResult.ResultStateCode))
					{
						if(mResult.ResultObject != null)
						{
							if(mDisPlayDishList.size() == 0) {
								showData(mResult);
							}
						}
					}
					toast(mResult.ResultStateCode,NUM_2);
				}
				break;
			default:
				break;
			}
		}
		private void showData(final ActionResult result) {
			DishJsonViewModel mDishJsonModelGet;
			mDishJsonModelGet = (DishJsonViewModel) result.ResultObject;
			// The payload replaces everything: each list is emptied and then refilled. Tabs are
			// filtered by the sub-type preference read in initVariables.
			clearList();
			mDishJsonModel.DishList.addAll(mDishJsonModelGet.DishList);
			mDishJsonModel.DishCookingGroupList.addAll(mDishJsonModelGet.DishCookingGroupList);
			mDishJsonModel.DishTypeList.addAll(mDishJsonModelGet.getDishTypeList(mIsDisplaySubDishType));
			mDishJsonModel.TempDishList.addAll(mDishJsonModelGet.TempDishList);
			mDishJsonModel.PackageList.addAll(mDishJsonModelGet.PackageList);
			mPackageDishList.addAll(mDishJsonModelGet.PackageList);
			// Rebuilding the tabs checks one of them, which refills mDisPlayDishList, so only the
			// cooking adapter needs an explicit notify here.
			setDishType();
			//刷新列表
			mDishCookingAdapter.notifyDataSetChanged();
		};
	};
	
	private void setRefreshComplete() {
		// Both grids are closed together because a single request serves both of them.
		mDishRefreshGridView.onRefreshComplete(false);
		mCookingRefreshGridView.onRefreshComplete(false);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// If no button has checkedId, mSelectDishType keeps its previous value.
		int size = mRadioButtonList.size();
		for (int i = NUM_0; i < size; i++)
		{
			RadioButton radiobtn = mRadioButtonList.get(i);
			if(radiobtn.getId() == checkedId)
			{
				mSelectDishType = (DishTypeModel) radiobtn.getTag();
				break;
			}
		}
		mDisPlayDishList.clear();
		mDishRefreshGridView.setIsShowHeaderFresh(false);
		// An empty type id marks a synthetic tab; the name then decides which one. "All" ends up
		// in the last branch and shows every dish.
		if(StringUtil.isNullOrEmpty(mSelectDishType.getDishTypeId()))
		{
			if(SPECIAL_PRICE_DISH.equals(mSelectDishType.getDishTypeName()))
			{
				// The flag tells the display adapter which kind of list it shows: 1 special price,
				// 2 special, 0 ordinary.
				mDishDisplayAdapter.setDishTypeFlag(1);
				mDisPlayDishList.addAll(getSpecialPriceDish());
			}
			else if(DISH_SPECIAL.equals(mSelectDishType.getDishTypeName()))
			{
				mDishDisplayAdapter.setDishTypeFlag(2);
				mDisPlayDishList.addAll(getSpecialDish());
			}
			else if(DISH_PACKAGE.equals(mSelectDishType.getDishTypeName()))
			{
				// The package tab uses one column and its own adapter, and returns early so the
				// display adapter is not put back.
				dishGridView.setNumColumns(1);
				mDishPackageAdapter.setDishMap(getPackageDishMap());
				dishGridView.setAdapter(mDishPackageAdapter);
				mDishPackageAdapter.notifyDataSetChanged();
				setRefreshComplete();
				return;
			}
			else 
			{
				mDishDisplayAdapter.setDishTypeFlag(0);
			  addDishForType(mSelectDishType,mIsDisplaySubDishType);
			}
		}else{
			mDishDisplayAdapter.setDishTypeFlag(0);
			addDishForType(mSelectDishType,mIsDisplaySubDishType);
		}
		// Every other tab uses three columns, and the display adapter is set again in case the
		// package adapter was on the grid before.
		dishGridView.setNumColumns(3);
		dishGridView.setAdapter(mDishDisplayAdapter);
		setRefreshComplete();
		//刷新列表
		mDishDisplayAdapter.notifyDataSetChanged();
		
	}
	/**
	 * A type with an id gets only its own dishes, with sub-types included according to the
	 * preference. A type without an id gets the full list from DishMgr.
	 */
	private void addDishForType(final DishTypeModel typeModel,boolean isDisplaySubDishType) {
		if (typeModel != null && !StringUtil.isNullOrEmpty(typeModel.getDishTypeId()))
		{
			mDisPlayDishList.addAll(DishMgr.getDishForType(mSelectDishType,mDishJsonModel.DishList,mIsDisplaySubDishType));
		}
		else
		{
			/**设置默认数据为所有菜品*/
			mDisPlayDishList.addAll(DishMgr.getDishList(mDishJsonModel.DishList));
		}
	}
	/**
	 * 获取特价菜数据
	 * @return
	 */
	private List<DishModel> getSpecialPriceDish()
	{
		// The list is computed once per load and reused on later visits to the tab. If the filter
		// finds nothing, it is recomputed on every visit.
		if(!mSpecialPriceDishList.isEmpty())
		{
			return mSpecialPriceDishList;
		}else
		{
			mSpecialPriceDishList.addAll(DishMgr.getSpecialPriceDishList(mDishJsonModel.DishList));
			return mSpecialPriceDishList;
		}
	}
	/**
	 * 获取特殊菜数据
	 * @return
	 */
	private List<DishModel> getSpecialDish()
	{
		if(!mSpecialDishList.isEmpty())
		{
			return mSpecialDishList;
		}else
		{
			mSpecialDishList.addAll(DishMgr.getSpecialDishList(mDishJsonModel.DishList));
			return mSpecialDishList;
		}
	}
	/**
	 * 获取套餐数据
	 * @return
	 */
	private HashMap<String, DishModel> getPackageDishMap()
	{
		// An empty map counts as not built, so a payload without packages is scanned again each
		// time the package tab is chosen.
		if(mPackageDishMap == null || mPackageDishMap.isEmpty())
		{
			mPackageDishMap = DishMgr.getPackageDishMap(mDishJsonModel.DishList);
		    EvtLog.d(TAG, "套餐个数:"+mPackageDishMap.size());
			return mPackageDishMap;
		}else
		{
			EvtLog.d(TAG, "套餐个数:"+mPackageDishMap.size());
			return mPackageDishMap;
		}
	}
}
