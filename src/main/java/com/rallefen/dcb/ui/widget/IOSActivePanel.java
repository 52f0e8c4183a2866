/*
 * Draws a square pop-up panel of icon-and-label items arranged on a circle around a central toggle
 * button, laid over the activity's window. setContentByXml parses an XML resource into a main list
 * and a second list and decodes each item's bitmaps; the center button switches between the lists
 * with a redraw animation in which the ring's radius grows. Layout state lives in fields that
 * onDraw reads: panel size, center, current start angle and degrees per item. drawItemIcon places
 * each item using quadrant trigonometry and stores its center on the item, and getClickAreaId
 * later tests touches against items through isInBgArea. Taps report a global index and the item's
 * result code to the listener, with second-list indices following the main list; show attaches the
 * view on first use and scales it in, and dismiss scales it out and returns to the main list.
 */
package com.rallefen.dcb.ui.widget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rallefen.dcb.R;
import com.rallefen.framework.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>ios风格的中心控制面板。图标围绕中心环形排列，点击中心按钮可在主要内容与次要内容之间切换。<p>
 * 
 * 目前把所有项目全部一起绘制。
 * 
 */
public class IOSActivePanel extends View
{
	/**
	 * Supplies resources, styled attributes and the window whose decor view hosts the panel.
	 */
	private Activity mActivity;

	/**
	 * Panel bounds in pixels, 4/5 of the screen unless setPanelWidthHeight replaces them.
	 * PANEL_LENGTH, the smaller of the two, is the side of the square view and the base of the
	 * ring radius, which is a third of it.
	 */
	private int PANEL_WIDTH;
	private int PANEL_HEIGHT;
	private int PANEL_LENGTH;

	/** 面板中心点的X坐标*/
	private float mCenterX;
	/** 面板中心点的Y坐标*/
	private float mCenterY;

	/** 手指接触屏幕时的点击x坐标*/
	private int mDownX;
	/** 手指接触屏幕时的点击y坐标*/
	private int mDownY;

	/** 是否正在点下屏幕中*/
	private boolean mIsDown;
	
	/** 当前点击区域*/
	private int mLastClickArea = -1;
	/** 中心【切换】区域*/
	public final static int CLICK_AREA_0 = 0;
	/**
	 * Item areas are numbered from 1 in the order of the current list, so areaId n draws list
	 * index n-1; 0 is the center button.
	 */
	private static final int CLICK_AREA_1 = 1;
	private static final int CLICK_AREA_2 = 2;
	private static final int CLICK_AREA_3 = 3;
	private static final int CLICK_AREA_4 = 4;
	/** 点击外部空白区域*/
	public final static int CLICK_AREA_OUTSIDE = -1;

	/** 当前绘制的起始角度*/
	private float mCurrentStartAngle = 0;

	/** 面板当前类型*/
	private int mCurrentContentType = 0;
	/** 主要显示内容的类型*/
	public final static int CONTENT_TYPE_MAIN = 0;
	/** 次要显示内容的类型*/
	public final static int CONTENT_TYPE_SECOND = 1;

	/** 主要显示内容的起始角度*/
	private float mMainStartAngle;
	/** 次要显示内容的起始角度*/
	private float mSecondStartAngle;

	/** 每个图标占的角度*/
	private float mPerAngle;

	/** 90度*/
	private static final int NUM_90 = 90;
	/** 180度*/
	private static final int NUM_180 = 180;
	/** 360度*/
	private static final int NUM_360 = 360;

	/** 当前绘制的动画步骤*/
	private int mCurrentDrawStep = 1;
	/** 最大绘制的动画步骤*/
	private static final int DRAW_ANIMATION_COUNT = 100;
	/** 图标与图标下面文字的距离padding*/
	private static final int IMAGE_TEXT_PADDING = 30;
	
	/** 动画时间*/
	private static final int ANIMATION_DURING = 300;
	/** 屏幕宽度*/
	private static int SCREEN_WIDTH;
	/** 屏幕高度*/
	private static int SCREEN_HEIGHT;
	
	/**
	 * Both scale animations are built lazily and reused. mIsDoingAnimation is true between their
	 * start and end callbacks, and while it is set, touches, show and dismiss are ignored.
	 */
	private ScaleAnimation mAnimationIn;
	private ScaleAnimation mAnimationOut;
	private boolean mIsDoingAnimation;
	
	/** 字体大小*/
	private int mTextSize;
	/** 是否正在绘画动画*/
	private boolean mIsDrawingAnimation;

	/**
	 * <p>
	 * 内容类型
	 * <p>
	 */
	public final static int DISPLAY_TYPE_TEXT = 0;
	public final static int DISPLAY_TYPE_IMG = 1;

	/** 主要显示内容的容器*/
	private ArrayList<IosActivePanelItem> mMainContents = new ArrayList<IosActivePanelItem>();
	/** 次要显示内容的容器*/
	private ArrayList<IosActivePanelItem> mSecondContents = new ArrayList<IosActivePanelItem>();
	/** 不可点击的区域*/
	private ArrayList<Integer> mUnclickableAreas;

	/**
	 * Passed from postInvalidate(boolean) to onDraw; when true, items are drawn at the growing
	 * animation radius instead of the full radius.
	 */
	private boolean mIsDrawAnimation;

