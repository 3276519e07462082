/*
 * Persists SmartDevice records in SMART_DEVICE: a generated id, four nullable text columns for
 * address, name, chip type and firmware version, and a NOT NULL sync time. No index is created, so
 * queries by address or name scan the table. bindValues skips each null string so its parameter
 * stays NULL, and the readers turn a NULL column back into a null String, so nulls survive a write
 * and read round trip. Positions 0 to 5 are shared by the Properties ordinals, the bind indexes
 * minus one and the cursor offsets.
 */
package com.prileren.android.tsport3.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prileren.android.tsport3.data.entities.SmartDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SMART_DEVICE".
*/
public class SmartDeviceDao extends AbstractDao<SmartDevice, Long> {

    public static final String TABLENAME = "SMART_DEVICE";

    /**
     * Properties of entity SmartDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ChipType = new Property(3, String.class, "chipType", false, "CHIP_TYPE");
        public final static Property FirmwareVersion = new Property(4, String.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        /**
         * Sync_time is the only non-key column with a primitive type and the only one declared NOT
         * NULL, so it is always bound and always read without a null check.
         */
        public final static Property Sync_time = new Property(5, long.class, "sync_time", false, "SYNC_TIME");
    }


    public SmartDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public SmartDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns without NOT NULL accept NULL, which bindValues produces for any null string
        // field.
        db.execSQL("CREATE TABLE " + constraint + "\"SMART_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT ," + // 1: address
                "\"NAME\" TEXT ," + // 2: name
                "\"CHIP_TYPE\" TEXT ," + // 3: chipType
                "\"FIRMWARE_VERSION\" TEXT ," + // 4: firmwareVersion
                "\"SYNC_TIME\" INTEGER NOT NULL );"); // 5: sync_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SMART_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SmartDevice entity) {
        // Four of the six parameters are bound only when non-null, so without clearing, a string
        // from the previously bound device would be written in their place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String address = entity.getAddress();
        // An empty string is not null and is stored as empty text; only null becomes SQL NULL.
        if (address != null) {
            stmt.bindString(2, address);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String chipType = entity.getChipType();
        if (chipType != null) {
            stmt.bindString(4, chipType);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(5, firmwareVersion);
        }
        // Always bound, since a primitive long cannot be null.
        stmt.bindLong(6, entity.getSync_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SmartDevice entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String chipType = entity.getChipType();
        if (chipType != null) {
            stmt.bindString(4, chipType);
        }
        String firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindString(5, firmwareVersion);
        }
        stmt.bindLong(6, entity.getSync_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SmartDevice readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 the address comes from column 1 and sync time from column 5; with
        // offset 6 they come from columns 7 and 11.
        SmartDevice entity = new SmartDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getLong(offset + 5)
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SmartDevice entity, int offset) {
        // Refreshes every field of an existing object, including setting strings back to null when
        // the row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChipType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirmwareVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSync_time(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SmartDevice entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SmartDevice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SmartDevice entity) {
        // Requires a non-null entity; getKey is the variant that tolerates null.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
