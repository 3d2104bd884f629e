/*
 * Writes two budget rows for the same year and month through DudGetUtils.insert and reads them
 * back with DudGetUtils.getList, which is called with "1", a year and a month, all as strings.
 */
package com.zentetec.cloudaccounting.db;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.uts.UidUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Budgets (BillBook rows with bookType "1") written through DudGetUtils, read back as the budget
 * screens read them.
 */
public class DudGetUtilsTest extends AppTest {

    @Test
    public void budgetComesBackForItsMonthOnly() {
        BillBook budget = new BillBook();
        budget.bookId = UidUtils.getUid();
        budget.bookType = "1";
        budget.type = "1";
        budget.money = "300";
        budget.cid = "c1";
        budget.year = "2024";
        budget.month = "3";
        DudGetUtils.insert(budget);
        BillBook empty = new BillBook();
        empty.bookId = UidUtils.getUid();
        empty.bookType = "1";
        empty.type = "1";
        empty.money = "0";
        empty.year = "2024";
        empty.month = "3";
        DudGetUtils.insert(empty);

        // Only the 300 row with cid "c1" comes back. The size of 1 shows that the row with money
        // "0" and no cid, in the same month, is left out.
        List<BillBook> march = DudGetUtils.getList("1", "2024", "3");
        assertEquals(1, march.size());
        assertEquals("300", march.get(0).money);
        assertEquals("c1", march.get(0).cid);
        assertTrue(DudGetUtils.getList("1", "2024", "4").isEmpty());
        // A blank month string matches no row; it does not match every month of the year.
        assertTrue(DudGetUtils.getList("1", "2024", "").isEmpty());
    }
}
