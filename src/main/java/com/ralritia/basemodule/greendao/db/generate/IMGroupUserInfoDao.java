/*
 * Maps IMGroupUserInfo objects to rows of a three-column SQLite table through greenDAO. Each row
 * holds a generated Long row id, a group id string and a user id string. The static createTable
 * and dropTable manage the schema. AbstractDao drives the instance methods: bindValues writes an
 * entity into an insert or update statement, readEntity and readKey rebuild objects from cursor
 * rows, and updateKeyAfterInsert copies the new row id into the entity. Column order is shared by
 * the Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the
 * cursor offsets, so all four must change together.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.IMGroupUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMGROUP_USER_INFO": which IM user belongs to which group.
 */
public class IMGroupUserInfoDao extends AbstractDao<IMGroupUserInfo, Long> {

    public static final String TABLENAME = "IMGROUP_USER_INFO";

    /**
     * Properties of entity IMGroupUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the table and in every cursor read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImGroupId = new Property(1, String.class, "imGroupId", false, "IM_GROUP_ID");
        public final static Property ImUserId = new Property(2, String.class, "imUserId", false, "IM_USER_ID");
    }

    public IMGroupUserInfoDao(DaoConfig config) {
        super(config);
    }

    public IMGroupUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY and so aliases SQLite's rowid. Inserting NULL there lets
        // SQLite pick the id, usually one more than the largest present, such as 8 when the
        // highest row is 7.
        db.execSQL("CREATE TABLE " + constraint + "\"IMGROUP_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IM_GROUP_ID\" TEXT," + // 1: imGroupId
                "\"IM_USER_ID\" TEXT);");  // 2: imUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMGROUP_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMGroupUserInfo entity) {
        // greenDAO caches and reuses statements across entities, so the bindings are cleared
        // first. A field skipped below because it is null is then bound as NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String imGroupId = entity.getImGroupId();
        if (imGroupId != null) {
            stmt.bindString(2, imGroupId);
        }
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMGroupUserInfo entity) {
        // Same binding as the DatabaseStatement overload; greenDAO uses this one when it works on
        // Android's SQLite directly, so the two bodies must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String imGroupId = entity.getImGroupId();
        if (imGroupId != null) {
            stmt.bindString(2, imGroupId);
        }
        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(3, imUserId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMGroupUserInfo readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor row, so with offset 3 the id
        // comes from column 3 and imUserId from column 5. A NULL column becomes a null field.
        IMGroupUserInfo entity = new IMGroupUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imGroupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // imUserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMGroupUserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMGroupUserInfo entity, long rowId) {
        // Called after an insert with SQLite's rowid, which equals _id here, so the entity
        // receives the key the database chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMGroupUserInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMGroupUserInfo entity) {
        // greenDAO's save updates when this returns true and inserts otherwise, so an entity with
        // a null id is inserted and gets a fresh row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
