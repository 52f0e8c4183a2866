/*
 * Draws one key's label as white, 25-pixel, anti-aliased text centred in the view. drawTextAt
 * stores the label and bounds and calls invalidate, and onDraw then paints the label over what
 * TextView itself draws.
 */
package com.rallefen.dcb.ui.widget.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义键盘的子键
 */
public class KeyBoardItem extends TextView {
	private int left;
	private int top;
	private int right;
	private int bottom;

	private String text = "";

	public KeyBoardItem(Context context) {
		super(context);
	}

	public KeyBoardItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyBoardItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void drawTextAt(int l, int t, int r, int b, String text) {
		this.text = text;
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;
		invalidate();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p1 = new Paint();
		p1.setColor(Color.WHITE);
		p1.setAntiAlias(true);
		p1.setTextSize(25);
		p1.setTextAlign(Paint.Align.CENTER);
		p1.setAlpha(255);
		// Only the width and height of the stored bounds matter. For bounds 0,0,100,60 the text is
		// centred at x 50, with its baseline at y (60+15)/2 = 37.
		canvas.drawText(text, (right - left) / 2, (bottom - top + 15) / 2, p1);
	}
}
