/*
 * Robolectric tests of the charts tab's header controls: the expense/income type tabs, the date
 * dialog, the arrows, the month/year segments and the book dialog. They reuse
 * BillPayChartFragmentTest's static helpers to insert bills, open the tab, play frames and read
 * the visible page. Each check reads the page's total or bar title after a frame, so a header
 * change must reach the page that is currently shown. The header shows the year, a small minus
 * separator and the unpadded month, or the year alone in year mode.
 */
package com.zentetec.cloudaccounting.fra;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.MONTH;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.YEAR;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.bill;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.frame;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.openCharts;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.page;
import static com.zentetec.cloudaccounting.fra.BillPayChartFragmentTest.text;
import static org.junit.Assert.assertEquals;

public class HomeChartFragmentTest extends AppTest {

    /** Taps a view of the tab; the tab drops taps that come within 600 ms of the last one. */
    private static void tap(MainActivity main, int id) throws InterruptedException {
        // The thread blocks for 650 ms of real time before each tap, so tests with many taps run
        // slower.
        Thread.sleep(650);
        main.findViewById(id).performClick();
        frame(main);
    }

    /**
     * month0 is 0-based, as DatePicker.updateDate expects: (2024, 0) picks January 2024. The day
     * is always set to 1.
     */
    private static void chooseInDateDialog(MainActivity main, int year, int month0) throws InterruptedException {
        tap(main, R.id.choose_date);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(year, month0, 1);
        dialog.findViewById(R.id.ok).performClick();
        frame(main);
    }

    private static String date(MainActivity main) {
        return text(main.findViewById(R.id.top_l), R.id.choose_date);
    }

    @Test
    public void chartsTabChoosesTypePeriodAndBook() throws Exception {
        bill("餐饮", "1", 200, YEAR, MONTH, 1);
        bill("工资", "2", 1000, YEAR, MONTH, 2);
        bill("工资", "2", 700, 2020, 3, 5);
        MainActivity main = openCharts();
        // The header opens on the current month, with no zero padding.
        assertEquals(YEAR + "\ufe63" + MONTH, date(main));
        assertEquals("总支出：200.00", text(page(main), R.id.total_m));

        // Type tab 1 shows income, so the total becomes the 1000 income of this month.
        ViewGroup types = main.findViewById(R.id.mSlidingTabLayout);
        ((ViewGroup) types.getChildAt(0)).getChildAt(1).performClick();
        frame(main);
        assertEquals("总收入：1000.00", text(page(main), R.id.total_m));

        // Month index 2 is March 2020, whose only bill is the 700 income.
        chooseInDateDialog(main, 2020, 2);
        assertEquals("2020\ufe633", date(main));
        assertEquals("总收入：700.00", text(page(main), R.id.total_m));
        // the other page follows the header too
        ((ViewGroup) types.getChildAt(0)).getChildAt(0).performClick();
        // Switched to expense, the page for March 2020 shows 0.00, since no expense was made that
        // month.
        frame(main);
        assertEquals("总支出：0.00", text(page(main), R.id.total_m));
        ((ViewGroup) types.getChildAt(0)).getChildAt(1).performClick();
        frame(main);

        // Segment 1 selects year mode. The header drops the month, and the bar title becomes the
        // yearly income title.
        ViewGroup periods = main.findViewById(R.id.mSegmentTabLayout);
        ((ViewGroup) periods.getChildAt(0)).getChildAt(1).performClick();
        frame(main);
        assertEquals("2020", date(main));
        assertEquals(main.getString(R.string.string_y_in), text(page(main), R.id.barChartTitle));
        // In year mode the right arrow adds one year, and 2021 has no bills yet.
        tap(main, R.id.right);
        assertEquals("2021", date(main));
        assertEquals("总收入：0.00", text(page(main), R.id.total_m));

        // the gift book: its received gifts are its income
        BillDetail gift = bill("工资", "2", 66, 2021, 6, 1);
        // The bill is first inserted into the selected book, then moved to book "1" by an update.
        // It therefore counts only under that book, as 2021 income of 66.
        gift.bookId = "1";
        BillDetailUtils.updateBillDetail(gift, false);
        tap(main, R.id.bill_change);
        RecyclerView books = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        // Row 1 of the book dialog is the gift book, whose id is "1" as the check below confirms.
        assertEquals("人情账本", text(books.getChildAt(1), R.id.choose_book_tv));
        books.getChildAt(1).performClick();
        frame(main);
        assertEquals("1", BillBookUtils.getSelectBook(false).bookId);
        assertEquals("总收入：66.00", text(page(main), R.id.total_m));
    }

    @Test
    public void arrowsStepMonthsAcrossTheTurnOfTheYearAndYearsInYearMode() throws Exception {
        MainActivity main = openCharts();
        // From January 2024, the left arrow wraps to December 2023 and the right arrow comes back.
        // From December 2024, the right arrow wraps to January 2025.
        chooseInDateDialog(main, 2024, 0);
        tap(main, R.id.left);
        assertEquals("2023\ufe6312", date(main));
        tap(main, R.id.right);
        assertEquals("2024\ufe631", date(main));
        chooseInDateDialog(main, 2024, 11);
        tap(main, R.id.right);
        assertEquals("2025\ufe631", date(main));

        // Year mode starts from January 2025, so the left arrow goes back one year to 2024.
        ViewGroup periods = main.findViewById(R.id.mSegmentTabLayout);
        ((ViewGroup) periods.getChildAt(0)).getChildAt(1).performClick();
        tap(main, R.id.left);
        assertEquals("2024", date(main));
        ((ViewGroup) periods.getChildAt(0)).getChildAt(0).performClick();
        // Back in month mode, the header keeps month 1 together with the year that was changed in
        // year mode.
        assertEquals("2024\ufe631", date(main));
    }
}
