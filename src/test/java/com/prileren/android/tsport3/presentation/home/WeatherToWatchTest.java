package com.prileren.android.tsport3.presentation.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.prileren.android.tsport3.data.WeatherServer;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.data.repository.datasource.remote.DevicesRemoteDataSource;
import com.prileren.android.tsport3.presentation.ScreenRun;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.standin.AssistServer;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

/** After a sync, the forecast of the phone's town goes to the S11 stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WeatherToWatchTest {
    /**
     * The Robolectric application; permissions and the location service are set through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created inside the test and closed in stopServers, like the weather server below.
     */
    private AssistServer geocode;
    private WeatherServer weather;

    /**
     * Runs after the test even when it fails, so both local servers are stopped.
     */
    @After
    public void stopServers() {
        ScreenRun.closeAll();
        geocode.close();
        weather.close();
    }

    @Test
    public void forecastOfTheTownFoundFromTheLocationReachesTheWatchAfterSync() throws Exception {
        geocode = new AssistServer();
        // The system property carries the local geocoding server's address; the last assertion
        // shows that the lookup went there.
        System.setProperty("tsport3.geocode", geocode.url());
        weather = new WeatherServer();
        // Two days for Oslo; the decimals show the rounding in the watch text: 14.4 becomes 14,
        // 9.6 becomes 10 and 17.2 becomes 17.
        weather.addDay("Oslo", LocalDate.now(), 14.4, 9.6, 17.2, 1013, 71, 500, "Rain", "light rain");
        weather.addDay("Oslo", LocalDate.now().plusDays(1), 16, 11, 19, 1018, 60, 800, "Clear", "clear sky");
        DevicesRemoteDataSource.setWeatherUrl(weather.url());
        ServiceHost.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:71");
        watch.comeInRange();
        IWearable helper = LwBluetoothManager.getInstance().init(app, "lovewin-s27");
        helper.init(app);
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(1));
        DevicesRepository.getInstance().saveDevice(new SmartDevice(null, watch.device.getAddress(), "LOVEWIN-S27", "S11", "2.1.0", 0));

        ScreenRun.open(HomeActivity.class, new Intent(app, HomeActivity.class));
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.9127);
        oslo.setLongitude(10.7461);
        // The fix is simulated on every pass, so it reaches the location listener whenever the
        // screen registers it; the loop ends once setting 10 is present.
        ServiceHost.runUntil(() -> {
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(oslo);
            return watch.settings.containsKey(10);
        });

        String today = LocalDate.now().toString();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The text is read as UTF-8. Each day is comma-separated and ends in '|', and it carries
        // the lower-case description rather than the short word "Rain" or "Clear".
        assertEquals("Oslo," + today + ",14,10,17,1013,71,500,light rain|" + tomorrow + ",16,11,19,1018,60,800,clear sky|",
                new String(watch.settings.get(10), StandardCharsets.UTF_8));
        // The geocoding lookup carried the simulated coordinates as they were set.
        assertTrue(geocode.requests.get(0).startsWith("/maps/api/geocode/json?latlng= 59.9127,10.7461 "));
    }
}
