/*
 * Stores and queries step records through the DAO inherited from LocalDataSource. The two read
 * methods run a filtered query sorted by Start_time and report the rows through GetStepsCallback,
 * with an empty result sent to onDataNotAvailable. saveSteps merges incoming records into the
 * table by matching on date and start time.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.StepsDao;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.datasource.StepsDataSource;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StepsLocalDataSource extends LocalDataSource<Steps,StepsDao> implements
        StepsDataSource {

    @Override
    public void getStepsByDate(long date, @NonNull GetStepsCallback callback) {
        // All rows for exactly this date come back in ascending start time order.
        List<Steps> stepsList = mDao.queryBuilder().where(StepsDao.Properties.Date.eq(date))
                .orderAsc(StepsDao.Properties.Start_time).build().list();
        // A null or empty list goes to onDataNotAvailable, so onStepsLoaded never receives an
        // empty list.
        if (null == stepsList || (null != stepsList && stepsList.isEmpty())) {
            callback.onDataNotAvailable();
        } else {
            callback.onStepsLoaded(stepsList);
        }
    }

    @Override
    public void getStepsDuringDate(long enddate, long startdate, @NonNull GetStepsCallback callback) {
        // The end date comes first in the parameters and both bounds are inclusive. Only rows with
        // Start_time 0 and a nonzero step count are kept. With startdate 10 and enddate 12, a row
        // with date 11, start 0 and 500 steps is returned, while the same row with 0 steps is
        // skipped.
        List<Steps> stepsList = mDao.queryBuilder().where(StepsDao.Properties.Date.le(enddate),
                StepsDao.Properties.Date.ge(startdate), StepsDao.Properties.Start_time.eq(0),
                StepsDao.Properties.Steps.notEq(0)).orderAsc(StepsDao.Properties.Start_time).build().list();
        if (null == stepsList || (null != stepsList && stepsList.isEmpty())) {
            callback.onDataNotAvailable();
        } else {
            callback.onStepsLoaded(stepsList);
        }
    }

    @Override
    public void saveSteps(@NonNull ArrayList<Steps> stepsList) {
        for(int i=0;i<stepsList.size();i++){
            Steps steps = stepsList.get(i);
            // An existing row counts as the same record when both date and start time match.
            Steps existedSteps = mDao.queryBuilder().where(StepsDao.Properties.Date.eq(steps.getDate()),
                    StepsDao.Properties.Start_time.eq(steps.getStart_time())).build().unique();
            if(null != existedSteps){
                // An incoming zero-step record never overwrites a stored row, and it is not
                // inserted either. Copying the stored id makes update target that row.
                if(steps.getSteps() != 0) {
                    steps.setId(existedSteps.getId());
                    update(steps);
                    Timber.d("Update the existed steps data: " + steps.getId());
                }
            }else {
                // A record with no match is inserted even when its step count is zero.
                long id = insert(steps);
                Timber.d("Insert a new steps data: " + id);
            }
        }
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    protected StepsDao getDao() {
        return mDaoSession.getStepsDao();
    }

}
