/*
 * Builds one HTTP request from a Builder. It collects the response bytes that the engine hands
 * over in memory, decodes them as UTF-8 and reports the outcome to an HttpRequestListener, by
 * default on the main thread. Engine events reach the class through the inner HttpTaskListener.
 * onTaskStart may first serve a stored copy of the response, and onReceivedData appends chunks to
 * a shared buffer. Then onTaskSuccess or onTaskFailure turns that buffer into a result string or
 * an error code. Stored responses live in a private file keyed by a hash of the URL. That file is
 * written after the listener accepts a result and read at start or after a failure, with an asset
 * file as fallback. mErrorCode is shared across these callbacks, so a failure recorded while
 * receiving turns a later completion into a failure.
 */
package com.sf.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.cache.ResponseCache;
import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequestTask extends AbstractHttpTask {

    /**
     * Starting capacity of the in-memory response buffer (8 * 1024 = 8192 bytes);
     * ByteArrayOutputStream grows past it for larger bodies.
     */
    private static final int DEFAULT_STREAM_SIZE = 8 * 1024;
    /**
     * Main-thread handler shared by every task; listener callbacks are posted here unless
     * setHandler replaces it.
     */
    private static final Handler DEFAULT_HANDLER = new Handler(Looper.getMainLooper());

    private String mErrorRetCode = "";
    private String mErrorRetMsg = "";

    private Builder mBuilder;
    protected HttpRequestListener mHttpRequestListener;
    private Handler mHandler;
    /**
     * Created on the first received chunk and closed and nulled by closeStreams; it stays null for
     * an empty body, which then decodes to "".
     */
    private ByteArrayOutputStream mReceiveStream;

    private boolean mIsWriteCache;
    private boolean mIsReadCacheIfFailed;
    private boolean mIsReadCache;
    /**
     * When set, the stored response is delivered at start and the task is canceled, so no success
     * or failure callback reaches the listener afterwards.
     */
    private boolean mOnlyLoadCache;
    /**
     * Asset name read by readCache only when no cache file exists yet for the URL.
     */
    private String mDefaultCacheFile;

    /**
     * Registered with the base task in the constructor; HttpTaskManager forwards engine events to
     * these methods.
     */
    private HttpTaskListener mHttpTaskListener = new HttpTaskListener() {

        @Override
        public void onTaskStart(final AbstractHttpTask httpTask) {
            // Only-load mode passes notifyEvenCancel as true because cancel() runs right after;
            // without it the posted cache callback would see isCancel() and drop the result.
            if (mIsReadCache || mOnlyLoadCache) {
                String uri = getUrl();
                String fileName = Utils.hashKey(uri);
                readCache(fileName, mOnlyLoadCache);
            }
            if (mOnlyLoadCache) {
                cancel();
            }
        }

        @Override
        public void onTaskSuccess(final AbstractHttpTask httpTask) {
            try {
                // A value of -1 means nothing has failed so far; any other value, such as 6 set by
                // onReceivedData, discards the body and reports a failure with that code.
                if (mErrorCode == -1) {
                    String result = "";
                    try {
                        if (mReceiveStream != null) {
                            // Bytes are decoded only now, after all chunks arrived, so multi-byte
                            // UTF-8 characters split across chunks decode correctly.
                            result = new String(mReceiveStream.toByteArray(), "UTF-8");
                        }
                    } catch (Exception e) {
                        throw new TaskException(2, e.getMessage(), e);
                    }

                    if (DEBUG) {
                        Log.d("HTTP_AbstractHttpTask", "onTaskSuccess result:" + result);
                    }
                    success(result);

                } else {
                    throw new TaskException(mErrorCode, "error before convert");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                mErrorCode = getFinalErrorCode(e1);
                clearRespCache();
                failed(mErrorCode, "");
            } finally {
                // Runs on both outcomes so the buffer is released and a later reuse of the task
                // starts with an empty stream.
                closeStreams();
            }
        }

        @Override
        public void onTaskFailure(final AbstractHttpTask httpTask, EngineError httpError, String errorMsg) {
            int errorCode;
            String msg = "";

            // Maps the engine error to the listener's code: malformed URL gives 1, unknown gives
            // 0, server or unknown response gives the HTTP status, and anything else gives 3.
            if (httpError == EngineError.ERROR_MALFORMEDURL) {
                errorCode = 1;
                msg = "url error-" + errorMsg;
            } else if (httpError == EngineError.ERROR_UNKNOWN) {
                errorCode = 0;
                msg = "unknow error-" + errorMsg;
            } else if (httpError == EngineError.ERROR_SERVER
                    || httpError == EngineError.ERROR_UNKNOWN_RESPONSE) {
                // For server errors the HTTP status is the code and the body text is the message,
                // e.g. a 500 response with body "busy" reports (500, "busy").
                errorCode = httpTask.getHttpCode();

                try {
                    if (mReceiveStream != null && mReceiveStream.size() > 0) {
                        msg = new String(mReceiveStream.toByteArray(), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                errorCode = 3;
                msg = "network error-" + errorMsg;
            }

            mErrorCode = errorCode;
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", "onTaskFailure mErrorCode:" + mErrorCode);
            }

            // The fallback cache is read before failed() runs, so with a handler set the cache
            // callback is posted ahead of onFailed and the listener sees it first.
            if (mIsReadCacheIfFailed) {
                String uri = getUrl();
                String fileName = Utils.hashKey(uri);
                readCache(fileName, false);
            }

            failed(mErrorCode, msg);
        }

        @Override
        public void onReceivedData(final AbstractHttpTask httpTask, final byte[] data, final int size) {
            try {
                // Lazily created so tasks with no body never allocate the 8 KiB buffer.
                if (mReceiveStream == null) {
                    mReceiveStream = new ByteArrayOutputStream(DEFAULT_STREAM_SIZE);
                }
                mReceiveStream.write(data, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
                // Only records the failure; onTaskSuccess later sees the code differs from -1 and
                // reports failure instead of success.
                mErrorCode = 6;
            }
        }

    };

    /**
     * Listener and builder fields are applied first; setupTask then adds the gzip header, while
     * onSetup reads the request fields from the same kept builder reference.
     */
    protected HttpRequestTask(Builder builder) {
        super(builder.context);
        super.setListener(mHttpTaskListener);

        mHandler = DEFAULT_HANDLER;
        mBuilder = builder;
        setTaskId(mBuilder.taskId);
        mHttpRequestListener = mBuilder.httpRequestListener;
        mIsWriteCache = mBuilder.isWriteCache;
        mIsReadCacheIfFailed = mBuilder.isReadCacheIfFailed;
        mIsReadCache = mBuilder.isReadCache;
        mOnlyLoadCache = mBuilder.onlyLoadCache;
        mDefaultCacheFile = mBuilder.defaultCacheFile;
        setConnectionTimeOut(mBuilder.connectTimeOut);
        setReadTimeOut(mBuilder.readTimeOut);
        setWriteTimeOut(mBuilder.writeTimeOut);
        isIgnoreFallback = mBuilder.isIgnoreFallback;
        setupTask();
    }

    /**
     * A null handler makes success, cache and failure callbacks run inline on the thread that
     * raised the engine event.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void onSetup() {
        if (null != mBuilder) {
            setMethod(mBuilder.method);
            addHeaders(mBuilder.headers);
            addFormParams(mBuilder.formParams);
            setUrl(mBuilder.url);
            if (getMethod() == HttpNet.HttpMethod.METHOD_POST && mBuilder.content != null) {
                setContent(mBuilder.content);
            }
        }
    }

    private void setupTask() {
        // Asks the server for a gzip-compressed response.
        addHeader("Accept-Encoding", "gzip");
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public boolean isWriteCache() {
        return mIsWriteCache;
    }

    public boolean isReadCache() {
        return mIsReadCache;
    }

    public boolean isReadCacheIfFailed() {
        return mIsReadCacheIfFailed;
    }

    public String getErrorRetCode() {
        return mErrorRetCode;
    }

    public String getErrorRetMsg() {
        return mErrorRetMsg;
    }

    /**
     * The field is nulled after closing, so a second call does nothing.
     */
    protected void closeStreams() {
        try {
            if (mReceiveStream != null) {
                mReceiveStream.close();
                mReceiveStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets FallbackManager on each decoded success, then delivers the result if a listener
     * exists and the task is not canceled. The cache file is written only when onSuccess returns
     * true and writing is enabled, so a listener can refuse to cache a response. A listener
     * exception clears both caches; the posted path rethrows it as IllegalStateException on the
     * handler thread, while the inline path throws TaskException(7), which onTaskSuccess turns
     * into a failure.
     */
    private void success(final String result) throws TaskException {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " success");
        }

        FallbackManager.getInstance().reset();
        if (mHttpRequestListener != null && !isCancel()) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the task can be canceled
                        // between posting and running.
                        if (mHttpRequestListener != null && !isCancel()) {
                            try {
                                boolean isSucces = mHttpRequestListener.onSuccess(getTaskId(), result);
                                if (isSucces && mIsWriteCache) {
                                    saveCache(result);
                                }
                            } catch (Exception e) {
                                clearCache();
                                throw new IllegalStateException("onSuccess run exception", e);
                            }
                        }
                    }
                });
            } else {
                if (mHttpRequestListener != null && !isCancel()) {
                    try {
                        boolean isSucces = mHttpRequestListener.onSuccess(getTaskId(), result);
                        if (isSucces && mIsWriteCache) {
                            saveCache(result);
                        }
                    } catch (Exception e) {
                        clearCache();
                        throw new TaskException(7, e.getMessage(), e);
                    }
                }
            }
        } else {
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " mListener is null || isCancel()");
            }
        }
    }

    /**
     * Delivers a stored response only to listeners that also implement HttpRequestCacheListener;
     * notifyEvenCancel lets only-load mode deliver after the task was canceled. The double check
     * before and inside the posted runnable follows the same pattern as success.
     */
    private void successCache(final boolean notifyEvenCancel, final String result) throws Exception {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " successCache");
        }

        if ((mHttpRequestListener != null && mHttpRequestListener instanceof HttpRequestCacheListener)
                && (!isCancel() || notifyEvenCancel)) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if ((mHttpRequestListener != null && mHttpRequestListener instanceof HttpRequestCacheListener)
                                && (!isCancel() || notifyEvenCancel)) {
                            try {
                                HttpRequestCacheListener cacheListener = (HttpRequestCacheListener) mHttpRequestListener;
                                cacheListener.onCacheSuccess(getTaskId(), result);
                            } catch (Exception e) {
                                clearCache();
                                throw new IllegalStateException("onCacheSuccess run exception", e);
                            }
                        }
                    }
                });
            } else {
                if (mHttpRequestListener != null && mHttpRequestListener instanceof HttpRequestCacheListener
                        && (!isCancel() || notifyEvenCancel)) {
                    try {
                        HttpRequestCacheListener cacheListener = (HttpRequestCacheListener) mHttpRequestListener;
                        cacheListener.onCacheSuccess(getTaskId(), result);
                    } catch (Exception e) {
                        clearCache();
                        throw new TaskException(7, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Nothing is delivered once the task is canceled; the message is the body text for server
     * errors or a prefixed engine message otherwise.
     */
    private void failed(final int errorCode, final String msg) {
        if (DEBUG) {
            Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " failed: httpCode=" + getHttpCode() + " errorCode=" + getErrorCode());
        }
        if (mHttpRequestListener != null && !isCancel()) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHttpRequestListener != null && !isCancel()) {
                            mHttpRequestListener.onFailed(getTaskId(), errorCode, msg);
                        }
                    }
                });
            } else {
                if (mHttpRequestListener != null && !isCancel()) {
                    mHttpRequestListener.onFailed(getTaskId(), errorCode, msg);
                }
            }

        }
    }

    /**
     * The file name is Utils.hashKey of the URL, the same key readCache callers and removeCache
     * use, so one URL maps to exactly one cache file.
     */
    private void saveCache(String result) {
        String uri = getUrl();
        String fileName = Utils.hashKey(uri);
        Utils.writeStringToFile(getContext(), fileName, result);
    }

    /**
     * Deletes the file only when some cache flag is on; any exception from deleteFile is ignored
     * so clearing never interrupts callback handling.
     */
    private void removeCache() {
        if (mIsWriteCache || mIsReadCache || mIsReadCacheIfFailed || mOnlyLoadCache) {
            try {
                getContext().deleteFile(Utils.hashKey(getUrl()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清除当前url的响应缓存数据
     */
    public void clearRespCache() {
        // ResponseCache.defaultCache() may return null here, in which case nothing is removed.
        String url = getUrl();
        ResponseCache responseCache = ResponseCache.defaultCache();
        if (responseCache != null) {
            responseCache.removeCache(url);
        }
    }

    /**
     * Clears both stores: the per-URL file written by saveCache and the shared ResponseCache
     * entry.
     */
    private void clearCache() {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.i("HTTP_AbstractHttpTask", "cache invalid, clear cache");
        }
        removeCache();
        clearRespCache();
    }

    /**
     * Prefers the stored file and falls back to the configured asset; a null or empty result
     * delivers nothing. Exceptions from successCache are printed rather than propagated, so a bad
     * cache read never fails the network request.
     */
    protected void readCache(String fileName, boolean notifyEvenCancel) {
        String result = null;
        if (Utils.isFileExist(getContext(), fileName)) {
            result = Utils.readStringFromFile(getContext(), fileName);
        } else if (!TextUtils.isEmpty(mDefaultCacheFile)) {
            result = Utils.readStringFromAsset(getContext(), mDefaultCacheFile);
        }

        if (!TextUtils.isEmpty(result)) {
            if (DEBUG) {
                Log.d("HTTP_AbstractHttpTask", getClass().getSimpleName() + " readCache:" + result);
            }
            try {
                successCache(notifyEvenCancel, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: TaskException(2) from a decode failure gives 2, while any other exception, such as
     * a NullPointerException, gives 8.
     */
    private int getFinalErrorCode(Exception e) {
        int errorCode = 8;
        if (e instanceof TaskException) {
            errorCode = ((TaskException) e).errorCode;
        }
        return errorCode;
    }

    /**
     * Collects request settings for HttpRequestTask; the built task keeps a reference to this
     * builder rather than a copy. Headers and form params start as empty maps, so onSetup can pass
     * them straight to the task.
     */
    public static class Builder {

        private Context context;
        private String url;
        private int taskId;
        private byte[] content;
        private HttpRequestListener httpRequestListener;
        private Map<String, String> headers = Collections.emptyMap();
        private Map<String, Object> formParams = Collections.emptyMap();
        private HttpNet.HttpMethod method;
        private boolean isWriteCache;
        private boolean isReadCacheIfFailed;
        private boolean isReadCache;
        private boolean onlyLoadCache;
        private String defaultCacheFile;
        private int connectTimeOut;
        private int readTimeOut;
        private int writeTimeOut;
        private boolean isIgnoreFallback;

        public Builder builderContext(Context ctx) {
            context = ctx;
            return this;
        }

        public Builder builderUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder builderListener(HttpRequestListener httpRequestListener) {
            this.httpRequestListener = httpRequestListener;
            return this;
        }

        public Builder builderTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public HttpRequestListener getBuilderListener() {
            return httpRequestListener;
        }

        public Builder builderHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder builderFormParams(HashMap<String, Object> formParams) {
            this.formParams = formParams;
            return this;
        }

        public Builder builderIsWriteCache(boolean isWriteCache) {
            this.isWriteCache = isWriteCache;
            return this;
        }

        /**
         * 网络失败时是否读取本地缓存
         */
        public Builder builderIsReadCacheIfFailed(boolean isReadCacheIfFailed) {
            this.isReadCacheIfFailed = isReadCacheIfFailed;
            return this;
        }

        public Builder builderOnlyLoadCache(boolean onlyLoadCache) {
            this.onlyLoadCache = onlyLoadCache;
            return this;
        }

        public Builder builderIsReadCache(boolean isReadCache) {
            this.isReadCache = isReadCache;
            return this;
        }

        public Builder builderDefaultCacheFile(String filePath) {
            this.defaultCacheFile = filePath;
            return this;
        }

        public Builder builderMethod(HttpNet.HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder builderContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder builderConnectTimeOut(int milli) {
            connectTimeOut = milli;
            return this;
        }


        /**
         * 是否忽略Fallback
         */
        public Builder buildIgnoreFallback(boolean isIgnoreFallback) {
            this.isIgnoreFallback = isIgnoreFallback;
            return this;
        }

        public Builder builderReadTimeOut(int milli) {
            readTimeOut = milli;
            return this;
        }

        public Builder builderWriteTimeOut(int milli) {
            writeTimeOut = milli;
            return this;
        }

        /**
         * Only constructs the task; it is sent once passed to HttpTaskManager.startHttpTask or
         * runHttpTask.
         */
        public HttpRequestTask build() {
            return new HttpRequestTask(this);
        }
    }

}
