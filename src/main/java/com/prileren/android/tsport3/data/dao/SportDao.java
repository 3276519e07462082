/*
 * Maps Sport entities to the SPORT table for greenDAO. Each column is described by its Properties
 * field, and that field's ordinal is both the column's position in the CREATE TABLE statement and
 * its offset in cursor reads. On insert, bindValues writes an entity into a statement and
 * updateKeyAfterInsert stores the generated row id back into it. readEntity does the reverse from
 * a cursor, and the base AbstractDao drives all of these steps.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.Sport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPORT".
*/
public class SportDao extends AbstractDao<Sport, Long> {

    /**
     * Must match the table name used in the SQL strings below.
     */
    public static final String TABLENAME = "SPORT";

    /**
     * Properties of entity Sport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must match both the column order in createTable and the cursor offsets
         * in readEntity. Adding a column means updating all of these places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Start_time = new Property(1, long.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(2, long.class, "end_time", false, "END_TIME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Steps = new Property(4, int.class, "steps", false, "STEPS");
        public final static Property Distance = new Property(5, double.class, "distance", false, "DISTANCE");
        public final static Property Calorie = new Property(6, double.class, "calorie", false, "CALORIE");
        public final static Property Avg_pace = new Property(7, double.class, "avg_pace", false, "AVG_PACE");
        public final static Property Avg_speed = new Property(8, double.class, "avg_speed", false, "AVG_SPEED");
        public final static Property Stride_frequency = new Property(9, int.class, "stride_frequency", false, "STRIDE_FREQUENCY");
        public final static Property Stride_length = new Property(10, int.class, "stride_length", false, "STRIDE_LENGTH");
        public final static Property Heartrate = new Property(11, int.class, "heartrate", false, "HEARTRATE");
    }


    /**
     * Without a session the DAO does not appear in any DaoSession registry.
     */
    public SportDao(DaoConfig config) {
        super(config);
    }
    
    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the index statements skip creation when the
        // object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is nullable, so SQLite can assign it. Every other column is NOT NULL and maps
        // to a primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" INTEGER NOT NULL ," + // 1: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 2: end_time
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"STEPS\" INTEGER NOT NULL ," + // 4: steps
                "\"DISTANCE\" REAL NOT NULL ," + // 5: distance
                "\"CALORIE\" REAL NOT NULL ," + // 6: calorie
                "\"AVG_PACE\" REAL NOT NULL ," + // 7: avg_pace
                "\"AVG_SPEED\" REAL NOT NULL ," + // 8: avg_speed
                "\"STRIDE_FREQUENCY\" INTEGER NOT NULL ," + // 9: stride_frequency
                "\"STRIDE_LENGTH\" INTEGER NOT NULL ," + // 10: stride_length
                "\"HEARTRATE\" INTEGER NOT NULL );"); // 11: heartrate
        // This ascending index on START_TIME supports filtering and ordering by that column.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SPORT_START_TIME ON SPORT" +
                " (\"START_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Sport entity) {
        // Clearing first ensures no value is left over from the statement's previous use, so an
        // unbound _id becomes NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and the AUTOINCREMENT primary key then receives a
        // new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based, so the column with ordinal k binds at k+1. For
        // example, heartrate (ordinal 11) binds at 12.
        stmt.bindLong(2, entity.getStart_time());
        stmt.bindLong(3, entity.getEnd_time());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSteps());
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getCalorie());
        stmt.bindDouble(8, entity.getAvg_pace());
        stmt.bindDouble(9, entity.getAvg_speed());
        stmt.bindLong(10, entity.getStride_frequency());
        stmt.bindLong(11, entity.getStride_length());
        stmt.bindLong(12, entity.getHeartrate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Sport entity) {
        // This overload must stay identical to the DatabaseStatement version above, because
        // greenDAO may call either one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStart_time());
        stmt.bindLong(3, entity.getEnd_time());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSteps());
        stmt.bindDouble(6, entity.getDistance());
        stmt.bindDouble(7, entity.getCalorie());
        stmt.bindDouble(8, entity.getAvg_pace());
        stmt.bindDouble(9, entity.getAvg_speed());
        stmt.bindLong(10, entity.getStride_frequency());
        stmt.bindLong(11, entity.getStride_length());
        stmt.bindLong(12, entity.getHeartrate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at the given offset, and a NULL column
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Sport readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read from a cursor whose Sport columns start partway
        // through a row. With offset 0, heartrate comes from column 11.
        Sport entity = new Sport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // start_time
            cursor.getLong(offset + 2), // end_time
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // steps
            cursor.getDouble(offset + 5), // distance
            cursor.getDouble(offset + 6), // calorie
            cursor.getDouble(offset + 7), // avg_pace
            cursor.getDouble(offset + 8), // avg_speed
            cursor.getInt(offset + 9), // stride_frequency
            cursor.getInt(offset + 10), // stride_length
            cursor.getInt(offset + 11) // heartrate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sport entity, int offset) {
        // Fills an existing instance in place, using the same column offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStart_time(cursor.getLong(offset + 1));
        entity.setEnd_time(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSteps(cursor.getInt(offset + 4));
        entity.setDistance(cursor.getDouble(offset + 5));
        entity.setCalorie(cursor.getDouble(offset + 6));
        entity.setAvg_pace(cursor.getDouble(offset + 7));
        entity.setAvg_speed(cursor.getDouble(offset + 8));
        entity.setStride_frequency(cursor.getInt(offset + 9));
        entity.setStride_length(cursor.getInt(offset + 10));
        entity.setHeartrate(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Sport entity, long rowId) {
        // Writes the generated row id into the entity so that later updates and deletes can find
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Sport entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Sport entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that Sport has setters, so keys and column values can be written back
        // into existing instances, as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
