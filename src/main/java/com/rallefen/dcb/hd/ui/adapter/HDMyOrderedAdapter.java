/*
 * Renders each ordered dish in a shared list as one row of an order screen: the ordered/unordered
 * header, category bar, type labels, image, name, remark, prices, subtotal, count controls, and,
 * for packages, one inflated sub-row per item. getView reuses a row through the ViewHold cache,
 * and setView then reapplies every field in a fixed order, ending with setNum, which records the
 * count baseline. User actions leave through three listener fields that the host sets: +/- count
 * changes are batched in mDisplayHandler and confirmed deletes go to OnDishUpdateListener, while
 * the request and modify buttons go to OnDishRequestListener and OnDishModifyListener. The
 * listeners are called without a null check, so they must be set before rows can be clicked. The
 * adapter writes DishNum, BeforDishNum and the sales-out fields straight into the list's models.
 */
package com.rallefen.dcb.hd.ui.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.app.imageloader.CachedImageLoader;
import com.rallefen.framework.app.imageloader.ImageLoader;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 我的单adapter
 * 
 */
public class HDMyOrderedAdapter extends BaseAdapter {
    /**
     * Used as the log tag and as the prefix of each row's image-load key, for example
     * "HDOrderAdapter3" for position 3.
     */
    private static final String TAG = "HDOrderAdapter";

    /**
     * Ceiling for DishNum after a + click. It is also the upper bound of the range mDisplayHandler
     * reports to the listener.
     */
    private static final int LIMIT_ADD_MAX_NUM_99 = 999;
    private static final int LIMIT_CLICK_NUM_1000 = 1000; // 删除点击的限制时间值
    private static final int LIMIT_CLICK_NUM_2000 = 2000; // 其他操作点击的限制时间值
    private static final int LIMIT_CLICK_NUM_500 = 500; // 数量更改消息的延迟时间
    /**
     * Message text size passed to the delete-confirmation dialog builder.
     */
    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;
    /**
     * Used to inflate rows and sub-rows, read strings and resources, and build the dialog.
     */
    private Context mContext;
    /**
     * Catalogue in which DishMgr looks up the DishModel for a row's DishId, used for the
     * special-dish flag, portions and sales-out data.
     */
    private DishJsonViewModel mDishJsonData;
    /**
     * Rows to display, held by the reference the caller passed. getItem, getCount, the
     * cooking-price sums and the sales-out checks all read this same list.
     */
    private List<OrderedDishModel> mDataList;
    private final static int ALPHA_NUM_100 = 100; // 透明度给一个很大的值，防止透明
    private static final int DISCOUNT = 100; // 折扣100表示原价

