/*
 * Shows one dish's details, identified by the "DishId" intent extra. onCreate reads the id,
 * creates the ActionProcessor, finds the views, and builds the loading popup. getDishDetailData is
 * invoked from processBroadReceiver when a connectivity change finds the network available and no
 * DishModel is loaded. Its listener runs DishReq.getDishDetail and posts the outcome to mHandler.
 * The handler dismisses the loading popup, then either shows an error toast or stores the
 * DishModel and fills each label, colouring the text after the full-width colon.
 */
package com.rallefen.dcb.ui.activity.dish;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;

/**
 * 菜品详情
 */
public class DishDetailActivity extends BaseActivity {
    /**
     * Log Tag
     */
    private final static String TAG = "DishDetailActivity";
    
    /**
     * 菜品详情信息取得失败
     */
    private final static int GET_DISH_DETAIL_FAIL = 0;
    
    /**
     * 菜品详情信息取得成功
     */
    private final static int GET_DISH_DETAIL_SUCCESS = 1;
    
    /**
     * 动作执行类
     */
    private ActionProcessor mProcessor;
    
    /**
     * 页面loading框
     */
    private LoadingUpView mLoadingUpView;
    
    /**
     * 菜品id
     */
    private String mDishId = "";
    
    /**
     * 菜品详情数据
     */
    private DishModel mDishModel;
    
    /**
     * 显示标题
     */
    private TextView mTvTitle;
    /**
     * 显示难记码
     */
    private TextView mTvRememberId;
    /**
     * 显示菜品名称
     */
    private TextView mTvDishName;
    /**
     * 显示菜品价格
     */
    private TextView mTvDishPrice;
    /**
     * 显示信息是否核准
     */
    private TextView mTvIsComfirm;
    /**
     * 显示菜品简介
     */
    private TextView mTvDishIntroduction;
    
