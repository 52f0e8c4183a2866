/*
 * An EditText with a button that opens a popup ListView below the whole view, listing strings from
 * a private copy of the list passed to setList. The inner adapter draws each string with a text
 * part and a delete part. Tapping the text writes it into the EditText and closes the popup.
 * Tapping delete removes it from the copy and closes the popup once the copy is empty. Each tap
 * then calls the matching listener with the tapped view. The popup is created on first open and
 * reused, with its width reset to this view's current width each time.
 */
package com.rallefen.framework.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallefen.framework.R;

/**
 * 带下拉列表的输入框（如登录时选择保存过的用户名）。
 * <p>
 * 点下拉按钮在输入框下方列出setList设置的内容；点一项把它填入输入框，点一项的删除按钮把它从列表去掉。
 */
public class DropDownEditView extends LinearLayout implements View.OnClickListener {

    private EditText mEditText;
    private PopupWindow mPopupWindow;
    /**
     * setList and deletions change only this copy, never the caller's list.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * The open popup's ListView uses this adapter, so notifyDataSetChanged refreshes the visible
     * list.
     */
    private ItemAdapter mAdapter = new ItemAdapter();
    /**
     * 0 keeps the item layout's own text size.
     */
    private int mItemTextSize;
    private View.OnClickListener mOnItemClickListener;
    private View.OnClickListener mOnDelClickListener;

    public DropDownEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the inflated layout is added into this view.
        LayoutInflater.from(context).inflate(R.layout.drop_down_view, this, true);
        mEditText = (EditText) findViewById(R.id.et_text);
        // The layout must supply et_text and btn_show, or these lookups return null.
        findViewById(R.id.btn_show).setOnClickListener(this);
    }

    /**
     * 输入框
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * 设置下拉列表的内容
     */
    public void setList(List<String> list) {
        mList.clear();
        if (list != null) {
            // The elements are copied, so later changes to the caller's list stay unseen until
            // setList is called again.
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置下拉列表文字大小（sp）
     */
    public void setItemTextSize(int size) {
        mItemTextSize = size;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中一项后调用（内容已填入输入框），参数view的tag为选中的内容
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 删除一项后调用，参数view的tag为删除的内容
     */
    public void setOnDelClickListener(View.OnClickListener listener) {
        mOnDelClickListener = listener;
    }

    /** 下拉按钮：显示或隐藏列表 */
    @Override
    public void onClick(View v) {
        // Works as a toggle: closes an open popup, otherwise opens it, but only when there is
        // something to list.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (!mList.isEmpty()) {
            showList();
        }
    }

    private void showList() {
        if (mPopupWindow == null) {
            ListView listView = new ListView(getContext());
            listView.setAdapter(mAdapter);
            listView.setBackgroundColor(0xffffffff);
            // The last argument makes the popup focusable, so it receives touches and keys while
            // shown.
            mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
        }
        // The width is read again on every open in case this view was resized after the popup was
        // created.
        mPopupWindow.setWidth(getWidth());
        // Anchored to this whole view, so the list opens below it and aligned to its left edge.
        mPopupWindow.showAsDropDown(this);
    }

    private class ItemAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id changes when an earlier item is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then recycled. Every field is set again below so that
                // a recycled row shows the current item.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.drop_down_item, parent, false);
            }
            String item = mList.get(position);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            tvInfo.setText(item);
            // Applied only when positive; otherwise the size from the item layout stays.
            if (mItemTextSize > 0) {
                tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
            }
            // Both parts carry the item string as their tag. onClick and the outer listeners read
            // it back from view.getTag().
            tvInfo.setTag(item);
            tvInfo.setOnClickListener(this);
            View tvDel = convertView.findViewById(R.id.tv_del);
            tvDel.setTag(item);
            tvDel.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            if (v.getId() == R.id.tv_del) {
                // remove(Object) deletes the first equal string, so with duplicates the first copy
                // goes even if a later row was tapped.
                mList.remove(item);
                notifyDataSetChanged();
                if (mList.isEmpty()) {
                    // Closes the popup when the last item is deleted, since an empty list is not
                    // shown.
                    mPopupWindow.dismiss();
                }
                if (mOnDelClickListener != null) {
                    // Runs after the removal, so the listener sees the list without the item.
                    mOnDelClickListener.onClick(v);
                }
            } else {
                mEditText.setText(item);
                // Puts the cursor at the end of the filled-in text.
                mEditText.setSelection(item.length());
                mPopupWindow.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v);
                }
            }
        }
    }
}
