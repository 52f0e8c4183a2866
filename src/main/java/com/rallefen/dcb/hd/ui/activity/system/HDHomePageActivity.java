/*
 * Shows the tablet home screen: a swiping carousel of shop background images, a label naming the
 * current table, and buttons for an about popup, waiter mode, calling a waiter and the dish menu.
 * Network calls for shop info, self-help table info and the waiter call run on plain background
 * threads. Each posts a Message to mHandler, whose handleMessage closes the loading view and does
 * all view updates and navigation. The current table model and order id are kept in DishTableDao
 * and reread in onResume, which also clears a "temp_" order older than three hours. When a
 * self-help table id is configured, the menu button and auto-order broadcasts choose between
 * fetching the table, opening the login screen with polling started, or going straight to
 * HDDishListActivity.
 */
package com.rallefen.dcb.hd.ui.activity.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.TableService;
import com.rallefen.dcb.business.manager.SystemSettingMgr;
import com.rallefen.dcb.business.manager.TableMgr;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity;
import com.rallefen.dcb.hd.ui.adapter.ShopBgAdapter;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.OemInfo;
import com.rallefen.dcb.model.viewmodel.ShopImageModel;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.model.viewmodel.TakeTableResultModel;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.ui.activity.system.MainActivity;
import com.rallefen.dcb.ui.widget.viewflow.CircleFlowIndicator;
import com.rallefen.dcb.ui.widget.viewflow.ViewFlow;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.LoadingUpView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：首页
 */
