/*
 * Gives shared access to sleep records stored on the phone. getInstance lazily creates one
 * repository over the local data source, and each method forwards to it unchanged, with no caching
 * here.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SleepLocalDataSource;

import java.util.ArrayList;

/**
 * Sleep records of the watch, kept on the phone.
 */
public class SleepRepository implements SleepDataSource {

    private static SleepRepository INSTANCE;

    private final SleepDataSource mLocalDataSource;

    private SleepRepository(@NonNull SleepDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * synchronized makes the lazy creation happen only once even when threads race; later calls
     * return the same object.
     */
    public static synchronized SleepRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SleepRepository(new SleepLocalDataSource());
        }
        return INSTANCE;
    }

    /**
     * Both date and yesterday reach the local source unchanged; how they bound the query is
     * decided there.
     */
    @Override
    public void getSleepByDate(long date, long yesterday, @NonNull GetSleepCallback callback) {
        mLocalDataSource.getSleepByDate(date, yesterday, callback);
    }

    @Override
    public void saveSleep(@NonNull ArrayList<Sleep> sleepList) {
        mLocalDataSource.saveSleep(sleepList);
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
    }
}
