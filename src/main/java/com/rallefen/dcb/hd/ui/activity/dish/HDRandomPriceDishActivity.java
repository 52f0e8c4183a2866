/*
 * Shows the current order's open-price dishes, taken from OrderDishMgr's random dish list, as a
 * list where tapping a dish's price opens a popup number keyboard whose input is written into that
 * dish's LastPrice and onto the tapped text view. Deleting a row removes the dish from both the
 * manager and the local list. The cancel button hands the edited list back through
 * updateRandomDishPrice and returns RESULT_CANCELED, while the confirm button only returns
 * RESULT_OK. The window is placed at the bottom and sized to 19/20 of the screen size stored in
 * shared preferences.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.ui.adapter.HDRandomDishListAdapter;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.ui.widget.keyboard.KeyboardPopManager;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HDRandomPriceDishActivity extends HDBaseActivity implements View.OnClickListener{
	
	private final static String TAG = "HDRandomPriceDishActivity";
	private DiningTableModel mTableModel = null;
	private List<OrderDishDataModel> mDishList;
	private HDRandomDishListAdapter mAdapter;
	private ListView mLvDishList;
	private ImageView mBtnCancel;
	private Button mBtnConfrim;
	private OrderDishMgr mOrderMgr;
	private String mDiningId;
	private Context mContext;
	private TextView mTvTableName;
	private KeyboardPopManager mManager;
	private CustomKeyboard mKeyboard;
	
	/**
	 * The dish the keyboard result is applied to; it is set on each price tap and on each delete
	 * callback, so it tracks the latest adapter action.
	 */
	private OrderDishDataModel mClickDishModel;
	/**
	 * The price text view the popup is anchored to and that updatePrice writes to.
	 */
	private TextView mTvClickDishView;
	
	/**
	 * Width and height are scaled by 19/20; multiplying before dividing matters in int arithmetic,
	 * since 19/20 alone would be 0. A stored width of 1280 gives 1280 * 19 / 20 = 1216.
	 */
	private static final int DIALOG_OFFSET_SIZE_VALUE = 19;
    private static final int DIALOG_SIZE_VALUE = 20;
    
	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 设置Activity的在屏幕中的位置和大小
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();

        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = SharedPreferenceUtil.getIntegerValueByKey(this,
                "SCREEN_WIDTH_PIXELS")
                * DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;
        params.height = SharedPreferenceUtil.getIntegerValueByKey(this,
                "SCREEN_HEIGHT_PIXELS")
                * DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;

        getWindowManager().updateViewLayout(view, params);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_random_dish_main);
		// getIntentData must run first because findViews builds the adapter from mDishList and the
		// title from mTableModel; setListener needs the buttons that findViews looks up.
		getIntentData();
		findViews();
		setListener();
	}
	
	private void getIntentData(){
		mOrderMgr = OrderDishMgr.getInstance();
		mTableModel = DishTableDao.getInstance().getCurrentTableModel();
		mDiningId = DishTableDao.getInstance().getCurrentTempTableNo();
		mDishList = new ArrayList<OrderDishDataModel>();
		// mDishList is a new list, but it holds the same model objects the manager returned, so
		// price edits change those objects.
		List<OrderDishDataModel> list = mOrderMgr.getRandomDishList();
		// A null or empty result leaves an empty list, so the adapter simply shows no rows.
		if(list!=null && list.size()>0){
			mDishList.addAll(list);
		}
		
	}
	
	private void setListener(){
		this.mBtnCancel.setOnClickListener(this);
		this.mBtnConfrim.setOnClickListener(this);
	}

	
	private void findViews(){
		this.mContext = this;
		this.mTvTableName = (TextView)findViewById(R.id.tv_random_dish_table_name);
		this.mLvDishList = (ListView)findViewById(R.id.random_dish_list_id);
		this.mBtnCancel = (ImageView)findViewById(R.id.random_dish_top_bar_cancel_btn_id);
		this.mBtnConfrim = (Button)findViewById(R.id.random_dish_btn_id);
		
		this.mTvTableName.setText(this.getResources().getString(R.string.dish_tv_table)+getCurrentTableName());
		this.mAdapter = new HDRandomDishListAdapter(mContext,mDishList);
		setAdapterListener();
		this.mLvDishList.setAdapter(mAdapter);
	}
	
	/**
	 * 获取当前桌台名称
	 * @return 桌台名称
	 */
	private String getCurrentTableName(){
		String curretTablNameString = "";
		// The table name wins; otherwise the temporary id is used, and with neither the generic
		// temporary-table title is shown.
		if (mTableModel != null && !StringUtil.isNullOrEmpty(mTableModel.TableName)) { 
			curretTablNameString = mTableModel.TableName; 
		}else if (!StringUtil.isNullOrEmpty(mDiningId)) { 
			// Drops the length of "temp_" when the id has that many characters; "temp_A1" leaves
			// "A1".
			String newInfo = mDiningId.length() < "temp_".length() ? mDiningId : mDiningId.substring("temp_".length()); 
			// If the remainder parses as "yyyy-MM-dd HH:mm" the generic temporary title is shown;
			// otherwise the remainder itself becomes the name.
			try {
				// 临时桌台号为时间格式时显示临时桌台标题
				DateUtil.stringToDate(newInfo,  
						"yyyy-MM-dd HH:mm");
				curretTablNameString = this.getString(R.string.btn_table_temp_title); 
			} catch (ParseException e) {
				EvtLog.w(TAG, e); 
				curretTablNameString = newInfo;
			} 
		} else {
			curretTablNameString = this.getString(R.string.btn_table_temp_title); 
		}   
		return curretTablNameString;
	}
	
	private void setAdapterListener(){
		this.mAdapter.setOnUpatePriceListener(new HDRandomDishListAdapter.OnUpdatePriceListener() {
			
			@Override
			public void onDishPriceClick(int position, TextView view) {
				// The view must be stored before showKeyboard, because the popup anchors to it and
				// updatePrice later writes to it.
				mTvClickDishView = view;
				showKeyboard(position);
			}
			
			@Override
			public void onDeleteDish(OrderDishDataModel dishModel) {
				mClickDishModel = dishModel;
				delete();
			}
		});
	}
	
	private void showKeyboard(int position) {
		// Any popup still open is dismissed first, so at most one keyboard is shown at a time.
		if (mManager != null) {
			mManager.dismiss();
			mManager = null;
		};
		
		initKeyboard(position);

		mManager = new KeyboardPopManager(mKeyboard, mTvClickDishView, 400,
				350);
		mManager.showView();
	}

	private void initKeyboard(int position) {
		mKeyboard = (CustomKeyboard) LayoutInflater.from(this).inflate(
				R.layout.number_input, null); 
		mKeyboard.setKeyboardHeight(350); //内部使用--按钮高度
		mKeyboard.setMode(2);
		mKeyboard.setMaxLength(4);
		mKeyboard.saveCurrentMode("HDRandomPriceDishActivity");

	 
		mKeyboard.setReserveKeyName(".");
		mKeyboard.setReserveKeyAvailable(true); // 启用小数点
		
		// Binds the keyboard's result to the dish at the tapped position.
		mClickDishModel = mDishList.get(position);
		mKeyboard.setOnKeyDoneListener(new CustomKeyboard.OnKeyDoneListener() {
			@Override
			public void onClick(KeyNode keyNode, Editable text) {
				String str = text.toString(); // 输入的结果

				// Empty input changes nothing and only closes the popup.
				if (!StringUtil.isNullOrEmpty(str)) {
					if (mClickDishModel != null) {
						updatePrice(str);
					}
				} 
				mManager.dismiss();
			}
		});
	}
	
	
	 /**
     * 更新当前菜品的价格
     */
    private void updatePrice(String price) {
    	double doublePrice;
    	// Text that is not a number, such as a lone ".", is logged and leaves both the view and
    	// the model unchanged; "12.5" sets LastPrice to 12.5 and shows "12.5".
    	try {
    		doublePrice = Double.parseDouble(price);
    	} catch (NumberFormatException e) {
    		EvtLog.w(TAG, e);
    		return;
    	}
    	mTvClickDishView.setText(price);
    	mClickDishModel.LastPrice = doublePrice;
    }
    
	private void delete() {
		// The dish is removed from the manager first, then from the local list by object match,
		// and the list view is then refreshed.
		this.mOrderMgr.deleteOrderDishModel(mClickDishModel);
		mDishList.remove(this.mClickDishModel);
		mAdapter.notifyDataSetChanged();
	}
    
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.random_dish_top_bar_cancel_btn_id:
				// Only the cancel path writes the edited prices back to the manager; other view
				// ids fall through and do nothing.
				mOrderMgr.updateRandomDishPrice(mDishList);
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.random_dish_btn_id:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
}
