/*
 * Holds the drawing data of one panel item and hit-tests touches against it. That data is its
 * background resources or bitmaps for the normal, pressed and disabled states, its label, result
 * code, start angle, centre position and text height.
 */
package com.rallefen.dcb.ui.widget;

import android.graphics.Bitmap;

import com.rallefen.framework.util.EvtLog;

public class IosActivePanelItem {

	private static final String TAG = "IosActivePanelItem";
	
	public static final String ControlPanel_controlPanel = "controlPanel";
	public static final String ControlPanel_MainContent = "MainContent";
	public static final String ControlPanel_SecondContent = "SecondContent";
	public static final String ControlPanel_ReturnCode = "ReturnCode";
	public static final String ControlPanel_NormalDrawable = "NormalDrawable";
	public static final String ControlPanel_PressedDrawable = "PressedDrawable";
	public static final String ControlPanel_UnableDrawable = "UnableDrawable";
	public static final String ControlPanel_TextSize = "TextSize";
	public static final String ControlPanel_Text = "Text";
	public static final String ITEM = "item";
	public static final String ControlPanel_StartAngle = "StartAngle";
	
	public int NormalBgResource;
	public int ClickedBgResource;
	public int UnableBgResource;
	public Bitmap NormalBitmap;
	public Bitmap ClickedBitmap;
	public Bitmap UnableBitmap;
	public String Text;
	public String ResultCode;
	public int StartAngle;
	public float CenterX;
	public float CenterY;
	public float TextHeight;
	
	/**
	 * 根据控制panel中每个小圆点中心点的位置以及左侧距离边界位置，判断出其是否被用户触摸
	 * 
	 * @param touchPointx
	 *            用户触摸点的X轴坐标
	 * @param touchPointy
	 *            用户触摸点Y轴坐标
	 */
	public boolean isInBgArea(int touchPointx, int touchPointy) {
		// The hit box is the normal bitmap's width centred on CenterX, and its height plus
		// TextHeight centred on CenterY, with inclusive edges; NormalBitmap must be set first.
		// Example: CenterX 100, CenterY 200, a 40×40 bitmap and TextHeight 20 give x 80..120 and y
		// 170..230. getWidth()/2 is integer division, so an odd width puts the extra pixel on the
		// right.
		float left = CenterX -this.NormalBitmap.getWidth()/2;
		float right = left + this.NormalBitmap.getWidth();
		float top = CenterY - (this.NormalBitmap.getHeight()+TextHeight)/2;
		float bottom = top+this.NormalBitmap.getHeight()+TextHeight;
		EvtLog.d(TAG,"11当前textHeight为    "+TextHeight+"   centerX = "+CenterX+"  centerY = "+CenterY+"   left = "+left+"   right = "+right+"   top = "+top
				+"   bottom = "+bottom+"   NormalBitmap.getWidth() = "+NormalBitmap.getWidth()+"   targetX  = "+touchPointx+"   targetY = "+touchPointy);
		if (touchPointx >= left && touchPointx <= right) {
			if (touchPointy >= top && touchPointy <= bottom) {
				return true;
			}
		}

		return false;
	}

	public IosActivePanelItem(int bgResource, String text) {
		this.NormalBgResource = bgResource;
		this.Text = text;
	}
	
	/**
	 * Leaves every field zero or null for the caller to fill.
	 */
	public IosActivePanelItem() {
		
	}
	
	@Override
	public String toString() {
		return "当前NormalBgResource = "+NormalBgResource+"   ClickedBgResource = "+ClickedBgResource+"  UnableBgResource = "+UnableBgResource+"   Text = "+Text;
	}
}
