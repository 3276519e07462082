/*
 * Contract for stored step records. Reads answer through GetStepsCallback with a list or
 * onDataNotAvailable, while saves and the bulk delete return nothing.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Steps;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored steps.
 */
public interface StepsDataSource {

    interface GetStepsCallback {
        void onStepsLoaded(List<Steps> stepsList);

        void onDataNotAvailable();
    }

    void getStepsByDate(long date, @NonNull GetStepsCallback callback);

    /**
     * Takes the range end before its start.
     */
    void getStepsDuringDate(long enddate, long startdate, @NonNull GetStepsCallback callback);

    void saveSteps(@NonNull ArrayList<Steps> stepsList);

    void deleteAll();
}
