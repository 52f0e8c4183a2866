/*
 * Shows the message passed in KEY_VERIFY_INFO, after StringUtil.toDBC conversion, and blocks the
 * usual ways of leaving. Back, drag and gesture back are all disabled, while a btn_ok click
 * broadcasts "EXIT_APP" and finishes.
 */
package com.rallefen.dcb.ui.activity.system;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.framework.util.StringUtil;

public class VerifyInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String KEY_VERIFY_INFO = "KEY_VERIFY_INFO";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_info_view);
		String info = getIntent().getStringExtra(KEY_VERIFY_INFO);
		TextView tvInfo = (TextView) findViewById(R.id.tv_info);
		String erroInfo = StringUtil.toDBC(info);
		// A null or empty converted message leaves the layout's own text in place.
		if (!StringUtil.isNullOrEmpty(erroInfo)) {
			tvInfo.setText(erroInfo);
		}
	}

	@Override
	protected boolean isActivityDragable() {
		return false;
	}
	
	@Override
	protected void onGestureBack() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			sendBroadCastV("EXIT_APP", null);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super means back is never handled here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
