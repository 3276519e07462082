/*
 * Contract for the sample points of sports, grouped by sport id. A read answers with all points of
 * one sport or reports none, and writes and deletes return nothing.
 */
package com.prileren.android.tsport3.data.repository.datasource;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SportDetail;

import java.util.List;

/**
 * Access to the stored sample points of the sports.
 */
public interface SportDetailDataSource {

    interface GetSportDetailCallback {
        void onSportDetailLoaded(List<SportDetail> sportDetailList);

        void onDataNotAvailable();
    }

    void getSportDetail(long sportId, @NonNull GetSportDetailCallback callback);

    void saveSportDetail(@NonNull List<SportDetail> sportDetailList);

    void deleteSportDetail(long sportId);

    void deleteAll();
}
