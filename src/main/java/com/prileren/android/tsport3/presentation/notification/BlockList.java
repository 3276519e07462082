/*
 * Holds the set of package names whose notifications are blocked, as a process-wide singleton
 * backed by the "notification_filter" preferences file. The set is read once when the singleton is
 * built. Callers change the live set and must call saveBlockList for the change to survive a
 * restart.
 */
package com.prileren.android.tsport3.presentation.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * Packages whose notifications are blocked from the watch, kept across runs.
 */
public class BlockList {
    private static final String PREFS_NAME = "notification_filter";
    private static final String PREFERENCE_KEY_BLOCK = "block_list";
    private static BlockList mInstance;

    private final SharedPreferences mPreferences;
    private final HashSet<CharSequence> mBlockList;

    private BlockList(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored set is copied into a new HashSet, because a set returned by getStringSet must
        // not be modified in place.
        mBlockList = new HashSet<CharSequence>(mPreferences.getStringSet(PREFERENCE_KEY_BLOCK, new HashSet<String>()));
    }

    public static synchronized BlockList getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept, so the singleton never holds on to the activity or
            // service that first asked for it.
            mInstance = new BlockList(context.getApplicationContext());
        }
        return mInstance;
    }

    public HashSet<CharSequence> getBlockList() {
        // Returns the live set, not a copy: changes made through it are visible to every user of
        // the singleton but are only persisted by saveBlockList.
        return mBlockList;
    }

    public void removeBlockItem(String packageName) {
        mBlockList.remove(packageName);
    }

    public void saveBlockList() {
        // putStringSet takes Strings, so each CharSequence is converted into a fresh set before
        // writing.
        HashSet<String> names = new HashSet<>();
        for (CharSequence name : mBlockList) {
            names.add(name.toString());
        }
        // apply() writes to disk in the background; the in-memory set is already current.
        mPreferences.edit().putStringSet(PREFERENCE_KEY_BLOCK, names).apply();
    }
}
