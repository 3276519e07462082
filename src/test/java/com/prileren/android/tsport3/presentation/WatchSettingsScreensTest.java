package com.prileren.android.tsport3.presentation;

import static com.prileren.android.tsport3.presentation.PairedWatch.open;
import static com.prileren.android.tsport3.presentation.PairedWatch.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.bluetoothmanager.DevicesConfigLoader;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The five watch settings screens against the S11 stand-in: read, change, save, read back. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsScreensTest {
    /**
     * Connected anew for each test in pair(); the tests write into and read from its settings and
     * alarms maps directly.
     */
    private S11Watch watch;

    @Before
    public void pair() {
        watch = PairedWatch.connect();
    }

    @After
    public void leave() {
        // Closes the screens opened through PairedWatch so the next test starts without leftover
        // activities.
        PairedWatch.closeAll();
    }

    @Test
    public void settingsListOpensTheScreensTheWatchSupports() {
        WatchSettingsActivity list = open(WatchSettingsActivity.class);
        // With the watch connected by pair(), the menu entry is visible; the same check after
        // loading the t3 feature set below expects it hidden.
        assertEquals(View.VISIBLE, list.setting_menu.getVisibility());
        tap(list.setting_sleep);
        assertEquals(AcSleepSettings.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Switches the wearable helper to the lovewin-t3 config entry, which per the asserts below
        // has no menu or reminder support but keeps sleep; the list is opened again to see the
        // change.
        LwBluetoothManager.getInstance().getWearableHelper().enableFeatures(
                DevicesConfigLoader.getInstance(list).getConfigInfo("lovewin-t3"));
        list = open(WatchSettingsActivity.class);
        assertEquals(View.GONE, list.setting_menu.getVisibility());
        assertEquals(View.GONE, list.setting_reminder.getVisibility());
        assertEquals(View.VISIBLE, list.setting_sleep.getVisibility());
    }

    @Test
    public void sleepWindowIsReadChangedAndReadBack() {
        // Setting 4 is the sleep window: first byte 0 reads as switched on, then start 0x0546 =
        // 1350 = 22:30 and end 0x01C2 = 450 = 07:30.
        watch.settings.put(4, new byte[]{0, 0x05, 0x46, 0x01, (byte) 0xC2});
        AcSleepSettings screen = open(AcSleepSettings.class);
        assertTrue(screen.mSwitch.isChecked());
        assertEquals("22:30", screen.tv_start.getText().toString());
        assertEquals("07:30", screen.tv_end.getText().toString());

        tap(screen.setting_sleep_start);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 21:15 is 21*60+15 = 1275 = 0x04FB, so only the two start bytes differ in the saved array
        // below.
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(screen.findViewById(R.id.save_button));
        assertArrayEquals(new byte[]{0, 0x04, (byte) 0xFB, 0x01, (byte) 0xC2}, watch.settings.get(4));
        assertEquals("21:15", open(AcSleepSettings.class).tv_start.getText().toString());
    }

    @Test
    public void noDisturbIsSwitchedOnAndReadBack() {
        // Setting 16 uses the same layout, but here the first byte 1 means off, so the switch
        // starts unchecked and the time rows are hidden; 0x0564 = 1380 = 23:00 and 0x01A4 = 420 =
        // 07:00.
        watch.settings.put(16, new byte[]{1, 0x05, 0x64, 0x01, (byte) 0xA4});
        AcNoDisturbSettings screen = open(AcNoDisturbSettings.class);
        assertFalse(screen.mSwitch.isChecked());
        assertEquals(View.GONE, screen.setting_sleep_start.getVisibility());

        screen.mSwitch.setChecked(true);
        assertEquals(View.VISIBLE, screen.setting_sleep_start.getVisibility());
        tap(screen.findViewById(R.id.save_button));
        // Checking the switch only turns the first byte into 0; the times are saved unchanged.
        assertArrayEquals(new byte[]{0, 0x05, 0x64, 0x01, (byte) 0xA4}, watch.settings.get(16));
        assertTrue(open(AcNoDisturbSettings.class).mSwitch.isChecked());
    }

    @Test
    public void reminderIntervalAndDaysAreReadChangedAndReadBack() {
        // 135 minutes, 09:00-18:00, Sunday (64) and Saturday (1)
        watch.settings.put(5, new byte[]{0, (byte) 135, 0x02, 0x1C, 0x04, 0x38, 65});
        // After the switch byte come interval 135, start 0x021C = 540 (09:00), end 0x0438 = 1080
        // (18:00), and the day mask 65 = 64 + 1, which the screen lists as "Sun Sat ".
        AcSedentaryReminder screen = open(AcSedentaryReminder.class);
        assertEquals("135 Min", screen.tv_time_interval.getText().toString());
        assertEquals("Sun Sat ", screen.tv_repeat_time.getText().toString());

        tap(screen.rl_interval);
        // Item 9 of the interval list is 150 minutes and item 2, in the next test, is 45; only
        // byte 1 of setting 5 is compared after saving.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        tap(screen.findViewById(R.id.save_button));
        assertEquals((byte) 150, watch.settings.get(5)[1]);
        assertEquals("150 Min", open(AcSedentaryReminder.class).tv_time_interval.getText().toString());
    }

    @Test
    public void reminderChangedAndSavedBeforeTheWatchAnswers() {
        // The watch is out of range before the screen opens, so no reading arrives; the screen
        // must still accept a new interval and close on save.
        watch.goOutOfRange();
        AcSedentaryReminder screen = open(AcSedentaryReminder.class);
        tap(screen.rl_interval);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("45 Min", screen.tv_time_interval.getText().toString());
        tap(screen.findViewById(R.id.save_button));
        // isFinishing shows the save ended the screen although the watch never answered.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menusAreReorderedHiddenShownAndSaved() {
        // Setting 14 is a count followed by menu ids: 3 entries with ids 0, 1 and 2 form the
        // followed list, and the remaining ids make up the other list.
        watch.settings.put(14, new byte[]{3, 0, 1, 2});
        AcMenuEditSettings screen = open(AcMenuEditSettings.class);
        assertEquals("[0 Steps, 1 Heart rate, 2 Outdoor run]", names(screen.getFollowList()));
        assertEquals("[3 Indoor run, 4 Breathing, 5 Swimming, 6 Cycling]", names(screen.getNotFollowList()));

        // moveItem(2, 0) gives ids 2, 0, 1 and removeItem(1) drops id 0, leaving 2, 1; the removed
        // entry ends up last in the unfollowed list.
        screen.followListView.moveItem(2, 0);
        screen.followListView.removeItem(1);
        // Lets pending work run before the unfollowed adapter is asked for its first row.
        ServiceHost.run(Duration.ofSeconds(1));
        // Showing the first unfollowed entry, id 3, moves it to the followed list, so the save
        // below writes count 3 then ids 2, 1, 3.
        screen.getNotFollowAdapter().getView(0, null, screen.notFollowListView).findViewById(R.id.menu_show).performClick();
        assertEquals("[4 Breathing, 5 Swimming, 6 Cycling, 0 Steps]", names(screen.getNotFollowList()));
        tap(screen.mRightImage);
        assertArrayEquals(new byte[]{3, 2, 1, 3}, watch.settings.get(14));
    }

    @Test
    public void alarmsAreSwitchedAddedEditedAndDeleted() {
        // Alarm slot 0: slot number, a byte that becomes 1 when switched off, a zero byte, time
        // 0x01C2 = 450 = 07:30, repeat 1, and day mask 62 = 32+16+8+4+2, listed as Monday to
        // Friday.
        watch.alarms.put(0, new byte[]{0, 0, 0, 0x01, (byte) 0xC2, 1, 62});
        AcAlarmClock screen = open(AcAlarmClock.class);
        assertEquals("07:30", text(screen, 0, R.id.alarm_time));
        assertEquals("Alarm1 Mon Tue Wed Thu Fri ", text(screen, 0, R.id.alarm_time_info));

        ((Switch) row(screen, 0).findViewById(R.id.alarm_switch)).setChecked(false);
        // The switch change is sent without pressing save, so the watch is given time to receive
        // it.
        ServiceHost.run(Duration.ofMillis(300));
        assertEquals(1, watch.alarms.get(0)[1]);

        tap(screen.findViewById(R.id.add_button));
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add alarm", shadowOf(add).getTitle().toString());
        setTime(add, 6, 0);
        tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        // 6:00 is 360 = 0x0168; the new alarm takes slot 1 with repeat and day mask 0, which the
        // row shows as "Once".
        assertArrayEquals(new byte[]{1, 0, 0, 0x01, 0x68, 0, 0}, watch.alarms.get(1));
        assertEquals("Alarm2 Once", text(screen, 1, R.id.alarm_time_info));

        tap(row(screen, 1));
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Edit alarm", shadowOf(edit).getTitle().toString());
        setTime(edit, 6, 45);
        tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        // 6:45 is 405 = 0x0195, so only the low time byte changes, to 0x95.
        assertEquals(0x95, watch.alarms.get(1)[4] & 0xff);

        tap(row(screen, 0));
        // The neutral button of the edit dialog deletes that alarm: slot 0 disappears from the
        // watch and the list keeps one row.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertNull(watch.alarms.get(0));
        assertEquals(1, screen.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aSixthAlarmIsRefused() {
        for (int i = 0; i < 5; i++) {
            // Fills all five slots so the add button reaches its limit.
            watch.alarms.put(i, new byte[]{(byte) i, 0, 0, 0x01, (byte) 0xC2, 0, 0});
        }
        AcAlarmClock screen = open(AcAlarmClock.class);
        // Taken before the tap so the last check can prove that no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(R.id.add_button));
        assertEquals("At most five alarms can be set", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Formats each column as "id name" so a whole list compares as one string.
     */
    private static String names(List<Column> columns) {
        List<String> names = new ArrayList<>();
        for (Column column : columns) {
            names.add(column.id + " " + column.name);
        }
        return names.toString();
    }

    /**
     * RecyclerView creates no child views until it is measured and laid out; the fixed 480x800
     * frame lets findViewByPosition return a row instead of null.
     */
    private static View row(AcAlarmClock screen, int position) {
        RecyclerView list = screen.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(AcAlarmClock screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /**
     * Sets the time picker inside the add or edit dialog's own layout before its positive button
     * is tapped.
     */
    private static void setTime(AlertDialog dialog, int hour, int minute) {
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }
}
