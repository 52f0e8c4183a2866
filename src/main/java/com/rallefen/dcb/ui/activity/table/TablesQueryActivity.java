/*
 * Lets the user pick dining tables for one of four modes named by the "JUMP_ORDER_DISH_TYPE"
 * extra, and returns the picked orders to the caller. onCreate reads the intent, builds the shared
 * list and adapter, then fetches tables through ActionProcessor; both callbacks post to mHandler,
 * whose success branch calls showData to rebuild the list with the main table first and the other
 * tables filtered by mode. CheckOne holds the selected TableIds and is copied into each model's
 * IsChecked after every reload, while item clicks and select-all update both together. The confirm
 * button joins the DiningOrderId of checked rows into a comma list, sets a result code per mode
 * and finishes.
 */
package com.rallefen.dcb.ui.activity.table;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.adapter.MergeTableListAdapter;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TablesQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener,
                                                                View.OnClickListener {
    private static final String TAG = "TablesQueryActivity";
    /** 获取桌台信息失败 */
    private static final int GET_ALL_SHOW_DATA_FAIL = 0;
    /** 获取桌台信息成功 */
    private static final int GET_ALL_SHOW_DATA_SUCCESS = 1;
    /** 选中的桌台 */
    public HashMap<String, Boolean> CheckOne = new HashMap<String, Boolean>();

    /** 全选框选中列表全选框标志位 */
    private boolean mIsSelectAll;
    private TextView mTvTitle;
    private GridView mGvEmptyTable;
    /**
     * The same instance is handed to the adapter, so it is only changed in place (clear/add) and
     * never reassigned. After showData, index 0 is always the main table.
     */
    private List<DiningTableModel> mEmptyTableList;
    /**
     * Comes from the "DiningTableModel" intent extra; showData does nothing while it is null.
     */
    private DiningTableModel mMainTableModel;
    private PullToRefreshGridView mRefreshGridView;
    private MergeTableListAdapter mChangeTableListAdapter;
    private Button mBtnCombine;
    private Button mBtnCheckAll;
    /**
     * Chooses the title, the filter in showData, whether row 0 can be selected, and the result
     * code in doMergeTable.
     */
    private String mType;
    private Context mContext;
    private ActionProcessor mProcessor;
    // 标志着是否是第一次，获取数据
    private boolean mIsFirstGetData = true;

    /**
     * Created on the activity's thread, so handleMessage and showData run there even when the
     * fetch callbacks arrive elsewhere; the refresh spinner is stopped for both outcomes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EvtLog.d(TAG, "handleMessage, " + msg.what);
            mRefreshGridView.onRefreshComplete();
            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what) {
                case GET_ALL_SHOW_DATA_FAIL:
                    // With no state code but a ResultObject, its text is shown; otherwise the
                    // state code itself is passed to toast.
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode)
                        && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    }
                    else {
                        toast(result.ResultStateCode, 2);
                    }
                    break;
                case GET_ALL_SHOW_DATA_SUCCESS:
                    // The success payload is a map whose "DiningTableList" entry holds the rows; a
                    // null list makes showData return without touching the screen.
                    HashMap<String, Object> tempMap = (HashMap<String, Object>) result.ResultObject;
                    @SuppressWarnings("unchecked")
                    List<DiningTableModel> diningTableList = (List<DiningTableModel>) tempMap
                            .get("DiningTableList");
                    showData(diningTableList);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Rebuild order matters: clear, add the main table, filter each fetched row by mode, clear the
     * first-load flag, copy CheckOne onto IsChecked, then notify the adapter and refresh the
     * button text.
     */
    private void showData(List<DiningTableModel> tempList) {
        if (tempList == null) {
            return;
        }
        if (mMainTableModel == null) {
            return;
        }
        if (mType == null) {
            return;
        }
        mEmptyTableList.clear();
        // 单独合台点菜时，桌台默认全选,换座同理
        if (mType.equals("ORDER_DISH_GROUP")
            || mType.equals("ORDER_DISH_TABLES")) {
            // Only on the first load is the main table pre-checked, so a pull-down refresh does
            // not re-add a table the user unchecked.
            if (mIsFirstGetData) {
                mMainTableModel.IsChecked = 1;
                CheckOne.put(mMainTableModel.TableId, true);
            }
        }

        // The main table always sits at index 0; onItemClick, checkedAll, refreashCheckButton and
        // doMergeTable skip that index in MERGE_TABLES and COPY_BILL.
        mEmptyTableList.add(mMainTableModel);

        if (tempList != null) {
            int size = tempList.size();
            for (int i = 0; i < size; i++) {
                DiningTableModel mCurrentModel = tempList.get(i);
                if (mType.equals("ORDER_DISH_GROUP")) {
                    doGroupAction(mCurrentModel);
                }
                else if (mType.equals("ORDER_DISH_TABLES")) {
                    doTablesAction(mCurrentModel);
                }
                else if (mType.equals("MERGE_TABLES")) {
                    doMergeTablesAction(mCurrentModel);
                }
                else if (mType.equals("COPY_BILL")) {
                    doCopyBillAction(mCurrentModel);
                }
            }
        }
        // 第一次调用show方法show完成后，将其设置为false
        mIsFirstGetData = false;
        // 更新所有Model的选中状态
        refreashAllPosition();
        // 通知adapter更新
        mChangeTableListAdapter.notifyDataSetChanged();
        // Pull-up has nothing more to load, so the grid is marked as having no more data.
        mRefreshGridView.onRefreshComplete(false);
        mRefreshGridView.setNoMoreData();
        // 更新按钮显示状态
        refreashCheckButton();
    }

    /**
     * 换座
     * 
     * @param mCurrentModel
     */
    private void doTablesAction(DiningTableModel mCurrentModel) {
        // 判断当前主桌的状
        if (1 == mMainTableModel.IsMainTable) {// 主桌
            // Main-table case: keeps tables whose BelongDiningTableId equals the main TableId read
            // as an int, excluding the main table itself. For main "12", a row with
            // BelongDiningTableId 12 is kept. TableId must be a numeric string here.
            if ((Integer.parseInt(mMainTableModel.TableId) == mCurrentModel.BelongDiningTableId)
                && !mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
                // 如果不是第一次，还是本次添加，第一次进行全选
                mCurrentModel.IsChecked = mIsFirstGetData ? 1
                                                         : 0;
                // Rows are pre-checked only on the first load; on later loads refreashAllPosition
                // sets their state from CheckOne anyway.
                if (mIsFirstGetData) {
                    CheckOne.put(mCurrentModel.TableId, true);
                }
                mEmptyTableList.add(mCurrentModel);
            }
        }
        else if ((mMainTableModel.IsMainTable == 0)
                 && (mMainTableModel.BelongDiningTableId > 0)) {// 副桌
            // Sub-table case: keeps siblings with the same BelongDiningTableId plus the table they
            // belong to. For sub-table 15 belonging to 12, table 12 and a table 16 belonging to 12
            // are kept, and 15 is not added twice.
            if (((mMainTableModel.BelongDiningTableId == mCurrentModel.BelongDiningTableId) || (mMainTableModel.BelongDiningTableId == Integer
                    .parseInt(mCurrentModel.TableId)))
                && !mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
                // 如果不是第一次，还是本次添加，第一次进行全选
                mCurrentModel.IsChecked = mIsFirstGetData ? 1
                                                         : 0;
                if (mIsFirstGetData) {
                    CheckOne.put(mCurrentModel.TableId, true);
                }
                mEmptyTableList.add(mCurrentModel);
            }
        }
    }

    /**
     * Copy-bill mode lists every fetched table except the main one.
     */
    private void doCopyBillAction(DiningTableModel mCurrentModel) {
        if (!mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
            mEmptyTableList.add(mCurrentModel);
        }
    }

    /**
     * Only free tables are listed: no GroupName, not a main table, not belonging to another table
     * (BelongDiningTableId <= 0), and not the current main table.
     */
    private void doMergeTablesAction(DiningTableModel mCurrentModel) {
        // 合台点菜,不显示主桌，也不显示已经并过台的桌
        if (StringUtil.isNullOrEmpty(mCurrentModel.GroupName)) {
            if (1 != mCurrentModel.IsMainTable) {// 非主桌
                if (mCurrentModel.BelongDiningTableId <= 0) {
                    if (!mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
                        mEmptyTableList.add(mCurrentModel);
                    }
                }
            }
        }
    }

    /**
     * Keeps tables sharing the main table's non-empty GroupSerial; if the main table has no
     * GroupSerial, only the main table is listed.
     */
    private void doGroupAction(DiningTableModel mCurrentModel) {
        // 如果是合台点菜,或者开台点菜,则对Model进行筛选
        if (!StringUtil.isNullOrEmpty(mMainTableModel.GroupSerial)
            && mMainTableModel.GroupSerial.equals(mCurrentModel.GroupSerial)
            && !mMainTableModel.TableId.equals(mCurrentModel.TableId)) {
            // 如果是第一次调用合台点菜，则对所有的Model
            // 进行全选
            if (mIsFirstGetData) {
                mCurrentModel.IsChecked = 1;
                CheckOne.put(mCurrentModel.TableId, true);
            }

            mEmptyTableList.add(mCurrentModel);
        }

    }

    /**
     * 此方法用于根据已选中的桌台更新所有Model的选中状态
     */
    private void refreashAllPosition() {
        if (mEmptyTableList == null) {
            return;
        }

        // With an empty CheckOne, rows keep the IsChecked they arrived with instead of being
        // cleared.
        if (CheckOne.isEmpty()) {
            return;
        }

        // CheckOne overrides each row's flag, so a selection made before a refresh is reapplied to
        // the new objects.
        for (int i = 0; i < mEmptyTableList.size(); i++) {
            DiningTableModel model = mEmptyTableList.get(i);
            if (CheckOne.containsKey(model.TableId)) {
                model.IsChecked = 1;
            }
            else {
                model.IsChecked = 0;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run first because initViews uses mType for the title and adapter;
        // initVariables must precede initViews because the adapter needs mEmptyTableList and
        // getTableData needs mProcessor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_table);
        getIntentData();
        initVariables();
        initViews();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMainTableModel = (DiningTableModel) intent
                    .getSerializableExtra("DiningTableModel");
            mType = intent.getStringExtra("JUMP_ORDER_DISH_TYPE");
        }
        else {
            finish();
        }
    }

    private void initViews() {
        findView();
        // 初始化标题栏
        initTitle();
        // 设置监听器
        setListener();
        // Starts the first fetch; later fetches come only from pull-down.
        getTableData();
    }

    private void setListener() {
        mGvEmptyTable.setOnItemClickListener(this);
        mBtnCombine.setOnClickListener(this);
        mBtnCheckAll.setOnClickListener(this);
    }

    private void initTitle() {
        if (mType != null && mType.equals("ORDER_DISH_GROUP")) {
            mTvTitle.setText(getString(R.string.select_group_tables));
        }
        else if (mType != null && mType.equals("ORDER_DISH_TABLES")) {
            mTvTitle.setText(getString(R.string.select_tables));
        }
        else if (mType != null && mType.equals("MERGE_TABLES")) {
            mTvTitle.setText(getString(R.string.merge_table));
        }
        else if (mType != null && mType.equals("COPY_BILL")) {
            mTvTitle.setText(getString(R.string.copy_bill));
        }
        // The select-all button is shown for every mode.
        mBtnCheckAll.setVisibility(View.VISIBLE);
        mBtnCheckAll.setText(getString(R.string.choose_all));
    }

    private void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        final View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnCombine = (Button) findViewById(R.id.btn_merge_table);
        mBtnCheckAll = (Button) findViewById(R.id.btn_title_right);
        mBtnCombine.setText(R.string.positive_button);

        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_merge_table);
        // Both pull directions are enabled: pull-down fetches again, and pull-up only closes the
        // spinner.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

        mRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                        EvtLog.d(TAG, "下拉刷新");
                        getTableData();
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        mRefreshGridView.onRefreshComplete();
                    }
                });

        initRefreshListView();
    }

    /**
     * 初始化listView
     */

    private void initRefreshListView() {
        mGvEmptyTable = mRefreshGridView.getRefreshableView();
        // ColorDrawable(0) is fully transparent, removing the grid's default selection highlight.
        mGvEmptyTable.setSelector(new ColorDrawable(0));
        mChangeTableListAdapter = new MergeTableListAdapter(mEmptyTableList, this, mType);
        mGvEmptyTable.setAdapter(mChangeTableListAdapter);
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        mContext = this;
        mEmptyTableList = new ArrayList<DiningTableModel>();
        mProcessor = new ActionProcessor();
    }

    /**
     * 获取Model
     */
    private void getTableData() {
        // onAsyncRun produces the result, and onSuccess/onError forward it to mHandler instead of
        // touching views directly.
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_ALL_SHOW_DATA_SUCCESS,
                        result);
                mHandler.sendMessage(msg);

            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_ALL_SHOW_DATA_FAIL,
                        result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                // The status "2" and the empty second argument are passed to TableService as they
                // stand.
                String mTableStatus = "2";
                ActionResult result = TableService.getInstance().getDiningTableList(
                        mTableStatus, "");
                return result;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiningTableModel model = (DiningTableModel) parent.getAdapter()
                .getItem(position);

        if (model == null || StringUtil.isNullOrEmpty(model.TableId)) {
            return;
        }
        // 选择第一项无效果 ,由于"合台"
        if (position == 0) {
            if ("MERGE_TABLES".equals(mType)
                || "COPY_BILL".equals(mType)) {
                return;
            }
        }

        // Flag and CheckOne are changed together so that a later refreashAllPosition keeps the
        // same state.
        if (0 == model.IsChecked) {
            model.IsChecked = 1;
            CheckOne.put(model.TableId, true);
        }
        else if (1 == model.IsChecked) {
            model.IsChecked = 0;
            CheckOne.remove(model.TableId);
        }

        mChangeTableListAdapter.notifyDataSetChanged();
        refreashCheckButton();
    }

    /**
     * 刷新全选按钮的显示状态
     */
    private void refreashCheckButton() {
        // The button reads "cancel select all" only when every selectable row is checked.
        if (mChangeTableListAdapter == null || mEmptyTableList == null) {
            return;
        }

        int countCheck = 0;
        for (int i = 0; i < mEmptyTableList.size(); i++) {

            if (1 == mEmptyTableList.get(i).IsChecked) {
                countCheck++;
            }
        }
        // 合台点不菜,移除列表主桌,条目数减一
        int size = mEmptyTableList.size();
        // The main table is not selectable in these modes, so it is left out of the total.
        // Example: MERGE_TABLES with 5 rows and 4 checked gives size 4, so all count as selected;
        // with only the main table, size is 0 and the button stays "select all".
        if ("MERGE_TABLES".equals(mType) || "COPY_BILL".equals(mType)) {
            size = mEmptyTableList.size() - 1;
        }
        EvtLog.d(TAG, "选中数：" + countCheck);
        EvtLog.d(TAG, "总数：" + size);
        if (size != 0 && countCheck == size) {
            mBtnCheckAll.setText(getString(R.string.cancel_choose_all));
            mIsSelectAll = true;
        }
        else {
            mBtnCheckAll.setText(getString(R.string.choose_all));
            mIsSelectAll = false;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_merge_table) {
            doMergeTable();
        }
        else if (viewId == R.id.btn_title_right) {
            checkedAll();
        }
    }

    /**
     * 合台点菜,跳转
     */
    private void doMergeTable() {
        doActionAgain("" + R.id.btn_merge_table, new PdwActivityBase.ActionListener() {
            @Override
            public void doAction() {
                StringBuffer sb = new StringBuffer();
                // Nothing selected: prompt and stay on the screen.
                if (CheckOne.isEmpty()) {
                    toast(getString(R.string.select_merge_table));
                }
                else {
                    int size = mEmptyTableList.size();
                    // MERGE_TABLES and COPY_BILL start at 1 to leave out the main table; the two
                    // ordering modes include it. Example: in ORDER_DISH_GROUP, checked rows with
                    // DiningOrderId 7, 9 and 11 build "7,9,11,".
                    if (!mType.equals("ORDER_DISH_GROUP")
                        && !mType.equals("ORDER_DISH_TABLES")) {
                        // 合台点不菜,移除列表主桌,条目数减一
                        for (int i = 1; i < size; i++) {
                            if (1 == mEmptyTableList.get(i).IsChecked) {
                                sb.append(mEmptyTableList.get(i).DiningOrderId + ",");
                            }
                        }
                    }
                    else {
                        for (int i = 0; i < size; i++) {
                            if (1 == mEmptyTableList.get(i).IsChecked) {
                                sb.append(mEmptyTableList.get(i).DiningOrderId + ",");
                            }
                        }

                    }
                    String tempInfo = sb.toString();
                    // This can be empty even with CheckOne non-empty, for example when the only
                    // checked row is the skipped main table.
                    if (StringUtil.isNullOrEmpty(tempInfo)) {
                        toast(getString(R.string.select_merge_table));
                    }
                    else {
                        // Drops the trailing comma, turning "7,9,11," into "7,9,11".
                        String combineTabInfo = tempInfo.substring(
                                0, tempInfo.length() - 1);
                        EvtLog.d(TAG, "提交的数据是：" + combineTabInfo);
                        if (!StringUtil.isNullOrEmpty(combineTabInfo)) {
                            Intent intent = new Intent();

                            // Result codes are 1, 2, 5 and 8 by mode. The ordering modes use the
                            // extra "JUMP_ORDER_DISH_ORDER_IDS" and the others
                            // "JUMP_ORDER_DISH_TABLE_IDS", but both carry DiningOrderId values.
                            if (mType.equals("ORDER_DISH_GROUP")) {
                                intent.setClass(mContext, OrderDetailActivity.class);
                                intent.putExtra(
                                        "JUMP_ORDER_DISH_ORDER_IDS",
                                        combineTabInfo);
                                setResult(1, intent);
                            }
                            else if (mType.equals("ORDER_DISH_TABLES")) {
                                intent.setClass(mContext, OrderDetailActivity.class);
                                intent.putExtra(
                                        "JUMP_ORDER_DISH_ORDER_IDS",
                                        combineTabInfo);
                                setResult(2, intent);
                            }
                            else if (mType.equals("MERGE_TABLES")) {
                                intent.setClass(mContext, AllTableActivity.class);
                                intent.putExtra(
                                        "JUMP_ORDER_DISH_TABLE_IDS",
                                        combineTabInfo);
                                EvtLog.d(TAG, "提交并台的数据是：" + combineTabInfo);
                                setResult(5, intent);
                            }
                            /** 复制账单 */
                            else if (mType.equals("COPY_BILL")) {
                                intent.setClass(mContext, AllTableActivity.class);
                                intent.putExtra(
                                        "JUMP_ORDER_DISH_TABLE_IDS",
                                        combineTabInfo);
                                setResult(8, intent);
                            }
                            // Finishes for any mode; an mType outside the four sets no result
                            // before closing.
                            finish();
                        }
                        else {
                            EvtLog.d(TAG, "获取数据错误...");
                        }
                    }
                }
            }
        });
    }

    /**
     * 全选事件
     */
    private void checkedAll() {
        // CheckOne is rebuilt from scratch, so after this call it holds exactly the rows from
        // mFirst on when selecting, and nothing when clearing. In MERGE_TABLES and COPY_BILL,
        // mFirst stays 1 so the main table is never selected.
        mIsSelectAll = !mIsSelectAll;
        CheckOne.clear();
        int mFirst = 1;
        int lenth = mEmptyTableList.size();
        // 正常开台点菜全选，合台点菜去掉主桌
        if (mType.equals("ORDER_DISH_GROUP")
            || mType.equals("ORDER_DISH_TABLES")) {
            mFirst = 0;
        }
        for (int i = mFirst; i < lenth; i++) {
            DiningTableModel model = mEmptyTableList.get(i);
            if (mIsSelectAll) {
                model.IsChecked = 1;
                CheckOne.put(mEmptyTableList.get(i).TableId, true);
            }
            else {
                model.IsChecked = 0;
                CheckOne.remove(mEmptyTableList.get(i).TableId);
            }
        }

        mChangeTableListAdapter.notifyDataSetChanged();
        // Recomputes mIsSelectAll from the actual counts, which keeps it consistent with the
        // button text.
        refreashCheckButton();
    }

}
