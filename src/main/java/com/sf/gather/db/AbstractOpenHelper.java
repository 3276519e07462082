/*
 * Opens one SQLite database per appId, holding a single table, report_query, of records waiting
 * for upload, and deletes any database file named without the appId suffix. Subclasses use dbFile
 * for size checks. QueryTable and QueryColumn define the schema, and any change of version, up or
 * down, drops the table and recreates it empty.
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.File;

/**
 * <pre>
 *		描			述：	     默认数据库，用于存放需要上传的模块数据
 *	</pre>
 */
public class AbstractOpenHelper extends SQLiteOpenHelper {
    private final static long M_10 = 18677760;
    private static final int VERSION = 5;
    /**
     * The appId is appended, so each appId gets its own file; for example, appId "a1" opens
     * "db-sf-gather-a1".
     */
    private static final String NAME = "db-sf-gather-";

    /**
     * Path of this helper's database file; DBHelper reads its length and the free space around it
     * before each insert.
     */
    protected File dbFile;

    protected AbstractOpenHelper(Context context, String appId) {
        super(context, NAME + appId, null, VERSION);
        dbFile = context.getDatabasePath(NAME + appId);
        // Runs on every construction and deletes an unsuffixed database file and its journal if
        // they exist; the per-appId file is left alone.
        removeOld(context);
    }

    private void removeOld(Context context) {
        File old = context.getDatabasePath("db-sf-gather");
        if (old.exists()) {
            old.delete();
        }
        old = context.getDatabasePath("db-sf-gather-journal");
        if (old.exists()) {
            old.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // query table
        db.execSQL(QueryTable.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every stored row whenever VERSION differs
        // from the version on disk.
        db.execSQL(QueryTable.SQL_DROP);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same drop-and-recreate path, so opening with a lower VERSION does
        // not fail.
        onUpgrade(db, oldVersion, newVersion);
    }

    public interface QueryTable {
        String NAME = "report_query";
        /**
         * AUTOINCREMENT keeps _ID rising, so ascending _ID is insertion order and the lowest _ID
         * is the oldest row, which DBHelper relies on.
         */
        String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + NAME + " ("
                + QueryColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + QueryColumn.BODY + " TEXT NOT NULL, "
                + QueryColumn.HEADER + " TEXT, "
                + QueryColumn.CREATE_TIME + " INTEGER NOT NULL, "
                + QueryColumn.APPID + " TEXT NOT NULL, "
                + QueryColumn.FROM_TIME + " INTEGER, "
                + QueryColumn.TO_TIME + " INTEGER, "
                + QueryColumn.COUNT + " INTEGER, "
                + QueryColumn.TYPE + " INTEGER "
                + ")";
        String SQL_DROP = "DROP TABLE IF EXISTS " + NAME;
    }

    public interface QueryColumn extends BaseColumns {
        String CREATE_TIME = "create_time";
        String BODY = "body";
        String FROM_TIME = "from_time";
        String TO_TIME = "to_time";
        String COUNT = "count";
        String APPID = "appId";
        String HEADER = "header";
        String TYPE = "type";
    }
}
