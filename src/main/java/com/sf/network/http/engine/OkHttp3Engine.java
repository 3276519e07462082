/*
 * Runs HTTP tasks on a shared OkHttp client and streams each response body to an engine listener
 * as it is read. Queued tasks run on a fixed pool or, for high priority, a cached pool;
 * runHttpTask runs one on the calling thread instead. Each run calls setup, checks for
 * cancellation between stages, and may answer a GET from ResponseCache. Otherwise it builds the
 * request, executes it, and maps the status code to success or an EngineException. A
 * connection-type failure makes FallbackManager switch domain unless the task opts out. The client
 * is rebuilt whenever a task needs other timeouts, so building the request and reading mClient
 * share one lock.
 */
package com.sf.network.http.engine;

import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.OKHttp3Dns;
import com.sf.network.http.multipart.HttpTaskFilePart;
import com.sf.network.http.utils.CommonConfig;
import com.sf.network.http.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * The listener mListener, the running flag mIsRunning and the constants used here come from
 * AbstractHttpTaskEngine, and every callback passes this engine and the task.
 */
public class OkHttp3Engine extends AbstractHttpTaskEngine {
    private static final String LOG_TAG = "HTTP_OkHttp3Engine";
    /**
     * Gates all logging in this class, including the request and response dumps.
     */
    private static final boolean DEBUG = IS_DEBUG;

    /**
     * Replaced, not mutated, when timeouts or TLS settings change; it is only written inside
     * getRequest, which runs under this object's lock.
     */
    private OkHttpClient mClient;

    private ExecutorService mDefaultThreadPool = null;
    private ExecutorService mHighPriorityThreadPool = null;

    /**
     * Mirror the timeouts, in seconds, that mClient was last built with, so changeOkHttpTimeOut
     * can tell whether a rebuild is needed.
     */
    private int curConnectTimeOut = DEFAULT_HTTP_CONNECT_TIME_OUT;
    private int curReadTimeOut = DEFAULT_HTTP_READ_TIME_OUT;
    private int curWriteTimeOut = DEFAULT_HTTP_WRITE_TIME_OUT;

    public OkHttp3Engine() {
        /* 普通优先级任务 */
        mDefaultThreadPool = Executors.newFixedThreadPool(MAX_THREAD_DEFAULT,
                new NetworkThreadFactory("NetworkPool"));
        /* 高优先级任务。 */
        mHighPriorityThreadPool = Executors.newCachedThreadPool(new NetworkThreadFactory("NetworkPool-HP"));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Host lookups go through the OKHttp3Dns singleton rather than the client's default
        // resolver.
        builder.dns(OKHttp3Dns.getInstance());


        // The builder takes TimeUnit.SECONDS here, matching how the cur* fields and the task's
        // timeout getters are used elsewhere.
        builder.writeTimeout(curWriteTimeOut, TimeUnit.SECONDS)
                .readTimeout(curReadTimeOut, TimeUnit.SECONDS)
                .connectTimeout(curConnectTimeOut, TimeUnit.SECONDS);
        mClient = builder.build();
    }

    @Override
    public String getName() {
        return "OkHttp3";
    }