public class HDHomePageActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler; the worker threads and action callbacks below put one in
     * Message.what, and handleMessage switches on it.
     */
    private static final int GET_SHOP_INFO_SUCCESS = 1;

    private static final int GET_SHOP_INFO_FAIL = 2;

    /**
     * Id passed to showDialog on the back key and matched in onCreateDialog to build the exit
     * confirmation.
     */
    private static final int EXIT_DIALOG = 3;

    /**
     * Text size handed to the exit dialog builder through setMessageTextSize.
     */
    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;

    private static final int GET_TABLE_INFO_FAIL = 5;

    private static final int GET_TABLE_INFO_SUCCESS = 6;

    private static final int GET_TAKE_TABLE_ACTION_SUCCESS = 7;

    private static final int GET_TAKE_TABLE_ACTION_FAIL = 8;

    private static final int CALL_DINING_TABLE_SUCCESS = 9;

    private static final int CALL_DINING_TABLE_FAIL = 10;

    private static final String TAG = "HDHomePageActivity";

    private CircleFlowIndicator mIndicator;

    private Context mContext;

    private LoadingUpView mLoadingUpView;

    /**
     * Image list shown by the carousel: created in initVariables, passed to ShopBgAdapter in
     * findViews, and refilled in place by showShopBg before the adapter is notified.
     */
    private ArrayList<ShopImageModel> mShopImageList;

    private ShopBgAdapter mShopBgAdapter;

    private ViewFlow mVfShopBg;

    /**
     * About popup, built once in initAboutView and shown under mBtnAbout on each click.
     */
    private PopupWindow mAboutWindow;

    private Button mBtnWaiterMode;

    private Button mBtnAbout;

    private Button mBtnDishMenu;

    private Button mBtnCurrentTable;

    private Button mBtnCallWaiter;

    private TextView mTvLicenseInfo;

    /**
     * Table model read from DishTableDao in onResume or taken from a table-info response; null
     * means no table is stored.
     */
    private DiningTableModel mTableModel;

    /**
     * Current order id: empty, "0", a server id, or "temp_" followed by a yyyy-MM-dd HH:mm time,
     * which onResume and getCurrentTableName parse.
     */
    private String mDiningOrderId;

    /**
     * Set before getAutoTableInfo to choose what a table-info success does: true opens the menu or
     * login screen, false only refreshes the table label.
     */
    private Boolean mIsEnterDishMenu;

    /**
     * Popup size in dp, converted to pixels with UIUtil.dip2px in initAboutView.
     */
    private static final int POPWINDOW_WIDTH_NUM_350 = 350;

    private static final int POPWINDOW_HEIGHT_NUM_300 = 300;

    /**
     * Delay in milliseconds passed to doActionAgain with each button click.
     */
    private static final int CLICK_DELAY_TIME = 1000;

    // 判断自助点餐自动打开餐台的时候是否进入自助点餐的登录页面
    private Boolean mIsOpenLogin = false;

    /**
     * Created on the main thread while the activity is constructed, so this no-argument Handler
     * delivers messages on that thread; background threads and ActionProcessor callbacks use it to
     * get back onto the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every reply ends a pending request, so the loading popup is closed before any case
            // runs.
            if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
                mLoadingUpView.dismiss();
            }
            int what = msg.what;
            EvtLog.d(TAG, "handleMessage, " + what);
            switch (what) {
                case GET_SHOP_INFO_SUCCESS:
                    // On success, ResultObject is the ShopModel returned by SystemService.getShop.
                    ShopModel model = (ShopModel) msg.obj;
                    EvtLog.d(TAG, model.toString());
                    showShopBg(model);
                    break;
                case GET_SHOP_INFO_FAIL:
                    // On failure, ResultObject is cast to an error message string and shown only
                    // when it is not empty.
                    if (!StringUtil.isNullOrEmpty((String) msg.obj)) {
                        toast((String) msg.obj);
                    }
                    break;
                case GET_TABLE_INFO_FAIL:
                    if (!StringUtil.isNullOrEmpty((String) msg.obj)) {
                        toast((String) msg.obj);
                    }
                    break;
                case GET_TABLE_INFO_SUCCESS:
                    // Stores the fetched table as the current one, then normalises the order id.
                    // An empty id or "0" means no open order, so the temp number is removed and
                    // mDiningOrderId cleared; any other id is saved as the current temp number.
                    DiningTableModel tableModel = (DiningTableModel) msg.obj;
                    DishTableDao.getInstance().saveCurrentTableModel(tableModel);// 保存当前餐台
                    if (StringUtil.isNullOrEmpty(tableModel.DiningOrderId) || "0".equals(tableModel.DiningOrderId)) {
                        DishTableDao.getInstance().removeCurrentTempTableNo();
                        mDiningOrderId = "";
                    } else {
                        DishTableDao.getInstance().updateCurrentTempTableNo(tableModel.DiningOrderId);
                        mDiningOrderId = tableModel.DiningOrderId;
                    }
                    mTableModel = tableModel;
                    // Menu path: auto-open setups always go to the dish list. Otherwise a
                    // TableStatus of "1" sends the guest to the login screen, and any other status
                    // opens the dish list.
                    if (mIsEnterDishMenu) {
                        if (DCBApplication.getInstance().getSelfHelpAutoOpenTable()) {
                            jumpToActivity(HDDishListActivity.class);
                        } else {
                            if (tableModel.TableStatus.equals("1")) {
                                jumpToLoginActivity();
                            } else {
                                jumpToActivity(HDDishListActivity.class);
                            }
                        }
                    } else {
                        // Quiet refresh started from onResume: only the table label and the
                        // carousel are redrawn.
                        mBtnCurrentTable.setText(getCurrentTableName());
                        if (mShopBgAdapter != null) {
                            mShopBgAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case GET_TAKE_TABLE_ACTION_SUCCESS:
                    // Picks the take-table result whose table id equals the configured self-help
                    // table id. Its order id is written into the stored current table with
                    // TableStatus "2", and the table is saved again by removing and re-adding it.
                    // This needs a current table model to be stored already.
                    List<TakeTableResultModel> takeTableList = (List<TakeTableResultModel>) msg.obj;
                    TakeTableResultModel tableResult = TableMgr.getTakeTableById("" + DCBApplication.getInstance().getSelfHelpTableId(),
                            takeTableList);
                    DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
                    DishTableDao.getInstance().updateCurrentTempTableNo(tableResult.getDiningOrderId());
                    table.DiningOrderId = tableResult.getDiningOrderId();
                    table.TableStatus = "2";
                    DishTableDao.getInstance().removeCurrentTableModel();
                    DishTableDao.getInstance().saveCurrentTableModel(table);

                    // 自助点餐自动接单成功之后跳转到菜单
                    Intent intent = new Intent();
                    // Marks the intent as coming from the automatic take-table action; the
                    // ACTION_TO_PAD_MY_ORDER broadcast path sets the same extra.
                    intent.putExtra("JUMP_FROM_TAKE_TABLE_FLAG", true);
                    intent.setClass(mContext, HDDishListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
                    break;

                case GET_TAKE_TABLE_ACTION_FAIL:
                    // The failure payload is shown through toString only when present.
                    if (msg.obj != null) {
                        toast(msg.obj.toString());
                    }
                    break;
                // 成功打印出呼叫成功
                case CALL_DINING_TABLE_SUCCESS:
                    // Shown centered with LENGTH_LONG; the CALL_DINING_TABLE_FAIL case below shows
                    // nothing.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.call_dining_table_success), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case CALL_DINING_TABLE_FAIL:
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initVariables creates the list and loading view that findViews and
        // getShopInfo use, and initViews must find the buttons before setListener wires them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_home_page);
        EvtLog.d(TAG, "onCreate");
        initVariables();
        initViews();
        setListener();
        getShopInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored order id and table on each resume, so the label follows DishTableDao
        // rather than values held from before the pause.
        mDiningOrderId = DishTableDao.getInstance().getCurrentTempTableNo();
        mTableModel = DishTableDao.getInstance().getCurrentTableModel();
        EvtLog.d(TAG, "当前餐台的餐单号是：" + mDiningOrderId);
        // Only ids containing "temp_" are checked for expiry; removeDiningOrderId strips the first
        // five characters as the prefix.
        if (!StringUtil.isNullOrEmpty(mDiningOrderId) && -1 != mDiningOrderId.indexOf("temp_")) {
            removeDiningOrderId(mDiningOrderId);
        } else {
            EvtLog.d(TAG, "不需要处理当前餐单号");
        }
        // The label is refreshed unless a self-help table id is set and no table is stored; in
        // that case the fetch below updates it when it succeeds.
        if (!(mTableModel == null && DCBApplication.getInstance().getSelfHelpTableId() > 0)) {
            mBtnCurrentTable.setText(getCurrentTableName());
            if (mShopBgAdapter != null) {
                mShopBgAdapter.notifyDataSetChanged();
            }
        }
        // 判断是否是自动点餐
        DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
        // Self-help device with no stored table: the table is fetched with mIsEnterDishMenu false,
        // so the success case only stores it and updates the label.
        if (DCBApplication.getInstance().getSelfHelpTableId() > 0 && table == null) {
            // 判断是否自动登陆自助餐台
            mIsEnterDishMenu = false;
            getAutoTableInfo();
        }
        // 停止自助餐台轮询
        LoopGetSelfTableInfo.getInstance().stopLoop();
        // mIsOpenLogin is set by onNewIntent, which Android calls before onResume, and cleared by
        // the unlock broadcast; it is used once here and reset.
        if (mIsOpenLogin) {
            mIsOpenLogin = false;
            jumpToLoginActivity();
        }
    }

    /**
     * Builds the table button text. A named table gives the table prefix plus the name. Without
     * one, an empty order id gives the plain temp title. Otherwise the id after its first five
     * characters is parsed as yyyy-MM-dd HH:mm: a successful parse also gives the plain title, and
     * when parsing throws ParseException the rest is appended, e.g. "temp_A12" gives the title +
     * "：  A12".
     */
    private String getCurrentTableName() {
        String curretTablNameString = "";
        if (mTableModel == null || StringUtil.isNullOrEmpty(mTableModel.TableName)) {

            if (StringUtil.isNullOrEmpty(mDiningOrderId)) {
                curretTablNameString = getString(R.string.btn_table_temp_title);
            } else {
                // Drops the first five characters, the length of "temp_", when the id has that many.
                String newInfo = mDiningOrderId.length() < "temp_".length() ? mDiningOrderId : mDiningOrderId
                        .substring("temp_".length());
                try {
                    Date orderIdDate = DateUtil.stringToDate(newInfo, "yyyy-MM-dd HH:mm");
                    curretTablNameString = getString(R.string.btn_table_temp_title);
                } catch (ParseException e) {
                    EvtLog.w(TAG, e);
                    curretTablNameString = getString(R.string.btn_table_temp_title) + "：  " + newInfo;
                }
            }

        } else {
            curretTablNameString = getString(R.string.dish_tv_table) + mTableModel.TableName;
        }
        return curretTablNameString;
    }

    /**
     * Deletes the stored temp order and table once the time after "temp_" is more than three hours
     * old. A parse failure returns with no change, and a null date is only logged.
     */
    private void removeDiningOrderId(String diningOrderId) {

        String newInfo = diningOrderId.substring("temp_".length());
        EvtLog.d(TAG, "newInfo:" + newInfo);
        Date orderIdDate = null;
        try {
            orderIdDate = DateUtil.stringToDate(newInfo, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            EvtLog.w(TAG, e);
            return;
        }
        if (orderIdDate == null) {
            EvtLog.d(TAG, "时间格式错误");
        } else {
            Date now = new Date();
            // 1000 * 60 * 60 * 3 = 10,800,000 ms; e.g. an id stamped 09:00 is removed on a resume
            // after 12:00 but kept at 11:59.
            if (now.getTime() - orderIdDate.getTime() > 1000 * 60 * 60 * 3) {// 3小时
                DishTableDao.getInstance().removeCurrentTempTableNo();
                DishTableDao.getInstance().removeCurrentTableModel();
                EvtLog.d(TAG, "超过3小时，移除当前餐单号");
            } else {
                EvtLog.d(TAG, "没有超过3小时，不移除当前餐单号");
            }
        }

    }

    /**
     * Refills the carousel list. With OEM enabled, only the OEM pad index image is used, if
     * non-empty, and the server images are not added; otherwise all server images are added. The
     * page indicator shows only for more than one image. A null model or null image list leaves
     * the carousel as it was.
     */
    protected void showShopBg(ShopModel model) {
        if (model != null && model.ShopImageList != null) {
            if (mShopImageList != null) {
                mShopImageList.clear();
            }

            boolean isOemVersion = DCBApplication.getInstance().getIsEnableOem();
            if (isOemVersion) {
                String imageUrl = DCBApplication.getInstance().getOemInfo().getOemPadIndex();
                if (imageUrl != null && imageUrl.length() > 0) {
                    ShopImageModel imageModel = new ShopImageModel();
                    imageModel.BackgroundImage = imageUrl;
                    mShopImageList.add(imageModel);
                }
                if(mShopImageList.size()>1){
                	mIndicator.setVisibility(View.VISIBLE);
                }else {
					mIndicator.setVisibility(View.GONE);
                }
            } else {
                if (model.ShopImageList != null) {
                    mShopImageList.addAll(model.ShopImageList);
                    if (mShopImageList.size() > 1) {
                        mIndicator.setVisibility(View.VISIBLE);
                    } else {
                        mIndicator.setVisibility(View.GONE);
                    }
                }
            }
            if (mShopBgAdapter != null) {
                mShopBgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must run before findViews, because the adapter is built from mShopImageList and later
     * helpers use mContext and the loading view.
     */
    private void initVariables() {
        mContext = this;
        mLoadingUpView = new LoadingUpView(this, true);
        mShopImageList = new ArrayList<ShopImageModel>();
    }

    private void initViews() {
        findViews();
        initAboutView();
    }

    private void initAboutView() {
        View aboutView = LayoutInflater.from(mContext).inflate(R.layout.hd_about, null);
        boolean isOemVersion = DCBApplication.getInstance().getIsEnableOem();
        OemInfo info = DCBApplication.getInstance().getOemInfo();

        TextView version = (TextView) aboutView.findViewById(R.id.tv_about_version);
        try {
            version.setText(getString(R.string.about_version, PackageUtil.getVersionName()));
        } catch (PackageManager.NameNotFoundException e) {
            EvtLog.w(TAG, e);
        }

        TextView copyright = (TextView) aboutView.findViewById(R.id.tv_copy_right);
        TextView company = (TextView) aboutView.findViewById(R.id.tv_company_name);
        final ImageView ivAbout = (ImageView) aboutView.findViewById(R.id.iv_about_paidui);
        TextView tvlicenseInfo = (TextView) aboutView.findViewById(R.id.tv_license_info);
        ImageView phone = (ImageView) aboutView.findViewById(R.id.iv_about_phone);
        if (isOemVersion && info != null) {
            if (copyright != null) {
                copyright.setVisibility(View.INVISIBLE);
            }
            if (phone != null) {
                phone.setVisibility(View.INVISIBLE);
            }
            if (company != null) {
                company.setText(info.OemCompanyName);
            }
            mTvLicenseInfo.setVisibility(View.INVISIBLE);
            tvlicenseInfo.setText("服务电话: " + info.OemCompanyServicePhone);

            if (ivAbout != null) {
                // This Handler is created on the UI thread; the image callback posts through it so
                // setImageBitmap runs on the UI thread, whatever thread delivers the bitmap.
                final Handler mh = new Handler();
                ImageLoader.instance(aboutView.getContext()).displayBigImage(0, ivAbout, null, info.OemCloudPosCompanyLogo, 0,
                        "About_View", new CachedImageLoader.GetImageListener() {

                            @Override
                            public void onGetImage(String url, final Bitmap bmp) {
                                mh.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        ivAbout.setImageBitmap(bmp);
                                    }
                                });
                            }
                        });
            }
        } else {
            ivAbout.setBackgroundResource(R.drawable.about_paidui_log);
            SharedPreferences sharedPreferences = getSharedPreferences(ConstantSet.DEFAULT_SHARED_FILE_NAME,
                    Context.MODE_PRIVATE);
            // Version type and license text come from the default shared preferences file; a
            // missing license text keeps both license views invisible.
            int versionType = sharedPreferences.getInt("KEY_SHOP_VERSION_TYPE", 0);
            String licenseInfo = sharedPreferences.getString("KEY_SHOP_LICENSE_INFO", "");
            if (!ShopModel.isReleaseVersion(versionType) && !StringUtil.isNullOrEmpty(licenseInfo)) {
                tvlicenseInfo.setVisibility(View.VISIBLE);
                mTvLicenseInfo.setVisibility(View.VISIBLE);

                tvlicenseInfo.setText(licenseInfo);
                mTvLicenseInfo.setText(licenseInfo);
            } else {
                mTvLicenseInfo.setVisibility(View.INVISIBLE);
                tvlicenseInfo.setVisibility(View.INVISIBLE);
            }
            
        }
        // The popup is 350 x 300 dp converted to pixels. A focusable window with a transparent
        // background drawable and outside touch enabled closes on a tap outside it or on the back
        // key.
        mAboutWindow = new PopupWindow(aboutView, UIUtil.dip2px(mContext, POPWINDOW_WIDTH_NUM_350), UIUtil.dip2px(
                mContext, POPWINDOW_HEIGHT_NUM_300));
        mAboutWindow.setFocusable(true);
        mAboutWindow.setContentView(aboutView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mAboutWindow.setBackgroundDrawable(dw);
        mAboutWindow.setOutsideTouchable(true);
    }

    /**
     * Looks up the views and attaches the carousel adapter and indicator; the extra brand image is
     * made visible only when OEM mode is off.
     */
    private void findViews() {
        mVfShopBg = (ViewFlow) findViewById(R.id.vf_shop_bg);
        mBtnWaiterMode = (Button) findViewById(R.id.btn_waiter_mode);
        mBtnAbout = (Button) findViewById(R.id.btn_about);
        mBtnDishMenu = (Button) findViewById(R.id.btn_dish_menu);
        mBtnCurrentTable = (Button) findViewById(R.id.btn_current_table_name);
        mTvLicenseInfo = (TextView) findViewById(R.id.tv_home_license_info);
        mShopBgAdapter = new ShopBgAdapter(this, mShopImageList);
        mVfShopBg.setAdapter(mShopBgAdapter);
        mIndicator = (CircleFlowIndicator) findViewById(R.id.cfi_indicator);
        mVfShopBg.setFlowIndicator(mIndicator);
        mBtnCallWaiter = (Button) findViewById(R.id.btn_call_waiter);
        if (!DCBApplication.getInstance().getIsEnableOem()) {
            ImageView cImageView = (ImageView) findViewById(R.id.iv_jushihuidiancan);
            if (cImageView != null) {
                cImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setListener() {
        mBtnWaiterMode.setOnClickListener(this);
        mBtnAbout.setOnClickListener(this);
        mBtnDishMenu.setOnClickListener(this);
        mBtnCallWaiter.setOnClickListener(this);
    }


    /**
     * All four buttons route here. The view id, as a string key, and CLICK_DELAY_TIME go to
     * doActionAgain, which runs doAction for the chosen button.
     */
    public void onClick(View v) {
        final int id = v.getId();
        doActionAgain("" + id, CLICK_DELAY_TIME, new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                switch (id) {
                    case R.id.btn_about:
                        mAboutWindow.showAsDropDown(mBtnAbout);
                        break;
                    case R.id.btn_waiter_mode:
                        // 切换到服务员版，不牵涉到网络问题, 分判断
                        Intent intent = new Intent();
                        intent.setClass(HDHomePageActivity.this, MainActivity.class);

                        // Waiter mode is opened through ActionProcessor.startActivityForPad rather
                        // than by starting the activity directly.
                        ActionProcessor processor = new ActionProcessor();
                        processor.startActivityForPad(HDHomePageActivity.this, intent);
                        break;
                    case R.id.btn_call_waiter:
                        callWaiter();
                        break;
                    case R.id.btn_dish_menu:
                        enterDishMenu();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Calls a waiter for the stored table. Without a stored table, a failure toast is shown and
     * nothing is sent. A missing table or order id is sent as "0", so a table with no order can
     * still call.
     */
    private void callWaiter() {
        // 如果是临时单号，我也让他呼叫
        DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
        String tableId = "0";
        String orderId = "0";
        if (table != null) {
            if (!StringUtil.isNullOrEmpty(table.TableId)) {
                tableId = table.TableId;
            }
            if (!StringUtil.isNullOrEmpty(table.DiningOrderId)) {
                orderId = table.DiningOrderId;
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.call_dining_table_fail),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // 10秒只能呼叫一次
        String preTimeString = SharedPreferenceUtil.getStringValueByKey(mContext, "VALUE_CALL_WAITER_TIME");
        String currentTimeString = DateUtil.getSysDate("yyyy-MM-dd HH:mm:ss");
        if (!StringUtil.isNullOrEmpty(preTimeString)) {
            try {
                Date preDate = DateUtil.stringToDate(preTimeString, "yyyy-MM-dd HH:mm:ss");
                Date currentDate = DateUtil.stringToDate(currentTimeString, "yyyy-MM-dd HH:mm:ss");
                long subTime = currentDate.getTime() - preDate.getTime();
                if (subTime / 1000.0 > 10) {
                    SharedPreferenceUtil.saveValue(mContext, "VALUE_CALL_WAITER_TIME", currentTimeString);
                    sendCallWaiterStatus(tableId, orderId);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.call_dining_table_time_fail), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                EvtLog.d(TAG, "转换日期出错");
            }
        } else {
            SharedPreferenceUtil.saveValue(mContext, "VALUE_CALL_WAITER_TIME", currentTimeString);
            sendCallWaiterStatus(tableId, orderId);
        }
    }

    // 呼叫服务员 分两种情况，一种情况是开了单 ，一种情况是无单。
    private void sendCallWaiterStatus(final String tableId, final String orderId) {
        // Shows the loading view, then sends the call on a new thread. Result code "1" maps to
        // CALL_DINING_TABLE_SUCCESS and any other code to CALL_DINING_TABLE_FAIL, with
        // ResultObject attached.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.downloading_data));
        }
        new Thread(new Runnable() {

            public void run() {
                EvtLog.d(TAG, "呼叫");
                TableService tableService = new TableService();
                ActionResult result = tableService.doDiningTableCallAction(tableId, orderId);
                Message msg = new Message();
                if (!result.ResultCode.equals("1")) {
                    msg.what = CALL_DINING_TABLE_FAIL;
                    EvtLog.w(TAG, "呼叫失败");
                } else {
                    msg.what = CALL_DINING_TABLE_SUCCESS;
                    EvtLog.d(TAG, "呼叫成功");
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Chooses where the menu button goes. Non self-help devices open the dish list. On a self-help
     * device, a stored table whose id differs from the self-help id, or any stored table in
     * auto-open mode, opens the list directly. Otherwise the table must be checked: see the branch
     * below.
     */
    private void enterDishMenu() {
        if (DCBApplication.getInstance().getSelfHelpTableId() <= 0) {
            // 不是自助点餐
            jumpToActivity(HDDishListActivity.class);
        } else {
            DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();

            // 当前有订单
            if (table != null && !table.TableId.equals("" + DCBApplication.getInstance().getSelfHelpTableId())) {
                jumpToActivity(HDDishListActivity.class);
            } else if (table != null && DCBApplication.getInstance().getSelfHelpAutoOpenTable()) {
                // 他把是自动开台，就直接跳转。
                jumpToActivity(HDDishListActivity.class);
            } else {
                // Offline the table cannot be fetched, so only the stored table decides: a real
                // order id, neither empty nor "0", opens the list, and anything else opens the
                // login screen.
                if (!NetUtil.isNetworkAvailable()) {
                    if (table != null && !StringUtil.isNullOrEmpty(table.DiningOrderId) && !"0".equals(table.DiningOrderId)) {
                        jumpToActivity(HDDishListActivity.class);
                    } else {
                        jumpToLoginActivity();
                    }
                    return;
                }
                // Online, the table is fetched with mIsEnterDishMenu true, and handleMessage makes
                // the final choice.
                mIsEnterDishMenu = true;
                // 自助点餐则判断有无单
                getAutoTableInfo();
            }

        }
    }

    // 进入自助登录页面代码
    private void jumpToLoginActivity() {
        // Opens the self-help login screen, then sets mIsUnLook and starts LoopGetSelfTableInfo
        // polling; onResume stops the polling when this screen comes back.
        Intent intent = new Intent(HDHomePageActivity.this, LoginActivity.class);
        intent.putExtra("actionType", "toAutoOrder");
        intent.putExtra("viewType", true);
        startActivity(intent);
        // 因为登陆窗如果不关闭则再也得不到轮询通知了，故这里设置监听
        LoopGetSelfTableInfo.getInstance().mIsUnLook = true;
        LoopGetSelfTableInfo.getInstance().startLoop();
    }

    /**
     * Starts an activity by class with the right-enter, left-exit slide transition used by this
     * screen.
     */
    private void jumpToActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    /**
     * Offline, the locally stored shop model fills the carousel and no request is made. Online,
     * SystemService.getShop runs on a new thread and posts GET_SHOP_INFO_SUCCESS or
     * GET_SHOP_INFO_FAIL to mHandler.
     */
    private void getShopInfo() {
        if (!NetUtil.isNetworkAvailable()) {
            ShopModel shop = SystemSettingMgr.getShopModelFromLocal();
            if (shop != null) {
                showShopBg(shop);
            }
            return;
        }
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.downloading_data));
        }
        new Thread(new Runnable() {

            public void run() {
                EvtLog.d(TAG, "获取商家背景图片信息");
                SystemService hdSystemService = new SystemService();
                ActionResult result = hdSystemService.getShop();
                Message msg = new Message();
                if (!result.ResultCode.equals("1")) {
                    msg.what = GET_SHOP_INFO_FAIL;
                    EvtLog.w(TAG, "获取商家图片信息失败");
                } else {
                    msg.what = GET_SHOP_INFO_SUCCESS;
                    EvtLog.d(TAG, "获取商家图片信息成功");
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Fetches the self-help table on a new thread; what handleMessage does with a success depends
     * on mIsEnterDishMenu, which callers set first.
     */
    private void getAutoTableInfo() {
        if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
            mLoadingUpView.showPopup(getString(R.string.downloading_data));
        }
        new Thread(new Runnable() {

            public void run() {
                EvtLog.d(TAG, "获取自动点餐餐台信息");
                TableService tableService = new TableService();
                ActionResult result = tableService.getSelfHelpTable();
                Message msg = new Message();
                if (!result.ResultCode.equals("1")) {
                    msg.what = GET_TABLE_INFO_FAIL;
                    EvtLog.w(TAG, "获取自动点餐餐台信息失败");
                } else {
                    msg.what = GET_TABLE_INFO_SUCCESS;
                    EvtLog.d(TAG, "获取自动点餐餐台信息成功");
                }
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void processBroadReceiver(String action, Object data) {
        super.processBroadReceiver(action, data);
        if (action.equals("KEY_TO_PAD_ORDER") || "ACTION_TO_PAD_MY_ORDER".equals(action)) {
            Intent intent = new Intent();
            if ("ACTION_TO_PAD_MY_ORDER".equals(action)) {
                // 因为我的订单是从自助点餐那里发出的，所以还是认为自动接单
                intent.putExtra("JUMP_FROM_TAKE_TABLE_FLAG", true);
            }
            intent.setClass(mContext, HDDishListActivity.class);
            startActivity(intent);
        } else if ("KEY_EVENT_TYPE_FROM_AUTO_ORDER".equals(action)) {

            if (DCBApplication.getInstance().getSelfHelpAutoOpenTable()) {
                // 表明已经开了台
                jumpToActivity(HDDishListActivity.class);
            } else {
                // 自动接单
                autoOpenTable();
            }

        }
        // Checked apart from the chain above, so an unlock event cancels a pending login jump
        // whatever else ran.
        if (action.equals("ACTION_SELF_HELP_UNLOCK_TABLE")) {
            // 桌子开启，不再进入登录页面
            mIsOpenLogin = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is started again with KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK, this arms
        // mIsOpenLogin for the next onResume. In auto-open mode, where no account is entered, it
        // stays off.
        Boolean isFromLock = intent.getBooleanExtra("KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK", false);
        // 如果是自动开台，则不能输入账号，否则才能输入账号
        if (DCBApplication.getInstance().getSelfHelpAutoOpenTable()) {
            mIsOpenLogin = false;
        } else {
            mIsOpenLogin = isFromLock;
        }

    }

    @Override
    protected void onDestroy() {
        // Only logs before the base class teardown.
        EvtLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never leaves directly: it shows the exit dialog and consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDialog(EXIT_DIALOG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // With showDialog, Android calls onCreateDialog only the first time an id is shown and
        // reuses that dialog afterwards, so the exit dialog is built once.
        Dialog dialog;
        switch (id) {
            case EXIT_DIALOG:
                dialog = getExitDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private Dialog getExitDialog() {
        // Confirm broadcasts EXIT_APP, calls onFinish and finishes this activity; cancel only
        // closes the dialog. A tap outside does not close it.
        PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(this);
        Dialog mDialog = mBuilder
                .setMessage(getResources().getString(R.string.dialog_message_all))
                .setMessageTextColor(getResources().getColor(R.color.black))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setNegativeButtonTextColor(-1)
                .setPositiveButtonTextColor(-1)
                .setPositiveButton(getResources().getString(R.string.dialog_positive_title), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendBroadCastV("EXIT_APP", null);
                        onFinish();
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_negative_title), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    // 自动接单 在首页无感觉
    private void autoOpenTable() {
        // Runs the automatic take-table action through ActionProcessor. Both outcomes are
        // forwarded to mHandler with ResultObject, so the table update and navigation happen in
        // handleMessage.
        ActionProcessor processor = new ActionProcessor();
        processor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = new Message();
                msg.what = GET_TAKE_TABLE_ACTION_SUCCESS;
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(ActionResult result) {
                Message msg = new Message();
                msg.what = GET_TAKE_TABLE_ACTION_FAIL;
                msg.obj = result.ResultObject;
                mHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {
                // The user id is read from shared preferences as an int and sent as a string,
                // together with the self-help table id.
                int useId = SharedPreferenceUtil.getIntegerValueByKey(HDHomePageActivity.this, "KEY_USER_ID");
                // 区分自动点餐与普通账号登陆
                return TableService.getInstance().doAutoTakeTableAction("" + DCBApplication.getInstance().getSelfHelpTableId(),"" +useId );
            }

        });
    }
}
