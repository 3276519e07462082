package com.prileren.android.tsport3.presentation.bluetoothmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.prileren.android.bluetooth.common.utility.LwParserUtils;
import com.prileren.android.bluetooth.event.ConnectEvent;
import com.prileren.android.tsport3.data.dao.DaoSession;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.AlarmClockInfo;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.presentation.model.ReminderInfo;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The S11 family through its helper and service, with the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchS11WearableHelperTest {
    /**
     * Base time in epoch seconds; each recorded event sits at a whole-hour offset from it.
     */
    private static final long DAY = 1704067200L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callback in arrival order; a null success becomes "ok" so answers without a
     * value can still be counted.
     */
    private final List<Object> answers = new ArrayList<>();
    private final UseCase.UseCaseCallback<Object> callback = new UseCase.UseCaseCallback<Object>() {
        @Override
        public void onSuccess(Object response) {
            answers.add(response == null ? "ok" : response);
        }

        @Override
        public void onError() {
            answers.add("error");
        }
    };
    private S11Watch watch;
    private IWearable helper;

    @Before
    public void connectAndBond() {
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:21");
        watch.comeInRange();
        // The manager picks the helper for the lovewin-s27 model; init must then be called on that
        // helper before connect.
        helper = LwBluetoothManager.getInstance().init(app, "lovewin-s27");
        helper.init(app);
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(1));
        // Bonding stores the app's random UUID on the watch, and the connected address becomes the
        // paired address in the app configuration.
        assertArrayEquals(LwParserUtils.randomUUID(app), watch.bondedPhone);
        assertEquals(watch.device.getAddress(), LovewinApplication.getConfiguration().getPairedAddress(app));
    }

    @Test
    public void syncStoresStepsHeartRateSportAndSleep() {
        watch.walk(DAY + 8 * 3600, 1200, 72);
        watch.walk(DAY + 9 * 3600, 3417, 83);
        // Three track points 0.001 degrees of latitude apart, about 111 m each, which is where the
        // expected distance of about 222 m comes from.
        watch.run(DAY + 10 * 3600, 150, 170, new double[]{52.0, 21.0}, new double[]{52.001, 21.0}, new double[]{52.002, 21.0});
        watch.sleep(DAY + 3600, 347, 2);
        helper.sync();
        DaoSession db = DBManager.getDaoSession();
        // The sleep row is awaited as the sign that the sync is done; the other tables are then
        // checked without further waiting.
        ServiceHost.runUntil(() -> db.getSleepDao().loadAll().stream().anyMatch(sleep -> sleep.getDuration() == 347));

        assertTrue(db.getHeartrateDao().loadAll().stream().anyMatch(heartrate -> heartrate.getValue() == 83));
        assertTrue(db.getStepsDao().loadAll().stream().anyMatch(steps -> steps.getSteps() == 3417));
        assertTrue(db.getSportDao().loadAll().stream().anyMatch(sport -> sport.getStart_time() == DAY + 10 * 3600
                && Math.abs(sport.getDistance() - 222) < 1));
        // Each of the three track points becomes a detail row within 20 seconds of the run's
        // start.
        assertEquals(3, db.getSportDetailDao().loadAll().stream().filter(point -> point.getStart_time() >= DAY + 10 * 3600
                && point.getStart_time() <= DAY + 10 * 3600 + 20).count());
    }

    @Test
    public void settingsReachTheWatchAndReadBack() {
        // 1350 and 450 are minutes since midnight, 22:30 and 07:30, stored big-endian as 0x0546
        // and 0x01C2; this true switch is written as first byte 0.
        helper.setSleepSettings(true, 1350, 450, callback);
        // This false switch is written as first byte 1, the opposite of the sleep call above.
        helper.setNoDisturbSettings(false, 1380, 420, callback);
        // The menu is written as its count followed by the ids in list order: 2, then 2 and 0.
        helper.setMenuSettings(Arrays.asList(new Column(2, "Outdoor run"), new Column(0, "Steps")), callback);
        ReminderInfo reminder = new ReminderInfo();
        reminder.toggle = 1;
        reminder.time = 45;
        reminder.startTime = 540;
        reminder.endTime = 1080;
        // activeDays index i maps to mask bit 64 >> i, so index 1 gives 32 here and index 0 gives
        // 64 for the alarm below.
        reminder.activeDays[1] = true;
        helper.setReminderSettings(reminder, callback);
        AlarmClockInfo alarm = new AlarmClockInfo();
        alarm.time = 390;
        alarm.repeat = 1;
        alarm.activeDays[0] = true;
        helper.setAlarmClockSettings(alarm, callback);
        ServiceHost.run(Duration.ofSeconds(1));

        // All five writes succeeded, each answering with a null response.
        assertEquals(Arrays.asList("ok", "ok", "ok", "ok", "ok"), answers);
        assertArrayEquals(new byte[]{0, 0x05, 0x46, 0x01, (byte) 0xC2}, watch.settings.get(4));
        assertArrayEquals(new byte[]{1, 0x05, 0x64, 0x01, (byte) 0xA4}, watch.settings.get(16));
        assertArrayEquals(new byte[]{2, 2, 0}, watch.settings.get(14));
        assertArrayEquals(new byte[]{1, 45, 0x02, 0x1C, 0x04, 0x38, 32}, watch.settings.get(5));
        assertArrayEquals(new byte[]{0, 0, 0, 0x01, (byte) 0x86, 1, 64}, watch.alarms.get(0));

        answers.clear();
        // Raw cast because this call answers with a List of AlarmClockInfo rather than a plain
        // Object.
        helper.getAlarmClockSettings((UseCase.UseCaseCallback) callback);
        ServiceHost.run(Duration.ofMillis(200));
        AlarmClockInfo read = ((List<AlarmClockInfo>) answers.get(0)).get(0);
        assertEquals(390, read.time);
        // Only day index 0 comes back set, matching the 64 mask written above.
        assertTrue(read.activeDays[0] && !read.activeDays[1]);
    }

    @Test
    public void linkLossAlertIsSetAndTheLinkComesBack() {
        helper.toggleLinkLossAlert(true);
        helper.find();
        ServiceHost.run(Duration.ofMillis(100));
        // Enabling the alert and finding the watch both set level 2 on it.
        assertEquals(2, watch.linkLossLevel);
        assertEquals(2, watch.findMeLevel);

        watch.goOutOfRange();
        // Once the watch leaves range the helper ends up in the reconnect state rather than plain
        // disconnected.
        ServiceHost.run(Duration.ofSeconds(3));
        assertEquals(ConnectEvent.ConnectState.STATE_RECONNECT, helper.getConnectState().getConnectState());
        assertTrue(!helper.isConnected());

        watch.comeInRange();
        ServiceHost.run(Duration.ofSeconds(1));
        assertTrue(helper.isConnected());
        assertEquals(ConnectEvent.ConnectState.STATE_CONNECTED, helper.getConnectState().getConnectState());
    }
}
