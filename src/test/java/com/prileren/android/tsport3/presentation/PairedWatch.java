package com.prileren.android.tsport3.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.utils.ActivityUtils;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * For the settings tests: the S11 stand-in in range and bonded through the app's own helper, as
 * after pairing, and the screens opened as the app opens them.
 */
public final class PairedWatch {

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private PairedWatch() {
    }

    public static S11Watch connect() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.install();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:21");
        watch.comeInRange();
        IWearable helper = LwBluetoothManager.getInstance().init(app, "lovewin-s27");
        helper.init(app);
        helper.connect(watch.device);
        ServiceHost.run(Duration.ofSeconds(1));
        return watch;
    }

    /** Opens the screen and lets it read what it reads from the watch. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        ServiceHost.run(Duration.ofMillis(300));
        return controller.get();
    }

    /** Closes the screens the test opened, as leaving them does. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            controller.pause().stop().destroy();
            ActivityUtils.getManager().finishActivity(controller.get());
        }
        OPENED.clear();
    }

    /** A tap, and the time the app takes to answer it. */
    public static void tap(android.view.View view) {
        view.performClick();
        ServiceHost.run(Duration.ofMillis(300));
    }
}
