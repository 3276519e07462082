/*
 * Reports whether the device has a usable network, based on the active NetworkInfo from
 * ConnectivityManager. isNetworkConnected needs that info to be both connected and available, and
 * getActiveNetworkInfo turns any failure into null.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    /**
     * 检测是否有可用的网络
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        // A null context returns false without any query.
        if (context != null) {
            NetworkInfo netInfo = getActiveNetworkInfo(context);
            if (netInfo != null && netInfo.isConnected()
                    && netInfo.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取当前活动的网络信息
     * @param context
     * @return
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMgr.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            networkInfo = null;
        }
        return networkInfo;
    }

}
