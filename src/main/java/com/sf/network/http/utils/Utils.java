/*
 * Shared helpers for the HTTP layer: a cache key made from a URL, app file and asset reads and
 * writes passed through to FileIO, and the app version code. It also offers quiet closing and a
 * Handler on the main looper for posting work to the UI thread.
 */
package com.sf.network.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.security.MessageDigest;

public class Utils {

    /**
     * Created at class load with the main looper, so it can be fetched and used from any thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * url的MD5十六进制串，可用作文件名
     */
    public static String hashKey(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // %02x keeps the leading zero, and negative bytes print unsigned, so each of the
                // 16 digest bytes gives two characters and the key is 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the key falls back to the decimal hashCode, which
            // may be negative.
            return String.valueOf(url.hashCode());
        }
    }

    public static boolean writeStringToFile(Context context, String fileName, String data) {
        return FileIO.writeStringToAppFile(context, fileName, data);
    }

    public static boolean isFileExist(Context context, String fileName) {
        return FileIO.isAppFileExist(context, fileName);
    }

    public static String readStringFromFile(Context context, String fileName) {
        return FileIO.readStringFromAppFile(context, fileName);
    }

    public static String readStringFromAsset(Context context, String fileName) {
        return FileIO.readStringFromAsset(context, fileName);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure reports version code 1.
            return 1;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.close(closeable);
    }

    public static Handler getUiHandler() {
        return UI_HANDLER;
    }
}
