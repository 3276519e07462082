/*
 * Keeps per-app tracking state in a private shared-preferences file named from a fixed prefix plus
 * the app id. It holds an install flag with the last app version, a location string, and counters
 * read and written by key. Install and location writes use commit, which writes synchronously; the
 * counter setters use apply, which writes in the background.
 */
package com.sf.gather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 配置文件管理器
 */
public class PrefManager {

    /**
     * Public key names usable with the generic long and int accessors below.
     */
    public static final String TOTAL_SAVE_EVENT = "total_save_event";
    public static final String TOTAL_MAKE_EVENT = "total_make_event";
    public static final String SELF_COUNT_LAST_TIME = "self_count_last_time";
    public static final String TOTAL_REPORT_ABNORMAL_EVENT = "total_report_abnormal_event";
    public static final String TOTAL_REPORT_NORMAL_EVENT = "total_report_normal_event";

    private static final String NAME = "sp_gather_";
    private SharedPreferences sharedPreferences;
    private final static String KEY_INSTALL = "first_install";
    private final static String KEY_APP_V = "app_v";
    private static final String LOCATION_PREFERENCE = "LOCATION";

    public PrefManager(Context context, String appId) {
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(NAME + appId, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true while no flag is stored, so a fresh preferences file reads as a first
     * install until updateNotFirstInstall runs.
     */
    public boolean isFirstInstall() {
        return this.sharedPreferences.getBoolean(KEY_INSTALL, true);
    }

    public void updateNotFirstInstall(String app_v) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putBoolean(KEY_INSTALL, false);
        edit.putString(KEY_APP_V, app_v);
        edit.commit();
    }

    /**
     * True only when a version was stored and it differs. For example, stored "1.0" with current
     * "1.1" gives true, while nothing stored gives false, so a first install is not also reported
     * as an update.
     */
    public boolean isUpdateInstall(String app_v) {
        String ov = this.sharedPreferences.getString(KEY_APP_V, null);
        return ov != null && !ov.equals(app_v);
    }

    public void updateInstall(String app_v) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(KEY_APP_V, app_v);
        edit.commit();
    }

    public void setLocation(double latitude, double longitude) {
        // Stored as "lat,lng" text; for example 22.5 and 114.0 become "22.5,114.0".
        this.sharedPreferences.edit().putString(LOCATION_PREFERENCE,  latitude + "," + longitude).commit();
    }

    public String getLocation() {
        String loc = this.sharedPreferences.getString(LOCATION_PREFERENCE, "");
        if (TextUtils.isEmpty(loc))
            loc = null;
        return loc;
    }

    public long getLong(String name, long defaultValue) {
        return sharedPreferences.getLong(name, defaultValue);
    }

    public void setLongApply(String name, long value) {
        sharedPreferences.edit().putLong(name, value).apply();
    }

    public int getInt(String name) {
        return sharedPreferences.getInt(name, 0);
    }

    public void setIntApply(String name, int value) {
        sharedPreferences.edit().putInt(name, value).apply();
    }
}
