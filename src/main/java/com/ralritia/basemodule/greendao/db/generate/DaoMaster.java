/*
 * Holds the database handle and the schema version for the nine DAO classes: the constructor
 * registers a DaoConfig for each one, and newSession hands those configs to a DaoSession.
 * createAllTables and dropAllTables run each DAO's own table SQL, and the OpenHelper classes call
 * them when Android creates or upgrades the database file. The table lists, the registration list
 * and DaoSession's fields must all name the same DAOs.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it sends an existing database
     * with a lower stored version through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Each call runs that DAO's CREATE statements, which for HistoryRecordDao include its
        // unique index.
        ContentDraftEntityDao.createTable(db, ifNotExists);
        HistoryRecordDao.createTable(db, ifNotExists);
        IMGroupInfoDao.createTable(db, ifNotExists);
        IMGroupUserInfoDao.createTable(db, ifNotExists);
        IMUserInfoDao.createTable(db, ifNotExists);
        InquiryGroupInfoDao.createTable(db, ifNotExists);
        MarketSearchEntityDao.createTable(db, ifNotExists);
        MedicineUsageNoticeEntityDao.createTable(db, ifNotExists);
        UserMonthPeriodDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ContentDraftEntityDao.dropTable(db, ifExists);
        HistoryRecordDao.dropTable(db, ifExists);
        IMGroupInfoDao.dropTable(db, ifExists);
        IMGroupUserInfoDao.dropTable(db, ifExists);
        IMUserInfoDao.dropTable(db, ifExists);
        InquiryGroupInfoDao.dropTable(db, ifExists);
        MarketSearchEntityDao.dropTable(db, ifExists);
        MedicineUsageNoticeEntityDao.dropTable(db, ifExists);
        UserMonthPeriodDao.dropTable(db, ifExists);
    }

    /**
     * Opens through DevOpenHelper, so a database stored at an older version has every table
     * dropped and recreated, losing its rows. The returned session uses session-scoped identity.
     */
    public static DaoSession newDevSession(Context context, String name)    {
        Database db = new DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and passes it to the
        // other constructor.
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later clones by DAO class. A DAO
        // left out here would make DaoSession's map lookup return null.
        registerDaoClass(ContentDraftEntityDao.class);
        registerDaoClass(HistoryRecordDao.class);
        registerDaoClass(IMGroupInfoDao.class);
        registerDaoClass(IMGroupUserInfoDao.class);
        registerDaoClass(IMUserInfoDao.class);
        registerDaoClass(InquiryGroupInfoDao.class);
        registerDaoClass(MarketSearchEntityDao.class);
        registerDaoClass(MedicineUsageNoticeEntityDao.class);
        registerDaoClass(UserMonthPeriodDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key within the returned session, so loading the
        // same row twice yields the same object.
        return new DaoSession(db, org.greenrobot.greendao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(org.greenrobot.greendao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough here because onCreate runs only for a new, empty database
            // file.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // With ifExists true, tables missing from the older schema cause no error; onCreate
            // then rebuilds every table at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
