package com.zentetec.cloudaccounting.uts;

import com.prisanor.base.utils.FormatUtil;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bills a recurring rule owes from its start day up to today.
 */
public class CycleCalculationUtilsTest extends AppTest {

    @Test
    public void dailyAndWeeklyRulesOweTheStartDayAndEachDueDayUpToToday() {
        FixBill daily = rule(Constants.cycle_day, daysAgo(2), "c");
        FixBill weekly = rule(Constants.cycle_z, daysAgo(14), "c");
        FixBill weeklyToday = rule(Constants.cycle_z, daysAgo(0), "c");

        CycleCalculationUtils.checkCycleCalculation();
        assertTrue(Wait.until(() -> bills(weeklyToday) == 1 && bills(weekly) == 3 && bills(daily) == 3));
        List<BillDetail> week = BillDetailUtils.getBillByFbId(weekly.fbId);
        Calendar day = Calendar.getInstance();
        assertTrue(week.stream().anyMatch(b -> b.day == day.get(Calendar.DAY_OF_MONTH)
                && b.month == day.get(Calendar.MONTH) + 1));
        assertEquals(12.5, week.get(0).amount, 0);

        // a second run only fills gaps
        CycleCalculationUtils.checkCycleCalculation();
        Wait.settle(500);
        assertEquals(3, bills(daily));
        assertEquals(3, bills(weekly));
    }

    private static int bills(FixBill rule) {
        return BillDetailUtils.getBillByFbId(rule.fbId).size();
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.DAY_OF_MONTH);
    }

    /** A stored expense rule of 12.5 in 日常账本 from the given day (yyyy.M.d). */
    public static FixBill rule(String cycleType, String start, String cid) {
        FixBill rule = new FixBill();
        rule.fbId = UidUtils.getUid();
        rule.btype = "1";
        rule.amount = "12.5";
        rule.bookId = Constants.default_book;
        rule.categoryId = cid;
        rule.cycleType = cycleType;
        rule.startDate = FormatUtil.getLongTime(start).toString();
        rule.recordDate = System.currentTimeMillis() + "";
        FixBillUtils.insert(rule);
        return rule;
    }
}
