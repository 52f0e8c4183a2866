/*
 * Loads bitmaps by URL through three tiers: a memory cache, a file cache, and an HTTP download
 * that writes into the file cache. The listener form of getBitmap answers memory hits at once on
 * the caller's thread; otherwise it queues a WebPhoto on mLocalQueue. The single LocalLoader
 * thread decodes queued jobs from the file cache and moves misses to mWebQueue, skipping jobs
 * already queued or being fetched. Three PhotosWebLoader threads each take a job into their own
 * mCurrentJob slot, run the blocking getBitmap, then store the result and call the listener on
 * that worker thread. All threads start from the constructor.
 */
package com.rallefen.framework.app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class CachedImageLoader extends ImageLoaderBase {
    private final static String TAG = "CachedImageLoader";
    /**
     * Count of web loader threads. mCurrentJob has one slot per thread, and thread i writes only
     * slot i.
     */
    private final static int THREAD_SIZE = 3;
    /**
     * Static, so each new instance overwrites the value seen by all instances.
     */
    private static Context CONTEXT;
    private MemoryCache mMemoryCache;
    
    private final static int CONNECT_TIMEOUT = 10000;    //缺省连接超时时间: 10s
    private final static int READ_TIMEOUT    = 10000;    //缺省读数据超时时间: 10s
    
    private LocalLoader mLocalLoaderThread = new LocalLoader();
    private PhotosWebLoader[] mPhotoWebLoaderThreads = new PhotosWebLoader[THREAD_SIZE];
    
    /**
     * Holds the job each web thread is fetching; a slot is null while its thread is idle.
     */
    private WebPhoto[] mCurrentJob = new WebPhoto[THREAD_SIZE];     //用于标识线程正在处理的Job
    /**
     * Each queue is guarded by its own monitor, which also serves for wait/notifyAll between the
     * producer and consumer threads.
     */
    private Queue<WebPhoto> mWebQueue = new LinkedList<WebPhoto>();
    private Queue<WebPhoto> mLocalQueue = new LinkedList<WebPhoto>();
    
    public static interface GetImageListener {    
        public void onGetImage(final String url, final Bitmap loadedImage);    
    }   
    
    public CachedImageLoader(Context context, int bufSize, int itemCount){
        CONTEXT = context;
        // Threads are only constructed here. startThread runs them after mFileCache and
        // mMemoryCache are assigned, since the loaders use both.
        for(int i = 0; i < THREAD_SIZE; i++){
            mPhotoWebLoaderThreads[i] = new PhotosWebLoader(i);
            mPhotoWebLoaderThreads[i].setPriority(Thread.MIN_PRIORITY);//设置最低优先级
        }
        mFileCache = new FileCache(CONTEXT);
        mMemoryCache = new MemoryCache(bufSize, itemCount);
        
        startThread();
    }
    
    public void getBitmap(String periodOfValidity, String url, int requestSizeW, int requestSizeH, 
            String listenerId, GetImageListener listener){
        //首先从MemoryCache中读取
        Bitmap bmp = getBitmapFromMemoryCache(url);

        if(bmp != null){
            EvtLog.d(TAG, "getImage, hit cache, " + url);
            if(listener != null){
                listener.onGetImage(url, bmp);
            }
        }else{
            EvtLog.d(TAG, "getImage, not hit cache, " + url);
            //然后队列所需缓存数据, 从本地磁盘中读取或者从WEB上下载
            WebPhoto p = new WebPhoto(periodOfValidity, url, requestSizeW, requestSizeH, listenerId, listener);
            synchronized(mLocalQueue){
                // Duplicates are detected by WebPhoto.equals, which compares validity, URL,
                // requested sizes and listenerId but not the listener object. A repeat request
                // with the same listenerId is therefore dropped while the first is still queued.
                // notifyAll wakes LocalLoader if it is waiting on an empty queue.
                if(!isTaskInQueue(mLocalQueue, p)){
                    mLocalQueue.offer(p);
                    mLocalQueue.notifyAll();  
                }else{
                    EvtLog.d(TAG, "exist in mLocalQueue, " + url);
                }
            }            
        }
    }
    
    private boolean isTaskInQueue(Queue<WebPhoto> queue, WebPhoto webPhoto){
        boolean bHave = false;
        
        // Linear scan by WebPhoto.equals. Both callers hold the queue's lock, which LinkedList
        // needs because it is not synchronized.
        if(queue == null || queue.size() == 0){
            return bHave;
        }
        
        EvtLog.d(TAG, "isTaskInQueue, " + webPhoto.Url);
        int i = 0;
        for(Iterator<WebPhoto> it = queue.iterator(); it.hasNext(); ){
            WebPhoto wp = it.next();
            i++;
            EvtLog.d("ImageLoader", "isTaskInQueue, --> " + i + ", " + wp.Url);
            if(wp.equals(webPhoto)){
                bHave = true;
                break;
            }
        }
        
        return bHave;
    }
    
    private boolean isTaskInCurrentJobList(WebPhoto webPhoto){
        boolean bHave = false;
        
        EvtLog.d(TAG, "isTaskInCurrentJobList, " + webPhoto.Url);
        int i = 0;
        // Empty slots belong to idle threads; they are null and skipped.
        for(WebPhoto wp : mCurrentJob){
            i++;
            if(wp == null){
                continue;
            }
            
            EvtLog.d(TAG, "isTaskInCurrentJobList, --> " + i + ", " + wp.Url);
            if(wp.equals(webPhoto)){
                bHave = true;
                break;
            }
        }
        return bHave;
    }
    
    public Bitmap getBitmapFromMemoryCache(String url){
        return mMemoryCache.get(url);
    }
    
    public void clearMemoryCache(){
        mMemoryCache.clear();
    }
    
    /*
     * 功能：从SD缓存中读取
     */
    public Bitmap getBitmapFromLocal(String periodOfValidity, String url, int requiredSizeW, int requiredSizeH){
        return getBitmapFromFileCache(periodOfValidity, url, requiredSizeW, requiredSizeH);
    }
    
    /*
     * 功能：从SD缓存中读取，没有命中则返回null
     */
    private Bitmap getBitmapFromFileCache(String periodOfValidity, String url, int requiredSizeW, int requiredSizeH){
        //从SD卡中读取，如果存在，则直接返回。
        Bitmap bmp = null;
        // With no file returned, or no file on disk, the result is null.
        File f = (File)mFileCache.getFile(periodOfValidity, url);
        if(f != null && f.exists()){
            bmp = decodeFile(f, requiredSizeW, requiredSizeH);
        }
        return bmp;
    }
    
    public Bitmap getBitmap(String periodOfValidity, String url, int requiredSizeW, int requiredSizeH){
        // Blocking lookup used by the web threads: memory, then file, then network, but the
        // network only when NetUtil reports a connection. Checking memory first also catches
        // images stored by another thread while this job waited. Returns null when all tiers miss.
        Bitmap bmp = getBitmapFromMemoryCache(url);
        
        if(bmp == null){
            //先从SD卡中读取，如果存在，则直接返回。
            bmp = getBitmapFromFileCache(periodOfValidity, url, requiredSizeW, requiredSizeH);
            if(bmp == null){
                //没有命中SD卡，则判断网络是否可用，如果网络可用，则从网络上下载
                if(NetUtil.isNetworkAvailable()){
                    //从网络上下载，则直接返回
                    bmp = getBitmapFromWeb(periodOfValidity, url, requiredSizeW, requiredSizeH);
                }
            }
        }
        
        return bmp;
    }
    
    private Bitmap getBitmapFromWeb(String periodOfValidity, String url,  int requiredSizeW, int requiredSizeH){
        File file = (File)mFileCache.getFile(periodOfValidity, url);
        long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        Bitmap bitmap = null;
        int respCode;
        try{
            URL uri = new URL(url);
            conn = (HttpURLConnection)uri.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            
            respCode = conn.getResponseCode();  
            // Only HTTP 200 is saved. For any other code no output file is opened and null is
            // returned.
            if(respCode == HttpURLConnection.HTTP_OK){
                is = conn.getInputStream();
                os = new FileOutputStream(file);
                copyStream(is, os);
                // The body is written to the cache file first and then decoded back from that same
                // file, so a later file-cache lookup finds exactly what was decoded.
                bitmap = getBitmapFromFileCache(periodOfValidity, url, requiredSizeW, requiredSizeH);
                long endTime = System.currentTimeMillis();
                EvtLog.d(TAG, "getBitmapFromWeb ok, " + (bitmap != null) + ", use time: " + (endTime-startTime) + " ms, " + url);                
            }else{
                EvtLog.w(TAG, "getBitmapFromWeb fail, " + " respCode: " + respCode + " url: " + url);
            }   
        }catch (Exception ex) {  
            if(ex != null && ex instanceof FileNotFoundException){
                EvtLog.e(TAG, "getBitmapFromWeb failed, " 
                        +"periodOfValidity: " + periodOfValidity + ", " 
                        +"url: " + url + ", "
                        +"requiredSizeW: " + requiredSizeW + ", "
                        +"requiredSizeH: " + requiredSizeH, false);
            }
            
           EvtLog.w(TAG, ex);
           // A failed download may have left a partial file. Deleting it keeps the file cache from
           // decoding a truncated image later.
           if(file != null && file.exists()){
               file.delete();
           }
           bitmap = null;
        }finally{
            // Close failures are only logged; a bitmap that was already decoded is still returned.
            try{
                if(os != null){
                    os.close();
                }
                if(is != null){
                    is.close();
                }
                if(conn != null){
                    conn.disconnect();
                }
            }catch(IOException e){
                EvtLog.w(TAG, "getBitmapFromWeb :" + e);
            }
        }
        
        return bitmap;
    }
 
    private synchronized void startThread(){
        // A thread can be started only once, so each one is started only while it is still in the
        // NEW state; a second call starts nothing.
        if(mLocalLoaderThread.getState() == Thread.State.NEW){
            mLocalLoaderThread.start();
        }
        
        for(int i = 0; i < THREAD_SIZE; i++){
            if(mPhotoWebLoaderThreads[i].getState() == Thread.State.NEW){
                mPhotoWebLoaderThreads[i].start();
            }
        }
    }
    
    private void doLoadCompleted(WebPhoto webPhoto, Bitmap bmp){       
        // Called from the worker threads, so the listener runs on LocalLoader or on a
        // PhotosWebLoader thread. From the web path, bmp may be null.
        mMemoryCache.put(webPhoto.Url, bmp);
        if(webPhoto.Listener != null){
            webPhoto.Listener.onGetImage(webPhoto.Url, bmp);
        }
    }
    
    /**
     *  改变Cache中的图片，并不改变本地文件中的图片。
     * @param url
     * @param bmp
     */
    public void changeBmpInCache(String url, Bitmap bmp){
        // Once this entry is evicted from memory, the next load reads the unchanged file again.
        mMemoryCache.put(url, bmp);
    }
    
    private class LocalLoader extends Thread {
        public void run() {
            EvtLog.d(TAG, "LocalLoader: " + this.getId() + ", " + this.getName());
            while(true){
                try {
                    synchronized(mLocalQueue){
                        // Waits only when the queue is empty; notifyAll from getBitmap wakes it.
                        if (mLocalQueue.size() == 0) {
                            EvtLog.d(TAG, "before wait localToLoad");
                            mLocalQueue.wait();
                            EvtLog.d(TAG, "after wait localToLoad");
                        }
                    }

                    if (mLocalQueue.size() != 0) {
                        EvtLog.d(TAG, "before poll LocalQueue");
                        WebPhoto webPhoto = null;
                        synchronized(mLocalQueue){
                            // LocalLoader is the only thread that polls mLocalQueue.
                            webPhoto = mLocalQueue.poll();
                        }
                        
                        EvtLog.d(TAG, "after poll LocalQueue");
                        
                        //处理任务
                        Bitmap bmp = getBitmapFromLocal(webPhoto.PeriodOfValidity,
                                webPhoto.Url, webPhoto.RequestSizeW, webPhoto.RequestSizeH);
                        EvtLog.d(TAG, "load from local, bmp: " + bmp + ", " + webPhoto.Url);
                        if(bmp != null){
                            doLoadCompleted(webPhoto, bmp);
                        }else{
                            //如果不在处理队列中，则将处理对象加入处理队列。
                            synchronized(mWebQueue){
                                // Skips a job already waiting in mWebQueue or being fetched in any
                                // mCurrentJob slot. The check runs under mWebQueue's lock, so it
                                // sees slot changes made by the web threads.
                                if(!isTaskInQueue(mWebQueue, webPhoto) && !isTaskInCurrentJobList(webPhoto)){
                                    mWebQueue.offer(webPhoto);
                                    mWebQueue.notifyAll();  
                                }else{
                                    EvtLog.d(TAG, "exist in mWebQueue, " + webPhoto.Url);
                                }
                            }                            
                        }
                    }
                    
                    //响应终端中断请求
                    if(Thread.interrupted()){
                        return;
                    }
                } catch (Exception ex) {
                    // Any failure, including an InterruptedException from wait, is logged and the
                    // loop keeps running.
                    EvtLog.e(TAG, ex);            
                }
            }
        }
    }
    
    private class PhotosWebLoader extends Thread {
        /**
         * Index of this thread's slot in mCurrentJob.
         */
        private int mJobIdx;
        public PhotosWebLoader(int idx){
            mJobIdx = idx;
        }
        
        public void run() {
            int webQueueSize;
            EvtLog.d(TAG, "PhotosWebLoader: " + this.getId() + ", " + this.getName());
            
            while(true){
                try {
                    synchronized(mWebQueue){
                        if(mWebQueue.size() == 0){
                            EvtLog.d(TAG, this.getName() + " before wait WebQueue");
                            // notifyAll wakes all three web threads for one job, so the next block
                            // checks the size again.
                            mWebQueue.wait();
                        }
                        EvtLog.d(TAG, this.getName() + " after wait WebQueue, queue size: " + mWebQueue.size());
                    }

                    synchronized(mWebQueue){
                        // Another web thread may have taken the job after the same wakeup;
                        // continue goes back to waiting.
                        if(mWebQueue.size() == 0){
                            EvtLog.w(TAG, this.getName() + ", webQueue size == 0");
                            continue;
                        }
                        // The job moves from the queue to this thread's slot within one hold of
                        // the lock, so LocalLoader's duplicate check never finds it in neither
                        // place.
                        mCurrentJob[mJobIdx] = mWebQueue.poll();
                        webQueueSize = mWebQueue.size();
                    }
                    EvtLog.d(TAG, this.getName() + " after poll WebQueue, queue size: " + webQueueSize);
                    //处理任务
                    Bitmap bmp = null;
                    
                    // Logging only. The catch absorbs the NullPointerException raised when the
                    // slot is null.
                    try {
                        EvtLog.d(TAG, this.getName() + ", " 
                                + "getBitmap, " 
                                + (mCurrentJob[mJobIdx] == null) + ", " 
                                + (mCurrentJob[mJobIdx].PeriodOfValidity == null) + ", " 
                                + (mCurrentJob[mJobIdx].Url == null));
                    } catch (Exception ex) {
                        EvtLog.w(TAG, ex);
                    }
                    
                    if (mCurrentJob[mJobIdx] == null) {
                        EvtLog.e(TAG, this.getName() + ", get webPhoto null", false);
                        continue;
                    } else {
                        // Runs the blocking getBitmap. Each network wait in it is bounded by the
                        // 10 s connect and read timeouts.
                        bmp = getBitmap(mCurrentJob[mJobIdx].PeriodOfValidity,
                                mCurrentJob[mJobIdx].Url,
                                mCurrentJob[mJobIdx].RequestSizeW,
                                mCurrentJob[mJobIdx].RequestSizeH);
                        EvtLog.d(TAG, "load from web, bmp: " + bmp + ", " + mCurrentJob[mJobIdx].Url);
                    }
                    
                    //从任务列表清除当前任务
                    WebPhoto tmpWebPhoto = mCurrentJob[mJobIdx];
                    // The slot is cleared before the callback, so a new request for the same job
                    // can be queued again while the listener runs.
                    synchronized (mWebQueue) {
                        mCurrentJob[mJobIdx] = null;
                    }
                    // Called even when bmp is null, so the listener learns of a failed load
                    // through a null bitmap.
                    doLoadCompleted(tmpWebPhoto, bmp);
                    
                    //响应终端中断请求
                    if(Thread.interrupted()){
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt during wait lands here, and the loop continues.
                    EvtLog.w(TAG, e);
                }
            }            
        }
    }
    
    /**
     * 对象 
     */
    private class WebPhoto{  
       /**
        * One load request; its fields come straight from the getBitmap call.
        */
       public String PeriodOfValidity;
       public String Url;
       public int RequestSizeW;
       public int RequestSizeH;
       public GetImageListener Listener;
       public String ListenerId;
       
       /**构造函数*/
       public WebPhoto(String periodOfValidity, String url, int requestSizeW, int requestSizeH,
               String listenerId, GetImageListener l){  
           PeriodOfValidity = periodOfValidity;
           Url = url;
           RequestSizeW = requestSizeW;
           RequestSizeH = requestSizeH;
           Listener = l;
           ListenerId = listenerId;
       }
       
       @Override
       public boolean equals(Object o){
           boolean bEquals = false;
           
           if(o == null || !(o instanceof WebPhoto)){
               return false;
           }

           WebPhoto wp = (WebPhoto)o;
           
           // Listener is not compared, so two requests that differ only in their listener object
           // count as the same job.
           if(isStringEquals(PeriodOfValidity, wp.PeriodOfValidity) 
                   && isStringEquals(Url, wp.Url)
                   && RequestSizeW == wp.RequestSizeW
                   && RequestSizeH == wp.RequestSizeH
                   && isStringEquals(ListenerId, wp.ListenerId)){
               bEquals = true;
           }
           
           return bEquals;
       }
   }  
    
    private boolean isStringEquals(String s1, String s2){
        // Null-safe comparison: two nulls are equal, and a null never equals a non-null.
        if(s1 == null){
            return s2 == null;
        }else{
            return s1.equals(s2);
        }
    }
}
