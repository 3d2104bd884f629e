/*
 * Synchronises the local bill-detail table with the server in a fixed chain of asynchronous steps:
 * local cleanup, server deletes, server modifies, server adds, then an incremental download merged
 * back into the database. mainUpload starts the chain on a one-thread pool, and each HttpCall
 * success callback starts the next step. Any transport error or non-OK code sends
 * InitDataUpload.getInstance.sendUploadErrorMsg and ends the chain there. Between runs the code
 * keeps the user id and the lastQueryBillUploadTimeStamp key in SPUtils, which bounds both the
 * modify query and the download. The caller's UploadNext is invoked only after the downloaded
 * records have been merged.
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillDetailUpload {

    /**
     * Shared instance created when the class loads; the class has no instance fields, so every
     * call works only through SPUtils, the database helpers and HttpService.
     */
    public static BillDetailUpload mBillDetailUpload = new BillDetailUpload();

    /**
     * Entry point of the chain. The user id is read on the calling thread, and with none stored
     * the error message is sent and no task is queued.
     */
    public void mainUpload(UploadNext next) {
        String userId = SPUtils.getInstance().getString("user_userid");
        if (Tool.isEmpty(userId)) {
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;

        }
        // Cleanup and the database reads below run on a one-thread pool from ThreadUtils rather
        // than on the caller's thread; the HTTP steps started from here continue through their
        // callbacks.
        ThreadUtils.getFixedPool(1).submit(() -> {
            // Rows returned by getNotMyData for this user id are removed locally only; nothing
            // about them is sent to the server.
            List<BillDetail> notMyData = BillDetailUtils.getNotMyData(userId);
            if (notMyData.size() > 0) {
                DeleteDBUtils.deleteAllBillDetails(notMyData);
                notMyData.clear();
            }
            // Rows from getBillNotUserId get the current user id and the current time as modify
            // date, then are saved in one batch call.
            List<BillDetail> billNotUserId = BillDetailUtils.getBillNotUserId();
            if (billNotUserId.size() > 0) {
                for (BillDetail billDetail : billNotUserId) {
                    billDetail.userId = userId;
                    billDetail.setModifyDate(System.currentTimeMillis());
                }
                BillDetailUtils.updateAllBillDetail(billNotUserId);
                billNotUserId.clear();
            }

            // Rows from getNotModifyData get the current time as modify date and are saved in one
            // batch call.
            List<BillDetail> notModifyData = BillDetailUtils.getNotModifyData();
            if (notModifyData.size() > 0) {
                for (int i = 0; i < notModifyData.size(); i++) {
                    notModifyData.get(i).setModifyDate(System.currentTimeMillis());
                }
                BillDetailUtils.updateAllBillDetail(notModifyData);
                notModifyData.clear();
            }

            // Rows from getAllUnUserData are deleted locally; this runs after the user id was
            // written onto the rows from getBillNotUserId above.
            List<BillDetail> allUnUserData = BillDetailUtils.getAllUnUserData();
            if (allUnUserData.size() > 0) {
                DeleteDBUtils.deleteAllBillDetails(allUnUserData);
            }
            allUnUserData.clear();
            // Rows from getAllDeleteData choose the next step: with none the chain goes straight
            // to the modify step, otherwise their server ids are deleted first and the modify step
            // follows on success.
            List<BillDetail> allDeleteData = BillDetailUtils.getAllDeleteData();
            if (allDeleteData.size() == 0) {
                modifyToServiceBillDetail(next);
            } else {
                // The server delete takes ids as strings, built from each row's id in list order.
                List<String> delete = new ArrayList<>();
                for (int i = 0; i < allDeleteData.size(); i++) {
                    delete.add(allDeleteData.get(i).id.toString());
                }
                // The row list travels with the ids so the same rows can be removed locally once
                // the server confirms.
                bill_detail_delete(delete, allDeleteData, next);
            }
        });
    }

    /**
     * 上传所有本地产生的数据不存在bdId的数据
     */
    public void uploadAllDataBillDetail(UploadNext next) {
        // Step after modify: rows from getAllNoIdValueData(true) are uploaded as new records, and
        // with none the code moves directly to the download. After a successful add the download
        // also runs, so the merge sees the server's copies of the new rows.
        List<BillDetail> allNoIdValueData = BillDetailUtils.getAllNoIdValueData(true);
        if (allNoIdValueData.size() == 0) {//没有需要上传数据,则请求新数据
            getAllData(next);
        } else {
            bill_detail_add(allNoIdValueData, next);
        }
    }

    /**
     * 获取所有传过来的数据
     */
    void getAllData(UploadNext next) {
        // The stored timestamp limits the download to server changes since the last saved query
        // time; it only moves forward in the success branch below.
        String lastQueryBillUploadTimeStamp = SPUtils.getInstance().getString("lastQueryBillUploadTimeStamp");
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String queryTime = "" + System.currentTimeMillis();
        // Downloads bill-detail records changed since that timestamp; an error or a non-OK code
        // ends the chain and leaves the timestamp as it was.
        HttpService.queryAllRecords(lastQueryBillUploadTimeStamp, Constants.table_bill_detail, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, AllDataResult data) {
                if (code.equals(HttpConstants.http_ok) && data != null) {
                    billDataRecover(data);
                    // The timestamp advances only when no row without a server id remains after
                    // the merge; otherwise the same window is queried again next run. The true
                    // flag makes SPUtils commit the value synchronously.
                    if (BillDetailUtils.getAllNoIdValueData(true).size() == 0)
                        SPUtils.getInstance().put("lastQueryBillUploadTimeStamp", queryTime, true);
                    // next is optional; with null the chain simply ends after the merge.
                    if (next != null)
                        next.next();
                } else {
                    InitDataUpload.getInstance.sendUploadErrorMsg();

                }
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    /**
     * 将获取所有传过来的数据并更新到本地
     */
    private void billDataRecover(AllDataResult data) {
        List<BillDetail> billDetailItemLists = data.billDetailItemLists;
        LogUtils.e("billDetailItemLists = " + billDetailItemLists.size());
        // An empty response changes nothing locally.
        if (billDetailItemLists.size() <= 0)
            return;
        // Up to 20 records are merged one by one with a lookup each: 20 records cost 20
        // getBillById queries, while 21 switch to the map path, which reads the local modify and
        // no-id lists once each.
        if (billDetailItemLists.size() <= 20) {
            for (int i1 = 0; i1 < billDetailItemLists.size(); i1++) {
                BillDetail billDetail = billDetailItemLists.get(i1);
                // A record whose bdId has no local row is inserted; otherwise it is written as an
                // update.
                BillDetail billById = BillDetailUtils.getBillById(billDetail.bdId);
                if (billById == null) {
                    BillDetailUtils.insertBillDetail(billDetail, false);
                } else {
                    // The local row's billid is copied onto the incoming copy before the update,
                    // so that field keeps its local value instead of the server object's.
                    billDetail.billid = billById.billid;
                    BillDetailUtils.updateBillDetail(billDetail, false);
                }
            }
        } else {
            // Keyed by bdId with the first server copy of each record; whatever is still in the
            // map after the two passes below is inserted as new.
            Map<String, BillDetail> billMap = new ArrayMap<>();
            List<String> deleteIds = new ArrayList<>();
            // For example, 25 records in which one bdId appears twice leave 24 map entries and one
            // id in deleteIds.
            for (BillDetail billDetail : billDetailItemLists) {
                // If a bdId repeats in one response, the first copy is kept locally and the later
                // copy's server id is queued for a server delete.
                if (billMap.containsKey(billDetail.bdId)) {
                    deleteIds.add(billDetail.id.toString());
                } else
                    billMap.put(billDetail.bdId, billDetail);
            }
            List<BillDetail> updateList = new ArrayList<>();
            // Local rows from getAllModifyData(false, "") that also arrived from the server are
            // taken out of the map and go to the batch update, with the local billid carried over.
            List<BillDetail> allModifyData = BillDetailUtils.getAllModifyData(false, "");
            for (int i2 = 0; i2 < allModifyData.size(); i2++) {
                BillDetail billDetail = allModifyData.get(i2);
                BillDetail remove = billMap.remove(billDetail.bdId);
                if (remove != null) {
                    updateList.add(remove);
                    // isModifyDate is set to "1" only on records matched in this pass, not on
                    // those matched through the no-id rows below.
                    remove.isModifyDate = "1";
                    remove.billid = billDetail.billid;
                }
            }
            allModifyData.clear();
            // Local rows without a server id that share a bdId with a downloaded record are
            // matched the same way, so they are updated instead of getting a second inserted row.
            List<BillDetail> allNoIdValueData = BillDetailUtils.getAllNoIdValueData(false);
            for (BillDetail billDetail : allNoIdValueData) {
                BillDetail remove = billMap.remove(billDetail.bdId);
                if (remove != null) {
                    updateList.add(remove);
                    remove.billid = billDetail.billid;
                }
            }
            if (updateList.size() > 0)
                BillDetailUtils.updateAllBillDetail(updateList);
            if (billMap.size() > 0) {
                // Records with no match in either local list are inserted in one DAO transaction,
                // without the BillDetailUtils insert helper used in the small path.
                DBManager.getDBManager().getDaoSession().getBillDetailDao().insertInTx(billMap.values());
            }
            billMap.clear();

            // Duplicate server copies are deleted without waiting; the callback only clears the id
            // list in finishLoad and neither reports errors nor continues the chain.
            if (deleteIds.size() > 0) {
                HttpService.bill_detail_delete(deleteIds, new HttpCall<Object>() {
                    @Override
                    public void finishLoad() {
                        super.finishLoad();
                        deleteIds.clear();
                    }
                });
            }
        }


    }

    void modifyToServiceBillDetail(UploadNext next) {
        // Step after the deletes: rows from getAllModifyData(true, timestamp) are sent as
        // modifications, and with none control passes directly to the add step.
        String lastQueryBillUploadTimeStamp = SPUtils.getInstance().getString("lastQueryBillUploadTimeStamp");
        List<BillDetail> allModifyData = BillDetailUtils.getAllModifyData(true, lastQueryBillUploadTimeStamp);
        if (allModifyData.size() == 0) {
            uploadAllDataBillDetail(next);
            return;
        }
        bill_detail_modify(allModifyData, next);
    }

    private void bill_detail_add(List<BillDetail> billDetailList, UploadNext next) {
        // An OK code goes straight to the download; any other outcome ends the chain with the
        // error message.
        HttpService.bill_detail_add(billDetailList, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if (HttpConstants.http_ok.equals(code)) {
                    getAllData(next);
                } else {
                    InitDataUpload.getInstance.sendUploadErrorMsg();
                }
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    /**
     * 修改到服务器
     */
    private void bill_detail_modify(List<BillDetail> billDetailList, UploadNext next) {
        HttpService.bill_detail_modify(billDetailList, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                // Success continues to the add step; a non-OK code ends the chain.
                if (HttpConstants.http_ok.equals(code))
                    uploadAllDataBillDetail(next);
                else
                    InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

    /**
     * 删除
     */
    public void bill_detail_delete(List<String> ids, List<BillDetail> detailList, UploadNext next) {
        // Public, so it can be called with a null detailList, in which case only the server delete
        // happens before the modify step.
        HttpService.bill_detail_delete(ids, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if (HttpConstants.http_ok.equals(code)) {
                    // Local rows are removed only after the server confirms; on error or a non-OK
                    // code they stay in the database.
                    if (detailList != null) {
                        DeleteDBUtils.deleteAllBillDetails(detailList);
                        detailList.clear();
                    }
                    modifyToServiceBillDetail(next);
                } else {
                    InitDataUpload.getInstance.sendUploadErrorMsg();
                }
            }

            @Override
            public boolean showToast() {
                return false;
            }
        });
    }

}