    @Override
    public String getDisplayName() {
        return "OkHttp3";
    }

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    /**
     * 执行上传/下载任务。
     * 并返回处理结果：1 成功，2 失败，3 取消
     */
    public int executeHttpTask(AbstractHttpTask httpTask) {
        // Stays at success unless a catch block overwrites it, so a cache hit returns success
        // directly.
        int ret = EXECUTE_TASK_SUCCESS;

        Response response = null;
        try {
            if(mListener != null) {
                mListener.onTaskStart(this, httpTask);
            }

            // Cancellation is checked after start, after setup and after request building, so a
            // task cancelled early never opens a connection.
            checkTaskContinuous(httpTask, "TaskStarted");
            setupHttpTask(httpTask);
            checkTaskContinuous(httpTask, "TaskSetup");

            // Returning here still runs the finally block, so a cache hit also ends as FINISHED
            // with onTaskFinished.
            if (tryHitResponseCache(httpTask)) {
                return ret;
            }

            Request request;
            OkHttpClient client;
            // getRequest may replace the shared client for this task's timeouts: take both at once.
            synchronized (this) {
                request = getRequest(httpTask);
                client = mClient;
            }

            checkTaskContinuous(httpTask, "ConnectionSetup");

            //连接服务器
            if (DEBUG) {
                Log.d(LOG_TAG, "request:" + request.toString());
            }
            // A blocking call on the current worker thread; network failures surface as exceptions
            // caught by the Throwable handler below.
            response = client.newCall(request).execute();
            checkTaskContinuous(httpTask, "Connected|Uploaded|Responded");
            if (DEBUG) {
                Log.d(LOG_TAG, "response:" + response.toString());
            }
            int code = response.code();
            httpTask.setHttpCode(code);
            if(mListener != null) {
                mListener.onConnectResponse(this, httpTask, code);
            }

            // Throws EngineException for any code other than 200 or 206, after the body has been
            // handed to the listener.
            processResponse(code, response, httpTask);

        } catch (EngineException ex) {
            ex.printStackTrace();
            // A cancel reports onCancel only, skipping onError and any domain switch.
            if(ex.engineError == EngineError.ERROR_CANCEL) {
                if(mListener != null) {
                    mListener.onCancel(this, httpTask);
                }
                ret = EXECUTE_TASK_CANCEL;
                return ret;
            }
            ret = EXECUTE_TASK_ERROR;
            if (DEBUG) {
                Log.w(LOG_TAG, "executeHttpTask EngineException", ex);
            }
            if(mListener != null) {
                mListener.onError(this, httpTask, ex.engineError, ex);
            }
            // Only an EngineException tagged ERROR_CONNECT triggers a domain switch on this path.
            if(ex.engineError == EngineError.ERROR_CONNECT) {
                if(!httpTask.getIgnoreFallback()) {
                    FallbackManager.getInstance().switchDomain();
                }
            }
        } catch (Throwable e) {
            if (DEBUG) {
                Log.w(LOG_TAG, "executeHttpTask Exception", e);
            }
            ret = EXECUTE_TASK_ERROR;
            if(mListener != null) {
                mListener.onError(this, httpTask, EngineError.ERROR_UNKNOWN, e);
            }
            // Unknown host, socket timeout and refused connection are taken as signs the current
            // domain is unreachable; other exceptions leave the domain unchanged.
            if(e instanceof UnknownHostException || e instanceof SocketTimeoutException || e instanceof ConnectException) {
                if(!httpTask.getIgnoreFallback()) {
                    FallbackManager.getInstance().switchDomain();
                }
            }
        } finally {
            // DISCONNECT is only reported when a response was obtained, so cache hits and failures
            // before the call produce no state change.
            if (response != null) {
                response.close();
                if(mListener != null) {
                    mListener.onConnectionStateChanged(this, httpTask, HttpNet.NetState.STATE_DISCONNECT);
                }
            }

            /* 将状态标记为完成。 */
            httpTask.setStatus(AbstractHttpTask.Status.FINISHED);
            if(mListener != null) {
                mListener.onTaskFinished(this, httpTask);
            }
        }
        return ret;
    }

