/*
 * Stores Sleep objects in the SLEEP table, one row per record with a generated id and NOT NULL
 * date, start time, duration and quality columns, indexed ascending on DATE for date lookups. The
 * base AbstractDao drives the methods: bindValues turns an entity into statement parameters for
 * writes, readEntity and readKey turn cursor columns back into an entity or key, and
 * updateKeyAfterInsert writes the new rowid back. All of these share the column positions, so the
 * order id, date, start_time, duration, quality must never change in one place only.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.Sleep;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP".
*/
public class SleepDao extends AbstractDao<Sleep, Long> {

    public static final String TABLENAME = "SLEEP";

    /**
     * Properties of entity Sleep.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Start_time = new Property(2, long.class, "start_time", false, "START_TIME");
        /**
         * Duration and quality are ints widened to long when bound and read back with getInt, so a
         * value written from this class round-trips unchanged.
         */
        public final static Property Duration = new Property(3, int.class, "duration", false, "DURATION");
        public final static Property Quality = new Property(4, int.class, "quality", false, "QUALITY");
    }


    public SleepDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the same prefix also guards the index, so calling this twice
        // leaves both table and index in place without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SLEEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: start_time
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"QUALITY\" INTEGER NOT NULL );"); // 4: quality
        db.execSQL("CREATE INDEX " + constraint + "IDX_SLEEP_DATE ON SLEEP" +
                " (\"DATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_SLEEP_DATE together with the table, so no separate index drop is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SLEEP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sleep entity) {
        // Clearing resets all five parameters to NULL before binding, so only the id slot can
        // remain NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getQuality());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sleep entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getQuality());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Sleep readEntity(Cursor cursor, int offset) {
        // Only column 0 is null-checked; the other columns are NOT NULL in the schema and are read
        // straight into primitives.
        Sleep entity = new Sleep( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getInt(offset + 3),
            cursor.getInt(offset + 4)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Sleep entity, int offset) {
        // Overwrites every field of an existing entity in place, which lets an object already held
        // in memory be refreshed from its row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setStart_time(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setQuality(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Sleep entity, long rowId) {
        // Example: inserting an entity with a null id into a fresh table gives rowId 1, which is
        // stored on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sleep entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Sleep entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
