/*
 * Maps ContentDraftEntity objects to rows of the CONTENT_DRAFT_ENTITY table for greenDAO's
 * AbstractDao, which calls the bind methods when writing rows and the read methods when loading
 * them. Column order is fixed by the ordinals in Properties: bind slot n+1 and cursor column
 * offset+n both refer to property n, so the schema in createTable, the binds and the reads must
 * stay in step. The two List fields are stored as single TEXT columns through the converter
 * fields, which the bind and read paths share. Inserts made without an id get the SQLite row id
 * written back into the entity.
 */
package com.ralritia.basemodule.greendao.db.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralritia.basemodule.basedata.ContentDraftEntity;
import com.ralritia.basemodule.basedata.StringConverter;
import com.ralritia.basemodule.basedata.Topic;
import com.ralritia.basemodule.basedata.TopicConverter;

import java.util.List;

/**
 * The key type is Long to match the nullable _id column; a null id makes hasKey false and lets
 * SQLite choose the id on insert.
 */
public class ContentDraftEntityDao
        extends org.greenrobot.greendao.AbstractDao<ContentDraftEntity, Long> {

    public static final String TABLENAME = "CONTENT_DRAFT_ENTITY";

    /**
     * These are the column descriptors for query conditions. The first argument is the ordinal
     * that fixes both the bind slot (ordinal + 1) and the cursor column (offset + ordinal). The
     * true flag on Id marks it as the primary key mapped to _id.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(1, String.class, "title", false, "TITLE");
        public final static org.greenrobot.greendao.Property Content = new org.greenrobot.greendao.Property(2, String.class, "content", false, "CONTENT");
        public final static org.greenrobot.greendao.Property VideoPath = new org.greenrobot.greendao.Property(3, String.class, "videoPath", false, "VIDEO_PATH");
        /**
         * Type, Width, Height and VideoLength are primitive ints, so they map to NOT NULL columns
         * and are always bound and read without null checks.
         */
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(4, int.class, "type", false, "TYPE");
        public final static org.greenrobot.greendao.Property CreateTime = new org.greenrobot.greendao.Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static org.greenrobot.greendao.Property Width = new org.greenrobot.greendao.Property(6, int.class, "width", false, "WIDTH");
        public final static org.greenrobot.greendao.Property Height = new org.greenrobot.greendao.Property(7, int.class, "height", false, "HEIGHT");
        public final static org.greenrobot.greendao.Property VideoLength = new org.greenrobot.greendao.Property(8, int.class, "videoLength", false, "VIDEO_LENGTH");
        public final static org.greenrobot.greendao.Property ImagePaths = new org.greenrobot.greendao.Property(9, String.class, "imagePaths", false, "IMAGE_PATHS");
        public final static org.greenrobot.greendao.Property Tags = new org.greenrobot.greendao.Property(10, String.class, "tags", false, "TAGS");
    }


    /**
     * Turns the image path list into one TEXT value and back; the same instance serves the bind
     * and read paths.
     */
    private final StringConverter imagePathsConverter = new StringConverter();
    private final TopicConverter tagsConverter = new TopicConverter();

    public ContentDraftEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ContentDraftEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true this can run on a database that may already hold the table; with
        // false, CREATE fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT_DRAFT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"VIDEO_PATH\" TEXT," + // 3: videoPath
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"WIDTH\" INTEGER NOT NULL ," + // 6: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 7: height
                "\"VIDEO_LENGTH\" INTEGER NOT NULL ," + // 8: videoLength
                "\"IMAGE_PATHS\" TEXT," + // 9: imagePaths
                "\"TAGS\" TEXT);"); // 10: tags
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT_DRAFT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ContentDraftEntity entity) {
        // The statement is reused across entities, so clearing it first matters: a slot skipped
        // below for a null field must read as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 is the _id column. It is left unbound when id is null so that the insert
            // receives a fresh row id.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(4, videoPath);
        }
        stmt.bindLong(5, entity.getType());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getVideoLength());

        List<String> imagePaths = entity.getImagePaths();
        if (imagePaths != null) {
            // A null list stays NULL and reads back as null; a non-null list is stored as the
            // converter's single string.
            stmt.bindString(10, imagePathsConverter.convertToDatabaseValue(imagePaths));
        }

        List<Topic> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tagsConverter.convertToDatabaseValue(tags));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContentDraftEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(4, videoPath);
        }
        stmt.bindLong(5, entity.getType());

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindLong(9, entity.getVideoLength());

        List<String> imagePaths = entity.getImagePaths();
        if (imagePaths != null) {
            stmt.bindString(10, imagePathsConverter.convertToDatabaseValue(imagePaths));
        }

        List<Topic> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(11, tagsConverter.convertToDatabaseValue(tags));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, and a NULL there is returned as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContentDraftEntity readEntity(Cursor cursor, int offset) {
        // Here offset is where this entity's columns start in the row; with offset 3, for example,
        // the title comes from column 4. NULL text and list columns become null, while the NOT
        // NULL int columns are read directly.
        ContentDraftEntity entity = new ContentDraftEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoPath
                cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
                cursor.getInt(offset + 6), // width
                cursor.getInt(offset + 7), // height
                cursor.getInt(offset + 8), // videoLength
                cursor.isNull(offset + 9) ? null : imagePathsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // imagePaths
                cursor.isNull(offset + 10) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 10)) // tags
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContentDraftEntity entity, int offset) {
        // Refills an existing entity from the same column layout, for cases where greenDAO reuses
        // an object, such as refreshing it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setVideoLength(cursor.getInt(offset + 8));
        entity.setImagePaths(cursor.isNull(offset + 9) ? null : imagePathsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setTags(cursor.isNull(offset + 10) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContentDraftEntity entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned. A draft inserted with id null then
        // carries that id, for example 7, and can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContentDraftEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContentDraftEntity entity) {
        // Returns false while id is null, meaning the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite existing rows by key.
        return true;
    }
}
