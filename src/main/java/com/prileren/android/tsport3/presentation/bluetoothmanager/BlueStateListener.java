package com.prileren.android.tsport3.presentation.bluetoothmanager;

/**
 * Told by the watch service when Bluetooth comes back on.
 */
public interface BlueStateListener {

    void stateOn();

    void stateRestart();
}
