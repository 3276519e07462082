/*
 * Gives shared access to the sample points of sport sessions. getInstance lazily creates one
 * repository over a local data source, and each method forwards to that source unchanged. The
 * sportId given to getSportDetail and deleteSportDetail is handed on as it is, while deleteAll
 * takes no key.
 */
package com.prileren.android.tsport3.data.repository;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;
import com.prileren.android.tsport3.data.repository.datasource.local.SportDetailLocalDataSource;

import java.util.List;

/**
 * Sample points of the sports, kept on the phone.
 */
public class SportDetailRepository implements SportDetailDataSource {

    private static SportDetailRepository INSTANCE;

    private final SportDetailDataSource mLocalDataSource;

    private SportDetailRepository(@NonNull SportDetailDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    /**
     * Built on the first call under the class lock, then reused, so all callers share one local
     * source.
     */
    public static synchronized SportDetailRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SportDetailRepository(new SportDetailLocalDataSource());
        }
        return INSTANCE;
    }

    @Override
    public void getSportDetail(long sportId, @NonNull GetSportDetailCallback callback) {
        mLocalDataSource.getSportDetail(sportId, callback);
    }

    @Override
    public void saveSportDetail(@NonNull List<SportDetail> sportDetailList) {
        mLocalDataSource.saveSportDetail(sportDetailList);
    }

    @Override
    public void deleteSportDetail(long sportId) {
        mLocalDataSource.deleteSportDetail(sportId);
    }

    @Override
    public void deleteAll() {
        mLocalDataSource.deleteAll();
    }
}
