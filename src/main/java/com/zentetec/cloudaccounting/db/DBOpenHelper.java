/*
 * Opens the greenDAO database and decides what each schema-version change does. A fresh install
 * creates every table. An upgrade hands the six DAO tables to MigrationHelper, with a listener
 * that drops and recreates tables through DaoMaster. A downgrade only creates tables that are
 * missing.
 */
package com.zentetec.cloudaccounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.zentetec.cloudaccounting.db.dao.BillBookDao;
import com.zentetec.cloudaccounting.db.dao.BillDetailDao;
import com.zentetec.cloudaccounting.db.dao.ChildBillDao;
import com.zentetec.cloudaccounting.db.dao.DaoMaster;
import com.zentetec.cloudaccounting.db.dao.FixBillDao;
import com.zentetec.cloudaccounting.db.dao.FriendsDao;
import com.zentetec.cloudaccounting.db.dao.IconsDao;

import org.greenrobot.greendao.database.Database;

/**
 * description: 数据库更新时调用；协议数据库版本
 */
public class DBOpenHelper extends DaoMaster.DevOpenHelper {
    final String TAG = "DBOpenHelper";
    Context mContext;


    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        mContext = context;
    }

    /**
     * Passing a null CursorFactory makes SQLite use its default cursors.
     */
    public DBOpenHelper(Context context, String name) {
        this(context, name, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // With ifNotExists set to true, this pass skips any table that super.onCreate has already
        // made instead of failing on it.
        DaoMaster.createAllTables(wrap(db), true);
    }
    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        // MigrationHelper keeps the rows of the listed DAO tables while the listener drops and
        // recreates every table. A table left out of this list would come back empty after an
        // upgrade.
        MigrationHelper.migrate(database, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, IconsDao.class, BillDetailDao.class, BillBookDao.class, FriendsDao.class, ChildBillDao.class, FixBillDao.class);
    }

    /**
     * Replaces the default downgrade handling, which throws, with creating any missing table; the
     * existing tables are left alone.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(wrap(db), true);
    }


}
