/*
 * Stores sleep records and answers them for a range of dates. The query takes rows whose date lies
 * between yesterday and date, both included, ordered by start time. Saving goes record by record
 * through the base replace, matching on start time only.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.SleepDao;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.repository.datasource.SleepDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep records are keyed by their start time: a record the watch sends again replaces the
 * stored one.
 */
public class SleepLocalDataSource extends LocalDataSource<Sleep, SleepDao> implements SleepDataSource {

    @Override
    public void getSleepByDate(long date, long yesterday, @NonNull GetSleepCallback callback) {
        // between takes the low bound first, so yesterday is the lower bound; if yesterday is
        // after date, nothing matches and onDataNotAvailable is called.
        List<Sleep> sleepList = mDao.queryBuilder().where(SleepDao.Properties.Date.between(yesterday, date))
                .orderAsc(SleepDao.Properties.Start_time).build().list();
        if (sleepList.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onSleepLoaded(sleepList);
        }
    }

    @Override
    public void saveSleep(@NonNull ArrayList<Sleep> sleepList) {
        for (Sleep sleep : sleepList) {
            // Because only start time is matched, two records with equal start times collapse to
            // the last one saved, whatever their dates.
            replace(sleep, SleepDao.Properties.Start_time.eq(sleep.getStart_time()));
        }
    }

    @Override
    protected SleepDao getDao() {
        return mDaoSession.getSleepDao();
    }
}
