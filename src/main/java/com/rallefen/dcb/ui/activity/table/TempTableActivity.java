/*
 * Lists the temporary tables in a grid and lets the user open, take or delete one. onResume
 * reloads the list from DishTableDao and marks the table whose flag matches the current temp table
 * number. Tapping a cell stores the tapped model in mCurrentModel and opens a panel. The panel
 * actions and the delete dialog read that model later. Choosing to add dishes sends the
 * KEY_TO_PAD_ORDER broadcast, and processBroadReceiver finishes this activity when that action
 * arrives.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.TempTableListAdapter;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.ui.widget.IOSActivePanel;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TempTableActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private static final String TAG = "TempTableActivity";
	private GridView mGvEmptyTable;
	/**
	 * The adapter holds this same list object, so getTempTableData refills it in place rather than
	 * replacing the reference.
	 */
	private List<TempTableModel> mTempTableList;
	private TempTableListAdapter mTempTableListAdapter;
	private Context mContext;
	private TextView mTvTitle;
	
	private Button mBtnNew;
	private static final int DIALOG_DETELE_ITEM = 0;
	private IOSActivePanel mIosActivePanel;
	private static final int MENU_INDEX_ADD_DISH = 1;
	private static final int MENU_INDEX_DELETE = 2;
	private static final int MENU_INDEX_TAKE_TABLE = 3;
	/**
	 * Set on each grid tap before the panel opens; the panel handlers and the delete dialog read
	 * it only later, at click time.
	 */
	private TempTableModel mCurrentModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_table);
		
		// initVariables must run before initViews, because initRefreshGridView hands
		// mTempTableList and mContext to the adapter; in the other order the adapter would receive
		// null.
		initVariables();
		initViews();
		// initViews has already called setListener; each call replaces the previous listeners with
		// the same ones.
		setListener();
	}
	
	@Override
	protected void onResume() {
		// Reloaded on every resume, so the grid reflects tables created or taken in the activities
		// this one starts.
		getTempTableData();
		super.onResume();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		findView();
		initTitle();	
		setListener();
	}

	private void setListener() {
		mBtnNew.setOnClickListener(this);
		mGvEmptyTable.setOnItemClickListener(this);
	}

	private void initTitle() {
		mTvTitle.setText(getString(R.string.btn_table_temp_title));
	}
	
	private void findView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		View mBtnLeft = findViewById(R.id.rl_title_left);

		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnNew = (Button) findViewById(R.id.btn_title_right);
		mGvEmptyTable = (GridView) findViewById(R.id.gv_temp_table);
		mBtnNew.setText(R.string.new_temp_table);
		mBtnNew.setVisibility(View.VISIBLE);
		initRefreshGridView();
	}
	
	private void initRefreshGridView() {
		// A transparent selector removes the grid's default press highlight.
		mGvEmptyTable.setSelector(new ColorDrawable(0x0000));
		mTempTableListAdapter = new TempTableListAdapter(mTempTableList, mContext);
		mGvEmptyTable.setAdapter(mTempTableListAdapter);
	}
	
	/**
	 * 初始化全局变量
	 */
	private void initVariables() {
		mContext = this;
		mTempTableList = new ArrayList<TempTableModel>();
	}
	
	private void getTempTableData() {
		List<TempTableModel> mTempList = DishTableDao.getInstance().getOrderInfo();
		String tableNo = DishTableDao.getInstance().getCurrentTempTableNo();
		
		EvtLog.d(TAG, "当前的餐单号：" + tableNo);
		// A null result leaves the grid showing its previous contents. Otherwise a model whose
		// TempTableFlag equals the current number gets isChecked = 1; for example, with current
		// number "A" and flags "A" and "B", only the first is marked, and this loop never resets
		// the mark to 0.
		if (mTempList != null) {
			if (!StringUtil.isNullOrEmpty(tableNo)) {
				int size = mTempList.size();
				for (int i = 0; i < size; i++) {
					TempTableModel model = mTempList.get(i);
					EvtLog.d(TAG, "----：" + model.TempTableFlag);
					if (tableNo.equals(model.TempTableFlag)) {
						model.isChecked = 1;
					}
				}
			}
			// Cleared and refilled in place because the adapter reads this list directly.
			mTempTableList.clear();
			mTempTableList.addAll(mTempList);
			mTempTableListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The activity creates a managed dialog once per id and reuses it; the positive handler
		// reads mCurrentModel when clicked, so a reused dialog deletes the most recently tapped
		// table.
		case DIALOG_DETELE_ITEM:
			dialog = getDeteleDialog();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	private Dialog getDeteleDialog() {
		Dialog dialog = null;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		dialog = builder
				.setTitle(R.string.detele_temp_table)
				.setNegativeButton(R.string.negative_button,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						})
				.setPositiveButton(R.string.positive_button,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								deteleTempTable();
							}
						}).create();
		return dialog;
	}
	/**
	 * 删除单次就餐
	 */
	protected void deteleTempTable() {
		// There is nothing to delete without a tapped model that has a flag, so the failure toast
		// is shown instead.
		if (mCurrentModel == null || StringUtil.isNullOrEmpty(mCurrentModel.TempTableFlag)) {
			toast(getString(R.string.detele_temp_table_fail));
			return ;
		}
		String flag = mCurrentModel.TempTableFlag;
		// The stored record is removed first; the in-memory order is cleared only if that
		// succeeds. If the deleted table was the current one, the current temp number and table
		// model are dropped too, so nothing keeps pointing at it.
		boolean isSuccess = DishTableDao.getInstance().deleteOrderInfo(flag);
		if (!isSuccess) {
			toast(getString(R.string.detele_temp_table_fail));
		} else {
			// 清除餐单
			OrderDishMgr.getInstance().deleteOrderInfo(flag, true);
			// 取消当前临时餐单
			String tableNo = DishTableDao.getInstance().getCurrentTempTableNo();
			if (!StringUtil.isNullOrEmpty(tableNo) && flag.equals(tableNo)) {
				DishTableDao.getInstance().removeCurrentTempTableNo();
				DishTableDao.getInstance().removeCurrentTableModel();
			}
			getTempTableData();
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The model is taken from the adapter rather than by index into mTempTableList.
		mCurrentModel = (TempTableModel) parent.getAdapter().getItem(position);
		showMenuList(view);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
			case R.id.btn_title_right:
				Intent intent = new Intent(mContext, NewTempTableActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	private void showMenuList(View parent) {
    	// The panel is built on first use and reused afterwards; its listener reads mCurrentModel
    	// at click time, not when the panel was created.
    	if (mIosActivePanel == null) {
    		mIosActivePanel = new IOSActivePanel(this);
    		mIosActivePanel.setCenterButtonVisible(false);
    		mIosActivePanel.setContentByXml(R.xml.temp_table_panel);
    		mIosActivePanel.setOnIosActivePanelClickListener(new IOSActivePanel.OnIosActivePanelClickListener() {
				
				@Override
				public void onIosActivePanelClickListener(int keyCode, String resultCode) {
					switch (keyCode) {
						// Makes the tapped table current and clears the current table model before
						// broadcasting KEY_TO_PAD_ORDER, which this activity handles by finishing.
						case MENU_INDEX_ADD_DISH:
							DishTableDao.getInstance().updateCurrentTempTableNo(mCurrentModel.TempTableFlag);
							DishTableDao.getInstance().removeCurrentTableModel();
							sendBroadCastV("KEY_TO_PAD_ORDER", null);
							break;
						case MENU_INDEX_DELETE:
							showDialog(DIALOG_DETELE_ITEM);
							break;
						// Sets the tapped table as current in the same way, then opens
						// AllTableActivity in take-table mode instead of broadcasting.
						case MENU_INDEX_TAKE_TABLE:
							DishTableDao.getInstance().updateCurrentTempTableNo(mCurrentModel.TempTableFlag);
							DishTableDao.getInstance().removeCurrentTableModel();
							jumpActivity();
							break;
						default:
							toast("当前点击的是" + keyCode);
					}
					// Reached for every key code, including unknown ones, so the panel closes
					// after any choice.
					mIosActivePanel.dismiss();
				}
			});
    	}
    	
    	mIosActivePanel.show();
	} 
	
	private void jumpActivity() {
		Intent mIntent = new Intent(this, AllTableActivity.class);
		// 设置餐桌类型。
		mIntent.putExtra("DiningTableType", "1");
		mIntent.putExtra("KEY_TEMP_TABLE_MODE", "TEMP_TABLE_TAKE_TABLE");

		startActivity(mIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open panel and consumes the key; with no panel showing, the case
			// falls through to the default handling.
			if (mIosActivePanel != null && mIosActivePanel.isShowing()) {
				mIosActivePanel.dismiss();
				flag = true;
				break;
			}
			// panel not showing: let the default handling run
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	@Override
	protected void processBroadReceiver(String action, Object data) {
		super.processBroadReceiver(action, data);
		// action must be non-null here, since equals is called on it.
		if (action.equals("KEY_TO_PAD_ORDER")) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mIosActivePanel != null) {
			// Releases the panel's bitmap before the activity is destroyed.
			mIosActivePanel.clearBitmap();
		}
		super.onDestroy();
	}
}
