/*
 * Forwards the newest inbox SMS to the EventBus when an SMS_RECEIVED broadcast arrives. Rather
 * than reading the broadcast's message data, it queries the SMS content provider newest first. The
 * static preID, shared by every instance in the process, keeps the same row from being sent twice.
 * Events use type 1 and action 1, the same values NotificationCollectorService gives posts from
 * contacts or mms packages.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SmsReceiver extends BroadcastReceiver {

    private Context mContext = null;
    private IWearable mWearableHelper;
    /**
     * Static so it survives across receiver instances. It is null until the first read, so the
     * first row seen is never taken as a repeat.
     */
    private static String preID = null;

    public SmsReceiver() {
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
    }

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive()");
        // The context is stored before sendSms, which reads it.
        mContext = context;
        if (intent.getAction().equals(SMS_RECEIVED)) {
            sendSms();
        }
    }

    /**
     * Reads the inbox newest first and posts at most one message. It stops when the newest _id
     * equals preID. A newest row with a null body or address posts nothing, and its _id is stored
     * in preID.
     */
    void sendSms() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null,
                    "_id desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String msgbody = cursor.getString(cursor.getColumnIndex("body"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    String id = cursor.getString(cursor.getColumnIndex("_id"));

                    // For example, the first broadcast sees newest id 57, stores it and sends. A
                    // later broadcast that still finds 57 on top breaks without posting.
                    if (id.equals(preID)) {
                        break;
                    } else {
                        preID = id;
                    }

                    if (msgbody == null || address == null) {
                        break;
                    }
                    NotificationEvent event = new NotificationEvent();
                    // Local wall-clock seconds, as CallService sends them.
                    event.arriveTime = (date + TimeZone.getDefault().getRawOffset()) / 1000;
                    event.appName = mContext.getString(R.string.sms);
                    event.notifTitle = mContext.getString(R.string.sms);
                    event.tickerText = address + ": " + msgbody;
                    event.notifId = 0;
                    event.type = 1;
                    event.action = 1;

                    EventBus.getDefault().post(event);

                    // Every path leaves the loop on its first row, so only the newest message is
                    // ever examined.
                    break;
                }
            }

        } catch (Exception e) {
            // Query or column errors, such as a missing SMS read permission, are printed and the
            // broadcast is dropped.
            e.printStackTrace();

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
