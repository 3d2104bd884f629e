/*
 * Drives the calendar screen opened from the home tab, with bills seeded through BillFixtures on
 * today, on one other day of this month and on the same month a year earlier. The helpers read the
 * bills bound to the day list's adapter, read the shown month title, and tap a grid cell whose
 * position is worked out from the weekday of the 1st. The test checks the day list after opening
 * and after a tap, the per-day totals handed to the grid's painter, and that the year and month
 * arrows and the date picker each change the title and reload the list.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.data.calendar.Miui10Calendar;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.fra.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar: a month grid whose chosen day lists its bills, moved by arrows and a date picker.
 */
public class CalendarActivityTest extends AppTest {

    /**
     * Reads the bills from the day list's adapter data rather than from its child views, so the
     * checks do not depend on which rows have been laid out; the data may be null for a month with
     * no bills.
     */
    @SuppressWarnings("unchecked")
    private static List<BillDetail> listed(CalendarActivity calendar) {
        RecyclerView list = calendar.findViewById(R.id.recyclerView);
        return ((BaseRecyclerAdapter<BillDetail>) list.getAdapter()).getData();
    }

    /**
     * The shown month title, in the form year年month月.
     */
    private static String title(CalendarActivity calendar) {
        return text(calendar.findViewById(R.id.calendar_root), R.id.choose_date);
    }

    /** Taps a day of the shown month on the grid (weeks start on Sunday). */
    private static void tapDay(Miui10Calendar grid, int year, int month, int day) {
        // The grid's first child receives the touch, and its size decides the size of each cell.
        View days = ((ViewGroup) grid).getChildAt(0);
        Calendar first = Calendar.getInstance();
        // clear() drops the current time of day and other fields, so the weekday below depends
        // only on the date set.
        first.clear();
        first.set(year, month - 1, 1);
        // Cells count from a top-left Sunday: DAY_OF_WEEK is 1 for Sunday, so a month starting on
        // a Wednesday (4) has 3 blank cells and its 10th lands in cell 3 + 9 = 12, column 5 of row
        // 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // Rows are the cells used, rounded up to whole weeks: 3 blanks plus 31 days give (34 + 6)
        // / 7 = 5 rows, so each row is a fifth of the view's height.
        int rows = (first.get(Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(Calendar.DATE) + 6) / 7;
        // The touch aims at the middle of the cell, half a column and half a row in.
        float x = (cell % 7 + 0.5f) * days.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * days.getHeight() / rows;
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap on that day, dispatched
        // straight to the view.
        days.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aChosenDayListsItsBillsAndTheArrowsAndPickerMoveTheMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // A second day of this month that is never today: the 1st, or the 2nd when today is the
        // 1st.
        int other = now.get(Calendar.DATE) == 1 ? 2 : 1;
        // Today holds a 9 expense; the other day a 10 expense and a 30 income; a 20 expense sits
        // on the 1st of this month a year earlier.
        bill("1", 9, year, month, now.get(Calendar.DATE), "", "2");
        bill("1", 10, year, month, other, "", "2");
        bill("2", 30, year, month, other, "", "2");
        bill("1", 20, year - 1, month, 1, "", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeFragment) main.getTabsFrags().get(0)).requireView().findViewById(R.id.calendar_iv).performClick();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(year + "年" + month + "月", title(calendar));
        // The calendar opens on today, so only the 9 bill is listed.
        assertTrue(Wait.until(() -> listed(calendar).size() == 1));
        assertEquals(9, listed(calendar).get(0).amount, 0);

        Miui10Calendar grid = calendar.findViewById(R.id.miui10Calendar);
        tapDay(grid, year, month, other);
        // After the tap both of the other day's bills are listed, with the 30 income second, and
        // the first row shows the 10 expense as ﹣10.00.
        assertTrue(Wait.until(() -> listed(calendar).size() == 2));
        assertEquals(30, listed(calendar).get(1).amount, 0);
        RecyclerView rows = calendar.findViewById(R.id.recyclerView);
        assertTrue(Wait.until(() -> rows.getChildCount() > 0));
        assertEquals("\ufe6310.00", text(rows.getChildAt(0), R.id.tv_value));
        // each day's totals go under its number on the grid
        Field dayTexts = grid.getCalendarPainter().getClass().getDeclaredField("replaceLunarStrMap");
        dayTexts.setAccessible(true);
        assertEquals("+30.0\n-10.0", ((Map<?, ?>) dayTexts.get(grid.getCalendarPainter())).get(year + "-" + month + "-" + other));

        calendar.findViewById(R.id.left_year_pager).performClick();
        assertEquals((year - 1) + "年" + month + "月", title(calendar));
        // A year back, the listed bill is the 20 expense seeded on the 1st of that month.
        assertTrue(Wait.until(() -> listed(calendar).size() == 1 && listed(calendar).get(0).amount == 20));
        calendar.findViewById(R.id.next_month_button).performClick();
        // Calendar months start at 0, so set(year - 1, month, 1) is the month after the shown one,
        // and a December rolls over into January of the next year.
        Calendar next = Calendar.getInstance();
        next.set(year - 1, month, 1);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", title(calendar));
        // That month has no bills, and the list data may be null rather than empty.
        assertTrue(Wait.until(() -> listed(calendar) == null || listed(calendar).isEmpty()));
        // One month back and then one year forward return to the current month.
        calendar.findViewById(R.id.last_month_button).performClick();
        calendar.findViewById(R.id.right_year_pager).performClick();
        assertEquals(year + "年" + month + "月", title(calendar));

        calendar.findViewById(R.id.right_month_pager).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker dates = picker.findViewById(R.id.mDatePicker);
        // The picker opens on the shown year and month, with the month counted from 0.
        assertEquals(year, dates.getYear());
        assertEquals(month - 1, dates.getMonth());
        dates.updateDate(year - 1, month - 1, 1);
        picker.findViewById(R.id.ok).performClick();
        assertEquals((year - 1) + "年" + month + "月", title(calendar));
        assertTrue(Wait.until(() -> listed(calendar).size() == 1 && listed(calendar).get(0).amount == 20));
    }
}
