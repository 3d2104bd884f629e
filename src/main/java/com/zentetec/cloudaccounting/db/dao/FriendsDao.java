/*
 * Maps Friends objects to rows of the FRIENDS table through greenDAO's AbstractDao. The key is the
 * auto-incremented "_id" column, held in friendId, while ID is an ordinary nullable column. The
 * base class calls bindValues to fill insert and update statements, readKey and readEntity to turn
 * cursor rows back into objects, and updateKeyAfterInsert once an insert returns its row id.
 * Column order is shared by the Properties ordinals, the CREATE TABLE text, the bind positions
 * (ordinal plus one) and the cursor offsets, so all four must change together. Every field except
 * the two numeric ids is stored as TEXT, counts and amounts included.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.Friends;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIENDS".
*/
public class FriendsDao extends AbstractDao<Friends, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FRIENDS";

    /**
     * Properties of entity Friends.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * Id is not the key here, despite its name.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * The only key property: "_id" is declared INTEGER PRIMARY KEY, which SQLite treats as an
         * alias of the row id.
         */
        public final static Property FriendId = new Property(1, Long.class, "friendId", true, "_id");
        public final static Property Fid = new Property(2, String.class, "fid", false, "FID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property BirthDay = new Property(4, String.class, "birthDay", false, "BIRTH_DAY");
        public final static Property CreateDate = new Property(5, String.class, "createDate", false, "CREATE_DATE");
        public final static Property InNum = new Property(6, String.class, "inNum", false, "IN_NUM");
        public final static Property InMoney = new Property(7, String.class, "inMoney", false, "IN_MONEY");
        public final static Property OutNum = new Property(8, String.class, "outNum", false, "OUT_NUM");
        public final static Property OutMoney = new Property(9, String.class, "outMoney", false, "OUT_MONEY");
        public final static Property ModifyDate = new Property(10, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property IsDelete = new Property(11, String.class, "isDelete", false, "IS_DELETE");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
    }

    /**
     * Set only by the two-argument constructor and handed to every attached entity; with the
     * one-argument constructor it stays null and attachEntity passes null.
     */
    private DaoSession daoSession;

    public FriendsDao(DaoConfig config) {
        super(config);
    }
    
    public FriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a second call leaves an existing table in place instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on "_id" makes SQLite hand out ids that are never reused, even after rows
        // are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: friendId
                "\"FID\" TEXT," + // 2: fid
                "\"NAME\" TEXT," + // 3: name
                "\"BIRTH_DAY\" TEXT," + // 4: birthDay
                "\"CREATE_DATE\" TEXT," + // 5: createDate
                "\"IN_NUM\" TEXT," + // 6: inNum
                "\"IN_MONEY\" TEXT," + // 7: inMoney
                "\"OUT_NUM\" TEXT," + // 8: outNum
                "\"OUT_MONEY\" TEXT," + // 9: outMoney
                "\"MODIFY_DATE\" TEXT," + // 10: modifyDate
                "\"IS_DELETE\" TEXT," + // 11: isDelete
                "\"USER_ID\" TEXT);"); // 12: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Friends entity) {
        // The base class may reuse one statement for many entities; without clearing, a null field
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one more than the property ordinal: ordinal 0 (id) binds to
        // 1, ordinal 12 (userId) to 13.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A new object has no friendId, so position 2 stays NULL and SQLite assigns the next "_id"
        // on insert.
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(2, friendId);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(3, fid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(5, birthDay);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(6, createDate);
        }
 
        String inNum = entity.getInNum();
        if (inNum != null) {
            stmt.bindString(7, inNum);
        }
 
        String inMoney = entity.getInMoney();
        if (inMoney != null) {
            stmt.bindString(8, inMoney);
        }
 
        String outNum = entity.getOutNum();
        if (outNum != null) {
            stmt.bindString(9, outNum);
        }
 
        String outMoney = entity.getOutMoney();
        if (outMoney != null) {
            stmt.bindString(10, outMoney);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(12, isDelete);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's own SQLiteStatement; any
     * change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Friends entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindLong(2, friendId);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(3, fid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(5, birthDay);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(6, createDate);
        }
 
        String inNum = entity.getInNum();
        if (inNum != null) {
            stmt.bindString(7, inNum);
        }
 
        String inMoney = entity.getInMoney();
        if (inMoney != null) {
            stmt.bindString(8, inMoney);
        }
 
        String outNum = entity.getOutNum();
        if (outNum != null) {
            stmt.bindString(9, outNum);
        }
 
        String outMoney = entity.getOutMoney();
        if (outMoney != null) {
            stmt.bindString(10, outMoney);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(12, isDelete);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    @Override
    protected final void attachEntity(Friends entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted object the session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column of the entity, so with offset 0 it is read from column 1,
        // and with offset 13 from column 14.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public Friends readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row; with offset 5, name
        // (ordinal 3) comes from column 8. NULL columns become null fields rather than 0 or an
        // empty string.
        Friends entity = new Friends( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // friendId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthDay
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // inNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // inMoney
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // outNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // outMoney
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modifyDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // isDelete
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Friends entity, int offset) {
        // Same mapping as the constructing form, but overwrites an existing object, so a NULL
        // column clears a field that had a value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthDay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInMoney(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOutNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOutMoney(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModifyDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsDelete(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Friends entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id returned by the insert is the new "_id";
        // storing it lets later updates and deletes find the row.
        entity.setFriendId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Friends entity) {
        if (entity != null) {
            // Null both for a null entity and for one that was never inserted.
            return entity.getFriendId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Friends entity) {
        // False until the first insert has set friendId.
        return entity.getFriendId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for Friends.
        return true;
    }
    
}
