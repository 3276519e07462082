/*
 * Handles the alarm broadcast by restarting the watch background service. It does so only when the
 * stored configuration reports a paired watch and both the saved address and name are non-empty.
 * The address and name are passed to WatchService as intent extras.
 */
package com.prileren.android.tsport3.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.watch.WatchService;

import timber.log.Timber;

/**
 * 闹钟广播
 * 已配对手表时，重新启动后台服务
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("----> AlarmReceiver onReceive(), action=" + intent.getAction());
        LovewinConfiguration configuration = LovewinApplication.getConfiguration();
        String deviceAddress = configuration.getPairedAddress(context);
        String deviceName = configuration.getPairedDevice(context);

        // If any of the three checks fails, nothing is started and the broadcast is ignored.
        if (configuration.getIsPaired(context)
                && !TextUtils.isEmpty(deviceAddress)
                && !TextUtils.isEmpty(deviceName)) {

            // 启动后台服务接收手表的数据
            Intent toWatchService = new Intent(context, WatchService.class);
            // The service can only find these values under exactly these key strings.
            toWatchService.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_ADDRESS", deviceAddress);
            toWatchService.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME", deviceName);
            context.startService(toWatchService);
        }
    }
}
