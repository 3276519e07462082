/*
 * Persists Steps records in the STEPS table: a generated id, date, start and end times as
 * integers, a step count, and distance and calorie as REAL values, all non-key columns NOT NULL,
 * with an ascending index on DATE. bindValues turns a Steps object into statement parameters,
 * readEntity and readKey rebuild it from a cursor at a column offset, and updateKeyAfterInsert
 * stores the new rowid on the object. Each column's position is the Properties ordinal, the cursor
 * offset step and the bind index minus one, so these must change together.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.Steps;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STEPS".
*/
public class StepsDao extends AbstractDao<Steps, Long> {

    public static final String TABLENAME = "STEPS";

    /**
     * Properties of entity Steps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Start_time = new Property(2, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, long.class, "end_time", false, "END_TIME");
        public final static Property Steps = new Property(4, int.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(5, double.class, "distance", false, "DISTANCE");
        public final static Property Calorie = new Property(6, double.class, "calorie", false, "CALORIE");
    }


    public StepsDao(DaoConfig config) {
        super(config);
    }
    
    public StepsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false, running this on a database that already has STEPS fails, which
        // is why DaoMaster's OpenHelper passes false only from onCreate, on a fresh database.
        db.execSQL("CREATE TABLE " + constraint + "\"STEPS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 3: end_time
                "\"STEPS\" INTEGER NOT NULL ," + // 4: steps
                "\"DISTANCE\" REAL NOT NULL ," + // 5: distance
                "\"CALORIE\" REAL NOT NULL );"); // 6: calorie
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEPS_DATE ON STEPS" +
                " (\"DATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEPS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Steps entity) {
        // Clearing first keeps a previous entity's id from staying bound; a null id then inserts
        // as NULL and SQLite assigns a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getEnd_time());
        // The int step count widens to long on binding; for example, 8000 steps binds as 8000L at
        // index 5 and reads back at offset+4.
        stmt.bindLong(5, entity.getSteps());
        // Distance and calorie are bound as doubles at indexes 6 and 7, matching the REAL columns.
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getCalorie());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Steps entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindLong(4, entity.getEnd_time());
        stmt.bindLong(5, entity.getSteps());
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getCalorie());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Steps readEntity(Cursor cursor, int offset) {
        // Reads seven columns from offset onward; the constructor argument order must match the
        // column order, so with offset 3 the date comes from column 4 and calorie from column 9.
        Steps entity = new Steps( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3),
            cursor.getInt(offset + 4),
            cursor.getDouble(offset + 5),
            cursor.getDouble(offset + 6)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Steps entity, int offset) {
        // Refreshes an existing object in place, setting every field including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setStart_time(cursor.getLong(offset + 2));
        entity.setEnd_time(cursor.getLong(offset + 3));
        entity.setSteps(cursor.getInt(offset + 4));
        entity.setDistance(cursor.getDouble(offset + 5));
        entity.setCalorie(cursor.getDouble(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Steps entity, long rowId) {
        // Writes the rowid back so a later update or delete of the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Steps entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Steps entity) {
        // Expects a non-null entity; returns false while the id is null, as it is for an object
        // built without a key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
