/*
 * Seeds bills with BillFixtures, opens MyBillsActivity and the month screen it leads to, and
 * checks the totals and rows they show. Figures load asynchronously, so each check first polls one
 * total with Wait.until and only then reads the rest. The first test reaches the screen from the
 * Me tab's bill_list entry. The second builds the screen directly and drives the year arrows, the
 * year picker dialog and the book chooser, each of which changes which bills are summed.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.book;
import static com.zentetec.cloudaccounting.BillFixtures.tap;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My bills: a year month by month for a book, and a month's bills by day.
 */
public class MyBillsActivityTest extends AppTest {

    /**
     * The bills are placed in the current calendar year so the screen's default year includes
     * them.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Reads a figure by view id from the year header inside base_content.
     */
    private static String yearTotal(MyBillsActivity bills, int id) {
        return text(bills.findViewById(R.id.base_content), id);
    }

    @Test
    public void aYearsMonthsWithTotalsAndAMonthsDays() {
        // In the figures below, type 2 counts as income and type 1 as expense, all in book 2:
        // income 30 + 8 = 38, expense 10 + 5 = 15, balance 38 − 15 = 23.
        bill("1", 10, year, 3, 1, "", "2");
        bill("2", 30, year, 3, 2, "", "2");
        bill("1", 5, year, 3, 2, "", "2");
        bill("2", 8, year, 7, 9, "", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).setCurrentTab(3);
        Wait.settle(50);
        // The Me tab is fragment 3; its bill_list entry starts MyBillsActivity, and the captured
        // intent is used to build that screen.
        tap(main.getTabsFrags().get(3).requireView().findViewById(R.id.bill_list));
        MyBillsActivity bills = Robolectric.buildActivity(MyBillsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(String.valueOf(year), yearTotal(bills, R.id.choose_date));
        assertTrue(Wait.until(() -> "38.00".equals(yearTotal(bills, R.id.payInView))));
        assertEquals("15.00", yearTotal(bills, R.id.payOutView));
        assertEquals("23.00", yearTotal(bills, R.id.total));
        RecyclerView months = bills.findViewById(R.id.bill_rv);
        // Child 2 carries the label for month 3, so it is March's row, with 30 income and 15
        // expense.
        View march = months.getChildAt(2);
        assertEquals("3" + bills.getString(R.string.string_m), text(march, R.id.text1));
        // The month row prints income and expense with one decimal place but the balance with two.
        assertEquals("30.0", text(march, R.id.text2));
        assertEquals("15.0", text(march, R.id.text3));
        assertEquals("15.00", text(march, R.id.text4));

        march.performClick();
        Intent monthIntent = shadowOf(bills).getNextStartedActivity();
        MyMouthBillDetailActivity month = Robolectric.buildActivity(MyMouthBillDetailActivity.class, monthIntent).setup().get();
        // The month title is year-month without zero padding, and the header totals here show no
        // decimals.
        assertEquals(year + "-3", text(month.findViewById(R.id.title_bar), R.id.center_title));
        assertTrue(Wait.until(() -> "30".equals(text(month.getHeader_home(), R.id.payInView))));
        assertEquals("15", text(month.getHeader_home(), R.id.payOutView));
        assertEquals("15", text(month.getHeader_home(), R.id.total));
        RecyclerView list = month.findViewById(R.id.ByRecyclerView);
        @SuppressWarnings("unchecked")
        List<List<BillDetail>> days = ((BaseRecyclerAdapter<List<BillDetail>>) list.getAdapter()).getData();
        // Bills are grouped by day: March 1 and March 2 give two groups, with the later day, the
        // 2nd, first.
        assertEquals(2, days.size());
        assertEquals(2, days.get(0).get(0).day);
        assertTrue(Wait.until(() -> list.getChildCount() > 1));
        View second = list.getChildAt(1);
        assertEquals(year + ".3.2", text(second, R.id.date_time));
        // The day row sums that day's bills: 30 income and 5 expense on March 2.
        assertEquals(month.getString(R.string.string_rec) + "30.00 " + month.getString(R.string.string_out) + "5.00",
                text(second, R.id.amount));
    }

    @Test
    public void theArrowsTheYearDialogAndTheBookChooseWhatIsCounted() {
        // The new book holds only a 7 expense in March, so any figure that includes it differs
        // from book 2's 10.
        BillBook trip = book("旅行");
        bill("1", 10, year, 3, 1, "", "2");
        bill("1", 20, year - 1, 5, 1, "", "2");
        bill("1", 7, year, 3, 4, "", trip.bookId);
        MyBillsActivity bills = Robolectric.buildActivity(MyBillsActivity.class).setup().get();
        // At first only this year's book-2 expense of 10 counts; the 7 in the new book and last
        // year's 20 are left out.
        assertTrue(Wait.until(() -> "10.00".equals(yearTotal(bills, R.id.payOutView))));

        // The left arrow steps back to last year's 20, and the right arrow returns to this year's
        // 10.
        tap(bills.findViewById(R.id.left));
        assertEquals(String.valueOf(year - 1), yearTotal(bills, R.id.choose_date));
        assertTrue(Wait.until(() -> "20.00".equals(yearTotal(bills, R.id.payOutView))));
        tap(bills.findViewById(R.id.right));
        assertTrue(Wait.until(() -> "10.00".equals(yearTotal(bills, R.id.payOutView))));

        tap(bills.findViewById(R.id.choose_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.mDatePicker)).updateDate(year - 1, 1, 1);
        // The picker is set to last year, and confirming it puts that year in the header and its
        // 20 in the expense total.
        picker.findViewById(R.id.ok).performClick();
        assertEquals(String.valueOf(year - 1), yearTotal(bills, R.id.choose_date));
        assertTrue(Wait.until(() -> "20.00".equals(yearTotal(bills, R.id.payOutView))));
        // Steps forward to the current year again before the book is changed.
        tap(bills.findViewById(R.id.right));

        tap(bills.findViewById(R.id.right_imag));
        RecyclerView books = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        Wait.settle(50);
        // The newly added book is the chooser's last row; choosing it leaves only its 7 expense in
        // the total.
        View last = books.getChildAt(books.getChildCount() - 1);
        assertEquals("旅行", text(last, R.id.choose_book_tv));
        last.performClick();
        assertTrue(Wait.until(() -> "7.00".equals(yearTotal(bills, R.id.payOutView))));
        // a month opens with the chosen book
        ((RecyclerView) bills.findViewById(R.id.bill_rv)).getChildAt(2).performClick();
        assertEquals(trip.bookId, shadowOf(bills).getNextStartedActivity().getStringExtra("id"));

        // 总账本 counts every book, in the year and in a month
        tap(bills.findViewById(R.id.right_imag));
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        Wait.settle(50);
        // The first row is the all-books entry, which brings both the year and March to 10 + 7 =
        // 17.
        assertEquals("总账本", text(again.getChildAt(0), R.id.choose_book_tv));
        again.getChildAt(0).performClick();
        assertTrue(Wait.until(() -> "17.00".equals(yearTotal(bills, R.id.payOutView))));
        ((RecyclerView) bills.findViewById(R.id.bill_rv)).getChildAt(2).performClick();
        MyMouthBillDetailActivity month = Robolectric.buildActivity(MyMouthBillDetailActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        assertTrue(Wait.until(() -> "17".equals(text(month.getHeader_home(), R.id.payOutView))));
    }
}
