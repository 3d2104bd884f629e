/*
 * Tests for SearchActivity that seed bills, open the screen and read the expense and income totals
 * it shows after each search or filter. Word and category searches go through the search box. Time
 * ranges come from the popup menu behind the left button, which also holds a start and end day
 * chosen in date dialogs. Type and amount filters come from the popup behind the right button.
 * Results are read only after a short settle, since a search does not land in the views at once.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.tap;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static com.zentetec.cloudaccounting.BillFixtures.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding bills: SearchActivity's words, time ranges, type and amount filters.
 */
public class SearchActivityTest extends AppTest {

    /**
     * The current date, so the seeded bills fall into this month, last month and earlier years
     * wherever the clock stands.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;

    /**
     * Runs the full setup lifecycle, then waits so the screen's first search, over this year, has
     * filled the totals.
     */
    private static SearchActivity open() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Wait.settle(200);
        return search;
    }

    /**
     * The expense total shown in the screen's content header.
     */
    private static String spent(SearchActivity search) {
        return text(search.findViewById(R.id.base_content), R.id.payOutView);
    }

    /** Picks a time range from the left menu and returns the expense found. */
    private static String range(SearchActivity search, int row) {
        // The left button opens the popup whose content view holds one row per time range, so the
        // popup must be open before a row can be tapped.
        tap(search.findViewById(R.id.left));
        tap(search.getPop().getContentView().findViewById(row));
        Wait.settle(200);
        return spent(search);
    }

    /**
     * Opens the date dialog for the start or end field of the already open left popup and confirms
     * the chosen day. DatePicker months count from zero, so month - 1 turns March, 3, into 2. The
     * dialog is returned so a refused day can still be checked on it.
     */
    private static Dialog pickDay(SearchActivity search, int field, int year, int month, int day) {
        tap(search.getPop().getContentView().findViewById(field));
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.mDatePicker)).updateDate(year, month - 1, day);
        dates.findViewById(R.id.ok).performClick();
        return dates;
    }

    @Test
    public void wordsFindBillsThatOpenTheirDetailAndNoMatchIsSaid() {
        // Two bills of 10 and 20 that share a category, told apart only by their notes, "apple"
        // and "pear".
        BillDetail apple = bill("1", 10, year, month, 1, "apple", "2");
        bill("1", 20, year, month, 1, "pear", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) main.getTabsFrags().get(0)).requireView().findViewById(R.id.seach_iv).performClick();
        // The search screen is built from the intent the home fragment's search icon started, as a
        // user would reach it.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) search.findViewById(R.id.input_search)).setText("appl");
        tap(search.findViewById(R.id.start_search));
        Wait.settle(200);
        // Only the "apple" bill matches "appl", so the total is its 10.
        assertEquals("10", spent(search));
        RecyclerView groups = search.findViewById(R.id.mRecyclerView);
        View row = ((RecyclerView) groups.getChildAt(0).findViewById(R.id.child_recyclerView)).getChildAt(0);
        assertEquals(IconUtils.getIconById(apple.cid).title + "(apple)", text(row, R.id.title));
        // The row names its book: a space, the string_from text, then the book's name.
        assertEquals(" " + search.getString(R.string.string_from) + "日常账本", text(row, R.id.name_des));
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(apple.bdId, detail.getStringExtra("id"));

        // a category's name finds its bills
        ((EditText) search.findViewById(R.id.input_search)).setText(IconUtils.getIconById(apple.cid).title);
        tap(search.findViewById(R.id.start_search));
        Wait.settle(200);
        // Both bills share the category, so searching its title finds 10 + 20 = 30.
        assertEquals("30", spent(search));

        ((EditText) search.findViewById(R.id.input_search)).setText("plum");
        tap(search.findViewById(R.id.start_search));
        Wait.settle(200);
        // A word with no match is reported by a toast and by showing the no_data view.
        assertEquals(search.getString(R.string.string_search_not), toast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void timeRanges() {
        // Last month falls in the previous year only when this month is January.
        int lastMonthsYear = month == 1 ? year - 1 : year;
        bill("1", 1, year, month, 1, "", "2");
        bill("1", 2, lastMonthsYear, month == 1 ? 12 : month - 1, 1, "", "2");
        bill("1", 4, year - 1, 6, 1, "", "2");
        bill("1", 8, year - 2, 6, 1, "", "2");
        SearchActivity search = open();
        // it opens on this year
        int thisYear = 1 + (lastMonthsYear == year ? 2 : 0);
        assertEquals(String.valueOf(thisYear), spent(search));

        assertEquals("1", range(search, R.id.this_mouth));
        assertEquals("本月", text(search.findViewById(R.id.base_content), R.id.left));
        assertEquals("2", range(search, R.id.last_mouth));
        // Last year holds the 4 from June plus last month's 2 only in January, so 7 - 3 = 4 or 7 -
        // 1 = 6.
        assertEquals(String.valueOf(7 - thisYear), range(search, R.id.last_year));
        assertEquals(String.valueOf(thisYear), range(search, R.id.this_year));
        // This year and last year together hold 1 + 2 + 4 = 7. The 8 from two years back appears
        // only with all time, giving 15.
        assertEquals("7", range(search, R.id.this_two_year));
        assertEquals("15", range(search, R.id.all_time));
    }

    @Test
    public void aChosenStartAndEndDayRefusingAnEndBeforeTheStartAndTypeAndAmountFilters() {
        // Expenses of 5 on 1 March, 10 on 4 March, 50 on 31 March and 70 on 1 May, plus the bill
        // of 30 created with type "2", which the totals show as income.
        bill("1", 5, 2024, 3, 1, "", "2");
        bill("1", 10, 2024, 3, 4, "", "2");
        bill("2", 30, 2024, 3, 31, "", "2");
        bill("1", 50, 2024, 3, 31, "", "2");
        bill("1", 70, 2024, 5, 1, "", "2");
        SearchActivity search = open();
        tap(search.findViewById(R.id.left));
        pickDay(search, R.id.start_time, 2024, 3, 2);
        // An end day of 1 March before the start day of 2 March is refused with a toast, and the
        // dialog stays open for another choice.
        Dialog end = pickDay(search, R.id.end_time, 2024, 3, 1);
        assertEquals(search.getString(R.string.string_start_end), toast());
        assertTrue(end.isShowing());
        ((DatePicker) end.findViewById(R.id.mDatePicker)).updateDate(2024, 2, 31);
        end.findViewById(R.id.ok).performClick();
        View menu = search.getPop().getContentView();
        assertEquals("2024.3.2", text(menu, R.id.start_time));
        assertEquals("2024.3.31", text(menu, R.id.end_time));
        tap(menu.findViewById(R.id.ok_bt));
        Wait.settle(200);
        assertEquals(search.getString(R.string.string_zdy_date), text(search.findViewById(R.id.base_content), R.id.left));
        // From 2 March to 31 March the expenses are 10 + 50 = 60. The 30 is counted as income, and
        // the 5 and 70 fall outside the range.
        assertEquals("60", spent(search));
        assertEquals("30", text(search.findViewById(R.id.base_content), R.id.payInView));

        // expenses only, from 20 to 60
        tap(search.findViewById(R.id.right));
        View filter = search.getPop().getContentView();
        filter.findViewById(R.id.pay_out).performClick();
        ((TextView) filter.findViewById(R.id.start_money)).setText("20");
        ((TextView) filter.findViewById(R.id.end_money)).setText("60");
        filter.findViewById(R.id.ok_bt).performClick();
        Wait.settle(200);
        // Expenses only, from 20 to 60: the 50 stays, the 10 is below the range and the income
        // drops to 0.
        assertEquals("50", spent(search));
        assertEquals("0", text(search.findViewById(R.id.base_content), R.id.payInView));

        // all time drops the chosen start day
        range(search, R.id.all_time);
        tap(search.findViewById(R.id.left));
        assertEquals("开始日期", text(search.getPop().getContentView(), R.id.start_time));
    }
}
