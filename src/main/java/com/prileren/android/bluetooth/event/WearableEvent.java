/*
 * Event carrying a device, a sync stage or a find-me state, each set by its own constructor, plus
 * a message and payload set afterwards.
 */
package com.prileren.android.bluetooth.event;

import android.bluetooth.BluetoothDevice;

public class WearableEvent {
    private BluetoothDevice mDevice;
    private SyncState mSyncState;
    private FindingState mFindingState;
    private String mMessage;
    private Object mData;

    /**
     * Each constructor sets just one of device, sync state and finding state. The other two stay
     * null, so a receiver checks which one is present.
     */
    public WearableEvent(BluetoothDevice device) {
        mDevice = device;
    }

    public WearableEvent(SyncState state) {
        mSyncState = state;
    }

    public WearableEvent(FindingState state) {
        mFindingState = state;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public SyncState getSyncState() {
        return mSyncState;
    }

    public FindingState getFindingState() {
        return mFindingState;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * The payload is untyped Object, and a receiver must cast it to whatever the sender stored.
     */
    public void setData(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public enum SyncState {
        SYNC_USER_INFO,
        SYNC_COMMON_INFO,
        SYNC_TOTAL_STEPS,
        SYNC_DETAIL_STEPS,
        SYNC_SLEEP,
        SYNC_HEARTRATE,
        SYNC_SPORT,
        SYNC_END,
        CHECK_FIRMWARE;
    }

    public enum FindingState {
        FIND_ME_STATUS_DISABLED,
        FIND_ME_STATUS_NORMAL,
        FIND_ME_STATUS_USING
    }
}
