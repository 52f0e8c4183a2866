/*
 * Supplies a GridView built from this widget's own layout attributes, so column and spacing
 * settings apply to the grid, and gives it a fixed id.
 */
package com.rallefen.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.rallefen.framework.R;

/**
 * 下拉刷新的GridView（布局中的列数、间距等属性用于其中的GridView）
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
