package com.prileren.android.bluetooth.common.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the watch model its advertised name stands for (a model name of
 * the device config), or null when the name is no known model.
 */
public class LwExtendedBluetoothDevice {
    public BluetoothDevice device;
    public String deviceModel;

    public LwExtendedBluetoothDevice(BluetoothDevice device, String deviceModel) {
        this.device = device;
        this.deviceModel = deviceModel;
    }
}
