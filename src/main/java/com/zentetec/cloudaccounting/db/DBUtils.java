/*
 * Static helpers that read and write books, bills, friends, gift records and icons through the
 * greenDAO session held by DBManager. Most methods call clearCache before touching a DAO. Bill
 * queries are scoped to the selected book, the one whose IsDefaultBook is "1"; getSelectBook
 * promotes the first book when none is marked, and deleteLedgerById calls it so a default remains
 * after a deletion. Three methods run no query themselves but submit a task to a three-thread pool
 * from ThreadUtils, handing it the callback.
 */
package com.zentetec.cloudaccounting.db;

import android.app.Activity;
import android.text.TextUtils;

import com.zentetec.cloudaccounting.tasks.AllBookBillTask;
import com.zentetec.cloudaccounting.tasks.BillDataTask;
import com.zentetec.cloudaccounting.tasks.FriendComparator;
import com.zentetec.cloudaccounting.tasks.HomeBillTask;
import com.zentetec.cloudaccounting.callback.LoadCallback;

import com.blankj.utilcode.util.ThreadUtils;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.Friend;
import com.zentetec.cloudaccounting.bean.GiftInfo;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.dao.BillBookDao;
import com.zentetec.cloudaccounting.db.dao.BillDetailDao;
import com.zentetec.cloudaccounting.db.dao.GiftInfoDao;
import com.zentetec.cloudaccounting.db.dao.IconsDao;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBUtils {
    /**
     * 获取当前默认选择的账本
     */
    public static BillBook getSelectBook() {
        DBManager.getDBManager().clearCache();
        // unique() returns null when no book is marked and throws DaoException if more than one
        // is, so at most one book may carry "1".
        BillBook books = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(BillBookDao.Properties.IsDefaultBook.eq("1")).build().unique();
        if (books == null) {
            List<BillBook> bookList = getAllBook();
            // With no default, the first stored book becomes the default and is saved; with no
            // books at all the method returns null.
            if (bookList.size() > 0) {
                bookList.get(0).isDefaultBook = "1";
                updateBillBook(bookList);
                books = bookList.get(0);
            }
        }
        return books;
    }

    /**
     * 按账本id在数据库中查询账本
     */
    public static BillBook getLedgerById(String bookID) {
        DBManager.getDBManager().clearCache();
        BillBook books = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder().where(BillBookDao.Properties.BookID.eq(bookID)).build().unique();
        return books;
    }
    /**
     * 按名称模糊查询
     */
    public static List<BillDetail> getBillsByName(String jc, String startYear,String endYear,String startMonth,
                                                 String startDate,String endDate,String endBook,String startMoney,String endMoney) {
        DBManager.getDBManager().clearCache();
        // The selected book scopes the search; each where or whereOr call adds its own condition,
        // and greenDAO ANDs them, so every filter below narrows the text match.
        BillBook billBook=getSelectBook();
        QueryBuilder<BillDetail> builder = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder().orderDesc(BillDetailDao.Properties.Date);
        // The keyword may appear anywhere in Desc or NameTemp, e.g. jc "tea" becomes the pattern
        // %tea%.
        builder.whereOr(BillDetailDao.Properties.Desc.like("%" + jc + "%"), BillDetailDao.Properties.NameTemp.like("%" + jc + "%"));
        builder.where(BillDetailDao.Properties.BookID.eq(billBook.bookID));
        if(!TextUtils.isEmpty(startDate)&&!TextUtils.isEmpty(endDate)){
            // The bounds compare year, then month, then day, so a range may cross a month or year
            // end. The start is startYear, startMonth and startDate (the day).
            builder.whereOr(BillDetailDao.Properties.Year.gt(startYear),
                    builder.and(BillDetailDao.Properties.Year.eq(startYear),BillDetailDao.Properties.Month.gt(startMonth)),
                    builder.and(BillDetailDao.Properties.Year.eq(startYear),BillDetailDao.Properties.Month.eq(startMonth),BillDetailDao.Properties.Day.ge(startDate)));
            // endDate is read as year, month and day separated by dots, e.g. "Y.M.D" gives Y, M
            // and D as the upper bound; with fewer than three parts, substring[2] throws
            // ArrayIndexOutOfBoundsException.
            String substring[]=endDate.split("\\.");
            builder.whereOr(BillDetailDao.Properties.Year.lt(substring[0]),
                    builder.and(BillDetailDao.Properties.Year.eq(substring[0]),BillDetailDao.Properties.Month.lt(substring[1])),
                    builder.and(BillDetailDao.Properties.Year.eq(substring[0]),BillDetailDao.Properties.Month.eq(substring[1]),BillDetailDao.Properties.Day.le(substring[2])));
        }else if(!TextUtils.isEmpty(startYear)&&!TextUtils.isEmpty(endYear)){
            // Without a full day range, a start and end year give an inclusive year range and the
            // month is ignored.
            builder.where(BillDetailDao.Properties.Year.ge(startYear),BillDetailDao.Properties.Year.le(endYear));
        }else if(!TextUtils.isEmpty(startYear)){
            // A single year matches exactly, narrowed to startMonth when one is given; endYear
            // alone is handled the same way below.
            builder.where(BillDetailDao.Properties.Year.eq(startYear));
            if(!TextUtils.isEmpty(startMonth)){
                builder.where(BillDetailDao.Properties.Month.eq(startMonth));
            }
        }else if(!TextUtils.isEmpty(endYear)){
            builder.where(BillDetailDao.Properties.Year.eq(endYear));
            if(!TextUtils.isEmpty(startMonth)){
                builder.where(BillDetailDao.Properties.Month.eq(startMonth));
            }
        }
        // An endBook of "0" leaves the bill type unfiltered; any other value must equal Btype.
        if(!"0".equals(endBook)){
            builder.where(BillDetailDao.Properties.Btype.eq(endBook));
        }
        // Amount bounds are inclusive; an empty startMoney sets no lower bound, and an empty or
        // "0" endMoney sets no upper bound.
        if(!TextUtils.isEmpty(startMoney)){
            builder.where(BillDetailDao.Properties.Amount.ge(startMoney));
        }
        if(!TextUtils.isEmpty(endMoney)){
            if(!"0".equals(endMoney)){
                builder.where(BillDetailDao.Properties.Amount.le(endMoney));
            }
        }
        return builder.build().list();
    }

    /**
     * 获取指定类型的账单
     */
    public static List<BillDetail> getBillsByType(String year, String month, String type) {
        DBManager.getDBManager().clearCache();
        BillBook books = getSelectBook();
        List<BillDetail> billDetails;
        // Without a year, every bill of that type in the selected book is returned, newest first.
        if (TextUtils.isEmpty(year)) {
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .orderDesc(BillDetailDao.Properties.Date)
                    .where(BillDetailDao.Properties.Btype.eq(type), BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        } else if (TextUtils.isEmpty(month)) {
            // A year without a month adds a year match; the else branch adds the month as well,
            // each keeping the type, book and newest-first order.
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .orderDesc(BillDetailDao.Properties.Date)
                    .where(BillDetailDao.Properties.Year.eq(year), BillDetailDao.Properties.Btype.eq(type),
                            BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        } else {
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .orderDesc(BillDetailDao.Properties.Date)
                    .where(BillDetailDao.Properties.Month.eq(month), BillDetailDao.Properties.Year.eq(year),
                            BillDetailDao.Properties.Btype.eq(type), BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        }

        return billDetails;

    }

    /**
     * 获取主页的账单数据
     */
    public static List<BillDetail> gethomeBills(String year, String month) {
        DBManager.getDBManager().clearCache();
        BillBook books = getSelectBook();
        List<BillDetail> billDetails;
        // Without a year every bill of the selected book is returned; unlike the other two
        // branches this one sets no ordering.
        if (TextUtils.isEmpty(year)) {
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .where(BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        } else if (TextUtils.isEmpty(month)) {
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .orderDesc(BillDetailDao.Properties.Date)
                    .where(BillDetailDao.Properties.Year.eq(year),
                            BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        } else {
            billDetails = DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                    .orderDesc(BillDetailDao.Properties.Date)
                    .where(BillDetailDao.Properties.Month.eq(month),
                            BillDetailDao.Properties.Year.eq(year),
                            BillDetailDao.Properties.BookID.eq(books.bookID))
                    .build()
                    .list();
        }

        return billDetails;

    }

    /**
     * 获取主页的账单数据
     */
    public static void getHomeBillData(Activity activity, String year, String month, LoadCallback callback) {
        // The task runs on a pool thread and receives the activity and callback; this method
        // returns right after submitting.
        ExecutorService executor = ThreadUtils.getFixedPool(3);
        executor.submit(new HomeBillTask(year, month, activity, callback));
    }
    /**
     * Same hand-off as getHomeBillData, with a type tag passed to the task in place of the
     * activity.
     */
    public static void getBillDataByType(String year, String month, String tag, LoadCallback callback) {
        ExecutorService executor = ThreadUtils.getFixedPool(3);
        executor.submit(new BillDataTask(year, month, tag ,callback));
    }
    /**
     * 获取所有的账本
     */
    public static List<BillBook> getAllBook() {
        DBManager.getDBManager().clearCache();
        // loadAll sets no order, so the first book that getSelectBook promotes is whichever the
        // database returns first.
        List<BillBook> bookList = DBManager.getDBManager().getDaoSession().getBillBookDao().loadAll();
        return bookList;
    }
    /**
     * 获取所有的账本和账单
     */
    public static void getAllBookAndBill(Activity activity,LoadCallback callback) {
        // Unlike the other two task methods, this one calls clearCache first, on the caller's
        // thread before the task is submitted.
        DBManager.getDBManager().clearCache();
        ExecutorService executor = ThreadUtils.getFixedPool(3);
        executor.submit(new AllBookBillTask(activity,callback));
    }
    /**
     * 获取所有朋友并排序
     */
    public static List<Friend> getFriendAll() {
        DBManager.getDBManager().clearCache();
        List<Friend> all =DBManager.getDBManager().getDaoSession().getFriendDao().loadAll();
        // Sorted in place with FriendComparator.COMPARATOR, whose order is defined there.
        Collections.sort(all, FriendComparator.COMPARATOR);
        return all;
    }
    /**
     * Gift records come back unsorted, unlike getFriendAll.
     */
    public static List<GiftInfo> getGiftAll() {
        DBManager.getDBManager().clearCache();
        List<GiftInfo> all =DBManager.getDBManager().getDaoSession().getGiftInfoDao().loadAll();
        return all;
    }
    public static List<GiftInfo> getGiftAllByFriendId(String friendId) {
        DBManager.getDBManager().clearCache();
        // The id string is compared with the FriendId column, and no order is set.
        List<GiftInfo> all =DBManager.getDBManager().getDaoSession().getGiftInfoDao().queryBuilder().where(GiftInfoDao.Properties.FriendId.eq(friendId)).list();
        return all;
    }

    /**
     * 获取账单
     */
    public static BillDetail getBillById(String bookId) {
        DBManager.getDBManager().clearCache();
        // The value is matched against Bdid; unique() gives null for no match and throws
        // DaoException for several, so the descending order changes no result.
        return DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder()
                .orderDesc(BillDetailDao.Properties.Date).
                        where(BillDetailDao.Properties.Bdid.eq(bookId)).build().unique();
    }

    /**
     * 获取所有的可用类型图标
     */
    public static List<Icons> getIcons(String type) {
        DBManager.getDBManager().clearCache();
        // Icons of the given type, in ascending OrderID.
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder()
                .orderAsc(IconsDao.Properties.OrderID).
                        where(IconsDao.Properties.Btype.eq(type)).build().list();
    }
    /**
     * 按id获取图标
     */
    public static Icons getIconById(String id) {
        DBManager.getDBManager().clearCache();
        // Looks up by Cid; returns null when absent and throws DaoException when more than one
        // icon shares the id.
        return DBManager.getDBManager().getDaoSession().getIconsDao().queryBuilder()
                .where(IconsDao.Properties.Cid.eq(id)).build().unique();
    }




    /**
     * 更新账本
     */
    public static void updateBillBook(List<BillBook> list) {
        DBManager.getDBManager().clearCache();
        // updateInTx writes the whole list in one transaction, which is how getSelectBook saves
        // the book it promotes.
        DBManager.getDBManager().getDaoSession().getBillBookDao().updateInTx(list);
    }

    /**
     * 删除账本
     */
    public static void deleteLedgerById(long booid) {
        DBManager.getDBManager().clearCache();
        // After the book is removed, getSelectBook is called so that, if it was the default, the
        // first remaining book is marked default and saved.
        DBManager.getDBManager().getDaoSession().getBillBookDao().deleteByKey(booid);
        getSelectBook();
    }
    public static void deleteFriend(Friend friend) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getFriendDao().delete(friend);
    }
    public static void deleteGift(GiftInfo giftInfo) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getGiftInfoDao().delete(giftInfo);
    }
    public static void deleteGiftAll(List<GiftInfo> list) {
        DBManager.getDBManager().clearCache();
        // deleteInTx removes the whole list in one transaction.
        DBManager.getDBManager().getDaoSession().getGiftInfoDao().deleteInTx(list);
    }

    /**
     * 删除账单
     */
    public static void deleteBill(BillDetail detail) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getBillDetailDao().delete(detail);
    }

    public static void deleteBillByBookType(int id) {
        DBManager.getDBManager().clearCache();
        // All bills whose BookID equals id are loaded and then deleted in one transaction; an id
        // with no bills deletes nothing.
        List<BillDetail> list=DBManager.getDBManager().getDaoSession().getBillDetailDao().queryBuilder().where(BillDetailDao.Properties.BookID.eq(id)).build().list();
        DBManager.getDBManager().getDaoSession().getBillDetailDao().deleteInTx(list);
    }
    public static void deleteIcon(Icons icons) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getIconsDao().delete(icons);
    }
    /**
     * 添加账本
     */
    public static void insertBillBook(BillBook billBook) {
        DBManager.getDBManager().clearCache();
        // insertOrReplace overwrites a row with the same key, so this also saves an edited book.
        DBManager.getDBManager().getDaoSession().getBillBookDao().insertOrReplace(billBook);
    }
    /**
     * 添加朋友
     */
    public static void insertFriend(Friend friend) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getFriendDao().insertOrReplace(friend);
    }
    /**
     * 添加礼金
     */
    public static void insertGift(GiftInfo gift) {
        DBManager.getDBManager().clearCache();
        // As with books, a gift whose key is already stored replaces that row.
        DBManager.getDBManager().getDaoSession().getGiftInfoDao().insertOrReplace(gift);
    }
    /**
     * 添加图标
     */
    public static void insertIcon(Icons icon) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getIconsDao().insertOrReplace(icon);
    }
    /**
     * 更新图标
     */
    public static void updateIcon(Icons icon) {
        DBManager.getDBManager().clearCache();
        // Unlike the insert methods, update only changes an existing row and never adds one.
        DBManager.getDBManager().getDaoSession().getIconsDao().update(icon);
    }
    /**
     * 更新朋友
     */
    public static void updateFriend(Friend friend) {
        DBManager.getDBManager().clearCache();
        DBManager.getDBManager().getDaoSession().getFriendDao().update(friend);
    }


    /**
     * 插入账单
     */
    public static void insertBillDetail(BillDetail bills) {
        DBManager.getDBManager().clearCache();
        // Bills are saved with insertOrReplace, so saving an edited bill under its existing key
        // overwrites it.
        DBManager.getDBManager().getDaoSession().getBillDetailDao().insertOrReplace(bills);
    }

}
