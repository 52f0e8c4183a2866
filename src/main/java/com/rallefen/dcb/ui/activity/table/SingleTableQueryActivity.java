/*
 * Shows a grid of dining tables fetched from the server, minus the table passed in, lets the user
 * pick one, asks whether to print to the kitchen, and returns the pick to the calling activity.
 * onCreate reads the intent extras, builds the list and adapter, then starts a fetch through
 * ActionProcessor whose callbacks post to mHandler, which fills mEmptyTableList. mType (3 or 4)
 * picks the title, the table status requested and the result code. The selection lives both in
 * each model's IsChecked flag and in mCurrentTableModel.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.adapter.SingleTableQueryAdapter;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleTableQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/** Activity的TAG */
	private static final String TAG = "SingleTableQueryActivity";
	/** 成功获取数据 */
	private static final int GET_ALL_SHOW_DATA_SUCCESS = 1;
	/** 获取数据失败 */
	private static final int GET_ALL_SHOW_DATA_FAIL = 0;
	/** 标题 */
	private TextView mTvTitle;
	/** 当前餐台号对象 */
	private DiningTableModel mCurrentTableModel;
	/** 单餐台对象 */
	private DiningTableModel mMainTableModel;
	/** 当前换台类型 */
	private int mType;
	/** 空餐台集合 */
	private List<DiningTableModel> mEmptyTableList;
	/** 引用当前Activity上下文 */
	private Context mContext;
	/** 下拉刷新控件 */
	private PullToRefreshGridView mRefreshGridView;
	/** 多桌次GridView */
	private GridView mGvEmptyTable;
	/** 空闲餐台适配器 */
	private SingleTableQueryAdapter mOrderChangeTableAdapter;
	/** Action处理器 */
	private ActionProcessor mProcessor;
	/** 合并按钮 */
	private Button mBtnCombine;
	/** Handler */
	private Handler mHandler = new Handler() {
		// Handles both fetch outcomes on the thread that created the Handler, the activity's
		// thread, so list and view updates happen there.
		@Override
		public void handleMessage(Message msg) {
			EvtLog.d(TAG, "handleMessage, " + msg.what);
			// The refresh indicator is stopped first so it ends on failure as well as success.
			mRefreshGridView.onRefreshComplete();
			ActionResult result = (ActionResult) msg.obj;
			switch (msg.what) {
				case GET_ALL_SHOW_DATA_FAIL: // 获取餐台数据失败
					// A state code is shown whenever one exists or there is no object to show;
					// e.g. an empty code with object "timeout" toasts "timeout" instead.
					if (StringUtil.isNullOrEmpty(result.ResultStateCode) == false || result.ResultObject == null) {
						toast(result.ResultStateCode, 2);
					} else {
						// 没有错误状态码时提示返回的内容
						toast(result.ResultObject.toString());
					}
					break;
				case GET_ALL_SHOW_DATA_SUCCESS:
					// Success expects ResultObject to be a HashMap holding the list under
					// "DiningTableList"; these casts are unchecked.
					HashMap<String, Object> tempHashMap = (HashMap<String, Object>)result.ResultObject;
					List<DiningTableModel> diningTableList = (List<DiningTableModel>)tempHashMap.get("DiningTableList");
					showData(diningTableList);
					break;
			}
		}
	};

	/**
	 * Rebuilds mEmptyTableList in place, since the adapter holds this same list, then notifies it;
	 * a null list leaves the grid as it was.
	 */
	private void showData(List<DiningTableModel> tempList) {
		if (tempList != null) {
			mEmptyTableList.clear();
			if (tempList != null && tempList.size() > 0) {
				int size = tempList.size();
				for (int i = 0; i < size; i++) {
					DiningTableModel mCurrentModel = tempList.get(i);
					// Drops the caller's own table by TableId, so server tables A, B, C with main
					// table B show A and C; mMainTableModel and its TableId must be non-null here.
					if (mMainTableModel.TableId.equals(mCurrentModel.TableId))
					{
						continue;
					}
					mEmptyTableList.add(tempList.get(i));
				}
			}
			mOrderChangeTableAdapter.notifyDataSetChanged();
			// Everything arrives in one request, so paging is marked finished.
			mRefreshGridView.onRefreshComplete(false);
			mRefreshGridView.setNoMoreData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_table);
		// Order matters: mType must be read before the title is set, and initVariables must run
		// before initViews because the adapter is built from mEmptyTableList and mContext.
		getIntentData();
		initVariables();
		initViews();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mMainTableModel = (DiningTableModel) intent.getSerializableExtra("DiningTableModel");
			// Defaults to -1, which sets no title, requests status "1" and sets no result on
			// confirm.
			mType = intent.getIntExtra("DiningTableType", -1);
		} else {
			finish();
		}
	}

	/** 初始化控件 */
	private void initViews() {
		findView();
		initTitle();
		setListener();
		getTableData();
	}

	private void setListener() {
		mBtnCombine.setOnClickListener(this);
		mGvEmptyTable.setOnItemClickListener(this);
	}

	private void initTitle() {
		if (3 == mType) {
			mTvTitle.setText(getString(R.string.order_change_table));
		} else if (4 == mType) {
			mTvTitle.setText(getString(R.string.change_table));
		}
	}

	private void findView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			// 点击左侧回退时关闭此Activity
			@Override
			public void onClick(View v) {
				SingleTableQueryActivity.this.finish();
			}
		});
		mBtnCombine = (Button) findViewById(R.id.btn_merge_table);
		mBtnCombine.setText(R.string.positive_button);
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_merge_table);
		// Both pull directions are enabled, but only pull-down refetches; pull-up just ends its
		// own refresh.
		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// 当手指拖动刷新控件时会调用此方法,获取最新数据
				EvtLog.d(TAG, "下拉刷新");
				getTableData();
			}

			@Override
			public void onPullUpToRefresh() {
				mRefreshGridView.onRefreshComplete();
			}
		});
		initRefreshListView();
	}

	/** 初始化RefreshListView */
	private void initRefreshListView() {
		mGvEmptyTable = mRefreshGridView.getRefreshableView();
		// A transparent selector suppresses the default press highlight.
		mGvEmptyTable.setSelector(new ColorDrawable(0));
		mOrderChangeTableAdapter = new SingleTableQueryAdapter(mEmptyTableList, mContext);
		mGvEmptyTable.setAdapter(mOrderChangeTableAdapter);
	}

	/** 初始化变量 */
	private void initVariables() {
		mContext = this;
		mEmptyTableList = new ArrayList<DiningTableModel>();
		mProcessor = new ActionProcessor();
	}

	/** 请求获取当前空闲的所有餐台列表 */
	private void getTableData() {
		// The listener only forwards results to mHandler as GET_ALL_SHOW_DATA_SUCCESS or
		// GET_ALL_SHOW_DATA_FAIL messages with the ActionResult as obj.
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
				// 请求获取服务端当前空闲的所有餐台列表
				String mTableStatus = "1";
				ActionResult result = new ActionResult();
				if (3 == mType)
				{
					mTableStatus = "2";
				} else if (4 == mType)
				{
					mTableStatus = "1";
				}
				// The ActionResult built above is replaced by the service's result.
				result = TableService.getInstance().getDiningTableList(mTableStatus, "");
				return result;
			}
		});
	}

	// 点击餐台视图事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single selection: the clicked table gets IsChecked 1 and every other listed table 0,
		// matched by TableId; items without a TableId are ignored.
		DiningTableModel model = (DiningTableModel) parent.getAdapter().getItem(position);
		if (model != null && ! StringUtil.isNullOrEmpty(model.TableId)) {
			int size = mEmptyTableList.size();
			for (int i = 0; i < size; i++) {
				DiningTableModel tableModel = mEmptyTableList.get(i);
				if (model.TableId.equals(tableModel.TableId)) {
					tableModel.IsChecked = 1;
				} else {
					tableModel.IsChecked = 0;
				}
			}
			mOrderChangeTableAdapter.notifyDataSetChanged();
			// Kept for the confirm button; it is the adapter's own item, so flags set on it later
			// reach the returned object.
			mCurrentTableModel = model;
		}
	}

	/**
	 * Returns the chosen table under "DINING_NEW_ID" with result code equal to mType, 3 or 4; the
	 * class set on the intent differs by type, and for any other type the activity closes without
	 * setting a result.
	 */
	private void sendResult() {
		Intent intent = new Intent();
		if (3 == mType)
		{
			intent.setClass(mContext, OrderDetailActivity.class);
			// 发送餐台主键
			intent.putExtra("DINING_NEW_ID", mCurrentTableModel);
			this.setResult(3, intent);
		} else if (4 == mType)
		{
			intent.setClass(mContext, AllTableActivity.class);
			// 发送餐台主键
			intent.putExtra("DINING_NEW_ID", mCurrentTableModel);
			this.setResult(4, intent);
		}
		finish();
	}

	// 确认所选餐台，询问是否打印到厨房
	@Override
	public void onClick(View v) {
		// Confirming does nothing but log until a table has been picked.
		if (mCurrentTableModel != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否需要打印到厨房？");
			builder.setTitle("");
			builder.setPositiveButton("需要", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// IsPrint is 1 for print, 0 for no print, set on the model before sendResult
					// returns it.
					mCurrentTableModel.IsPrint = 1;
					sendResult();
				}
			});
			builder.setNegativeButton("不需要", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mCurrentTableModel.IsPrint = 0;
					sendResult();
				}
			});
			builder.create().show();
		} else {
			EvtLog.d(TAG, "餐台号为空...");
		}
	}
}
