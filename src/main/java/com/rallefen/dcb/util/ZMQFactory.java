/*
 * Keeps ZMQClientUtil objects in an Apache Commons Pool GenericObjectPool with default settings,
 * and the pool creates a new client whenever none is idle. Callers borrow a client with
 * createZMPUtil, and the client hands itself back through returnObject after receiving or failing.
 */
package com.rallefen.dcb.util;

import com.rallefen.framework.util.EvtLog;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * ZMQClientUtil 对象池
 */
public class ZMQFactory {

	private static final String TAG = "ZMQFactory";
	private static GenericObjectPool<ZMQClientUtil> poolGeneric = new GenericObjectPool<ZMQClientUtil>(new BasePoolableObjectFactory<ZMQClientUtil>() {
		@Override
		public ZMQClientUtil makeObject() throws Exception {
			EvtLog.d(TAG, TAG+" new ZMQClientUtil");
			return new ZMQClientUtil();
		}
	});

	/**
	 * Synchronized on the class. Returns null after printing the stack trace when borrowing
	 * throws.
	 */
	public synchronized static ZMQClientUtil createZMPUtil() {
		ZMQClientUtil mClientUtil = null;
		try {
			EvtLog.d(TAG," --活动对象的数量  : "+poolGeneric.getNumActive() + " --空闲对象的数量   : "+poolGeneric.getNumIdle());
			mClientUtil = poolGeneric.borrowObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mClientUtil;
	}
	
	public static void returnObject(ZMQClientUtil obj){
		try {
			EvtLog.d(TAG, TAG+" returnObject");
			poolGeneric.returnObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Destroys the idle pooled clients. Borrowed clients are not affected.
	 */
	public static void clear(){
		poolGeneric.clear();
	}
}
