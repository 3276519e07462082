/*
 * Inserts one instance of each greenDAO entity into a database opened through DBManager, loads it
 * back by the key that insert returns and compares every declared field as text.
 */
package com.prileren.android.tsport3.data.dao;

import static org.junit.Assert.assertEquals;

import com.prileren.android.tsport3.data.entities.Heartrate;
import com.prileren.android.tsport3.data.entities.Sleep;
import com.prileren.android.tsport3.data.entities.SmartDevice;
import com.prileren.android.tsport3.data.entities.Sport;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.entities.User;
import com.prileren.android.tsport3.data.repository.datasource.local.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoMasterTest {

    /** Every column of every table comes back from the database as it went in. */
    @Test
    public void everyEntityRoundTripsThroughItsTable() {
        DBManager.init(RuntimeEnvironment.getApplication(), "dao-test.db");
        DaoSession session = DBManager.getDaoSession();

        // Each entity starts with null and otherwise distinct values, so two columns swapped by
        // the mapping would show up as a mismatch.
        check(session.getStepsDao(), new Steps(null, 1L, 2L, 3L, 4, 5.5, 6.5));
        check(session.getHeartrateDao(), new Heartrate(null, 1L, 2L, 3));
        check(session.getSleepDao(), new Sleep(null, 1L, 2L, 3, 4));
        check(session.getSmartDeviceDao(), new SmartDevice(null, "a", "n", "c", "f", 5L));
        check(session.getSportDao(), new Sport(null, 1L, 2L, 3, 4, 5.5, 6.5, 7.5, 8.5, 9, 10, 11));
        check(session.getSportDetailDao(), new SportDetail(null, 1L, 2L, 3.5, 4.5, 5.5, 6, 7.5));
        check(session.getUserDao(), new User(null, "u", "av", 1, 2, 3, 4, 5));
    }

    private static <T> void check(org.greenrobot.greendao.AbstractDao<T, Long> dao, T entity) {
        long id = dao.insert(entity);
        // detachAll empties the DAO's identity scope, so load reads a new object from the table
        // instead of handing back the inserted instance, which would make the comparison pass
        // trivially.
        dao.detachAll();
        T loaded = dao.load(id);
        assertEquals(fields(entity), fields(loaded));
    }

    private static String fields(Object o) {
        StringBuilder sb = new StringBuilder();
        // Only the entity class's own declared fields are read; both objects share a class, so
        // both strings list the same fields.
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            try {
                sb.append(f.getName()).append('=').append(f.get(o)).append(';');
            } catch (IllegalAccessException e) {
                // An unreadable field fails the test as an AssertionError rather than as a checked
                // exception.
                throw new AssertionError(e);
            }
        }
        return sb.toString();
    }
}
