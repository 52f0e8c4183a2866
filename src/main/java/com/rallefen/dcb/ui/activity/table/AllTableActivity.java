/*
 * Shows the restaurant's dining tables in a pull-to-refresh grid that can be filtered by status,
 * floor and search text, and runs table operations on them: opening, cancelling an order,
 * swapping, merging, adding, cutting, clearing and cancelling a checkout. Each server call goes
 * through mProcessor.startAction. Its background part calls TableService, and both the success and
 * error callbacks post a Message to mHandler, whose what code decides how the result is shown and
 * whether the list is reloaded. Loaded data flows from getAllTableData into refreashMainUI, then
 * getTypeTable or searchTable copy a subset into mDiplayDishTableList, the list the grid adapter
 * draws. mCurrentModel holds the table last tapped or long-pressed, and the operations, dialogs
 * and child-screen results act on it.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.manager.TableMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.model.datamodel.BookDetailModel;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DiningTableTypeDataModel;
import com.rallefen.dcb.model.datamodel.FloorDataModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDetailActivity;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.dcb.ui.adapter.PopMenuAdapter;
import com.rallefen.dcb.ui.adapter.TableListAdapter;
import com.rallefen.dcb.ui.widget.CustomDialog;
import com.rallefen.dcb.ui.widget.IOSActivePanel;
import com.rallefen.dcb.ui.widget.PopupMenuManager;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.EditTextUtil;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.PageIndexView;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshBase;
import com.rallefen.framework.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own grids, radio group and buttons. The single onItemClick and onClick methods
 * tell their sources apart by view id, so any new clickable view needs a branch there.
 */
