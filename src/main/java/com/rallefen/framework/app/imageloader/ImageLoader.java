/*
 * Process-wide loader that routes each display request to one of two cached loaders by size. The
 * big one asks for 1280×800 and is built with a 16 MiB buffer and 20 items; the small one asks for
 * 240×180 with 4 MiB and 60 items. The caller's view only gets the placeholder here; the loaded
 * bitmap reaches the caller through the listener.
 */
package com.rallefen.framework.app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载入口（单例）：大图和小图各用一个CachedImageLoader，各有自己的内存缓存，共用文件缓存目录。
 * 调用者在GetImageListener里自己把Bitmap设到ImageView上（回调可能在加载线程里）。
 */
public class ImageLoader {
    private static final int BIG_IMAGE_WIDTH = 1280;
    private static final int BIG_IMAGE_HEIGHT = 800;
    private static final int BIG_CACHE_BUFFER_SIZE = 16 * 1024 * 1024;
    private static final int BIG_CACHE_ITEM_COUNT = 20;

    private static final int SMALL_IMAGE_WIDTH = 240;
    private static final int SMALL_IMAGE_HEIGHT = 180;
    private static final int SMALL_CACHE_BUFFER_SIZE = 4 * 1024 * 1024;
    private static final int SMALL_CACHE_ITEM_COUNT = 60;

    private static ImageLoader sInstance;

    private final CachedImageLoader mBigImageLoader;
    private final CachedImageLoader mSmallImageLoader;

    private ImageLoader(Context context) {
        mBigImageLoader = new CachedImageLoader(context, BIG_CACHE_BUFFER_SIZE, BIG_CACHE_ITEM_COUNT);
        mSmallImageLoader = new CachedImageLoader(context, SMALL_CACHE_BUFFER_SIZE, SMALL_CACHE_ITEM_COUNT);
    }

    /**
     * Keeps the application context, so the singleton never holds on to the first caller's
     * activity. The first call fixes the context, and later calls ignore theirs.
     */
    public static synchronized ImageLoader instance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Shows defaultResId (0 = none) at once, then loads url at big size; the listener gets the
     * bitmap, or null when it could not be had.
     */
    public void displayBigImage(int position, ImageView imageView, String periodOfValidity, String url,
            int defaultResId, String listenerId, CachedImageLoader.GetImageListener listener) {
        display(mBigImageLoader, BIG_IMAGE_WIDTH, BIG_IMAGE_HEIGHT, imageView, periodOfValidity, url,
                defaultResId, listenerId, listener);
    }

    public void displaySmallImage(int position, ImageView imageView, String periodOfValidity, String url,
            int defaultResId, String listenerId, CachedImageLoader.GetImageListener listener) {
        display(mSmallImageLoader, SMALL_IMAGE_WIDTH, SMALL_IMAGE_HEIGHT, imageView, periodOfValidity, url,
                defaultResId, listenerId, listener);
    }

    /**
     * 阻塞下载（在工作线程调用）：内存、文件缓存未命中时从网络下载并存入文件缓存。
     */
    public Bitmap downLoadImage(String periodOfValidity, String url, int width, int height) {
        // Shares the big loader and its memory cache, but uses the size the caller asks for.
        return mBigImageLoader.getBitmap(periodOfValidity, url, width, height);
    }

    private void display(CachedImageLoader loader, int width, int height, ImageView imageView,
            String periodOfValidity, String url, int defaultResId, String listenerId,
            CachedImageLoader.GetImageListener listener) {
        // A zero resource id leaves whatever the view already shows; a null view is allowed and
        // only skips the placeholder.
        if (imageView != null && defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        // The listener id and listener are handed on unchanged to the chosen loader.
        loader.getBitmap(periodOfValidity, url, width, height, listenerId, listener);
    }
}
