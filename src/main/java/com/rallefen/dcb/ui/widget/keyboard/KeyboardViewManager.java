/*
 * Shows and hides a CustomKeyboard inside an existing window. The keyboard is added once to a root
 * view as a GONE child, and after that only its visibility changes. One constructor docks it
 * full-width at the bottom of an Activity's decor view with KEYBOARD_HEIGHT; the other places it
 * at the left of a given view's root with a chosen size. Both show methods clear the keyboard's
 * input state before making it visible.
 */
package com.rallefen.dcb.ui.widget.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 自定义键盘弹出窗管理类
 */
public class KeyboardViewManager {

	private CustomKeyboard mContentView;
	private View mView;
	private Activity mActivity;

	/**
	 * 自定义键盘弹出窗构造方法
	 * 
	 * @param mMenuView
	 *            自定义键盘弹出窗的contentView
	 * @param activity
	 *            承载自定义键盘的Activity
	 */
	public KeyboardViewManager(CustomKeyboard mMenuView, Activity activity) {
		this.mContentView = mMenuView;
		this.mActivity = activity;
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
	public KeyboardViewManager(CustomKeyboard mMenuView, View view, int width,
			int height) {
		this.mContentView = mMenuView;
		this.mView = view;
		initView(width, height);
	}

	private void initView(int width, int height) {

		// The root must be a ViewGroup or the cast throws, and the gravity set in
		// FrameLayout.LayoutParams takes effect only under a FrameLayout parent.
		ViewGroup rootView = (ViewGroup) mView.getRootView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,
				height);
		lp.gravity = Gravity.LEFT;
		mContentView.setVisibility(View.GONE);
		rootView.addView(mContentView, lp);

	}

	private void initView() {

		ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				CustomKeyboard.KEYBOARD_HEIGHT);
		lp.gravity = Gravity.BOTTOM;
		mContentView.setVisibility(View.GONE);
		rootView.addView(mContentView, lp);

	}

	/**
	 * 关闭弹出窗口
	 */
	public void dismiss() {
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示键盘
	 */
	public void show() {

		resetKeyBoard();

		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示键盘
	 */
	public void showView() {

		resetKeyBoard();
		
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 键盘是否显示
	 * 
	 * @return boolean
	 */
	public boolean isShowing() {
		// A null keyboard reports false, and INVISIBLE counts as not showing, the same as GONE.
		boolean isShowing = false;
		if (mContentView != null) {
			if (mContentView.getVisibility() == View.VISIBLE) {
				isShowing = true;
			} else {
				isShowing = false;
			}
		}
		return isShowing;
	}

	/**
	 * 重置键盘
	 */
	public void resetKeyBoard() {
		// With no edit text attached nothing is reset, not even the key node list or the
		// last-value index.
		if (mContentView != null && mContentView.mEditText != null) {
			mContentView.setIsNeedRefreash(false);
			mContentView.mEditText.setText("");
			mContentView.mKeyNodeList.clear();
			mContentView.resetLastHasValueIndex();
		}
	}

}
