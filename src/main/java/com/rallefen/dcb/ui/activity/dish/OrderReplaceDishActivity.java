/*
 * Lets the user pick a replacement dish for one item of a combo order and hands the choice back to
 * the calling screen. onCreate reads the ids from the launching intent, builds the adapter and
 * views, then fetches the replacement groups in the background. The result reaches mHandler as
 * message 1 or 0. On success the handler picks one group into mReplaceModel, sortData refills
 * mReplaceDishList from it, and a tapped row becomes the activity result.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.viewmodel.ReplaceDefaultListModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.OrderReplaceDishAdapter;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：OrderReplaceDishActivity 	<br/>
 * 描述：   订单替换菜品  <br/>
 */
public class OrderReplaceDishActivity extends BaseActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullToRefreshList;
	
	private ListView mListView;
	
	private Button mBtnCancel;
	
	private OrderReplaceDishAdapter mListAdapter;
	
	/**
	 * When 1, the handler's group search also looks inside each group's replacement dishes for
	 * mPackageDishId.
	 */
	private int mHasReplace = 0;//0 未经替换，1替换
	
	private String mPackageID;// 组合table Id
	
	private String mPackageDishIdDefault;// 默认tablePackageId
	
	private String mPackageDishId;// tablePackageId,修改和新订单包含，用来高亮时做比较
	
	private String mDishID;// 当前时菜品id，在替换的数据中如果有，那么要显示在首位并选中
	
	

	/**
	 * 网络请求 处理类
	 */
	private ActionProcessor mProcessor;

	/**
	 * 替换菜品模型对象
	 */
	private ReplaceDefaultListModel mReplaceModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_replace_dish);

		// initVariables has to run before initViews because it creates mListAdapter, which
		// initViews attaches to the list view.
		initVariables();

		initViews();

		getData(mPackageID, mPackageDishIdDefault);
	}

	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {

		// Message what 0 carries a failed ActionResult and what 1 a successful one whose
		// ResultObject is a list of groups.
		@Override
		public void handleMessage(Message msg) {
			
			// Each response, good or bad, ends the refresh state, since this screen loads a single
			// page.
			mPullToRefreshList.onRefreshComplete(false);
			mPullToRefreshList.setNoMoreData();

			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what) {
			// 请求失败
			case 0:
				// A ResultCode of "0" shows ResultObject's text when ResultStateCode is empty,
				// otherwise the state code through toast(code, 2); any other ResultCode shows a
				// fixed code the same way.
				if ("0".equals(result.ResultCode)) {
					if (StringUtil.isNullOrEmpty(result.ResultStateCode)) {
						toast(result.ResultObject.toString());
					} else {
						toast(result.ResultStateCode,2);
					}
				} else {
					toast("103", 2);
				}

				break;
			// 请求成功
			case 1:

				// 返回的数据是个集合
				@SuppressWarnings("unchecked")
				List<ReplaceDefaultListModel> list = (List<ReplaceDefaultListModel>) result.ResultObject;

				// 如果数据只有一条时，默认都为选中的对象
				if (null != list && 1 == list.size()) {

					mReplaceModel = list.get(0);

				} else if (null != list && 1 < list.size()) {

					ReplaceDefaultListModel defaultmodel;
					// The inner break leaves only the inner loop, so setting b to false is what
					// ends the outer one. Example: groups A(p1: q1, q2) and B(p2: q3),
					// mPackageDishId q3, mHasReplace 1: A fails both checks, B's own id fails but
					// q3 matches, so B is chosen. A null or empty list, or no match, leaves
					// mReplaceModel as it was.
					boolean b = true;
					// 此处要判断已替换数据时否准确，如果不准确那么要从可替换的数据种进行默认
					for (int i = 0; b && i < list.size(); i++) {
						defaultmodel = list.get(i);
						if (defaultmodel.PackageDishId.equals(mPackageDishId)) {
							// 防止store处默认的不准，比如默认的时A(针对1组合10份)，返回的时A有2份B0份，那么1份可替换的数据里面就应该包含store默认时A的1份要替换时候的数据，因此以手机缓存为准
							mReplaceModel = defaultmodel;
							break;
						} else if (1 == mHasReplace) {

							ReplaceDishModel replacedish;
							for (int j = 0; b && j < defaultmodel.ReplaceDishInfo.size(); j++) {
								replacedish = defaultmodel.ReplaceDishInfo.get(j);
								if (replacedish.PackageDishId
										.equals(mPackageDishId)) {
									mReplaceModel = defaultmodel;
									b = false;
									break;
								}
							}
						}

					}

				}

				// 调整数据顺序
				sortData();

				// An empty list after sorting shows a hint, and the adapter is notified either
				// way.
				if (0 >= mReplaceDishList.size()) {
					toast(getString(R.string.order_dish_can_replace_null));
				}

				mListAdapter.notifyDataSetChanged();
				break;

			}
		}

	};

	/**
	 * 描述：初始化布局界面
	 */
	private void initViews() {

		TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.order_dish_can_replace);

		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_order_dish_replace_dish);
		// BOTH enables pull-up too, but pull-up only closes the refresh state, while pull-down
		// repeats the first request.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullToRefreshList.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mListAdapter);

		mBtnCancel = (Button) findViewById(R.id.btn_order_dish_replace_cancel);
		mBtnCancel.setOnClickListener(this);

		mPullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						getData(mPackageID, mPackageDishIdDefault);
					}

					@Override
					public void onPullUpToRefresh() {
						mPullToRefreshList.onRefreshComplete(false);
						mPullToRefreshList.setNoMoreData();
					}
				});
	}

	/**
	 * 描述：初始化变量
	 */
	private void initVariables() {

		Intent intent = getIntent();
		mPackageID = intent.getStringExtra("JUMP_ORDER_REPLACE_PACKAGE_ID");
		mPackageDishIdDefault = intent.getStringExtra( "JUMP_ORDER_REPLACE_PACKAGE_DISH_ID_DEFAULT");
		mPackageDishId = intent.getStringExtra("JUMP_ORDER_REPLACE_PACKAGE_DISH_ID");
		mDishID = intent.getStringExtra("DishId");
		mHasReplace = intent.getIntExtra("JUMP_ORDER_REPLACE_HAS", 0);

		// finish only schedules closing, so onCreate still goes on to build the views and send the
		// request.
		if (StringUtil.isNullOrEmpty(mPackageID)) {
			toast(getString(R.string.param_error_code_toast));
			finish();
		}

		// mReplaceDishList is already set by its declaration here, and sortData clears and refills
		// this same list instead of assigning a new one.
		mListAdapter = new OrderReplaceDishAdapter(this, mReplaceDishList);

		mProcessor = new ActionProcessor();
	}

	private List<ReplaceDishModel> mReplaceDishList = new ArrayList<ReplaceDishModel>();

	/**
	 * 描述：获取请求数据
	 * @param packageid 组合主键
	 * @param packagedishid 要替换的菜
	 */
	private void getData(final String packageid, final String packagedishid) {

		// onAsyncRun does the fetch through DishReq, and both callbacks only forward the
		// ActionResult to mHandler.
		mProcessor.startAction(this, new IActionListener() {

			@Override
			public void onSuccess(ActionResult result) {
				Message msg = mHandler.obtainMessage(1,
						result);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(ActionResult result) {
				Message msg = mHandler
						.obtainMessage(0, result);
				mHandler.sendMessage(msg);
			}

			@Override
			public ActionResult onAsyncRun() {
				DishReq mService = DishReq.getInstance();
				ActionResult result = mService
						.getReplaceDish(packageid, packagedishid);
				return result;
			}
		});

	}

	/**
	 * 描述：对可替换的数据进行排序
	 */
	private void sortData() {
		
		if(null != mReplaceModel){
			mReplaceDishList.clear();
		}else{
			return;
		}
		
		ReplaceDishModel model = mReplaceModel.getDefaultReplaceDishModel();
		
		// If the group's default dish is the current dish, the list is just the group's
		// replacement dishes. Otherwise the default comes first and each replacement whose DishId
		// equals mDishID is skipped, so default D, mDishID X and replacements [X, Y] give [D, Y].
		if(mDishID.equals(model.DishId)){
			mReplaceDishList.addAll(mReplaceModel.ReplaceDishInfo);
		}else{
			mReplaceDishList.add(model);
			ReplaceDishModel temp;
			for (int i = 0; i < mReplaceModel.ReplaceDishInfo.size(); i++) {
				temp= mReplaceModel.ReplaceDishInfo.get(i);
				if(mDishID.equals(temp.DishId)){
					continue;
				}else{
					mReplaceDishList.add(temp);
				}
			} 
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ReplaceDishModel model = (ReplaceDishModel) parent.getAdapter().getItem(
				position);

		Intent intent = new Intent();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("JUMP_ORDER_REPLACE_DISH", model);
		
		intent.putExtra("JUMP_ORDER_REPLACE_DISH", bundle);
		
		ReplaceDishModel modeldefault = mReplaceModel.getDefaultReplaceDishModel();
		
		// The choice counts as unreplaced (flag 0) only when it matches the default dish in both
		// PackageDishId and DishName.
		boolean hasreplace = (null != modeldefault && modeldefault.PackageDishId.equals(model.PackageDishId) && modeldefault.DishName.equals(model.DishName));
		
		intent.putExtra("JUMP_ORDER_REPLACE_HAS",  (hasreplace ? 0 : 1));
		// This is the default dish's id, not the chosen row's, and the keys match those
		// initVariables reads.
		intent.putExtra("JUMP_ORDER_REPLACE_PACKAGE_DISH_ID", modeldefault.PackageDishId);
		setResult(Activity.RESULT_OK, intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		// The cancel button finishes without setResult, so the caller gets RESULT_CANCELED and no
		// dish.
		finish();
	}
	
}
