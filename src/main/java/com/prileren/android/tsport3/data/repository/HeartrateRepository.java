/*
 * Gives shared access to heart-rate readings stored on the phone. getInstance lazily creates one
 * repository over a local data source, and every method forwards its arguments and callback to
 * that source unchanged. Nothing is cached or merged here, so the results and their timing are
 * those of the local source.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.HeartrateLocalDataSource;

import java.util.ArrayList;

/**
 * Heart-rate readings of the watch, kept on the phone.
 */
public class HeartrateRepository implements HeartrateDataSource {

    private static HeartrateRepository INSTANCE;

    private final HeartrateDataSource mLocalDataSource;

    private HeartrateRepository(@NonNull HeartrateDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * Created on the first call under the class lock and reused afterwards, so every caller shares
     * the same local source.
     */
    public static synchronized HeartrateRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HeartrateRepository(new HeartrateLocalDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getHeartrates(int type, @NonNull GetHeartratesCallback callback) {
        mLocalDataSource.getHeartrates(type, callback);
    }

    /**
     * Same query as the two-argument form, with an extra start value that is passed through as it
     * is.
     */
    @Override
    public void getHeartrates(int type, long start, @NonNull GetHeartratesCallback callback) {
        mLocalDataSource.getHeartrates(type, start, callback);
    }

    @Override
    public void saveHeartrates(@NonNull ArrayList<Heartrate> heartrateList) {
        mLocalDataSource.saveHeartrates(heartrateList);
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
    }
}
