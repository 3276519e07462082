package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Sleep;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored sleep records.
 */
public interface SleepDataSource {

    interface GetSleepCallback {
        void onSleepLoaded(List<Sleep> sleepList);

        void onDataNotAvailable();
    }

    /**
     * Records dated from yesterday to date (local midnight ms, both included), ordered by start
     * time: the two days of a night, or the days of a history range.
     */
    void getSleepByDate(long date, long yesterday, @NonNull GetSleepCallback callback);

    void saveSleep(@NonNull ArrayList<Sleep> sleepList);

    void deleteAll();
}
