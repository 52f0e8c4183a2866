/*
 * Shows one set meal's sub-dishes in a paged grid inside a window sized as a bottom-anchored
 * panel. It lets the diner swap replaceable sub-dishes for alternatives from a slide-out panel,
 * then returns the edited list and a count to the caller. onCreate reads the intent extras and
 * builds state from either an existing order (main dish first, then its sub-dishes) or a package
 * picked from the menu. It then wires both pagers and starts an AsyncTask that loads the
 * replacement groups. Choosing an alternative swaps it in at the clicked position and adjusts the
 * running mPackagePrice. The ensure button stores the surcharge on the main model, puts that model
 * at the head of the list and finishes with RESULT_OK.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.business.request.DishReq;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.business.HDDishService;
import com.rallefen.dcb.hd.ui.widget.ViewPagerUtil;
import com.rallefen.dcb.hd.util.CutWindowUtil;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.PackageDishViewModel;
import com.rallefen.dcb.model.viewmodel.PackageViewModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDefaultListModel;
import com.rallefen.dcb.model.viewmodel.ReplaceDishModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.widget.LoadingUpView;
import com.rallefen.framework.widget.viewpager.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class HDDishPackageActivity extends PdwActivityBase implements
		View.OnClickListener {
	/**
	 * Used as the log tag and as the prefix of each image-loader key built in setDishImage.
	 */
	private static final String TAG = "HDDishPackageActivity";

	/** 当前界面跳转的来源 */
	public static final int JUMP_FROM_SELECT_DISH = 2;
	/**
	 * Compared with the KEY_JUMP_FROM extra in initVariablesByJumpFrom; any other value leaves the
	 * order-specific state unset.
	 */
	public static final int JUMP_FROM_MY_ORDER = 1;

	/**
	 * Percentage scale for the package Discount: a discount of 100 keeps a sub-dish surcharge
	 * unchanged.
	 */
	private static final int NUM_100 = 100;

	/**
	 * Vertical and horizontal padding passed to ViewPagerUtil for the sub-dish grid; the PROMOTION
	 * values below serve the replacement pager.
	 */
	private static final int VIEWPAGER_PADDING_NUM_HORIZONTAL = 72;
	private static final int VIEWPAGER_PADDING_NUM_VERTICAL = 54;
	private static final int VIEWPAGER_ITEM_COLUMN_NUM_4 = 4;

	private static final int PROMOTION_PADDING_NUM_HORIZONTAL = 40;
	private static final int PROMOTION_PADDING_NUM_VERTICAL = 10;
	/**
	 * Eight items per sub-dish page (two rows of four); this is the stride used to turn a page and
	 * item position into a list index.
	 */
	private static final int PACKEAGE_PAGE_ITEM_NUM_8 = VIEWPAGER_ITEM_COLUMN_NUM_4 * 2;

	private static final int CUTWINDOW_TOP_MARGIN_NUM_15 = 15;
	private static final int CUTWINDOW_PADDING_NUM_10 = 10;

	/** Dialog的大小占屏幕的比例 */
	private static final int DIALOG_SIZE_VALUE = 20;
	/**
	 * Window width is 19/20 and height 17/20 of the stored screen size, for example 1280 px wide
	 * gives 1216 and 800 px high gives 680.
	 */
	private static final int DIALOG_OFFSET_SIZE_VALUE_WIDTH = DIALOG_SIZE_VALUE - 1;
	private static final int DIALOG_OFFSET_SIZE_VALUE_HEIGHT = DIALOG_SIZE_VALUE - 3;
	/** 本界面跳转的来源 */
	private boolean mIsJumpFromMyOrder;
	/**
	 * Set only when opened from the menu; getPackageDishModel and changeToPackageOrderDishDataList
	 * read it.
	 */
	private PackageViewModel mPackageModel;
	/** 从我的点菜页面跳转过来,传进来的OrderDishDataModels */
	private OrderDishDataModel mPackageOrderDataModel;

	/** subdish ViewPager显示切换用的数据 */
	private List<OrderDishDataModel> mPackageOrderDishDataModels;

	private ViewPager mPackagePageViewPager;
	private ViewPagerUtil<OrderDishDataModel> mPackagePagerUtil;
	/** 切换菜品用的ViewPager管理类 */
	private ViewPager mReplaceDishViewPager;
	private ViewPagerUtil<ReplaceDishModel> mReplaceViewPagerUtil;
	/** 切换菜品用的View视图 */
	private View mReplaceView;
	/** 切换菜品用的数据 */
	private List<OrderDishDataModel> mReplaceAbleList;

	private List<ReplaceDishModel> mReplaceDishModels;
	/** 切换菜品数据的集合，某一类 */
	private List<ReplaceDefaultListModel> mReplaceDefaultListModels;
	/** 更换菜品是的基础ID */
	private String mBaseDishId;

	/** 套餐套菜列表的indicator */
	private CirclePageIndicator mSubDishIndicator;
	/** 切换菜品列表的indicator */
	private CirclePageIndicator mReplaceIndicator;

	private CutWindowUtil mCutWindowUtil;
	/** 点击界面之中Item，进入切换菜谱之前保存One Item */
	private View mLastClickView;
	/**
	 * Kept so that replacement data arriving after the click can still be built for this sub-dish
	 * in onPostExecute.
	 */
	private OrderDishDataModel mOrderDishSelected;
	private RelativeLayout mContainerView;

	/** 改变套餐Item之中的套菜的位置，默认-1 */
	private int mClickToChangePos = -1;

	/**
	 * Together with the dining table number, supplies the token stamped on every sub-dish this
	 * screen creates or replaces.
	 */
	private OrderDishMgr mOrderMrg;
	private String mCurDiningOrderIds;
	private long mToken;
	/** 判断是否已经添加了套餐主菜，防止重复添加 */
	private boolean mHasAddPackageOrder;
	private List<DishModel> mDishModels;

	private TextView mTvPackageName;
	private TextView mTvPackagePrice;
	/**
	 * Running package total: the base price plus every current sub-dish surcharge;
	 * replacePackageSubDish updates it and onClick derives ReplacePrice from it.
	 */
	private double mPackagePrice;
	private LoadingUpView mLoadingUpView;
	/**
	 * Set while the replacement request runs, so getData does not start a second request.
	 */
	private boolean mIsGettingData;
	/**
	 * Created with the activity, so posted image updates run on its main thread.
	 */
	private Handler mGetDataHandler = new Handler();
	private HDDishService mDishService;
	private DishModel mPackageDishModel;
	private DishPortionModel mPackagePortionModel;
	private EditText mEdtPackageNum;

	/**
	 * 按屏幕尺寸设置窗口的大小，并使其底部水平居中显示
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
				.getLayoutParams();
		// Anchors the window to the bottom edge and centres it horizontally.
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// Multiplies before dividing so the integer result keeps precision; see the DIALOG
		// constants for a worked size.
		lp.width = SharedPreferenceUtil
				.getIntegerValueByKey(this, "SCREEN_WIDTH_PIXELS")
				* DIALOG_OFFSET_SIZE_VALUE_WIDTH / DIALOG_SIZE_VALUE;
		lp.height = SharedPreferenceUtil
				.getIntegerValueByKey(this, "SCREEN_HEIGHT_PIXELS")
				* DIALOG_OFFSET_SIZE_VALUE_HEIGHT / DIALOG_SIZE_VALUE;
		// The decor view must already be attached for updateViewLayout, which is why this runs
		// here and not in onCreate.
		getWindowManager().updateViewLayout(view, lp);

	}

	/**
	 * 初始化基本数据
	 * 
	 * @param orderedDishModels
	 *            订单里之中的点餐OrderDishModel
	 * @param packageModel
	 *            点餐里面的套餐，只包含套餐名称和菜品列表
	 * @param dishModels
	 *            全部的菜品列表
	 */
	private void initVariablesByJumpFrom(
			List<OrderDishDataModel> orderedDishModels,
			PackageViewModel packageModel, List<DishModel> dishModels,
			int jumpFrom) {
		// Basic state (services, token, empty replacement lists) must exist first because both
		// branches below read mToken and mCurDiningOrderIds.
		initBasicVariables(dishModels);
		switch (jumpFrom) {
		case JUMP_FROM_MY_ORDER:
			mIsJumpFromMyOrder = true;
			initFromMyOrder(orderedDishModels);
			break;
		case JUMP_FROM_SELECT_DISH:
			initVariablesFromSelected(packageModel);
			break;
		default:
			break;
		}

	}

	/**
	 * Expects the caller's list to hold the package main dish at index 0, followed by order dishes
	 * of which only those belonging to it are kept.
	 */
	private void initFromMyOrder(List<OrderDishDataModel> orderedDishModels) {
		mPackageOrderDataModel = orderedDishModels.get(0);
		// Rebuilds the running total from what onClick stored: a normal package parses its Price
		// string, a special-price one uses LastPrice, and ReplacePrice is added in both cases.
		if (!mPackageOrderDataModel.isSpecialPrice()) {
			mPackagePrice = Double.parseDouble(mPackageOrderDataModel.Price)
					+ mPackageOrderDataModel.ReplacePrice;
		} else {
			mPackagePrice = mPackageOrderDataModel.LastPrice
					+ mPackageOrderDataModel.ReplacePrice;
		}
		// Removes the main dish from the caller's list itself, so the loop below scans only the
		// remaining entries.
		orderedDishModels.remove(0);
		List<OrderDishDataModel> list = new ArrayList<OrderDishDataModel>();
		// Keeps only entries whose BelongOrderDishId matches the main dish's OrderDishId; entries
		// with a null or empty link are dropped.
		for (int i = 0; i < orderedDishModels.size(); i++) {
			OrderDishDataModel temp = orderedDishModels.get(i);
			if (!StringUtil.isNullOrEmpty(temp.BelongOrderDishId)
					&& temp.BelongOrderDishId
							.equals(mPackageOrderDataModel.OrderDishId)) {
				list.add(temp);
			}
		}
		mPackageOrderDishDataModels = list;
	}

	/**
	 * 初始化一些基本数据
	 * 
	 * @param dishModels
	 */
	private void initBasicVariables(List<DishModel> dishModels) {
		mDishModels = dishModels;
		mDishService = HDDishService.getInstance();
		// Current temporary table number, used as the DiningOrderId of every sub-dish built here.
		mCurDiningOrderIds = DishTableDao.getInstance().getCurrentTempTableNo();
		mOrderMrg = OrderDishMgr.getInstance();
		mToken = mOrderMrg.getDiningToken(mCurDiningOrderIds);
		mReplaceAbleList = new ArrayList<OrderDishDataModel>();
		mReplaceDishModels = new ArrayList<ReplaceDishModel>();
		mReplaceDefaultListModels = new ArrayList<ReplaceDefaultListModel>();
		// No base dish is known until prepareDataForDishId finds a replacement group, so
		// hasReplace returns 1 for every dish before that.
		mBaseDishId = "";
	}

	/**
	 * 从菜单点击,获取进入套餐详情活动传入的参数
	 * 
	 * @param packageModel
	 */
	private void initVariablesFromSelected(PackageViewModel packageModel) {
		mPackageModel = packageModel;
		mPackageDishModel = getPackageDishModel();
		// The package price starts at its default portion's price, with no surcharges yet.
		mPackagePortionModel = mPackageDishModel.getDefaultPortionsModel();
		mPackagePrice = mPackagePortionModel.Price;
		mPackageOrderDataModel = mPackageDishModel.getOrderDishDataModel(
				mCurDiningOrderIds, mToken, mPackagePortionModel, null);
		// changeToPackageOrderDishDataList builds the main model again and links each sub-dish to
		// that new instance's OrderDishId.
		mPackageOrderDishDataModels = changeToPackageOrderDishDataList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views read the state set by initVariables, and getData fills lists that
		// the pagers built in initView already hold.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_dish_package_window_layout);
		initVariables();
		initView();
		getData();
	}

	/**
	 * Intent getIntent,拿到传递过来的参数，上一个界面传过来的数据和当前界面的Activity所用到的数据在这里初始化
	 */
	@SuppressWarnings("unchecked")
	private void initVariables() {
		Bundle bundle = getIntent().getExtras();
		int jumpFrom = bundle.getInt("KEY_JUMP_FROM");
		List<OrderDishDataModel> orderedDishModels = (List<OrderDishDataModel>) bundle
				.getSerializable("OrderDishDataModel");
		PackageViewModel packageModel = (PackageViewModel) bundle
				.getSerializable("KEY_PACKAGE_VIEW_MODEL");
		// The full dish list comes from a static field on the list activity and not from the
		// intent.
		List<DishModel> dishModels = HDDishListActivity.M_DISH_JSON_MODEL.DishList;
		initVariablesByJumpFrom(orderedDishModels, packageModel, dishModels,
				jumpFrom);

	}

	/**
	 * Builds the slide-out replacement panel. Its pager shows one row of four, so item k on page p
	 * maps to index p*4+k in both mReplaceDishModels and mReplaceAbleList, which
	 * prepareDataForDishId keeps aligned.
	 */
	private void initReplaceAbleDishView() {
		mReplaceView = View.inflate(this, R.layout.hd_dish_package_layout, null);
		mReplaceIndicator = (CirclePageIndicator) mReplaceView
				.findViewById(R.id.cfi_indicator);
		mReplaceDishViewPager = (ViewPager) mReplaceView
				.findViewById(R.id.vp_package_replace);
		mReplaceViewPagerUtil = new ViewPagerUtil<ReplaceDishModel>(this,
				mReplaceDishViewPager, mReplaceDishModels);
		// Item width and height in pixels, shared with the sub-dish grid.
		mReplaceViewPagerUtil.setItemSize(569, 391);
		mReplaceViewPagerUtil.setmBackAndForegroundId(
				R.id.iv_package_subdish_image, R.id.rv_package);
		mReplaceViewPagerUtil.initPageView(
				R.layout.hd_dish_package_change_dish_item, 1,
				VIEWPAGER_ITEM_COLUMN_NUM_4,
				PROMOTION_PADDING_NUM_VERTICAL,
				PROMOTION_PADDING_NUM_HORIZONTAL,
				new ViewPagerUtil.InitViewsListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onViewsInit(View pageItemView,
							List<T> pageData, int pageItemPosition,
							int pageIndex) {
						final ReplaceDishModel replaceDishModel = ((ReplaceDishModel) pageData
								.get(pageItemPosition));
						// Example: the third item (position 2) on the second page (index 1) reads
						// entry 1*4+2 = 6.
						final OrderDishDataModel orderDishDataModel = mReplaceAbleList
								.get(pageIndex * VIEWPAGER_ITEM_COLUMN_NUM_4
										+ pageItemPosition);
						final ImageView mIvPackageSubDish = (ImageView) pageItemView
								.findViewById(R.id.iv_package_subdish_image);
						TextView tvPackageRange = (TextView) pageItemView
								.findViewById(R.id.tv_package_subdish_changeable_range);
						TextView mTvPackageSubDishName = (TextView) pageItemView
								.findViewById(R.id.tv_package_subdish_name);
						TextView mTvPackageNumAndType = (TextView) pageItemView
								.findViewById(R.id.tv_package_subdish_num_and_unit);
						ImageView dishIsSaleOut = (ImageView) pageItemView
								.findViewById(R.id.iv_icon_flag_sale_out);

						// A flag value of 1 shows the sold-out badge; the click handler below
						// ignores such items.
						if (replaceDishModel.IsSaleOut == 1) {
							dishIsSaleOut.setVisibility(View.VISIBLE);
						} else {
							dishIsSaleOut.setVisibility(View.GONE);
						}

						mTvPackageSubDishName.setText(getString(
								R.string.hd_dish_name, replaceDishModel.DishName));
						// Shows the replacement's amount for the whole order, e.g. 2 portions per
						// package times 3 packages displays 6.00 followed by the unit.
						mTvPackageNumAndType.setText(StringUtil
								.getDecimalFormatString(
										replaceDishModel.DishNum
												* mPackageOrderDataModel.DishNum
														.doubleValue(), 2)
								+ replaceDishModel.DishPortions);
						setDishImage(pageItemPosition, pageIndex,
								mIvPackageSubDish, replaceDishModel.MidImage);

						// Passing true also writes the computed surcharge into the candidate
						// model's Price or LastPrice, so the model swapped in later carries the
						// adjusted value.
						double price = getSubDishRangeByPackageType(
								orderDishDataModel, true);

						String tempPrice = StringUtil.getDecimalFormatString(
								price, 2);

						// A positive surcharge gets a leading plus sign; zero and negative values
						// are shown as formatted.
						String s = (price > 0 ? "+" + tempPrice : tempPrice);

						tvPackageRange.setVisibility(View.VISIBLE);
						tvPackageRange.setText(getString(
								R.string.hd_dish_list_item_range_price, s));

					}

				}, new ViewPagerUtil.OnPageViewItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onPageViewItemClick(View pageItemView,
							List<T> pageData, int pageItemPosition,
							int pageIndex) {
						ReplaceDishModel replaceDishModel = (ReplaceDishModel) (((ReplaceDishModel) pageData
								.get(pageItemPosition)));
						// Sold-out alternatives are ignored, leaving the panel open.
						if (replaceDishModel.IsSaleOut != 1) {
							OrderDishDataModel orderDishDataModel = mReplaceAbleList
									.get(pageIndex
											* VIEWPAGER_ITEM_COLUMN_NUM_4
											+ pageItemPosition);
							// mClickToChangePos was set by the sub-dish grid click before this
							// panel was expanded.
							replacePackageSubDish(mClickToChangePos,
									orderDishDataModel);
							mPackagePagerUtil.notifyDataSetChanged();
							// Closes the panel after the swap, and the price line below is redrawn
							// from the updated total.
							mCutWindowUtil.collapse();
							if (mReplaceIndicator.getVisibility() == View.VISIBLE) {
								mReplaceIndicator.setVisibility(View.INVISIBLE);
							}
							mTvPackagePrice.setText(getString(
									R.string.hd_dish_list_item_current_price,
									StringUtil.getDecimalFormatString(mPackagePrice, 2)));
						}
					}
				});
		// The indicator stays hidden until a click finds more than one replacement page.
		mReplaceIndicator.setViewPager(mReplaceDishViewPager);
	}

	/**
	 * 根据套餐的类型是指特价套餐和普通套餐来获取套菜差价
	 * 
	 * @param orderDishDataModel
	 *            替换完菜品之后的套菜
	 * @param changeModelPrice
	 *            是否需要改变orderDishDataModel里面的价钱
	 * @return 套菜差价
	 */
	private double getSubDishRangeByPackageType(
			OrderDishDataModel orderDishDataModel, boolean changeModelPrice) {
		// A special-price package uses the raw DishPriceAdd; otherwise the surcharge is scaled by
		// the package Discount as a percentage.
		double price;
		if (mPackageOrderDataModel.isSpecialPrice()) {
			price = orderDishDataModel.DishPriceAdd;
		} else {
			// 折扣为-1时按100处理
			if (mPackageOrderDataModel.Discount == -1) {
				// Writes 100 back into the main model, so -1 is replaced for all later reads as
				// well.
				mPackageOrderDataModel.Discount = NUM_100;
			}
			// Example: a discount of 80 and a DishPriceAdd of 10 give 80*10/100 = 8.
			price = mPackageOrderDataModel.Discount
					* orderDishDataModel.DishPriceAdd / NUM_100;
		}
		// When asked, stores the result in the field that matches the package type: Price as a
		// string for normal packages, LastPrice for special ones.
		if (changeModelPrice) {
			if (!mPackageOrderDataModel.isSpecialPrice()) {
				orderDishDataModel.Price = String.valueOf(price);
			} else {
				orderDishDataModel.LastPrice = price;
			}
		}
		return price;
	}

	/**
	 * 初始化界面控件,点击事件，点击进入下一个视图
	 */
	private void initView() {
		mLoadingUpView = new LoadingUpView(this, false);
		mContainerView = (RelativeLayout) findViewById(R.id.rl_container_viewpager_dishlist);
		mTvPackageName = (TextView) findViewById(R.id.tv_dish_package_name);
		mTvPackagePrice = (TextView) findViewById(R.id.tv_dish_package_price);
		// The title and price need mPackageOrderDataModel and mPackagePrice, so initVariables must
		// have run.
		mTvPackageName.setText(mPackageOrderDataModel.DishName);
		mTvPackagePrice.setText(getString(
				R.string.hd_dish_list_item_current_price,
				StringUtil.getDecimalFormatString(mPackagePrice, 2)));
		mSubDishIndicator = (CirclePageIndicator) findViewById(R.id.cfi_indicator);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		Button btnEnsure = (Button) findViewById(R.id.btn_ensure);
		ivClose.setOnClickListener(this);
		btnEnsure.setOnClickListener(this);
		mEdtPackageNum = (EditText) findViewById(R.id.edt_package_num);
		// For an order being reviewed, shows the existing count (with a trailing zero and dot
		// filtered out), allows 5 characters and disables editing; for a new package up to 2
		// digits can be typed.
		if (mIsJumpFromMyOrder) {
			mEdtPackageNum.setText(StringUtil
					.filterZeroAndDot(mPackageOrderDataModel.DishNum + ""));
			mEdtPackageNum.setBackgroundColor(Color.WHITE);
			mEdtPackageNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });

		} else {
			mEdtPackageNum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		}
		// Puts the cursor after any prefilled text.
		String num = mEdtPackageNum.getText().toString();
		if (!StringUtil.isNullOrEmpty(num)) {
			mEdtPackageNum.setSelection(num.length());
		}
		mEdtPackageNum.setEnabled(!mIsJumpFromMyOrder);
		// The sub-dish grid is built before the replacement panel; both are later reached through
		// their fields.
		initPackageItemViewPager();
		initReplaceAbleDishView();
	}

	/**
	 * Minimum gap in milliseconds between handled sub-dish clicks.
	 */
	private final static int PAGE_ITEM_CLICK_LIMIT = 500;

	/**
	 * 初始化套餐套菜列表ViewPager
	 */
	private void initPackageItemViewPager() {
		mPackagePageViewPager = (ViewPager) findViewById(R.id.viewpager_dishlist);
		mPackagePagerUtil = new ViewPagerUtil<OrderDishDataModel>(this,
				mPackagePageViewPager, mPackageOrderDishDataModels);
		mPackagePagerUtil.setItemSize(569, 391);
		mPackagePagerUtil.setmBackAndForegroundId(
				R.id.iv_package_subdish_image, R.id.rv_package);
		// Two rows by four columns gives eight items per page, matching PACKEAGE_PAGE_ITEM_NUM_8.
		mPackagePagerUtil.initPageView(
				R.layout.hd_dish_package_change_dish_item,
				PACKEAGE_PAGE_ITEM_NUM_8 / VIEWPAGER_ITEM_COLUMN_NUM_4, // 返回两行，每页八条目
				VIEWPAGER_ITEM_COLUMN_NUM_4, VIEWPAGER_PADDING_NUM_VERTICAL,
				VIEWPAGER_PADDING_NUM_HORIZONTAL, new ViewPagerUtil.InitViewsListener() {
					@SuppressWarnings("unchecked")
					@Override
					public <T> void onViewsInit(View pageItemView,
							List<T> pageData, int pageItemPosition,
							int pageIndex) {
						OrderDishDataModel packageDishViewModel = (OrderDishDataModel) pageData
								.get(pageItemPosition);

						// A fresh holder is created on each call and not kept on the view, so it
						// only groups the lookups below.
						ViewHolder holder = new ViewHolder();
						holder.mIvPackageSubDish = (ImageView) pageItemView
								.findViewById(R.id.iv_package_subdish_image);
						holder.mIvPackageSubDishChangeAbleFlag = (ImageView) pageItemView
								.findViewById(R.id.iv_package_subdish_changeable_flag);
						holder.mTvPackageSubDishName = (TextView) pageItemView
								.findViewById(R.id.tv_package_subdish_name);
						holder.mTvPackageNumAndType = (TextView) pageItemView
								.findViewById(R.id.tv_package_subdish_num_and_unit);

						holder.mTvPackageSubDishName.setText(getString(
								R.string.hd_dish_name,
								packageDishViewModel.DishName));
						setDishImage(pageItemPosition, pageIndex,
								holder.mIvPackageSubDish,
								packageDishViewModel.MidImage);
						holder.mTvPackageNumAndType
								.setText(StringUtil
										.getDecimalFormatString(
												packageDishViewModel.DishNum
														.doubleValue(), 2)
										+ packageDishViewModel.DishPortions);

						// A value of 1 marks a replaceable sub-dish; it shows the flag icon, and
						// only such items react to clicks.
						if (packageDishViewModel.IsReplaceDish.intValue() == 1) {
							holder.mIvPackageSubDishChangeAbleFlag
									.setVisibility(View.VISIBLE);
						} else {
							holder.mIvPackageSubDishChangeAbleFlag
									.setVisibility(View.GONE);
						}
					}

					class ViewHolder {
						ImageView mIvPackageSubDish,
								mIvPackageSubDishChangeAbleFlag;
						TextView mTvPackageSubDishName, mTvPackageNumAndType;
					}
				}, new ViewPagerUtil.OnPageViewItemClickListener() {
					private long mLastClickTime;

					@SuppressWarnings("unchecked")
					@Override
					public <T> void onPageViewItemClick(View pageItemView,
							List<T> pageData, int pageItemPosition,
							int pageIndex) {
						long currentTime = System.currentTimeMillis();
						// Clicks less than 500 ms apart are dropped; the absolute value also drops
						// a click when the clock has moved backward by less than that.
						if (Math.abs(mLastClickTime - currentTime) < PAGE_ITEM_CLICK_LIMIT) {
							return;
						}
						mLastClickTime = currentTime;
						OrderDishDataModel orderDishDataModel = null;
						orderDishDataModel = ((OrderDishDataModel) pageData
								.get(pageItemPosition));
						mLastClickView = pageItemView;
						mOrderDishSelected = orderDishDataModel;
						if (orderDishDataModel.IsReplaceDish.intValue() == 1) {
							// Converts the page and item to a list index, e.g. item 3 on the
							// second page gives 1*8+3 = 11.
							mClickToChangePos = pageIndex
									* PACKEAGE_PAGE_ITEM_NUM_8 + pageItemPosition;
							// Fills the replacement lists for this sub-dish; if the async load has
							// not finished they may still be empty, and onPostExecute rebuilds
							// them.
							prepareDataForDishId(orderDishDataModel);
							mReplaceViewPagerUtil.notifyDataSetChanged();
							mReplaceIndicator.notifyDataSetChanged();
							// Always opens the panel on its first page, without animation.
							mReplaceDishViewPager.setCurrentItem(0, false);
							// The indicator is shown only when there is more than one page of
							// alternatives.
							if (mReplaceDishViewPager.getAdapter().getCount() > 1) {
								mReplaceIndicator.setVisibility(View.VISIBLE);
							}
							showExpand();
						}
					}
				});
		mSubDishIndicator.setViewPager(mPackagePageViewPager);
		// The page indicator appears only when the sub-dishes need more than one page.
		if (mPackagePageViewPager.getAdapter().getCount() > 1) {
			mSubDishIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the replacement lists for the clicked sub-dish. Sub-dishes with no PackageDishId,
	 * or no matching group in mReplaceDefaultListModels, leave the lists as they were.
	 */
	private void prepareDataForDishId(OrderDishDataModel orderDishDataModel) {
		if (orderDishDataModel == null
				|| StringUtil.isNullOrEmpty(orderDishDataModel.PackageDishId)) {
			return;
		}
		ReplaceDefaultListModel replaceDefaultListModel = DishMgr
				.getDefaultRepalceModel(mReplaceDefaultListModels,
						orderDishDataModel);
		if (replaceDefaultListModel != null) {
			// The group's default dish becomes the base dish that hasReplace compares against.
			mBaseDishId = replaceDefaultListModel.getDefaultReplaceDishModel().DishId;
			mReplaceAbleList.clear();
			mReplaceDishModels.clear();
			if (replaceDefaultListModel.ReplaceDishInfo != null) {
				mReplaceDishModels
						.addAll(replaceDefaultListModel.ReplaceDishInfo);
			}
			// Puts the group's default entry first so it is offered alongside the listed
			// alternatives.
			mReplaceDishModels.add(0, replaceDefaultListModel);

			// Converts the display models into order models in the same order, so the two lists
			// share indexes.
			List<OrderDishDataModel> tempList = mDishService
					.changeToOrderDishDataModels(replaceDefaultListModel.DishId,
							mReplaceDishModels, mDishModels);
			if (tempList != null) {
				mReplaceAbleList.addAll(tempList);
			}
			// Removes the dish already shown from both lists with the same id, keeping their
			// indexes aligned.
			DishMgr.removeSeftModel(mReplaceDishModels,
					orderDishDataModel.getDishId());
			DishMgr.removeSeft(mReplaceAbleList, orderDishDataModel.getDishId());
		}
	}

	/**
	 * 设置菜品图片，图片异步加载完成后设置到imageView上
	 * 
	 * @param pageItemPosition 当前item在page中的位置
	 * @param pageIndex 当前page的位置
	 * @param imageView 设置图片的页面控件
	 * @param imageUrl 菜品图片url地址后面的名称
	 */
	private void setDishImage(int pageItemPosition, final int pageIndex,
			final ImageView imageView, final String imageUrl) {
		// With no image name the view keeps whatever image it already has.
		if (StringUtil.isNullOrEmpty(imageUrl)) {
			return;
		}
		String fullImageUrl = null;
		if (!StringUtil.isNullOrEmpty(imageUrl)) {
			// Image names are relative; the application's URL prefix is placed in front.
			fullImageUrl = DCBApplication.getInstance().getImageUrlFix()
					+ imageUrl;
		}
		EvtLog.d(TAG, "fullImageUrl " + fullImageUrl);
		// The key combines the tag, item position and page index, so each grid slot gets its own
		// key.
		ImageLoader.instance(HDDishPackageActivity.this).displayBigImage(0,
				imageView, null, fullImageUrl, R.drawable.dish_no_image, TAG
						+ String.valueOf(pageItemPosition)
						+ String.valueOf(pageIndex),
				new CachedImageLoader.GetImageListener() {
					@Override
					public void onGetImage(String imageName, final Bitmap bmp) {
						// A failed load leaves the placeholder drawable in place.
						if (null == bmp) {
							return;
						}

						// Posting through the handler sets the bitmap on the activity's main
						// thread.
						mGetDataHandler.post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bmp);

							}
						});

					}
				});
	}

	/**
	 * 展开显示套菜替换列表
	 */
	private void showExpand() {
		// Created on first expand, after layout, so the container height used for the panel size
		// is known.
		if (mCutWindowUtil == null) {
			initCutWindowUtil();
		}
		mCutWindowUtil.expand(mLastClickView);
		mCutWindowUtil.setExpandComplete();
	}

	/**
	 * 初始化展开工具类,设置展开和收缩时内容的margin和padding
	 */
	private void initCutWindowUtil() {
		mCutWindowUtil = new CutWindowUtil(this, mContainerView);
		mCutWindowUtil.setContentView(mReplaceView);
		mCutWindowUtil.setContentTopMargin(CUTWINDOW_TOP_MARGIN_NUM_15);
		mCutWindowUtil.setContentTopPadding(CUTWINDOW_PADDING_NUM_10);
		// The panel takes half of the container's height.
		mCutWindowUtil.setContentHeight(mContainerView.getHeight() / 2);
	}

	/**
	 * 将拿到的菜品列表数据封装到activity能够展示出来的数据格式，这一部分和从另外的一个列表点击进入不一样
	 * 
	 * @return 返回需要显示在套餐详情之中的数据
	 */
	private List<OrderDishDataModel> changeToPackageOrderDishDataList() {
		// Builds a new main model from the package dish and its default portion; every sub-dish
		// below is linked to its OrderDishId.
		mPackageOrderDataModel = mPackageDishModel.getOrderDishDataModel(
				mCurDiningOrderIds, mToken, mPackagePortionModel, null);
		List<OrderDishDataModel> mTempOrderList = new ArrayList<OrderDishDataModel>();
		List<PackageDishViewModel> mPackDishList = mPackageModel.PackageDishList;
		if (mPackDishList != null) {
			for (int i = 0; i < mPackDishList.size(); i++) {
				PackageDishViewModel packageDishViewModel = mPackDishList
						.get(i);
				DishModel dishmodel = getDishModelForDishId(packageDishViewModel.DishId);
				OrderDishDataModel ordermodel = new OrderDishDataModel();
				ordermodel
						.setOrderDishDataModel(packageDishViewModel, dishmodel);
				// Entries without a matching DishModel are skipped, so the result can be shorter
				// than PackageDishList.
				if (packageDishViewModel != null && dishmodel != null) {
					String orderID = OrderDishMgr.getTempOrderId();
					ordermodel.OrderDishId = orderID;
					ordermodel.OrderToken = mToken;
					ordermodel.BelongOrderDishId = mPackageOrderDataModel.OrderDishId;
					ordermodel.DiningOrderId = mCurDiningOrderIds;
					ordermodel.setWaiterId(mPackageOrderDataModel.getWaiterId());
					// Per-package amount times the package count, e.g. 2 × 1 = 2 for a new single
					// package.
					ordermodel.DishNum = packageDishViewModel.DishNum
							* mPackageOrderDataModel.DishNum;
					// Every sub-dish built here is given DishProperty 2; a replacement copies the
					// value of the entry it replaces.
					ordermodel.DishProperty = 2;
					mTempOrderList.add(ordermodel);
				}
			}
		}
		return mTempOrderList;
	}

	/**
	 * 根据dishID之中获取DishModel
	 * 
	 * @param dishId
	 *            菜品ID
	 * @return 返回需要的DishModel，否则为null
	 */
	private DishModel getDishModelForDishId(String dishId) {
		// Returns null when the list is missing or no DishId matches.
		if (mDishModels == null) {
			return null;
		}
		for (DishModel model : mDishModels) {
			if (model.DishId.equals(dishId)) {
				return model;
			}
		}
		return null;
	}

	private DishModel getPackageDishModel() {
		DishModel dishModel = null;
		// First match wins; null is returned when the package's DishId is not in the list.
		for (DishModel model : mDishModels) {
			if (model.DishId.equals(mPackageModel.DishId)) {
				dishModel = model;
				break;
			}
		}
		return dishModel;
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard and collapses the panel before any choice is handled.
		closeKeyboard();
		clearRootView();
		switch (v.getId()) {
		case R.id.iv_close:
			setResult(RESULT_CANCELED);
			break;
		case R.id.btn_ensure:
			String packageNumStr = mEdtPackageNum.getText().toString();
			// An empty or zero count is treated like closing: the result is cancelled and nothing
			// is returned.
			if (StringUtil.isNullOrEmpty(packageNumStr)
					|| Double.valueOf(packageNumStr) == 0) {
				setResult(RESULT_CANCELED);
				break;
			}

			// Stores the total surcharge as the difference between the running total and the base
			// price; initFromMyOrder adds it back when the order is reopened.
			if (!mPackageOrderDataModel.isSpecialPrice()) {
				mPackageOrderDataModel.ReplacePrice = mPackagePrice
						- Double.parseDouble(mPackageOrderDataModel.Price);
			} else {
				mPackageOrderDataModel.ReplacePrice = mPackagePrice
						- mPackageOrderDataModel.LastPrice;
			}
			// The flag stops the main model from being inserted twice at the head of the list.
			if (!mHasAddPackageOrder) {
				mHasAddPackageOrder = true;
				mPackageOrderDishDataModels.add(0, mPackageOrderDataModel);
			}
			double packageNum = Double.valueOf(packageNumStr);

			// Returns the whole list, main dish first then sub-dishes, together with the typed
			// package count.
			Intent intent = new Intent();
			intent.putExtra("KEY_RETURN_PACKAGE_ORDER_DATA_DISH_LIST",
					(Serializable) mPackageOrderDishDataModels);
			intent.putExtra("KEY_RETURN_PACKAGE_ORDER_DATA_DISH_NUM",
					packageNum);
			setResult(RESULT_OK, intent);
			break;
		default:
			break;
		}
		// Both buttons finish the activity, whichever result was set.
		finish();

	}

	/**
	 * 关闭输入法
	 */
	private void closeKeyboard() {
		ImeUtil.hideSoftInput(HDDishPackageActivity.this);
	}

	/**
	 * 收起展开的套菜替换列表
	 */
	public void clearRootView() {
		// Collapses the panel only if it exists and is showing.
		if (mCutWindowUtil != null && mCutWindowUtil.isShowing()) {
			mCutWindowUtil.collapse();
		}
	}

	private void replacePackageSubDish(int position,
			OrderDishDataModel orderDishDataModel) {
		// Ignores a missing candidate or a position that was never set (-1).
		if (position < 0 || orderDishDataModel == null) {
			return;
		}
		// Records 0 when the chosen dish is the group's base dish and 1 otherwise.
		orderDishDataModel.HasReplace = hasReplace(position,
				orderDishDataModel.DishId);
		orderDishDataModel.DiningOrderId = mCurDiningOrderIds;
		orderDishDataModel.OrderToken = mToken;
		orderDishDataModel.setWaiterId(mPackageOrderDataModel.getWaiterId());
		orderDishDataModel.BelongOrderDishId = mPackageOrderDataModel.OrderDishId;
		OrderDishDataModel oldDataModel = mPackageOrderDishDataModels
				.get(position);
		// The old entry's surcharge is computed without changing its stored price.
		double oldAddPrice = getSubDishRangeByPackageType(oldDataModel, false);
		double price = mPackageOrderDataModel.LastPrice;
		if (!mPackageOrderDataModel.isSpecialPrice()) {
			price = Double.parseDouble(mPackageOrderDataModel.Price);
		}

		// The two lines below reduce to removing the old surcharge: base 50, total 58 and old
		// surcharge 3 give 5 already added, then a total of 55.
		double alreadyAddPrice = mPackagePrice - price - oldAddPrice;
		mPackagePrice = price + alreadyAddPrice;
		// Adds the new surcharge, e.g. 4 makes the total 59.
		mPackagePrice += getSubDishRangeByPackageType(orderDishDataModel, false);

		OrderDishDataModel temp = mPackageOrderDishDataModels.get(position);
		orderDishDataModel.DishProperty = temp.DishProperty;
		// The new entry remembers which dish it replaced and keeps the old entry's DishProperty.
		orderDishDataModel.ReplaceDishId = temp.getDishId();
		orderDishDataModel.ReplacePackageDishId = orderDishDataModel.PackageDishId;

		// Scales the per-package amount by the package count, as changeToPackageOrderDishDataList
		// does for the defaults.
		orderDishDataModel.DishNum = orderDishDataModel.DishNum
				* mPackageOrderDataModel.DishNum;

		// Replaces the entry in place, so the grid keeps the same order.
		mPackageOrderDishDataModels.remove(position);
		mPackageOrderDishDataModels.add(position, orderDishDataModel);
	}

	/**
	 * 替换后的菜品是基础菜品时返回0，否则返回1
	 * 
	 * @param position
	 * @param dishId
	 * @return
	 */
	private int hasReplace(int position, String dishId) {
		// An empty or null id never matches, so it yields 1.
		boolean hasReplace = false;
		if (!StringUtil.isNullOrEmpty(dishId) && dishId.equals(mBaseDishId)) {
			hasReplace = true;
		}
		return hasReplace ? 0 : 1;
	}

	/**
	 * 拿到切换菜品的数据
	 */
	private void getData() {
		if (mIsGettingData) {
			return;
		}
		// Shows the loading popup only if it is not already visible.
		if (mLoadingUpView != null && !mLoadingUpView.isShowing()) {
			mLoadingUpView.showPopup();
		}

		new GetAllReplaceDishList().execute();
	}

	/**
	 * 拿到切换菜品数据的异步任务
	 * 
	 */
	class GetAllReplaceDishList extends
			AsyncTask<Void, Void, List<ReplaceDefaultListModel>> {

		@Override
		protected List<ReplaceDefaultListModel> doInBackground(Void... params) {
			// The flag is set on the background thread and cleared in onPostExecute.
			mIsGettingData = true;
			List<ReplaceDefaultListModel> replaceDishModels = null;
			// Requests the replacement groups for the package main dish.
			replaceDishModels = DishReq.getInstance().getReplaceDishModel(
					mPackageOrderDataModel.DishId);
			return replaceDishModels;
		}

		@Override
		protected void onPostExecute(List<ReplaceDefaultListModel> result) {
			super.onPostExecute(result);
			// On success the groups are appended; a null result only shows a network-unavailable
			// toast and leaves the list as it was.
			if (result != null) {
				mReplaceDefaultListModels.addAll(result);
			} else {
				BaseActivity.toast(HDDishPackageActivity.this,
						getString(R.string.network_is_not_available));
			}
			if (mLoadingUpView != null && mLoadingUpView.isShowing()) {
				mLoadingUpView.dismiss();
			}
			mIsGettingData = false;
			// If the diner clicked a sub-dish while loading, its replacement lists are rebuilt and
			// redrawn now.
			if (mOrderDishSelected != null) {
				prepareDataForDishId(mOrderDishSelected);
				mReplaceViewPagerUtil.notifyDataSetChanged();
				mReplaceIndicator.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open replacement panel and closes the screen only when none is
		// showing.
		if (mCutWindowUtil != null && mCutWindowUtil.isShowing()) {
			mCutWindowUtil.collapse();
		} else {
			super.onBackPressed();
		}
	}
}
