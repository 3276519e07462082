/*
 * Connects the app to one watch through a bound background service and forwards the app's requests
 * to that service's binder. connect starts and binds the service; once bound, the binder is kept
 * in mService, and almost every public method forwards to it, doing nothing or calling
 * callback.onError when it is null. Connection broadcasts arrive through LocalBroadcastManager,
 * are filtered to the current device's address, and are republished on the EventBus as
 * ConnectEvent with a localized message. sync either starts a data sync over a connected binder or
 * reconnects using the last device or the stored paired address, and the feature flags from
 * enableFeatures decide what that sync asks for.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.prileren.android.bluetooth.common.profile.LwBleManager;
import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.bluetooth.common.profile.LwBleState;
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
import com.prileren.android.tsport3.presentation.model.SleepSettingsInfo;
import com.prileren.android.tsport3.presentation.notification.BlockList;
import com.prileren.android.tsport3.presentation.notification.IgnoreList;
import com.prileren.android.tsport3.presentation.notification.NotificationCollectorService;
import com.prileren.android.tsport3.s11.WatchS11Service;
import com.prileren.android.tsport3.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Connection state (mService, mBluetoothDevice, mDeviceName, mCurrentState) lives in instance
 * fields that both the broadcast receiver and the public methods read and write, so they all
 * depend on one instance seeing every connect and broadcast.
 */
public class WatchS11WearableHelper implements IWearable {
    private static final String TAG = "WatchS11WearableHelper";
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means the service is
     * not bound, and most calls then become no-ops or report an error through their callback.
     */
    protected WatchS11Service.WatchBinder mService;
    protected String mDeviceName;
    /**
     * Target device, set by connect, by a connected-state broadcast, by service binding and by
     * sync from the stored address; isBroadcastForThisDevice compares against its address, so
     * while it is null every broadcast is ignored.
     */
    protected BluetoothDevice mBluetoothDevice;
    /**
     * APP info item - package name
     */
    final public static String VIEW_ITEM_NAME = "package_name";
    /**
     * APP info item - selected: Boolean
     */
    final public static String VIEW_ITEM_CHECKBOX = "package_switch";
    /**
     * APP info item - name: getApplicationLabel()
     */
    final public static String VIEW_ITEM_TEXT = "package_text";
    /**
     * APP info item - icon: getApplicationIcon()
     */
    final public static String VIEW_ITEM_ICON = "package_icon";
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Feature flags written only by enableFeatures; they start false, so a sync run before
     * enableFeatures passes false for sleep, heart rate, GPS and weather.
     */
    private boolean mIsSupportFindDevice;
    private boolean mIsSupportSleep;
    private boolean mIsSupportHeartrate;
    private boolean mIsSupportGps;
    private boolean mIsSupportWeather;

    private String mOtaUrl;
    /**
     * Stored by setUserInfo whether or not the service is bound.
     */
    private int mUserGoal, mUserHeight, mUserWeight;

    /**
     * Last raw state value taken from a connection broadcast, returned by getConnectState; it
     * starts at 0 before any broadcast arrives.
     */
    private int mCurrentState = 0;

    boolean isReady = false;

