/*
 * Runs the Bluetooth LE service for the watch. It turns app requests, phone call state and phone
 * notifications into framed byte commands sent through WatchS11BleManager, and parses the watch's
 * replies in onDataReceived. Every reply is posted to one main-thread Handler, and that Handler
 * also turns chunks from the upload thread into packets, so reply parsing, sync chaining and
 * upload state run there in arrival order. A full sync is a chain driven by replies: device info,
 * steps, then the daily, sport and optionally sleep file lists, with each file fetched chunk by
 * chunk and checked by XOR and MD5 before HandleData gets it. Settings reads and writes park a
 * per-type callback in WatchBinder, which fires when the matching GETSETTING or WATCHSETTING reply
 * arrives.
 */
package com.prileren.android.tsport3.s11;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.bluetooth.ota.OtaUpgradeThread;
import com.prileren.android.bluetooth.ota.UbxInfo;
import com.prileren.android.bluetooth.ota.UpgradeInfo;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.MusicControlActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.BlueStateListener;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.BundInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.FitFileInfo;
import com.prileren.android.tsport3.presentation.model.GetSettingInfo;
import com.prileren.android.tsport3.presentation.model.GpsSendInfo;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.model.SettingInfo;
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.model.TargetInfo;
import com.prileren.android.tsport3.presentation.model.UploadUbxFlag;
import com.prileren.android.tsport3.presentation.notification.CallService;
import com.prileren.android.tsport3.utils.DateTimeUtils;
import com.prileren.android.tsport3.utils.DownloadUtil;
import com.prileren.android.tsport3.utils.LocationUtils;
import com.prileren.android.tsport3.watch.HandleData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WatchS11Service extends LwBleProfileService implements WatchS11BleManagerCallbacks {
    private static final String TAG = "WatchS11Service";

    public final static String BROADCAST_DEVICE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_DEVICE_RESPONSE";
    public final static String BROADCAST_USER_INFO = "com.lovewin.android.bluetooth.BROADCAST_USER_INFO";
    public final static String BROADCAST_HEARTRATE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEARTRATE_RESPONSE";
    public final static String BROADCAST_SLEEP_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_SLEEP_RESPONSE";
    public final static String BROADCAST_HEALTH_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEALTH_RESPONSE";
    public final static String BROADCAST_GPS_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_GPS_RESPONSE";
    public final static String BROADCAST_ALL_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_ALL_RESPONSE";

    public final static String EXTRA_RESPONSE = "com.lovewin.android.bluetooth.EXTRA_RESPONSE";
    public final static String EXTRA_BYTE_ARRAY = "com.lovewin.android.bluetooth.EXTRA_BYTE_ARRAY";

    private final static String ACTION_DISCONNECT = "com.lovewin.android.toolbox.ACTION_DISCONNECT";

    // The system property tsport3.ublox points both A-GPS addresses at another host.
    private String ubxOffline = System.getProperty("tsport3.ublox", "http://offline-live1.services.u-blox.com") + "/GetOfflineData.ashx?"
            + "token=YOUR_UBLOX_TOKEN;gnss=gps;period=1;resolution=1";

    private WatchS11BleManager mBleManager;
    private Ringtone mRingtoneAlarm;
    private Vibrator mViberateAlarm;
    /**
     * True only between an alarm raised while the phone was silent and the next onAlarmStopped,
     * which uses it to put the ringer back to silent.
     */
    private Boolean mIsMute = false;
    long writeTotal = 0;
    /**
     * The single binder handed to clients; the reply handlers in this class cast it back to reach
     * the callbacks and feature flags stored on it.
     */
    private final LwBleProfileService.LocalBinder mBinder = new WatchBinder();
    /**
     * Current upload thread, or null; each place that drops the reference first clears its
     * isOTAUpgrade flag.
     */
    OtaUpgradeThread otaUpgradeThread;
    BlueStateListener blueStateListener;

    /**
     * Bound to the main looper when the service is built. Besides running every posted reply, it
     * turns messages with what 1 or 2, each carrying a byte chunk in obj, into upload packets;
     * this is the handler given to OtaUpgradeThread in handleUploadCallback.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The packet class follows uploadUbxFlag when each message is handled: while an
            // assistance upload is pending, chunks become UbxInfo packets in their online or
            // offline form, otherwise firmware UpgradeInfo packets. what 1 also passes arg1 to the
            // constructor; what 2 builds the packet from the bytes alone; other what values send
            // nothing.
            if (uploadUbxFlag != null && uploadUbxFlag.isNeedUpload) {
                if (msg.what == 1) {
                    mBleManager.sendOTA(new UbxInfo(msg.arg1,
                            (byte[]) msg.obj).toSendData(uploadUbxFlag.isOnLine));
                } else if (msg.what == 2) {
                    mBleManager.sendOTA(new UbxInfo((byte[]) msg.obj).toSendData(uploadUbxFlag.isOnLine));
                }
            } else {
                if (msg.what == 1) {
                    mBleManager.sendOTA(new UpgradeInfo(msg.arg1,
                            (byte[]) msg.obj).toSendData());
                } else if (msg.what == 2) {
                    mBleManager.sendOTA(new UpgradeInfo((byte[]) msg.obj).toSendData());
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Acquired in onCreate and released in onDestroy; a partial wake lock keeps the CPU running
     * while the screen is off.
     */
    PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        // The null check means repeated calls hold at most one lock; releaseWakeLock resets the
        // field so a later call could acquire again.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected LwBleProfileService.LocalBinder getBinder() {
        // return the Binder object specific for this service.
        return mBinder;
    }

    @Override
    protected LwBleManager<WatchS11BleManagerCallbacks> initializeManager() {
        // Keeps a typed reference to the manager the base class creates, so this class can call
        // its watch-specific send methods.
        return mBleManager = new WatchS11BleManager(this);
    }

    /**
     * Forwards call state to the watch through WatchBinder.inCommingCall: ringing sends state byte
     * 0, while off-hook and idle both send state byte 1. A call with an empty number sends nothing
     * and is only logged.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        boolean isIncommingCall = false;

        @Override
        public void onCallStateChanged(int state, String incommingCall) {
            super.onCallStateChanged(state, incommingCall);
            if (TextUtils.isEmpty(incommingCall)) {
                Timber.e("incommingCall  is null!!");
            } else {
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        isIncommingCall = true;
                        Timber.i("响铃:来电号码" + incommingCall);
                        ((WatchBinder) mBinder).inCommingCall(incommingCall, (byte) 0);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        ((WatchBinder) mBinder).inCommingCall(incommingCall, (byte) 1);
                        Timber.i("接听" + incommingCall);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Timber.i("挂断" + incommingCall);
                        ((WatchBinder) mBinder).inCommingCall(incommingCall, (byte) 1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    TelephonyManager telMgr;

    Context context;

    HandleData handleData;

    CallService callService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initePhoneLister();
        // CallService is created only when the configuration enables it; onDestroy stops it only
        // if it exists.
        if (LovewinApplication.getConfiguration().getCallServiceStatus(this)) {
            callService = new CallService(this);
        }
        initializeAlarm();
        handleData = new HandleData();
        // Registration lets onNotificationPost receive NotificationEvent posts; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        isAlive = true;
        // Heartbeat thread that logs every 10 seconds while isAlive is true; onDestroy clears the
        // flag, so the loop ends at most one sleep later.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (isAlive) {
                        Thread.sleep(10000);
                        Timber.w("WatchS11Service--isAlive");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();

        acquireWakeLock();
    }

    /**
     * Reads context, so it must run after onCreate has set that field.
     */
    public void initePhoneLister() {
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(listener ,PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onCommandSent(byte[] data) {
        if (data == null || data.length == 0) return;

        final String message = new String(data);
    }

    /**
     * Client-facing API. Each request method writes one command frame, and the answer comes back
     * later through onDataReceived, where the reply handlers read the callback fields kept here.
     * Each field holds only the latest callback for its setting type, so a second request of the
     * same kind made before the reply replaces the first caller's callback.
     */
    public class WatchBinder extends LocalBinder {
        private boolean mIsSupportSleep,mIsSupportHeartrate,mIsSupportGps,mIsSupportWeather;

        public WatchBinder(){
        }

        /**
         * These flags gate the optional sleep, heart rate and sport syncs, and decide whether the
         * file chain asks for the sleep list after the sport list; all are false until a client
         * sets them.
         */
        public void enableFeatures(boolean isSleep,boolean isHeartrate,boolean isGps,boolean isWeather){
            mIsSupportSleep = isSleep;
            mIsSupportHeartrate = isHeartrate;
            mIsSupportGps = isGps;
            mIsSupportWeather = isWeather;
        }

        public void setBlueStateListener(BlueStateListener blueStateListener){
            WatchS11Service.this.blueStateListener = blueStateListener;
        }

        /**
         * isSyncAll makes the DEVICEINFO reply continue with a step sync, and the step reply then
         * starts the daily, sport and sleep file lists in turn.
         */
        public boolean syncDeviceInfo(boolean isSyncSteps) {
            isSyncAll = isSyncSteps;
            return mBleManager.sendGet("DEVICEINFO".getBytes());
        }

        public boolean synacSteps() {
            return mBleManager.sendGet("STEPINFO".getBytes());
        }

        /**
         * mFileList collects the paths verified during one list's download; clearing it here
         * starts a fresh batch for the daily list.
         */
        public boolean syncFitFileDailyList() {
            mFileList.clear();
            return mBleManager.sendGet("DAILYLIST".getBytes());
        }

        public boolean syncFitFileSportList() {
            mFileList.clear();
            return mBleManager.sendGet("SPORTLIST".getBytes());
        }

        /**
         * Frame: "GETFILE", type byte, name length byte, name, a two-byte start field, then a
         * getXor checksum over the part after the command word. Example: type 2, name "A.FIT" and
         * start 0 give 7 + 5 + 2 + 3 = 17 bytes, with the checksum at index 16. The name length
         * must fit one byte; an empty or null name sends nothing and returns false. start counts
         * chunks, since handleFitFile asks for start + 1 next.
         */
        public boolean syncFitFile(int type, String fileName, int start) {
            boolean result = false;
            if (!TextUtils.isEmpty(fileName)) {
                byte[] command = "GETFILE".getBytes();
                byte[] startArray = LwParserUtils.intTobytes(start);
                byte[] data = new byte[command.length + fileName.length() + startArray.length + 3];
                System.arraycopy(command, 0, data, 0, command.length);
                data[command.length] = (byte) type;
                data[command.length + 1] = (byte) fileName.length();
                System.arraycopy(fileName.getBytes(), 0, data, command.length + 2, fileName.length());
                data[data.length - 3] = startArray[0];
                data[data.length - 2] = startArray[1];
                data[data.length - 1] = LwParserUtils.getXor(data, command.length, data.length - 2);
                result = mBleManager.sendGet(data);
            }
            return result;
        }

        public boolean syncFitFileSleepList() {
            mFileList.clear();
            return mBleManager.sendGet("SLEEPLIST".getBytes());
        }

        private UseCase.UseCaseCallback setReminderSettingsCallback;

        /**
         * Health is always requested, while sleep, heart rate and sport ("GET,3" to "GET,5") are
         * sent only when the matching feature flag is on.
         */
        public void syncHealth() {
            mBleManager.sendGet("GET,2".getBytes());
        }

        public void syncSleep() {
            if (mIsSupportSleep){
                mBleManager.sendGet("GET,3".getBytes());
            }
        }

        /**
         * Acts only after the watch has asked for assistance data through ASSISTNOWOFREQ or
         * ASSISTNOWONREQ, which set uploadUbxFlag; that flag's online choice picks which file to
         * download.
         */
        public void sendUbx(LocationInfo locationInfo) {
            if (uploadUbxFlag != null && uploadUbxFlag.isNeedUpload) {
                downLoadUbxFile(locationInfo, !uploadUbxFlag.isOnLine);
            }
        }

        public void getUserInfo() {
            mBleManager.sendGet("PS,GET".getBytes());
        }

        public void syncHeartrate() {
            if (mIsSupportHeartrate){
                mBleManager.sendGet("GET,4".getBytes());
            }
        }

        /**
         * Only drops the link; reconnecting is left to the connection callbacks.
         */
        public void restartConnect() {
            mBleManager.disconnect();
        }

        public void syncSport() {
            if (mIsSupportGps){
                mBleManager.sendGet("GET,5".getBytes());
            }
        }

        /**
         * Stops both the ring tone and the vibration started by the find-phone alarm or
         * playViberate.
         */
        public void stopAlert() {
            WatchS11Service.this.onAlarmStopped(null);
            WatchS11Service.this.stopViberate();
        }

        public void setLanguage(String language) {
            String command = "LANG,SET," + language;
            mBleManager.sendSetting(command.getBytes());
        }

        /**
         * Frame: "INCOMINGCALL" (12 bytes), one state byte, then the number's bytes. Example:
         * number "123" with state 0 gives 16 bytes, with the state at index 12. The watch answers
         * in the same layout, which is why onDataReceived reads data[12].
         */
        public void inCommingCall(String phoneNum, byte state) {
            if (TextUtils.isEmpty(phoneNum)) {
                Timber.e("incommingCall phoneNumber is null!!");
            } else {
                String command = "INCOMINGCALL";
                byte[] data = new byte[command.length() + 1 + phoneNum.length()];
                System.arraycopy(command.getBytes(), 0, data, 0, command.length());
                data[command.length()] = state;
                System.arraycopy(phoneNum.getBytes(), 0, data, command.length() + 1, phoneNum.length());
                mBleManager.sendPush(data);
            }
        }

        /**
         * Only the step goal goes into the type 2 frame; height and weight are not written.
         */
        public void setUserInfo(int steps, int height, int weight) {
            TargetInfo targetInfo = new TargetInfo();
            targetInfo.setStep(steps);
            mBleManager.sendSetting(new SettingInfo((byte) 2, targetInfo.toByte()).toSendData());
        }

        private UseCase.UseCaseCallback getSleepCallback;

        public void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback) {
            getSleepCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 4).toSendData());
        }

        private UseCase.UseCaseCallback setSleepCallback;

        /**
         * Value for setting type 4: switch byte, start (2 bytes), end (2 bytes). The switch is
         * inverted, so active writes 0 and inactive writes 1. The watch's WATCHSETTING answer
         * reaches setSleepCallback, and handleReciveSettings reads the same five bytes back.
         */
        public void setSleepSettings(boolean isActive, int startTime, int endTime,
                            UseCase.UseCaseCallback callback) {
            setSleepCallback = callback;
            byte[] value = new byte[5];
            value[0] = isActive ? (byte) 0 : (byte) 1;
            byte[] start = LwParserUtils.intTobytes(startTime);
            byte[] end = LwParserUtils.intTobytes(endTime);
            System.arraycopy(start, 0, value, 1, 2);
            System.arraycopy(end, 0, value, 3, 2);
            mBleManager.sendSetting(new SettingInfo((byte) 4, value).toSendData());
        }

        private UseCase.UseCaseCallback getNoDisturbCallback;

        public void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback) {
            getNoDisturbCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 16).toSendData());
        }

        private UseCase.UseCaseCallback setNoDisturbCallback;

        /**
         * Same five-byte layout and inverted switch byte as the sleep settings, sent as setting
         * type 16.
         */
        public void setNoDisturbSettings(boolean isActive, int startTime, int endTime,
                            UseCase.UseCaseCallback callback) {
            setNoDisturbCallback = callback;
            byte[] value = new byte[5];
            value[0] = isActive ? (byte) 0 : (byte) 1;
            byte[] start = LwParserUtils.intTobytes(startTime);
            byte[] end = LwParserUtils.intTobytes(endTime);
            System.arraycopy(start, 0, value, 1, 2);
            System.arraycopy(end, 0, value, 3, 2);
            mBleManager.sendSetting(new SettingInfo((byte) 16, value).toSendData());
        }

        private UseCase.UseCaseCallback getMenuSettingsCallback;

        public void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback) {
            getMenuSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 14).toSendData());
        }

        private UseCase.UseCaseCallback setMenuSettingsCallback;

        /**
         * Value is a count byte followed by one id byte per column, in list order; for example,
         * columns with ids 0, 2 and 5 give {3, 0, 2, 5}. handleReciveSettings expects this same
         * shape back.
         */
        public void setMenuSettings(List<Column> columns, UseCase.UseCaseCallback callback) {
            setMenuSettingsCallback = callback;
            byte[] value = new byte[columns.size() + 1];
            value[0] = (byte) columns.size();
            for (int i = 0; i < columns.size(); i++) {
                value[i + 1] = (byte) columns.get(i).id;
            }
            mBleManager.sendSetting(new SettingInfo((byte) 14, value).toSendData());
        }

        private UseCase.UseCaseCallback getReminderSettingsCallback;

        public void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback) {
            getReminderSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 5).toSendData());
        }

        private UseCase.UseCaseCallback getAlarmClockSettingsCallback;

        public void getAlarmClockSettings(
                UseCase.UseCaseCallback<List<AlarmClockInfo>> callback) {
            getAlarmClockSettingsCallback = callback;
            mBleManager.sendSetting(new GetSettingInfo((byte) 12).toSendData());
        }

        /**
         * Seven bytes: toggle, time, start (2), end (2), day mask. Day i sets the value
         * binarys[i], so day 0 is 64 and day 6 is 1; for example, days 0 and 6 active give 64 | 1
         * = 65. activeDays must have at most seven entries, one per mask bit.
         */
        public void setReminderSettings(ReminderInfo reminderInfo,
                                        UseCase.UseCaseCallback callback) {
            setReminderSettingsCallback = callback;
            byte[] data = new byte[7];
            data[0] = (byte) reminderInfo.toggle;
            data[1] = (byte) reminderInfo.time;
            byte[] startTime = LwParserUtils.intTobytes(reminderInfo.startTime);
            byte[] endTime = LwParserUtils.intTobytes(reminderInfo.endTime);

            System.arraycopy(startTime, 0, data, 2, 2);
            System.arraycopy(endTime, 0, data, 4, 2);

            byte activeDays = 0;
            byte[] binarys = {64,32,16,8,4,2,1};
            for (int i = 0; i < reminderInfo.activeDays.length; i++) {
                if (reminderInfo.activeDays[i]) {
                    activeDays = (byte) (binarys[i] | activeDays);
                }
            }
            data[6] = activeDays;

            mBleManager.sendSetting(new SettingInfo((byte) 5, data).toSendData());
        }

        private UseCase.UseCaseCallback setAlarmClockSettingsCallback;

        /**
         * Seven bytes: index, action, mode, time (2 bytes), repeat, and a day mask built as in
         * setReminderSettings. handleReciveSettings reads stored alarms back as seven-byte records
         * in this order.
         */
        public void setAlarmClockSettings(AlarmClockInfo alarmClockInfo,
                                          UseCase.UseCaseCallback callback) {
            setAlarmClockSettingsCallback = callback;
            byte[] data = new byte[7];
            data[0] = alarmClockInfo.index;
            data[1] = alarmClockInfo.action;
            data[2] = alarmClockInfo.mode;
            System.arraycopy(LwParserUtils.intTobytes(alarmClockInfo.time), 0, data, 3, 2);
            data[5] = alarmClockInfo.repeat;

            byte activeDays = 0;
            byte[] binarys = {64,32,16,8,4,2,1};
            for (int i = 0; i < alarmClockInfo.activeDays.length; i++) {
                if (alarmClockInfo.activeDays[i]) {
                    activeDays = (byte) (binarys[i] | activeDays);
                }
            }
            data[6] = activeDays;

            mBleManager.sendSetting(new SettingInfo((byte) 12, data).toSendData());
        }

        /**
         * Setting type 10 carries the weather string's bytes in the platform default charset.
         */
        public void setWeather(String weatherData) {
            mBleManager.sendSetting(new SettingInfo((byte) 10, weatherData.getBytes()).toSendData());
        }

        private UseCase.UseCaseCallback sendBundCallback;

        /**
         * A null pinCode builds the bind frame without a PIN; either way an id from
         * LwParserUtils.randomUUID is included. The result comes back as BONDCNF, and a successful
         * bind starts a full sync.
         */
        public void sendBund(byte[] pinCode, UseCase.UseCaseCallback callback) {
            sendBundCallback = callback;
            if (pinCode == null) {
                mBleManager.sendSetting(new BundInfo(LwParserUtils.randomUUID(WatchS11Service.this)).toSend());
            } else {

                mBleManager.sendSetting(new BundInfo(pinCode, LwParserUtils.randomUUID(WatchS11Service.this)).toSend());
            }
        }

        public void checkFirmwareVersion(int type) {
        }

        public void disconnectByManual() {
        }

        public void gotoBackground() {
            IWearable mIWearable = LwBluetoothManager.getInstance().getWearableHelper();
            mIWearable.init(LovewinApplication.getContext());
        }

        /**
         * Toggles: starts finding when not finding, and stops it otherwise.
         */
        public void findMe() {
            mBleManager.findMe(!mBleManager.isFinding());
        }

        public void toggleLinkLossAlert(boolean isToggle) {
            mBleManager.toggleLinkLossAlert(isToggle);
        }

        public boolean isFinding() {
            return mBleManager.isFinding();
        }

        /**
         * Wraps one path in a list so it goes through the same HandleData entry point as a batch
         * from the file sync.
         */
        public void handleDailyFit(String path) {
            ArrayList<String> mFileArrayList = new ArrayList<>();
            mFileArrayList.add(path);
            handleData.handleDailyFit(mFileArrayList);
        }

        /**
         * Frame for setting type 20: the standard UTC offset in minutes (two bytes), then a 32-bit
         * count of seconds. Daylight saving is not put in the minutes field; it is added to the
         * seconds instead. Example: UTC+8 gives 480 minutes, and during one hour of daylight
         * saving 3600 is added to the epoch seconds.
         */
        public void syncTime() {
            TimeZone tz = TimeZone.getDefault();
            byte[] data = LwParserUtils.intTobytes(tz.getRawOffset() / (1000 * 60));
            byte[] time;
            if (tz.inDaylightTime(new Date())) {
                time = LwParserUtils.int32Tobytes((System.currentTimeMillis() + tz.getDSTSavings()) / 1000);
            } else {
                time = LwParserUtils.int32Tobytes(System.currentTimeMillis() / 1000);
            }

            data = LwParserUtils.byteMerge(data, time);

            mBleManager.sendSetting(new SettingInfo((byte) 20, data).toSendData());
        }

        /**
         * Body is a series of tag, length, value fields: 0 id (4 bytes), 1 app name, 2 arrival
         * time (4 bytes), 3 title, 4 text, 5 type (1 byte), 6 action (1 adds). The frame is
         * "NOTIFICATION," then the body length from intTobytes, then the body. Any exception, such
         * as from a null appName, title or text, is caught and logged, and then nothing is sent.
         */
        public void syncNotification(long time, String appName, String title, String text, int id, int type) {
            try {
                //Sec 1
                byte[] sec1 = new byte[2];
                sec1[0] = 0x00;
                sec1[1] = 0x04;
                byte[] id1 = LwParserUtils.int32Tobytes(id);
                // alert id
                sec1 = LwParserUtils.byteMerge(sec1, id1);

                //Sec 2
                byte[] sec2 = new byte[2];
                sec2[0] = 0x01;
                byte[] id2 = appName.getBytes("UTF-8");
                sec2[1] = (byte) (id2.length & 0xff);
                // app id
                sec2 = LwParserUtils.byteMerge(sec2, id2);
                byte[] executeCtrlPoint = LwParserUtils.byteMerge(sec1, sec2);

                //Sec 3
                byte[] sec3 = new byte[2];
                sec3[0] = 0x02;
                sec3[1] = 0x04;
                byte[] received = LwParserUtils.int32Tobytes(time);
                // alert time
                sec3 = LwParserUtils.byteMerge(sec3, received);
                executeCtrlPoint = LwParserUtils.byteMerge(executeCtrlPoint, sec3);

                //Sec 4
                byte[] sec4 = new byte[2];
                sec4[0] = 0x03;

                //title
                byte[] titles = title.getBytes("UTF-8");
                sec4[1] = (byte) (titles.length & 0xff);
                sec4 = LwParserUtils.byteMerge(sec4, titles);

                //AlertMsg
                executeCtrlPoint = LwParserUtils.byteMerge(executeCtrlPoint, sec4);
                byte[] alertMsg = new byte[2];
                alertMsg[0] = 0x04;
                // The length is one byte: a longer text is cut to 255 bytes.
                byte[] alertmsgs = LwParserUtils.cutUtf8(text.getBytes("UTF-8"), 255);
                alertMsg[1] = (byte) (alertmsgs.length & 0xff);

                alertMsg = LwParserUtils.byteMerge(alertMsg, alertmsgs);
                executeCtrlPoint = LwParserUtils.byteMerge(executeCtrlPoint, alertMsg);

                //Eventflag
                byte[] eventFlag = new byte[3];
                eventFlag[0] = 0x05;
                eventFlag[1] = 0x01;
                // Only the low byte of type is kept.
                eventFlag[2] = (byte) (type & 0xff);

                executeCtrlPoint = LwParserUtils.byteMerge(executeCtrlPoint, eventFlag);

                //positive action
                eventFlag = new byte[3];
                eventFlag[0] = 0x06;
                eventFlag[1] = 0x01;
                eventFlag[2] = 0x01;

                executeCtrlPoint = LwParserUtils.byteMerge(executeCtrlPoint, eventFlag);
                // The length counts the body only, not the "NOTIFICATION," prefix or the length
                // field.
                byte[] len = LwParserUtils.intTobytes(executeCtrlPoint.length);
                byte[] key = "NOTIFICATION,".getBytes("UTF-8");

                key = LwParserUtils.byteMerge(key, len);

                key = LwParserUtils.byteMerge(key, executeCtrlPoint);

                mBleManager.sendPush(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same frame with only the id field and action field 6; value 2 here removes, where
         * syncNotification sends 1 to add.
         */
        public void removeNotification(int id) {
            //Sec 1
            byte[] sec1 = new byte[2];
            sec1[0] = 0x00;
            sec1[1] = 0x04;
            byte[] id1 = LwParserUtils.int32Tobytes(id);
            sec1 = LwParserUtils.byteMerge(sec1, id1);

            byte[] eventFlag = new byte[3];
            eventFlag[0] = 0x06;
            eventFlag[1] = 0x01;
            eventFlag[2] = 0x02;

            byte[] executeCtrlPoint = LwParserUtils.byteMerge(sec1, eventFlag);
            byte[] len = LwParserUtils.intTobytes(executeCtrlPoint.length);
            byte[] key = "NOTIFICATION,".getBytes();
            key = LwParserUtils.byteMerge(key, len);
            key = LwParserUtils.byteMerge(key, executeCtrlPoint);

            mBleManager.sendPush(key);
        }

        /**
         * The volume is written as decimal text; for example, 3 sends "SETMUTE,3".
         */
        public void setMute(int volume) {
            String command = "SETMUTE," + volume;
            mBleManager.sendSetting(command.getBytes());
        }

        public void playAlarm() {
            onAlarmTriggered(null);
        }

        public void playViberate() {
            WatchS11Service.this.playViberate();
        }

        /**
         * Marks the connection state as failed, clears the thread's flags and drops the reference;
         * no interrupt is sent to the thread.
         */
        public void stopOTA() {
            LwBleManager.mConnectionState = LwBleState.STATE_OTA_FAILED;
            if(otaUpgradeThread != null){
                otaUpgradeThread.isOTAUpgrade = false;
                otaUpgradeThread.isNextOtaPackage = false;
                otaUpgradeThread = null;
            }
        }

        /**
         * Stores fileName for the upload thread, then sends the version frame. The watch answers
         * with an RFFWS, reply of type 0 that carries a break point, and handleUploadCallback then
         * starts OtaUpgradeThread on this file from that point. Returns true whatever the write
         * does.
         */
        public boolean sendOTAVersion(String fileName, String version) {
            WatchS11Service.this.fileName = fileName;
            byte[] data = new UpgradeInfo(version).toSendData();
            mBleManager.sendOTA(data);
            return true;
        }

        /**
         * Posts the foreground notification under id 1, so each call replaces the previous text
         * instead of adding another notification; tapping it opens classpend. The connection
         * callbacks call it to show the link state.
         */
        public void setForceground(Class classpend, String ticker, String contentTitle, String contentText) {
            Notification.Builder builder = new Notification.Builder(context);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, classpend), 0);
            String CHANNEL_ONE_ID = "channel_name_1";
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, CHANNEL_ONE_ID);
            Notification notification1 = builder1.setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setColor(Color.parseColor("#83f660"))
                    .setSmallIcon(R.drawable.ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setContentIntent(contentIntent)
                    .build();
            startForeground(1, notification1);

        }
    }

    @Override
    public void onDataReceived(BluetoothGattCharacteristic characteristic, byte[] data) {
        if (data == null || data.length == 0) return;
        handler.post(() -> {
            final String message = new String(data);
            if (characteristic.getUuid().equals(WatchS11BleManager.PUSH_CHARACTERISTIC_UUID)) {
                // FINDPHONE,1 starts the phone alarm, which stops by itself after 15 seconds, and
                // FINDPHONE,0 stops it.
                if ("FINDPHONE,1".equals(message)) {
                    onAlarmTriggered(null);
                } else if ("FINDPHONE,0".equals(message)) {
                    onAlarmStopped(null);
                } else if (message.startsWith("MUSICCONTROL")) {
                    // "MUSICCONTROL" is 12 bytes, so the action is the first byte after the word;
                    // it goes to MusicControlActivity as the "command" extra. NEW_TASK is required
                    // because the activity is started from a service.
                    byte action = data[12];
                    startActivity(new Intent(this, MusicControlActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("command", action)
                    );
                } else if (message.startsWith("INCOMINGCALL")) {
                    byte action = data[12];
                    // Action 0 from the watch ends the phone call; other actions are ignored.
                    if (action == 0) {
                        endCall();
                    }
                } else if (RealTimeNotifyDataTools.isRealTimeSteps(data)) {
                    DeviceStepsInfo deviceStepsInfo = RealTimeNotifyDataTools.handleStepsCallback(data);
                    handleData.handleTotalSteps(deviceStepsInfo);
                } else if (RealTimeNotifyDataTools.isRealTimeHeartRate(data)) {
                    // Heart rate is the unsigned byte at index 9.
                    int heartrate = data[9] & 0xff;
                    if (heartrate >= 0) {
                        // Every reading goes to listeners, but storage gets at most one reading
                        // per minute.
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE_REALTIME).setRealData(heartrate));
                        long currentTimeMillis = System.currentTimeMillis();
                        // Example: readings 0 s, 30 s and 61 s after the first store the first and
                        // the 61 s ones. lastRecordHeartrate starts at 0, so the first reading is
                        // always stored.
                        if (currentTimeMillis - lastRecordHeartrate > 60000){
                            //记录一次
                            lastRecordHeartrate = System.currentTimeMillis();

                            DeviceHeartrateInfo deviceHeartrateInfo = new DeviceHeartrateInfo();
                            deviceHeartrateInfo.number = heartrate;
                            deviceHeartrateInfo.date = LocalDate.now().toString("yyyy-MM-dd");
                            deviceHeartrateInfo.time = LocalTime.now().toString("HH:mm:ss");
                            Timber.i("deviceHeartrateInfo:"+deviceHeartrateInfo.toString());
                            handleData.handleHeartrate(deviceHeartrateInfo);
                        }
                    }
                }else if (RealTimeNotifyDataTools.isRealTimeVO2Max(data)) {
                    // VO2max is the unsigned byte at index 6; it is only posted, never stored
                    // here.
                    int vo2max = data[6] & 0xff;
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_REALTIME_VO2MAX).setRealData(vo2max));
                } else if ("GPSSTART".equals(message)) {
                    startGPSAndSend();
                } else if ("GPSSTOP".equals(message)) {
                    stopGPS();
                }
            } else if (isOTACallback(data)) {
                handleUploadCallback(true, data);
            } else if (isUbxOfflineCallback(data)) {
                // A request only records that an upload is wanted and whether it is online; the
                // download starts when a client calls WatchBinder.sendUbx.
                uploadUbxFlag = new UploadUbxFlag();
                uploadUbxFlag.isNeedUpload = true;
                uploadUbxFlag.isOnLine = false;
            } else if (isUbxOnlineCallback(data)) {
                uploadUbxFlag = new UploadUbxFlag();
                uploadUbxFlag.isNeedUpload = true;
                uploadUbxFlag.isOnLine = true;
            } else if (isUbxCallback(data)) {
                handleUploadCallback(false, data);
            } else if (characteristic.getUuid().equals(WatchS11BleManager.GET_DATA_WRITE_CHARACTERISTIC_UUID)) {
                // A step reply is followed by the daily file list, which continues the sync chain.
                if (message.startsWith("STEPINFO")) {
                    handleStepsCallback(data);
                    ((WatchBinder) (mBinder)).syncFitFileDailyList();
                } else if (data.length > 10 && message.startsWith("DEVICEINFO")) {
                    handleDeviceInfoCallback(data);
                    if (isSyncAll) {
                        ((WatchBinder) (mBinder)).synacSteps();
                    }
                } else if (message.startsWith("DAILYLIST") || message.startsWith("SPORTLIST") || message.startsWith("SLEEPLIST")) {
                    // handleFitCallback returns only files that are missing or incomplete. The
                    // type code tells syncFitFile and handleFitFile which list is running: 2
                    // daily, 1 sport, 3 sleep.
                    filesIterator = handleFitCallback(data);
                    int type;
                    if (message.startsWith("DAILYLIST")) {
                        type = 2;
                    } else if (message.startsWith("SPORTLIST")) {
                        type = 1;
                    } else {
                        type = 3;
                    }

                    // The first file is fetched from chunk 0, and handleFitFile asks for later
                    // chunks and later files.
                    if (filesIterator.hasNext()) {
                        currentFitFile = filesIterator.next();
                        ((WatchBinder) (mBinder)).syncFitFile(type, currentFitFile.fileName, 0);
                    } else {
                        Timber.e("没有新的fit文件需要下载");
                        // With nothing to fetch, the chain moves on: daily goes to sport, sport
                        // goes to sleep when supported, and the last list ends the sync by
                        // clearing mIsSyncing and posting SYNC_END.
                        if (type == 2) {
                            ((WatchBinder) (mBinder)).syncFitFileSportList();
                        } else if (type == 1) {
                            if (((WatchBinder) (mBinder)).mIsSupportSleep) {
                                ((WatchBinder) (mBinder)).syncFitFileSleepList();
                            } else {
                                LwBleState.mIsSyncing = false;
                                WearableEvent wearableEvent = new WearableEvent(
                                        WearableEvent.SyncState.SYNC_END);
                                wearableEvent.setMessage(getString(R.string.sync_end));
                                EventBus.getDefault().post(wearableEvent);
                            }
                        } else if (type == 3) {
                            LwBleState.mIsSyncing = false;
                            WearableEvent wearableEvent = new WearableEvent(
                                    WearableEvent.SyncState.SYNC_END);
                            wearableEvent.setMessage(getString(R.string.sync_end));
                            EventBus.getDefault().post(wearableEvent);
                        }

                    }

                } else if (message.startsWith("GETFILE")) {
                    boolean isXorSuccess = handleFitFile(data);
                    Timber.i("onDataReceived handleFitFile  isXorSuccess=" + isXorSuccess);
                }
            } else if (characteristic.getUuid().equals(WatchS11BleManager.SETTINGS_NOTIFY_WRITE_CHARACTERISTIC_UUID)) {

                if (message.startsWith("GETSETTING")) {
                    handleReciveSettings(data);
                } else if (message.startsWith("WATCHSETTING")) {
                    handleSettingAck(data);
                } else if (message.startsWith("BONDCNF")) {
                    // "BONDCNF" is seven bytes, so data[7] is the result. 0 means bound and starts
                    // a full sync; any other value reports an error and starts no sync.
                    if (data[7] == 0) {
                        if (((WatchBinder) mBinder).sendBundCallback != null) {
                            ((WatchBinder) mBinder).sendBundCallback.onSuccess(null);
                        }
                        ((WatchBinder) mBinder).syncDeviceInfo(true);
                    } else {
                        if (((WatchBinder) mBinder).sendBundCallback != null) {
                            ((WatchBinder) mBinder).sendBundCallback.onError();
                        }
                    }
                }

            }
        });
    }

    /**
     * Reports the watch's acknowledgement of a setting write to the callback of that setting type.
     */
    void handleSettingAck(byte[] data) {
        // "WATCHSETTING" is 12 bytes, so the type code is data[12] and the status is data[13],
        // with 0 meaning success.
        int preNum = "WATCHSETTING".length();
        int type = data[preNum];
        boolean isSuccess = data[preNum + 1] == 0;
        WatchBinder binder = (WatchBinder) mBinder;
        UseCase.UseCaseCallback callback = null;
        // Type codes match the setters: 4 sleep, 5 reminder, 12 alarm, 14 menu, 16 no-disturb. Any
        // other type, or a type with no stored callback, is ignored, and a callback stays stored
        // after it fires.
        if (type == 4) {
            callback = binder.setSleepCallback;
        } else if (type == 5) {
            callback = binder.setReminderSettingsCallback;
        } else if (type == 12) {
            callback = binder.setAlarmClockSettingsCallback;
        } else if (type == 14) {
            callback = binder.setMenuSettingsCallback;
        } else if (type == 16) {
            callback = binder.setNoDisturbCallback;
        }
        if (callback != null) {
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onError();
            }
        }
    }

    /**
     * GetSettingInfo strips the GETSETTING header and gives the type and the value bytes, which
     * are laid out as the matching setter writes them. Only the get-callback for that type is
     * called; without one, the decoded values are dropped.
     */
    void handleReciveSettings(byte[] data) {
        GetSettingInfo getSettingInfo = new GetSettingInfo();
        byte[] settings = getSettingInfo.reciveSettings(data);
        WatchBinder binder = (WatchBinder) mBinder;
        if (getSettingInfo.getType() == 4) {
            SleepSettingsInfo sleepSettingsInfo = new SleepSettingsInfo();
            // mSwitch keeps the watch's encoding, in which 0 means active, as written by
            // setSleepSettings.
            sleepSettingsInfo.mSwitch = settings[0];
            sleepSettingsInfo.startTime = LwParserUtils.bytesToint(new byte[]{settings[1], settings[2]});
            sleepSettingsInfo.endTime = LwParserUtils.bytesToint(new byte[]{settings[3], settings[4]});
            if (binder.getSleepCallback != null) {
                binder.getSleepCallback.onSuccess(sleepSettingsInfo);
            }
        } else if (getSettingInfo.getType() == 16) {
            NoDisturbSettingsInfo noDisturbSettingsInfo = new NoDisturbSettingsInfo();
            noDisturbSettingsInfo.mSwitch = settings[0];
            noDisturbSettingsInfo.startTime = LwParserUtils.bytesToint(new byte[]{settings[1], settings[2]});
            noDisturbSettingsInfo.endTime = LwParserUtils.bytesToint(new byte[]{settings[3], settings[4]});
            if (binder.getNoDisturbCallback != null) {
                binder.getNoDisturbCallback.onSuccess(noDisturbSettingsInfo);
            }
        } else if (getSettingInfo.getType() == 14) {
            if (binder.getMenuSettingsCallback != null) {
                String[] menus = getResources().getStringArray(R.array.settings_menus);
                // Example: settings {3, 0, 2, 5} with six menu names give columns 0, 2 and 5,
                // named from settings_menus. A count of 0, a count that differs from the remaining
                // bytes, or an id past the end of the names array reports an error instead.
                int count = settings[0];
                // first byte is the menu count, followed by one menu id per byte
                if (count != 0 && count == settings.length - 1) {
                    List<Column> columns = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        if (settings[i + 1] >= menus.length) {
                            binder.getMenuSettingsCallback.onError();
                            return;
                        }
                        columns.add(new Column(settings[i + 1], menus[settings[i + 1]]));
                    }
                    binder.getMenuSettingsCallback.onSuccess(columns);
                    return;
                }
                binder.getMenuSettingsCallback.onError();
            }
        } else if (getSettingInfo.getType() == 5) {
            ReminderInfo reminderInfo = new ReminderInfo();
            reminderInfo.toggle = settings[0];
            // time is read unsigned, 0 to 255. Day mask decoding mirrors setReminderSettings, so
            // 65 gives days 0 and 6.
            reminderInfo.time = settings[1] & 0xff;
            reminderInfo.startTime = LwParserUtils.bytesToint(settings[2], settings[3]);
            reminderInfo.endTime = LwParserUtils.bytesToint(settings[4], settings[5]);
            Timber.i("reminderInfo:" + LwParserUtils.parse(settings) + ",binarys="
                    + Integer.toBinaryString(settings[6] & 0xff));
            int activeDays = settings[6] & 0xff;
            byte[] binarys = {64,32,16,8,4,2,1};
            for (int i = 0; i < binarys.length; i++) {
                reminderInfo.activeDays[i] = (binarys[i] & activeDays) == binarys[i];
            }
            if (binder.getReminderSettingsCallback != null) {
                binder.getReminderSettingsCallback.onSuccess(reminderInfo);
            }
        } else if (getSettingInfo.getType() == 12) {
            Timber.i("AlarmClockInfo[]:" + LwParserUtils.parse(settings));
            // Example: two alarms make a 15-byte value, with alarm i starting at index 1 + 7i.
            // Each record's second field is read as toggle, in the slot where
            // setAlarmClockSettings writes action.
            int size = settings[0];
            AlarmClockInfo[] alarmClockInfos = new AlarmClockInfo[size];
            // each alarm takes 7 bytes after the count byte
            for (int i = 0; i < alarmClockInfos.length; i++) {
                int offset = i * 7;
                AlarmClockInfo alarmClockInfo = new AlarmClockInfo();
                alarmClockInfo.index = settings[offset + 1];
                alarmClockInfo.toggle = settings[offset + 2];
                alarmClockInfo.mode = settings[offset + 3];
                alarmClockInfo.time = LwParserUtils.bytesToint(settings[offset + 4], settings[offset + 5]);
                alarmClockInfo.repeat = settings[offset + 6];
                int activeDays = settings[offset + 7] & 0xff;
                byte[] binarys = {64,32,16,8,4,2,1};
                for (int j = 0; j < binarys.length; j++) {
                    alarmClockInfo.activeDays[j] = (binarys[j] & activeDays) == binarys[j];
                }
                alarmClockInfos[i] = alarmClockInfo;
            }
            if (binder.getAlarmClockSettingsCallback != null) {
                binder.getAlarmClockSettingsCallback.onSuccess(Arrays.asList(alarmClockInfos));
            }
        }
    }

    /**
     * After "GETFILE" (7 bytes) come the type, name length n, the name, status at 9 + n, chunk
     * index at 10 + n, payload length at 12 + n, the payload from 14 + n, and the checksum in the
     * last byte. Example: name "A.FIT" with 100 payload bytes puts the payload at 19 to 118 and
     * the checksum at 119. A rejected name or a bad checksum clears mIsSyncing, which ends the
     * chain.
     */
    boolean handleFitFile(byte[] data) {
        boolean isXorSuccess = true;
        int preNum = "GETFILE".length();
        int type = data[preNum] & 0xff;  //1~3
        int fileNameLength = data[preNum + 1] & 0xff;
        String fileName = new String(data, preNum + 2, fileNameLength);
        // Names that resolve outside the storage directory are refused before any bytes are
        // written.
        if (!isInFitDirectory(fileName)) {
            LwBleState.mIsSyncing = false;
            Timber.e("Invalid fit file name: " + fileName);
            return false;
        }
        int status = data[preNum + 2 + fileNameLength] & 0xff;
        int start = LwParserUtils.bytesToint(new byte[]{data[preNum + 3 + fileNameLength], data[preNum + 4 + fileNameLength]});
        int length = LwParserUtils.bytesToint(new byte[]{data[preNum + 5 + fileNameLength], data[preNum + 6 + fileNameLength]});
        byte[] fileDatas = new byte[length];
        System.arraycopy(data, preNum + 7 + fileNameLength, fileDatas, 0, length);

        // getXor starts at offset 7, the type byte, so the command word is left out. The payload
        // is copied before this check, but it is written only after the check passes.
        int xor = LwParserUtils.getXor(data, preNum, data.length - 2);
        isXorSuccess = xor == data[data.length - 1];

        if (isXorSuccess) {
            // Status 0 is a data chunk; status 1 carries the watch's MD5 of the whole file instead
            // of data.
            if (status == 0) {
                if (currentFitFile != null) {
                    long writedLength = writeFitFile(fileName, fileDatas, currentFitFile.fileLength);
                    Timber.i(fileName + "已加载=" + writedLength);
                    // The next chunk is requested while the file on disk is no longer than the
                    // size from the list; for example, 1000 bytes written against 1000 declared
                    // still asks for another chunk. A file that grows past the declared size stops
                    // with currentFitFile cleared.
                    if (currentFitFile.fileLength >= writedLength) {
                        Timber.i("currentFitFile.fileLength =" + currentFitFile.fileLength + ",已加载=" + writedLength);
                        ((WatchBinder) (mBinder)).syncFitFile(type, fileName, start + 1);
                    } else {
                        Timber.i("currentFitFile.fileLength =" + currentFitFile.fileLength + "加载异常");
                        currentFitFile = null;
                    }
                } else {
                    Timber.e("currentFitFile = null!!!");
                }
            } else if (status == 1) {
                // md5FitFile deletes a file whose MD5 does not match, and that file is left out of
                // mFileList; the loop still moves on to the next file.
                boolean md5FitFileResult = md5FitFile(fileName, fileDatas);
                if (md5FitFileResult) {
                    mFileList.add(LovewinApplication.EXTERNAL_STORAGE_PATH + fileName);
                }
                Timber.e("读取下一个Fit文件");
                if (filesIterator.hasNext()) {
                    currentFitFile = filesIterator.next();
                    ((WatchBinder) (mBinder)).syncFitFile(type, currentFitFile.fileName, 0);
                } else {
                    Timber.e("Fit文件下载完成");
                    // A copy is handed over because the next list request clears mFileList.
                    ArrayList<String> mTempList = (ArrayList<String>) mFileList.clone();
                    // After the last file, the list type decides which HandleData entry gets the
                    // verified files and which step follows, in the same order as the empty-list
                    // case in onDataReceived.
                    if (type == 2) {
                        handleData.handleDailyFit(mTempList);
                        ((WatchBinder) (mBinder)).syncFitFileSportList();
                    } else if (type == 3) {
                        handleData.handleSleepFile(mTempList);
                        LwBleState.mIsSyncing = false;
                        WearableEvent wearableEvent = new WearableEvent(
                                WearableEvent.SyncState.SYNC_END);
                        wearableEvent.setMessage(getString(R.string.sync_end));
                        EventBus.getDefault().post(wearableEvent);
                    } else if (type == 1) {
                        handleData.handleRunFit(mTempList);
                        if (((WatchBinder) (mBinder)).mIsSupportSleep) {
                            ((WatchBinder) (mBinder)).syncFitFileSleepList();
                        } else {
                            LwBleState.mIsSyncing = false;
                            WearableEvent wearableEvent = new WearableEvent(
                                    WearableEvent.SyncState.SYNC_END);
                            wearableEvent.setMessage(getString(R.string.sync_end));
                            EventBus.getDefault().post(wearableEvent);
                        }
                    }
                }
            }
        } else {
            LwBleState.mIsSyncing = false;
            Timber.e("下载文件异或校验错误");
        }
        return isXorSuccess;
    }

    /**
     * Canonical paths resolve ".." and links, so a name that ends up outside EXTERNAL_STORAGE_PATH
     * is rejected. The trailing separator stops a sibling directory whose name starts with the
     * base name from matching. Example: "../a.FIT" resolves beside the base directory and returns
     * false; an IOException also returns false.
     */
    private boolean isInFitDirectory(String fileName) {
        try {
            String base = new File(LovewinApplication.EXTERNAL_STORAGE_PATH).getCanonicalPath();
            String target = new File(LovewinApplication.EXTERNAL_STORAGE_PATH + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares the watch's MD5 bytes with the local file's MD5. A mismatch deletes the file, so
     * the next file list reports it missing and it is fetched again from chunk 0. A missing file
     * returns false.
     */
    private boolean md5FitFile(String fileName, byte[] datas) {
        String filePath = LovewinApplication.EXTERNAL_STORAGE_PATH + fileName;
        boolean result = false;
        File file = new File(filePath);
        if (!file.exists()) {
            Timber.e(filePath + "->Md5 校验文件不存在");
        } else {
            byte[] md5 = LwParserUtils.getFileMD5(file);
            result = LwParserUtils.bytesEqual(md5, datas);
            if (!result) {
                Timber.e(filePath + "->Md5文件校验失败，删除文件，本地文件MD5："
                        + LwParserUtils.parse(md5) + ",设备文件MD5：" + LwParserUtils.parse(datas));
                file.delete();
            } else {
                Timber.e(filePath + "->Md5文件校验成功");
            }
        }
        return result;
    }

    /**
     * Appends one chunk. A file already longer than fileLength is deleted first, so the chunk
     * starts a new file. Returns the length on disk after the write, which is 0 if the file still
     * does not exist; write errors are only logged.
     */
    private long writeFitFile(String fileName, byte[] message, long fileLength) {
        String filePath = LovewinApplication.EXTERNAL_STORAGE_PATH + fileName;

        File file = new File(filePath);

        BufferedOutputStream fos = null;
        try {
            if (file.exists() && file.length() > fileLength) {
                file.delete();
            }
            fos = new BufferedOutputStream(new FileOutputStream(filePath, true));
            fos.write(message);
        } catch (Exception e) {
            Timber.e("Write Fit File Failed, e: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Timber.e("Write Fit File Failed, e: " + e.getMessage());
                }
            }
        }

        return file.length();
    }

    /**
     * Builds a "GETFILER" frame (8 bytes) that echoes a chunk header: type at 8, name from 9,
     * status at 9 + n, start at 10 + n, length at 12 + n, the received checksum at 14 + n, and its
     * own checksum in the last byte at 15 + n. Example: a five-character name makes a 21-byte
     * frame.
     */
    byte[] handleFitFileAck(byte type, String fileName, byte status, int start, int length,
                            byte xor) {
        int preNum = "GETFILER".length();
        byte[] datas = new byte[preNum + 8 + fileName.length()];
        System.arraycopy("GETFILER".getBytes(), 0, datas, 0, preNum);
        datas[preNum] = type;
        System.arraycopy(fileName.getBytes(), 0, datas, 9, fileName.length());
        datas[fileName.length() + 9] = status;
        byte[] bytesStart = LwParserUtils.intTobytes(start);
        datas[fileName.length() + 10] = bytesStart[0];
        datas[fileName.length() + 11] = bytesStart[1];
        byte[] bytesLength = LwParserUtils.intTobytes(length);
        datas[fileName.length() + 12] = bytesLength[0];
        datas[fileName.length() + 13] = bytesLength[1];
        datas[fileName.length() + 14] = xor;
        datas[datas.length - 1] = LwParserUtils.getXor(datas, 8, fileName.length() + 14);
        return datas;
    }

    /**
     * mFileList holds verified paths for the list being downloaded, currentFitFile is the file
     * being fetched (its size bounds the writes), and filesIterator holds the files still to
     * fetch.
     */
    ArrayList<String> mFileList = new ArrayList<>();
    FitFileInfo currentFitFile = null;
    Iterator<FitFileInfo> filesIterator;

    /**
     * The reply has the 10-byte list word with its comma, a two-byte JSON length at index 10, then
     * a JSON object mapping file name to size from index 12. Names outside the directory are
     * skipped, complete local copies are skipped, and partial copies are deleted so they download
     * again from chunk 0. A JSON or number error returns the files found before it, and a length
     * of 0 returns an empty iterator.
     */
    Iterator<FitFileInfo> handleFitCallback(byte[] data) {
        ArrayList<FitFileInfo> files = new ArrayList<>();
        // DAILYLIST,{"456752009.FIT":281952,"454576220.FIT":809552}
        try {
            byte[] bytesLength = new byte[]{data[10], data[11]};
            int length = LwParserUtils.bytesToint(bytesLength);
            if (length != 0) {
                byte[] filesArray = new byte[length];
                System.arraycopy(data, 12, filesArray, 0, length);

                String filesStr = new String(filesArray);
                Log.i(TAG, "handleDailyFitCallback:" + filesStr);
                File directory = new File(LovewinApplication.EXTERNAL_STORAGE_PATH);
                // mkdir creates only the last directory level, so the parent path must already
                // exist.
                if (!directory.exists()) {
                    directory.mkdir();
                }
                JSONObject jsonObject = new JSONObject(filesStr);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String nextFileName = (String) keys.next();
                    if (!isInFitDirectory(nextFileName)) {
                        Log.e(TAG, "Invalid fit file name: " + nextFileName);
                        continue;
                    }
                    Long fileLength = Long.valueOf(jsonObject.getString(nextFileName));

                    File file = new File(LovewinApplication.EXTERNAL_STORAGE_PATH + nextFileName);
                    if (file.exists()) {
                        //说明已经存在过了，但是不是完整的文件，所以删除文件，从0开始重新下载
                        if (file.length() == fileLength) {
                            continue;
                        } else {
                            file.delete();
                        }
                    }
                    FitFileInfo fitFileInfo = new FitFileInfo();
                    fitFileInfo.fileName = nextFileName;
                    fitFileInfo.fileLength = fileLength;
                    files.add(fitFileInfo);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e1){
            e1.printStackTrace();
        }

        return files.iterator();
    }

    /**
     * "STEPINFO" is 8 bytes, so data[8] is a one-byte JSON length and the JSON starts at 9.
     * Calorie is stored times 10 and distance times 10000 as integers, so "12.5" becomes 125 and
     * "1.234" becomes 12340. A non-numeric calorie or distance sets both to 0; the step count is
     * parsed outside that try.
     */
    void handleStepsCallback(byte[] data) {
        int stepInfoLength = data[8] & 0xff;
        byte[] stepInfos = new byte[stepInfoLength];
        System.arraycopy(data, 9, stepInfos, 0, stepInfoLength);
        String stepJson = new String(stepInfos);
        Log.i(TAG, "handleStepsCallback:" + stepJson);
        S11StepInfo s11StepInfo = new Gson().fromJson(stepJson, S11StepInfo.class);
        DeviceStepsInfo deviceStepsInfo = new DeviceStepsInfo();
        try {
            deviceStepsInfo.calorie = (int) (Float.valueOf(s11StepInfo.getCalorie()) * 10.0);
            deviceStepsInfo.distance = (int) (Float.valueOf(s11StepInfo.getDistance()) * 10000);
        }catch (NumberFormatException e){
            deviceStepsInfo.calorie = 0;
            deviceStepsInfo.distance = 0;
        }
        deviceStepsInfo.steps = Integer.valueOf(s11StepInfo.getStep());
        deviceStepsInfo.date = DateTimeUtils.getCurrentDate();

        handleData.handleTotalSteps(deviceStepsInfo);

    }

    /**
     * Set by syncDeviceInfo; when true, the DEVICEINFO reply continues with a step sync.
     */
    public boolean isSyncAll;

    /**
     * "DEVICEINFO" is 10 bytes, so data[10] is a one-byte JSON length, at most 255, and the JSON
     * starts at 11. The version and model are posted with the connected device's name and address
     * as a SYNC_COMMON_INFO event.
     */
    void handleDeviceInfoCallback(byte[] data) {
        int deviceInfoLength = data[10] & 0xff;
        byte[] device = new byte[deviceInfoLength];
        System.arraycopy(data, 11, device, 0, deviceInfoLength);
        String jsonDevice = new String(device);
        Log.i(TAG, "handleDeviceInfoCallback:" + jsonDevice);

        DeviceInfo deviceInfo = DeviceInfo.jsonToObj(jsonDevice);
        WearableEvent wearableEvent = new WearableEvent(
                WearableEvent.SyncState.SYNC_COMMON_INFO);
        wearableEvent.setMessage(getString(R.string.sync_steps));
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.firmwareVersion = deviceInfo.version;
        commonInfo.chipType = deviceInfo.model;
        commonInfo.deviceName = mBluetoothDevice.getName();
        commonInfo.address = getDeviceAddress();
        wearableEvent.setData(commonInfo);

        EventBus.getDefault().post(wearableEvent);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
        super.onDeviceConnected(bluetoothDevice);
        // A new connection abandons any upload thread and pending assistance upload, silences the
        // find-phone alarm and vibration, shows the connected text, and stops location forwarding
        // until the watch sends GPSSTART again.
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
            if (uploadUbxFlag != null) {
                uploadUbxFlag = null;
            }
        }
        onAlarmStopped(bluetoothDevice);
        stopViberate();
        String message = getString(R.string.connected);
        ((WatchBinder) mBinder).setForceground(HomeActivity.class, getString(R.string.app_name), mDeviceName, message);
        stopGPS();
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        super.onDeviceConnecting(device);
        // Clears the pending assistance request, so the watch must ask again once connected.
        if (uploadUbxFlag != null) {
            uploadUbxFlag = null;
        }
        String message = getString(R.string.connecting);
        ((WatchBinder) mBinder).setForceground(HomeActivity.class, getString(R.string.app_name), mDeviceName, message);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
        // Stops the upload thread and location forwarding before the base class handles the
        // disconnect.
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
            if (uploadUbxFlag != null) {
                uploadUbxFlag = null;
            }
        }
        stopGPS();
        super.onDeviceDisconnected(bluetoothDevice);
    }

    @Override
    public void onLinklossOccur(BluetoothDevice bluetoothDevice) {
        // Link loss gets the same teardown as a disconnect.
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
            if (uploadUbxFlag != null) {
                uploadUbxFlag = null;
            }
        }
        stopGPS();
        super.onLinklossOccur(bluetoothDevice);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice bluetoothDevice, boolean optionalServicesFound) {
        super.onServicesDiscovered(bluetoothDevice, optionalServicesFound);
        // Stores the device name and address and marks it paired as soon as its services are
        // found.
        LovewinApplication.getConfiguration().setPairedDevice(this, bluetoothDevice.getName());
        LovewinApplication.getConfiguration().setPairedAddress(this, bluetoothDevice.getAddress());
        LovewinApplication.getConfiguration().setIsPaired(this, true);
    }

    @Override
    public void onDestroy() {
        // Clearing isAlive ends the heartbeat loop within one sleep. The upload, alarm, link,
        // EventBus registration, location listener, wake lock and CallService are all stopped
        // before the base class is destroyed.
        if (otaUpgradeThread != null) {
            otaUpgradeThread.isOTAUpgrade = false;
            otaUpgradeThread = null;
            if (uploadUbxFlag != null) {
                uploadUbxFlag = null;
            }
        }
        onAlarmStopped(null);
        stopViberate();
        mBleManager.disconnect();
        EventBus.getDefault().unregister(this);
        isAlive = false;
        stopGPS();
        releaseWakeLock();
        if (callService != null) {
            callService.stopCallService();
        }
        super.onDestroy();
    }

    @Override
    protected void onBluetoothEnabled() {
        Timber.e("----> onBluetoothEnabled ");

        // Only notifies a listener set through WatchBinder.setBlueStateListener; with none set,
        // nothing happens.
        if (blueStateListener != null) {
            blueStateListener.stateOn();
        }
    }

    @Override
    public void onDeviceDisconnectedRestart(BluetoothDevice bluetoothDevice) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth on, it reconnects after 2 seconds through the handler, shows the
        // connecting text, and reports a running upload as failed. With Bluetooth off, only the
        // base handling runs.
        if (adapter != null && adapter.isEnabled()) {
            Log.i(TAG, "LwBleProfileService.STATE_RECONNECT ..");
            handler.postDelayed(() -> connect(bluetoothDevice), 2000);
            String message = getString(R.string.connecting);
            ((WatchBinder) mBinder).setForceground(HomeActivity.class, getString(R.string.app_name), mDeviceName, message);
            LwBleManager.mConnectionState = LwBleState.STATE_OTA_FAILED;
            if (otaUpgradeThread != null) {
                otaUpgradeThread.postSendResult(false);
                otaUpgradeThread.isOTAUpgrade = false;
                otaUpgradeThread.isNextOtaPackage = false;
                otaUpgradeThread = null;
                if (uploadUbxFlag != null) {
                    uploadUbxFlag = null;
                }
            }
        }
        super.onDeviceDisconnectedRestart(bluetoothDevice);
    }

    boolean isAlive;

    @Override
    protected void onBluetoothDisabled() {
        super.onBluetoothDisabled();
        // The manager is closed after the base class has handled the state change.
        mBleManager.close();
    }

    private void initializeAlarm() {
        // A device may have no default alarm tone, so mRingtoneAlarm can be null, and every use
        // checks for that.
        final Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtoneAlarm = RingtoneManager.getRingtone(this, alarmUri);
        mViberateAlarm = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void playViberate() {
        if (mViberateAlarm != null) {
            // Waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400 ms; repeat index 0
            // loops the whole pattern until stopViberate cancels it.
            long[] pattern = {100, 400, 100, 400};
            mViberateAlarm.vibrate(pattern, 0);
        }
    }

    private void stopViberate() {
        if (mViberateAlarm != null) {
            mViberateAlarm.cancel();
        }
    }

    public void onAlarmStopped(BluetoothDevice device) {
        // Cancels the pending 15-second auto-stop. If the alarm was raised while the phone was
        // silent, it sets the ringer back to silent and clears mIsMute.
        handler.removeCallbacks(stopRingRun);
        if (mIsMute) {
            final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            mIsMute = false;
        }
        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.stop();
        }
    }

    public void onAlarmTriggered(BluetoothDevice device) {
        // In silent mode, the ring stream is set to 75% of its maximum and mIsMute is set.
        // Otherwise, the alarm stream is set to the ring stream's maximum. Example: a ring maximum
        // of 7 gives (int) 5.25 = 5.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        int ringerMode = am.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            mIsMute = true;
            amStreamMusicMaxVol = (int) (am.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.75);
            am.setStreamVolume(AudioManager.STREAM_RING, amStreamMusicMaxVol, 0);
        } else {
            am.setStreamVolume(AudioManager.STREAM_ALARM, amStreamMusicMaxVol, 0);
        }

        // the phone may have no alarm ringtone
        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.play();
        }

        // Removing the old callback first means a repeated trigger restarts the 15-second window
        // instead of stopping early.
        handler.removeCallbacks(stopRingRun);
        handler.postDelayed(stopRingRun, 1000 * 15);
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        super.onError(device, message, errorCode);
        // The manager is reset after the base class has handled the error.
        mBleManager.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPost(NotificationEvent event) {
        // Runs on the main thread. Action 1 forwards a notification only when its ticker text is
        // non-empty, and that text is what the watch shows as the message. Action 2 removes by
        // notifId, and other actions are ignored.
        if (event.action == 1) {
            if (!TextUtils.isEmpty(event.tickerText)) {
                ((WatchBinder) mBinder).syncNotification(event.arriveTime,
                        event.appName,
                        event.notifTitle,
                        event.tickerText,
                        event.notifId, event.type);
            }
        } else if (event.action == 2) {
            ((WatchBinder) mBinder).removeNotification(event.notifId);
        }
    }

    private void endCall() {

        // Failures from TelecomManager.endCall, such as a missing permission, are logged and
        // otherwise ignored.
        TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        try {
            Log.e("WatchS11Service", "End call.");
            tm.endCall();
        } catch (Exception e) {
            Log.e("WatchS11Service", "Fail to answer ring call.", e);
        }
    }

    private void stopGPS() {
        // Unregisters the listener added by startGPSAndSend; it is called on every connection
        // change and on destroy.
        LocationUtils.unRegisterListener(this);
    }

    /**
     * Listens for phone locations and pushes each one to the watch.
     */
    private void startGPSAndSend() {
        // Each non-null fix is stored as the app-wide location, pushed to the watch as a
        // GpsSendInfo frame and posted on EventBus. The city and error callbacks do nothing.
        LocationUtils.addLocationListener(this, new LocationUtils.ILocationListener() {
            @Override
            public void onSuccessLocation(Location location) {
                if (location == null) {
                    return;
                }
                Log.i("LocationUtils", "getTime" + location.getTime()
                        + ",getLatitude" + location.getLatitude()
                        + "," + location.getLongitude()
                        + ",getAccuracy()" + location.getAccuracy()
                        + ",getSpeed=" + location.getSpeed()
                        + ",getBearing=" + location.getBearing());
                LovewinApplication.getLocationInfo().set(location.getLatitude(), location.getLongitude(),
                        location.getAltitude(), location.getAccuracy());
                mBleManager.sendPush(new GpsSendInfo(location).toSendData());
                EventBus.getDefault().post(location);
            }

            @Override
            public void onSuccessGetCity(String cityName) {
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * A single shared runnable, so removeCallbacks can cancel the pending auto-stop.
     */
    StopRingRun stopRingRun = new StopRingRun();

    class StopRingRun implements Runnable {

        @Override
        public void run() {
            WatchS11Service.this.onAlarmStopped(null);
        }
    }

    public void downLoadUbxFile(LocationInfo locationInfo, boolean isOffLine) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/Download/ubx/";
        String fileName = "ubxfile.ubx";
        // Without a location, the online request sends 0 for latitude, longitude and altitude,
        // with accuracy 999999.
        double lat = 0;
        double lon = 0;
        double height = 0;
        double pacc = 999999;
        if (locationInfo != null) {
            lat = locationInfo.getLatitude();
            lon = locationInfo.getLongitude();
            height = locationInfo.getAltitude();
            pacc = locationInfo.getAccuracy();
        }
        String ubxOnLine = System.getProperty("tsport3.ublox", "http://online-live1.services.u-blox.com") + "/GetOnlineData.ashx?"
                + "token=YOUR_UBLOX_TOKEN;gnss=gps,bds;datatype=eph,alm;"
                + "lat=" + lat + ";lon=" + lon + ";alt=" + height + ";pacc=" + pacc;

        // isOffLine picks the fixed offline address; the online one carries the position.
        String urlStr = isOffLine ? ubxOffline : ubxOnLine;
        // On success, the file path becomes fileName and the MD5 header is sent; the watch's type
        // 0 reply then starts the upload of that file in handleUploadCallback. A failed download
        // is only logged.
        DownloadUtil.getInstance().download(urlStr, path, fileName, "", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                WatchS11Service.this.fileName = path;
                Log.d(TAG, " onDownloadSuccess ,file path is:" + path);
                String fileMD5Str = LwParserUtils.getFileMD5Str(new File(path));
                mBleManager.sendOTA(new UbxInfo(fileMD5Str).toSendData(uploadUbxFlag.isOnLine));
            }

            @Override
            public void onDownloading(int progress) {
                Log.i(TAG, "onDownloading percent :" + progress + "%");
            }

            @Override
            public void onDownloadFailed() {
                Log.e(TAG, " onDownloadFailed !!!!! ");
            }
        });

    }

    /**
     * Shared by firmware and assistance uploads: sendOTAVersion and a finished download both
     * overwrite it, and the upload thread started in handleUploadCallback reads whichever was set
     * last.
     */
    String fileName;

    void handleUploadCallback(boolean isOTA,byte[] data) {

        // A firmware reply while an assistance upload is pending abandons that upload, so the
        // handler wraps later chunks as firmware packets.
        if (isOTA && uploadUbxFlag != null) {
            if (otaUpgradeThread != null) {
                otaUpgradeThread.isOTAUpgrade = false;
                otaUpgradeThread.isNextOtaPackage = false;
            }
            otaUpgradeThread = null;
            if (uploadUbxFlag != null) {
                uploadUbxFlag = null;
            }
        }

        // The type byte follows the 6-byte "RFFWS," word or the 11-byte ASSISTNOWON or ASSISTNOWOF
        // word. The status is three bytes later, and for type 0 a 24-bit break point follows it;
        // for firmware that gives type at 6, status at 9 and break point at 10 to 12.
        int typeStartNum = 6;//RFFWS,
        if (!isOTA){
            typeStartNum = "ASSISTNOWON".length();
        }

        byte type = data[typeStartNum];
        byte status = data[typeStartNum + 3];
        if (type == 0) {
            byte[] bytesLength = new byte[]{data[typeStartNum + 4],
                    data[typeStartNum + 5],
                    data[typeStartNum + 6]};
            int breakPoint = LwParserUtils.bytesTo24int(bytesLength);
            Timber.i("handleOTACallback breakPoint:" + breakPoint);
            // A second type 0 while a thread is still uploading is ignored, so at most one upload
            // runs at a time.
            if (otaUpgradeThread != null && otaUpgradeThread.isOTAUpgrade) {
                Timber.e("sendOTAVersion failed !  already started!!");
            } else {
                otaUpgradeThread = new OtaUpgradeThread(fileName, breakPoint, handler);
                otaUpgradeThread.start();
                startTime = System.currentTimeMillis();
            }
        } else if (type == 1) {
            if (otaUpgradeThread != null) {
                // Status 0 moves to the next packet and posts progress, 1 resends, and any other
                // value means the watch rejected the package, so the upload fails.
                if (status == 0) {
                    otaUpgradeThread.isNextOtaPackage = true;
                    otaUpgradeThread.postProgress();
                } else if (status == 1) {
                    otaUpgradeThread.isReSendData = true;
                    otaUpgradeThread.isNextOtaPackage = true;
                } else {
                    if (otaUpgradeThread != null) {
                        otaUpgradeThread.isOTAUpgrade = false;
                        otaUpgradeThread.isNextOtaPackage = false;
                        Timber.e("无效的固件包");
                        LwBleManager.mConnectionState = LwBleState.STATE_OTA_FAILED;
                        otaUpgradeThread.postSendResult(false);
                        otaUpgradeThread = null;
                    }
                }
            }
        } else if (type == 2) {
            // The MD5 result is reported through the thread, and a status other than 0 or 1
            // reports nothing. In every case the thread and the pending assistance flag are
            // dropped afterwards.
            if (otaUpgradeThread != null) {
                if (status == 0) {
                    Timber.i("MD5 check success,send file success!");
                    LwBleManager.mConnectionState = LwBleState.STATE_OTA_UPGRADE_FINISHED;
                    otaUpgradeThread.postSendResult(true);
                } else if (status == 1) {
                    Timber.e("MD5 check failed ,send file failed!");
                    LwBleManager.mConnectionState = LwBleState.STATE_OTA_FAILED;
                    otaUpgradeThread.postSendResult(false);
                }

                if (otaUpgradeThread != null) {
                    otaUpgradeThread.isOTAUpgrade = false;
                    otaUpgradeThread.isNextOtaPackage = false;
                    otaUpgradeThread = null;
                    if (uploadUbxFlag != null) {
                        uploadUbxFlag = null;
                    }
                }
            }
        }
    }

    /**
     * Set to the current time when an upload thread starts.
     */
    long startTime = 0;

    /**
     * Requires the 6-byte prefix plus 8 more bytes, 14 in all, which covers the firmware reads in
     * handleUploadCallback up to index 12.
     */
    boolean isOTACallback(byte[] data) {
        return data != null && data.length >= "RFFWS,".length() + 8
                && "RFFWS,".equals(new String(data, 0, "RFFWS,".length()));
    }

    /**
     * Requires at least 14 bytes: the 11-byte ASSISTNOWOF or ASSISTNOWON word plus three.
     */
    boolean isUbxCallback(byte[] data) {
        return data != null && data.length >= ("ASSISTNOWOF".length() + 3)
                && ("ASSISTNOWOF".equals(new String(data, 0, "ASSISTNOWOF".length()))
                || "ASSISTNOWON".equals(new String(data, 0, "ASSISTNOWON".length())));
    }

    /**
     * Matches only a reply that is exactly the request word with nothing after it.
     */
    boolean isUbxOfflineCallback(byte[] data) {
        return data != null && data.length == "ASSISTNOWOFREQ".length()
                && "ASSISTNOWOFREQ".equals(new String(data, 0, "ASSISTNOWOFREQ".length()));
    }

    boolean isUbxOnlineCallback(byte[] data) {
        return data != null && data.length == "ASSISTNOWONREQ".length()
                && "ASSISTNOWONREQ".equals(new String(data, 0, "ASSISTNOWONREQ".length()));
    }

    /**
     * Null when no assistance upload is pending. The watch's request sets it, and connection
     * changes or a finished or abandoned upload clear it; the handler reads it for each packet.
     */
    UploadUbxFlag uploadUbxFlag;

    /**
     * Time in milliseconds of the last stored heart rate; 0 means none has been stored yet.
     */
    long lastRecordHeartrate = 0;
}
