package com.prileren.android.bluetooth.common.profile;

import android.bluetooth.BluetoothDevice;

/**
 * What {@link LwBleManager} reports about the link to the watch.
 */
public interface LwBleManagerCallbacks {

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    /**
     * The link was closed on request.
     */
    void onDeviceDisconnected(BluetoothDevice device);

    /**
     * The link dropped without being asked to.
     */
    void onLinklossOccur(BluetoothDevice device);

    /**
     * Follows a link loss: the device may be connected again.
     */
    void onDeviceDisconnectedRestart(BluetoothDevice device);

    void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound);

    /**
     * The services were found and every request of the initial queue has run.
     */
    void onDeviceReady(BluetoothDevice device);

    void onDeviceNotSupported(BluetoothDevice device);

    void onError(BluetoothDevice device, String message, int errorCode);
}