    /**
     * Parses the URL first, so a malformed one fails as ERROR_MALFORMEDURL before any client
     * change.
     */
    private Request getRequest(AbstractHttpTask httpTask) throws EngineException {
        URL url = null;
        try {
            url = new URL(httpTask.getUrl());
        } catch (MalformedURLException e) {
            throw new EngineException(EngineError.ERROR_MALFORMEDURL, "url err:" + e.getMessage(), e);
        }
        // When IS_IGNORE_CERT is set, each https request rebuilds the client's TLS settings
        // through setDebugIgnoreHttps.
        if (IS_IGNORE_CERT) {
            String protocol = url.getProtocol();
            if (protocol.equals("https")) {
                setDebugIgnoreHttps();
            }
        }

        // Both this and setDebugIgnoreHttps build from the current mClient, so the changes stack
        // rather than overwrite each other.
        changeOkHttpTimeOut(httpTask);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Map<String, String> headers = httpTask.getHeaders();
        // Request.Builder.header replaces any earlier value of the same name, so each task header
        // ends up with exactly one value.
        for (Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            builder.header(key, value);
        }
        // Only POST gets a body; for any other method the builder keeps its default method and no
        // body.
        if (httpTask.getMethod() == HttpNet.HttpMethod.METHOD_POST) {
            HashMap<String, Object> params = httpTask.getFormParams();
            if (null != params && params.size() > 0) {
                MultipartBody.Builder paramBuilder = new MultipartBody.Builder();
                paramBuilder.setType(MultipartBody.FORM);
                for (String key : params.keySet()) {
                    Object obj = params.get(key);
                    if (obj instanceof HttpTaskFilePart) {
                        HttpTaskFilePart filePart = (HttpTaskFilePart) obj;
                        // File parts whose isAble is false are left out of the form, while every
                        // other value is sent as its toString text.
                        if (filePart.isAble()) {
                            paramBuilder.addFormDataPart(key, filePart.getParamValue(), filePart.createRequestBody());
                        }
                    } else {
                        paramBuilder.addFormDataPart(key, obj.toString());
                    }
                }
                // This overrides any Content-Type the task set in its headers.
                builder.header("Content-Type", "multipart/form-data");
                RequestBody formBody = paramBuilder.build();
                builder.post(formBody);
            } else {
                //rawJson
                String mediaTypeStr = null;
                // Without form params the raw content is sent with the task's Content-Type header,
                // or JSON in UTF-8 when that header is empty or absent.
                if (headers != null) {
                    mediaTypeStr = httpTask.getHeaders().get("Content-Type");
                }
                if (TextUtils.isEmpty(mediaTypeStr)) {
                    mediaTypeStr = "application/json; charset=utf-8";
                }
                MediaType requestBody = MediaType.parse(mediaTypeStr);
                // A null content becomes an empty body rather than a missing one.
                byte[] content = httpTask.getContent() == null ? new byte[0] : httpTask.getContent();
                // When the task asks for it, the body is sent gzip-compressed; the
                // Content-Encoding header is left to the task's own headers.
                RequestBody body = RequestBody.create(requestBody, httpTask.isGzipPostContent() ? gzip(content) : content);
                builder.post(body);
            }
        }
        return builder.build();
    }

    /**
     * Compresses a byte array in memory and wraps a write failure as ERROR_UPLOAD.
     */
    private static byte[] gzip(byte[] content) throws EngineException {
        Buffer buffer = new Buffer();
        // Closing the sink at the end of the try block writes the gzip trailer, so the buffer is
        // only complete after the block exits.
        try (BufferedSink sink = Okio.buffer(new GzipSink(buffer))) {
            sink.write(content);
        } catch (IOException e) {
            throw new EngineException(EngineError.ERROR_UPLOAD, "gzip err:" + e.getMessage(), e);
        }
        // Even empty input yields a non-empty result, since the gzip header and trailer are always
        // written.
        return buffer.readByteArray();
    }

