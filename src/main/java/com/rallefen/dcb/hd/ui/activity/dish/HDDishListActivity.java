/*
 * Drives a tablet ordering screen that shows dishes in two swappable ViewPager layouts: a
 * two-by-two grid per page, and one dish per page. Each dish cell is a WebView that loads a local
 * HTML template and is fed the dish as JSON. getData fetches the dish list on a worker through
 * ActionProcessor and posts the result to mDishListHandler, which fills mFourPicDishModels, the
 * static M_ONE_PIC_DISH_MODEL_LIST, the categories and the category-to-page maps, then resets both
 * pagers. Tapping a dish either saves it straight into the current temporary table's order or
 * opens a package, portion, temporary-dish or cooking-requirement screen, whose result returns
 * through onActivityResult and saveDataAsync. Page changes keep the page counter, category label
 * and navigation bar in step, and a badge on the my-order button shows the ordered quantity.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallefen.dcb.business.SystemService;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDetailMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.business.request.OrderReq;
import com.rallefen.dcb.component.authentication.ActionProcessor;
import com.rallefen.dcb.component.authentication.ActionResult;
import com.rallefen.dcb.component.authentication.IActionListener;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.business.manager.HDDishMgr;
import com.rallefen.dcb.hd.business.manager.HDOrderMgr;
import com.rallefen.dcb.hd.model.viewmodel.HDDishModel;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.hd.ui.activity.system.HDHomePageActivity;
import com.rallefen.dcb.hd.ui.adapter.HDDishSencondTypeListAdapter;
import com.rallefen.dcb.hd.ui.widget.NavigationScrollView;
import com.rallefen.dcb.hd.ui.widget.ViewPagerUtil;
import com.rallefen.dcb.hd.util.AminationUtil;
import com.rallefen.dcb.hd.util.LoopGetSelfTableInfo;
import com.rallefen.dcb.hd.util.ViewAnimUtil;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.DiningTableModel;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.model.datamodel.OemInfo;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.ui.activity.dish.TeaFeeListActivity;
import com.rallefen.dcb.ui.activity.system.LoginActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.FileUtil;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.BadgeView;
import com.rallefen.framework.widget.LoadingUpView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 *
 * 点菜界面
 */
public class HDDishListActivity extends HDBaseActivity implements View.OnClickListener
{
    private static final String TAG = "HDDishListActivity";

    /**
     * Object that pageViewsInit attaches to each dish WebView under the script name JSInterface,
     * so page scripts can call these two methods.
     */
    public final class JSInterface {

        public void onPageViewItemClick(String dishId) {

        }

        public void onOutPutLog(String info) {

        }

    }

    /**
     * 四图模式下，每页列数
     */
    public static final int PAGE_COLUMN_SUM = 2;

    /**
     * 四图模式下，每页行数
     */
    public static final int PAGE_ROW_SUM = 2;


    /**
     * Equals 4 (2 columns × 2 rows). The page lookups and the page counter in this class pass a
     * literal 4 (and 1 for one-dish mode) instead of this constant, so a change to the grid shape
     * also touches those call sites.
     */
    public static final int PAGE_ITEM_SIZE = PAGE_COLUMN_SUM * PAGE_ROW_SUM;

    /**
     * Holds the views of one dish cell found in pageViewsInit. A fresh holder is built for each
     * cell and is kept alive only by the listener closures that capture it; it is not stored as a
     * view tag.
     */
    class ViewHolder {
        ImageView mIvTransparent;
        ImageView mIvTransparentDetail;
        TextView mTvDishDetail;
        ScrollView mScrollDetail;

        WebView mWebView;

    }

    /**
     * Milliseconds slept in the second-level menu click handler before the popup is closed.
     */
    private static final int SLEEP_TIME_5 = 5;
    /**
     * Delay in ms before the page counter text changes. displayPageIndex removes and reposts the
     * runnable on each call, so a fast run of swipes updates the text once, after the last one.
     */
    private static final int PAGE_INDEX_DISPLAY_DEALY = 500;

    // 角标右边距
    private static final int BADGE_MARGIN_VALUE = 20;
    // 角标上边距
    private static final int BADGE_MARGIN_TOP_VALUE = 5;
    /**
     * 通知刷新适配器
     */
    private static final int NOTIFICATION_DISH_ADPTER = 100;

    /**
     * Grid-mode gaps in raw pixels. They are passed to initPageView and also subtracted in
     * getItemSize when more than one row is asked for.
     */
    private static final int VIEW_PAGER_FOUR_VERICAL_PADDING = 30;

    private static final int VIEW_PAGER_FOUR_HORIZON_PADDING = 30;
    /**
     * 通知数据保存完毕
     */
    private static final int NOTIFICATION_SAVE_DATA_COMPLETE = 101;

    /**
     * Codes 0, 1, 3, 4, 5 and 6 are handled by mDishListHandler, while 100 and 101 go to mHandler.
     * Codes sent to the same handler must stay distinct.
     */
    private static final int HANDLER_GET_DISHLIST_FAIL = 0;

    private static final int HANDLER_GET_DISHLIST_SUCCESS = 1;

    protected static final int GET_BASIC_INFO_SUCCESS = 3;

    protected static final int GET_BASIC_INFO_EROOR = 4;

    protected static final int UPDATE_DISH_IMAGE_FAIL = 5;

    protected static final int UPDATE_DISH_IMAGE_SUCCESS = 6;

    /**
     * The ADAPT_NUM values are dp amounts. getItemSize and findViews turn them into pixels with
     * UIUtil.dip2px to account for the fixed chrome around the pagers.
     */
    private static final int ADAPT_NUM_46 = 46;

    private static final int ADAPT_NUM_60 = 60;

    private static final int ADAPT_NUM_40 = 40;

    private static final int ADAPT_NUM_30 = 30;

    private static final int ADAPT_NUM_20 = 20;

    private static final int ADAPT_NUM_70 = 70;

    private static final int ADAPT_NUM_7 = 7;

   // 点击间隔
    private static final int DELAY_TIME = 800;

    /** 当前菜品数据 */
    public static DishJsonViewModel M_DISH_JSON_MODEL;

    /**
     * Directory under the app's internal files dir, ending in a slash, that holds the copied HTML
     * template and its images. It stays null until copyRawFile runs from findViews, and
     * getLocalWebViewCachePath returns null while it is unset.
     */
    private String DISH_CACHE;

    /**
     * Template file name inside DISH_CACHE; getLocalWebViewCachePath joins the two.
     */
    private String DISH_CACHE_WEBHTML = "index.html";

    /**
     * Remote template loaded instead of the local one when mIsDeBugLoadUrl is set. The dish JSON
     * is appended to it as a URL-encoded query string.
     */
    private String DISH_CACHE_URL = "http://203.0.113.59:8881/index.html";

    // 菜品界面信息
    /** 当前菜品分类的头view */
    private RelativeLayout mRvDishContent;
    /** 标题 */
    private RelativeLayout mRvTitle;
    /** 遮罩 */
    private View mContentCoverView;
    /** 标题上一级遮罩 */
    private View mTitleCoverView;
    /** 四图 */
    private ViewPager mVpFourPic;
    /** 切换大图 */
    private ImageView mIvChangeOne;
    /** 大图 */
    private ViewPager mVpOnePic;
    /** 切换四图 */
    private ImageView mIvChangeFour;
    /** 刷新 */
    private ImageView mIvRefresh;

    /**大图*/
    public static List<DishModel> M_ONE_PIC_DISH_MODEL_LIST;

    /**
     * Pager helper for one-dish mode, bound to M_ONE_PIC_DISH_MODEL_LIST. That static list must
     * therefore exist before initOnePicView runs, which initVariables ensures.
     */
    private ViewPagerUtil<DishModel> mOnePicUtil;

    /**
     * Dish list for grid mode. initVariables replaces this instance before findViews builds
     * mFourPicUtil over it. After that, refreshes and searches only clear and refill it in place,
     * so the helper keeps seeing the same list object.
     */
    private ArrayList<DishModel> mFourPicDishModels = new ArrayList<DishModel>();

    /**当前大图模式下的索引*/
    private int mOnePicPosition;

    /**当前四图模式下的页码 */
    private int mFourPicPosition;

    /**
     * Copy of mFourPicPosition, written on each grid page selection.
     */
    private int mBackFourPicPosition;




    /** 四图 */
    private ViewPagerUtil<DishModel> mFourPicUtil;



    /** 点击返回 */
    private Button mBtnBack;
    /** 点餐顶部搜索框 */
    private EditText mEdtSearch;
    /** 点餐顶部取消搜索按钮 */
    private Button mBtnSearchCancel;

    /** 我的订单 */
    private Button mBtnMyOrder;
    /** 我的订单的菜品数量 */
    private BadgeView mBadgeView;

    /** 当前菜品类型内容 */
    private TextView mTvDishTypeFlag;

    // 分类导航栏
    private NavigationScrollView mNavigationScrollView;

    // 大类
    private List<DishTypeModel> mTopDishTypeList;

    /**当前的菜品分类*/
    private DishTypeModel mCurrentDishTypeModel;

    /** 当前页码 */
    private TextView mTvPageIndex;
    /** 总页码 */
    private TextView mTvPageSize;

    /**
     * Called after a plain dish is saved to recount the badge. It passes false, so the pagers are
     * not renotified through message 100.
     */
    private BadgeViewListener mBadgeViewListener;

    /**
     * Top category names in the same order as mTopDishTypeList, handed to the navigation bar by
     * updateDishListUI.
     */
    private List<String> mTopTypelist;

    /**
     * Last dish data received with a non-null DishList. search filters it, and cancelSearch
     * rebuilds both pager lists from it.
     */
    private DishJsonViewModel mJsonResult;

    /**
     * True while search results are shown. Page selections then update only the counter, not the
     * category label or the navigation bar.
     */
    private boolean mIsSearch;


    // 二级菜单用
    private PopupWindow mMoreTitlePopupWindow;

    /**
     * Recycled and cleared whenever dismissTypePopWindow runs while it is set.
     */
    private Bitmap mMoreDishBitmap;

    // 二级菜单
    private PopupWindow mSecondPopupWindow;

    /**
     * Backing list of mDishSencondTypeListAdapter. showSecondTypeWindow clears and refills it in
     * place, so the adapter keeps the same reference.
     */
    private List<DishTypeModel> mSecondDishTypeList;

    private HDDishSencondTypeListAdapter mDishSencondTypeListAdapter;

    /**
     * Cell view of the last dish tap. refreshAdapter casts it to WebView to re-render that cell,
     * and the order animation starts from it.
     */
    private View mLastClickView;

    /**
     * Dish of the last tap. saveDataAsync marks it as ordered, and the temporary-dish broadcast
     * builds an order line from it.
     */
    private DishModel mLastClickDishModel;

    /**
     * Category of the last grid page handled by setDisplayChange. It is compared with the current
     * category to skip navigation work while swiping within one category.
     */
    private DishTypeModel mFourLastSelectDishType;

    /**
     * Same as mFourLastSelectDishType, kept separately for one-dish mode so that switching modes
     * does not reuse the other mode's value.
     */
    private DishTypeModel mOneLastSelectDishType;

    /**
     * Category id that was current when the second-level menu was last opened. The navigation
     * listener reopens the menu when this no longer matches the current category.
     */
    private String mLastDishTypeId;



    /**
     * Shared processor for the dish list and tea fee requests; getBasicInfo creates its own.
     */
    private ActionProcessor mProcessor;

    // 我的订单
    private OrderDishMgr mOrderMgr;

    /**
     * Holds the same OrderDishMgr singleton as mOrderMgr. This one is set in initVariables, while
     * mOrderMgr is only set at the end of getData.
     */
    private OrderDishMgr mHdOrderMgr;

    private ViewAnimUtil mViewAnim;

    private LoadingUpView mLoadingUpView;

    /**
     * Ids of dishes in the current order. getCurrentPageItems reads a dish's count from the order
     * only when its id is listed here, otherwise it shows 0. The list can hold duplicates, but it
     * is only used through contains.
     */
    private List<String> mMyOrderDishId;

