/*
 * Maps ReadTime objects to rows of the READ_TIME table for greenDAO. createTable and dropTable
 * manage the schema, and bindValues fills an insert or update statement from an entity. readEntity
 * and readKey build or refill an entity from a cursor row, and updateKeyAfterInsert writes the new
 * row id back into the entity. The column positions 0 to 4 in Properties, the CREATE TABLE text,
 * the 1-based bind indexes and the cursor offsets all describe one order and must change together.
 */
package com.valnoto.readapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnoto.readapp.bean.read.ReadTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ReadTimeDao extends AbstractDao<ReadTime, Long> {

    public static final String TABLENAME = "READ_TIME";

    /**
     * Properties of entity ReadTime.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property marked as the primary key and maps to _id. Its type is a boxed
         * Long, so null means the entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, long.class, "bookId", false, "BOOK_ID");
        public final static Property Seconds = new Property(3, long.class, "seconds", false, "SECONDS");
        public final static Property UpdateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
    }


    public ReadTimeDao(DaoConfig config) {
        super(config);
    }

    public ReadTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "READ_TIME"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_TIME\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"SECONDS\" INTEGER NOT NULL ," + // 3: seconds
                "\"UPDATE_TIME\" TEXT);"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadTime entity) {
        // Clearing first means a skipped bind, from a null id or updateTime, leaves NULL in that
        // slot rather than an earlier value. The bind index is the column position plus one; for
        // example seconds, at column 3, binds at index 4.
        stmt.clearBindings();

        Long id = entity.getId();
        // When no id is bound, the AUTOINCREMENT _id column receives a fresh value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getSeconds());

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadTime entity) {
        // Binds the same values as the DatabaseStatement version, for a raw SQLiteStatement, so
        // the two methods must be changed together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getSeconds());

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets one row hold
        // several entities; the key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadTime readEntity(Cursor cursor, int offset) {
        // Only id and updateTime are checked for null, since they are the two nullable columns;
        // the NOT NULL columns are read directly with getLong.
        ReadTime entity = new ReadTime(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // bookId
            cursor.getLong(offset + 3), // seconds
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadTime entity, int offset) {
        // Refills an existing object in place, reading from the same offsets as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setSeconds(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadTime entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id of the insert equals _id, so after
        // this the entity holds its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadTime entity) {
        // Expects a non-null entity; unlike getKey, it does not test for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on existing READ_TIME rows.
        return true;
    }

}
