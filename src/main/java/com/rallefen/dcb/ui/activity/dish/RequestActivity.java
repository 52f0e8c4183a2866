/*
 * Lets the user pick cooking options for an order dish in a window pinned to the bottom-right
 * corner, then returns the selection to the caller as an Intent result. Setup runs 300 ms after
 * onCreate: intent extras fill the selected list, the order model and the option groups, then the
 * list adapter is built and listeners are set. Taps on options come back from the adapter and are
 * routed by option kind: counted options open a count popup, manual options open a name-and-price
 * dialog, and the rest toggle in mSelectCooking. The popup and dialog buttons share onClick with
 * the window's own buttons, and mDishCooking carries the option being edited from the step that
 * opens them to that click.
 */
package com.rallefen.dcb.ui.activity.dish;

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

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.HDOrderNeedGridAdapter;
import com.rallefen.dcb.ui.adapter.OrderNeedListAdapter;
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
 * Implements OnClickListener so one onClick serves the close and confirm buttons and every button
 * of the count popup and the manual-option dialog, which are inflated later; onClick tells them
 * apart by view id.
 */
public class RequestActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "HDRequestActivity";
    
    private Dialog mTempCookingDialog;
    
    private View mTempCookingView;
    
    private View mViewPriceClear;
    
    private View mViewNameClear;
    
    private EditText mEdtTempCookingPrice;
    
    private EditText mEdtTempCookingName;
    
    private String mDefault = "取消";
    
    private PopupMenuManager mPopupCookingNumManager;
    
    private TextView mTvCookingNum;
    
    private TextView mTvTitle;
    
    private ListView mLvCookingList;
    
    private ImageButton mBtnClose;
    
    private Button mBtnSure;
    
    /**
     * The option being edited, set when the count popup or the manual dialog opens and read by
     * their buttons in onClick, so it must be set before any of those buttons can be pressed.
     */
    private DishCookingModel mDishCooking;
    
    private OrderDishDataModel dataModel;
    
    /**
     * Options currently chosen; it is replaced by the intent extra and sent back under the same
     * key, and the edit paths below toggle or replace entries by DishCookingId rather than adding
     * a second entry with the same id.
     */
    private ArrayList<DishCookingModel> mSelectCooking = new ArrayList<DishCookingModel>();
    
    private OrderNeedListAdapter mCookingAdapter;
    
    private Context mContext;
    
    /**
     * Set once the window starts to close; from then on onClick ignores every click, and nothing
     * resets it.
     */
    private boolean mIsClick;
    
    private static final int POST_DELAY_TIME_NUM_300 = 300;
    
    private static final int WINDOW_WIDTH_NUM_765 = 765;
    
    private static final int WINDOW_HEIGHT_NUM_738 = 738;
    
    private static final int DIALOG_TARGET_X_NUM_10 = 10;
    
    private static final int DIALOG_TARGET_Y_NUM_63 = 63;
    
    private static final int DIALOG_SIZE_VALUE = 20;
    
    private static final int DIALOG_OFFSET_SIZE_VALUE = 19;
    
    /**
     * Exclusive upper bound for the count popup, so the plus button stops at 99.
     */
    private static final int MAX = 100;
    
    /**
     * Length and start of the last multi-character insertion into the name field, recorded in
     * onTextChanged so afterTextChanged can delete exactly that range.
     */
    private int mCurCount;
    
    private int mCursorPos;
    
    private Pattern mPattern;
    
    /**
     * Matches a whole string of two or more characters, each an ASCII letter, a digit or a code
     * point from U+2E80 to U+9FFF; it is applied only to chunks of more than one character
     * inserted into the name field.
     */
    private final String REG = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){2,}$";
    
    /**
     * Two uses: held true around a programmatic setText it makes the name watcher skip its check,
     * and after a failed check it tells afterTextChanged to delete the inserted chunk.
     */
    private boolean mResetText;
    
    private boolean mIsAll;
    
    private int mRequestId;
    
    /**
     * Option groups shown as list rows; the empty list here is replaced by whatever the intent
     * extra holds.
     */
    private ArrayList<DishCookingGroupModel> mCookingGroupModels =
            new ArrayList<DishCookingGroupModel>();
    
    private ArrayList<DishCookingGroupModel> mGroupModels = new ArrayList<DishCookingGroupModel>();
    
    /**
     * Passed to the adapter's setShowDownUP; false when the extra is absent.
     */
    private boolean isShowDownUp;
    
    /**
     * 请求回调
     */
    public interface onRequestCallBack
    {
        /**
         * 回调
         */
        public void onBackCall();
        
        /**
         * 确认完成
         * 
         * @param mDishDataModel
         */
        public void onSure(OrderDishDataModel mDishDataModel);
        
    }
    
    /**
     * Bound to the thread that constructs the activity; message 1, sent once the manual dialog is
     * filled, toggles the soft keyboard.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    InputMethodManager imm =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                    // shown, so the effect depends on the keyboard state when the message arrives.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hd_dish_need_set);
        
        // Setup is deferred by 300 ms, so until it runs the view fields are null and no click
        // listener is set. The order matters: initViews uses mContext from initVariables and the
        // extras read by getIntentData, and setListener uses the buttons initViews finds.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run()
            {
                getIntentData();
                
                initVariables();
                
                initViews();
                
                setListener();
            }
        }, POST_DELAY_TIME_NUM_300);
        
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        View view = this.getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams)view.getLayoutParams();
        // Pins the window to the bottom-right corner, with lp.x moving it 10 dp in from the right
        // edge.
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.x = UIUtil.dip2px(this, DIALOG_TARGET_X_NUM_10);
        // Width and height both come from the integer stored under SCREEN_HEIGHT_PIXELS scaled by
        // 19/20, so the window is square; a stored 800 gives 800 * 19 / 20 = 760 px. Multiplying
        // before dividing keeps integer division from dropping the fraction early.
        lp.width =
                SharedPreferenceUtil.getIntegerValueByKey(this,
                        "SCREEN_HEIGHT_PIXELS") * DIALOG_OFFSET_SIZE_VALUE
                        / DIALOG_SIZE_VALUE;
        lp.height =
                SharedPreferenceUtil.getIntegerValueByKey(this,
                        "SCREEN_HEIGHT_PIXELS") * DIALOG_OFFSET_SIZE_VALUE
                        / DIALOG_SIZE_VALUE;
        // Applies the changed params to the decor view, which is already attached at this point.
        getWindowManager().updateViewLayout(view, lp);
        
    }
    
    /**
     * @Title setListener
     * @Description 注册监听
     * @return void
     */
    private void setListener()
    {
        mBtnClose.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        
        // 点击窗口外部时关闭界面
        this.setFinishOnTouchOutside(true);
    }
    
    /**
     * @Title getIntentData
     * @Description 读取传入的数据，没有则关闭界面
     * @return void
     */
    private void getIntentData()
    {
        Intent intent = getIntent();
        
        // Without an intent the activity finishes instead of reading extras.
        if (intent != null)
        {
            initBaseData(intent);
        }
        else
        {
            finish();
        }
    }
    
    /**
     * @Title initBaseData
     * @Description 从Intent中初始化选项数据
     * @return void
     */
    private void initBaseData(Intent intent)
    {
        // A missing selection extra becomes an empty list and a missing order model a fresh
        // OrderDishDataModel, so later code uses both without null checks.
        mSelectCooking =
                (ArrayList<DishCookingModel>)intent
                        .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
        
        if (mSelectCooking == null)
        {
            mSelectCooking = new ArrayList<DishCookingModel>();
        }
        dataModel =
                (OrderDishDataModel)intent
                        .getSerializableExtra("JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED");
        if (dataModel == null)
        {
            dataModel = new OrderDishDataModel();
        }
        // The group list and the flags below get no such fallback object: the groups take the
        // extra as is, the id falls back to 6 and the flags to false.
        mCookingGroupModels =
                (ArrayList<DishCookingGroupModel>)intent
                        .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP");
        
        mRequestId =
                intent.getIntExtra("JUMP_ORDER_DISH_NEED_ID",
                        6);
        mIsAll =
                intent.getBooleanExtra("JUMP_ORDER_DISH_NEED_ALL",
                        false);
        
        isShowDownUp =
                intent.getBooleanExtra("IS_SHOW_DOWN_UP",
                        false);
        
    }
    
    /**
     * @Title initViews
     * @Description 初始化界面控件
     * @return void
     */
    private void initViews()
    {
        mTvTitle = (TextView)findViewById(R.id.tv_request_title);
        mBtnClose = (ImageButton)findViewById(R.id.btn_order_dish_set_need_close_hd);
        mBtnSure = (Button)findViewById(R.id.btn_order_dish_set_need_sure_hd);
        
        mLvCookingList = (ListView)findViewById(R.id.lv_cooking_hd);
        // setDivider(null) removes the separators between group rows.
        mLvCookingList.setDivider(null);
        
        mCookingAdapter =
                new OrderNeedListAdapter(mContext, mCookingGroupModels, mSelectCooking);
        mCookingAdapter.setShowDownUP(isShowDownUp);
        mCookingAdapter.setOnCookingSelectedListener(new OrderNeedListAdapter.OnCookingSelectedListener() {
            
            @Override
            public void onCookingSelected(AdapterView<?> parent, DishCookingModel cooking,
                    View v)
            {
                // The view that fired is an inner AdapterView whose adapter is an
                // HDOrderNeedGridAdapter; it is refreshed after the change so the tapped item
                // redraws. Passing null as the list makes checkCookingSelected act on every tap.
                HDOrderNeedGridAdapter adapter = (HDOrderNeedGridAdapter)parent.getAdapter();
                
                checkCookingSelected(v, cooking, null);
                
                adapter.notifyDataSetChanged();
            }
        });
        mLvCookingList.setAdapter(mCookingAdapter);
        mCookingAdapter.setDataModel(dataModel);
        mCookingAdapter.setOnOrderDeleteListener(new OrderNeedListAdapter.OnOrderDeleteListener() {
            
            @Override
            public void onOrderDelete()
            {
                // Deleting the order from the adapter blocks further clicks and closes the window
                // with the current selection as an OK result.
                mIsClick = true;
                doAinimationAction(false);
            }
        });
        
        // The title depends on whether the caller set the all-dishes flag.
        if (mIsAll)
        {
            mTvTitle.setText(getResources().getString(R.string.dish_all_set_title));
        }
        else
        {
            mTvTitle.setText(getResources().getString(R.string.dish_tv_need_set));
        }
        
    }
    
    /**
     * 初始变量
     */
    private void initVariables()
    {
        mContext = this;
        
        // Compiled once here and reused by the name watcher for every multi-character insertion.
        mPattern = Pattern.compile(REG);
        
    }
    
    /**
     * @Title showCookingPop
     * @Description 弹出设置做法数量的菜单
     * @return void
     */
    private void showCookingPop(View v, double num)
    {
        View contentView =
                LayoutInflater.from(mContext).inflate(
                        R.layout.order_dish_set_need_cooking_num, null);
        
        // A fresh popup is inflated each time and mTvCookingNum is re-pointed at its label, which
        // the plus, minus and confirm branches of onClick read. The count is truncated for
        // display, so 2.7 shows as 2 and confirming stores 2.
        mTvCookingNum =
                (TextView)contentView.findViewById(R.id.tv_order_need_set_cooking_num);
        
        Button mBtnCookingNumAdd =
                (Button)contentView.findViewById(R.id.btn_add_order_need_set_cooking_num);
        Button mBtnCookingNumReduce =
                (Button)contentView.findViewById(R.id.btn_reduce_order_need_set_cooking_num);
        Button mBtnCookingNumCancel =
                (Button)contentView.findViewById(R.id.btn_order_need_set_cooking_num_cancel);
        Button mBtnCookingNumSure =
                (Button)contentView.findViewById(R.id.btn_order_need_set_cooking_num_sure);
        
        // 设置数量值
        mTvCookingNum.setText("" + (int)num);
        
        // 注册
        mBtnCookingNumAdd.setOnClickListener(this);
        mBtnCookingNumReduce.setOnClickListener(this);
        mBtnCookingNumCancel.setOnClickListener(this);
        mBtnCookingNumSure.setOnClickListener(this);
        
        // Anchored to the tapped view; the cancel and confirm buttons call changeStatus on this
        // same manager.
        mPopupCookingNumManager =
                new PopupMenuManager(contentView, v, 4);
        mPopupCookingNumManager.changeStatus();
        
    }
    
    /**
     * @Title checkCookingSelected
     * @Description 检验选项：传入列表时，仅在列表中含有该选项时才改变其选中状态
     * @return void
     */
    private void checkCookingSelected(View v, DishCookingModel cooking,
            List<DishCookingModel> dishCookings)
    {
        
        // With a list, the option changes only when some entry shares its DishCookingId; with null
        // it always changes.
        if (dishCookings != null)
        {
            boolean isContinue = true;
            
            for (int i = 0; i < dishCookings.size() && isContinue; i++)
            {
                DishCookingModel temp = dishCookings.get(i);
                
                if (cooking.DishCookingId.equals(temp.DishCookingId))
                {
                    isContinue = false;
                    break;
                }
            }
            
            if (!isContinue)
            {
                changeCookingSelected(v, cooking, dishCookings);
            }
        }
        else
        {
            changeCookingSelected(v, cooking, dishCookings);
        }
        
    }
    
    /**
     * @Title changeCookingSelected
     * @Description 切换选项的选中状态：带数量的弹出数量菜单，手写做法弹出临时做法对话框
     * @return void
     */
    private void changeCookingSelected(View v, DishCookingModel cooking,
            List<DishCookingModel> dishCookings)
    {
        // 如果选项带数量
        if (cooking.IsRequestNum())
        {
            // Looks for an already selected entry with the same id. If found, mDishCooking is that
            // list entry itself, so confirming edits it in place; otherwise a new model filled by
            // getCookingDish from the tapped option is staged with a shown count of 1 and joins
            // the list only if confirmed with a count above 0.
            int i = 0;
            mDishCooking = null;
            
            for (i = 0; i < mSelectCooking.size(); i++)
            {
                DishCookingModel temp = mSelectCooking.get(i);
                
                if (cooking.getDishCookingId().equals(temp.getDishCookingId()))
                {
                    mDishCooking = temp;
                    
                    break;
                }
            }
            
            if (mDishCooking != null)
            {
                showCookingPop(v, mDishCooking.getDishCookingNum());
                return;
            }
            else
            {
                mDishCooking = new DishCookingModel();
                
                mDishCooking.getCookingDish(cooking);
            }
            
            showCookingPop(v, 1.0);
            
            return;
        }
        
        // Plain options toggle: the first entry with the same id is removed, otherwise the tapped
        // object itself is added with count 1.
        if (!cooking.isManual())
        {
            // 已选中则取消选中，否则加入选中列表
            for (int i = 0; i < mSelectCooking.size(); i++)
            {
                
                DishCookingModel tempCookingSelected = mSelectCooking.get(i);
                
                if (cooking.DishCookingId.equals(tempCookingSelected.DishCookingId))
                {
                    mSelectCooking.remove(tempCookingSelected);
                    
                    return;
                }
                
            }
            
            cooking.setDishCookingNum(1.0);
            mSelectCooking.add(cooking);
            
            return;
        }
        
        // Manual options go to the dialog; mDishCooking is the tapped object itself, so the
        // dialog's OK writes straight into the model the adapter handed over.
        mDishCooking = cooking;
        
        showTemporaryDialog(cooking);
        
    }
    
    /**
     * @Title showTemporaryDialog
     * @Description 弹出临时做法
     * @return void
     */
    private void showTemporaryDialog(DishCookingModel cooking)
    {
        LayoutInflater inflater =
                (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mTempCookingView = inflater.inflate(R.layout.order_dish_tempcooking_view, null);
        
        // creatDialog already shows the dialog, so the fields are filled on a visible dialog.
        mTempCookingDialog = creatDialog(mTempCookingView);
        
        initTemporaryView(mTempCookingView, cooking);
        
    }
    
    /**
     * @Title creatDialog
     * @Description 创建对话框
     * @return Dialog
     */
    private Dialog creatDialog(View view)
    {
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.CENTER;
        
        Dialog dialog = new Dialog(this, R.style.dialog_notitle);
        // show() comes before the window is configured, and the content view is set on the window
        // after that.
        dialog.show();
        
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        // 设置宽度和高度
        window.setLayout(width, height);
        
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's edit fields bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Outside taps do not dismiss it, but the back key still does because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // 设置对话框可以被关闭
        dialog.setCancelable(true);
        dialog.setOwnerActivity(this);
        
        return dialog;
    }
    
    /**
     * @Title initTemporaryView
     * @Description 设置Dialog的监听
     * @return void
     */
    private void initTemporaryView(View view, DishCookingModel cooking)
    {
        // 限定位数
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        
        mEdtTempCookingPrice = (EditText)view.findViewById(R.id.edt_tempcooking_price);
        
        mEdtTempCookingName = (EditText)view.findViewById(R.id.edt_tempcooking_name);
        
        // Watchers are attached before the fields are filled, so the setText calls below already
        // pass through them.
        setEdtListener();
        
        mViewPriceClear = view.findViewById(R.id.ll_tempcooking_price_clear);
        mViewPriceClear.setOnClickListener(this);
        
        mViewNameClear = view.findViewById(R.id.ll_tempcooking_name_clear);
        mViewNameClear.setOnClickListener(this);
        
        view.findViewById(R.id.btn_tempcooking_cancel).setOnClickListener(this);
        
        view.findViewById(R.id.btn_tempcooking_ok).setOnClickListener(this);
        
        // 显示原有信息
        if (cooking != null
                && !StringUtil.isNullOrEmpty(cooking.CookingName)
                && !cooking.getDishCookingId().equals(
                        "-342516"))
        {
            // With mResetText true during setText, the name watcher's onTextChanged takes its else
            // branch and clears the flag, so afterTextChanged deletes nothing and the stored name
            // skips the pattern check. The name stays empty for an option whose id is the literal
            // that the OK handler later replaces with "0".
            mResetText = true;
            mEdtTempCookingName.setText(cooking.CookingName);
            mResetText = false;
        }
        else
        {
            mEdtTempCookingName.setText("");
        }
        
        if (cooking != null)
        {
            // For a numeric price, #0.## keeps at most two decimals and drops trailing zeros: 3.0
            // shows as 3, 12.5 as 12.5, 0.456 as 0.46.
            mEdtTempCookingPrice.setText(decimalFormat.format(cooking.getPrice()));
        }
        else
        {
            mEdtTempCookingPrice.setText("");
        }
        
        // 选中单价
        mEdtTempCookingPrice.selectAll();
        
        // selectAll means the first keystroke replaces the whole price; message 1 then toggles the
        // soft keyboard once this setup has returned.
        mHandler.sendEmptyMessage(1);
    }
    
    /**
     * @Title setEdtListener
     * @Description 设置监听
     * @return void
     */
    private void setEdtListener()
    {
        mEdtTempCookingPrice.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every change, including its own edits to s and the setText below,
                // which re-enter this method with the trimmed text.
                String temp = s.toString();
                
                if (StringUtil.isNullOrEmpty(temp))
                {
                    if (mViewPriceClear != null)
                    {
                        mViewPriceClear.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    if (mViewPriceClear != null)
                    {
                        mViewPriceClear.setVisibility(View.VISIBLE);
                    }
                    
                }
                
                // 判断小数点后只允许输入两位
                int posDot = temp.indexOf(".");
                // A dot in first place becomes "0." with the cursor after it: typing "." into an
                // empty field gives "0.".
                if (posDot == 0)
                {
                    
                    mEdtTempCookingPrice.setText("0.");
                    
                    mEdtTempCookingPrice
                            .setSelection(2);
                    
                }
                else
                {
                    if (posDot >= 0)
                    {
                        // With more than two decimals only the character at posDot + 3 is deleted:
                        // typing 4 after "1.23" gives "1.234", which becomes "1.23".
                        if (temp.length() - posDot - 1 > 2)
                        {
                            s.delete(posDot + 3,
                                    posDot + 4);
                        }
                        else
                        {
                            // Otherwise a second dot is removed: "1.2." becomes "1.2".
                            int indexEdn =
                                    temp.indexOf(".",
                                            posDot
                                                    + 1);
                            if (indexEdn > 0)
                            {
                                
                                s.delete(indexEdn,
                                        indexEdn + 1);
                            }
                        }
                        
                        // Re-read after the deletions so the integer-part check sees the current
                        // text.
                        temp = s.toString();
                        posDot = temp.indexOf(".");
                    }
                    
                    // 整数部分最多八位
                    if (posDot > 8)
                    {
                        // The integer part is cut to its first eight digits: "123456789.5" (dot at
                        // 9) becomes "12345678.5", and without a dot "123456789" becomes
                        // "12345678".
                        s.delete(8, posDot);
                    }
                    else if (posDot < 0 && temp.length() > 8)
                    {
                        s.delete(8, temp.length());
                    }
                    
                }
                
            }
        });
        
        mEdtTempCookingName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Only insertions of more than one character at once, such as a paste, are
                // checked; single characters always pass. The chunk s[start, start + count) must
                // match REG as a whole: inserting "ab" is kept, "ab!" is flagged for deletion.
                if (!mResetText && count > 1)
                {
                    mCursorPos = start;
                    
                    mCurCount = count;
                    
                    CharSequence input = s.subSequence(mCursorPos, mCursorPos + mCurCount);
                    
                    Matcher matcher = mPattern.matcher(input.toString());
                    
                    if (!matcher.matches())
                    {
                        mResetText = true;
                    }
                    else
                    {
                        mResetText = false;
                    }
                }
                else
                {
                    mResetText = false;
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                if (mResetText)
                {
                    // Deletes the flagged chunk by the saved range; the deletion re-enters the
                    // watcher with count 0, which clears mResetText, so the nested pass deletes
                    // nothing more.
                    s.delete(mCursorPos, mCursorPos + mCurCount);
                }
                
                String temp = s.toString();
                
                if (StringUtil.isNullOrEmpty(temp))
                {
                    if (mViewNameClear != null)
                    {
                        mViewNameClear.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    if (mViewNameClear != null)
                    {
                        mViewNameClear.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
        });
    }
    
    /**
     * @Title removeSelectedCooking
     * @Description 从选中列表中移除选项，同时清除没有编号的选项
     * @return boolean
     */
    private boolean removeSelectedCooking(DishCookingModel cooking)
    {
        // Scans up to the first id match and removes it; entries before the match with an empty
        // DishCookingId are also removed when the given id is not empty, and entries after the
        // match are not scanned.
        boolean isremove = false;
        
        for (int i = 0; i < mSelectCooking.size(); i++)
        {
            DishCookingModel temp = mSelectCooking.get(i);
            
            if (cooking.DishCookingId.equals(temp.DishCookingId))
            {
                mSelectCooking.remove(temp);
                isremove = true;
                
                break;
            }
            
            if (StringUtil.isNullOrEmpty(temp.DishCookingId)
                    && !StringUtil.isNullOrEmpty(cooking.DishCookingId))
            {
                mSelectCooking.remove(temp);
                // Steps back so the entry that slid into slot i is not skipped. For [A with empty
                // id, B with "5"] and id "5": A goes, i returns to -1, B is then matched at 0 and
                // removed, and the result is true.
                i--;
            }
        }
        
        return isremove;
    }
    
    @Override
    public void onClick(View v)
    {
        // 防重入操作
        if (mIsClick)
        {
            return;
        }
        
        int id = v.getId();
        if (id == R.id.btn_order_dish_set_need_close_hd)
        {
            // 防止重入
            mIsClick = true;
            
            // Close finishes without setting a result.
            doAinimationAction(true);
            
        }
        else if (id == R.id.btn_order_dish_set_need_sure_hd)
        {
            // 防止重入
            mIsClick = true;
            
            // Confirm returns the selection as an OK result.
            doAinimationAction(false);
            
        }
        else if (id == R.id.btn_add_order_need_set_cooking_num)
        { // 加号
            // The label only ever holds integer text written by showCookingPop and these branches,
            // so it parses back to the current count.
            int num = Integer.valueOf(mTvCookingNum.getText().toString()).intValue();
            
            // The count rises only while the result stays below MAX, so the highest count is 99.
            if (num + 1 < MAX)
            {
                num = num + 1;
                mTvCookingNum.setText(num + "");
            }
        }
        else if (id == R.id.btn_reduce_order_need_set_cooking_num)
        { // 減号
            int num = Integer.valueOf(mTvCookingNum.getText().toString()).intValue();
            
            // The lowest count is 0; confirming 0 deselects the option.
            if (num - 1 > -1)
            {
                num = num - 1;
                mTvCookingNum.setText(num + "");
            }
            
        }
        else if (id == R.id.btn_order_need_set_cooking_num_cancel)
        { // 取消
            mPopupCookingNumManager.changeStatus();
        }
        else if (id == R.id.btn_order_need_set_cooking_num_sure)
        { // 确定
            int num = Integer.valueOf(mTvCookingNum.getText().toString()).intValue();
            // 如果大于0，为选中状态
            if (num > 0)
            {
                
                // A positive count updates the entry with the same id or adds mDishCooking; zero
                // removes the entry by id.
                mDishCooking.setDishCookingNum(num);
                updateSelectedCooking(mDishCooking);
            }
            else
            {
                
                removeSelectedCooking(mDishCooking);
                
            }
            
            // Closes the popup with the same changeStatus call that showCookingPop made, then
            // refreshes the list.
            mPopupCookingNumManager.changeStatus();
            
            if (mCookingAdapter != null)
            {
                mCookingAdapter.notifyDataSetChanged();
            }
            
        }
        else if (id == R.id.btn_tempcooking_ok)
        {
            // 如果名称为空
            if (mEdtTempCookingName == null
                    || StringUtil.isNullOrEmpty(mEdtTempCookingName.getText().toString()))
            {
                // An empty name drops the option from the selection and resets the tapped model to
                // the placeholder name, price "0", count 0 and the manual flag, so the row stays
                // as an unselected manual option. With mDishCooking null nothing changes and the
                // dialog stays open.
                if (mDishCooking != null)
                {
                    
                    for (int j = 0; j < mSelectCooking.size(); j++)
                    {
                        
                        DishCookingModel tempCookingSelected = mSelectCooking.get(j);
                        
                        if (mDishCooking.DishCookingId
                                .equals(tempCookingSelected.DishCookingId))
                        {
                            mSelectCooking.remove(tempCookingSelected);
                            
                            break;
                        }
                    }
                    
                    // 直接取消做法
                    mDishCooking.setCookingName("手写做法");
                    
                    mDishCooking.setPrice("0");
                    
                    mDishCooking.setDishCookingNum(0.0);
                    
                    mDishCooking.setIsManual(true);
                    
                    if (mCookingAdapter != null)
                    {
                        mCookingAdapter.notifyDataSetChanged();
                    }
                    
                    if (mTempCookingDialog != null)
                    {
                        mTempCookingDialog.dismiss();
                    }
                    
                }
                
                return;
            }
            
            // The price text is stored as typed, or "0" when empty, and the entry gets count 1.
            String name = mEdtTempCookingName.getText().toString();
            
            String price = mEdtTempCookingPrice.getText().toString();
            
            mDishCooking.setCookingName(name);
            
            if (StringUtil.isNullOrEmpty(price))
            {
                mDishCooking.setPrice("0");
            }
            else
            {
                mDishCooking.setPrice(price);
            }
            
            mDishCooking.setDishCookingNum(1.0);
            
            // The literal id is replaced by "0" before the selection is searched, so the match
            // below uses "0" and each manual entry saved this way replaces any earlier entry with
            // id "0".
            if (mDishCooking.getDishCookingId().equals(
                    "-342516"))
            {
                mDishCooking.setDishCookingId("0");
            }
            
            for (int j = 0; j < mSelectCooking.size(); j++)
            {
                
                DishCookingModel tempCookingSelected = mSelectCooking.get(j);
                
                if (mDishCooking.DishCookingId.equals(tempCookingSelected.DishCookingId))
                {
                    mSelectCooking.remove(tempCookingSelected);
                    
                    break;
                }
            }
            
            // Removing then adding leaves the edited entry at the end of the list.
            mSelectCooking.add(mDishCooking);
            
            if (mCookingAdapter != null)
            {
                mCookingAdapter.notifyDataSetChanged();
            }
            
            if (mTempCookingDialog != null)
            {
                mTempCookingDialog.dismiss();
            }
        }
        else if (id == R.id.btn_tempcooking_cancel)
        {
            if (mTempCookingDialog != null)
            {
                mTempCookingDialog.dismiss();
            }
        }
        else if (id == R.id.ll_tempcooking_price_clear)
        {
            if (mEdtTempCookingPrice != null)
            {
                // Clearing the text re-runs the price watcher, which hides this clear control
                // again.
                mEdtTempCookingPrice.setText("");
                mEdtTempCookingPrice.requestFocus();
            }
        }
        else if (id == R.id.ll_tempcooking_name_clear)
        {
            if (mEdtTempCookingName != null)
            {
                // Clearing the text re-runs the name watcher, which hides this clear control
                // again.
                mEdtTempCookingName.setText("");
                mEdtTempCookingName.requestFocus();
            }
        }
    }
    
    /**
     * @Title updateSelectedData
     * @Description 更新选项数据
     * @return void
     */
    private void updateSelectedData(Intent intent)
    {
        // The selection goes back under the same key it arrived under.
        intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED",
                mSelectCooking);
    }
    
    /**
     * @Title updateSelectedCooking
     * @Description 更新选择数据
     * @return void
     */
    private void updateSelectedCooking(DishCookingModel cooking)
    {
        int i = 0;
        
        for (i = 0; i < mSelectCooking.size(); i++)
        {
            DishCookingModel temp = mSelectCooking.get(i);
            
            if (cooking.getDishCookingId().equals(temp.getDishCookingId()))
            {
                temp.setDishCookingNum(cooking.getDishCookingNum());
                
                break;
            }
        }
        
        // i reaches the size only when no entry matched, so the model is added; a match only
        // copies the count, keeping the existing object in the list.
        if (i >= mSelectCooking.size())
        {
            mSelectCooking.add(cooking);
        }
    }
    
    /**
     * false puts the selection in an OK result before finishing; true finishes without setting a
     * result, so the caller gets RESULT_CANCELED.
     */
    public void doAinimationAction(boolean IsCallBack)
    {
        if (!IsCallBack)
        {
            Intent intent = new Intent();
            updateSelectedData(intent);
            setResult(RESULT_OK, intent);
        }
        
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes like the close button, without a result, and consumes the key; unlike the
        // button it does not set mIsClick.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            doAinimationAction(true);
            return true;
        }
        
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
}
