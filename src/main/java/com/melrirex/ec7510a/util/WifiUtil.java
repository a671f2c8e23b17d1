/*
 * Wi-Fi helpers: whether any network is connected, the current network's name, and the two hex
 * packets that carry a network's name and password.
 */
package com.melrirex.ec7510a.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * Wi-Fi 工具
 */
public class WifiUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前 Wi-Fi 名称, without the quotes Android puts around it; empty when unknown.
     */
    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = manager.getConnectionInfo().getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Only a name wrapped in double quotes is unwrapped, so "Home" in quotes becomes Home, and
        // an unquoted name is returned as is.
        return ssid.replaceAll("^\"(.*)\"$", "$1");
    }

    /**
     * 配网数据包: packet 01 carries the SSID, packet 02 the password, in hex.
     */
    public static String[] getWifiCommand(String ssid, String password) {
        // Each text is UTF-8 encoded into unspaced upper-case hex after its prefix, so the SSID AB
        // gives 014142.
        return new String[]{"01" + hex(ssid), "02" + hex(password)};
    }

    private static String hex(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return HexUtil.getHexString(bytes, 0, bytes.length, false);
    }
}
