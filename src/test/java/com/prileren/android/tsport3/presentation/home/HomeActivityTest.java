package com.prileren.android.tsport3.presentation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.WeatherServer;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.data.repository.datasource.remote.DevicesRemoteDataSource;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.ScanFactory;
import com.prileren.android.tsport3.presentation.event.LogoutEvent;
import com.prileren.android.tsport3.presentation.widget.ViewPagerCompat;
import com.prileren.android.watchstandin.DogpWatch;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;
import com.prileren.android.watchstandin.ShadowDogpGatt;
import com.prileren.android.watchstandin.WatchPeer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The home screen with a stand-in watch paired, as the launch screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDogpGatt.class)
public class HomeActivityTest {
    /**
     * The application Robolectric built for this test; the configuration, the helpers and the
     * system services are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and taken down in leaveHome; it stays null in tests that never open the
     * screen.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Runs before each test, so every test starts with Bluetooth on and no stored steps or device
     * record, whatever the previous test paired.
     */
    @Before
    public void bluetoothOn() {
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        StepsRepository.getInstance().deleteAll();
        DevicesRepository.getInstance().deleteDevice(null);
    }

    @After
    public void leaveHome() {
        if (controller != null) {
            // Pause, stop and destroy run in lifecycle order, so the activity's teardown callbacks
            // run as they would on a device.
            controller.pause().stop().destroy();
            controller = null;
        }
        // as the app's process ends: no scan for a lost watch goes on into the next test
        ScanFactory.getInstance().scan(false);
    }

