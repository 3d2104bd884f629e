/*
 * Fixes FormatUtil's results on known inputs: money strings, including empty and non-numeric ones,
 * dates in the accepted patterns, and day names measured from the current clock.
 */
package com.prisanor.base;

import com.prisanor.base.utils.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void moneyRules() {
        assertEquals("12.50", FormatUtil.formatMoney("12.5"));
        // Empty and non-numeric input fall back differently: "" gives "0", while "abc" gives
        // "0.00".
        assertEquals("0", FormatUtil.formatMoney(""));
        assertEquals("0.00", FormatUtil.formatMoney("abc"));
        assertEquals("12", FormatUtil.formatMoneyNo("12.00"));
        assertEquals("12.50", FormatUtil.formatMoneyNo("12.5"));
        assertEquals("4", FormatUtil.formataNotFloat("3.6"));
        assertEquals("2.0", FormatUtil.formataNum("2"));
    }

    @Test
    public void dateParsingAndRelativeDays() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so day is local midnight of the date.
        c.clear();
        c.set(2024, Calendar.MARCH, 5);
        long day = c.getTimeInMillis();
        assertEquals(day, (long) FormatUtil.getLongTime("2024.03.05"));
        // getLongTime takes dots only; a dashed date yields 0.
        assertEquals(0L, (long) FormatUtil.getLongTime("2024-03-05"));
        assertEquals(day, (long) FormatUtil.getYMDLongTime("2024-03-05"));
        assertEquals(day, (long) FormatUtil.getYMDLongTime("20240305"));
        assertEquals("2024.03.05", FormatUtil.getYMDTime(day));
        assertEquals("", FormatUtil.getYMDTime(0));

        long now = System.currentTimeMillis();
        assertEquals("今天", FormatUtil.getDateType(""));
        assertEquals("今天", FormatUtil.getDateType(String.valueOf(now)));
        // Exactly 24 hours back counts as yesterday; an older day falls back to its date.
        assertEquals("昨天", FormatUtil.getDateType(String.valueOf(now - 86400000L)));
        assertEquals("2024.03.05", FormatUtil.getDateType(String.valueOf(day)));
    }
}
