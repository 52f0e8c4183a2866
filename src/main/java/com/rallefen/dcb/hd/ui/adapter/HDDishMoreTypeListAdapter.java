/*
 * Shows rows of dish categories on a tablet screen. Each row holds a list of DishTypeModel entries
 * drawn as text buttons in a LinearLayout, with an MGridView under them that starts hidden.
 * getView binds a row, addItemView creates or reuses one TextView per entry, and setItemClick
 * attaches the handler to each button. That handler highlights the pressed button, passes its
 * model and that row's grid to OnDishTypeItemClickListener, and animates the grid. mLastClickView
 * and mLastVisibleGridView are shared by all rows, so only one button is highlighted at a time;
 * resetLastClickView clears both.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.dcb.ui.widget.MGridView;

import java.util.List;

/**
 * 平板全部分类第二级分类列表adapter
 * 
 */
public class HDDishMoreTypeListAdapter extends BaseAdapter {
    /** 设置行项个数 */
    public static final int ROW_ITEM_COUNT = 4;

    /** 动画持续时间 */
    private static final int ANIMATION_DURATION = 200;

    /** 菜品分类内边距个数 2 px */
    private static final int PADDING_NUM_2 = 2;

    /** 菜品分类内边距个数 5 px */
    private static final int PADDING_NUM_5 = 5;

    /** 按钮之间的距离 10 px */
    private static final int MARGIN_NUM_10 = 10;

    /** 按钮之间的距离 5 px */
    private static final int MARGIN_NUM_5 = 5;

    /** 上下文对象 */
    private Context mContext;

    /** 包含菜品一级和二级分类的数据对象 */
    private List<List<DishTypeModel>> mDishTypeBaseList;

    /** 点击按钮监听对象 */
    private OnDishTypeItemClickListener mClickListener;

    /** 平移动画 */
    private Animation mTranslateAnimation;

    /** 渐变动画 */
    private Animation mAlphaAnimation;

    /** 最后点击的view */
    private View mLastClickView;

    /** 最后显示出来的gridView */
    private MGridView mLastVisibleGridView;

    /**
     * 构造方法
     * 
     * @param context 上下文对象
     */
    public HDDishMoreTypeListAdapter(Context context,
            List<List<DishTypeModel>> dishTypeBaseModels) {
        this.mContext = context;
        this.mDishTypeBaseList = dishTypeBaseModels;
    }

    @Override
    public int getCount() {
        return mDishTypeBaseList == null ? 0 : mDishTypeBaseList.size();
    }

