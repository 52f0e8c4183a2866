/*
 * Presents the order screen's dish requirements as a small window anchored to the bottom right,
 * where the user picks cooking options for a dish and then returns the picks to the caller. The
 * cooking groups, the current picks and the order data come in as intent extras and are handed to
 * a list adapter, whose selection callback routes each tapped option down one of three paths: a
 * plain on/off toggle, a count popup, or a hand-written name-and-price dialog. All three paths
 * edit the shared mSelectCooking list, and mDishCooking carries the item being edited from the
 * moment its popup or dialog opens until its confirm button is clicked. Setup runs 300 ms after
 * onCreate. Confirming, or the adapter's delete callback, returns the list with RESULT_OK. Close,
 * back and an outside touch finish without setting a result, and mIsClick makes every later click
 * a no-op once an exit has begun.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.ui.adapter.HDOrderNeedGridAdapter;
import com.rallefen.dcb.hd.ui.adapter.HDOrderNeedListAdapter;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 必要的特殊需求的页面。 处理点菜页面的一些需求
 */
public class HDRequestActivity extends HDBaseActivity implements View.OnClickListener {

    private static final String TAG = "HDRequestActivity";
    /**
     * Delay in milliseconds between setContentView in onCreate and the posted initialisation; no
     * view field or listener is set up before it runs.
     */
    private static final int POST_DELAY_TIME_NUM_300 = 300;

    /** 窗口高度固定值 */
    private static final int WINDOW_HEIGHT_NUM_738 = 738;
    /** 窗口宽度固定值 */
    private static final int WINDOW_WIDTH_NUM_765 = 765;
    /** 定位窗口顶点x轴固定值 */
    private static final int DIALOG_TARGET_X_NUM_10 = 10;
    /** 定位窗口顶点y轴固定值 */
    private static final int DIALOG_TARGET_Y_NUM_63 = 63;
    /**
     * The window size is screen height times DIALOG_OFFSET_SIZE_VALUE divided by this value, that
     * is 19/20 or 95%; see onAttachedToWindow.
     */
    private static final int DIALOG_SIZE_VALUE = 20;
    private static final int DIALOG_OFFSET_SIZE_VALUE = 19;

    /** 点击关闭按钮 */
    private ImageButton mBtnClose;
    /** 确认按钮 */
    private Button mBtnSure;
    /** 当前类 */
    private Context mContext;
    /** 已选数据 */
    private OrderDishDataModel dataModel;
    /** 做法选择Adapter */
    private HDOrderNeedListAdapter mCookingAdapter;
    /** 做法listview */
    private ListView mLvCookingList;
    /** 区别需求位id */
    private int mRequestId;
    /** 是否整单需求 */
    private boolean mIsAll;
    /** 是否显示向下向右的箭头 */
    private boolean isShowDownUp;
    /** 标题 */
    private TextView mTvTitle;
    /** 临时做法对话框 */
    private Dialog mTempCookingDialog;
    /** 临时做法View */
    private View mTempCookingView;
    /** 临时做法名称 */
    private EditText mEdtTempCookingName;
    /** 临时做法价格 */
    private EditText mEdtTempCookingPrice;
    /** 清空价格按钮 */
    private View mViewPriceClear;
    /** 清空名称按钮 */
    private View mViewNameClear;
    /** 做法数量 */
    private TextView mTvCookingNum;
    /** 是否点击确认操作 */
    private boolean mIsClick;
    /** 做法数量弹窗 */
    private PopupMenuManager mPopupCookingNumManager;
    /**
     * The cooking being edited by the count popup or the hand-written dialog; set in
     * changeCookingSelected and read when the popup's or dialog's confirm button is clicked, so it
     * must be assigned before either is shown.
     */
    private DishCookingModel mDishCooking;
    private String mDefault = "取消";

