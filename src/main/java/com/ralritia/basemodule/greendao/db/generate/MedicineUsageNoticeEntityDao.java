/*
 * Maps MedicineUsageNoticeEntity objects to a two-column SQLite table: a generated Long row id and
 * an optional content text. The static createTable and dropTable manage the schema. AbstractDao
 * calls bindValues to write an entity into an insert or update statement, readEntity and readKey
 * to turn a cursor row back into objects, and updateKeyAfterInsert to give a newly inserted entity
 * its row id. The Properties ordinals, the column order in CREATE TABLE, the bind indexes and the
 * cursor offsets must stay aligned.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.MedicineUsageNoticeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDICINE_USAGE_NOTICE_ENTITY".
 */
public class MedicineUsageNoticeEntityDao extends AbstractDao<MedicineUsageNoticeEntity, Long> {

    public static final String TABLENAME = "MEDICINE_USAGE_NOTICE_ENTITY";

    /**
     * Properties of entity MedicineUsageNoticeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key _id and ordinal 1 is CONTENT; bind indexes are these
         * ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }

    public MedicineUsageNoticeEntityDao(DaoConfig config) {
        super(config);
    }

    public MedicineUsageNoticeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY is the rowid, so an entity inserted with a null id receives an
        // id chosen by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICINE_USAGE_NOTICE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT\" TEXT);");  // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICINE_USAGE_NOTICE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicineUsageNoticeEntity entity) {
        // Statements are reused between entities, so clearing first makes a null content, which is
        // skipped below, reach the table as NULL instead of an earlier value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicineUsageNoticeEntity entity) {
        // Same bindings as the DatabaseStatement overload; greenDAO uses this version on Android's
        // SQLite directly, so the two must be edited together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MedicineUsageNoticeEntity readEntity(Cursor cursor, int offset) {
        // Columns are read starting at offset, so offset 4 takes the id from column 4 and content
        // from column 5. NULL columns become null fields.
        MedicineUsageNoticeEntity entity = new MedicineUsageNoticeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicineUsageNoticeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(MedicineUsageNoticeEntity entity, long rowId) {
        // The rowid passed in after an insert is the _id value, so the entity and greenDAO's
        // identity tracking both get the generated key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicineUsageNoticeEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedicineUsageNoticeEntity entity) {
        // A null id makes greenDAO's save insert the entity; any other id makes it update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
