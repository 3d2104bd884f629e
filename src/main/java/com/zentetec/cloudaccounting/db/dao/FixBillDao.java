/*
 * Maps FixBill objects to the 17-column FIX_BILL SQLite table and back for greenDAO. Both
 * bindValues overloads fill statement parameters 1 to 17 in column order and leave null fields
 * unbound. readEntity builds or refreshes an object from the same columns, starting at a cursor
 * offset. The key is fbillId, stored in the auto-increment "_id" column and set after insert from
 * the SQLite row id, while the separate ID column holds ordinary data. The two static table
 * methods are called by DaoMaster when the schema is created or dropped.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.FixBill;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FIX_BILL".
*/
public class FixBillDao extends AbstractDao<FixBill, Long> {

    /**
     * Same name as the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "FIX_BILL";

    /**
     * Properties of entity FixBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 fix each column's place. createTable lists the columns in this order,
         * the bind index is the ordinal plus one, and readEntity reads the cursor at offset plus
         * the ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * The only property flagged as primary key; it stores fbillId in "_id", and readKey,
         * getKey and hasKey all use it.
         */
        public final static Property FbillId = new Property(1, Long.class, "fbillId", true, "_id");
        public final static Property FbId = new Property(2, String.class, "fbId", false, "FB_ID");
        public final static Property Btype = new Property(3, String.class, "btype", false, "BTYPE");
        public final static Property Amount = new Property(4, String.class, "amount", false, "AMOUNT");
        public final static Property BookId = new Property(5, String.class, "bookId", false, "BOOK_ID");
        public final static Property CategoryId = new Property(6, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryImgName = new Property(7, String.class, "categoryImgName", false, "CATEGORY_IMG_NAME");
        /**
         * The column is named DESC, which is an SQL keyword, so it must stay double-quoted in
         * createTable.
         */
        public final static Property Desc = new Property(8, String.class, "desc", false, "DESC");
        /**
         * cycleType through endDate are stored as plain text; this DAO applies no format or range
         * rule to them.
         */
        public final static Property CycleType = new Property(9, String.class, "cycleType", false, "CYCLE_TYPE");
        public final static Property InBillDay = new Property(10, String.class, "inBillDay", false, "IN_BILL_DAY");
        public final static Property StartDate = new Property(11, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(12, String.class, "endDate", false, "END_DATE");
        public final static Property RecordDate = new Property(13, String.class, "recordDate", false, "RECORD_DATE");
        public final static Property ModifyDate = new Property(14, String.class, "modifyDate", false, "MODIFY_DATE");
        /**
         * Plain text here; no query in this DAO filters on it.
         */
        public final static Property IsDelete = new Property(15, String.class, "isDelete", false, "IS_DELETE");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
    }

    public FixBillDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form and passes its cloned config, so cached FixBill objects belong to
     * that session.
     */
    public FixBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AMOUNT and every date column are TEXT, so sorting or comparing them in SQL is by string.
        // For example, "9" sorts after "10".
        db.execSQL("CREATE TABLE " + constraint + "\"FIX_BILL\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: fbillId
                "\"FB_ID\" TEXT," + // 2: fbId
                "\"BTYPE\" TEXT," + // 3: btype
                "\"AMOUNT\" TEXT," + // 4: amount
                "\"BOOK_ID\" TEXT," + // 5: bookId
                "\"CATEGORY_ID\" TEXT," + // 6: categoryId
                "\"CATEGORY_IMG_NAME\" TEXT," + // 7: categoryImgName
                "\"DESC\" TEXT," + // 8: desc
                "\"CYCLE_TYPE\" TEXT," + // 9: cycleType
                "\"IN_BILL_DAY\" TEXT," + // 10: inBillDay
                "\"START_DATE\" TEXT," + // 11: startDate
                "\"END_DATE\" TEXT," + // 12: endDate
                "\"RECORD_DATE\" TEXT," + // 13: recordDate
                "\"MODIFY_DATE\" TEXT," + // 14: modifyDate
                "\"IS_DELETE\" TEXT," + // 15: isDelete
                "\"USER_ID\" TEXT);"); // 16: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; DevOpenHelper relies on this when
        // upgrading.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIX_BILL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FixBill entity) {
        // Resets all 17 parameters, so a field skipped below because it is null is bound as NULL
        // instead of keeping the previous FixBill's value.
        stmt.clearBindings();
 
        // ID is ordinary data at parameter 1; it is not the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null fbillId leaves parameter 2 unbound, which SQLite reads as NULL, so an insert gets
        // a fresh "_id".
        Long fbillId = entity.getFbillId();
        if (fbillId != null) {
            stmt.bindLong(2, fbillId);
        }
 
        String fbId = entity.getFbId();
        if (fbId != null) {
            stmt.bindString(3, fbId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(4, btype);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(5, amount);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(6, bookId);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryImgName = entity.getCategoryImgName();
        if (categoryImgName != null) {
            stmt.bindString(8, categoryImgName);
        }
 
        // desc has ordinal 8, so it binds to parameter 9.
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String cycleType = entity.getCycleType();
        if (cycleType != null) {
            stmt.bindString(10, cycleType);
        }
 
        String inBillDay = entity.getInBillDay();
        if (inBillDay != null) {
            stmt.bindString(11, inBillDay);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(12, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(13, endDate);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(14, recordDate);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(15, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(16, isDelete);
        }
 
        // userId is last: ordinal 16, parameter 17, and the final column in createTable.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FixBill entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fbillId = entity.getFbillId();
        if (fbillId != null) {
            stmt.bindLong(2, fbillId);
        }
 
        String fbId = entity.getFbId();
        if (fbId != null) {
            stmt.bindString(3, fbId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(4, btype);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(5, amount);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(6, bookId);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryImgName = entity.getCategoryImgName();
        if (categoryImgName != null) {
            stmt.bindString(8, categoryImgName);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String cycleType = entity.getCycleType();
        if (cycleType != null) {
            stmt.bindString(10, cycleType);
        }
 
        String inBillDay = entity.getInBillDay();
        if (inBillDay != null) {
            stmt.bindString(11, inBillDay);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(12, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(13, endDate);
        }
 
        String recordDate = entity.getRecordDate();
        if (recordDate != null) {
            stmt.bindString(14, recordDate);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(15, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(16, isDelete);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column just after offset. If a join placed the FixBill columns at offset
        // 5, this would read column 6.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public FixBill readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must match ordinals 0 to 16. Swapping two String
        // columns would still compile but would put values into the wrong fields.
        FixBill entity = new FixBill( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fbillId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fbId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // btype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // amount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // categoryId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryImgName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cycleType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // inBillDay
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startDate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // recordDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // modifyDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isDelete
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FixBill entity, int offset) {
        // Refreshes a FixBill already held by the identity scope. Every field is overwritten, and
        // a NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFbillId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFbId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAmount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryImgName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCycleType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInBillDay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRecordDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setModifyDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsDelete(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FixBill entity, long rowId) {
        // rowId equals "_id" because an INTEGER PRIMARY KEY column is SQLite's rowid; ID keeps
        // whatever value the caller set.
        entity.setFbillId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FixBill entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getFbillId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FixBill entity) {
        // The entity must be non-null here. A FixBill with fbillId null counts as having no key,
        // even if ID is set.
        return entity.getFbillId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows the three-argument readEntity to refresh FixBill objects in place.
        return true;
    }
    
}
