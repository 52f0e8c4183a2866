/*
 * Finds servers on the local network over UDP. getServerInfo broadcasts this device's address and
 * reply port, listens for answers on that port, and closes the search window after RECEIVE_TIME.
 * Three threads take part: a sender, a receiver that loops while mIsReceiveBroadcast is true, and
 * a timer. The receiver and the timer post to mHandler, so replies reach the server lists on the
 * handler's thread. The handler parses each reply, drops repeated addresses and tells the listener
 * about each server, then hands over the whole list when the window ends. mIsStarting blocks
 * overlapping searches, and mSearchId lets the handler ignore end messages from an earlier search.
 */
package com.rallefen.dcb.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.rallefen.dcb.library.DCBApplication;
import com.rallefen.dcb.model.datamodel.SeverModel;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.NetUtil;
import com.rallefen.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过UDP广播发送本机IP，并接收服务端返回的服务器地址信息
 */
public class BroadcastServerUDP {

	/**
	 * 广播消息字段的分隔符
	 */
	private static final String SEPARATOR = "|";
	/**
	 * 广播的起始发送端口
	 */
	private static final int SEND_PORT = 5670;
	/**
	 * 接收服务端消息的端口
	 */
	private static final int RECEIVE_PORT = 9001;
	/**
	 * get tcp header
	 */
	private static final String TCP_HEADER = "tcp://";

	private static final String TAG = "BroadcastServerUDP";

	/**
	 * 接口版本号
	 */
	private static final String INTERFACE_VERSION = "1.0.0";

	/**
	 * The value is in milliseconds and is used as the receive socket timeout. The receive loop
	 * therefore wakes at least every 2 s to recheck mIsReceiveBroadcast and can end soon after
	 * stopReceive.
	 */
	private static final int TIMEOUT_SECOND = 2 * 1000;
	/**
	 * 接收时长(毫秒)
	 */
	public static final int RECEIVE_TIME = 30 * 1000;

	/**
	 * 是否接收服务器广播
	 */
	public volatile Boolean mIsReceiveBroadcast = false;
	/**
	 * 从Broadcast 服务端获得的所有服务器IP地址
	 */
	public List<String> mServerAddressList;
	/**
	 * 从Broadcast 服务端获得的所有服务器信息
	 */
	public List<SeverModel> mServerList;
	private OnReceiveBroadcastMessageListener mMessageListener;

	private Boolean mIsStarting = false;
	/**
	 * Number of the current search, carried by its end-of-window message
	 */
	private int mSearchId = 0;
	/**
	 * 从Broadcast 服务端获得SRC 成功
	 */
	private static final int RECEIVE_SERVER_SUCCESS = 10;
	/**
	 * 接收时间结束
	 */
	private static final int SEND_SERVER_SUCCESS = 11;

