/*
 * Drives the launch screens under Robolectric. Each test opens a screen through ScreenRun.open and
 * taps what a user taps, then next() advances the simulated main looper and checks which activity
 * the app started. The launcher's choice rests on the stored LovewinConfiguration flags (first
 * run, paired, paired address and device), which the tests set or read through the app context.
 * After each test the screens are closed and the stored user is deleted, so the next test starts
 * without a profile.
 */
package com.prileren.android.tsport3.presentation;

import static com.prileren.android.tsport3.presentation.ScreenRun.closeAll;
import static com.prileren.android.tsport3.presentation.ScreenRun.open;
import static com.prileren.android.tsport3.presentation.ScreenRun.settle;
import static com.prileren.android.tsport3.presentation.ScreenRun.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.data.repository.UserRepository;
import com.prileren.android.tsport3.domain.usecase.GetUserInfo;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.bluetoothmanager.WatchWearableHelper;
import com.prileren.android.tsport3.presentation.choosedevice.ChooseDeviceActivity;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.tsport3.presentation.profile.ProfileActivity;
import com.prileren.android.tsport3.presentation.scan.ScanActivity;
import com.prileren.android.tsport3.presentation.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The launch: where the launcher sends each user, and the first run from the intro to the scan.
 */
@RunWith(RobolectricTestRunner.class)
public class AcLogoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leaveTheScreensAndTheUser() {
        closeAll();
        // a profile saves the user as it goes: after that save, the next test starts with none
        store(new GetUserInfo(UserRepository.getInstance()), new GetUserInfo.RequestValues());
        UserRepository.getInstance().deleteUser(null);
    }

    /** The screen the app opens next, after its own delays. */
    private Intent next(Class<?> expected) {
        // Idles the main looper through three seconds of simulated time so that delayed starts
        // happen, then takes the next started activity. If none was started, intent is null and
        // the test fails on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aFirstRunGoesFromTheIntroThroughProfileAndChooseDeviceToTheScanOnce() {
        open(AcLogo.class, null);
        Intent intent = next(SplashActivity.class);

        open(SplashActivity.class, intent).findViewById(R.id.splash_welcome).performClick();
        intent = next(ProfileActivity.class);
        // With true as the default, this passes only if the extra is present and false; the
        // first-run flag has already been cleared when the profile opens.
        assertFalse(intent.getBooleanExtra("fromSettings", true));
        assertFalse(LovewinConfiguration.getIsFirst(app));

        open(ProfileActivity.class, intent).findViewById(R.id.left_click).performClick();
        intent = next(ChooseDeviceActivity.class);

        RecyclerView models = open(ChooseDeviceActivity.class, intent).findViewById(R.id.choose_device_rv);
        // Waits until the list shows its three models before tapping the third.
        settle(() -> models.getChildCount() == 3);
        // lovewin-t3, a watch of the older family
        models.getChildAt(2).performClick();
        next(ScanActivity.class);
        // Choosing the model stores its type and sets up the watch helper for it.
        assertEquals("lovewin-t3", LovewinApplication.getConfiguration().getDeviceType(app));
        assertTrue(LwBluetoothManager.getInstance().getWearableHelper() instanceof WatchWearableHelper);

        // Opened again after the choice, the launcher goes straight to the scan, so the intro is
        // shown only once.
        open(AcLogo.class, null);
        next(ScanActivity.class);
    }

    @Test
    public void theLauncherTakesAPairedUserHomeAndForgetsAnUnfinishedPairingBeforeTheScan() {
        LovewinConfiguration config = LovewinApplication.getConfiguration();
        // Not the first run and paired: the launcher goes home.
        config.setIsFirst(app, false);
        config.setIsPaired(app, true);
        open(AcLogo.class, null);
        next(HomeActivity.class);

        // Not paired, but with a stored address and device left over: the launcher clears both to
        // empty strings before it opens the scan.
        config.setIsPaired(app, false);
        config.setPairedAddress(app, "C0:27:00:00:00:01");
        config.setPairedDevice(app, "LOVEWIN-S27");
        open(AcLogo.class, null);
        next(ScanActivity.class);
        assertEquals("", config.getPairedAddress(app));
        assertEquals("", config.getPairedDevice(app));
    }
}
