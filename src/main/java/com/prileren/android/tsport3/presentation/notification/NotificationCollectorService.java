/*
 * Forwards status-bar notifications to the EventBus as NotificationEvents. A post becomes an
 * action-1 event with the app label, title, text and a type code, and a removal becomes an
 * action-2 event carrying only the id. Both callbacks apply the same package filter, built from
 * BlockList, IgnoreList's two sets and the call and SMS switches in the app configuration. A
 * removal waits one second on a main-looper handler, and a post with the same id in that window
 * cancels it. onCreate also tries to reconnect the paired watch when WatchS11Service is not
 * running.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.s11.WatchS11Service;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NotificationCollectorService extends NotificationListenerService {

    /**
     * Used only to delay and cancel mRemoveRunnable. Its handleMessage does nothing.
     */
    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;

    /**
     * Id of the latest removal waiting to be sent. It is 0 until the first removal passes the
     * filter.
     */
    private int mRemoveId;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();

        if (notification == null || notification.extras == null) {
            return;
        }

        // Both title and text are required. A post missing either is dropped before any list is
        // read.
        if (notification.extras.get(Notification.EXTRA_TITLE) == null || notification.extras.get(Notification.EXTRA_TEXT) == null) {
            return;
        }

        // The lists and switches are fetched again for each notification, so changes take effect
        // on the next post.
        HashSet<CharSequence> blockCatch = BlockList.getInstance(this).getBlockList();

        HashSet<String> ignoreCatch = IgnoreList.getInstance(this).getIgnoreList();
        HashSet<String> exclusionCatch = IgnoreList.getInstance(this).getExclusionList();

        String notifyTitle = notification.extras.get(Notification.EXTRA_TITLE).toString();
        String notifyText = notification.extras.get(Notification.EXTRA_TEXT).toString();
        String pakageName = sbn.getPackageName();

        Log.d(TAG, "StatusBarNotification:" + pakageName + "," + notifyTitle + "," + notifyText + "," + notifyText);

        Log.e(TAG,"----> isblock === " + blockCatch.contains(pakageName));
        Log.e(TAG,"----> isIgnore === " + ignoreCatch.contains(pakageName));
        Log.e(TAG,"----> isExclusion === " + exclusionCatch.contains(pakageName));

        boolean isCallService = LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext());
        boolean isSmsService = LovewinApplication.getConfiguration().getSmsServiceStatus(LovewinApplication.getContext());

        // Forward unfiltered apps, plus call, SMS and in-call notifications
        if (!(!blockCatch.contains(pakageName) && !ignoreCatch.contains(pakageName) && !exclusionCatch.contains(pakageName)
                || isCallService && pakageName.contains("telecom") && !"misscall".equals(notifyTitle) && !"misscall".equals(notifyText)
                || isSmsService && pakageName.contains("contacts")
                || pakageName.contains("mms")
                || "com.android.incallui".equals(pakageName))) {
            // Reached only when every clause fails. A listed package is still forwarded if its
            // name contains "mms" or it is com.android.incallui, even with the SMS switch off. A
            // listed package with "contacts" needs the SMS switch on.
            return;
        }

        NotificationEvent event = new NotificationEvent();

        TimeZone tz = TimeZone.getDefault();
        // Local wall-clock seconds of the post: the saving is added only while DST is in effect.
        if (tz.inDaylightTime(new Date(notification.when))) {
            // For example, UTC+1 during summer time adds 3,600,000 + 3,600,000 ms, that is 7,200
            // s.
            event.arriveTime = (notification.when + tz.getRawOffset() + tz.getDSTSavings()) / 1000;
        } else {
            event.arriveTime = (notification.when + tz.getRawOffset()) / 1000;
        }

        // The package name remains the app name if the label lookup throws NameNotFoundException.
        event.appName = pakageName;

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(pakageName, 0);
            if (appInfo != null) {
                event.appName = getPackageManager().getApplicationLabel(appInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException e: " + e.getMessage());
        }

        // The title may be a styled CharSequence, so toString flattens it to plain text.
        if (notification.extras.get(Notification.EXTRA_TITLE) instanceof CharSequence) {
            event.notifTitle = ((CharSequence) notification.extras.get(Notification.EXTRA_TITLE)).toString();
        } else {
            event.notifTitle = (String) notification.extras.get(Notification.EXTRA_TITLE);
        }

        // For the default type 3, the ticker is the notification's own tickerText and may be null.
        event.tickerText = notification.tickerText == null ? null : notification.tickerText.toString();
        event.notifId = sbn.getId();
        // Type codes: 3 by default, 1 for contacts or mms packages, 2 for telecom and 4 for
        // com.android.incallui. Contacts and mms are tested first, so a name containing both "mms"
        // and "telecom" gets 1.
        event.type = 3;

        if (pakageName.contains("contacts") || pakageName.contains("mms")) {
            event.type = 1;

            if (notification.extras.get(Notification.EXTRA_TEXT) instanceof CharSequence) {
                event.tickerText = ((CharSequence) notification.extras.get(Notification.EXTRA_TEXT)).toString();
            } else {
                event.tickerText = (String) notification.extras.get(Notification.EXTRA_TEXT);
            }
        } else if (pakageName.contains("telecom")) {

            if (notification.extras.get(Notification.EXTRA_TEXT) instanceof CharSequence) {
                event.tickerText = ((CharSequence) notification.extras.get(Notification.EXTRA_TEXT)).toString();
            } else {
                event.tickerText = (String) notification.extras.get(Notification.EXTRA_TEXT);
            }

            event.type = 2;

        } else if ("com.android.incallui".equals(pakageName)) {
            event.type = 4;
        }

        // Action 1 marks a post. mRemoveRunnable sends action 2 for removals.
        event.action = 1;

        // Only the id is compared, not the package, so a post from any app with the pending id
        // cancels the withdrawal. With nothing pending, removeCallbacks does nothing.
        if (event.notifId == mRemoveId) {
            Log.e(TAG, "----> ignore the remove event id === " + mRemoveId);
            mServiceHandler.removeCallbacks(mRemoveRunnable);
        }

        EventBus.getDefault().post(event);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();

        // Unlike onNotificationPosted, extras are not null-checked here before use.
        if (notification == null) {
            Timber.e("Notification is null, return");
            return;
        }

        Object nTitle = notification.extras.get(Notification.EXTRA_TITLE);
        Object nText = notification.extras.get(Notification.EXTRA_TEXT);

        // A removal lacking title or text produces no withdrawal.
        if (nTitle != null && nText != null) {
            String notifyTitle = nTitle.toString();
            String notifyText = nText.toString();
            String pakageName = sbn.getPackageName();

            Log.e(TAG,"onNotificationRemoved :" + pakageName + "," + notifyTitle + "," + notifyText + "," + notifyText);

            HashSet<CharSequence> blockCatch = BlockList.getInstance(this).getBlockList();

            HashSet<String> ignoreCatch = IgnoreList.getInstance(this).getIgnoreList();
            HashSet<String> exclusionCatch = IgnoreList.getInstance(this).getExclusionList();

            boolean isCallService = LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext());
            boolean isSmsService = LovewinApplication.getConfiguration().getSmsServiceStatus(LovewinApplication.getContext());

            // Same filter as onNotificationPosted, evaluated with the lists and switches as they
            // are when the notification is removed.
            if (!(!blockCatch.contains(pakageName) && !ignoreCatch.contains(pakageName) && !exclusionCatch.contains(pakageName)
                    || isCallService && pakageName.contains("telecom") && !"misscall".equals(notifyTitle) && !"misscall".equals(notifyText)
                    || isSmsService && pakageName.contains("contacts")
                    || pakageName.contains("mms")
                    || "com.android.incallui".equals(pakageName))) {
                return;
            }

            // Only the latest removed id is kept; each removal overwrites the one before. The
            // withdrawal goes out after a delay, so a re-post of the same id cancels it.
            mRemoveId = sbn.getId();
            // For example, a removal at t=0 followed by a re-post of that id at t=400 ms:
            // removeCallbacks runs first, so no action-2 event is sent.
            mServiceHandler.postDelayed(mRemoveRunnable, 1000);
        }
    }

    @Override
    public void onCreate() {

        // The main looper is used rather than a worker thread, so mRemoveRunnable runs on the main
        // thread.
        mServiceLooper = Looper.getMainLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        Log.d(TAG, "onCreate");

        // Runs before super.onCreate, so the reconnect attempt happens as soon as the service is
        // created.
        startBleServer();

        super.onCreate();
    }

    /**
     * Acts only when a paired address is stored and WatchS11Service is not running. It initialises
     * the manager for the stored device type, then initialises the wearable. It connects only if
     * Bluetooth is present and enabled; otherwise it stops after init.
     */
    public void startBleServer() {
        LovewinConfiguration lovewinConfiguration = LovewinApplication.getConfiguration();
        String address = lovewinConfiguration.getPairedAddress(this);
        if (!TextUtils.isEmpty(address) && !CommonUtils.isServiceWork(this, WatchS11Service.class.getName())) {
            IWearable iWearable = LwBluetoothManager.getInstance().init(LovewinApplication.getContext(),
                    lovewinConfiguration.getDeviceType(this));
            iWearable.init(LovewinApplication.getContext());
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                iWearable.connect(bluetoothDevice);
            }
            Log.e(TAG, "isServiceWork：蓝牙服务没有运行,重新启动");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The message carries startId and the intent, but ServiceHandler ignores it.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        Log.d(TAG, "onStartCommand");
        CommonUtils.restatNotifyService(this, NotificationCollectorService.class);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * Reads mRemoveId when it runs, not when it was posted. The event carries only the id and
     * action 2.
     */
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationEvent event = new NotificationEvent();
            event.notifId = mRemoveId;
            event.action = 2;
            EventBus.getDefault().post(event);
        }
    };

    private static final String TAG = "NotifyService";
}
