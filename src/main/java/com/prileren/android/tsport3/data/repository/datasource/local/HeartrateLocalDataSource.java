/*
 * Stores heart-rate readings and serves them as view models. A read loads every reading dated from
 * start on, ordered by date then start time, and passes them to the HeartrateInfo builder chosen
 * by type. Saving goes reading by reading through the base replace, so a reading with the same
 * date and start_time as a stored one takes its place.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.HeartrateDao;
import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.repository.datasource.HeartrateDataSource;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate readings, keyed by date and start_time: a reading sent again replaces the stored
 * one.
 */
public class HeartrateLocalDataSource extends LocalDataSource<Heartrate, HeartrateDao>
        implements HeartrateDataSource {

    @Override
    public void getHeartrates(int type, @NonNull GetHeartratesCallback callback) {
        // With start 0, every reading with a date of 0 or later is included.
        getHeartrates(type, 0, callback);
    }

    @Override
    public void getHeartrates(int type, long start, @NonNull GetHeartratesCallback callback) {
        // ge makes start inclusive; this ordering is the order the HeartrateInfo builders receive.
        List<Heartrate> list = mDao.queryBuilder().where(HeartrateDao.Properties.Date.ge(start))
                .orderAsc(HeartrateDao.Properties.Date, HeartrateDao.Properties.Start_time).build().list();
        if (list.isEmpty()) {
            // An empty result skips the builders entirely, so they are never handed an empty list.
            callback.onDataNotAvailable();
            return;
        }
        Context context = LovewinApplication.getContext();
        switch (type) {
            case 1:
                callback.onHeartratesLoaded(HeartrateInfo.fromEntityTo7Days(context, list));
                break;
            case 2:
                callback.onHeartratesLoaded(HeartrateInfo.fromEntityTo4Weeks(context, list));
                break;
            case 3:
                callback.onHeartratesLoaded(HeartrateInfo.fromEntityYear(context, list));
                break;
            // Type 0 and any value outside 1 to 3 land here; for example, type 5 gives the plain
            // readings list.
            default:
                // fromEntity takes an ArrayList, so the query result is cast to one.
                callback.onHeartratesLoaded(HeartrateInfo.fromEntity(context, (ArrayList<Heartrate>) list));
                break;
        }
    }

    @Override
    public void saveHeartrates(@NonNull ArrayList<Heartrate> heartrateList) {
        // Two readings in one list with the same date and start_time leave only the later one
        // stored, because each replace deletes what the previous one inserted.
        for (Heartrate heartrate : heartrateList) {
            replace(heartrate, HeartrateDao.Properties.Date.eq(heartrate.getDate()),
                    HeartrateDao.Properties.Start_time.eq(heartrate.getStart_time()));
        }
    }

    @Override
    protected HeartrateDao getDao() {
        return mDaoSession.getHeartrateDao();
    }
}
