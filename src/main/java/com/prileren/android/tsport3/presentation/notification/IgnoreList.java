/*
 * Holds the packages the user chose not to forward, as a process-wide singleton. It shares the
 * "notification_filter" preferences file with BlockList but uses its own key. The ignore set is
 * loaded once and changed in memory by add/remove, then persisted only when saveIgnoreList is
 * called. A separate exclusion set, built at construction and never stored, holds just this app's
 * own package name.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * Packages whose notifications the user chose not to forward to the watch, kept across runs.
 * The exclusion list holds packages that are never offered nor forwarded: this app itself.
 */
public class IgnoreList {
    private static final String PREFS_NAME = "notification_filter";
    private static final String PREFERENCE_KEY_IGNORE = "ignore_list";
    private static IgnoreList mInstance;

    private final SharedPreferences mPreferences;
    private final HashSet<String> mIgnoreList;
    private final HashSet<String> mExclusionList = new HashSet<>();

    private IgnoreList(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored set is copied so that later add/remove calls never touch the instance owned
        // by SharedPreferences.
        mIgnoreList = new HashSet<>(mPreferences.getStringSet(PREFERENCE_KEY_IGNORE, new HashSet<String>()));
        // The package name comes from the application context passed in by getInstance, so this is
        // always this app's own package.
        mExclusionList.add(context.getPackageName());
    }

    public static synchronized IgnoreList getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IgnoreList(context.getApplicationContext());
        }
        return mInstance;
    }

    public HashSet<String> getIgnoreList() {
        return mIgnoreList;
    }

    public HashSet<String> getExclusionList() {
        return mExclusionList;
    }

    /**
     * Being a set, adding a package already present changes nothing.
     */
    public void addIgnoreItem(String packageName) {
        mIgnoreList.add(packageName);
    }

    public void removeIgnoreItem(String packageName) {
        mIgnoreList.remove(packageName);
    }

    public void saveIgnoreList() {
        // A copy is written so the stored value is a snapshot, unaffected by later edits to
        // mIgnoreList.
        mPreferences.edit().putStringSet(PREFERENCE_KEY_IGNORE, new HashSet<>(mIgnoreList)).apply();
    }
}
