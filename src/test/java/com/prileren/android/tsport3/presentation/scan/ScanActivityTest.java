/*
 * Tests ScanActivity with the Robolectric Bluetooth LE scanner and an S11Watch advertising in
 * range. Before each test Bluetooth is on, GPS is enabled and both location permissions are
 * granted; individual tests turn these off to check the screen's messages. The tests cover listing
 * and picking the watch, and the hand-off to HomeActivity that pairs and syncs it. They also cover
 * restarting the scan from the radar view, leaving before the restart, and the permission and
 * settings prompts. @After closes every screen opened with ScreenRun.open.
 */
package com.prileren.android.tsport3.presentation.scan;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Finding the watch and picking it, with a watch stand-in in range.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared configuration holds the paired flag, the paired address and the device type that
     * the tests read.
     */
    private final LovewinConfiguration config = LovewinApplication.getConfiguration();
    private S11Watch watch;

    @Before
    public void phoneWithAWatchInRange() {
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        location(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:02");
        watch.comeInRange();
    }

    @After
    public void leaveTheScreens() {
        closeAll();
    }

    /**
     * Switches the GPS provider on or off in the shadow LocationManager.
     */
    private void location(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void theScanListsTheWatchAndATapOnItsRowOpensHomeWhichPairsAndSyncsIt() {
        // Gives the watch 2804 steps recorded a minute ago, which the home screen must show once
        // it has synced.
        watch.walk(System.currentTimeMillis() / 1000 - 60, 2804, 77);
        // The paired flag is set first to show that opening the scan clears it.
        config.setIsPaired(app, true);
        ScanActivity scan = open(ScanActivity.class, null);
        assertFalse(config.getIsPaired(app));
        RecyclerView rows = scan.findViewById(R.id.scan_rv);
        // runUntil advances the watch and the scan until one row is listed.
        ServiceHost.runUntil(() -> rows.getChildCount() == 1);
        assertEquals("LOVEWIN-S27", ((TextView) rows.getChildAt(0).findViewById(R.id.item_device_name)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent[] home = new Intent[1];
        // The assignment inside the lambda keeps the started intent so it can be checked below.
        settle(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        // The tapped device reaches HomeActivity as the bluetooth_device extra, and the device
        // type is stored in the configuration.
        assertEquals(watch.device, home[0].getParcelableExtra("bluetooth_device"));
        assertEquals("lovewin-s27", config.getDeviceType(app));
        assertTrue(scan.isFinishing());

        TextView steps = open(HomeActivity.class, home[0]).findViewById(R.id.steps_total_text);
        // The steps text reaching 2804 shows that home has paired and synced the watch from that
        // intent; only then are the pairing and the address checked.
        ServiceHost.runUntil(() -> steps.getText().toString().equals("2804"));
        assertTrue(config.getIsPaired(app));
        assertEquals(watch.device.getAddress(), config.getPairedAddress(app));
        assertEquals("2804", steps.getText().toString());
    }

    @Test
    public void aTapOnTheRadarStartsTheScanOver() {
        ScanActivity scan = open(ScanActivity.class, null);
        RecyclerView rows = scan.findViewById(R.id.scan_rv);
        ServiceHost.runUntil(() -> rows.getChildCount() == 1);
        // The watch leaves before the tap, so the restarted scan must not list it.
        watch.goOutOfRange();

        scan.findViewById(R.id.scan_radar_view).performClick();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The tap stops the running scan at once; a new scan is registered only after a one-second
        // delay.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
        settle(() -> rows.getChildCount() == 0);
        watch.comeInRange();
        settle(() -> rows.getChildCount() == 1);
    }

    @Test
    public void aManualScanLeftWithinASecondDoesNotStart() {
        // Built with setup() directly, not through ScreenRun.open, so the screen can be paused at
        // a chosen moment.
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        scan.get().findViewById(R.id.scan_radar_view).performClick();
        // Pausing within the second stops the delayed scan from starting.
        scan.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        scan.stop().destroy();
    }

    @Test
    public void fineLocationDeniedForGoodIsNotAskedForAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ScanActivity scan = open(ScanActivity.class, null);
        Fragment page = scan.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Delivers a denied result with request code 1 to the fragment in the content frame, as
        // the system does after the user denies a request.
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // No new permission request follows.
        assertNull(shadowOf(scan).getLastRequestedPermission());
    }

    @Test
    public void withBluetoothOrLocationOffTheScanSaysWhatToTurnOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        open(ScanActivity.class, null);
        // With Bluetooth off, the scan shows a toast asking the user to turn it on.
        assertEquals(app.getString(R.string.bluetooth_off), ShadowToast.getTextOfLatestToast());
        // Closed so that the next open starts a fresh screen.
        closeAll();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        location(false);
        open(ScanActivity.class, null);
        // With location off, a dialog asks the user to turn on GPS instead.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.confirm_gps), message.getText().toString());
    }
}
