/*
 * Maps IMGroupInfo objects to and from the IMGROUP_INFO table for greenDAO. The group id string is
 * both column 0 and the primary key, and isJoined is stored as an integer 0 or 1. createTable and
 * dropTable manage the schema. The two bindValues methods write an entity into a statement, while
 * readKey and the two readEntity methods read one back from a cursor at a column offset. Because
 * the key is the entity's own string, no SQLite row id is assigned to it on insert.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.IMGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMGROUP_INFO": the IM groups known to the user, keyed by group id.
 */
public class IMGroupInfoDao extends AbstractDao<IMGroupInfo, String> {

    public static final String TABLENAME = "IMGROUP_INFO";

    /**
     * Properties of entity IMGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is flagged as the primary key; each index equals the cursor offset and the bind
         * position minus one.
         */
        public final static Property ImGroupId = new Property(0, String.class, "imGroupId", true, "IM_GROUP_ID");
        public final static Property IsJoined = new Property(1, boolean.class, "isJoined", false, "IS_JOINED");
    }

    public IMGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public IMGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMGROUP_INFO\" (" + //
                "\"IM_GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: imGroupId
                "\"IS_JOINED\" INTEGER NOT NULL);");  // 1: isJoined
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMGROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMGroupInfo entity) {
        stmt.clearBindings();
        // Bind positions start at 1, and bindString takes no null, so the entity must carry a
        // group id.
        stmt.bindString(1, entity.getImGroupId());
        // isJoined becomes 1 or 0 to fit the INTEGER NOT NULL column.
        stmt.bindLong(2, entity.isJoined() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMGroupInfo entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getImGroupId());
        stmt.bindLong(2, entity.isJoined() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IMGroupInfo readEntity(Cursor cursor, int offset) {
        IMGroupInfo entity = new IMGroupInfo( //
            cursor.getString(offset + 0), // imGroupId
            cursor.getShort(offset + 1) != 0 // isJoined
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMGroupInfo entity, int offset) {
        entity.setImGroupId(cursor.getString(offset + 0));
        entity.setJoined(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(IMGroupInfo entity, long rowId) {
        // The SQLite row id is ignored; the key stays the group id.
        return entity.getImGroupId();
    }

    @Override
    public String getKey(IMGroupInfo entity) {
        if (entity != null) {
            return entity.getImGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMGroupInfo entity) {
        // Only a non-null group id counts as a key; an empty string still counts.
        return entity.getImGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
