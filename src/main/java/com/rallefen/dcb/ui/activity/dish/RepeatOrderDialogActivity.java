/*
 * Shows a choice dialog for a repeated order, reports the tapped button to the caller as a result
 * code, then closes. The continue-submit button is hidden, so only modify and cancel can be
 * tapped.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallefen.dcb.R;
import com.rallefen.dcb.ui.activity.BaseActivity;

public class RepeatOrderDialogActivity extends BaseActivity implements View.OnClickListener {
	
	private Button mBtnSubmit,mBtnModify,mBtnCancel;
	
	/**
	 * These codes are passed straight to setResult as the resultCode, so the caller tells the
	 * choices apart by code, with no intent data.
	 */
	public static final int Result_modify = 111;
	
	public static final int Result_submit = 112;
	
	public static final int Result_cancel = 113;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_repeat_layout);
		
		
		mBtnSubmit = (Button) findViewById(R.id.btn_order_repeat_continue_submit);
		
		mBtnModify = (Button) findViewById(R.id.btn_order_repeat_continue_modify);
		
		mBtnCancel = (Button) findViewById(R.id.btn_order_repeat_cancel);
		
		// 屏蔽继续下单
		mBtnSubmit.setVisibility(View.GONE);
		
		mBtnSubmit.setOnClickListener(this);
		
		mBtnModify.setOnClickListener(this);
		
		mBtnCancel.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_order_repeat_continue_submit){
			setResult(Result_submit);
		}else if(id == R.id.btn_order_repeat_continue_modify){
			setResult(Result_modify);
		}else if(id == R.id.btn_order_repeat_cancel){
			setResult(Result_cancel);
		}
		
		// A click from any other view still finishes, without setting a result.
		finish();
		
	}

}
