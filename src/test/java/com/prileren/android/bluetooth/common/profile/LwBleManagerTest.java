package com.prileren.android.bluetooth.common.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.prileren.android.tsport3.s11.WatchS11BleManager;
import com.prileren.android.tsport3.s11.WatchS11BleManagerCallbacks;
import com.prileren.android.tsport3.watch.WatchBleManager;
import com.prileren.android.tsport3.watch.WatchBleManagerCallbacks;
import com.prileren.android.watchstandin.DogpWatch;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ShadowDogpGatt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The request queue and the link rules, with the watch families' managers and the stand-in
 * watches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDogpGatt.class)
public class LwBleManagerTest {
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> data = new ArrayList<>();

    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> callbacks) {
        return (T) Proxy.newProxyInstance(callbacks.getClassLoader(), new Class<?>[]{callbacks}, (proxy, method, args) -> {
            events.add(method.getName());
            if (method.getName().equals("onDataReceived")) {
                data.add((byte[]) args[args.length - 1]);
            }
            return null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longFramesArriveWholeAfterTheInitQueue() {
        S11Watch watch = new S11Watch("LOVEWIN-S11", "C0:11:00:00:00:01");
        for (int day = 0; day < 15; day++) {
            watch.walk(1700000000L + day * 86400L, 1000 + day, 70);
        }
        watch.comeInRange();
        WatchS11BleManager manager = new WatchS11BleManager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks(recorder(WatchS11BleManagerCallbacks.class));
        manager.connect(watch.device);
        idle();
        assertEquals(Arrays.asList("onDeviceConnecting", "onDeviceConnected", "onServicesDiscovered", "onDeviceReady"), events);
        assertEquals(LwBleState.STATE_CONNECTED, LwBleManager.mConnectionState);

        manager.sendGet("DAILYLIST".getBytes());
        idle();
        byte[] list = data.get(0);
        assertTrue(list.length > LwBleManager.MAX_PACKET_SIZE);
        String json = new String(list, 12, list.length - 13);
        assertEquals(15, json.split(",").length);
        assertTrue(json.startsWith("{\"") && json.endsWith("}"));
    }

    @Test
    public void linkLossKeepsTheWayBackButAUserDisconnectDoesNot() {
        S11Watch watch = new S11Watch("LOVEWIN-S11", "C0:11:00:00:00:02");
        watch.comeInRange();
        WatchS11BleManager manager = new WatchS11BleManager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks(recorder(WatchS11BleManagerCallbacks.class));
        manager.connect(watch.device);
        idle();
        events.clear();

        watch.goOutOfRange();
        assertEquals(Arrays.asList("onLinklossOccur", "onDeviceDisconnectedRestart"), events);
        assertEquals(LwBleState.STATE_DISCONNECTED, LwBleManager.mConnectionState);

        manager.connect(watch.device);
        idle();
        assertTrue(!manager.isConnected());
        watch.comeInRange();
        idle();
        assertTrue(manager.isConnected() && watch.isConnected());
        events.clear();

        manager.disconnect();
        assertEquals(Arrays.asList("onDeviceDisconnecting", "onDeviceDisconnected"), events);
        assertTrue(!watch.isConnected());
    }

    @Test
    public void olderFamilyRepliesAreReadAfterTheIndication() {
        DogpWatch watch = new DogpWatch("LOVEWIN-T3", "C0:11:00:00:00:03");
        for (int hour = 0; hour < 12; hour++) {
            watch.walk(String.format("2024-01-05 %02d:00:00", hour), 100 * hour);
        }
        watch.comeInRange();
        WatchBleManager manager = new WatchBleManager(RuntimeEnvironment.getApplication());
        manager.setGattCallbacks(recorder(WatchBleManagerCallbacks.class));
        manager.connect(watch.device);
        idle();
        assertTrue(events.contains("onDeviceReady"));

        manager.send("GET,2".getBytes());
        idle();
        String reply = new String(data.get(data.size() - 1));
        assertTrue(reply.length() > LwBleManager.MAX_PACKET_SIZE);
        assertTrue(reply.startsWith("GET,2,2024-01-05 00:00:00|0|0|0,"));
        assertTrue(reply.endsWith("2024-01-05 11:00:00|1100|7700|440,0"));
    }
}