    /**
     * The watch of this model was paired before: its address and record are kept, and the watch
     * service has been connected to it since.
     */
    private void paired(String model, WatchPeer watch) {
        // The model is stored in the configuration before the helper for it is created, so both
        // name the same model.
        LovewinApplication.getConfiguration().setDeviceType(app, model);
        IWearable helper = LwBluetoothManager.getInstance().init(app, model);
        helper.init(app);
        // The helper connects before the screen opens, so HomeActivity starts with a watch already
        // connected; the two seconds give the connection time to complete.
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(2));
        DevicesRepository.getInstance().saveDevice(new SmartDevice(null, watch.device.getAddress(), "watch", "", "2.0.0", 0));
    }

    private void open() {
        // Destroys any earlier screen first, so a test that opens twice never has two HomeActivity
        // instances reacting to the same events.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // setup() takes the activity through create, start and resume; the 200 ms afterwards let
        // the work it posts at start run.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        ServiceHost.run(Duration.ofMillis(200));
    }

    private int icon(ImageView view) {
        // Compares images by the resource id Robolectric records for the drawable, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private List<String> tabs() {
        // Titles are read from the pager's adapter in page order, which is the order the tabs
        // appear in.
        PagerAdapter pages = ((ViewPagerCompat) home.findViewById(R.id.maincontent_viewPager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void opensWithThePairedWatchSyncsAndShowsTheDay() {
        S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:61");
        watch.comeInRange();
        paired("lovewin-s27", watch);
        // The watch records steps stamped one minute ago, so they belong to today when the screen
        // syncs.
        watch.walk(System.currentTimeMillis() / 1000 - 60, 3417, 83);
        open();
        TextView steps = home.findViewById(R.id.steps_total_text);
        // Waits until the synced count reaches the steps text rather than for a fixed time.
        ServiceHost.runUntil(() -> steps.getText().toString().equals("3417"));

        assertEquals("3417", steps.getText().toString());
        assertEquals(R.drawable.watch_online, icon(home.watch_image));
        assertEquals("Steps", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The shared syncing flag must be cleared again once the sync has ended.
        assertFalse(LwBleState.mIsSyncing);
    }

    @Test
    public void aManualSyncSpinsAndGivesUpAfterAMinuteWithoutAnAnswer() {
        // paired, but the watch is away and nothing was synced yet: the screen does not sync by itself
        LovewinApplication.getConfiguration().setPairedAddress(app, "C0:27:00:00:00:62");
        open();
        // A tap on the right toolbar image starts a sync and its spinning animation.
        home.mRightImage.performClick();
        // The image is still spinning at 55 seconds and stopped by 61 seconds, so the give-up time
        // lies between the two.
        ServiceHost.run(Duration.ofSeconds(55));
        assertNotNull(home.mRightImage.getAnimation());

        ServiceHost.run(Duration.ofSeconds(6));
        assertNull(home.mRightImage.getAnimation());
    }

    @Test
    public void theTabsFollowTheWatchsFeatures() {
        open();
        assertEquals(Arrays.asList("Sport", "Sleep", "Steps", "Heart rate", "Me"), tabs());
        // With the default watch features the pager opens on index 2, the Steps tab.
        assertEquals(2, ((ViewPagerCompat) home.findViewById(R.id.maincontent_viewPager)).getCurrentItem());
        // no GPS, no heart rate
        LwBluetoothManager.getInstance().init(app, "lovewin-t3");
        open();
        assertEquals(Arrays.asList("Sleep", "Steps", "Me"), tabs());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        open();
        // The same down event is sent each time, so only the time between presses decides the
        // outcome.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 1.5 seconds is past the one-second window, so the next press counts as a first press
        // again and only shows the toast.
        ServiceHost.run(Duration.ofMillis(1500));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        // This press follows the previous one within the window, so the screen finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLogoutClosesHome() {
        open();
        // The logout event reaches the screen through the default EventBus; the 100 ms let the
        // delivery and the close run.
        EventBus.getDefault().post(new LogoutEvent(true));
        ServiceHost.run(Duration.ofMillis(100));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theWatchGoingOutOfRangeRaisesTheLinkLossAlert() {
        // the phone's alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        DogpWatch watch = new DogpWatch("LOVEWIN-T3", "C0:03:00:00:00:63");
        watch.comeInRange();
        paired("lovewin-t3", watch);
        open();
        watch.goOutOfRange();
        // One second after the watch leaves range, the alert is already up and names the watch.
        ServiceHost.run(Duration.ofSeconds(1));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("LOVEWIN-T3 is out of range", shadowOf(alert).getMessage());
        // Fifteen seconds later the alert has closed by itself.
        ServiceHost.run(Duration.ofSeconds(15));
        assertFalse(alert.isShowing());
    }

    /** The phone's geocoder: every place is in Oslo. */
    @Implements(Geocoder.class)
    public static class OsloGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to ask
            // it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address whose locality is
            // Oslo.
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Oslo");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OsloGeocoder.class)
    public void afterASyncTheTimeTheCityAndItsWeatherReachTheWatch() throws Exception {
        // try-with-resources closes the weather server when the test ends, also when it fails.
        try (WeatherServer weather = new WeatherServer()) {
            // The temperatures carry decimals so the rounding shows in the text sent to the watch:
            // 4.6 becomes 5 and -1.2 becomes -1.
            weather.addDay("Oslo", java.time.LocalDate.now(), 4.6, -1.2, 7, 1013, 81, 500, "Rain", "light rain");
            DevicesRemoteDataSource.setWeatherUrl(weather.url());
            // the phone places itself by its network, and the app asks the AMap client for the city
            LovewinApplication.getConfiguration().setGoogleMap(app, false);
            // A coarse location permission and an enabled network provider are what a network fix
            // needs here.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(59.91);
            fix.setLongitude(10.75);

            S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:64");
            watch.comeInRange();
            paired("lovewin-s27", watch);
            // Drops the values the watch received while pairing, so key 10 below can only come
            // from the opened screen.
            watch.settings.clear();
            open();
            // The fix is simulated again on each pass, so it reaches a location listener whenever
            // the screen registers one.
            ServiceHost.runUntil(() -> {
                shadowOf(locations).simulateLocation(fix);
                return watch.settings.containsKey(10);
            });

            assertTrue(watch.settings.containsKey(20));
            // The city shown comes from OsloGeocoder, since the fix itself carries only
            // coordinates.
            assertEquals("Oslo", home.txtLocation.getText().toString());
            // Key 10 holds the city, today's date and the rounded values as comma-separated text.
            assertTrue(new String(watch.settings.get(10)).startsWith("Oslo," + java.time.LocalDate.now() + ",5,-1,7,1013,81,500,"));
        }
    }
}
