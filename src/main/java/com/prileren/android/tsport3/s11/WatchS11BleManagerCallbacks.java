package com.prileren.android.tsport3.s11;

import android.bluetooth.BluetoothGattCharacteristic;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * What {@link WatchS11BleManager} hands on from the watch.
 */
public interface WatchS11BleManagerCallbacks extends LwBleManagerCallbacks {

    /**
     * A complete frame of the watch, with the characteristic it came on.
     */
    void onDataReceived(BluetoothGattCharacteristic characteristic, byte[] data);

    void onCommandSent(byte[] data);
}
