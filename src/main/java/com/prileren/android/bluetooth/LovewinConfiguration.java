/*
 * Keeps the smartwatch client's settings in one private SharedPreferences file and exposes them as
 * get/set pairs, each keyed by a fixed string. Every method opens that file by name from the
 * Context it is given, so all accessors see the same stored values and the class keeps no state of
 * its own. Only getIsFirst is static; the rest need an instance, though it holds nothing. Getters
 * return a fixed default for a key that was never written, and setters write with commit.
 */
package com.prileren.android.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Common static configuration for the smartwatch Bluetooth client
 * application.
 */
public class LovewinConfiguration {
    /**
     * A public database file name; no method in this class uses it.
     */
    public static final String DB_NAME = "lovewin-smartwatch.db";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Every accessor below opens this one file, so renaming it makes the app read defaults for all
     * settings saved under the old name.
     */
    private static final String SHARED_PREFS_NAME = "lovewin.preferences";
    /**
     * These strings are the stored identity of each setting: changing one sends its saved value
     * back to the getter's default, and two keys sharing a string would overwrite each other.
     */
    private static final String PREFERENCE_KEY_IS_PAIRED = "lovewin.smartwatch.is_paired";
    private static final String PREFERENCE_KEY_PAIRED_DEVICE = "lovewin.paired_device";
    private static final String PREFERENCE_KEY_IS_FIRST = "lovewin.is_first";
    private static final String PREFERENCE_KEY_CITY = "lovewin.city";
    private static final String PREFERENCE_KEY_DEVICE_TYPE = "lovewin.device_type";
    private static final String PREFERENCE_KEY_PAIRED_ADDRESS = "lovewin.paired_address";
    /**
     * Keys are matched exactly as written, so this spelling must stay as it is for saved values to
     * be found.
     */
    private static final String PREFERENCE_KEY_MAP = "lovewin.map_settigs";

    private static final String PREFERENCE_KEY_DISCONNECT_ALERT = "lovewin.disconnect_alert";
    private static final String PREFERENCE_KEY_RINGTONE_ALERT = "lovewin.ringtone_alert";
    private static final String PREFERENCE_KEY_VIBRATE_ALERT = "lovewin.vibrate_alert";
    private static final String PREFERENCE_KEY_CALL_SERVICE = "lovewin.call_service";
    private static final String PREFERENCE_KEY_SMS_SERVICE = "lovewin.sms_service";


    /**
     * Returns true until setIsFirst has stored a value, so a fresh install reads as a first run.
     */
    public static boolean getIsFirst(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_IS_FIRST, true);
    }

    /**
     * Returns a fixed city name when none has been saved.
     */
    public String getCity(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(PREFERENCE_KEY_CITY, "Garwolin");
    }

    public void setCity(Context appContext, String city) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // commit blocks the calling thread until the write finishes, and the success flag it
        // returns is not checked; every setter below works the same way.
        mSharedPreferences.edit().putString(PREFERENCE_KEY_CITY, city).commit();
    }

    public void setIsFirst(Context appContext, boolean result) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_IS_FIRST, result).commit();
    }

    /**
     * Defaults to false, so a device counts as not paired until true is stored. This flag is kept
     * apart from the stored name and address, and nothing here keeps the three in step.
     */
    public boolean getIsPaired(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_IS_PAIRED, false);
    }

    public void setIsPaired(Context appContext, boolean paired) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_IS_PAIRED, paired).commit();
    }

    /**
     * Returns an empty string, not null, when no name has been stored.
     */
    public String getPairedDevice(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(PREFERENCE_KEY_PAIRED_DEVICE, "");
    }

    /**
     * Per the Android docs, putString with a null value removes the key, so getPairedDevice then
     * returns its empty default again.
     */
    public void setPairedDevice(Context appContext, String name) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putString(PREFERENCE_KEY_PAIRED_DEVICE, name).commit();
    }

    /**
     * Falls back to a fixed model string when no type has been saved.
     */
    public String getDeviceType(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(PREFERENCE_KEY_DEVICE_TYPE, "lovewin-s27");
    }

    public void setDeviceType(Context appContext, String type) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putString(PREFERENCE_KEY_DEVICE_TYPE, type).commit();
    }

    public void setPairedAddress(Context appContext, String address) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putString(PREFERENCE_KEY_PAIRED_ADDRESS, address).commit();
    }

    /**
     * Like the paired name, returns an empty string rather than null when unset.
     */
    public String getPairedAddress(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(PREFERENCE_KEY_PAIRED_ADDRESS, "");
    }

    /**
     * Defaults to true, so the Google map choice holds until false is stored.
     */
    public boolean isGoogleMap(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_MAP, true);
    }

    public void setGoogleMap(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_MAP, on).commit();
    }

    /**
     * The three alert flags default to false, so each stays off until its setter stores true.
     */
    public boolean getDisconnectAlert(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_DISCONNECT_ALERT, false);
    }

    public void setDisconnectAlert(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_DISCONNECT_ALERT, on).commit();
    }

    public boolean getRingtoneAlert(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_RINGTONE_ALERT, false);
    }

    public void setRingtoneAlert(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_RINGTONE_ALERT, on).commit();
    }

    public boolean getVibrateAlert(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_VIBRATE_ALERT, false);
    }

    public void setVibrateAlert(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_VIBRATE_ALERT, on).commit();
    }

    /**
     * Unlike the alerts, the call and SMS service flags default to true, so a fresh install reads
     * both as on.
     */
    public boolean getCallServiceStatus(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_CALL_SERVICE, true);
    }

    public void setCallServiceStatus(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_CALL_SERVICE, on).commit();
    }

    public boolean getSmsServiceStatus(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getBoolean(PREFERENCE_KEY_SMS_SERVICE, true);
    }

    public void setSmsServiceStatus(Context appContext, boolean on) {
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putBoolean(PREFERENCE_KEY_SMS_SERVICE, on).commit();
    }

}
