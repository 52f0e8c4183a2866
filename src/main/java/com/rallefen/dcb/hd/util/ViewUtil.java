/*
 * Detaches an ImageView's drawable and recycles the backing bitmap when that drawable is a
 * BitmapDrawable; other drawables are only detached.
 */
package com.rallefen.dcb.hd.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * View 相关工具
 */
public final class ViewUtil
{
    private ViewUtil()
    {
    }

    /**
     * 释放ImageView中的图片：先从ImageView上取下，再回收其Bitmap。
     */
    public static void recycleImageViewBitMap(ImageView imageView)
    {
        if (imageView == null)
        {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The image is taken off the view before recycling, so the view never draws a recycled
        // bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // On a second call the view already has no drawable, so the method only clears it
            // again.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
        }
    }
}
