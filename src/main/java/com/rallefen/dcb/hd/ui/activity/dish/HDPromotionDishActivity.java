/*
 * Shows a bottom-centred dialog window where the user changes the portion of one ordered dish,
 * then hands the edited order list back to the caller. The caller passes a list of order dish
 * entries and a quantity in the intent. After a one-second delay the window picks the main entry
 * from that list and looks up its dish in the catalogue held by HDDishListActivity. It then lays
 * out that dish's portions in a paged 2×4 grid through ViewPagerUtil. A grid click changes
 * mSelectedPortionModel and refreshes the grid and the header text. Confirming copies the chosen
 * portion onto the main entry, reprices its package sub-items and returns the list with RESULT_OK,
 * while closing returns RESULT_CANCELED.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.widget.ViewPagerUtil;
import com.rallefen.dcb.hd.util.CutWindowUtil;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.SharedPreferenceUtil;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;
import com.rallefen.framework.widget.viewpager.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HDPromotionDishActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "HDPromotionDishActivity";
	/**
	 * Minimum gap in milliseconds between accepted grid clicks; a click less than 500 ms after the
	 * last accepted one is dropped.
	 */
	private static final int PAGE_ITEM_CLICK_LIMIT = 500;
	private ViewPager mViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	private ViewPagerUtil<DishPortionModel> mViewPagerUtil;
	/**
	 * Quantity from the intent, defaulting to 1; it is only displayed and passed back unchanged.
	 */
	private double mDishNum;
	private List<DishPortionModel> mListPortions;
	private DishPortionModel mSelectedPortionModel;
	/**
	 * The caller's list, holding the main entry and its package sub-items; entries are edited in
	 * place and the same list is returned on confirm.
	 */
	private ArrayList<OrderDishDataModel> mListOrderDishData;
	private OrderDishDataModel mOrderDishDataSelected;

	private CutWindowUtil mCutWindowUtil;

	/**
	 * Grid shape and paddings handed to ViewPagerUtil.initPageView: 2 rows by 4 columns gives up
	 * to 8 portions per page.
	 */
	private final static int VIEWPAGER_Column = 4;
	private final static int VIEWPAGER_ROW = 2;
	private final static int VIEWPAGER_PADDING_NUM_HORIZONTAL = 72;
	private final static int VIEWPAGER_PADDING_NUM_VERTICAL = 54;
	/**
	 * Window size is screen size × offset / 20, so the width is 19/20 and the height is 17/20 of
	 * the screen.
	 */
	private final static int DIALOG_SIZE_VALUE = 20;
	private final static int DIALOG_OFFSET_SIZE_VALUE_WIDTH = 19;
	private final static int DIALOG_OFFSET_SIZE_VALUE_HEIGHT = 17;

	private DishJsonViewModel mDishJsonModel;
	private TextView mTvSelectedDish;
	private DishModel mDishModel;
	private Handler mHandler = new Handler();
	private long mLastClickTime;
	private final static int ONRESUME_POST_DELAY_TIME_NUM_1000 = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_dish_portion_window_layout);
		// Variables and views are set up only when this posted runnable fires, so until then every
		// field filled by initVariables and initViews is still null.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initVariables();
				initViews();
			}
		}, ONRESUME_POST_DELAY_TIME_NUM_1000);

	}

	private void initVariables() {
		Intent intent = getIntent();
		// A missing extra falls back to an empty list, so the later loops simply find nothing.
		ArrayList<OrderDishDataModel> listData = (ArrayList<OrderDishDataModel>) intent
				.getSerializableExtra("KEY_PROMOTION_DISH_LIST_INPUT");
		mDishNum = intent.getDoubleExtra(
				"KEY_PROMOTION_DISH_NUM_INPUT", 1);
		if (listData != null) {
			mListOrderDishData = listData;
		} else {
			mListOrderDishData = new ArrayList<OrderDishDataModel>();
		}
		// The dish catalogue comes from a static field of HDDishListActivity, not from the intent;
		// when it is null the window closes straight away.
		DishJsonViewModel temp_dishjson = HDDishListActivity.M_DISH_JSON_MODEL;
		if (temp_dishjson != null) {
			mDishJsonModel = temp_dishjson;
		} else {
			finish();
			return;
		}
		// The main dish is the first list entry with no owning order dish; the other entries are
		// its package sub-items. Without one there is nothing to change, and the window closes.
		mOrderDishDataSelected = getSelectedMainOrderDishDataModel();
		if (mOrderDishDataSelected == null) {
			finish();
			return;
		}
		// The main entry's DishId selects the catalogue dish, and its Portions list is what the
		// grid pages through.
		mDishModel = DishMgr.getDishModelForDishId(
				mOrderDishDataSelected.DishId, mDishJsonModel);
		mListPortions = mDishModel.Portions;
		if (mOrderDishDataSelected != null) {
			// Finds the portion currently ordered, using the entry's stored portion id and name,
			// so the grid can mark it as selected.
			mSelectedPortionModel = DishMgr.getSelectedDishPortionModel(
					mOrderDishDataSelected.getDishPortionsId(),
					mOrderDishDataSelected.getDishPortions(), mListPortions);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
		layoutParams.width = SharedPreferenceUtil.getIntegerValueByKey(this,
				"SCREEN_WIDTH_PIXELS")
				* DIALOG_OFFSET_SIZE_VALUE_WIDTH / DIALOG_SIZE_VALUE;
		layoutParams.height = SharedPreferenceUtil.getIntegerValueByKey(this,
				"SCREEN_HEIGHT_PIXELS")
				* DIALOG_OFFSET_SIZE_VALUE_HEIGHT / DIALOG_SIZE_VALUE;
		getWindowManager().updateViewLayout(decorView, layoutParams);
	}

	private void initViews() {
		ImageView iv_close_promotion = (ImageView) findViewById(R.id.iv_close_promotion);
		Button btn_ensure_promotion = (Button) findViewById(R.id.btn_ensure_promotion);
		mViewPager = (ViewPager) findViewById(R.id.vp_portions_selecte);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.cfi_indicator);
		mTvSelectedDish = (TextView) findViewById(R.id.tv_dish_selected);
		initReplaceAbleDishView();
		iv_close_promotion.setOnClickListener(this);
		btn_ensure_promotion.setOnClickListener(this);
		// Run last so the header shows the entry's current dish and portion as soon as the views
		// exist.
		setSelectedDishText();
	}

	/**
	 * 
	 * getSelectedMainOrderDishDataModel:(获取非套餐子项的当前选中菜品 OrderDishDataModel). <br/>
	 * 
	 * @return 未找到时返回 null
	 */
	private OrderDishDataModel getSelectedMainOrderDishDataModel() {
		OrderDishDataModel orderDishData = null;
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			orderDishData = mListOrderDishData.get(i);
			if (StringUtil.isNullOrEmpty(orderDishData.BelongOrderDishId)
					|| "0".equals(orderDishData.BelongOrderDishId)) {
				return orderDishData;
			}

		}
		return null;
	}

	private void initReplaceAbleDishView() {
		// The grid is backed directly by the dish's portion list, one cell per portion.
		mViewPagerUtil = new ViewPagerUtil<DishPortionModel>(this, mViewPager,
				mListPortions);
		mViewPagerUtil.setmBackAndForegroundId(R.id.iv_dish_image,
				R.id.rv_portion);
		mViewPagerUtil.setItemSize(569, 391);
		mViewPagerUtil.initPageView(R.layout.hd_dish_portion_change_dish_item,
				VIEWPAGER_ROW, VIEWPAGER_Column, VIEWPAGER_PADDING_NUM_VERTICAL,
				VIEWPAGER_PADDING_NUM_HORIZONTAL, new ViewPagerUtil.InitViewsListener() {

					// Called for each grid cell: binds its views, fills portion data and loads the
					// main entry's MidImage, so every portion shows the same dish picture. The
					// ViewItem is stored as the cell's tag for the click handler.
					@Override
					public <T> void onViewsInit(View pageItemView,
							List<T> pageData, int pageItemPosition, int pageIndex) {
						final DishPortionModel dishPortionModel = (DishPortionModel) pageData
								.get(pageItemPosition);
						final ViewItem item = new ViewItem();
						initPromotionView(pageItemView, item);
						setPortionViews(dishPortionModel, item);
						if (mOrderDishDataSelected != null) {
							String mImageUrl = mOrderDishDataSelected.MidImage;
							setDishImage(pageItemPosition, pageIndex, item,
									mImageUrl);
						}
						pageItemView.setTag(item);

					}

					/**
					 * 
					 * setDishImage:(设置菜品图片). <br/>
					 */
					private void setDishImage(final int position,
							int pageIndex, final ViewItem item,
							String mImageUrl) {
						if (!StringUtil.isNullOrEmpty(mImageUrl)) {
							// The stored image path is relative, so the application's image URL
							// prefix is put in front of it.
							final String uri = StringUtil
									.isNullOrEmpty(mImageUrl) ? null
									: DCBApplication.getInstance()
											.getImageUrlFix() + mImageUrl;
							// The request key joins TAG, the cell position and the page index,
							// e.g. position 3 on page 1 gives "HDPromotionDishActivity31".
							ImageLoader
									.instance(HDPromotionDishActivity.this)
									.displayBigImage(
											0,
											item.mIvpic,
											null,
											uri,
											R.drawable.dish_no_image,
											TAG + String.valueOf(position)
													+ String.valueOf(pageIndex),
											new CachedImageLoader.GetImageListener() {
												@Override
												public void onGetImage(
														String url,
														final Bitmap bmp) {
													if (bmp != null) {
														// The bitmap is applied through mHandler, which was
														// created with the activity on the main thread, so
														// the ImageView is touched on that thread.
														mHandler.post(new Runnable() {

															@Override
															public void run() {
																item.mIvpic
																		.setImageBitmap(bmp);
															}
														});

													}
												}
											});
						}

					}

				}, new ViewPagerUtil.OnPageViewItemClickListener() {

					@Override
					public <T> void onPageViewItemClick(View pageItemView,
							List<T> pageData, int pageItemPosition, int pageIndex) {
						long currentTimeMillis = System.currentTimeMillis();
						// The absolute difference is used, so a clock set backwards is still
						// measured by distance from the last accepted click.
						long clickTimeDifference = Math.abs(mLastClickTime
								- currentTimeMillis);
						if (clickTimeDifference >= PAGE_ITEM_CLICK_LIMIT) {
							mLastClickTime = currentTimeMillis;
							onPortionItemClick(pageItemView, pageData,
									pageItemPosition);
							setSelectedDishText();
						}

					}
				});
		// The page indicator is made visible only when the portions fill more than one page.
		if (mViewPager.getAdapter().getCount() > 1) {
			mCirclePageIndicator.setVisibility(View.VISIBLE);
		}
		mCirclePageIndicator.setViewPager(mViewPager);
	}

	/**
	 * 
	 * setSelectedDishText:(11*红烧狮子头（小盘 消消））. <br/>
	 */
	private void setSelectedDishText() {
		// "0.##" drops trailing zeros: 2.0 prints as "2" and 1.5 as "1.5", giving a header such as
		// "Dish*2（Large）".
		DecimalFormat df = new DecimalFormat("0.##");
		String txt = "";
		if (mOrderDishDataSelected != null) {
			txt += mOrderDishDataSelected.DishName + "*" + df.format(mDishNum);
		}
		if (mSelectedPortionModel != null) {
			txt += "（" + mSelectedPortionModel.PortionsName + "）";
		}
		mTvSelectedDish.setText(txt);
	}

	private void initPromotionView(View pageItemView, final ViewItem item) {
		item.mIvpic = (ImageView) pageItemView.findViewById(R.id.iv_dish_image);
		item.mTvportionName = (TextView) pageItemView
				.findViewById(R.id.tv_dish_portion_promotion_name);
		item.mIvPortionFlag = (ImageView) pageItemView
				.findViewById(R.id.iv_portion_flag);
		item.mTvPromotionFlag = (TextView) pageItemView
				.findViewById(R.id.tv_promotion_flag);
		item.mTvPortionPriceOld = (TextView) pageItemView
				.findViewById(R.id.tv_portion_promotion_price_old);
		item.mTvPortionPriceCurr = (TextView) pageItemView
				.findViewById(R.id.tv_portion_promotion_price_curr);
		item.mTvDishName = (TextView) pageItemView
				.findViewById(R.id.tv_portion_promotion_name);
		item.mTvDishNum = (TextView) pageItemView
				.findViewById(R.id.tv_dish_num_and_unit);
		item.mIvSpecailPrice = (ImageView) pageItemView
				.findViewById(R.id.iv_portion_is_specail_price);
		item.mIvpromotion = (ImageView) pageItemView
				.findViewById(R.id.iv_portion_is_promotion_dish);
		item.mIvSelected = (ImageView) pageItemView
				.findViewById(R.id.iv_item_selected);
		item.mIvSaleOutFlag = (ImageView) pageItemView
				.findViewById(R.id.iv_dish_image_sale_out);
	}

	/**
	 * Fills one cell. The struck-through old price appears only when Price differs from LastPrice,
	 * for example Price 38 with LastPrice 28 shows 38 crossed out beside 28, each after the
	 * str_rmb prefix.
	 */
	private void setPortionViews(DishPortionModel dishPortionModel,
			ViewItem item) {
		item.mIvSaleOutFlag.setVisibility(View.GONE);
		DecimalFormat df2 = new DecimalFormat("0.##");
		item.mTvportionName.setText(dishPortionModel.PortionsName);

		if (!dishPortionModel.Price.equals(dishPortionModel.LastPrice)) {
			item.mTvPortionPriceOld.setVisibility(View.VISIBLE);
			String oldFullPrice = getString(R.string.str_rmb)
					+ df2.format(dishPortionModel.Price);
			UIUtil.setDeleteLineText(0, oldFullPrice.length(), oldFullPrice,
					item.mTvPortionPriceOld);
		} else {
			item.mTvPortionPriceOld.setVisibility(View.GONE);
		}
		item.mTvPortionPriceCurr.setText(getString(R.string.str_rmb)
				+ df2.format(dishPortionModel.LastPrice));

		// The dish name and quantity come from the main entry and are the same in every cell; only
		// the portion name changes.
		item.mTvDishName.setText(mOrderDishDataSelected.DishName);
		item.mTvDishNum.setText(df2.format(mDishNum)
				+ dishPortionModel.PortionsName);

		item.mIvpromotion.setVisibility(View.GONE);
		item.mIvPortionFlag.setVisibility(View.GONE);
		if (dishPortionModel.isSpecial()) {
			item.mIvSpecailPrice.setVisibility(View.VISIBLE);
		} else {
			item.mIvSpecailPrice.setVisibility(View.GONE);
		}
		// A cell counts as selected only when both the portion id and the portion name match the
		// current selection.
		if (mSelectedPortionModel != null
				&& mSelectedPortionModel.PortionsId
						.equals(dishPortionModel.PortionsId)
				&& mSelectedPortionModel.PortionsName
						.equals(dishPortionModel.PortionsName)) {
			item.mIvSelected.setVisibility(View.VISIBLE);
		} else {
			item.mIvSelected.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the selection only for a different portion and shows the clicked cell's mark at
	 * once. The grid refresh after it lets setPortionViews redraw each cell, so the previous mark
	 * is cleared.
	 */
	private <T> void onPortionItemClick(View pageItemView, List<T> pageData,
			int pageItemPosition) {
		DishPortionModel dishPortionModel = (DishPortionModel) pageData
				.get(pageItemPosition);
		if (mSelectedPortionModel == null
				|| !mSelectedPortionModel.PortionsId
						.equals(dishPortionModel.PortionsId)
				|| !mSelectedPortionModel.PortionsName
						.equals(dishPortionModel.PortionsName)) {// 避免同一个规格重复选中
			mSelectedPortionModel = dishPortionModel;
			ViewItem item = (ViewItem) pageItemView.getTag();
			ImageView mIvSelected;
			// Falls back to a view lookup when the cell carries no ViewItem tag.
			if (item != null) {
				mIvSelected = item.mIvSelected;
			} else {
				mIvSelected = (ImageView) pageItemView
						.findViewById(R.id.iv_item_selected);
			}
			mIvSelected.setVisibility(View.VISIBLE);
		}
		mViewPagerUtil.notifyDataSetChanged();
	}

	/**
	 * 
	 * updateSelectedPortion:(更新选中的规格数据（副本）). <br/>
	 */
	private void updateSelectedPortion() {
		// Copies the portion's name, id, price type and price (as text) onto the main entry, which
		// is the object returned to the caller.
		if (!mSelectedPortionModel.PortionsId
				.equals(mOrderDishDataSelected.DishPortionsId)
				|| !mSelectedPortionModel.PortionsName
						.equals(mOrderDishDataSelected.DishPortions)) {
			mOrderDishDataSelected.DishPortions = mSelectedPortionModel.PortionsName;
			mOrderDishDataSelected.DishPortionsId = mSelectedPortionModel.PortionsId;
			mOrderDishDataSelected.PriceType = mSelectedPortionModel.PriceType;
			mOrderDishDataSelected.Price = mSelectedPortionModel.Price
					.toString();
		}
	}

	/**
	 * 
	 * updateSelectedPromotion:(更新选中的菜品的是否特价信息（副本）). <br/>
	 */
	private void updateSelectedPromotion() {

		// PriceType 2 sets the special-price flag. LastPrice is copied in both branches, so it
		// always follows the chosen portion.
		if (mSelectedPortionModel.PriceType == 2) {
			mOrderDishDataSelected.setIsSpecialPrice(true);
			mOrderDishDataSelected.LastPrice = mSelectedPortionModel.LastPrice;
		} else {
			mOrderDishDataSelected.setIsSpecialPrice(false);
			mOrderDishDataSelected.LastPrice = mSelectedPortionModel.LastPrice;
		}
	}

	/**
	 * Reprices every sub-item whose BelongOrderDishId equals the main entry's OrderDishId. A
	 * special-price main dish keeps the full add-on price; otherwise the price is scaled by
	 * Discount/100, e.g. DishPriceAdd 10 with Discount 80 gives 8. The total becomes the main
	 * entry's ReplacePrice.
	 */
	private void updateSelectedPackagePrice() {
		double packagePriceSum = 0;
		for (int i = 0; i < mListOrderDishData.size(); i++) {
			OrderDishDataModel orderDishDataModel = mListOrderDishData.get(i);
			if (!StringUtil.isNullOrEmpty(orderDishDataModel.BelongOrderDishId)
					&& orderDishDataModel.BelongOrderDishId
							.equals(mOrderDishDataSelected.OrderDishId)) {
				if (mOrderDishDataSelected.isSpecialPrice()) {
					orderDishDataModel.LastPrice = orderDishDataModel.DishPriceAdd;
					packagePriceSum += orderDishDataModel.DishPriceAdd;
				} else {
					orderDishDataModel.LastPrice = orderDishDataModel.DishPriceAdd
							* mOrderDishDataSelected.Discount / DISCOUNT_NUM_100D;
					packagePriceSum += orderDishDataModel.DishPriceAdd
							* mOrderDishDataSelected.Discount / DISCOUNT_NUM_100D;
				}
			}
		}
		mOrderDishDataSelected.ReplacePrice = packagePriceSum;

	}

	private static final double DISCOUNT_NUM_100D = 100d;

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		clearRootView();
		if (viewId == R.id.btn_ensure_promotion) {
			// Updates run only when the portion really changed. Their order matters:
			// updateSelectedPromotion sets the special-price flag that updateSelectedPackagePrice
			// reads.
			if (!mSelectedPortionModel.PortionsId
					.equals(mOrderDishDataSelected.DishPortionsId)
					|| !mSelectedPortionModel.PortionsName
							.equals(mOrderDishDataSelected.DishPortions)) {
				updateSelectedPortion();
				updateSelectedPromotion();
				updateSelectedPackagePrice();
			}
			// The quantity is returned under the same key it came in with, and the list under a
			// separate return key.
			Intent intentData = new Intent();
			intentData.putExtra(
					"KEY_PROMOTION_DISH_NUM_INPUT", mDishNum);
			intentData.putExtra(
					"KEY_PROMOTION_DISH_LIST_RETURN",
					mListOrderDishData);
			setResult(RESULT_OK, intentData);
		} else if (viewId == R.id.iv_close_promotion) {
			setResult(RESULT_CANCELED);
		}
		// Every click handled here closes the window; a view other than these two closes it
		// without setting a result.
		finish();
	}

	/**
	 * Holds the views of one grid cell, stored as the cell's tag so a click can reach its
	 * selection mark without another lookup.
	 */
	class ViewItem {
		ImageView mIvpic;
		TextView mTvportionName;
		TextView mTvDishName;
		TextView mTvDishNum;
		TextView mTvPortionPriceOld;
		TextView mTvPortionPriceCurr;
		ImageView mIvSelected;
		ImageView mIvPortionFlag;
		ImageView mIvSpecailPrice;
		ImageView mIvpromotion;
		TextView mTvPromotionFlag;
		ImageView mIvSaleOutFlag;
	}

	/**
	 * 收起正在显示的裁剪窗口
	 */
	public void clearRootView() {
		if (mCutWindowUtil != null && mCutWindowUtil.isShowing()) {
			mCutWindowUtil.collapse();
		}
	}

	@Override
	public void onBackPressed() {
		if (mCutWindowUtil != null && mCutWindowUtil.isShowing()) {
			mCutWindowUtil.collapse();
		} else {
			super.onBackPressed();
		}
	}
}
