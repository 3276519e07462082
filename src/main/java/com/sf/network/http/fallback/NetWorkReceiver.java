/*
 * Listens for connectivity broadcasts and, whenever one arrives while the network is connected,
 * asks the fallback manager singleton to update.
 */
package com.sf.network.http.fallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 网络恢复连接时重新检测域名
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public static void registerReceiver(Context context) {
        // Each call registers a new receiver, so calling it twice gives two updates per broadcast.
        context.registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            FallbackManager.getInstance().update();
        }
    }
}
