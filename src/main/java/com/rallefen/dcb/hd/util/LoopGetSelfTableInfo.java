/*
 * Polls the server every two seconds for the self-help ordering table and acts on each answer. A
 * Timer thread makes the request and posts a Message to a Handler. The Handler saves the returned
 * model through DishTableDao and, once the table status reaches the target for the current mode,
 * updates or clears stored table data, stops polling and broadcasts. The public mIsUnLook flag
 * picks the mode: waiting for unlock or waiting for lock.
 */
package com.rallefen.dcb.hd.util;

import android.os.Handler;
import android.os.Message;

import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;

import java.util.Timer;
import java.util.TimerTask;

public class LoopGetSelfTableInfo{
	/** 调试用TAG */
	private static final String TAG = "LoopGetSelfTableInfo"; 
	/**
	 * The Handler binds to the Looper of the thread that makes the first getInstance call, so that
	 * thread needs one.
	 */
	private static LoopGetSelfTableInfo INSTANCE;
	private final Timer mTimer = new Timer();
	
	/**
	 * 是否是解锁状态
	 */
	public boolean mIsUnLook;

	public static LoopGetSelfTableInfo getInstance(){
		if(INSTANCE == null){
			INSTANCE = new LoopGetSelfTableInfo();
		}
		return INSTANCE;
	}
	
	public void startLoop(){
		// A cancelled TimerTask cannot be scheduled again, so stopLoop drops it and each restart
		// builds a new one on the same Timer; a second start while running does nothing.
		if(mTask == null){
			mTask = new TimerTask() {
				@Override
				public void run() {
					EvtLog.d(TAG, "获取自动点餐餐台信息");
					
					TableService tableService = new TableService();
					
					ActionResult result = tableService.getSelfHelpTable();
					
					Message msg = new Message();
					
					// Only ResultCode "1" counts as success; failure messages match no handler
					// case, so polling simply continues.
					if(!result.ResultCode.equals("1")){
						msg.what = GET_TABLE_INFO_FAIL;
						
						EvtLog.w(TAG, "获取自动点餐餐台信息失败");
					}else{
						if(mIsUnLook){
							msg.what = GET_TABLE_INFO_FROM_UNLOCK_SUCCESS;
						}else{
							msg.what = GET_TABLE_INFO_SUCCESS;
						}
						
						EvtLog.d(TAG, "获取自动点餐餐台信息成功");
					}
					
					msg.obj = result.ResultObject;
					
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTask, 2000,2000); 
		}
	}
	
	public void stopLoop(){
		if(mTask != null){
			mTask.cancel();
			mTask = null;
		}
	}
	
	private TimerTask mTask = null;
	
	/**
	 * 获取餐位信息失败
	 */
	private static final int GET_TABLE_INFO_FAIL = 5;
	
	/**
	 * 获取餐位信息成功
	 */
	private static final int GET_TABLE_INFO_SUCCESS = 6;
	
	private static final int GET_TABLE_INFO_FROM_UNLOCK_SUCCESS = 7;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			EvtLog.d(TAG, "handleMessage, " + what);
			switch (what) {
			
			case GET_TABLE_INFO_FROM_UNLOCK_SUCCESS:
				DiningTableModel tableModel = (DiningTableModel) msg.obj;
				
				DishTableDao.getInstance().saveCurrentTableModel(tableModel);
				
				// Status "2" ends the unlock wait; resetting the flag makes the next loop wait for
				// locking instead.
				if(tableModel.TableStatus.equals("2")){
					DishTableDao.getInstance().updateCurrentTempTableNo(tableModel.DiningOrderId);
					stopLoop();
					PDWApplicationBase.getInstance().sendBroadCastV("ACTION_SELF_HELP_UNLOCK_TABLE", null);
					mIsUnLook = false;
				}
				
				break;
			case GET_TABLE_INFO_SUCCESS:
				DiningTableModel model = (DiningTableModel) msg.obj;
				
				DishTableDao.getInstance().saveCurrentTableModel(model);
				
				if(model.TableStatus.equals("1") || model.TableStatus.equals("4")){
					DishTableDao.getInstance().removeCurrentTempTableNo();
					DishTableDao.getInstance().removeCurrentTableModel();
					
					stopLoop();
					PDWApplicationBase.getInstance().sendBroadCastV("ACTION_SELF_HELP_LOCK_TABEL", null);
				}
				
				break;
			}
		};
	};
}
