/*
 * Exercises the event-gathering SDK end to end against a local ReportServer. Events tracked
 * through SfGather are stored, batched and posted in JSON or protobuf form, and the test checks
 * the requests and decoded events the server saw. Each test uses its own app id, so the DBHelper
 * rows and PrefManager counters of one test do not mix with another's, and the server is closed
 * after each test. Uploads run on SDK worker threads while Robolectric's main looper only moves
 * when told, so await alternates advancing the looper with real sleeps. The cases cover activity
 * timing, crash capture, retry and drop rules, self counting and RetryInterceptor.
 */
package com.sf.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sf.gather.db.DBHelper;
import com.sf.gather.gather.Gather;
import com.sf.gather.http.HttpReportWorker;
import com.sf.gather.http.RetryInterceptor;
import com.sf.gather.http.Strategy;
import com.sf.gather.model.QueryModel;
import com.sf.gather.utils.SecurityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SfGatherTest {
    private static final String HANDLE_DATA = "com.prileren.android.tsport3.watch.HandleData";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ReportServer server = new ReportServer();

    @After
    public void tearDown() {
        server.close();
    }

    /** The app's useSfSDK settings, with short intervals. */
    private SfGather start(String path, String appId, String secret) throws InterruptedException {
        // The server URL for the given path is passed to init. The settings give batches of 3,
        // upload and flush intervals of 1 s and a memory limit of 4 events, with activity
        // listening and auto tracking off unless a test turns them on.
        SfGather gather = SfGather.sharedInstance().init(app, server.url(path), appId, secret);
        gather.setReportAble(true).setUploadInterval(1000).setMaxUploadIntervalUp(60_000).setUploadBatchSize(3)
                .setAutoTrack(false).setListenActivity(false).setMaxMemory(4)
                .setSaveAble(true).setFlushInterval(1000).setMaxFlushInterval(20_000).setCloseWaitTime(1000)
                .setMinFreeSize(1024 * 1024 * 10L).doSelfCount(false);
        // the worker threads make their handlers as they start
        Thread.sleep(200);
        return gather;
    }

    /** HandleData's steps event. */
    private static void trackSteps(SfGather gather, int steps) {
        // userId is left empty so that uploadsSteps can check that empty values do not reach the
        // server.
        Map<String, String> props = new HashMap<>();
        props.put("userId", "");
        props.put("steps", String.valueOf(steps));
        props.put("date", "2019-05-02");
        props.put("distance", "1.23");
        gather.trackEvent("steps", "com.prileren.android.tsport3", HANDLE_DATA, props);
    }

    /** Lets the fake clock run until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds. Each round moves the main looper 500 ms ahead and sleeps 20 ms of real
        // time for the worker threads. That allows about 200 s of looper time and 8 s of wall time
        // before the final assert reports a timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void uploadsSteps(String path, String format) throws Exception {
        SfGather gather = start(path, "app-" + format, "secret-" + format);
        // Registers the id and secret pair with the server. An unknown app or a wrong secret makes
        // the server reject the batch, as the tests below rely on.
        server.app("app-" + format, "secret-" + format);
        trackSteps(gather, 1200);
        trackSteps(gather, 1500);

        // install event + two steps events fill a batch of 3: one request carries them all
        await(() -> server.events("steps").size() == 2);
        assertEquals(1, server.requests.get());
        assertEquals(3, server.events.size());
        // get(1) is the second steps event, the one with 1500 steps, so events are expected to
        // arrive in the order they were tracked.
        ReportServer.Event steps = server.events("steps").get(1);
        // format is the encoding the server decoded; the callers pair json_data with json and
        // proto_data with proto.
        assertEquals(format, steps.format);
        assertEquals("event", steps.type);
        assertEquals("1500", steps.properties.get("steps"));
        assertNull("empty values are dropped", steps.properties.get("userId"));
        assertEquals(1, server.events("install").size());
    }

    @Test
    public void stepsEventUploadedAsJson() throws Exception {
        uploadsSteps("json_data", "json");
    }

    @Test
    public void stepsEventUploadedAsProtobuf() throws Exception {
        uploadsSteps("proto_data", "proto");
    }

    @Test
    public void activityTimerReportsSecondsBetweenStartAndStop() throws Exception {
        SfGather gather = start("json_data", "app-timer", "k");
        server.app("app-timer", "k");
        gather.setListenActivity(true).setAutoTrack(true);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        // This is looper time, not wall time: 3 s in the started state should show up as duration
        // "3" on the first onStop event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.stop();
        // a minute in the background is not counted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // restart brings the activity back to the started state, and the second stop should report
        // only the 2 s that follow.
        activity.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.stop();
        gather.setListenActivity(false);
        gather.flushSync();

        await(() -> server.events("Activity.onStop").size() == 2);
        assertEquals("3", server.events("Activity.onStop").get(0).properties.get("duration"));
        assertEquals("2", server.events("Activity.onStop").get(1).properties.get("duration"));
        assertEquals(2, server.events("Activity.onStart").size());
    }

    @Test
    public void gatherWithItsWorkerCountsSavedAndReportedBatch() throws Exception {
        // Gather and its HttpReportWorker get the same DBHelper, so the worker uploads the rows
        // Gather saves. The strategy's retrySleepTime is zeroed.
        DBHelper db = new DBHelper(app, "app-own");
        Strategy strategy = new Strategy();
        strategy.retrySleepTime = 0;
        Gather gather = new Gather(app, "app-own", "k",
                new HttpReportWorker(app, "app-own", db, true, strategy, server.url("proto_data"), null), db);
        Thread.sleep(200);
        // a batch with no header
        gather.save(new QueryModel("app-own", 1L, "", null, 1L, 2L, 2));
        gather.flushSync();

        PrefManager prefs = new PrefManager(app, "app-own");
        assertEquals(2, prefs.getInt(PrefManager.TOTAL_SAVE_EVENT));
        // the server does not know the app: the batch is counted as not accepted
        await(() -> prefs.getInt(PrefManager.TOTAL_REPORT_ABNORMAL_EVENT) == 2);
    }

    @Test
    public void unreadableCaGivesNoSocketFactory() {
        // The stream's read always throws, which makes it a CA input that cannot be read;
        // getSSLSocketFactory is expected to return null rather than throw.
        assertNull(SecurityUtils.getSSLSocketFactory(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        }));
    }

    @Test
    public void crashIsStoredAndUploaded() throws Exception {
        // A no-op default handler is set first, and the previous one is restored in finally.
        // enableReportCrash then installs over the no-op, and the process-wide handler does not
        // leak into other tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            SfGather gather = start("json_data", "app-crash", "k");
            server.app("app-crash", "k");
            gather.enableReportCrash();
            // The handler is called directly with a made-up exception instead of throwing on a
            // thread. The stored crash should arrive as a fatal event of type error whose log
            // names the exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("sync broke"));

            await(() -> !server.events("fatal").isEmpty());
            ReportServer.Event fatal = server.events("fatal").get(0);
            assertEquals("error", fatal.type);
            assertTrue(fatal.errorLog.contains("IllegalStateException: sync broke"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void eventsKeptWhileServerIsDownAndSentWhenBack() throws Exception {
        // While down is true the server answers 503, both to the SDK's uploads here and to the
        // plain client in retryClosesTheFailedResponse.
        server.down = true;
        SfGather gather = start("json_data", "app-down", "k");
        server.app("app-down", "k");
        trackSteps(gather, 10);
        gather.flushSync();

        // 503, retried once by the interceptor: the row stays
        await(() -> server.requests.get() >= 2);
        // A non-null query result means the batch is still stored after both failed tries.
        assertNotNull(new DBHelper(app, "app-down").query("app-down"));
        assertTrue(server.events.isEmpty());

        // Once the server is up again, a later upload attempt should send the kept steps event,
        // and its row should then be deleted.
        server.down = false;
        await(() -> !server.events("steps").isEmpty());
        await(() -> new DBHelper(app, "app-down").query("app-down") == null);
    }

    @Test
    public void rejectedBatchIsDroppedNotRetried() throws Exception {
        // The SDK signs with secret "wrong" while the server knows "right", so each upload is
        // rejected.
        SfGather gather = start("json_data", "app-bad", "wrong");
        server.app("app-bad", "right");
        trackSteps(gather, 10);
        gather.flushSync();

        await(() -> new DBHelper(app, "app-bad").query("app-bad") == null);
        int requests = server.requests.get();
        assertEquals("one try and one retry", 2, requests);
        // Two minutes of looper time span many upload intervals. An unchanged request count shows
        // that the rejected row was not tried again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Thread.sleep(200);
        assertEquals(requests, server.requests.get());
        assertTrue(server.events.isEmpty());
        // the install event and the steps event
        assertEquals(2, new PrefManager(app, "app-bad").getInt(PrefManager.TOTAL_REPORT_ABNORMAL_EVENT));
    }

    @Test
    public void selfCountSentOnlyWhenEnabled() throws Exception {
        SfGather gather = start("json_data", "app-self", "k");
        server.app("app-self", "k");
        // Self counting stays off, as set in start, so even with a zero interval and 30 s of
        // looper time no self_count event should appear.
        gather.doSelfCountInterval(0);
        trackSteps(gather, 1);
        gather.flushSync();
        await(() -> !server.events("steps").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(200);
        assertTrue(server.events("self_count").isEmpty());

        gather.doSelfCount(true);
        trackSteps(gather, 2);
        gather.flushSync();
        await(() -> !server.events("self_count").isEmpty());
        // install + steps, then steps
        assertEquals("3", server.events("self_count").get(0).properties.get("total_report_normal_event"));
    }

    @Test
    public void retryClosesTheFailedResponse() throws Exception {
        server.down = true;
        // RetryInterceptor(2, 0) is expected to make three requests in all, a first try plus two
        // retries, and to return the last 503.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2, 0)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url("json_data")).build()).execute()) {
            assertEquals(503, response.code());
        }
        assertEquals(3, server.requests.get());
    }
}
