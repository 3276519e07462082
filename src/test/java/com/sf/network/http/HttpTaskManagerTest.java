/*
 * Tests HttpTaskManager's task-based HTTP layer against a local GatewayServer, running both engine
 * types where their behaviour should match. A task is built with HttpRequestTask.Builder, started
 * with startHttpTask, and answers through an HttpRequestCacheListener. The Result listener records
 * each answer, and await advances the main looper until onSuccess or onFailed has been called. The
 * cases cover echoed GET and POST bodies, multipart file ranges, the response and file caches,
 * error codes and refused connections, and the fallback manager choosing and dropping hosts.
 * HttpTaskManager is initialised again for each engine.
 */
package com.sf.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.fallback.FallbackDaoImpl;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.HttpUtils;
import com.sf.network.http.multipart.HttpTaskFilePart;
import com.sf.network.http.utils.CommonConfig;
import com.sun.net.httpserver.HttpServer;
import com.sf.gather.ReportServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okio.ByteString;

import org.apache.http.entity.InputStreamEntity;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GatewayServer gateway = new GatewayServer();

    @After
    public void tearDown() {
        gateway.close();
        // The response cache switch is a static flag, so it is cleared here; otherwise it would
        // stay on for later tests.
        CommonConfig.CacheConfig.enable = false;
    }

    /** What a task's listener was told. */
    static class Result implements HttpRequestCacheListener {
        /**
         * cached is filled by onCacheSuccess, which does not set done, so a cache-only answer has
         * to be awaited on cached itself.
         */
        String success, cached, failMsg;
        int failCode;
        boolean done;

        @Override
        public boolean onSuccess(int taskId, String result) {
            success = result;
            done = true;
            return true;
        }

        @Override
        public void onFailed(int taskId, int errorCode, String msg) {
            failCode = errorCode;
            failMsg = msg;
            done = true;
        }

        @Override
        public void onCacheSuccess(int taskId, String result) {
            cached = result;
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 100 ms looper time plus a 10 ms sleep, giving about 40 s of looper
        // time and 4 s of wall time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void init(int engine) {
        HttpTaskManager.getInstance().init(app, new HttpConfig.Builder().builderEngineType(engine).build());
    }

    private HttpRequestTask.Builder task(String url, Result result) {
        return new HttpRequestTask.Builder().builderContext(app).builderUrl(url).builderListener(result)
                .builderMethod(HttpNet.HttpMethod.METHOD_GET);
    }

    private Result run(HttpRequestTask task) throws InterruptedException {
        // The listener is read back from the task's builder, so run only works for tasks built
        // with a Result listener.
        Result result = (Result) task.getBuilder().getBuilderListener();
        HttpTaskManager.getInstance().startHttpTask(task);
        await(() -> result.done);
        return result;
    }

    private Result run(HttpRequestTask.Builder builder) throws InterruptedException {
        return run(builder.build());
    }

    private String md5(String text) {
        // Hex MD5 of the UTF-8 bytes, in the same form as the md5= field of the echo answer.
        return ByteString.encodeUtf8(text).md5().hex();
    }

    @Test
    public void getAndPostOnBothEngines() throws Exception {
        for (int engine : new int[]{HttpTaskManager.ENGINE_OKHTTP_2, HttpTaskManager.ENGINE_OKHTTP_3}) {
            init(engine);
            // The echo answer names the method, the path with its query, the body length and the
            // body's MD5; a GET is expected to carry an empty body.
            assertEquals("GET /echo?day=3 len=0 md5=" + md5(""),
                    run(task(gateway.url("echo?day=3"), new Result())).success);

            HashMap<String, String> gzip = new HashMap<>();
            // Even with a gzip Content-Encoding header, the echo is expected to report len=14, the
            // length of the 14-character JSON text, and that text's MD5.
            gzip.put("Content-Encoding", "gzip");
            String body = "{\"steps\":1200}";
            assertEquals("POST /echo len=14 md5=" + md5(body),
                    run(task(gateway.url("echo"), new Result()).builderMethod(HttpNet.HttpMethod.METHOD_POST)
                            .builderHeaders(gzip).builderContent(body.getBytes())).success);
            // A POST with no content is expected to go out with an empty body rather than fail.
            assertEquals("POST /echo len=0 md5=" + md5(""),
                    run(task(gateway.url("echo"), new Result()).builderMethod(HttpNet.HttpMethod.METHOD_POST)).success);
        }
    }

    @Test
    public void multipartUploadSendsFileRangeAndFields() throws Exception {
        init(HttpTaskManager.ENGINE_OKHTTP_3);
        File file = new File(app.getFilesDir(), "run.fit");
        byte[] data = new byte[1000];
        // Byte i holds i mod 256, since the cast wraps. Each byte in the range differs from its
        // neighbours, so an offset error changes the MD5.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        HashMap<String, Object> form = new HashMap<>();
        // With 100 and 300, HttpTaskFilePart is expected to send bytes 100 to 299, which is 200
        // bytes, the size and MD5 the gateway's line reports.
        form.put("file", new HttpTaskFilePart(file.getPath(), "run.fit", 100, 300));
        form.put("user", "u1");

        Result result = run(task(gateway.url("multipart"), new Result())
                .builderMethod(HttpNet.HttpMethod.METHOD_POST).builderFormParams(form));
        // Each gateway line gives the part name, the file name or -, the size and the MD5; the
        // form field u1 arrives as a 2-byte part with no file name.
        assertEquals("file run.fit 200 " + ByteString.of(data, 100, 200).md5().hex() + "\n"
                + "user - 2 " + md5("u1"), result.success);
    }

    @Test
    public void entityOfUnknownLengthIsPosted() throws Exception {
        init(HttpTaskManager.ENGINE_OKHTTP_2);
        byte[] body = "{\"steps\":1200}".getBytes();
        HttpRequestTask task = task(gateway.url("echo"), new Result()).builderMethod(HttpNet.HttpMethod.METHOD_POST).build();
        // A length of -1 marks the entity's length as unknown; the OkHttp2 engine is still
        // expected to send all 14 bytes.
        task.setHttpEntity(new InputStreamEntity(new ByteArrayInputStream(body), -1));
        assertEquals("POST /echo len=14 md5=" + ByteString.of(body).md5().hex(), run(task).success);
    }

    @Test
    public void formPostIsSentAsForm() {
        AtomicReference<String> type = new AtomicReference<>();
        // ReportServer.listen serves here as a bare HTTP server that records the request's
        // Content-Type and answers 200 with no body.
        HttpServer server = ReportServer.listen(ex -> {
            type.set(ex.getRequestHeaders().getFirst("Content-Type"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        try {
            // The assertion follows right after httpPost with no await, so the call must have
            // finished the request by the time it returns.
            HttpUtils.httpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                    Collections.singletonMap("lng", "0.5"), 5000, 5000);
            assertEquals("application/x-www-form-urlencoded", type.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorAnswerIsNotServedFromResponseCache() throws Exception {
        ResponseCache.initCache(app);
        CommonConfig.CacheConfig.enable = true;
        // Two requests per engine, four in all, each with a 60 s cache TTL. Every one is expected
        // to reach the gateway because a 500 answer is not kept in the cache.
        for (int engine : new int[]{HttpTaskManager.ENGINE_OKHTTP_2, HttpTaskManager.ENGINE_OKHTTP_3}) {
            init(engine);
            for (int i = 0; i < 2; i++) {
                HttpRequestTask task = task(gateway.url("status/500"), new Result()).build();
                task.setCacheTtl(60_000);
                assertEquals(500, run(task).failCode);
            }
        }
        assertEquals(4, gateway.hits("/status/500"));
    }

    @Test
    public void downloadIsServedFromResponseCacheWithinTtl() throws Exception {
        init(HttpTaskManager.ENGINE_OKHTTP_2);
        ResponseCache.initCache(app);
        CommonConfig.CacheConfig.enable = true;
        // The gateway returns a 20000-character body for file/20000. With the response cache on,
        // the OkHttp2 engine should fetch it once and serve the second task from the cache.
        String url = gateway.url("file/20000");
        for (int i = 0; i < 2; i++) {
            HttpRequestTask task = task(url, new Result()).build();
            task.setCacheTtl(60_000);
            String body = run(task).success;
            assertEquals(20000, body.length());
            assertTrue(body.startsWith("abcdefghijklmnopqrstuvwxyzabc"));
            assertEquals(i == 1, task.isHitResponseCache());
        }
        assertEquals(1, gateway.hits("/file/20000"));
    }

    @Test
    public void fileCacheServesOnlyLoadCacheAndFailedRequests() throws Exception {
        init(HttpTaskManager.ENGINE_OKHTTP_3);
        String url = gateway.url("echo?page=1");
        // builderIsWriteCache keeps the fresh answer in the file cache for this URL, and the two
        // tasks below read it back.
        String fresh = run(task(url, new Result()).builderIsWriteCache(true)).success;

        Result onlyCache = new Result();
        // An only-load-cache task answers through onCacheSuccess alone, so done stays false and
        // the gateway's hit count stays at 1.
        HttpTaskManager.getInstance().startHttpTask(task(url, onlyCache).builderOnlyLoadCache(true).build());
        await(() -> onlyCache.cached != null);
        assertEquals(fresh, onlyCache.cached);
        assertFalse(onlyCache.done);
        assertEquals(1, gateway.hits("/echo"));

        // With the gateway now answering 500, builderIsReadCacheIfFailed makes the task report
        // both the cached body and the failure.
        gateway.status = 500;
        Result failed = run(task(url, new Result()).builderIsReadCacheIfFailed(true));
        assertEquals(fresh, failed.cached);
        assertEquals(500, failed.failCode);
        assertEquals("status 500", failed.failMsg);
    }

    @Test
    public void errorAnswersAndRefusedConnectionsFail() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves that port refusing
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (int engine : new int[]{HttpTaskManager.ENGINE_OKHTTP_2, HttpTaskManager.ENGINE_OKHTTP_3}) {
            init(engine);
            Result notFound = run(task(gateway.url("status/404"), new Result()));
            assertEquals(404, notFound.failCode);
            assertEquals("status 404", notFound.failMsg);
            assertNull(notFound.success);
            // only 200 and 206 are success
            assertEquals(204, run(task(gateway.url("status/204"), new Result())).failCode);
            assertEquals(503, run(task(gateway.url("status/503"), new Result())).failCode);
            Result refused = run(task("http://127.0.0.1:" + closedPort + "/echo", new Result()).buildIgnoreFallback(true));
            // okhttp3's connect exception is not wrapped: it is reported as unknown
            assertEquals(engine == HttpTaskManager.ENGINE_OKHTTP_2 ? 3 : 0, refused.failCode);
            // A string that is not a URL is expected to fail with code 1 on both engines.
            assertEquals(1, run(task("no url", new Result())).failCode);
        }
    }

    @Test
    public void fallbackPicksNearestHostAndRefreshesHostList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three gateway hosts at the given coordinates. Only far is embedded in the config; the
        // hosts URL lists them all, and the nearest URL picks among them.
        GatewayServer.Host far = gateway.addHost(116.4, 39.9);
        GatewayServer.Host near = gateway.addHost(0.5, 0.5);
        GatewayServer.Host mid = gateway.addHost(-70, 40);
        HttpTaskManager.getInstance().init(app, new HttpConfig.Builder()
                .builderEmbeddedDomains(new ArrayList<>(Arrays.asList(far.url())))
                .builderGetDomainsUrl(gateway.url("hosts")).builderNearestUrl(gateway.url("nearest")).build());

        // no location: the gateway answers the host nearest to 0,0
        FallbackManager fallback = FallbackManager.getInstance();
        await(() -> near.url().equals(fallback.getBaseUri()));
        // The saved list holds all three hosts, with far first, and is written to the http_cache
        // file checked next.
        assertEquals(Arrays.asList(far.url(), near.url(), mid.url()), new FallbackDaoImpl().getHosts("http_hosts"));
        assertTrue(new File(app.getCacheDir(), "http_cache").isFile());

        // the nearest host goes away: a refused connect switches the domain
        gateway.removeHost(near);
        // A request goes straight to the removed host's URL. Its refused connect is expected to
        // move the base URI to mid and drop near from the saved list.
        run(task(near.url() + "echo", new Result()));
        await(() -> mid.url().equals(fallback.getBaseUri()));
        assertEquals(Arrays.asList(far.url(), mid.url()), new FallbackDaoImpl().getHosts("http_hosts"));
    }
}
