package com.prileren.android.watchstandin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the system's part in running the app's services, which Robolectric only records:
 * a started service is created and gets the start command, those binding to it get its binder,
 * and a stopped one is destroyed. {@link #install()} must come before the app binds.
 */
public final class ServiceHost {
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<String> created = new HashSet<>();
    /** The application install() readied the services of. */
    private static Application host;

    private ServiceHost() {
    }

    /**
     * Readies each service of the manifest, so that a binding gets its binder. As in a new
     * process, the local broadcasts of an earlier test's app no longer reach anyone.
     */
    public static void install() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        services.clear();
        created.clear();
        Application app = RuntimeEnvironment.getApplication();
        host = app;
        try {
            for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                prepare(service.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, serving service requests as they come. */
    public static void run(Duration duration) {
        Duration step = Duration.ofMillis(100);
        for (Duration left = duration; ; left = left.minus(step)) {
            serve();
            shadowOf(Looper.getMainLooper()).idle();
            serve();
            if (left.compareTo(step) < 0) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    /**
     * Runs the main looper until done holds, giving the app's worker threads real time to finish
     * between steps; at most 20 s of looper time.
     */
    public static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The running service of the class, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return created.contains(type.getName()) ? (T) services.get(type.getName()).get() : null;
    }

    @SuppressWarnings("unchecked")
    private static void prepare(String name) {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        try {
            ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    intent.getComponent(), controller.get().onBind(intent));
            services.put(name, controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            String name = stopped.getComponent().getClassName();
            if (created.remove(name)) {
                services.get(name).destroy();
                prepare(name);
            }
        }
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> controller = started.getComponent() == null ? null
                    : services.get(started.getComponent().getClassName());
            if (controller != null) {
                // as the system does: create, then start, with no message run in between
                if (created.add(started.getComponent().getClassName())) {
                    controller.get().onCreate();
                }
                controller.get().onStartCommand(started, 0, 1);
            }
        }
    }

    /**
     * As the system does, a started service is created and gets its start command on the main
     * thread before a binding asked for after the start is delivered there: each start queues
     * the serving at once. Registered for every test in robolectric.properties.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StartQueued extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            ComponentName name = super.startService(service);
            if (host == RuntimeEnvironment.getApplication()) {
                new Handler(Looper.getMainLooper()).post(ServiceHost::serve);
            }
            return name;
        }
    }
}