    @Override
    public Object getItem(int position) {
        // Each row's item is a whole List of DishTypeModel, not a single model, and getView casts
        // it back to that type.
        return mDishTypeBaseList == null ? null : mDishTypeBaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but on a recycled view it is replaced by the one
        // stored in the tag, so only a newly inflated view fills it.
        ViewHolde viewHold = new ViewHolde();
        List<DishTypeModel> dishTypeList = (List<DishTypeModel>) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.hd_dish_list_more_second_type_item, null);
            viewHold.mLvDishType = (LinearLayout) convertView.findViewById(R.id.lv_dish_type);
            viewHold.mGvSecondDishType = (MGridView) convertView.findViewById(R.id.dish_type_grid);
            // The grid uses ROW_ITEM_COUNT columns, the same number addItemView uses to split the
            // row width between buttons.
            viewHold.mGvSecondDishType.setNumColumns(ROW_ITEM_COUNT);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHolde) convertView.getTag();
        }
        if (dishTypeList != null && !dishTypeList.isEmpty()) {
            // Every bind hides the grid and tags it with the row position; setItemClick compares
            // this tag with mLastVisibleGridView to tell whether a click stays in the same row.
            viewHold.mGvSecondDishType.setVisibility(View.GONE);
            viewHold.mGvSecondDishType.setTag(position);
            addItemView(viewHold.mLvDishType, dishTypeList, viewHold.mGvSecondDishType);
        } else {
            // For a null or empty row addItemView is skipped, so a recycled view keeps its old
            // buttons but they are hidden.
            viewHold.mLvDishType.setVisibility(View.GONE);
        }
        setViewBackground(convertView, position);
        return convertView;
    }

    /**
     * 根据列表位置设置背景
     * 
     * @param convertView view
     * @param position 索引位置
     */
    private void setViewBackground(View convertView, int position) {
        // The background follows the row's place in the list; for example with 3 rows, row 0 gets
        // the top drawable, row 1 the center one and row 2 the bottom one, while a single row gets
        // dish_list_more_bg.
        int count = getCount();
        if (count == 1) { // 数据只有一条时
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.dish_list_more_bg));
        } else if (position == 0) { // 列表第一项
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.dish_list_top_bg));
        } else if (position == count - 1) { // 列表最后一项
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.dish_list_bottom_bg));
        } else { // 列表中间位置各项
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.dish_list_center_bg));
        }
    }

    /**
     * 添加二级分类信息到LinearLayout
     * 
     * @param parentView 分类父布局Layout
     * @param dishTypeList 二级分类集合
     * @param gridView 菜品gridView
     */
    private void addItemView(LinearLayout parentView, final List<DishTypeModel> dishTypeList,
            final MGridView gridView) {
        // Existing children of parentView are reused by index and only the missing ones are
        // created, so rebinding a recycled row does not rebuild every button.
        if (dishTypeList != null && !dishTypeList.isEmpty()) {
            parentView.setVisibility(View.VISIBLE);
            int size = dishTypeList.size();
            int childCount = parentView.getChildCount();
            for (int i = 0; i < size; i++) {
                boolean isChildExist = false;
                final DishTypeModel dshTypeModel = dishTypeList.get(i);
                View contentView = null;
                // Example: with 3 children and 5 entries, indexes 0 to 2 reuse children and 3 and
                // 4 get new TextViews.
                if (i < childCount) {
                    contentView = parentView.getChildAt(i);
                }
                if (contentView == null) {
                    final TextView tvContent = new TextView(mContext);
                    tvContent.setTextColor(Color.WHITE);
                    tvContent.setGravity(Gravity.CENTER);
                    tvContent.setPadding(PADDING_NUM_2, PADDING_NUM_5, PADDING_NUM_2, PADDING_NUM_5);
                    tvContent.setDuplicateParentStateEnabled(true);
                    contentView = tvContent;
                    isChildExist = true;
                }
                ((TextView) contentView).setText(dshTypeModel.getDishTypeName());
                // A reused button keeps its highlight only if it shows the same category name as
                // before; otherwise the highlight from another row is cleared.
                if (!dshTypeModel.getDishTypeName().equals(contentView.getTag(R.id.tag_second))) {
                    contentView.setBackgroundDrawable(null);
                }
                // tag_first holds the index used by the click handler to fetch the model, and
                // tag_second holds the name used to detect a repeated click and a reused
                // highlight.
                contentView.setTag(R.id.tag_first, i);
                contentView.setTag(R.id.tag_second, dshTypeModel.getDishTypeName());

                setItemClick(contentView, gridView, dishTypeList);
                // isChildExist is set only when a TextView was just created, so new buttons are
                // attached here while reused children, already in parentView, are not added twice.
                if (isChildExist || childCount == 0 || i > childCount) {
                    // Each button asks for a quarter of the parent width with weight 1.0, so an
                    // 800 px wide parent gives 200 px per button before margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            parentView.getWidth() / ROW_ITEM_COUNT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    params.setMargins(MARGIN_NUM_10, MARGIN_NUM_5, MARGIN_NUM_10, MARGIN_NUM_5);
                    parentView.addView(contentView, params);

                }
            }
            // Surplus children from a longer earlier row are dropped; with 5 children and 3
            // entries, removeViews(3, 2) removes the last two.
            if (childCount > size) {
                parentView.removeViews(size, childCount - size);
            }
        } else {
            parentView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分类按钮点击事件
     * 
     * @param contentView 分类按钮内容View
     * @param mGridView 二级分类菜品gridView
     * @param dishTypeList 二级分类数据集合
     */
    private void setItemClick(final View contentView, final MGridView mGridView,
            final List<DishTypeModel> dishTypeList) {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on a button whose name equals the last clicked one is ignored, so
                // pressing the highlighted category again neither calls the listener nor replays
                // the animation.
                if (mLastClickView != null
                        && ((String) mLastClickView.getTag(R.id.tag_second)).equals(contentView
                                .getTag(R.id.tag_second))) {
                    return;
                }
                // Without a listener the click does nothing, not even the highlight change.
                if (mClickListener != null) {
                    int pos = (Integer) contentView.getTag(R.id.tag_first);
                    mClickListener.onItemClick(dishTypeList.get(pos), mGridView);
                    if (mLastClickView != null) {
                        mLastClickView.setBackgroundDrawable(null);
                    }
                    contentView.setBackgroundDrawable(mContext.getResources().getDrawable(
                            R.drawable.dish_more_type_bg));
                    // Both animations are built once and kept in adapter fields shared by every
                    // row; the layout animation controller is set only on the grid of the click
                    // that builds them.
                    if (mTranslateAnimation == null) {
                        AnimationSet set = new AnimationSet(true);
                        // The slide starts 20% of the grid's own height above its place, e.g. 100
                        // px for a 500 px grid, and ends at its place within 200 ms.
                        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                -0.2f, Animation.RELATIVE_TO_SELF, 0.0f);
                        mTranslateAnimation.setDuration(ANIMATION_DURATION);
                        set.addAnimation(mTranslateAnimation);
                        LayoutAnimationController controller = new LayoutAnimationController(set,
                                0);
                        mGridView.setLayoutAnimation(controller);
                    }
                    if (mAlphaAnimation == null) {
                        AnimationSet set = new AnimationSet(true);
                        mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        mAlphaAnimation.setDuration(ANIMATION_DURATION);
                        set.addAnimation(mAlphaAnimation);
                        LayoutAnimationController controller = new LayoutAnimationController(set,
                                0);
                        mGridView.setLayoutAnimation(controller);
                    }
                    // A click inside the row whose grid was last shown only fades the grid in; a
                    // click in another row slides its grid in and records it as the visible one.
                    if (mLastVisibleGridView != null
                            && ((Integer) mLastVisibleGridView.getTag()).equals(mGridView
                                    .getTag())) {
                        mGridView.startAnimation(mAlphaAnimation);
                    } else {
                        mGridView.startAnimation(mTranslateAnimation);
                        mLastVisibleGridView = mGridView;
                    }
                    // Recording the button here is what lets the next click clear its highlight
                    // and lets a repeated click be ignored.
                    mLastClickView = contentView;
                }
            }
        });
    }

    /**
     * 设置分类的点击监听事件
     * 
     * @param mClickListener 点击监听事件
     */
    public void setItemClickListener(OnDishTypeItemClickListener mClickListener) {
        // Must be set for clicks to have any effect, since the click handler returns early without
        // it.
        this.mClickListener = mClickListener;
    }

    /**
     * 列表按钮点击事件监听类
     * 
     */
    public interface OnDishTypeItemClickListener {

        /**
         * 点击按钮事件
         * 
         * @param dishTypeModel 分类数据对象
         * @param gridView 菜品gridView
         */
        public void onItemClick(DishTypeModel dishTypeModel, MGridView gridView);
    }

    /**
     * 重设最后点击的view
     */
    public void resetLastClickView() {
        // Clearing both trackers means the next click is never treated as a repeat and its grid
        // slides in rather than fades.
        if (mLastClickView != null) {
            mLastClickView.setBackgroundDrawable(null);
        }
        mLastClickView = null;
        mLastVisibleGridView = null;
    }

    /**
     * ViewHolder类
     * 
     */
    static class ViewHolde {
        /** 菜品二级分类list */
        LinearLayout mLvDishType;

        /** 菜品GridView */
        MGridView mGvSecondDishType;
    }
}
