/*
 * Maps BookBaseInfoBean objects to rows of the BOOK_BASE_INFO_BEAN table through greenDAO's
 * AbstractDao, keyed by the book id held in the "bookId" column. Writes go through bindValues,
 * which fills statement parameters 1 to 8 in column order. Reads go through readKey and the two
 * readEntity methods, which take cursor columns offset+0 to offset+7 in that same order. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets must
 * therefore stay aligned. Only complete is a primitive and is always written; every other field is
 * bound only when non-null.
 */
package com.valnoto.readapp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookBaseInfoBeanDao extends AbstractDao<BookBaseInfoBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_BASE_INFO_BEAN";

    /**
     * Properties of entity BookBaseInfoBean.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column name is the lowercase "bookId", not
         * BOOK_ID like the others, so queries should use Properties.BookId.columnName rather than
         * guessing it.
         */
        public final static Property BookId = new Property(0, Long.class, "bookId", true, "bookId");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CoverUrl = new Property(2, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Introduce = new Property(3, String.class, "introduce", false, "INTRODUCE");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property Tag = new Property(5, String.class, "tag", false, "TAG");
        /**
         * Primitive int, which is why its column is NOT NULL and why readEntity reads it without
         * an isNull check.
         */
        public final static Property Complete = new Property(6, int.class, "complete", false, "COMPLETE");
        public final static Property Words = new Property(7, String.class, "words", false, "WORDS");
    }


    public BookBaseInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookBaseInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing on a database that already has the table;
        // DaoMaster passes false from onCreate.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "INTEGER PRIMARY KEY" makes bookId the SQLite rowid, so a row inserted with a null
        // bookId gets an id chosen by SQLite, which updateKeyAfterInsert copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_BASE_INFO_BEAN\" (" +
                "\"bookId\" INTEGER PRIMARY KEY ," + // 0: bookId
                "\"NAME\" TEXT," + // 1: name
                "\"COVER_URL\" TEXT," + // 2: coverUrl
                "\"INTRODUCE\" TEXT," + // 3: introduce
                "\"AUTHOR\" TEXT," + // 4: author
                "\"TAG\" TEXT," + // 5: tag
                "\"COMPLETE\" INTEGER NOT NULL ," + // 6: complete
                "\"WORDS\" TEXT);"); // 7: words
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table does not raise an error, which lets DevOpenHelper
        // drop every table during an upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_BASE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookBaseInfoBean entity) {
        // Statements are reused between entities and null fields skip their bind, so without
        // clearing, an entity with a null name inserted after one named "A" would be stored with
        // "A"; cleared parameters bind as NULL instead.
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(3, coverUrl);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(4, introduce);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
        // Bound unconditionally because the int cannot be null; bindLong widens it to long.
        stmt.bindLong(7, entity.getComplete());
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(8, words);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookBaseInfoBean entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
        // change to one must be repeated in the other.
        stmt.clearBindings();
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(1, bookId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(3, coverUrl);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(4, introduce);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(6, tag);
        }
        stmt.bindLong(7, entity.getComplete());
 
        String words = entity.getWords();
        if (words != null) {
            stmt.bindString(8, words);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, so it sits at offset+0; a NULL column yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public BookBaseInfoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the bean constructor's parameter order; offset lets the entity's
        // columns start partway into a wider cursor row, such as a joined query.
        BookBaseInfoBean entity = new BookBaseInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // introduce
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tag
            cursor.getInt(offset + 6), // complete
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // words
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookBaseInfoBean entity, int offset) {
        // Refreshes an existing instance in place with the same column order, so callers holding
        // that object see the stored values.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntroduce(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComplete(cursor.getInt(offset + 6));
        entity.setWords(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookBaseInfoBean entity, long rowId) {
        // Because bookId is the rowid, the row id returned by insert is the book id; writing it
        // back lets the same object be updated or deleted by key afterwards.
        entity.setBookId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookBaseInfoBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BookBaseInfoBean entity) {
        // True once bookId is set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getBookId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows rows to be changed after insert and objects to be refreshed through the in-place
        // readEntity.
        return true;
    }
    
}
