/*
 * Runs a named thread with its own Looper and a Handler that calls back on that thread. The
 * constructor starts the thread, and run() creates the handler there. Until that happens the
 * forwarding methods do nothing, and the send methods return false.
 */
package com.sf.gather.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHandler extends Thread {
    /**
     * Volatile so the assignment made on the new thread is visible to callers on other threads.
     */
    private volatile Handler handler;
    private Handler.Callback callback;

    public ThreadHandler(String name, Handler.Callback callback) {
        super(name);
        this.callback = callback;
        // Starting here means getHandler can still return null right after construction.
        this.start();
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), callback);
        // Blocks and dispatches messages to the callback until the Looper quits.
        Looper.loop();
    }

    public Handler getHandler() {
        return handler;
    }

    public void removeCallbacksAndMessages(Object token) {
        if (handler != null)
            handler.removeCallbacksAndMessages(token);
    }

    public void removeMessages(int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler != null && handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendEmptyMessage(int what) {
        return handler != null && handler.sendEmptyMessage(what);
    }
}
