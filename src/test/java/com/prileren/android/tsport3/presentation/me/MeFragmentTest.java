/*
 * Tests the Me page, hosted by the PageHost rule, with a real MePresenter. Each test clears the
 * stored device and initialises the watch helper; open() then joins the fragment and the presenter
 * to each other and shows the page. tap() clicks a view and returns the next activity the
 * application started, which the tests compare with the screen each entry should open.
 */
package com.prileren.android.tsport3.presentation.me;

import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.repository.DevicesRepository;
import com.prileren.android.tsport3.presentation.PageHost;
import com.prileren.android.tsport3.presentation.NotificationSettings.NotificationSettingsActivity;
import com.prileren.android.tsport3.presentation.PrivatePolicy.PrivatePolicyActivity;
import com.prileren.android.tsport3.presentation.WatchSettingsActivity;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.devicesettings.DeviceSettingsActivity;
import com.prileren.android.tsport3.presentation.finding.FindingDeviceActivity;
import com.prileren.android.tsport3.presentation.mapsettings.MapSettingActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.unpair.UnpairActivity;
import com.prileren.android.tsport3.presentation.version.VersionActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * JUnit rule that supplies the activity hosting the page.
     */
    @Rule
    public final PageHost pages = new PageHost();
    private Activity host;
    /**
     * Replaced by each open(), so a test sees only the page it opened.
     */
    private MeFragment page;

    @Before
    public void noWatchStored() {
        // Each test starts without a stored watch; the first test saves its own.
        DevicesRepository.getInstance().deleteDevice(null);
        // as the home screen does
        LwBluetoothManager.getInstance().getWearableHelper().init(RuntimeEnvironment.getApplication());
    }

    private void open() {
        page = new MeFragment();
        MePresenter presenter = new MePresenter();
        // Presenter and view are joined both ways before the page is shown, so the presenter is in
        // place when the page is created.
        page.setPresenter(presenter);
        presenter.setView(page);
        host = pages.show(page);
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        page.getView().findViewById(id).performClick();
        // A condition that is already true gives pending work one chance to run.
        // getNextStartedActivity then takes the next started intent off Robolectric's list, so
        // each tap reads its own intent.
        settle(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheWatchAndOpensTheScreenOfEachEntry() {
        // Two days back keeps the sync time in the past; the text below compares it to the second,
        // not to the millisecond.
        DateTime synced = DateTime.now().minusDays(2);
        DevicesRepository.getInstance().saveDevice(new SmartDevice(null, "C0:27:00:00:00:71", "LOVEWIN-S27", "", "2.1.0", synced.getMillis()));
        open();
        settle(() -> text(R.id.me_device_name).equals("LOVEWIN-S27"));
        assertEquals("Last sync: " + synced.toString("yyyy-MM-dd HH:mm:ss"), text(R.id.me_sync_date));

        // The two arrays pair by index: entry i must open screens[i], so both must keep the same
        // length and order.
        int[] entries = {R.id.me_device_state, R.id.me_device_setting, R.id.me_device_finding, R.id.me_notification_setting,
                R.id.me_version_info, R.id.me_private_policy, R.id.me_map_setting, R.id.me_watch_setting};
        Class<?>[] screens = {UnpairActivity.class, DeviceSettingsActivity.class, FindingDeviceActivity.class,
                NotificationSettingsActivity.class, VersionActivity.class, PrivatePolicyActivity.class,
                MapSettingActivity.class, WatchSettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), tap(entries[i]).getComponent().getClassName());
        }

        // the profile answers to the home screen, which then reloads its pages
        tap(R.id.me_user_info);
        // The profile is started for a result through the host activity, so its intent is read
        // from the activity's shadow and not from the application list that tap() reads.
        ShadowActivity.IntentForResult profile = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // Request code 1 and fromSettings set to true are checked as the intent carries them.
        assertEquals(1, profile.requestCode);
        assertTrue(profile.intent.getBooleanExtra("fromSettings", false));
    }

    @Test
    public void withoutAWatchTheDeviceEntryStartsPairingAgain() {
        open();
        // With no device stored, the page shows the no-watch text.
        settle(() -> text(R.id.me_device_name).equals("No watch paired"));
        assertEquals(ScanActivity.class.getName(), tap(R.id.me_device_state).getComponent().getClassName());
        // Starting pairing also finishes the host activity.
        assertTrue(host.isFinishing());
    }
}
