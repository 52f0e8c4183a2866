/*
 * Wraps a PopupWindow that holds a given menu view and shows or hides it relative to an anchor
 * view, with the placement chosen by an integer type. The window is built once in the constructor
 * as focusable and dismissed by outside touches. changeStatus toggles it and dissmiss closes it.
 * Type 4 places the menu by hand using the root view size captured at construction.
 */
package com.rallefen.dcb.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 
 * 弹出菜单，根据类型以不同方式显示
 *
 */
public class PopupMenuManager {
	
	/**
	 * Vertical offset in pixels below the anchor for drop-down types 1 and 3.
	 */
	private static final int PADING_VALUE = 7;
	
	private PopupWindow mPopupWindow;

	private View           mMenuView;

	private View           mView;
	
	private int 		   mViewWidth,mViewHeight;
	
	private int			   mHeight;

	private int            mWidth;
	
	private int            mType;//1.标题栏右侧，2平板电脑更多操作，3个人中心和项目，4.回复弹出
	
	/**
	 * 
	 *	@param mMenuView	菜单
	 *	@param view			依附的view
	 *	@param Type			菜单的类型，1.标题栏右侧，2平板更多操作，3个人中心和项目栏，4.回复弹出
	 */
	public PopupMenuManager(View mMenuView, View view, int Type) {
		
		this.mMenuView = mMenuView;
		this.mView = view;
		mType = Type;
		initView();
	}

	private void initView() {
		// 申明对象
		mPopupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// popwindow需要获取焦点
		mPopupWindow.setFocusable(true);
		
		// 指定一个空的背景
		// 注意:参数必须传递(ColorDrawable)0
		// 实际上添加这句话是为了给popupwindow添加一个背景，
		// 否则popupwindow无法对外部点击进行响应
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// 点击窗口外部,popupwindow消失
		mPopupWindow.setOutsideTouchable(true);
		
		// Read once here, so type 4 placement uses the root size as it was at construction.
		mViewHeight = this.mView.getRootView().getHeight();
		mViewWidth = this.mView.getRootView().getWidth();
	}
	
	/**
	 * 
	 * 描述：更改弹出窗状态
	 * void
	 */
	public void changeStatus(){
		// A showing window is dismissed; otherwise it is shown by type, and an unknown type shows
		// nothing.
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
			
		} else {
			if (1 == mType) {
				mPopupWindow.showAsDropDown(mView, 0, PADING_VALUE);				
			} else if (2 == mType) {
				// Type 2 ignores the anchor's position and centres the menu in the window.
				mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);					
			} else if (3 == mType) {
				mPopupWindow.showAsDropDown(mView, 0, PADING_VALUE);
			} else if (4 == mType) {
				// 测量菜单大小并获取依附控件的位置信息  
				
				mMenuView.measure(0, 0);
				mHeight = mMenuView.getMeasuredHeight();
				mWidth = mMenuView.getMeasuredWidth();
				
				int[] location = new int[2];
				
				mView.getLocationInWindow(location);  
				// 下方空间不足时在控件上方显示，否则在下方显示  
				int xPos = location[0];  
				int yPos = location[1] ;
				// With the anchor at y 800, anchor height 50, menu height 300 and root height
				// 1000, 800 + 100 + 300 > 1000, so the menu opens above at 500; otherwise it opens
				// just below the anchor.
				if ( yPos+2*mView.getHeight()+mHeight > mViewHeight){
					yPos -= mHeight;
				}else{
					yPos += mView.getHeight();
				}
				if (xPos+mWidth > mViewWidth) {
					// Shifts a menu that would overflow the right edge left so that it ends 10
					// pixels inside the root width.
					xPos = mViewWidth - mWidth - 10;					
				}
				mPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY,xPos ,
                        yPos); 
			}
		}
	}
	
	/**
	 * 
	 * 描述：取消弹出窗
	 * void
	 */
	public void dissmiss(){
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
