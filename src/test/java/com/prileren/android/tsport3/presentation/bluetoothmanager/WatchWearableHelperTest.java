package com.prileren.android.tsport3.presentation.bluetoothmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.tsport3.data.dao.DaoSession;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.watchstandin.DogpWatch;
import com.prileren.android.watchstandin.ServiceHost;
import com.prileren.android.watchstandin.ShadowDogpGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older family through its helper and service, with the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDogpGatt.class)
public class WatchWearableHelperTest {

    @Test
    public void connectSetsTheWatchUpAndSyncsStepsAndSleep() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        DogpWatch watch = new DogpWatch("LOVEWIN-T3", "C0:03:00:00:00:31");
        for (int hour = 0; hour < 10; hour++) {
            // a reply longer than one packet
            watch.walk(String.format("2024-01-05 %02d:00:00", hour), 500 + hour);
        }
        // This last step record, 713, must reach the database after the multi-packet reply has
        // been read.
        watch.walk("2024-01-05 10:00:00", 713);
        watch.sleep("2024-01-05 01:00:00", 293, 2);
        watch.comeInRange();
        IWearable helper = LwBluetoothManager.getInstance().init(app, "lovewin-t3");
        helper.init(app);
        helper.connect(watch.device);
        DaoSession db = DBManager.getDaoSession();
        // Runs until the sleep row is stored, then the remaining checks are made without further
        // waiting.
        ServiceHost.runUntil(() -> db.getSleepDao().loadAll().stream().anyMatch(sleep -> sleep.getDuration() == 293));

        // The helper writes the app's locale to the watch during connect.
        assertEquals("en_US", watch.language);
        // The watch clock is in epoch seconds and must lie within ten minutes (600 s) of the
        // phone's time.
        assertTrue(Math.abs(watch.clock - System.currentTimeMillis() / 1000) < 600);
        assertTrue(db.getSleepDao().loadAll().stream().anyMatch(sleep -> sleep.getDuration() == 293 && sleep.getQuality() == 2));
        assertTrue(db.getStepsDao().loadAll().stream().anyMatch(steps -> steps.getSteps() == 713));
    }

    @Test
    public void aHeartRateTimeWithAnAfternoonWordIsReadOnTheTwentyFourHourClock() {
        // "8:12:07 PM" becomes "20:12:07"; the value after the bar, 67, is not checked here.
        assertEquals("20:12:07", DeviceHeartrateInfo.fromBleContent("GET,4,2017-04-08 8:12:07 PM|67,0").get(0).time);
    }
}
