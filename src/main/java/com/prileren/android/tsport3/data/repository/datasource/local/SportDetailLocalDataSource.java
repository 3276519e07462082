/*
 * Stores sample points per sport and reads them back ordered by start time. Saving collects the
 * sport ids in the batch, deletes every stored point of those sports, then inserts the whole batch
 * in one transaction. A sport's old points are therefore replaced, not merged, and sports absent
 * from the batch are left as they are.
 */
package com.prileren.android.tsport3.data.repository.datasource.local;

import android.support.annotation.NonNull;

import com.prileren.android.tsport3.data.dao.SportDetailDao;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.repository.datasource.SportDetailDataSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sample points of the sports, by sport id. Saving the points of a sport replaces the ones
 * stored for it.
 */
public class SportDetailLocalDataSource extends LocalDataSource<SportDetail, SportDetailDao>
        implements SportDetailDataSource {

    @Override
    public void getSportDetail(long sportId, @NonNull GetSportDetailCallback callback) {
        List<SportDetail> list = mDao.queryBuilder().where(SportDetailDao.Properties.Sport_id.eq(sportId))
                .orderAsc(SportDetailDao.Properties.Start_time).build().list();
        if (list.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onSportDetailLoaded(list);
        }
    }

    @Override
    public void saveSportDetail(@NonNull List<SportDetail> sportDetailList) {
        // A set, so each sport's old points are deleted once however many of its points are in the
        // list.
        Set<Long> sportIds = new HashSet<>();
        for (SportDetail detail : sportDetailList) {
            sportIds.add(detail.getSport_id());
        }
        for (long sportId : sportIds) {
            deleteSportDetail(sportId);
        }
        // Inserting only after all the deletes keeps points of the same sport from deleting each
        // other. An empty list deletes nothing and inserts nothing.
        mDao.insertInTx(sportDetailList);
    }

    @Override
    public void deleteSportDetail(long sportId) {
        mDao.queryBuilder().where(SportDetailDao.Properties.Sport_id.eq(sportId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves greenDAO's cached entities in place, so detachAll clears entities
        // that may still refer to deleted rows.
        mDao.detachAll();
    }

    @Override
    protected SportDetailDao getDao() {
        return mDaoSession.getSportDetailDao();
    }
}
