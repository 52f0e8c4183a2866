/*
 * Dialog-style screen that reuses the repeat-order layout to show a take-table success message
 * with three relabelled buttons. A click on any of them sets result 1, 2 or RESULT_CANCELED for
 * the caller, then closes.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.ui.activity.BaseActivity;

public class TakeTableHDDialogActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtnModify;
    private Button mBtnSubmit;
    private Button mBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_repeat_layout);

        TextView tvMsg = (TextView) findViewById(R.id.tv_dialog_message);
        tvMsg.setText(R.string.take_table_success_message);
        mBtnSubmit = (Button) findViewById(R.id.btn_order_repeat_continue_submit);
        mBtnModify = (Button) findViewById(R.id.btn_order_repeat_continue_modify);
        mBtnCancel = (Button) findViewById(R.id.btn_order_repeat_cancel);
        mBtnSubmit.setOnClickListener(this);
        mBtnModify.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // The layout's submit, modify and cancel buttons are relabelled, so the result codes
        // follow the button ids, not these labels.
        mBtnSubmit.setText(R.string.take_table_order_hd);
        mBtnModify.setText(R.string.take_table_order);
        mBtnCancel.setText(R.string.dialog_back_button);
    }

    @Override
    public void onClick(View v) {
        // Submit returns 1 and modify returns 2. A click on any other id still finishes without
        // setting a result.
        int viewId = v.getId();
        if (viewId == R.id.btn_order_repeat_continue_submit) {
            setResult(1);
        }
        else if (viewId == R.id.btn_order_repeat_continue_modify) {
            setResult(2);
        }
        else if (viewId == R.id.btn_order_repeat_cancel) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
