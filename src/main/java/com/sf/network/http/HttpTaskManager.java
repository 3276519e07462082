/*
 * Holds one process-wide HTTP engine and relays its events to each task's own HttpTaskListener.
 * init must be called first: it copies timeouts and debug flags into static fields of
 * AbstractHttpTaskEngine, builds the chosen engine, registers this object as its EngineListener
 * and starts it. Until then mEngine is null. Tasks then go through startHttpTask, asynchronously
 * with an optional delay, or runHttpTask, blocking. The engine reports back through the
 * EngineListener methods. Setup, data chunks, completion and errors are forwarded to the task's
 * listener as onTaskStart, onReceivedData, onTaskSuccess and onTaskFailure, while the remaining
 * callbacks only log or do nothing.
 */
package com.sf.network.http;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTask;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.EngineError;
import com.sf.network.http.engine.EngineListener;
import com.sf.network.http.engine.HttpNet;
import com.sf.network.http.engine.OkHttp3Engine;
import com.sf.network.http.engine.OkHttpEngine;
import com.sf.network.http.fallback.FallbackManager;
import com.sf.network.http.fallback.TimeOutDns;

public class HttpTaskManager implements EngineListener {

    /**
     * Engine selectors: init accepts only values from ENGINE_OKHTTP_2 to ENGINE_OKHTTP_3, and any
     * other value, e.g. 5, falls back to ENGINE_OKHTTP_2.
     */
    public static final int ENGINE_OKHTTP_2 = 0x01;
    public static final int ENGINE_OKHTTP_3 = 0x02;
    private static final String LOG_TAG = "HTTP_HttpTaskManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile HttpTaskManager sInstance = null;

    private AbstractHttpTaskEngine mEngine;

    private int mEngineType = ENGINE_OKHTTP_2;

    private HttpTaskManager() {
    }

