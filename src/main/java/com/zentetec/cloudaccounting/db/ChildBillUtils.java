/*
 * Reads and writes ChildBill rows through DBManager's greenDAO session, alongside the bill
 * helpers. It serves sync bookkeeping queries, lookups by Fid, BdId and CbId, and soft deletion,
 * which sets isDelete to "1". Every public method is static, synchronized on the class, and calls
 * clearCache before its query or write. The private addWhereOr filter hides soft-deleted rows from
 * the lookups, and single writes that pass isUpload start a synchronization through
 * InitDataUpload.
 */
package com.zentetec.cloudaccounting.db;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.db.dao.ChildBillDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChildBillUtils {

    //获取未修改的数据
    public static synchronized List<ChildBill> getNotModifyData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Unlike the bill version, which tests ModifyDate against 0, a child bill counts as
        // unmodified when its ModifyDate is null or empty.
        return DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder().whereOr(ChildBillDao.Properties.ModifyDate.isNull(), ChildBillDao.Properties.ModifyDate.eq(""))
                .build().list();
    }

    //获取 id 为空且已标记删除的数据
    public static synchronized List<ChildBill> getAllUnUserData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Rows with no Id that are already soft-deleted; getAllDeleteData skips them because it
        // requires an Id.
        return DBManager.getDBManager().getDaoSession().getChildBillDao().queryBuilder()
                .where(ChildBillDao.Properties.Id.isNull(), ChildBillDao.Properties.IsDelete.eq("1"))
                .build()
                .list();
    }

    //获取修改的数据
    public static synchronized List<ChildBill> getAllModifyData(String loadLastTime) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // No limit and no ordering here; an empty loadLastTime returns every child bill that has
        // an Id.
        QueryBuilder<ChildBill> childBillQueryBuilder = DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder()
                .where(ChildBillDao.Properties.Id.isNotNull());
        if (!Tool.isEmpty(loadLastTime)) {
            childBillQueryBuilder.where(ChildBillDao.Properties.ModifyDate.gt(loadLastTime));
        }
        return childBillQueryBuilder.build().list();
    }

    //获取删除的数据
    public static synchronized List<ChildBill> getAllDeleteData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getChildBillDao().queryBuilder()
                .where(ChildBillDao.Properties.IsDelete.eq("1"), ChildBillDao.Properties.Id.isNotNull())
                .build()
                .list();
    }

    //获取没有id的数据
    public static synchronized List<ChildBill> getAllNoIdValueData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Rows without an Id, excluding soft-deleted ones.
        QueryBuilder<ChildBill> builder = DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder()
                .where(ChildBillDao.Properties.Id.isNull());
        addWhereOr(builder);
        List<ChildBill> list = builder.build().list();
        return list;
    }

    //获取不是当前用户的数据
    public static synchronized List<ChildBill> getNotMyData(String userId) {
        //清除缓存
        DBManager.getDBManager().clearCache();

        // Only rows owned by a different, non-empty userId.
        return DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder()
                .where(ChildBillDao.Properties.UserId.isNotNull()
                        ,ChildBillDao.Properties.UserId.notEq("")
                        ,ChildBillDao.Properties.UserId.notEq(userId))
                .build().list();
    }

    //获取childBills中userId为空或为null的数据
    public static synchronized List<ChildBill> getChildBillsNotUserId() {
        //清除缓存
        DBManager.getDBManager().clearCache();

        // Rows with a null or empty UserId; unlike getBillNotUserId, soft-deleted rows are
        // included.
        return DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder().whereOr(ChildBillDao.Properties.UserId.eq(""), ChildBillDao.Properties.UserId.isNull())
                .build().list();
    }

    /*增、改*/
    //插入数据库
    public static synchronized void insertChildBill(ChildBill childBill, boolean isUpload) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // An empty userId is filled from the "user_userid" preference before the write.
        if (Tool.isEmpty(childBill.userId)) {
            childBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().getDaoSession().getChildBillDao().insert(childBill);
        upload(isUpload);
    }

    //更新数据库
    public static synchronized void updateChildBill(ChildBill childBill, boolean isUpload) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(childBill.userId)) {
            childBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().getDaoSession().getChildBillDao().update(childBill);
        upload(isUpload);
    }

    //更新所有
    public static synchronized void updateAllChildBill(List<ChildBill> list) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Updates the list in one transaction, with no userId fill and no upload.
        DBManager.getDBManager().getDaoSession().getChildBillDao().updateInTx(list);

    }

    private static void addWhereOr(QueryBuilder<ChildBill> builder) {

        // Null must be listed separately because a NULL IsDelete fails the notEq test in SQL.
        builder.whereOr(ChildBillDao.Properties.IsDelete.isNull(), ChildBillDao.Properties.IsDelete.eq(""),
                ChildBillDao.Properties.IsDelete.notEq("1")
                );
    }

    public static synchronized List<ChildBill> getChildBillsByFid(String fbid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        QueryBuilder<ChildBill> childBillQueryBuilder = DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder();
        addWhereOr(childBillQueryBuilder);

        // Returns undeleted child bills whose Fid equals fbid; the deletion filter added first is
        // ANDed with this condition.
        List<ChildBill> childBills = childBillQueryBuilder.where(ChildBillDao.Properties.Fid.eq(fbid))
                .build().list();
        return childBills;
    }


    //根据 bdid 获取 账单详情
    public static synchronized List<ChildBill> getChildBillsByBid(String bdid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        QueryBuilder<ChildBill> childBillQueryBuilder = DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder();
        addWhereOr(childBillQueryBuilder);


        // The same lookup by BdId, returning every undeleted child of one bill.
        List<ChildBill> childBills = childBillQueryBuilder.where(ChildBillDao.Properties.BdId.eq(bdid))
                .build().list();
        return childBills;
    }

    //根据 child_chilid 获取 账单详情
    public static synchronized ChildBill getChildBillByChildId(String child_chilid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        QueryBuilder<ChildBill> childBillQueryBuilder = DBManager.getDBManager().getDaoSession().getChildBillDao()
                .queryBuilder();
        addWhereOr(childBillQueryBuilder);

        List<ChildBill> childBills = childBillQueryBuilder.where(ChildBillDao.Properties.CbId.eq(child_chilid))
                .build().list();
        if (childBills.size() > 0) {
            // The first match is returned, and all other matches are marked deleted in one batch
            // without an upload.
            ChildBill remove = childBills.remove(0);
            if (childBills.size() > 0) {
                Log.e("ChildBill", "getChildBillByChildId: 出问题了 ");
                //删除重复的子账单
                deleteAllChildBill(childBills);
            }
            return remove;
        }
        // Returns null when no undeleted child bill has this CbId.
        return null;
    }


    //删除子账单
    public static synchronized void deleteChildBill(ChildBill childBill, boolean isUpload) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(childBill.userId)) {
            childBill.userId = SPUtils.getInstance().getString("user_userid");
        }
        // Soft delete: the row remains in the table, hidden by addWhereOr.
        childBill.isDelete = "1";
        DBManager.getDBManager().getDaoSession().getChildBillDao().update(childBill);
        upload(isUpload);
    }

    //批量删除子账单
    public static synchronized void deleteAllChildBill(List<ChildBill> childBills) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // A null or empty list does nothing, though the cache has already been cleared.
        if (childBills == null || childBills.size() == 0) {
            return;
        }

        for (int i = 0; i < childBills.size(); i++) {
            childBills.get(i).isDelete = "1";

        }
        // Updates all rows in one transaction; no upload is started.
        DBManager.getDBManager().getDaoSession().getChildBillDao().updateInTx(childBills);
    }

    /**
     * Works like the bill helper: it runs InitDataUpload's main synchronization only when isUpload
     * is true.
     */
    static void upload(boolean isUpload) {
        if (isUpload) {
            InitDataUpload.getInstance.dataSynchronizedMain();
        }
    }
}
