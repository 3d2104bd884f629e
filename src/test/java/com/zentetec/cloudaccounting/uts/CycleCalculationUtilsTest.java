package com.zentetec.cloudaccounting.uts;

import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CycleCalculationUtilsTest extends AppTest {

    @Test
    public void dailyFixBillGetsOneBillPerDaySinceItsStartOnce() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        FixBill fb = new FixBill();
        fb.fbId = UidUtils.getUid();
        fb.btype = "1";
        fb.amount = "8.5";
        fb.bookId = Constants.default_book;
        fb.categoryId = "c1";
        fb.desc = "早餐";
        fb.cycleType = Constants.cycle_day;
        fb.startDate = String.valueOf(start.getTimeInMillis());
        fb.recordDate = String.valueOf(System.currentTimeMillis());
        FixBillUtils.insert(fb);

        AtomicInteger done = new AtomicInteger();
        UIHandler.getInstence().registerCallBack(m -> {
            if (m.what == HandlerContants.msg100) done.incrementAndGet();
        });
        CycleCalculationUtils.checkCycleCalculation();
        assertTrue(Wait.until(() -> done.get() == 1));
        CycleCalculationUtils.checkCycleCalculation();
        assertTrue(Wait.until(() -> done.get() == 2));

        List<BillDetail> bills = BillDetailUtils.getBillByFbId(fb.fbId);
        assertEquals(4, bills.size());
        Calendar day = (Calendar) start.clone();
        for (int i = 0; i < 4; i++) {
            final int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
            assertEquals(1, bills.stream().filter(b -> b.year == y && b.month == m && b.day == d).count());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        BillDetail one = bills.get(0);
        assertEquals(8.5, one.amount, 0);
        assertEquals("c1", one.cid);
        assertEquals(Constants.default_book, one.bookId);
        assertEquals("1", one.btype);
    }
}
