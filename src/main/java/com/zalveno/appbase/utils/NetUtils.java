package com.zalveno.appbase.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state and this device's addresses.
 */
public class NetUtils {
    private static Context appContext;

    /** Keeps the application context for getNetworkType. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void release() {
        appContext = null;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** 0 wifi, 1 wired, -1 none or other. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(appContext);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 0;
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            default:
                return -1;
        }
    }

    /** The MAC of the named interface (any interface with one when null), "" if none. */
    public static String getMacAddress(String interfaceName) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (interfaceName != null && !interfaceName.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.error("NetUtils", "getMacAddress " + e);
        }
        return "";
    }

    /** The first non-loopback address, IPv4 or IPv6 as asked, "" if none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    boolean isIPv4 = addr.getAddress().length == 4;
                    if (!addr.isLoopbackAddress() && isIPv4 == useIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.error("NetUtils", "getIpAddress " + e);
        }
        return "";
    }
}
