/*
 * Checks that opening the device settings screen sends the disconnect alert stored in the app
 * configuration to the watch: stored true gives link-loss level 2 and stored false gives 0. Each
 * open creates a new screen, so each one reads the value stored just before it.
 */
package com.prileren.android.tsport3.presentation.devicesettings;

import static com.prileren.android.tsport3.presentation.PairedWatch.open;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.PairedWatch;
import com.prileren.android.watchstandin.S11Watch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsActivityTest {

    @After
    public void leave() {
        PairedWatch.closeAll();
    }

    @Test
    public void openingSetsTheWatchDisconnectAlertAsStored() {
        Application app = RuntimeEnvironment.getApplication();
        S11Watch watch = PairedWatch.connect();
        LovewinApplication.getConfiguration().setDisconnectAlert(app, true);
        open(DeviceSettingsActivity.class);
        assertEquals(2, watch.linkLossLevel);

        LovewinApplication.getConfiguration().setDisconnectAlert(app, false);
        open(DeviceSettingsActivity.class);
        assertEquals(0, watch.linkLossLevel);
    }
}
