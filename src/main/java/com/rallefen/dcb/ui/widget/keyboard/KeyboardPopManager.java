package com.rallefen.dcb.ui.widget.keyboard;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rallefen.dcb.R;

/**
 * 自定义键盘弹出窗管理类
 */
public class KeyboardPopManager {

	private CustomKeyboard mContentView;
	private PopupWindow mPopupWindow;
	private View mView;

	/**
	 * 当前键盘窗口的整个View的宽度
	 */
	private int mViewWidth;
	/**
	 * 当前键盘窗口的整个View的高度
	 */
	private int mViewHeight;
	/**
	 * 当前键盘窗口的宽度
	 */
	private int mWidth;
	/**
	 * 当前键盘窗口的高度
	 */
	private int mHeight;

	/**
	 * 自定义键盘弹出窗构造方法
	 * 
	 * @param mMenuView
	 *            自定义键盘弹出窗的contentView
	 * @param view
	 *            需要弹出自定义键盘窗口的位置
	 */
	public KeyboardPopManager(CustomKeyboard mMenuView, View view) {
		// This constructor uses the keyboard's default height. showView measures mViewHeight
		// before its above/below choice.
		this.mContentView = mMenuView;
		this.mView = view;
		mHeight = CustomKeyboard.KEYBOARD_HEIGHT;
		initView();
	}

	/**
	 * 自定义键盘弹出窗构造方法
	 * 
	 * @param mMenuView
	 *            自定义键盘弹出窗的contentView
	 * @param view
	 *            需要弹出自定义键盘窗口的位置
	 * @param width
	 *            自定义键盘窗口的宽度
	 * @param height
	 *            自定义键盘窗口的高度
	 */
	public KeyboardPopManager(CustomKeyboard mMenuView, View view, int width,
			int height) {
		this.mContentView = mMenuView;
		this.mView = view;
		// The root view is measured here, and its height again in showView. A root that has not
		// been laid out yet reports 0 for both values.
		mViewWidth = mView.getRootView().getWidth();
		mViewHeight = mView.getRootView().getHeight();
		mWidth = width;
		mHeight = height;
		initView(width, height);
	}

	private void initView(int width, int height) {

		mPopupWindow = new PopupWindow(mContentView, width, height);
		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A transparent background drawable plus outside-touchable lets a touch outside the popup
		// close it. Without a background drawable, the popup does not react to those touches.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
	}

	private void initView() {

		mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT,
				CustomKeyboard.KEYBOARD_HEIGHT);

		mPopupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * 设置键盘窗口的宽度
	 * 
	 * @param width
	 *            自定义键盘窗口的宽度
	 * */
	public void setViewWidth(int width) {
		// Only the PopupWindow width changes. mWidth keeps its constructor value.
		mPopupWindow.setWidth(width);
	}

	/**
	 * 设置键盘窗口的高度
	 * 
	 * @param height
	 *            自定义键盘窗口的高度
	 */
	public void setViewHeight(int height) {
		mHeight = height;
		mPopupWindow.setHeight(height);
	}

	/**
	 * 关闭弹出窗口
	 */
	public void dismiss() {
		// Dismissing a popup that is already closed does nothing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * 显示在窗口底部
	 */
	public void show() {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			// Each showing starts with empty input and an empty key list. The reset is skipped
			// when mEditText is null.
			if (mContentView != null&&mContentView.mEditText!=null) {
				mContentView.setIsNeedRefreash(false);
				mContentView.mEditText.setText("");
				mContentView.mKeyNodeList.clear();
			}
			mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 显示在控件窗口正下方或者正上方
	 */
	public void showView() {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			if (mContentView != null&&mContentView.mEditText!=null) {
				mContentView.setIsNeedRefreash(false);
				mContentView.mEditText.setText("");
				mContentView.mKeyNodeList.clear();
			}
			int[] xy = new int[2];
			mView.getLocationInWindow(xy);
			int x = xy[0];
			int y = xy[1];
			mViewHeight = mView.getRootView().getHeight();
			// The popup opens above the view when it would run past the root height. Example: view
			// at y=600 with height 50, popup 300, root 900 gives 950 > 900, so y = 300. Otherwise
			// it opens directly below at y + view height.
			if (mView.getHeight()+y+mHeight > mViewHeight) {
				y = y-mHeight;
			} else {
				y = y+mView.getHeight();
			}
			// This replaces the style set in initView, and it stays in effect for later show()
			// calls on the same window.
			mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			mPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, x, y);
		}

	}
}
