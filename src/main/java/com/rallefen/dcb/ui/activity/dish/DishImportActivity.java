/*
 * Screen for importing an earlier dish order into the current dining order: the user searches by
 * order number, picks one menu from the results and confirms, and the returned dishes go back to
 * the caller as an activity result. Waiter mode, read from the intent, uses a full layout, takes
 * the dining order id from the intent and searches at once; otherwise the window becomes a panel
 * in the bottom-right corner, and the id comes from the current table or temporary table. Views
 * and listeners are set up 600 ms after onCreate, so they are null until then. The mIsUpdate flag
 * keeps the search and confirm requests from overlapping.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishImportJsonViewModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.DishImportAdapter;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: DishImportActivity 
 * @Description: 点菜数据导入
 */
public class DishImportActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/** TAG */
	private static final String TAG = "HDDishImportActivity";

	/** 获取数据成功 **/
	private static final int GET_DATA_SUUCESS = 100;
	/** 初始化界面延迟**/
	private static final int POST_DELAY_TIME_NUM_300 = 600;
	/** 对话框与上、下、左、右边框的偏移叉坐标 */
	private static final int DIALOG_TARGET_X_NUM_10 = 10;

	/** 对话框偏移尺寸值 */
	private static final int DIALOG_OFFSET_SIZE_VALUE = 19;
	/** 对话框尺寸值 */
	private static final int DIALOG_SIZE_VALUE = 20;
	
	/** 当前点菜号 */
	private String mMenuNum = "";
	/** 已存在的特殊点菜的个数 */
	private double mExistsSpecialDishNum;
	/**导入菜单ID*/
	private String mMenuId;
	/** 是否正在请求 */
	private boolean mIsUpdate;
	/**是否是服务员模式*/
	private boolean mIsWaiterModel;
	/**就餐订单号*/
	private String mDiningOrderId;
	/** 导入点菜号 */
	private EditText mEdtSearch;
	/**加载界面***/
	private LoadingUpView mLoadingUpView;
	/** 点菜列表 */
	private ListView mDishListView;
	/** 确定Button */
	private Button mBtnOk;
	/** 适配器 */
	private DishImportAdapter mAdapter;
	/**点菜列表*/
	private List<DishImportJsonViewModel> mDataList;
	/**确定导入菜列表***/
	private List<OrderDishDataModel> mDishList;

	/**
	 * 逻辑处理
	 */
	private Handler mHandler = new Handler() {
		// This Handler is created on the main thread, so the message sent from the request
		// callback runs showData on the UI thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case GET_DATA_SUUCESS :
					// 获取数据成功
					showData();
					break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取intent传递过来的数据
		getIntentData();
		// The layout depends on the mode, so getIntentData has to run before setContentView.
		if(mIsWaiterModel){
			//如果是服务员模式
			setContentView(R.layout.dish_import);
		} else {
			setContentView(R.layout.hd_dish_import);
		}
		initVariables();
		// initVariables runs at once, but the views, listeners and the first search wait
		// POST_DELAY_TIME_NUM_300 (600 ms). The adapter is therefore built only after mDataList
		// exists.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initViews();
				setListener();
				if (mIsWaiterModel) {
					getData();
				}
			}
		}, POST_DELAY_TIME_NUM_300);

		
	}

	/**
	 * 设置对话框界面
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only non-waiter mode turns the window into a corner panel; waiter mode keeps the default
		// window layout.
		if (!mIsWaiterModel) {
			View view = getWindow().getDecorView();
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
			// BOTTOM and RIGHT are separate gravity bits, so adding them gives the same value as
			// OR-ing them.
			lp.gravity = Gravity.BOTTOM + Gravity.RIGHT;
			lp.x = UIUtil.dip2px(this, DIALOG_TARGET_X_NUM_10);
			// Both sides use the stored screen height times 19/20, giving a square. The multiply
			// runs before the integer divide, so for a height of 1080 the result is 1080*19/20 =
			// 1026.
			lp.width = SharedPreferenceUtil.getIntegerValueByKey(this,
					"SCREEN_HEIGHT_PIXELS")
					* DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;
			lp.height = SharedPreferenceUtil.getIntegerValueByKey(this,
					"SCREEN_HEIGHT_PIXELS")
					* DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;
			getWindowManager().updateViewLayout(view, lp);
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		/** 点击ListView选项 */
		mDishListView.setOnItemClickListener(this);
		
		/** 输入点菜号之后显示ListView */
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes the action, so the IME does no default handling of the
				// key.
				boolean result = false;

				// 如果是发送或回车
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
								&& event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					
					// 保存当前的点菜号
					String Temp = v.getText().toString();
					// The second check rejects input made only of spaces. For "  12 " the search
					// runs with "12"; for "   " the hint toast is shown.
					if (!StringUtil.isNullOrEmpty(Temp) && !StringUtil.isNullOrEmpty(Temp.trim())) {
						//赋值
						mMenuNum = Temp.trim();
						//获取数据
						getData();
					} else {
						toast(getString(R.string.dish_order_no_hint));
					}

					result = true;
				}

				return result;
			}
		});
	}

	/**
	 * @Title: getIntentData
	 * @Description: 获取页面传递的Intent的数据
	 * @return void
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if(null != intent){
			// Only a true extra turns on waiter mode. A missing extra keeps the non-waiter path,
			// which reads the order id from DishTableDao instead.
			mIsWaiterModel = intent.getBooleanExtra("KEY_JUMP_FROM", false);
			if(mIsWaiterModel){
				mDiningOrderId = intent.getStringExtra("KEY_DINING_ID");
				// The extra may hold several ids separated by commas; only the part before the
				// first comma is kept. "A,B" becomes "A", and a value with no comma is kept whole.
				String[] temp  = mDiningOrderId.split(",");
				mDiningOrderId	= temp[0];
			}
		} else {
			this.finish();
		}
	}

	/**
	 * @Title: initViews
	 * @Description:初始化界面
	 * @return void
	 */
	private void initViews() {
		// 查询输入框
		mEdtSearch = (EditText) this.findViewById(R.id.edt_dish_no);
		// 点菜列表
		mDishListView = (ListView) this.findViewById(R.id.lv_dish_list);
		
		/** 确定Button **/
		mBtnOk = (Button) this.findViewById(R.id.btn_sure);
		
		/**为点菜界面赋值**/
		mAdapter = new DishImportAdapter(this, mDataList, mIsWaiterModel);
		mDishListView.setAdapter(mAdapter);
		
		// Not every layout has a title view, hence the null check.
		TextView mTvTitle = (TextView) this.findViewById(R.id.tv_title_middle);
		if (mTvTitle != null) {
			mTvTitle.setText(R.string.order_dish_import);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: initVariables
	 * @Description: 初始化变量
	 * @return void
	 */
	private void initVariables() {
		
		if(!mIsWaiterModel){
			DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
			
			if (mTableModel != null) {
				// 当前台号对应的单号
				mDiningOrderId = mTableModel.DiningOrderId;
			} else {
				// 当前临时台号
				mDiningOrderId = DishTableDao.getInstance().getCurrentTempTableNo();
			}
		}
				
		// The count of special dishes already on this order is computed once here. Both the search
		// request and the confirm request send this same value.
		List<OrderDishDataModel> orderDataModels = OrderDishMgr.getInstance().getOrderInfo(mDiningOrderId);
		mExistsSpecialDishNum = DishMgr.getSpecialDishNum(orderDataModels);
		
		mLoadingUpView = new LoadingUpView(this, true);
		mLoadingUpView.setCancelable(true);
		mDataList   = new ArrayList<DishImportJsonViewModel>();
		
		
	}
	

	/**
	 * @Title: showData
	 * @Description: 显示点菜记录
	 * @return void
	 */
	private void showData() {
		// 更新界面
		mAdapter.notifyDataSetChanged();
		if(!mDataList.isEmpty()){
			// The first entry is chosen until another is tapped. The button appears only once a
			// non-empty list has arrived, so an empty result leaves both unchanged.
			mMenuId = mDataList.get(0).getMenuId();
			mBtnOk.setVisibility(View.VISIBLE);
			ImeUtil.hideSoftInput(this, mEdtSearch);
		}
	}
	
	/**
	 * @Title: getData
	 * @Description: 查询点菜记录
	 * @return void  
	 */
	private void getData() {

		// A second search or confirm started while a request is running is ignored until a
		// callback clears the flag.
		if (!mIsUpdate) {
			// 点击一次后不在处理后续动作
			mIsUpdate = true;

			// 显示进度对话框
			mLoadingUpView.showPopup();
			
			// 开启动作处理
			ActionProcessor processor = new ActionProcessor();

			processor.startAction(this, new IActionListener() {
				
				@Override
				public ActionResult onAsyncRun() {
					
					// mMenuNum is empty until the user enters a number or taps a row, so the first
					// waiter-mode search sends an empty order number.
					return DishReq.getInstance().getDishMenus(mDiningOrderId,
							mMenuNum, mExistsSpecialDishNum);
				}
			

				@Override
				public void onSuccess(ActionResult result) {
					
					// A null result or a non-null result with no list leaves mDataList unchanged;
					// only a non-null list replaces it and refreshes the screen.
					if (null != result) {
						List<DishImportJsonViewModel> dishList =  (List<DishImportJsonViewModel>) result.ResultObject;
						if(null != dishList){
							//将数据中的数据清除
							mDataList.clear();
							mDataList.addAll(dishList);
							//处理更新
							Message msg = mHandler.obtainMessage(GET_DATA_SUUCESS);
							mHandler.sendMessage(msg);
						}else{
							showErrorInfoToast(result);
						}
					}
					
					// 重设点击过否标示
					mIsUpdate = false;
					// 隐藏进度对话框
					mLoadingUpView.dismiss();
				}

				@Override
				public void onError(ActionResult result) {
					showErrorInfoToast(result);
					// 重设点击过否标示
					mIsUpdate = false;
					// 隐藏进度对话框
					mLoadingUpView.dismiss();
				}
			});
		}
	}
	
	/**
	 * @Title: getConfirmDishMenu
	 * @Description: 发送请求；确定导入点菜
	 * @return void  
	 */
	private void getConfirmDishMenu() {

		if (!mIsUpdate) {
			// 点击一次后不在处理后续动作
			mIsUpdate = true;

			// 显示进度对话框
			mLoadingUpView.showPopup();
			
			// 开启动作处理
			ActionProcessor processor = new ActionProcessor();

			processor.startAction(this, new IActionListener() {
				
				@Override
				public ActionResult onAsyncRun() {
					
					// The confirm request sends the selected menu id, not the order number.
					// onClick checks that this id is non-empty before calling here.
					return DishReq.getInstance().getConfirmDishMenu(mDiningOrderId, mMenuId, mExistsSpecialDishNum);
				}
			

				@Override
				public void onSuccess(ActionResult result) {
					
					if (null != result) {
						mDishList = (List<OrderDishDataModel>) result.ResultObject;
						// A returned list closes the screen and hands the dishes back to the
						// caller; a null list only shows the error.
						if(null != mDishList){
							doAinimationAction(true);
						}else{
							showErrorInfoToast(result);
						}
					}
					
					// 重设点击过否标示
					mIsUpdate = false;
					// 隐藏进度对话框
					mLoadingUpView.dismiss();
				}

				@Override
				public void onError(ActionResult result) {
					
					//显示数据
					Message msg = mHandler.obtainMessage(GET_DATA_SUUCESS);
					mHandler.sendMessage(msg);
					
					showErrorInfoToast(result);
					
					// 重设点击过否标示
					mIsUpdate = false;
					// 隐藏进度对话框
					mLoadingUpView.dismiss();
				}
			});
		}
	}

	/**
	 * Description: 点击后设置点菜动作参数
	 * @param parent
	 * @param arg1
	 * @param position
	 * @param arg3
	 */
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View arg1, int position,
			long arg3) {
		// The item is read from the adapter that sent the click, which is the same adapter
		// mAdapter holds.
		DishImportJsonViewModel dish = ((DishImportAdapter)parent.getAdapter()).getItem(position);
		
		if(null != dish){
			// The adapter records the selected position so it can mark that row, and the refresh
			// redraws the list.
			mAdapter.setSelectPos(position);
			mAdapter.notifyDataSetChanged();
			//设置点菜号
			mMenuNum = dish.getMenuNum();
			// Both values change together: mMenuId feeds the confirm request, and mMenuNum feeds
			// any later search.
			mMenuId = dish.getMenuId();
		}
	}

	/**
	 * 逻辑处理
	 * 
	 * @param view
	 *            View 当前View
	 */
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		// The left title control closes the screen with no result. The confirm button needs a
		// chosen menu id first.
		if (id == R.id.rl_title_left) {
			doAinimationAction(false);
		} else if (id == R.id.btn_sure) {
			//获取点菜列表
			if(StringUtil.isNullOrEmpty(mMenuId)){
				toast(getString(R.string.order_menunum_is_null_hint));
			}else{
				getConfirmDishMenu();
			}
		}
	}
	

	/**
	 * 
	 * Description: 退出界面
	 * @param isCallBack 是否完成并回传值，true是，false不回传值
	 */
	public void doAinimationAction(boolean isCallBack) {
		// With isCallBack set, the result is RESULT_OK and the extra carries whatever mDishList
		// holds at that moment. Without it, no result is set before finish.
		if (isCallBack) {
			Intent intent = new Intent();
			intent.putExtra("JUMP_ORDER_DISH_IMPORT_LIST", (Serializable)mDishList);
			this.setResult(RESULT_OK, intent);
		}
		this.finish();
	}
	/**
	 * Description: 点击手机返回键，回传值并关闭界面；
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like a finished import: it passes true, so a result is set from the
		// current mDishList, and the key is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.doAinimationAction(true);
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
