/*
 * Reads the device's network state through the application-wide PDWApplicationBase.CONTEXT:
 * whether a connection is up, the first non-loopback IPv4 address and the current Wi-Fi name. The
 * connectivity check and the Wi-Fi lookup both go through getActiveNetworkInfo, so they look at
 * the same active network. The IP lookup walks the java.net interfaces instead and uses no Android
 * service. When the information is missing, the methods answer false or "".
 */
package com.rallefen.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.rallefen.framework.app.PDWApplicationBase;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态（用应用的 CONTEXT）
 */
public class NetUtil {

    private static final String TAG = "NetUtil";

    /**
     * Returns null when the connectivity service is unavailable or no network is active, so
     * callers must check it.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) PDWApplicationBase.CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机的 IPv4 地址（第一个非回环地址），没有时返回 ""。
     */
    public static String getIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null, so the loop guards against it before
            // iterating.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first match in enumeration order wins. With several interfaces up, the
                    // result depends on that order, not on which network is active.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            EvtLog.w(TAG, e);
        }
        return "";
    }

    /**
     * 当前连接的 WiFi 名称（去掉引号），不是 WiFi 连接时返回 ""。
     */
    public static String getConnectionWifiSSID() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return "";
        }
        // Only reached once the active network is confirmed as Wi-Fi.
        WifiManager wifi = (WifiManager) PDWApplicationBase.CONTEXT.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
        // UNKNOWN_SSID is the platform's placeholder for an unreadable name, so it is treated like
        // no name.
        if (wifiInfo == null || wifiInfo.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            return "";
        }
        // Android reports UTF-8 names in double quotes, so "\"Office\"" becomes "Office". Quotes
        // inside the name are removed as well.
        return wifiInfo.getSSID().replace("\"", "");
    }
}
