/*
 * Stores HistoryRecord entries, each a creation time and a name, in HISTORY_RECORD and reads them
 * back for greenDAO's AbstractDao. The table has no primary key column, so the key type is Void:
 * the key methods report no key, and the row id from an insert is discarded. Rows are found
 * through conditions on Properties instead, and the unique index on NAME keeps at most one row per
 * non-null name.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.HistoryRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_RECORD".
*/
public class HistoryRecordDao extends AbstractDao<HistoryRecord, Void> {

    public static final String TABLENAME = "HISTORY_RECORD";

    /**
     * Properties of entity HistoryRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is CREATE_TIME and ordinal 1 is NAME; the bind slots (ordinal + 1) and the
         * cursor columns (offset + ordinal) follow the same order.
         */
        public final static Property CreateTime = new Property(0, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public HistoryRecordDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 0: createTime
                "\"NAME\" TEXT);"); // 1: name
        // The index is unique on NAME, so inserting a second row with an existing name fails the
        // constraint. Rows with NULL names may repeat, since SQLite treats NULLs as distinct in
        // unique indexes. The same IF NOT EXISTS prefix keeps a rerun from failing on the index.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HISTORY_RECORD_NAME_DESC ON \"HISTORY_RECORD\"" +
                " (\"NAME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryRecord entity) {
        stmt.clearBindings();
        // createTime is a primitive long for a NOT NULL column, so it is always bound; a null name
        // leaves slot 2 as NULL after clearBindings.
        stmt.bindLong(1, entity.getCreateTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCreateTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read from the cursor.
        return null;
    }    

    @Override
    public HistoryRecord readEntity(Cursor cursor, int offset) {
        HistoryRecord entity = new HistoryRecord( //
            cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryRecord entity, int offset) {
        entity.setCreateTime(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * The row id SQLite assigned is not stored on the entity, so an inserted record stays keyless.
     */
    @Override
    protected final Void updateKeyAfterInsert(HistoryRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(HistoryRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(HistoryRecord entity) {
        // Reports every record as keyless, in line with getKey returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
