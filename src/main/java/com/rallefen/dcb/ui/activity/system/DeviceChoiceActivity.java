/*
 * Lets this device bind itself to one terminal from a list fetched from the server. The list is
 * loaded in the background through ActionProcessor on each resume and on pull-down. List and bind
 * results come back as Messages to mHandler, which dismisses the loading view, refreshes the list
 * or stores the binding, and ends the refresh animation. mTerminalId holds the chosen terminal: it
 * is seeded from the serialized DeviceChoiceModel saved under "KEY_DEVICE_BIND", changed locally
 * by taps, and only sent to the server when the save button is pressed.
 */
package com.rallefen.dcb.ui.activity.system;

import android.graphics.Color;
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
import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.viewmodel.DeviceChoiceModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.DeviceChoiceAdapter;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端选择页面
 */
public class DeviceChoiceActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AboutActivity";
	
	/**
	 * Message codes for mHandler. GET_ALL_SHOW_DATA_FAIL has no case of its own, so a failed load
	 * only dismisses the loading view and ends the refresh.
	 */
	private static final int GET_ALL_SHOW_DATA_FAIL = 0;
	private static final int GET_ALL_SHOW_DATA_SUCCESS = 1;
	private static final int BIND_TERMINAL_SUCCESS = 2;
	private static final int BIND_TERMINAL_FAIL = 3;

	private static final int NUM_500 = 500;

	private Button mBtnSaveSetting;
	
	private String mDeviceId;
	
	/** 终端列表 */
	private List<DeviceChoiceModel> mDeviceList;
	
	/**
	 * 0 means no terminal is bound: the field starts at 0 and the unbind tap resets it to 0.
	 */
	private int mTerminalId;
	
	/**
	 * 终端列表控件
	 */
	private PullToRefreshGridView mRefreshGridView;
	private GridView mGvDishTable;
	
	private DeviceChoiceAdapter mDeviceChoiceAdapter;
	
	private ActionProcessor mProcessor;
	private LoadingUpView mLoadingUpView;

	/**
	 * 业务处理返回
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EvtLog.d(TAG, "handleMessage, " + msg.what);
			// Runs for every message, so the loading view shown during a bind closes whatever the
			// outcome.
			if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
				mLoadingUpView.dismiss();
			}
			
			// For bind messages ResultObject is shown with toString, so it must be non-null there.
			ActionResult result = (ActionResult) msg.obj;
			
			switch (msg.what) {
			case GET_ALL_SHOW_DATA_SUCCESS:
				// 刷新界面
				refreashMainUI(result);
				break;
			case BIND_TERMINAL_SUCCESS://保存绑定信息
				// The adapter's current model comes from the last tap, not from the server; null
				// means the last tap unbound the terminal.
				DeviceChoiceModel currentDeviceChoiceModel = mDeviceChoiceAdapter.getCurrentDeviceChoiceModel();
				if (currentDeviceChoiceModel != null) {//不为null证明有绑定终端，保存
					try {
						// If serializing fails the error is only logged; the bind message is still
						// shown.
						String objString = StringUtil.serialize(currentDeviceChoiceModel);
						SharedPreferenceUtil.saveValue(DeviceChoiceActivity.this, "KEY_DEVICE_BIND", objString);
					} catch (Exception e) {
						EvtLog.e(TAG, "保存绑定对象出错");
					}
				} else {//如果为null，证明解除绑定，移除
					SharedPreferenceUtil.removeValue(DeviceChoiceActivity.this, "KEY_DEVICE_BIND");
				} 
				toast(result.ResultObject.toString());
				break;
			case BIND_TERMINAL_FAIL:
				toast(result.ResultObject.toString());
				break;
			}
			// Called for every message, so the pull-to-refresh animation also stops after bind
			// results.
			mRefreshGridView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_choice);
		init();
	}

	private void init() {
		mDeviceList = new ArrayList<DeviceChoiceModel>();
		mProcessor = new ActionProcessor();
		mDeviceId = PackageUtil.getDeviceId();
		mLoadingUpView = new LoadingUpView(this, true);
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mTvTitle.setText(R.string.tv_device_choice_title);

		// 返回按钮添加事件
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceChoiceActivity.this.finish();
			}
		});
		mBtnSaveSetting = (Button) findViewById(R.id.btn_save_system_setting);
		mBtnSaveSetting.setOnClickListener(this);
		//获取绑定值
		String terminalString = SharedPreferenceUtil.getStringValueByKey(CONTEXT, "KEY_DEVICE_BIND");
		if (!StringUtil.isNullOrEmpty(terminalString)) {
			try {
				DeviceChoiceModel currentDeviceChoiceModel = (DeviceChoiceModel) StringUtil.unSerialize(terminalString);
				if (currentDeviceChoiceModel != null) {
					mTerminalId = currentDeviceChoiceModel.TerminalId;
				}
			} catch (Exception e) {
				EvtLog.e(TAG, "解析绑定对象出错，字符串为：" + terminalString);
			}
		}
		
		mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid_device_choice);
		// Both pull directions are enabled, but pull-up just completes at once; only pull-down
		// reloads the list.
		mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				EvtLog.d(TAG, "下拉刷新");
				getDeviceList();
			}
			@Override
			public void onPullUpToRefresh() {
				mRefreshGridView.onRefreshComplete();
			}
		});
		mGvDishTable = mRefreshGridView.getRefreshableView();
		// A transparent selector removes the grid's default press highlight.
		mGvDishTable.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The adapter shares mDeviceList, so refreashMainUI can refill it in place and only
		// notify.
		mDeviceChoiceAdapter = new DeviceChoiceAdapter(mDeviceList, DeviceChoiceActivity.this, PackageUtil.getDeviceId());
		mGvDishTable.setAdapter(mDeviceChoiceAdapter);
		mGvDishTable.setOnItemClickListener(mOnItemClickListener);
	}
	
	@Override
	protected void onResume() {
		EvtLog.d(TAG, "onResume");
		// Reloads on every resume, including the first one after onCreate.
		getDeviceList();
		super.onResume();
	}

	@Override
	public void onClick(final View v) {
		doActionAgain(TAG,NUM_500,new PdwActivityBase.ActionListener() {
			@Override
			public void doAction() {
				int id = v.getId();
				if (id == R.id.btn_save_system_setting) {
					// Runs bindDevice with the current mTerminalId, which is 0 after an unbind, in
					// the background and posts BIND_TERMINAL_SUCCESS or BIND_TERMINAL_FAIL to
					// mHandler.
					new ActionProcessor().startAction(DeviceChoiceActivity.this, new IActionListener() {
						@Override
						public void onSuccess(ActionResult result) {
							Message msg = mHandler.obtainMessage(BIND_TERMINAL_SUCCESS, result);
		                    mHandler.sendMessage(msg);
						}
						@Override
						public void onError(ActionResult result) {
							Message msg = mHandler.obtainMessage(BIND_TERMINAL_FAIL, result);
							mHandler.sendMessage(msg);
						}
						@Override
						public ActionResult onAsyncRun() {
							mLoadingUpView.showPopup();
					        SystemService service = new SystemService();
					        ActionResult result = service.bindDevice(mTerminalId);
							return result;
						}
					});
				}
			}
		});
	}
	
	private void getDeviceList() {
		EvtLog.d(TAG, "获取餐台数据");
		mProcessor.startAction(DeviceChoiceActivity.this, new IActionListener() {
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
		        SystemService service = new SystemService();
		        // The list request is keyed by this device's id from PackageUtil.
		        ActionResult result = service.getDeviceList(mDeviceId);
				return result;
			}
		});
	}
	
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps change only the local models until save is pressed. Example with mTerminalId 5:
			// tapping terminal 7 with an empty serial clears this device's serial on its old
			// entry, sets mTerminalId to 7 and stamps 7 with mDeviceId; tapping 7 again unbinds
			// and resets mTerminalId to 0. A terminal whose serial is set and whose id is not
			// mTerminalId is left alone.
			DeviceChoiceModel currentModel = (DeviceChoiceModel) parent.getAdapter().getItem(position);
			if (currentModel != null) {
				if (currentModel.TerminalId != mTerminalId && StringUtil.isNullOrEmpty(currentModel.TerminalSerial)) {//如果终端id不是当前终端，并且是空餐台，绑定
					for (DeviceChoiceModel deviceModel : mDeviceList) {
						// The match ignores case, and the loop stops at the first match, so at
						// most one old entry is cleared.
						if (mDeviceId.equalsIgnoreCase(deviceModel.TerminalSerial)) {//可能原先有绑定其它终端，把其它终端置为空
							deviceModel.TerminalSerial = "";
							break;
						}
					}
					mTerminalId = currentModel.TerminalId;					
					currentModel.TerminalSerial = mDeviceId;
					mDeviceChoiceAdapter.setCurrentDeviceChoiceModel(currentModel);
					mDeviceChoiceAdapter.notifyDataSetChanged();
				} else if (currentModel.TerminalId == mTerminalId) {//点击已经绑定的终端，解绑
					mTerminalId = 0;
					currentModel.TerminalSerial = "";
					mDeviceChoiceAdapter.setCurrentDeviceChoiceModel(null);
					mDeviceChoiceAdapter.notifyDataSetChanged();
				}

			}
	    }
    };
    
    /*-------------------------------- 业务处理-----------------------------------------*/
    
    @SuppressWarnings("unchecked")
	private void refreashMainUI(ActionResult result) {
		// Replaces the contents in place rather than the list object, since the adapter holds this
		// same list; ResultObject must be a List of DeviceChoiceModel.
		mDeviceList.clear();
		mDeviceList.addAll((List<DeviceChoiceModel>) result.ResultObject);
		mDeviceChoiceAdapter.notifyDataSetChanged();
	}

}
