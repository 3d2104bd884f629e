/*
 * Runs the upload sync as a chain of callbacks. dataSynchronizedMain first matches local seed bill
 * books, and then seed categories, against the server's system records through getAllData. It then
 * passes control through UploadNext callbacks to the book, bill detail, friends, child bill, icon
 * and fixed-bill uploaders in that order, ending with UIHandler message msg100. Each step starts
 * the next one only from its own next(), so the order holds across asynchronous HTTP replies. A
 * missing token or a failed server query here posts msg113, and the chain does not continue.
 */
package com.zentetec.cloudaccounting.http.upload;

import com.blankj.utilcode.util.SPUtils;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.bean.wrapper.AllDataResult;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.DBManager;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.http.HttpCall;
import com.zentetec.cloudaccounting.http.HttpConstants;
import com.zentetec.cloudaccounting.http.HttpService;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.HandlerContants;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;

public class InitDataUpload {

    /**
     * Posts msg113 to UIHandler; it is used for a missing token and for a failed or non-ok server
     * query.
     */
    public void sendUploadErrorMsg() {
        UIHandler.getInstence().sendEmptyMessage(HandlerContants.msg113);
    }

    /**
     * Posts msg100; in this class it is reached only from the uploadFixBill callback, after every
     * uploader has finished.
     */
    public void sendUploadSuccessMsg() {
        UIHandler.getInstence().sendEmptyMessage(HandlerContants.msg100);
    }

    /**
     * Set true once initDataUpload passes the token check and false here only when the token is
     * empty; CycleCalculationUtils starts dataSynchronizedMain only while it is false.
     */
    public static boolean isUpload;
    /**
     * Shared instance that dataSynchronizedMain and CycleCalculationUtils run the chain on;
     * despite its name it is a field, not a method.
     */
    public static InitDataUpload getInstance = new InitDataUpload();

    private void initDataUpload(UploadNext next) {
        // Without a stored token no server call is made: the error message is posted and next is
        // never reached.
        if (Tool.isEmpty(SPUtils.getInstance().getString(Constants.user_token))) {
            sendUploadErrorMsg();
            isUpload = false;
            return;
        }
        isUpload = true;
        String userid = SPUtils.getInstance().getString(Constants.user_userid);
        List<BillBook> init = BillBookUtils.getInitData();

        List<BillBook> noids = new ArrayList<>();
        for (int i = 0; i < init.size(); i++) {
            BillBook bb = init.get(i);
            // A row owned by another user id is taken over by the current user and its id cleared,
            // so it counts as not yet on the server; for example, a row with userId "u1" while
            // "u2" is stored gets userId "u2" and id null.
            if (!userid.equals(bb.userId)) {
                bb.userId = userid;
                bb.id = null;
            }
            // Only rows with no id, including those just reset, are matched against the server.
            if (bb.id == null) {
                noids.add(bb);
            }
        }

        init.clear();
        // With nothing to match, the book query is skipped and the category pass starts directly;
        // otherwise initIcon is reached from getAllData's success callback.
        if (noids.size() > 0) {
            getAllData(noids, null, next, Constants.table_billbook);
        } else {
            initIcon(next);
        }
    }

    /**
     * Same pass as initDataUpload, but for seed categories; it is the step that finally calls
     * next, either directly or through getAllData with table_category.
     */
    private void initIcon(UploadNext next) {
        String userid = SPUtils.getInstance().getString(Constants.user_userid);
        List<Icons> init = IconUtils.getInitData();

        List<Icons> noids = new ArrayList<>();

        for (int i = 0; i < init.size(); i++) {
            Icons ii = init.get(i);
            if (!userid.equals(ii.userId)) {
                ii.userId = userid;
                ii.id = null;
            }
            if (ii.id == null) {
                noids.add(ii);
            }
        }

        init.clear();

        if (noids.size() > 0) {
            getAllData(null, noids, next, Constants.table_category);
        } else {
            // next may be null, and then the chain simply ends here.
            if (next != null) {
                next.next();
            }
        }
    }