    // 当前页码
    private int mCurrentPageIndex;

    /**
     * Index in mTopDishTypeList that was last pushed to the navigation bar. -1 means none yet, so
     * the first page change with a valid index moves the bar.
     */
    private int mLastSelcetTypeIndex = -1;

    /**
     * Grid-list index computed when switching back from one-dish mode.
     */
    private int mFourPicDishIndex;

    // 当前设置做法的点菜数据
    private OrderDishDataModel mClickRequestModel;

    private int mSelectedDishModelsSize;

    /** 大图模式 */
    private boolean mIsOneMode;
    /** 套餐或者多分量选择 */
    private boolean mIsPacakgePortionView;
    /**
     * Package definitions from the last dish data. getSelectedPackageViewModel searches them by
     * DishId.
     */
    private List<PackageViewModel> mPackageList;

    /**
     * 从开台跳转标志
     */
    private boolean mIsFromTakeTable;

    private boolean mIsOnePic;

    /*四图列表的位置*/
    private int[] mVpFourPicLocation = new int[2];
    /** 调试时从调试地址加载网页 */

    private boolean mIsDeBugLoadUrl;


    /**
     * The order of these calls matters. initVariables builds the lists, popups and processor that
     * findViews binds to the pagers; getData needs mProcessor and mLoadingUpView; listeners are
     * attached last, once the views exist.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_dish_list_main);
        // 变量初始化操作
        initVariables();
        // 界面初始化
        initView();
        // 数据初始化
        getData();
        // 加载事件
        setListener();

        // 检测是否为自助点餐桌台
        DiningTableModel table = DishTableDao.getInstance().getCurrentTableModel();
        // Polling of the self-service table starts only when three conditions hold: a self-help
        // table id is configured, auto-open is off, and the current table is that table (its
        // TableId compared with the id as a string) with a DiningOrderId that is neither empty nor
        // "0".
        if(DCBApplication.getInstance().getSelfHelpTableId() > 0)
        {
            if(!DCBApplication.getInstance().getSelfHelpAutoOpenTable())
            {
                if(table != null && table.TableId.equals(DCBApplication.getInstance()
                        .getSelfHelpTableId()+"")&& !StringUtil.isNullOrEmpty(table.DiningOrderId)
                        && !"0".equals(table.DiningOrderId))
                {
                    // 开始轮询自助桌台信息
                    LoopGetSelfTableInfo.getInstance().mIsUnLook = false;
                    LoopGetSelfTableInfo.getInstance().startLoop();

                }

            }

        }

    }

    /**
     * Returns true only when the second-level menu was showing and has now been dismissed;
     * onBackPressed uses this to consume the back key. The cover views are removed by the popup's
     * dismiss listener, not here. A cached bitmap is recycled in either case.
     */
    public boolean dismissTypePopWindow() {

        boolean isShow = false;

        if (mSecondPopupWindow != null && mSecondPopupWindow.isShowing()) {

            mSecondPopupWindow.dismiss();
            isShow = true;
        }

        if(mMoreDishBitmap != null)
        {
            mMoreDishBitmap.recycle();
            mMoreDishBitmap = null;
        }

        return isShow;

    }

    /**
     * 设置当前菜品分类的名称
     *
     */
    private void setCurrentTypeContent(String dishTypeName) {
        mTvDishTypeFlag.setText(dishTypeName);
    }

    /**
     * 设置
     *
     * @param postion
     */
    private DishTypeModel setCurrentType(int postion) {

        // Maps a page index to the category of the dishes on that page. The page size passed is 1
        // or 4 to match the visible mode. The label and mCurrentDishTypeModel are then updated; a
        // null result leaves the label empty and the field null.
        DishTypeModel dishTypeModel;
        String dishType = "";

        if(mIsOneMode)
        {
            dishTypeModel = DishMgr.getDishTypeByPage(postion, 1,M_ONE_PIC_DISH_MODEL_LIST,mTopDishTypeList);
        }else
        {
            dishTypeModel  = DishMgr.getDishTypeByPage(postion, 4,mFourPicDishModels,mTopDishTypeList);
        }


        if (dishTypeModel != null) {
            dishType = dishTypeModel.getDishTypeName();
        }

        setCurrentTypeContent(dishType);
        mCurrentDishTypeModel = dishTypeModel;
        return dishTypeModel;

    }

    /**
     * Formats the counter as two-digit strings. Example: mCurrentPageIndex 2 with 9 grid dishes
     * shows "03" and "03", because 2 + 1 = 3 and 9 / 4 = 2 plus one for the remainder.
     */
    private Runnable mDisplayPageIndexRunnable = new Runnable() {

        @Override
        public void run() {

            // 当前页从1开始显示
            String currentPage = "" + (mCurrentPageIndex + 1);
            // Single digits get a leading zero, so page 5 shows as "05"; page numbers from 10 up
            // print unchanged.
            if (1 == currentPage.length()) {
                currentPage = "0" + currentPage;
            }

            int mPageSize = mSelectedDishModelsSize;
            int size;
            // Only the grid list is checked for emptiness. Both lists are filled together in
            // refreshDishListData and search, so an empty grid list shows "0" and "0" in either
            // mode.
            if(mFourPicDishModels != null && !mFourPicDishModels.isEmpty())
            {
                if(!mIsOneMode)
                {
                    // Ceiling division by four: 8 dishes give 2 pages, 9 dishes give 3.
                    size = mFourPicDishModels.size() / 4;
                    if (mFourPicDishModels.size() % 4 == 0)
                    {
                        // 整除
                    } else
                    {
                        size = size + 1;
                    }
                }else
                {
                    // In one-dish mode each entry of the one-dish list is one page, so the list
                    // length is the total.
                    size = M_ONE_PIC_DISH_MODEL_LIST.size();
                }

                String strSize;
                if (size < 10)
                {
                    strSize = "0" + size;
                } else
                {
                    strSize = "" + size;
                }

                mTvPageIndex.setText(currentPage);
                mTvPageSize.setText(strSize);
            }else
            {
                mTvPageIndex.setText("0");
                mTvPageSize.setText("0");
            }

        }
    };

    /**
     * The index is stored at once, but the text update is debounced: any pending runnable is
     * removed before a new one is posted PAGE_INDEX_DISPLAY_DEALY ms later.
     */
    private void displayPageIndex(int position) {

        mCurrentPageIndex = position;
        mHandler.removeCallbacks(mDisplayPageIndexRunnable);
        mHandler.postDelayed(mDisplayPageIndexRunnable, PAGE_INDEX_DISPLAY_DEALY);

    }

    /**
     * Runs on page selection outside search. It updates the counter and the category label, then
     * moves the navigation bar only when the category has changed or the bar reports
     * ScrollChanged.
     */
    private void setDisplayChange(int postion) {

        displayPageIndex(postion);
        setCurrentType(postion);

        if(!mIsOneMode)
        {
            // 只有在左右切换并且是大类不变的情况下；不需要滚动
            if(!mNavigationScrollView.ScrollChanged && mFourLastSelectDishType !=null
                    && !StringUtil.isNullOrEmpty(mFourLastSelectDishType.getDishTypeId())
                    && mFourLastSelectDishType.getDishTypeId().equals(mCurrentDishTypeModel.getDishTypeId()))
            {
                EvtLog.d(TAG, "mVpOnePic   同一菜品分类 ");
                return ;
            }else
            {
                EvtLog.d(TAG, "mVpFourPic   setCurrentType(postion) : " +mCurrentDishTypeModel.getDishTypeId());
                mFourLastSelectDishType = mCurrentDishTypeModel;
            }
        }else
        {
            // 只有在左右切换并且是大类不变的情况下；不需要滚动
            if(!mNavigationScrollView.ScrollChanged && mOneLastSelectDishType !=null
                    && !StringUtil.isNullOrEmpty(mOneLastSelectDishType.getDishTypeId())
                    && mOneLastSelectDishType.getDishTypeId().equals(mCurrentDishTypeModel.getDishTypeId()))
            {
                EvtLog.d(TAG, "mVpOnePic   同一菜品分类  ");
                return ;
            }else
            {
                EvtLog.d(TAG, "mVpOnePic   setCurrentType(postion) : " +mCurrentDishTypeModel.getDishTypeId());
                mOneLastSelectDishType = mCurrentDishTypeModel;
            }
        }


        // Only the top-level index decides whether doPageChange runs. With the same index and no
        // bar scroll, the bar is left alone even if the sub-category has changed.
        int index = DishMgr.getDishTypeIndex(mCurrentDishTypeModel,mTopDishTypeList);
        if(!mNavigationScrollView.ScrollChanged && index == mLastSelcetTypeIndex)
        {
            EvtLog.d(TAG, "mVpOnePic   同一菜品大类  ");

        }else
        {
            mLastSelcetTypeIndex = index;
            mNavigationScrollView.doPageChange(index);
        }

    }

    /**
     * 查找控件
     */
    private void findViews() {

        mBtnBack = (Button)findViewById(R.id.btn_dish_list_title_left);
        mEdtSearch = (EditText)findViewById(R.id.edt_dish_search);
        mBtnMyOrder = (Button)findViewById(R.id.btn_dish_list_title_my_order);
        mBtnSearchCancel = (Button)findViewById(R.id.btn_dish_search_cancel);
        // The badge is attached to the my-order button, with its margins converted from dp to
        // pixels.
        mBadgeView = new BadgeView(this, mBtnMyOrder);

        mBadgeView.setBadgeMargin(UIUtil.dip2px(this,
                BADGE_MARGIN_VALUE), UIUtil.dip2px(this,BADGE_MARGIN_TOP_VALUE));

        mBadgeView.setBadgeBackgroundColor(Color.parseColor("#ff6927"));

        mRvDishContent = (RelativeLayout) findViewById(R.id.rv_dish_content);
        mRvTitle = (RelativeLayout) findViewById(R.id.rl_dish_list_title);
        mIvRefresh = (ImageView) findViewById(R.id.iv_dish_list_item_refresh);
        mIvChangeOne = (ImageView) findViewById(R.id.iv_dish_list_item_mode_change_one);
        mIvChangeFour = (ImageView) findViewById(R.id.iv_dish_list_item_mode_change_four);
        mTvPageIndex = (TextView) findViewById(R.id.tv_dish_list_item_corner_mask);
        mTvPageSize = (TextView) findViewById(R.id.tv_dish_list_item_size);
        /** 当前菜品分类 */
        mTvDishTypeFlag = (TextView) findViewById(R.id.tv_dish_list_item_dish_type);
        mVpFourPic = (ViewPager) findViewById(R.id.vp_dish_list);
        mVpOnePic = (ViewPager) findViewById(R.id.vp_dish_one_pic);

        // X offset of the grid pager: screen width / 15 in integer math, which the + 0.5 and round
        // turn into that quotient plus one (e.g. 86 for 1280 px), plus the pager's left padding
        // and 40 dp.
        mVpFourPicLocation[0] = (int)Math.round(getScreenWidth()/15 + 0.5)
                + mVpFourPic.getPaddingLeft() + UIUtil.dip2px(this,ADAPT_NUM_20*2) ;

        // Y offset: 60 dp plus 46 dp plus the pager's top padding, the padding also being passed
        // through dip2px.
        mVpFourPicLocation[1] = UIUtil.dip2px(this,ADAPT_NUM_60)+UIUtil.dip2px(this,ADAPT_NUM_46)
                + UIUtil.dip2px(this, mVpFourPic.getPaddingTop());
        EvtLog.d(TAG,"mVpFourPicLocation:"+mVpFourPicLocation[0]+":"+mVpFourPicLocation[1]);

        mNavigationScrollView = (NavigationScrollView)findViewById(R.id.sv_dish_type);
        // Sets DISH_CACHE and copies the template before any cell can load. Until then
        // getLocalWebViewCachePath returns null.
        copyRawFile();

        // Both helpers are built here, after the grid pager has been found, because getItemSize
        // reads the grid pager's layout params and padding for both modes.
        initFourPicView();
        initOnePicView();
        mNavigationScrollView.setOnItemClickListener(mOnNavigationItemClickListener);

    }

