/*
 * Syncs the local friends table with the server as a chain of steps, each started only by the one
 * before it: local cleanup on a one-thread pool, then server deletes, modifies, adds, and finally
 * a pull of server changes merged into the local table by fid. A step moves on only when the
 * server answers with HttpConstants.http_ok. Any error or other code calls
 * InitDataUpload.getInstance.sendUploadErrorMsg() and ends the chain. The stored
 * "lastQueryFriendsUploadTimeStamp" decides which local rows are sent as modified and which server
 * rows are pulled, and in this file it is written only after a pull has been merged.
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.db.FriendsUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsUpload {
    /**
     * Shared instance; the class keeps no fields, so a run's progress lives only in the database
     * and the stored timestamp.
     */
    public static FriendsUpload mFriendsUpload = new FriendsUpload();

    /**
     * Needs a stored user id; without one it reports the error and returns at once, so neither the
     * cleanup nor the network chain runs and uploadNext is never called.
     */
    public void mainUpload(UploadNext uploadNext) {
        String userId = SPUtils.getInstance().getString("user_userid");
        if (Tool.isEmpty(userId)) {
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;
        }
        // Cleanup runs before any request so the later queries see settled rows: other users' rows
        // are dropped first, then rows without a user id are claimed before getAllUnUserData picks
        // rows to delete.
        ThreadUtils.getFixedPool(1).submit(() -> {
            //删除其他用户的好友
            List<Friends> allData = FriendsUtils.getNotMyData(userId);
            if (allData.size() > 0) {
                DeleteDBUtils.deleteAllFriend(allData);
                allData.clear();
            }
            //没有userId赋值
            List<Friends> friends = FriendsUtils.getFriendsAllNotUserId();
            if (friends.size() > 0) {
                for (Friends friend : friends) {
                    // Claimed rows also get the current time in milliseconds, as a decimal string,
                    // for their modify date, so they go out with this run as changed data.
                    friend.userId = userId;
                    friend.setModifyDate(System.currentTimeMillis() + "");
                }
                FriendsUtils.updateAllFriends(friends);
                friends.clear();
            }
            //旧的未修改过的数据
            List<Friends> modify0 = FriendsUtils.getNotModifyData();
            // Rows from getNotModifyData are given the current time as their modify date and saved
            // back, in the same string form as above.
            if (modify0.size() > 0) {
                for (int i = 0; i < modify0.size(); i++) {
                    modify0.get(i).setModifyDate(System.currentTimeMillis() + "");
                }
                FriendsUtils.updateAllFriends(modify0);
                modify0.clear();
            }
            List<Friends> allUnUserData = FriendsUtils.getAllUnUserData();
            if (allUnUserData.size() > 0) {
                DeleteDBUtils.deleteAllFriend(allUnUserData);
            }
            // Cleared even when nothing was deleted; the list is not used again.
            allUnUserData.clear();
            // Still on the pool thread; from here each later step is started by the previous
            // step's HTTP callback.
            deleteAllDataToServiceFriends(uploadNext);
        });
    }

    /**
     * First network step: rows marked for deletion are removed on the server before modified or
     * new rows are sent. With none, it passes straight on to the modify step.
     */
    void deleteAllDataToServiceFriends(UploadNext uploadNext) {
        List<Friends> allDeleteData = FriendsUtils.getAllDeleteData();
        if (allDeleteData.size() == 0) {
            modifyToServiceFriends(uploadNext);
            return;
        }

        List<String> delIds = new ArrayList<>();
        for (int delIndex = 0; delIndex < allDeleteData.size(); delIndex++) {
            // Sends the server id, so each row here must have a non-null id or toString throws.
            delIds.add(allDeleteData.get(delIndex).id.toString());
        }
        friends_delete(delIds, allDeleteData, uploadNext);
    }


    void modifyToServiceFriends(UploadNext uploadNext) {
        // The last pull time is the filter for which local rows count as modified, and the same
        // stored value drives the pull in getAllData.
        List<Friends> allModifyData = FriendsUtils.getAllModifyData(SPUtils.getInstance().getString("lastQueryFriendsUploadTimeStamp"));
        if (allModifyData.size() == 0) {
            uploadAllDataFriends(uploadNext);
            return;
        }
        friends_modify(allModifyData, uploadNext);
    }

    /**
     * Rows without a server id yet are sent as additions; with none, the chain goes straight to
     * the pull.
     */
    public void uploadAllDataFriends(UploadNext uploadNext) {
        List<Friends> allNoIdValueData = FriendsUtils.getAllNoIdValueData();
        if (allNoIdValueData.size() == 0) {
            getAllData(uploadNext);
            return;
        }
        friends_add(allNoIdValueData, uploadNext);
    }

    void getAllData(UploadNext uploadNext) {
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String queryTime = System.currentTimeMillis() + "";
        HttpService.queryAllRecords(SPUtils.getInstance().getString("lastQueryFriendsUploadTimeStamp"), Constants.table_friends, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, AllDataResult result) {
                // Both a matching code and a non-null body are needed; otherwise the run ends as
                // failed without merging and the timestamp stays as it was.
                if (code.equals(HttpConstants.http_ok) && result != null) {
                    FriendsDataRecover(result);//恢复数据
                    // Stored only after the merge returns, and with true so the write is committed
                    // at once; if the merge throws, the next pull asks again from the older time.
                    SPUtils.getInstance().put("lastQueryFriendsUploadTimeStamp", queryTime, true);
                    if (uploadNext != null) uploadNext.next();
                } else
                    InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    //==================================================================【FriendsUpdate】
    public void friends_modify(List<Friends> friendsList, UploadNext uploadNext) {
        // Local rows are not changed on success; the chain only moves on to sending additions.
        HttpService.friends_modify(friendsList, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                if (HttpConstants.http_ok.equals(code))//修改成功
                    uploadAllDataFriends(uploadNext);
                else
                    InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    //==================================================================【FriendsDelete】
    public void friends_delete(List<String> delIds, List<Friends> allDeleteData, UploadNext uploadNext) {
        HttpService.friends_delete(delIds, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                // Local rows are removed only after the server confirms, so a failed request keeps
                // them marked for the next run.
                if (HttpConstants.http_ok.equals(code)) {//删除成功，删除本地数据
                    DeleteDBUtils.deleteAllFriend(allDeleteData);
                    allDeleteData.clear();
                    modifyToServiceFriends(uploadNext);
                } else InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    //==================================================================【FriendsAdd】
    public void friends_add(List<Friends> friendsList, UploadNext uploadNext) {
        HttpService.friends_add(friendsList, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                if (HttpConstants.http_ok.equals(code)) {//添加成功
                    // Local rows are not given their new server ids here; the pull that follows
                    // brings them back and the merge matches them to local rows by fid.
                    friendsList.clear();
                    getAllData(uploadNext);
                } else InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    /**
     * Merges pulled server rows into the local table, matching on fid. Up to 20 rows are handled
     * one at a time; more than 20 go through an in-memory map that also removes server-side
     * duplicates. Example: 21 rows take the map path, 20 take the per-row path.
     */
    private void FriendsDataRecover(AllDataResult allDataResult) {
        List<Friends> friendsList = allDataResult.friendsItemLists;
        // friendsItemLists must be non-null here, or size() throws.
        LogUtils.e("friendsItemLists = " + friendsList.size());
        if (friendsList.size() > 0) {
            if (friendsList.size() > 20) {
                Map<String, Friends> friendsMap = new ArrayMap<>();
                List<String> delIds = new ArrayList<>();
                for (Friends friends : friendsList) {
                    // The first row per fid is kept. Each later duplicate adds its server id to
                    // delIds, so fids a,b,a,a give a map of a and b, and the ids of the last two.
                    if (friendsMap.containsKey(friends.fid)) {
                        delIds.add(friends.id.toString());
                    } else {
                        friendsMap.put(friends.fid, friends);
                    }
                }
                List<Friends> needModify = new ArrayList<>();
                // All local modified rows are fetched, with an empty filter rather than the stored
                // timestamp, to find server rows that already have a local copy.
                List<Friends> allModifyData = FriendsUtils.getAllModifyData("");
                for (int modifyIndex = 0; modifyIndex < allModifyData.size(); modifyIndex++) {
                    Friends localFriend = allModifyData.get(modifyIndex);
                    // Removing from the map means each server row is matched at most once, and
                    // whatever is left afterwards has no local copy. The local friendId is carried
                    // over to the server row before it is saved.
                    Friends netFriend = friendsMap.remove(localFriend.fid);
                    if (netFriend != null) {
                        needModify.add(netFriend);
                        netFriend.friendId = localFriend.friendId;
                    }
                }
                allModifyData.clear();

                //更新已存在的本地数据
                List<Friends> allNoIdValueData = FriendsUtils.getAllNoIdValueData();
                // Second pass over rows still without a server id, such as those just sent by
                // friends_add, so they take the server's data rather than being inserted a second
                // time.
                for (int modifyIndex = 0; modifyIndex < allNoIdValueData.size(); modifyIndex++) {
                    Friends localFriend = allNoIdValueData.get(modifyIndex);
                    Friends netFriend = friendsMap.remove(localFriend.fid);
                    if (netFriend != null) {
                        needModify.add(netFriend);
                        netFriend.friendId = localFriend.friendId;
                    }
                }
                if (needModify.size() > 0) {
                    FriendsUtils.updateAllFriends(needModify);
                }
                if (friendsMap.size() > 0) {
                    // Rows left in the map are new on this device and are inserted in one
                    // transaction straight through the DAO.
                    DBManager.getDBManager().getDaoSession().getFriendsDao().insertInTx(friendsMap.values());
                }
                if (delIds.size() > 0) {
                    // Duplicate rows are deleted on the server with no success check. Failure does
                    // not stop the chain, and the ids are only cleared when the call finishes.
                    HttpService.friends_delete(delIds, new HttpCall<Object>() {
                        @Override
                        public void finishLoad() {
                            super.finishLoad();
                            delIds.clear();
                        }
                    });
                }
                friendsMap.clear();
            } else {
                // Small batch path: each row is looked up by fid, then inserted if absent or
                // updated with the local friendId carried over. This path does not detect
                // duplicates.
                for (int friendIndex = 0; friendIndex < friendsList.size(); friendIndex++) {
                    Friends netFriend = friendsList.get(friendIndex);
                    Friends friends = FriendsUtils.getFriendByFid(netFriend.fid);
                    if (friends == null) {
                        FriendsUtils.insertFriend(netFriend, false);
                    } else {
                        netFriend.friendId = friends.friendId;
                        FriendsUtils.updateFriend(netFriend, false);
                    }
                }
            }
        }
    }
}
