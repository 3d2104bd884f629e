/*
 * Stores and looks up Friends rows through the shared session. Each method is synchronized on this
 * class and clears the session cache first. Inserts, updates and deletes fill an empty userId from
 * the saved "user_userid" preference. A delete sets isDelete to "1". Single-row writes can then
 * call InitDataUpload. The lookups select rows by whether Id is set, the delete flag, ModifyDate
 * and owner. Rows flagged as deleted are hidden only where addWhereOr is applied.
 */
package com.zentetec.cloudaccounting.db;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.db.dao.FriendsDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FriendsUtils {


    /**
     * 获取无修改时间的数据
     */
    public synchronized static List<Friends> getNotModifyData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> query = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        // Returns rows whose ModifyDate is null or empty, without any delete filter.
        query.whereOr(FriendsDao.Properties.ModifyDate.isNull(), FriendsDao.Properties.ModifyDate.eq(""));
        return query.build().list();
    }

    public synchronized static List<Friends> getAllUnUserData() {
        DBManager.getDBManager().clearCache();
        // Rows flagged as deleted that never received an Id.
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        where.where(FriendsDao.Properties.Id.isNull(), FriendsDao.Properties.IsDelete.eq("1"));
        return where.build().list();
    }


    public static synchronized List<Friends> getAllModifyData(String formatTime) {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        where.where(FriendsDao.Properties.Id.isNotNull());
        // An empty formatTime drops the time condition, so every row with an Id is returned,
        // deleted ones included.
        if (!Tool.isEmpty(formatTime)) {
            where.where(FriendsDao.Properties.ModifyDate.gt(formatTime));
        }
        return where.build().list();
    }

    public synchronized static List<Friends> getAllDeleteData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        where.where(FriendsDao.Properties.IsDelete.eq("1"), FriendsDao.Properties.Id.isNotNull());
        // Flagged rows that have an Id.
        return where.build().list();
    }

    public static synchronized List<Friends> getAllNoIdValueData() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        where.where(FriendsDao.Properties.Id.isNull());
        // Live rows without an Id.
        addWhereOr(where);
        return where.build().list();
    }

    public static synchronized List<Friends> getNotMyData(String userId) {
        DBManager.getDBManager().clearCache();
        // Rows owned by someone else: userId must be non-empty and differ from the given id.
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao()
                .queryBuilder();
        where.where(FriendsDao.Properties.UserId.isNotNull(), FriendsDao.Properties.UserId.notEq(""), FriendsDao.Properties.UserId.notEq(userId));
        return where.build().list();
    }

    public static synchronized List<Friends> getFriendsAllNotUserId() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> where = DBManager.getDBManager().getDaoSession().getFriendsDao().queryBuilder();
        // Live rows with an empty or null userId.
        addWhereOr(where);
        where.whereOr(FriendsDao.Properties.UserId.eq(""), FriendsDao.Properties.UserId.isNull());
        return where.build().list();
    }

    public synchronized static void updateFriend(Friends friends, boolean isUpload) {
        // Only this write ignores a null argument. The other writes would fail on one.
        if (friends == null) {
            return;
        }
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(friends.userId)) {
            friends.userId = SPUtils.getInstance().getString("user_userid");
        }
        DBManager.getDBManager().getDaoSession().getFriendsDao().update(friends);
        upload(isUpload);
    }

    public synchronized static void updateAllFriends(List<Friends> friendsList) {
        DBManager.getDBManager().clearCache();
        // One transaction for the list, with no userId fill and no upload.
        DBManager.getDBManager().getDaoSession().getFriendsDao().updateInTx(friendsList);
    }

    public synchronized static void insertFriend(Friends friends, boolean isUpload) {
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(friends.userId)) {
            friends.userId = SPUtils.getInstance().getString("user_userid");
        }
        // The upload is called only after the insert returns.
        DBManager.getDBManager().getDaoSession().getFriendsDao().insert(friends);
        upload(isUpload);
    }

    public synchronized static void deleteFriend(Friends friends, boolean isUpload) {
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(friends.userId)) {
            friends.userId = SPUtils.getInstance().getString("user_userid");
        }
        // A soft delete: the row stays and is written back with the flag set.
        friends.isDelete = "1";
        DBManager.getDBManager().getDaoSession().getFriendsDao().update(friends);
        upload(isUpload);
    }

    public synchronized static List<Friends> getFriendsAll() {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> queryBuilder = DBManager.getDBManager().getDaoSession().getFriendsDao().queryBuilder();
        addWhereOr(queryBuilder);
        // The sort parses createDate as a long and puts the larger value first, so "200" comes
        // before "150". A null or non-numeric createDate throws NumberFormatException out of this
        // method.
        List<Friends> friendsList = queryBuilder.build().list();
        // 按创建时间倒序
        Collections.sort(friendsList, (o1, o2) -> Long.compare(Long.parseLong(o2.createDate), Long.parseLong(o1.createDate)));
        return friendsList;
    }

    private static void addWhereOr(QueryBuilder<Friends> queryBuilderFriends) {
        queryBuilderFriends.whereOr(FriendsDao.Properties.IsDelete.isNull(), FriendsDao.Properties.IsDelete.eq(""), FriendsDao.Properties.IsDelete.notEq("1"));
    }

    public synchronized static Friends getFriendByFid(String fid) {
        DBManager.getDBManager().clearCache();
        QueryBuilder<Friends> queryBuilderFriends = DBManager.getDBManager().getDaoSession().getFriendsDao().queryBuilder();
        addWhereOr(queryBuilderFriends);
        // Matches on Fid among live rows.
        queryBuilderFriends.where(FriendsDao.Properties.Fid.eq(fid));
        List<Friends> friendsList = queryBuilderFriends.build().list();
        if (friendsList.size() > 0) {
            // The first match is returned and extra rows with the same Fid are soft-deleted
            // without an upload. The nested deleteFriend call re-enters this class's lock.
            Friends friends = friendsList.remove(0);
            if (friendsList.size() > 0) {
                for (int i = 0; i < friendsList.size(); i++) {
                    Friends friends1 = friendsList.get(i);
                    deleteFriend(friends1, false);
                }
            }
            return friends;
        } else {
            return null;
        }
    }


    static void upload(boolean isUpload) {
        // Only a true argument calls InitDataUpload.
        if (isUpload) {
            InitDataUpload.getInstance.dataSynchronizedMain();
        }
    }
}
