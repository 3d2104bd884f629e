/*
 * Stores and looks up FixBill rows through the shared session. Every method is synchronized on
 * this class and clears the session cache first. Writes fill an empty userId from the saved
 * "user_userid" preference. Deletion sets isDelete to "1" and can then call InitDataUpload. The
 * lookups select rows by whether Id is set, the delete flag, ModifyDate and owner. Rows flagged as
 * deleted are hidden only where addWhereOr is applied.
 */
package com.zentetec.cloudaccounting.db;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.dao.FixBillDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FixBillUtils {

    public synchronized static List<FixBill> getNotModifyData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> queryBuilder = DBManager.getDBManager().getDaoSession().getFixBillDao()
                .queryBuilder();
        // Returns rows whose ModifyDate was never set, deleted or not.
        queryBuilder.whereOr(FixBillDao.Properties.ModifyDate.isNull(), FixBillDao.Properties.ModifyDate.eq(""));
        return queryBuilder.build().list();
    }

    /**
     * 获取无id且已标记删除的数据
     */
    public synchronized static List<FixBill> getAllUnUserData() {
        DBManager.getDBManager().clearCache();
        // Selects rows flagged as deleted that never received an Id.
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao()
                .queryBuilder();
        where.where(FixBillDao.Properties.Id.isNull(), FixBillDao.Properties.IsDelete.eq("1"));
        return where.build().list();
    }


    /**
     * 获取有id且修改时间晚于指定时间的数据
     *
     * @param formatTime
     * @return
     */
    public static synchronized List<FixBill> getAllModifyData(String formatTime) {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao()
                .queryBuilder();
        where.where(FixBillDao.Properties.Id.isNotNull());
        // With no time given, every row that has an Id is returned. That includes deleted rows,
        // because this query adds no delete filter.
        if (!Tool.isEmpty(formatTime)) {
            where.where(FixBillDao.Properties.ModifyDate.gt(formatTime));
        }
        return where.build().list();
    }

    /**
     * 获取需要删除的数据
     *
     * @return
     */
    public synchronized static List<FixBill> getAllDeleteData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao()
                .queryBuilder();
        where.where(FixBillDao.Properties.IsDelete.eq("1"), FixBillDao.Properties.Id.isNotNull());
        // Returns flagged rows that do have an Id, the complement of getAllUnUserData.
        List<FixBill> fixBillList = where.build().list();
        return fixBillList;
    }

    /**
     * 获取无id值的数据
     *
     * @return
     */
    public synchronized static List<FixBill> getAllNoIdValueData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao()
                .queryBuilder();
        where.where(FixBillDao.Properties.Id.isNull());
        // Returns rows without an Id that are still live.
        addWhereOr(where);
        return where.build().list();
    }

    /**
     * 查找所有未删除且用户id为空的数据
     *
     * @return
     */
    public static synchronized List<FixBill> getFixBillNotUserId() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao().queryBuilder();
        // The owner whereOr group is ANDed with the delete filter, so this returns live rows whose
        // userId is empty or null.
        addWhereOr(where);
        where.whereOr(FixBillDao.Properties.UserId.eq(""), FixBillDao.Properties.UserId.isNull());
        return where.build().list();
    }

    public static synchronized List<FixBill> getNotMyData(String userId) {
        DBManager.getDBManager().clearCache();
        // Rows must have a non-empty userId different from the given one. Rows with no owner are
        // excluded.
        QueryBuilder<FixBill> where = DBManager.getDBManager().getDaoSession().getFixBillDao().queryBuilder();
        where.where(FixBillDao.Properties.UserId.isNotNull(), FixBillDao.Properties.UserId.notEq(""), FixBillDao.Properties.UserId.notEq(userId));
        return where.build().list();
    }

    public synchronized static void insert(FixBill fixBill) {
        DBManager.getDBManager().clearCache();
        // Rows inserted without an owner take the saved user id.
        if (Tool.isEmpty(fixBill.userId)) {
            fixBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().getDaoSession().getFixBillDao().insert(fixBill);
    }

    public synchronized static void update(FixBill fixBill) {
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(fixBill.userId)) {
            fixBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().getDaoSession().getFixBillDao().update(fixBill);
    }

    public synchronized static void updateAll(List<FixBill> fixBillList) {
        DBManager.getDBManager().clearCache();
        // The whole list is updated in one transaction, and unlike update, no userId is filled in.
        DBManager.getDBManager().getDaoSession().getFixBillDao().updateInTx(fixBillList);
    }

    private static void addWhereOr(QueryBuilder<FixBill> queryBuilderFriends) {
        // The isNull branch is needed because notEq("1") is not true for NULL in SQL.
        queryBuilderFriends.whereOr(FixBillDao.Properties.IsDelete.isNull(), FixBillDao.Properties.IsDelete.eq("")
                , FixBillDao.Properties.IsDelete.notEq("1"));
    }

    public synchronized static FixBill getFixBillByid(String id) {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> queryBuilderFriends = DBManager.getDBManager().getDaoSession().getFixBillDao().queryBuilder();
        addWhereOr(queryBuilderFriends);
        // FbId is matched here, not the Id column used by the other lookups.
        queryBuilderFriends.where(FixBillDao.Properties.FbId.eq(id));

        List<FixBill> fixBillList = queryBuilderFriends.build().list();
        if (fixBillList.size() > 0) {
            // The first match is kept and any others are soft-deleted without an upload. For
            // example, three live rows sharing an FbId return one row and flag two. The query sets
            // no order, so which row is kept is not fixed.
            FixBill fixBill = fixBillList.remove(0);
            if (fixBillList.size() > 0) {
                for (FixBill fixBill_Other : fixBillList) {
                    // delete is also synchronized on this class, and the lock is reentrant, so
                    // this nested call does not block.
                    delete(fixBill_Other, false);
                }
            }
            return fixBill;
        } else {
            return null;
        }
    }

    public synchronized static List<FixBill> getAll() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<FixBill> queryBuilderFix = DBManager.getDBManager().getDaoSession().getFixBillDao().queryBuilder();
        addWhereOr(queryBuilderFix);
        // Newest RecordDate first.
        List<FixBill> fixBillList = queryBuilderFix.orderDesc(FixBillDao.Properties.RecordDate).build().list();
        return fixBillList;
    }

    /**
     * 标记删除，后面再处理删除数据
     *
     * @param isUpload
     */
    public synchronized static void delete(FixBill fixBill, boolean isUpload) {
        if (Tool.isEmpty(fixBill.userId)) {
            fixBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().clearCache();
        fixBill.isDelete = "1";
        DBManager.getDBManager().getDaoSession().getFixBillDao().update(fixBill);
        // The update happens before the upload call, so any upload runs after the flag is saved.
        upload(isUpload);
    }

    static void upload(boolean isUpload) {
        if (isUpload) {
            // Runs only when the caller passes true. Duplicate cleanup in getFixBillByid passes
            // false.
            InitDataUpload.getInstance.dataSynchronizedMain();
        }
    }


}