    @Override
    public void init(Context context) {
        Timber.e("----> WatchWearableHelper init context === " + mContext);

        // The context argument is not used; the application context is taken so the receiver
        // registration is not tied to the caller, and unregister later releases it through the
        // same field.
        mContext = LovewinApplication.getContext();
        // Registration is with LocalBroadcastManager, so only broadcasts sent inside this process
        // with the actions from makeIntentFilter reach the receiver; unregister undoes it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCommonBroadcastReceiver, makeIntentFilter());

        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context
                .BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }
    /**
     * Only the connection-state and device-ready actions change anything; the services-discovered
     * and error cases read their extras and stop there.
     */
    private final BroadcastReceiver mCommonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because filtering is by address, nothing here runs until mBluetoothDevice has been
            // set by connect, binding or sync.
            if (isBroadcastForThisDevice(intent)) {
                final BluetoothDevice device = intent.getParcelableExtra
                        ("com.lovewin.android.toolbox.EXTRA_DEVICE");

                String data;
                String action = intent.getAction();
                switch (action) {
                    case "com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE":
                        // A missing extra yields 0; the value is stored before the switch, so
                        // getConnectState reports even states that fall into the default case.
                        mCurrentState = intent.getIntExtra("com.lovewin.android.toolbox.EXTRA_CONNECTION_STATE", 0);
                        // 1 connected, 0 disconnected, 2 connecting, -1 link loss
                        switch (mCurrentState) {
                            case LwBleProfileService.STATE_CONNECTED:
                                // Only the connected case writes the shared LwBleManager state;
                                // the other cases leave it unchanged.
                                LwBleManager.mConnectionState = LwBleState.STATE_CONNECTED;
                                Log.i(TAG, "LwBleProfileService.STATE_CONNECTED ..");
                                // Name and device are refreshed from the broadcast so later
                                // link-loss messages are formatted with this device's name.
                                mDeviceName = intent.getStringExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME");
                                mBluetoothDevice = device;
                                data = mContext.getString(R.string.connected);
                                break;
                            case LwBleProfileService.STATE_DISCONNECTED:
                                Log.i(TAG, "LwBleProfileService.STATE_DISCONNECTED ..");
                                data = mContext.getString(R.string.disconnect);
                                break;
                            case LwBleProfileService.STATE_CONNECTING:
                                Log.i(TAG, "LwBleProfileService.STATE_CONNECTING ..");
                                data = mContext.getString(R.string.connecting);
                                break;
                            case LwBleProfileService.STATE_LINK_LOSS:
                                Log.i(TAG, "LwBleProfileService.STATE_LINK_LOSS ..");
                                // The link-loss text depends on the adapter: with Bluetooth on it
                                // is the link-loss alert, with it off the Bluetooth-off alert;
                                // both are formatted with mDeviceName, which may still be null.
                                boolean bluetoothEnable = mBluetoothAdapter.isEnabled();
                                if (bluetoothEnable) {
                                    data = mContext.getString(R.string.proximity_notification_linkloss_alert, mDeviceName);
                                } else {
                                    data = mContext.getString(R.string.bluetooth_off_alert, mDeviceName);
                                }

                                break;
                            default:
                                // An unrecognized state clears the name but keeps
                                // mBluetoothDevice, so later broadcasts for the same address still
                                // pass the filter.
                                mDeviceName = null;
                                data = mContext.getString(R.string.disconnect);
                                break;
                        }
                        Timber.e("----> onReceive state ===" + mCurrentState + "," + data);
                        // Every connection-state broadcast, including unrecognized values, is
                        // republished with its raw state and the text chosen above.
                        EventBus.getDefault().post(new ConnectEvent(mCurrentState, data));
                        break;
                    case "com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED":
                        final boolean primaryService = intent.getBooleanExtra("com.lovewin.android.toolbox.EXTRA_SERVICE_PRIMARY", false);
                        final boolean secondaryService = intent.getBooleanExtra("com.lovewin.android.toolbox.EXTRA_SERVICE_SECONDARY", false);
                        break;
                    case "com.lovewin.android.toolbox.DEVICE_READY":
                        Log.e("onDeviceReady", "BROADCAST_DEVICE_READY");
                        // The shared syncing flag is cleared before sendBund is called with two
                        // nulls, and it is cleared even when the binder is missing or
                        // disconnected.
                        LwBleState.mIsSyncing = false;
                        if (mService != null && mService.isConnected()) {
                            mService.sendBund(null, null);
                        } else {
                            Log.e("onDeviceReady", "mService is null or mService disconnected");
                        }
                        break;
                    case "com.lovewin.android.toolbox.BROADCAST_ERROR":
                        final String message = intent.getStringExtra("com.lovewin.android.toolbox.EXTRA_ERROR_MESSAGE");
                        break;
                }
            }
        }
    };

    /**
     * Returns true only when both the broadcast's device and mBluetoothDevice are non-null and
     * their addresses are equal; both addresses are logged first for tracing.
     */
    protected boolean isBroadcastForThisDevice(final Intent intent) {
        final BluetoothDevice bluetoothDevice = intent.getParcelableExtra("com.lovewin.android.toolbox.EXTRA_DEVICE");
        if (bluetoothDevice == null) {
            Log.i(TAG, "bluetoothDevice is  null");
        } else {
            Log.i(TAG, "bluetoothDevice :" + bluetoothDevice.getAddress());
        }
        if (mBluetoothDevice == null) {
            Log.i(TAG, "mBluetoothDevice is null ");
        } else {
            Log.i(TAG, "mBluetoothDevice :" + mBluetoothDevice.getAddress());
        }
        return mBluetoothDevice != null && bluetoothDevice != null
                && mBluetoothDevice.getAddress().equals(bluetoothDevice.getAddress());
    }

    @Override
    public ArrayList<BluetoothDevice> getConnectedDevices() {
        return new ArrayList<>();
    }

    /**
     * Synchronized on this instance together with sync. The feature flags from enableFeatures are
     * handed to the service before syncDeviceInfo(true) starts the device-info sync; without a
     * connected binder the syncing flag is reset so it does not stay set.
     */
    private synchronized void startSync() {
        // Refetched because unregister sets mContext to null.
        mContext = LovewinApplication.getContext();
        CommonUtils.checkNotifyService(mContext, NotificationCollectorService.class);
        if (mService != null && mService.isConnected()) {
            mService.enableFeatures(mIsSupportSleep, mIsSupportHeartrate, mIsSupportGps, mIsSupportWeather);
            mService.syncDeviceInfo(true);

        } else {
            Timber.e(" mService is null or mService.isDisconnected");
            LwBleState.mIsSyncing = false;
        }


    }

    /**
     * Bond-state and battery-level broadcasts are registered but have no case in the receiver, so
     * they pass the address filter and change nothing.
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
     * Records the device, persists its address as the paired address, then starts and binds the
     * service with the device's address and name as extras.
     */
    @Override
    public void connect(BluetoothDevice device) {
        Timber.i("mContext.bindService connect : " + device.getAddress());
        mBluetoothDevice = device;
        // sync reads this stored address back when mBluetoothDevice is null, for example after the
        // binder disconnects.
        LovewinApplication.getConfiguration().setPairedAddress(LovewinApplication.getContext(), device.getAddress());
        mContext = LovewinApplication.getContext();
        Intent i = new Intent(mContext, WatchS11Service.class);
        i.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_ADDRESS", device.getAddress());
        i.putExtra("com.lovewin.android.toolbox.EXTRA_DEVICE_NAME", device.getName());
        mContext.startService(i);
        // Flags 0 omit BIND_AUTO_CREATE, so the bind only attaches once the service exists; the
        // startService call above is what creates it.
        mContext.bindService(i, mServiceConnection, 0);
    }

    /**
     * Binding callbacks; a successful bind is what makes mService non-null and enables the
     * forwarding methods.
     */
    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = (WatchS11Service.WatchBinder) iBinder;
            // Device and name are taken from the service, replacing what connect or a broadcast
            // set.
            mBluetoothDevice = mService.getBluetoothDevice();
            mDeviceName = mService.getDeviceName();
            // When the service reports Bluetooth turned on, connect runs again with the service's
            // device, which restarts and rebinds the service.
            mService.setBlueStateListener(new BlueStateListener() {
                @Override
                public void stateOn() {
                    connect(mBluetoothDevice);
                }

                @Override
                public void stateRestart() {

                }


            });


        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Timber.e("----> onServiceDisconnected");
            // Clearing the device as well as the binder means the next sync falls back to the
            // stored paired address.
            mService = null;
            mDeviceName = null;
            mBluetoothDevice = null;
        }
    };


    @Override
    public void setPairedAddress(String address) {

    }

    @Override
    public ConnectEvent getConnectState() {
        // Carries only the last raw state; the message is empty, unlike the events posted by the
        // receiver.
        return new ConnectEvent(mCurrentState, "");
    }

    @Override
    public boolean isConnected() {
        // Needs both a bound binder and the service reporting a connection; a bound but
        // disconnected service counts as not connected.
        return mService != null && mService.isConnected();
    }

    /**
     * Returns true on every path. With a connected binder it starts a sync; otherwise it clears
     * the syncing flag and reconnects to mBluetoothDevice, or to a device built from the stored
     * paired address, and does nothing if that address is empty.
     */
    @Override
    public synchronized boolean sync() {
        Timber.e("ConnectionState:" + LwBleManager.mConnectionState + "，-----> mService === " + mService);
        if (mService != null && mService.isConnected()) {
            startSync();

        } else {
            LwBleState.mIsSyncing = false;
            if (mBluetoothDevice != null) {

                connect(mBluetoothDevice);
            } else {
                String address = LovewinApplication.getConfiguration().getPairedAddress(LovewinApplication.getContext());
                if (!TextUtils.isEmpty(address)) {
                    // The created device is kept, so later calls reconnect to it directly;
                    // getRemoteDevice throws IllegalArgumentException for a string that is not a
                    // valid Bluetooth address.
                    mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    connect(mBluetoothDevice);
                }
            }
        }
        return true;

    }

    BluetoothDevice getPairedDevice() {
        return null;
    }

    /**
     * Each flag is true only when its value is exactly 1, so 0, 2 or -1 all mean unsupported; the
     * whole config object is also kept for getEnableFeatures.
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

    DevicesConfigLoader.DeviceConfigInfo deviceConfigInfo;

    @Override
    public DevicesConfigLoader.DeviceConfigInfo getEnableFeatures() {

        // Null until enableFeatures has been called.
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
     * After this, mContext is null; saveAppList, unpair and sendWeather read mContext without
     * refetching it, while init, connect, startSync and loadAppPackage refetch it.
     */
    @Override
    public void unregister() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCommonBroadcastReceiver);
        mContext = null;
    }

    /**
     * Runs on the caller's thread. Excluded packages are skipped, the rest become maps keyed by
     * the four VIEW_ITEM constants, split into personal and system lists, each sorted by label,
     * then handed to the callback before the call and SMS service statuses.
     */
    @Override
    public void loadAppPackage(@NonNull LoadAppCallback callback) {
        mContext = LovewinApplication.getContext();
        final ArrayList<Map<String, Object>> personalAppList = new ArrayList<Map<String, Object>>();
        final ArrayList<Map<String, Object>> systemAppList = new ArrayList<Map<String, Object>>();
        final HashSet<String> ignoreList = IgnoreList.getInstance(mContext).getIgnoreList();
        final HashSet<CharSequence> blockList = BlockList.getInstance(mContext).getBlockList();
        final HashSet<String> exclusionList = IgnoreList.getInstance(mContext).getExclusionList();

        final List<PackageInfo> packagelist = mContext.getPackageManager().getInstalledPackages(0);
        Iterator<PackageInfo> iterator = packagelist.iterator();
        while (iterator.hasNext()) {
            final PackageInfo packageInfo = iterator.next();
            if (packageInfo != null) {
                if (exclusionList.contains(packageInfo.packageName)) {
                    continue;
                }
                Map<String, Object> packageItem = new HashMap<String, Object>();
                final Drawable icon = mContext.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                packageItem.put(VIEW_ITEM_ICON, icon);
                final String title = mContext.getPackageManager().getApplicationLabel(
                        packageInfo.applicationInfo).toString();
                packageItem.put(VIEW_ITEM_TEXT, title);
                packageItem.put(VIEW_ITEM_NAME, packageInfo.packageName);
                boolean isChecked = false;
                // A package is checked only when it is in neither list: in the ignore list it is
                // unchecked, in the block list unchecked, in neither checked.
                if (!ignoreList.contains(packageInfo.packageName) && !blockList.contains(packageInfo.packageName)) {
                    isChecked = true;
                }
                packageItem.put(VIEW_ITEM_CHECKBOX, isChecked);
                if (!CommonUtils.isSystemApp(packageInfo.applicationInfo)) {
                    personalAppList.add(packageItem);
                } else {
                    systemAppList.add(packageItem);
                }
            }
        }
        PackageItemComparator comparator = new PackageItemComparator();
        if (personalAppList != null) {
            Collections.sort(personalAppList, comparator);
        }
        if (systemAppList != null) {
            Collections.sort(systemAppList, comparator);
        }
        callback.onPackageLoaded(personalAppList, systemAppList);
        callback.onCallSmsServiceStatus(LovewinApplication.getConfiguration().getCallServiceStatus(LovewinApplication.getContext())
                , LovewinApplication.getConfiguration().getSmsServiceStatus(LovewinApplication.getContext()));
    }

    /**
     * Sorts by the label stored under VIEW_ITEM_TEXT ignoring case, so "alpha" comes before
     * "Beta".
     */
    private class PackageItemComparator implements Comparator<Map<String, Object>> {
        private final String mKey;

        public PackageItemComparator() {
            mKey = VIEW_ITEM_TEXT;
        }

        @Override
        public int compare(Map<String, Object> packageItem1, Map<String, Object> packageItem2) {
            String packageName1 = (String) packageItem1.get(mKey);
            String packageName2 = (String) packageItem2.get(mKey);
            return packageName1.compareToIgnoreCase(packageName2);
        }
    }

    /**
     * Unchecking adds the package to the ignore list; checking removes it from both the ignore and
     * block lists, matching the rule in loadAppPackage so it shows as checked on the next load.
     * Each change is saved right away.
     */
    @Override
    public void saveAppList(boolean checked, String packageName) {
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
        // Only requires a bound binder; the connection itself is not checked here.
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
    public void toggleLinkLossAlert(boolean enable) {
        if (mService != null) {
            mService.toggleLinkLossAlert(enable);
        }
    }

    /**
     * Posts the logout event first, then asks the service to disconnect, stops it, and unregisters
     * the receiver last, since unregister nulls mContext, which stopService still needs.
     */
    @Override
    public void unpair() {
        EventBus.getDefault().post(new LogoutEvent(true));
        if (mService != null)
            mService.disconnectByManual();
        // The mService field keeps its binder value after this method returns.
        Intent service = new Intent(mContext, WatchS11Service.class);
        mContext.stopService(service);
        unregister();

    }

    @Override
    public void checkFirmwareVersion() {

    }

    @Override
    public void setUserInfo(int step, int height, int weight) {
        mUserGoal = step;
        mUserHeight = height;
        mUserWeight = weight;
        // Forwarded only when bound; otherwise the values stay in the fields above.
        if (mService != null) {
            mService.setUserInfo(step, height, weight);
        }

    }

    @Override
    public boolean sendOTAVersion(String filePath, String version) {
        // Returns false without a bound service, otherwise whatever the service reports.
        return mService != null ? mService.sendOTAVersion(filePath, version) : false;
    }

    @Override
    public void sendWeather(String city, ArrayList<Weather> weatherList) {
        if (mService != null) {
            // The payload is city followed by a comma, then each record as eight comma-separated
            // fields ending in "|". For example, with one record:
            // city,date,temp,min,max,pressure,humidity,id,group| With an empty list the payload is
            // just city followed by a comma.
            String content = city + ",";
            for (int i = 0; i < weatherList.size(); i++) {
                Weather weather = weatherList.get(i);


                final String group = weather.getGroup();
                // Group names are localized by resource lookup: "light rain" is looked up as
                // "light_rain", a name without spaces as is; an empty result keeps the original
                // group, and with mContext null the lookup is skipped.
                if (mContext != null){
                    String localGroup = group.contains(" ") ?
                            CommonUtils.getString(mContext, group.replace(" ", "_")) :
                            CommonUtils.getString(mContext, group);
                    if (!TextUtils.isEmpty(localGroup)){
                        // Writes the localized name into the caller's Weather object, so the list
                        // passed in is changed in place.
                        weather.setGroup(localGroup);
                    }
                }
                Log.d("sendWeather", "sendWeather:" + weather.getGroup());
                content += weather.getDate() + "," + weather.getTemp() + "," + weather.getMinTemp() + "," + weather.getMaxTemp() + "," + weather.getPressure() + "," + weather.getHumidity() + "," + weather.getWeatherId() + "," + weather.getGroup();
                content += "|";
            }
            Timber.e("----> content === " + content);
            // The whole forecast goes to the service as one string; nothing is sent when unbound.
            mService.setWeather(content);
        }
    }

    @Override
    public void setMute(int mode) {


    }

    @Override
    public void getDeviceUserInfo() {
        // Unlike most forwarding methods here, this one also requires a live connection.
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
     * The context argument is not used. Without a bound service nothing happens; otherwise the
     * connection is restarted and sync runs 500 ms later on handler.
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

    /**
     * Created without a Looper argument when this object is constructed, so it posts to that
     * thread's Looper, and the no-argument constructor throws if that thread has none.
     */
    Handler handler = new Handler();

    @Override
    public void stopAlert() {
        if (mService != null) {
            mService.stopAlert();
        }
    }

    @Override
    public void getDeviceInfo() {
        if (mService != null) {
            // Passes false, where startSync passes true to the same call.
            mService.syncDeviceInfo(false);
        }
    }

    @Override
    public void stopOTA() {
        if (mService != null) {
            mService.stopOTA();
        }
    }


    @Override
    public void syncTime() {
        if (mService != null) {
            mService.syncTime();
        }
    }


    /**
     * Not part of IWearable; the path is forwarded only when bound.
     */
    public void handleDailyFit(String path) {
        if (mService != null) {
            mService.handleDailyFit(path);
        }

    }


    @Override
    public void inCommingCall(String phoneNumber, byte state) {
        if (mService != null) {
            mService.inCommingCall(phoneNumber, state);
        }
    }

    /**
     * Without a bound service the callback gets onError at once; otherwise the service takes over
     * the callback. The other settings getters and setters below follow the same rule.
     */
    @Override
    public void setSleepSettings(boolean onoff, int startTime, int endTime, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setSleepSettings(onoff, startTime, endTime, callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getSleepSettings(UseCase.UseCaseCallback<SleepSettingsInfo> callback) {
        if (mService != null) {
            mService.getSleepSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setNoDisturbSettings(boolean onoff, int startTime, int endTime, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setNoDisturbSettings(onoff, startTime, endTime, callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void getNoDisturbSettings(UseCase.UseCaseCallback<NoDisturbSettingsInfo> callback) {
        if (mService != null) {
            mService.getNoDisturbSettings(callback);
        } else {
            callback.onError();
        }
    }

    /**
     * The menu columns come back through the callback from the service, not as a return value.
     */
    @Override
    public void getMenuSettings(UseCase.UseCaseCallback<List<Column>> callback) {
        if (mService != null) {
            mService.getMenuSettings(callback);
        } else {
            callback.onError();
        }

    }

    @Override
    public void setMenuSettings(List<Column> columnList, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setMenuSettings(columnList, callback);
        } else {
            callback.onError();
        }

    }

    @Override
    public void getReminderSettings(UseCase.UseCaseCallback<ReminderInfo> callback) {
        if (mService != null) {
            mService.getReminderSettings(callback);
        } else {
            callback.onError();
        }
    }

    @Override
    public void setReminderSettings(ReminderInfo info, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setReminderSettings(info, callback);
        } else {
            callback.onError();
        }
    }

    /**
     * The alarm list comes back through the callback; without a binder only onError is called.
     */
    @Override
    public void getAlarmClockSettings(UseCase.UseCaseCallback<List<AlarmClockInfo>> callback) {
        if (mService != null) {
            mService.getAlarmClockSettings(callback);
        } else {
            callback.onError();
        }

    }

    @Override
    public void setAlarmClockSettings(AlarmClockInfo info, UseCase.UseCaseCallback callback) {
        if (mService != null) {
            mService.setAlarmClockSettings(info, callback);
        } else {
            callback.onError();
        }

    }

    /**
     * Unlike the settings methods, this drops the location silently when no service is bound, with
     * no callback to report it.
     */
    @Override
    public void sendUbx(LocationInfo info) {
        if (mService != null) {
            mService.sendUbx(info);
        }

    }
}
