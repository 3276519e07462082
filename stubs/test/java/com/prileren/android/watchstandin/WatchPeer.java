/*
 * Simulates a watch for Robolectric tests. The constructor registers the peer in PEERS by address
 * and hooks the device's GATT connections, so onNewGatt puts a Link between the GATT shadow and
 * the app's own callback. comeInRange starts an advertise loop on the main looper that repeats
 * until the watch connects or goes out of range, and each disconnect clears every CCCD and
 * restarts that loop. Subclasses get the app's writes through received one looper turn later, and
 * reply through send.
 */
package com.prileren.android.watchstandin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.prileren.android.bluetooth.common.profile.LwBleManager;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for a smartwatch on the air, for the app under Robolectric (base of the two watch
 * families' peers). Through Robolectric's Bluetooth shadows it advertises its name to the app's
 * scans while in range and not connected, accepts the app's GATT connections while in range, gets
 * every value the app writes, and notifies values in packets of at most MAX_PACKET_SIZE bytes.
 * It keeps the alert levels written to its immediate alert (find me) and link loss services.
 */
public abstract class WatchPeer {
    static final Map<String, WatchPeer> PEERS = new HashMap<>();
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    private static final UUID LINK_LOSS = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    private static final UUID ALERT_LEVEL = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL_MS = 500;

    public final BluetoothDevice device;
    /** Last alert levels written: 0 none, 2 high. */
    public int findMeLevel, linkLossLevel;

    final Handler air = new Handler(Looper.getMainLooper());
    private final BluetoothGattService[] services;
    private final Runnable advertiser = this::advertise;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean inRange, connected;

    protected WatchPeer(String name, String address, BluetoothGattService main) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        services = new BluetoothGattService[]{main,
                service(IMMEDIATE_ALERT, characteristic(ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_WRITE)),
                service(LINK_LOSS, characteristic(ALERT_LEVEL, BluetoothGattCharacteristic.PROPERTY_WRITE))};
        PEERS.put(address, this);
    }

    /** A value the app wrote to one of the family's characteristics. */
    protected abstract void received(BluetoothGattCharacteristic characteristic, byte[] value);

    public void comeInRange() {
        inRange = true;
        advertise();
        if (gatt != null && !connected && !shadowOf(gatt).isClosed()) {
            // a connection the app asked for while the watch was away
            air.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
        }
    }

    public void goOutOfRange() {
        inRange = false;
        if (connected) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** A characteristic of the family's own service. */
    BluetoothGattCharacteristic ch(UUID uuid) {
        return services[0].getCharacteristic(uuid);
    }

    static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    /**
     * Sends the frame as value changes of at most MAX_PACKET_SIZE bytes, if the app enabled them.
     */
    void send(BluetoothGattCharacteristic characteristic, byte[] frame) {
        byte[] cccd = characteristic.getDescriptor(CCCD).getValue();
        if (!connected || cccd == null || cccd[0] == 0) {
            return;
        }
        for (int i = 0; i < frame.length; i += LwBleManager.MAX_PACKET_SIZE) {
            characteristic.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + LwBleManager.MAX_PACKET_SIZE)));
            // Each packet reaches the app's callback at once, on the caller's thread. On Android,
            // GATT notifications arrive asynchronously.
            app.onCharacteristicChanged(gatt, characteristic);
        }
    }

    private void advertise() {
        air.removeCallbacks(advertiser);
        if (!inRange || connected) {
            return;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[5 + name.length];
            // AD structures: flags (LE general discoverable, no BR/EDR), complete local name
            data[0] = 2;
            data[1] = 0x01;
            data[2] = 0x06;
            data[3] = (byte) (name.length + 1);
            data[4] = 0x09;
            System.arraycopy(name, 0, data, 5, name.length);
            // The signal strength is fixed at -60, unlike a real radio. The advertising payload
            // grows with the name and is not held to the 31 bytes of legacy BLE advertising.
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(data), -60, SystemClock.elapsedRealtimeNanos());
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        air.postDelayed(advertiser, ADVERTISING_INTERVAL_MS);
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt link = shadowOf(newGatt);
        for (BluetoothGattService service : services) {
            link.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getDescriptor(CCCD) != null) {
                    link.allowCharacteristicNotification(characteristic);
                }
            }
        }
        app = link.getGattCallback();
        link.setGattCallback(new Link());
        gatt = newGatt;
        if (inRange) {
            // connectGatt has not returned yet
            air.post(() -> link.notifyConnection(device.getAddress()));
        }
    }

    /** Passes the GATT events on to the app, and sees its writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) {
                // a new link starts with notifications off
                for (BluetoothGattService service : services) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if (characteristic.getDescriptor(CCCD) != null) {
                            characteristic.getDescriptor(CCCD).setValue(null);
                        }
                    }
                }
                air.post(advertiser);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(ALERT_LEVEL)) {
                if (characteristic.getService().getUuid().equals(LINK_LOSS)) {
                    linkLossLevel = value[0];
                } else {
                    findMeLevel = value[0];
                }
            } else {
                air.post(() -> received(characteristic, value));
            }
        }
    }
}
