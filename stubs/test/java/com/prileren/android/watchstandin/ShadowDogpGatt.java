package com.prileren.android.watchstandin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for the air between the app's GATT reads and a {@link DogpWatch}: Robolectric's
 * BluetoothGatt shadow does not serve reads. A read takes the watch's next packet and completes
 * a moment later. Tests of the older family use it with {@code @Config(shadows = ShadowDogpGatt.class)}.
 */
@Implements(BluetoothGatt.class)
public class ShadowDogpGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt realGatt;

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        WatchPeer peer = WatchPeer.PEERS.get(realGatt.getDevice().getAddress());
        if (!(peer instanceof DogpWatch)) {
            return false;
        }
        peer.air.post(() -> {
            characteristic.setValue(((DogpWatch) peer).nextRead());
            readIncomingCharacteristic(characteristic);
        });
        return true;
    }
}
