/*
 * Tests BillDetailUtils.getHomeBillData, which reports a month's bills grouped by day along with
 * the expense and income totals. Bills are written with insertBillDetail, one is removed with
 * deleteBill, and the result arrives through a callback that the test waits for.
 */
package com.zentetec.cloudaccounting.db;

import android.app.Activity;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.uts.Constants;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bills written through BillDetailUtils, read back as the home screen reads them.
 */
public class BillDetailUtilsTest extends AppTest {

    /**
     * Every bill is in 2024, in the default book, under category c1. billDate is noon of the given
     * day, and GregorianCalendar counts months from zero.
     */
    private static BillDetail bill(String btype, double amount, int month, int day) {
        BillDetail b = new BillDetail();
        b.bdId = UidUtils.getUid();
        b.btype = btype;
        b.amount = amount;
        b.year = 2024;
        b.month = month;
        b.day = day;
        b.billDate = new java.util.GregorianCalendar(2024, month - 1, day, 12, 0).getTimeInMillis();
        b.bookId = Constants.default_book;
        b.cid = "c1";
        return b;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeBillDataGroupsTheMonthsBillsByDayWithTotals() {
        BillDetailUtils.insertBillDetail(bill("1", 12.5, 3, 5), false);
        BillDetailUtils.insertBillDetail(bill("2", 100, 3, 3), false);
        BillDetailUtils.insertBillDetail(bill("1", 7.25, 3, 5), false);
        BillDetailUtils.insertBillDetail(bill("1", 50, 4, 1), false);
        // A deleted bill on 4 March, so that day must not form a group.
        BillDetail deleted = bill("1", 9, 3, 4);
        BillDetailUtils.insertBillDetail(deleted, false);
        BillDetailUtils.deleteBill(deleted, false);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> got = new AtomicReference<>();
        // The result arrives through the callback, so the test waits until it has been set.
        BillDetailUtils.getHomeBillData(activity, "2024", "3", null, (obj, out, in) -> got.set(new Object[]{obj, out, in}));
        assertTrue(Wait.until(() -> got.get() != null));

        List<List<BillDetail>> days = (List<List<BillDetail>>) got.get()[0];
        // Two days, newest first: 5 March with two expenses, then 3 March with one income. The
        // April bill and the deleted bill are left out.
        assertEquals(2, days.size());
        assertEquals(2, days.get(0).size());
        assertEquals(5, days.get(0).get(0).day);
        assertEquals(1, days.get(1).size());
        assertEquals(3, days.get(1).get(0).day);
        // Expenses of type "1" add up to 12.5 + 7.25 = 19.75. The income of type "2" is 100.
        assertEquals(19.75, (double) got.get()[1], 0);
        assertEquals(100, (double) got.get()[2], 0);
    }
}