	/**
	 * handler msg 用于处理接收后的操作
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE_SERVER_SUCCESS:
				String result = (String) msg.obj;
				if (StringUtil.isNullOrEmpty(result)) {
					EvtLog.d(TAG, "收到的数据为空");
					break;
				}

				String[] arrayStr = result.split("\\" + SEPARATOR);

				SeverModel model = new SeverModel();

				// A reply with fewer than three fields has no address, so it skips the duplicate
				// check and is still added and reported.
				if (arrayStr.length >= 3) {
					if (mServerAddressList.contains(arrayStr[2])) {
						break;
					}
					model.setServerAddress(arrayStr[2]);
					mServerAddressList.add(arrayStr[2]);
				}

				if (arrayStr.length >= 4) {
					model.setServerName(arrayStr[3]);
				}
				mServerList.add(model);

				if (mMessageListener != null) {
					mMessageListener.onReceiveMessage(model);
				}

				EvtLog.d(TAG, result);
				break;
			case SEND_SERVER_SUCCESS:
				// An end message whose search number is not the current one comes from an earlier
				// search. It is ignored so that it cannot end a newer window early.
				if (msg.arg1 != mSearchId) {
					break;
				}

				mIsStarting = false;
				mIsReceiveBroadcast = false;

				if (mMessageListener != null) {
					// The listener gets mServerList itself, which the next getServerInfo clears.
					mMessageListener.onReceiveMessage(mServerList);
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 查询局域网中的服务器信息
	 */
	public void getServerInfo() {

		if (mIsStarting) {
			return;
		}
		mIsStarting = true;
		// Captured as final so the timer thread tags its end message with this search's number.
		final int searchId = ++mSearchId;

		if (mServerList == null) {
			mServerList = new ArrayList<SeverModel>();
			mServerAddressList = new ArrayList<String>();
		} else {
			mServerList.clear();
			mServerAddressList.clear();
		}

		// Sending first matters: sendBroadcastMessage sets mIsReceiveBroadcast to true, and the
		// receive thread started next exits at once if it reads false.
		sendBroadcastMessage();

		receiveBroadcastMessage();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(RECEIVE_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 接收时间结束
				Message msg = mHandler.obtainMessage(SEND_SERVER_SUCCESS, searchId, 0);
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 绑定监听事件 Activity调用
	 * 
	 * @param listener
	 */
	public void setMessageListener(OnReceiveBroadcastMessageListener listener) {
		this.mMessageListener = listener;
	}

	/**
	 * 广播发送本机IP
	 */
	public void sendBroadcastMessage() {
		SendThread mSendThread = new SendThread();
		mSendThread.start();
		mIsReceiveBroadcast = true;
	}

	/**
	 * 接收服务端返回的服务器信息
	 */
	public void receiveBroadcastMessage() {
		ReceiveThread receiveThread = new ReceiveThread();
		receiveThread.start();
	}

	/**
	 * 停止接收 广播UDP
	 */
	public void stopReceive() {
		mIsStarting = false;
		mIsReceiveBroadcast = false;
	}

	/**
	 * 从IP和掩码中计算广播地址
	 * 
	 * @param mask
	 * @param ip
	 * @return
	 */
	private InetAddress calcBroadcastAddress(InetAddress mask, InetAddress ip)
			throws IOException {
		int ipaddress = getIntAddress(ip);
		int maskaddress = this.getIntAddress(mask);
		int broadcast = (ipaddress & maskaddress) | ~maskaddress;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			// Byte k comes from bits 8k upward, matching the first-octet-lowest order of
			// getIntAddress, so the octets come back in their usual order.
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
	}

	/**
	 * 获取当前网络的广播地址
	 * 
	 * @return
	 */
	private InetAddress getBroadcastAddress() throws IOException {
		// 下面的方法用于直接获得以太网卡的IP和掩码；
		String strIp = this.getCommandResult("/system/bin/getprop",
				"dhcp.eth0.ipaddress");
		String strMask = this.getCommandResult("/system/bin/getprop",
				"dhcp.eth0.mask");
		InetAddress address = null;
		// A getprop result of "\n" means the property is empty, and null that the command could not
		// run. The fallback is fields 2 and 4 of ifconfig's space-split output, and after that the
		// Wi-Fi DHCP info.
		if (strIp != null && !strIp.equals("\n")) {
			InetAddress mask = InetAddress.getByName(strMask.trim());
			InetAddress ip = InetAddress.getByName(strIp.trim());
			EvtLog.d("ws-discovery", "auto ip:" + strIp);
			address = this.calcBroadcastAddress(mask, ip);
		} else {
			String command = this.getCommandResult("/system/bin/ifconfig",
					"eth0");
			String[] netInfo = command == null ? new String[0] : command.split(" ");
			if (netInfo.length >= 5) {
				InetAddress mask = InetAddress.getByName(netInfo[4]);
				InetAddress ip = InetAddress.getByName(netInfo[2]);

				EvtLog.d("ws-discovery", "manual ip:" + netInfo[2]);
				address = this.calcBroadcastAddress(mask, ip);
			} else {
				WifiManager wifi = (WifiManager) DCBApplication.CONTEXT
						.getSystemService(Context.WIFI_SERVICE);

				DhcpInfo dhcp = wifi.getDhcpInfo(); // DHCP信息

				EvtLog.d("ws-discovery",
						"wifi ip:" + Integer.toString(dhcp.ipAddress));

				// DhcpInfo holds addresses as ints, and they are unpacked with the same
				// low-byte-first loop as calcBroadcastAddress.
				int broadcast = (dhcp.ipAddress & dhcp.netmask)
						| ~dhcp.netmask;
				byte[] quads = new byte[4];
				for (int k = 0; k < 4; k++) {
					quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
				}
				address = InetAddress.getByAddress(quads);
			}
		}

		return address;
	}

	/**
	 * 将IP地址转换为整数(低位字节在前)
	 * 
	 * @param address
	 * @return
	 */
	private int getIntAddress(InetAddress address) {
		byte[] addrs = address.getAddress();
		int net3 = ((addrs[3] & 0xff) << 24);
		int net2 = ((addrs[2] & 0xff) << 16);
		int net1 = ((addrs[1] & 0xff) << 8);
		// Masking with 0xff stops sign extension. The octet 192 is the byte -64, which without the
		// mask would set every higher bit of the result.
		int net0 = (addrs[0] & 0xff);
		return net3 | net2 | net1 | net0;
	}

	// 读取命令的结果
	private String getCommandResult(String commands, String args) {
		Process process = null;
		try {
			process = new ProcessBuilder().command(commands, args)
					.redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			byte[] bytes = null;
			int count = 0;
			// Waits until some output is available, then reads only that much. A longer output is
			// cut to its first available chunk.
			while (count == 0) {
				count = in.available();
			}
			bytes = new byte[count];
			in.read(bytes);
			return new String(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return null;
	}

	/**
	 * 向广播设备报告自己
	 * 
	 */
	public class SendThread extends Thread {

		@Override
		public void run() {
			// Tries ports 5670 to 5679 in turn, and the first exception stops the remaining sends.
			for (int i = 0; i < 10; i++) {
				try {
					BroadcastIP(SEND_PORT + i);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}

		/**
		 * 发送广播信息
		 * 
		 * @param port
		 * @throws Exception
		 */
		private void BroadcastIP(int port) throws Exception {
			DatagramSocket dgSocket = null;
			DatagramPacket dgPacket = null;
			dgSocket = new DatagramSocket();
			try {
				dgSocket.setBroadcast(true);
				// The payload is NetUtil.getIP(), the reply port 9001 and the interface version,
				// joined by the separator.
				String sendMessage = NetUtil.getIP() + SEPARATOR + RECEIVE_PORT
						+ SEPARATOR + INTERFACE_VERSION;
				byte[] b = sendMessage.getBytes();
				dgPacket = new DatagramPacket(b, b.length,
						getBroadcastAddress(),
						port);
				dgSocket.send(dgPacket);
			} finally {
				dgSocket.close();
			}
			System.out.println("send message is ok.");
		}
	}

	/**
	 * 接收服务器返回的广播信息
	 */
	private class ReceiveThread extends Thread {

		@Override
		public void run() {
			try {
				receiveIP();
			} catch (SocketTimeoutException e) {

				EvtLog.e(TAG, e);

			} catch (Exception e) {

				EvtLog.e(TAG, e);
			}
		}

		/**
		 * 接收广播信息
		 */
		private void receiveIP() throws Exception {
			DatagramSocket dgSocket = null;
			byte buffer[] = null;
			dgSocket = new DatagramSocket(RECEIVE_PORT);
			dgSocket.setSoTimeout(TIMEOUT_SECOND);
			while (mIsReceiveBroadcast) {
				try {
					// A reply longer than 1024 bytes is cut to the buffer size, and getLength
					// limits the string to the bytes actually received.
					buffer = new byte[1024];
					DatagramPacket dgPacket = new DatagramPacket(buffer,
							buffer.length);
					dgSocket.receive(dgPacket);

					String message = new String(dgPacket.getData(), 0,
							dgPacket.getLength());
					Message msg = mHandler.obtainMessage(RECEIVE_SERVER_SUCCESS);
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (SocketTimeoutException e) {

					EvtLog.e(TAG, e);

				} catch (IOException e) {
					EvtLog.e(TAG, e);
				}
			}
			dgSocket.close();
		}
	}

	/**
	 * 接收到UDP广播后采取的操作
	 */
	public static interface OnReceiveBroadcastMessageListener {
		/**
		 * Called once for each new server as replies arrive, on the handler's thread.
		 */
		public abstract void onReceiveMessage(SeverModel model);

		/**
		 * Called once when the search window ends, with every server found.
		 */
		public abstract void onReceiveMessage(List<SeverModel> ServerList);
	}
}
