/*
 * Shows dishes one per page in a ViewPager, with each dish's name, prices, portion unit and flag
 * icons. instantiateItem inflates a new page for each position, clears it with resetView, then
 * fills it through displayImageFlag and displayDishTextInfo using the dish's default portion.
 * destroyItem removes the page from the pager again.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

public class HDDishOnePicAdapter extends PagerAdapter {
    /** 上下文对象 */
    private Context mContext;

    /** 菜品数据对象 */
    private List<DishModel> mDishModels;

    /**
     * 构造方法
     * 
     * @param context 上下文对象
     * @param dishModels 菜品数据集合
     */
    public HDDishOnePicAdapter(Context context, List<DishModel> dishModels) {
        this.mContext = context;
        this.mDishModels = dishModels;
    }
    
    //返回的Adapter中总条目的个数。
    @Override
    public int getCount() {
        // A null or empty list both give zero pages, so instantiateItem is not asked for a page
        // while mDishModels is null.
        return (mDishModels == null || mDishModels.isEmpty()) ? 0 : mDishModels.size();
    }

 // Adapter中的key是否与页卡（View）关联。  返回为true时，认为两者是关联的。
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // by identity.
        return view == (object);
    }

    // 把给定页号的项目从ViewPager中删除。   在这里，我们简单地把View从ViewPager中删除就可以了。
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved for this adapter, so pages come only from mDishModels.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as removed when the data set changes, so the pager inflates all pages
        // again and edits to mDishModels show up on pages already on screen.
        return POSITION_NONE;
    }

    // 为给定页号的项目生成View，然后把View添加到ViewPager中即可，最后把生成的View返回。初始化当前的页面。
    @Override
    public Object instantiateItem(View container, int position) {
        // position comes from the pager and is within getCount, which is 0 when the list is null.
        DishModel dishModel = mDishModels.get(position);
        // Only the default portion is shown; other portions of the dish do not appear on the page.
        DishPortionModel dishPortionModel = dishModel.getDefaultPortionsModel();
        // Pages are never recycled, so the holder is filled once here right after inflation.
        View convertView = View.inflate(mContext, R.layout.hd_dish_one_pic, null);
        ViewHolder holder = new ViewHolder();
        holder.mTvDishName = (TextView) convertView
                .findViewById(R.id.tv_dish_list_item_dish_name);
        holder.mTvDishOldPrice = (TextView) convertView
                .findViewById(R.id.tv_dish_list_item_old_price);
        holder.mTvDishCurrentPrice = (TextView) convertView
                .findViewById(R.id.tv_dish_list_item_current_price);
        holder.mIvDishFlagPackage = (ImageView) convertView
                .findViewById(R.id.iv_dish_list_item_dish_flag_package);
        holder.mTvDishUnit = (TextView) convertView
                .findViewById(R.id.tv_dish_list_item_current_price_tag);
        holder.mIvDishFlagPromotion = (ImageView) convertView
                .findViewById(R.id.iv_dish_list_item_dish_flag_promotion_dish);
        holder.mIvDishFlagSpecialPrice = (ImageView) convertView
                .findViewById(R.id.iv_dish_list_item_dish_flag_special_price_dish);
        holder.mIvDishFlagSpecial = (ImageView) convertView
                .findViewById(R.id.iv_dish_list_item_dish_flag_special_dish);
        holder.mIvDishSaleOut = (ImageView) convertView.findViewById(R.id.iv_dish_list_item_sale_out_image);
        convertView.setTag(holder);
        // resetView must run before displayImageFlag, since that method only turns flags on and
        // never hides them.
        resetView(holder);
        displayImageFlag(holder, dishModel);
        displayDishTextInfo(holder, dishModel, dishPortionModel);
        ((ViewPager) container).addView(convertView);
        return convertView;
    }

    /**
     * 显示菜品文字信息
     * 
     * @param holder viewHolder对象
     * @param dishModel 菜品数据对象
     * @param dishPortionModel 菜品分量
     */
    private void displayDishTextInfo(ViewHolder holder, DishModel dishModel,
            DishPortionModel dishPortionModel) {
        holder.mTvDishName.setText(dishModel.DishName);
        // The fallback is written into the portion model itself, so anything else reading this
        // model also sees "例" afterwards.
        if (StringUtil.isNullOrEmpty(dishPortionModel.PortionsName)) {
            dishPortionModel.PortionsName = "例";
        }
        // The old price text is the formatted Price followed by the portion name, e.g. a name of
        // "例" is appended directly after the price string.
        holder.mTvDishOldPrice.setText(mContext.getString(
                R.string.hd_dish_list_item_old_price, dishPortionModel.Price)
                + dishPortionModel.PortionsName);
        holder.mTvDishCurrentPrice.setText(mContext.getString(
                R.string.hd_dish_list_item_current_price, dishPortionModel.LastPrice));
        // After the fallback above the name is never empty here, so the unit always gets set, for
        // example to "/例".
        if (!StringUtil.isNullOrEmpty(dishPortionModel.PortionsName)) {
            holder.mTvDishUnit.setText("/" + dishPortionModel.PortionsName);
        }
    }

    /**
     * 显示菜品各项标示
     * 
     * @param holder viewHolder对象
     * @param dishModel 菜品数据对象
     */
    private void displayImageFlag(ViewHolder holder, DishModel dishModel) {
        // Each flag is only switched on when its condition holds; there is no else branch because
        // resetView already hid them.
        if (dishModel.isSaleOut()) {
            holder.mIvDishSaleOut.setVisibility(View.VISIBLE);
        }
        if (dishModel.IsPackage == 1) {
            holder.mIvDishFlagPackage.setVisibility(View.VISIBLE);
        }
        if (dishModel.IsSpecial == 1) {
            holder.mIvDishFlagSpecial.setVisibility(View.VISIBLE);
        }
        if (dishModel.isSpecialPrice()) {
            holder.mIvDishFlagSpecialPrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重设菜品View
     * 
     * @param holder viewHolder对象
     */
    private void resetView(ViewHolder holder) {
        // mTvDishUnit is not cleared here because displayDishTextInfo always sets it, and the
        // promotion flag is hidden with nothing in this class showing it again.
        holder.mTvDishName.setText("");
        holder.mTvDishOldPrice.setText("");
        holder.mTvDishCurrentPrice.setText("");
        holder.mIvDishSaleOut.setVisibility(View.GONE);
        holder.mIvDishFlagPackage.setVisibility(View.GONE);
        holder.mIvDishFlagPromotion.setVisibility(View.GONE);
        holder.mIvDishFlagSpecial.setVisibility(View.GONE);
        holder.mIvDishFlagSpecialPrice.setVisibility(View.GONE);
    }

    /**
     * 菜品项ViewHolder类
     * 
     */
    class ViewHolder {
        /** 菜品名称 */
        TextView mTvDishName;

        /** 菜品老价 */
        TextView mTvDishOldPrice;

        /** 菜品现价 */
        TextView mTvDishCurrentPrice;

        /** 菜品含有套餐标识 */
        ImageView mIvDishFlagPackage;

        /** 菜品价格单位 */
        TextView mTvDishUnit;

        /** 促销菜品标识 */
        ImageView mIvDishFlagPromotion;

        /** 特价菜品标识 */
        ImageView mIvDishFlagSpecialPrice;

        /** 特别推荐菜标识 */
        ImageView mIvDishFlagSpecial;

        /** 菜品售完标识 */
        ImageView mIvDishSaleOut;
    }
}
