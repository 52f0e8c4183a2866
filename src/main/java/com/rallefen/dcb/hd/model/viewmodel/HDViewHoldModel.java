/*
 * View holder for one row of the ordered-dish list. It keeps references to the row's views and
 * fills them from an OrderedDishModel, with each setter handling one part of the row. Price, name
 * and count use the shared TextColor, so it must be set before those setters run. Rows whose
 * getOrdered() is true or false differ in which price field is shown and which action icons are
 * visible.
 */
package com.rallefen.dcb.hd.model.viewmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.framework.util.StringUtil;

public class HDViewHoldModel {

    /**
     * Prefixes used by setPrice and setSum; ZERO_FLAG is compared as text against DishPrice.
     */
    private static final String UNIT_FLAG = "¥";
    private static final String ADD_FLAG = "+";
    private static final String ZERO_FLAG = "0";

    public ImageView IvDown;
    public ImageView IvUp;
    public ImageView IvModify;
    public ImageView IvRequire;
    public ImageView IvIcon;
    public ImageView IvType0;
    public ImageView IvType2;
    public ImageView IvType3;
    public ImageView IvDelete;
    public ImageView IvSubRequire;

    public TextView TvDiscount;
    public TextView TvTitle;
    public TextView TvName;
    public TextView TvNum;
    public TextView TvPrice;
    public TextView TvSum;
    public TextView TvRemark;

    public LinearLayout LvPackgaeList;

    /**
     * Shared color applied by setPrice, setName and setNum; set it before calling them.
     */
    public int TextColor;

    public void setPrice(OrderedDishModel model, boolean isSubView){
        String price = "";
        // Ordered rows read the numeric LastPrice, and other rows read the DishPrice string. Sub
        // rows get "+" and hide a zero price, while main rows get "¥". For example, LastPrice 12.5
        // gives "+12.5" on a sub row and "¥12.5" on a main row.
        if (model.getOrdered()) {
            if (model.LastPrice != null) {
                if (isSubView) {
                    // A zero or negative extra price shows nothing on a sub row.
                    if(0.0 >= model.LastPrice){
                        price = "";
                    }else{
                        price = ADD_FLAG + model.LastPrice;
                    }
                }else{
                    price = UNIT_FLAG + model.LastPrice;
                }
            }

        } else {
            if (!StringUtil.isNullOrEmpty(model.DishPrice)) {
                if (isSubView) {
                    // Only the exact text "0" is hidden; the check is on the string, not on a
                    // parsed number.
                    if(ZERO_FLAG.equals(model.DishPrice)){
                        price = "";
                    }else{
                        price = ADD_FLAG + model.DishPrice;
                    }
                }else{
                    price = UNIT_FLAG + model.DishPrice;
                }
            }

        }

        // Without a price view in the layout, the computed text is not shown.
        if(TvPrice != null){
            TvPrice.setTextColor(TextColor);
            TvPrice.setText(price);
        }
    }

    public  void setTitleBar(OrderedDishModel model) {
        if (model.getOrdered()) {
            // Picks a color and string resource pair by ordered state; setTitle shows them only on
            // header rows.
            setTitle(model, R.color.dished_list_unorder_bg, R.string.dish_tv_unorder);
        } else {
            setTitle(model, R.color.dished_list_order_bg, R.string.dish_tv_ordered);
        }
    }

    public void setType(OrderedDishModel model) {
        // 套菜标志
        if (model.IsPackage != null && 1 == model.IsPackage) {
            IvType0.setVisibility(View.VISIBLE);
        } else {
            IvType0.setVisibility(View.GONE);
        }

        // 特价菜
        if (model.isSpecialPrice()) {
            IvType3.setVisibility(View.VISIBLE);
        } else {
            IvType3.setVisibility(View.GONE);
        }
    }

    public void setTitle(OrderedDishModel model, int bgColor, int title) {
        // Non-header rows hide the title, so the passed color and text are ignored.
        if (model.isHeader) {
            TvTitle.setVisibility(View.VISIBLE);
            TvTitle.setBackgroundResource(bgColor);
            TvTitle.setText(title);
        } else {
            TvTitle.setVisibility(View.GONE);
        }
    }

    public void setName(OrderedDishModel model) {
        if (!StringUtil.isNullOrEmpty(model.DishName)) {
            TvName.setText(model.DishName);
            TvName.setTextColor(TextColor);
        } else {
            // An empty or null name clears the text but leaves the previous text color.
            TvName.setText("");
        }
    }

    public void setNum(OrderedDishModel model) {
        if (model != null) {
            if (!StringUtil.isNullOrEmpty(Double.toString(model.DishNum))) {
                // Truncates toward zero for display: 2.7 shows "2" and 0.5 shows "0".
                int num = (int) model.DishNum.doubleValue();
                TvNum.setText(Integer.toString(num));
                TvNum.setTextColor(TextColor);
            } else {
                TvNum.setText("");
            }
        }
    }

    public void setSum(OrderedDishModel model) {
        String sum = "";
        if (model.getOrdered()) {
            // The flag passed to getAmount depends on ordered state, and the result gets the "¥"
            // prefix; for example, 36.0 gives "¥36.0".
            sum = UNIT_FLAG + Double.toString(model.getAmount(false));
        } else {
            sum = UNIT_FLAG + Double.toString(model.getAmount(true));
        }
        if(TvSum != null){
            TvSum.setText(sum);
        }
    }

    public void setDelete(View.OnClickListener onClickListener, boolean isOrdered) {
        // Hidden action icons use INVISIBLE rather than GONE, so the row keeps its layout width,
        // and a listener is attached only when the icon is shown.
        if (isOrdered) {
            IvDelete.setVisibility(View.VISIBLE);
            IvDelete.setOnClickListener(onClickListener);
        } else {
            IvDelete.setVisibility(View.INVISIBLE);
        }
    }

    public void setRequire(View.OnClickListener onClickListener, boolean isOrdered) {
        if (isOrdered) {
            IvRequire.setVisibility(View.VISIBLE);
            IvRequire.setOnClickListener(onClickListener);
        } else {
            IvRequire.setVisibility(View.INVISIBLE);
        }
    }

    public void setModify(View.OnClickListener onClickListener, boolean isOrdered) {
        if (isOrdered) {
            IvModify.setVisibility(View.VISIBLE);
            IvModify.setOnClickListener(onClickListener);
        } else {
            IvModify.setVisibility(View.INVISIBLE);
        }
    }

    public void setUp(View.OnClickListener onClickListener, boolean isOrdered) {
        if (isOrdered) {
            IvUp.setVisibility(View.VISIBLE);
            IvUp.setOnClickListener(onClickListener);
        } else {
            IvUp.setVisibility(View.INVISIBLE);
        }
    }

    public void setDown(View.OnClickListener onClickListener, boolean isOrdered) {
        if (isOrdered) {
            IvDown.setVisibility(View.VISIBLE);
            IvDown.setOnClickListener(onClickListener);
        } else {
            IvDown.setVisibility(View.INVISIBLE);
        }
    }

}
