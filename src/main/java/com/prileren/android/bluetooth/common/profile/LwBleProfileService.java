/*
 * Keeps the link to one watch inside a service. onCreate builds the subclass's manager and makes
 * this service its callbacks, and onStartCommand connects to the device the intent names. Each
 * manager callback becomes a local broadcast, and send tags every broadcast with the current
 * device. Screens bind to get the LocalBinder, which reaches the same manager. When Bluetooth goes
 * off, the link is closed and no state broadcast follows.
 */
package com.prileren.android.bluetooth.common.profile;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A service holding the link to one watch. It is started with the device's address and name,
 * connects, and reports every change of the link as a local broadcast carrying the device.
 */
public abstract class LwBleProfileService extends Service implements LwBleManagerCallbacks {
    /**
     * Actions of the local broadcasts; receivers must register through LocalBroadcastManager to
     * get them.
     */
    public static final String BROADCAST_CONNECTION_STATE = "com.lovewin.android.toolbox.BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_SERVICES_DISCOVERED = "com.lovewin.android.toolbox.BROADCAST_SERVICES_DISCOVERED";
    public static final String BROADCAST_DEVICE_READY = "com.lovewin.android.toolbox.DEVICE_READY";
    public static final String BROADCAST_ERROR = "com.lovewin.android.toolbox.BROADCAST_ERROR";

    public static final String EXTRA_DEVICE_ADDRESS = "com.lovewin.android.toolbox.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "com.lovewin.android.toolbox.EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE = "com.lovewin.android.toolbox.EXTRA_DEVICE";
    public static final String EXTRA_CONNECTION_STATE = "com.lovewin.android.toolbox.EXTRA_CONNECTION_STATE";
    public static final String EXTRA_SERVICE_PRIMARY = "com.lovewin.android.toolbox.EXTRA_SERVICE_PRIMARY";
    public static final String EXTRA_SERVICE_SECONDARY = "com.lovewin.android.toolbox.EXTRA_SERVICE_SECONDARY";
    public static final String EXTRA_ERROR_MESSAGE = "com.lovewin.android.toolbox.EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_CODE = "com.lovewin.android.toolbox.EXTRA_ERROR_CODE";

    /** Values of EXTRA_CONNECTION_STATE */
    public static final int STATE_LINK_LOSS = -1;
    /**
     * These codes differ from LwBleState's. CONNECTED is 1 here, while LwBleState.STATE_CONNECTED
     * follows BluetoothProfile's 2, so compare EXTRA_CONNECTION_STATE only with these constants.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_DISCONNECTING = 3;
    public static final int STATE_RECONNECT = 4;

    protected Handler mHandler;
    protected String mDeviceName;
    protected BluetoothDevice mBluetoothDevice;
    /**
     * Null until onCreate. isConnected checks for null; the other uses expect onCreate to have
     * run.
     */
    private LwBleManager mBleManager;

    protected abstract LocalBinder getBinder();

    /**
     * Creates the manager of this service's watch family.
     */
    protected abstract LwBleManager initializeManager();

    /**
     * The binder the screens get: the state of the link, and the subclass's commands.
     */
    public class LocalBinder extends Binder {

