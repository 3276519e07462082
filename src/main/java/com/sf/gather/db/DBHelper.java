/*
 * Stores, reads and trims upload records in the report_query table. insert writes a batch in one
 * transaction, after checkForSize has deleted the oldest rows when the file or the disk is past
 * its limits. query returns the oldest row for an appId and delete removes a row by id, so callers
 * handle rows first in, first out. Each public database method catches and logs its exceptions
 * instead of throwing them. A negative maxSize or minFreeSize switches that limit off.
 */
package com.sf.gather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.sf.gather.log.DebugLoger;
import com.sf.gather.model.QueryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *		描			述：	     默认数据库，用于存放需要上传的模块数据
 *	</pre>
 */
public class DBHelper extends AbstractOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * Upper bound in bytes on the database file length; once the file passes it, the next insert
     * first deletes as many old rows as it is about to add.
     */
    private long maxSize = 10 * 1024 * 1024;// 10M
    /**
     * Least free space in bytes allowed on the volume before the next insert trims rows.
     */
    private long minFreeSize = 10 * 1024 * 1024;// 10M
    /**
     * Estimated bytes per row: a batch of n rows needs n * 512 bytes free, so 100 rows need 51200.
     */
    private final static long PER_SIZE = 512;// 512byte

    public DBHelper(Context context, String appId) {
        // Passing the application context means the helper never holds on to the shorter-lived
        // context it was given.
        super(context.getApplicationContext(), appId);
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinFreeSize(long minFreeSize) {
        this.minFreeSize = minFreeSize;
    }

    /**
     * Close the cursor
     * @param cursor
     *     Cursor object can be null
     */
    private void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Get the top data from db.
     * @param appId
     *     appId
     * @return data if success, null if nothing at all
     */
    public QueryModel query(String appId) {
        Cursor cursor = null;
        QueryModel query = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Ordering by _ID ascending with limit "1" fetches the oldest row for this appId; the
            // method also returns null when the read throws.
            cursor = db.query(QueryTable.NAME, null, QueryColumn.APPID + "=?", new String[]{appId}, null, null, QueryColumn._ID + " ASC", "1");
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                long createTime = cursor.getLong(cursor.getColumnIndex(QueryColumn.CREATE_TIME));
                String body = cursor.getString(cursor.getColumnIndex(QueryColumn.BODY));
                String header = cursor.getString(cursor.getColumnIndex(QueryColumn.HEADER));
                long fromTime = cursor.getLong(cursor.getColumnIndex(QueryColumn.FROM_TIME));
                long toTime = cursor.getLong(cursor.getColumnIndex(QueryColumn.TO_TIME));
                int count = cursor.getInt(cursor.getColumnIndex(QueryColumn.COUNT));
                int type = cursor.getInt(cursor.getColumnIndex(QueryColumn.TYPE));
                query = new QueryModel(id, appId, createTime, body, header, fromTime, toTime, count, type);
            }
        } catch (Exception e) {
            DebugLoger.e(TAG, "appId=" + appId, e);
        } finally {
            close(cursor);
        }
        return query;
    }

    /**
     * Delete a data in the database
     * @param id
     *     query id
     */
    public void delete(long id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The id is bound as a string argument; an id that no row has deletes nothing and
            // raises no error.
            db.delete(QueryTable.NAME, QueryColumn._ID + "=?", new String[]{id + ""});
        } catch (Exception e) {
            DebugLoger.e(TAG, "id=" + id, e);
        }
    }

    /**
     * Delete the oldest data in the database
     * @param appId
     *     special appId. null if not specify.
     * @param count
     * @return deleted count
     */
    public int deleteOldest(String appId, int count) {
        int deletes = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // An empty or null appId selects the oldest rows across all apps, which is the form
            // checkForSize uses.
            if (TextUtils.isEmpty(appId)) {
                cursor = db.query(QueryTable.NAME, new String[]{QueryColumn._ID}, null, null, null, null, BaseColumns._ID + " ASC", Integer.toString(count));
            } else {
                cursor = db.query(QueryTable.NAME, new String[]{QueryColumn._ID}, QueryColumn.APPID + "=?", new String[]{appId}, null, null, BaseColumns._ID + " ASC", Integer.toString(count));
            }
            // Builds "_id in (?,?,?)" with one placeholder per id: ids 3, 4 and 5 give arg
            // "3,4,5,", and split(",") drops the trailing empty piece, leaving three arguments to
            // match the three placeholders.
            if (cursor.moveToFirst()) {
                StringBuilder arg = new StringBuilder();
                StringBuilder argExp = new StringBuilder();
                do {
                    String id = cursor.getString(0);
                    arg.append(id + ",");
                    argExp.append("?,");
                } while (cursor.moveToNext());
                String expStr = argExp.toString();
                // Cuts the final comma from the placeholders; this runs only when at least one row
                // was found, so the string is never empty.
                String exp = QueryColumn._ID + " in (" + expStr.substring(0, expStr.length() - 1) + ")";
                deletes = db.delete(QueryTable.NAME, exp, arg.toString().split(","));
            }
        } catch (Exception e) {
            DebugLoger.e(TAG, "appId=" + appId, e);
        } finally {
            close(cursor);
        }
        return deletes;
    }

    /**
     * Wraps the single model in a list so that it shares the batch path's size check and
     * transaction.
     */
    public int insert(QueryModel query) {
        List<QueryModel> list = new ArrayList<>(1);
        list.add(query);
        return insert(list);
    }

    public int insert(List<QueryModel> querys) {
        // Runs before the transaction opens, so any trimming is committed on its own even if this
        // insert then fails.
        checkForSize(querys.size());
        String sql = "insert into " + QueryTable.NAME + "( "
                + QueryColumn.APPID + ", "
                + QueryColumn.CREATE_TIME + ", "
                + QueryColumn.BODY + ", "
                + QueryColumn.HEADER + ", "
                + QueryColumn.FROM_TIME + ", "
                + QueryColumn.TO_TIME + ", "
                + QueryColumn.COUNT + ", "
                + QueryColumn.TYPE + ") values (?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            SQLiteStatement stmt = db.compileStatement(sql);

            int ret = 0;
            for (QueryModel q : querys) {
                stmt.bindString(1, q.appId);
                stmt.bindLong(2, q.createTime);
                stmt.bindString(3, q.body);
                if (q.header == null) {
                    // header is the only nullable text column, so a null value is bound
                    // explicitly.
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, q.header);
                }
                stmt.bindLong(5, q.fromTime);
                stmt.bindLong(6, q.toTime);
                stmt.bindLong(7, q.count);
                stmt.bindLong(8, q.type);
                // executeInsert returns the new row id, or -1 when no row was inserted, in which
                // case the model's id stays unchanged.
                long id = stmt.executeInsert();
                if (id > 0) {
                    q.id = id;
                    // Rows of type 1 are stored but not added to the returned total; counts 3
                    // (type 0) and 5 (type 1) return 3.
                    if (q.type != 1) {
                        ret += q.count;
                    }
                }
            }
            // Without this mark, endTransaction rolls back, so an exception partway through
            // discards the whole batch and the method returns 0.
            db.setTransactionSuccessful();
            return ret;
        } catch (Exception e) {
            DebugLoger.e(TAG, null, e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return 0;
    }

    private void checkForSize(int count) {
        if (dbFile.exists()) {
            long freeSize = dbFile.getFreeSpace();
            long size = dbFile.length();
            // Any one condition deletes count oldest rows across all appIds, so the table shrinks
            // by about as many rows as are about to be added; no check happens until the file
            // exists.
            if (maxSize >= 0 && maxSize < size // max size
                    || minFreeSize >= 0 && minFreeSize > freeSize // min free size
                    || freeSize < (count * PER_SIZE)) {// free size can not store
                deleteOldest(null, count);
            }
        }
    }
}
