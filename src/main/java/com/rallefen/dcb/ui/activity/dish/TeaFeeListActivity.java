/*
 * Lets the user pick tea and snack items from a list handed in by the caller, then returns the
 * chosen ones. The incoming list under "TEA_FEE_LIST" is split by isTea into a tea list and a
 * snack list, and items flagged isDefault start out selected. Each list feeds its own grid through
 * a TeaFeeGridAdapter that is also given the matching selected list, so a tap only toggles
 * membership in that list and redraws the grid. Confirm joins both selected lists, tea first, and
 * returns them with RESULT_OK under the same extra key; cancel or the title back button just
 * closes.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.TeaFeeGridAdapter;
import com.rallefen.dcb.ui.widget.MGridView;
import com.rallefen.framework.app.PdwActivityBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeaFeeListActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "TeaFeeListActivity";
	
	/**
	 * Delay passed with TAG to doActionAgain when the confirm or cancel button is clicked.
	 */
	public static final int DELAY_TIME = 500;
	
	private MGridView mTeaGridView;
	private MGridView mSnackGridView;
	
	private TeaFeeGridAdapter mTeaAdapter;
	private TeaFeeGridAdapter mSnackAdapter;
    /**
     * mAllList holds the caller's items; the tea and snack lists split it into two parts, and each
     * selected list is a subset of its part that is also handed to an adapter.
     */
    private List<OrderDishDataModel> mAllList;
    private List<OrderDishDataModel> mTeaList;
    private List<OrderDishDataModel> mSnackList;
    private List<OrderDishDataModel> mSelectedTeaList;
    private List<OrderDishDataModel> mSelectedSnackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tea_fee_list);
        // initVariables must run before initView, because the adapters are built from the lists it
        // fills.
        initVariables();
        initView();
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
    	Intent intent = getIntent();
    	if (intent == null) {
    		finish();
    	}
    	// Unchecked cast: the caller must put a Serializable List of OrderDishDataModel under
    	// "TEA_FEE_LIST", the same key the result is returned under.
    	mAllList = (List<OrderDishDataModel>) intent.getSerializableExtra("TEA_FEE_LIST");
        if (mAllList == null || mAllList.isEmpty()) {
			finish();
		}
    	// All four lists are created before splitting, so the adapters and click listeners get
    	// non-null lists whenever this code runs to the end.
    	mTeaList = new ArrayList<OrderDishDataModel>();
    	mSnackList = new ArrayList<OrderDishDataModel>();
		mSelectedTeaList = new ArrayList<OrderDishDataModel>();
		mSelectedSnackList = new ArrayList<OrderDishDataModel>();
		getTeaAndSnackList();
    }

    /** initial view */
    private void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.tea_fee_list_title);

        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mTeaGridView = (MGridView) findViewById(R.id.mgridview_tee_list);
        mSnackGridView = (MGridView) findViewById(R.id.mgridview_mustard_list);
        
        // Each adapter gets the same selected list object that the click listeners change, so
        // notifyDataSetChanged is enough to redraw the selection.
        mTeaAdapter = new TeaFeeGridAdapter(this, mTeaList, mSelectedTeaList);
        mSnackAdapter = new TeaFeeGridAdapter(this, mSnackList, mSelectedSnackList);
        mTeaGridView.setAdapter(mTeaAdapter);
        mSnackGridView.setAdapter(mSnackAdapter);
        setListener();
    }
    
    private void getTeaAndSnackList() {
    	// 没有传入列表时页面已结束，不再拆分
    	if (mAllList == null) {
    		return;
    	}
    	// Each item lands in exactly one of the two lists. Example: a default tea, a plain tea and
    	// a default snack give tea list 2, selected teas 1, snack list 1, selected snacks 1.
    	for (OrderDishDataModel orderDishDataModel : mAllList) {
			if (orderDishDataModel.isTea()) {
				mTeaList.add(orderDishDataModel);
				if (orderDishDataModel.isDefault()) {
					mSelectedTeaList.add(orderDishDataModel);
				}
			} else {
				mSnackList.add(orderDishDataModel);
				if (orderDishDataModel.isDefault()) {
					mSelectedSnackList.add(orderDishDataModel);
				}
			}
		}
    }
    
    // 监听
    private void setListener() {
    	mTeaGridView.setOnItemClickListener(mOnTeaItemClickListener);
    	mSnackGridView.setOnItemClickListener(mOnSnackItemClickListener);
    }
    
    /*-------------------------------- 监听事件-----------------------------------------*/
    private AdapterView.OnItemClickListener mOnTeaItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// If OrderDishMgr reports the item as already in the selected teas it is removed,
    		// otherwise added, so repeated taps switch it on and off.
    		OrderDishDataModel orderDish = (OrderDishDataModel) mTeaAdapter.getItem(position);
        	if (orderDish != null && mSelectedTeaList != null) {
        		if (OrderDishMgr.getInstance().hasValue(orderDish, mSelectedTeaList)) {
        			mSelectedTeaList.remove(orderDish);
        		} else {
        			mSelectedTeaList.add(orderDish);
        		}
        		mTeaAdapter.notifyDataSetChanged();
        	}
    	}
    };
    
    private AdapterView.OnItemClickListener mOnSnackItemClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Same toggle as for teas, against the selected snack list.
        	OrderDishDataModel orderDish = (OrderDishDataModel) mSnackAdapter.getItem(position);
        	if (orderDish != null && mSelectedSnackList != null) {
        		if (OrderDishMgr.getInstance().hasValue(orderDish, mSelectedSnackList)) {
        			mSelectedSnackList.remove(orderDish);
        		} else {
        			mSelectedSnackList.add(orderDish);
        		}
        		mSnackAdapter.notifyDataSetChanged();
        	}
    	}
    };

	@Override
	public void onClick(View v) {
		// The id is copied into a final local so the inner listener can read it.
		final int id = v.getId();
		doActionAgain(TAG, DELAY_TIME, new PdwActivityBase.ActionListener() {
			@Override
			public void doAction() {
				if (id == R.id.btn_order_dish_need_set_sure) {
			    	Intent intent = new Intent();
			    	// Built fresh on each confirm, tea first then snacks; with nothing selected an
			    	// empty list is still returned with RESULT_OK.
			    	List<OrderDishDataModel> selectList = new ArrayList<OrderDishDataModel>();
			    	if (mSelectedTeaList != null && !mSelectedTeaList.isEmpty()) {
			    		selectList.addAll(mSelectedTeaList);
			    	}
			    	if (mSelectedSnackList != null && !mSelectedSnackList.isEmpty()) {
			    		selectList.addAll(mSelectedSnackList);
			    	}
			    	// The cast picks the Serializable overload of putExtra; the list is an
			    	// ArrayList, which is Serializable.
			    	intent.putExtra("TEA_FEE_LIST", (Serializable)selectList);
			    	setResult(Activity.RESULT_OK, intent);
			    	finish();
		    	} else if (id == R.id.btn_order_dish_need_set_cancel) {
		    		finish();
		    	}
			}
		});
	}
}
