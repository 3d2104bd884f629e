/*
 * Maps BillBook objects to the BILL_BOOK SQLite table for greenDAO's AbstractDao, with bookdbid as
 * the Long primary key stored in column "_id". Each Properties entry has an ordinal that is also
 * its column position. createTable, both bindValues overloads (statement index = ordinal + 1) and
 * both readEntity overloads (cursor offset + ordinal) therefore share one 20-column order. After
 * an insert, updateKeyAfterInsert copies the new row id into bookdbid. getKey and hasKey read that
 * same field to identify the row.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.BillBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the type of bookdbid, the key, not of the separate nullable id field.
 */
public class BillBookDao extends AbstractDao<BillBook, Long> {

    /**
     * The same name is written literally into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "BILL_BOOK";

    /**
     * Properties of entity BillBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is a plain nullable INTEGER column named ID. Its false flag marks it as not
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * The true flag makes bookdbid the primary key, stored in the "_id" column.
         */
        public final static Property Bookdbid = new Property(1, Long.class, "bookdbid", true, "_id");
        /**
         * Ordinal 2 binds at statement index 3 and reads at cursor offset + 2. Every property
         * below follows the same n, n + 1, offset + n pattern.
         */
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookLogoImg = new Property(3, String.class, "bookLogoImg", false, "BOOK_LOGO_IMG");
        /**
         * Declared as primitive long, so the column is NOT NULL and bindValues binds it
         * unconditionally.
         */
        public final static Property CreateDate = new Property(4, long.class, "createDate", false, "CREATE_DATE");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property CreateUserId = new Property(6, String.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property Nick = new Property(7, String.class, "nick", false, "NICK");
        public final static Property IsDefaultBook = new Property(8, String.class, "isDefaultBook", false, "IS_DEFAULT_BOOK");
        public final static Property IsSys = new Property(9, String.class, "isSys", false, "IS_SYS");
        public final static Property ModifyDate = new Property(10, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property Name = new Property(11, String.class, "name", false, "NAME");
        public final static Property IsDelete = new Property(12, String.class, "isDelete", false, "IS_DELETE");
        public final static Property IsShare = new Property(13, String.class, "isShare", false, "IS_SHARE");
        public final static Property BookType = new Property(14, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property Type = new Property(15, String.class, "type", false, "TYPE");
        public final static Property Money = new Property(16, String.class, "money", false, "MONEY");
        public final static Property Cid = new Property(17, String.class, "cid", false, "CID");
        public final static Property Year = new Property(18, String.class, "year", false, "YEAR");
        /**
         * Ordinal 19 is the last column, bound at index 20.
         */
        public final static Property Month = new Property(19, String.class, "month", false, "MONTH");
    }


    /**
     * Passes the config to AbstractDao with no DaoSession.
     */
    public BillBookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the DaoSession to AbstractDao.
     */
    public BillBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on a database that already has the table without raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Property ordinals, since binding and reading are
        // positional. "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with NULL there
        // gets a new row id that SQLite never reuses.
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_BOOK\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: bookdbid
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_LOGO_IMG\" TEXT," + // 3: bookLogoImg
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 4: createDate
                "\"USER_ID\" TEXT," + // 5: userId
                "\"CREATE_USER_ID\" TEXT," + // 6: createUserId
                "\"NICK\" TEXT," + // 7: nick
                "\"IS_DEFAULT_BOOK\" TEXT," + // 8: isDefaultBook
                "\"IS_SYS\" TEXT," + // 9: isSys
                "\"MODIFY_DATE\" TEXT," + // 10: modifyDate
                "\"NAME\" TEXT," + // 11: name
                "\"IS_DELETE\" TEXT," + // 12: isDelete
                "\"IS_SHARE\" TEXT," + // 13: isShare
                "\"BOOK_TYPE\" TEXT," + // 14: bookType
                "\"TYPE\" TEXT," + // 15: type
                "\"MONEY\" TEXT," + // 16: money
                "\"CID\" TEXT," + // 17: cid
                "\"YEAR\" TEXT," + // 18: year
                "\"MONTH\" TEXT);"); // 19: month
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillBook entity) {
        // The statement is reused across entities. Clearing first resets every parameter to NULL,
        // so a field skipped below because it is null is written as NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so id, at ordinal 0, binds at index 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Left unbound when null, so "_id" receives NULL and SQLite assigns the next autoincrement
        // value on insert.
        Long bookdbid = entity.getBookdbid();
        if (bookdbid != null) {
            stmt.bindLong(2, bookdbid);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookLogoImg = entity.getBookLogoImg();
        if (bookLogoImg != null) {
            stmt.bindString(4, bookLogoImg);
        }
        // No null check, because createDate is a primitive, matching the NOT NULL column.
        stmt.bindLong(5, entity.getCreateDate());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(7, createUserId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(8, nick);
        }
 
        String isDefaultBook = entity.getIsDefaultBook();
        if (isDefaultBook != null) {
            stmt.bindString(9, isDefaultBook);
        }
 
        String isSys = entity.getIsSys();
        if (isSys != null) {
            stmt.bindString(10, isSys);
        }
 
        // modifyDate, at ordinal 10, binds at index 11 and is skipped when null, like the other
        // strings.
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(13, isDelete);
        }
 
        String isShare = entity.getIsShare();
        if (isShare != null) {
            stmt.bindString(14, isShare);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(15, bookType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(17, money);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(18, cid);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(19, year);
        }
 
        String month = entity.getMonth();
        if (month != null) {
            // Index 20 is the last parameter, holding month at ordinal 19.
            stmt.bindString(20, month);
        }
    }

    /**
     * Makes the same bindings for Android's SQLiteStatement type. Both overloads must change
     * together with the schema, or values land in the wrong columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BillBook entity) {
        // Without this reset, fields skipped as null would keep values bound for an earlier row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long bookdbid = entity.getBookdbid();
        if (bookdbid != null) {
            stmt.bindLong(2, bookdbid);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookLogoImg = entity.getBookLogoImg();
        if (bookLogoImg != null) {
            stmt.bindString(4, bookLogoImg);
        }
        // Bound unconditionally, as in the overload above.
        stmt.bindLong(5, entity.getCreateDate());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(7, createUserId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(8, nick);
        }
 
        String isDefaultBook = entity.getIsDefaultBook();
        if (isDefaultBook != null) {
            stmt.bindString(9, isDefaultBook);
        }
 
        String isSys = entity.getIsSys();
        if (isSys != null) {
            stmt.bindString(10, isSys);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(13, isDelete);
        }
 
        String isShare = entity.getIsShare();
        if (isShare != null) {
            stmt.bindString(14, isShare);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(15, bookType);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(17, money);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(18, cid);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(19, year);
        }
 
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(20, month);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 1 (_id), not column 0 (ID). With offset 0 it reads column 1, and a
        // NULL there gives a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public BillBook readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 19, so BillBook columns starting later in the
        // cursor map the same way: with offset 5, bookdbid comes from column 6. The isNull checks
        // turn SQL NULL into Java null rather than whatever getLong or getString would return for
        // it.
        BillBook entity = new BillBook(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bookdbid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookLogoImg
            cursor.getLong(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createUserId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nick
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isDefaultBook
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isSys
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modifyDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isDelete
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isShare
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bookType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // money
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // year
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // month
        );
        // Returns a fresh instance, while the overload below fills an existing one.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BillBook entity, int offset) {
        // Refills an existing instance using the same column layout as the constructor path. Every
        // field is overwritten, the key included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookdbid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookLogoImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without an isNull check, as in the constructor path, because the column is NOT
        // NULL.
        entity.setCreateDate(cursor.getLong(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNick(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsDefaultBook(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsSys(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModifyDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsDelete(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsShare(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBookType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMoney(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setYear(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMonth(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * Called with the row id of a new insert. Because "_id" is INTEGER PRIMARY KEY, the row id is
     * the key: rowId 42 sets bookdbid to 42 and returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(BillBook entity, long rowId) {
        entity.setBookdbid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BillBook entity) {
        if (entity != null) {
            return entity.getBookdbid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillBook entity) {
        // There is no null guard here, unlike getKey, so a null entity throws
        // NullPointerException. A new BillBook with bookdbid unset reports false.
        return entity.getBookdbid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always reports true to AbstractDao for BillBook.
        return true;
    }
    
}
