package com.prileren.android.tsport3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prileren.android.bluetooth.LovewinConfiguration;
import com.prileren.android.bluetooth.common.profile.LwBleState;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.home.HomeActivity;
import com.prileren.android.watchstandin.S11Watch;
import com.prileren.android.watchstandin.ServiceHost;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The start: boots the manifest's application and the launcher activity under Robolectric (the
 * app's host here), with Bluetooth and location on and a watch stand-in in range, lets the app go
 * where it goes by itself (where a screen waits for the user on the first run, the user takes the
 * first-run path to the watch), and for each screen it reaches prints the activity and its visible
 * texts and saves a PNG under target/start/. On Home, once synced, it shows the steps and Me
 * pages, syncs again by the toolbar's button and shows the sleep, heart-rate and sport pages.
 * Not part of the test
 * suite: run it with {@code mvn test -Dtest=AppStart} (see README).
 */
public class AppStart {

    private static final String[] STARTUP_CHAIN = {
            "com.prileren.android.tsport3.presentation.LovewinApplication",
            "com.prileren.android.tsport3.presentation.AcLogo",
    };

    @Test
    public void start() {
        for (String name : STARTUP_CHAIN) {
            try {
                Class.forName(name, false, AppStart.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("start: " + name + " does not compile yet");
                return;
            }
        }
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start: stopped: " + failure.getTrace());
        }
    }

    /** Robolectric boots the manifest's application: only once the startup chain compiles. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screens {

        /** Where a screen waits for the user on the first run: the view the user taps. */
        private static final Object[][] FIRST_RUN_TAPS = {
                {"SplashActivity", R.id.splash_welcome},
                {"ProfileActivity", R.id.left_click},
                {"ChooseDeviceActivity", R.id.choose_device_rv},
                {"ScanActivity", R.id.scan_rv},
        };

        @Test
        public void screens() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("start: application " + app.getClass().getName());
            File dir = new File("target/start");
            dir.mkdirs();
            // the phone: its services, Bluetooth LE and location on, the permissions granted; a watch in range
            ServiceHost.install();
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            wornWatch().comeInRange();

            Intent next = new Intent(app, Class.forName(STARTUP_CHAIN[1]));
            Activity activity = null;
            int screen = 1;
            for (; next != null && screen <= 10; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                // the app's own delays (the launch screen waits two seconds)
                ServiceHost.run(Duration.ofSeconds(3));
                System.out.println("start: screen " + screen + ": " + type.getName());
                printTexts(activity.getWindow().getDecorView());
                saveScreenshot(activity.getWindow().getDecorView(), new File(dir, screen + "-" + type.getSimpleName() + ".png"));
                next = nextScreen(app);
                if (next == null && tap(activity)) {
                    // a tap may hand its work to a thread before the next screen starts
                    Intent[] started = new Intent[1];
                    ServiceHost.runUntil(() -> (started[0] = nextScreen(app)) != null);
                    next = started[0];
                }
            }
            LovewinConfiguration config = LovewinApplication.getConfiguration();
            System.out.println("start: paired: " + config.getIsPaired(app) + " " + config.getPairedDevice(app)
                    + " " + config.getPairedAddress(app));
            if (activity instanceof HomeActivity) {
                home(activity, dir, screen);
            }
        }

        /** A watch worn for a while: walks of yesterday and today, last night's sleep, a run this morning. */
        private static S11Watch wornWatch() {
            S11Watch watch = new S11Watch("LOVEWIN-S27", "C0:27:00:00:00:01");
            long today = LocalDate.now().toDateTimeAtStartOfDay().getMillis() / 1000;
            long now = System.currentTimeMillis() / 1000;
            // the day's steps so far, and the heart rate then
            watch.walk(today - 86400 + 10 * 3600, 3120, 84);
            watch.walk(today - 86400 + 18 * 3600, 8745, 92);
            watch.walk(today + (now - today) / 2, 2460, 88);
            watch.walk(now - 60, 5230, 101);
            // deep, light, deep, poor, light: 7:00 from 23:00
            int[][] night = {{120, 2}, {90, 1}, {120, 2}, {30, 0}, {60, 1}};
            long start = today - 3600;
            for (int[] part : night) {
                watch.sleep(start, part[0], part[1]);
                start += part[0] * 60;
            }
            watch.run(today + 7 * 3600, 148, 168, new double[]{59.9139, 10.7522}, new double[]{59.9148, 10.7522},
                    new double[]{59.9157, 10.7530}, new double[]{59.9166, 10.7541});
            return watch;
        }

        /**
         * Home, as the user sees it once the first sync is done: the steps and Me pages; then the
         * toolbar's sync and the sleep, heart-rate and sport pages.
         */
        private static void home(Activity home, File dir, int screen) throws Exception {
            TextView synced = home.findViewById(R.id.me_sync_date);
            ServiceHost.runUntil(() -> synced.getText().length() > 0 && !LwBleState.mIsSyncing);
            for (int title : new int[]{R.string.menu_steps, R.string.menu_me}) {
                page(home, title, dir, screen++);
            }
            System.out.println("start:   the user taps right_image");
            home.findViewById(R.id.right_image).performClick();
            ServiceHost.runUntil(() -> !LwBleState.mIsSyncing);
            // the pages reload from what the sync stored
            for (int i = 0; i < 10; i++) {
                ServiceHost.run(Duration.ofMillis(200));
                Thread.sleep(50);
            }
            for (int title : new int[]{R.string.menu_sleep, R.string.menu_heartrate, R.string.menu_sport}) {
                page(home, title, dir, screen++);
            }
        }

        /** Taps the tab of the bottom bar with the title, then prints the page and saves it. */
        private static void page(Activity home, int title, File dir, int screen) throws Exception {
            String name = home.getString(title);
            ArrayList<View> labels = new ArrayList<>();
            home.findViewById(R.id.bottom_navigation).findViewsWithText(labels, name, View.FIND_VIEWS_WITH_TEXT);
            View tab = labels.isEmpty() ? null : labels.get(0);
            while (tab != null && !tab.isClickable()) {
                tab = (View) tab.getParent();
            }
            if (tab == null) {
                return;
            }
            System.out.println("start:   the user taps the tab " + name);
            tab.performClick();
            ServiceHost.run(Duration.ofSeconds(1));
            ViewPager pager = home.findViewById(R.id.maincontent_viewPager);
            System.out.println("start: screen " + screen + ": " + home.getClass().getName() + ", page " + name);
            printTexts(home.findViewById(R.id.toolbar));
            printTexts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
            saveScreenshot(home.getWindow().getDecorView(),
                    new File(dir, screen + "-HomeActivity-" + home.getResources().getResourceEntryName(title) + ".png"));
        }

        /** The next started activity of the app's own, or null. */
        private static Intent nextScreen(Application app) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    return intent;
                }
            }
            return null;
        }

        /** The user's first-run tap on the screen, if it waits for one: a list's first row. */
        private static boolean tap(Activity activity) {
            for (Object[] step : FIRST_RUN_TAPS) {
                if (step[0].equals(activity.getClass().getSimpleName())) {
                    View view = activity.findViewById((Integer) step[1]);
                    if (view instanceof RecyclerView) {
                        view = ((RecyclerView) view).getChildAt(0);
                    }
                    if (view != null) {
                        System.out.println("start:   the user taps " + activity.getResources().getResourceEntryName((Integer) step[1]));
                        return view.performClick();
                    }
                }
            }
            return false;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("start:   \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start:   saved " + file);
    }
}
