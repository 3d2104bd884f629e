/*
 * Lazily builds one shared greenDAO stack for the whole process: a DBOpenHelper on DB_NAME, a
 * DaoMaster over its writable database, and a DaoSession from that master. dbInit creates all
 * three once inside a class lock, and getDBManager reaches it through the utility library's
 * Application. The instance getters call dbInit again with the stored Application if a field is
 * still null. Every helper class shares the one session, and clearCache empties its entity cache.
 */
package com.zentetec.cloudaccounting.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.Utils;
import com.zentetec.cloudaccounting.db.dao.DaoMaster;
import com.zentetec.cloudaccounting.db.dao.DaoSession;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * description: 管理类
 */
public class DBManager {


    static DBOpenHelper mUpdataOpenHelper;
    static DaoMaster mDaoMaster;
    static DaoSession mDaoSession;
    /**
     * Volatile so the double-checked null tests in dbInit read a fully published value without
     * taking the lock.
     */
    static volatile DBManager mDBManager;
    static final String DB_NAME = "money01.db";

    private DBManager() {
    }

    public static DBManager getDBManager() {
        if (mDBManager == null) {
            // Utils.getApp() supplies the Application, so callers need no Context of their own.
            mDBManager = dbInit(Utils.getApp());
        }
        return mDBManager;
    }

    public static DBManager dbInit(Application application) {
        if (mDBManager == null) {
            synchronized (DBManager.class) {
                if (mDBManager == null) {
                    // Kept so the getters below can rerun initialisation later without a Context
                    // being passed in.
                    DBManager.application = application;
                    mUpdataOpenHelper = new DBOpenHelper(application, DB_NAME);
                    // Opening the writable database is what runs DBOpenHelper's onCreate,
                    // onUpgrade or onDowngrade on first use.
                    SQLiteDatabase database = mUpdataOpenHelper.getWritableDatabase();
                    mDaoMaster = new DaoMaster(database);
                    mDaoSession = mDaoMaster.newSession();
                    // Published last, so a thread that sees the manager also sees its session.
                    mDBManager = new DBManager();
                }
            }
        }
        return mDBManager;
    }

    private static Application application;

    public SQLiteDatabase getReadableDatabase() {
        if (mUpdataOpenHelper == null) {
            dbInit(application);
        }
        return mUpdataOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (mUpdataOpenHelper == null) {
            dbInit(application);
        }
        return mUpdataOpenHelper.getWritableDatabase();
    }

    /**
     * 获取DaoMaster
     */
    public DaoMaster getDaoMaster() {
        if (null == mDaoMaster) {
            synchronized (DBManager.class) {
                if (null == mDaoMaster) {
                    // Reached only when the master is null; it opens a second helper object on the
                    // same database file.
                    DBOpenHelper daoOpenHelper = new DBOpenHelper(application, DB_NAME, null);
                    mDaoMaster = new DaoMaster(daoOpenHelper.getWritableDatabase());
                }
            }
        }
        return mDaoMaster;
    }

    /**
     * 获取DaoSession
     */
    public DaoSession getDaoSession() {
        if (null == mDaoSession) {
            synchronized (DBManager.class) {
                // A session built here uses IdentityScopeType.None, so it caches no entities,
                // unlike the default session made in dbInit.
                mDaoSession = getDaoMaster().newSession(IdentityScopeType.None);
            }
        }
        return mDaoSession;
    }

    /**
     * 清空Session缓存
     */
    public void clearCache() {
        // Callers run this before reads and writes so the next load comes from the database rather
        // than from objects held in the session's cache.
        getDaoSession().clear();
    }


}
