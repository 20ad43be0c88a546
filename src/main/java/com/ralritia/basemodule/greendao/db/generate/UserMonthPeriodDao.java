/*
 * Maps UserMonthPeriod objects to a two-column SQLite table whose primary key is a caller-supplied
 * text id, with period as optional text. The static createTable and dropTable manage the schema.
 * greenDAO's AbstractDao calls bindValues to fill insert and update statements and calls
 * readEntity and readKey to rebuild objects from cursor rows. The database never generates the
 * key, so the id must be set before an entity is written.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.UserMonthPeriod;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_MONTH_PERIOD", keyed by its String id.
 */
public class UserMonthPeriodDao extends AbstractDao<UserMonthPeriod, String> {

    public static final String TABLENAME = "USER_MONTH_PERIOD";

    /**
     * Properties of entity UserMonthPeriod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named ID rather than _id, and its text value is the key, so SQLite's own
         * rowid stays separate from it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Period = new Property(1, String.class, "period", false, "PERIOD");
    }

    public UserMonthPeriodDao(DaoConfig config) {
        super(config);
    }

    public UserMonthPeriodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MONTH_PERIOD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PERIOD\" TEXT);");  // 1: period
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MONTH_PERIOD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMonthPeriod entity) {
        // Cached statements keep old bindings, so they are cleared; a null period, skipped below,
        // is then written as NULL.
        stmt.clearBindings();
        // The id is bound without a null check because ID is NOT NULL. On Android's SQLite, a null
        // id makes bindString throw before the row is written.
        stmt.bindString(1, entity.getId());
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(2, period);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMonthPeriod entity) {
        // Must bind exactly as the DatabaseStatement overload does; greenDAO uses this one on a
        // plain Android database.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(2, period);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public UserMonthPeriod readEntity(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without isNull; only period can come back
        // null.
        UserMonthPeriod entity = new UserMonthPeriod( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // period
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserMonthPeriod entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setPeriod(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(UserMonthPeriod entity, long rowId) {
        // SQLite's rowid is not this table's key, so it is ignored and the entity's existing id is
        // returned.
        return entity.getId();
    }

    @Override
    public String getKey(UserMonthPeriod entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserMonthPeriod entity) {
        // greenDAO's save updates when the id is set and inserts when it is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
