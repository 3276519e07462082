package com.prileren.android.tsport3.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.widget.TextView;

import com.prileren.android.bluetooth.common.profile.LwBleProfileService;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.ScreenRun;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.standin.PhoneRingtones;
import com.prileren.android.watchstandin.DogpWatch;
import com.prileren.android.watchstandin.ServiceHost;
import com.prileren.android.watchstandin.ShadowDogpGatt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Phone-side jobs of the older family, with its stand-in watch connected from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDogpGatt.class, PhoneRingtones.Manager.class, PhoneRingtones.Player.class})
public class WatchServicePhoneJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DogpWatch watch;

    @Before
    public void connectFromHome() {
        ServiceHost.install();
        // The order matters for the setup below: the shadow adapter is on and the watch is in
        // range before the manager is initialised. Only then is HomeActivity opened with the
        // watch's device in the bluetooth_device extra.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        watch = new DogpWatch("LOVEWIN-T3", "C0:03:00:00:00:61");
        watch.comeInRange();
        LwBluetoothManager.getInstance().init(app, "lovewin-t3");
        ScreenRun.open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("bluetooth_device", watch.device));
        // Setup blocks until the watch's clock field holds a nonzero value, so every test begins
        // after that exchange with the phone has happened.
        ServiceHost.runUntil(() -> watch.clock != 0);
    }

    @After
    public void leaveHome() {
        ScreenRun.closeAll();
    }

    @Test
    public void ringerModeIsMirroredToTheWatch() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Each mode change is followed by a RINGER_MODE_CHANGED_ACTION broadcast sent by hand,
        // which is the event the service is expected to react to.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ServiceHost.run(Duration.ofMillis(500));
        // VIBRATE is expected to reach the watch as mute value 1, and NORMAL, set below, as value
        // 2.
        assertEquals(1, watch.mute);

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ServiceHost.run(Duration.ofMillis(500));
        assertEquals(2, watch.mute);
    }

    @Test
    public void linkLossRingsThePhoneAndHomeShowsItUntilDismissed() {
        watch.goOutOfRange();
        ServiceHost.run(Duration.ofMillis(500));

        // The PhoneRingtones shadows record what is playing, so losing the link must have started
        // the default alarm ringtone on the phone.
        assertTrue(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.proximity_notification_linkloss_alert, "LOVEWIN-T3"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the dialog's positive button is expected to stop that ringtone within a short
        // run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServiceHost.run(Duration.ofMillis(200));
        assertFalse(PhoneRingtones.playing(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)));
    }

    @Test
    public void alarmRestartsTheWatchServiceAfterTheTaskIsRemoved() {
        // onTaskRemoved is called directly on the running instance, and then the service is
        // stopped, so no WatchService exists when the alarm fires.
        ServiceHost.service(WatchService.class).onTaskRemoved(new Intent());
        app.stopService(new Intent(app, WatchService.class));
        ServiceHost.run(Duration.ofMillis(500));
        assertNull(ServiceHost.service(WatchService.class));

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Fires the next scheduled alarm, which is expected to be the one set by onTaskRemoved;
        // firing it should bring WatchService back.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ServiceHost.run(Duration.ofSeconds(1));
        WatchService restarted = ServiceHost.service(WatchService.class);
        // The new instance's binder should report the watch as connected, showing that the
        // restarted service reconnects on its own.
        assertTrue(((LwBleProfileService.LocalBinder) restarted.onBind(new Intent())).isConnected());
    }
}
