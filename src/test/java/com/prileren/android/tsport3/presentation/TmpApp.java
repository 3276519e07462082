package com.prileren.android.tsport3.presentation;

import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;

import net.danlew.android.joda.JodaTimeAndroid;

/** TEMPORARY while LovewinApplication cannot start under Robolectric. */
public class TmpApp extends LovewinApplication {
    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (RuntimeException e) {
            // the watch helper does not load yet
        }
        JodaTimeAndroid.init(this);
        DBManager.init(this, "sample-smartwatch.db");
    }
}
