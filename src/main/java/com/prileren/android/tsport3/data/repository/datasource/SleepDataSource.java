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
     * Records of the two days (local midnight ms), ordered by start time.
     */
    void getSleepByDate(long date, long yesterday, @NonNull GetSleepCallback callback);

    void saveSleep(@NonNull ArrayList<Sleep> sleepList);

    void deleteAll();
}