    /**
     * Rebuilds the client only when one of the three timeouts differs; for example, a client at
     * 10/30/30 seconds and a task asking 10/60/30 gets a new client with all three set, and the
     * next task asking 10/60/30 reuses it.
     */
    private void changeOkHttpTimeOut(AbstractHttpTask httpTask) {
        int connectTimeOut = httpTask.getConnectionTimeOut();
        int readTimeOut = httpTask.getReadTimeOut();
        int writeTimeOut = httpTask.getWriteTimeOut();
        if (connectTimeOut != curConnectTimeOut || readTimeOut != curReadTimeOut || writeTimeOut != curWriteTimeOut) {
            OkHttpClient.Builder clientBuilder = mClient.newBuilder();
            curConnectTimeOut = connectTimeOut;
            clientBuilder.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
            curReadTimeOut = readTimeOut;
            clientBuilder.readTimeout(readTimeOut, TimeUnit.SECONDS);
            curWriteTimeOut = writeTimeOut;
            clientBuilder.writeTimeout(writeTimeOut, TimeUnit.SECONDS);
            mClient = clientBuilder.build();
        }
    }

    /**
     * Rebuilds mClient with an SSL context built on the first trust manager of the default trust
     * store and OkHttp's standard hostname verifier.
     */
    private void setDebugIgnoreHttps() {
        // The platform's default certificate and hostname checks.
        X509TrustManager trustManager = null;
        SSLContext sslContext = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Passing a null KeyStore to init makes the factory use the platform's default trust
            // store.
            trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        OkHttpClient.Builder clientBuilder = mClient.newBuilder();
        // OkHttp needs the trust manager alongside the socket factory so it can check certificate
        // chains.
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        clientBuilder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        mClient = clientBuilder.build();
    }

    /**
     * Lets the task prepare itself, for example its URL, headers or body, before the engine reads
     * them in getRequest.
     */
    private void setupHttpTask(AbstractHttpTask httpTask) {
        httpTask.onSetup();
        if(mListener != null) {
            mListener.onTaskSetup(this, httpTask);
        }
    }

    /**
     * Turns an engine shutdown or a task cancel into an ERROR_CANCEL exception; the msg names the
     * stage just passed, which ends up in the exception text.
     */
    private void checkTaskContinuous(AbstractHttpTask httpTask, String msg) throws EngineException {
        if (!mIsRunning || httpTask.isCancel()) {
            throw new EngineException(EngineError.ERROR_CANCEL, "cancel execute after: " + msg);
        }
    }


