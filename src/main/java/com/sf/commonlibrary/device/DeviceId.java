/*
 * Derives a device identifier once per process and caches it. The Android ID and a '#'-joined
 * string of Build fields are joined with '#' and hashed into a name-based UUID, and later calls
 * return the cached value.
 */
package com.sf.commonlibrary.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取设备ID
 */
public class DeviceId {

    private static volatile String sDeviceId;

    /**
     * Double-checked locking on the class, with the volatile field, lets only one thread generate
     * the id. A null or empty result is not kept, so the next call tries again.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            synchronized (DeviceId.class) {
                if (TextUtils.isEmpty(sDeviceId)) {
                    sDeviceId = generateUniqueId(context);
                }
            }
        }
        return sDeviceId;
    }

    private static String generateUniqueId(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String serial = makeDeviceInfo();

        // A null Android ID becomes the text "null" here, so the hash still yields a UUID.
        String uniqueId = androidId + "#" + serial;

        // 编码失败时退回原始的 android_id
        String deviceId = androidId;
        try {
            deviceId = UUID.nameUUIDFromBytes(uniqueId.getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    private static String makeDeviceInfo() {
        return Build.BOARD +
                "#" + Build.BRAND +
                "#" + Build.CPU_ABI +
                "#" + Build.DEVICE +
                "#" + Build.DISPLAY +
                "#" + Build.HOST +
                "#" + Build.ID +
                "#" + Build.MANUFACTURER +
                "#" + Build.MODEL +
                "#" + Build.PRODUCT +
                "#" + Build.TAGS +
                "#" + Build.TYPE +
                "#" + Build.USER +
                "#" + Build.SERIAL;
    }
}
