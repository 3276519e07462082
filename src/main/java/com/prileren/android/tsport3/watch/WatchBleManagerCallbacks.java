package com.prileren.android.tsport3.watch;

import com.prileren.android.bluetooth.common.profile.LwBleManagerCallbacks;

/**
 * What {@link WatchBleManager} hands on from the watch.
 */
public interface WatchBleManagerCallbacks extends LwBleManagerCallbacks {

    /**
     * A command that drives the sync chain was written, or a complete reply was read.
     */
    void onCommandSent(byte[] data);

    /**
     * A complete reply of the watch.
     */
    void onDataReceived(byte[] data);
}
