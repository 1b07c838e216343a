/*
 * Reports whether the device's current default network uses Wi-Fi or cellular transport. On
 * Android M and later it reads NetworkCapabilities. Before M it falls back to the NetworkInfo type
 * check, which is what getNetworkInfo supplies. Both paths look only at the single active network,
 * not at every connected one. Nothing is cached, so each call queries ConnectivityManager again.
 */
package com.fenterex.blacktheme.darkmode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkManagerPro {
    public static final int NATIVE_COUNTER = 1;
    public static final int MEGA_COUNTER = 1;


    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, so callers must null-check the result.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When there is no active network this yields null, and the null check below lets the
            // method fall through to false.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            System.out.println("_If wifi connected ..." + networkCapabilities);
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true;
                }
            }
        } else {
            NetworkInfo wifiInfo = getNetworkInfo(context);
            System.out.println("_else wifi connected ..." + wifiInfo);
            // Requires both connected state and the Wi-Fi type, so a Wi-Fi network that is still
            // connecting gives false, as does a null info.
            return wifiInfo != null && wifiInfo.isConnected() && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        // Reached only on M and later, when capabilities are missing or lack Wi-Fi transport.
        return false;
    }

    public static boolean isConnectedMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true;
                }
            }
        } else {
            NetworkInfo mobileInfo = getNetworkInfo(context);
            // Same pre-M rule as the Wi-Fi check, but matching the mobile type instead.
            return mobileInfo != null && mobileInfo.isConnected() && mobileInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return false;
    }

}
