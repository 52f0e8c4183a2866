/*
 * Binds the list of ordered dishes to the rows of the ordering screen's checked-dish list, looking
 * up each row's menu entry in the displayed menu through DishMgr. getView reuses rows through the
 * Item holder stored as the view tag, then setViews fills badges, name prefix, count and a
 * computed price. Row buttons do not change the adapter themselves but report to the activity
 * callbacks; the reduce button changes DishNum on the shared model in place, then calls
 * onOrderModelUpdate and notifyList on the requirement callback. A refresh through
 * notifyDataSetChanged(boolean, int) arms a one-shot rise animation on the "plus dish" label of
 * one position, which setViews plays and then disarms.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.ui.activity.dish.OrderDishActivity;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：点餐界面，已点菜listView
 */
public class OrderCheckedDishListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Menu that row dishes are looked up in; its sold-out data is copied onto the order models
     * while binding.
     */
    private DishJsonViewModel mDisPlayDish;
    /**
     * Stored by reference, so the reduce listener's DishNum changes land in the caller's list, and
     * package totals and sold-out counts are read from this same list.
     */
    private List<OrderDishDataModel> mCheckedDishList;
    private OrderDishActivity.RequirementCallBack mCallBack;

    /**
     * Created with no Looper argument, so it posts to the thread that built the adapter; used only
     * to hide the plus-dish label after its animation.
     */
    private Handler mHandler = new Handler(); // 主线程Handler
    private static final int ANIMATION_TIME_DURING = 400; // 动画显示时间
    /**
     * Built lazily on the first animation and then shared by every row.
     */
    private Animation mTextSwitcherOutAnimation;// 加菜提示动画
    /**
     * One-shot trigger: set by the two-argument refresh and cleared in setViews once the animation
     * at mPosition has played.
     */
    private boolean mIsClick;// 是否点击
    /**
     * Row to animate; reset to -1 after playing, so it matches no row until armed again.
     */
    private int mPosition;// 列表中的位置

    /**
     * Used only by the adjust-price button, which shows for random-priced dishes that are not
     * package sub-dishes.
     */
    private OrderDishActivity.PriceChangeCallBack mPriceChangeCallBack;

    /**
     * @param context
     *            上下文
     * @param displayDish
     *            显示菜单
     * @param dishList
     *            已点菜品（点菜之后的已点菜品）
     * @param callback
     *            设置需要回调
     * @param priceChangeCallBack
     *            设置更改价格修改回调
     */
    public OrderCheckedDishListAdapter(Context context, DishJsonViewModel displayDish,
            List<OrderDishDataModel> dishList, OrderDishActivity.RequirementCallBack callback,
            OrderDishActivity.PriceChangeCallBack priceChangeCallBack) {
        mContext = context;
        mDisPlayDish = displayDish;
        mCheckedDishList = dishList;
        mCallBack = callback;
        mPriceChangeCallBack = priceChangeCallBack;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem is never asked for a position.
        return mCheckedDishList != null ? mCheckedDishList.size() : 0;
    }

    /**
     * 
     * 类描述：刷新列表，并指定需要播放加菜动画的位置
     * @param isClick 是否点击
     * @param postion 位置
     */
    public void notifyDataSetChanged(boolean isClick, int postion) {
        // Stored before the super call, so the getView that the refresh causes for this position
        // sees the flag.
        mIsClick = isClick;
        mPosition = postion;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // A plain refresh disarms any pending animation, so it does not play on an unrelated
        // rebind.
        mIsClick = false;
        super.notifyDataSetChanged();
    }

    @Override
    public OrderDishDataModel getItem(int position) {
        return mCheckedDishList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when rows are added or removed.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item mItem;
        final OrderDishDataModel mModel = getItem(position);
        // The lookup result may be null; the need-set and sold-out branches below test for that
        // before using it.
        final DishModel mDishModel = DishMgr.getDishModelForDishId(mModel.DishId, mDisPlayDish);// 获取对应的菜品信息
        if (convertView == null) {
            mItem = new Item();
            // Inflated without a parent; the holder is built once and every later bind reuses it
            // through the tag.
            convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.order_dish_checked_list_item, null);

            // 初始视图
            mItem.mIvIcon = (TextView) convertView.findViewById(R.id.iv_order_dish_check_list_item_icon);// 沽清/特价/替换菜标识
            mItem.mIvIconOut = (TextView) convertView.findViewById(R.id.iv_order_dish_check_list_item_out);// 外卖标识
            mItem.mRelativeLayoutNeedSet = (RelativeLayout) convertView
                    .findViewById(R.id.relativelayout_order_list_checked_need_set);// 厨师
            mItem.mRelativeLayoutChange = (RelativeLayout) convertView
                    .findViewById(R.id.relativelayout_order_list_change);// 调整价格

            mItem.mTvName = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_name);
            mItem.mLinearLayoutReduce = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_order_dish_check_item_reduce); // 减少模块
            mItem.mTvPlusDish = (TextView) convertView.findViewById(R.id.tv_order_dish_list_item_plus_dish);
            mItem.mTvNeed = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_need);
            mItem.mTvMakeStr = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_cooking);
            mItem.mTvMakeAdd = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_cooking_add);
            mItem.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_num);
            mItem.mTvUnit = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_unit);
            mItem.mTvPrice = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_price);
            mItem.mTvReduce = (TextView) convertView.findViewById(R.id.tv_order_dish_check_item_reduce);
            mItem.mTvReplaceStr = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_replace);// 替换菜
            mItem.mTvReplaceAdd = (TextView) convertView.findViewById(R.id.tv_order_dish_check_list_item_replace_add);// 替换菜
            mItem.mLinearLayoutPrice = (LinearLayout) convertView.findViewById(R.id.ll_order_checked_dish_price);

            convertView.setTag(mItem);
        } else {
            mItem = (Item) convertView.getTag();
        }
        if (mModel != null) {
            // Both branches set a background because recycled rows keep whatever the previous row
            // set.
            if (mModel.isTea()) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2ebe3));
            } else {
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.reserver_listview_bg));
            }

            // A recycled row may still carry the previous row's animation and visible label; both
            // are reset before setViews may show it again.
            mItem.mTvPlusDish.clearAnimation();
            if (mItem.mTvPlusDish.getVisibility() == View.VISIBLE) {
                mItem.mTvPlusDish.setVisibility(View.INVISIBLE);
            }
            setViews(mItem, mModel, mDishModel, position);

            // 套菜子单品不可减少
            if ((mModel.isPackageSubDish() && !mModel.isMultiChild())) {
                if (mModel.IsReplaceDish == 0) {
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2ebe3));
                }
                mItem.mLinearLayoutReduce.setVisibility(View.GONE);
            } else {
                // Restores the reduce button's look and empty text on every bind, since this row
                // view may be reused.
                mItem.mTvReduce.setBackgroundResource(R.drawable.order_reduce_btn_bg);
                mItem.mTvReduce.setText("");

                mItem.mLinearLayoutReduce.setVisibility(View.VISIBLE);
                setReduceListener(mItem, mModel);
            }

            // For non-package rows with a known menu dish, the need-set button and the price area
            // both call the same callback; package rows hide the button and drop the price
            // listener left from an earlier bind.
            if (mModel != null && mDishModel != null && !mModel.isPackage()) {
                // 请厨师
                mItem.mRelativeLayoutNeedSet.setVisibility(View.VISIBLE);
                mItem.mRelativeLayoutNeedSet.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCallBack.onBtnClick(v, mDishModel, mModel);
                    }
                });

                mItem.mLinearLayoutPrice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mCallBack.onBtnClick(v, mDishModel, mModel);
                    }
                });
            } else {
                mItem.mRelativeLayoutNeedSet.setVisibility(View.GONE);
                mItem.mLinearLayoutPrice.setOnClickListener(null);
            }

            // 时价菜（非套菜子单品）显示调整价格
            if (mModel != null && mModel.isRandomPrice() && !mModel.isPackageSubDish()) {
                // 调整单价
                mItem.mRelativeLayoutChange.setVisibility(View.VISIBLE);
                mItem.mRelativeLayoutChange.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPriceChangeCallBack.onBtnClick(v, mDishModel, mModel);
                    }
                });
            } else {
                mItem.mRelativeLayoutChange.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 
     * 类描述：减少点击事件
     */
    private void setReduceListener(Item mItem, final OrderDishDataModel mModel) {
        mItem.mLinearLayoutReduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mModel != null) {
                    // The old count is kept so the callback gets both the before and after values.
                    double befor = mModel.DishNum;
                    // A fixed package sub-dish, or a count that is not above one, goes straight
                    // to 0. Otherwise the count drops by exactly 1, so 2.5 becomes 1.5.
                    if ((mModel.isPackageSubDish() && !mModel.isMultiChild()) || !(mModel.DishNum > 1)) {
                        mModel.DishNum = 0d;
                    } else {
                        mModel.DishNum--;
                    }
                    // The adapter does not refresh itself here; the list is redrawn only through
                    // the callback's notifyList.
                    mCallBack.onOrderModelUpdate(mModel, befor, mModel.DishNum);
                    mCallBack.notifyList();
                }
            }
        });
    }

    /**
     * 
     * 类描述：设置数据
     */
    @SuppressWarnings("deprecation")
    private void setViews(Item mItem, final OrderDishDataModel mModel, final DishModel mDishModel, int position) {

        if (mModel != null || mDishModel != null) {

            // These layout params are changed in place. Width goes back to 22dp on each bind and
            // widens to wrap content only when a sold-out count will be appended.
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) mItem.mIvIcon.getLayoutParams();

            ps.width = UIUtil.dip2px(mContext, 22);

            // Drops trailing zeros and keeps up to two decimals: 2.0 shows as "2", 1.5 as "1.5",
            // 1.234 as "1.23".
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            if (mDishModel != null) {
                // Copies the menu's sold-out number and type onto the order model, so the order
                // model carries the menu's current values.
                mModel.setSalesOutNum(mDishModel.getSalesOutNum());
                mModel.setSalesOutType(mDishModel.getSalesOutType());
            }
            // Only one badge shows, checked in order: sold out, then special price, then replace
            // dish. Fixed package sub-dishes never get the first two.
            if (mDishModel != null && mDishModel.isSaleOutDisPlay()
                    && (!mModel.isPackageSubDish() || mModel.isMultiChild())) {
                mItem.mIvIcon.setVisibility(View.VISIBLE);
                String str = mContext.getString(R.string.tip_dish_type_sell_out);
                if (mDishModel.getSalesOutNum() > 0) {
                    ps.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // The remaining count comes from the menu's sold-out number and the checked
                    // list for this dish id. For example, a result of 3 shows the sold-out label
                    // followed by ":3", while zero or less shows the label alone.
                    double currentSalesOutNum = DishMgr.getCurrentSalesOutNum(mDishModel.getSalesOutNum(),
                            mCheckedDishList, mModel.getDishId());
                    if (currentSalesOutNum > 0) {
                        mItem.mIvIcon.setText(str + ":" + decimalFormat.format(currentSalesOutNum));
                    } else {
                        mItem.mIvIcon.setText(str);
                    }
                } else {
                    mItem.mIvIcon.setText(str);
                }
                mItem.mIvIcon.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.order_dish_icon_sales_out_shape));
            } else if (mModel.isSpecialPrice() && (!mModel.isPackageSubDish() || mModel.isMultiChild())) {
                // 特价菜，套菜的固定子单品不显示
                mItem.mIvIcon.setText(R.string.tip_dish_type_special);
                mItem.mIvIcon.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.order_dish_icon_special_price_shape));
                mItem.mIvIcon.setVisibility(View.VISIBLE);
            } else if (mModel.IsReplaceDish == 1 && mModel.isPackageSubDish() && !mModel.isMultiChild()) {
                // 替换菜
                mItem.mIvIcon.setVisibility(View.VISIBLE);
                mItem.mIvIcon.setText(R.string.tip_dish_type_changet);
                mItem.mIvIcon.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.order_dish_icon_replace_dish_shape));
            } else {
                mItem.mIvIcon.setVisibility(View.GONE);
            }

            // The take-out badge is shown only on non-package rows.
            if (mModel.isTakeOut() && !mModel.isPackage()) {
                mItem.mIvIconOut.setVisibility(View.VISIBLE);
            } else {
                mItem.mIvIconOut.setVisibility(View.GONE);
            }

            // The name prefix is chosen in order: package, then fixed sub-dish, then temporary
            // dish, else no prefix.
            if (mModel.isPackage()) {
                mItem.mTvName.setText(mContext.getResources().getString(R.string.package_dish)
                        + mModel.DishName);
            } else {
                if ((mModel.isPackageSubDish() && !mModel.isMultiChild())) {
                    mItem.mTvName.setText(mContext.getResources().getString(R.string.package_item_dish)
                            + mModel.DishName);
                } else {
                    if (mModel.isTemporary()) {
                        mItem.mTvName.setText(mContext.getResources().getString(R.string.temporary_item_dish)
                                + mModel.DishName);
                    } else {
                        mItem.mTvName.setText(mModel.DishName);
                    }
                }
            }

            String cookStr = mModel.getDishCookingStr();
            if (!StringUtil.isNullOrEmpty(cookStr)) {
                mItem.mTvNeed.setVisibility(View.VISIBLE);

                mItem.mTvNeed.setText(cookStr);
            } else {
                mItem.mTvNeed.setVisibility(View.GONE);
            }

            // Plays only for the armed position. Clearing the flag and position stops a later
            // rebind of the same row from replaying it.
            if (mIsClick && mPosition == position) {
                setAnimation(mItem.mTvPlusDish);

                EvtLog.d("OrderDishListAdapter", "当前进入闪烁动画，位置为：  " + position);
                mIsClick = false;
                mPosition = -1;
            }

            // The count uses the same format, so 1.5 portions shows as "1.5".
            mItem.mTvNum.setText("" + decimalFormat.format(mModel.DishNum));

            // 子菜所属的套菜
            OrderDishDataModel pacekageOrdermodel = mModel
                    .getPackageOrderDishDataModelForOrderId(mCheckedDishList);
            boolean isVisiable = false; // 默认不显示
            double pacekageReplacesum = 0;
            double packageCookingsum = 0;
            // A multi-child sub-dish with a parent package and a nonzero LastPrice shows its extra
            // charge as parent count times its own price. For example, a parent DishNum of 2 and a
            // LastPrice of 5 show "+¥10".
            if (mModel.isPackageSubDish() && mModel.isMultiChild()) { // 可选的套菜子菜
                if (pacekageOrdermodel != null && mModel.LastPrice != 0) { // 有所属套菜且子菜价格不为0
                    // 单品的总替换单价 ＝ 套菜的总数 * 子菜的替换价格
                    pacekageReplacesum = (pacekageOrdermodel.DishNum) * mModel.LastPrice;
                    mItem.mTvReplaceAdd.setText("+¥" + decimalFormat.format(pacekageReplacesum));
                    mItem.mTvReplaceStr.setText(R.string.item_change_price); // 单品替换价格
                    mItem.mTvReplaceAdd.setVisibility(View.VISIBLE);
                    mItem.mTvReplaceStr.setVisibility(View.VISIBLE);
                    isVisiable = true;
                } else {
                    mItem.mTvReplaceAdd.setVisibility(View.GONE); // 不显示这个单品替换套菜价格
                    mItem.mTvReplaceStr.setVisibility(View.GONE);
                }
            } else {
                mItem.mTvReplaceAdd.setVisibility(View.GONE); // 不显示这个单品替换套菜价格
                mItem.mTvReplaceStr.setVisibility(View.GONE);
            }

            // 计算总价格
            double price = 0;

            // The row subtotal DishNum × LastPrice goes through DishMgr.getCeilPrice together with
            // IsConfirmWeight(); a null count or price leaves it at 0.
            if (mModel.DishNum != null && mModel.LastPrice != null) {
                price = price
                        + DishMgr.getCeilPrice(mModel.IsConfirmWeight(), mModel.DishNum * mModel.LastPrice);
            }

            // A package adds ReplacePrice × DishNum and the cooking add prices summed over the
            // checked list. For example, 2 × 30 = 60, plus ReplacePrice 5 × 2 = 10, plus a cooking
            // sum of 4, gives ¥74, assuming getCeilPrice leaves 60 unchanged.
            if (mModel.IsPackage == 1) { // 套菜

                packageCookingsum = mModel.getPackageDishCookingAddPriceSum(mCheckedDishList); // 套菜做法总单价
                pacekageReplacesum = mModel.ReplacePrice * mModel.DishNum; // 单品的总替换单价
                price += pacekageReplacesum; // 套菜价格 ＝ 套菜价格　＋　单品的替换总价
                price += packageCookingsum; // 套菜价格 ＝ 套菜价格　＋　做法总价

                // The replace line shows only when the package's replace total is nonzero, and
                // then it uses the package-wide label.
                if (pacekageReplacesum != 0) { // 当套菜有替换价格的时候，
                    mItem.mTvReplaceStr.setText(R.string.all_change_price); // 套菜替换价格
                    mItem.mTvReplaceAdd.setText("+¥" + decimalFormat.format(pacekageReplacesum)); // 单品的总替换单价

                    mItem.mTvReplaceAdd.setVisibility(View.VISIBLE);
                    mItem.mTvReplaceStr.setVisibility(View.VISIBLE);
                    isVisiable = true;
                }
            } else { // 不是套菜是单品
                if (mModel.isPackageSubDish() && !mModel.isMultiChild()) { // 套菜子单品
                    // A fixed sub-dish is priced inside its package, so its own subtotal is thrown
                    // away.
                    price = 0; // 不单独计价
                } else {
                    // CookingPrice is added once per row, not per portion. For example, 2 × 10 + 3
                    // gives ¥23, assuming getCeilPrice leaves 20 unchanged.
                    price += mModel.CookingPrice; // 做法价格
                }
            }

            // 厨师做法
            if (!StringUtil.isNullOrEmpty(mModel.DishCookingId)
                    || (mModel.isPackage() && packageCookingsum != 0)) { // 自己有厨师做法或者是套菜做法,套菜做法需要特别处理
                mItem.mTvMakeStr.setVisibility(View.VISIBLE);
                mItem.mTvMakeAdd.setVisibility(View.VISIBLE);
                if (mModel.isPackage()) { // 套菜
                    mItem.mTvMakeStr.setText(R.string.all_cooking_price);
                    mItem.mTvMakeAdd.setText("+¥" + decimalFormat.format(packageCookingsum)); // 显示厨师总价格
                    // A package reaching here through its own cooking id with a zero sum still
                    // hides the line.
                    if (packageCookingsum == 0) {
                        mItem.mTvMakeStr.setVisibility(View.GONE);
                        mItem.mTvMakeAdd.setVisibility(View.GONE);
                    }
                } else {
                    mItem.mTvMakeStr.setText(R.string.item_cooking_price);
                    mItem.mTvMakeAdd.setText("+¥" + decimalFormat.format(mModel.CookingPrice)); // 显示厨师做法价格
                    // A cooking choice that costs nothing shows no price line.
                    if (mModel.CookingPrice == 0) {
                        mItem.mTvMakeStr.setVisibility(View.GONE);
                        mItem.mTvMakeAdd.setVisibility(View.GONE);
                    }
                }
            } else {
                // 没有厨师做法和做法价格
                mItem.mTvMakeStr.setVisibility(View.GONE);
                // 没有替换价格时保留一份空缺控件占位
                if (isVisiable) {
                    mItem.mTvMakeAdd.setVisibility(View.GONE);
                } else {
                    mItem.mTvMakeAdd.setVisibility(View.INVISIBLE);
                }
            }

            // 显示总价格
            mItem.mTvPrice.setText("¥" + decimalFormat.format(price));

            // DishPortions is shown as the unit text beside the count.
            mItem.mTvUnit.setText(mModel.DishPortions);
        }
    }

    /**
     * 
     * 类描述：动画效果
     */
    private void setAnimation(final TextView tv) {
        // The label is shown, then moved up by a quarter of its own height over
        // ANIMATION_TIME_DURING (400 ms).
        tv.setVisibility(View.VISIBLE);

        if (mTextSwitcherOutAnimation == null) {
            mTextSwitcherOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.25f);
            mTextSwitcherOutAnimation.setDuration(ANIMATION_TIME_DURING);
        }
        tv.startAnimation(mTextSwitcherOutAnimation);

        // After the same 400 ms the label is hidden again, so it only flashes while moving.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                tv.setVisibility(View.INVISIBLE);
            }
        }, ANIMATION_TIME_DURING);
    }

    /**
     * 
     * 类描述：按菜品ID在菜单及临时菜中查找菜品
     * @param dishID 菜品ID
     * @return 找到的菜品，没有则为null
     */
    private DishModel getDishModel(String dishID) {
        // Searches DishList and then TempDishList, copied into one new list, and returns the first
        // dish whose DishId equals dishID, or null.
        if (mDisPlayDish.DishList != null) {
            List<DishModel> mList = new ArrayList<DishModel>();
            mList.addAll(mDisPlayDish.DishList);
            mList.addAll(mDisPlayDish.TempDishList);
            for (int i = 0; i < mList.size(); i++) {
                DishModel model = mList.get(i);
                if (model.DishId.equals(dishID)) {
                    return model;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * View holder stored as each row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    class Item {
        TextView mIvIcon;
        TextView mIvIconOut;
        TextView mTvName;
        LinearLayout mLinearLayoutReduce; // 减少模块
        TextView mTvPlusDish;
        RelativeLayout mRelativeLayoutNeedSet; // 厨师
        TextView mTvNeed;
        TextView mTvMakeStr;
        TextView mTvMakeAdd;
        TextView mTvNum;
        TextView mTvUnit;
        TextView mTvPrice;
        TextView mTvReduce;
        TextView mTvReplaceStr;
        TextView mTvReplaceAdd;
        LinearLayout mLinearLayoutPrice;
        RelativeLayout mRelativeLayoutChange; // 调整价格
    }
}
