/*
 * Runs a callback once for each burst of calls under the same key, on a new background thread.
 * startByDelay fires only after no new call for the key has arrived within the delay time.
 * startByTimeSlice fires a fixed time after the first call of a burst and hands over the latest
 * data. Pending tasks live in a static map shared by every instance, and a key present in that map
 * means a thread is already waiting, so later calls only replace its TaskObj. The thread removes
 * the key before the callback runs, and the per-instance lock keeps callbacks from one instance
 * from overlapping.
 */
package com.rallefen.dcb.util;

import com.rallefen.framework.util.EvtLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueueUtil {
	
	private static final String TAG = "TaskQueueUtil";
	
	private ITaskQueueCallBack mCallBack;
	
	private static final long SLEEP_TIME = 3 * 1000;
	
	private Lock mLock = new ReentrantLock();
	
	public static interface ITaskQueueCallBack {
		void onAction(String key, Object data);
	}
	
	public TaskQueueUtil(ITaskQueueCallBack call) {
		this.mCallBack = call;
	}
	
	public void setTaskQueueCallBack(ITaskQueueCallBack call) {
		this.mCallBack = call;
	}
	
	/**
	 * Static, so tasks from different instances collide when they use the same key.
	 */
	private static ConcurrentHashMap<String, Object> mHashData = new ConcurrentHashMap<String, Object>();
	
	public void startByDelay(String key, Object data) {
		startByDelay(key, data, SLEEP_TIME);
	}
	
	public void startByTimeSlice(String key, Object data) {
		startByTimeSlice(key, data, SLEEP_TIME);
	}

	
	/**
	 * 延迟执行，从手指放开屏幕，固定的时间内没有执行其它操作，将会执行一次最后的操作
	 * @param data
	 */
	public void startByDelay(final String key, Object data, final long sleepTime) {
		final long time = System.currentTimeMillis();
		
		TaskObj obj = new TaskObj();
		obj.setData(data);
		obj.setDelayTime(sleepTime);
		obj.setStartTime(time);

		// The check and the put share this monitor with the thread's removal of the key. A call
		// therefore either updates a task whose thread has not yet removed it, or starts a new
		// thread.
		synchronized (mHashData) {
		if (!mHashData.isEmpty() && mHashData.containsKey(key)) {
			mHashData.put(key, obj);
		} else {
			mHashData.put(key, obj);

			new Thread() {
				@Override
				public void run() {
					TaskObj obj = (TaskObj) mHashData.get(key);
					
					// 每次重新读取任务，新的请求会刷新开始时间，从而推迟执行
					while((System.currentTimeMillis() - obj.getStartTime()) < obj.getDelayTime()) {
						try {
							// Polls ten times per delay. With the default 3000 ms it checks every
							// 300 ms, so a call at 0 ms followed by another at 2000 ms fires at
							// about 5000 ms.
							sleep(obj.getDelayTime() / 10);
						} catch (InterruptedException e) {
							EvtLog.w(TAG, e);
						}
						obj = (TaskObj) mHashData.get(key);
					}
					
					mLock.lock();
					try {
						// Removing the key before the callback lets the next call start a new
						// thread.
						synchronized (mHashData) {
							obj = (TaskObj) mHashData.remove(key);
						}
						if (mCallBack != null) {
							// onAction runs on this background thread, not on the thread that
							// called startByDelay.
							mCallBack.onAction(key, obj.getData());
						}
					} catch(Exception e) {
						EvtLog.w(TAG, e);
					} finally {
						mLock.unlock();
					}

				}
			}.start();
		}
		}

	}
	
	/**
	 * 某一刻时间片执行，比如个50毫秒执行一次
	 * @param data
	 */
	public void startByTimeSlice(final String key, Object data, final long sleepTime) {
		final long time = System.currentTimeMillis();

		TaskObj obj = new TaskObj();
		obj.setData(data);
		obj.setDelayTime(sleepTime);
		obj.setStartTime(time);

		synchronized (mHashData) {
		if (!mHashData.isEmpty() && mHashData.containsKey(key)) {
			mHashData.put(key, obj);
		} else {
			mHashData.put(key, obj);

			new Thread() {
				@Override
				public void run() {

					try {
						// Later calls don't extend this sleep. They only replace the data the
						// callback will receive.
						sleep(sleepTime);
					} catch (InterruptedException e) {
						EvtLog.w(TAG, e);
					}
					
					mLock.lock();
					try {
						TaskObj obj;
						synchronized (mHashData) {
							obj = (TaskObj) mHashData.remove(key);
						}
						if (mCallBack != null) {
							mCallBack.onAction(key, obj.getData());
						}
					} catch(Exception e) {
						EvtLog.w(TAG, e);
					} finally {
						mLock.unlock();
					}

				}
			}.start();
		}
		}
	}
	
	class TaskObj {
		private Object data;
		private long startTime;
		private long delayTime;
		
		public Object getData() {
			return data;
		}
		public void setData(Object data) {
			this.data = data;
		}
		public long getStartTime() {
			return startTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public long getDelayTime() {
			return delayTime;
		}
		public void setDelayTime(long delayTime) {
			this.delayTime = delayTime;
		}
	}
}
