package com.prileren.android.tsport3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * The start: boots the manifest's application and the launcher activity under Robolectric (the
 * app's host here), lets the app go where it goes by itself, and for each screen it reaches prints
 * the activity and its visible texts and saves a PNG under target/start/. Not part of the test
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
                Class.forName(name);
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

        @Test
        public void screens() throws Exception {
            System.out.println("start: application " + RuntimeEnvironment.getApplication().getClass().getName());
            File dir = new File("target/start");
            dir.mkdirs();

            Intent next = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(STARTUP_CHAIN[1]));
            for (int screen = 1; next != null && screen <= 10; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                // the app's own delays (the launch screen waits two seconds)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                System.out.println("start: screen " + screen + ": " + type.getName());
                printTexts(activity.getWindow().getDecorView());
                saveScreenshot(activity.getWindow().getDecorView(), new File(dir, screen + "-" + type.getSimpleName() + ".png"));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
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
