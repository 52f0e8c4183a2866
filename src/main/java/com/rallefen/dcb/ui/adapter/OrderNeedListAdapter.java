/*
 * Binds cooking-option groups to rows. Each row is a title above a grid of options run by
 * HDOrderNeedGridAdapter, and when quantity controls are on, row 0 also shows down/up buttons and
 * a count for the one dish held in dataModel. Taps on options are passed to
 * OnCookingSelectedListener. Up/down taps change dataModel.DishNum at once and post a message
 * delayed by 500 ms; when it fires, the change from BeforDishNum to DishNum is committed through
 * OrderDishMgr. Tapping the count opens a number keyboard popup whose value is clamped and
 * committed at once, and zero or less goes through a confirm dialog that deletes the line and
 * calls OnOrderDeleteListener.
 */
package com.rallefen.dcb.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.ui.widget.MGridView;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.ui.widget.keyboard.KeyboardPopManager;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderNeedListAdapter
        extends BaseAdapter {
    private static final String TAG = "HDOrderNeedListAdapter";
    private static final int LIMIT_CLICK_NUM_500 = 500;

    private static final int LIMIT_CLICK_NUM_1000 = 1000;
    /**
     * Upper bound of the valid count range, used by the handler's range check and by the keyboard
     * clamp.
     */
    private static final int LIMIT_ADD_MAX_NUM_99 = LIMIT_CLICK_NUM_1000 - 1;// 不可以点击超过999的也，超过认为999
    // 为字体透明度
    private static final int ALPHA_NUM_100 = 100;
    private static final int LIMIT_CLICK_NUM_2000 = 2000;
    private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;

    /**
     * The caller's own list; the constructor inserts a header group at index 0, so real groups
     * start at position 1.
     */
    List<DishCookingGroupModel> mDataList;
    /**
     * Shared by every row's grid adapter, so all grids mark selection from the same list.
     */
    List<DishCookingModel> mSelectList;

    /**
     * When true, getView shows the quantity controls in row 0 and binds the count of dataModel;
     * dataModel must then be set, because binding reads dataModel.DishId.
     */
    private boolean isShowDownUP = false;

    public boolean isShowDownUP() {
        return isShowDownUP;
    }

    public void setShowDownUP(boolean isShowDownUP) {
        this.isShowDownUP = isShowDownUP;
    }

    private OnCookingSelectedListener mSelectedListener;
    private Context mContext;
    private DishJsonViewModel mDishJsonData;

    private OnOrderDeleteListener deleteListener;
    private CustomKeyboard mKeyboard;
    /**
     * Count view that was tapped last; the keyboard's done key writes the formatted result into
     * it.
     */
    private TextView mClickTextNum;
    /**
     * Popup currently on screen, kept so that opening a new keyboard can dismiss the old one.
     */
    private KeyboardPopManager mManager;
    /**
     * One ordered dish shared by all rows; the delayed handler reads this field when it fires, not
     * any data carried in the message.
     */
    private OrderDishDataModel dataModel;

    public OrderDishDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(OrderDishDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public OrderNeedListAdapter(Context context, List<DishCookingGroupModel> dataList, List<DishCookingModel> selectedList) {
        mContext = context;
        mDataList = dataList;
        // 首行用于显示数量加减键
        DishCookingGroupModel cookingGroupModel = new DishCookingGroupModel();
        cookingGroupModel.DishCookingGroupName = mContext.getString(R.string.dish_tv_list_col3);
        // Changes the passed list itself, so building a second adapter on the same list adds a
        // second header; the header's name is non-empty, so row 0 always takes the titled branch
        // in getView.
        mDataList.add(0, cookingGroupModel);
        mSelectList = selectedList;
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final DishCookingGroupModel cookingGroup = mDataList.get(position);
        ViewHolde viewHold = new ViewHolde();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hd_dish_cooking_list_item, null);
            viewHold.mTvCookingGroupTitle = (TextView) convertView.findViewById(R.id.tv_dish_cooking_group_title);
            viewHold.mGvCooking = (MGridView) convertView.findViewById(R.id.mgridview_order_cooking_group_hd);
            viewHold.llNum = (LinearLayout) convertView.findViewById(R.id.dish_list_item_up_down);
            viewHold.mIvDown = (ImageView) convertView.findViewById(R.id.hd_down_btn_id);
            viewHold.mIvUp = (ImageView) convertView.findViewById(R.id.hd_up_btn_id);
            viewHold.mTvNum = (TextView) convertView.findViewById(R.id.up_down_text_item_id);
            // The grid adapter is made once per inflated row and later refilled through
            // setDataList when the row is recycled.
            viewHold.mAdapter = new HDOrderNeedGridAdapter(mContext, cookingGroup.DishCookingList, mSelectList);
            viewHold.mGvCooking.setAdapter(viewHold.mAdapter);
            convertView.setTag(viewHold);
            viewHold.mGvCooking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reading the adapter from parent means a recycled row with swapped data still
                    // yields the current item; mSelectedListener must be set before any cell is
                    // tapped.
                    HDOrderNeedGridAdapter adapter = (HDOrderNeedGridAdapter) parent.getAdapter();
                    DishCookingModel cooking = (DishCookingModel) adapter.getItem(position);
                    mSelectedListener.onCookingSelected(parent, cooking, view);
                }
            });
        } else {
            viewHold = (ViewHolde) convertView.getTag();
            viewHold.mAdapter.setDataList(cookingGroup.DishCookingList);
        }
        // Groups with no name show only the grid, indented 20 px with no title.
        if (StringUtil.isNullOrEmpty(cookingGroup.DishCookingGroupName)) {
            /** gridview 向内缩进，使之对齐 */
            viewHold.mTvCookingGroupTitle.setVisibility(View.GONE);
            viewHold.mGvCooking.setVisibility(View.VISIBLE);
            viewHold.llNum.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHold.mGvCooking.getLayoutParams();
            params.leftMargin = 20 * 1;// 设置左边缩进
            viewHold.mGvCooking.setLayoutParams(params);
        } else {
            viewHold.mTvCookingGroupTitle.setVisibility(View.VISIBLE);
            // Row 0 is the header: its grid is hidden, and its title and count controls appear
            // only when isShowDownUP is true.
            if (position == 0) {
                viewHold.mGvCooking.setVisibility(View.GONE);
                if (isShowDownUP) {
                    viewHold.llNum.setVisibility(View.VISIBLE);
                } else {
                    viewHold.mTvCookingGroupTitle.setVisibility(View.GONE);
                }
            } else {
                viewHold.mGvCooking.setVisibility(View.VISIBLE);
                viewHold.llNum.setVisibility(View.GONE);
            }
            viewHold.mTvCookingGroupTitle.setText(cookingGroup.DishCookingGroupName);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHold.mGvCooking.getLayoutParams();
            // Titled groups are indented 50 raw pixels, not dp.
            params.leftMargin = 50;// 设置左边缩进
            viewHold.mGvCooking.setLayoutParams(params);
        }
        // 每行5项，按行数计算网格高度
        ViewGroup.LayoutParams lp = viewHold.mGvCooking.getLayoutParams();
        // Rows of five, rounded up: 7 options give 7 % 5 = 2, so 7 / 5 + 1 = 2 rows; 10 give
        // exactly 2; an empty group gives 0 rows and only the padding height.
        int i = (cookingGroup.DishCookingList.size()) % 5 == 0 ? (cookingGroup.DishCookingList.size()) / 5 : (cookingGroup.DishCookingList.size()) / 5 + 1;
        // Each row is 65 dp plus 20 dp padding; at density 2.0, two rows give 130 * 2 + 40 = 300
        // px.
        lp.height = Dp2Px(mContext, 65) * i + Dp2Px(mContext, 20);
        viewHold.mGvCooking.setLayoutParams(lp);
        viewHold.mAdapter.notifyDataSetChanged();
        if (isShowDownUP) {
            // Runs for every row, not only row 0, and each run rebinds the click listeners to the
            // current dataModel and this position.
            setNum(viewHold, dataModel, false, position);
            DishModel dish = DishMgr.getDishModelForDishId(dataModel.DishId, mDishJsonData);
            setDownUp(dataModel, dish, viewHold, isShowDownUP, position);
        }

        return convertView;
    }

    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 65 dp at density 1.5 gives 97.5 + 0.5 = 98 px.
        return (int) (dp * scale + 0.5f);
    }

    public void setOnCookingSelectedListener(OnCookingSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setOnOrderDeleteListener(OnOrderDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnCookingSelectedListener {
        void onCookingSelected(AdapterView<?> parent, DishCookingModel cooking, View view);
    }

    public interface OnOrderDeleteListener {
        void onOrderDelete();
    }

    /**
     * Shows or hides the down/up buttons and binds them to dishModel. The up button is disabled
     * for tea lines and when the sold-out count left, computed from a one-entry list holding the
     * current count, drops to zero.
     */
    private void setDownUp(final OrderDishDataModel dishModel, final DishModel dish, final ViewHolde viewHold, final boolean isVisible, final int position) {
        if (isVisible) {
            viewHold.mIvDown.setVisibility(View.VISIBLE);
            viewHold.mIvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count of 1 or less, or any tea line, opens the delete confirm instead of
                    // reaching 0; otherwise 3 becomes 2 and the commit is scheduled.
                    if (dishModel.DishNum <= 1 || dishModel.isTea())
                        delete(dishModel);
                    else {
                        dishModel.DishNum = dishModel.DishNum - 1;
                        // Turns up back on, since it may have been disabled by the sold-out check
                        // or for tea before this decrement.
                        viewHold.mIvUp.setEnabled(true);
                        sendUpDownMsg(viewHold, position);
                    }
                }
            });
            viewHold.mIvUp.setVisibility(View.VISIBLE);
            if (dishModel.isTea()) {
                viewHold.mIvUp.setEnabled(false);
            } else {
                viewHold.mIvUp.setEnabled(true);
            }
            // A single-entry list holding the current count, passed to the sold-out
            // calculation. Up is disabled once that result is 0 or less.
            final List<OrderedDishModel> mDataList = new ArrayList<>();
            OrderedDishModel orderedDishModel = new OrderedDishModel();
            orderedDishModel.setOrdered(0);
            orderedDishModel.setDishId(dishModel.getDishId());
            orderedDishModel.setDishNum(dishModel.getDishNum());
            mDataList.add(orderedDishModel);
            // The sold-out cap applies only when the dish was found in the menu data and is marked
            // for sold-out display.
            if (null != dish && dish.isSaleOutDisPlay()) {
                double outNum = DishMgr.getCurrentSalesOutNumForPad(dish.getSalesOutNum(), mDataList, dishModel.getDishId());
                if (outNum <= 0) {
                    viewHold.mIvUp.setEnabled(false);
                }
            }
            viewHold.mIvUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clamps at the top: 999 + 1 = 1000 is set back to 999.
                    dishModel.DishNum = dishModel.DishNum + 1;
                    if (dishModel.DishNum > 999) {
                        dishModel.DishNum = 999.0;
                    }
                    // Keeps the single list entry equal to the new count, so the sold-out
                    // recalculation sees the increase.
                    mDataList.get(0).setDishNum(dishModel.getDishNum());

                    if (null != dish && dish.isSaleOutDisPlay()) {
                        double num = DishMgr.getCurrentSalesOutNumForPad(dish.getSalesOutNum(), mDataList, dishModel.getDishId());
                        if (num <= 0) {
                            viewHold.mIvUp.setEnabled(false);
                        }
                    }
                    // The message is sent even when this tap disabled the button, so the count
                    // just reached is still committed.
                    sendUpDownMsg(viewHold, position);
                }
            });

        } else {
            viewHold.mIvDown.setVisibility(View.INVISIBLE);
            viewHold.mIvUp.setVisibility(View.INVISIBLE);
        }
    }

    private void sendUpDownMsg(final ViewHolde viewHold, int position) {
        // Positions past the row count are ignored; a position equal to the count still goes on.
        if (position > this.getCount()) {
            return;
        }
        final int count = this.getCount();
        // If another row already has a pending message, the method returns without updating text
        // or rescheduling, so only one row's commit is pending at a time.
        for (int i = 0; i < count; i++) {
            if (!mDisplayHandler.hasMessages(i)) {
            } else if (position != i)
                return;
        }
        String num = "";
        if (!StringUtil.isNullOrEmpty(Double.toString(dataModel.DishNum))) {
            // "0.##" drops trailing zeros: 2.0 shows as "2" and 2.5 as "2.5".
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            num = decimalFormat.format(dataModel.DishNum);
        }
        viewHold.mTvNum.setText(num);
        // Removing and posting again restarts the 500 ms wait, so three quick taps end in one
        // commit of the total change.
        mDisplayHandler.removeMessages(position);
        mDisplayHandler.sendEmptyMessageDelayed(position, LIMIT_CLICK_NUM_500);
    }

    private Handler mDisplayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderDishDataModel tempDIshModel = dataModel;
            EvtLog.d(TAG, "\u9352\u950b\u67ca\u93c1\u7248\u5d41dishModel.DishNum:" + tempDIshModel.DishNum + "--" + tempDIshModel.BeforDishNum + "---hashCode : " + tempDIshModel.hashCode());
            // Counts in the range 0 to 999 are committed; outside it, BeforDishNum keeps its value
            // and nothing is written.
            if (0 <= tempDIshModel.DishNum && tempDIshModel.DishNum <= LIMIT_ADD_MAX_NUM_99) {/** 在数据有效的情况下*/
                updateDishNum(tempDIshModel, tempDIshModel.BeforDishNum, tempDIshModel.DishNum);
                // Resetting to -1 lets the next setNum take the new count as the next starting
                // point.
                tempDIshModel.BeforDishNum = -1.0;
            }
        }
    };

    /**
     * Asks before deleting: yes commits a count of 0 through updateDishNum, which removes the
     * line; no only cancels, and touches outside the dialog do not close it.
     */
    protected void delete(final OrderDishDataModel dishModel) {
        PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(mContext);
        Dialog mDialog = mBuilder.setMessage(mContext.getResources().getString(R.string.dish_tv_delete_msg))
                .setMessageTextColor(mContext.getResources().getColor(R.color.black))
                .setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
                .setNegativeButtonTextColor(Color.WHITE)
                .setPositiveButtonTextColor(Color.WHITE)
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_positive_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDishNum(dishModel, dishModel.DishNum, 0);
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.dialog_negative_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Shows the count in the row, makes it open the keyboard on tap, and records BeforDishNum as
     * the base for the delayed commit when none is set.
     */
    private void setNum(ViewHolde viewHold, OrderDishDataModel dishModel, boolean isSubDish, final int position) {
        if (null != dishModel) {
            String num = "";
            if (!StringUtil.isNullOrEmpty(Double.toString(dishModel.DishNum))) {
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                // An infinite count is replaced by 1 in the model itself before formatting.
                if (Double.NEGATIVE_INFINITY == dishModel.DishNum || Double.POSITIVE_INFINITY == dishModel.DishNum)
                    dishModel.DishNum = 1.0;
                num = decimalFormat.format(dishModel.DishNum);
            }
            if (isSubDish) {
                // getView always passes false, so the count there always gets the up_down_bg
                // background.
                viewHold.mTvNum.setBackgroundResource(0);
            } else {
                viewHold.mTvNum.setBackgroundResource(R.drawable.up_down_bg);
            }
            viewHold.mTvNum.setAlpha(ALPHA_NUM_100);
            viewHold.mTvNum.setText(num);
            viewHold.mTvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDishNumClick(position, viewHold.mTvNum);
                }
            });

            // -1 means there is no base yet; the first bind after a commit stores the current
            // count, which the handler later passes to OrderDishMgr as the old value.
            if (dishModel.BeforDishNum == -1) {/** 赋初值 */
                EvtLog.d(TAG, "\u6dc7\ue1bd\u657c\u6d94\u5b2a\u58a0\u9428\u52ec\u669f\u95b2\ufffd: " + dishModel.DishNum);
                dishModel.BeforDishNum = dishModel.DishNum;
            }
        }

    }

    /**
     * Exactly 0 removes the line and calls deleteListener, which must be set; any other value,
     * such as 2 to 5, is sent to OrderDishMgr with both old and new counts.
     */
    private void updateDishNum(OrderDishDataModel model, double beforNum, double afterNum) {
        if (0 == afterNum) {
            OrderDishMgr.getInstance().deleteOrderDishModel(model);
            deleteListener.onOrderDelete();
        } else {
            OrderDishMgr.getInstance().updateOrderDishNum(model, beforNum, afterNum);
        }
    }

    /**********
     * brief_intr:OnDishNumClick
     ************************/
    public void onDishNumClick(int position, TextView clickTextNum) {
        // Stored before the popup is built, since the popup is anchored on it and later written by
        // the done key.
        mClickTextNum = clickTextNum;
        showKeyboard(position);
    }

    private void showKeyboard(int position) {
        // Dismissing the old popup first keeps only one keyboard on screen.
        if (mManager != null) {
            mManager.dismiss();
            mManager = null;
        }
        initKeyboard(position);
        // Size 400 by 350 matches the 350 height set on the keyboard.
        mManager = new KeyboardPopManager(mKeyboard, mClickTextNum, 400, 350);
        mManager.showView();
    }

    private void initKeyboard(final int position) {
        mKeyboard = (CustomKeyboard) LayoutInflater.from(mContext).inflate(R.layout.number_input, null);
        mKeyboard.setKeyboardHeight(350);
        mKeyboard.setMode(2);
        //设置一次性可点击最大数量为999
        mKeyboard.setMaxLength(3);
        mKeyboard.saveCurrentMode(TAG);
        // The reserved "." key is enabled, so counts such as 1.5 can be entered.
        mKeyboard.setReserveKeyName(".");
        mKeyboard.setReserveKeyAvailable(true);
        // -1000 marks "no sold-out cap".
        double salesOutNum = -1000;
        if (null != dataModel && dataModel.isSaleOutDisPlay()) {
            double salesOut = DishMgr.getCurrentSalesOutNum(dataModel.getSalesOutNum(), null, dataModel.getDishId());
            // The cap is what is left for sale plus what this line already holds: 3 left and 2
            // ordered give a cap of 5.
            salesOutNum = salesOut + dataModel.getDishNum();
        }
        final double outNum = salesOutNum;
        mKeyboard.setOnKeyDoneListener(new CustomKeyboard.OnKeyDoneListener() {
            @Override
            public void onClick(KeyNode node, Editable editable) {
                String str = editable.toString();
                if (!StringUtil.isNullOrEmpty(str) && null != mClickTextNum && null != dataModel) {
                    double afterNum;
                    try {
                        // Text that does not parse, such as a lone ".", closes the popup and
                        // changes nothing.
                        afterNum = Double.valueOf(str);
                    } catch (NumberFormatException e) {
                        mManager.dismiss();
                        return;
                    }
                    // Zero or less opens the delete confirm; the popup is still dismissed below.
                    if (afterNum <= 0) {
                        delete(dataModel);
                    } else {
                        DecimalFormat fmater = new DecimalFormat("0.##");
                        // Clamping example: typing 8 with a cap of 5 gives 5; with no cap it stays
                        // 8; anything at 999 or above becomes 999.
                        if (afterNum >= LIMIT_ADD_MAX_NUM_99)
                            afterNum = LIMIT_ADD_MAX_NUM_99;
                        if (outNum != -1000 && afterNum >= outNum)
                            afterNum = outNum;

                        str = fmater.format(afterNum);
                        // Committed at once, with no 500 ms wait, using the model's current
                        // DishNum as the old value.
                        updateDishNum(dataModel, dataModel.DishNum, afterNum);
                        mClickTextNum.setText(str);
                    }
                }
                // Reached on every path except a parse failure, including empty input, so the
                // popup always closes.
                mManager.dismiss();
            }
        });
    }

    /**
     * Holds a row's views and its grid adapter in the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolde {
        TextView mTvCookingGroupTitle;
        MGridView mGvCooking;
        HDOrderNeedGridAdapter mAdapter;
        LinearLayout llNum;
        ImageView mIvDown;
        ImageView mIvUp;
        TextView mTvNum;
    }
}
