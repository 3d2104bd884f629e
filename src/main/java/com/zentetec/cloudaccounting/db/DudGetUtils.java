/*
 * Writes and queries BillBook rows through the shared session. Writes fill an empty createUserId,
 * and userId with it, from the saved "user_userid" preference and clear the session cache. They
 * print any exception instead of passing it to the caller. Deletion is only the flag isDelete "1",
 * and every query adds addWhereOr so flagged rows stay hidden. search, getList and getNomMoneyList
 * also require BookType "1".
 */
package com.zentetec.cloudaccounting.db;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.dao.BillBookDao;
import com.zentetec.cloudaccounting.uts.Tool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DudGetUtils {


    /**
     * Insert data
     *
     * @param billBook
     */
    public synchronized static void insert(BillBook billBook) {
        try {
            // Both owner fields are taken from the preference only when createUserId is blank. A
            // non-blank createUserId leaves userId as the caller set it.
            if (Tool.isEmpty(billBook.createUserId)) {
                billBook.createUserId = SPUtils.getInstance().getString("user_userid");
                billBook.userId = billBook.createUserId;
            }
            DBManager.getDBManager().clearCache();
            DBManager.getDBManager().getDaoSession().getBillBookDao().insert(billBook);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Update data
     *
     * @param billBook
     */
    public synchronized static void update(BillBook billBook) {
        try {
            if (Tool.isEmpty(billBook.createUserId)) {
                billBook.createUserId = SPUtils.getInstance().getString("user_userid");
                billBook.userId = billBook.createUserId;
            }
            DBManager.getDBManager().clearCache();
            DBManager.getDBManager().getDaoSession().getBillBookDao().update(billBook);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Mark data as deleted
     *
     * @param billBook
     */
    public synchronized static void delete(BillBook billBook) {
        try {
            DBManager.getDBManager().clearCache();
            // The row stays in the table, and only queries using addWhereOr stop returning it.
            billBook.isDelete = "1";
            DBManager.getDBManager().getDaoSession().getBillBookDao().update(billBook);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用来判断是否已存在相同日期的记录：日期、类型、icon
     *
     * @param year
     * @param month
     * @param type
     * @param icons
     * @return
     */
    public synchronized static BillBook search(String year, String month, String type, String icons) {
        QueryBuilder<BillBook> queryBuilder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
        addWhereOr(queryBuilder);
        // An empty month matches only rows whose month is null or "", which are records kept for
        // the whole year. A given month must match exactly.
        if (Tool.isEmpty(month)) {
            queryBuilder.whereOr(BillBookDao.Properties.Month.isNull(), BillBookDao.Properties.Month.eq(""));
        } else {
            queryBuilder.where(BillBookDao.Properties.Month.eq(month));
        }

        // Each where call is ANDed with the others and with the whereOr groups added earlier.
        queryBuilder.where(BillBookDao.Properties.Year.eq(year), BillBookDao.Properties.Type.eq(type)
                , BillBookDao.Properties.Cid.eq(icons), BillBookDao.Properties.BookType.eq("1"));
        List<BillBook> billBookList = queryBuilder.build().list();
        // Without an orderBy, the row returned when several match depends on SQLite's row order.
        return billBookList.size() > 0 ? billBookList.get(0) : null;
    }

    /**
     * 根据Cid 获取所有数据
     *
     * @param cid
     * @return
     */
    public synchronized static List<BillBook> getYusnByCid(String cid) {
        // Clears the cache and then returns every non-deleted bill book with the given Cid.
        DBManager.getDBManager().clearCache();
        QueryBuilder<BillBook> queryBuilder = DBManager.getDBManager().getDaoSession().getBillBookDao()
                .queryBuilder().where(BillBookDao.Properties.Cid.eq(cid));
        addWhereOr(queryBuilder);
        return queryBuilder.build().list();
    }

    private static void addWhereOr(QueryBuilder<BillBook> queryBuilderFriends) {
        // In SQL, NULL != '1' is not true, so notEq alone would drop rows whose flag was never
        // set. The isNull branch keeps those rows.
        queryBuilderFriends.whereOr(BillBookDao.Properties.IsDelete.isNull(), BillBookDao.Properties.IsDelete.eq(""), BillBookDao.Properties.IsDelete.notEq("1"));
    }

    /**
     * 获取无金额的记录：类型为1且账本类型为1
     *
     * @return
     */
    public static List<BillBook> getNomMoneyList() {
        QueryBuilder<BillBook> where = DBManager.getDBManager().getDaoSession().getBillBookDao()
                .queryBuilder();
        addWhereOr(where);
        where.where(BillBookDao.Properties.Type.eq("1"),BillBookDao.Properties.BookType.eq("1"));
        where.whereOr(BillBookDao.Properties.Money.eq(""), BillBookDao.Properties.Money.eq("0"), BillBookDao.Properties.Money.eq("0.0"), BillBookDao.Properties.Money.eq("0.00"));
        List<BillBook> billBookList = where.list();
        return billBookList;
    }

    public static List<BillBook> getList(String type, String year, String month) {
        QueryBuilder<BillBook> queryBuilder = DBManager.getDBManager().getDaoSession().getBillBookDao().queryBuilder();
        addWhereOr(queryBuilder);
        if (Tool.isEmpty(month)) {
            queryBuilder.whereOr(BillBookDao.Properties.Month.isNull(), BillBookDao.Properties.Month.eq(""));
        } else {
            queryBuilder.where(BillBookDao.Properties.Month.eq(month));
        }
        queryBuilder.where(BillBookDao.Properties.Type.eq(type), BillBookDao.Properties.Year.eq(year), BillBookDao.Properties.BookType.eq("1"));
        // The query narrows the rows by month, type, year and BookType. The loop below then keeps
        // only positive amounts.
        List<BillBook> billBookList = queryBuilder.build().list();
        List<BillBook> list1 = new ArrayList<>();
        for (int i = 0; i < billBookList.size(); i++) {
            BillBook billBook = billBookList.get(i);
            try {
                // For example, "12.5" is kept, while "0" and "-3" are dropped. A null or
                // non-numeric money throws and is skipped by the catch.
                double money = Double.parseDouble(billBook.money);
                if (money > 0) {
                    list1.add(billBook);
                }
            } catch (Exception e) {
                // 金额无法解析的记录跳过
            }
        }
        // Only the query result is cleared. The filtered list1 is a separate list and is returned
        // intact.
        billBookList.clear();
        return list1;
    }
}
