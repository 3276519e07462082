/*
 * Pairs received notification bytes with the UUID they arrived on; the constructor leaves
 * dataLength at 0.
 */
package com.prileren.android.tsport3.presentation.model;

import java.util.UUID;

public class NotifyRecivedData {
    public byte[] mRecvData;
    public UUID uuid;
    public int dataLength = 0;

    public NotifyRecivedData(byte[] data, UUID uuid) {
        this.mRecvData = data;
        this.uuid = uuid;
    }
}
