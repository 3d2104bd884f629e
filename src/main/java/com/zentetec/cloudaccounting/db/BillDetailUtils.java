/*
 * Reads and writes BillDetail rows through the greenDAO session held by DBManager, serving screen
 * queries, sync bookkeeping and soft deletion. Every public method is static and synchronized on
 * the class, and most call DBManager's clearCache before touching the DAO. Deletion never removes
 * a row: it sets isDelete to "1", and the screen queries leave such rows out through addWhereOr.
 * The asynchronous home and search methods query on a three-thread pool, group or total the
 * results, and post them to the Activity's UI thread through a CallObj; if the Activity is gone,
 * the callback is skipped. Writes that pass isUpload start a synchronization through
 * InitDataUpload.
 */
package com.zentetec.cloudaccounting.db;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.prisanor.base.utils.FormatUtil;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.bean.wrapper.MouthBillInfo;
import com.zentetec.cloudaccounting.db.dao.BillDetailDao;
import com.zentetec.cloudaccounting.http.upload.InitDataUpload;
import com.zentetec.cloudaccounting.uts.CallObj;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 账单表操作类
 */

public class BillDetailUtils {

    //分页查询 默认 100 条
    public static int limit = 100;

    //获取未修改的数据
    public static synchronized List<BillDetail> getNotModifyData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Matches rows whose ModifyDate equals 0; deleted rows are not filtered out here.
        return DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().where(BillDetailDao.Properties.ModifyDate.eq(0)).build().list();
    }

    //获取 id 为空且已标记删除的数据
    public static synchronized List<BillDetail> getAllUnUserData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Both conditions in one where() are ANDed, so getAllDeleteData never returns these rows,
        // because it requires a non-null Id.
        return DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .where(BillDetailDao.Properties.Id.isNull(), BillDetailDao.Properties.IsDelete.eq("1"))
                .build().list();
    }

    //获取修改的数据
    public static synchronized List<BillDetail> getAllModifyData(boolean isOrderBill, String loadLastTime) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Only rows with a non-null Id, highest Billid first, so a limit keeps the rows with the
        // highest Billid values.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .where(BillDetailDao.Properties.Id.isNotNull())
                .orderDesc(BillDetailDao.Properties.Billid);
        // An empty loadLastTime adds no time filter and returns every row with an Id, up to the
        // limit. Otherwise only rows modified after that time whose IsModifyDate is not 1 are
        // returned.
        if (!Tool.isEmpty(loadLastTime)) {
            billDetailQueryBuilder.where(BillDetailDao.Properties.ModifyDate.gt(loadLastTime),
                    BillDetailDao.Properties.IsModifyDate.notEq(1)
            );
        }
        // isOrderBill caps the result at limit rows, which is 100 unless the public static field
        // has been changed elsewhere.
        if (isOrderBill) {
            billDetailQueryBuilder.limit(limit);
        }

        return billDetailQueryBuilder.build().list();
    }

    //获取删除的数据
    public static synchronized List<BillDetail> getAllDeleteData() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        return DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .where(BillDetailDao.Properties.IsDelete.eq("1"), BillDetailDao.Properties.Id.isNotNull())
                .build().list();
    }

    //获取没有id的数据
    public static synchronized List<BillDetail> getAllNoIdValueData(boolean isOrderBill) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Rows without an Id, excluding soft-deleted ones through addWhereOr; the limit set before
        // addWhereOr still applies because greenDAO applies it when the query is built.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .where(BillDetailDao.Properties.Id.isNull())
                .orderDesc(BillDetailDao.Properties.Billid);
        if (isOrderBill) {
            billDetailQueryBuilder.limit(limit);
        }
        addWhereOr(billDetailQueryBuilder);
        List<BillDetail> list = billDetailQueryBuilder.build().list();
        return list;
    }

    //获取不是当前用户的数据
    public static synchronized List<BillDetail> getNotMyData(String userId) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // A row matches only when its UserId is non-null, non-empty and differs from userId; rows
        // with no owner are left to getBillNotUserId.
        return DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .where(BillDetailDao.Properties.UserId.isNotNull()
                        ,BillDetailDao.Properties.UserId.notEq("")
                        ,BillDetailDao.Properties.UserId.notEq(userId)
                )
                .build().list();
    }


    //获取userid 为空的数据
    public static synchronized List<BillDetail> getBillNotUserId() {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // whereOr joins the null and empty checks with OR. The deletion filter added next is ANDed
        // with that group, because greenDAO combines separate where and whereOr calls with AND.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .whereOr(BillDetailDao.Properties.UserId.isNull(), BillDetailDao.Properties.UserId.eq(""));
        addWhereOr(billDetailQueryBuilder);
        return billDetailQueryBuilder.build().list();
    }

    //按年月和类型获取账单
    public static synchronized void getBillDataByType(String year, String month, String type, CallObj callObj) {
        // The query runs on a pool thread, and callObj is also invoked on that thread rather than
        // posted to the UI thread as in getHomeBillData. The totals passed are always 0.0.
        ThreadUtils.getFixedPool(3).submit(() -> {
            List<BillDetail> bills = getBillsByType(year, month, type);
            callObj.call(bills, 0.0, 0.0);
        });
    }

    //获取某一月或者某年全部账单
    public static synchronized void getHomeBillData(Activity mContext, String year, String month, String selectBookId, CallObj CallObject) {
        // The class lock covers only the submit; the task takes the lock again inside gethomeBills
        // and cumputerBill.
        ThreadUtils.getFixedPool(3).submit(() -> {
            //清除缓存
            DBManager.getDBManager().clearCache();
            List<BillDetail> billDetails = gethomeBills(year, month, selectBookId);
            cumputerBill(mContext, CallObject, billDetails);
        });
    }

    //获取某一年全部账单
    public static synchronized void getHomeYearBillData(Activity mContext, String year, String selectBookId, CallObj homeYearFg) {
        ThreadUtils.getFixedPool(3).submit(() -> {
            //清除缓存
            DBManager.getDBManager().clearCache();
            // An empty month makes gethomeBills filter by year only.
            List<BillDetail> billDetails = gethomeBills(year, "", selectBookId);

            // Keys are the month as text, so month 3 becomes "3"; each MouthBillInfo collects that
            // month's bills and totals.
            Map<String, MouthBillInfo> result = new HashMap<>();
            double totalOut = 0;
            double totalIn = 0;
            if (billDetails.size() > 0) {
                for (int i = 0; i < billDetails.size(); i++) {
                    BillDetail billDetail = billDetails.get(i);
                    MouthBillInfo bill = result.get("" + billDetail.month);
                    if (bill == null) {
                        bill = new MouthBillInfo();
                        result.put("" + billDetail.month, bill);
                    }

                    // btype "1" counts as outgoing and "2" as incoming; any other btype is still
                    // added to the month's list but to neither total. Example: bills of 10 and 5
                    // with btype "1" in month 3 give result["3"].totalOut = 15 and totalOut = 15.
                    if ("1".equals(billDetail.btype)) {
                        totalOut = Tool.addDouble(totalOut, billDetail.amount);
                        bill.totalOut = Tool.addDouble(bill.totalOut, billDetail.amount);
                    }

                    if ("2".equals(billDetail.btype)) {
                        totalIn = Tool.addDouble(totalIn, billDetail.amount);
                        bill.totalIn = Tool.addDouble(bill.totalIn, billDetail.amount);
                    }

                    List<BillDetail> list = bill.list;
                    if (list == null) {
                        list = new ArrayList<>();
                        bill.list = list;
                    }
                    list.add(billDetail);
                }
            }

            // When the Activity is null or finishing, the callback is dropped and the caller
            // receives nothing.
            if (mContext == null || mContext.isFinishing()) {
                return;
            }

            // Copied into effectively final locals so the UI lambda can capture them.
            double finalTotalOut = totalOut;
            double finalTotalIn = totalIn;
            mContext.runOnUiThread(() -> homeYearFg.call(result, finalTotalOut, finalTotalIn));
        });
    }

    /**
     * Splits an already date-ordered list into runs of consecutive bills that share year, month
     * and day, and sums outgoing and incoming amounts. It depends on callers ordering by BillDate;
     * an unordered list would split one day into several groups.
     */
    private static synchronized void cumputerBill(Activity mContext, CallObj CallObject, List<BillDetail> billDetails) {
        List<List<BillDetail>> billDetailList = new ArrayList<>();
        List<BillDetail> dayGroup = new ArrayList<>();

        double totalOut = 0;
        double totalIn = 0;
        // An empty list yields no groups and zero totals, and the callback still runs.
        if (billDetails.size() > 0) {
            // previous starts as the first bill, so that bill always joins the group added before
            // the loop. Example: bills on the 5th, 5th and 3rd give [[5th, 5th], [3rd]].
            BillDetail previous = billDetails.get(0);
            billDetailList.add(dayGroup);
            for (int i = 0; i < billDetails.size(); i++) {
                BillDetail bill = billDetails.get(i);
                if ("1".equals(bill.btype)) {
                    totalOut = Tool.addDouble(totalOut, bill.amount);
                }
                if ("2".equals(bill.btype)) {
                    totalIn = Tool.addDouble(totalIn, bill.amount);
                }

                // A change in any of day, month or year starts a new group.
                if (previous.day == bill.day && previous.month == bill.month && previous.year == bill.year) {
                    dayGroup.add(bill);
                } else {
                    dayGroup = new ArrayList<>();
                    billDetailList.add(dayGroup);
                    dayGroup.add(bill);
                }
                previous = bill;
            }
        }

        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        double finalTotalOut = totalOut;
        double finalTotalIn = totalIn;
        mContext.runOnUiThread(() -> CallObject.call(billDetailList, finalTotalOut, finalTotalIn));
    }

    //按年月和分类 cid 查找账单
    public static synchronized List<BillDetail> getBillsByYearMonthCid(String year, String month, String cid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // The selected book narrows the results only when its bookId is non-empty; otherwise all
        // books are searched.
        BillBook selectBook = BillBookUtils.getSelectBook(false);

        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .orderDesc(BillDetailDao.Properties.BillDate)
                .where(BillDetailDao.Properties.Cid.eq(cid));
        if (!TextUtils.isEmpty(selectBook.bookId)) {
            billDetailQueryBuilder.where(BillDetailDao.Properties.BookId.eq(selectBook.bookId));
        }
        addWhereOr(billDetailQueryBuilder);
        // An empty year means no date filter; a year alone gives the whole year; a year with a
        // month gives that month. A month without a year is ignored.
        if (TextUtils.isEmpty(year)) {
            return billDetailQueryBuilder.build().list();
        } else {
            if (TextUtils.isEmpty(month)) {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            } else {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Month.eq(month), BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            }
        }
    }


    //获取某年度的所有 收入或者支出
    public static synchronized List<BillDetail> getBillsByType(String year, String month, String type) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Uses the same book, deletion and date rules as getBillsByYearMonthCid, but filters on
        // Btype instead of Cid.
        BillBook selectBook = BillBookUtils.getSelectBook(false);

        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder()
                .orderDesc(BillDetailDao.Properties.BillDate)
                .where(BillDetailDao.Properties.Btype.eq(type));
        if (!TextUtils.isEmpty(selectBook.bookId)) {
            billDetailQueryBuilder.where(BillDetailDao.Properties.BookId.eq(selectBook.bookId));
        }
        addWhereOr(billDetailQueryBuilder);
        if (TextUtils.isEmpty(year)) {
            return billDetailQueryBuilder.build().list();
        } else {
            if (TextUtils.isEmpty(month)) {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            } else {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Month.eq(month), BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            }
        }
    }

    //倒序查询数据库 获取一个列表
    public static synchronized List<BillDetail> gethomeBills(String year, String month, String selectBookId) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // A null id falls back to the selected book. An empty id (the sum of all books), or a
        // selected book whose id is empty, returns bills from all books.
        if (selectBookId == null) {
            BillBook selectBook = BillBookUtils.getSelectBook(false);
            selectBookId = selectBook.bookId;
        }
        // Newest BillDate first, which cumputerBill relies on to group bills by day.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().orderDesc(BillDetailDao.Properties.BillDate);

        addWhereOr(billDetailQueryBuilder);
        if (!TextUtils.isEmpty(selectBookId)) {
            billDetailQueryBuilder.where(BillDetailDao.Properties.BookId.eq(selectBookId));
        }

        // An empty year returns every bill of the book; a month is used only together with a year.
        if (TextUtils.isEmpty(year)) {
            return billDetailQueryBuilder.build().list();
        } else {
            if (TextUtils.isEmpty(month)) {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            } else {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Month.eq(month), BillDetailDao.Properties.Year.eq(year));
                return billDetailQueryBuilder.build().list();
            }
        }
    }

    //添加过滤删除条件
    public static synchronized void addWhereOr(QueryBuilder<BillDetail> billDetailQueryBuilder) {
        // A row passes when IsDelete is null, empty or anything but "1". The isNull term is needed
        // because in SQL a NULL column fails the notEq test, so rows with no IsDelete value would
        // otherwise be excluded.
        billDetailQueryBuilder.whereOr(BillDetailDao.Properties.IsDelete.isNull(), BillDetailDao.Properties.IsDelete.eq(""),
                BillDetailDao.Properties.IsDelete.notEq("1")
                );
    }

    //按条件查找 账单
    public static synchronized void getBillsByName(Activity mContext, String name, String year, String yearEnd, String month, String day, String endDate, String billType, String amountStart, String amountEnd, CallObj CallObject) {
        //清除缓存
        DBManager.getDBManager().clearCache();

        // clearCache runs on the caller's thread before the task is queued; the query itself runs
        // on the pool.
        ThreadUtils.getFixedPool(3).submit(() -> {
            QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                    .queryBuilder()
                    .orderDesc(BillDetailDao.Properties.BillDate);
            // A name matches bills whose Des contains it. If IconUtils finds an icon for the name,
            // bills whose Cid matches the icon's cid with LIKE (no wildcards added) also match;
            // otherwise bills whose NameTemp contains the name match.
            if (!Tool.isEmpty(name)) {
                Icons iconByName = IconUtils.getIconByName(name);
                if (iconByName != null) {
                    billDetailQueryBuilder.whereOr(
                            BillDetailDao.Properties.Des.like("%" + name + "%"),
                            BillDetailDao.Properties.Cid.like(iconByName.cid));
                } else {
                    billDetailQueryBuilder.whereOr(BillDetailDao.Properties.Des.like("%" + name + "%"),
                            BillDetailDao.Properties.NameTemp.like("%" + name + "%"));
                }
            }
            //有具体日期范围时按日期查询
            if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(endDate)) {
                // The start time is parsed from the year, month and day joined with dots.
                Long startTime = FormatUtil.getLongTime(year + "." + month + "." + day);
                // This branch runs only when both day and endDate are set, and it takes precedence
                // over the year branches. One day in milliseconds is added to the end bound, so
                // bills up to one day after the parsed end time also match.
                Long endTime = FormatUtil.getLongTime(endDate);
                billDetailQueryBuilder.where(BillDetailDao.Properties.BillDate.ge(startTime),
                        BillDetailDao.Properties.BillDate.le(endTime + DateUtils.DAY_IN_MILLIS)
                );
            } else if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(yearEnd)) {
                // An inclusive range of years; month is ignored in this branch.
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.ge(year),
                        BillDetailDao.Properties.Year.le(yearEnd)
                );
            } else if (!TextUtils.isEmpty(year)) {
                //只有开始年份
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.eq(year));
                // A month narrows only a single start or end year, never a range.
                if (!TextUtils.isEmpty(month)) {
                    billDetailQueryBuilder.where(BillDetailDao.Properties.Month.eq(month));
                }
            } else if (!TextUtils.isEmpty(yearEnd)) {
                //只有结束年份
                billDetailQueryBuilder.where(BillDetailDao.Properties.Year.eq(yearEnd));

                if (!TextUtils.isEmpty(month)) {
                    billDetailQueryBuilder.where(BillDetailDao.Properties.Month.eq(month));
                }
            }
            //账单类型
            if (!"0".equals(billType)) {
                // A billType of "0" means all types; any other value is used as the Btype filter.
                billDetailQueryBuilder.where(BillDetailDao.Properties.Btype.eq(billType));
            }

            if (!TextUtils.isEmpty(amountStart)) {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Amount.ge(amountStart));
            }

            // An empty or "0" amountEnd adds no upper bound, while a non-empty amountStart always
            // applies as a lower bound.
            if (!TextUtils.isEmpty(amountEnd) && !"0".equals(amountEnd)) {
                billDetailQueryBuilder.where(BillDetailDao.Properties.Amount.le(amountEnd));
            }

            addWhereOr(billDetailQueryBuilder);

            List<BillDetail> list = billDetailQueryBuilder.build().list();
            // Search results are grouped by day and totalled the same way as the home list.
            cumputerBill(mContext, CallObject, list);
        });
    }

    //根据id查询bill 解决bill_id 相同的这种bug
    public static synchronized BillDetail getBillById(String billid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // BdId is expected to identify one bill; any extra undeleted matches are treated as
        // duplicates.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().where(BillDetailDao.Properties.BdId.eq(billid));
        addWhereOr(billDetailQueryBuilder);

        List<BillDetail> list = billDetailQueryBuilder.build().list();

        if (list.size() > 0) {
            // The first match is kept and returned, and every other match is soft-deleted without
            // an upload, so later lookups find one. Example: three matches return the first and
            // mark the other two deleted.
            BillDetail remove = list.remove(0);
            if (list.size() > 0) {
                //删除重复的账单
                for (int i = 0; i < list.size(); i++) {
                    deleteBill(list.get(i), false);
                    // Logs the current number of duplicates on each pass.
                    Log.e("BillDetail", "getBillById: 出问题了 unique  " + list.size());
                }
            }
            return remove;
        }
        // Returns null when no undeleted bill has this BdId.
        return null;
    }

    //根据fbid查询bill
    public static synchronized List<BillDetail> getBillByFbId(String fbid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Returns the undeleted bills whose FbId equals fbid, or an empty list when there are
        // none.
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().where(BillDetailDao.Properties.FbId.eq(fbid));
        addWhereOr(billDetailQueryBuilder);
        return billDetailQueryBuilder.build().list();
    }

    //根据c_id查询bill
    public static synchronized List<BillDetail> getBillByCid(String cid) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        QueryBuilder<BillDetail> billDetailQueryBuilder = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().where(BillDetailDao.Properties.Cid.eq(cid));
        addWhereOr(billDetailQueryBuilder);
        return billDetailQueryBuilder.build().list();
    }

    //获取所有账本和账单信息
    public static synchronized void getAllBookAndBill(Activity mActivity, CallObj callObject) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        ThreadUtils.getFixedPool(3).submit(() -> {
            // Only books are loaded; they are handed to the callback on the UI thread with zero
            // totals.
            List<BillBook> allBook = BillBookUtils.getAllBook();
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mActivity.runOnUiThread(() -> callObject.call(allBook, 0.0, 0.0));
        });
    }

    /*增、改*/

    //插入数据库
    public static synchronized void insertBillDetail(BillDetail billDetail, boolean isUpload) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // An empty userId is filled from the "user_userid" preference before the insert.
        if (Tool.isEmpty(billDetail.userId)) {
            billDetail.setUserId(SPUtils.getInstance().getString("user_userid"));
        }
        DBManager.getDBManager().getDaoSession().getBillDetailDao().insert(billDetail);
        // The upload is started only after the row has been written.
        upload(isUpload);
    }

    //插入数据库
    public static synchronized void insertBillDetailAll(List<BillDetail> list) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Inserts the whole list in one transaction; unlike insertBillDetail, it neither fills
        // userId nor starts an upload.
        DBManager.getDBManager().getDaoSession().getBillDetailDao().insertInTx(list);
    }

    //更新数据库
    public static synchronized void updateBillDetail(BillDetail billDetail, boolean isUpload) {
        if (Tool.isEmpty(billDetail.userId)) {
            billDetail.setUserId(SPUtils.getInstance().getString("user_userid"));
        }

        //清除缓存
        DBManager.getDBManager().clearCache();
        // greenDAO's update matches by the entity's primary key, so the bill must already be
        // stored.
        DBManager.getDBManager().getDaoSession().getBillDetailDao().update(billDetail);
        upload(isUpload);
    }

    //批量更新
    public static synchronized void updateAllBillDetail(List<BillDetail> list) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Updates the list in one transaction, with no userId fill and no upload.
        DBManager.getDBManager().getDaoSession().getBillDetailDao().updateInTx(list);
    }

    //删除账单
    public static synchronized void deleteBill(BillDetail billDetail, boolean isUpload) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        if (Tool.isEmpty(billDetail.userId)) {
            billDetail.setUserId(SPUtils.getInstance().getString("user_userid"));
        }

        // Soft delete: the row stays in the table with isDelete "1", which addWhereOr hides and
        // getAllDeleteData picks up once the row has an Id.
        billDetail.isDelete = "1";
        DBManager.getDBManager().getDaoSession().getBillDetailDao().update(billDetail);
        upload(isUpload);
    }

    /**
     * Package-private and not synchronized; it runs InitDataUpload's main synchronization only
     * when isUpload is true.
     */
    static void upload(boolean isUpload) {
        if (isUpload) {
            InitDataUpload.getInstance.dataSynchronizedMain();
        }

    }

    //删除同一账本的所有账单
    public static synchronized void deleteBillByBookId(String bookId) {
        //清除缓存
        DBManager.getDBManager().clearCache();
        // Matches every bill of the book, including ones already deleted, and marks them all in
        // one transaction with no upload and no userId fill.
        List<BillDetail> list = DBManager.getDBManager().getDaoSession().getBillDetailDao()
                .queryBuilder().where(BillDetailDao.Properties.BookId.eq(bookId)).build().list();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isDelete = "1";

        }
        DBManager.getDBManager().getDaoSession().getBillDetailDao().updateInTx(list);
    }
}
