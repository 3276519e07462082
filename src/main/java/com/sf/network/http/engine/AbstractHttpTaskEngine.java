/*
 * Base for engines that run AbstractHttpTask objects. startEngine stores the application context
 * and sets the running flag under mLock, and stopEngine clears it. Subclasses supply runHttpTask,
 * both performHttpTask variants (one takes a delay) and a log tag. The DEFAULT_* timeouts and
 * IS_DEBUG are mutable statics that tasks read.
 */
package com.sf.network.http.engine;

import android.content.Context;

public abstract class AbstractHttpTaskEngine {

    protected static final int MAX_THREAD_DEFAULT = 4;

    /**
     * Name of the Java security property that sets how long successful DNS lookups are cached.
     */
    public static final String KEY_DNS_TTL = "networkaddress.cache.ttl";

    /**
     * Each task copies these in its constructor, so a change affects only tasks created
     * afterwards.
     */
    public static int DEFAULT_HTTP_WRITE_TIME_OUT = 10;
    public static int DEFAULT_HTTP_READ_TIME_OUT = 10;
    public static int DEFAULT_HTTP_CONNECT_TIME_OUT = 20;
    public static boolean IS_DEBUG = false;
    public static boolean IS_IGNORE_CERT = false;

    public static boolean DEBUG_TIME = false;


    /**
     * 但进行HTTP任务执行有错的时候
     */
    public static final int EXECUTE_TASK_ERROR = 2;
    public static final int EXECUTE_TASK_CANCEL = 3;
    public static final int EXECUTE_TASK_SUCCESS = 1;


    protected static final int BUFFER_SIZE = 16 * 1024;

    protected volatile boolean mIsRunning = false;

    protected final Object mLock = new Object();

    protected EngineListener mListener;
    private Context mAppContext;

    public void setEngineListener(EngineListener listener) {
        mListener = listener;
    }

    public Context getContext() {
        return mAppContext;
    }

    public void startEngine(Context context) {
        mAppContext = context.getApplicationContext();
        synchronized (mLock) {
            mIsRunning = true;
        }
    }

    public abstract void runHttpTask(AbstractHttpTask httpTask);

    public abstract void performHttpTask(AbstractHttpTask httpTask);

    public abstract void performHttpTask(AbstractHttpTask httpTask, long delay);

    public abstract String getLogTag();

    public String getName() {
        return "abs";
    }

    public String getDisplayName() {
        return "abs";
    }

    public void stopEngine() {
        synchronized (mLock) {
            mIsRunning = false;
        }
    }
}
