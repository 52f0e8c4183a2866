/*
 * Shows a read-only dialog of one dish's cooking requirements, with its order time and waiter
 * name, all taken from the launching Intent. initVariables reads the extras into fields and may
 * append one extra requirement built from the kitchen remark. initViews then binds that list to a
 * grid adapter and hides the time or waiter row when its string is empty. Any click routed to
 * onClick ends the activity.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTasteModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.DisplayRequirementAdapter;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;

/**
 * @ClassName: RequestDialogActivity.java
 * @Description: 选菜时，菜品的做法、点菜时间和服务员显示对话框
 * 
 */
public class RequestDialogActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext;
	private Button mBtnClose;
	/**
	 * Created at declaration so the adapter always gets a non-null list, even when the Intent
	 * carries no cooking extra.
	 */
	private ArrayList<DishCookingModel> mCookingList = new ArrayList<DishCookingModel>();

	private TextView tvOrderDate;
	private TextView tvWaiterName;
	private String mOrderDate;
	private String mWaiterName;
	/** 传递的厨房标记 */
	private String mKitchRemark;

	private DisplayRequirementAdapter mCookingAdapter;

	/**
	 * 
	 * @Description: 做法回调接口
	 * 
	 */
	public interface TasteCallBack {
		void onItemClick(ArrayList<DishTasteModel> mSelectedRequirement);
	}

	/**
	 * 重写基类OnCreate方法
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_dish_set_need);
		// initVariables must run before initViews, because the adapter is built from mCookingList,
		// which is filled there.
		initVariables();
		initViews();
	}

	private void initVariables() {
		mContext = this;
		Intent intent = getIntent();
		ArrayList<DishCookingModel> list = (ArrayList<DishCookingModel>) intent
				.getSerializableExtra("JUMP_REQUEST_DIALOG_DISH_COOKING");
		// A missing or empty extra leaves mCookingList empty rather than null.
		if (list != null && list.size() > 0) {
			mCookingList.addAll(list);
		}
		mOrderDate = intent
				.getStringExtra("JUMP_REQUEST_DIALOG_DISH_ORDERDATE");
		mWaiterName = intent
				.getStringExtra("JUMP_REQUEST_DIALOG_DISH_WAITERNAME");
		mKitchRemark = intent
				.getStringExtra("JUMP_REQUEST_DIALOG_DISH_KITCHREMARK");
		// A null, empty or "0" remark adds nothing. "4" is shown under the fixed label 叫起, and any
		// other value is shown as its raw text. For example, remark "4" appends one entry named 叫起
		// with count 1.0.
		if (mKitchRemark != null && !StringUtil.isNullOrEmpty(mKitchRemark)
				&& !mKitchRemark.equals("0")) {
			DishCookingModel dishCookingModel = new DishCookingModel();

			if (mKitchRemark.equals("4")) {
				dishCookingModel.setCookingName("叫起");
			} else {
				dishCookingModel.setCookingName(mKitchRemark);
			}
			dishCookingModel.setDishCookingNum(1.0);
			mCookingList.add(dishCookingModel);
		}
	}

	/**
	 * 初始化布局控件
	 */
	private void initViews() {
		mBtnClose = (Button) findViewById(R.id.btn_order_dish_close);
		mBtnClose.setOnClickListener(this);

		GridView mGridviewCooking = (GridView) findViewById(R.id.mgridview_order_cooking_set);
		mCookingAdapter = new DisplayRequirementAdapter(mContext, mCookingList);
		mGridviewCooking.setAdapter(mCookingAdapter);

		tvOrderDate = (TextView) findViewById(R.id.tv_order_time);
		tvWaiterName = (TextView) findViewById(R.id.tv_waiter);

		// Hides the whole info row, not just the value text, when there is no order time.
		if (StringUtil.isNullOrEmpty(mOrderDate)) {
			findViewById(R.id.tv_order_time_info).setVisibility(View.GONE);
		} else {
			tvOrderDate.setText(mOrderDate);
		}

		if (StringUtil.isNullOrEmpty(mWaiterName)) {
			findViewById(R.id.tv_waiter_info).setVisibility(View.GONE);
		} else {
			tvWaiterName.setText(mWaiterName);
		}
	}

	/**
	 * click event
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_dish_close:
			// setResult runs only for the close button, but finish runs for any view whose clicks
			// are routed here.
			setResult(0);
			break;
		}
		finish();
	}
}
