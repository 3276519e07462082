/*
 * Links the app's wearable interface to a bound WatchService and to connection broadcasts from the
 * Bluetooth layer. init registers a local receiver that keeps only broadcasts for the current
 * device, turns connection-state changes into ConnectEvent posts on the EventBus, and starts a
 * sync when the device reports ready. connect stores the paired address, then starts and binds
 * WatchService, and the service connection keeps the binder in mService; command methods forward
 * to that binder and do nothing while it is null. Feature flags set by enableFeatures are pushed
 * to the watch in startSync along with the phone language. The notification app list is built from
 * installed packages, filtered by the ignore, block and exclusion lists.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.Weather;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.presentation.model.NoDisturbSettingsInfo;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.tsport3.presentation.notification.BlockList;
import com.prileren.android.tsport3.presentation.notification.IgnoreList;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.utils.CommonUtils;
import com.prileren.android.tsport3.watch.WatchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Can be created reflectively by WearableHelperFactory when a device config names it, which calls
 * enableFeatures right after the no-argument constructor; init must run before any broadcast is
 * received, and unregister or unpair removes the receiver again.
 */
public class WatchWearableHelper implements IWearable {
    private static final String TAG = "WatchWearableHelper";

    //package manager key
    public final static String VIEW_ITEM_ICON = "package_icon";
    /**
     * Together with the icon key, these are the map keys of each row built by loadAppPackage: the
     * Drawable icon, the package name, the visible label (also the sort key of
     * PackageItemComparator) and the Boolean notify switch.
     */
    public final static String VIEW_ITEM_NAME = "package_name";
    public final static String VIEW_ITEM_TEXT = "package_text";
    public final static String VIEW_ITEM_CHECKBOX = "package_switch";
    /**
     * Last config passed to enableFeatures, returned as is by getEnableFeatures; null until
     * enableFeatures runs.
     */
    DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo;

    /**
     * Last state read from a connection-state broadcast, 0 until the first one arrives;
     * getConnectState reports it with an empty message.
     */
    private int mCurrentState;
    protected BluetoothDevice mBluetoothDevice;
    /**
     * Binder of the bound WatchService, set in onServiceConnected and cleared in
     * onServiceDisconnected; each method that forwards to it checks it for null first.
     */
    protected WatchService.WatchBinder mService;
    /**
     * Name shown in the link-loss and Bluetooth-off messages; filled from the service on bind and
     * from the connected broadcast, cleared on unbind or on an unlisted state.
     */
    protected String mDeviceName;

    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;

    private final ArrayList<LwExtendedBluetoothDevice> mListValues = new ArrayList<>();

    /**
     * Support flags set in enableFeatures, each true only when its config value equals 1.
     */
    private boolean mIsSupportFindDevice;
    private boolean mIsSupportSleep;
    private boolean mIsSupportHeartrate;
    private boolean mIsSupportGps;
    private boolean mIsSupportWeather;
    /**
     * OTA URL copied from the config by enableFeatures; the OTA file path is set by
     * sendOTAVersion.
     */
    private String mOtaUrl;
    private String mOTAFile;

    /**
     * Last values given to setUserInfo, stored even when no service is bound.
     */
    private int mUserGoal;
    private int mUserHeight;
    private int mUserWeight;

