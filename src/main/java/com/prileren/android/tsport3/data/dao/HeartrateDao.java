/*
 * Maps Heartrate objects to rows of the HEARTRATE table: an auto-increment id plus three NOT NULL
 * integer columns for date, start time and value, with an ascending index on DATE. Writing goes
 * through bindValues, which fills a prepared statement by position; reading goes through readKey
 * and the two readEntity methods, which take columns from a cursor starting at a given offset. The
 * column order in createTable, the ordinals in Properties, the bind indexes and the cursor offsets
 * must stay in step, so adding or moving a column means changing every one of them.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.Heartrate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HEARTRATE".
*/
public class HeartrateDao extends AbstractDao<Heartrate, Long> {

    public static final String TABLENAME = "HEARTRATE";

    /**
     * Properties of entity Heartrate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinal n is read at cursor column offset+n and bound at statement index n+1;
         * for example, Value has ordinal 3, is read at offset+3 and is bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Start_time = new Property(2, long.class, "start_time", false, "START_TIME");
        public final static Property Value = new Property(3, int.class, "value", false, "VALUE");
    }


    public HeartrateDao(DaoConfig config) {
        super(config);
    }
    
    public HeartrateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEARTRATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: start_time
                "\"VALUE\" INTEGER NOT NULL );"); // 3: value
        db.execSQL("CREATE INDEX " + constraint + "IDX_HEARTRATE_DATE ON HEARTRATE" +
                " (\"DATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEARTRATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Heartrate entity) {
        // Unbound parameters are NULL, so clearing first stops a value left from the previous
        // entity on a reused statement, such as an old id, from being written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 NULL, which makes SQLite assign the next AUTOINCREMENT rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Heartrate entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Heartrate readEntity(Cursor cursor, int offset) {
        Heartrate entity = new Heartrate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getInt(offset + 3)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Heartrate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setStart_time(cursor.getLong(offset + 2));
        entity.setValue(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Heartrate entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity so the object carries its key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Heartrate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Heartrate entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null object.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
