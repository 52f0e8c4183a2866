/*
 * Lets staff move the dining table passed in the intent into a cut-table action, entering a new
 * people count and choosing a business timespan. onCreate reads the table, loads the local
 * timespan list, builds the views and then preselects a timespan, an order the later steps rely
 * on. The timespan list backs a popup grid, and its checked flags, the selected model and the
 * button text are kept in step on each pick. Confirming on the number keyboard validates the count
 * and runs the service call through ActionProcessor. The handler then closes the screen with
 * result code 7 on success, or toasts the failure.
 */
package com.rallefen.dcb.ui.activity.table;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.database.SystemDB;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.datamodel.BusinessTimespanModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.widget.NumberInput;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.util.List;

public class CutTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 记录日志的标识
     */
    private static final String TAG = "CutTableActivity";

    /**
     * 切台操作成功
     */
    private static final int GET_CUT_TABLE_ACTION_SUCCESS = 1;
    /**
     * 切台操作失败
     */
    private static final int GET_CUT_TABLE_ACTION_FAIL = 2;

    /**
     * 人数最大值
     */
    private static final double MAX_NUMBER = 99;

    /**
     * 标题 文字
     */
    private TextView mTvTitle;

    private TextView mTvCurrentTable;

    private TextView mTvSeatNum;

    private TextView mTvOldTableNumber;

    private EditText mEtNewTableNumber;

    private View mTimespanMenuView;

    private Button mBtnTimespan;

    private ActionProcessor mProcessor;

    private LoadingUpView mLoadingUpView;

    private PopMenuAdapter mTimespanAdapter;

    /**
     * Table received under the extra key "DiningTableModel"; it supplies the labels, the
     * preselected timespan id and the TableId sent in the request.
     */
    private DiningTableModel mMainTableModel;

    private PopupMenuManager mTimespanManager;

    /**
     * Loaded from SystemDB and handed to the popup adapter as its data, so changes to the checked
     * flags here show once notifyDataSetChanged runs.
     */
    private List<BusinessTimespanModel> mBusinessTimespanModels;

    /**
     * Null until getCurrentTimespan or a popup pick sets it; doCutTableAction will not submit
     * while it is null.
     */
    private BusinessTimespanModel mCurrentBusinessTimespanModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_table);
        // The intent is read before the views so findView can fill the labels, the list is loaded
        // before initViews because the adapter takes it, and getCurrentTimespan runs last because
        // it writes to mBtnTimespan.
        getIntentData();
        initVariables();
        initViews();
        getCurrentTimespan();
    }

    /**
     * Checks the entry whose id equals the table's BusinessTimespanId and selects it, falling back
     * to the first entry. If the list is null or empty, or the table has no timespan id, nothing
     * is selected and the button text is left unchanged.
     */
    private void getCurrentTimespan(){
        if (mBusinessTimespanModels == null
                || mBusinessTimespanModels.isEmpty()
                || StringUtil.isNullOrEmpty(mMainTableModel.BusinessTimespanId)) {
            return;
        }
        final int size = mBusinessTimespanModels.size();
        for (int i = 0; i < size; i++) {
            final BusinessTimespanModel model = mBusinessTimespanModels.get(i);
            boolean isBelongTimespan = model.getBusinessTimespanId().equals(mMainTableModel.BusinessTimespanId);
            if(isBelongTimespan){
                model.setIsChecked(1);
                mCurrentBusinessTimespanModel = model;
                EvtLog.d(TAG, "选中 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
                break;
            }
        }
        // Reached when no id matched, for example when the table's timespan is absent from the
        // local list; the first entry becomes the default.
        if(mCurrentBusinessTimespanModel == null){
            mBusinessTimespanModels.get(0).setIsChecked(1);
            mCurrentBusinessTimespanModel = mBusinessTimespanModels.get(0);
            EvtLog.d(TAG,"没有找到对应的市别 :" + mCurrentBusinessTimespanModel.getBusinessTimespanName());
        }
        displayTimespan();
    }

    /**
     * 显示市别名称（按钮提示名称）
     */
    private void displayTimespan() {
        if (mCurrentBusinessTimespanModel != null && !StringUtil.isNullOrEmpty(mCurrentBusinessTimespanModel.getBusinessTimespanName())) {
            mBtnTimespan.setText(mCurrentBusinessTimespanModel.getBusinessTimespanName());
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initWaiterPop();
        findView();
        initTitle();
        setListener();
    }

    /**
     * Must run before findView, because findView wraps mTimespanMenuView in the PopupMenuManager.
     */
    private void initWaiterPop() {
        mTimespanMenuView = LayoutInflater.from(CONTEXT).inflate(R.layout.pop_menu, null);
        GridView mGvTimespan = (GridView) mTimespanMenuView.findViewById(R.id.gv_pop_menu);
        mTimespanMenuView.findViewById(R.id.iv_table_floor_arrow).setVisibility(View.GONE);

        mTimespanAdapter = new PopMenuAdapter(CONTEXT, mBusinessTimespanModels, 5);
        mGvTimespan.setAdapter(mTimespanAdapter);
        mGvTimespan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusinessTimespanModel model = ((BusinessTimespanModel) parent.getAdapter().getItem(position));
                if (model == null) {
                    return;
                }
                mCurrentBusinessTimespanModel = model;
                final int size = mBusinessTimespanModels.size();
                for (int i = 0; i < size; i++) {
                    BusinessTimespanModel tempModel = mBusinessTimespanModels.get(i);
                    // Selection is matched by name rather than id, so every entry sharing the
                    // picked name gets checked and all others are cleared.
                    if (model.getBusinessTimespanName().equals(tempModel.getBusinessTimespanName())) {
                        tempModel.setIsChecked(1);
                    } else {
                        tempModel.setIsChecked(0);
                    }
                }
                displayTimespan();
                // Refreshes the grid and calls changeStatus, the same call the timespan button
                // makes.
                showTimespanPop();
            }
        });
    }

    /**
     * Redraws the checked flags, then calls changeStatus on the popup manager; both calls are
     * skipped while their objects are null.
     */
    public void showTimespanPop(){
        if(mTimespanAdapter != null){
            mTimespanAdapter.notifyDataSetChanged();
        }
        if(mTimespanManager != null){
            mTimespanManager.changeStatus();
        }
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            //主台
            mMainTableModel = (DiningTableModel) intent.getSerializableExtra("DiningTableModel");
        } else {
            finish();
        }
    }


    /**
     * 监听
     */
    private void setListener() {
        mBtnTimespan.setOnClickListener(this);
    }

    /**
     * 标题
     */
    private void initTitle() {
        mLoadingUpView = new LoadingUpView(this, true);
        mTvTitle.setText(getString(R.string.cut_table));
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // 标题的文字
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        //返回按钮
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnTimespan = (Button) findViewById(R.id.btn_take_table_timespan);

        mTvCurrentTable = (TextView) findViewById(R.id.tv_cut_table_name);

        mTvSeatNum = (TextView) findViewById(R.id.tv_cut_table_seats_num);

        mTvOldTableNumber = (TextView) findViewById(R.id.tv_cut_table_old_table_num);

        mEtNewTableNumber = (EditText) findViewById(R.id.et_cut_table_new_table_num);

        // Built here because it needs both the inflated menu view and the timespan button it is
        // anchored to.
        mTimespanManager = new PopupMenuManager(mTimespanMenuView,mBtnTimespan, 2);

        // Each label is colored only after its full-width colon, as setColor does.
        if (mMainTableModel != null) {
            setColor(getString(R.string.cut_table_current_table, mMainTableModel.TableName), mTvCurrentTable);
            setColor(getString(R.string.cut_table_seats_num, mMainTableModel.Capacity), mTvSeatNum);
            setColor(getString(R.string.cut_table_old_seats_num, mMainTableModel.PeopleNum), mTvOldTableNumber);
        }

        final NumberInput mNumberInput = new NumberInput(this, mEtNewTableNumber, true, R.id.cut_table_keyboard_view);
        mEtNewTableNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG,""+v.getId());
                mNumberInput.setEditText(mEtNewTableNumber);
                mNumberInput.showKeyboard();
                // Returning false lets the EditText handle the touch as well, after the custom
                // keyboard has been shown.
                return false;
            }
        });
        // The keyboard's complete action reports to this activity's onClick with the id
        // cut_table_keyboard_view.
        mNumberInput.setCompleteListner(this);
        //完成 按钮的文本
        mNumberInput.setCompleteText(getString(R.string.cut_table));
        mNumberInput.setSupportPoint(false);
        // Caps the people count at 99 with no decimal point, so the value parsed later stays a
        // small whole number.
        mNumberInput.setMaxValue(MAX_NUMBER);
    }

    /**
     * Colors from the character after the first full-width colon to the end. For "X：12" the colon
     * is at index 1, so characters 2 to 4 ("12") are colored. With no colon, indexOf gives -1 and
     * the whole text is colored.
     */
    private void setColor(String info, TextView tv) {
        UIUtil.setColorfulText(info.indexOf("：") + 1, info.length(), info, getResources().getColor(R.color.color_009794), tv);
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        mProcessor = new ActionProcessor();
        mBusinessTimespanModels = SystemDB.getLocalBusinessTimespanList();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The completion runs through doActionAgain keyed by the view id string. Any exception
        // from doCutTableAction, such as one from Integer.parseInt, is caught here and only
        // logged.
        if(viewId == R.id.cut_table_keyboard_view){
            //点击完成
            doActionAgain("" + viewId, new PdwActivityBase.ActionListener() {
                @Override
                public void doAction() {
                    try {
                        doCutTableAction();
                    } catch (Exception e) {
                        EvtLog.d(TAG, e.toString());
                    }
                }
            });
        }else if(viewId == R.id.btn_take_table_timespan){
            //点击了市别
            showTimespanPop();
        }
    }


    /**
     * 切台操作
     */
    private void doCutTableAction() {
        // The count is captured once in a final local so the background task sends the value that
        // was validated.
        final String peoperNum = mEtNewTableNumber.getText().toString();
        if (StringUtil.isNullOrEmpty(peoperNum)) {
            toast(getString(R.string.cut_table_input_peoper_num));
            return;
        }
        // A count of 0 is rejected. Because the keyboard allows no point, "0" and "00" both land
        // here.
        if (Integer.parseInt(peoperNum) == 0) {
            toast(getString(R.string.cut_table_input_peoper_num_error));
            return;
        }

        // No timespan selected yet: open the menu so one can be picked before submitting.
        if (mCurrentBusinessTimespanModel == null) {
            showTimespanPop();
            return;
        }

        // Shown only if not already visible; the handler dismisses it for either outcome.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.cut_table_ing));
        }

        // onAsyncRun produces the result. Both callbacks only post it to mHandler, so toasts and
        // finish run in handleMessage on the handler's thread.
        mProcessor.startAction(this, new IActionListener() {
            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CUT_TABLE_ACTION_SUCCESS, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CUT_TABLE_ACTION_FAIL, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                // Sends the table id, the entered count as text and the selected timespan id.
                ActionResult result = TableService.getInstance().doCutTableAction(mMainTableModel.TableId, peoperNum, mCurrentBusinessTimespanModel.getBusinessTimespanId());
                return result;
            }
        });
    }


    /**
     * 处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EvtLog.d(TAG, "handleMessage, " + msg.what);

            // Dismissed first so the loading popup closes whatever the message type.
            if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
                mLoadingUpView.dismiss();
            }

            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what) {
                case GET_CUT_TABLE_ACTION_SUCCESS:
                    toast(getString(R.string.cut_table_success));
                    Intent intent = new Intent(CutTableActivity.this,AllTableActivity.class);
                    // Result code 7 tells the caller the cut succeeded. The intent only carries
                    // the AllTableActivity target and no extras.
                    setResult(7,intent);
                    finish();
                    break;

                case GET_CUT_TABLE_ACTION_FAIL:
                    // A message object is shown only when there is no state code. Otherwise the
                    // code is passed to toast together with the value 2.
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    } else {
                        toast(result.ResultStateCode, 2);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
