/*
 * Stores SportDetail samples in SPORT_DETAIL, each row holding a sport_id, a start time, latitude,
 * longitude, speed, an integer heart rate and a drift rate, all NOT NULL, plus a generated id. An
 * ascending index on SPORT_ID supports fetching all samples that share one sport_id. The schema
 * declares no foreign key, so SQLite does not check that a sport_id refers to an existing row.
 * bindValues writes the fields by position for inserts, and readKey and readEntity read them back
 * from a cursor at the given offset.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.SportDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_DETAIL".
*/
public class SportDetailDao extends AbstractDao<SportDetail, Long> {

    public static final String TABLENAME = "SPORT_DETAIL";

    /**
     * Properties of entity SportDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a plain long; nothing in this class links it to another table, so removing
         * samples for a given sport_id is up to the caller.
         */
        public final static Property Sport_id = new Property(1, long.class, "sport_id", false, "SPORT_ID");
        public final static Property Start_time = new Property(2, long.class, "start_time", false, "START_TIME");
        /**
         * The four double properties map to REAL columns, bound with bindDouble and read with
         * getDouble, so values keep double precision.
         */
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(5, double.class, "speed", false, "SPEED");
        public final static Property Heartrate = new Property(6, int.class, "heartrate", false, "HEARTRATE");
        public final static Property DriftRate = new Property(7, double.class, "driftRate", false, "DRIFT_RATE");
    }


    public SportDetailDao(DaoConfig config) {
        super(config);
    }
    
    public SportDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to both statements, so with ifNotExists true a rerun leaves the
        // table and IDX_SPORT_DETAIL_SPORT_ID untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_DETAIL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SPORT_ID\" INTEGER NOT NULL ," + // 1: sport_id
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: start_time
                "\"LATITUDE\" REAL NOT NULL ," + // 3: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 4: longitude
                "\"SPEED\" REAL NOT NULL ," + // 5: speed
                "\"HEARTRATE\" INTEGER NOT NULL ," + // 6: heartrate
                "\"DRIFT_RATE\" REAL NOT NULL );"); // 7: driftRate
        db.execSQL("CREATE INDEX " + constraint + "IDX_SPORT_DETAIL_SPORT_ID ON SPORT_DETAIL" +
                " (\"SPORT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportDetail entity) {
        // Clears old bindings so a reused statement writes NULL for a missing id instead of the
        // previous row's id, letting AUTOINCREMENT pick a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSport_id());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindDouble(4, entity.getLatitude());
        stmt.bindDouble(5, entity.getLongitude());
        stmt.bindDouble(6, entity.getSpeed());
        // Heart rate is an int widened to long for binding and read back with getInt at offset+6.
        stmt.bindLong(7, entity.getHeartrate());
        stmt.bindDouble(8, entity.getDriftRate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSport_id());
        stmt.bindLong(3, entity.getStart_time());
        stmt.bindDouble(4, entity.getLatitude());
        stmt.bindDouble(5, entity.getLongitude());
        stmt.bindDouble(6, entity.getSpeed());
        stmt.bindLong(7, entity.getHeartrate());
        stmt.bindDouble(8, entity.getDriftRate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportDetail readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; for example, with offset 0 latitude is column 3 and drift
        // rate column 7.
        SportDetail entity = new SportDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getDouble(offset + 3),
            cursor.getDouble(offset + 4),
            cursor.getDouble(offset + 5),
            cursor.getInt(offset + 6),
            cursor.getDouble(offset + 7)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportDetail entity, int offset) {
        // Overwrites every field in place, used when an existing object is refreshed from its row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSport_id(cursor.getLong(offset + 1));
        entity.setStart_time(cursor.getLong(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
        entity.setLongitude(cursor.getDouble(offset + 4));
        entity.setSpeed(cursor.getDouble(offset + 5));
        entity.setHeartrate(cursor.getInt(offset + 6));
        entity.setDriftRate(cursor.getDouble(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SportDetail entity, long rowId) {
        // Stores the rowid SQLite assigned so the sample can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportDetail entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
