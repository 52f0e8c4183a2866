/*
 * Loads a dish list from DishReq.getEmptyDishList in the background and shows it in a
 * pull-to-refresh grid under a fixed title. A back button closes the screen. getDataList posts the
 * success or failure result to mHandler, which refills mDishList in place and notifies the
 * adapter, or shows a toast. Pull-down reloads the list, and pull-up only ends the refresh and
 * marks that there is no more data.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.DishEmptyAdapter;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class DishSellOutActivity extends BaseActivity
{
	private static final String TAG = "DishSellOutActivity";
	/** 刷新数据列表失败 */
	private static final int GET_DISH_LIST_FAIL = 0x02;
	/** 刷新数据列表成功 */
	private static final int GET_DISH_LIST_SUCCEED = 0x01;

	private Context mContext;
	private TextView mTitle;
	private GridView mGridView;
	private DishEmptyAdapter mAdapter;
	private PullToRefreshGridView mRefreshGridView;

	private List<DishModel> mDishList = new ArrayList<DishModel>();

	/**
	 * Every message first closes the refresh and marks no more data, whatever the outcome, so the
	 * indicator never stays spinning.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			
			EvtLog.d(TAG,"handleMessage, " + msg.what);
			mRefreshGridView.onRefreshComplete(false);
			mRefreshGridView.setNoMoreData(); 
			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what)
			{
				case GET_DISH_LIST_SUCCEED:
					// A success with no object shows a generic toast and leaves the current list
					// on screen.
					if (result.ResultObject != null){
						List<DishModel> tempModelList = (List<DishModel>) result.ResultObject;
						// The list is cleared and refilled rather than replaced because the
						// adapter holds this same list instance.
						mDishList.clear();
						mDishList.addAll(tempModelList);
						mAdapter.notifyDataSetChanged();
					} else{
						toast(getString(R.string.not_return_data_code_toast));
					}
					break;
				case GET_DISH_LIST_FAIL:
					// With no state code, the message carried in ResultObject is shown, or a
					// generic one if there is none. Otherwise the state code is shown using mode
					// 2.
					if (StringUtil.isNullOrEmpty(result.ResultStateCode)){
						if(result.ResultObject != null){
							toast(result.ResultObject.toString());
						} else{
							toast(getString(R.string.not_return_data_code_toast));
						}
					}
					else
					{
						toast(result.ResultStateCode, 2);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_empty_list);
        mContext = this;
		init();
	}

	private void init()
	{
		// This overwrites the activity context set in onCreate, so the adapter below receives the
		// application context.
		mContext = getApplicationContext();

		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView)
				{
					finish();
				}
			});

		mTitle = (TextView) this.findViewById(R.id.tv_title_middle);
		mTitle.setText(R.string.tv_dish_sell_out_title);

		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_empty_dish_list);
		mGridView = mRefreshGridView.getRefreshableView();

		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DishEmptyAdapter(mContext, mDishList);
		mGridView.setAdapter(mAdapter);

		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(){
					EvtLog.d(TAG, "下拉刷新");
					getDataList();
				}

				@Override
				public void onPullUpToRefresh(){
					mRefreshGridView.onRefreshComplete(false);
					mRefreshGridView.setNoMoreData(); 
				}
			});

		// The first load runs as soon as the views are ready, without waiting for a pull-down.
		getDataList();
	}

	private void getDataList()
	{
		// Each load uses a new processor, so earlier requests are never reused.
		new ActionProcessor().startAction(this, new IActionListener() {

				@Override
				public void onSuccess(ActionResult result)
				{
               Message msg = mHandler.obtainMessage(GET_DISH_LIST_SUCCEED,result);
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(ActionResult result)
				{
					Message msg = mHandler.obtainMessage(GET_DISH_LIST_FAIL,result);
					mHandler.sendMessage(msg);
				}

				@Override
				public ActionResult onAsyncRun()
				{
					DishReq mService = DishReq.getInstance();
					ActionResult result = mService.getEmptyDishList();
					return result;
				}
			});
	}

}
