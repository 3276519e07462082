package com.prileren.android.tsport3.data.repository.datasource.local;

import android.content.Context;

import com.prileren.android.tsport3.data.dao.DaoMaster;
import com.prileren.android.tsport3.data.dao.DaoSession;

/**
 * Holds the app's one greenDAO session. The session is opened on the first getDaoSession call,
 * with the context and database name given to init.
 */
public class DBManager {

    private static Context sContext;

    private static String sDbName;

    private static DaoSession sDaoSession;

    public static synchronized void init(Context context, String dbName) {
        sContext = context.getApplicationContext();
        sDbName = dbName;
    }

    public static synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(sContext, sDbName);
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return sDaoSession;
    }
}
