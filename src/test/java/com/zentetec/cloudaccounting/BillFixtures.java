package com.zentetec.cloudaccounting;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Bills and books stored as the app stores them, for the screens that list them; the text of the
 * app's toasts (they carry their own view); taps on views that drop a second tap within 600 ms.
 */
public final class BillFixtures {

    /** A bill of the first category of its type, at noon of the given day (month 1-12). */
    public static BillDetail bill(String btype, double amount, int year, int month, int day, String remark, String bookId) {
        BillDetail bill = new BillDetail();
        bill.bdId = UidUtils.getUid();
        bill.btype = btype;
        bill.amount = amount;
        bill.year = year;
        bill.month = month;
        bill.day = day;
        bill.des = remark;
        Calendar noon = Calendar.getInstance();
        noon.clear();
        noon.set(year, month - 1, day, 12, 0);
        bill.billDate = noon.getTimeInMillis();
        bill.recordDate = String.valueOf(noon.getTimeInMillis());
        bill.modifyDate = System.currentTimeMillis();
        bill.bookId = bookId;
        bill.cid = IconUtils.getIconsNotSoftDelete(btype).get(0).cid;
        BillDetailUtils.insertBillDetail(bill, false);
        return bill;
    }

    /** A user's book beside the system ones, not the default. */
    public static BillBook book(String name) {
        BillBook book = new BillBook();
        book.bookId = UidUtils.getUid();
        book.name = name;
        book.isDefaultBook = "0";
        book.bookLogoImg = "";
        BillBookUtils.insertBillBook(book, false);
        return book;
    }

    /** A stored budget (a BillBook of bookType "1") of an expense category; month "" for a year. */
    public static BillBook budget(String cid, String year, String month, String money) {
        BillBook budget = new BillBook();
        budget.bookId = UidUtils.getUid();
        budget.type = "1";
        budget.bookType = "1";
        budget.cid = cid;
        budget.year = year;
        budget.month = month;
        budget.money = money;
        DudGetUtils.insert(budget);
        return budget;
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.prisanor.base.R.id.toast_view)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view whose screen ignores a tap that comes within 600 ms of the last one. */
    public static void tap(View view) {
        try {
            Thread.sleep(610);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }
}
