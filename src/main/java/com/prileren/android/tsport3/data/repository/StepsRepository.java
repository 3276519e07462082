/*
 * Single shared entry point to the stored steps. Every call goes straight to the
 * StepsLocalDataSource built with the instance, so callers get that source's answers and callbacks
 * unchanged.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.StepsLocalDataSource;

import java.util.ArrayList;

/**
 * Steps of the watch, kept on the phone.
 */
public class StepsRepository implements StepsDataSource {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static StepsRepository INSTANCE;

    private final StepsDataSource mLocalDataSource;

    private StepsRepository(@NonNull StepsDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * Synchronized, so two threads making the first call at once cannot build two instances, each
     * with its own local source.
     */
    public static synchronized StepsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StepsRepository(new StepsLocalDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getStepsByDate(long date, @NonNull GetStepsCallback callback) {
        mLocalDataSource.getStepsByDate(date, callback);
    }

    @Override
    public void getStepsDuringDate(long enddate, long startdate, @NonNull GetStepsCallback callback) {
        // The range end comes before its start and is passed through in that order; swapped
        // arguments at a call site are not caught here.
        mLocalDataSource.getStepsDuringDate(enddate, startdate, callback);
    }

    @Override
    public void saveSteps(@NonNull ArrayList<Steps> stepsList) {
        mLocalDataSource.saveSteps(stepsList);
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
    }
}
