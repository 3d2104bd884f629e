/*
 * Keeps the logged-in user's fixed bills in step between the local database and the server through
 * a chain of stages, each starting the next only when it has nothing to send or its request
 * returns the OK code. mainUpload tidies local rows on a one-thread pool before any request. The
 * chain then sends pending deletions, modified rows and rows from the no-id query, and finally
 * pulls server changes since the stored query time and merges them into the database. Any missing
 * user id, transport error or non-OK code calls sendUploadErrorMsg and stops the chain; only full
 * success calls next.next().
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 固定账单初始化 数据
 *
 */
public class FixBillUpload {

    public FixBillUpload(){}

    /**
     * Shared instance; no per-run fields exist, so stages hand state on only through arguments,
     * the database and SPUtils keys.
     */
    public static FixBillUpload mFixBillUpload = new FixBillUpload();

    /**
     * next runs once the final pull has succeeded and may be null, which is checked before the
     * call.
     */
    public void mainUpload(final UploadNext next){
        String userId = SPUtils.getInstance().getString("user_userid");
        // With no stored user id no cleanup or request happens; the error is reported straight
        // away on the calling thread.
        if(Tool.isEmpty(userId)){
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;
        }

        // Local cleanup runs off the calling thread, and the upload chain is started from inside
        // the same task once cleanup is done.
        ThreadUtils.getFixedPool(1).submit(() -> {
            //清理  非本账户的数据
            List<FixBill> notMyData = FixBillUtils.getNotMyData(userId);
            if(notMyData.size() > 0){
                DeleteDBUtils.deleteAllFixBill(notMyData);
                notMyData.clear();
            }

            //设置当前数据的 userid
            List<FixBill> fixBills = FixBillUtils.getFixBillNotUserId();
            if(fixBills.size() > 0){
                for(FixBill fixBill : fixBills){
                    // Rows lacking a user id are given the current one and stamped with the
                    // current time in milliseconds as a decimal string.
                    fixBill.userId = userId;
                    String currentTimeMillis = System.currentTimeMillis()+"";
                    fixBill.setModifyDate(currentTimeMillis);
                }
                // The whole batch is saved in one call after every row has been changed in memory.
                FixBillUtils.updateAll(fixBills);
                fixBills.clear();
            }

            //update 如果为空  updatetime
            List<FixBill> notModifyData = FixBillUtils.getNotModifyData();
            if(notModifyData.size() > 0){
                for(int i = 0 ; i < notModifyData.size(); i++){
                    FixBill fixBill = notModifyData.get(i);
                    // The clock is read for each row, so stamps inside one batch can differ
                    // slightly.
                    String currentTimeMillis = System.currentTimeMillis()+"";
                    fixBill.setModifyDate(currentTimeMillis);
                }
                FixBillUtils.updateAll(notModifyData);
                notModifyData.clear();
            }

            //删除 没有用户的数据
            List<FixBill> allUnBookData = FixBillUtils.getAllUnUserData();
            if(allUnBookData.size() > 0){
                DeleteDBUtils.deleteAllFixBill(allUnBookData);
            }
            allUnBookData.clear();

            // The chain starts only after all four cleanup steps, since they run in order in this
            // task.
            deleteAllDataToServiceFixBill(next);
        });
    }

    /**
     * First stage: rows from getAllDeleteData are sent for server deletion; with none the modify
     * stage follows with no request.
     */
    void deleteAllDataToServiceFixBill(UploadNext next){
        List<FixBill> fixBills = FixBillUtils.getAllDeleteData();
        if(fixBills.size() == 0){
            modifyToServiceFixBill(next);
            return;
        }

        List<String> idList = new ArrayList<>();
        for(int i = 0 ; i < fixBills.size(); i++){
            FixBill deleted = fixBills.get(i);
            // Server ids go over as strings, so every row returned here needs a non-null id.
            idList.add(deleted.id.toString());
        }

        // The same rows are passed on so they can be deleted locally after the server confirms.
        fix_bill_delete(idList,fixBills,next);
    }

    /**
     * Second stage: local rows are selected using the last successful pull time kept in SPUtils;
     * none means the add stage runs next.
     */
    void modifyToServiceFixBill(UploadNext next){
        String lastQueryTime = SPUtils.getInstance().getString("lastQueryFixBillUploadTimeStamp");
        List<FixBill> fixBills = FixBillUtils.getAllModifyData(lastQueryTime);
        if(fixBills.size() == 0){
            uploadAllDataFixBill(next);
            return;
        }

        fix_bill_modify(fixBills,next);
    }

