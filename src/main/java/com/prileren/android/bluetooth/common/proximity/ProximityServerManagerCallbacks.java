package com.prileren.android.bluetooth.common.proximity;

import android.bluetooth.BluetoothDevice;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * The watch asks the phone to ring, or to stop ringing.
 */
public interface ProximityServerManagerCallbacks extends LwBleManagerCallbacks {

    void onAlarmTriggered(BluetoothDevice device);

    void onAlarmStopped(BluetoothDevice device);
}