	/** 切换按钮信息*/
	private IosActivePanelItem mChangeButtonItem = new IosActivePanelItem();
	/** 是否需要显示中心的切换小圆圈*/
	private boolean mNeedsToShowChangeCircle = true;
	private Handler handler = new Handler();

	/**
	 * Called only for taps on numbered items that are not unclickable, never for the center button
	 * or for taps outside the items.
	 */
	private OnIosActivePanelClickListener mOnIosActivePanelClickListener;
	/** 根视图*/
	private FrameLayout mRootView;
	/**
	 * Chooses a translucent black or a transparent background for the full-screen wrapper; show
	 * reads it only when building the wrapper the first time.
	 */
	private boolean mIsNeedsAlphaBg;
	
	/**
	 * Uses a transparent wrapper unless setBgColor is called before the first show.
	 */
	public IOSActivePanel(Activity activity)
	{
		this(activity, false);
	}
	
	/**
	 * 初始化
	 * @param activity
	 */
	public IOSActivePanel(Activity activity, boolean needsAlphaBg)
	{
		super(activity);
		
		// 隐藏
		this.setVisibility(View.GONE);

		mActivity = activity;
		mIsNeedsAlphaBg = needsAlphaBg;
		
		setBackgroundResource(R.drawable.ios_active_panel_bg);

		// The screen size goes into static fields, so each new panel overwrites the values that
		// every instance reads.
		SCREEN_WIDTH = activity.getResources().getDisplayMetrics().widthPixels;
		SCREEN_HEIGHT = activity.getResources().getDisplayMetrics().heightPixels;
		// 获取面板大小
		PANEL_WIDTH = (SCREEN_WIDTH * 4) / 5;
		// Example: a 1080x1920 screen gives 864x1536, so PANEL_LENGTH is 864 and the center is
		// (432, 432) in view coordinates.
		PANEL_HEIGHT = (SCREEN_HEIGHT * 4) / 5;
		// 面板边长取宽高中的较小值
		PANEL_LENGTH = PANEL_WIDTH >= PANEL_HEIGHT ? PANEL_HEIGHT : PANEL_WIDTH;
		// 计算图形中心点
		mCenterX = PANEL_LENGTH / 2;
		// The halving is integer division done before the float conversion, so a length of 865
		// also gives 432.
		mCenterY = PANEL_LENGTH / 2;

		// Runs after the center is known, because the center button copies it.
		initChangeIcons();
	}

	/**
	 * @param isDrawAnimation 是否需要绘制动画
	 */
	public void postInvalidate(boolean isDrawAnimation)
	{
		// The flag is stored before the redraw is scheduled so the next onDraw reads it;
		// drawItemIcon calls this repeatedly to advance the ring animation one frame at a time.
		mIsDrawAnimation = isDrawAnimation;
		super.postInvalidate();
	}

	/**
	 * 初始化切换按钮图标
	 */
	private void initChangeIcons()
	{
		// Called only from the constructor, before setCenterButtonVisible can clear the flag, so
		// the button bitmaps are always decoded.
		if (mNeedsToShowChangeCircle)
		{
			mChangeButtonItem.ClickedBgResource = R.drawable.icon_change_content_pressed;
			mChangeButtonItem.NormalBgResource = R.drawable.icon_change_content_not_pressed;
			mChangeButtonItem.ClickedBitmap = BitmapFactory.decodeResource(mActivity.getResources(), mChangeButtonItem.ClickedBgResource);
			mChangeButtonItem.NormalBitmap = BitmapFactory.decodeResource(mActivity.getResources(), mChangeButtonItem.NormalBgResource);
	
			// setPanelWidthHeight copies the center here again, so hit tests on the center button
			// follow a resized panel.
			mChangeButtonItem.CenterX = mCenterX;
			mChangeButtonItem.CenterY = mCenterY;
			mChangeButtonItem.Text = "";
		}
	}
	
	/**
	 * 设置背景颜色
	 * @param resouceId
	 */
	public void setBgColor(int resouceId)
	{
		mIsNeedsAlphaBg = true;
		// An id of 0 falls back to translucent black. This colors the panel view itself; the
		// wrapper's color depends on mIsNeedsAlphaBg at the first show.
		setBackgroundResource(resouceId==0?R.color.black_translucence:resouceId);
	}

