/*
 * Maps ChildBill objects to rows of the CHILD_BILL SQLite table and back for greenDAO, and runs
 * the lookup of child bills by FID for a Friends entity. Writes go through the two bindValues
 * overloads, which fill statement parameters in column order. Reads go through readEntity and
 * readKey, which pull the same columns from a cursor starting at a given offset. The row key is
 * localId, kept in the auto-increment "_id" column rather than in the separate ID column, and
 * updateKeyAfterInsert writes the new row id back into the entity. createTable and dropTable are
 * static so DaoMaster can build or drop the schema before any DAO instance exists.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.ChildBill;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "CHILD_BILL".
*/
public class ChildBillDao extends AbstractDao<ChildBill, Long> {

    /**
     * Same name as the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHILD_BILL";

    /**
     * Properties of entity ChildBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its ordinal. It equals the column's position in
         * createTable and its cursor offset in readEntity, and it is one less than its bind index.
         * Only LocalId has the primary-key flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * localId is the key: readKey, getKey and hasKey all use it, and updateKeyAfterInsert
         * fills it with the SQLite row id.
         */
        public final static Property LocalId = new Property(1, Long.class, "localId", true, "_id");
        public final static Property CbId = new Property(2, String.class, "cbId", false, "CB_ID");
        public final static Property BdId = new Property(3, String.class, "bdId", false, "BD_ID");
        /**
         * Matched against the fid argument in _queryFriends_AllChildBillByFid.
         */
        public final static Property Fid = new Property(4, String.class, "fid", false, "FID");
        public final static Property Amount = new Property(5, String.class, "amount", false, "AMOUNT");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property ModifyDate = new Property(7, String.class, "modifyDate", false, "MODIFY_DATE");
        /**
         * Stored as text; the relation query below treats only "1" as deleted.
         */
        public final static Property IsDelete = new Property(8, String.class, "isDelete", false, "IS_DELETE");
    }

    /**
     * Built lazily on the first _queryFriends_AllChildBillByFid call and reused after that;
     * assignment is guarded by synchronizing on this DAO.
     */
    private Query<ChildBill> friends_AllChildBillByFidQuery;

    public ChildBillDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form and passes its own cloned config, so identity caching follows that
     * session's scope.
     */
    public ChildBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error; DaoMaster.OpenHelper passes false for a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes and the cursor
        // offsets. AMOUNT and MODIFY_DATE are TEXT, so SQL comparisons on them are string
        // comparisons.
        db.execSQL("CREATE TABLE " + constraint + "\"CHILD_BILL\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: localId
                "\"CB_ID\" TEXT," + // 2: cbId
                "\"BD_ID\" TEXT," + // 3: bdId
                "\"FID\" TEXT," + // 4: fid
                "\"AMOUNT\" TEXT," + // 5: amount
                "\"USER_ID\" TEXT," + // 6: userId
                "\"MODIFY_DATE\" TEXT," + // 7: modifyDate
                "\"IS_DELETE\" TEXT);"); // 8: isDelete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing; DevOpenHelper passes true when
        // upgrading.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHILD_BILL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChildBill entity) {
        // The statement may be reused from one entity to the next. Clearing first makes every
        // field skipped below bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based: ID (ordinal 0) goes to parameter 1, localId to parameter 2,
        // and so on up to isDelete at parameter 9.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long localId = entity.getLocalId();
        // When localId is null, parameter 2 stays NULL, so on insert SQLite assigns the next "_id"
        // itself.
        if (localId != null) {
            stmt.bindLong(2, localId);
        }
 
        String cbId = entity.getCbId();
        if (cbId != null) {
            stmt.bindString(3, cbId);
        }
 
        String bdId = entity.getBdId();
        if (bdId != null) {
            stmt.bindString(4, bdId);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(5, fid);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(8, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(9, isDelete);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChildBill entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(2, localId);
        }
 
        String cbId = entity.getCbId();
        if (cbId != null) {
            stmt.bindString(3, cbId);
        }
 
        String bdId = entity.getBdId();
        if (bdId != null) {
            stmt.bindString(4, bdId);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(5, fid);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(8, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(9, isDelete);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, so the key is one column
        // later. With offset 0 it reads column 1, "_id".
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public ChildBill readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so that SQL NULL becomes Java null in the Long
        // fields instead of a number.
        ChildBill entity = new ChildBill( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // localId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cbId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bdId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // modifyDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // isDelete
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChildBill entity, int offset) {
        // Overwrites every field of an existing entity in place, including setting null for NULL
        // columns; allowed because isEntityUpdateable returns true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCbId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModifyDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsDelete(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChildBill entity, long rowId) {
        // rowId is the "_id" value, because an INTEGER PRIMARY KEY column is SQLite's rowid; the
        // ID field is left unchanged.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChildBill entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChildBill entity) {
        // The entity must be non-null here. An entity with ID set but no localId counts as having
        // no key.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO refresh ChildBill objects it already holds, through the
        // three-argument readEntity.
        return true;
    }
    
    /**
     * Internal query to resolve the "allChildBillByFid" to-many relationship of Friends.
     * Child bills marked deleted (isDelete "1") are left out, as in ChildBillUtils.
     */
    public List<ChildBill> _queryFriends_AllChildBillByFid(String fid) {
        // Locking the DAO stops two threads from building and assigning the shared query at the
        // same time.
        synchronized (this) {
            if (friends_AllChildBillByFidQuery == null) {
                QueryBuilder<ChildBill> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call fills with fid.
                queryBuilder.where(Properties.Fid.eq(null));
                // The NULL test is needed because in SQL, NULL <> '1' is not true, so notEq alone
                // would drop rows whose IS_DELETE is NULL. The values "" and "1" become parameters
                // 1 and 2.
                queryBuilder.whereOr(Properties.IsDelete.isNull(), Properties.IsDelete.eq(""),
                        Properties.IsDelete.notEq("1"));
                friends_AllChildBillByFidQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here does not
        // change the query another thread is running.
        Query<ChildBill> query = friends_AllChildBillByFidQuery.forCurrentThread();
        // Index 0 is the FID placeholder from the first where condition. A null fid is compared
        // with =, which matches no rows.
        query.setParameter(0, fid);
        return query.list();
    }

}
