package com.prileren.android.bluetooth.common.profile;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT link to one watch. GATT allows one operation at a time, so every read, write and
 * notification set-up goes through a queue: the next request starts when the last one has
 * completed. After the services are found, the subclass's initial requests run first, then
 * {@link LwBleManagerCallbacks#onDeviceReady} is called.
 */
public abstract class LwBleManager<E extends LwBleManagerCallbacks> {
    /**
     * Largest value sent or received in one packet: the ATT MTU of 247 bytes the watches set up
     * on connecting, less the 3-byte ATT header. Replies such as the step totals and the alarm
     * table come whole in one notification; OTA data goes in writes of 220 bytes.
     */
    public static final int MAX_PACKET_SIZE = 244;

    /**
     * State of the link (an LwBleState value), shared with the screens and the OTA code.
     */
    public static int mConnectionState = LwBleState.STATE_DISCONNECTED;

    private static final String TAG = "LwBleManager";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
    private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
    private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";
    private static final String ERROR_WRITE_CHARACTERISTIC = "Error on writing characteristic";
    private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";

    protected E mCallbacks;
    protected BluetoothGatt mBluetoothGatt;
    private final Context mContext;
    private final Handler mHandler;
    private BluetoothDevice mBluetoothDevice;
    private boolean mConnected;
    private boolean mUserDisconnected;

    private final Deque<Request> mTaskQueue = new LinkedList<>();
    /**
     * The subclass's initial requests; not null from the service discovery until they have run.
     */
    private Deque<Request> mInitQueue;
    private boolean mOperationInProgress;

    public LwBleManager(final Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    public void setGattCallbacks(E callbacks) {
        mCallbacks = callbacks;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    /**
     * Whether the system should connect as soon as the device is in range.
     */
    protected boolean shouldAutoConnect() {
        return false;
    }

    /**
     * Connects to the device, dropping any link to another one. Does nothing while linked to this
     * device, or waiting for it to come in range.
     */
    public void connect(final BluetoothDevice device) {
        if (mBluetoothGatt != null && device.equals(mBluetoothDevice)) {
            return;
        }
        close();
        mBluetoothDevice = device;
        mUserDisconnected = false;
        mConnectionState = LwBleState.STATE_CONNECTING;
        mCallbacks.onDeviceConnecting(device);
        mBluetoothGatt = device.connectGatt(mContext, shouldAutoConnect(), getGattCallback());
    }

    /**
     * Disconnects on request: {@link LwBleManagerCallbacks#onDeviceDisconnected} follows.
     */
    public boolean disconnect() {
        return disconnect(true);
    }

    /**
     * @param byUser false when the link is dropped for a cause other than the user's wish (the
     *               link was lost, Bluetooth goes off): the drop is then reported as a link loss,
     *               and the device may be connected again.
     */
    public boolean disconnect(boolean byUser) {
        mUserDisconnected = byUser;
        if (mBluetoothGatt == null) {
            return false;
        }
        if (mConnected) {
            mConnectionState = LwBleState.STATE_DISCONNECTING;
            mCallbacks.onDeviceDisconnecting(mBluetoothDevice);
            mBluetoothGatt.disconnect();
        } else if (byUser) {
            // a connection attempt still pending is given up
            close();
            mCallbacks.onDeviceDisconnected(mBluetoothDevice);
        }
        return true;
    }

    /**
     * Releases the link at once, with no callback.
     */
    public synchronized void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mConnected) {
            mConnectionState = LwBleState.STATE_DISCONNECTED;
        }
        mConnected = false;
        clearQueues();
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Queues a write of the value the characteristic holds.
     */
    protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (characteristic == null || characteristic.getValue() == null) {
            return false;
        }
        final byte[] value = characteristic.getValue();
        return enqueue(Request.newWriteRequest(characteristic, value, 0, value.length));
    }

    protected synchronized boolean enqueue(final Request request) {
        mTaskQueue.add(request);
        nextRequest();
        return true;
    }

    /**
     * Starts the next queued request, unless one is still running.
     */
    protected synchronized void nextRequest() {
        if (mOperationInProgress || !mConnected || mBluetoothGatt == null) {
            return;
        }
        Request request = mInitQueue != null ? mInitQueue.poll() : null;
        if (request == null) {
            if (mInitQueue != null) {
                mInitQueue = null;
                mCallbacks.onDeviceReady(mBluetoothDevice);
                nextRequest();
                return;
            }
            request = mTaskQueue.poll();
            if (request == null) {
                return;
            }
        }
        mOperationInProgress = true;
        if (!execute(request)) {
            // not started (e.g. a characteristic the device lacks): go on with the next one
            mOperationInProgress = false;
            nextRequest();
        }
    }

    private boolean execute(final Request request) {
        final BluetoothGattCharacteristic characteristic = request.characteristic;
        if (characteristic == null) {
            return false;
        }
        switch (request.type) {
            case Request.WRITE:
                characteristic.setValue(request.value);
                characteristic.setWriteType(request.writeType);
                return mBluetoothGatt.writeCharacteristic(characteristic);
            case Request.READ:
                return mBluetoothGatt.readCharacteristic(characteristic);
            default:
                final boolean indications = request.type == Request.ENABLE_INDICATIONS;
                final int property = indications ? BluetoothGattCharacteristic.PROPERTY_INDICATE
                        : BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
                if ((characteristic.getProperties() & property) == 0 || descriptor == null
                        || !mBluetoothGatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                descriptor.setValue(indications ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    private synchronized void operationCompleted() {
        mOperationInProgress = false;
    }

    private synchronized void clearQueues() {
        mTaskQueue.clear();
        mInitQueue = null;
        mOperationInProgress = false;
    }

    /**
     * One GATT operation for the queue.
     */
    public static final class Request {
        private static final int WRITE = 0;
        private static final int READ = 1;
        private static final int ENABLE_NOTIFICATIONS = 2;
        private static final int ENABLE_INDICATIONS = 3;

        private final int type;
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] value;
        private final int writeType;

        private Request(int type, BluetoothGattCharacteristic characteristic, byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
            this.writeType = characteristic != null ? characteristic.getWriteType()
                    : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }

        /**
         * Writes value[offset .. offset + length - 1], copied now.
         */
        public static Request newWriteRequest(BluetoothGattCharacteristic characteristic, byte[] value, int offset, int length) {
            return new Request(WRITE, characteristic, Arrays.copyOfRange(value, offset, offset + length));
        }

        public static Request newReadRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(READ, characteristic, null);
        }

        /**
         * A null characteristic makes a request that is skipped.
         */
        public static Request newEnableNotificationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(ENABLE_NOTIFICATIONS, characteristic, null);
        }

        public static Request newEnableIndicationsRequest(BluetoothGattCharacteristic characteristic) {
            return new Request(ENABLE_INDICATIONS, characteristic, null);
        }
    }

    /**
     * Receives the GATT events of the link; subclasses find their characteristics and handle the
     * data in the hooks below.
     */
    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {

        /**
         * The requests to run once the services are found, before the device is ready.
         */
        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
            return false;
        }

        /**
         * The link dropped; the discovered characteristics are no longer valid.
         */
        protected abstract void onDeviceDisconnected();

        /**
         * A value changed on the device, notified or indicated.
         */
        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        /**
         * A value changed on a characteristic with indications enabled (after onCharacteristicNotified).
         */
        protected void onCharacteristicIndicated(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                mConnectionState = LwBleState.STATE_CONNECTED;
                mCallbacks.onDeviceConnected(mBluetoothDevice);
                mHandler.post(() -> {
                    if (mConnected && gatt == mBluetoothGatt) {
                        gatt.discoverServices();
                    }
                });
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            Log.w(TAG, "link down, status " + status + ", by user " + mUserDisconnected);
            mConnected = false;
            mConnectionState = LwBleState.STATE_DISCONNECTED;
            clearQueues();
            onDeviceDisconnected();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(mBluetoothDevice, ERROR_CONNECTION_STATE_CHANGE, status);
            }
            if (mUserDisconnected) {
                close();
                mCallbacks.onDeviceDisconnected(mBluetoothDevice);
            } else {
                mCallbacks.onLinklossOccur(mBluetoothDevice);
                mCallbacks.onDeviceDisconnectedRestart(mBluetoothDevice);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(mBluetoothDevice, ERROR_DISCOVERY_SERVICE, status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                mCallbacks.onDeviceNotSupported(mBluetoothDevice);
                disconnect();
                return;
            }
            mCallbacks.onServicesDiscovered(mBluetoothDevice, isOptionalServiceSupported(gatt));
            synchronized (LwBleManager.this) {
                mInitQueue = initGatt(gatt);
                if (mInitQueue == null) {
                    mInitQueue = new LinkedList<>();
                }
                nextRequest();
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            operationCompleted();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicRead(gatt, characteristic);
            } else {
                mCallbacks.onError(mBluetoothDevice, ERROR_READ_CHARACTERISTIC, status);
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            operationCompleted();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onCharacteristicWrite(gatt, characteristic);
            } else {
                mCallbacks.onError(mBluetoothDevice, ERROR_WRITE_CHARACTERISTIC, status);
            }
            nextRequest();
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            operationCompleted();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(mBluetoothDevice, ERROR_WRITE_DESCRIPTOR, status);
            }
            nextRequest();
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            onCharacteristicNotified(gatt, characteristic);
            final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
            if (descriptor != null && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                onCharacteristicIndicated(gatt, characteristic);
            }
        }
    }
}