        /**
         * Asks for a disconnect by the user. A STATE_DISCONNECTING broadcast and later
         * STATE_DISCONNECTED follow, not link loss; an attempt still pending is dropped and
         * reported disconnected at once.
         */
        public void disconnect() {
            mBleManager.disconnect();
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public boolean isConnected() {
            return LwBleProfileService.this.isConnected();
        }
    }

    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra counts as off. The turning-on and turning-off states fall through
            // both checks and are ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_ON) {
                onBluetoothEnabled();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                onBluetoothDisabled();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        // The manager exists, with its callbacks set, before the receiver is registered, since
        // onBluetoothDisabled uses it.
        mBleManager = initializeManager();
        mBleManager.setGattCallbacks(this);
        registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Connects to the device the intent names by EXTRA_DEVICE_ADDRESS and EXTRA_DEVICE_NAME.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DEVICE_ADDRESS)) {
            mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
            // getRemoteDevice throws IllegalArgumentException on a malformed address.
            connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(intent.getStringExtra(EXTRA_DEVICE_ADDRESS)));
        }
        // If the process is killed, the system restarts the service with this same intent, so it
        // connects to the same device again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return getBinder();
    }

    @Override
    public void onDestroy() {
        // The receiver goes first, so a late Bluetooth event cannot reach the manager after it is
        // closed.
        unregisterReceiver(mBluetoothStateBroadcastReceiver);
        mBleManager.close();
        super.onDestroy();
    }

    protected void connect(final BluetoothDevice device) {
        mBluetoothDevice = device;
        // The system's name for the device replaces the intent's EXTRA_DEVICE_NAME only when it is
        // known.
        if (device.getName() != null) {
            mDeviceName = device.getName();
        }
        // The manager ignores a connect to the device it already holds a link to, so a redelivered
        // intent does not reconnect.
        mBleManager.connect(device);
    }

    protected boolean isConnected() {
        return mBleManager != null && mBleManager.isConnected();
    }

    protected String getDeviceAddress() {
        // Throws NullPointerException if no connect has happened yet.
        return mBluetoothDevice.getAddress();
    }

    protected void onBluetoothEnabled() {
    }

    /**
     * Bluetooth went off, and with it every link: the manager lets go of its link.
     */
    protected void onBluetoothDisabled() {
        // close drops the GATT handle without callbacks, so no STATE_DISCONNECTED broadcast is
        // sent. The manager also ignores later events from the old handle, because it no longer
        // matches.
        mBleManager.close();
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        broadcastConnectionState(STATE_CONNECTING);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        broadcastConnectionState(STATE_CONNECTED);
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        broadcastConnectionState(STATE_DISCONNECTING);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        broadcastConnectionState(STATE_DISCONNECTED);
    }

    @Override
    public void onLinklossOccur(final BluetoothDevice device) {
        broadcastConnectionState(STATE_LINK_LOSS);
    }

    @Override
    public void onDeviceDisconnectedRestart(final BluetoothDevice device) {
        broadcastConnectionState(STATE_RECONNECT);
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
        // The same action is sent by onDeviceNotSupported with EXTRA_SERVICE_PRIMARY false;
        // receivers tell the two apart by that extra.
        send(new Intent(BROADCAST_SERVICES_DISCOVERED)
                .putExtra(EXTRA_SERVICE_PRIMARY, true)
                .putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound));
    }

    @Override
    public void onDeviceReady(final BluetoothDevice device) {
        send(new Intent(BROADCAST_DEVICE_READY));
    }

    @Override
    public void onDeviceNotSupported(final BluetoothDevice device) {
        // Right after this the manager disconnects as if by the user, so the disconnecting and
        // disconnected states follow.
        send(new Intent(BROADCAST_SERVICES_DISCOVERED)
                .putExtra(EXTRA_SERVICE_PRIMARY, false)
                .putExtra(EXTRA_SERVICE_SECONDARY, false));
    }

    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        send(new Intent(BROADCAST_ERROR)
                .putExtra(EXTRA_ERROR_MESSAGE, message)
                .putExtra(EXTRA_ERROR_CODE, errorCode));
    }

    private void broadcastConnectionState(final int state) {
        // Only the connection-state broadcasts carry EXTRA_DEVICE_NAME.
        send(new Intent(BROADCAST_CONNECTION_STATE)
                .putExtra(EXTRA_CONNECTION_STATE, state)
                .putExtra(EXTRA_DEVICE_NAME, mDeviceName));
    }

    private void send(final Intent broadcast) {
        // Uses the service's device, not the callback's argument; this is null before the first
        // connect.
        broadcast.putExtra(EXTRA_DEVICE, mBluetoothDevice);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