public class AllTableActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "AllTableActivity";

    /** 清台操作结果 */
    private static final int GET_CLEAN_TABLE_ACTION = 8;
    /** 退单操作结果 */
    private static final int GET_CANCEL_TABLE_ACTION = 2;
    /** 转台操作结果 */
    private static final int GET_SWAP_TABLE_ACTION = 3;
    /** 拷贝账单操作结果 */
    private static final int GET_COPY_BILL_ACTION = 4;
    /** 打印消费账单结果 */
    private static final int GRT_PRINT_CONSUME_BILL_ACTION = 6;
    /** 打印结账账单结果 */
    private static final int GET_PRINT_SETTL_BILL_ACTION = 7;
    /** 取消买单操作结果 */
    private static final int GET_CANCEL_CHECK_ACTION = 9;
    /** 并台操作结果 */
    private static final int GRT_MERGE_TABLE_ACTION = 10;

    /** 菜单项：分台 */
    private static final int MENU_INDEX_CUT_TABLE = 1;
    /** 菜单项：并台 */
    private static final int MENU_INDEX_MERGE_TABLE = 2;
    /** 菜单项：加台 */
    private static final int MENU_INDEX_ADD_TABLE = 3;
    /** 菜单项：修改台位 */
    private static final int MENU_INDEX_MODIFY_TITLE = 4;
    /** 菜单项：转台 */
    private static final int MENU_INDEX_CHANGE_TABLE = 5;
    /** 菜单项：退单 */
    private static final int MENU_INDEX_CANCEL_TABLE = 6;

    /** 并台确认弹出框 */
    private static final int MERGE_TABLE_ACTION = 2;
    /** 清台弹出 */
    private static final int CLEAN_TABLE_ACTION = 9;
    /** 取消买单提示 */
    private static final int CANCEL_CHECK_ACTION = 10;
    /** 转台时是否继续的提示框 */
    private static final int IS_CONTINUE_SWAP_TABLE_DIALOG = 11;
    /** 是否继续添加团台 */
    private static final int IS_CONTINUE_ADD_GROUP = 12;

    private Context mContext;
    /**
     * Table type id sent with each load. Nothing in this class assigns it, so it stays empty and
     * refreashMainUI always takes the branch that rebuilds mAllDishTableList and the per-status
     * counts.
     */
    private String mTableTypeId = "";

    /** 界面显示的数据列表 */
    private List<DiningTableModel> mDiplayDishTableList;
    /** 非搜索状态下当前楼层下的全部的数据列表 */
    private List<DiningTableModel> mCurrentAllDishTableList;
    /** 列表View */
    private GridView mGvDishTable;
    /** 列表Adapter */
    private TableListAdapter mHaveTokenTableListAdapter;
    /**
     * Adapter of the floor popup grid, built over mFloorList in initFloorPopWindow;
     * showPopupWindowMenu calls notifyDataSetChanged on it so entries rebuilt by refreashMainUI
     * are drawn.
     */
    private PopMenuAdapter mPopMenuAdapter;
    /** 存放各种状态的台位数量 */
    private Map<String, String> mTableNumMap;
    /** 分页显示 */
    private PageIndexView mPageDisplayView;
    /**
     * Action panel for long-pressed opened tables. showMenuList creates it on first use and reuses
     * it afterwards; onDestroy releases its bitmaps.
     */
    private IOSActivePanel mIosActivePanel;

    private EditText mEdtSearch;
    private LinearLayout mLlSearchClear;
    private Button mBtnRight;
    private Button mFloorButton;
    /**
     * Table the operations act on. A normal tap or a long press sets it, and in group mode
     * setSelectTable sets it to the first selected table; the dialogs and onActivityResult read it
     * later, so it must already be set when they run.
     */
    private DiningTableModel mCurrentModel;
    /**
     * Table last tapped in group mode. The add-group confirm button selects it, and setSelectTable
     * falls back to it when the first selected id is not found in mAllDishTableList.
     */
    private DiningTableModel mCheckCurrentModel;
    /**
     * Swap target returned by SingleTableQueryActivity, kept so the continue-swap dialog can retry
     * the same swap with force open.
     */
    private DiningTableModel mAimTableModel;
    /**
     * Name of the swap target, set by doSwapTableAction and used in the success toast once the
     * swap result arrives.
     */
    private String mAimTableName = "";

    /**
     * Status filter buttons; their labels end with the table count, written by updateTableNum.
     */
    private Button mBtnAllTable;
    private Button mBtnEmptyTable;
    private Button mBtnTakeUpTable;
    private Button mBtnBookTable;
    private Button mBtnCheckOutTable;
    /** 当前查询到的台位数据 */
    private List<DiningTableModel> mDishTableList;
    /** 所有台位数据 */
    private List<DiningTableModel> mAllDishTableList;
    /** 台位类型数据 */
    private List<DiningTableTypeDataModel> mDiningTableTypeList;

    /**
     * Progress popup shown before each server call; handleMessage dismisses it for every message,
     * whichever action posted it.
     */
    private LoadingUpView mLoadingUpView;
    /**
     * Second loading view, marked as a limit view in initVariables and shown when the user picks a
     * floor radio button.
     */
    private LoadingUpView mLimitView;
    private TextView mTvTitle;
    /**
     * Status filter taken from the intent. getAllTableData turns null or empty into "0" before the
     * first request, and initTitle, changeSearchViewState, onItemClick and resetGroupModel branch
     * on values such as "1", "99" and "2,3,4".
     */
    private String mTableStatus = "";
    /** 临时餐台模式 */
    private String mTempTableMode = "";
    /**
     * Status code of the list now shown, as last applied by getTypeTable: empty for all, or "1",
     * "2", "3", "99". getTypeTable compares against it to skip rebuilding a filter that is already
     * shown.
     */
    private String mTableType = "";

    /** 打开分组模式 */
    private boolean mIsGroupModel;
    /**
     * Table ids chosen in group mode. setSelectTable takes it from the adapter, so it stays null
     * until the first selection; onActivityResult clears it after a successful group opening.
     */
    private ArrayList<String> mSelectTableIds;

    private View mSearchView;

    /** 防止重复点击的间隔（毫秒） */
    private static final int DELAY_TIME = 300;
    /** 楼层弹出菜单View */
    private View mMenuView;
    /** 楼层弹出菜单管理 */
    private PopupMenuManager mPopupMenuManager;
    /** 异步操作处理器 */
    private ActionProcessor mProcessor;
    /** 下拉刷新View */
    private PullToRefreshGridView mRefreshGridView;

    /**
     * Floor whose entry gets the checked flag in mFloorList. It starts null and becomes the
     * all-tables entry on the first load.
     */
    private FloorDataModel mCurrentFloorModel;
    /**
     * Floor id sent with every table request; an empty id asks for all floors.
     */
    private String mCurrentFloorID = "";
    private RadioGroup mRgTableSort;
    /**
     * Floor radio buttons in the same order as mFloorList, which lets the index from getLayoutId
     * pick the matching button.
     */
    private List<RadioButton> mRadioBtnList;
    /** 楼层数据 */
    private List<FloorDataModel> mFloorList;
    /**
     * True only while addTableTypleData checks a button from code, so the resulting
     * onCheckedChanged does not start another load.
     */
    private boolean mIsRadioBtnSetCheck;
    /**
     * Text views of the add-group dialog; they stay null until getIsContinueAddGroupDialog has
     * built that dialog.
     */
    private TextView mTvBookInfo;
    private TextView mTvBookNO;
    private TextView mTvBookArriveTime;
    /**
     * True when the all-floors radio button is current. addTableTypleData rebuilds the floor
     * buttons only then, because a single-floor response would give a floor list holding just that
     * floor.
     */
    private boolean mIsClickAllTable = true;

    /**
     * Created on the main thread during activity construction, so every message is handled there.
     * The what codes are the GET_ constants for actions plus 0 and 1 for a failed and a successful
     * table load.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            EvtLog.d(TAG, "handleMessage, " + msg.what);

            // 隐藏加载框
            if (null != mLoadingUpView && mLoadingUpView.isShowing()) {
                mLoadingUpView.dismiss();
            }

            // Every sender puts an ActionResult in obj, so this cast holds for all codes handled
            // below.
            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what) {

            // 获取所有台位数据失败
            case 0:
                // A failed load empties the shown tables and the floors, so stale data is not left
                // next to the error message.
                mDiplayDishTableList.clear();
                mFloorList.clear();
                refreshTable();
                processActionResult(result, "", false);
                break;
            // 获取所有台位数据成功
            case 1:
                // Only a successful load rebuilds the lists, counts and floor buttons.
                refreashMainUI(result);
                break;
            case GET_CANCEL_TABLE_ACTION:// 执行退单操作
                processActionResult(result, getString(R.string.cancel_table_success), true);
                break;
            case GET_SWAP_TABLE_ACTION:// 转台操作
                // ResultCode "1" means the swap was done: both table names are toasted when known,
                // then the list reloads.
                if ("1".equals(result.ResultCode)) {
                    if (!StringUtil.isNullOrEmpty(mCurrentModel.TableName)
                            && !StringUtil.isNullOrEmpty(mAimTableName)) {
                        toast(getString(R.string.change_table_success, mCurrentModel.TableName,
                                mAimTableName));
                    }
                    getAllTableData(mTableTypeId);
                } else if ("0".equals(result.ResultCode) || "2".equals(result.ResultCode)) {
                    // When no state code is given but the result carries an object, that object's
                    // text is shown. State code "4" instead opens the continue dialog, whose
                    // positive button repeats the swap with isForceOpen true; any other state code
                    // is shown as a message.
                    if (StringUtil.isNullOrEmpty(result.ResultStateCode)
                            && result.ResultObject != null) {
                        toast(result.ResultObject.toString());
                    } else {
                        if (!StringUtil.isNullOrEmpty(result.ResultStateCode)
                                && "4".equals(result.ResultStateCode)) {
                            showDialog(IS_CONTINUE_SWAP_TABLE_DIALOG);
                        } else {
                            toast(result.ResultStateCode, 2);
                        }
                    }
                } else if ("4".equals(result.ResultCode)) {
                }
                break;
            case GET_COPY_BILL_ACTION:// 执行拷贝账单操作
                processActionResult(result, getString(R.string.copy_bill_success), true);
                break;
            case GRT_PRINT_CONSUME_BILL_ACTION:// 打印消费账单
                // Print results pass false, so on success only the toast appears and the grid is
                // not reloaded.
                processActionResult(result, getString(R.string.print_consume_bill_success), false);
                break;
            case GET_PRINT_SETTL_BILL_ACTION:// 打印结账账单
                processActionResult(result, getString(R.string.print_sellt_bill_success), false);
                break;
            case GET_CLEAN_TABLE_ACTION:// 执行清理餐台操作
                // Clean, cancel-check, cancel-order, copy-bill and merge results all pass true, so
                // success reloads the whole list.
                processActionResult(result, getString(R.string.clean_table_success), true);
                break;
            case GET_CANCEL_CHECK_ACTION:// 执行取消买单操作
                processActionResult(result, getString(R.string.cencel_check_success), true);
                break;
            case GRT_MERGE_TABLE_ACTION:// 执行并台操作
                processActionResult(result, getString(R.string.merge_table_success), true);
                break;
            default:
                break;
            }
            // Ends a pull-down refresh in case this message was the answer to one.
            mRefreshGridView.onRefreshComplete();
        }

        /**
         * 处理操作结果：成功时提示并按需刷新，失败时提示错误信息
         */
        private void processActionResult(ActionResult result, String toastInfo, boolean isRefeash) {
            // ResultCode "1" toasts toastInfo and reloads when isRefeash is set. "0" and "2" show
            // the server's text if there is no state code, else the state code. Any other code
            // shows nothing. Example: a successful clean-table result passes true, so
            // getAllTableData runs and the cleared table comes back with its new status.
            if ("1".equals(result.ResultCode)) {
                toast(toastInfo);
                if (isRefeash) {
                    getAllTableData(mTableTypeId);
                }
            } else if ("0".equals(result.ResultCode) || "2".equals(result.ResultCode)) {
                if (StringUtil.isNullOrEmpty(result.ResultStateCode)
                        && result.ResultObject != null) {
                    toast(result.ResultObject.toString());
                } else {
                    toast(result.ResultStateCode, 2);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_table);
        // getIntentData must run before initViews because initTitle and the grid adapter read
        // mTableStatus. initVariables must also come first, since initFloorPopWindow and
        // initRefreshListView hand mContext, mFloorList and mDiplayDishTableList to their
        // adapters.
        getIntentData();
        initVariables();
        initViews();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when an extra is missing, which the later checks treat
            // like an empty value.
            mTableStatus = intent.getStringExtra("DiningTableType");
            mTempTableMode = intent.getStringExtra("KEY_TEMP_TABLE_MODE");
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        EvtLog.d(TAG, "onResume");
        // The tables are reloaded every time the screen comes to the front, so changes made in
        // child screens such as opening, adding or cutting a table show up without a manual
        // refresh.
        getAllTableData(mTableTypeId);
        super.onResume();
    }

    /**
     * 执行退单操作
     */
    protected void doCancelTableAction() {
        // Only an opened table, status "2", can have its order cancelled. The request sends its
        // DiningOrderId, and the GET_CANCEL_TABLE_ACTION result reloads the list on success.
        if (mCurrentModel == null || mCurrentModel.TableId == null) {
            return;
        }
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_cancel_table));
        } else {
            if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
                mLoadingUpView.showPopup(getString(R.string.cancel_table_ing));
            }
            mProcessor.startAction(this, new IActionListener() {

                @Override
                public void onSuccess(ActionResult result) {
                    Message msg = mHandler.obtainMessage(GET_CANCEL_TABLE_ACTION, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(ActionResult result) {
                    Message msg = mHandler.obtainMessage(GET_CANCEL_TABLE_ACTION, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public ActionResult onAsyncRun() {
                    ActionResult result = TableService.getInstance().doCancelTableAction(
                            mCurrentModel.DiningOrderId);
                    return result;
                }
            });
        }
    }

    /**
     * 执行加台操作
     */
    protected void doAddTableAction() {
        // Only an opened master table can get extra tables; a BelongDiningTableId above 0 marks it
        // as belonging to another table. AddTableActivity returning result code 6 with data
        // triggers a reload in onActivityResult.
        if (mCurrentModel == null || mCurrentModel.TableId == null) {
            return;
        }
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_add_table));
        } else {
            /** 当前餐台是从属台，不能加台 */
            if (mCurrentModel.BelongDiningTableId > 0) {
                toast(getString(R.string.slave_not_support_add_table));
            } else {
                Intent intent = new Intent();
                intent.putExtra("DiningTableModel", mCurrentModel);
                intent.setClass(mContext, AddTableActivity.class);
                startActivityForResult(intent, 6);
            }
        }
    }

    /**
     * 执行查询单张台位信息操作
     */
    protected void jumpToSingleTableQueryActivity() {
        // Backs the swap menu item. SingleTableQueryActivity lets the user pick the target, and a
        // result code 4 carrying DINING_NEW_ID starts doSwapTableAction. onActivityResult looks
        // only at the result code, so this request code does not steer the outcome.
        if (mCurrentModel == null || mCurrentModel.TableId == null) {
            return;
        }
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_merge_table));
        } else {
            Intent intent = new Intent();
            intent.putExtra("DiningTableModel", mCurrentModel);
            intent.putExtra("DiningTableType", 4);
            intent.setClass(mContext, SingleTableQueryActivity.class);
            startActivityForResult(intent, GET_COPY_BILL_ACTION);
        }
    }

    /**
     * 执行并台操作
     */
    protected void doMergeTableAction() {
        // Group tables, those with a non-empty GroupName, and tables belonging to another table
        // are refused. Otherwise TablesQueryActivity picks the tables to merge and returns result
        // code 5 with JUMP_ORDER_DISH_TABLE_IDS, which doMergeTable sends.
        if (mCurrentModel == null || mCurrentModel.DiningOrderId == null) {
            return;
        }
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_merge_table));
        } else if (!StringUtil.isNullOrEmpty(mCurrentModel.GroupName)) {
            // 团台不能进行并台
            toast(getString(R.string.group_table_not_support_merge_table));
            return;
        } else if (mCurrentModel.BelongDiningTableId > 0) {
            /** 当前餐台是从属台，不能并台 */
            toast(getString(R.string.slave_not_support_merge_table));
        } else {
            Intent intent = new Intent();
            intent.putExtra("DiningTableModel", mCurrentModel);
            intent.putExtra("JUMP_ORDER_DISH_TYPE", "MERGE_TABLES");
            intent.setClass(mContext, TablesQueryActivity.class);
            startActivityForResult(intent, MENU_INDEX_CHANGE_TABLE);
        }
    }

    /**
     * 执行分台操作
     */
    protected void doCutTableAction() {
        // A temporary table has a non-zero VirtualTableSerial and cannot be cut.
        // CutTableActivity's result code 7 only logs, so the list catches up through onResume.
        if (mCurrentModel == null || mCurrentModel.TableId == null) {
            return;
        }
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_cut_table));
        } else if (mCurrentModel.VirtualTableSerial != 0) {
            // 临时餐台不能分台
            toast(getString(R.string.temp_table_not_support_cut_table));
        } else {
            Intent intent = new Intent();
            intent.putExtra("DiningTableModel", mCurrentModel);
            intent.setClass(mContext, CutTableActivity.class);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * 执行转台操作
     */
    protected void doSwapTableAction(DiningTableModel aimTableModel, boolean isForceOpen) {
        // The target, the current table and its order must all be present. isForceOpen is false on
        // the first try; the continue-swap dialog retries with true after the server answers with
        // state code "4".
        if (mCurrentModel == null || mCurrentModel.TableId == null
                || mCurrentModel.DiningOrderId == null || aimTableModel == null) {
            return;
        }
        // The target name is stored before the status check so the later success toast can name
        // it.
        mAimTableName = aimTableModel.TableName;
        if (!"2".equals(mCurrentModel.TableStatus)) {
            toast(getString(R.string.only_occpuy_support_change_table));
        } else {
            if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
                mLoadingUpView.showPopup(getString(R.string.change_table_ing));
            }
            mProcessor.startAction(this, new IActionListener() {

                @Override
                public void onSuccess(ActionResult result) {
                    Message msg = mHandler.obtainMessage(GET_SWAP_TABLE_ACTION, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(ActionResult result) {
                    Message msg = mHandler.obtainMessage(GET_SWAP_TABLE_ACTION, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public ActionResult onAsyncRun() {
                    // Sends the current table and order, the target table, the force flag and the
                    // target's IsPrint value.
                    ActionResult result = TableService.getInstance().doSwapTableAction(
                            mCurrentModel.TableId, mCurrentModel.DiningOrderId, aimTableModel.TableId,
                            isForceOpen, aimTableModel.IsPrint);
                    return result;
                }
            });
        }
    }

    private void initViews() {
        findView();
        initTitle();
        initSearchView();
        setListener();
    }

    private void initSearchView() {
        if (mEdtSearch != null) {
            mEdtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When EditTextUtil.filterSpecificSymbol reports true the text is ignored and
                    // the shown list stays as it was.
                    if (EditTextUtil.filterSpecificSymbol(s)) {
                        return;
                    }
                    // The shown list is emptied first because searchTable only adds to it. With an
                    // empty query the list is empty here, so getTypeTable's same-type shortcut
                    // cannot fire and it refills the current filter.
                    mDiplayDishTableList.clear();
                    String searchString = s.toString();
                    if (StringUtil.isNullOrEmpty(searchString)) {
                        if (mLlSearchClear != null) {
                            mLlSearchClear.setVisibility(View.GONE);
                        }
                    } else {
                        if (mLlSearchClear != null) {
                            mLlSearchClear.setVisibility(View.VISIBLE);
                        }
                    }
                    // The clear icon is shown only while there is text, then the matches are
                    // collected and the grid redrawn.
                    searchTable(searchString);
                    if (mHaveTokenTableListAdapter != null) {
                        mHaveTokenTableListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /** 刷新主界面数据 */
    private void refreashMainUI(ActionResult result) {
        // The successful result is a map holding DiningTableList, DiningTableTypeList and
        // FloorList.
        HashMap<String, Object> map = (HashMap<String, Object>) result.ResultObject;
        List<DiningTableModel> diningTableList = (List<DiningTableModel>) map.get("DiningTableList");
        List<DiningTableTypeDataModel> diningTableTypeList = (List<DiningTableTypeDataModel>) map
                .get("DiningTableTypeList");
        List<FloorDataModel> floorList = (List<FloorDataModel>) map.get("FloorList");
        mDishTableList.clear();
        if (diningTableList != null) {
            TableMgr.getNoOrderedData(diningTableList);
            mDishTableList.addAll(diningTableList);
        }
        // mAllDishTableList and mTableNumMap are rebuilt only for an empty type id. They feed the
        // button counts, the linked-table lookups in searchTable and jumpToOrderDetail, and the
        // group selection lookup.
        if ("".equals(mTableTypeId)) {
            mAllDishTableList.clear();
            mAllDishTableList.addAll(diningTableList);
            mTableNumMap = TableMgr.getTableNumInfo(mAllDishTableList);
        }
        // Keeps the whole current load so getTypeTable can filter by status without another
        // request.
        updateCurrentAllDishTableList(mDishTableList);
        // An active status filter is reapplied and only its button count updated. In group mode
        // mTableType is cleared first: with "1" still stored and a non-empty shown list,
        // getTypeTable("1") would return early and keep the old tables, so clearing it forces the
        // free tables to be rebuilt from the new load.
        if (!StringUtil.isNullOrEmpty(mTableType)) {
            if (mIsGroupModel) {
                mTableType = "";
                getTypeTable("1", false);
            } else {
                getTypeTable(mTableType, false);
            }
            updateTableNum(false);
        } else {
            // With no filter every loaded table is shown and all buttons take their counts from
            // mTableNumMap.
            if (mDishTableList != null) {
                mDiplayDishTableList.clear();
                mDiplayDishTableList.addAll(mDishTableList);
                updateTableNum(true);
            }
        }
        refreshTable();

        if (!StringUtil.isNullOrEmpty(mTableStatus)
                && mTableStatus.equals("99")) {
            mFloorButton.setVisibility(View.INVISIBLE);
        } else {
            if (floorList != null && floorList.size() > 1) {
                mFloorButton.setVisibility(View.INVISIBLE);
            } else {
                mFloorButton.setVisibility(View.INVISIBLE);
            }
        }
        // The floor list is rebuilt with a new all-tables entry with empty id, then each floor
        // that holds at least one table of this response, in server order. Example: floors A, B
        // and C with tables only on A and C give all, A, C.
        mFloorList.clear();
        FloorDataModel allFloor = new FloorDataModel("",
                getString(R.string.all_tables));
        // On the first load the all-tables entry becomes the current floor and is marked checked.
        if (mCurrentFloorModel == null) {
            mCurrentFloorModel = allFloor;
            allFloor.setIsChecked(1);
        }
        mFloorList.add(allFloor);
        if (floorList != null) {
            for (int i = 0; i < floorList.size(); i++) {
                for (int j = 0; j < diningTableList.size(); j++) {
                    if (floorList.get(i).FloorId.equalsIgnoreCase(diningTableList.get(j).FloorId)) {
                        mFloorList.add(floorList.get(i));
                        break;
                    }
                }
            }
        }

        // The checked flag is matched on both id and name, because the all-tables entry is a new
        // object on every load. If the current floor is missing from the new list, every entry
        // ends up unchecked.
        for (int i = 0; i < mFloorList.size(); i++) {
            FloorDataModel tempModel = mFloorList.get(i);
            if (mCurrentFloorModel != null) {
                if (mCurrentFloorModel.getFloorId().equals(tempModel.getFloorId())
                        && mCurrentFloorModel.getFloorName().equals(tempModel.getFloorName())) {
                    tempModel.setIsChecked(1);
                } else {
                    tempModel.setIsChecked(0);
                }
            }
        }
        if(mFloorList != null){
            // The floor radio buttons are rebuilt from the fresh list.
            addTableTypleData(mFloorList);
        }

        // Kept for getTableTypleName, which resolves type names when a table is opened or renamed.
        mDiningTableTypeList = diningTableTypeList;
    }

    /**
     * With isAllUpdate every button shows its count from mTableNumMap, keyed "0" for all, then
     * "1", "2", "3" and "99". Otherwise only the button of mTableType gets the size of the shown
     * list; example: after a reload filtered to "2" with 7 opened tables, only the take-up button
     * reads its label followed by 7.
     */
    private void updateTableNum(boolean isAllUpdate) {
        if (isAllUpdate) {
            mBtnEmptyTable.setText(getString(R.string.empty_table)
                    + mTableNumMap.get("1"));
            mBtnAllTable.setText(getString(R.string.all_tables)
                    + mTableNumMap.get("0"));
            mBtnTakeUpTable.setText(getString(R.string.take_up_table)
                    + mTableNumMap.get("2"));
            mBtnBookTable.setText(getString(R.string.reserve_table)
                    + mTableNumMap.get("99"));
            mBtnCheckOutTable.setText(getString(R.string.check_out_table)
                    + mTableNumMap.get("3"));
        } else {
            int num = mDiplayDishTableList.size();
            if ("1".equals(mTableType)) {
                mBtnEmptyTable.setText(getString(R.string.empty_table) + num);
            } else if (StringUtil.isNullOrEmpty(mTableType)) {
                mBtnAllTable.setText(getString(R.string.all_tables) + num);
            } else if ("2".equals(mTableType)) {
                mBtnTakeUpTable.setText(getString(R.string.take_up_table) + num);
            } else if ("99".equals(mTableType)) {
                mBtnBookTable.setText(getString(R.string.reserve_table) + num);
            } else if ("3".equals(mTableType)) {
                mBtnCheckOutTable.setText(getString(R.string.check_out_table) + num);
            }
        }
    }

    private void resetSearchText() {
        // Clears the box only when it holds text, so an already empty box does not trigger another
        // TextWatcher pass.
        if (mEdtSearch != null && !StringUtil.isNullOrEmpty(mEdtSearch.getText().toString())) {
            mEdtSearch.setText("");
        }
    }

    private void setListener() {
        mGvDishTable.setOnItemClickListener(this);
        mGvDishTable.setOnItemLongClickListener(this);
        mRgTableSort.setOnCheckedChangeListener(this);
        mFloorButton.setOnClickListener(this);
    }

    private void initTitle() {
        // "2,3,4" marks the opened-tables list, which also hides the group button; the
        // ll_table_tuli view is hidden for "1" and "2,3,4" and shown for "99". An empty status
        // gets the all-tables title.
        if (!StringUtil.isNullOrEmpty(mTableStatus)) {
            if (mTableStatus.equals("1")) {
                mTvTitle.setText(getString(R.string.btn_table_empty_title));
                findViewById(R.id.ll_table_tuli).setVisibility(View.GONE);
            } else if (mTableStatus.equals("99")) {
                mTvTitle.setText(getString(R.string.btn_table_book_title));
                findViewById(R.id.ll_table_tuli).setVisibility(View.VISIBLE);
            } else if (mTableStatus.equals("2,3,4")) {
                mTvTitle.setText(getString(R.string.btn_table_open_title));
                mBtnRight.setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_table_tuli).setVisibility(View.GONE);
            } else if (mTableStatus.equals("0")) {
                mTvTitle.setText(getString(R.string.btn_table_all_title));
            }
        } else {
            mTvTitle.setText(getString(R.string.btn_table_all_title));
        }
    }

    /**
     * 初始化控件
     */
    private void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title back button leaves group mode first and closes the screen only when
                // group mode is off.
                if (mIsGroupModel) {
                    resetGroupModel();
                } else {
                    finish();
                }
            }
        });
        // 标题右侧的团台按钮
        mBtnRight = (Button) findViewById(R.id.btn_title_right);
        // The right title button starts as the group-opening button; onClick switches its label to
        // confirm while group mode is on.
        mBtnRight.setText(R.string.group_table_open);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setOnClickListener(this);

        mFloorButton = (Button) findViewById(R.id.btn_title_right_pad);
        mBtnAllTable = (Button) findViewById(R.id.btn_all_table);
        mBtnEmptyTable = (Button) findViewById(R.id.btn_empty_table);
        mBtnTakeUpTable = (Button) findViewById(R.id.btn_take_up_table);
        mBtnBookTable = (Button) findViewById(R.id.btn_reserve_table);
        mBtnCheckOutTable = (Button) findViewById(R.id.btn_check_out_table);

        mSearchView = findViewById(R.id.search_view);
        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        Button mButtonSearchCancel = (Button) findViewById(R.id.ibtn_search_cancel);
        mButtonSearchCancel.setOnClickListener(this);
        mLlSearchClear = (LinearLayout) findViewById(R.id.ll_search_clear);
        mLlSearchClear.setOnClickListener(this);
        if (mSearchView != null) {
            // The search bar gets the measured height of the title bar that holds mTvTitle.
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mSearchView
                    .getLayoutParams();
            LinearLayout titleRl = (LinearLayout) mTvTitle.getParent();
            if (null != titleRl && null != lp) {
                titleRl.measure(0, 0); // 注意：如果不调用measure方法，则titleRl.getMeasureHeight方法的值为0
                lp.height = titleRl.getMeasuredHeight();
            }
        }
        // initFloorPopWindow creates mMenuView, which PopupMenuManager needs, so these two lines
        // must stay in this order.
        initFloorPopWindow();
        mPopupMenuManager = new PopupMenuManager(mMenuView, mFloorButton, 1);

        mFloorButton.setText(R.string.floor);
        mFloorButton.setVisibility(View.INVISIBLE);
        mRgTableSort = (RadioGroup) findViewById(R.id.radiogroup_free_table_sort);

        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_free_table);
        // Both pull directions are enabled, but a pull-up only ends the refresh; a pull-down
        // clears the search text and reloads.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() { // 下拉刷新
                EvtLog.d(TAG, "下拉刷新");
                resetSearchText();
                getAllTableData(mTableTypeId);
            }

            @Override
            public void onPullUpToRefresh() { // 上拉刷新
                // 停止刷新
                mRefreshGridView.onRefreshComplete();
            }
        });

        // The grid, its adapter and the page index view are set up last, after the refresh view
        // has been found.
        initRefreshListView();
    }

    /** 初始化PopupWindow */
    private void initFloorPopWindow() {
        // Item clicks of the popup grid go to this activity's onItemClick, which recognizes them
        // by the gv_pop_menu id.
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu, null);
        GridView mGvPopMenu = (GridView) mMenuView.findViewById(R.id.gv_pop_menu);
        mPopMenuAdapter = new PopMenuAdapter(mContext, mFloorList, 1);
        mGvPopMenu.setAdapter(mPopMenuAdapter);
        mGvPopMenu.setOnItemClickListener(this);
    }

    /**
     * 显示弹出框
     */
    public void showPopupWindowMenu() {
        // Refreshes the floor entries and hands control to PopupMenuManager.changeStatus; the same
        // call serves the floor button and, after a floor is picked, onItemClick.
        if (mPopMenuAdapter != null) {
            mPopMenuAdapter.notifyDataSetChanged();
        }
        if (mPopupMenuManager != null) {
            mPopupMenuManager.changeStatus();
        }
    }

    /**
     * 初始化台位列表
     */
    private void initRefreshListView() {
        mGvDishTable = mRefreshGridView.getRefreshableView();
        // A ColorDrawable of 0 is fully transparent, so tapped cells get no selector highlight.
        mGvDishTable.setSelector(new ColorDrawable(0));
        // The adapter receives mDiplayDishTableList; the rest of the class changes that list in
        // place and then calls notifyDataSetChanged.
        mHaveTokenTableListAdapter = new TableListAdapter(mDiplayDishTableList, mContext,
                mTableStatus);
        mGvDishTable.setAdapter(mHaveTokenTableListAdapter);

        mPageDisplayView = new PageIndexView(this, mGvDishTable);
        mPageDisplayView.setVisiable(true);
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // All lists are created here, before initViews hands them to adapters; both loading views
        // are also prepared, the second one marked as a limit view.
        mContext = this;
        mDiplayDishTableList = new ArrayList<DiningTableModel>();
        mCurrentAllDishTableList = new ArrayList<DiningTableModel>();
        mDishTableList = new ArrayList<DiningTableModel>();
        mAllDishTableList = new ArrayList<DiningTableModel>();
        mFloorList = new ArrayList<FloorDataModel>();
        mRadioBtnList = new ArrayList<RadioButton>();

        mProcessor = new ActionProcessor();
        mLoadingUpView = new LoadingUpView(this, true);
        mLimitView = new LoadingUpView(this);
        mLimitView.setmIsLimitView(true);
    }

    /**
     * 获取所有台位数据
     * @param id 台位类型Id
     */
    private void getAllTableData(final String id) {
        EvtLog.d(TAG, "获取餐台数据");
        // Sends the status filter, the type id and mCurrentFloorID. Success posts what 1 and
        // failure what 0 to mHandler; an empty status is replaced by "0" first.
        if (StringUtil.isNullOrEmpty(mTableStatus)) {
            mTableStatus = "0";
        }
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(1, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(0, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().getDiningTableList(mTableStatus,
                        id, mCurrentFloorID);

                return result;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any tap first hides an open search bar, then the parent's id decides between the floor
        // popup and the table grid.
        changeSearchViewState(true);
        int gridViewId = parent.getId();
        if (gridViewId == R.id.gv_pop_menu) {
            // A picked floor becomes current and its id goes into the next load; an empty id means
            // all floors and puts back the default floor label.
            FloorDataModel model = (FloorDataModel) parent.getAdapter().getItem(position);
            mCurrentFloorModel = model;
            if(model != null){
                mCurrentFloorID = model.getFloorId();
                if ("".equals(mCurrentFloorID)) {
                    mFloorButton.setText(R.string.floor);
                } else {
                    mFloorButton.setText(model.getFloorName());
                }
                EvtLog.d(TAG, "当前选择的楼层是:" + model.getFloorName());

                showPopupWindowMenu();

                // 显示提示
                if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
                    mLoadingUpView.showPopup(getString(R.string.get_table_ing));
                }

                getAllTableData(mTableTypeId);
            }

        } else {

            DiningTableModel currentModel = (DiningTableModel) parent.getAdapter()
                    .getItem(position);
            if (currentModel != null) {
                // Cells whose table has no status are ignored.
                if (StringUtil.isNullOrEmpty(currentModel.TableStatus)) {
                    return;
                }
                // In group mode a booked table that is not yet selected asks for confirmation; any
                // other tap toggles the table in the selection. showDialog runs before the fields
                // are filled so that, on first use, onCreateDialog has already created the dialog
                // and assigned mTvBookInfo and the other text views.
                if (mIsGroupModel) {
                    if (mHaveTokenTableListAdapter != null) {
                        String tableId = currentModel.TableId;
                        mCheckCurrentModel = currentModel;
                        if (currentModel.isBooked() && ( mSelectTableIds == null || mSelectTableIds.isEmpty() || !mSelectTableIds.contains(tableId))) {
                            showDialog(IS_CONTINUE_ADD_GROUP);
                            BookDetailModel bookDetailModel = currentModel.getBookDetailModel();
                            if (bookDetailModel != null) {
                                if (mTvBookInfo != null) {
                                    mTvBookInfo.setText(getString(R.string.table_book_info,
                                            currentModel.TableName, bookDetailModel.getBookUser(),
                                            bookDetailModel.getBookMobile()));
                                }
                                if (mTvBookNO != null) {
                                    mTvBookNO.setText(getString(R.string.table_book_NO,
                                            bookDetailModel.getBookSerail()));
                                }

                                if (mTvBookArriveTime != null) {
                                    mTvBookArriveTime.setText(getString(
                                            R.string.table_book_arrive_time,
                                            bookDetailModel.getBookArriveTime()));
                                }
                            }
                        } else {
                            setSelectTable(tableId);
                        }
                    }
                } else {
                    // Outside group mode the tapped table becomes mCurrentModel. In the free and
                    // reserved lists a booked table is refused; otherwise its status picks the
                    // action.
                    mCurrentModel = currentModel;
                    // 空闲或预定列表中已预定的餐台不支持操作
                    if (!StringUtil.isNullOrEmpty(mTableStatus)
                            && (mTableStatus.equals("1") || mTableStatus
                                    .equals("99"))
                            && mCurrentModel.isBooked()) {
                        toast(getString(R.string.not_to_support_the_reservation_table_operation));
                        return;
                    }
                    // An opened table, status "2", first sends ACTION_TAKE_TABLE_SUCCESS. In the
                    // temporary order-dish mode it then switches the temporary order to this table
                    // and opens order dishes; otherwise it opens the order details.
                    if ("2".equals(mCurrentModel.TableStatus)) { // 已开台
                        sendBroadCastV("ACTION_TAKE_TABLE_SUCCESS", null);
                        if (!StringUtil.isNullOrEmpty(mTempTableMode)
                                && "TEMP_TABLE_ORDER_DISH".equals(mTempTableMode)) {
                            // 跳转到点菜界面
                            Intent mIntent = new Intent(this, OrderDishActivity.class);
                            mIntent.putExtra("JUMP_ORDER_DISH_ORDER_IDS",
                                    mCurrentModel.DiningOrderId);
                            mIntent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER",
                                    getLoginUserId());
                            mIntent.putExtra("JUMP_ORDER_DISH_ORDER_WAITER_NAME",
                                    getLoginName());
                            mIntent.putExtra("JUMP_SELECET_TABLE_DATA", mCurrentModel);
                            mIntent.putExtra("JUMP_ORDER_DISH_IS_ORDER_DETAIL_COMING",
                                    false);
                            mIntent.putExtra("KEY_TEMP_TABLE_MODE",
                                    "TEMP_TABLE_ORDER_DISH_OCCUPY");
                            mIntent.putExtra(
                                    "JUMP_ORDER_DISH_TYPE",
                                    "ORDER_DISH_ONE_TABLE");

                            // The local order of the current temporary table number is deleted and
                            // that number's order id is moved to this order before
                            // updateCurrentTempTableNo changes the number, because the first two
                            // calls must read the old number. The saved table model is then
                            // replaced with this table.
                            DishTableDao.getInstance().deleteOrderInfo(
                                    DishTableDao.getInstance().getCurrentTempTableNo());
                            OrderDishMgr.getInstance().updateDiningOrderId(
                                    DishTableDao.getInstance().getCurrentTempTableNo(),
                                    mCurrentModel.DiningOrderId);
                            DishTableDao.getInstance().updateCurrentTempTableNo(
                                    mCurrentModel.DiningOrderId);
                            DishTableDao.getInstance().removeCurrentTableModel();
                            DishTableDao.getInstance().saveCurrentTableModel(mCurrentModel);
                            // This screen is closed and order dishes started, so returning from
                            // there does not land here.
                            finish();
                            startActivity(mIntent);
                        } else {
                            jumpToOrderDetail(mCurrentModel);
                        }
                    } else if ("3".equals(mCurrentModel.TableStatus)) { // 已买单
                        // A bought table, status "3", asks to cancel the checkout, and a
                        // to-be-cleared table, status "4", asks to clear it; both dialogs act on
                        // mCurrentModel when confirmed. A free table, status "1", goes to the
                        // opening screen.
                        showDialog(CANCEL_CHECK_ACTION);
                    } else if ("4".equals(mCurrentModel.TableStatus)) { // 待清台
                        showDialog(CLEAN_TABLE_ACTION);
                    }  else if ("1".equals(mCurrentModel.TableStatus)) { // 闲置
                        jumpToTakeTableActivity();
                    }
                }
            }
        }
    }

    /**
     * Toggles tableId in the adapter's selection list and makes the first selected table
     * mCurrentModel, looked up in mAllDishTableList. Example: selecting T5 then T2 gives T5, T2,
     * so T5's model is used when the group is opened; deselecting T5 then makes T2 current.
     * Removing the last id leaves mCurrentModel unchanged.
     */
    private void setSelectTable(String tableId) {
        if (StringUtil.isNullOrEmpty(tableId)) {
            return;
        }
        mSelectTableIds = mHaveTokenTableListAdapter.getSelectTableIds();
        if (mSelectTableIds != null) {
            if (mSelectTableIds.contains(tableId)) {
                mSelectTableIds.remove(tableId);
            } else {
                mSelectTableIds.add(tableId);
            }
            if (mSelectTableIds != null && mSelectTableIds.size() > 0) {
                tableId = mSelectTableIds.get(0);
                mCurrentModel = TableMgr.getTableById(tableId, mAllDishTableList);
                if (mCurrentModel == null) {
                    mCurrentModel = mCheckCurrentModel;
                }
            }
            mHaveTokenTableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到开台界面
     */
    private void jumpToTakeTableActivity() {
        // Passes the table and its type name and, in group mode, the selected table ids and the
        // adapter's selected order ids. In the temporary take-table mode this screen closes and
        // TakeTableActivity opens. Otherwise TakeTableActivity is started for a result under
        // CLEAN_TABLE_ACTION, where result code 1 clears the selection and 3 closes this screen.
        // Outside group mode and the temporary modes, a booked table is refused.
        Intent intent = new Intent();
        if (mCurrentModel != null) {
            intent.putExtra("DiningTableModel", mCurrentModel);
            intent.putExtra("DiningTableType",
                    getTableTypleName(mCurrentModel.DiningTableTypeId));
        }
        if (mIsGroupModel) {
            intent.putExtra("JUMP_IS_GROUNP_TABLE_TYPE", true);
            intent.putStringArrayListExtra("JUMP_IS_GROUNP_TABLE_IDS", mSelectTableIds);
            intent.putExtra("JUMP_IS_GROUNP_TABLE_ORDER_IDS",
                    mHaveTokenTableListAdapter.getSelectedDiningOrderIds());
        }
        if (!StringUtil.isNullOrEmpty(mTempTableMode)
                && "TEMP_TABLE_TAKE_TABLE".equals(mTempTableMode)) {
            EvtLog.d(TAG, "临时餐台列表界面跳转到开台界面");
            intent.putExtra("KEY_TEMP_TABLE_MODE", "TEMP_TABLE_TAKE_TABLE");
            intent.setClass(this, TakeTableActivity.class);
            finish();
            startActivity(intent);
        } else if (!StringUtil.isNullOrEmpty(mTempTableMode)
                && "TEMP_TABLE_ORDER_DISH".equals(mTempTableMode)) {
            EvtLog.d(TAG, "临时餐台下单跳转到开台界面");
            intent.putExtra("KEY_TEMP_TABLE_MODE",
                    "TEMP_TABLE_ORDER_DISH_FREE");
            intent.setClass(this, TakeTableActivity.class);
            startActivityForResult(intent, CLEAN_TABLE_ACTION);
        } else {
            if (!mIsGroupModel && mCurrentModel != null && mCurrentModel.isBooked()) {
                toast(getString(R.string.not_to_support_the_reservation_table_operation));
            } else {
                intent.setClass(this, TakeTableActivity.class);
                startActivityForResult(intent, CLEAN_TABLE_ACTION);
            }
        }
    }

    /** @return 当前登录用户名 */
    private String getLoginName() {
        // Returns an empty string instead of null when no user name is stored.
        String loginName = getSharedPreferencesData(ConstantSet.DEFAULT_SHARED_FILE_NAME,
                "KEY_USER_NAME");
        if (StringUtil.isNullOrEmpty(loginName)) {
            loginName = "";
        }
        return loginName;
    }

    /**@return 获取当前用户编号*/
    private String getLoginUserId() {
        // The stored user id is read as an integer and returned as decimal text.
        int useId = SharedPreferenceUtil.getIntegerValueByKey(mContext, "KEY_USER_ID");
        return useId + "";
    }

    /**
     * 根据台位类型Id获取到台位类型名称
     * @param id 台位类型Id
     * @return 台位类型名称
     */
    private String getTableTypleName(String id) {
        // Linear scan of the type list from the last load. With duplicate ids the last match wins;
        // a null id, an unknown id or no completed load gives an empty string.
        String tableTypleName = "";
        if (id == null || mDiningTableTypeList == null) {
            return tableTypleName;
        }
        int size = mDiningTableTypeList.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(mDiningTableTypeList.get(i).DiningTableTypeId)) {
                tableTypleName = mDiningTableTypeList.get(i).DiningTableTypeName;
            }
        }
        return tableTypleName;
    }

    /**
     * 执行清台操作
     */
    private void doClearTableAction() {
        // Reached from the clear-table dialog, which onItemClick shows for status "4". Sends
        // TableId and DiningOrderId, and the GET_CLEAN_TABLE_ACTION result reloads the list on
        // success.
        if (mCurrentModel == null || StringUtil.isNullOrEmpty(mCurrentModel.TableId)) {
            return;
        }
        // 显示提示
        if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.clean_table_ing));
        }
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CLEAN_TABLE_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CLEAN_TABLE_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().doCleanTableAction(
                        mCurrentModel.TableId, mCurrentModel.DiningOrderId);
                return result;
            }
        });
    }

    /**
     * 执行取消买单操作
     */
    private void doCancelCheckAction() {
        // Reached from the cancel-checkout dialog shown for status "3". Sends the order id with
        // the text "false", and the GET_CANCEL_CHECK_ACTION result reloads on success.
        if (mCurrentModel == null || StringUtil.isNullOrEmpty(mCurrentModel.DiningOrderId)) {
            return;
        }
        if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.cancel_check_ing));
        }
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CANCEL_CHECK_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(GET_CANCEL_CHECK_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().doCancelCheckAction(
                        mCurrentModel.DiningOrderId, "false");
                return result;
            }
        });
    }

    /**
     * 跳转到订单详情界面
     */
    private void jumpToOrderDetail(DiningTableModel model) {
        Intent intent = new Intent();
        // The order details get the tapped table together with its linked tables taken from the
        // full list of the last unfiltered load.
        ArrayList<DiningTableModel> mLinkedTableList = model.getLinkedTableList(mAllDishTableList);
        intent.putExtra("JUMP_LINKED_TABLE_LIST", mLinkedTableList);
        intent.putExtra("JUMP_SELECET_TABLE_DATA", model);
        intent.setClass(this, OrderDetailActivity.class);
        startActivity(intent);
    }

    private void addTableTypleData(List<FloorDataModel> floorModelList) {
        // Rebuilds one radio button per floor entry, tagged with its floor id, only while the
        // all-floors button is current.
        if (mIsClickAllTable) {
            int layouyID = R.layout.table_sort_radiobutton;
            mRgTableSort.removeAllViews();
            mRadioBtnList.clear();
            for (int i = 0; i < floorModelList.size(); i++) {
                RadioButton mRadio = (RadioButton) LayoutInflater.from(this).inflate(layouyID, null);
                mRadio.setTag(floorModelList.get(i).FloorId);
                mRgTableSort.addView(mRadio);
                mRadio.setText(floorModelList.get(i).FloorName);
                mRadioBtnList.add(mRadio);
            }
            // The button is checked from code inside the mIsRadioBtnSetCheck window, so
            // onCheckedChanged stores the floor id but does not reload.
            mIsRadioBtnSetCheck = true;
            // getLayoutId maps mCurrentFloorID to its index in mFloorList, which matches the
            // button order; mFloorList always starts with the all-tables entry, so index 0 exists.
            // Example: the id of the third floor entry gives index 2.
            mRadioBtnList.get(getLayoutId(mCurrentFloorID)).setChecked(true);
            mIsRadioBtnSetCheck = false;
        }
    }

    private int getLayoutId(String id) {
        // An empty id or an id not found falls back to index 0, the all-tables entry.
        if (StringUtil.isNullOrEmpty(id) || mFloorList == null) {
            return 0;
        }
        for (int i = 0; i < mFloorList.size(); i++) {
            if(id.equals(mFloorList.get(i).FloorId)){
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses are ignored in the two temporary-table modes; otherwise only an opened
        // table, status "2", gets the action panel. Returning true consumes the event, so no
        // normal click follows it.
        if (StringUtil.isNullOrEmpty(mTempTableMode)
                || (!"TEMP_TABLE_ORDER_DISH".equals(mTempTableMode) && !"TEMP_TABLE_TAKE_TABLE"
                        .equals(mTempTableMode))) {
            changeSearchViewState(true);
            mCurrentModel = (DiningTableModel) parent.getAdapter().getItem(position);
            if (mCurrentModel != null) {
                if ("2".equals(mCurrentModel.TableStatus)) {
                    showMenuList(view);
                } else {
                    toast(getString(R.string.only_occpuy_support_long_click));
                }
            }
        }
        return true;
    }

    /**
     * 显示已开台餐台的操作菜单
     */
    private void showMenuList(View parent) {
        // The panel's listener reads mCurrentModel at click time, so one panel serves every
        // long-pressed table. Swap goes through SingleTableQueryActivity, merge asks for
        // confirmation first, and modify title opens TakeTableActivity with DiningTableModifyTitle
        // set.
        if (mIosActivePanel == null) {
            mIosActivePanel = new IOSActivePanel(this);
            mIosActivePanel.setCenterButtonVisible(false);
            mIosActivePanel.setContentByXml(R.xml.all_table_panel);
            mIosActivePanel.setOnIosActivePanelClickListener(new IOSActivePanel.OnIosActivePanelClickListener() {

                @Override
                public void onIosActivePanelClickListener(int keyCode, String resultCode) {
                    switch (keyCode) {
                    // 转台
                    case MENU_INDEX_CHANGE_TABLE:
                        jumpToSingleTableQueryActivity();
                        break;
                    // 分台
                    case MENU_INDEX_CUT_TABLE:
                        doCutTableAction();
                        break;
                    // 并台
                    case MENU_INDEX_MERGE_TABLE:
                        showDialog(MERGE_TABLE_ACTION);
                        break;
                    // 加台
                    case MENU_INDEX_ADD_TABLE:
                        doAddTableAction();
                        break;
                    // 修改台位
                    case MENU_INDEX_MODIFY_TITLE:
                        Intent intent = new Intent();
                        intent.putExtra("DiningTableModel", mCurrentModel);
                        intent.putExtra("DiningTableType",
                                getTableTypleName(mCurrentModel.DiningTableTypeId));
                        intent.putExtra("DiningTableModifyTitle",
                                true);
                        intent.setClass(AllTableActivity.this, TakeTableActivity.class);
                        startActivity(intent);
                        break;
                    // 退单
                    case MENU_INDEX_CANCEL_TABLE:
                        doCancelTableAction();
                        break;
                    default:
                        toast("当前点击的是" + keyCode);
                        break;
                    }
                    // The panel is dismissed after every key, including keys not matched above.
                    mIosActivePanel.dismiss();
                }
            });
        }
        mIosActivePanel.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and then reused. Their buttons read mCurrentModel
        // or mAimTableModel only when pressed, so a reused dialog still acts on the latest table.
        Dialog dialog = null;
        switch (id) {
        case MERGE_TABLE_ACTION:
            dialog = getMergeDialog();
            break;
        case CLEAN_TABLE_ACTION:
            dialog = getCleanDialog();
            break;
        case CANCEL_CHECK_ACTION:
            dialog = getCancelCheckDialog();
            break;
        case IS_CONTINUE_SWAP_TABLE_DIALOG:
            dialog = getIsContinueSwapTableDialog();
            break;
        case IS_CONTINUE_ADD_GROUP:
            dialog = getIsContinueAddGroupDialog();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;

    }

    /**
     * @return 是否继续转台的确认框
     */
    private Dialog getIsContinueSwapTableDialog() {

        // The positive button repeats the last swap toward mAimTableModel with force open; the
        // negative button does nothing more.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        Dialog dialog = builder
                .setTitle(R.string.is_continue_swap_table)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSwapTableAction(mAimTableModel, true);
                    }
                }).create();
        return dialog;
    }

    private Dialog getIsContinueAddGroupDialog() {
        // Assigns the three booking text views that onItemClick fills. onClick handles the ids
        // btn_add_cancel and btn_add_ensure by dismissing this dialog, the latter after selecting
        // mCheckCurrentModel.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_add_group_continue_view, null);
        mTvBookInfo = (TextView) contentView.findViewById(R.id.tv_book_info);
        mTvBookNO = (TextView) contentView.findViewById(R.id.tv_book_NO);
        mTvBookArriveTime = (TextView) contentView.findViewById(R.id.tv_table_book_arrive_time);
        return creatDialog(contentView);
    }

    /**
     * 以给定内容创建居中显示的对话框
     * @param contentView 对话框内容
     * @return 对话框
     */
    private Dialog creatDialog(View contentView) {
        // The dialog is shown at once, then its window is centered, sized to its content, given
        // contentView and a transparent background; touches outside do not cancel it.
        Dialog dialog = new Dialog(this, R.style.dialog_notitle);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(this);
        return dialog;
    }

    private Dialog getCleanDialog() {
        // Confirming clears mCurrentModel through doClearTableAction.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        Dialog dialog = builder
                .setTitle(R.string.clean_table_message)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearTableAction();
                    }
                }).create();
        return dialog;
    }

    private Dialog getCancelCheckDialog() {
        // Confirming cancels the checkout of mCurrentModel through doCancelCheckAction.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        Dialog dialog = builder
                .setTitle(R.string.cancel_check_message)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancelCheckAction();
                    }
                }).create();
        return dialog;
    }

    private Dialog getMergeDialog() {
        // Confirming starts the merge flow for mCurrentModel through doMergeTableAction, which
        // checks the table before opening the picker.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        Dialog dialog = builder
                .setTitle(R.string.cancel_merge_action)
                .setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doMergeTableAction();
                    }
                }).create();
        return dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any floor change first clears the search text, then the floor id is read from the
        // checked button's tag.
        resetSearchText();
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        mCurrentFloorID = (String) radioButton.getTag();
        // Only a change made by the user reloads, with the pull header hidden and the limit view
        // shown.
        if (!mIsRadioBtnSetCheck) {
            mRefreshGridView.setHeaderVisible(false);
            getAllTableData(mTableTypeId);
            mLimitView.showPopup();
        }

        // Marks whether the all-floors button is current, which decides whether the next load may
        // rebuild the floor buttons.
        if(mCurrentFloorID.equals("")){
            mIsClickAllTable = true;
        }else{
            mIsClickAllTable = false;
        }
    }

    /**
     * 结束刷新状态并刷新列表
     */
    private void refreshTable() {
        // Ends the refresh state, marks that there is no more data to pull up, and redraws the
        // grid from mDiplayDishTableList.
        mRefreshGridView.onRefreshComplete(false);
        mRefreshGridView.setNoMoreData();
        mHaveTokenTableListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CLEAN_TABLE_ACTION is the request code TakeTableActivity was started with: result code 1
        // means the table was opened and clears the group selection, 3 closes this screen. Other
        // results are routed by result code alone: 4 swap, 5 merge, 6 tables added, 7 only logged.
        if (requestCode == CLEAN_TABLE_ACTION && resultCode == 1) {
            EvtLog.d(TAG, "开台成功后返回操作");
            if (mSelectTableIds != null && mSelectTableIds.size() > 0) {
                mSelectTableIds.clear();
            }
        } else if (requestCode == CLEAN_TABLE_ACTION && resultCode == 3) {
            finish();
        } else {

            EvtLog.d(TAG, "已开台返回的数据：" + resultCode);
            // Without data nothing happens, even for result codes 6 and 7.
            if (data == null) {
                return;
            } else {
                String diningOrderIds;
                switch (resultCode) {
                case 4:// 执行转台操作
                    // The target model travels as a Serializable extra under DINING_NEW_ID and is
                    // kept for a possible forced retry.
                    mAimTableModel = (DiningTableModel) data
                            .getSerializableExtra("DINING_NEW_ID");
                    doSwapTableAction(mAimTableModel, false);
                    break;
                case 5:// 执行并台操作
                    diningOrderIds = data.getStringExtra("JUMP_ORDER_DISH_TABLE_IDS");
                    EvtLog.d(TAG, "执行并台刷新操作,diningTableIds：" + diningOrderIds);
                    doMergeTable(diningOrderIds);
                    break;
                case 6:// 执行加台操作
                    EvtLog.d(TAG, "执行加台刷新操作");
                    getAllTableData(mTableTypeId);
                    break;
                case 7:
                    EvtLog.d(TAG, "执行搭台刷新操作");
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * 执行并台请求
     * @param diningOrderIds 要合并的订单Id
     */
    private void doMergeTable(final String diningOrderIds) {
        // Merges the orders in diningOrderIds into the order of mCurrentModel; an empty string
        // sends nothing, and the result is handled under GRT_MERGE_TABLE_ACTION.
        if (StringUtil.isNullOrEmpty(diningOrderIds)) {
            return;
        }
        if (null != mLoadingUpView && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.merge_table_ing));
        }
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mHandler.obtainMessage(GRT_MERGE_TABLE_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mHandler.obtainMessage(GRT_MERGE_TABLE_ACTION, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                ActionResult result = TableService.getInstance().doMergeTableAction(
                        mCurrentModel.DiningOrderId, diningOrderIds, "");
                return result;
            }
        });
    }

    /**
     * 退出团台模式
     */
    private void resetGroupModel() {
        // Leaves group mode and reapplies the intent's status filter, treating "0" as no filter.
        // The selection list itself is kept.
        mBtnRight.setText(R.string.group_table_open);
        mIsGroupModel = false;
        mHaveTokenTableListAdapter.setIsGroupModel(mIsGroupModel);
        if (!StringUtil.isNullOrEmpty(mTableStatus)
                && !mTableStatus.equals("0")) {
            getTypeTable(mTableStatus, true);
        } else {
            getTypeTable("", true);
        }
        mHaveTokenTableListAdapter.notifyDataSetChanged();
        findViewById(R.id.lv_table_state).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back closes the action panel first, then a visible search bar, then group mode, and only
        // then falls through to the default handling.
        case KeyEvent.KEYCODE_BACK: // 回退键
            if (null != mIosActivePanel && mIosActivePanel.isShowing()) {
                mIosActivePanel.dismiss();
                return true;
            }
            if (!changeSearchViewState(true)) {
                if (mIsGroupModel) {
                    resetGroupModel();
                    return true;
                }
            } else {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_MENU: // 设置键
            // Menu and search keys open the search bar.
            changeSearchViewState(false);
            break;
        case KeyEvent.KEYCODE_SEARCH: // 搜索键
            changeSearchViewState(false);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换搜索栏的显示状态
     * @param isGone 是否只做隐藏
     * @return 是否隐藏了正在显示的搜索栏
     */
    private boolean changeSearchViewState(boolean isGone) {
        // When the bar is hidden and isGone is false, it is shown, cleared and focused with the
        // keyboard up. When it is visible it is hidden, cleared and the keyboard closed, and true
        // is returned. With mTableStatus empty or "99" nothing happens unless isGone is set.
        boolean isBreak = false;
        if ((!StringUtil.isNullOrEmpty(mTableStatus) && !mTableStatus
                .equals("99")) || isGone) {
            if (mSearchView != null) {
                if (mSearchView.getVisibility() == View.GONE) {
                    if (!isGone) {
                        mSearchView.setVisibility(View.VISIBLE);
                        resetSearchText();
                        if (mEdtSearch != null) {
                            mEdtSearch.requestFocus();
                        }
                        ImeUtil.showSoftInput(this);
                    }
                } else {
                    ImeUtil.hideSoftInput(this);
                    isBreak = true;
                    mSearchView.setVisibility(View.GONE);
                    mSearchView.clearFocus();
                    resetSearchText();
                    if (mEdtSearch != null) {
                        mEdtSearch.requestFocus();
                    }
                }
            }
        }
        return isBreak;
    }

    private void searchTable(String searchString) {
        if (searchString == null) {
            return;
        }
        // An empty query restores the current status filter; otherwise the search covers every
        // table of the last load, not only the filtered ones.
        if ("".equals(searchString)) {
            getTypeTable(mTableType, false);
        } else {
            int size = mDishTableList.size();

            for (int i = 0; i < size; i++) {
                DiningTableModel model = mDishTableList.get(i);
                if (model != null) {
                    // Both sides are lower-cased so matching ignores English letter case.
                    String searchStr = searchString.toLowerCase();// 忽略英文大小写
                    // 如果餐位名称或编号包含搜索内容则加入显示列表
                    if ((!StringUtil.isNullOrEmpty(model.TableName) && model.TableName.toLowerCase()
                            .contains(searchStr))
                            || (!StringUtil.isNullOrEmpty(model.TableSerial) && model.TableSerial
                                    .toLowerCase().contains(searchStr))) {
                        // A match adds every table that getLinkedTableList returns for it from the
                        // full list, skipping tables already shown. Example: "a1" matches "A12",
                        // and a table linked to it appears once even if it also matches by itself.
                        for (DiningTableModel linked : model.getLinkedTableList(mAllDishTableList)) {
                            if (!mDiplayDishTableList.contains(linked)) {
                                mDiplayDishTableList.add(linked);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateCurrentAllDishTableList(List<DiningTableModel> currentAllDishTableList) {
        // Replaces the contents of the list rather than the list itself.
        mCurrentAllDishTableList.clear();
        mCurrentAllDishTableList.addAll(currentAllDishTableList);
    }

    /**
     * Returns early, leaving the list as it is, when the same non-empty type is already shown, or
     * in group mode for all, opened or bought types, so group mode stays on tables that can be
     * chosen. "99" selects booked tables by isBooked, other codes must equal TableStatus. Returns
     * true only when it notified the adapter.
     */
    private boolean getTypeTable(String tableType, boolean isNotify) {
        boolean notified = false;
        // && binds before ||, so the test reads: same type and a non-empty list, or group mode
        // with type "", "2" or "3".
        if (mTableType.equals(tableType) && !mDiplayDishTableList.isEmpty()
                ||(mIsGroupModel && (StringUtil.isNullOrEmpty(tableType) || tableType
                        .equals("2") || tableType
                        .equals("3")))) {
            return notified;
        }
        mDiplayDishTableList.clear();

        mTableType = tableType;
        if (StringUtil.isNullOrEmpty(tableType)) {
            mDiplayDishTableList.addAll(mCurrentAllDishTableList);
        } else {
            for (DiningTableModel table : mCurrentAllDishTableList) {
                if ("99".equals(tableType)) {
                   if (table.isBooked()) {
                       mDiplayDishTableList.add(table);
                    }
                } else {
                    if (tableType.equals(table.TableStatus)) {
                        mDiplayDishTableList.add(table);
                    }
                }
            }
        }
        if (isNotify && mHaveTokenTableListAdapter != null) {
            mHaveTokenTableListAdapter.notifyDataSetChanged();
            notified = true;
        }
        return notified;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_title_right_pad) {
            // doActionAgain with DELAY_TIME, keyed by the view id, guards the floor button against
            // quick repeated taps; the popup opens only once floors are loaded.
            doActionAgain("" + viewId, DELAY_TIME, new PdwActivityBase.ActionListener() {

                @Override
                public void doAction() {
                    if (mFloorList != null && !mFloorList.isEmpty()) {
                        showPopupWindowMenu();
                    }
                }
            });
        } else if (viewId == R.id.ll_search_clear) {
            if (mEdtSearch != null) {
                mEdtSearch.setText("");
            }
        } else if (viewId == R.id.ibtn_search_cancel) {
            changeSearchViewState(false);
           
        } else if (viewId == R.id.btn_empty_table) {
            // The status buttons only filter the loaded tables and send no request.
            getTypeTable("1", true);
        } else if (viewId == R.id.btn_take_up_table) {
            getTypeTable("2", true);
        } else if (viewId == R.id.btn_reserve_table) {
            getTypeTable("99", true);
        } else if (viewId == R.id.btn_check_out_table) {
            getTypeTable("3", true);
        }  else if (viewId == R.id.btn_all_table) {
            getTypeTable("", true);
        } else if (viewId == R.id.btn_title_right) {
            // The first press enters group mode and shows the free tables; later presses open
            // TakeTableActivity when at least two tables are selected.
            if (!mIsGroupModel) {
                mIsGroupModel = true;
                mHaveTokenTableListAdapter.setIsGroupModel(mIsGroupModel);
                mHaveTokenTableListAdapter.notifyDataSetChanged();
                if (!getTypeTable("1", true)) {
                    mHaveTokenTableListAdapter.notifyDataSetChanged();
                }
                mBtnRight.setText(R.string.ensure);
                findViewById(R.id.lv_table_state).setVisibility(View.GONE);
            } else if (mSelectTableIds != null) {
                // A single selected table does not make a group, so a hint is shown instead.
                if (mSelectTableIds.size() <= 1) {
                    toast(getString(R.string.group_table_select_hint));
                } else {
                    jumpToTakeTableActivity();
                }
            }
        } else if (viewId == R.id.btn_add_cancel) {
            dismissDialog(IS_CONTINUE_ADD_GROUP);
        } else if (viewId == R.id.btn_add_ensure) {
            // Confirming adds the booked table that was tapped to the group selection before the
            // dialog closes.
            if (mCheckCurrentModel != null) {
                setSelectTable(mCheckCurrentModel.TableId);
            }
            dismissDialog(IS_CONTINUE_ADD_GROUP);
        }
    }

    @Override
    protected void processBroadReceiver(String action, Object data) {

        // Closes this screen on any of the listed actions; onItemClick sends
        // ACTION_TAKE_TABLE_SUCCESS itself when an opened table is tapped.
        super.processBroadReceiver(action, data);
        // 收到以下广播后关闭当前界面

        if("KEY_TEMP_TABLE_MODE".equals(action)
                ||action.equals("KEY_TO_PAD_ORDER")
                ||action.equals("ACTION_TAKE_TABLE_SUCCESS_BACK")
                ||action.equals("ACTION_TO_PAD_MY_ORDER")
                ||action.equals( "ACTION_TAKE_TABLE_SUCCESS")){
            finish();
        }
       
    }

    @Override
    protected void onDestroy() {
        // The lazily created panel is released only if it was ever shown.
        if (mIosActivePanel != null) {
            mIosActivePanel.clearBitmap();
        }
        super.onDestroy();
    }
}
