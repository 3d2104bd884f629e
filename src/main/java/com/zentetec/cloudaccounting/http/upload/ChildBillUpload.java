/*
 * Keeps the logged-in user's child bills in step between the local database and the server as one
 * chain of stages. Each stage starts the next only when it has nothing to send or its request
 * returns the OK code. mainUpload first tidies local rows on a one-thread pool. The chain then
 * sends pending deletions, modified rows and rows from the no-id query, and finally pulls server
 * changes since the stored query time and merges them locally. A missing user id, a transport
 * error or a non-OK code calls sendUploadErrorMsg and ends the chain; only full success calls
 * next.next().
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.ChildBillUtils;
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

/**
 * 子账单初始化 数据
 *
 */
public class ChildBillUpload {

    public ChildBillUpload(){

    }

    /**
     * Shared instance; the class holds no per-run fields, so stages pass state only through method
     * arguments, the database and the SPUtils keys.
     */
    public static ChildBillUpload mChildBillUpload = new ChildBillUpload();

    /**
     * Entry point of the chain; next runs once after the final pull succeeds and may be null,
     * which is checked before it is called.
     */
    public void mainUpload(final UploadNext next){
        String userId = SPUtils.getInstance().getString("user_userid");
        // Without a stored user id nothing is cleaned or sent, and the error is reported at once
        // on the calling thread.
        if(Tool.isEmpty(userId)){
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;
        }

        // Database cleanup runs off the calling thread; the network stages start from inside this
        // task and continue from the HTTP callbacks.
        ThreadUtils.getFixedPool(1).submit(() -> {
            //清理  非本账户的数据
            List<ChildBill> notMyData = ChildBillUtils.getNotMyData(userId);
            if(notMyData.size() > 0){
                DeleteDBUtils.deleteAllChildBills(notMyData);
                notMyData.clear();
            }

            //设置当前数据的 userid
            List<ChildBill> childBills = ChildBillUtils.getChildBillsNotUserId();
            if(childBills.size() > 0){
                for(ChildBill childBill : childBills){
                    // Unowned rows are claimed by the current user and get the current time in
                    // milliseconds, as a decimal string, as their modify date.
                    childBill.userId = userId;
                    String currentTimeMillis = System.currentTimeMillis()+"";
                    childBill.setModifyDate(currentTimeMillis);
                }
                // The changed rows are written back in one call after the loop has updated every
                // one of them.
                ChildBillUtils.updateAllChildBill(childBills);
                childBills.clear();
            }

            //update 如果为空  updatetime
            List<ChildBill> notModifyData = ChildBillUtils.getNotModifyData();
            if(notModifyData.size() > 0){
                for(int i = 0 ; i < notModifyData.size(); i++){
                    ChildBill childBill = notModifyData.get(i);
                    // The time is read again for each row, so rows in one batch can differ by a
                    // few milliseconds.
                    String currentTimeMillis = System.currentTimeMillis()+"";
                    childBill.setModifyDate(currentTimeMillis);
                }
                ChildBillUtils.updateAllChildBill(notModifyData);
                notModifyData.clear();
            }

            //删除 没有用户的数据
            List<ChildBill> allUnBookData = ChildBillUtils.getAllUnUserData();
            if(allUnBookData.size() > 0){
                DeleteDBUtils.deleteAllChildBills(allUnBookData);
            }
            allUnBookData.clear();

            // Starts the upload chain; cleanup above always finishes first because both run in
            // this one task.
            deleteAllDataToServiceChildBill(next);
        });
    }

    /**
     * First stage: collects rows returned by getAllDeleteData; with none it moves straight to the
     * modify stage without a request.
     */
    void deleteAllDataToServiceChildBill(UploadNext next){
        List<ChildBill> childBills = ChildBillUtils.getAllDeleteData();
        if(childBills.size() == 0){
            modifyToServiceChildBill(next);
            return;
        }

        List<String> idList = new ArrayList<>();
        for(int i = 0 ; i < childBills.size(); i++){
            ChildBill deleted = childBills.get(i);
            // The server id is sent as a string, so each row here needs a non-null id.
            idList.add(deleted.id.toString());
        }

        // The row list goes along so exactly these rows can be removed locally once the server
        // confirms.
        child_bill_delete(idList,childBills,next);
    }

    /**
     * Second stage: selects local rows using the time of the last successful pull, as stored in
     * SPUtils; an empty result skips to the add stage.
     */
    void modifyToServiceChildBill(UploadNext next){
        String lastQueryTime = SPUtils.getInstance().getString("lastQueryChildBillUploadTimeStamp");
        List<ChildBill> childBills = ChildBillUtils.getAllModifyData(lastQueryTime);
        if(childBills.size() == 0){
            uploadAllDataChildBill(next);
            return;
        }

        child_bill_modify(childBills,next);
    }