    /**
     * Sets up the one-dish pager: cell size from getItemSize(1,1), a 1×1 layout with 15 px gaps,
     * and listeners that forward to the shared pageViewsInit and doPageViewItemClick with isOnePic
     * true. Page selection stores the index that a switch back to grid mode converts from. Outside
     * search it also syncs the category and navigation bar; during search it updates only the
     * counter.
     */
    private void initOnePicView()
    {

        // 大图
        mOnePicUtil = new ViewPagerUtil<DishModel>(this,mVpOnePic,M_ONE_PIC_DISH_MODEL_LIST);
        // 设置大小
        int[] tempOneItemSize = getItemSize(1,1);
        mOnePicUtil.setItemSize(tempOneItemSize[0], tempOneItemSize[1]);
        // 设置大图模式下的表格
        mOnePicUtil.initPageView(R.layout.hd_dish_list_item_web, 1, 1, 15, 15, new ViewPagerUtil.InitViewsListener()
        {

            @Override
            public <T> void onViewsInit(View pageView, List<T> pageData, int pageItemPosition, int pageIndex)
            {

                pageViewsInit(pageView, pageData, pageItemPosition, true);
            }

        }, new ViewPagerUtil.OnPageViewItemClickListener()
        {

            @Override
            public <T> void onPageViewItemClick(View pageItemView, List<T> pageData, int pageItemPosition, int pageIndex)
            {

                doPageViewItemClick(pageItemView, pageData, pageItemPosition, true);

            }
        });

        mVpOnePic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                mOnePicPosition = postion;
                if(!mIsSearch)
                {
                    setDisplayChange(postion);
                }else
                {
                    displayPageIndex(postion);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * Returns the copied template's path, or null when DISH_CACHE is unset or index.html is
     * missing there (for example after a failed copy). Callers then load the template bundled in
     * the APK assets instead.
     */
    private String getLocalWebViewCachePath()
    {
        if(DISH_CACHE != null)
        {
            String s = DISH_CACHE + DISH_CACHE_WEBHTML;
            if(FileUtil.isFileExist(s))
            {
                return s;
            }
        }
        return null;
    }
    /**
     * Wraps one dish as a one-item HDDishModel list for the page script. The ordered count is
     * looked up in the current temporary table's order only when the dish id is in mMyOrderDishId;
     * dishes without an id, and dishes not listed, get 0. The count is written onto the passed
     * model itself.
     */
    private List<HDDishModel> getCurrentPageItems(DishModel model)
    {

        List<HDDishModel> tempList = new ArrayList<HDDishModel>();


        if(!StringUtil.isNullOrEmpty(model.DishId))
        {

            if (mMyOrderDishId != null && mMyOrderDishId.contains(model.DishId))
            {
                List<OrderDishDataModel> checkedDishList = OrderDishMgr.getInstance().getOrderInfo(
                        DishTableDao.getInstance().getCurrentTempTableNo());
                DishMgr.getAndUpdateDishNum(model, checkedDishList);
            }else
            {
                model.setDishNum(0);
            }
        }else
        {
            model.setDishNum(0);
        }
        HDDishModel dishmodel = HDOrderMgr.changeToHDDishModel(model);
        tempList.add(dishmodel);


        return tempList;
    }

    /**
     * Builds the argument for the page's showDishList: the dish list, zero spacing, a fixed
     * DisPlayDishId, Type 2 for one-dish or 1 for grid, and the cell size from getItemSize
     * converted with px2dip. Gson turns the map into the JSON text.
     */
    private String getJsonObject(List<HDDishModel> mlist,boolean isOne)
    {

        JSONObject json = new JSONObject();
        json.put("DishList", mlist);
        json.put("HorizontalSpacing", 0);
        json.put("VerticalSpacing", 0);
        json.put("DisPlayDishId","111");
        int[] tempOneItemSize;
        if(isOne)
        {
            json.put("Type", 2);
            tempOneItemSize = getItemSize(1,1);
        }
        else
        {
            json.put("Type", 1);
            tempOneItemSize = getItemSize(2,2);
        }
        json.put("Width", UIUtil.px2dip(CONTEXT,tempOneItemSize[0]));
        json.put("Height", UIUtil.px2dip(CONTEXT,tempOneItemSize[1]));

        return new Gson().toJson(json);
    }

    /**
     * Same wiring as the one-dish pager, but with a 2×2 grid, 30 px gaps and cells from
     * getItemSize(2,2). Page selection also stores the grid page that changeToBigPicModel converts
     * from.
     */
    private void initFourPicView()
    {
        // Measures the pager with unspecified specs (0) before the helper and cell sizes are set
        // up.
        mVpFourPic.measure(0,0);
        // 四图
        mFourPicUtil = new ViewPagerUtil<DishModel>(this,mVpFourPic,mFourPicDishModels);
        // 设置大小
        int[] tempFourItemSize = getItemSize(2,2);
        mFourPicUtil.setItemSize(tempFourItemSize[0], tempFourItemSize[1]);
        // 设置四图模式下的表格
        mFourPicUtil.initPageView(R.layout.hd_dish_list_item_web, PAGE_COLUMN_SUM, PAGE_ROW_SUM,
                VIEW_PAGER_FOUR_HORIZON_PADDING,VIEW_PAGER_FOUR_VERICAL_PADDING, new ViewPagerUtil.InitViewsListener() {

                    @Override
                    public <T> void onViewsInit(View pageView, List<T> pageData, int pageItemPosition,
                                                int pageIndex) {

                        pageViewsInit(pageView, pageData, pageItemPosition, false);
                    }

                }, new ViewPagerUtil.OnPageViewItemClickListener() {

                    @Override
                    public <T> void onPageViewItemClick(View pageItemView, List<T> pageData, int pageItemPosition,
                                                        int pageIndex) {
                        doPageViewItemClick(pageItemView, pageData, pageItemPosition, false);
                    }
                });

        mVpFourPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                mFourPicPosition = postion;
                mBackFourPicPosition = postion;
                if(!mIsSearch)
                {
                    setDisplayChange(postion);
                }else
                {
                    displayPageIndex(postion);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Click on a whole cell, passed through UIUtil.limitReClick with a per-mode key and
     * DELAY_TIME. The accepted tap stores the dish and view that refreshAdapter, the order
     * animation and saveDataAsync read later, then starts the ordering flow.
     */
    private void doPageViewItemClick(final View pageItemView, List<?> pageData, int pageItemPosition, final boolean isOnePic)
    {
        UIUtil.limitReClick( isOnePic ?"OnePicOnPageViewItemClick":"FourOnPageViewItemClick", DELAY_TIME, new PdwActivityBase.ActionListener()
        {

            @Override
            public void doAction() {
                mLastClickDishModel = (DishModel) pageData.get(pageItemPosition);
                mLastClickView = pageItemView;
                showDishSettingWindow(mLastClickDishModel, pageItemView, isOnePic);
            }
        });

    }

    /**
     * Builds one dish cell. A transparent overlay above the WebView takes taps into the same
     * ordering flow. In grid mode a detail button switches to one-dish mode at that dish. The
     * WebView gets the template plus this dish's JSON, and one-dish mode adds a text summary. When
     * the dish check at the top fails, the whole cell is hidden.
     */
    private void pageViewsInit(View pageView, List<?> pageData, int pageItemPosition, final boolean isOnePic)
    {

        final DishModel dishModel = (DishModel) ((DishModel) pageData.get(pageItemPosition));

        if (dishModel != null && dishModel.DishTypeId !="-1000")
        {

            final ViewHolder holder = new ViewHolder();
            holder.mWebView = (WebView) pageView.findViewById(R.id.webview_dish_display);
            holder.mIvTransparent = (ImageView) pageView.findViewById(R.id.iv_dish_transparent);
            // The overlay is not focusable. Its taps are throttled like cell taps, under their own
            // key, and store the WebView as the last clicked view.
            holder.mIvTransparent.setFocusable(false);
            holder.mIvTransparent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick( isOnePic ?"OnePicIvTransparent":"FourIvTransparent", DELAY_TIME, new PdwActivityBase.ActionListener()
                    {

                        @Override
                        public void doAction() {
                            mLastClickDishModel = dishModel;
                            mLastClickView = holder.mWebView;
                            showDishSettingWindow(dishModel, holder.mWebView, isOnePic);
                        }
                    });


                }
            });
            holder.mIvTransparentDetail = (ImageView) pageView.findViewById(R.id.iv_dish_transparent_detail);

            // The grid-to-one-dish button is hidden in one-dish mode and for temporary dishes.
            if(isOnePic)
            {
                holder.mIvTransparentDetail.setVisibility(View.GONE);
            }else
            {
                if(dishModel.isTemporary())
                {
                    holder.mIvTransparentDetail.setVisibility(View.GONE);
                }else
                {
                    holder.mIvTransparentDetail.setVisibility(View.VISIBLE);
                    holder.mIvTransparentDetail.setFocusable(false);
                    holder.mIvTransparentDetail.clearFocus();
                    holder.mIvTransparentDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // changeToBigPicModel adds this position as an offset to the one-dish
                            // page it derives from mFourPicPosition.
                            changeToBigPicModel(pageItemPosition);
                        }
                    });
                }

            }

            // 菜品js与java交互类
            JSInterface mIjs = new JSInterface();
            // Each cell's WebView is set up with zoom off, DOM storage on, cache-first loading,
            // and an app cache under the external cache dir. The Java object is attached before
            // JavaScript is enabled.
            WebSettings webSettings = holder.mWebView.getSettings();

            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setEnableSmoothTransition(false);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            final String cacheDirPath = getExternalCacheDir().getAbsolutePath()+"/dishwebcache";
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAppCacheEnabled(true);
            holder.mWebView.addJavascriptInterface(mIjs,"JSInterface");
            webSettings.setJavaScriptEnabled(true);

            // When the page finishes, the overlay turns transparent. If no copied template exists,
            // the bundled asset was loaded without data, so the dish JSON is pushed in by calling
            // showDishList.
            holder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    holder.mIvTransparent.setBackgroundColor(Color.TRANSPARENT);

