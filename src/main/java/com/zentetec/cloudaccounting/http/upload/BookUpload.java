/*
 * Synchronises the local bill-book table with the server through the same chain as the bill-detail
 * upload: local cleanup, server deletes, modifies, adds, then an incremental download merged into
 * the database. mainUpload runs the cleanup on a one-thread pool, and every later step starts from
 * the previous HttpCall success callback; an error or non-OK code sends InitDataUpload's error
 * message and stops the chain. Besides the rows from getAllDeleteData, books returned by
 * DudGetUtils.getNomMoneyList are deleted too, through the server when they carry an id and
 * locally right away when they do not. The lastQueryBookUploadTimeStamp key in SPUtils bounds the
 * modify query and the download, and the caller's UploadNext runs after the merge.
 */
package com.zentetec.cloudaccounting.http.upload;

import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.DeleteDBUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookUpload {


    /**
     * Shared instance created when the class loads; the class keeps no other fields, so all state
     * lives in SPUtils and the database.
     */
    public static BookUpload getBookUpload = new BookUpload();

    /**
     * Entry point of the chain; the user id is read on the calling thread before anything is
     * queued.
     */
    public void mainUpload(UploadNext next) {
        String userId = SPUtils.getInstance().getString("user_userid");
        // Without a stored user id the error message is sent and no cleanup or upload runs.
        if (Tool.isEmpty(userId)) {
            InitDataUpload.getInstance.sendUploadErrorMsg();
            return;
        }
        // Cleanup and the database reads run on a one-thread pool from ThreadUtils, off the
        // caller's thread; the HTTP steps continue through their callbacks.
        ThreadUtils.getFixedPool(1).submit(() -> {
            // Books returned by getNotMyData for this user id are removed locally only, with no
            // server call.
            List<BillBook> notMyData = BillBookUtils.getNotMyData(userId);
            if (notMyData.size() > 0) {
                DeleteDBUtils.deleteAllBillBook(notMyData);
                notMyData.clear();
            }
            // Books from getNotSetUidBook get the current user as createUserId and the current
            // time in milliseconds, as a string, as modify date, then are saved in one batch.
            List<BillBook> notSetUidBook = BillBookUtils.getNotSetUidBook();
            if (notSetUidBook.size() > 0) {
                for (BillBook billBook : notSetUidBook) {
                    billBook.createUserId = userId;
                    billBook.setModifyDate(System.currentTimeMillis() + "");
                }
                BillBookUtils.updateBillBook(notSetUidBook);
                notSetUidBook.clear();
            }
            // Books from getAllUnUserData are deleted locally after the createUserId stamping
            // above.
            List<BillBook> allUnUserData = BillBookUtils.getAllUnUserData();
            if (allUnUserData.size() > 0) {
                DeleteDBUtils.deleteAllBillBook(allUnUserData);
            }
            allUnUserData.clear();
            // Books from getNotModifyData get the current time as modify date and are saved in one
            // batch.
            List<BillBook> notModifyData = BillBookUtils.getNotModifyData();
            if (notModifyData.size() > 0) {
                for (int i = 0; i < notModifyData.size(); i++) {
                    notModifyData.get(i).setModifyDate(System.currentTimeMillis() + "");
                }
                BillBookUtils.updateBillBook(notModifyData);
                notModifyData.clear();
            }

            // delete and allDeleteData grow together, so after the server confirms, the local
            // delete covers books from both sources.
            List<BillBook> allDeleteData = BillBookUtils.getAllDeleteData();
            List<String> delete = new ArrayList<>();
            for (int i = 0; i < allDeleteData.size(); i++) {
                delete.add(allDeleteData.get(i).id.toString());
            }
            // Each book from getNomMoneyList is split by whether it has a server id.
            List<BillBook> nomMoneyList = DudGetUtils.getNomMoneyList();
            List<BillBook> deleteBook = new ArrayList<>();
            for (int i = 0; i < nomMoneyList.size(); i++) {
                BillBook billBook = nomMoneyList.get(i);
                // A book with a server id joins the server delete; one without is removed locally
                // at once. For example three such books, two with ids, add two ids and remove one
                // row immediately.
                if (billBook.id != null) {
                    delete.add(billBook.id.toString());
                    allDeleteData.add(billBook);
                } else {
                    deleteBook.add(billBook);
                }
            }
            if (deleteBook.size() > 0) {
                DeleteDBUtils.deleteAllBillBook(deleteBook);
            }
            deleteBook.clear();
            // With nothing to delete on the server the chain goes straight to the modify step.
            if (allDeleteData.size() == 0) {
                modifyToService(next);
            } else {
                bill_book_delete(delete, allDeleteData, next);
            }
        });
    }


    /**
     * Local rows are removed only after the server confirms; on error or a non-OK code they stay
     * and the chain ends.
     */
    public void bill_book_delete(List<String> ids, List<BillBook> billBooklist, UploadNext next) {
        HttpService.bill_book_delete(ids, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if (HttpConstants.http_ok.equals(code)) {
                    DeleteDBUtils.deleteAllBillBook(billBooklist);
                    billBooklist.clear();
                    modifyToService(next);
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
     * Step after the deletes: books from getAllModifyData(timestamp) are sent as modifications,
     * and with none control passes to the add step.
     */
    public void modifyToService(UploadNext next) {
        String lastQueryBookUploadTimeStamp = SPUtils.getInstance().getString("lastQueryBookUploadTimeStamp");
        List<BillBook> allModifyData = BillBookUtils.getAllModifyData(lastQueryBookUploadTimeStamp);
        if (allModifyData.size() == 0) {
            uploadAllData(next);
            return;
        }
        bill_book_modify(allModifyData, next);
    }

    /**
     * 把所有本地多出来的数据上传到服务器上面
     */
    public void uploadAllData(UploadNext next) {
        // Books from getAllNoIdValueData are uploaded as new; with none the download runs
        // directly, and after a successful add it runs too.
        List<BillBook> allNoIdValueData = BillBookUtils.getAllNoIdValueData();
        if (allNoIdValueData.size() == 0) {
            getAllData(next);
            return;
        }
        bill_book_add(allNoIdValueData, next);
    }

    /**
     * 获取所有数据进行更新
     */
    void getAllData(UploadNext next) {
        // The stored timestamp limits the download to server changes since the last saved query
        // time.
        String lastQueryBookUploadTimeStamp = SPUtils.getInstance().getString("lastQueryBookUploadTimeStamp");
        // Taken before the query, so a change made on the server while it runs is pulled next time.
        String queryTime = "" + System.currentTimeMillis();
        // Downloads bill-book records changed since that timestamp; an error or non-OK code ends
        // the chain and keeps the old timestamp.
        HttpService.queryAllRecords(lastQueryBookUploadTimeStamp, Constants.table_billbook, new HttpCall<AllDataResult>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, AllDataResult data) {
                if (code.equals(HttpConstants.http_ok) && data != null) {
                    bookDataRecover(data);
                    // Unlike the bill-detail download, the timestamp advances after every
                    // successful merge, whether or not unsent books remain; the true flag commits
                    // it synchronously.
                    SPUtils.getInstance().put("lastQueryBookUploadTimeStamp", queryTime, true);
                    // next is optional; with null the chain ends after the merge.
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

    private void bookDataRecover(AllDataResult data) {
        List<BillBook> billBookItemLists = data.billBookItemLists;
        LogUtils.e("billBookItemLists = " + billBookItemLists.size());
        // An empty response changes nothing locally.
        if (billBookItemLists.size() <= 0)
            return;
        // Up to 20 books are merged one by one: 20 books cost 20 uploadGetBookById lookups, while
        // 21 switch to the map path with two list reads.
        if (billBookItemLists.size() <= 20) {
            for (int i1 = 0; i1 < billBookItemLists.size(); i1++) {
                BillBook serverBook = billBookItemLists.get(i1);
                // A bookId with no local row is inserted; otherwise the server copy is written as
                // an update.
                BillBook bookBean = BillBookUtils.uploadGetBookById(serverBook.bookId);
                if (bookBean == null) {
                    BillBookUtils.insertBillBook(serverBook, false);
                } else {
                    // The local bookdbid is copied onto the server copy before the update, so that
                    // field keeps its local value.
                    serverBook.setBookdbid(bookBean.bookdbid);
                    BillBookUtils.updateBillBook(serverBook, false);
                }
            }
        } else {
            // Keyed by bookId with the first server copy of each book; entries still here after
            // both passes below are inserted as new.
            Map<String, BillBook> billMap = new ArrayMap<>();
            List<String> deleteIds = new ArrayList<>();
            // For example, 25 books in which one bookId appears twice leave 24 map entries and one
            // queued id.
            for (BillBook serverBook : billBookItemLists) {
                // If a bookId repeats in one response, the first copy is kept and the later
                // copy's server id is queued for a server delete.
                if (billMap.containsKey(serverBook.bookId)) {
                    deleteIds.add(serverBook.id.toString());
                } else
                    billMap.put(serverBook.bookId, serverBook);
            }
            List<BillBook> updateList = new ArrayList<>();
            // The empty timestamp here differs from the one modifyToService passes, and the
            // matched server copies replace those local rows in the batch update.
            List<BillBook> allModifyData = BillBookUtils.getAllModifyData("");
            for (int i2 = 0; i2 < allModifyData.size(); i2++) {
                BillBook localBook = allModifyData.get(i2);
                BillBook remove = billMap.remove(localBook.bookId);
                // Unlike the bill-detail merge, matched books get no isModifyDate marker here;
                // only bookdbid is carried over.
                if (remove != null) {
                    updateList.add(remove);
                    remove.bookdbid = localBook.bookdbid;
                }
            }
            allModifyData.clear();
            // Local books without a server id that share a bookId with a downloaded book are
            // updated instead of getting a second inserted row.
            List<BillBook> allNoIdValueData = BillBookUtils.getAllNoIdValueData();
            for (BillBook localBook : allNoIdValueData) {
                BillBook remove = billMap.remove(localBook.bookId);
                if (remove != null) {
                    updateList.add(remove);
                    remove.bookdbid = localBook.bookdbid;
                }
            }
            if (updateList.size() > 0)
                BillBookUtils.updateBillBook(updateList);
            if (billMap.size() > 0) {
                // Books with no local match are inserted in one DAO transaction, without the
                // BillBookUtils insert helper used in the small path.
                DBManager.getDBManager().getDaoSession().getBillBookDao().insertInTx(billMap.values());
            }
            billMap.clear();

            // Duplicate server copies are deleted without waiting; the callback only clears the id
            // list in finishLoad and neither reports errors nor continues the chain.
            if (deleteIds.size() > 0) {
                HttpService.bill_book_delete(deleteIds, new HttpCall<Object>() {
                    @Override
                    public void finishLoad() {
                        super.finishLoad();
                        deleteIds.clear();
                    }
                });
            }
        }
    }

    /**
     * An OK code goes straight to the download; any other outcome ends the chain with the error
     * message.
     */
    public void bill_book_add(List<BillBook> list, UploadNext next) {
        HttpService.bill_book_add(list, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if (code.equals(HttpConstants.http_ok)) {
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
     * An OK code continues to the add step through uploadAllData; any other outcome ends the
     * chain.
     */
    public void bill_book_modify(List<BillBook> list, UploadNext next) {
        HttpService.bill_book_modify(list, new HttpCall<Object>() {
            @Override
            public void error(String msg) {
                super.error(msg);
                InitDataUpload.getInstance.sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String msg, Object data) {
                if (code.equals(HttpConstants.http_ok)) {
                    uploadAllData(next);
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