    /**
     * A null dataList is allowed; the adapter then reports zero rows and getItem returns null.
     */
    public HDMyOrderedAdapter(Context context, List<OrderedDishModel> dataList, DishJsonViewModel dishJsonData) {
        mContext = context;
        mDataList = dataList;
        mDishJsonData = dishJsonData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws nothing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public OrderedDishModel getItem(int position) {
        // With a non-null list, a position outside 0..size-1 throws from List.get.
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Builds a row on first use and reuses a recycled one afterwards. Because a recycled row still
     * shows the previous dish, setView must set or hide every view on each call.
     */
    @Override
    public View getView(final int position, View state, ViewGroup parent) {
        ViewHold viewHold;

        // 视图优化
        if (state == null) {
            state = LayoutInflater.from(mContext).inflate(R.layout.hd_dished_list_item, null);
            viewHold = new ViewHold();
            findView(state, viewHold);
            // Stores the holder on the row so the else branch can recover it when the list
            // recycles this view.
            state.setTag(viewHold);
        } else {
            viewHold = (ViewHold)state.getTag();
        }

        final OrderedDishModel dishModel = getItem(position);
        // getItem can return null, and setView then leaves the row as it is.
        setView(state, position, viewHold, dishModel);

        return state;
    }

    /**
     * Looks up the main-row views once per inflated row. Sub-rows use findSubView, which fills a
     * different set of fields in the same holder class.
     */
    private void findView(View state, final ViewHold viewHold) {

        viewHold.mTvIndex = (TextView)state.findViewById(R.id.dish_list_item_index);
        viewHold.mTvTitle = (TextView)state.findViewById(R.id.dish_list_item_title);
        viewHold.mTvTypePackage = (TextView)state.findViewById(R.id.dish_list_item_icon_package);
        viewHold.mTvTypeSalePromotion = (TextView)state.findViewById(R.id.dish_list_item_icon_promotion);
        viewHold.mTvTypeSpecialDish = (TextView)state.findViewById(R.id.dish_list_item_icon_special_dish);
        viewHold.mTvTypeSpecialPrice = (TextView)state.findViewById(R.id.dish_list_item_icon_special_price);
        viewHold.mTvTypeReturnDish = (TextView)state.findViewById(R.id.dish_list_item_icon_return_dish);
        viewHold.mTvTypePresentDish = (TextView)state.findViewById(R.id.dish_list_item_icon_present_dish);
        viewHold.mTvTypeMultiDish = (TextView)state.findViewById(R.id.dish_list_item_icon_multi);

        viewHold.mIvImage = (ImageView)state.findViewById(R.id.dish_list_item_icon);
        viewHold.mIvImageFlag = (ImageView)state.findViewById(R.id.dish_list_item_flag);
        viewHold.mTvDishName = (TextView)state.findViewById(R.id.dish_list_item_name);
        viewHold.mTvRemark = (TextView)state.findViewById(R.id.dish_list_item_remark);
        viewHold.mTvOriginalPrice = (TextView)state.findViewById(R.id.dish_list_item_price);
        viewHold.mTvExtraPrice = (TextView)state.findViewById(R.id.dish_list_item_extra_price);
        viewHold.mIvDown = (ImageView)state.findViewById(R.id.hd_down_btn_id);
        viewHold.mIvUp = (ImageView)state.findViewById(R.id.hd_up_btn_id);
        viewHold.mTvNum = (TextView)state.findViewById(R.id.up_down_text_item_id);
        viewHold.mTvSum = (TextView)state.findViewById(R.id.dish_list_item_sum);
        viewHold.mTvCookingPrice = (TextView)state.findViewById(R.id.dish_list_subitem_cooking);

        viewHold.mIvModify = (TextView)state.findViewById(R.id.dish_list_item_operation_modify);
        viewHold.mIvRequire = (TextView)state.findViewById(R.id.dish_list_item_operation_require);
        viewHold.mIvDelete = (TextView)state.findViewById(R.id.dish_list_item_operation_delete);
        viewHold.mLvPackgaeList = (LinearLayout)state.findViewById(R.id.lv_package_item_list);
        viewHold.mRLDishTypeTitleBar = (RelativeLayout)state.findViewById(R.id.dish_type_titlebar);
        viewHold.mTvDishTypeTitle = (TextView)state.findViewById(R.id.dish_type_title);
    }

    private void setView(View state, final int position, final ViewHold viewHold, final OrderedDishModel dishModel) {
        // Guards against an unbound model or a stale position; the row is left unchanged in that
        // case.
        if (position < 0 || position >= getCount() || dishModel == null) {
            return;
        }
        // The displayed index is one-based: position 0 shows "1".
        viewHold.mTvIndex.setText("" + (position + 1));
        setTitleBar(dishModel, viewHold);
        setDishTypeTitleBar(dishModel, viewHold);
        setDishFlagIcon(viewHold, dishModel);
        setImageView(viewHold, dishModel, position);
        // Passing a null parent and index -1 makes setDishName use the main-row form, without the
        // "（n）" numbering.
        setDishName(viewHold, null, dishModel, -1);
        setDishRemark(viewHold, dishModel);
        setDishPrice(viewHold, dishModel);
        setDishTotalPrice(viewHold, dishModel);
        setChildDishList(viewHold, dishModel, position);
        setOperationButtonVisibility(dishModel, viewHold, position);
        // Runs last so the count baseline is recorded only after all other fields are bound.
        setNum(viewHold, dishModel, false, position);

    }

    /**
     * Ordered rows get the gray header with the ordered text; unordered rows get the red one.
     * setTitle shows the bar only on rows flagged isHeader.
     */
    private void setTitleBar(final OrderedDishModel dishModel, final ViewHold viewHold) {
        if (dishModel.getOrdered()) {
            setTitle(dishModel, viewHold, R.color.dished_list_dish_gray, R.string.dish_tv_ordered);

        } else {
            setTitle(dishModel, viewHold, R.color.dished_list_dish_red, R.string.dish_tv_unorder);
        }
    }

    /**
     * The category bar appears only when dishTypeName has text, so a null or empty name hides it
     * on recycled rows.
     */
    private void setDishTypeTitleBar(final OrderedDishModel dishModel, final ViewHold viewHold) {
        if (StringUtil.isNullOrEmpty(dishModel.dishTypeName)) {
            viewHold.mRLDishTypeTitleBar.setVisibility(GONE);
        } else {
            viewHold.mRLDishTypeTitleBar.setVisibility(VISIBLE);
            viewHold.mTvDishTypeTitle.setText(dishModel.dishTypeName);
        }
    }

    /**
     * bgColor is a color resource id and title a string resource id, both applied only when the
     * row is a header.
     */
    private void setTitle(final OrderedDishModel dishModel, final ViewHold viewHold, int bgColor, int title) {
        if (dishModel.isHeader) {
            viewHold.mTvTitle.setVisibility(VISIBLE);
            viewHold.mTvTitle.setBackgroundResource(bgColor);
            viewHold.mTvTitle.setText(title);
        } else {
            viewHold.mTvTitle.setVisibility(GONE);
        }
    }

    /**
     * Picks the type labels by precedence. A returned dish shows only the return label, and a free
     * dish (IsFreeDish == 1) shows only the present label. Any other dish can combine the package,
     * multi, special-dish and special-price labels. The serving flag is set independently of all
     * of these.
     */
    private void setDishFlagIcon(final ViewHold viewHold, OrderedDishModel dishModel) {
        
        DishModel model = null;
        // Null when the dish is not in the catalogue. The special-dish label and the unordered
        // special-price label then stay hidden.
        model = DishMgr.getDishModelForDishId(dishModel.DishId, mDishJsonData);

        if (dishModel.hasBeenServing()) {
            viewHold.mIvImageFlag.setVisibility(VISIBLE);
        } else {
            viewHold.mIvImageFlag.setVisibility(GONE);
        }

        //退菜
        if (dishModel.isReturnOrderDish()) {
            // Clears all seven labels first, because a recycled row may still show labels from
            // another dish.
            setIvTypeViewGone(viewHold);
            viewHold.mTvTypeReturnDish.setVisibility(VISIBLE);
        } else {
            viewHold.mTvTypeReturnDish.setVisibility(GONE);
            if (dishModel.IsFreeDish == 1) {
                setIvTypeViewGone(viewHold);
                viewHold.mTvTypePresentDish.setVisibility(VISIBLE);
            } else {
                viewHold.mTvTypePresentDish.setVisibility(GONE);
                if (dishModel.isPackage()) {
                    viewHold.mTvTypePackage.setVisibility(VISIBLE);
                } else {
                    viewHold.mTvTypePackage.setVisibility(GONE);
                }
                if (dishModel.isMultiMain()) {
                    viewHold.mTvTypeMultiDish.setVisibility(VISIBLE);
                } else {
                    viewHold.mTvTypeMultiDish.setVisibility(GONE);
                }
                // IsSpecial comes from the catalogue entry, not from the ordered entry.
                if (model != null && model.IsSpecial == 1) {
                    viewHold.mTvTypeSpecialDish.setVisibility(VISIBLE);
                } else {
                    viewHold.mTvTypeSpecialDish.setVisibility(GONE);
                }
                viewHold.mTvTypeSalePromotion.setVisibility(GONE); // 促销标记不显示
                // For ordered dishes the special-price mark comes from the ordered entry itself.
                // For unordered ones it comes from the portion currently selected against the
                // catalogue's portions.
                if (dishModel.getOrdered()) {
                    if (dishModel.isSpecialPrice()) { // 已下单的特价菜显示特价图标
                        viewHold.mTvTypeSpecialPrice.setVisibility(VISIBLE);
                    } else {
                        viewHold.mTvTypeSpecialPrice.setVisibility(GONE);
                    }
                } else {
                    // Hidden by default so the label only appears when the selected portion is
                    // found and marked special.
                    viewHold.mTvTypeSpecialPrice.setVisibility(GONE); // 给默认值
                    if (model != null) {
                        // Resolves the chosen portion from the entry's portion id and portion
                        // text, matched against the catalogue portions; a null result leaves the
                        // label hidden.
                        DishPortionModel selectedPortionModel = DishMgr
                                .getSelectedDishPortionModel(dishModel.getDishPortionsId(), dishModel.getDishPortions(),
                                        model.Portions);
                        if (selectedPortionModel != null) {
                            if (selectedPortionModel.isSpecial()) {
                                viewHold.mTvTypeSpecialPrice.setVisibility(VISIBLE);
                            }
                        }
                    }
                    
                }
                 
            }
        }
        

    }

    /**
     * Hides every type label. It is used before showing the single return or present label.
     */
    private void setIvTypeViewGone(final ViewHold viewHold) {
        viewHold.mTvTypeReturnDish.setVisibility(GONE);
        viewHold.mTvTypePresentDish.setVisibility(GONE);
        viewHold.mTvTypeSpecialDish.setVisibility(GONE);
        viewHold.mTvTypePackage.setVisibility(GONE);
        viewHold.mTvTypeSalePromotion.setVisibility(GONE);
        viewHold.mTvTypeSpecialPrice.setVisibility(GONE);
        viewHold.mTvTypeMultiDish.setVisibility(GONE);
    }

    /**
     * Loads the dish thumbnail with the dish_no_image placeholder. The URL is the application's
     * image prefix plus SmallImage, or null when SmallImage is empty. A loaded bitmap is posted
     * through mDisplayHandler, so it is applied on the looper of the thread that created the
     * adapter.
     */
    private void setImageView(final ViewHold viewHold, OrderedDishModel dishModel, int pos) {
        String imageUrl = null;
        if (!StringUtil.isNullOrEmpty(dishModel.SmallImage)) {
            imageUrl = DCBApplication.getInstance().getImageUrlFix() + dishModel.SmallImage;
        }
        ImageLoader.instance(mContext).displaySmallImage(0, viewHold.mIvImage, null, imageUrl,
                R.drawable.dish_no_image, TAG + pos, new CachedImageLoader.GetImageListener() {
                    @Override
                    public void onGetImage(String url, final Bitmap bmp) {
                        if (bmp != null) {
                            mDisplayHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewHold.mIvImage.setImageBitmap(bmp);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Index i of 0 or more marks a package sub-item and prefixes its one-based number, e.g. i = 1
     * gives "（2） name". For main rows (i = -1) a temporary dish gets the temporary prefix string.
     * An empty name clears the text so a recycled row shows nothing stale.
     */
    private void setDishName(final ViewHold viewHold, final OrderedDishModel parentOrderedDishModel,
            final OrderedDishModel dishModel, int i) {
        if (!StringUtil.isNullOrEmpty(dishModel.DishName)) {
            String dishName;
            if (i >= 0) {
                dishName = String.format("（%s） %s", i + 1, dishModel.DishName);
            } else {
                if (dishModel.isTemporary()) {
                    dishName = mContext.getString(R.string.temporary_item_dish) + dishModel.DishName;
                } else {
                    dishName = dishModel.DishName;
                }
            }

            SpannableString msp = new SpannableString(dishName);

            viewHold.mTvDishName.setText(msp);
        } else {
            viewHold.mTvDishName.setText("");
        }
    }

    /**
     * Builds the remark from a takeaway marker (only for non-package takeaway dishes) followed by
     * the cooking text, joined by the separator string. Ordered entries use getDishCooking and
     * unordered ones getDishCookingStr. An empty result hides the remark.
     */
    private void setDishRemark(final ViewHold viewHold, final OrderedDishModel dishModel) {
        String remark = "";
        String prefixSplit = mContext.getString(R.string.dish_fenhao);
        if (dishModel.isTakeOut() && !dishModel.isPackage()) {
            remark = buildRemark(null, mContext.getString(R.string.dish_cooking_dabao), prefixSplit);
        }
        if (dishModel.getOrdered()) {
            remark = buildRemark(remark, dishModel.getDishCooking(), prefixSplit);
        } else {
            remark = buildRemark(remark, dishModel.getDishCookingStr(), prefixSplit);
        }
        if (!StringUtil.isNullOrEmpty(remark)) {
            viewHold.mTvRemark.setVisibility(VISIBLE);
            viewHold.mTvRemark.setText(remark);
            if(dishModel.isPackageSubDish()) {
                // Package sub-dishes are indented by 50 dp. Other rows reset the padding to 0,
                // because a recycled view may still hold the indent.
                viewHold.mTvRemark.setPadding(UIUtil.dip2px(mContext, 50), 0, 0, 0);
            }else {
                viewHold.mTvRemark.setPadding(0, 0, 0, 0);
            }
        } else {
            viewHold.mTvRemark.setVisibility(GONE);
            viewHold.mTvRemark.setText("");
        }
    }

    /**
     * Joins two parts with the separator, skipping whichever is null or empty. For example ("A",
     * "B", ";") gives "A;B", ("", "B", ";") gives "B", and two empty inputs give "". The separator
     * is never added on its own.
     */
    private String buildRemark(final String prefixInput, final String appendInput, final String prefixSplit) {
        String result = "";
        if (StringUtil.isNullOrEmpty(prefixInput) && !StringUtil.isNullOrEmpty(appendInput)) {
            result = appendInput;
        } else if (!StringUtil.isNullOrEmpty(prefixInput) && StringUtil.isNullOrEmpty(appendInput)) {
            result = prefixInput;
        } else if (!StringUtil.isNullOrEmpty(prefixInput) && !StringUtil.isNullOrEmpty(appendInput)) {
            result = prefixInput + prefixSplit + appendInput;
        }
        return result;
    }

    /**
     * Chooses what goes in the original-price and extra-price fields. Unordered random-price
     * dishes show only the label and portion. Special-price or discounted dishes show a
     * struck-through original price plus the final price in the extra field. Market-price, tea-fee
     * and temporary dishes show the final unit price, and all other dishes show the original unit
     * price.
     */
    private void setDishPrice(final ViewHold viewHold, final OrderedDishModel dishModel) {
        String originalPriceText = "";
        String extraPriceText = "";
        // Resets paint flags on every bind, because a recycled row may still carry the
        // strike-through set in the discount branch.
        viewHold.mTvOriginalPrice.getPaint().setFlags(0);
        if (dishModel.isRandomPrice() && !dishModel.getOrdered()) {
            originalPriceText = mContext.getString(R.string.dish_random_price) + dishModel.DishPortions;
        }
        // 折扣为100或-1时不算打折
        else if ((dishModel.isSpecialPrice() && (!dishModel.isPackageSubDish() || dishModel.isMultiChild()))
                || dishModel.Discount != DISCOUNT && dishModel.Discount != -1) {
            // Ordered dishes show the stored DishPriceOrg; unordered ones compute the unit
            // original price.
            if (dishModel.getOrdered()) {
                originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                        StringUtil.getDecimalFormatString(dishModel.DishPriceOrg, 2),
                        dishModel.DishPortions);
            } else {
                originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                        StringUtil.getDecimalFormatString(dishModel.getUnitDishPriceOrg(dishModel.getOrdered()),
                                2), dishModel.DishPortions);
            }
            viewHold.mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            extraPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                    StringUtil.getDecimalFormatString(dishModel.getUnitDishLastPrice(dishModel.getOrdered()),
                            2), dishModel.DishPortions);
        } else if (dishModel.PriceType == 1) { // 时价菜显示时价
            originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                    StringUtil.getDecimalFormatString(dishModel.getUnitDishLastPrice(dishModel.getOrdered()),
                            2), dishModel.DishPortions);
        } else if(dishModel.isTeaFeeType()){
            originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                    StringUtil.getDecimalFormatString(dishModel.getUnitDishLastPrice(dishModel.getOrdered()),
                            2), dishModel.DishPortions);
            
        } else if(dishModel.isTemporary()){
            originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                    StringUtil.getDecimalFormatString(dishModel.getUnitDishLastPrice(dishModel.getOrdered()),
                            2), dishModel.DishPortions);
        } else { // 普通显示固定价格
            originalPriceText = String.format(mContext.getString(R.string.dish_price_display_normal),
                    StringUtil.getDecimalFormatString(dishModel.getUnitDishPriceOrg(dishModel.getOrdered()),
                            2), dishModel.DishPortions);
        }

        // 做法加价
        double cookingprice = dishModel.getCookingPriceSum(mDataList, dishModel.getOrdered());
        if (cookingprice > 0) {
            String strCooking = String.format(mContext.getString(R.string.dish_price_cookingprice_add),
                    StringUtil.getDecimalFormatString(cookingprice, 2));
            viewHold.mTvCookingPrice.setText(strCooking);
            viewHold.mTvCookingPrice.setVisibility(VISIBLE);
        } else {
            viewHold.mTvCookingPrice.setVisibility(GONE);
        }

        if (!StringUtil.isNullOrEmpty(extraPriceText)) {
            viewHold.mTvExtraPrice.setVisibility(VISIBLE);
            viewHold.mTvExtraPrice.setText(extraPriceText);
        } else {
            viewHold.mTvExtraPrice.setVisibility(GONE);
        }

        // When the original and final texts are equal (case-insensitive), only the extra field
        // shows, so the same price is never shown twice, struck and unstruck.
        if (!StringUtil.isNullOrEmpty(originalPriceText) && !originalPriceText.equalsIgnoreCase(extraPriceText)) {
            viewHold.mTvOriginalPrice.setVisibility(VISIBLE);
            viewHold.mTvOriginalPrice.setText(originalPriceText);
        } else {
            viewHold.mTvOriginalPrice.setVisibility(GONE);
        }
    }

    // 设置数量
    private void setNum(final ViewHold viewHold, final OrderedDishModel dishModel, final boolean isSubDish,
            final int position) {
        // Shows the count with at most two decimals and wires the count tap to onDishNumClick. On
        // the first bind after a report (BeforDishNum == -1) it also saves the current count as
        // the baseline that mDisplayHandler later sends as the old value.
        if (dishModel != null) {

            String dishNumber = "";
            if (!StringUtil.isNullOrEmpty(Double.toString(dishModel.DishNum))) {
                // "0.##" drops trailing zeros: 2.0 shows "2", 1.5 shows "1.5" and 1.256 shows
                // "1.26".
                DecimalFormat decimalFormat = new DecimalFormat("0.##"); // 最多保留2位小数
                if (Double.NEGATIVE_INFINITY == dishModel.DishNum || Double.POSITIVE_INFINITY == dishModel.DishNum) {
                    // The replacement is written back to the model, not only used for display.
                    dishModel.DishNum = 1.0; // 规避Double的无穷值
                }
                dishNumber = decimalFormat.format(dishModel.DishNum);
            }
            // Ordered entries and package sub-items show the count without the editable
            // background.
            if (dishModel.getOrdered() || isSubDish) {
                viewHold.mTvNum.setBackgroundResource(0);
            } else {
                viewHold.mTvNum.setBackgroundResource(R.drawable.up_down_bg);
            }
            viewHold.mTvNum.setAlpha(ALPHA_NUM_100);
            viewHold.mTvNum.setText(dishNumber);
            // Taps pass the row position and the count view to the update listener, which must
            // already be set.
            viewHold.mTvNum.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    mOnDeleteListener.onDishNumClick(position, viewHold.mTvNum);
                }
            });
            // The baseline is taken only while BeforDishNum is -1, so rebinds between quick clicks
            // keep the pre-click count. For example, bound at 2 the baseline becomes 2, and after
            // a + click and a rebind it stays 2 while DishNum is 3.
            if (dishModel.BeforDishNum == -1.0) {
                EvtLog.d(TAG, "修改之前的数量: " + dishModel.DishNum);
                dishModel.BeforDishNum = dishModel.DishNum;
            }
        }
    }

    /**
     * Returned dishes show a subtotal of 0 with two decimals. Main rows and multi-child sub-dishes
     * show getAmount, and unordered amounts are first rounded by DishMgr.getCeilPrice according to
     * the confirm-weight flag. Other package sub-items leave the text empty, which makes the sum
     * INVISIBLE so it keeps its layout space.
     */
    private void setDishTotalPrice(final ViewHold viewHold, final OrderedDishModel dishModel) {
        String subtotalMoney = "";

        if (dishModel.isReturnOrderDish()) { // 退菜小计为金额0
            subtotalMoney = String.format("¥%s", StringUtil.getDecimalFormatString(0.0, 2));
            viewHold.mTvSum.setVisibility(VISIBLE);
            viewHold.mTvSum.setText(subtotalMoney);
        } else {
            if (!dishModel.isPackageSubDish() || dishModel.isMultiChild()) { // 套餐子菜只有多配子菜显示小计
                double amount = dishModel.getAmount(dishModel.getOrdered());
                if (!dishModel.getOrdered()) {
                    boolean isConfirmWeitch = dishModel.IsConfirmWeight();
                    amount = DishMgr.getCeilPrice(isConfirmWeitch, amount);
                }
                subtotalMoney = String.format("¥%s", StringUtil.getDecimalFormatString(amount,
                        2));

            }
        }
        if (!StringUtil.isNullOrEmpty(subtotalMoney)) {
            viewHold.mTvSum.setVisibility(VISIBLE);
            viewHold.mTvSum.setText(subtotalMoney);
        } else {
            viewHold.mTvSum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ordered dishes get no buttons. Unordered dishes get the request button, and unordered dishes
     * that are not package sub-items also get the count controls and delete. Modify appears for
     * packages, or for dishes whose catalogue entry has more than one portion. Before deciding, it
     * copies the catalogue's sales-out type and number onto the ordered entry.
     */
    private void setOperationButtonVisibility(final OrderedDishModel dishModel, final ViewHold viewHold,
            final int position) {
        boolean isShowDownUP = false;
        boolean isShowRequire = false;
        boolean isShowModify = false;
        boolean isShowDelete = false;
        DishModel model = null;

        model = DishMgr.getDishModelForDishId(dishModel.DishId, mDishJsonData);
        if (model != null) {
            dishModel.setSalesOutType(model.getSalesOutType());
            dishModel.setSalesOutNum(model.getSalesOutNum());
        }
        if (!dishModel.getOrdered()) { // 没下单
            isShowRequire = true;
            if (!dishModel.isPackageSubDish()) { // 套餐子菜不显示数量、修改和删除按钮
                isShowDownUP = true;
                if (dishModel.isPackage()) {
                    isShowModify = true;
                } else {
                    if (model != null) {
                        // A catalogue entry with zero or one portion, or no portion list, shows no
                        // modify button.
                        if (null != model.Portions && model.Portions.size() > 1) { // Portions的规格要大于1才显示修改按钮
                            isShowModify = true;
                        }
                    }
                }
                isShowDelete = true;
            }
        }

        // The catalogue model is passed on so the + button can check the remaining sales-out
        // count.
        setDownUp(dishModel, model, viewHold, isShowDownUP, position); // 设置加減數量.
        setModify(dishModel, viewHold, isShowModify, position); // 修改
        setRequire(dishModel, viewHold, isShowRequire, position); // 菜品请求
        setDelete(dishModel, viewHold, isShowDelete, position); // 删除

    }

    /**
     * Delete opens the confirmation dialog instead of removing the row. limitReClick is keyed by
     * the view id, which is the same resource id on every row, so the 1000 ms throttle covers the
     * delete buttons of all rows together.
     */
    private void setDelete(final OrderedDishModel dishModel, final ViewHold viewHold, boolean isVisible, int position) {
        if (isVisible) {
            viewHold.mIvDelete.setVisibility(VISIBLE);
            viewHold.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick(v.getId() + "", LIMIT_CLICK_NUM_1000, new PdwActivityBase.ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void doAction() {
                            delete(dishModel);
                        }
                    });
                }
            });
        } else {
            viewHold.mIvDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Packages never show the request button, even when isVisible is true. A hidden request button
     * is GONE, while the other buttons use INVISIBLE.
     */
    private void setRequire(final OrderedDishModel dishModel, final ViewHold viewHold, boolean isVisible, int position) {
        if (dishModel.isPackage()) {
            isVisible = false;
        }
        if (isVisible) {
            viewHold.mIvRequire.setVisibility(VISIBLE);
            viewHold.mIvRequire.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick(v.getId() + "", LIMIT_CLICK_NUM_2000, new PdwActivityBase.ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void doAction() {
                            // The parent is null for main rows; sub-rows pass their package row
                            // instead.
                            mOnRequestListener.onDishRequest(null, dishModel);
                        }
                    });
                }
            });
        } else {
            viewHold.mIvRequire.setVisibility(GONE);
        }
    }

    /**
     * The modify callback receives the row's model and is throttled for 2000 ms per view id, like
     * the request button.
     */
    private void setModify(final OrderedDishModel dishModel, final ViewHold viewHold, boolean isVisible, int position) {

        if (isVisible) {
            viewHold.mIvModify.setVisibility(VISIBLE);
            viewHold.mIvModify.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick(v.getId() + "", LIMIT_CLICK_NUM_2000, new PdwActivityBase.ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void doAction() {
                            mOnModifyListener.onDishModifyed(dishModel);
                        }
                    });
                }
            });
        } else {
            viewHold.mIvModify.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The - button decrements by one, but a count at or below 1, or a tea item, opens the delete
     * dialog instead. For example 1.5 becomes 0.5, and a further click asks for deletion. The +
     * button is disabled for tea, and also when the dish shows sold-out status and DishMgr reports
     * no remaining count.
     */
    private void setDownUp(final OrderedDishModel dishModel, final DishModel dish, final ViewHold viewHold,
            boolean isVisible, final int position) {
        if (isVisible) {
            viewHold.mIvDown.setVisibility(VISIBLE);
            viewHold.mIvDown.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    if (dishModel.DishNum <= 1 || dishModel.isTea()) {
                        delete(dishModel);
                    } else {
                        dishModel.DishNum -= 1;
                        sendUpDownMsg(viewHold, position);
                    }
                }
            });
            viewHold.mIvUp.setVisibility(VISIBLE);
            // 茶位只能为1
            if (dishModel.isTea()) {
                viewHold.mIvUp.setEnabled(false);
            } else {
                // Re-enabled explicitly because a recycled row may have been disabled for another
                // dish. The sold-out check below can still disable it again.
                viewHold.mIvUp.setEnabled(true);
            }
            if(dish != null){
                if (dish.isSaleOutDisPlay() && DishMgr.getCurrentSalesOutNumForPad(dish.getSalesOutNum(), mDataList, dishModel.getDishId()) <= 0) {
                    viewHold.mIvUp.setEnabled(false);
                }
            }
            viewHold.mIvUp.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    // The count is clamped to LIMIT_ADD_MAX_NUM_99: at 999 a click gives 1000 and
                    // is set back to 999, and 998.5 becomes 999. The update is still sent.
                    dishModel.DishNum += 1;
                    if (dishModel.DishNum > LIMIT_ADD_MAX_NUM_99) {
                        dishModel.DishNum = (double) LIMIT_ADD_MAX_NUM_99;
                    }
                    if(dish != null){
                        // Rechecked after the increment so + turns off once the remaining
                        // sales-out count reaches zero.
                        if (dish.isSaleOutDisPlay() && DishMgr.getCurrentSalesOutNumForPad(dish.getSalesOutNum(), mDataList, dishModel.getDishId()) <= 0) {
                            viewHold.mIvUp.setEnabled(false);
                        }
                    }
                    
                    sendUpDownMsg(viewHold, position);
                }
            });
        } else {
            // INVISIBLE keeps the space of both count buttons, so rows without them keep the same
            // layout width.
            viewHold.mIvDown.setVisibility(View.INVISIBLE);
            viewHold.mIvUp.setVisibility(View.INVISIBLE);
        }
    }

    // 发送数量更改消息
    private void sendUpDownMsg(final ViewHold viewHold, final int position) {
        // Only one row may have a pending count message at a time. If a different row's message is
        // still queued, it is delivered at once before this row's is scheduled. The text is then
        // refreshed and this row's earlier message is replaced, so rapid clicks collapse into one
        // update.
        if (position <= getCount()) {
            // Scans every row position for a queued count message from another row.
            int size = getCount();
            for (int i = 0; i < size; i++) {
                if (mDisplayHandler.hasMessages(i)) {
                    if (position != i) {
                        mDisplayHandler.removeMessages(i);
                        // Runs the handler synchronously with a message that has no obj, so the
                        // handler reads that row's model through getItem.
                        mDisplayHandler.handleMessage(Message.obtain(mDisplayHandler, i));
                    }
                }
            }
            String dishNumber = "";
            if (!StringUtil.isNullOrEmpty(Double.toString(getItem(position).DishNum))) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##"); // 最多保留2位小数
                dishNumber = decimalFormat.format(getItem(position).DishNum);
            }
            viewHold.mTvNum.setText(dishNumber);
            mDisplayHandler.removeMessages(position);
            // The model travels as obj and the row position as what; the 500 ms delay restarts on
            // each click because the earlier message was removed just above.
            mDisplayHandler.sendMessageDelayed(mDisplayHandler.obtainMessage(position, getItem(position)), LIMIT_CLICK_NUM_500);
        }
    }

    // 数量更改后通知监听
    private Handler mDisplayHandler = new Handler() {
        // Each message's what is a row position and its obj that row's model (a flushed message
        // has none and reads the row), sent by sendUpDownMsg 500 ms after the last +/- click on
        // that row. When it fires, the listener gets the baseline count saved by setNum
        // and the current count. The baseline is then reset to -1 so the next bind records a fresh
        // one. Example: baseline 2 and three quick + clicks give one call with (2, 5). Counts
        // outside 0..999 are not reported and keep their baseline.
        @SuppressWarnings("synthetic-access")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderedDishModel tempDIshModel = msg.obj instanceof OrderedDishModel ? (OrderedDishModel) msg.obj : getItem(msg.what);
            EvtLog.d(TAG, "刷新数据dishModel.DishNum:" + tempDIshModel.DishNum + "--" + tempDIshModel.BeforDishNum
                    + "---hashCode : " + tempDIshModel.hashCode());
            if (0 <= tempDIshModel.DishNum && tempDIshModel.DishNum <= LIMIT_ADD_MAX_NUM_99) {
                mOnDeleteListener.onDishUpdate(tempDIshModel, tempDIshModel.BeforDishNum, tempDIshModel.DishNum);
                tempDIshModel.BeforDishNum = -1.0;
            }
        }
    };

    /**
     * Opens a confirmation dialog that cannot be dismissed by touching outside it. Confirming
     * reports the entry to onDishUpdate with its current count as the old value and 0 as the new
     * count. The adapter does not remove anything itself, and the listener must handle it. Cancel
     * only closes the dialog.
     */
    protected void delete(final OrderedDishModel dishModel) {
        // 创建自定义对话框
        PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(mContext);
        Dialog mDialog = mBuilder.setMessage(mContext.getResources().getString(R.string.dish_tv_delete_msg))
                .setMessageTextColor(mContext.getResources().getColor(R.color.black))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE).setNegativeButtonTextColor(Color.WHITE)
                .setPositiveButtonTextColor(Color.WHITE)
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_positive_title),
                        new DialogInterface.OnClickListener() {
                            @SuppressWarnings("synthetic-access")
                            public void onClick(DialogInterface dialog, int which) {
                                mOnDeleteListener.onDishUpdate(dishModel, dishModel.DishNum, 0);
                            }
                        })
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_negative_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();

        mDialog.setCanceledOnTouchOutside(false); // 点击外部时是否消失
        mDialog.show();
    }

    // 动态添加套餐内的子项
    private void addItemView(LinearLayout parentView, final OrderedDishModel parentDishModel,
            List<OrderedDishModel> mchildDishList, int position) {
        // Each child gets a new sub-row view, and its list index is passed on as the one-based
        // display number.
        int size = mchildDishList.size();
        for (int i = 0; i < size; i++) {

            OrderedDishModel orderedDishModel = mchildDishList.get(i);
            buildChildView(parentView, position, i, parentDishModel, orderedDishModel);
        }
    }

    /**
     * Inflates a new sub-row for one package item and appends it to the parent layout; sub-rows
     * are never recycled. FILL_PARENT is the deprecated name of MATCH_PARENT.
     */
    @SuppressWarnings("deprecation")
    private void buildChildView(LinearLayout parentView, final int position, final int i,
            final OrderedDishModel parentOrderedDishModel, final OrderedDishModel orderedDishModel) {
        if (orderedDishModel != null) {
            View subView = LayoutInflater.from(mContext).inflate(R.layout.hd_dished_list_subitem, null);
            final ViewHold mViewHold = new ViewHold();
            // 子项不留间距
            subView.setPadding(0, 0, 0, 0);
            findSubView(subView, mViewHold);
            subView.setTag(mViewHold);
            setSubView(subView, position, mViewHold, parentOrderedDishModel, orderedDishModel, i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            parentView.addView(subView, params);
        }

    }

    /**
     * Fills the same holder class with sub-row views; fields not found here stay null. Here
     * mIvImage holds the serving indicator rather than the dish image. Only setters that use the
     * fields found here are called for sub-rows.
     */
    private void findSubView(View viewState, ViewHold viewHold) {
        viewHold.mIvImage = (ImageView)viewState.findViewById(R.id.dish_list_item_icon);
        viewHold.mTvDishName = (TextView)viewState.findViewById(R.id.dish_list_subitem_name);
        viewHold.mTvRemark = (TextView)viewState.findViewById(R.id.dish_list_subitem_remark);
        viewHold.mTvOriginalPrice = (TextView)viewState.findViewById(R.id.dish_list_subitem_price);
        viewHold.mTvExtraPrice = (TextView)viewState.findViewById(R.id.dish_list_subitem_discount);
        viewHold.mTvNum = (TextView)viewState.findViewById(R.id.dish_list_subitem_num);
        viewHold.mTvSum = (TextView)viewState.findViewById(R.id.dish_list_subitem_sum);
        viewHold.mTvCookingPrice = (TextView)viewState.findViewById(R.id.dish_list_subitem_cooking);
        viewHold.mIvModify = (TextView)viewState.findViewById(R.id.dish_list_subitem_operation_modify);
        viewHold.mIvSubRequire = (TextView)viewState.findViewById(R.id.dish_list_subitem_operation_require);
        viewHold.mIvSubDelete = (TextView)viewState.findViewById(R.id.dish_list_subitem_operation_delete);
        viewHold.mTvSubDishReturnOrPresentIcon = (TextView)viewState.findViewById(R.id.dish_list_item_icon_return_or_present_dish);
    }

    /**
     * Binds one package item. Unordered items get a throttled request button whose callback passes
     * the package row from mDataList together with the item. Modify is never shown. The serving
     * indicator follows hasBeenServing. Multi-child items can also show a return label, which
     * hides the serving indicator, or a free-dish label.
     */
    private void setSubView(final View state, final int position, final ViewHold viewHold,
            final OrderedDishModel parentOrderedDishModel, final OrderedDishModel subDish, final int i) {

        if (!subDish.getOrdered()) {
            viewHold.mIvSubRequire.setVisibility(VISIBLE);
            viewHold.mIvSubRequire.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick(v.getId() + "", LIMIT_CLICK_NUM_2000, new PdwActivityBase.ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void doAction() {
                            // The package row is read from mDataList at click time, using the
                            // position captured at bind.
                            OrderedDishModel dish = mDataList.get(position);
                            mOnRequestListener.onDishRequest(dish, subDish);
                        }
                    });
                }
            });

            viewHold.mIvSubDelete.setVisibility(View.INVISIBLE);
            viewHold.mIvSubDelete.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onClick(View v) {
                    UIUtil.limitReClick(v.getId() + "", LIMIT_CLICK_NUM_2000, new PdwActivityBase.ActionListener() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void doAction() {
                            delete(subDish);
                        }
                    });
                }
            });

        } else {
            viewHold.mIvSubRequire.setVisibility(View.INVISIBLE);
            viewHold.mIvSubDelete.setVisibility(View.INVISIBLE);
        }
        viewHold.mIvModify.setVisibility(View.INVISIBLE);
        if (subDish.hasBeenServing()) { // 子菜上菜标志
            viewHold.mIvImage.setVisibility(View.VISIBLE);
        } else {
            viewHold.mIvImage.setVisibility(View.INVISIBLE);
        }
        setDishName(viewHold, parentOrderedDishModel, subDish, i);
        setDishRemark(viewHold, subDish);
        setSubDishPrice(viewHold, subDish);
        // isSubDish true removes the editable count background on sub-rows.
        setNum(viewHold, subDish, true, position);
        setDishTotalPrice(viewHold, subDish);
        //显示退菜或赠送icon
        viewHold.mTvSubDishReturnOrPresentIcon.setVisibility(View.INVISIBLE);
        if(subDish.isMultiChild()){ //只有多配子菜显示退菜或赠送标记
            if (subDish.isReturnOrderDish()) {
                viewHold.mTvSubDishReturnOrPresentIcon.setVisibility(View.VISIBLE);
                viewHold.mTvSubDishReturnOrPresentIcon.setText(R.string.tip_dish_type_return);
                viewHold.mIvImage.setVisibility(View.INVISIBLE); // 退菜不显示上菜图标
                viewHold.mTvSubDishReturnOrPresentIcon
                        .setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.order_dish_icon_return_shape));
            }else  if(subDish.IsFreeDish == 1){
                viewHold.mTvSubDishReturnOrPresentIcon.setVisibility(View.VISIBLE);
                viewHold.mTvSubDishReturnOrPresentIcon.setText(R.string.tip_dish_type_free);
                viewHold.mTvSubDishReturnOrPresentIcon
                        .setBackgroundDrawable(mContext.getResources().getDrawable(
                                R.drawable.order_dish_icon_present_shape));
            }
        }
        
    }

    /**
     * Sub-rows show only the cooking surcharge, summed across mDataList, and hide it when it is
     * not positive.
     */
    private void setSubDishPrice(ViewHold viewHold, final OrderedDishModel dishModel) {
        // 做法加价
        double cookingprice = dishModel.getCookingPriceSum(mDataList, dishModel.getOrdered());
        if (cookingprice > 0) {
            String strCooking = String.format(mContext.getString(R.string.dish_price_cookingprice_add),
                    StringUtil.getDecimalFormatString(cookingprice, 2));
            viewHold.mTvCookingPrice.setText(strCooking);
            viewHold.mTvCookingPrice.setVisibility(VISIBLE);
        } else {
            viewHold.mTvCookingPrice.setVisibility(GONE);
        }
    }

    /**
     * Clears the child container on every bind, because recycled rows would otherwise keep the
     * previous dish's sub-rows, then rebuilds one sub-row per package item. For example a package
     * with three items gets sub-rows numbered （1） to （3）. Without items the container is emptied
     * and GONE.
     */
    private void setChildDishList(final ViewHold state, final OrderedDishModel dishModel, final int position) {

        boolean hasChild = false;
        state.mLvPackgaeList.removeAllViews();

        if (null != dishModel.PackageItemList && dishModel.PackageItemList.size() > 0) {
            state.mLvPackgaeList.setVisibility(VISIBLE);
            hasChild = true;
        }
        if (null != dishModel.PackageItemList && dishModel.PackageItemList.size() > 0) {
            addItemView(state.mLvPackgaeList, dishModel, dishModel.PackageItemList, position);
        }

        if (!hasChild) {
            state.mLvPackgaeList.removeAllViews();
            state.mLvPackgaeList.setVisibility(GONE);
        }
    }

    /**
     * View cache shared by main rows and package sub-rows. Each layout fills only its own subset
     * of fields, so the rest stay null for that row type.
     */
    static class ViewHold {
        ImageView mIvImage;
        ImageView mIvImageFlag;
        ImageView mIvDown;
        ImageView mIvUp;
        TextView mTvIndex;
        TextView mTvTypePackage;
        TextView mTvTypeSalePromotion;
        TextView mTvTypeSpecialDish;
        TextView mTvTypeSpecialPrice;
        TextView mTvTypeMultiDish;
        
        TextView mTvTypeReturnDish; //退菜标记
        TextView mTvTypePresentDish;//赠送菜标记
        TextView mTvTitle;
        RelativeLayout mRLDishTypeTitleBar;
        TextView mTvDishName;
        TextView mTvDishTypeTitle;
        TextView mTvRemark;
        TextView mTvOriginalPrice;
        TextView mTvExtraPrice;
        TextView mTvNum;
        TextView mTvSum;
        
        TextView mTvCookingPrice;
        
        TextView mIvModify;
        TextView mIvRequire;
        TextView mIvDelete;
        TextView mIvSubModify;
        TextView mIvSubRequire;
        TextView mIvSubDelete;
        
        TextView mTvSubDishReturnOrPresentIcon;
        
        LinearLayout mLvPackgaeList;
    }

    // 菜品更新监听
    private OnDishUpdateListener mOnDeleteListener;

    /**
     * Required before any count tap, count change or delete confirmation, since those paths call
     * the listener directly.
     */
    public void setOnDishUpdateListener(OnDishUpdateListener listener) {
        mOnDeleteListener = listener;
    }

    /**
     * onDishUpdate receives the entry, its previous count and its new count: (baseline, current)
     * from mDisplayHandler, or (current, 0) after a confirmed delete. onDishNumClick receives the
     * tapped row position and its count view.
     */
    public interface OnDishUpdateListener {
        void onDishUpdate(OrderedDishModel dish, double orginNum, double sum);

        void onDishNumClick(int position, TextView mTvNum);
    }

    // 菜品请求监听
    private OnDishRequestListener mOnRequestListener;

    /**
     * Required before any request button is clicked.
     */
    public void setOnRequestListener(OnDishRequestListener listener) {
        mOnRequestListener = listener;
    }

    /**
     * parent is null for a main row and the package row for a sub-item; model is the entry whose
     * button was clicked.
     */
    public interface OnDishRequestListener {
        void onDishRequest(OrderedDishModel parent, OrderedDishModel model);
    }

    // 菜品修改监听
    private OnDishModifyListener mOnModifyListener;

    /**
     * Required before the modify button is clicked; it is shown only for unordered main rows that
     * are packages or have several portions.
     */
    public void setOnModifyListener(OnDishModifyListener listener) {
        mOnModifyListener = listener;
    }

    public interface OnDishModifyListener {
        public void onDishModifyed(OrderedDishModel dishModel);
    }

}