	/**
	 * 设置起始角度
	 * @param startAngle
	 */
	public void setStartAngle(float startAngle)
	{
		mCurrentStartAngle = startAngle;
		//如果设置了负数，则转换为对应的右手笛卡尔坐标系角度值
		if (mCurrentStartAngle < 0)
		{
			// Adds whole turns until the angle is non-negative: -30 gives floor(-0.083) = -1, so
			// 360 is added for 330; -400 gives floor(-1.11) = -2, so 720 is added for 320.
			// setContentByXml, changeContent and resetPanel overwrite this value.
			int temp = (int) Math.abs(Math.floor(mCurrentStartAngle/NUM_360));
			mCurrentStartAngle += temp * NUM_360;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 显示面板
	 */
	public void show()
	{
		// The wrapper is built once and later shows reuse it, so a panel size set after the first
		// show does not change the size of the view on screen.
		if (mRootView == null)
		{
			mRootView = (FrameLayout) mActivity.getWindow().getDecorView()
					.getRootView();
			RelativeLayout relativeLayout = new RelativeLayout(mActivity);
			// Taps on the wrapper around the panel close it.
			relativeLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
			if (mIsNeedsAlphaBg)
			{
				relativeLayout.setBackgroundResource(R.color.black_translucence);
			} else
			{
				relativeLayout.setBackgroundResource(android.R.color.transparent);
			}
			
			// A clickable wrapper consumes touches, so views under the full-screen overlay do not
			// receive them.
			relativeLayout.setClickable(true);
			
			
			// The panel is a PANEL_LENGTH square centered in a screen-sized wrapper.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					PANEL_LENGTH, PANEL_LENGTH);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					SCREEN_WIDTH, SCREEN_HEIGHT);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			
			relativeLayout.addView(this, lParams);
			// The decor view's root is cast to FrameLayout so the wrapper can take FrameLayout
			// params with centered gravity.
			mRootView.addView(relativeLayout, layoutParams);
		}
		
		doAnimationIn();
	}

	/**
	 * 初始化图标数据
	 */
	private void initContentIcons(ArrayList<IosActivePanelItem> contents)
	{
		// 实例化数组内所有的对象
		for (IosActivePanelItem item : contents)
		{
			initContentIcons(item);
		}
	}

	/**
	 * 设置中心圆圈是否可见。
	 * @param needShow
	 */
	public void setCenterButtonVisible(boolean needShow)
	{
		// Only hides the button: its bitmaps stay loaded, and drawItemIcon and getClickAreaId skip
		// area 0 while this is false.
		mNeedsToShowChangeCircle = needShow;
	}
	
	private void initContentIcons(IosActivePanelItem item)
	{
		// 实例化每一项Bitmap对象：
		if (item.NormalBitmap == null)
		{
			// Bitmaps are decoded only when missing. The disabled bitmap is decoded only when a
			// resource id was given, and drawing falls back to NormalBitmap without it.
			item.NormalBitmap = BitmapFactory.decodeResource(mActivity.getResources(), item.NormalBgResource);
		}
		if (item.ClickedBitmap == null)
		{
			item.ClickedBitmap = BitmapFactory.decodeResource(mActivity.getResources(), item.ClickedBgResource);
		}
		if (item.UnableBitmap == null && item.UnableBgResource != 0)
		{
			item.UnableBitmap = BitmapFactory.decodeResource(mActivity.getResources(), item.UnableBgResource);
		}
	}
	
	/**
	 * <p>替换文字</p>
	 * 例如：将字符串s1替换成s2
	 * @param s1 替换前字符串
	 * @param s2 替换后字符串
	 */
	public void replaceContentText(String s1, String s2)
	{
		// Each list stops at its first item whose text matches, so at most one item per list is
		// changed.
		for (IosActivePanelItem item : mMainContents)
		{
			boolean isChanged = replaceContentText(item, s1, s2);
			if (isChanged)
			{
				break;
			}
		}
		
		for (IosActivePanelItem item : mSecondContents)
		{
			boolean isChanged = replaceContentText(item, s1, s2);
			if (isChanged)
			{
				break;
			}
		}
	}
	
	private boolean replaceContentText(IosActivePanelItem item, String s1, String s2)
	{
		boolean isChanged = false;
		
		// A null or empty string on either side changes nothing and returns false.
		if (!StringUtil.isNullOrEmpty(s1) && !StringUtil.isNullOrEmpty(s2))
		{
			if (s1.equals(item.Text))
			{
				isChanged = true;
				item.Text = s2;
			}
		}
		
		return isChanged;
	}
	
	/**
	 * 设置菜单文字
	 * 
	 * @param position
	 *            当前栏位置
	 * @param text
	 */
	public void replaceContentTextAtPosition(int position, String text)
	{
		
		// Uses the listener's global numbering: 1 to the main size for main items, then second
		// items. With 4 main items, position 6 maps to 6-4-1 = index 1 of the second list.
		// Position 0, the center, is ignored.
		if (position != 0)
		{
			if (position > mMainContents.size())
			{
				int truePostion = position - mMainContents.size() - 1;
				mSecondContents.get(truePostion).Text = text;
			} else
			{
				mMainContents.get(position - 1).Text = text;
			}
		}
	}
	
	/**
	 * 关闭面板
	 */
	public void dismiss()
	{
		//关闭动画
		doAnimationOut();
	}

	private void doAnimationIn()
	{
		// Showing again while an animation runs or the panel is already visible does nothing.
		if (mIsDoingAnimation || isShowing())
		{
			return;
		}
		
		// The wrapper and the view become visible before the animation starts so it can play.
		changeVisibility(View.VISIBLE);
		
		if (mAnimationIn == null)
		{
			// Scales from nothing to full size about the view's middle; fillAfter keeps the final
			// scale.
			mAnimationIn = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			mAnimationIn.setDuration(ANIMATION_DURING);
			mAnimationIn.setFillAfter(true);
			mAnimationIn.setInterpolator(new DecelerateInterpolator());

			mAnimationIn.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					mIsDoingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mIsDoingAnimation = false;
				}
			});
		}
		