                    if(StringUtil.isNullOrEmpty(getLocalWebViewCachePath()))
                    {

                        holder.mWebView.loadUrl("javascript: showDishList(" + getJsonObject(getCurrentPageItems(dishModel), isOnePic) + ")");
                    }

                }

            });


            //判断是否是debug模式
            if(mIsDeBugLoadUrl)
            {
                // Debug mode turns off caching and loads the remote template.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // When the page is loaded from a URL, the data travels in the query string. Spaces
                // are turned into &nbsp; before URL encoding.
                String data = getJsonObject(getCurrentPageItems(dishModel), isOnePic).replace(" ", "&nbsp;");
                holder.mWebView.loadUrl(DISH_CACHE_URL+"?"+ URLEncoder.encode(data));
            }else
            {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                // Without a copied template, the bundled asset is loaded bare and fed later in
                // onPageFinished. With one, the JSON travels in the file URL's query string.
                if(StringUtil.isNullOrEmpty(getLocalWebViewCachePath()))
                {
                    holder.mWebView.loadUrl("file:///android_asset/dish_cache/index.html");
                }else
                {
                    String data = getJsonObject(getCurrentPageItems(dishModel), isOnePic).replace(" ", "&nbsp;");
                    holder.mWebView.loadUrl("file://"+getLocalWebViewCachePath()+"?"+URLEncoder.encode(data));
                }


            }


            holder.mWebView.setVerticalScrollBarEnabled(false);
            holder.mWebView.setLongClickable(false);

            // The summary area is shown only in one-dish mode; an empty summary shows the
            // hd_dish_detail_none text.
            holder.mScrollDetail = (ScrollView)pageView.findViewById(R.id.scrollview_dish_item_detail);

            if(!isOnePic)
            {
                holder.mScrollDetail.setVisibility(View.GONE);
            }else
            {
                holder.mScrollDetail.setVisibility(View.VISIBLE);
                holder.mTvDishDetail = (TextView)pageView.findViewById(R.id.tv_dish_item_detail_info);
                if(StringUtil.isNullOrEmpty(dishModel.getDishSummary()))
                {
                    holder.mTvDishDetail.setText(getString(R.string.hd_dish_detail_none));
                }else
                {
                    holder.mTvDishDetail.setText(dishModel.getDishSummary());
                }
            }


        } else {

            pageView.setVisibility(View.GONE);

        }

    }

    /**
     * Points DISH_CACHE at the dish_cache folder under the files dir and recopies the template
     * assets there. It runs from findViews on each onCreate, so any earlier copy is overwritten.
     */
    private void copyRawFile()
    {
        DISH_CACHE = getFilesDir().getAbsolutePath() + "/dish_cache/";

        copyRessetToStor();
    }

    private void copyRessetToStor()
    {
        // Paths relative to the assets' dish_cache folder. Each one is copied to the same relative
        // path under DISH_CACHE, which is why the img subfolder is prepared first.
        String[] dishFiles = new String[]{
                "jquery-1.10.2.min.js",
                "img/dish_name_price_split_line.9.png",
                "img/dish_no_image.jpg",
                "img/icon_flag_already_choosen.png",
                "img/icon_flag_package.png",
                "img/icon_flag_sale_out.png",
                "img/icon_flag_sales_promotion.png",
                "img/icon_flag_special_price.png",
                "img/icon_flag_special.png",
                "img/loadinfo-white.gif",
                "index.html"
        };

        FileUtil.prepareFile(DISH_CACHE);
        FileUtil.prepareFile(DISH_CACHE+"img/");
        for(int i=0; i<dishFiles.length; i++)
        {
            // A failed copy is logged and the loop goes on. If index.html itself ends up missing,
            // getLocalWebViewCachePath returns null and cells fall back to the bundled asset.
            try {
                FileUtil.delete("dish_cache/"+dishFiles[i]);
                FileUtil.copyStreamToFile(getAssets().open("dish_cache/"+dishFiles[i]), DISH_CACHE+dishFiles[i]);
            } catch (IOException e) {
                EvtLog.w(TAG, e);
            }
        }
    }

    /**
     * Returns {width, height} of one cell in pixels. Screen size minus the pager's margins,
     * padding, fixed dp chrome and the gap is divided by the column and row counts. The gap is 30
     * px when more than one row is requested and 15 px otherwise. Example at 1 dp = 1 px, no
     * margins or padding: a 1280 px wide screen gives (1280 − (70 + 20 + 30 + 20 + 70)) / 2 = 535
     * per grid cell.
     */
    private int[] getItemSize(int pageRowSum, int pageColumnSum)
    {

        int[] itemSize = new int[2];

        int horizon;
        int verical;
        if(pageRowSum > 1)
        {
            horizon = VIEW_PAGER_FOUR_HORIZON_PADDING;
            verical = VIEW_PAGER_FOUR_VERICAL_PADDING;
        }else
        {
            horizon = 15;
            verical = 15;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mVpFourPic.getLayoutParams();

        itemSize[0] = (getScreenWidth()
                - (params.leftMargin + params.rightMargin +
                UIUtil.dip2px(this, ADAPT_NUM_70) + UIUtil.dip2px(this,ADAPT_NUM_20) + horizon
                + UIUtil.dip2px(this,ADAPT_NUM_20) + UIUtil.dip2px(this,ADAPT_NUM_70)
                + mVpFourPic.getPaddingLeft() + mVpFourPic.getPaddingRight())) / pageColumnSum;


        // Height subtracts the 60 dp and 46 dp of chrome, the padding and the gap. Example at 1 dp
        // = 1 px: an 800 px tall screen gives (800 − 136) / 2 = 332 per grid row.
        itemSize[1] = (getScreenHeight() -
                (params.topMargin + params.bottomMargin +
                UIUtil.dip2px(this,ADAPT_NUM_60) + UIUtil.dip2px(this,ADAPT_NUM_46)
                        + mVpFourPic.getPaddingTop() + mVpFourPic.getPaddingBottom() + verical))/  pageRowSum;

        return itemSize;
    }

    /**
     * 添加遮罩
     */
    private void addCoverView()
    {
        // Lays transparent click-catchers, built in initVariables, over the content and title
        // areas so a tap anywhere closes the second-level menu. Each is removed first so a repeat
        // call does not add it twice. Heights are the containers' current heights.
        if (mRvDishContent != null && mContentCoverView != null)
        {

            mRvDishContent.removeView(mContentCoverView);
            mRvDishContent.addView(mContentCoverView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mRvDishContent.getHeight()));
        }

        if (mRvTitle != null && mTitleCoverView != null)
        {

            mRvTitle.removeView(mTitleCoverView);
            mRvTitle.addView(mTitleCoverView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mRvTitle.getHeight()));
        }
    }

    /**
     * 删除遮罩
     */
    private void removeCoverView()
    {

        if (mRvDishContent != null && mContentCoverView != null)
        {

            mRvDishContent.removeView(mContentCoverView);
        }

        if (mRvTitle != null && mTitleCoverView != null)
        {

            mRvTitle.removeView(mTitleCoverView);
        }
    }

    /**
     * Shows the sub-category popup below the navigation bar. A null category, or one without
     * sub-categories, is ignored; getSubDishType is expected to return a list. The content view is
     * inflated and wired once; later calls only notify the shared adapter, whose list was refilled
     * in place. The current category id is marked as selected and stored in mLastDishTypeId.
     */
    private void showSecondTypeWindow(DishTypeModel dishTypeModel) {

        if (dishTypeModel == null || dishTypeModel.getSubDishType().size() == 0) {

            return;
        }

        // 先关闭已显示的二级菜单
        dismissTypePopWindow();

        // The covers go on before the popup shows; the popup's dismiss listener takes them off.
        addCoverView();

        mSecondDishTypeList.clear();
        mSecondDishTypeList.addAll(dishTypeModel.getSubDishType());// 获取二级菜单

        View contentView = mSecondPopupWindow.getContentView();

        if (mCurrentDishTypeModel != null)
        {
            mLastDishTypeId = mCurrentDishTypeModel.getDishTypeId();
            mDishSencondTypeListAdapter.setSelectDishTypeId(mLastDishTypeId);
        }

        if (contentView == null)
        {

            contentView = View.inflate(this, R.layout.hd_dish_list_second_type_window, null);
            GridView gridView = (GridView) contentView.findViewById(R.id.gv_dish_list_second_type);
            mDishSencondTypeListAdapter.setItemClickListener(mOnSecondDishTypeItemClickListener);
            gridView.setAdapter(mDishSencondTypeListAdapter);
            mSecondPopupWindow.setContentView(contentView);
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
            ColorDrawable dw = new ColorDrawable(0);
            mSecondPopupWindow.setBackgroundDrawable(dw);
            mSecondPopupWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

        } else
        {

            mDishSencondTypeListAdapter.notifyDataSetChanged();

        }
        // 显示在导航栏下面
        mSecondPopupWindow.showAsDropDown(mNavigationScrollView);

    }

    /**
     * 点菜：临时菜、套餐、多份量分别跳转，其他直接保存
     */
    private void showDishSettingWindow(DishModel dishModel, View view, boolean isOnePic)
    {
        // A sold-out dish ends the flow before any temporary table number is created.
        if (dishModel.isSaleOut())
        {
            return;
        }

        // A temporary table number is created when none exists or it is "0", so the order lookups
        // and saves below have a key.
        if (StringUtil.isNullOrEmpty(DishTableDao.getInstance().getCurrentTempTableNo())
                || "0".equals(DishTableDao.getInstance().getCurrentTempTableNo()))
        {
            DishTableDao.getInstance().createCurrentTempTableNo();
        }

        // 估清数量已点完时不能再点
        if (dishModel != null && dishModel.isSaleOutDisPlay()
                && DishMgr.getCurrentSalesOutNum(dishModel.getSalesOutNum(),
                OrderDishMgr.getInstance().getOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo()),
                dishModel.getDishId()) <= 0.0)
        {
            return;
        }

        // Temporary dishes go through LoginActivity with actionType toTemporary. Setting
        // mIsPacakgePortionView stops onResume from rebuilding the badge and pagers when this
        // screen comes back.
        if (dishModel.isTemporary())
        {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("actionType", "toTemporary");
            startActivity(intent);
            mIsPacakgePortionView = true;
        } else if (dishModel.IsPackage == 1)
        {
            showPackageWindow(dishModel, isOnePic);
        } else if (dishModel.Portions != null && dishModel.Portions.size() > 1)
        {
            showDishPortionWindow(dishModel, 1.0, null);
        } else
        {
            // Plain dishes are saved on the calling thread. Then the badge is recounted, the
            // animation runs, and the dish id joins mMyOrderDishId so its cell shows a count.
            mHdOrderMgr.saveOrderDishData(dishModel, DishTableDao.getInstance().getCurrentTempTableNo());
            doAfterOrdered(view, mBtnMyOrder, isOnePic);
            if (!mMyOrderDishId.contains(dishModel.DishId))
            {
                mMyOrderDishId.add(dishModel.DishId);
            }
            // Only the tapped cell in the visible mode is re-rendered through JavaScript. The
            // other mode's pager is notified so its cells rebuild with the new count.
            if (mIsOneMode)
            {
                refreshAdapter(mOnePicUtil, mIsOneMode);
                mFourPicUtil.notifyDataSetChanged();
            } else
            {
                refreshAdapter(mFourPicUtil, mIsOneMode);
                mOnePicUtil.notifyDataSetChanged();
            }
            if (mIsSearch)
            {
                cancelSearch();
            }
            // For a dish flagged IsModifyNum, the id of the order line just saved is read from
            // OrderDishMgr.orderDishId and the cooking-requirement screen opens for that line.
            if (dishModel.IsModifyNum)
            {
                String orderDishId = OrderDishMgr.getInstance().orderDishId;
                setOrderDishNeed(dishModel, orderDishId);
            }
        }
    }

    /**
     * 设置菜品做法要求
     */
    private void setOrderDishNeed(DishModel tempDish, String tempChecked)
    {
        // Stores the order line in mClickRequestModel, which doRequirement updates when request
        // 101 returns. Cooking groups for the dish are then built from the current dish data and
        // passed to the requirement screen.
        mClickRequestModel = mOrderMgr.getOrderDishData(tempChecked);
        List<DishCookingGroupModel> cookingGroupModels = OrderDishMgr.getCookingGourpList(M_DISH_JSON_MODEL,
                mOrderMgr.getOrderDishData(tempChecked), tempDish);
        jumpToRequestDialog(cookingGroupModels, mOrderMgr.getOrderDishData(tempChecked), true, 101, false);
    }

    /**
     * Starts HDRequestActivity for result with the given request code, but only when there is at
     * least one cooking group. When an order line is given, its current cooking choices and the
     * line itself are passed as well.
     */
    private void jumpToRequestDialog(List<DishCookingGroupModel> groupList, OrderDishDataModel orderData,
            boolean hasReturn, int id, boolean isAll)
    {
        if (groupList == null || groupList.size() <= 0)
        {
            return;
        }
        EvtLog.d("dev", "orderData:" + (orderData != null ? orderData.OrderDishId : null));
        Intent intent = new Intent(this, HDRequestActivity.class);
        if (orderData != null)
        {
            intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED", orderData.getSelectedCookingModelList());
            intent.putExtra("JUMP_ORDER_DISH_NEED_ORDER_DATA_SELECTED", orderData);
        }
        intent.putExtra("JUMP_ORDER_DISH_NEED_COOKING_GROUP", (Serializable) groupList);
        intent.putExtra("JUMP_ORDER_DISH_NEED_RETURNS", hasReturn);
        intent.putExtra("JUMP_ORDER_DISH_NEED_ALL", isAll);
        intent.putExtra("IS_SHOW_DOWN_UP", true);
        startActivityForResult(intent, id);
    }

    /**
     * 刷新最后点击的菜品页面
     */
    private void refreshAdapter(ViewPagerUtil<DishModel> picUtil, boolean inOneModel)
    {
        // Re-renders only the last tapped cell by calling showDishList in its page with fresh
        // JSON. It casts mLastClickView to WebView, so the stored view must be one.
        if (mLastClickDishModel != null && mLastClickView != null)
        {
            WebView web = (WebView) mLastClickView;
            web.loadUrl("javascript: showDishList("
                    + getJsonObject(getCurrentPageItems(mLastClickDishModel), inOneModel) + ")");
        }
    }

    /**
     * 点菜之后刷新角标并执行动画
     */
    private void doAfterOrdered(View animView, View aimView, boolean isOnePic)
    {
        // Refreshes the badge through the listener, then animates animView toward the order
        // button. The animation path comes from mLastClickView and mBtnMyOrder, and the animation
        // layer is removed when it ends.
        if (mBadgeViewListener != null)
        {
            mBadgeViewListener.refreash();
        }
        AnimationSet mAnimationSet = AminationUtil.setAnim(mLastClickView, mBtnMyOrder, isOnePic);
        mViewAnim.startAnim(animView, mAnimationSet, new ViewAnimUtil.PADAnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                mViewAnim.removeAnimationLayout();
            }
        });
    }

    /**
     * On a sub-category tap, closing the popup is posted to run after this handler returns. The
     * label is set to the sub-category, and the visible pager jumps without animation to the page
     * DishMgr finds for it, using page size 4 or 1.
     */
    private AdapterView.OnItemClickListener mOnSecondDishTypeItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(SLEEP_TIME_5);
                        dismissTypePopWindow();
                    } catch (InterruptedException e)
                    {
                        EvtLog.w(TAG, e);
                    }
                }

            });

            DishTypeModel dishTypeModel = (DishTypeModel)mDishSencondTypeListAdapter.getItem(position);
            setCurrentTypeContent(dishTypeModel.getDishTypeName());

            if(!mIsOneMode)
            {
                mVpFourPic.setCurrentItem(DishMgr.getDishPageByType(true,dishTypeModel,mFourPicDishModels,4),false);
            }else
            {
                mVpOnePic.setCurrentItem(DishMgr.getDishPageByType(true,dishTypeModel,M_ONE_PIC_DISH_MODEL_LIST,1),false);
            }

        }
    };

    /**
     * Maps a top category id to its page in each mode. refreshDishType overwrites the entry for
     * every category on each data load, and the navigation listener adds any id it misses.
     */
    private Map<String, Integer> mOneTypeHashMap = new HashMap<String, Integer>();
    private Map<String, Integer> mFourTypeHashMap = new HashMap<String, Integer>();
    /**
     * A tap on a different top category jumps the visible pager to that category's page and opens
     * its sub-category menu. A tap on the current category reopens the menu only when the menu is
     * closed or was opened for another category.
     */
    private AdapterView.OnItemClickListener mOnNavigationItemClickListener = new AdapterView.OnItemClickListener()
    {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // 获取分类tag
            int currentPos = (Integer)view.getTag();

            // The view tag holds the item's index, which is compared with the bar's current index
            // to tell a new category from a repeat tap. Positions beyond the category list are
            // ignored.
            if(position < mTopDishTypeList.size())
            {

                DishTypeModel mSelectedFirstDishTypeModel;
                mSelectedFirstDishTypeModel = mTopDishTypeList.get(position);
                if (mSelectedFirstDishTypeModel != null)
                {
                     if (currentPos != mNavigationScrollView.getCurrentIndex() )
                    {

                        String typeId = mSelectedFirstDishTypeModel.getDishTypeId();
                        Integer item = null;
                        if(!mIsOneMode)
                        {
                            if(!StringUtil.isNullOrEmpty(typeId))
                            {
                                if(mFourTypeHashMap.containsKey(typeId))
                                {
                                    item = mFourTypeHashMap.get(typeId);

                                }else
                                {
                                    item = DishMgr.getDishPageByType(false,mSelectedFirstDishTypeModel,mFourPicDishModels,4);
                                    mFourTypeHashMap.put(typeId,item);
                                }
                            }
                            mVpFourPic.setCurrentItem(item,false);
                        }else
                        {
                            if(!StringUtil.isNullOrEmpty(typeId))
                            {
                                if(mOneTypeHashMap.containsKey(typeId))
                                {
                                    item = mOneTypeHashMap.get(typeId);

                                }else
                                {
                                    item = DishMgr.getDishPageByType(false,mSelectedFirstDishTypeModel,M_ONE_PIC_DISH_MODEL_LIST,1);
                                    mOneTypeHashMap.put(typeId,item);
                                }
                            }

                            mVpOnePic.setCurrentItem(item,false);
                        }

                        HDDishListActivity.this.showSecondTypeWindow(mSelectedFirstDishTypeModel);

                    }else
                     {
                         // 切换二级，只需要显示就可以了
                         if(mSecondPopupWindow == null || !mSecondPopupWindow.isShowing() || StringUtil.isNullOrEmpty(mLastDishTypeId)
                                 || !mLastDishTypeId.equals(mCurrentDishTypeModel.getDishTypeId()))
                         {
                             HDDishListActivity.this.showSecondTypeWindow(mSelectedFirstDishTypeModel);
                         }

                     }
                }

            }

        }
    };

    /**
     * Main-thread handler for two internal messages. 100 renotifies both pagers after the
     * ordered-dish ids change. 101 completes an asynchronous save: it closes the loading popup,
     * recounts the badge, animates, re-renders the tapped cell and leaves search. The delayed
     * page-counter runnable is posted here too.
     */
    private Handler mHandler = new Handler()
    {

        public void handleMessage(android.os.Message msg)
        {

            super.handleMessage(msg);

            switch (msg.what)
            {

                case NOTIFICATION_DISH_ADPTER:


                    // false keeps the current pages instead of jumping back to page 0.
                    updateDishListUI(false);
                    break;
                case NOTIFICATION_SAVE_DATA_COMPLETE:
                    if (mLoadingUpView != null && mLoadingUpView.isShowing())
                    {
                        mLoadingUpView.dismiss();
                    }
                    doAfterOrdered(mLastClickView, mBtnMyOrder, mIsOnePic);
                    //如果是一图模式更新数据
                    if(mIsOneMode)
                    {
                        refreshAdapter(mOnePicUtil, mIsOneMode);
                        mFourPicUtil.notifyDataSetChanged();
                    }else
                    {
                        refreshAdapter(mFourPicUtil,mIsOneMode);
                        mOnePicUtil.notifyDataSetChanged();
                    }
                    if (mIsSearch)
                    {
                        cancelSearch();
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * 菜品数据及基础信息更新结果处理
     */

    private Handler mDishListHandler = new Handler()
    {

        // Handles results from the dish list, basic data and image update tasks. The loading popup
        // is closed first, and msg.obj is cast to ActionResult, for every code.
        @Override
        public void handleMessage(android.os.Message msg)
        {

            if (mLoadingUpView != null && mLoadingUpView.isShowing())
            {
                mLoadingUpView.dismiss();
            }

            ActionResult result = (ActionResult) msg.obj;
            switch (msg.what)
            {
                // A failure with ResultCode "0" shows the message object when no state code is
                // set, and the state code otherwise. Any other ResultCode passes "103" to toast
                // with 2.
                case HANDLER_GET_DISHLIST_FAIL:
                    // 提示
                    if ("0".equals(result.ResultCode))
                    {

                        if(StringUtil.isNullOrEmpty(result.ResultStateCode))
                        {
                            if (result.ResultObject != null)
                            {
                                HDDishListActivity.this.toast(result.ResultObject.toString());
                            }
                        }else
                        {
                            toast(result.ResultStateCode, 2);
                        }

                    } else
                    {
                        HDDishListActivity.this.toast("103", 2);
                    }

                    break;
                // On success, stores the data in the static M_DISH_JSON_MODEL and mJsonResult and
                // copies each dish's pad special-price flag into its special-price flag. It then
                // rebuilds the dish lists, then the categories and page maps (which read the
                // rebuilt lists), then the packages, and finally resets both pagers to page 0.
                case HANDLER_GET_DISHLIST_SUCCESS:

                    DishJsonViewModel mDishJsonModelGet = (DishJsonViewModel) result.ResultObject;

                    // 菜品
                    M_DISH_JSON_MODEL = mDishJsonModelGet;

                    if(mDishJsonModelGet != null && mDishJsonModelGet.DishList != null)
                    {
                        List<DishModel> list = mDishJsonModelGet.DishList;
                        for(DishModel dishModel : list)
                        {
                            dishModel.setIsSpecialPrice(dishModel.IsPadSpecialPrice());
                        }

                        mJsonResult =  mDishJsonModelGet;

                    }
                    //刷新菜品信息

                    if (mDishJsonModelGet != null)
                    {

                        refreshDishListData(mDishJsonModelGet);
                        refreshDishType(mDishJsonModelGet);
                        refreshDishPackageData(mDishJsonModelGet);
                     }

                    updateDishListUI(true);


                    break;
                // Basic data was updated, so the image update starts next. Its result returns here
                // as code 5 or 6, and code 6 reloads the dish list.
                case GET_BASIC_INFO_SUCCESS:
                    updateDishImage();
                    break;
                case GET_BASIC_INFO_EROOR:

                    if (mLoadingUpView != null && mLoadingUpView.isShowing())
                    {
                        mLoadingUpView.dismiss();
                    }
                    // ResultCode "100" shows the network error text. Otherwise the message object
                    // is shown, or failing that the state code.
                    if ("100".equals(result.ResultCode))
                    {
                        HDDishListActivity.this.toast(getString(R.string.network_error_code_toast));
                    } else if (result.ResultObject != null)
                    {
                        HDDishListActivity.this.toast(result.ResultObject.toString());
                    } else
                    {

                        if(!StringUtil.isNullOrEmpty(result.ResultStateCode))
                        {
                            HDDishListActivity.this.toast(result.ResultStateCode, 2);
                        }
                    }

                    break;

                case UPDATE_DISH_IMAGE_FAIL:
                    // 提示
                    if(StringUtil.isNullOrEmpty(result.ResultStateCode) && result.ResultObject != null)
                    {
                        HDDishListActivity.this.toast(result.ResultObject.toString());
                    }else
                    {
                        toast(result.ResultStateCode, 2);
                    }

                    break;
                case UPDATE_DISH_IMAGE_SUCCESS:
                    getData();

                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**设置套餐数据*/
    private void refreshDishPackageData(DishJsonViewModel result) {



        // An empty or null package list from the server leaves the previous packages in place,
        // because fillList1WithList2 copies only a non-empty source.
        fillList1WithList2(mPackageList,result.PackageList);

    }

    /**
     * Clears list1 and copies list2 into it in order, keeping list1's identity. Nothing changes
     * when either list is null or list2 is empty.
     */
    private void fillList1WithList2(List list1, List list2)
    {
        if (list1 != null && list2 != null && list2.size()!= 0)
        {
            list1.clear();
            for (int i = 0; i < list2.size(); i++)
            {
                list1.add(list2.get(i));
            }
        }
    }

    /**
     * 获取缓存菜品数据
     */
    private void getData() {

        // Shows the loading popup, then fetches the dish list on mProcessor's worker. The table id
        // is sent for a real table and left empty when there is no table or it is temporary. The
        // result reaches mDishListHandler as code 1 or 0. mOrderMgr is assigned after the request
        // has been started.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing())
        {
            mLoadingUpView.showPopup(getString(R.string.downloading_data));
        }

        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mDishListHandler.obtainMessage(HANDLER_GET_DISHLIST_SUCCESS, result);
                mDishListHandler.sendMessage(msg);

            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mDishListHandler.obtainMessage(HANDLER_GET_DISHLIST_FAIL, result);
                mDishListHandler.sendMessage(msg);

            }

            @Override
            public ActionResult onAsyncRun() {

                String tableId = "";
                DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
                if (mTableModel == null || mTableModel.isTempTable())
                {

                } else
                {
                    tableId = mTableModel.TableId;
                }

                DishReq mService = DishReq.getInstance();
                ActionResult result = mService.getDishListForHD(HDDishListActivity.this, "",
                        tableId);
                return result;

            }
        });
        mOrderMgr = OrderDishMgr.getInstance();

    }

    /**
     * 更新基础菜品信息
     */
    private void getBasicInfo()
    {

        EvtLog.d(TAG, "\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u8679\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\ufffd");

        // Runs SystemService.updateDishBasicData on a new ActionProcessor and posts code 3 or 4.
        // Code 3 chains to updateDishImage, and a successful image update chains to getData.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing())
        {
            mLoadingUpView.showPopup(getString(R.string.tv_update));
        }
        ActionProcessor processor = new ActionProcessor();
        processor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(ActionResult result) {
                Message msg = mDishListHandler.obtainMessage(GET_BASIC_INFO_SUCCESS, result);
                mDishListHandler.sendMessage(msg);

            }

            @Override
            public void onError(ActionResult result) {
                Message msg = mDishListHandler.obtainMessage(GET_BASIC_INFO_EROOR, result);
                mDishListHandler.sendMessage(msg);
            }

            @Override
            public ActionResult onAsyncRun() {

                ActionResult result = SystemService.updateDishBasicData();
                return result;
            }
        });
    }

    /**
     * 更新菜品图片
     */
    private void updateDishImage()
    {

        // Runs the image update on a plain thread. It posts code 6 when ResultCode is "1" and code
        // 5 for any other code. A null result is logged and nothing is posted.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemService service = new SystemService();
                ActionResult result = service.UpdateDishImage();

                if(result != null)
                {
                    if (!"1".equals(result.ResultCode))
                    {
                        Message msg = mDishListHandler.obtainMessage(UPDATE_DISH_IMAGE_FAIL, result);
                        mDishListHandler.sendMessage(msg);
                    } else
                    {
                        Message msg = mDishListHandler.obtainMessage(UPDATE_DISH_IMAGE_SUCCESS, result);
                        mDishListHandler.sendMessage(msg);
                    }
                }else
                {
                    EvtLog.d(TAG, "\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u626e\ufffd\ufffd\ufffd\ufffd\u5267\ufffd\ufffd\u74ba\ufffd\u5bf0\ufffd\ufffd\ufffd\u7248\ufffd\ufffd\u6fb6\u8fab\u89e6");
                }

            }
        }).start();

    }

    /**
     * 刷新菜品
     *
     * @param result
     */
    private void refreshDishListData(DishJsonViewModel result)
    {
        // Rebuilds both pager lists in place. The grid list gets the sorted dishes filtered by the
        // terminal's configured category ids, and the one-dish list is derived from that filtered
        // list. Both are cleared first, so a null sorted list leaves them empty.
        mFourPicDishModels.clear();
        M_ONE_PIC_DISH_MODEL_LIST.clear();

        List<DishModel> sortList = result.getSortDishListByType(4);
        sortList = filterByDishTypeIds(sortList);

        if(sortList != null)
        {
            mFourPicDishModels.addAll(sortList);
            M_ONE_PIC_DISH_MODEL_LIST.addAll(result.getSortDishListForOnePageSize(sortList));
        }

    }

    /**
     * Keeps dishes whose ParentDishTypeId matches, ignoring case, one of the comma-separated ids
     * saved under SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS. The ids are not trimmed. Example: with
     * "12,15" a dish with parent "15" is kept once, since the inner loop stops at the first match.
     * With no saved ids the input list is returned unchanged.
     */
    private List<DishModel> filterByDishTypeIds(List<DishModel> dishList) {

        List list ;
        String dishTypeIds = SharedPreferenceUtil.getStringValueByKey(CONTEXT,
                "SHAREDPREFERENCES_TERMINA_DISHTYPE_IDS");
        if(!StringUtil.isNullOrEmpty(dishTypeIds))
        {
            list = new ArrayList();
            String[] dishTypeIdArray = dishTypeIds.split(",");
            for(int j =0; j<dishList.size(); j++)
            {
                for(int i=0; i<dishTypeIdArray.length; i++)
                {
                    String dishTypeId = dishTypeIdArray[i];
                    if(dishTypeId.equalsIgnoreCase(dishList.get(j).ParentDishTypeId))
                    {
                        list.add(dishList.get(j));
                        break;
                    }
                }
            }
        }else
        {
            list = dishList;
        }

        return list;
    }

    /**
     * 更新菜品列表UI
     */
    private void updateDishListUI(boolean isReFresh)
    {

        // Notifies both pagers. With isReFresh it also moves both to page 0, resets the counter
        // and category label to the first page, and reloads the navigation names; search and
        // cancelSearch rely on this reset.
        if (mFourPicUtil != null)
        {
            mFourPicUtil.notifyDataSetChanged();
        }

        if (mOnePicUtil != null)
        {
            mOnePicUtil.notifyDataSetChanged();
        }

        if(isReFresh)
        {
            mVpFourPic.setCurrentItem(0);
            mVpOnePic.setCurrentItem(0);
            displayPageIndex(0);
            setCurrentType(0);
            mNavigationScrollView.setContentList(mTopTypelist);
        }

    }

    /**
     * 刷新菜品分类
     */
    private void refreshDishType(DishJsonViewModel result)
    {

        // Clears and refills the top categories and their names. For each category it stores its
        // page in grid mode (size 4) and in one-dish mode (size 1). It must run after
        // refreshDishListData so the page lookups see the new lists.
        mTopDishTypeList.clear();

        // 菜品分类
        if (result != null && result.DishTypeList != null)
        {
            mTopDishTypeList.addAll(result.getDishTypeList());
            mTopTypelist.clear();
            for(DishTypeModel dishTypeModel: mTopDishTypeList)
            {
                mTopTypelist.add(dishTypeModel.getDishTypeName());
                Integer item = DishMgr.getDishPageByType(false, dishTypeModel, mFourPicDishModels, 4);
                mFourTypeHashMap.put(dishTypeModel.getDishTypeId(),item);
                item = DishMgr.getDishPageByType(false, dishTypeModel, M_ONE_PIC_DISH_MODEL_LIST, 1);
                mOneTypeHashMap.put(dishTypeModel.getDishTypeId(),item);
            }

        }

    }



    /**
     * 套餐处理
     *
     * @param dishModel
     */
    private void jumpToPackageActivity(DishModel dishModel)
    {
        // Opens the package screen for result 102 with the package whose DishId equals the dish's,
        // or null when none matches. The reply is handled in onActivityResult.
        PackageViewModel selectedPackageViewModel = getSelectedPackageViewModel(dishModel);
        Intent intent = new Intent(this, HDDishPackageActivity.class);
        intent.putExtra("KEY_PACKAGE_VIEW_MODEL", selectedPackageViewModel);
        intent.putExtra("KEY_JUMP_FROM", 2);
        startActivityForResult(intent, 102);


    }

    /**
     * Linear search of mPackageList that returns the first package with an equal DishId, or null.
     */
    private PackageViewModel getSelectedPackageViewModel(DishModel dishModel) {

        PackageViewModel resultModel = null;
        for(PackageViewModel packageViewModel : mPackageList)
        {
            if(packageViewModel.DishId.equals(dishModel.DishId))
            {
                resultModel = packageViewModel;
                break;
            }
        }
        return resultModel;
    }

    private void showPackageWindow(DishModel dishModel, final boolean isOnePic)
    {

        jumpToPackageActivity(dishModel);
    }

    /**
     * 多份量处理
     */
    private void showDishPortionWindow(Object object, double times, ArrayList<OrderDishDataModel> packDataModels)
    {
        // Accepts a DishModel or an OrderDishDataModel and ignores anything else. A dish becomes
        // one order line for the current temporary table using its default portion; an order line
        // uses packDataModels as given. times is the quantity passed to the portion screen.
        if (object == null || !(object instanceof OrderDishDataModel || object instanceof DishModel))
        {
            return;
        }
        OrderDishMgr hdOrderDishMgr = OrderDishMgr.getInstance();
        ArrayList<OrderDishDataModel> orderDishDataModels = null;
        if (object instanceof DishModel)
        {
            DishModel tempModel = (DishModel) object;
            String diningOrderIds = DishTableDao.getInstance().getCurrentTempTableNo();
            OrderDishDataModel orderdishdata = tempModel.getOrderDishDataModel(diningOrderIds,
                    hdOrderDishMgr.getDiningToken(diningOrderIds), tempModel.getDefaultPortionsModel(), null);
            orderDishDataModels = new ArrayList<OrderDishDataModel>();
            orderDishDataModels.add(orderdishdata);
        }
        if (object instanceof OrderDishDataModel)
        {
            OrderDishDataModel model = (OrderDishDataModel) object;
            orderDishDataModels = packDataModels;
        }
        jumpToPortionPromotionActivity(times, orderDishDataModels);
    }

    /**
     * Opens the portion and promotion screen for result 111 with the quantity, the current table
     * and the order lines; its reply is saved through saveDataAsync.
     */
    private void jumpToPortionPromotionActivity(double times, ArrayList<OrderDishDataModel> orderDishDataModels)
    {
        Intent intent = new Intent(this, HDPromotionDishActivity.class);
        intent.putExtra("KEY_PROMOTION_DISH_NUM_INPUT", times);
        intent.putExtra("KEY_PROMOTION_DISH_TABLE_MODEL", DishTableDao.getInstance().getCurrentTableModel());
        intent.putExtra("KEY_PROMOTION_DISH_LIST_INPUT", orderDishDataModels);
        startActivityForResult(intent, 111);
    }


    @Override
    protected void onResume()
    {
        // When mIsPacakgePortionView is set, the refresh is skipped once and the flag is reset;
        // this covers the package, portion and temporary-dish paths, whose save handler refreshes
        // instead. Otherwise initBadgeView(true) recounts the badge and the ordered ids and
        // notifies the pagers.
        super.onResume();
        if(!mIsPacakgePortionView )
        {
            EvtLog.d(TAG, "onResume需要刷新界面");
            initBadgeView(true );

        }else
        {
            EvtLog.d(TAG, "onResume不需要刷新界面");
            mIsPacakgePortionView = false;
        }


    }
    
    /**
     * Pixel size of the default display, read fresh on each call; findViews and getItemSize use it
     * for cell sizes.
     */
    public int getScreenHeight()
    {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        EvtLog.d(TAG,"screamHeight:" + metric.heightPixels);
        return metric.heightPixels;
    }

    public int getScreenWidth()
    {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        EvtLog.d(TAG,"screamWidth:" + metric.widthPixels);
        return metric.widthPixels;
    }

    /**
     * 刷新mMyOrderList数据
     *
     * @param orderDishDataModels
     */

    private void resetMyOrderList(List<OrderDishDataModel> orderDishDataModels,boolean isNotify)
    {

        // Rebuilds mMyOrderDishId from the order lines. A null or empty list is replaced by the
        // current temporary table's order. Only package lines and top-level lines
        // (BelongOrderDishId empty or "0") are recorded, so a package's children do not mark their
        // own dishes. With isNotify it posts message 100 to renotify the pagers.
        if (orderDishDataModels == null || orderDishDataModels.size() == 0)
        {
            String diningOrderIds = DishTableDao.getInstance().getCurrentTempTableNo();
            orderDishDataModels = mHdOrderMgr.getOrderInfo(diningOrderIds);
        }

        mMyOrderDishId.clear();
        for (OrderDishDataModel orderDishDataModel : orderDishDataModels)
        {

            if (orderDishDataModel.isPackage() || StringUtil.isNullOrEmpty(orderDishDataModel.BelongOrderDishId)
                    || "0".equals(orderDishDataModel.BelongOrderDishId))
            {
                mMyOrderDishId.add(orderDishDataModel.DishId);
            }
        }
        if(isNotify)
        {
            mHandler.sendEmptyMessage(NOTIFICATION_DISH_ADPTER);

        }

    }



    /**
     * 初始化变量
     */
    private void initVariables()
    {

        // Creates the state that findViews, the pagers and the handlers rely on: the badge
        // listener, two transparent covers that close the second-level menu when tapped, the
        // loading popup, popups whose dismissal removes the covers, the shared lists, the
        // sub-category adapter over mSecondDishTypeList, and the processor. The static one-dish
        // list is replaced on each onCreate.
        mBadgeViewListener = new BadgeViewListener() {

            @Override
            public void refreash()
            {
                initBadgeView(false);
            }

        };

        // 标题遮罩，点击时关闭二级菜单
        mTitleCoverView = new View(this);
        mTitleCoverView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                dismissTypePopWindow();

            }
        });

        mTitleCoverView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mContentCoverView = new View(this);
        mContentCoverView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismissTypePopWindow();
            }
        });

        mContentCoverView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mLoadingUpView = new LoadingUpView(this, true);

        mHdOrderMgr = OrderDishMgr.getInstance();
        mViewAnim = new ViewAnimUtil(this);
        mTopDishTypeList = new ArrayList<DishTypeModel>();
        mTopTypelist = new ArrayList<String>();

        mMoreTitlePopupWindow = new PopupWindow(this);
        mSecondPopupWindow = new PopupWindow(this);
        mSecondPopupWindow.setAnimationStyle(R.style.Animation_PopupWindow);

        mMyOrderDishId = new ArrayList<String>();
        mFourPicDishModels = new ArrayList<DishModel>();
        M_ONE_PIC_DISH_MODEL_LIST = new ArrayList<DishModel>();
        mSecondDishTypeList = new ArrayList<DishTypeModel>();
        mPackageList = new ArrayList<PackageViewModel>();

        mDishSencondTypeListAdapter = new HDDishSencondTypeListAdapter(this, mSecondDishTypeList);

        mSecondPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                HDDishListActivity.this.removeCoverView();

            }
        });

        mMoreTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                HDDishListActivity.this.removeCoverView();
            }
        });
        mProcessor = new ActionProcessor();
    }


    /**
     * 更新角标
     *
     * @param count
     */

    private void updateBadgeView(double count)
    {

        // Formats the count through getDecimalFormat with 2 decimals and then filterZeroAndDot.
        // The badge is hidden for zero or less and shown otherwise, each only when its visibility
        // actually changes.
        mBadgeView.setText(StringUtil.filterZeroAndDot(StringUtil.getDecimalFormat(2, String.valueOf(count))));

        if (0 >= count)
        {
            if (mBadgeView.isShown())
            {
                mBadgeView.hide();
            }

        } else
        {
            if (!mBadgeView.isShown())
            {
                mBadgeView.show();
            }
        }

    }

    /**
     * 界面初始化
     */
    private void initView()
    {

        // 查找控件
        findViews();

        // An enabled OEM mode loads the OEM pad logo into the title icon. The loader callback
        // posts the bitmap to a Handler created here on the main thread before setting it.
        boolean isOem = DCBApplication.getInstance().getIsEnableOem();
        if (isOem)
        {
            OemInfo info = DCBApplication.getInstance().getOemInfo();
            final ImageView title = (ImageView) findViewById(R.id.iv_dish_list_title_icon);
            final Handler mh = new Handler();
            if (title != null)
            {
                ImageLoader.instance(CONTEXT).displayBigImage(0, title, null,
                        info.OemPadMainLogo, 0, TAG, new CachedImageLoader.GetImageListener()
                        {
                            @Override
                            public void onGetImage(String url, final Bitmap bmp)
                            {
                                mh.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        title.setImageBitmap(bmp);
                                    }

                                });
                            }
                        });

            }

        }

        // For a real table (non-empty number, no "temp_" and not "0") reached from the take-table
        // screen, tea fees are fetched when the order has none yet. mIsFromTakeTable is cleared so
        // the fetch is started once.
        String tableIds = DishTableDao.getInstance().getCurrentTempTableNo();
        if (!StringUtil.isNullOrEmpty(tableIds) && -1 == tableIds.indexOf("temp_")
                && !"0".equals(tableIds))
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                mIsFromTakeTable = intent.getBooleanExtra("JUMP_FROM_TAKE_TABLE_FLAG", false);
            }


            DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
            if (mTableModel != null && !StringUtil.isNullOrEmpty(tableIds))
            {

                List<OrderDishDataModel> list = mHdOrderMgr.getOrderInfo(tableIds,false);

                if (!mHdOrderMgr.hasTeaFeeValue(list) && mIsFromTakeTable)
                {
                    mIsFromTakeTable = false;
                    getTeaFeeList();
                }
            }
        }
    }

    /**
     * 统一注册监听器
     */
    private void setListener()
    {

        // All buttons route to onClick. The search field searches on the send action or Enter, and
        // any text change shows the cancel button.
        mBtnBack.setOnClickListener(this);

        mBtnSearchCancel.setOnClickListener(this);

        mBtnMyOrder.setOnClickListener(this);
        mIvChangeOne.setOnClickListener(this);
        mIvChangeFour.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;

                // IME_ACTION_UNSPECIFIED combined with the Enter key code covers a hardware Enter.
                // A blank or whitespace-only keyword cancels the search instead.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    String keyword = v.getText().toString();
                    if (StringUtil.isNullOrEmpty(keyword) || StringUtil.isNullOrEmpty(keyword.trim()))
                    {
                        cancelSearch();
                    } else
                    {
                        search(keyword.trim());
                    }
                    // Returning true consumes the action so the editor does not handle it as well.
                    handled = true;
                }

                return handled;
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                mBtnSearchCancel.setVisibility(View.VISIBLE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }

    /**
     * 搜索按钮事件
     *
     * @param keyword
     */
    private void search(String keyword)
    {

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//取得系统输入法服务
        // Hides the keyboard, replaces both pager lists with HDDishMgr's matches over mJsonResult,
        // hides the navigation bar and resets to page 0. setCurrentTypeContent comes last so the
        // keyword overrides the label that updateDishListUI has just set.
        imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);

        List<DishModel> result = HDDishMgr.searchList(keyword, mJsonResult);

        mFourPicDishModels.clear();
        M_ONE_PIC_DISH_MODEL_LIST.clear();
        mFourPicDishModels.addAll(result);
        M_ONE_PIC_DISH_MODEL_LIST.addAll(result);

        mIsSearch = true;
        mNavigationScrollView.setVisibility(View.INVISIBLE);
        updateDishListUI(true);
        setCurrentTypeContent(keyword);

    }

    /**
     * 取消按钮事件
     */
    private void cancelSearch()
    {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//取得系统输入法服务
        // setText("") fires the text watcher, which shows the cancel button, so hiding the button
        // comes after it. mIsSearch is cleared before the pager reset, so any page selection that
        // reset triggers syncs the category again. Lists are rebuilt only when earlier data
        // exists.
        imm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);

        mEdtSearch.setText("");

        if (mJsonResult != null)
        {
            refreshDishListData(mJsonResult);
        }

        mNavigationScrollView.setVisibility(View.VISIBLE);
        mBtnSearchCancel.setVisibility(View.INVISIBLE);

        mIsSearch = false;
        updateDishListUI(true);

    }



    /**
     * 改变角标显示
     */
    private void initBadgeView(boolean isNotify)
    {

        // Sums the current temporary table's order for the badge. Package child lines are skipped,
        // a line with IsConfirmWeight 1 counts as 1 whatever its DishNum, and other lines add
        // DishNum. Example: DishNum 2, plus DishNum 1.5 with IsConfirmWeight 1, plus a package
        // child gives 3. No table number, or no order list, leaves the badge unchanged.
        String diningOrderIds = DishTableDao.getInstance().getCurrentTempTableNo();
        if (StringUtil.isNullOrEmpty(diningOrderIds) || mBadgeView == null)
        {
            return;
        }

        List<OrderDishDataModel> mList = OrderDishMgr.getInstance().getOrderInfo(diningOrderIds);
        if(mList == null)
        {
            return;
        }
        //刷新已点菜品列表
        resetMyOrderList(mList,isNotify);

        double count = 0;
        int size = mList.size();
        OrderDishDataModel tempDish;
        for (int j = 0; j < size; j++)
        {
            tempDish = mList.get(j);
            if (tempDish.isPackageSubDish())
            {
                continue;
            }
            if (tempDish.IsConfirmWeight.intValue() == 1)
            {
                count = count + 1;
            } else
            {
                count = count + tempDish.DishNum;
            }

        }

        updateBadgeView(count);
    }

    /**
     * Refresh and my-order taps go through limitReClick, keyed by view id. Refresh first leaves
     * search so the reload starts from the full list, then updates basic data, images and the dish
     * list in turn. The one-dish button passes offset 0.
     */
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.iv_dish_list_item_refresh:
                UIUtil.limitReClick(v.getId() + "", new PdwActivityBase.ActionListener()
                {

                    @Override
                    public void doAction()
                    {

                        if (mIsSearch)
                        {
                            cancelSearch();
                        }
                        HDDishListActivity.this.getBasicInfo();
                    }
                });
                break;
            case R.id.iv_dish_list_item_mode_change_one: {//如果点击了大图模式，切换布局

                changeToBigPicModel(0);
                break;

            }
            case R.id.iv_dish_list_item_mode_change_four:
                changeToFourPickModel();
                break;
            case R.id.btn_dish_list_title_left:
                finish();
                break;
            case R.id.btn_dish_search_cancel:
                cancelSearch();
                break;
            case R.id.btn_dish_list_title_my_order:
                UIUtil.limitReClick(v.getId() + "", new PdwActivityBase.ActionListener()
                {

                    @Override
                    public void doAction()
                    {
                        jumpToHDOrderActivity();
                    }
                });

                break;

        }
    }

    /**
     * Switches to grid mode unless there are no dishes or the grid is already visible. The
     * one-dish position is converted by DishMgr.convertIndex to a grid-list index, and by
     * getPageIndex to its page with 4 per page. The pager moves before the visibility swap.
     */
    private void changeToFourPickModel() {

        if(mFourPicDishModels == null || mFourPicDishModels.size() <= 0 || (mVpFourPic != null && mVpFourPic.getVisibility() == View.VISIBLE))
        {
            // 已是四图模式或没有菜品时不切换
            return;
        }else
        {
            mIsOneMode = false;
        }

        mFourPicDishIndex = DishMgr.convertIndex(mOnePicPosition, 1, M_ONE_PIC_DISH_MODEL_LIST, mFourPicDishModels);
        mFourPicPosition = DishMgr.getPageIndex(mFourPicDishIndex, 4);
        mVpFourPic.setCurrentItem(mFourPicPosition);

        if(mVpFourPic != null && mVpOnePic != null)
        {
            mVpFourPic.setVisibility(View.VISIBLE);
            mVpOnePic.setVisibility(View.GONE);
            displayPageIndex(mFourPicPosition);
        }
        mIvChangeOne.setVisibility(View.VISIBLE);
        mIvChangeFour.setVisibility(View.GONE);
    }

    /**
     * Switches to one-dish mode unless there are no dishes or the one-dish pager is already
     * visible. index is added as an offset to the one-dish page that DishMgr derives from
     * mFourPicPosition; the detail button passes the tapped cell's position and the mode button
     * passes 0.
     */
    private void changeToBigPicModel(int index) {

        if(mFourPicDishModels == null || mFourPicDishModels.size() <= 0 || (mVpOnePic != null && mVpOnePic.getVisibility() == View.VISIBLE))
        {
            // 已是大图模式或没有菜品时不切换
            return;
        }else
        {
            mIsOneMode = true;
        }

        mOnePicPosition = DishMgr.getPageIndex(DishMgr.convertIndex(mFourPicPosition, 4, mFourPicDishModels,
                M_ONE_PIC_DISH_MODEL_LIST), 1)+index;
        mVpOnePic.setCurrentItem(mOnePicPosition);

        if(mVpFourPic != null && mVpOnePic != null)
        {
            mVpFourPic.setVisibility(View.GONE);
            mVpOnePic.setVisibility(View.VISIBLE);
            displayPageIndex(mOnePicPosition);
        }
        mIvChangeOne.setVisibility(View.GONE);
        mIvChangeFour.setVisibility(View.VISIBLE);
    }

    /**
     * Handles app broadcasts by action name. BadgeViewBroadCast sets the badge from
     * OrderDetailMgr.countOrderAmount cut to an int, so 2.5 shows as 2. The take-table and
     * pad-order actions reload the dishes, and the my-order action opens the order screen and
     * reloads. The temporary-dish action opens HDTemporaryDialog for result 104 with a line built
     * from the last tapped dish.
     */
    @Override
    protected void processBroadReceiver(String action, Object data)
    {
        super.processBroadReceiver(action, data);
        if (action.equals("BadgeViewBroadCast"))
        {
            if (mBadgeViewListener != null)
            {
                List<OrderDishDataModel> dishList = mHdOrderMgr.getOrderInfo(DishTableDao.getInstance()
                        .getCurrentTempTableNo());
                updateBadgeView((int) OrderDetailMgr.countOrderAmount(dishList)[0]);
            }
        } else if ("KEY_TO_PAD_ORDER".equals(action) || "ACTION_TAKE_TABLE_SUCCESS".equals(action))
        {
            getData();
        } else if ("ACTION_TO_PAD_MY_ORDER".equals(action))
        {
            jumpToHDOrderActivity();
            getData();
        } else if ("KEY_EVENT_TYPE_TO_TEMPORARY".equals(action))
        {
            // 临时菜
            Intent intent = new Intent(this, HDTemporaryDialog.class);
            String orderdishid = DishTableDao.getInstance().getCurrentTempTableNo();
            OrderDishDataModel orderDish = DishModel.getOrderDishDataModel(mLastClickDishModel, orderdishid,
                    OrderDishMgr.getInstance().getDiningToken(orderdishid), null);
            intent.putExtra("JUMP_TEMPORARY_DISH_MODEL_DATA", orderDish);
            startActivityForResult(intent, 104);
        }

        // Checked apart from the chain above. A lock from the self-help table deletes the current
        // order, clears the table number and table model, and returns to the home page with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (action.equals("ACTION_SELF_HELP_LOCK_TABLE_FROM_DCB"))
        {
            // 自助桌台锁台，清除当前桌台并返回首页
            DishTableDao.getInstance().deleteOrderInfo(DishTableDao.getInstance().getCurrentTempTableNo());
            DishTableDao.getInstance().removeCurrentTempTableNo();
            DishTableDao.getInstance().removeCurrentTableModel();
            Intent intent = new Intent();
            intent.setClass(this, HDHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_FROM_SELF_HELP_AUTO_TABLE_LOCK", true);
            startActivity(intent);
            finish();
        }
    }

    private void jumpToHDOrderActivity()
    {
        Intent intent = new Intent(this, HDOrderActivity.class);
        startActivity(intent);
    }

    // 分类选择监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Dispatches by request code: 14 tea fees, 101 cooking requirements, 102 package, 104
        // temporary dish, 111 portions. A result code of -1 is Activity.RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 14:
                // 茶位费选择返回
                if (-1 == resultCode)
                {
                    List<OrderDishDataModel> selectTeaFeeList = (List<OrderDishDataModel>) data.getSerializableExtra("TEA_FEE_LIST");
                    updateCheckedDishList(selectTeaFeeList);
                }
                break;
            case 101:
                doRequirement(resultCode, data, false);
                break;
            case 102:
                // Set before the result check, so onResume skips its refresh whether or not the
                // package changed; a saved change refreshes through message 101.
                mIsPacakgePortionView = true;
                if(resultCode == -1)
                {
                    EvtLog.d(TAG,"套餐修改");
                    ArrayList<OrderDishDataModel> result = (ArrayList<OrderDishDataModel>) data.getSerializableExtra("KEY_RETURN_PACKAGE_ORDER_DATA_DISH_LIST");
                    saveDataAsync(result, data.getDoubleExtra("KEY_RETURN_PACKAGE_ORDER_DATA_DISH_NUM", 1.0));
                }else
                {
                    EvtLog.d(TAG,"套餐没有修改");
                }
                break;

            case 104:
                if (resultCode == -1 && data != null)
                {
                    // The temporary-dish path clears the flag so onResume refreshes. A package
                    // dish is saved together with child lines built from the current dish data.
                    mIsPacakgePortionView = false;
                    OrderDishDataModel orderDish = (OrderDishDataModel) data.getSerializableExtra("JUMP_TEMPORARY_DISH_MODEL_DATA");

                    if(orderDish.isPackage())
                    {

                        List<OrderDishDataModel> orderList = new ArrayList<>();
                        List<OrderDishDataModel> packageOrderDishDataList = OrderDishMgr.getInstance().getPackageOrderDishDataList(orderDish,M_DISH_JSON_MODEL);
                        orderList.add(orderDish);
                        orderList.addAll(packageOrderDishDataList);
                        saveDataAsync(orderList,1.0);
                    }else{
                        saveDataAsync(orderDish);
                    }
                }
                break;
            case 111:
                mIsPacakgePortionView = true;
                if(resultCode == -1)
                {
                    EvtLog.d(TAG,"多份量修改");
                    List<OrderDishDataModel> orderDishDataModel = (List<OrderDishDataModel>)data.getSerializableExtra("KEY_PROMOTION_DISH_LIST_RETURN");
                    // The quantity defaults to 1 when the screen returns none.
                    double times = data.getDoubleExtra("KEY_PROMOTION_DISH_NUM_INPUT",1);
                    saveDataAsync(orderDishDataModel,times);
                }else
                {
                    EvtLog.d(TAG,"多份量没有修改");
                }
                break;
            default:
                break;

        }

    }

    /**
     * 功能菜单处理
     */

    private void doRequirement(int resultCode, Intent data, boolean isAll)
    {

        // On RESULT_OK applies the chosen cooking options to mClickRequestModel. With isAll an
        // empty selection is ignored; without it an empty list is still applied. A null selection
        // is ignored in both cases.
        if (resultCode == -1)
        {
            List<DishCookingModel> listCookingSelected = (List<DishCookingModel>) data
                    .getSerializableExtra("JUMP_ORDER_DISH_NEED_COOKING_SELECTED");
            if (listCookingSelected != null
                    && ((isAll && listCookingSelected.size() > 0) || !isAll))
            {
                EvtLog.d(TAG, listCookingSelected.toString());
                mOrderMgr.updateSelectedCooking(mClickRequestModel, listCookingSelected, isAll);
            }

        }
    }

    /**
     * 异步保存数据到本地数据库
     *
     * @param orderDishDataModel
     */
    private void saveDataAsync(OrderDishDataModel orderDishDataModel)
    {
        // Wraps one line in a list and saves it with quantity 1.
        List<OrderDishDataModel> list = new ArrayList<>();
        list.add(orderDishDataModel);

        saveDataAsync(list,1);
    }

    /**
     * 异步保存数据到本地数据库
     *
     * @param orderDishDataModel
     */
    private void saveDataAsync(final List<OrderDishDataModel> orderDishDataModel, final double times)
    {

        // Shows the saving popup, marks the last tapped dish as ordered, then saves on a new
        // thread and posts message 101 so the UI work runs on the main thread. It reads
        // mLastClickDishModel, so a dish tap must come before it.
        if (mLoadingUpView != null && !mLoadingUpView.isShowing())
        {
            mLoadingUpView.showPopup(getString(R.string.hd_dish_is_saving_data));
        }

        if (!mMyOrderDishId.contains(mLastClickDishModel.DishId))
        {
            mMyOrderDishId.add(mLastClickDishModel.DishId);
        }
        new Thread() {
            @Override
            public void run() {
                OrderDishMgr hdDishMgr = OrderDishMgr.getInstance();
                hdDishMgr.saveOrderDishData(orderDishDataModel,times);
                mHandler.sendEmptyMessage(NOTIFICATION_SAVE_DATA_COMPLETE);
            }
        }.start();
    }

    /**
     * 监听返回键：先关闭二级菜单，大图模式下返回四图模式
     */
    @Override
    public void onBackPressed()
    {
        // Back first closes an open second-level menu. In one-dish mode it also returns to the
        // grid. Only in grid mode with no menu open does it leave the screen.
        if (!dismissTypePopWindow() && !mIsOneMode)
        {
            super.onBackPressed();
        }else if(mIsOneMode)
        {
            changeToFourPickModel();
        }

    }

    /**
     * 检测功能菜信息
     */
    private void getTeaFeeList()
    {

        // Fetches the tea fee lines for the current table's DiningOrderId on mProcessor and
        // handles the result on the UI thread. Errors are shown unless the screen is finishing.
        mProcessor.startAction(this, new IActionListener() {

            @Override
            public void onSuccess(final ActionResult result)
            {
                HDDishListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run()
                    {
                        getTeaFeeSuccess((List<OrderDishDataModel>) result.ResultObject);

                    }
                });

            }

            @Override
            public void onError(final ActionResult result)
            {

                HDDishListActivity.this.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if(!isFinishing())
                        {
                            showErrorInfoToast(result);

                        }

                    }
                });


            }

            @Override
            public ActionResult onAsyncRun()
            {
                OrderReq mService = OrderReq.getInstance();
                DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
                if (mTableModel == null)
                {
                    return null;
                } else
                {
                    ActionResult res = mService.getTeaFeeList(mTableModel.DiningOrderId);
                    return res;
                }
            }
        });
    }

    /**
     * A null or empty list does nothing. When isAllDefluatTeaFee holds, the lines are added
     * directly; otherwise the tea fee screen opens for result 14.
     */
    private void getTeaFeeSuccess(List<OrderDishDataModel> teaFeeList)
    {
        // 成功之后的回调

        if (teaFeeList == null || teaFeeList.isEmpty())
        {
            return;
        } else
        {
            if(mHdOrderMgr.isAllDefluatTeaFee(teaFeeList))
            {
                updateCheckedDishList(teaFeeList);
            }else
            {
                jumToTeaFeeActivity(teaFeeList);

            }
        }

    }

    private void jumToTeaFeeActivity(List<OrderDishDataModel> teaFeeList) {

        Intent intent = new Intent(HDDishListActivity.this, TeaFeeListActivity.class);
        intent.putExtra("TEA_FEE_LIST", (Serializable) teaFeeList);
        startActivityForResult(intent, 14);
    }

    private void updateCheckedDishList(List<OrderDishDataModel> selectTeaFeeList) {

        if(selectTeaFeeList != null)
        {
            List<OrderDishDataModel> dataModel = new ArrayList<>();

            DiningTableModel mTableModel = DishTableDao.getInstance().getCurrentTableModel();
            String mTableIds = DishTableDao.getInstance().getCurrentTempTableNo();

            if(mTableModel != null)
            {
                for(OrderDishDataModel model : selectTeaFeeList)
                {
                    model.setDiningOrderId(mTableIds);
                    if(model.isTea())
                    {
                        model.setDishNum((double) mTableModel.PeopleNum);
                    }else
                    {
                        model.setDishNum(1d);
                    }

                    model.setOrderToken(System.currentTimeMillis());
                    if(model.getDiscount() == null)
                    {
                        model.setDiscount(100);
                    }
                    model.setOrderDishId(model.getTeaFeeId());
                    if(model.getDishNum() > 0)
                    {
                        dataModel.add(model);
                    }
                    // IsConfirmWeight is copied after the line has been added to the list; the
                    // list holds the same object, so the copy still reaches the saved line.
                    DishModel dish = DishMgr.getDishModelForDishId(model.getDishId(), M_DISH_JSON_MODEL);
                    if(dish != null)
                    {
                        model.setIsConfirmWeight(dish.getIsConfirmWeight());
                    }

                }

                OrderDishMgr.getInstance().addOrderDishList(dataModel);
            }
        }
    }

    /**
     * Callback that recounts the badge; initVariables supplies the implementation used here, which
     * calls initBadgeView(false).
     */
    public interface BadgeViewListener {

        public void refreash();

    }
}
