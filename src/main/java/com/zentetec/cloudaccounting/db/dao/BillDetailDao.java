/*
 * Maps BillDetail objects to rows of the BILL_DETAIL table for greenDAO. One column order ties
 * everything together. The Properties ordinals, the column list in createTable, the 1-based bind
 * indexes in both bindValues methods and the cursor offsets in readEntity must all agree, so a new
 * column has to be added at the same position in each. The local key billid lives in column _id at
 * index 1, while index 0 holds the cloud id, which may be null. After an insert, SQLite's row id
 * is written back into billid.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.BillDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BILL_DETAIL".
*/
public class BillDetailDao extends AbstractDao<BillDetail, Long> {

    public static final String TABLENAME = "BILL_DETAIL";

    /**
     * Properties of entity BillDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The cloud id is an ordinary nullable column, not the key; the false flag marks it as not
         * primary.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * Primary key: ordinal 1 maps to the _id column, which greenDAO treats as the row key.
         */
        public final static Property Billid = new Property(1, Long.class, "billid", true, "_id");
        public final static Property BdId = new Property(2, String.class, "bdId", false, "BD_ID");
        public final static Property Btype = new Property(3, String.class, "btype", false, "BTYPE");
        /**
         * A primitive double, so the column is NOT NULL, and an amount never set is stored as 0.
         */
        public final static Property Amount = new Property(4, double.class, "amount", false, "AMOUNT");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property Nick = new Property(6, String.class, "nick", false, "NICK");
        /**
         * billDate and modifyDate are primitive longs and day, month and year are primitive ints,
         * so all five columns are NOT NULL.
         */
        public final static Property BillDate = new Property(7, long.class, "billDate", false, "BILL_DATE");
        public final static Property Des = new Property(8, String.class, "des", false, "DES");
        public final static Property Day = new Property(9, int.class, "day", false, "DAY");
        public final static Property Month = new Property(10, int.class, "month", false, "MONTH");
        public final static Property Year = new Property(11, int.class, "year", false, "YEAR");
        public final static Property IsFixBill = new Property(12, String.class, "isFixBill", false, "IS_FIX_BILL");
        public final static Property ModifyDate = new Property(13, long.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property IsModifyDate = new Property(14, String.class, "isModifyDate", false, "IS_MODIFY_DATE");
        public final static Property RecordDate = new Property(15, String.class, "recordDate", false, "RECORD_DATE");
        public final static Property BookId = new Property(16, String.class, "bookId", false, "BOOK_ID");
        public final static Property Cid = new Property(17, String.class, "cid", false, "CID");
        /**
         * fbId holds the uuid of the repeating bill that generated this row, per FixBill's fbId.
         */
        public final static Property FbId = new Property(18, String.class, "fbId", false, "FB_ID");
        public final static Property IsDelete = new Property(19, String.class, "isDelete", false, "IS_DELETE");
        /**
         * The last ordinal is 20, which is why bind indexes run to 21 and cursor offsets to offset
         * + 20.
         */
        public final static Property NameTemp = new Property(20, String.class, "nameTemp", false, "NAME_TEMP");
    }

    public BillDetailDao(DaoConfig config) {
        super(config);
    }
    
