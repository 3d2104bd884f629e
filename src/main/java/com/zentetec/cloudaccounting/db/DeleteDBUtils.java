/*
 * Physically removes rows from the local tables through the shared DBManager session. This differs
 * from the other helpers, which only set isDelete to "1". Each per-table method deletes a list the
 * caller supplies. deleteAllTableData clears whole tables and filters the bill-book and icon
 * tables before deleting from them.
 */
package com.zentetec.cloudaccounting.db;

import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.ChildBill;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.bean.Friends;
import com.zentetec.cloudaccounting.bean.Icons;

import java.util.ArrayList;
import java.util.List;

public class DeleteDBUtils {


    // Batch delete
    public static void deleteAllBillDetails(List<BillDetail> billDetailList) {
        // deleteInTx removes every entity in the list inside one transaction and matches rows by
        // entity key.
        DBManager.getDBManager().getDaoSession().getBillDetailDao().deleteInTx(billDetailList);
    }


    /**
     * Same single-transaction batch delete, for bill books.
     */
    public static void deleteAllBillBook(List<BillBook> billBookList) {
        DBManager.getDBManager().getDaoSession().getBillBookDao().deleteInTx(billBookList);
    }

    // Batch delete
    public static void deleteAllFixBill(List<FixBill> fixBillList) {
        DBManager.getDBManager().getDaoSession().getFixBillDao().deleteInTx(fixBillList);
    }

    // Batch delete
    public static void deleteAllFriend(List<Friends> friendsList) {
        DBManager.getDBManager().getDaoSession().getFriendsDao().deleteInTx(friendsList);
    }

    // Batch delete
    public static void deleteAllIcons(List<Icons> iconsList) {
        DBManager.getDBManager().getDaoSession().getIconsDao().deleteInTx(iconsList);
    }

    public static void deleteAllChildBills(List<ChildBill> childBills) {
        // Same single-transaction batch delete, for child bills.
        DBManager.getDBManager().getDaoSession().getChildBillDao().deleteInTx(childBills);
    }


    /**
     * Wipes user data but keeps system bill books (isSys "1") and default icons (isSysDefault
     * "1"); a null field (a budget row has no isSys) counts as not "1".
     */
    public static void deleteAllTableData() {

        // Bill books are loaded and deleted one row at a time, so each delete is its own statement
        // and no transaction spans the whole loop.
        List<BillBook> billBookListSource = DBManager.getDBManager().getDaoSession().getBillBookDao().loadAll();
        for (int i = 0; i < billBookListSource.size(); i++) {
            BillBook billBook = billBookListSource.get(i);
            if (!"1".equals(billBook.isSys)) {
                DBManager.getDBManager().getDaoSession().getBillBookDao().delete(billBook);
            }
        }

        List<Icons> iconsList = DBManager.getDBManager().getDaoSession().getIconsDao().loadAll();

        // Icons are collected first and then removed in one transaction. A failure in that
        // transaction leaves every collected icon in place.
        List<Icons> iconsArrayList = new ArrayList<>();
        for (int i = 0; i < iconsList.size(); i++) {
            Icons icons = iconsList.get(i);
            if (!"1".equals(icons.isSysDefault)) {
                iconsArrayList.add(icons);
            }
        }
        DBManager.getDBManager().getDaoSession().getIconsDao().deleteInTx(iconsArrayList);


        // deleteAll empties these four tables outright, ignoring isDelete flags and ownership.
        DBManager.getDBManager().getDaoSession().getChildBillDao().deleteAll();
        DBManager.getDBManager().getDaoSession().getFriendsDao().deleteAll();
        DBManager.getDBManager().getDaoSession().getFixBillDao().deleteAll();
        DBManager.getDBManager().getDaoSession().getBillDetailDao().deleteAll();

    }


}
