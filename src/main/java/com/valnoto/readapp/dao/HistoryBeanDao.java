/*
 * Maps HistoryBean objects to HISTORY_BEAN rows with three columns: an optional book id, a
 * required keyword and an optional date. The entity has no primary key property and the key type
 * is Void. readKey, getKey and updateKeyAfterInsert all return null and hasKey returns false, so
 * rows are found by querying columns rather than by key. The keyword column is NOT NULL UNIQUE, so
 * inserting a keyword that is already stored violates the constraint, while insertOrReplace's
 * INSERT OR REPLACE removes the old row first.
 */
package com.valnoto.readapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnoto.readapp.bean.search.HistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryBeanDao extends AbstractDao<HistoryBean, Void> {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Not the key here (false flag); it is an ordinary nullable column named BOOK_ID.
         */
        public final static Property BookId = new Property(0, Long.class, "bookId", false, "BOOK_ID");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
    }


    public HistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No primary key is declared, so SQLite keeps its implicit rowid, which this DAO never
        // reads.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" +
                "\"BOOK_ID\" INTEGER," + // 0: bookId
                "\"KEYWORD\" TEXT NOT NULL UNIQUE ," + // 1: keyword
                "\"DATE\" TEXT);"); // 2: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryBean entity) {
        // Clearing stops a null bookId or date from inheriting the previous entity's value on a
        // reused statement.
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
        // Bound without a null check because the column is NOT NULL; the keyword must be set
        // before insert.
        stmt.bindString(2, entity.getKeyword());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryBean entity) {
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
        stmt.bindString(2, entity.getKeyword());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so no key is read and the session cache cannot hold these
        // entities by key.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public HistoryBean readEntity(Cursor cursor, int offset) {
        // keyword is read without an isNull check since the column can never hold NULL.
        HistoryBean entity = new HistoryBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bookId
            cursor.getString(offset + 1), // keyword
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryBean entity, int offset) {
        // Refreshes an existing object in place using the same column positions as the constructor
        // path.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(HistoryBean entity, long rowId) {
        // The row id from the insert is discarded because the entity has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(HistoryBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HistoryBean entity) {
        // Always false, so greenDAO treats every HistoryBean as having no key.
        return false;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