    /** 做法选择 */
    private ArrayList<DishCookingModel> mSelectCooking = new ArrayList<DishCookingModel>();
    /** 名称正则 字符大于2位 正则输入 */
    private final String REG = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){2,}$";
    private Pattern mPattern;
    /**
     * Shared between the name watcher's onTextChanged and afterTextChanged: true asks
     * afterTextChanged to delete the span just inserted. initTemporaryView also sets it around its
     * own setText so that prefilled names are not checked.
     */
    private boolean mResetText;
    /**
     * Start and length of the last multi-character insert in the name field; afterTextChanged
     * deletes exactly this span when mResetText is set.
     */
    private int mCursorPos;
    private int mCurCount;

    /** 最大输入数字 */
    private static final int MAX = 100;

    /**
     * Cooking groups shown by the list adapter. initBaseData replaces this list with the intent
     * extra, which is null if the caller did not supply it.
     */
    private ArrayList<DishCookingGroupModel> mCookingGroupModels = new ArrayList<DishCookingGroupModel>();
    private ArrayList<DishCookingGroupModel> mGroupModels = new ArrayList<DishCookingGroupModel>();

    /**
     * Runs on the main thread; message 1 is sent from initTemporaryView after the dialog's fields
     * are filled, so the keyboard toggle happens after the dialog is already on screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

            // 弹出软键盘
                case 1 :
                    InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    // toggleSoftInput flips the keyboard's state, showing it when it is hidden, so
                    // this only opens it if it was closed when the dialog appeared.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                default :
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_dish_need_set);
        // Every view lookup and listener is set inside this delayed runnable. Any code that
        // reaches mBtnClose, mLvCookingList or mContext before 300 ms have passed would find them
        // null.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getIntentData();
                initVariables();
                initViews();
                setListener();

            }
        }, POST_DELAY_TIME_NUM_300);
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Repositions the activity's own window after it is attached, because the decor view's
        // layout params only exist at that point.
        View v = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();

        // With RIGHT|BOTTOM gravity, lp.x counts inward from the right edge, so the window sits 10
        // dp from the right side and flush with the bottom.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        // 距离右下角的位置
        lp.x = UIUtil.dip2px(this, DIALOG_TARGET_X_NUM_10);

        // The int arithmetic multiplies before it divides: a stored height of 800 gives 800 * 19 /
        // 20 = 760. If the preference is unset, the result is whatever default the util returns
        // times 19/20.
        lp.width = SharedPreferenceUtil.getIntegerValueByKey(this, "SCREEN_HEIGHT_PIXELS")
                * DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;

        // The height uses the same stored screen-height value as the width, so the window comes
        // out square.
        lp.height = SharedPreferenceUtil.getIntegerValueByKey(this, "SCREEN_HEIGHT_PIXELS")
                * DIALOG_OFFSET_SIZE_VALUE / DIALOG_SIZE_VALUE;

        // Applies the changed gravity, offset and size to the already-attached decor view.
        this.getWindowManager().updateViewLayout(v, lp);
    }

    /**
     * 设置Listener
     */
    private void setListener() {
        mBtnClose.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        // Touching outside the window finishes the activity directly, without going through
        // doAinimationAction, so no result is set on that path.
        setFinishOnTouchOutside(true);
    }

    /**
     * 初始化Intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // With no intent, the activity finishes, but the posted runnable still goes on to
        // initViews and setListener after this returns.
        if (intent != null) {
            initBaseData(intent);
        } else {
            finish();
        }
    }

    /**
     * 初始化基础数据
     * 
     * @param intent
     */
    private void initBaseData(Intent intent) {
        // 做法选择
        mSelectCooking = (ArrayList<DishCookingModel>) intent
                .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
        // Missing extras fall back to empty models, so later loops over mSelectCooking and the
        // adapter's data model never see null.
        if (mSelectCooking == null) {
            mSelectCooking = new ArrayList<DishCookingModel>();
        }
        // 已选数据
        dataModel = (OrderDishDataModel) intent
                .getSerializableExtra("JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED");
        if (dataModel == null) {
            dataModel = new OrderDishDataModel();
        }
        // 做法数据
        mCookingGroupModels = (ArrayList<DishCookingGroupModel>) intent
                .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP");
        // 区分需求项
        mRequestId = intent.getIntExtra("JUMP_ORDER_DISH_NEED_ID", 6);
        // mIsAll picks the title in initViews. isShowDownUp is passed to the adapter to control
        // its arrow display.
        mIsAll = intent.getBooleanExtra("JUMP_ORDER_DISH_NEED_ALL", false);
        isShowDownUp = intent.getBooleanExtra("IS_SHOW_DOWN_UP", false);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // 标题
        mTvTitle = (TextView) findViewById(R.id.tv_request_title);
        // 取消
        mBtnClose = (ImageButton) findViewById(R.id.btn_order_dish_set_need_close_hd);
        // 确定按钮
        mBtnSure = (Button) findViewById(R.id.btn_order_dish_set_need_sure_hd);
        mLvCookingList = (ListView) findViewById(R.id.lv_cooking_hd);

        mLvCookingList.setDivider(null);
        // The adapter gets the group list and the current selection; after this activity changes
        // mSelectCooking, it calls notifyDataSetChanged to redraw.
        mCookingAdapter = new HDOrderNeedListAdapter(mContext, mCookingGroupModels, mSelectCooking);
        mCookingAdapter.setShowDownUP(isShowDownUp);
        mCookingAdapter.setOnCookingSelectedListener(new HDOrderNeedListAdapter.OnCookingSelectedListener() {

            @Override
            public void onCookingSelected(AdapterView<?> parent, DishCookingModel cooking, View view) {
                // The tapped option's parent is an inner view whose adapter is the grid adapter;
                // it is refreshed after the selection changes so that option's selected look
                // updates.
                final HDOrderNeedGridAdapter ca = (HDOrderNeedGridAdapter) parent.getAdapter();
                checkCookingSelected(view, cooking, null);
                ca.notifyDataSetChanged();
            }
        });
        mLvCookingList.setAdapter(mCookingAdapter);

        mCookingAdapter.setDataModel(dataModel);
        mCookingAdapter.setOnOrderDeleteListener(new HDOrderNeedListAdapter.OnOrderDeleteListener() {

            @Override
            public void onOrderDelete() {
                // Setting mIsClick before exiting makes any click that arrives during finish a
                // no-op.
                mIsClick = true;
                doAinimationAction(false);

            }
        });
        if (mIsAll) {
            // 整单需求
            mTvTitle.setText(getResources().getString(R.string.dish_all_set_title));
        } else {
            // 设置已选项
            mTvTitle.setText(getResources().getString(R.string.dish_tv_need_set));
        }

    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        mContext = this;
        mPattern = Pattern.compile(REG);
    }

    /**
     * 显示做法数量
     */
    private void showCookingPop(View clickView, double dishNum) {
        // Inflates a fresh popup on each call; mTvCookingNum is reassigned each time, and the add,
        // reduce, cancel and confirm buttons all route to onClick.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.order_dish_set_need_cooking_num, null);
        mTvCookingNum = (TextView) contentView.findViewById(R.id.tv_order_need_set_cooking_num);
        Button mBtnCookingNumAdd = (Button) contentView.findViewById(R.id.btn_add_order_need_set_cooking_num);
        Button mBtnCookingNumReduce = (Button) contentView.findViewById(R.id.btn_reduce_order_need_set_cooking_num);
        Button mBtnCookingNumCancel = (Button) contentView.findViewById(R.id.btn_order_need_set_cooking_num_cancel);
        Button mBtnCookingNumSure = (Button) contentView.findViewById(R.id.btn_order_need_set_cooking_num_sure);
        // The count is truncated to an int for display: 2.0 shows as "2", and a fractional 1.5
        // would show as "1".
        mTvCookingNum.setText("" + (int) dishNum);
        mBtnCookingNumAdd.setOnClickListener(this);
        mBtnCookingNumReduce.setOnClickListener(this);
        mBtnCookingNumCancel.setOnClickListener(this);
        mBtnCookingNumSure.setOnClickListener(this);
        // The same changeStatus call opens the popup here and closes it from the popup's cancel
        // and confirm branches in onClick.
        mPopupCookingNumManager = new PopupMenuManager(contentView, clickView, 4);
        mPopupCookingNumManager.changeStatus();
    }

    /**
     * 做法选择(对选中和不选中进行状态更新)
     * 
     * @param cooking 选中的做法
     * @param list 已选做法
     */
    private void checkCookingSelected(View view, DishCookingModel cooking, List<DishCookingModel> list) {
        // With a list, the option is changed only if its DishCookingId is already in that list.
        // With null, as passed from the adapter callback, it always goes through.
        if (list != null) {
            boolean flag = true;
            for (int k = 0; k < list.size() && flag; k++) {
                DishCookingModel temp = list.get(k);
                if (cooking.DishCookingId.equals(temp.DishCookingId)) {
                    flag = false;
                    break;
                }
            }

            if (!flag) {
                changeCookingSelected(view, cooking, list);
            }
        } else {
            changeCookingSelected(view, cooking, list);
        }
    }

    /**
     * Routes a tapped option: counted options open the count popup, plain options toggle in or out
     * of mSelectCooking, and manual options open the name-and-price dialog.
     */
    private void changeCookingSelected(View view, DishCookingModel cooking, List<DishCookingModel> list) {
        if (cooking.IsRequestNum()) {
            // 输入做法份数
            mDishCooking = null;
            // Looks for an existing pick with the same id; if one is found, that list entry itself
            // becomes mDishCooking, so confirming the popup changes its count in place.
            for (int j = 0; j < mSelectCooking.size(); j++) {
                DishCookingModel temp = mSelectCooking.get(j);
                if (cooking.getDishCookingId().equals(temp.getDishCookingId())) {
                    mDishCooking = temp;
                    break;
                }
            }
            if (mDishCooking != null) {
                showCookingPop(view, mDishCooking.getDishCookingNum());
            } else {
                // A new pick is built as a separate model filled from the tapped option by
                // getCookingDish and starts at 1; it is only added to mSelectCooking if the popup
                // is confirmed with a count above zero.
                mDishCooking = new DishCookingModel();
                mDishCooking.getCookingDish(cooking);
                showCookingPop(view, 1);

            }

        } else if (!cooking.isManual()) {
            // Toggle by id: an existing pick is removed; otherwise the tapped option is added with
            // count 1. The added entry is the adapter's own object, not a copy.
            boolean isAdd = true;
            for (int i = 0; i < mSelectCooking.size(); i++) {
                DishCookingModel temp = mSelectCooking.get(i);
                if (cooking.DishCookingId.equals(temp.DishCookingId)) {
                    isAdd = false;
                    mSelectCooking.remove(temp);
                    break;
                }
            }

            if (isAdd) {
                cooking.setDishCookingNum(1);
                mSelectCooking.add(cooking);
            }
        } else {
            // Manual options are edited in place: the dialog's confirm branch writes the name,
            // price and count straight onto this object.
            mDishCooking = cooking;
            showTemporaryDialog(cooking);
        }
    }

    /**
     * 显示临时做法对话框
     */
    private void showTemporaryDialog(DishCookingModel cooking) {
        // Each call inflates a new view and dialog; the EditText and clear-button fields are
        // pointed at the new views by initTemporaryView.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTempCookingView = mInflater.inflate(R.layout.order_dish_tempcooking_view, null);
        mTempCookingDialog = creatDialog(mTempCookingView);
        initTemporaryView(mTempCookingView, cooking);
    }

    private Dialog creatDialog(View cv) {
        Dialog mDialog = new Dialog(HDRequestActivity.this, R.style.dialog_notitle);
        // show() is called first so that getWindow() returns a window whose gravity, size and
        // content can then be set.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(cv);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditTexts receive the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // An outside touch does not close the dialog, but back does, since it stays cancelable.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOwnerActivity(HDRequestActivity.this);
        return mDialog;
    }

    /**
     * 初始化临时做法View
     */
    private void initTemporaryView(View v, DishCookingModel cooking) {
        // "#0.##" keeps at least one integer digit and at most two decimals: 3 gives "3", 12.5
        // gives "12.5" and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("#0.##");
        mEdtTempCookingPrice = (EditText) v.findViewById(R.id.edt_tempcooking_price);
        mEdtTempCookingName = (EditText) v.findViewById(R.id.edt_tempcooking_name);

        setEdtListener();

        mViewPriceClear = v.findViewById(R.id.ll_tempcooking_price_clear);
        mViewPriceClear.setOnClickListener(this);

        mViewNameClear = v.findViewById(R.id.ll_tempcooking_name_clear);
        mViewNameClear.setOnClickListener(this);

        v.findViewById(R.id.btn_tempcooking_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_tempcooking_ok).setOnClickListener(this);

        // The name is prefilled only when the option has a name and its id is not "-342516";
        // otherwise the field starts empty. mResetText brackets the setText so the name watcher
        // skips its pattern check.
        if (cooking != null && !StringUtil.isNullOrEmpty(cooking.CookingName)
                && !cooking.getDishCookingId().equals("-342516")) {
            mResetText = true;
            mEdtTempCookingName.setText(cooking.CookingName);
            mResetText = false;
        } else {
            mEdtTempCookingName.setText("");
        }

        // A given option always prefills its price, even when it is 0, which shows as "0".
        if (cooking != null) {
            mEdtTempCookingPrice.setText(df.format(cooking.getPrice()));
        } else {
            mEdtTempCookingPrice.setText("");
        }
        // Selecting the whole price means the first keystroke replaces the prefilled value.
        mEdtTempCookingPrice.selectAll();

        // The message is queued, so the keyboard toggle runs after this setup and the dialog
        // layout have finished.
        mHandler.sendEmptyMessage(1);

    }

    /**
     * 输入框中内容变化 最多输入两位小数
     */
    private void setEdtListener() {

        // The price watcher edits s inside afterTextChanged; each delete or setText fires the
        // watcher again, and it repeats until the text needs no more trimming.
        mEdtTempCookingPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (StringUtil.isNullOrEmpty(temp)) {
                    if (mViewPriceClear != null) {
                        mViewPriceClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mViewPriceClear != null) {
                        mViewPriceClear.setVisibility(View.VISIBLE);
                    }
                }

                // 处理小数点
                int posDot = temp.indexOf(".");
                // A leading dot becomes "0." with the cursor after it: typing "." into an empty
                // field yields "0.".
                if (posDot == 0) {
                    mEdtTempCookingPrice.setText("0.");
                    mEdtTempCookingPrice.setSelection(2);
                } else {
                    if (posDot >= 0) {
                        // When more than two digits follow the dot, the third one is deleted:
                        // "12.345" has 3 decimals, so index 5 is removed, giving "12.34".
                        if (temp.length() - posDot - 1 > 2) {
                            s.delete(posDot + 3, posDot + 4);
                        } else {
                            // Otherwise a second dot is removed: "1.2." finds another dot at index
                            // 3 and deletes it, giving "1.2".
                            int indexEdn = temp.indexOf(".", posDot + 1);
                            if (indexEdn > 0) {
                                s.delete(indexEdn, indexEdn + 1);
                            }
                        }
                        // Re-read after the deletes so the integer-part check below uses the
                        // trimmed text.
                        temp = s.toString();
                        posDot = temp.indexOf(".");
                    }

                    // 处理整数
                    if (posDot > 8) {
                        // Limits the integer part to 8 digits: "123456789.5" has its dot at 9, so
                        // characters 8 to 8 are deleted, giving "12345678.5".
                        s.delete(8, posDot);
                    } else if (posDot < 0 && temp.length() > 8) {
                        // With no dot, the text is cut to 8 characters: "123456789" becomes
                        // "12345678".
                        s.delete(8, temp.length());
                    }
                }
            }

        });

        // Filters the name field in two steps: onTextChanged records and tests an insert, then
        // afterTextChanged deletes it if the test failed and updates the clear button.
        mEdtTempCookingName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only inserts of more than one character, such as a paste or an IME commit, are
                // tested; single characters typed one at a time are never checked. When mResetText
                // is already true, as during initTemporaryView's prefill, this clears it without
                // testing.
                if (!mResetText && count > 1) {
                    mCursorPos = start;
                    mCurCount = count;

                    // Tests only the inserted span, not the whole field: pasting "ab!" fails
                    // because of '!', while pasting a two-character Chinese name passes.
                    CharSequence input = s.subSequence(mCursorPos, mCursorPos + mCurCount);

                    Matcher matcher = mPattern.matcher(input.toString());
                    if (!matcher.matches()) {
                        mResetText = true;
                    } else {
                        mResetText = false;
                    }
                } else {
                    mResetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Removes exactly the span recorded in onTextChanged; the delete re-enters the
                // watcher with count 0, which resets mResetText to false.
                if (mResetText) {
                    s.delete(mCursorPos, mCursorPos + mCurCount);
                }
                String temp = s.toString();
                if (StringUtil.isNullOrEmpty(temp)) {
                    if (mViewNameClear != null) {
                        mViewNameClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mViewNameClear != null) {
                        mViewNameClear.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /** 删除已选择的做法 **/
    private boolean removeSelectedCooking(DishCookingModel cooking) {
        // Removes the pick with cooking's id and returns whether one was found. Along the way it
        // also drops picks with an empty id when cooking's id is not empty.
        boolean isremove = false;
        for (int i = 0; i < mSelectCooking.size(); i++) {
            DishCookingModel temp = mSelectCooking.get(i);
            if (cooking.DishCookingId.equals(temp.DishCookingId)) {
                mSelectCooking.remove(temp);
                isremove = true;
                break;
            } else {
                if (StringUtil.isNullOrEmpty(temp.DishCookingId) && !StringUtil.isNullOrEmpty(cooking.DishCookingId)) {
                    mSelectCooking.remove(temp);
                    // Steps back after removing so the element that moved into slot i is not
                    // skipped. Empty-id picks after the matching one stay, because the loop breaks
                    // on the match.
                    i--;
                }
            }

        }
        // False when no pick had the id, as when a new counted option is confirmed with 0 before
        // it was ever added.
        return isremove;
    }

    @Override
    public void onClick(View v) {
        // Once close, confirm or the adapter's delete has started an exit, every later click on
        // any view is ignored.
        if (!mIsClick) {
            int id = v.getId();
            if (id == R.id.btn_order_dish_set_need_close_hd) { // 点击关闭按钮
                mIsClick = true;
                doAinimationAction(true);
            } else if (id == R.id.btn_order_dish_set_need_sure_hd) { // 点击保存按钮
                mIsClick = true;
                doAinimationAction(false);
            } else if (id == R.id.btn_add_order_need_set_cooking_num) { // 做法数量添加
                // The count text is always written by this class as a plain integer, so parsing it
                // does not fail.
                int num = Integer.valueOf(mTvCookingNum.getText().toString());
                // The count can reach at most 99: at 99, 99 + 1 is not below MAX, so nothing
                // changes. Reduce stops at 0.
                if (num + 1 < MAX) {
                    num++;
                    mTvCookingNum.setText(num + "");
                }
            } else if (id == R.id.btn_reduce_order_need_set_cooking_num) { // 做法数量减少
                int num = Integer.valueOf(mTvCookingNum.getText().toString());
                if (num - 1 > -1) {
                    num--;
                    mTvCookingNum.setText(num + "");
                }
            } else if (id == R.id.btn_order_need_set_cooking_num_cancel) { // 做法数量取消
                mPopupCookingNumManager.changeStatus();
            } else if (id == R.id.btn_order_need_set_cooking_num_sure) { // 做法数量确定
                // A count above zero updates or adds the pick, while zero removes it; either way
                // the popup closes and the list is redrawn.
                int num = Integer.valueOf(mTvCookingNum.getText().toString());
                if (num > 0) {
                    // 更新选择项
                    mDishCooking.setDishCookingNum(num);
                    // 做法增加
                    updateSelectedCooking(mDishCooking);
                } else {
                    // mDishCooking still holds whatever count it had; only its entry in
                    // mSelectCooking is removed.
                    removeSelectedCooking(mDishCooking);
                }

                mPopupCookingNumManager.changeStatus();
                if (mCookingAdapter != null) {
                    mCookingAdapter.notifyDataSetChanged();
                }
            } else if (id == R.id.btn_tempcooking_ok) { // 确定输入临时做法
                // 名称不为空
                if (mEdtTempCookingName != null && !StringUtil.isNullOrEmpty(mEdtTempCookingName.getText().toString())) {
                    // A non-empty name commits the entry: an empty price becomes "0" and the count
                    // is fixed at 1.
                    String name = mEdtTempCookingName.getText().toString();
                    String price = mEdtTempCookingPrice.getText().toString();
                    mDishCooking.setCookingName(name);
                    if (StringUtil.isNullOrEmpty(price)) {
                        mDishCooking.setPrice("0");
                    } else {
                        mDishCooking.setPrice(price);
                    }
                    mDishCooking.setDishCookingNum(1);
                    // 已填写 -342516
                    if (mDishCooking.getDishCookingId().equals("-342516")) {
                        // The id "-342516" is rewritten to "0" before the entry is stored, so the
                        // next time it is opened its name is prefilled.
                        mDishCooking.setDishCookingId("0");
                    }

                    // 添加临时
                    for (int i = 0; i < mSelectCooking.size(); i++) {
                        // Any earlier pick with the same id is replaced by removing it here and
                        // appending the updated object below, which moves it to the end of the
                        // list.
                        DishCookingModel temp = mSelectCooking.get(i);
                        if (mDishCooking.DishCookingId.equals(temp.DishCookingId)) {
                            mSelectCooking.remove(temp);
                            break;
                        }
                    }
                    mSelectCooking.add(mDishCooking);

                    if (mCookingAdapter != null) {
                        mCookingAdapter.notifyDataSetChanged();
                    }
                    if (mTempCookingDialog != null) {
                        mTempCookingDialog.dismiss();
                    }
                } else if (mDishCooking != null) { // 名称为空
                    // An empty name removes the entry from the picks and puts the option back to
                    // its placeholder state with name "手写做法", price 0 and count 0, still marked
                    // manual.
                    for (int i = 0; i < mSelectCooking.size(); i++) {
                        DishCookingModel temp = mSelectCooking.get(i);
                        if (mDishCooking.DishCookingId.equals(temp.DishCookingId)) {
                            mSelectCooking.remove(temp);
                            break;
                        }
                    }
                    mDishCooking.setCookingName("手写做法");
                    mDishCooking.setPrice("0");
                    mDishCooking.setDishCookingNum(0);
                    mDishCooking.setIsManual(true);
                    if (mCookingAdapter != null) {
                        mCookingAdapter.notifyDataSetChanged();
                    }

                    if (mTempCookingDialog != null) {
                        mTempCookingDialog.dismiss();
                    }
                }
            } else if (id == R.id.btn_tempcooking_cancel) { // 取消输入临时做法
                if (mTempCookingDialog != null) {
                    mTempCookingDialog.dismiss();
                }
            } else if (id == R.id.ll_tempcooking_price_clear) { // 清除价格栏中内容
                if (mEdtTempCookingPrice != null) {
                    mEdtTempCookingPrice.setText("");
                    mEdtTempCookingPrice.requestFocus();
                }
            } else if (id == R.id.ll_tempcooking_name_clear) { // 清除名称栏中内容
                if (mEdtTempCookingName != null) {
                    mEdtTempCookingName.setText("");
                    mEdtTempCookingName.requestFocus();
                }
            }
        }
    }

    /**
     * 点菜传递数据
     */
    private void updateSelectedData(Intent intent) {
        // Returns the picks under the same extra key that initBaseData read them from, so the
        // caller can pass the result back in unchanged.
        intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED", mSelectCooking);
    }

    /**
     * 做法增加
     * 
     * @param cooking
     */
    private void updateSelectedCooking(DishCookingModel cooking) {
        // i is declared outside the loop so the check below can tell a match, which breaks with i
        // below the size, from no match, which ends with i equal to the size.
        int i;
        for (i = 0; i < mSelectCooking.size(); i++) {
            DishCookingModel temp = mSelectCooking.get(i);
            if (cooking.getDishCookingId().equals(temp.getDishCookingId())) {
                temp.setDishCookingNum(cooking.getDishCookingNum());
                break;
            }
        }
        // If no pick has the id, the cooking object itself is appended, carrying the count set by
        // the caller.
        if (i >= mSelectCooking.size()) {
            mSelectCooking.add(cooking);
        }

    }

    /**
     * 退出动画
     * 
     * @param isCallBack
     */
    public void doAinimationAction(boolean isCallBack) {
        // isCallBack true finishes without calling setResult, so the caller gets the activity's
        // default result and no data. False returns RESULT_OK with the current picks.
        if (!isCallBack) {
            Intent intent = new Intent();
            intent.setClass(mContext, HDOrderActivity.class);
            updateSelectedData(intent);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without a result. Other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            doAinimationAction(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A callback pair: onSure receives the order data model and onBackCall takes no arguments.
     */
    public interface onRequestCallBack {

        /**
         * @param datamodel
         */
        public void onSure(OrderDishDataModel datamodel);

        public void onBackCall();
    }

}