    /**
     * On a hit the listener gets onDownloadComplete with the cache flag true, just as a network
     * download ends with it false.
     */
    private boolean tryHitResponseCache(AbstractHttpTask httpTask) {
        //尝试读取缓存。
        if(readFromResponseCache(httpTask)) {
            if(mListener != null) {
                mListener.onDownloadComplete(this, httpTask, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否命中缓存数据。
     */
    public boolean readFromResponseCache(AbstractHttpTask httpTask) {
        // A cache read needs the global switch, the task's own switch, a GET, and a default cache
        // to exist.
        if (!CommonConfig.CacheConfig.enable) return false;
        if (!httpTask.isResponseCacheEnabled()) return false;
        if (httpTask.getMethod() != HttpNet.HttpMethod.METHOD_GET) return false;

        ResponseCache rc = ResponseCache.defaultCache();
        if (rc == null) return false;
        String url = httpTask.getUrl();

        // A null reader, counted as a miss, means no usable entry for this URL within the task's
        // TTL.
        ResponseCache.CacheReader cacheReader = rc.beginReadCache(url, httpTask.getCacheTtl());


        if (cacheReader == null) {
            rc.missCount++;
            return false;
        }
        if(mListener != null) {
            mListener.onDownloadStart(this, httpTask, true);
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // The loop stops at the first read returning zero or less, and each chunk goes to the
            // listener with the cache flag set.
            while ((length = cacheReader.read(buffer)) > 0) {
                if(mListener != null) {
                    mListener.onDownloadData(this, httpTask, buffer, length, true);
                }
            }
            rc.hitCount++;
            httpTask.setHitResponseCache(true);
            return true;
        } catch (Throwable ex) {
            // On a read failure the entry is dropped and false is returned, so the caller goes to
            // the network; chunks already delivered to the listener are not withdrawn.
            rc.removeCache(httpTask.getUrl());
            ex.printStackTrace();
        } finally {
            // The reader is released on every path, hit or failure.
            rc.endReadCache(cacheReader);
        }
        return false;
    }

    /**
     * Any status other than 200 or 206 has its body read first and then becomes an exception: the
     * listed server codes as ERROR_SERVER, everything else as ERROR_UNKNOWN_RESPONSE.
     */
    private void processResponse(int code, Response response, AbstractHttpTask httpTask) throws EngineException {
        switch (code) {
            // 200 和 206 视为成功
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_PARTIAL: {
                if(mListener != null) {
                    mListener.onDownloadStart(this, httpTask, false);
                }
                downloadData(httpTask, response);
                if(mListener != null) {
                    mListener.onDownloadComplete(this, httpTask, false);
                }
            }
            break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_UNAVAILABLE:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: {
                // Draining the error body lets the listener receive the server's error payload
                // before the exception is raised.
                downloadData(httpTask, response);
                throw new EngineException(EngineError.ERROR_SERVER, "svr err:" + code);
            }
            default: {
                downloadData(httpTask, response);
                throw new EngineException(EngineError.ERROR_UNKNOWN_RESPONSE, "unknown code:" + code);
            }
        }
    }

    /**
     * 从已连接的url中，读取返回的数据。
     */
    private void downloadData(AbstractHttpTask httpTask, Response response) throws EngineException {
        // Reads the body in BUFFER_SIZE chunks, counting bytes on the task, passing each chunk to
        // the listener, and for 200 or 206 on a cacheable GET, copying it into the cache.
        InputStream in = null;
        // Only a successful answer is cached: an error body would later be served as a hit.
        ResponseCache rc = (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_PARTIAL) ? needWriteCache(httpTask) : null;
        ResponseCache.CacheWriter cacheWriter = null;

        try {
            in = response.body().byteStream();
            // The pre-download cancel check sits inside this branch, before any bytes are read.
            if (in != null) {
                checkTaskContinuous(httpTask, "Pre-Download");
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;

                String contentEncoding = response.header("Content-Encoding");
                // Decompression is applied only when the response still carries a gzip
                // Content-Encoding, so the listener and cache get decoded bytes.
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    in = new GZIPInputStream(in);
                }

                // The cache writer is opened only after the cancel check and gzip setup, keyed by
                // URL with the task's TTL.
                if (rc != null) {
                    cacheWriter = rc.beginWriteCache(httpTask.getUrl(), httpTask.getCacheTtl());
                }

                // Cancellation is checked after each chunk is counted, so a cancel mid-stream
                // stops before that chunk reaches the listener or cache.
                while ((length = in.read(buffer)) != -1) {
                    httpTask.increaseDataLength(length);
                    checkTaskContinuous(httpTask, "Downloading");
                    if(mListener != null) {
                        mListener.onDownloadData(this, httpTask, buffer, length, false);
                    }
                    if (cacheWriter != null) {
                        cacheWriter.write(buffer, 0, length);
                    }
                }

                // An entry is committed only after the stream reaches its end; a cancel thrown in
                // the loop skips this and leaves only endWriteCache below.
                if (cacheWriter != null) {
                    cacheWriter.commit();
                }
            }
        } catch (IOException ex) {
            if (DEBUG) {
                Log.w(LOG_TAG, "download IOException", ex);
            }
            // A failed read drops any partial entry for the URL before it is rethrown as
            // ERROR_DOWNLOAD.
            if (rc != null) {
                rc.removeCache(httpTask.getUrl());
            }
            throw new EngineException(EngineError.ERROR_DOWNLOAD, "dld_ioe:" + ex.getMessage(), ex);
        } finally {
            // Called whenever a cache was chosen, even if the writer was never opened and is still
            // null.
            if (rc != null) {
                rc.endWriteCache(cacheWriter);
            }
            if (in != null) {
                Utils.closeQuietly(in);
            }
        }
    }

    /**
     * 是否需要写缓存。
     */
    public ResponseCache needWriteCache(AbstractHttpTask newTask) {
        // Returns the default cache only for a GET with both the global and the task's cache
        // switches on, or null in every other case.
        ResponseCache ret = null;
        if (!CommonConfig.CacheConfig.enable) return ret;
        if (newTask.getMethod() != HttpNet.HttpMethod.METHOD_GET)
            return ret;
        if (!newTask.isResponseCacheEnabled())
            return ret;
        ret = ResponseCache.defaultCache();
        if (ret == null) return null;
        return ret;
    }

    @Override
    public void performHttpTask(AbstractHttpTask httpTask) {
        // Null or already-cancelled tasks are ignored silently; only a PENDING task may start, and
        // RUNNING or FINISHED raises IllegalStateException.
        if (httpTask == null || httpTask.isCancel()) return;
        AbstractHttpTask.Status status = httpTask.getStatus();
        if (httpTask.getStatus() != AbstractHttpTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Marking RUNNING before queuing makes a second submit of the same task throw instead of
        // running twice.
        httpTask.setStatus(AbstractHttpTask.Status.RUNNING);
        TaskRunnable runnable = new TaskRunnable(this, httpTask);
        // High-priority tasks use the cached pool, which adds threads as needed, so they never
        // wait behind the fixed pool of MAX_THREAD_DEFAULT threads.
        if (httpTask.getPriority() == AbstractHttpTask.PRIORITY_HIGH) {
            if (DEBUG) {
                Log.d(LOG_TAG, "execute task in mHighPriorityThreadPool, task=" + httpTask.getClass());
            }
            mHighPriorityThreadPool.execute(runnable);
        } else {
            /* 放入普通优先级任务池中。 */
            if (DEBUG) {
                Log.d(LOG_TAG, "execute task in mDefaultThreadPool, task=" + httpTask.getClass());
            }
            mDefaultThreadPool.execute(runnable);
        }
    }

    @Override
    public void performHttpTask(final AbstractHttpTask httpTask, final long delayTime) {
        // A delayed task is posted to the UI handler and checked for status and cancel only when
        // the delay ends; that call then just queues it to a pool.
        if (delayTime > 0) {
            Utils.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performHttpTask(httpTask);
                }
            }, delayTime);
        } else {
            performHttpTask(httpTask);
        }
    }

    @Override
    public void runHttpTask(AbstractHttpTask httpTask) {
        // Same status rules as performHttpTask, but the task runs to completion on the calling
        // thread before this returns.
        if (httpTask == null || httpTask.isCancel()) return;
        AbstractHttpTask.Status status = httpTask.getStatus();
        if (httpTask.getStatus() != AbstractHttpTask.Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        httpTask.setStatus(AbstractHttpTask.Status.RUNNING);
        if (DEBUG) {
            Log.d(LOG_TAG, "execute task in UI, task=" + httpTask.getClass());
        }
        TaskRunnable runnable = new TaskRunnable(this, httpTask);
        // Calling run directly, without a pool, is what keeps execution on the caller's thread.
        runnable.run();
    }

    /**
     * Binds one task to this engine so either pool, or a direct call, can execute it.
     */
    protected static class TaskRunnable implements Runnable {
        private final OkHttp3Engine mEngine;
        private final AbstractHttpTask mHttpTask;

        public TaskRunnable(OkHttp3Engine engine, AbstractHttpTask httpTask) {
            mEngine = engine;
            mHttpTask = httpTask;
        }

        @Override
        public void run() {
            // The result code from executeHttpTask is dropped; outcomes reach callers only through
            // the listener callbacks and the task's status.
            if(mEngine != null && mHttpTask != null) {
                mEngine.executeHttpTask(mHttpTask);
            }
        }
    }

}
