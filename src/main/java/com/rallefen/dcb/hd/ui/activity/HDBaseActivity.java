/*
 * Base for the tablet activities. It tracks whether the screen is in the foreground and shows
 * toasts, either with the given text or with a resource message looked up from an error code. It
 * also saves strings and ints to the default shared preferences file. The foreground flag is set
 * in onResume and cleared in onPause and onDestroy. processBroadReceiver reads that flag, so only
 * a visible screen reacts to the self-help table-lock broadcast by clearing the current temporary
 * table and returning to the home page.
 */
package com.rallefen.dcb.hd.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.Toast;

import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.ErrorCodeUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;

@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
public class HDBaseActivity extends PdwActivityBase {

	/**
	 * 原样显示字符串
	 */
	public static final int TOAST_STYLE_MSG = 1;

	/**
	 * 使用编号查找资源字符串显示
	 */
	public static final int TOAST_STYLE_CODE = 2;
	// True only between onResume and the next onPause or onDestroy; it is a boxed Boolean, hence
	// the null check where it is read.
	private Boolean mVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVisible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVisible = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVisible = false;
	}

	/**
	 * 原样显示现实字符串
	 * 
	 * @param text
	 */
	@Override
	public void toast(String text) {
		toast(this, text, TOAST_STYLE_MSG);
	}

	public void toast(String text, int style) {
		toast(this, text, style);
	}
	
	// Reads an int from the default shared file, returning 100 when the key is absent.
	public int getMode(String key) {
		return getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE).getInt(key, 100);
	}

	// A null result shows nothing. If the state code is empty and a result object exists, the
	// object's text is shown as is; otherwise the state code is treated as an error code and
	// resolved through the code style.
	public void showErrorInfoToast(ActionResult aActionResult) {
		if (aActionResult != null) {
			if (StringUtil.isNullOrEmpty(aActionResult.ResultStateCode)
					&& aActionResult.ResultObject != null) {
				toast(aActionResult.ResultObject.toString());
			} else {
				toast(aActionResult.ResultStateCode, 2);
			}
		}
	}

	// Any style other than TOAST_STYLE_MSG treats text as an error code; when ErrorCodeUtil
	// returns -1 no resource matches and no toast appears.
	public static void toast(Context context, String text, int style) {
		if (style == TOAST_STYLE_MSG) {
			toast(context, text);
		} else {
			int id = ErrorCodeUtil.getErrorToastMsg(text);
			if (id != -1) {
				String msg = context.getResources().getString(id);
				toast(context, msg);
			}
		}
	}

	// Returns without showing anything for a null context, an application not on top, or empty
	// text. The context must be an Activity or the cast throws; posting to the UI thread lets
	// background callers use this method.
	public static void toast(final Context context, final String text) {
		if (context == null || !PackageUtil.isTopApplication(context)
				|| StringUtil.isNullOrEmpty(text)) {
			return;
		}

		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!StringUtil.isNullOrEmpty(text)) {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onFinish() {
		super.onFinish();
	}

	/**
	 * 保存数据到Sharedpreferences
	 * 
	 * @param aKey
	 * @param aValue
	 */
	protected boolean saveSharedPreferences(String aKey, String aValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(aKey, aValue);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/**
	 * 保存数据到Sharedpreferences
	 * 
	 * @param aKey
	 * @param aValue
	 */
	protected boolean saveSharedPreferences(String aKey, int aValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(aKey, aValue);
		return editor.commit();
	}
	
	@Override
	protected void processBroadReceiver(String aAction, Object aObject) {
		super.processBroadReceiver(aAction, aObject);
		// aAction must be non-null, since equals is called on it.
		if (aAction.equals("ACTION_SELF_HELP_LOCK_TABEL")) {
			if (null != mVisible && mVisible) {
				// The temporary table number is read for the delete before it is removed, so these
				// two steps cannot swap.
				DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
				DishTableDao.getInstance().removeCurrentTempTableNo();
				DishTableDao.getInstance().removeCurrentTableModel();
			    Intent intent = new Intent();
				intent.setClass(this, HDHomePageActivity.class);
				// Clear-top with single-top brings back an existing home page instead of stacking
				// a new one; the extra tells it the return came from the automatic table lock.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK", true);
				startActivity(intent);
				finish();
			}
		}
	}

}
