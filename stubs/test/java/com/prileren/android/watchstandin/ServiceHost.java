package com.prileren.android.watchstandin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the system's part in running the app's services, which Robolectric only records:
 * a started service is created and gets the start command, those binding to it get its binder,
 * and a stopped one is destroyed.
 */
public final class ServiceHost {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static Application owner;

    private ServiceHost() {
    }

    /** Runs the main looper for the given time, serving service requests as they come. */
    public static void run(Duration duration) {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            owner = app;
            running.clear();
        }
        ShadowApplication shadowApp = shadowOf(app);
        Duration step = Duration.ofMillis(100);
        for (Duration left = duration; ; left = left.minus(step)) {
            serve(app, shadowApp);
            shadowOf(Looper.getMainLooper()).idle();
            serve(app, shadowApp);
            if (left.compareTo(step) < 0) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    /** The running service of the class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = running.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    @SuppressWarnings("unchecked")
    private static void serve(Application app, ShadowApplication shadowApp) {
        for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = running.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            if (started.getComponent() == null || !app.getPackageName().equals(started.getComponent().getPackageName())) {
                continue;
            }
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, controller);
                shadowApp.setComponentNameAndServiceForBindServiceForIntent(started, started.getComponent(),
                        controller.get().onBind(started));
            }
            controller.withIntent(started).startCommand(0, 1);
        }
    }
}
