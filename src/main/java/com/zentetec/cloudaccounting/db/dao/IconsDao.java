/*
 * Maps Icons objects to rows of the ICONS table through greenDAO's AbstractDao, with the
 * auto-incremented "_id" column (held in iconId) as key and ID as a plain nullable column.
 * bindValues fills insert and update statements from an object, readKey and readEntity rebuild
 * objects from cursor rows, and updateKeyAfterInsert stores the new row id. The Properties
 * ordinals, the CREATE TABLE column order, the bind positions (ordinal plus one) and the cursor
 * offsets follow one order and must change together. Unlike the other fields, useAccount is a
 * primitive int stored in a NOT NULL column, so it is always bound and read without a null check.
 */
package com.zentetec.cloudaccounting.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zentetec.cloudaccounting.bean.Icons;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ICONS".
*/
public class IconsDao extends AbstractDao<Icons, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ICONS";

    /**
     * Properties of entity Icons.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id is
         * not the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * The only key property, on "_id", which SQLite uses as an alias of the row id because it
         * is INTEGER PRIMARY KEY.
         */
        public final static Property IconId = new Property(1, Long.class, "iconId", true, "_id");
        public final static Property Btype = new Property(2, String.class, "btype", false, "BTYPE");
        public final static Property Cid = new Property(3, String.class, "cid", false, "CID");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "CREATE_DATE");
        public final static Property ImgName = new Property(5, String.class, "imgName", false, "IMG_NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property IsDelete = new Property(7, String.class, "isDelete", false, "IS_DELETE");
        public final static Property IsDeleteCloud = new Property(8, String.class, "isDeleteCloud", false, "IS_DELETE_CLOUD");
        public final static Property IsSysDefault = new Property(9, String.class, "isSysDefault", false, "IS_SYS_DEFAULT");
        public final static Property ModifyDate = new Property(10, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property OrderId = new Property(11, String.class, "orderId", false, "ORDER_ID");
        /**
         * Declared with int.class, a primitive, so an Icons object always carries a value here and
         * the column is NOT NULL.
         */
        public final static Property UseAccount = new Property(12, int.class, "useAccount", false, "USE_ACCOUNT");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
    }

    public IconsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; this DAO keeps no copy and does not pass it to
     * entities.
     */
    public IconsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USE_ACCOUNT is NOT NULL, so any insert must bind it; bindValues does so unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"ICONS\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: iconId
                "\"BTYPE\" TEXT," + // 2: btype
                "\"CID\" TEXT," + // 3: cid
                "\"CREATE_DATE\" TEXT," + // 4: createDate
                "\"IMG_NAME\" TEXT," + // 5: imgName
                "\"TITLE\" TEXT," + // 6: title
                "\"IS_DELETE\" TEXT," + // 7: isDelete
                "\"IS_DELETE_CLOUD\" TEXT," + // 8: isDeleteCloud
                "\"IS_SYS_DEFAULT\" TEXT," + // 9: isSysDefault
                "\"MODIFY_DATE\" TEXT," + // 10: modifyDate
                "\"ORDER_ID\" TEXT," + // 11: orderId
                "\"USE_ACCOUNT\" INTEGER NOT NULL ," + // 12: useAccount
                "\"USER_ID\" TEXT);"); // 13: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Icons entity) {
        // The statement can be reused for several entities; clearing first makes every null field
        // go in as NULL instead of the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Unset on a new object, which leaves "_id" NULL so SQLite assigns the next id during
        // insert.
        Long iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(2, iconId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(3, btype);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String imgName = entity.getImgName();
        if (imgName != null) {
            stmt.bindString(6, imgName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(8, isDelete);
        }
 
        String isDeleteCloud = entity.getIsDeleteCloud();
        if (isDeleteCloud != null) {
            stmt.bindString(9, isDeleteCloud);
        }
 
        String isSysDefault = entity.getIsSysDefault();
        if (isSysDefault != null) {
            stmt.bindString(10, isSysDefault);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(12, orderId);
        }
        // No null check: the getter yields a primitive int, and the NOT NULL column would reject a
        // missing value; position 13 is ordinal 12 plus one.
        stmt.bindLong(13, entity.getUseAccount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    /**
     * Duplicate of the DatabaseStatement overload for Android's SQLiteStatement; both must bind
     * the same values at the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Icons entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(2, iconId);
        }
 
        String btype = entity.getBtype();
        if (btype != null) {
            stmt.bindString(3, btype);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(4, cid);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String imgName = entity.getImgName();
        if (imgName != null) {
            stmt.bindString(6, imgName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindString(8, isDelete);
        }
 
        String isDeleteCloud = entity.getIsDeleteCloud();
        if (isDeleteCloud != null) {
            stmt.bindString(9, isDeleteCloud);
        }
 
        String isSysDefault = entity.getIsSysDefault();
        if (isSysDefault != null) {
            stmt.bindString(10, isSysDefault);
        }
 
        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(11, modifyDate);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(12, orderId);
        }
        stmt.bindLong(13, entity.getUseAccount());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's second column, offset + 1; with offset 0 that is column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    @Override
    public Icons readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 3, title (ordinal 6)
        // is read from column 9. Only useAccount skips the isNull test, relying on its NOT NULL
        // column.
        Icons entity = new Icons( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // iconId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // btype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isDelete
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isDeleteCloud
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isSysDefault
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // modifyDate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // orderId
            cursor.getInt(offset + 12), // useAccount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Icons entity, int offset) {
        // Refills an existing object with the same mapping, so NULL columns reset fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsDelete(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsDeleteCloud(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsSysDefault(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModifyDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrderId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read without an isNull test, relying on the NOT NULL constraint of USE_ACCOUNT.
        entity.setUseAccount(cursor.getInt(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Icons entity, long rowId) {
        // The insert's row id equals the new "_id", so it becomes the object's key for later
        // updates and deletes.
        entity.setIconId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Icons entity) {
        if (entity != null) {
            // Null for a null entity as well as for one not yet inserted.
            return entity.getIconId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Icons entity) {
        // False until the first insert has filled iconId.
        return entity.getIconId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for Icons.
        return true;
    }
    
}
