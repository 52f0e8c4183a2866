/*
 * Shows cooking options (DishCookingModel) as grid cells and marks the ones found in a separate
 * selected list. Both lists are held as Object and cast to List<DishCookingModel> wherever they
 * are used, so callers must pass lists of that type. getView sets each cell's label from getText
 * and then asks isSelected whether the option is chosen. That check also copies the option's price
 * onto the matching selected entry and can show a quantity badge.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class HDOrderNeedGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    
    private Context mContext;

    private Object mListData;

    private Object mListSelected;
    
    public static final int Style_Need = 1 ;
    
    public static final int Style_Cooking = 2 ;
    
    public static final int Style_Taste = 3 ;
    
    public static final int Style_Portion = 4 ;
    
    public HDOrderNeedGridAdapter(Context context, Object list,Object selectedlist) {
        mContext = context;
        // The inflater is taken once from the system service and reused for every cell.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListData = list;
        mListSelected = selectedlist;
    }

    /**
     * Only the options list is replaced; the selected list keeps the reference passed to the
     * constructor.
     */
    public void setDataList(Object list) {
        mListData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null options list gives zero cells.
        int size = 0;
        if(mListData != null ){
            List< DishCookingModel > listCooking = (List< DishCookingModel >)(mListData);
            size = listCooking.size();
        }
        return size;
    }
    
    private int mStyle ;
    
    public void setStyle(int  style)
    {
    	mStyle = style ;
    }

    @Override
    public Object getItem(int position) {
        List< DishCookingModel > listCooking = (List< DishCookingModel >)(mListData);
        return listCooking.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;
        if (convertView == null) {
            item = new Item();
            convertView = mInflater.inflate(R.layout.hd_order_dish_set_need_item_new, null);
            item.mTv = (TextView) convertView.findViewById(R.id.tv_order_dish_set_item);
            item.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_dish_set_item_num);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        SpannableString text = getText(position);
        item.mTv.setText(text);
        // The count badge is hidden first so a recycled cell never keeps an old number; isSelected
        // shows it again only for a selected option that needs one.
        item.mTvNum.setVisibility(View.INVISIBLE);
        if (isSelected(position,item)) {
            item.mTv.setTextColor(mContext.getResources().getColor(R.color.need_item_bg_selected));
            item.mTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_dish_need_bg_shape_selected));
        } else {
            item.mTv.setTextColor(mContext.getResources().getColor(R.color.black));
            item.mTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.order_dish_need_bg_shape));
            item.mTvNum.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * An option counts as selected when a selected entry has the same DishCookingId, compared with
     * TextUtils.equals so two null ids match, and the same CookingName; the first match ends the
     * search, and an empty selected list gives false.
     */
    private boolean isSelected(int position,Item item) {
        boolean selected = false;
        List< DishCookingModel > listCookingSelected = (List< DishCookingModel >)(mListSelected);
        DishCookingModel cooking = (DishCookingModel)getItem(position);
        for (int i = 0; i < listCookingSelected.size(); i++) {
            DishCookingModel temp = (DishCookingModel)listCookingSelected.get(i);
            if (TextUtils.equals(cooking.DishCookingId, temp.DishCookingId) && 
                    cooking.CookingName.equals(temp.CookingName)) {
                selected = true;
                // Rendering also writes the option's current price into the matching selected
                // entry, so the selected list follows price changes in the options list.
                temp.setPrice(cooking.getPrice());
                // The badge appears only for options that ask for a number and counts above 1;
                // "0.##" turns 2.5 into "2.5" and 3.0 into "3", while a count of 1 shows no badge.
                if (cooking.IsRequestNum() && 
                        temp.getDishCookingNum() > 1.0) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.##");
                    item.mTvNum.setText(decimalFormat.format(temp.getDishCookingNum()));
                    item.mTvNum.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        return selected;
    }

    private SpannableString getText(int position) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        List< DishCookingModel > listCooking = (List< DishCookingModel >)(mListData);
        DishCookingModel cooking = (DishCookingModel)listCooking.get(position);
        SpannableString msp = null;
        // An option with no id or a price of 0 shows just its name with no price part.
        if (StringUtil.isNullOrEmpty(cooking.DishCookingId)|| cooking.getPrice() == 0) {
            msp = new SpannableString(cooking.CookingName );
        } else {
            msp = new SpannableString(cooking.CookingName + "+" + "¥" +  decimalFormat.format(cooking.getPrice()));
            // The red span runs from the end of the name to the end of the text; for "Rice" at
            // price 1.5 the label is "Rice+¥1.5" and indexes 4 to 9 ("+¥1.5") turn red.
            msp.setSpan(new ForegroundColorSpan(Color.RED), cooking.CookingName.length(),msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    /**
     * Holds the label and count views of a cell so a recycled cell skips findViewById.
     */
    class Item {
        private TextView mTv;
        private TextView mTvNum;
    }
}
