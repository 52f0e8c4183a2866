package com.rallefen.framework.app.imageloader;

import android.graphics.Bitmap;

/**
 * 内存图片缓存：按url存放Bitmap，超过条数或字节数时先淘汰最久未用的。
 * The pool is shared by the loader threads and the UI thread, so every access is synchronized.
 */
public class MemoryCache {
    private static final int MODE_LEAST_USED = 2;
    private final BitmapCachePool mPool;

    public MemoryCache(int bufSize, int itemCount) {
        mPool = new BitmapCachePool(bufSize, itemCount, MODE_LEAST_USED);
    }

    public synchronized Bitmap get(String url) {
        return mPool.get(url);
    }

    public synchronized void put(String url, Bitmap bmp) {
        mPool.put(url, bmp);
    }

    public synchronized void clear() {
        mPool.clear();
    }
}
