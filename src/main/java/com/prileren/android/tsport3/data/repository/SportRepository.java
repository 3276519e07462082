/*
 * Gives shared access to sport summaries stored on the phone. getInstance lazily creates one
 * repository over a local data source, and every call forwards to that source. saveSport has two
 * overloads: one stores a single Sport and returns a long at once, the other takes a list of file
 * names and reports its result through a SaveSportCallback.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.repository.datasource.SportDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SportLocalDataSource;

import java.util.ArrayList;

/**
 * Sport summaries of the watch, kept on the phone.
 */
public class SportRepository implements SportDataSource {

    private static SportRepository INSTANCE;

    private final SportDataSource mLocalDataSource;

    private SportRepository(@NonNull SportDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * synchronized keeps concurrent first calls from creating two repositories; the instance is
     * then kept for the rest of the process.
     */
    public static synchronized SportRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SportRepository(new SportLocalDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getAllSport(@NonNull GetSportCallback callback) {
        mLocalDataSource.getAllSport(callback);
    }

    @Override
    public void getSport(long sportId, @NonNull GetSportCallback callback) {
        mLocalDataSource.getSport(sportId, callback);
    }

    /**
     * The long produced by saving one Sport is passed back from the local source unchanged.
     */
    @Override
    public long saveSport(@NonNull Sport sport) {
        return mLocalDataSource.saveSport(sport);
    }

    /**
     * Takes file paths as strings rather than Sport objects; reading them is left to the local
     * source, and the outcome arrives through the callback.
     */
    @Override
    public void saveSport(@NonNull ArrayList<String> files, @NonNull SaveSportCallback callback) {
        mLocalDataSource.saveSport(files, callback);
    }

    @Override
    public void deleteSport(long sportId) {
        mLocalDataSource.deleteSport(sportId);
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
    }
}