    /**
     * Uses the application context instead of the argument and registers the common receiver with
     * LocalBroadcastManager, so only broadcasts sent inside this process reach it; the cached
     * adapter later picks the link-loss message.
     */
    @Override
    public void init(Context context) {
        Timber.e("----> WatchWearableHelper init context === "+mContext);
        this.mContext = LovewinApplication.getContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCommonBroadcastReceiver,
                makeIntentFilter());
        BluetoothManager manager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager.getAdapter();
    }

    /**
     * Compares the device extra of a broadcast with mBluetoothDevice by address. While
     * mBluetoothDevice is null (before connect, or after the service disconnects) every broadcast
     * is rejected, including connection-state ones.
     */
    protected boolean isBroadcastForThisDevice(final Intent intent) {
        // Extract device from the intent
        final BluetoothDevice broadcastDevice = intent
                .getParcelableExtra("com.lovewin.android.toolbox.EXTRA_DEVICE");
        if (mBluetoothDevice == null) {
            Log.e(TAG, "isBroadcastForThisDevice mBluetoothDevice=null");
            return false;
        }
        return mBluetoothDevice.getAddress().equals(broadcastDevice.getAddress());
    }

    @Override
    public ArrayList<BluetoothDevice> getConnectedDevices() {
        return new ArrayList<>();
    }

    /**
     * Passes the flag to ScanFactory; sync and a Bluetooth-on event call it with true, while a
     * connected state and unpair call it with false. Only a paired-device hit has an effect: it
     * calls connect, which starts and binds the service for that device.
     */
    public void scan(boolean finding) {
        ScanFactory.getInstance().scan(finding, new ScanLeCallback() {
            @Override
            public void findDevice(ArrayList<LwExtendedBluetoothDevice> result) {

            }

            @Override
            public void findPairedDevice(LwExtendedBluetoothDevice pairedDevice) {
                connect(pairedDevice.device);
            }
        });
    }

    /**
     * Synchronized on the helper, like sync, which calls it. With a linked service it checks the
     * notification listener service through CommonUtils, then sends the sleep, heart-rate, GPS and
     * weather flags (find-device is not sent) and finally the language code.
     */
    private synchronized void startSync() {
        mContext = LovewinApplication.getContext();
        if (mContext != null) {
            CommonUtils.checkNotifyService(mContext, NotificationCollectorService.class);
            if (mService != null && mService.isConnected()) {
                mService.enableFeatures(mIsSupportSleep, mIsSupportHeartrate, mIsSupportGps,mIsSupportWeather);
                Configuration configuration;
                Locale locale;
                // On API 24 and later the first entry of the locale list is used; older versions
                // read the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    configuration = mContext.getResources().getConfiguration();
                    locale = configuration.getLocales().get(0);
                } else {
                    configuration = mContext.getResources().getConfiguration();
                    locale = configuration.locale;
                }
                // Builds language_COUNTRY, e.g. zh_CN stays zh_CN, while any code containing "en",
                // such as en_GB, is sent as en_US.
                String language = locale.getLanguage() + "_" + locale.getCountry();
                if (language.contains("en")){
                    language = "en_US";
                }
                mService.setLanguage(language);

            } else {
                Timber.e(" mService is null or mService.isDisconnected");
            }
        } else {
            Timber.e(" mContext is null !!!!!");
        }
    }

    /**
     * Runs for each local broadcast whose action is in makeIntentFilter; broadcasts for other
     * devices are dropped before the action is read.
     */
    private final BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if (!isBroadcastForThisDevice(intent)) {
                return;
            }

            final BluetoothDevice device = intent
                    .getParcelableExtra("com.lovewin.android.toolbox.EXTRA_DEVICE");

            switch (action) {
                case "com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE": {
                    // The state is stored for getConnectState before the message is chosen, so
                    // unlisted values are kept as well.
                    int state = mCurrentState =
                            intent.getIntExtra("com.lovewin.android.toolbox.EXTRA_CONNECTION_STATE", 0);
                    String msg = null;
                    switch (state) {
                        case LwBleProfileService.STATE_LINK_LOSS:
                            Log.i(TAG, "LwBleProfileService.STATE_LINK_LOSS ..");
                            // Link loss while the adapter is off is reported with the
                            // Bluetooth-off text instead of the link-loss alert; both texts
                            // include the device name.
                            if (mBluetoothAdapter.isEnabled()) {
                                msg = mContext
                                        .getString(R.string.proximity_notification_linkloss_alert,
                                                mDeviceName);
                            } else {
                                msg = mContext.getString(R.string.bluetooth_off_alert,
                                        mDeviceName);
                            }
                            break;
                        case LwBleProfileService.STATE_CONNECTED:
                            // On connect, scan is called with false, the shared LwBleManager state
                            // is set to connected, and the device and its name from the broadcast
                            // become current.
                            scan(false);

                            LwBleManager.mConnectionState = LwBleState.STATE_CONNECTED;
                            Log.i(TAG, "LwBleProfileService.STATE_CONNECTED ..");
                            msg = mContext.getString(R.string.connected);
                            mDeviceName = intent
                                    .getStringExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME");

                            mBluetoothDevice = device;

                            break;
                        case LwBleProfileService.STATE_DISCONNECTED:
                            Log.i(TAG, "LwBleProfileService.STATE_DISCONNECTED ..");
                            msg = mContext.getString(R.string.disconnect);
                            break;

                        case LwBleProfileService.STATE_CONNECTING:
                            Log.i(TAG, "LwBleProfileService.STATE_CONNECTING ..");
                            msg = mContext.getString(R.string.connecting);
                            break;

                        // Any state not listed is reported with the disconnect text and the device
                        // name is cleared.
                        default:
                            msg = mContext.getString(R.string.disconnect);
                            mDeviceName = null;
                            break;
                    }

                    Timber.e("----> onReceive state ===" + state + "," + msg);
                    // Each accepted connection-state broadcast ends in exactly one ConnectEvent
                    // with the state and the chosen message, posted to the default EventBus.
                    EventBus.getDefault().post(
                            new com.prileren.android.bluetooth.event.ConnectEvent(state, msg));


                }
                break;
                case "com.lovewin.android.toolbox.DEVICE_READY":
                    Timber.i("BROADCAST_DEVICE_READY");
                    // Clears the shared syncing flag before startSync pushes features and language
                    // to the device that just became ready.
                    LwBleState.mIsSyncing = false;
                    startSync();
                    break;
                case "com.lovewin.android.toolbox.BROADCAST_BOND_STATE":

                    break;
                case "com.lovewin.android.toolbox.BROADCAST_BATTERY_LEVEL":

                    break;
                case "com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED":
                    boolean notificationsAvailable = intent.getBooleanExtra(
                            "com.lovewin.android.toolbox.EXTRA_SERVICE_PRIMARY",
                            false);
                    boolean isSecondary = intent.getBooleanExtra(
                            "com.lovewin.android.toolbox.EXTRA_SERVICE_SECONDARY", false);
                    break;

                case "com.lovewin.android.toolbox.BROADCAST_ERROR":
                    final String message = intent
                            .getStringExtra("com.lovewin.android.toolbox.EXTRA_ERROR_MESSAGE");
                    break;
            }
        }
    };

    boolean isReady = false;
    /**
     * Binder callbacks for WatchService; the binder is cast to WatchBinder, so the service must
     * return that type.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            mService = (WatchService.WatchBinder) iBinder;
            mDeviceName = mService.getDeviceName();
            // A sync starts here only when the service already has a link; otherwise the ready
            // broadcast later triggers startSync.
            if (mService.isConnected()) {
                Timber.e("----> Service Connected");
                sync();
            }
            // When Bluetooth is switched back on the helper scans again, and a found paired device
            // reconnects through findPairedDevice.
            mService.setBlueStateListener(new BlueStateListener() {
                @Override
                public void stateOn() {
                    scan(true);
                }

                @Override
                public void stateRestart() {

                }
            });

        }

        // Clearing the binder, name and device means later broadcasts are rejected and forwarding
        // methods do nothing until connect runs again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Timber.e("----> onServiceDisconnected");
            mService = null;
            mDeviceName = null;
            mBluetoothDevice = null;
        }
    };
    /**
     * Created on the thread that constructs the helper and bound to that thread's Looper;
     * restartService uses it to delay the follow-up sync.
     */
    Handler handler = new Handler();

    /**
     * Actions handled by mCommonBroadcastReceiver; an action not added here never reaches
     * onReceive.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.lovewin.android.toolbox.DEVICE_READY");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_BOND_STATE");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_BATTERY_LEVEL");
        intentFilter.addAction("com.lovewin.android.toolbox.BROADCAST_ERROR");

        return intentFilter;
    }

    private static IntentFilter makeCustomerFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_USER_INFO");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_DEVICE_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_ALL_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_HEALTH_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_SLEEP_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_HEARTRATE_RESPONSE");
        intentFilter.addAction("com.lovewin.android.bluetooth.BROADCAST_GPS_RESPONSE");

        return intentFilter;
    }

    /**
     * Stores the device and saves its address as the paired address, then starts WatchService with
     * address and name extras. The bind uses flag 0, which does not create the service, so the
     * startService call before it is what brings the service up; onServiceConnected then gets the
     * binder.
     */
    @Override
    public void connect(BluetoothDevice device) {
        Timber.i("mContext.bindService connect : " + device.getAddress());
        this.mBluetoothDevice = device;
        LovewinApplication.getConfiguration().setPairedAddress(LovewinApplication.getContext(), device.getAddress());
        mContext = LovewinApplication.getContext();
        final Intent service = new Intent(mContext, WatchService.class);
        service.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_ADDRESS", device.getAddress());
        service.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME", device.getName());
        mContext.startService(service);
        mContext.bindService(service, mServiceConnection, 0);
    }

    /**
     * The state comes from the last broadcast, not from the service, and the message is always
     * empty.
     */
    @Override
    public ConnectEvent getConnectState() {
        return new ConnectEvent(mCurrentState, "");
    }

    /**
     * True only while a service is bound and the shared LwBleManager state equals
     * BluetoothProfile.STATE_CONNECTED.
     */
    @Override
    public boolean isConnected() {
        return mService != null && LwBleManager.mConnectionState == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * With a linked service it pushes settings through startSync; otherwise it scans so that a
     * found paired device reconnects. Returns false in both branches.
     */
    @Override
    public synchronized boolean sync() {
        Timber.e("ConnectionState:" + LwBleManager.mConnectionState + "，-----> mService === " + mService);
        if (mService != null && mService.isConnected()) {
            startSync();
        } else {
            scan(true);
        }
        return false;
    }

    BluetoothDevice getPairedDevice() {
        return null;
    }

    @Override
    public void setPairedAddress(String pairedDeviceAddress) {

    }

    /**
     * Copies the config and turns each support value into a flag, true only for 1, so 0 or 2 both
     * mean unsupported; the config must not be null.
     */
    @Override
    public void enableFeatures(DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo) {
        this.deviceConfigInfo = deviceConfigInfo;
        mIsSupportFindDevice = deviceConfigInfo.getIsSupportFindDevice() == 1;
        mIsSupportSleep = deviceConfigInfo.getIsSupportSleep() == 1;
        mIsSupportHeartrate = deviceConfigInfo.getIsSupportHeartrate() == 1;
        mIsSupportGps = deviceConfigInfo.getIsSupportGps() == 1;
        mIsSupportWeather = deviceConfigInfo.getIsSupportWeather() == 1;
        mOtaUrl = deviceConfigInfo.getOtaUrl();
    }

    @Override
    public DevicesConfigLoader.DeviceConfigInfo getEnableFeatures() {
        return deviceConfigInfo;
    }

    @Override
    public boolean isSupportFindDvice() {
        return mIsSupportFindDevice;
    }

    @Override
    public boolean isSupportSleep() {
        return mIsSupportSleep;
    }

    @Override
    public boolean isSupportHeartrate() {
        return mIsSupportHeartrate;
    }

    @Override
    public boolean isSupportGps() {
        return mIsSupportGps;
    }

    @Override
    public boolean isSupportWeather() {
        return mIsSupportWeather;
    }
    /**
     * Removes the receiver and drops the context; later methods that need a context fetch it again
     * from the application, while sendWeather skips group translation as long as it is null.
     */
    @Override
    public void unregister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCommonBroadcastReceiver);
        mContext = null;
    }

    /**
     * Lists every installed package except those in the exclusion list, one map per app, with the
     * switch off when the package is in the ignore or block list. User apps and system apps go
     * into separate lists, each sorted by label ignoring case; the callback gets the lists first
     * and then the stored call and SMS service status.
     */
    @Override
    public void loadAppPackage(@NonNull LoadAppCallback callback) {
        mContext = LovewinApplication.getContext();
        ArrayList<Map<String, Object>> personalAppList = new ArrayList<Map<String, Object>>();
        ArrayList<Map<String, Object>> systemAppList = new ArrayList<Map<String, Object>>();

        HashSet<String> ignoreList = IgnoreList.getInstance(mContext).getIgnoreList();
        HashSet<CharSequence> blockList = BlockList.getInstance(mContext).getBlockList();
        HashSet<String> exclusionlist = IgnoreList.getInstance(mContext).getExclusionList();

        List<PackageInfo> packagelist = mContext.getPackageManager().getInstalledPackages(0);

        for (PackageInfo packageInfo : packagelist) {
            if (null == packageInfo) {
                continue;
            }
            if (exclusionlist.contains(packageInfo.packageName)) {
                continue;
            }
            Map<String, Object> packageItem = new HashMap<String, Object>();

            Drawable appicon =
                    mContext.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
            packageItem.put(VIEW_ITEM_ICON, appicon);

            final String apptext =
                    mContext.getPackageManager().getApplicationLabel(packageInfo.applicationInfo)
                            .toString();
            packageItem.put(VIEW_ITEM_TEXT, apptext);

            packageItem.put(VIEW_ITEM_NAME, packageInfo.packageName);

            boolean checked = true;
            // app in ignore list, no notification
            if (ignoreList.contains(packageInfo.packageName)) {
                checked = false;
            }
            // app in suspended list, no notification
            if (blockList.contains(packageInfo.packageName)) {
                checked = false;
            }

            packageItem.put(VIEW_ITEM_CHECKBOX, checked);

            if (!CommonUtils.isSystemApp(packageInfo.applicationInfo)) {
                personalAppList.add(packageItem);
            } else {
                systemAppList.add(packageItem);
            }
        }

        PackageItemComparator comparator = new PackageItemComparator();
        Collections.sort(personalAppList, comparator);
        Collections.sort(systemAppList, comparator);

        callback.onPackageLoaded(personalAppList, systemAppList);
        callback.onCallSmsServiceStatus(LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext())
                , LovewinApplication.getConfiguration().getSmsServiceStatus(LovewinApplication.getContext()));
    }

    /**
     * Unchecking adds the package to the ignore list; checking removes it from both the ignore and
     * the block list, so a blocked app is turned back on too. Each list is saved right after it
     * changes.
     */
    @Override
    public void saveAppList(boolean checked, String packageName) {
        mContext = LovewinApplication.getContext();
        if (!checked) {
            IgnoreList.getInstance(mContext).addIgnoreItem(packageName);
            IgnoreList.getInstance(mContext).saveIgnoreList();
        } else {
            IgnoreList.getInstance(mContext).removeIgnoreItem(packageName);
            IgnoreList.getInstance(mContext).saveIgnoreList();
            BlockList.getInstance(mContext).removeBlockItem(packageName);
            BlockList.getInstance(mContext).saveBlockList();
        }
    }

    @Override
    public void find() {
        if (mService != null) {
            mService.findMe();
        }
    }

    @Override
    public boolean isFinding() {
        // Reports false when no service is bound.
        return mService == null ? false : mService.isFinding();
    }

    @Override
    public void toggleLinkLossAlert(boolean on) {
        if (mService != null) {
            mService.toggleLinkLossAlert(on);
        }
    }

    /**
     * Posts a logout event, asks the service to disconnect, calls scan with false, stops
     * WatchService and removes the receiver. unregister sets mContext to null, so it has to come
     * after the stopService Intent is built from that context.
     */
    @Override
    public void unpair() {
        EventBus.getDefault().post(new LogoutEvent(true));

        if (mService != null) {
            mService.disconnectByManual();
        }
        scan(false);
        final Intent service = new Intent(mContext, WatchService.class);
        mContext.stopService(service);
        unregister();
    }

    @Override
    public void checkFirmwareVersion() {

    }

    @Override
    public void setUserInfo(int stepGoal, int height, int weight) {
        mUserGoal = stepGoal;
        mUserHeight = height;
        mUserWeight = weight;
        if (mService != null) {
            mService.setUserInfo(stepGoal, height, weight);
        }
    }

    /**
     * Stores the file path and returns true without calling the service.
     */
    @Override
    public boolean sendOTAVersion(String filePath, String version) {
        mOTAFile = filePath;
        return true;
    }

    @Override
    public void stopOTA() {

    }

    @Override
    public void syncTime() {
        if (mService != null) {
            mService.syncTime();
        }
    }

    /**
     * Builds one text payload: the city, then for each forecast its date, temp, min, max,
     * pressure, humidity, weather id and group, separated by commas, with each entry closed by a
     * bar. For city Paris and one entry the result has the form
     * Paris,date,temp,min,max,pressure,humidity,id,group|.
     */
    @Override
    public void sendWeather(String city, ArrayList<Weather> weatherList) {
        if (mService != null) {
            String content = city + ",";
            for (int i = 0; i < weatherList.size(); i++) {
                Weather weather = weatherList.get(i);
                String mainStr = weather.getGroup();
                if (mContext != null) {
                    // Spaces become underscores before the lookup through CommonUtils.getString,
                    // e.g. "light rain" becomes "light_rain"; a non-empty result replaces the
                    // group on the caller's Weather object.
                    if (mainStr.contains(" ")) {
                        mainStr = mainStr.replace(" ", "_");
                    }
                    String group = CommonUtils.getString(mContext, mainStr);
                    if (!TextUtils.isEmpty(group)) {
                        weather.setGroup(group);
                    }
                }
                Log.d("sendWeather", "sendWeather:" + weather.getGroup());
                content += weather.getDate() + "," +
                        weather.getTemp() + "," + weather.getMinTemp() + "," +
                        weather.getMaxTemp() + "," + weather.getPressure() + "," +
                        weather.getHumidity() + "," +
                        weather.getWeatherId() + "," +
                        weather.getGroup() + "|";
            }
            Timber.e("----> content === " + content);
            mService.setWeather(content);
        }
    }

    @Override
    public void inCommingCall(String phoneNumber, byte state) {

    }

    @Override
    public void setMute(int time) {
        if (mService != null) {
            mService.setMute(time);
        }
    }

    @Override
    public void getDeviceUserInfo() {
        // User info is requested only while the service reports a link, unlike most forwarding
        // methods, which only check that a service is bound.
        if (mService != null && mService.isConnected()) {
            mService.getUserInfo();
        }
    }

    @Override
    public void gotoBackground() {
        if (mService != null) {
            mService.gotoBackground();
        }
    }

    /**
     * Issues restartConnect, then runs sync 500 ms later on the helper's Handler, where sync picks
     * between startSync and scanning based on the service state at that moment.
     */
    @Override
    public void restartService(Context context) {
        if (mService != null) {
            mService.restartConnect();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sync();
                }
            }, 500);
        }
    }

    @Override
    public void stopAlert() {
        if (mService != null) {
            mService.stopAlert();
        }
    }

    @Override
    public void getDeviceInfo() {
        if (mService != null) {
            mService.syncDeviceInfo();
        }
    }

    @Override
    public void setSleepSettings(boolean enable, int startTime, int endTime, UseCase.UseCaseCallback useCaseCallback) {

    }

    @Override
    public void getSleepSettings(UseCase.UseCaseCallback sleepSettings) {

    }

    @Override
    public void setNoDisturbSettings(boolean isActive, int startTime, int endTime, UseCase.UseCaseCallback callback) {

    }

    @Override
    public void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback) {

    }

    @Override
    public void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback) {

    }

    @Override
    public void setMenuSettings(List<Column> columns, UseCase.UseCaseCallback callback) {

    }

    @Override
    public void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> remindersBack) {

    }

    @Override
    public void setReminderSettings(ReminderInfo reminderInfo, UseCase.UseCaseCallback callback) {

    }

    @Override
    public void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> alarmClockSettingsBack) {

    }

    @Override
    public void setAlarmClockSettings(AlarmClockInfo alarmClockInfo, UseCase.UseCaseCallback callback) {

    }

    @Override
    public void sendUbx(LocationInfo info) {

    }

    /**
     * Orders app rows by their label text, ignoring case, so "camera" sorts before "Maps".
     */
    private class PackageItemComparator implements Comparator<Map<String, Object>> {
        private final String mKey = VIEW_ITEM_TEXT;

        public PackageItemComparator() {

        }

        @Override
        public int compare(Map<String, Object> item1, Map<String, Object> item2) {
            String key1 = (String) item1.get(mKey);
            String key2 = (String) item2.get(mKey);

            return key1.compareToIgnoreCase(key2);
        }
    }
}