    /**
     * 修改子账单
     */
    public void child_bill_modify(List<ChildBill> bean, final UploadNext next){
        // A transport error and a non-OK code both end the chain with sendUploadErrorMsg; only the
        // OK code moves on to the add stage.
        HttpService.child_bill_modify(bean,new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {

                if(HttpConstants.http_ok.equals(code)){
                    uploadAllDataChildBill(next);
                }else{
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
     * 删除子账单
     */
    public void child_bill_delete(List<String> bean,final List<ChildBill> allChildBillData, final UploadNext next){
        // Local rows are deleted only after the server returns the OK code; on failure they stay
        // in the database, so getAllDeleteData can return them again on a later run.
        HttpService.child_bill_delete(bean,new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {

                if(HttpConstants.http_ok.equals(code)){
                    DeleteDBUtils.deleteAllChildBills(allChildBillData);
                    allChildBillData.clear();

                    modifyToServiceChildBill(next);
                }else{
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
     * Third stage: rows from getAllNoIdValueData are sent for creation; with none the chain goes
     * straight to the pull.
     */
    public void uploadAllDataChildBill(UploadNext next){
        List<ChildBill> allChildBill = ChildBillUtils.getAllNoIdValueData();
        if(allChildBill.size() == 0){
            getAllData(next);
            return;
        }

        child_bill_add(allChildBill,next);
    }

    /**
     * 创建子账单
     */
    public void child_bill_add(List<ChildBill> bean, final UploadNext next){
        // Any data in the add response is ignored; on OK the chain goes straight to the pull.
        HttpService.child_bill_add(bean,new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {

                if(HttpConstants.http_ok.equals(code)){
                    getAllData(next);
                }else{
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
     * Final stage: pulls child bill records changed since the stored query time, merges them, then
     * saves the new query time and calls next.
     */
    void getAllData(final UploadNext next){
        String lastQueryTime = SPUtils.getInstance().getString("lastQueryChildBillUploadTimeStamp");
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String currentTimeMillis = System.currentTimeMillis()+"";

        HttpService.queryAllRecords(lastQueryTime, Constants.table_child_bill, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, AllDataResult data) {
                // A null payload counts as failure even when the code is OK.
                if(code.equals(HttpConstants.http_ok) && data != null){

                    ChildBillDataRecover(data);

                    // The time is saved only after the merge returns, so a failed request or a
                    // merge that throws leaves the old time and the next run pulls the same window
                    // again; the write uses commit rather than apply.
                    SPUtils.getInstance().put("lastQueryChildBillUploadTimeStamp",currentTimeMillis,true);

                    if(next != null){
                        next.next();
                    }
                }else{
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
     * Merges pulled rows into the local table keyed by cbId, copying the local localId onto a
     * matching server row so it updates that row instead of adding a second one.
     */
    private void ChildBillDataRecover(AllDataResult fDbData) {
        List<ChildBill> childBills = fDbData.childBillItemLists;

        // The pulled list is read without a null check, so the payload must carry a list, possibly
        // empty.
        LogUtils.e("childBillItemLists = " + childBills.size());
        if (childBills.size() > 0) {
            //数据恢复 取 本地ID  上传ID
            if(childBills.size() > 20){
                Map<String, ChildBill> server = new ArrayMap<>();
                List<String> idList = new ArrayList<>();
                for (ChildBill childBill : childBills) {
                    // Rows are deduplicated by cbId: the first copy is kept and each later copy's
                    // server id is queued for a server delete. For example, cbIds [a, b, a, a] give
                    // map {a, b} and the ids of the last two a rows in idList.
                    if (server.containsKey(childBill.cbId)) {
                        //重复数据
                        idList.add(childBill.id.toString());
                    }else{
                        server.put(childBill.cbId,childBill);
                    }
                }

                List<ChildBill> updateList = new ArrayList<>();

                // Local rows from this query are matched by cbId; each match is removed from the
                // map, so a server row is used at most once across both passes.
                List<ChildBill> allModifyData = ChildBillUtils.getAllModifyData("");
                for (int i = 0; i < allModifyData.size(); i++) {
                    ChildBill localChildBill = allModifyData.get(i);

                    ChildBill serverChildBill = server.remove(localChildBill.cbId);
                    if(serverChildBill != null){
                        updateList.add(serverChildBill);
                        // Setting localId after adding is fine because the list holds the same
                        // object.
                        serverChildBill.localId = localChildBill.localId;
                    }
                }
                allModifyData.clear();

                // A second pass over the no-id query matches server rows the first pass left in
                // the map.
                List<ChildBill> allNoValueData = ChildBillUtils.getAllNoIdValueData();
                for (int i = 0; i < allNoValueData.size(); i++) {
                    ChildBill localChildBill = allNoValueData.get(i);

                    ChildBill serverChildBill = server.remove(localChildBill.cbId);
                    if(serverChildBill != null){
                        updateList.add(serverChildBill);
                        serverChildBill.localId = localChildBill.localId;
                    }
                }

                if(updateList.size() > 0){
                    ChildBillUtils.updateAllChildBill(updateList);
                }

                // Rows left in the map matched no local row in either query and are inserted in
                // one transaction; for example 25 unique rows with 3 and 2 matches give 5 updates
                // and 20 inserts.
                if(server.size() > 0){
                    DBManager.getDBManager().getDaoSession().getChildBillDao().insertInTx(server.values());
                }

                if(idList.size() > 0){
                    // Duplicate server rows are deleted without waiting; the result is not
                    // checked, the chain goes on regardless, and finishLoad only empties the list.
                    HttpService.child_bill_delete(idList, new HttpCall<Object>() {
                        @Override
                        public void finishLoad() {
                            idList.clear();
                        }
                    });
                }
                server.clear();
            }else{
                // Small batch: each server row is looked up by cbId; a miss inserts it, a hit
                // copies the local localId so the update replaces that row.
                for (int i = 0; i < childBills.size(); i++) {
                    ChildBill childBill = childBills.get(i);
                    ChildBill childBillByChildId = ChildBillUtils.getChildBillByChildId(childBill.cbId);
                    if (childBillByChildId == null) {
                        //插入
                        ChildBillUtils.insertChildBill(childBill,false);
                    } else {
                        //更新
                        childBill.localId = childBillByChildId.localId;
                        ChildBillUtils.updateChildBill(childBill,false);
                    }
                }
            }
        }
    }
}