    /**
     * Handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            EvtLog.d(TAG, "handleMessage, " + msg.what);
            // The loading popup is dismissed first, for both success and failure.
            if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
                // 加载框消失
                mLoadingUpView.dismiss();
            }

            ActionResult ret = (ActionResult) msg.obj;
            switch (msg.what) {
            // 菜品详情取得失败
            case GET_DISH_DETAIL_FAIL: {
                // 显示失败消息提示
                if (StringUtil.isNullOrEmpty(ret.ResultStateCode)) {
                    // With no state code, ResultObject carries the message text; otherwise the
                    // state code is mapped to a message through the code-style toast.
                    toast(ret.ResultObject.toString());
                } else {
                    toast(ret.ResultStateCode, TOAST_STYLE_CODE);
                }

            }
                break;

            // 菜品详情取得成功
            case GET_DISH_DETAIL_SUCCESS: {
                // Storing the model also stops later connectivity changes from reloading it.
                mDishModel = (DishModel) ret.ResultObject;
                // 显示数据
                showData();
            }
                break;
            }
        }
    };
    
    /**
     * 显示页面数据
     */
    private void showData(){
        // With no model, the labels keep their layout text.
        if (mDishModel != null) {
            setPartTextColorToGreen(getString(R.string.dish_detail_remember_id, mDishModel.DishSerial),
                    mTvRememberId);
            setPartTextColorToGreen(getString(R.string.dish_detail_name, mDishModel.DishName), mTvDishName);
            // A null price is shown as "0".
            if(mDishModel.DishPrice == null){
                setPartTextColorToGreen(getString(R.string.dish_detail_price, "0"),
                        mTvDishPrice);
            }else{
                setPartTextColorToGreen(getString(R.string.dish_detail_price, mDishModel.DishPrice),
                    mTvDishPrice);
            }
            // Only an IsConfirmWeight of 1 shows the confirmed text; any other value shows the
            // not-confirmed text.
            if(1 == mDishModel.IsConfirmWeight){
                setPartTextColorToGreen(getString(R.string.dish_detail_is_comfirm,getString(R.string.is_comfirm)),
                        mTvIsComfirm);
            }
            else {
                setPartTextColorToGreen(getString(R.string.dish_detail_is_comfirm,getString(R.string.is_not_comfirm)),
                        mTvIsComfirm);
            }
            setPartTextColorToGreen(getString(R.string.dish_detail_introduction, mDishModel.Introduction),
                    mTvDishIntroduction);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // mLoadingUpView is created in onCreate through initTitle, so it is non-null here.
        mLoadingUpView.onResume(); 
    }
    
    /**
     * 设置"："之后部分的字体颜色为绿色
     * 
     * @param s
     *            要显示的文字。
     * @param a_tvContent
     *            目标TextView
     */
    private void setPartTextColorToGreen(String s, TextView a_tvContent) {
        // 找出"："文字游标。
        int iStartIndex = s.indexOf("：") + 1; // 冒号开始。
        // For "价格：12", indexOf returns 2, so the colouring runs from 3 to 5 and covers "12". With
        // no "：", indexOf returns -1, the start becomes 0, and the whole string is coloured.
        int iEndIndex = s.length();

        UIUtil.setColorfulText(iStartIndex, iEndIndex, s,
                getResources().getColor(R.color.color_009794), a_tvContent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: setContentView must come before the findViewById calls in
        // initViews, and the dish id is read before anything uses it.
        super.onCreate(savedInstanceState);
        
        // 画面资源设定
        setContentView(R.layout.dish_detail);
        
        // 取得画面传递的数据
        getIntentData();
        
        // 变量初始化
        initVariables();
        
        // 初始化控件
        initViews();
    }

    /**
     * 取得画面传递的数据
     */
    private void getIntentData() {

        Intent intent = this.getIntent();

        if (intent != null) {
            // 取得菜品id
            mDishId = intent.getStringExtra("DishId");

        } else {
            // A missing extra leaves mDishId null or unchanged; getDishDetailData's isNullOrEmpty
            // check then skips loading.
            finish();
        }
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {

        // findView must run first, because initTitle writes to mTvTitle.
        findView();

        // 设置标题部分内容
        initTitle();
    }
    
    /**
     * 设置标题部分内容
     */
    private void initTitle() {

        mLoadingUpView = new LoadingUpView(this);

        // 为标题栏设置信息
        mTvTitle.setText(getString(R.string.tip_dish_detail_title));
        
    }
    
    /**
     * 初始化控件
     */
    private void findView() {
        // 左侧返回button
        View btnLeft = findViewById(R.id.rl_title_left);
        // 给左侧button设定事件
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题文字
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        // 显示难记码
        mTvRememberId = (TextView) findViewById(R.id.dish_detail_remember_id);
        // 显示菜品名称
        mTvDishName = (TextView) findViewById(R.id.dish_detail_name);
        // 显示菜品价格
        mTvDishPrice = (TextView) findViewById(R.id.dish_detail_price);
        // 显示信息是否核准
        mTvIsComfirm = (TextView) findViewById(R.id.dish_detail_is_comfirm);
        // 显示菜品简介
        mTvDishIntroduction = (TextView) findViewById(R.id.dish_detail_introduction);
    }
    
    /**
     * 变量初始化
     */
    private void initVariables() {

        // 动作执行类初始化
        mProcessor = new ActionProcessor();
    }
    
    /**
     * 取得菜品详情
     */
    private void getDishDetailData() {
        // Loads only when nothing is loaded yet and an id exists, so a reconnect after a
        // successful load does not request again.
        if (mDishModel == null && !StringUtil.isNullOrEmpty(mDishId)) {
            // Avoids showing the popup again if it is already up.
            if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
                mLoadingUpView.showPopup(getString(R.string.get_dish_detail));
            }

            mProcessor.startAction(this, new IActionListener() {

                @Override
                public void onSuccess(ActionResult a_ret) {
                    // 发送取得成功消息
                    Message msg = mHandler.obtainMessage(GET_DISH_DETAIL_SUCCESS, a_ret);
                    // The listener posts to mHandler instead of touching views, so the UI updates
                    // run on the handler's thread.
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(ActionResult a_ret) {
                    Message msg = mHandler.obtainMessage(GET_DISH_DETAIL_FAIL, a_ret);
                    mHandler.sendMessage(msg);
                }

                @Override
                public ActionResult onAsyncRun() {

                    // Performs the detail request for mDishId; this ActionResult is the value
                    // returned from onAsyncRun.
                    ActionResult actionResult = DishReq.getInstance().getDishDetail(mDishId);
                    return actionResult;
                }

            });
        }
    }
    
    @Override
    protected void processBroadReceiver(String a_action, Object a_obj) {
        super.processBroadReceiver(a_action, a_obj);
        // 网络连接状态变化时
        if (a_action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 如果当前网络未连接
            if (!NetUtil.isNetworkAvailable()) {
                toast(getString(R.string.network_error_code_toast));
            } else {
                // 菜品信息为空时重新加载数据
                if (mDishModel == null) {
                    getDishDetailData();
                }
            }
        }
    }
}
