package com.rallefen.dcb.ui.adapter;

import android.content.Context;

import com.rallefen.dcb.R;

/**
 * 点菜页面的两页：点菜（菜品类型和菜品列表）、已点菜品（已点列表和下单按钮）。
 * The activity looks up the views of both pages right after ViewFlow.setAdapter.
 */
public class OrderDishAdapter extends DishAdapter {

	public OrderDishAdapter(Context context) {
		super(context, new int[] { R.layout.order_dish, R.layout.ordered_dish },
				new int[] { R.string.order_dish_page_dish, R.string.order_dish_page_ordered });
	}
}
