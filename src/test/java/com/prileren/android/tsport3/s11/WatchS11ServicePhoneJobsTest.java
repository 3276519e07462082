/*
 * Checks the jobs the S11Watch asks of the phone through the watch service, and what the phone
 * pushes back. Setup starts a local assist server, installs the service host, grants phone and
 * location permissions and switches Bluetooth on. It then connects the manager to the watch until
 * the watch holds a bonded phone. Each test pushes a command from the watch, or changes phone
 * state, and advances service time with ServiceHost.run. It then checks the frames the watch
 * received, the phone's call state or ringtones, a started activity, or the downloaded assist
 * file.
 */
package com.prileren.android.tsport3.s11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.tsport3.presentation.MusicControlActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.LocationInfo;
import com.prileren.android.tsport3.standin.AssistServer;
import com.prileren.android.tsport3.standin.PhoneRingtones;
import com.prileren.android.tsport3.standin.ShadowCallEnding;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** What the S11 stand-in watch asks of the phone, and what the phone sends it, through the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCallEnding.class, PhoneRingtones.Manager.class, PhoneRingtones.Player.class})
public class WatchS11ServicePhoneJobsTest {
    // Robolectric's application; its system services are shadowed below.
    private final Application app = RuntimeEnvironment.getApplication();
    private AssistServer assist;
    private S11Watch watch;
    private IWearable helper;

    @Before
    public void connect() throws Exception {
        assist = new AssistServer();
        // The assist server's URL is set as a system property before the service host is installed
        // and the watch connects.
        System.setProperty("tsport3.ublox", assist.url());
        ServiceHost.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:51");
        watch.comeInRange();
        // The manager is set up for the lower-case watch model, then the returned helper is set up
        // and connects to the watch's device.
        helper = LwBluetoothManager.getInstance().init(app, "lovewin-s27");
        helper.init(app);
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(1));
        // A bonded phone on the watch shows the connection finished within the second of service
        // time.
        assertNotNull(watch.bondedPhone);
    }

    @After
    public void stopServer() {
        assist.close();
    }

    @Test
    public void incomingCallRingsOnTheWatchAndItsRejectEndsTheCall() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4791234567");
        ServiceHost.run(Duration.ofMillis(300));
        // The frame is read as ISO-8859-1 so each byte becomes one char: the command, a zero byte,
        // then the caller's number.
        assertEquals("INCOMINGCALL\0+4791234567", new String(watch.pushed.get(0), StandardCharsets.ISO_8859_1));

        // The watch answers INCOMINGCALL with the byte 0, which must end the ringing call.
        watch.push("INCOMINGCALL", (byte) 0);
        ServiceHost.run(Duration.ofMillis(300));
        assertEquals(TelephonyManager.CALL_STATE_IDLE, telephony.getCallState());
    }

    @Test
    public void findPhoneRingsUntilStoppedOrForFifteenSeconds() {
        watch.push("FINDPHONE,1");
        ServiceHost.run(Duration.ofMillis(300));
        assertTrue(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));
        // Stopping the alert from the phone silences the alarm at once.
        helper.stopAlert();
        assertFalse(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));

        watch.push("FINDPHONE,1");
        // Still ringing after 14 seconds and silent by 16, which bounds the timeout between those
        // two.
        ServiceHost.run(Duration.ofSeconds(14));
        assertTrue(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));
        ServiceHost.run(Duration.ofSeconds(2));
        assertFalse(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));
    }

    @Test
    public void gpsStartSendsThePhonesLocationsUntilGpsStop() {
        watch.push("GPSSTART");
        ServiceHost.run(Duration.ofMillis(300));
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(59.91386, 10.75224));
        ServiceHost.run(Duration.ofMillis(300));
        byte[] frame = watch.pushed.get(0);
        assertEquals("GPSDATA", new String(frame, 0, 7, StandardCharsets.ISO_8859_1));
        // Bytes 11-14 carry the longitude times 100000: 10.75224 gives 1075224.
        assertEquals(1075224, LwParserUtils.bytesTo32int(Arrays.copyOfRange(frame, 11, 15)));
        // Bytes 15-18 carry the latitude the same way: 59.91386 gives 5991386.
        assertEquals(5991386, LwParserUtils.bytesTo32int(Arrays.copyOfRange(frame, 15, 19)));

        watch.push("GPSSTOP");
        ServiceHost.run(Duration.ofMillis(300));
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(59.92, 10.76));
        ServiceHost.run(Duration.ofMillis(300));
        // After GPSSTOP the next fix is not sent, so only the first frame remains.
        assertEquals(1, watch.pushed.size());
    }

    @Test
    public void musicControlFromTheWatchOpensTheMediaKeyScreenWithItsCommand() {
        watch.push("MUSICCONTROL", (byte) 3);
        ServiceHost.run(Duration.ofMillis(300));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicControlActivity.class.getName(), started.getComponent().getClassName());
        // The command byte from the watch, 3, travels to the media key screen as the "command"
        // extra.
        assertEquals(3, started.getByteExtra("command", (byte) 0));
    }

    @Test
    public void assistNowRequestDownloadsTheUbxFileAndUploadsItInChunks() throws Exception {
        watch.requestAssistNow(false);
        ServiceHost.run(Duration.ofMillis(300));
        LocationInfo here = new LocationInfo();
        here.set(59.91386, 10.75224, 20, 15);
        helper.sendUbx(here);
        // Runs service time until the watch holds the whole assist file, however many steps that
        // takes.
        ServiceHost.runUntil(() -> watch.assistNow != null);

        // The phone keeps the downloaded file under Download/ubx on external storage.
        byte[] downloaded = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/ubx/ubxfile.ubx").toPath());
        assertTrue(downloaded.length > 4000);
        // The watch must receive exactly the bytes that were downloaded.
        assertArrayEquals(downloaded, watch.assistNow);
        // The download was the first request the assist server saw.
        assertTrue(assist.requests.get(0).startsWith("/GetOfflineData.ashx?token="));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The current time is set on the fix along with the coordinates.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
