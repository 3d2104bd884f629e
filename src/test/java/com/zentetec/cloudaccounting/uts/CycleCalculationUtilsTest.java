/*
 * Tests the job that turns stored recurring rules (FixBill) into bill rows (BillDetail). Each test
 * inserts rules, runs CycleCalculationUtils.checkCycleCalculation twice and reads back the bills
 * stored under each rule id. The first test waits for a msg100 message from UIHandler after each
 * run. The second polls the per-rule counts, then lets the second run settle. Either way, a rule
 * billed twice would show up as a count above the one expected.
 */
package com.zentetec.cloudaccounting.uts;

import com.prisanor.base.utils.FormatUtil;
import com.prisanor.base.utils.UIHandler;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bills that recurring rules owe up to today, made once each.
 */
public class CycleCalculationUtilsTest extends AppTest {

    @Test
    public void dailyFixBillGetsOneBillPerDaySinceItsStartOnce() {
        Calendar start = Calendar.getInstance();
        // The start keeps the current time of day, three days back, so the owed days are -3, -2,
        // -1 and today.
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
        // The callback is registered before the first run so no msg100 is missed; each message
        // counts one finished run.
        UIHandler.getInstence().registerCallBack(m -> {
            if (m.what == HandlerContants.msg100) done.incrementAndGet();
        });
        CycleCalculationUtils.checkCycleCalculation();
        assertTrue(Wait.until(() -> done.get() == 1));
        // Waiting for the second message makes sure the second pass has finished before bills are
        // counted, so any duplicate it made is included.
        CycleCalculationUtils.checkCycleCalculation();
        assertTrue(Wait.until(() -> done.get() == 2));

        List<BillDetail> bills = BillDetailUtils.getBillByFbId(fb.fbId);
        // Four bills, one per day from the start to today inclusive; a fifth would mean the second
        // run billed a day again.
        assertEquals(4, bills.size());
        Calendar day = (Calendar) start.clone();
        for (int i = 0; i < 4; i++) {
            // Calendar months run 0-11, while the assertion expects bills to store months 1-12,
            // hence the +1.
            final int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
            assertEquals(1, bills.stream().filter(b -> b.year == y && b.month == m && b.day == d).count());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Checks on one bill that the amount, category, book and type are those of the rule.
        BillDetail one = bills.get(0);
        assertEquals(8.5, one.amount, 0);
        assertEquals("c1", one.cid);
        assertEquals(Constants.default_book, one.bookId);
        assertEquals("1", one.btype);
    }
    @Test
    public void eachRuleOwesItsDatesUpToTodayOnce() {
        Map<String, Integer> owed = new LinkedHashMap<>();
        owed.put(rule("week-today", "2", Calendar.DAY_OF_MONTH, 0, null), 1);
        owed.put(rule("two-weeks", "2", Calendar.DAY_OF_MONTH, 14, null), 3);
        owed.put(rule("fifteen-days", "2", Calendar.DAY_OF_MONTH, 15, null), 3);
        owed.put(rule("two-months", "3", Calendar.MONTH, 2, null), 3);
        owed.put(rule("seven-months-quarterly", "4", Calendar.MONTH, 7, null), 3);
        owed.put(rule("starts-tomorrow", "1", Calendar.DAY_OF_MONTH, -1, null), 0);
        // Daily from five days ago, ending three days ago, owes days -5, -4 and -3, that is 3
        // bills.
        owed.put(rule("ended", "1", Calendar.DAY_OF_MONTH, 5, System.currentTimeMillis() - 3 * 86400000L), 3);
        // The long literal is needed: 40 * 86400000 is 3456000000, beyond the int maximum of
        // 2147483647. Monthly from three months back, ending 40 days ago, owes only the start and
        // the month after it, so 2 bills.
        owed.put(rule("ended-monthly", "3", Calendar.MONTH, 3, System.currentTimeMillis() - 40 * 86400000L), 2);
        // Started yesterday and ending in three days, it owes yesterday and today only, since
        // future dates are not billed yet.
        owed.put(rule("ends-later", "1", Calendar.DAY_OF_MONTH, 1, System.currentTimeMillis() + 3 * 86400000L), 2);

        CycleCalculationUtils.checkCycleCalculation();
        // The result of this wait is not asserted; the assertion after the second run checks the
        // counts.
        Wait.until(() -> made(owed).equals(owed));
        CycleCalculationUtils.checkCycleCalculation();
        // No message is awaited here, so a fixed pause gives a second run time to insert anything
        // extra before the counts are compared.
        Wait.settle(500);
        assertEquals(owed, made(owed));
    }

    private static String rule(String id, String cycleType, int field, int back, Long end) {
        Calendar start = Calendar.getInstance();
        // A negative back moves the start into the future, as for starts-tomorrow.
        start.add(field, -back);
        FixBill rule = new FixBill();
        rule.fbId = id;
        rule.btype = "1";
        rule.amount = "8";
        rule.bookId = "2";
        // Uses the first category of the initial icon data, so each bill points at an existing
        // category id.
        rule.categoryId = IconUtils.getInitData().get(0).cid;
        rule.cycleType = cycleType;
        rule.startDate = String.valueOf(start.getTimeInMillis());
        // An empty endDate marks a rule with no end.
        rule.endDate = end == null ? "" : String.valueOf(end);
        FixBillUtils.insert(rule);
        return id;
    }

    private static Map<String, Integer> made(Map<String, Integer> owed) {
        Map<String, Integer> made = new LinkedHashMap<>();
        for (String id : owed.keySet()) {
            // The LinkedHashMap keeps the rules in insertion order, so a failed equality prints
            // both maps in the same order.
            made.put(id, BillDetailUtils.getBillByFbId(id).size());
        }
        return made;
    }

    /** A stored expense rule of 12.5 in 日常账本 from the given day (yyyy.M.d). */
    public static FixBill rule(String cycleType, String start, String cid) {
        FixBill rule = new FixBill();
        // A fresh uid per call lets repeated calls store separate rules, unlike the overload
        // above, which uses the fixed ids it is given.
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
