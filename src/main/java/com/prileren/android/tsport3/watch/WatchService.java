/*
 * Runs the Bluetooth LE link to a watch that speaks a text-command protocol, and turns its replies
 * into app events and stored data. Outgoing commands leave through the WatchBinder methods and
 * mBleManager. Each send comes back through onCommandSent, which fires the next command, so a
 * single LANG,SET, GET,0 or GET,1 starts a fixed chain of GET requests and RET acknowledgements.
 * Replies arrive in onDataReceived, are parsed by prefix or by their fifth byte, posted on
 * EventBus and handed to HandleData; GPS chunks are appended to files on external storage. The
 * binder's feature flags decide which steps run and which reply ends the sync, while the
 * connection callbacks drive the foreground notification, link-loss alarms and rescans.
 */
package com.prileren.android.tsport3.watch;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.proximity.ProximityServerManagerCallbacks;
import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.CommonInfo;
import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.bluetooth.event.DeviceUserInfo;
import com.prileren.android.bluetooth.event.NotificationEvent;
import com.prileren.android.bluetooth.event.WearableEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.Receiver.AlarmReceiver;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.BlueStateListener;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.model.MessageInfo;
import com.prileren.android.tsport3.presentation.notification.CallService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The service is the callback target of the WatchBleManager it creates, so both its own sends and
 * the watch's replies come back into this class.
 */
public class WatchService extends LwBleProfileService implements WatchBleManagerCallbacks, ProximityServerManagerCallbacks {
    public static final String BROADCAST_USER_INFO = "com.lovewin.android.bluetooth.BROADCAST_USER_INFO";
    public static final String BROADCAST_SLEEP_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_SLEEP_RESPONSE";
    public static final String BROADCAST_HEALTH_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEALTH_RESPONSE";
    public static final String BROADCAST_DEVICE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_DEVICE_RESPONSE";
    public static final String BROADCAST_HEARTRATE_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_HEARTRATE_RESPONSE";
    public static final String BROADCAST_GPS_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_GPS_RESPONSE";
    public static final String BROADCAST_ALL_RESPONSE = "com.lovewin.android.bluetooth.BROADCAST_ALL_RESPONSE";
    public static final String EXTRA_RESPONSE = "com.lovewin.android.bluetooth.EXTRA_RESPONSE";
    public static final String EXTRA_BYTE_ARRAY = "com.lovewin.android.bluetooth.EXTRA_BYTE_ARRAY";
    /**
     * Action that makes the service disconnect, or stop itself when no device is connected.
     */
    private final static String ACTION_DISCONNECT = "com.lovewin.android.toolbox.ACTION_DISCONNECT";
    private final static String TAG = "WatchService";
    /**
     * Folder for GPS files, fixed once when the class loads. It ends with a separator, so file
     * names are simply appended to it.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/.rftech-smartwatch/";
    BlueStateListener blueStateListener;
    HandleData handleData;
    CallService callService;
    private WatchBleManager mBleManager;
    private Ringtone mRingtoneAlarm;
    private Vibrator mViberateAlarm;
    private Boolean mIsMute = false;
    /**
     * Created once and returned by getBinder. Every cast to WatchBinder in this class depends on
     * this instance.
     */
    private final LocalBinder mBinder = new WatchBinder();
    Handler handler = new Handler();
    /**
     * Paths written during the current GPS transfer. At the end marker the list is handed to the
     * events and to HandleData, then replaced by a new list, so the handed-over list is not
     * changed afterwards.
     */
    private ArrayList<String> mGpsFiles = new ArrayList<>();
    long lastTime;

    @Override
    protected LocalBinder getBinder() {
        return mBinder;
    }

    @Override
    protected LwBleManager<WatchBleManagerCallbacks> initializeManager() {
        // Kept in a field as well as returned, so the binder methods can call send on the concrete
        // manager directly.
        mBleManager = new WatchBleManager(this);
        return mBleManager;
    }

