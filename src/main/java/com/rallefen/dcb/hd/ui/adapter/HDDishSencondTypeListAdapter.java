/*
 * Lists second-level dish categories as TextView rows built in code, highlighting the row whose
 * DishTypeId equals mSelectDishTypeId. A click on a row stores that row's id as the selection,
 * redraws the list so the highlight moves, and then reports the position to the
 * AdapterView.OnItemClickListener given to setItemClickListener. setSelectDishTypeId lets the
 * caller pick the highlighted row from outside.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.datamodel.DishTypeModel;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

import java.util.List;

/**
 * 平板菜品二级分类列表adapter
 * 
 */
public class HDDishSencondTypeListAdapter extends BaseAdapter {

    /** 设置listView的item高度45dp */
    private static final int LISTVIEW_HEIGHT_NUM_45 = 45;

    /** 设置二级分类中屏显字体大小为15SP */
    private static final int TEXT_SIZE_SP_NUM_17 = 15;

    /** 设置文字的内边距 */
    private static final int TEXTVIEW_PADDING_NUM_10 = 10;

    /** 上下文对象 */
    private Context mContext;

    /** 二级分类数据集合 */
    private List<DishTypeModel> mDishTypeModels;

    /** 定义二级分类列表点击事件监听 */
    private AdapterView.OnItemClickListener mClickListener;

    /** 选中二级分类主键 */
    private String mSelectDishTypeId;

    /**
     * 构造方法
     * 
     * @param context 上下文对象
     */
    public HDDishSencondTypeListAdapter(Context context, List<DishTypeModel> dishTypeModels) {
        this.mContext = context;
        this.mDishTypeModels = dishTypeModels;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called for it.
        return mDishTypeModels == null ? 0 : mDishTypeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mDishTypeModels == null ? null : mDishTypeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is a TextView made once per recycled view: 45 dp high via dip2px, 10 dp padding
        // left and right, 15 sp white centered text and at most two lines.
        if (null == convertView) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, UIUtil.dip2px(mContext, LISTVIEW_HEIGHT_NUM_45));
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(UIUtil.dip2px(mContext, TEXTVIEW_PADDING_NUM_10), 0,
                    UIUtil.dip2px(mContext, TEXTVIEW_PADDING_NUM_10), 0);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP_NUM_17);
            textView.setMaxLines(2);
            textView.setLayoutParams(params);
            convertView = textView;
        }
        DishTypeModel dishTypeModel = mDishTypeModels.get(position);
        if (dishTypeModel != null) {
            // A null or empty selection highlights no row; every other row gets the transparent
            // background so a recycled view drops an old highlight.
            if (!StringUtil.isNullOrEmpty(mSelectDishTypeId)
                    && mSelectDishTypeId.equals(dishTypeModel.getDishTypeId())) {
                convertView.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.dish_second__type_select_bg_shap));
            } else {
                convertView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.color.transparent));
            }
            ((TextView) convertView).setText(dishTypeModel.getDishTypeName());
            ((TextView) convertView).setTag(position);
            ((TextView) convertView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selection changes only when a listener is set; otherwise the click is
                    // ignored.
                    if (mClickListener != null) {
                        // The tag is rewritten on every bind, so a recycled view reports the
                        // position it currently shows.
                        int pos = (Integer) v.getTag();
                        DishTypeModel dishTypeModel = mDishTypeModels.get(pos);
                        if (dishTypeModel != null) {
                            mSelectDishTypeId = dishTypeModel.getDishTypeId();
                        }
                        // The list is refreshed before the listener runs so the highlight moves at
                        // once; the listener gets null as the parent and the position as both
                        // position and id, matching getItemId.
                        notifyDataSetChanged();
                        mClickListener.onItemClick(null, v, pos, pos);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 设置二级分类列表ItemClick事件监听
     * 
     * @param clickListener 点击事件
     */
    public void setItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 设置当前选中的二级分类
     * 
     * @param selectDishTypeId 二级分类主键
     */
    public void setSelectDishTypeId(String selectDishTypeId) {
        // This does not refresh the list; the new highlight appears on the next getView, e.g.
        // after notifyDataSetChanged.
        this.mSelectDishTypeId = selectDishTypeId;
    }
    @Override
    public void notifyDataSetChanged() {
        
        // Only delegates to BaseAdapter, so it behaves like the inherited method.
        super.notifyDataSetChanged();
    }
}