    public BillDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id. AUTOINCREMENT keeps the ids of
        // deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_DETAIL\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: billid
                "\"BD_ID\" TEXT," + // 2: bdId
                "\"BTYPE\" TEXT," + // 3: btype
                "\"AMOUNT\" REAL NOT NULL ," + // 4: amount
                "\"USER_ID\" TEXT," + // 5: userId
                "\"NICK\" TEXT," + // 6: nick
                "\"BILL_DATE\" INTEGER NOT NULL ," + // 7: billDate
                "\"DES\" TEXT," + // 8: des
                "\"DAY\" INTEGER NOT NULL ," + // 9: day
                "\"MONTH\" INTEGER NOT NULL ," + // 10: month
                "\"YEAR\" INTEGER NOT NULL ," + // 11: year
                "\"IS_FIX_BILL\" TEXT," + // 12: isFixBill
                "\"MODIFY_DATE\" INTEGER NOT NULL ," + // 13: modifyDate
                "\"IS_MODIFY_DATE\" TEXT," + // 14: isModifyDate
                "\"RECORD_DATE\" TEXT," + // 15: recordDate
                "\"BOOK_ID\" TEXT," + // 16: bookId
                "\"CID\" TEXT," + // 17: cid
                "\"FB_ID\" TEXT," + // 18: fbId
                "\"IS_DELETE\" TEXT," + // 19: isDelete
                "\"NAME_TEMP\" TEXT);"); // 20: nameTemp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws instead of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillDetail entity) {
        // The statement is reused across entities. Null fields are skipped rather than bound, so
        // clearing first makes those columns NULL instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each one is the property ordinal plus one: id, ordinal
            // 0, binds at 1.
            stmt.bindLong(1, id);
        }
 
        Long billid = entity.getBillid();
        if (billid != null) {
            // A null billid leaves the _id slot unbound, so SQLite assigns the next row id on
            // insert.
            stmt.bindLong(2, billid);
        }
 
        String bdId = entity.getBdId();
        if (bdId != null) {
            stmt.bindString(3, bdId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(4, btype);
        }
        // Primitive fields have no null case and are always bound.
        stmt.bindDouble(5, entity.getAmount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(7, nick);
        }
        stmt.bindLong(8, entity.getBillDate());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(9, des);
        }
        stmt.bindLong(10, entity.getDay());
        stmt.bindLong(11, entity.getMonth());
        stmt.bindLong(12, entity.getYear());
 
        String isFixBill = entity.getIsFixBill();
        if (isFixBill != null) {
            stmt.bindString(13, isFixBill);
        }
        stmt.bindLong(14, entity.getModifyDate());
 
        String isModifyDate = entity.getIsModifyDate();
        if (isModifyDate != null) {
            stmt.bindString(15, isModifyDate);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(16, recordDate);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(17, bookId);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(18, cid);
        }
 
        String fbId = entity.getFbId();
        if (fbId != null) {
            stmt.bindString(19, fbId);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(20, isDelete);
        }
 
        String nameTemp = entity.getNameTemp();
        if (nameTemp != null) {
            // nameTemp is bound last, at index 21, matching ordinal 20.
            stmt.bindString(21, nameTemp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillDetail entity) {
        // These are the same bindings as the DatabaseStatement version above, for the platform
        // SQLiteStatement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long billid = entity.getBillid();
        if (billid != null) {
            stmt.bindLong(2, billid);
        }
 
        String bdId = entity.getBdId();
        if (bdId != null) {
            stmt.bindString(3, bdId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(4, btype);
        }
        stmt.bindDouble(5, entity.getAmount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(7, nick);
        }
        stmt.bindLong(8, entity.getBillDate());
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(9, des);
        }
        stmt.bindLong(10, entity.getDay());
        stmt.bindLong(11, entity.getMonth());
        stmt.bindLong(12, entity.getYear());
 
        String isFixBill = entity.getIsFixBill();
        if (isFixBill != null) {
            stmt.bindString(13, isFixBill);
        }
        stmt.bindLong(14, entity.getModifyDate());
 
        String isModifyDate = entity.getIsModifyDate();
        if (isModifyDate != null) {
            stmt.bindString(15, isModifyDate);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(16, recordDate);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(17, bookId);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(18, cid);
        }
 
        String fbId = entity.getFbId();
        if (fbId != null) {
            stmt.bindString(19, fbId);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(20, isDelete);
        }
 
        String nameTemp = entity.getNameTemp();
        if (nameTemp != null) {
            stmt.bindString(21, nameTemp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1 because the key column sits at index 1, after the cloud
        // id.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public BillDetail readEntity(Cursor cursor, int offset) {
        // Offsets follow the Properties ordinals. Nullable columns check isNull first, while the
        // NOT NULL primitive columns are read directly. The offset lets the entity's columns start
        // partway through a cursor row.
        BillDetail entity = new BillDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // billid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bdId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // btype
            cursor.getDouble(offset + 4), // amount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nick
            cursor.getLong(offset + 7), // billDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // des
            cursor.getInt(offset + 9), // day
            cursor.getInt(offset + 10), // month
            cursor.getInt(offset + 11), // year
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isFixBill
            cursor.getLong(offset + 13), // modifyDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isModifyDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // recordDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // bookId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fbId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isDelete
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // nameTemp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BillDetail entity, int offset) {
        // Refills an existing entity in place from the row, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBdId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAmount(cursor.getDouble(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNick(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBillDate(cursor.getLong(offset + 7));
        entity.setDes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDay(cursor.getInt(offset + 9));
        entity.setMonth(cursor.getInt(offset + 10));
        entity.setYear(cursor.getInt(offset + 11));
        entity.setIsFixBill(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setModifyDate(cursor.getLong(offset + 13));
        entity.setIsModifyDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRecordDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBookId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFbId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsDelete(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNameTemp(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BillDetail entity, long rowId) {
        // Stores the row id SQLite assigned. For example, an entity inserted with a null billid
        // into a table whose highest id so far is 41 gets billid 42 back.
        entity.setBillid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BillDetail entity) {
        if (entity != null) {
            // A null entity yields a null key rather than throwing.
            return entity.getBillid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillDetail entity) {
        // An entity whose billid is still null counts as not yet stored, so greenDAO's save()
        // inserts it; entities with a key are updated instead.
        return entity.getBillid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new row id into the entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }
    
}