    /**
     * This broadcast receiver listens for {@link #ACTION_DISCONNECT} and disconnects the device, or stops the service when not connected.
     */
    private final BroadcastReceiver mDisconnectActionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When connected, a disconnect request only drops the link. Otherwise there is nothing
            // to drop, so the service stops itself.
            if (isConnected()) {
                getBinder().disconnect();
            } else
                stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("WatchService----> onCreate");
        // The ringtone and vibrator are set up before anything else, so alarm callbacks find them.
        // The EventBus registration is what lets onNotificationPost receive events. callService is
        // created only when the configuration enables it, so it can stay null; onDestroy checks
        // for that.
        initializeAlarm();
        // setForceground builds its notification from this field, so binder calls that show
        // notifications depend on onCreate having run.
        context = this;
        // register the receiver for DISCONNECT action
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISCONNECT);
        registerReceiver(mDisconnectActionBroadcastReceiver, filter);
        handleData = new HandleData();
        EventBus.getDefault().register(this);
        if (LovewinApplication.getConfiguration().getCallServiceStatus(this)) {
            callService = new CallService(this);
        }
    }

    @Override
    public void onCommandSent(byte[] cmd) {
        // Empty or null sends are ignored. All others are turned into text with the platform
        // default charset, even the binary TIMESYNC frame.
        if (cmd == null || cmd.length == 0) {
            return;
        }
        String command = new String(cmd);
        // Each branch sends the next command once the previous one is reported sent. The chain is:
        // LANG,SET, then TIMESYNC, then PS,GET, GET,0, GET,1, RET,1, GET,2, RET,2, GET,3, RET,3,
        // then GET,4 and RET,4 or straight to GET,5. GET,n is matched with contains, but RET,n
        // must match exactly, so RET,5 acknowledgements with appended fields end the chain. If
        // syncSleep or syncSport sends nothing because a feature is off, no further send is
        // reported and the chain stops there.
        if (command.contains("LANG,SET,")) {
            ((WatchBinder) mBinder).syncTime();
            Timber.i("onCommandSent:syncTime");
        } else if (command.contains("TIMESYNC,")) {
            ((WatchBinder) mBinder).getUserInfo();
            Timber.i("onCommandSent:getUserInfo");
        } else if (command.contains("PS,GET")) {
            ((WatchBinder) mBinder).syncDeviceInfo();
            Timber.i("onCommandSent:syncDeviceInfo");
        } else if (command.contains("GET,0")) {
            ((WatchBinder) mBinder).syncAll();
        } else if (command.contains("GET,1")) {
            ((WatchBinder) mBinder).syncAllAck();
        } else if (command.equals("RET,1")) {
            ((WatchBinder) mBinder).syncHealth();
            Timber.i("onCommandSent:syncHealth");
        } else if (command.contains("GET,2")) {
            ((WatchBinder) mBinder).syncHealthAck();
        } else if (command.equals("RET,2")) {
            ((WatchBinder) mBinder).syncSleep();
            Timber.i("onCommandSent:syncSleep");
        } else if (command.contains("GET,3")) {
            ((WatchBinder) mBinder).syncSleepAck();
        } else if (command.equals("RET,3")) {
            // Without heart rate the chain skips to syncSport, which itself sends only when GPS is
            // supported. The log line reads syncHeartrate in both cases.
            if (((WatchBinder) mBinder).mIsSupportHeartrate) {
                ((WatchBinder) mBinder).syncHeartrate();
            } else {
                ((WatchBinder) mBinder).syncSport();
            }
            Timber.i("onCommandSent:syncHeartrate");
        } else if (command.contains("GET,4")) {
            ((WatchBinder) mBinder).syncHeartrateAck();
        } else if (command.equals("RET,4")) {
            ((WatchBinder) mBinder).syncSport();
            Timber.i("onCommandSent:syncSport");
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        String content = new String(data);
        Log.i(TAG, "onDataReceived:" + content);
        // A user-info reply is matched by text before the byte checks, as are the exact
        // FINDPHONE,1 and FINDPHONE,0 ring and stop requests.
        if(content.contains("PS,GET")) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_USER_INFO);
            DeviceUserInfo info = DeviceUserInfo.fromBleContent(content);
            event.setMessage(getString(R.string.sync_info));
            event.setData(info);
            EventBus.getDefault().post(event);
        } else if("FINDPHONE,1".equals(content)) {
            onAlarmTriggered(null);
        } else if("FINDPHONE,0".equals(content)) {
            onAlarmStopped(null);
        } else if (data[4] == 0x30) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_COMMON_INFO);
            event.setMessage(getString(R.string.sync_steps));
            CommonInfo info = CommonInfo.fromBleContent(content);
            // The name and address of the connected device are attached, so subscribers know which
            // watch the common info came from.
            info.deviceName = mBluetoothDevice.getName();
            info.address = getDeviceAddress();
            event.setData(info);
            EventBus.getDefault().post(event);
        } else if (data[4] == 0x31) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_TOTAL_STEPS);
            event.setMessage(getString(R.string.sync_steps));
            DeviceStepsInfo info = DeviceStepsInfo.totalFromBleContent(content);
            event.setData(info);
            EventBus.getDefault().post(event);
            // The event is posted first, and only then does HandleData receive the same parsed
            // object.
            handleData.handleTotalSteps(info);
        } else if (data[4] == 0x32) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_DETAIL_STEPS);
            // The message names the stage that comes next, not this one; the sleep and heart rate
            // branches follow the same pattern.
            event.setMessage(getString(R.string.sync_sleep));
            ArrayList<DeviceStepsInfo> stepsList = DeviceStepsInfo.detailFromBleContent(content);
            event.setData(stepsList);
            EventBus.getDefault().post(event);
            handleData.handleDetailSteps(stepsList);
        }else if (data[4] == 0x33) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_SLEEP);
            ArrayList<DeviceSleepInfo> sleepList = DeviceSleepInfo.fromBleContent(content);
            event.setData(sleepList);
            // With heart rate support, sleep is not the last stage, so only progress is posted.
            // Otherwise the syncing flag is cleared before SYNC_SLEEP and SYNC_END go out, so
            // subscribers handling SYNC_END see the sync as finished.
            if(((WatchBinder)mBinder).mIsSupportHeartrate) {
                event.setMessage(getString(R.string.sync_heartrate));
                EventBus.getDefault().post(event);
            } else {
                LwBleState.mIsSyncing = false;
                EventBus.getDefault().post(event);
                event = new WearableEvent(WearableEvent.SyncState.SYNC_END);
                event.setMessage(getString(R.string.sync_end));
                EventBus.getDefault().post(event);
            }
            handleData.handleSleep(sleepList);
        } else if (data[4] == 0x34) {
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_HEARTRATE);
            ArrayList<DeviceHeartrateInfo> heartrateList = DeviceHeartrateInfo.fromBleContent(content);
            event.setData(heartrateList);
            // Same end-of-sync choice as for sleep, decided by GPS support. If GPS is unsupported,
            // heart rate is the last stage.
            if(((WatchBinder)mBinder).mIsSupportGps) {
                event.setMessage(getString(R.string.sync_gps));
                EventBus.getDefault().post(event);
            } else {
                LwBleState.mIsSyncing = false;
                EventBus.getDefault().post(event);
                event = new WearableEvent(WearableEvent.SyncState.SYNC_END);
                event.setMessage(getString(R.string.sync_end));
                EventBus.getDefault().post(event);
            }
            handleData.handleHeartrate(heartrateList);
        }else if (data[4] == 0x35) {
            handleGps(content, data);
        }
    }

    /**
     * The text is cut on '|', and its first piece on ','. Example: "ABC,5,7|A|0|B|xyz" gives
     * gpsData ["ABC,5,7","A","0","B","xyz"] and tmp ["ABC","5","7"], so tmp[2] is "7" and the file
     * is GPS_7_A.
     */
    private void handleGps(String content, byte[] dataBuffer) {
        String[] gpsData = content.split("\\|");
        String[] tmp = gpsData[0].split(",");
        // "100" marks the end of the GPS transfer
        if(tmp[2].equals("100")) {
            LwBleState.mIsSyncing = false;
            WearableEvent event = new WearableEvent(WearableEvent.SyncState.SYNC_SPORT);
            event.setMessage(getString(R.string.sync_gps));
            event.setData(mGpsFiles);
            EventBus.getDefault().post(event);
            event = new WearableEvent(WearableEvent.SyncState.SYNC_END);
            event.setMessage(getString(R.string.sync_end));
            EventBus.getDefault().post(event);
            handleData.handleSport(mGpsFiles);
            mGpsFiles = new ArrayList<>();
        } else {
            // Creates the folder on first use. mkdirs also creates any missing parent folders.
            File target = new File(EXTERNAL_STORAGE_PATH);
            if (!target.exists()) {
                target.mkdirs();
            }
            String gpsFile = EXTERNAL_STORAGE_PATH+"GPS_" + tmp[2] + "_" + gpsData[1];
            // gpsData[1] comes from the watch and becomes part of the file name. A name that
            // resolves outside the folder, for example through "..", is dropped and not
            // acknowledged.
            if (!isInsideFolder(target, new File(gpsFile))) {
                Timber.e("[onReceiveSport] invalid gpsFile === " + gpsFile);
                return;
            }
            // Each file is deleted and recorded only the first time it appears in a transfer.
            // Later chunks are appended, because writeGpsFile opens in append mode.
            if(!mGpsFiles.contains(gpsFile)) {
                Timber.e("[onReceiveSport] gpsFile === " + gpsFile);
                // a file of an earlier sync under the same name is written anew, not appended to
                new File(gpsFile).delete();
                mGpsFiles.add(gpsFile);
            }
            byte[] tmpBuffer = null;
            int n = 0;
            int start=0,end = 0;
            // Type "0" chunks carry data. The loop counts '|' bytes (0x7c), and the bytes after
            // the fourth one are copied out as payload. With "ABC,5,7|A|0|B|xyz", the first bar is
            // at 7, so start is 6. The loop stops at 14, so end is 13, and the acknowledgement is
            // RET,5,7|A|0|B. Byte and char positions only agree while the header is single-byte
            // text.
            if (gpsData[2].equals("0") && gpsData.length > 4) {
                // the raw GPS payload follows the fourth '|' separator
                for (int i=0; i<dataBuffer.length; i++) {
                    if (n==4) {
                        tmpBuffer = new byte[dataBuffer.length-i];
                        System.arraycopy(dataBuffer,i,tmpBuffer,0,dataBuffer.length-i);
                        end=i-1;
                        break;
                    }
                    if (0x7c==(dataBuffer[i]&0xFF)) {
                        if (n==0) {
                            start=i-1;
                        }
                        n++;
                    }
                }
                Timber.d(" -----> write GPS data === "+ LwParserUtils.parse(tmpBuffer));
                writeGpsFile(gpsFile, tmpBuffer);
                ((WatchBinder)mBinder).syncSportAck(content.substring(start,end));
            } else if (gpsData[2].equals("1")) {
                // Type "1" chunks write nothing and are only acknowledged. With
                // "ABC,5,7|A|1|B|zz", command[2] is "7|A|1|B|zz" and its fifth piece "zz" has
                // length 2, so substring(0, 10-2-1) gives "7|A|1|B".
                String[] command = content.split(",");
                String[] tmp1 = command[2].split("\\|");
                int tmpLength=0;
                if (tmp1.length>4) {
                    tmpLength=tmp1[4].length();
                }
                ((WatchBinder)mBinder).syncSportAck(command[2].substring(0,command[2].length()-tmpLength-1));
            }
        }
    }

    /**
     * The canonical path resolves ".." and symbolic links. The separator is appended so that a
     * sibling folder whose name merely starts with the same text does not count as inside. An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * All four flags start false until enableFeatures is called. They gate the sleep, heart rate,
     * GPS and weather commands, and onDataReceived also reads them to decide which reply ends a
     * sync.
     */
    public class WatchBinder extends LocalBinder {
        private boolean mIsSupportSleep;
        private boolean mIsSupportHeartrate;
        private boolean mIsSupportGps;
        private boolean mIsSupportWeather;

        public void enableFeatures(boolean isSleep, boolean isHeartrate, boolean isGps, boolean isWeather) {
            mIsSupportSleep = isSleep;
            mIsSupportHeartrate = isHeartrate;
            mIsSupportGps = isGps;
            mIsSupportWeather = isWeather;
        }

        public void setBlueStateListener(BlueStateListener blueStateListener) {
            WatchService.this.blueStateListener = blueStateListener;
        }

        /**
         * Each of these sync methods sends one fixed ASCII command. What follows is decided in
         * onCommandSent when the send is reported.
         */
        public void syncDeviceInfo() {
            mBleManager.send("GET,0".getBytes());
        }

        public void syncAll() {
            mBleManager.send("GET,1".getBytes());
        }

        public void syncAllAck() {
            mBleManager.send("RET,1".getBytes());
        }

        public void syncHealth() {
            mBleManager.send("GET,2".getBytes());
        }

        public void syncHealthAck() {
            mBleManager.send("RET,2".getBytes());
        }

        public void syncSleep() {
            // When sleep is unsupported nothing is sent, so the chain stops after RET,2 and no
            // SYNC_END comes from it.
            if(mIsSupportSleep) {
                mBleManager.send("GET,3".getBytes());
            }
        }

        public void syncSleepAck() {
            mBleManager.send("RET,3".getBytes());
        }

        public void syncHeartrate() {
            if(mIsSupportHeartrate) {
                mBleManager.send("GET,4".getBytes());
            }
        }

        public void syncHeartrateAck() {
            mBleManager.send("RET,4".getBytes());
        }

        public void syncSport() {
            if(mIsSupportGps) {
                mBleManager.send("GET,5".getBytes());
            }
        }

        public void syncSportAck(String content) {
            // The content echoes the chunk header fields built in handleGps, after a comma.
            String command = "RET,5,"+content;
            mBleManager.send(command.getBytes());
        }

        public void setLanguage(String lang) {

            Log.i(TAG,"setLanguage:"+Thread.currentThread().getName());
            // Cancels the pending periodic sync posted by gotoBackground. The LANG,SET send itself
            // then starts the whole chain through onCommandSent.
            mHandler.removeCallbacks(mSyncRunnable);
            String command = "LANG,SET," + lang;
            mBleManager.send(command.getBytes());
        }

        public void setUserInfo(int goal, int height, int weight) {
            // Values are joined by '|': goal 8000, height 170 and weight 65 give
            // "PS,SET,8000|170|65".
            String command = "PS,SET," + goal + "|" + height + "|" + weight;
            mBleManager.send(command.getBytes());
        }

        public void getUserInfo(){
            mBleManager.send("PS,GET".getBytes());
        }

        public void setWeather(String content) {
            if(mIsSupportWeather) {
                String command = "SET,9," + content;
                mBleManager.send(command.getBytes());
            }
        }

        public void gotoBackground(){
            IWearable mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
            mWearableHelper.init(LovewinApplication.getContext());
            // The first background sync runs after one minute, and mSyncRunnable then repeats it
            // hourly.
            mHandler.postDelayed(mSyncRunnable,1000*60);
        }

        public void findMe(){
            // Toggles the watch alert: it asks for the opposite of the current finding state.
            mBleManager.findMe(!mBleManager.isFinding());
        }

        public void toggleLinkLossAlert(boolean on){
            mBleManager.toggleLinkLossAlert(on);
        }

        public boolean isFinding(){
            return mBleManager.isFinding();
        }

        /**
         * The frame is "TIMESYNC," followed by the raw zone offset in minutes and the seconds
         * since the epoch, as encoded by LwParserUtils. During daylight time the saving is added
         * to the clock and not to the offset. In a zone at +60 minutes with an active one-hour
         * saving, offset 60 is sent with the time moved forward by 3600 seconds.
         */
        public void syncTime(){
            byte[] command = "TIMESYNC,".getBytes();
            TimeZone tz = Calendar.getInstance().getTimeZone();
            byte[] offset = LwParserUtils.intTobytes(tz.getRawOffset()/60000);
            command = LwParserUtils.byteMerge(command, offset);
            if (tz.inDaylightTime(new Date(System.currentTimeMillis()))) {
                byte[] time = LwParserUtils.int32Tobytes((System.currentTimeMillis()+tz.getDSTSavings())/1000);
                command = LwParserUtils.byteMerge(command, time);
            } else {
                byte[] time = LwParserUtils.int32Tobytes(System.currentTimeMillis()/1000);
                command = LwParserUtils.byteMerge(command, time);
            }
            mBleManager.send(command);
        }

        /**
         * The notification is packed as tag, length byte, value records: 0 is the id (4 bytes), 1
         * the app name, 2 the time (4 bytes), 3 the title, 4 the text, 5 the type (1 byte) and 6
         * the action. The frame is "NOTIFICATION,", then the record length, then the records.
         * Nothing is sent for null content, and any exception, such as a null title, is only
         * logged.
         */
        public void syncNotification(long time, String appName, String title, String content, int id, int type) {
            if(content != null) {
                try {
                    byte[] sec1Cmd = {0x00, 0x04};
                    byte[] sec1Val = LwParserUtils.int32Tobytes(id);
                    byte[] sec1 = LwParserUtils.byteMerge(sec1Cmd, sec1Val);
                    byte[] sec2Cmd = {0x01, 0x00};
                    byte[] sec2Val = appName.getBytes("UTF-8");
                    sec2Cmd[1] = (byte)(sec2Val.length & 0xFF);
                    byte[] sec2 = LwParserUtils.byteMerge(sec2Cmd, sec2Val);
                    byte[] value = LwParserUtils.byteMerge(sec1, sec2);
                    byte[] sec3Cmd = {0x02, 0x04};
                    byte[] sec3Val = LwParserUtils.int32Tobytes(time);
                    byte[] sec3 = LwParserUtils.byteMerge(sec3Cmd, sec3Val);
                    value = LwParserUtils.byteMerge(value, sec3);
                    byte[] sec4Cmd = {0x03, 0x00};
                    byte[] sec4Val = title.getBytes("UTF-8");
                    sec4Cmd[1] = (byte)(sec4Val.length & 0xFF);
                    byte[] sec4 = LwParserUtils.byteMerge(sec4Cmd, sec4Val);
                    value = LwParserUtils.byteMerge(value, sec4);
                    byte[] sec5Cmd = {0x04, 0x00};
                    // The length is one byte: a longer text is cut to 255 bytes.
                    byte[] sec5Val = LwParserUtils.cutUtf8(content.getBytes("UTF-8"), 255);
                    sec5Cmd[1] = (byte)(sec5Val.length & 0xFF);
                    byte[] sec5 = LwParserUtils.byteMerge(sec5Cmd, sec5Val);
                    value = LwParserUtils.byteMerge(value, sec5);
                    byte[] sec6Cmd = {0x05, 0x01, 0x00};
                    sec6Cmd[2] = (byte)(type & 0xFF);
                    value = LwParserUtils.byteMerge(value, sec6Cmd);
                    // Action record 6 with value 1 adds a notification, while removeNotification
                    // sends value 2 for the same id.
                    byte[] sec7Cmd = {0x06, 0x01, 0x01};
                    value = LwParserUtils.byteMerge(value, sec7Cmd);
                    byte[] cmdLen = LwParserUtils.intTobytes(value.length);
                    byte[] command = LwParserUtils.byteMerge("NOTIFICATION,".getBytes("UTF-8"), cmdLen);
                    command = LwParserUtils.byteMerge(command, value);
                    mBleManager.send(command);
                } catch (Exception e) {
                    Timber.e("Send notification failed, e: "+e.getMessage());
                }
            }
        }

        /**
         * A removal needs only the id record and the action record, and is framed the same way as
         * syncNotification.
         */
        public void removeNotification(int id){
            byte[] sec1Cmd = {0x00, 0x04};
            byte[] sec1Val = LwParserUtils.int32Tobytes(id);
            byte[] sec1 = LwParserUtils.byteMerge(sec1Cmd, sec1Val);
            byte[] sec2Cmd = {0x06, 0x01, 0x02};
            byte[] value = LwParserUtils.byteMerge(sec1, sec2Cmd);
            byte[] cmdLen = LwParserUtils.intTobytes(value.length);
            byte[] command = LwParserUtils.byteMerge("NOTIFICATION,".getBytes(), cmdLen);
            command = LwParserUtils.byteMerge(command, value);
            mBleManager.send(command);
        }

        public void setMute(int value){
            String command = "SETMUTE,"+value;
            mBleManager.send(command.getBytes());
        }

        public void disconnectByManual(){
            mBleManager.send("MANUAL_DISCONNECT".getBytes());
        }

        public void playAlarm(){
            // Reuses the watch-triggered alarm path with no device, so the ringtone plays and
            // Bluetooth SCO is switched as in onAlarmTriggered.
            WatchService.this.onAlarmTriggered(null);
        }

        public void playViberate(){
            WatchService.this.onViberateTriggered();
        }
        public void stopAlert(){
            WatchService.this.onAlarmStopped(null);
            WatchService.this.stopViberate();
        }

        public void restartConnect() {
            mBleManager.disconnect();
        }
        /**
         * Reposts itself every hour whether or not a sync ran, and is stopped only by
         * removeCallbacks in setLanguage. A sync sends GET,1, which carries the chain on from
         * RET,1.
         */
        private Runnable mSyncRunnable =  new Runnable() {
            @Override
            public void run() {
                if (mBleManager != null && mBleManager.isConnected()) {
                    syncAll();
                }
                mHandler.postDelayed(this, 60*60*1000);
            }
        };

        public void setForceground(Class classpend,String ticker, String title, String text) {
            Notification.Builder builder = new Notification.Builder(context);
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, classpend), 0);
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context);
            Notification notification = builder1.setContentTitle(title)
                    .setContentText(text)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setTicker(ticker)
                    .setWhen(System.currentTimeMillis())
                    .setColor(Color.parseColor("#83f660"))
                    .setSmallIcon(R.drawable.ticker)
                    .setLargeIcon(BitmapFactory.decodeResource(WatchService.this.context.getResources(), R.mipmap.logo))
                    .setContentIntent(intent)
                    .build();
            // The id is always 1, so each call replaces the same foreground notification. Tapping
            // it opens the given activity class.
            WatchService.this.startForeground(1, notification);
        }
    }

    /**
     * One shared runnable: setMessage changes it and returns it, so a new post replaces the
     * message. onDeviceConnected cancels a pending alert by removing it.
     */
    Handler alarmHanlder = new Handler();
    AlarmRunable alarmRunable = new AlarmRunable();

    class AlarmRunable implements Runnable {
        String message;

        public AlarmRunable setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public void run() {
            // The link-lost message is posted first, then sound and vibration start. They keep
            // running until stopAlert or a reconnect stops them.
            EventBus.getDefault().post(new MessageInfo("showLinkLost",message));
            ((WatchBinder) mBinder).playAlarm();
            ((WatchBinder) mBinder).playViberate();
        }
    }

    int reconnects = 0;
    boolean isFirstStart = true;
    Context context;

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        // A reconnect cancels any pending link-loss alert and silences an alert that is already
        // playing, before the notification switches to connected.
        alarmHanlder.removeCallbacks(alarmRunable);
        stopViberate();
        onAlarmStopped(null);
        String message = getString(R.string.connected);
        ((WatchBinder)mBinder).setForceground(HomeActivity.class,getString(R.string.app_name),mDeviceName, message);
        // Logs the connected GATT devices and the bonded devices. The listing is posted to run
        // later on the alarm handler, not inline.
        alarmHanlder.post(() -> {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            List<BluetoothDevice> bluetoothDevices = manager.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice blu : bluetoothDevices) {
                Log.w(TAG, "getConnectedDevices----> " + blu.getName() + ":" + blu.getAddress());
            }

            Set<BluetoothDevice> bluetoothDeviceSet = manager.getAdapter().getBondedDevices();
            for (BluetoothDevice blu : bluetoothDeviceSet) {
                Log.w(TAG, "getBondedDevices----> " + blu.getName() + ":" + blu.getAddress());
            }
        });


        super.onDeviceConnected(device);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        Timber.e("----> onDeviceDisconnected ");
        super.onDeviceDisconnected(device);
    }

    @Override
    public void onLinklossOccur(final BluetoothDevice device) {
        Timber.e("----> onLinklossOccur ");
        // Drops and resets the manager before alerting. With the adapter off, the user gets only a
        // notification text and no sound.
        mBleManager.disconnect(false);
        mBleManager.reset();

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            final String message = getString(R.string.proximity_notification_linkloss_alert, mDeviceName);
            alarmHanlder.post(alarmRunable.setMessage(message));
        } else {
            final String message = getString(R.string.bluetooth_off_alert, mDeviceName);
            ((WatchBinder)mBinder).setForceground(HomeActivity.class,getString(R.string.app_name),mDeviceName, message);
        }
        super.onLinklossOccur(device);
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        final String message = getString(R.string.connecting);
        ((WatchBinder)mBinder).setForceground(HomeActivity.class,getString(R.string.app_name),mDeviceName, message);
        super.onDeviceConnecting(device);
    }

    @Override
    public void onDeviceDisconnectedRestart(final BluetoothDevice device) {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Log.i(TAG,"LwBleProfileService.STATE_RECONNECT ..");
            // Reconnection happens through a scan: only a paired device found by the scan is
            // connected, and lists of other devices are ignored.
            ScanFactory.getInstance().scan(true, new ScanLeCallback() {
                @Override
                public void findDevice(ArrayList<LwExtendedBluetoothDevice> devices) {

                }

                @Override
                public void findPairedDevice(LwExtendedBluetoothDevice bluetoothDevice) {
                    WatchService.this.connect(bluetoothDevice.device);
                }
            });
            String message = getString(R.string.connecting);
            ((WatchBinder)mBinder).setForceground(HomeActivity.class,getString(R.string.app_name),mDeviceName, message);
        }
        super.onDeviceDisconnectedRestart(device);
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
        // The device is stored as paired only after its services are discovered, and before the
        // base class handles the event.
        LovewinApplication.getConfiguration().setPairedDevice(this,device.getName());
        LovewinApplication.getConfiguration().setPairedAddress(this,device.getAddress());
        LovewinApplication.getConfiguration().setIsPaired(this,true);
        super.onServicesDiscovered(device, optionalServicesFound);

    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "onTaskRemoved !!!!");
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        // Schedules a broadcast to AlarmReceiver one second after the task is removed. RTC does
        // not wake a sleeping device.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Timber.i("WatchService----> onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        Timber.i("WatchService----> onStart");
        super.onStart(intent, startId);
    }
    @Override
    public IBinder onBind(final Intent intent) {
        Timber.i("WatchService----> onBind");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        // unregister receivers
        unregisterReceiver(mDisconnectActionBroadcastReceiver);
        // The manager is disconnected and the alerts are silenced before the foreground
        // notification is removed and the base service is torn down.
        mBleManager.disconnect();
        EventBus.getDefault().unregister(this);
        Log.e(TAG, "onDestroy() !!!!!!!!!!!!!!");
        onAlarmStopped(null);
        stopViberate();
        stopForeground(true);
        if (callService != null) {
            callService.stopCallService();
        }
        super.onDestroy();
    }

    @Override
    protected void onBluetoothEnabled() {
        Timber.e("----> onBluetoothEnabled ");
        // Only a listener set through setBlueStateListener is told. Without one, the event is just
        // logged.
        if(blueStateListener != null){
            blueStateListener.stateOn();
        }
    }

    @Override
    protected void onBluetoothDisabled() {
        Timber.e("onBluetoothDisabled(),call mServerManager.closeGattServer() ");
        // Disconnects without the flag set, then lets the base class react.
        mBleManager.disconnect(false);
        super.onBluetoothDisabled();
    }

    private void initializeAlarm() {
        final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtoneAlarm = RingtoneManager.getRingtone(this, uri);
        mViberateAlarm = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private void onViberateTriggered() {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Vibration happens only when the ringer is not silent and either vibrate mode is on or
        // the vibrate-when-ringing setting is non-zero.
        final int isVibrate = Settings.System.getInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
        if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if ((am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || isVibrate > 0)) {
                if(mViberateAlarm!=null){
                    // The pattern is off 100, on 400, off 100, on 400 (ms). Repeat index 0 loops
                    // it until stopViberate cancels it.
                    long[] pattern = {100, 400, 100, 400};
                    mViberateAlarm.vibrate(pattern, 0);
                }

            }
        }
    }

    private void stopViberate() {
        if(mViberateAlarm!=null){
            mViberateAlarm.cancel();
        }
    }

    @Override
    public void onAlarmStopped(BluetoothDevice device) {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.stop();
        }
        // Stopping the alarm switches Bluetooth SCO off again, undoing changeToSpeaker.
        changeToHeadset(am);
    }

    @Override
    public void onAlarmTriggered(BluetoothDevice device) {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // the phone may have no alarm ringtone
        if (mRingtoneAlarm != null) {
            mRingtoneAlarm.play();
        }
        // Plays the default alarm ringtone and then turns Bluetooth SCO on in normal audio mode.
        changeToSpeaker(am);
    }

    public void changeToSpeaker(AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothScoOn(true);
    }

    public void changeToHeadset(AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setBluetoothScoOn(false);
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        // Resets the manager after the base class has handled the error.
        super.onError(device, message, errorCode);
        mBleManager.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPost(NotificationEvent event) {
        // Runs on the main thread. Action 1 sends the notification to the watch, action 2 removes
        // it by id, and other actions are ignored.
        if(event.action == 1) {
            ((WatchBinder)mBinder).syncNotification(event.arriveTime, event.appName, event.notifTitle,
                    event.tickerText, event.notifId, event.type);
        } else if(event.action == 2) {
            ((WatchBinder)mBinder).removeNotification(event.notifId);
        }
    }

    public static void writeGpsFile(String fileName, byte[] message) {
        BufferedOutputStream out = null;
        try {
            // Opens in append mode, so chunks of one transfer add up in a single file. Any
            // exception while opening or writing is logged and not thrown, and the stream is
            // closed in finally.
            out = new BufferedOutputStream(new FileOutputStream(fileName, true));
            out.write(message);
        } catch (Exception e) {
            Timber.e("Write Gps File Failed, e: "+e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Timber.e("Write Gps File Failed, e: "+e.getMessage());
                }
            }
        }
    }
}
