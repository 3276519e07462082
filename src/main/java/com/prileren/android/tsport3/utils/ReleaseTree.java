package com.prileren.android.tsport3.utils;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree for release builds: verbose and debug messages are dropped, the rest go to logcat.
 */
public class ReleaseTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }
}
