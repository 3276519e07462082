package com.prileren.android.tsport3.data.repository.datasource.local;

import com.prileren.android.tsport3.data.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Base of the local data sources: one greenDAO table through its DAO.
 */
public abstract class LocalDataSource<T, D extends AbstractDao<T, Long>> {

    protected DaoSession mDaoSession;

    protected D mDao;

    public LocalDataSource() {
        mDaoSession = DBManager.getDaoSession();
        mDao = getDao();
    }

    protected abstract D getDao();

    public long insert(T entity) {
        return mDao.insert(entity);
    }

    public void update(T entity) {
        mDao.update(entity);
    }

    public List<T> getAll() {
        return mDao.loadAll();
    }

    /**
     * Stores the entity in place of the rows that match the conditions.
     */
    protected void replace(T entity, WhereCondition condition, WhereCondition... more) {
        mDao.queryBuilder().where(condition, more).buildDelete().executeDeleteWithoutDetachingEntities();
        mDao.detachAll();
        insert(entity);
    }

    public void deleteAll() {
        mDao.deleteAll();
    }
}
