/*
 * Contract for stored heart-rate readings. Reads answer either with a HeartrateInfo already shaped
 * for the requested type or with onDataNotAvailable.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;

/**
 * Access to the stored heart-rate readings. type 0 = readings list, 1 = 7 days, 2 = 4 weeks,
 * 3 = one year.
 */
public interface HeartrateDataSource {

    interface GetHeartratesCallback {
        void onHeartratesLoaded(HeartrateInfo heartrateInfo);

        void onDataNotAvailable();
    }

    void getHeartrates(int type, @NonNull GetHeartratesCallback callback);

    /**
     * start is an inclusive lower bound on the reading date; the two-argument form passes 0.
     */
    void getHeartrates(int type, long start, @NonNull GetHeartratesCallback callback);

    void saveHeartrates(@NonNull ArrayList<Heartrate> heartrateList);

    void deleteAll();
}