		startAnimation(mAnimationIn);
	}

	private void doAnimationOut()
	{
		// Dismiss is ignored while either animation runs or while the panel is hidden.
		if (mIsDoingAnimation || mIsDrawingAnimation || !isShowing())
		{
			return;
		}
		
		if (mAnimationOut == null)
		{
			mAnimationOut = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			mAnimationOut.setDuration(ANIMATION_DURING);
			mAnimationOut.setFillAfter(true);
			mAnimationOut.setInterpolator(new AccelerateInterpolator());

			mAnimationOut.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					mIsDoingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mIsDoingAnimation = false;
					//将控制面板还原
					resetPanel();
					changeVisibility(View.GONE);
				}
			});
		}
		
		startAnimation(mAnimationOut);
	}

	private void changeVisibility(int visibility) {
		// The parent is the wrapper created in show; it is null before the first show, and then
		// only the view's own visibility changes.
		RelativeLayout parent = (RelativeLayout) this.getParent();
		if (parent != null)
		{
			parent.setVisibility(visibility);
		}
		this.setVisibility(visibility);
	}
	
	/**
	 * 面板是否显示
	 * @return
	 */
	public boolean isShowing()
	{
		return (this.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * 设置面板宽高。默认是屏幕宽高的4/5大小
	 * @param width
	 * @param height
	 */
	public void setPanelWidthHeight(int width, int height)
	{
		// Takes effect on screen only before the first show. The new center also goes to the
		// center button so its hit area moves with it.
		PANEL_WIDTH = width;
		PANEL_HEIGHT = height;
		PANEL_LENGTH = PANEL_WIDTH >= PANEL_HEIGHT ? PANEL_HEIGHT : PANEL_WIDTH;
		mCenterX = PANEL_LENGTH / 2;
		mCenterY = PANEL_LENGTH / 2;
		mChangeButtonItem.CenterX = mCenterX;
		mChangeButtonItem.CenterY = mCenterY;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		// 绘制中心按钮（areaId为0）和各个菜单项
		int itemCount = getListSizeByContentType();
		
		// Loops from 0 to itemCount inclusive: 0 is the center button and 1..itemCount are the
		// items at list index areaId-1.
		for (int areaId = 0; areaId <= itemCount; areaId++)
		{
			drawItemIcon(canvas, paint, areaId, mIsDrawAnimation);
		}
	}

	/**
	 * 跟显示区域当前绑定的项
	 * @param areaId
	 * @return
	 */
	private IosActivePanelItem getItemByContentType(int areaId)
	{
		IosActivePanelItem item = null;
		
		if (mCurrentContentType == CONTENT_TYPE_MAIN)
		{
			item = mMainContents.get(areaId);
		} else
		{
			item = mSecondContents.get(areaId);
		}
		
		return item;
	}
	
	private int getListSizeByContentType()
	{
		return (mCurrentContentType == CONTENT_TYPE_MAIN) ? mMainContents.size() : mSecondContents.size();
	}
	
	/**
	 * 绘制每个图标
	 * @param canvas
	 * @param paint
	 * @param areaId
	 */
	private void drawItemIcon(Canvas canvas, Paint paint, int areaId, boolean needAnimation)
	{
		drawItemIcon(canvas, paint, areaId, mCenterX, mCenterY, needAnimation);
	}
	
	/**
	 * 绘制每个图标
	 * 
	 * @param canvas
	 * @param paint
	 * @param areaId 需要绘制的菜单区域索引
	 * @param need2Change 是否需要绘制展开动画
	 */
	private void drawItemIcon(Canvas canvas, Paint paint, int areaId, float centerX, float centerY, boolean need2Change)
	{
		//如果不需要显示中心圆圈，则不绘制该区域
		if (!mNeedsToShowChangeCircle && areaId == 0)
		{
			return;
		}

		// The first animated call sets mIsDrawingAnimation, which blocks touches and dismiss until
		// the step reaches DRAW_ANIMATION_COUNT.
		if (mCurrentDrawStep == 1 && need2Change)
		{
			mIsDrawingAnimation = true;
		}
		
		//获取默认颜色
		int defColor = paint.getColor();
		// 第几象限
		int exsitQuadrant = getExsitQuadrant(areaId);
		// 求出当前项在所在象限内的角度。"-1" 因为 exsitQuadrant 是从1 开始
		float exsitQuadrantAngle = (exsitQuadrant-1) * NUM_90;
		// originX is the item's angle inside its quadrant, measured clockwise from twelve o'clock:
		// start angle plus (areaId-1)*mPerAngle, minus 90 for each quadrant before it.
		float originX = (areaId-1)*mPerAngle + mCurrentStartAngle - exsitQuadrantAngle;
		
		final int irRadius = PANEL_LENGTH / 3;
		
		// During the animation the radius grows with the step in integer math: with PANEL_LENGTH
		// 864 the full radius is 288, and step 40 gives 40*288/100 = 115.
		int perR = irRadius;
		if (need2Change)
		{
			perR = mCurrentDrawStep * irRadius / DRAW_ANIMATION_COUNT;
		}

		float itemCenterX = 0f;
		float itemCenterY = 0f;
		// Examples: an item at 0 degrees is in quadrant 1 and drawn at (cx, cy-r), the top; at 90
		// degrees it is in quadrant 2 with originX 0 and drawn at (cx+r, cy), the right; at 45
		// degrees it sits at about (cx+0.707r, cy-0.707r).
		switch (exsitQuadrant)
		{
		// The center button uses the panel center fields and not the centerX and centerY
		// arguments; the only caller passes the same values.
		case 0:
			itemCenterX = mCenterX;
			itemCenterY = mCenterY;
			break;
		case 1:
			itemCenterX = (float) (centerX + perR * calcSin(originX));
			itemCenterY = (float) (centerY - perR * calcCos(originX));
			break;
		case 2:
			itemCenterX = (float) (centerX + perR * calcCos(originX));
			itemCenterY = (float) (centerY + perR * calcSin(originX));
			break;
		case 3:
			itemCenterX = (float) (centerX - perR * calcSin(originX));
			itemCenterY = (float) (centerY + perR * calcCos(originX));
			break;
		case 4:
			itemCenterX = (float) (centerX - perR * calcCos(originX));
			itemCenterY = (float) (centerY - perR * calcSin(originX));
			break;
		default:
			return;
		}

		IosActivePanelItem item = null;
		if (areaId == 0)
		{
			item = mChangeButtonItem;
		} else
		{
			item = getItemByContentType(areaId-1);
			
			//记录中心点位置
			if ((item.CenterX == 0 || item.CenterY == 0) && !need2Change)
			{
				item.CenterX = itemCenterX;
				item.CenterY = itemCenterY;
			}
		}
		
		// 点击变量，如果等于点击区域，则变色
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		Bitmap bm;
		// Priority: a disabled look, then the pressed look for the area under a held finger, then
		// the normal look.
		if (areaIsUnclickable(areaId))
		{
			paint.setColor(Color.GRAY);
			bm = item.UnableBitmap != null ? item.UnableBitmap : item.NormalBitmap;
		} else if (mIsDown && mLastClickArea == areaId)
		{
			bm = item.ClickedBitmap;
			paint.setColor(mActivity.getResources().getColor(R.color.color_009794));
		} else
		{
			paint.setColor(Color.WHITE);
			bm = item.NormalBitmap;
		}
		
		String showText = item.Text;

		paint.setTextSize(mTextSize);
		float fontLength = paint.measureText(showText);
		float fontHeight = paint.descent() - paint.ascent();
		// Stored on the item as the text height plus the image-to-text padding.
		item.TextHeight = fontHeight + IMAGE_TEXT_PADDING;
		// 绘制图片
		 int imageWidth = bm.getWidth();
		 int imageHeight = bm.getHeight();
		 // The bitmap's top is moved up by half of the image height plus the text height, so the
		 // icon and its label together sit around the item center.
		 canvas.drawBitmap(bm, itemCenterX - (imageWidth/2), itemCenterY -
		 (imageHeight + fontHeight)/2, paint);

		// 绘制文字
		// x轴起始
		float startX = itemCenterX - fontLength / 2;
		// The text baseline sits IMAGE_TEXT_PADDING below the image's half-height from the center.
		float startY = (itemCenterY + imageHeight / 2) + IMAGE_TEXT_PADDING;

		canvas.drawText(showText, startX, startY, paint);

		//恢复原来的颜色
		paint.setColor(defColor);
		
		// The step advances on every animated call, and onDraw makes one call per drawn area, so
		// it moves several times per frame. Going from 1 to 40 takes 13 calls of +3, 40 to 80
		// takes 20 calls of +2, and 80 to 100 takes 20 calls of +1, for 53 calls in all.
		if (need2Change)
		{
			if (mCurrentDrawStep < DRAW_ANIMATION_COUNT)
			{
				if (mCurrentDrawStep < 40)
				{
					mCurrentDrawStep += 3;
				} else if (mCurrentDrawStep < 80)
				{
					mCurrentDrawStep += 2;
				} else if (mCurrentDrawStep < 90)
				{
					mCurrentDrawStep += 1;
				} else
				{
					mCurrentDrawStep += 1;
				}
				
				postInvalidate(true);
			} else
			{
				mIsDrawingAnimation = false;
				// The last redraw is not animated, so items are drawn at full radius and their
				// centers can be recorded.
				postInvalidate(false);
			}
		}
	}

	/**
	 * 获得当前对应在的象限
	 * @param areaId
	 */
	private int getExsitQuadrant(int areaId)
	{
		int exsitQuadrant = 0;
		switch (areaId)
		{
		case 0:
			exsitQuadrant = 0;
			break;
		case CLICK_AREA_1:
			// 获得当前依附的象限
			exsitQuadrant = (int) FloatMath.ceil(mCurrentStartAngle/NUM_90);

			// An exact multiple of 90 moves to the next quadrant: 0 gives 1, 90 gives 2 and 180
			// gives 3, so originX starts at 0 there.
			if (mCurrentStartAngle % NUM_90 == 0)
			{
				exsitQuadrant += 1;
			}
			break;
		default:
			// 获得当前依附的象限
			exsitQuadrant = (int) FloatMath.ceil(((areaId-1)*mPerAngle + mCurrentStartAngle)/NUM_90);

			if (((areaId-1)*mPerAngle + mCurrentStartAngle) % NUM_90 == 0)
			{
				exsitQuadrant += 1;
			}
			break;
		}
		
		if (areaId != 0)
		{
			// Wraps into 1..4: 450 degrees gives ceil(5) = 5, then 6 for the exact multiple, then
			// 2. originX is then 360, which calcSin and calcCos reduce to 0, so the item is drawn
			// at the right just as at 90.
			exsitQuadrant = exsitQuadrant %4 != 0 ? (exsitQuadrant%4) : 4;
		}
		
		return exsitQuadrant;
	}

	/**
	 * 是否需要更改分隔线所在的角度
	 * @return
	 */
	private boolean isNeedsToChangeLine()
	{
		return false;
	}

	/**
	 * 获取当前文字
	 */
	private String getTextByContentType(int areaId)
	{
		String showText = null;
		switch (mCurrentContentType)
		{
		case CONTENT_TYPE_MAIN:		//主要内容
			showText = mMainContents.get(areaId - 1).Text;	//减一 是为了跳过传入进来的参数0， 从数组取坐标为0的项
			break;
		case CONTENT_TYPE_SECOND:	//次要内容
			showText = mSecondContents.get(areaId - 1).Text;;
			break;
		default:
			break;
		}
		return showText;
	}

	/**
	 * 获取当前点击的是哪个 areaId 区域
	 * @return
	 */
	private int getClickAreaId(int toucthX, int toucthY)
	{
		//判断是否是在中心切换按钮里面
		if (mNeedsToShowChangeCircle && mChangeButtonItem.isInBgArea(toucthX, toucthY))
		{
			return CLICK_AREA_0;
		} else
		{
			//判断是否在各个菜单项里面
			int count = getListSizeByContentType();
			IosActivePanelItem item;
			for (int index = 0; index < count; index++)
			{
				item = getItemByContentType(index);
				//是否在此项范围内
				if (item.isInBgArea(toucthX, toucthY))
				{
					return (index + 1);
				}
			}
		}
		
		return CLICK_AREA_OUTSIDE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		//如果在做切换动画，直接退出
		if (mIsDoingAnimation || mIsDrawingAnimation)
		{
			// Touches are consumed but ignored during either animation.
			return true;
		}
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mIsDown = true;
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			// 获得当前点击区域
			mLastClickArea = getClickAreaId(mDownX, mDownY);
			postInvalidate(false);
			break;
		case MotionEvent.ACTION_UP:
			mIsDown = false;

			// 如果有点击事件
			if (mOnIosActivePanelClickListener != null && isShowing())
			{
				// 次要内容的区域索引接在主要内容之后
				int lastLastClickArea = mLastClickArea;
				// Converts to global numbering for the listener: with 4 main items, area 2 of the
				// second list becomes 6.
				if ((mCurrentContentType != CONTENT_TYPE_MAIN) && (mLastClickArea != CLICK_AREA_0 && mLastClickArea != CLICK_AREA_OUTSIDE))
				{
					lastLastClickArea = mMainContents.size() + lastLastClickArea;
				}
				// With the center hidden, area 0 is treated like a tap outside.
				if (!mNeedsToShowChangeCircle && lastLastClickArea == CLICK_AREA_0)
				{
					lastLastClickArea = CLICK_AREA_OUTSIDE;
				}
				
				switch (lastLastClickArea)
				{
				case CLICK_AREA_OUTSIDE:
					return true;
				case CLICK_AREA_0:
					// The center toggles only when a second list exists. Resetting the step to 1
					// restarts the ring from the center, and the animated redraw runs the growth.
					if (mSecondContents.size() > 0)
					{
						mCurrentDrawStep = 1;

						changeContent();
						
						postInvalidate(true);
					} else
					{
						postInvalidate(false);
					}
					
					return true;
				default:
					// areaIsUnclickable takes the local area and adds the offset itself; the item
					// is read by local index while the listener gets the global one.
					if (!areaIsUnclickable(mLastClickArea))
					{
						//获取项数据
						IosActivePanelItem item = getItemByContentType(mLastClickArea-1);
						String resultCode = item.ResultCode;
						mOnIosActivePanelClickListener.onIosActivePanelClickListener(lastLastClickArea, resultCode);
					}
					break;
				}
			}

			// This redraw clears the pressed highlight now that mIsDown is false.
			postInvalidate(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getX();
			int moveY = (int) event.getY();

			// A move without a prior down still counts as pressed, so the area under the finger is
			// highlighted.
			if (!mIsDown)
			{
				mIsDown = true;
			}
			int touchId = getClickAreaId(moveX, moveY);

			// Redraws only when the finger crosses into a different area.
			if (mLastClickArea != touchId)
			{
				// 修改当前触摸点
				mDownX = moveX;
				mDownY = moveY;
				// 获得当前点击区域
				mLastClickArea = touchId;
				// 重绘界面
				postInvalidate(false);
			}

			break;
		}
		return true;
	}

	/**
	 * 变更内容
	 */
	private void changeContent()
	{
		//交替内容
		if (mCurrentContentType == CONTENT_TYPE_MAIN)
		{
			mCurrentContentType = CONTENT_TYPE_SECOND;
			mCurrentStartAngle = mSecondStartAngle;
		} else
		{
			mCurrentContentType = CONTENT_TYPE_MAIN;
			mCurrentStartAngle = mMainStartAngle;
		}
		
        int size = getListSizeByContentType();
        if (size > 0)
        {
        	// Integer division: 5 items give 72 degrees, while 7 give 51, leaving a 54-degree gap
        	// after the last item.
        	mPerAngle = NUM_360 / size;
        }
	}

	/**
	 * 将控制面板还原
	 */
	private void resetPanel()
	{
		// Returns to the main list at its own start angle; the main size is the divisor for
		// mPerAngle, so at least one main item is needed.
		mCurrentContentType = CONTENT_TYPE_MAIN;
		mCurrentStartAngle = mMainStartAngle;
		//算出每份扇形占用的角度
		mPerAngle = NUM_360 / getListSizeByContentType();
	}

	/**
	 * 该区域是否不能点击
	 * @param areaId
	 * @return
	 */
	private boolean areaIsUnclickable(int areaId)
	{
		boolean unclickable = false;
		// Ids are global: an area in the second list is shifted by the main size, matching
		// setUnclickableArea ids and listener ids.
		if (areaId != 0 && mUnclickableAreas != null)
		{
			int trueAreaId = areaId;
			
			if (mCurrentContentType == CONTENT_TYPE_SECOND)
			{
				trueAreaId += mMainContents.size();
			}
			
			for (int i = 0; i < mUnclickableAreas.size(); i++)
			{
				Integer clickId = mUnclickableAreas.get(i);
				if (trueAreaId == clickId.intValue())
				{
					unclickable = true;
					break;
				}
			}
		}
		
		return unclickable;
	}

	/**
	 * 设置内容列表和起始角度
	 * @param resourceId
	 */
	public void setContentByXml(int resourceId)
	{
		clearContent();
		List<IosActivePanelItem> itemList = getPanelItemFromXml(resourceId);
		int size = itemList.size();
		// null项之后的为次要内容
		boolean isMainContent = false;
		for (int index = 0; index < size; index++)
		{
			IosActivePanelItem item = itemList.get(index);
			if (item == null)
			{
				isMainContent = true;
			} else
			{
				// The first entry's StartAngle becomes the main angle and the last entry's becomes
				// the second angle. Each item carries the StartAngle of the section that encloses
				// it.
				if (index == 0)
				{
					mMainStartAngle = item.StartAngle;
				} else if (index == size-1)
				{
					mSecondStartAngle = item.StartAngle;
				}
				
				//初始化item image
				initContentIcons(item);
				if (!isMainContent)
				{
					mMainContents.add(item);
				} else
				{
					mSecondContents.add(item);
				}
			}
		}
		
		// Shows the main list first. Because this overwrites the current angle, setStartAngle has
		// effect only when called after this method.
		mCurrentStartAngle = mMainStartAngle;
		//算出每份扇形占用的角度
		mPerAngle = NUM_360 / getListSizeByContentType();
	}
	
	/**
	 * 清除数据
	 */
	private void clearContent()
	{
		if (mMainContents != null && mMainContents.size() != 0)
		{
			mMainContents.clear();
		}
		
		if (mSecondContents != null && mSecondContents.size() != 0)
		{
			mSecondContents.clear();
		}
		
	}
	
	/**
	 * 从xml文件获取数据内容
	 * @param xmlResourceId
	 * @return
	 */
	private List<IosActivePanelItem> getPanelItemFromXml(int xmlResourceId)
	{
		// For resource id 0 no parsing happens and null is returned.
		List<IosActivePanelItem> items = null;
		
		if (xmlResourceId != 0)
		{
			items = new ArrayList<IosActivePanelItem>();
			// Carried from the last MainContent or SecondContent StartAngle to the items after it,
			// and reset to 0 when MainContent closes.
			int startAngle = 0;
			XmlResourceParser parser = getResources().getXml(xmlResourceId);
			
			try
			{
				int eventCode = parser.getEventType();
				while (eventCode != XmlPullParser.END_DOCUMENT)
				{
					String nodeName;
					int nodeCount;
					IosActivePanelItem item;
					
					switch (eventCode)
					{
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						nodeCount = parser.getAttributeCount();
						
						if (parser.getName().equals("item"))
						{
							item = new IosActivePanelItem();
							item.StartAngle = startAngle;
							for (int index = 0; index < nodeCount; index++)
							{
								String key = parser.getAttributeName(index);
								String value = parser.getAttributeValue(index);
								if (key.equals("NormalDrawable"))
								{
									// The text after '@' is parsed as a decimal resource id.
									value = value.substring(value.indexOf("@")+1);
									item.NormalBgResource = Integer.valueOf(value);
								}
								
								if (key.equals("PressedDrawable"))
								{
									value = value.substring(value.indexOf("@")+1);
									item.ClickedBgResource = Integer.valueOf(value);
								}
								
								if (key.equals("UnableDrawable"))
								{
									value = value.substring(value.indexOf("@")+1);
									item.UnableBgResource = Integer.valueOf(value);
								}
								
								if (key.equals("Text"))
								{
									value = value==null?"":value;
									item.Text = value;
								}
								
								if (key.equals("ReturnCode"))
								{
									item.ResultCode = value;
								}
							}
							
							items.add(item);
						} else if (parser.getName().equals("MainContent")
								|| parser.getName().equals("SecondContent"))
						{
							for (int index = 0; index < nodeCount; index++)
							{
								String nodeKey = parser.getAttributeName(index);
								
								if ("StartAngle".equals(nodeKey))
								{
									// StartAngle must be a plain integer string.
									startAngle = Integer.valueOf(parser.getAttributeValue(index));
								}
							}
						} else if (parser.getName().equals("controlPanel"))
						{
							for (int index = 0; index < nodeCount; index++)
							{
								nodeName = parser.getAttributeName(index);
								//获取文字大小
								if ("TextSize".equals(nodeName))
								{
									//设置一个xmlparser让TypeArray识别
									AttributeSet asset = Xml.asAttributeSet(parser);
									// Wraps the parser, positioned at this tag, as an AttributeSet
									// so TypedArray can resolve TextSize as a dimension in pixels;
									// it is 0 when absent.
									TypedArray ta = mActivity.obtainStyledAttributes(asset, R.styleable.ControlPanel);
									mTextSize = ta.getDimensionPixelSize(R.styleable.ControlPanel_TextSize, 0);
									ta.recycle();
								}
							}
						}
						
						break;
					case XmlPullParser.END_TAG:
						nodeName = parser.getName();
						
						// 主要内容结束，用null分隔主要与次要内容
						if (nodeName.equals("MainContent"))
						{
							startAngle = 0;
							// A null entry marks the boundary between the main and second lists
							// for setContentByXml.
							items.add(null);
						}
						
						break;
					default:
						
						break;
					}
					
					eventCode = parser.next();
				}
			} catch (XmlPullParserException e)
			{
				// After a parse error, the items read up to that point are returned.
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				// The parser is closed whether parsing ends normally or by one of the caught
				// exceptions.
				parser.close();
			}
		}
		
		return items;
	}
	
	/**
	 * 设置不可点击区域
	 * @param clickableList
	 */
	public void setUnclickableArea(ArrayList<Integer> clickableList)
	{
		// Keeps the caller's list itself, so later changes to it change which areas are disabled.
		// Ids use the global numbering.
		mUnclickableAreas = clickableList;
	}
	
	/**
	 * 设置不可点击区域
	 * usage: setUnclickableArea(1, 2, 3, 4);
	 * @param unclickableId
	 */
	public void setUnclickableArea(int ... unclickableId)
	{
		if (unclickableId != null)
		{
			if (mUnclickableAreas == null)
			{
				mUnclickableAreas = new ArrayList<Integer>();
			}
			
			// Replaces any earlier ids; calling with no arguments empties the set.
			mUnclickableAreas.clear();
			for (int i = 0; i < unclickableId.length; i++)
			{
				mUnclickableAreas.add(unclickableId[i]);
			}
		}
	}

	/**
	 * 设置点击区域监听器
	 * @param onIosActivePanelClickListener
	 */
	public void setOnIosActivePanelClickListener(OnIosActivePanelClickListener onIosActivePanelClickListener)
	{
		mOnIosActivePanelClickListener = onIosActivePanelClickListener;
	}

	/**
	 * 计算角度（对90取余后）的sin值
	 * @param angle
	 * @return
	 */
	private double calcSin(float angle)
	{
		// originX is in [0, 90) plus 360 for each full turn past the start. Reducing by 90 here
		// and by 180 in calcCos removes those whole turns, so 360 acts like 0.
		return Math.sin(Math.toRadians(angle % NUM_90));
	}

	/**
	 * 计算角度（对180取余后）的cos值
	 * @param angle
	 * @return
	 */
	private double calcCos(float angle)
	{
		return Math.cos(Math.toRadians(angle % NUM_180));
	}

	/**
	 * 点击监听事件。当菜单项被点击时调用此方法告知调用者点击了哪一项。
	 * 
	 */
	public interface OnIosActivePanelClickListener
	{
		/**
		 * 响应点击的监听方法
		 * @param areaId 菜单项索引。次要内容的索引接在主要内容之后
		 * @param returnCode 业务代码
		 */
		void onIosActivePanelClickListener(int areaId, String returnCode);
	}

	/**
	 * 回收内存
	 */
	public void clearBitmap()
	{
		// Recycles and clears every bitmap. Only setContentByXml decodes item bitmaps again, and
		// the center button's are decoded only in the constructor, so this belongs after the panel
		// will no longer be drawn.
		for (IosActivePanelItem item : mMainContents)
		{
			clearIosPanelItem(item);
		}
		
		for (IosActivePanelItem item : mSecondContents)
		{
			clearIosPanelItem(item);
		}
		
		clearIosPanelItem(mChangeButtonItem);
	}
	
	private void clearIosPanelItem(IosActivePanelItem item)
	{
		// Null bitmaps and null items are skipped, so calling this twice is harmless.
		if (item != null)
		{
			if (item.NormalBitmap != null)
			{
				item.NormalBitmap.recycle();
				item.NormalBitmap = null;
			}
			
			if (item.ClickedBitmap != null)
			{
				item.ClickedBitmap.recycle();
				item.ClickedBitmap = null;
			}
			
			if (item.UnableBitmap != null)
			{
				item.UnableBitmap.recycle();
				item.UnableBitmap = null;
			}
		}
	}
}
