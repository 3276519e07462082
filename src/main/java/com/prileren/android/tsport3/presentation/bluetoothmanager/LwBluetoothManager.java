/*
 * Holds one shared IWearable, built by WearableHelperFactory from a device name. init builds and
 * stores it, and getWearableHelper returns whatever was stored last.
 */
package com.prileren.android.tsport3.presentation.bluetoothmanager;

import android.content.Context;

/**
 * 不同蓝牙粘合剂管理器
 */
public class LwBluetoothManager {
    private static LwBluetoothManager INSTANCE = null;
    private LwBluetoothManager(){}
    public static LwBluetoothManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LwBluetoothManager();
        }
        return INSTANCE;
    }

    private IWearable mWearableHelper;
    /**
     * Each call asks the factory again and replaces the stored helper, so the last init wins.
     */
    public IWearable init(Context context, String name) {
        mWearableHelper = WearableHelperFactory.getInstance(context, name);
        return mWearableHelper;
    }

    /**
     * Null until init has been called.
     */
    public IWearable getWearableHelper() {
        return mWearableHelper;
    }
}
