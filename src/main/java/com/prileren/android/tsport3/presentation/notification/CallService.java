/*
 * Turns new missed calls into NotificationEvent posts on the EventBus. A call-log ContentObserver
 * recounts missed calls that are still flagged new. When the count rises, it sends a message to
 * mHandler, which builds the event from the last ringing number, resolved to a contact name, and a
 * fresh count. The phone-state callback only feeds mIncomingNumber, so the sender shown is
 * whichever number rang last. The constructor registers both listeners, and stopCallService undoes
 * them.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Tracks phone state only to remember the last ringing number. Missed-call alerts come from the
 * call-log observer registered in the constructor; stopCallService removes it and the phone-state
 * listening.
 */
public class CallService extends PhoneStateListener {

    private Context mContext = null;
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Last non-null number seen in the ringing state. The handler reads it when a missed-call
     * message arrives, and it is null until some call has rung.
     */
    private String mIncomingNumber = null;

    private MissedCallContentOberserver mMCOberserver = null;
    private ContentResolver mContentResolver = null;

    private IWearable mWearableHelper;

    /**
     * The only message code mHandler acts on. It is sent by the observer and handled in
     * handleMessage.
     */
    private static final int MSG_NEED_UPDATE_MISSED_CALL = 100;

    private static final String TAG = "CallService";

    public CallService(Context context) {
        mContext = context;

        mContentResolver = context.getContentResolver();

        // mHandler is a field initializer, so it is already built when the constructor body runs,
        // and onChange is dispatched on its looper.
        mMCOberserver = new MissedCallContentOberserver(mHandler);
        // notifyForDescendants is false, so only notifications for the Calls URI itself reach the
        // observer.
        mContentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, mMCOberserver);

        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();

        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_CALL_STATE);
    }

    /**
     * Call at most once. It nulls mContentResolver, which a second call would dereference.
     */
    public void stopCallService() {
        Timber.e("StopCallService(), CallService stoped!");
        mContentResolver.unregisterContentObserver(mMCOberserver);
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
        mMCOberserver = null;
        mContentResolver = null;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.i(TAG, "onCallStateChanged(), incomingNumber"+incomingNumber);

        switch (state){
            case TelephonyManager.CALL_STATE_IDLE:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // A ringing callback can carry a null number. Keeping the old value means a null
                // never erases a number already known.
                if (incomingNumber != null) {
                    mIncomingNumber = incomingNumber;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
        mLastState = state;
    }

    /**
     * Builds two lines, for example "<missed_call text>: sender\r\nMissed Call Count:2". The count
     * comes from a new call-log query on each call.
     */
    private String getMessageContent(String sender) {

        StringBuilder content = new StringBuilder();
        content.append(mContext.getText(R.string.missed_call));
        content.append(": ");
        content.append(sender);
        content.append("\r\n");

        content.append("Missed Call Count:");
        content.append(getMissedCallCount());

        Timber.e("getMessageContent(), content="+content);
        return content.toString();
    }

    /**
     * Counts call-log rows that are missed and still flagged new. Returns 0 if READ_CALL_LOG is
     * not granted or the query gives no cursor.
     */
    private int getMissedCallCount() {

        // The selection becomes "type = 3 AND new = 1", since MISSED_TYPE is 3. So it counts
        // missed calls that are not yet acknowledged.
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("type = ");
        queryStr.append(CallLog.Calls.MISSED_TYPE);
        queryStr.append(" AND new = 1");
        Log.i(TAG, "getMissedCallCount(), query string="+queryStr);

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }

        // Only _ID is projected, because only the row count is used.
        Cursor cur = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {
                CallLog.Calls._ID }, queryStr.toString(), null,
                CallLog.Calls.DEFAULT_SORT_ORDER);

        int missedCallCount = 0;
        if (cur != null) {
            missedCallCount = cur.getCount();

            cur.close();
        }
        return missedCallCount;
    }

    private class MissedCallContentOberserver extends ContentObserver {

        private Handler mHandler = null;
        /**
         * Count seen on the previous change, starting at 0. It is compared with the new count so
         * that only increases produce a message.
         */
        private int mPreviousMissedCallCount = 0;
        public MissedCallContentOberserver(Handler handler) {
            super(handler);

            mHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            int missedCallCount = getMissedCallCount();

            // Worked through: counts 0→1 send a message; 1→1 (another log change) sends none; 2→1
            // (calls viewed) sends none but stores 1; then 1→2 sends again.
            if (missedCallCount != 0){
                if (mPreviousMissedCallCount < missedCallCount){

                    Message msg = new Message();
                    msg.what = MSG_NEED_UPDATE_MISSED_CALL;
                    mHandler.sendMessage(msg);
                }
            }
            // Stored on every change, including drops and zero, so the next rise is measured from
            // the current count.
            mPreviousMissedCallCount = missedCallCount;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs CallService, so
     * that thread must have one.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEED_UPDATE_MISSED_CALL: {

                    // May still be null if no ringing state was seen before the call log changed.
                    String phoneNum = mIncomingNumber;
                    String sender = CommonUtils.getContactName(mContext, phoneNum);

                    String content = getMessageContent(sender);

                    NotificationEvent event = new NotificationEvent();
                    // UTC milliseconds plus the zone's raw offset, divided by 1000, gives local
                    // wall-clock seconds without DST. For UTC+8, 28,800,000 ms adds 28,800 s.
                    event.arriveTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000;
                    event.appName = mContext.getString(R.string.missed_call);
                    event.notifTitle = mContext.getString(R.string.missed_call);
                    event.tickerText = content;
                    event.notifId = 0;
                    // Type 2 and action 1 match what NotificationCollectorService sets for telecom
                    // posts. notifId 0 means no removal will refer to this event.
                    event.type = 2;
                    event.action = 1;

                    EventBus.getDefault().post(event);

                    break;
                }
            }
        }
    };
}
