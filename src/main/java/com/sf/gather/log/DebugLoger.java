/*
 * Static wrapper over android.util.Log that drops info, verbose, debug, warn and wtf messages
 * while the isOpen flag is false; both error overloads log whatever the flag says.
 */
package com.sf.gather.log;

import android.util.Log;

public class DebugLoger {
    /**
     * Public and mutable, so any caller can switch logging off at run time; it starts switched on.
     */
    public static boolean isOpen = true;
    public static boolean isOpen() {
        return isOpen;
    }

    public static void i(String tag,String msg) {
        if(isOpen()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag,String msg) {
        if(isOpen()) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag,String msg) {
        if(isOpen()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag,String msg) {
        if(isOpen()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag,String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag,String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void wtf(String tag,String msg) {
        if(isOpen()) {
            Log.wtf(tag, msg);
        }
    }
}
