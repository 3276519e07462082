/*
 * Holds one greenDAO session over a database with one DAO per entity table. The constructor copies
 * each table's configuration from the shared map, gives each copy an identity scope of the
 * requested type, builds the DAO on that copy and registers it under its entity class. clear()
 * empties those scopes, and the getters hand out the DAOs built here.
 */
package com.prileren.android.tsport3.data.dao;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are this session's own copies of the table configurations. Their identity scopes cache
     * the entity instances this session has loaded.
     */
    private final DaoConfig heartrateDaoConfig;
    private final DaoConfig sleepDaoConfig;
    private final DaoConfig smartDeviceDaoConfig;
    private final DaoConfig sportDaoConfig;
    private final DaoConfig sportDetailDaoConfig;
    private final DaoConfig stepsDaoConfig;
    private final DaoConfig userDaoConfig;

    /**
     * Each DAO is built once per session and shared by every caller of its getter.
     */
    private final HeartrateDao heartrateDao;
    private final SleepDao sleepDao;
    private final SmartDeviceDao smartDeviceDao;
    private final SportDao sportDao;
    private final SportDetailDao sportDetailDao;
    private final StepsDao stepsDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for every DAO class listed here, otherwise get returns
        // null and the constructor throws. Cloning means initIdentityScope works on this session's
        // copy and leaves the map's template untouched.
        heartrateDaoConfig = daoConfigMap.get(HeartrateDao.class).clone();
        heartrateDaoConfig.initIdentityScope(type);

        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);

        smartDeviceDaoConfig = daoConfigMap.get(SmartDeviceDao.class).clone();
        smartDeviceDaoConfig.initIdentityScope(type);

        sportDaoConfig = daoConfigMap.get(SportDao.class).clone();
        sportDaoConfig.initIdentityScope(type);

        sportDetailDaoConfig = daoConfigMap.get(SportDetailDao.class).clone();
        sportDetailDaoConfig.initIdentityScope(type);

        stepsDaoConfig = daoConfigMap.get(StepsDao.class).clone();
        stepsDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The configurations have to be cloned and scoped before this point, because each DAO
        // takes its configuration at construction.
        heartrateDao = new HeartrateDao(heartrateDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        smartDeviceDao = new SmartDeviceDao(smartDeviceDaoConfig, this);
        sportDao = new SportDao(sportDaoConfig, this);
        sportDetailDao = new SportDetailDao(sportDetailDaoConfig, this);
        stepsDao = new StepsDao(stepsDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the matching
        // DAO from an entity's type.
        registerDao(Heartrate.class, heartrateDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(SmartDevice.class, smartDeviceDao);
        registerDao(Sport.class, sportDao);
        registerDao(SportDetail.class, sportDetailDao);
        registerDao(Steps.class, stepsDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Drops every cached entity from the seven identity scopes. Later loads then build fresh
     * instances from the database rather than returning previously cached objects.
     */
    public void clear() {
        heartrateDaoConfig.clearIdentityScope();
        sleepDaoConfig.clearIdentityScope();
        smartDeviceDaoConfig.clearIdentityScope();
        sportDaoConfig.clearIdentityScope();
        sportDetailDaoConfig.clearIdentityScope();
        stepsDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public HeartrateDao getHeartrateDao() {
        return heartrateDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SmartDeviceDao getSmartDeviceDao() {
        return smartDeviceDao;
    }

    public SportDao getSportDao() {
        return sportDao;
    }

    public SportDetailDao getSportDetailDao() {
        return sportDetailDao;
    }

    public StepsDao getStepsDao() {
        return stepsDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