    /**
     * 修改固定账单
     */
    public void fix_bill_modify(List<FixBill> bean, final UploadNext next){
        // Both a transport error and a non-OK code stop the chain through sendUploadErrorMsg; only
        // the OK code leads to the add stage.
        HttpService.fix_bill_modify(bean,new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if(HttpConstants.http_ok.equals(code)){
                    uploadAllDataFixBill(next);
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
     * 删除固定账单
     */
    public void fix_bill_delete(List<String> bean,final List<FixBill> allFixBillData , final UploadNext next){
        // Local deletion waits for the OK code; after any failure the rows remain, so
        // getAllDeleteData can return them again on a later run.
        HttpService.fix_bill_delete(bean,new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {

                if(HttpConstants.http_ok.equals(code)){
                    DeleteDBUtils.deleteAllFixBill(allFixBillData);
                    allFixBillData.clear();

                    modifyToServiceFixBill(next);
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
     * Third stage: rows from getAllNoIdValueData are sent for creation; with none the pull runs
     * directly.
     */
    public void uploadAllDataFixBill(UploadNext next){
        List<FixBill> allFixBill = FixBillUtils.getAllNoIdValueData();
        if(allFixBill.size() == 0){
            getAllData(next);
            return;
        }

        fix_bill_add(allFixBill,next);
    }

    /**
     * 新增固定账单
     */
    public void fix_bill_add(List<FixBill> bean, final UploadNext next){
        // Any data in the response is not read; an OK code leads straight to the pull.
        HttpService.fix_bill_add(bean,new HttpCall<Object>() {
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
     * Final stage: pulls fixed bill records changed since the stored time, merges them, saves the
     * new time and calls next.
     */
    void getAllData(final UploadNext next){
        String lastQueryTime = SPUtils.getInstance().getString("lastQueryFixBillUploadTimeStamp");
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String queryTime = System.currentTimeMillis() + "";

        HttpService.queryAllRecords(lastQueryTime, Constants.table_fix_bill, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, AllDataResult data) {
                // The OK code alone is not enough; a null payload is also reported as an error.
                if(code.equals(HttpConstants.http_ok) && data != null){
                    FixBillDataRecover(data);
                    // The new time is committed only after the merge returns; if the request fails
                    // or the merge throws, the old time stays and the next run pulls the same
                    // window again.
                    SPUtils.getInstance().put("lastQueryFixBillUploadTimeStamp", queryTime, true);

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
     * Merges pulled rows into the local table keyed by fbId, copying the local fbillId onto a
     * matching server row so saving it updates that row rather than adding another.
     */
    private void FixBillDataRecover(AllDataResult fDbData) {
        List<FixBill> fixBills = fDbData.fixBillItemLists;

        // The list is used without a null check, so the payload must always carry one, even if
        // empty.
        LogUtils.e("fixBillItemLists = " + fixBills.size());
        if (fixBills.size() > 0) {
            //数据恢复 取 本地ID  上传ID
            if(fixBills.size() > 20){
                Map<String, FixBill> server = new ArrayMap<>();
                List<String> idList = new ArrayList<>();
                for (FixBill fixBill : fixBills) {
                    // Duplicates by fbId keep their first copy, and later copies' server ids are
                    // queued for a server delete. For example, [x, y, x] give map {x, y} and
                    // idList [id of the second x].
                    if (server.containsKey(fixBill.fbId)) {
                        //重复数据
                        idList.add(fixBill.id.toString());
                    }else{
                        server.put(fixBill.fbId,fixBill);
                    }
                }

                List<FixBill> updateList = new ArrayList<>();
                // Local rows from this query are matched by fbId; each match leaves the map, so no
                // server row is used twice across the two passes.
                List<FixBill> allModifyData = FixBillUtils.getAllModifyData("");
                for (int i = 0; i < allModifyData.size(); i++) {
                    FixBill localFixBill = allModifyData.get(i);

                    FixBill serverFixBill = server.remove(localFixBill.fbId);
                    if(serverFixBill != null){
                        updateList.add(serverFixBill);
                        // The key is copied after adding to the list, which still works because
                        // the list holds the same object.
                        serverFixBill.fbillId = localFixBill.fbillId;
                    }
                }
                allModifyData.clear();

                // A second pass over the no-id query matches whatever server rows the first pass
                // left behind.
                List<FixBill> allNoValueData = FixBillUtils.getAllNoIdValueData();
                for (int i = 0; i < allNoValueData.size(); i++) {
                    FixBill localFixBill = allNoValueData.get(i);

                    FixBill serverFixBill = server.remove(localFixBill.fbId);
                    if(serverFixBill != null){
                        updateList.add(serverFixBill);
                        serverFixBill.fbillId = localFixBill.fbillId;
                    }
                }

                if(updateList.size() > 0){
                    FixBillUtils.updateAll(updateList);
                }

                // Rows still in the map had no local match in either query and are inserted in one
                // transaction; for example 30 unique rows with 4 and 1 matches give 5 updates and
                // 25 inserts.
                if(server.size() > 0){
                    DBManager.getDBManager().getDaoSession().getFixBillDao().insertInTx(server.values());
                }

                if(idList.size() > 0){
                    // Duplicates are deleted on the server in the background; the outcome is not
                    // checked, the chain continues regardless, and finishLoad only clears the
                    // list.
                    HttpService.fix_bill_delete(idList, new HttpCall<Object>() {
                        @Override
                        public void finishLoad() {
                            idList.clear();
                        }
                    });
                }
                server.clear();
            }else{
                // Up to 20 rows: each is looked up by fbId; a miss inserts it, a hit takes the
                // local fbillId so the update replaces the stored row.
                for (int i = 0; i < fixBills.size(); i++) {
                    FixBill fixBill = fixBills.get(i);
                    FixBill localFixBill = FixBillUtils.getFixBillByid(fixBill.fbId);
                    if (localFixBill == null) {
                        //插入
                        FixBillUtils.insert(fixBill);
                    } else {
                        //更新
                        fixBill.fbillId = localFixBill.fbillId;
                        FixBillUtils.update(fixBill);
                    }
                }
            }
        }
    }
}
