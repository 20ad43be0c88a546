/*
 * Stores one InquiryGroupInfo per row in a nine-column SQLite table. Each row holds a generated
 * Long row id, group id, image and name, member id, image, IM id and name, and an integer role,
 * with group fields sitting beside member fields. greenDAO's AbstractDao calls bindValues to fill
 * insert and update statements and the two readEntity methods to rebuild objects from cursor rows.
 * createTable and dropTable manage the schema. MEMBER_IM_ID is the one NOT NULL column, and the
 * table definition, both bindValues bodies and both readEntity methods treat it as required.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.InquiryGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INQUIRY_GROUP_INFO": one row per member of a consultation group.
 */
public class InquiryGroupInfoDao extends AbstractDao<InquiryGroupInfo, Long> {

    public static final String TABLENAME = "INQUIRY_GROUP_INFO";

    /**
     * Properties of entity InquiryGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property lists ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal fixes the column's place: MemberImId at ordinal 6 is bound at index 7 and
         * read from cursor offset plus 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupImage = new Property(2, String.class, "groupImage", false, "GROUP_IMAGE");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property MemberId = new Property(4, String.class, "memberId", false, "MEMBER_ID");
        public final static Property MemberImg = new Property(5, String.class, "memberImg", false, "MEMBER_IMG");
        public final static Property MemberImId = new Property(6, String.class, "memberImId", false, "MEMBER_IM_ID");
        public final static Property MemberName = new Property(7, String.class, "memberName", false, "MEMBER_NAME");
        public final static Property Role = new Property(8, Integer.class, "role", false, "ROLE");
    }

    public InquiryGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public InquiryGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a null id lets SQLite assign one.
        // MEMBER_IM_ID NOT NULL makes the database reject any row without a member IM id.
        db.execSQL("CREATE TABLE " + constraint + "\"INQUIRY_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_IMAGE\" TEXT," + // 2: groupImage
                "\"GROUP_NAME\" TEXT," + // 3: groupName
                "\"MEMBER_ID\" TEXT," + // 4: memberId
                "\"MEMBER_IMG\" TEXT," + // 5: memberImg
                "\"MEMBER_IM_ID\" TEXT NOT NULL ," + // 6: memberImId
                "\"MEMBER_NAME\" TEXT," + // 7: memberName
                "\"ROLE\" INTEGER);");  // 8: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INQUIRY_GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InquiryGroupInfo entity) {
        // Statements are cached and reused, so the bindings are cleared first. Every optional
        // field skipped below for being null then goes in as NULL instead of the value from the
        // previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String groupImage = entity.getGroupImage();
        if (groupImage != null) {
            stmt.bindString(3, groupImage);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(5, memberId);
        }
        String memberImg = entity.getMemberImg();
        if (memberImg != null) {
            stmt.bindString(6, memberImg);
        }
        // Bound without a null check at index 7 (ordinal 6 plus one) to match the NOT NULL column.
        // On Android's SQLite, a null member IM id makes bindString throw before the row is
        // written.
        stmt.bindString(7, entity.getMemberImId());
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(8, memberName);
        }
        Integer role = entity.getRole();
        if (role != null) {
            // The Integer role widens to a long for binding and the INTEGER column keeps it as is,
            // so role 2 is stored as 2 and comes back through getInt as 2.
            stmt.bindLong(9, role);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InquiryGroupInfo entity) {
        // Same bindings as the DatabaseStatement overload; greenDAO uses this one when it talks to
        // Android's SQLite directly, so any column change must be made in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
        String groupImage = entity.getGroupImage();
        if (groupImage != null) {
            stmt.bindString(3, groupImage);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(5, memberId);
        }
        String memberImg = entity.getMemberImg();
        if (memberImg != null) {
            stmt.bindString(6, memberImg);
        }
        stmt.bindString(7, entity.getMemberImId());
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(8, memberName);
        }
        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(9, role);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InquiryGroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. Offset
        // plus 6 is read without isNull because the schema forbids NULL there, and role uses
        // getInt to fill the Integer field.
        InquiryGroupInfo entity = new InquiryGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupImage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // memberId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // memberImg
            cursor.getString(offset + 6), // memberImId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // memberName
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // role
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InquiryGroupInfo entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor path,
        // so a column change must be made in both readEntity methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberImId(cursor.getString(offset + 6));
        entity.setMemberName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRole(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(InquiryGroupInfo entity, long rowId) {
        // After an insert greenDAO passes SQLite's rowid, which is the _id value here; storing it
        // makes the entity carry its new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InquiryGroupInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InquiryGroupInfo entity) {
        // greenDAO's save sends entities with a null id to insert and all others to update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
