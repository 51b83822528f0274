/*
 * Maps ReadRate objects to READ_RATE rows: an autoincrement _id key, then user, book and chapter
 * ids, the last read page number and an optional update time string. bindValues and both
 * readEntity methods follow the Properties order, with parameter index = ordinal + 1 and cursor
 * column = offset + ordinal. The four numeric fields are primitives with NOT NULL columns, so they
 * are always bound and read without null checks; only id and updateTime may be null. After insert
 * the generated row id is written back into the entity's id, so the same object can later be
 * updated or deleted by key.
 */
package com.valnoto.readapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnoto.readapp.bean.read.ReadRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ReadRateDao extends AbstractDao<ReadRate, Long> {

    public static final String TABLENAME = "READ_RATE";

    /**
     * Properties of entity ReadRate.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The key property, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long, so its column is NOT NULL and an unset field is stored as 0.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, long.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterId = new Property(3, long.class, "chapterId", false, "CHAPTER_ID");
        /**
         * Primitive int page number, read back with getInt.
         */
        public final static Property LastReadPageNum = new Property(4, int.class, "lastReadPageNum", false, "LAST_READ_PAGE_NUM");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
    }


    public ReadRateDao(DaoConfig config) {
        super(config);
    }
    
    public ReadRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows: with ids 1 to 3 stored and
        // row 3 deleted, the next insert with a null id gets 4, not 3.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 3: chapterId
                "\"LAST_READ_PAGE_NUM\" INTEGER NOT NULL ," + // 4: lastReadPageNum
                "\"UPDATE_TIME\" TEXT);"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRate entity) {
        // Clearing stops a null id or updateTime from keeping the previous entity's value on a
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bound only when set; a null id leaves the parameter NULL so SQLite assigns the next
            // id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getChapterId());
        // The int page number is widened to long by bindLong.
        stmt.bindLong(5, entity.getLastReadPageNum());
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as the text the entity holds; nothing here parses or formats it.
            stmt.bindString(6, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRate entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep
        // both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getChapterId());
        stmt.bindLong(5, entity.getLastReadPageNum());
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset+0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public ReadRate readEntity(Cursor cursor, int offset) {
        // Arguments follow the ReadRate constructor's parameter order, with offset marking where
        // this entity's columns begin in the row.
        ReadRate entity = new ReadRate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // bookId
            cursor.getLong(offset + 3), // chapterId
            cursor.getInt(offset + 4), // lastReadPageNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadRate entity, int offset) {
        // Refreshes an existing object in place with the same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setChapterId(cursor.getLong(offset + 3));
        entity.setLastReadPageNum(cursor.getInt(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReadRate entity, long rowId) {
        // The row id SQLite generated becomes the entity's id, so a later update finds the row by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReadRate entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReadRate entity) {
        // greenDAO's save uses this to choose between update (id set) and insert (id null).
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows stored rows to be updated and objects to be refreshed in place.
        return true;
    }
    
}
