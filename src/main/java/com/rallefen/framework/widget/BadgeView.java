/*
 * A small TextView badge that, when constructed, takes the target view's place in its parent. The
 * target is wrapped in a new FrameLayout that inherits the target's index, layout params and id,
 * and the badge sits on top at the top-right corner. Padding, white text and a rounded background
 * are applied before the swap. show and hide only toggle visibility.
 */
package com.rallefen.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件右上角的数字角标。
 * <p>
 * 构造时把目标控件放进一个FrameLayout（占目标控件原来的位置和id），角标叠在它的右上角。开始时隐藏。
 */
public class BadgeView extends TextView {

    private static final int DEFAULT_BADGE_COLOR = Color.RED;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 5 dp of horizontal padding in pixels. There is no vertical padding, so the height
        // follows the text.
        int paddingH = (int) (5 * density);
        setPadding(paddingH, 0, paddingH, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBadgeBackgroundColor(DEFAULT_BADGE_COLOR);
        setVisibility(View.GONE);

        // The target must already have a ViewGroup parent. Otherwise getParent returns null and
        // the next call throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // Removing the target before adding the container at the same index keeps the sibling
        // order.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // 同层控件的布局规则按id找目标控件，所以容器用目标控件的id
        container.setId(target.getId());
        // The target's original LayoutParams give the container exactly the target's former slot.
        parent.addView(container, index, lp);
        // The target now fills the container, whose size comes from the old params.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 设置角标离目标控件右边和上边的距离（像素）
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Holds once the constructor has added the badge to the container, so its params are
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = horizontal;
        lp.topMargin = vertical;
        setLayoutParams(lp);
    }

    /**
     * 设置角标背景颜色（圆角矩形）
     */
    public void setBadgeBackgroundColor(int color) {
        // An 8 dp radius in pixels. The eight values are x and y for each corner, and all are
        // equal.
        float r = 8 * getResources().getDisplayMetrics().density;
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
                new float[] { r, r, r, r, r, r, r, r }, null, null));
        drawable.getPaint().setColor(color);
        // setBackground requires API level 16 or higher.
        setBackground(drawable);
    }

    /**
     * 显示角标
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏角标
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
