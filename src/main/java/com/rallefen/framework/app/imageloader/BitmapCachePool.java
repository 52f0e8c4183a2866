/*
 * Keeps decoded bitmaps in a LinkedHashMap keyed by string and tracks their estimated byte total
 * alongside the entry count. put and remove adjust the running total. The map's removeEldestEntry
 * hook drops the eldest entry when either the item limit or the byte budget is exceeded. Mode 2
 * orders entries by access, so the eldest is the least recently read; mode 1 keeps insertion
 * order, so the eldest is the first put. Sizes come from getBitmapSize, which estimates width ×
 * height × bytes per pixel.
 */
package com.rallefen.framework.app.imageloader;

import android.graphics.Bitmap;

import com.rallefen.framework.util.EvtLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCachePool extends ObjectCachePool<String, Bitmap>{
    private static final String TAG = "BitmapCachePool";
    /**
     * 2 MiB, that is 2,097,152 bytes; the constructor replaces it with bufSize.
     */
    private static final int DEFAUTLT_BUFFERSIZE = 1024 * 1024 * 2;
    private int mCacheBufferSize = DEFAUTLT_BUFFERSIZE;
    /**
     * Running byte total of the cached bitmaps as measured by getBitmapSize. put raises it before
     * inserting, so the eviction check already counts the new bitmap.
     */
    private int mBitmapBufferSizeCount;
    
    /*
     * mode=
     *       1,FIRST_IN_FIRST_OUT
     *       2,LEAST_USED
    */
    public BitmapCachePool(int bufSize, final int itemCount, final int mode){
        mCacheBufferSize = bufSize;
        
        // With the third LinkedHashMap argument set to true, every get moves its entry to the end,
        // so removeEldestEntry drops the least recently accessed bitmap. A mode other than 1 or 2
        // assigns no map here.
        if(mode == 2){
            mCacheObject = 
                new LinkedHashMap<String, Bitmap>(itemCount, 0.75f, true){
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                      // This is checked once per put, so at most one eldest entry is dropped per
                      // insertion. It drops when the entry count passes itemCount, or when the
                      // byte count, which already includes the incoming bitmap, passes the buffer size.
                      // The evicted entry's size is subtracted here, and BitmapCachePool.remove
                      // subtracts for an explicit remove, so this map's remove does not.
                      boolean evict = size() > itemCount || isCacheBufferFull(eldest.getValue());
                      if (evict) {
                          mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                      }
                      return evict;
                    }
                    
                    public Bitmap remove(Object key){
                        System.gc();
                        return super.remove(key);
                    }
            };
        }else if(mode == 1){
            // Insertion order: reading an entry again does not protect it from eviction.
            mCacheObject = 
                new LinkedHashMap<String, Bitmap>(itemCount){
                    @Override
                    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                      boolean evict = size() > itemCount || isCacheBufferFull(eldest.getValue());
                      if (evict) {
                          mBitmapBufferSizeCount -= getBitmapSize(eldest.getValue());
                      }
                      return evict;
                    }
            };
        }
    }

    //Key-Value对除了新增到Map中，还需要统计Buffer的准确值
    public void put(String key, Bitmap value){
        // Replacing an existing key first subtracts the old bitmap's size. Swapping a 10000-byte
        // bitmap for a 20000-byte one therefore raises the total by 10000, not 20000.
        if(containsKey(key)){
            Bitmap bmp = get(key);
            mBitmapBufferSizeCount -= getBitmapSize(bmp);
        }
        
        int bmpSize = getBitmapSize(value);
        mBitmapBufferSizeCount += bmpSize;
        super.put(key, value);
        
        EvtLog.d(TAG, "put, mCacheBufferSize: " + mCacheBufferSize 
                + ", bufCount: " + mBitmapBufferSizeCount + ", bmpBuf: " + bmpSize);
    }
    
    //不仅需要把该Key-Value对从Map中删除，还需要更新统计的准确值
    @Override
    public void remove(String key) {
        EvtLog.d(TAG, "remove, " + key);
        
        // If get yields null for a missing key, getBitmapSize(null) is 0 and the total is
        // unchanged.
        Bitmap bmp = get(key);
        mBitmapBufferSizeCount -= getBitmapSize(bmp);
        
        super.remove(key);
    }
    
    @Override
    public void clear(){
        EvtLog.d(TAG, "clear");
        super.clear();
        // The counter is zeroed as a whole here rather than entry by entry.
        mBitmapBufferSizeCount = 0;
    }
    
    @Override
    public Bitmap get(String key){
        return super.get(key);
    }
    
    private boolean isCacheBufferFull(Bitmap bmp){
        int bmpSize = getBitmapSize(bmp);
        EvtLog.d("ImageLoadercache", "isCacheBufferFull, cache item  count: " + listValue().size() + ", " + mBitmapBufferSizeCount);
        // The comparison is strict, so a total exactly equal to the budget does not evict.
        return mBitmapBufferSizeCount > mCacheBufferSize;
    }
    
    public static int getBitmapSize(Bitmap bmp){
        if (bmp == null) {
            return 0;
        }
        
        // Configs not listed, and a null config, count as 4 bytes per pixel. Example: a 100×50
        // RGB_565 bitmap gives 100 * 50 * 2 = 10000 bytes.
        int colorDepthInBytes = 4;
        if (bmp.getConfig() != null) {
            switch(bmp.getConfig()) {
                case RGB_565:
                    colorDepthInBytes = 2;
                    break;
                case ARGB_4444:
                    colorDepthInBytes = 2;
                    break;
                case ARGB_8888:
                    colorDepthInBytes = 4;
                    break;
                case ALPHA_8:
                    colorDepthInBytes = 1;
                    break;
                default:
                    colorDepthInBytes = 4;
                    break;
            }
        }
        
        return bmp.getWidth() * bmp.getHeight() * colorDepthInBytes;
    }
}
