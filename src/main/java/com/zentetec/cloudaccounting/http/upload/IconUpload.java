/*
 * Syncs the local category table, stored as Icons, with the server as a chain of steps: cleanup
 * plus server deletes on a one-thread pool, then modifies, adds, and a pull of server changes
 * merged by cid. A step moves on only when the server answers with HttpConstants.http_ok. Any
 * error or other code calls InitDataUpload.getInstance.sendUploadErrorMsg() and ends the chain.
 * The stored "lastQueryIconsUploadTimeStamp" filters both the local rows sent as modified and the
 * rows pulled, and in this file it is written only after a merge succeeds.
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IconUpload {
    /**
     * Shared instance with no fields; all progress lives in the database and the stored timestamp.
     */
    public static IconUpload mIconUpload = new IconUpload();

    /**
     * Needs a stored user id; without one it reports the error and returns, so nothing is synced
     * and uploadNext is never called.
     */
    public void mainUpload(UploadNext uploadNext) {
        String userId = SPUtils.getInstance().getString("user_userid");
        if (Tool.isEmpty(userId)) {
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;
        }

        // Unlike FriendsUpload, the delete step runs inside this pool task, and getAllUnUserData
        // rows are deleted before unmodified rows are stamped.
        ThreadUtils.getFixedPool(1).submit(() -> {
            //删除其他人的分组
            List<Icons> allData = IconUtils.getNotMyData(userId);
            if (allData.size() > 0) {
                DeleteDBUtils.deleteAllIcons(allData);
                allData.clear();
            }
            //没有userId的
            List<Icons> symbolIcon = IconUtils.getIconNoUserId();
            if (symbolIcon.size() > 0) {
                for (Icons symbol : symbolIcon) {
                    // Rows without a user id are claimed for the current user and stamped with the
                    // current time in milliseconds, as a string, so this run sends them as
                    // changed.
                    symbol.userId = userId;
                    symbol.setModifyDate(System.currentTimeMillis() + "");
                }
                IconUtils.updateAllIcon(symbolIcon);
                symbolIcon.clear();
            }
            List<Icons> allUnUserData = IconUtils.getAllUnUserData();
            if (allUnUserData.size() > 0) {
                DeleteDBUtils.deleteAllIcons(allUnUserData);
            }
            // Cleared whether or not anything was deleted; the list is not used again.
            allUnUserData.clear();
            //旧的未修改过的数据
            List<Icons> modify0 = IconUtils.getNotModifyData();
            // Rows from getNotModifyData get the current time as their modify date and are saved
            // back.
            if (modify0.size() > 0) {
                for (int i = 0; i < modify0.size(); i++) {
                    modify0.get(i).setModifyDate(System.currentTimeMillis() + "");
                }
                IconUtils.updateAllIcon(modify0);
                modify0.clear();
            }
            List<Icons> allDeleteData = IconUtils.getAllDeleteData();
            // With nothing to delete, it goes straight to sending modified rows, still on the pool
            // thread.
            if (allDeleteData.size() == 0) {
                modifyToServiceIcons(uploadNext);
                return;
            }

            List<String> delIds = new ArrayList<>();
            for (int delIndex = 0; delIndex < allDeleteData.size(); delIndex++) {
                // Sends server ids, so each row marked for deletion must have a non-null id or
                // toString throws.
                delIds.add(allDeleteData.get(delIndex).id.toString());
            }
            bill_category_delete(delIds, allDeleteData, uploadNext);
        });
    }

    void modifyToServiceIcons(UploadNext uploadNext) {
        // The last pull time decides which local rows are sent as modified; the same stored value
        // is used by getAllData.
        List<Icons> allModifyData = IconUtils.getAllModifyData(SPUtils.getInstance().getString("lastQueryIconsUploadTimeStamp"));
        if (allModifyData.size() == 0) {
            uploadAllDataIcons(uploadNext);
            return;
        }
        bill_category_modify(allModifyData, uploadNext);
    }

    /**
     * Rows without a server id yet are sent as additions; with none, the chain goes straight to
     * the pull.
     */
    public void uploadAllDataIcons(UploadNext uploadNext) {
        List<Icons> allNoIdValueData = IconUtils.getAllNoIdValueData();
        if (allNoIdValueData.size() == 0) {
            getAllData(uploadNext);
            return;
        }
        bill_category_add(allNoIdValueData, uploadNext);
    }

    void getAllData(UploadNext uploadNext) {
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String queryTime = System.currentTimeMillis() + "";
        HttpService.queryAllRecords(SPUtils.getInstance().getString("lastQueryIconsUploadTimeStamp"), Constants.table_category, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, AllDataResult result) {
                // Needs both a matching code and a non-null body; otherwise the run fails without
                // merging and the timestamp is left as it was.
                if (code.equals(HttpConstants.http_ok) && result != null) {
                    iconDataRecover(result);//恢复数据
                    // Committed at once, with true, and only after the merge returns, so a merge
                    // that throws leaves the older time to be asked for again.
                    SPUtils.getInstance().put("lastQueryIconsUploadTimeStamp", queryTime, true);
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

    /**
     * Merges pulled categories into the local table by cid. Up to 20 rows are looked up one by
     * one; more than 20 use an in-memory map that also drops server duplicates. Example: a pull of
     * 21 rows takes the map path.
     */
    private void iconDataRecover(AllDataResult allDataResult) {
        List<Icons> billCategoryItemLists = allDataResult.billCategoryItemLists;
        // billCategoryItemLists must be non-null here, or size() throws.
        LogUtils.e("billCategoryItemLists = " + billCategoryItemLists.size());
        if (billCategoryItemLists.size() > 0) {
            if (billCategoryItemLists.size() > 20) {
                Map<String, Icons> categoryMap = new ArrayMap<>();
                List<String> delIds = new ArrayList<>();
                for (Icons category : billCategoryItemLists) {
                    // The first row per cid is kept. Later duplicates add their server id to
                    // delIds, so cids x,y,x give a map of x and y, and the id of the second x.
                    if (categoryMap.containsKey(category.cid)) {
                        delIds.add(category.id.toString());
                    } else {
                        categoryMap.put(category.cid, category);
                    }
                }

                List<Icons> needModify = new ArrayList<>();

                // All local modified rows are fetched with an empty filter, rather than the stored
                // timestamp, to find server rows that already have a local copy.
                List<Icons> allModifyData = IconUtils.getAllModifyData("");
                for (int modifyIndex = 0; modifyIndex < allModifyData.size(); modifyIndex++) {
                    Icons localCategory = allModifyData.get(modifyIndex);
                    // Each server row is removed from the map when matched, so it is saved once,
                    // with the local iconId copied across; the rows left over have no local copy.
                    Icons netCategory = categoryMap.remove(localCategory.cid);
                    if (netCategory != null) {
                        needModify.add(netCategory);
                        netCategory.iconId = localCategory.iconId;
                    }
                }

                allModifyData.clear();

                //更新已存在的本地数据
                List<Icons> allNoIdValueData = IconUtils.getAllNoIdValueData();
                // Rows still lacking a server id, such as those just sent by bill_category_add,
                // are matched so they take the server's data instead of being inserted again.
                for (int modifyIndex = 0; modifyIndex < allNoIdValueData.size(); modifyIndex++) {
                    Icons category = allNoIdValueData.get(modifyIndex);
                    Icons netCategory = categoryMap.remove(category.cid);
                    if (netCategory != null) {
                        needModify.add(netCategory);
                        netCategory.iconId = category.iconId;
                    }
                }


                if (needModify.size() > 0) {
                    IconUtils.updateAllIcon(needModify);
                }

                if (categoryMap.size() > 0) {
                    // Leftover map entries are new on this device and are inserted in one
                    // transaction directly through the DAO.
                    DBManager.getDBManager().getDaoSession().getIconsDao().insertInTx(categoryMap.values());
                }
                if (delIds.size() > 0) {
                    // Server duplicates are deleted with no check on the result. The chain does
                    // not wait for this call; it only clears the ids when the call finishes.
                    HttpService.bill_category_delete(delIds, new HttpCall<Object>() {
                        @Override
                        public void finishLoad() {
                            delIds.clear();
                        }
                    });
                }
                categoryMap.clear();
            } else {
                // Small batch path: a row found locally by cid is updated with its iconId carried
                // over, and any other row is inserted.
                for (int iconIndex = 0; iconIndex < billCategoryItemLists.size(); iconIndex++) {
                    Icons category = billCategoryItemLists.get(iconIndex);
                    Icons careIcon = IconUtils.getIconById(category.cid);
                    if (careIcon == null) {
                        IconUtils.insertIcon(category, false);
                    } else {
                        category.iconId = careIcon.iconId;
                        IconUtils.updateIcon(category, false);
                    }
                }
            }

        }
    }


    //==================================================================【IconsAdd】

    public void bill_category_add(List<Icons> icons, UploadNext uploadNext) {
        HttpService.bill_category_add(icons, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                if (HttpConstants.http_ok.equals(code)) {//添加成功
                    // The passed rows are left as they are; the pull that follows matches them to
                    // their server copies by cid.
                    getAllData(uploadNext);
                } else
                    InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    //==================================================================【Iconsupdate】

    public void bill_category_modify(List<Icons> icons, UploadNext uploadNext) {
        HttpService.bill_category_modify(icons, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                // Local rows are not touched on success; the chain moves on to additions.
                if (HttpConstants.http_ok.equals(code))//修改成功
                    uploadAllDataIcons(uploadNext);
                else
                    InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    //==================================================================【IconsDelete】

    public void bill_category_delete(List<String> delIds, List<Icons> mIcons, UploadNext uploadNext) {
        HttpService.bill_category_delete(delIds, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String message, Object result) {
                // Local rows are deleted only once the server confirms, so after a failure they
                // stay marked for the next run.
                if (HttpConstants.http_ok.equals(code)) {//删除成功
                    DeleteDBUtils.deleteAllIcons(mIcons);
                    mIcons.clear();
                    modifyToServiceIcons(uploadNext);
                } else InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }
}
