/*
 * Starts NotificationCollectorService on every broadcast this receiver gets. The action is only
 * logged and never checked, so any delivered intent triggers the start.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("BootReceiver onReceive(), action="+intent.getAction());
        Intent service = new Intent(context, NotificationCollectorService.class);
        context.startService(service);
    }

}
