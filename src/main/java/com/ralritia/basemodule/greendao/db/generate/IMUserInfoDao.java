/*
 * Maps IMUserInfo objects to rows of a table whose primary key is the user id string itself, with
 * nick name and portrait as optional text. greenDAO's AbstractDao calls bindValues to fill insert
 * and update statements and calls readEntity and readKey to turn cursor rows back into objects.
 * The static createTable and dropTable manage the schema. The key is supplied by the caller rather
 * than generated by SQLite, so an entity needs a non-null user id before it is written.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.IMUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMUSER_INFO": name and portrait of an IM user, keyed by the IM user id.
 */
public class IMUserInfoDao extends AbstractDao<IMUserInfo, String> {

    public static final String TABLENAME = "IMUSER_INFO";

    /**
     * Properties of entity IMUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is true on a String property, so greenDAO keys entities and lookups
         * by this text value rather than by a row id.
         */
        public final static Property ImUserId = new Property(0, String.class, "imUserId", true, "IM_USER_ID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserPortrait = new Property(2, String.class, "userPortrait", false, "USER_PORTRAIT");
    }

    public IMUserInfoDao(DaoConfig config) {
        super(config);
    }

    public IMUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMUSER_INFO\" (" + //
                "\"IM_USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: imUserId
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"USER_PORTRAIT\" TEXT);");  // 2: userPortrait
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMUSER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMUserInfo entity) {
        // Cached statements are reused, so old bindings are cleared. A null nick name or portrait,
        // skipped below, is then written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
        // The key is bound without a null check because its column is NOT NULL. On Android's
        // SQLite, a null user id makes bindString throw IllegalArgumentException before any row is
        // written.
        stmt.bindString(1, entity.getImUserId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        String userPortrait = entity.getUserPortrait();
        if (userPortrait != null) {
            stmt.bindString(3, userPortrait);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMUserInfo entity) {
        stmt.clearBindings();
        // Mirrors the DatabaseStatement overload; greenDAO picks this one for a plain Android
        // database, so both must bind the same indexes.
        stmt.bindString(1, entity.getImUserId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
        String userPortrait = entity.getUserPortrait();
        if (userPortrait != null) {
            stmt.bindString(3, userPortrait);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public IMUserInfo readEntity(Cursor cursor, int offset) {
        // Column offset holds the NOT NULL key, so it is read without the isNull check the two
        // optional columns get.
        IMUserInfo entity = new IMUserInfo( //
            cursor.getString(offset + 0), // imUserId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userPortrait
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMUserInfo entity, int offset) {
        entity.setImUserId(cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPortrait(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(IMUserInfo entity, long rowId) {
        // The rowid SQLite returns is not this table's key, so it is ignored and the entity's own
        // user id is returned unchanged.
        return entity.getImUserId();
    }

    @Override
    public String getKey(IMUserInfo entity) {
        if (entity != null) {
            return entity.getImUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMUserInfo entity) {
        // greenDAO's save updates when this is true and inserts otherwise.
        return entity.getImUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
