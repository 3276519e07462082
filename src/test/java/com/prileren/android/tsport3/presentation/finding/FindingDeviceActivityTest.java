/*
 * Checks the find-device screen: each tap on the image switches the watch's find-me alert between
 * level 2 and 0 and its label between "Stop" and "Start". Closing the screen while the alert is on
 * must turn it off.
 */
package com.prileren.android.tsport3.presentation.finding;

import static com.prileren.android.tsport3.presentation.PairedWatch.open;
import static com.prileren.android.tsport3.presentation.PairedWatch.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.PairedWatch;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FindingDeviceActivityTest {

    @After
    public void leave() {
        PairedWatch.closeAll();
    }

    @Test
    public void findStartsAndStopsTheWatchAlert() {
        S11Watch watch = PairedWatch.connect();
        FindingDeviceActivity screen = open(FindingDeviceActivity.class);
        TextView state = screen.findViewById(R.id.find_state);
        // The label starts at "Start" before any tap.
        assertEquals("Start", state.getText().toString());

        tap(screen.findViewById(R.id.find_image));
        assertEquals(2, watch.findMeLevel);
        assertEquals("Stop", state.getText().toString());
        tap(screen.findViewById(R.id.find_image));
        assertEquals(0, watch.findMeLevel);
        assertEquals("Start", state.getText().toString());

        // leaving while the watch rings stops it
        tap(screen.findViewById(R.id.find_image));
        // Closes the screen while the alert is on; the following run gives the stop command time
        // to reach the watch.
        PairedWatch.closeAll();
        ServiceHost.run(Duration.ofMillis(300));
        assertEquals(0, watch.findMeLevel);
    }
}
