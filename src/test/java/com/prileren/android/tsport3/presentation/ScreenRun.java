package com.prileren.android.tsport3.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.UseCase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lets the app's use cases run (worker thread, answers on the main looper) while a test waits
 * for what a screen shows.
 */
public final class ScreenRun {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private ScreenRun() {
    }

    /** Starts a screen and brings it to the front. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Leaves the screens open() started, so the app's open-activity list is empty again. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Runs a use case as the app does and waits for its answer. */
    public static <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> void store(UseCase<Q, P> useCase, Q request) {
        final boolean[] done = new boolean[1];
        UseCaseHandler.getInstance().execute(useCase, request, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                done[0] = true;
            }

            @Override
            public void onError() {
                done[0] = true;
            }
        });
        settle(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void settle(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the screen did not settle");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
