/*
 * Sends JSON requests to the API server over a ZeroMQ REQ socket and turns the replies into
 * JsonResult objects, with a separate HTTP POST path for the same methods. The static
 * fetchDataOverZmq borrows a client from ZMQFactory's pool, builds the request envelope with
 * buildParameter and calls send, which connects on first use. It then calls fetchData, recv and
 * recyString, which read the reply, inflate it when it is GZIP, decode it as UTF-8 and parse it
 * with DCBJsonResult. The session ID from each reply is kept in a static map keyed by URL and
 * added to later envelopes. recv, recvStr, a failed connect, a failed send and disConnect all
 * return the client to the pool.
 */
package com.rallefen.dcb.util;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.framework.app.JsonResult;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.HttpClientUtil;
import com.rallefen.framework.util.MessageException;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.NetworkException;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.zeromq.ZMQ;

public class ZMQClientUtil {
	private static String TAG = "ZMQUtil";

	/**
	 * 超时时间,发送和接收超时 10秒
	 */
	private static int TIME_OUT = 10 * 1000;
	/**
	 * 打印服务器返回数据时，字符分段的最大长度
	 */
	private static int PRINT_MAX_LENGTH = 3072;

	static {
		// 设置挂载IPV4和IPV6 通道
		System.setProperty("java.net.preferIPv4Stack", "true");
		// These properties are set once, when the class loads and before any socket exists, so
		// Java networking here uses the IPv4 stack.
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/**
	 * Null until connect, and set back to null after disConnect, a send exception or a null
	 * receive, so the next send connects again.
	 */
	private ZMQ.Socket mSocket;

	/**
	 * Each client owns its own ZeroMQ context with one I/O thread.
	 */
	private ZMQ.Context MCONTEXT = ZMQ.context(1);

	/**
	 * 保存服务器返回的SESSION信息
	 */
	private static HashMap<String, String> socketSession = new HashMap<String, String>();

	public ZMQClientUtil() {
		EvtLog.d("ZMQFactory", "new ZMQClientUtil");
	}

	/**
	 * 创建到服务器的链接
	 */
	public void connect(String url) {
		// A REQ socket accepts the next send only after the reply to the previous one has been
		// received, so every send is paired with one recv.
		mSocket = MCONTEXT.socket(ZMQ.REQ);// 创建请求类型的Socket对象
		try {
			mSocket.connect(url);
			setIsConnectSuccess(url, true);
			EvtLog.d(TAG, "与服务器建立链接:" + url);
		} catch (Exception e) {
			EvtLog.w(TAG, e);
			setIsConnectSuccess(url, false);
			ZMQFactory.returnObject(this);// 链接失败时，释放socket资源
		}
	}

	/**
	 * 断开服务器端链接
	 */
	public void disConnect(String url) {
		if (mSocket == null) {
			return;
		}
		if (!this.isConnectSuccess(url)) {
			try {
				mSocket.close();
			} catch (Exception e) {
				EvtLog.w(TAG, e);
			}
			mSocket = null;
			socketSession.remove(url);
			ZMQFactory.returnObject(this);// 释放socket资源
			return;
		}
		// Disconnects from the URL, then in every case closes the socket, drops the session ID for
		// the URL and returns the client to the pool.
		try {
			mSocket.disconnect(url);
			setIsConnectSuccess(url, false);
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		} finally {
			if (mSocket != null) {
				try {
					mSocket.close();// 关闭socket资源
				} catch (Exception e) {
					EvtLog.w(TAG, e);
				}
				mSocket = null;
				socketSession.remove(url);
			}
			ZMQFactory.returnObject(this);// 释放socket资源
		}
	}

	/**
	 * Connects on first use. On an exception it drops the socket. On any failed send it returns
	 * itself to the pool and reports false.
	 */
	public boolean send(String url, final String requestParameter) {
		if (mSocket == null) {
			this.connect(url);
		}
		boolean isSuccess = false;
		if (!this.isConnectSuccess(url))
		{
			return isSuccess;
		}

		// The timeout is 10 seconds per send. A false result from send returns the client to the
		// pool, and fetchDataOverZmq then skips receiving.
		mSocket.setSendTimeOut(TIME_OUT);
		EvtLog.d(TAG, "向服务器发送请求:" + requestParameter);
		try {
			isSuccess = mSocket.send(requestParameter);
			if (!isSuccess) {
				ZMQFactory.returnObject(this);// 发送失败时，释放socket资源
			}
		} catch (Exception e) {
			if (mSocket != null) {
				mSocket = null;
			}
			isSuccess = false;
			ZMQFactory.returnObject(this);// 发送失败时，释放socket资源
			EvtLog.w(TAG, e);
		}
		return isSuccess;
	}

	/**
	 * Inflates a GZIP payload into memory in 1024-byte reads. Any error is logged and null is
	 * returned.
	 */
	private byte[] unGZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			EvtLog.e(TAG, ex);
		}
		return b;
	}

	private String recyString(String url, ZMQ.Socket socket) {
		if (socket == null)
		{
			return "";
		}
		if (!this.isConnectSuccess(url))// 如果链接失败，则返回空字符串
		{
			return "";
		}
		// Blocks for at most the receive timeout set by the caller. A null result means no reply
		// arrived in time.
		byte[] bytes = socket.recv();
		if (bytes == null) {
			// The REQ socket still awaits this reply and would refuse the next send, so it is
			// closed and the next send connects a new one.
			socket.close();
			mSocket = null;
			return "";
		}
		// GZIP 数据头
		if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b) {

			// The first two bytes 0x1f 0x8b are the GZIP magic number. Any other reply is decoded
			// as plain text.
			bytes = unGZip(bytes);
		}
		String ret = "";
		try {
			ret = new String(bytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			EvtLog.e(TAG, e);
		}
		return ret;

	}

	/**
	 * Works on the socket passed in, which fetchData passes as mSocket.
	 */
	public JsonResult recv(String url, ZMQ.Socket socket) {
		if (socket == null)
		{
			this.connect(url);
		}
		if (!this.isConnectSuccess(url))// 连接失败，直接返回空值
		{
			return null;
		}
		socket.setReceiveTimeOut(TIME_OUT);
		JsonResult result = null;
		try {
			String receivedData = this.recyString(url, socket);
			this.printResponse(receivedData);
			DCBJsonResult dcbJsonResult = new DCBJsonResult(receivedData);
			// Stores the session ID from the reply under this URL. buildParameter adds it as
			// SessionID to the next request for the same URL.
			socketSession.put(url, dcbJsonResult.SessionID);
			result = dcbJsonResult.getJsonResult();
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		} finally {
			// Runs in finally, so the client goes back to the pool even when parsing throws. In
			// that case the method returns null.
			ZMQFactory.returnObject(this);// 释放socket资源
		}
		return result;
	}

	private void printResponse(final String s) {
		if (s == null) {
			return;
		}
		// An empty reply is logged only when debug logging is on, and a null reply is never
		// logged.
		if (s.length() == 0 && !EvtLog.IS_DEBUG_LOGGABLE) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				EvtLog.d(TAG, "server response:" + "\n");
				// Logs the reply on its own thread in pieces of PRINT_MAX_LENGTH characters. A
				// 7000-character reply prints as 0–3072, 3072–6144 and 6144–7000.
				int iStart = 0;
				int iEnd = 0;
				int iStep = PRINT_MAX_LENGTH;
				int iLength = s.length();
				EvtLog.d(TAG, "服务器返回的数据是：");
				while (iStart < iLength) {
					if (iEnd + iStep > iLength) {
						iEnd = iLength;
					} else {
						iEnd = iEnd + iStep;
					}
					EvtLog.d(TAG, s.substring(iStart, iEnd));
					iStart = iEnd;
				}
			}
		}).start();
	}

	public String recvStr(String url, ZMQ.Socket socket) {
		if (socket == null) {
			this.connect(url);
		}
		if (!this.isConnectSuccess(url)) {
			return "";
		}
		String ret = null;
		socket.setReceiveTimeOut(TIME_OUT);
		try {
			ret = this.recyString(url, socket);
			EvtLog.d(TAG, "服务器返回的数据是：" + ret);
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		} finally {
			// After this the client is back in the pool, whatever recyString returned.
			ZMQFactory.returnObject(this);// 无论成败，都需要释放socket资源
		}
		return ret;
	}

	/**
	 * Uses the application's current API URL as the key for the session lookup.
	 */
	public static String buildParameter(String serviceName, String methodName, final JsonObject object) {
		String url = DCBApplication.getInstance().getApiScheme().getApiUrl();
		return buildParameter(url, serviceName, methodName, object);
	}

	/**
	 * Builds an envelope of the form
	 * {"MethodName":m,"ServiceName":s,"SessionID":id,"Headers":{AppSign,AppVersion,DeviceType,DeviceId,IP},"Parameters":{"query":object}}.
	 * SessionID is left out when no session is stored for url, and Parameters is {} when object is
	 * null.
	 */
	public static String buildParameter(String url, String serviceName, String methodName, final JsonObject object) {
		JsonObject parameterObject = new JsonObject();
		parameterObject.addProperty("MethodName", methodName);
		parameterObject.addProperty("ServiceName", serviceName);
		String sessionID = socketSession.get(url);
		if (!StringUtil.isNullOrEmpty(sessionID)) {
			parameterObject.addProperty("SessionID", sessionID);
		}

		JsonObject header = new JsonObject();
		header.addProperty("AppSign", PDWApplicationBase.getInstance().getAppSign());
		header.addProperty("AppVersion", PDWApplicationBase.getInstance().getAppVersion());
		header.addProperty("DeviceType", PDWApplicationBase.getInstance().getDeviceType());
		String deviceId = PackageUtil.getDeviceId();
		// A missing device ID is sent as an empty string, not left out.
		if (StringUtil.isNullOrEmpty(deviceId)) {
			deviceId = "";
		}
		header.addProperty("DeviceId", deviceId);
		header.addProperty("IP", NetUtil.getIP());
		parameterObject.add("Headers", header);

		if (object != null) {
			JsonObject obj = new JsonObject();
			obj.add("query", object);
			parameterObject.add("Parameters", obj);
		} else {
			parameterObject.add("Parameters", new JsonObject());
		}
		return parameterObject.toString();
	}

	public boolean isConnectSuccess(String url) {
		return true;
	}

	public void setIsConnectSuccess(String url, boolean mIsConnectSuccess) {
	}

	/**
	 * Returns null when the network is down or sendSuccess is false, so it only receives on a
	 * socket that has just sent.
	 */
	public JsonResult fetchData(String url, boolean sendSuccess) {
		JsonResult jsonResult = null;
		if (!NetUtil.isNetworkAvailable())// 如果网络不可用，直接返回null
		{
			return null;
		}
		if (!sendSuccess)// 如果发送socket数据失败，不需要再去接收数据
		{
			return null;
		}
		try {
			jsonResult = recv(url, mSocket);
		} catch (Exception ex) {
		}
		return jsonResult;
	}

	public static JsonResult fetchDataOverZmq(final String methodName, final JsonObject object) {
		if (!NetUtil.isNetworkAvailable())// 如果网络不可用，直接返回null
		{
			return null;
		}
		String url = DCBApplication.getInstance().getApiScheme().getApiUrl();
		return fetchDataOverZmq(url, methodName, object);
	}
	
	/**
	 * HTTP variant that posts form fields to the API URL followed by "PadApi/" and the method
	 * name. Method "GetList" goes to the API URL plus "PadApi/GetList".
	 */
	public static JsonResult fetchData(final String methodName, final JsonObject jsonObject) {
		if (!NetUtil.isNetworkAvailable()) {
			return null;
		}
		// 组建URL
		String url = DCBApplication.getInstance().getApiScheme().getApiUrl();
		url += "PadApi/" + methodName;
	    List<NameValuePair> getParams = new ArrayList<NameValuePair>();  
	    if (jsonObject != null) {
	    	Set<Map.Entry<String, JsonElement>> it = jsonObject.entrySet();
	    	for(Map.Entry<String, JsonElement> entry : it){
	    		// Each top-level property becomes one form field holding its getAsString text, so
	    		// nested JSON objects can't be sent this way.
	    		NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue().getAsString());
	    		getParams.add(pair);
	    	}
	    }
		try {
			// Network and message failures are printed and end in a null result.
			return HttpClientUtil.post(url, getParams);
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
		}  
		return null;
	}
	
	/**
	 * Same as the overload above, but with the base URL supplied by the caller. "PadApi/" is
	 * appended directly, so url must end with the path separator.
	 */
	public static JsonResult fetchData(final String url, final String methodName, final JsonObject jsonObject) {
		if (!NetUtil.isNetworkAvailable()) {
			return null;
		}
		// 组建URL
		String tempUrl = url + "PadApi/" + methodName;
	    List<NameValuePair> getParams = new ArrayList<NameValuePair>();  
	    if (jsonObject != null) {
	    	Set<Map.Entry<String, JsonElement>> it = jsonObject.entrySet();
	    	for(Map.Entry<String, JsonElement> entry : it){
	    		NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue().getAsString());
	    		getParams.add(pair);
	    	}
	    }
		try {
			return HttpClientUtil.post(tempUrl, getParams);
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
		}  
		return null;
	}

	/**
	 * Borrows a client from the pool, sends the envelope and receives only after a successful
	 * send. recv, or a failed send, hands the client back to the pool.
	 */
	public static JsonResult fetchDataOverZmq(String url, String methodName, JsonObject object) {
		JsonResult jsonResult = null;
		ZMQClientUtil clientUtil = ZMQFactory.createZMPUtil();

		String requestParamter = ZMQClientUtil.buildParameter(DCBApplication.SERVICE, methodName, object);

		boolean sendSuccess = clientUtil.send(url, requestParamter);
		if (sendSuccess)// 只有发送成功时，才去接收数据
		{
			jsonResult = clientUtil.fetchData(url, sendSuccess);
		}
		return jsonResult;
	}
}