    /**
     * Any type other than ENGINE_OKHTTP_3 takes the default branch and builds an OkHttpEngine.
     */
    private AbstractHttpTaskEngine newEngine() {
        AbstractHttpTaskEngine httpEngine;
        switch (mEngineType) {
            case ENGINE_OKHTTP_3:
                httpEngine = new OkHttp3Engine();
                break;
            default:
                httpEngine = new OkHttpEngine();
                break;
        }
        return httpEngine;
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * under the lock stops two threads from both creating one.
     */
    public static HttpTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (HttpTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpTaskManager();
                }
            }
        }
        return sInstance;
    }

    public String getEngineName() {
        // Returns "NaN" before init has created an engine.
        return mEngine == null ? "NaN" : mEngine.getName();
    }

    public String getEngineDisplayName() {
        return mEngine == null ? "NaN" : mEngine.getDisplayName();
    }

    /**
     * The DNS timeout reuses the connect timeout. The static defaults are assigned before the
     * engine is built, and FallbackManager is initialised only when the config carries a fallback
     * section.
     */
    public void init(Context context, HttpConfig initConfig) {
        AbstractHttpTaskEngine.DEFAULT_HTTP_CONNECT_TIME_OUT = initConfig.defaultConnectTimeOut;
        AbstractHttpTaskEngine.DEFAULT_HTTP_READ_TIME_OUT = initConfig.defaultReadTimeOut;
        AbstractHttpTaskEngine.DEFAULT_HTTP_WRITE_TIME_OUT = initConfig.defaultWriteTimeOut;
        TimeOutDns.getInstance().setTimeOut(initConfig.defaultConnectTimeOut);

        init(context, initConfig.isDebug, initConfig.engineType, initConfig.isIgnoreCert);
        if (initConfig.fallbackInitConfig != null) {
            FallbackManager.getInstance().init(context, initConfig.fallbackInitConfig);
        }
    }

    /**
     * Each call builds and starts a fresh engine and stores it in mEngine; the debug flag also
     * switches on the start and end timing logs below.
     */
    public void init(Context context, boolean isDebug, int engineType, boolean isIgnoreCert) {
        AbstractHttpTaskEngine.IS_DEBUG = isDebug;
        AbstractHttpTaskEngine.IS_IGNORE_CERT = isIgnoreCert;
        AbstractHttpTaskEngine.DEBUG_TIME = isDebug;
        if (engineType >= ENGINE_OKHTTP_2 && engineType <= ENGINE_OKHTTP_3) {
            mEngineType = engineType;
        } else {
            mEngineType = ENGINE_OKHTTP_2;
        }

        mEngine = newEngine();
        mEngine.setEngineListener(this);
        mEngine.startEngine(context);
    }

    /**
     * Queues the task on the engine with no delay; the result arrives through the EngineListener
     * callbacks.
     */
    public void startHttpTask(final AbstractHttpTask httpTask) {
        mEngine.performHttpTask(httpTask, 0);
    }

    public void startHttpTask(final AbstractHttpTask httpTask, long delayMillis) {
        mEngine.performHttpTask(httpTask, delayMillis);
    }

    /**
     * Runs the task on the calling thread, so it refuses the main looper's thread to avoid
     * blocking the UI.
     */
    public void runHttpTask(AbstractHttpTask httpTask) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("You should not run the http task on main thread!");
        }
        mEngine.runHttpTask(httpTask);
    }

    /**
     * A null task is ignored; otherwise only the task's own cancel flag is set.
     */
    public void cancelHttpTask(AbstractHttpTask httpTask) {
        if (httpTask != null) {
            httpTask.cancel();
        }
    }

    @Override
    public void onTaskStart(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask httpTask) {

    }

    @Override
    public void onTaskSetup(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask httpTask) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            httpTask.setStartTime(System.currentTimeMillis());
            Log.d(LOG_TAG, "task <<" + httpTask.getUrl() + ">> start time:" + httpTask.getStartTime());
        }

        HttpTaskListener listener = httpTask.getListener();
        if (listener != null) {
            listener.onTaskStart(httpTask);
        }
    }

    @Override
    public void onUploadData(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask task, long len, long total) {

    }

    @Override
    public void onUploadComplete(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask task) {

    }

    @Override
    public void onConnectResponse(AbstractHttpTaskEngine abstractHttpTaskEngine,
                                  AbstractHttpTask task, int responseCode) {

    }

    /**
     * The throwable's message becomes the errorMsg that HttpRequestTask appends to its failure
     * message.
     */
    @Override
    public void onError(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask httpTask,
                        EngineError httpError, Throwable throwable) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.d(LOG_TAG, "task <<" + httpTask.getUrl() + ">> onError errorCode:" +
                    httpError + " httpCode:" + httpTask.getHttpCode());
            Log.d(LOG_TAG, "task <<" + httpTask.getUrl() + ">> " + throwable.getMessage());
            throwable.printStackTrace();
        }

        HttpTaskListener listener = httpTask.getListener();
        if (listener != null) {
            listener.onTaskFailure(httpTask, httpError, throwable.getMessage());
        }
    }

    @Override
    public void onCancel(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask task) {

    }

    @Override
    public void onDownloadStart(AbstractHttpTaskEngine abstractHttpTaskEngine,
                                AbstractHttpTask httpTask, boolean noNetwork) {

    }

    /**
     * Passes each chunk with its valid length; only the first len bytes of data belong to the
     * response.
     */
    @Override
    public void onDownloadData(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask httpTask,
                               byte[] data, int len, boolean noNetwork) {
        HttpTaskListener listener = httpTask.getListener();
        if (listener != null) {
            listener.onReceivedData(httpTask, data, len);
        }

    }

    /**
     * End time is set only in debug mode, so the logged cost uses the start time set in
     * onTaskSetup.
     */
    @Override
    public void onDownloadComplete(AbstractHttpTaskEngine abstractHttpTaskEngine,
                                   AbstractHttpTask httpTask, boolean noNetwork) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            httpTask.setEndTime(System.currentTimeMillis());
            Log.d(LOG_TAG, "task <<" + httpTask.getUrl() + " >> cost time:"
                    + (httpTask.getEndTime() - httpTask.getStartTime()));
        }

        HttpTaskListener listener = httpTask.getListener();
        if (listener != null) {
            listener.onTaskSuccess(httpTask);
        }
    }

    /**
     * Only logs the state's ordinal; the check for STATE_CONNECTED has no effect.
     */
    @Override
    public void onConnectionStateChanged(AbstractHttpTaskEngine abstractHttpTaskEngine,
                                         AbstractHttpTask httpTask, HttpNet.NetState state) {
        if (state == HttpNet.NetState.STATE_CONNECTED) {
        }
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.d(LOG_TAG,
                    "task <<" + httpTask.getUrl() + ">> onConnectionStateChanged:" + state.ordinal());
        }
    }

    @Override
    public void onTaskFinished(AbstractHttpTaskEngine abstractHttpTaskEngine, AbstractHttpTask httpTask) {
        if (AbstractHttpTaskEngine.IS_DEBUG) {
            Log.d(LOG_TAG, "task <<" + httpTask.getUrl() + ">> onTaskFinished");
        }
    }
}
