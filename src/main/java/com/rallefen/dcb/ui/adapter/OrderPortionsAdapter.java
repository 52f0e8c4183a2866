/*
 * Lists a dish's portion options, each row showing an optional special-offer tag, the portion name
 * and its price, and highlights the portions whose PortionsId is in the checked list. The checked
 * list is read on every bind, so a caller that edits it and calls notifyDataSetChanged sees the
 * new highlighting.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.DishPortionModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <p>
 * 份量项适配器，适配份量项列表数据
 * </p>
 */
public class OrderPortionsAdapter extends BaseAdapter
{
    /** 布局生成器 */
    private LayoutInflater mInflater;
    /** Context */
    private Context mContext;
    /** 份量项列表 */
    private List<DishPortionModel> mPortionsList;
    /** 已选择的份量项列表 */
    private List<DishPortionModel> mCheckedList;

    /**
     * 构造函数
     *
     * @param mlist 份量项列表数据
     */
    public OrderPortionsAdapter(Context context, List<DishPortionModel> mlist,
                                List<DishPortionModel> checked)
    {
        // The inflater is fetched from the system service once and used for every row.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.mPortionsList = mlist;
        this.mCheckedList = checked;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public int getCount()
    {
        return mPortionsList != null ? mPortionsList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mPortionsList != null ? mPortionsList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DishPortionModel model = (DishPortionModel) getItem(position);
        Item item;
        if (convertView == null)
        {
            item = new Item();
            convertView = mInflater.inflate(
                    R.layout.order_dish_set_need_item_new, null);
            item.mTvSetItem = (TextView) convertView
                    .findViewById(R.id.tv_order_dish_set_item);
            convertView.setTag(item);
        } else
        {
            item = (Item) convertView.getTag();
        }

        // Text is the prefix, the name and the price in brackets after a ¥ sign: a special portion
        // "Large" at 12.50 shows as [惠]Large(¥12.5), and 12.0 shows as (¥12).
        String text = "";
        if (model.isSpecial())
        {
            text = "[惠]";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        text = text + model.PortionsName + "(\u00a5"
                + decimalFormat.format(model.LastPrice) + ")";
        item.mTvSetItem.setText(text);

        // Checked rows get white text on the color_ed9a39 background, others black text on
        // color_e6e6e6; both branches set both, so a recycled row never keeps its old state.
        if (isCheck(model))
        {
            item.mTvSetItem.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            convertView.setBackgroundResource(R.color.color_ed9a39);
        } else
        {
            convertView.setBackgroundResource(R.color.color_e6e6e6);
            item.mTvSetItem.setTextColor(mContext.getResources().getColor(
                    R.color.black));
        }

        return convertView;
    }

    /**
     * 判断份量项是否在已选择的份量项列表中
     *
     * @param model 份量项
     * @return 是：true,否:false
     */
    private boolean isCheck(DishPortionModel model)
    {
        // Walks the checked list by PortionsId and stops at the first match; mCheckedList must not
        // be null. A match also copies this portion's name into the checked entry, so binding
        // keeps checked names current.
        boolean isCheck = false;
        for (int i = 0; i < mCheckedList.size(); i++)
        {
            DishPortionModel temp = mCheckedList.get(i);
            if (temp.PortionsId.equals(model.PortionsId))
            {
                temp.PortionsName = model.PortionsName;
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Row holder kept in the view's tag so findViewById runs only when a row is inflated.
     */
    class Item
    {
        TextView mTvSetItem;
    }
}
