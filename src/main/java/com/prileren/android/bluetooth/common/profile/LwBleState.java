package com.prileren.android.bluetooth.common.profile;

import android.bluetooth.BluetoothProfile;

/**
 * Values of {@link LwBleManager#mConnectionState}. The link states equal the BluetoothProfile ones,
 * so the two can be compared; the OTA states lie outside them.
 */
public class LwBleState {
    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    public static final int STATE_DISCONNECTING = BluetoothProfile.STATE_DISCONNECTING;

    public static final int STATE_OTA_UPGRADING = 10;
    public static final int STATE_OTA_UPGRADE_FINISHED = 11;
    public static final int STATE_OTA_FAILED = 12;

    /**
     * True while a sync with the watch runs.
     */
    public static boolean mIsSyncing = false;
}