    /**
     * Entry point of the whole sync. It returns without posting any message when Tool.isVp() is
     * false, or when bill_upload_open holds any non-empty value.
     */
    public void dataSynchronizedMain() {
        if (!Tool.isVp()) {
            return;
        }
        if (!Tool.isEmpty(SPUtils.getInstance().getString(Constants.bill_upload_open))) {//是否关闭自动上传
            return;
        }
        // This callback runs only after both seed passes have finished, and it starts the uploader
        // chain with books.
        InitDataUpload.getInstance.initDataUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadBook();
            }
        });
    }

    /**
     * The super.next() calls run the empty base method and change nothing; the real work is the
     * following upload call.
     */
    void uploadBook() {
        BookUpload.getBookUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadBill();
            }
        });
    }

    void uploadBill() {

        BillDetailUpload.mBillDetailUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadFriends();
            }
        });

    }

    void uploadFriends() {
        FriendsUpload.mFriendsUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadChildBill();
            }
        });
    }

    void uploadChildBill() {
        ChildBillUpload.mChildBillUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadIcons();
            }
        });
    }

    void uploadIcons() {
        IconUpload.mIconUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                uploadFixBill();
            }
        });
    }

    /**
     * Last step; this is the only place where the chain posts the success message.
     */
    void uploadFixBill() {
        FixBillUpload.mFixBillUpload.mainUpload(new UploadNext() {
            @Override
            public void next() {
                super.next();
                sendUploadSuccessMsg();
            }
        });
    }


    /**
     * Queries every remote record of the given table and uses exactly one of the two lists: noIds
     * when called from initDataUpload with table_billbook, noIconsIds when called from initIcon
     * with table_category; the other list is null.
     */
    private void getAllData(final List<BillBook> noIds, final List<Icons> noIconsIds, final UploadNext next, String table) {
        HttpService.queryAllRecords("", table, new HttpCall<AllDataResult>() {
            @Override
            public boolean showToast() {
                return false;
            }

            @Override
            public void error(String message) {
                super.error(message);
                // On a transport error neither list is saved and next is never called, so the
                // upload chain stops.
                sendUploadErrorMsg();
            }

            @Override
            public void success(String code, String desc, AllDataResult allDataResult) {
                // do/while(false) gives a single break exit; a code other than http_ok, or an ok
                // answer with no result, falls through to the error message.
                do {
                    if (code.equals(HttpConstants.http_ok) && allDataResult != null) {
                        if (allDataResult != null) {

                            if (noIds != null) {
                                List<BillBook> allbook = allDataResult.billBookItemLists;
                                List<BillBook> sys = new ArrayList<>();
                                for (int i = 0; i < allbook.size(); i++) {
                                    BillBook item = allbook.get(i);
                                    // Only remote books flagged isSys "1" are kept; the local seed
                                    // ids are then copied onto them.
                                    if ("1".equals(item.isSys)) {
                                        sys.add(item);
                                    }
                                }
                                allbook.clear();
                                if (sys.size() > 0) {
                                    for (int i = 0; i < sys.size(); i++) {
                                        for (int j = 0; j < noIds.size(); j++) {
                                            // Matching is by bookId: a remote system book whose
                                            // bookId equals a local seed's takes that seed's
                                            // bookdbid, so the saved remote row carries the local
                                            // database id.
                                            if (sys.get(i).bookId.equals(noIds.get(j).bookId)) {
                                                sys.get(i).bookdbid = noIds.get(j).bookdbid;
                                            }
                                        }
                                    }
                                    BillBookUtils.updateBillBook(sys);
                                } else {
                                    // With no system books on the server, the local seeds are
                                    // saved as they are, with the userId and null id set in
                                    // initDataUpload.
                                    if (noIds.size() > 0) {
                                        BillBookUtils.updateBillBook(noIds);
                                    }
                                }
                                sys.clear();
                                noIds.clear();
                                // Moves on to the category pass without calling next, because
                                // initIcon calls it.
                                initIcon(next);
                            }

                            if (noIconsIds != null) {
                                List<Icons> allicons = allDataResult.billCategoryItemLists;
                                List<Icons> sys = new ArrayList<>();
                                for (int i = 0; i < allicons.size(); i++) {
                                    Icons item = allicons.get(i);
                                    if ("1".equals(item.isSysDefault)) {
                                        sys.add(item);
                                    }
                                }
                                allicons.clear();

                                if (sys.size() > 0) {
                                    for (Icons item : noIconsIds) {
                                        for (Icons sysIcon : sys) {
                                            // Matching is by cid: each remote system category
                                            // whose cid equals a local seed's takes that seed's
                                            // iconId.
                                            if (item.cid.equals(sysIcon.cid)) {
                                                sysIcon.iconId = item.iconId;
                                            }
                                        }
                                    }

                                    IconUtils.updateAllIcon(sys);
                                } else {
                                    if (noIconsIds.size() > 0) {
                                        IconUtils.updateAllIcon(noIconsIds);
                                    }
                                }
                                sys.clear();
                                noIconsIds.clear();
                            }

                        }
                        // Runs after either branch; release is called on the result only on this
                        // ok path.
                        allDataResult.release();
                        if (next != null) {
                            // next runs only for the category query; the book query has already
                            // handed next to initIcon, so calling it here too would start the
                            // uploader chain twice.
                            if (Constants.table_category.equals(table)) {
                                next.next();
                            }
                        }
                        break;
                    }
                    // Reached when code is not http_ok or the result is null; next is not called.
                    sendUploadErrorMsg();

                } while (false);
            }
        });
    }

    /**
     * Fetches all remote bill details and passes their ids, with every local bill detail, to
     * bill_detail_delete. Nothing is called when the server refuses or returns no list or an empty
     * one.
     */
    public void deleteAllService() {
        HttpService.queryAllRecords("", Constants.table_bill_detail, new HttpCall<AllDataResult>() {
            @Override
            public boolean showToast() {
                return false;
            }

            @Override
            public void error(String message) {
                super.error(message);
            }

            @Override
            public void success(String code, String desc, AllDataResult allDataResult) {
                List<BillDetail> remoteBills = allDataResult == null ? null : allDataResult.billDetailItemLists;
                if (HttpConstants.http_ok.equals(code) && remoteBills != null) {
                    ArrayList<String> remoteIds = new ArrayList<>();
                    for (int i = 0; i < remoteBills.size(); i++) {
                        BillDetail item = remoteBills.get(i);
                        remoteIds.add(item.id + "");
                    }
                    if (remoteIds.size() > 0) {
                        // Called only when the server listed at least one id; the local argument
                        // is every BillDetail row, and no callback is given.
                        BillDetailUpload.mBillDetailUpload.bill_detail_delete(remoteIds, DBManager.getDBManager().getDaoSession().getBillDetailDao().loadAll(), null);
                    }
                }
            }
        });
    }


}
