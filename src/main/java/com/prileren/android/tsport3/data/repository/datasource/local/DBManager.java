package com.prileren.android.tsport3.data.repository.datasource.local;

import android.content.Context;

import com.prileren.android.tsport3.data.dao.DaoMaster;
import com.prileren.android.tsport3.data.dao.DaoSession;
import com.prileren.android.tsport3.presentation.LovewinApplication;

/**
 * Holds the app's one greenDAO session. The session is opened on the first getDaoSession call,
 * with the context and database name given to init; a call before init (repositories are built
 * before LovewinApplication's delayed init runs) opens the app's database.
 */
public class DBManager {

    private static final String DB_NAME = "sample-smartwatch.db";

    private static Context sContext;

    private static String sDbName;

    private static DaoSession sDaoSession;

    public static synchronized void init(Context context, String dbName) {
        sContext = context.getApplicationContext();
        sDbName = dbName;
    }

    public static synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            if (sContext == null) {
                init(LovewinApplication.getContext(), DB_NAME);
            }
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(sContext, sDbName);
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return sDaoSession;
    }
}
