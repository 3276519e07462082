package com.prileren.android.tsport3.presentation.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.prileren.android.bluetooth.common.scanner.LwExtendedBluetoothDevice;
import com.prileren.android.bluetooth.common.scanner.ScanLeCallback;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.watchstandin.DogpWatch;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanFactoryTest {

    @Test
    public void scanListsWatchesWithTheirModelAndFindsThePairedOne() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        S11Watch watch = new S11Watch("Lovewin-S27 4F2A", "C0:27:00:00:00:11");
        // A second device is in range from the start under an unrelated name; the size check below
        // expects it to be left out.
        new DogpWatch("Kitchen speaker", "C0:27:00:00:00:12").comeInRange();
        // Storing the watch's address is what marks it as the paired device for this scan.
        LovewinApplication.getConfiguration().setPairedAddress(RuntimeEnvironment.getApplication(), "C0:27:00:00:00:11");
        List<LwExtendedBluetoothDevice> listed = new ArrayList<>();
        List<LwExtendedBluetoothDevice> paired = new ArrayList<>();
        // The factory is a shared singleton, so state from earlier tests is cleared before
        // scanning.
        ScanFactory.getInstance().clear();
        ScanFactory.getInstance().scan(true, new ScanLeCallback() {
            @Override
            public void findDevice(ArrayList<LwExtendedBluetoothDevice> devices) {
                // Each report carries the full current list, so the list is replaced rather than
                // appended to.
                listed.clear();
                listed.addAll(devices);
            }

            @Override
            public void findPairedDevice(LwExtendedBluetoothDevice device) {
                paired.add(device);
            }
        });
        // The watch appears only after the scan has started.
        watch.comeInRange();
        ServiceHost.run(Duration.ofSeconds(1));
        ScanFactory.getInstance().scan(false);

        assertEquals(1, listed.size());
        // The name "Lovewin-S27 4F2A" gives the model "lovewin-s27": its leading part in lower
        // case.
        assertEquals("lovewin-s27", listed.get(0).deviceModel);
        assertEquals(watch.device, listed.get(0).device);
        // An identity check: the paired report is the same object as the listed entry.
        assertTrue(!paired.isEmpty() && paired.get(0) == listed.get(0));
    }
}
