/*
 * Network helpers for device info: registering a receiver for connectivity broadcasts, checking
 * connectivity, and reading the carrier name and network type. The carrier and type helpers return
 * an empty string rather than null.
 */
package com.sf.gather.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sf.network.http.fallback.NetWorkUtil;

public class NetworkUtils {

    /**
     * 监听网络变化
     */
    public static void registe(Context context, BroadcastReceiver receiver) {
        // The receiver stays registered until the caller unregisters it with the same context.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }

    /**
     * 运营商名称，取不到时为""
     */
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On a device without telephony the service may be null, which also yields an empty
            // string.
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 当前网络类型，如WIFI、MOBILE；无网络时为""
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = NetWorkUtil.getActiveNetworkInfo(context);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }
}
