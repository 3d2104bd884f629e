/*
 * Robolectric tests of the chart page on MainActivity's charts tab. The static helpers insert
 * bills under default categories into the selected book, open the tab, and play a display frame so
 * the charts get laid out and drawn. They then find the visible page through HomeChartFragment's
 * page list and tap at computed coordinates. One test checks the pie shares, the day bars, the
 * marker, the category ranking and the per-bill list with the intents they start. The other checks
 * an empty month and the year view. HomeChartFragmentTest imports these helpers, so changing their
 * signatures affects both classes.
 */
package com.zentetec.cloudaccounting.fra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.act.BillDetailActivity;
import com.zentetec.cloudaccounting.act.BillDetailListActivity;
import com.zentetec.cloudaccounting.act.MainActivity;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BillPayChartFragmentTest extends AppTest {

    /**
     * NOW is read once, when the class loads. MONTH is 1-based because Calendar.MONTH counts from
     * 0, so it matches the month numbers stored on bills.
     */
    static final Calendar NOW = Calendar.getInstance();
    static final int YEAR = NOW.get(Calendar.YEAR);
    static final int MONTH = NOW.get(Calendar.MONTH) + 1;

    /** A default category by its title and type ("1" expense, "2" income). */
    static Icons category(String title, String btype) {
        // Both title and btype must match. If no default category matches, the test fails with the
        // title as its message.
        for (Icons icon : IconUtils.getInitData()) {
            if (title.equals(icon.title) && btype.equals(icon.btype)) {
                return icon;
            }
        }
        throw new AssertionError(title);
    }

    /** A bill in the selected book (the data an AddBillActivity save leaves). */
    static BillDetail bill(String title, String btype, double amount, int year, int month, int day) {
        BillDetail bill = new BillDetail();
        bill.bdId = UUID.randomUUID().toString();
        // The bill joins whichever book getSelectBook returns at the moment of insertion.
        bill.bookId = BillBookUtils.getSelectBook(false).bookId;
        bill.cid = category(title, btype).cid;
        bill.btype = btype;
        bill.amount = amount;
        bill.year = year;
        bill.month = month;
        bill.day = day;
        Calendar c = Calendar.getInstance();
        // Calendar takes a 0-based month, hence month - 1. Noon on the given day keeps billDate
        // inside that local day.
        c.set(year, month - 1, day, 12, 0, 0);
        bill.billDate = c.getTimeInMillis();
        BillDetailUtils.insertBillDetail(bill, false);
        return bill;
    }

    /** MainActivity on its charts tab. */
    static MainActivity openCharts() {
        // setup() runs the activity up to resumed. The next line clicks the second view in the tab
        // strip's inner group, which is the charts tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        Wait.settle(200);
        // The frame gives the chart views their sizes, which the coordinate taps in the tests
        // depend on.
        frame(main);
        return main;
    }

    /** Lets animations and scrolls run their course and draws the screen, as a display frame does. */
    static void frame(MainActivity main) {
        // idleFor moves Robolectric's main-looper clock ahead one second and runs the tasks that
        // fall due, such as animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = main.getWindow().getDecorView();
        // The bitmap exists only to back a Canvas. Drawing the decor view into it runs the views'
        // draw-time work, as a real frame would.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        Wait.settle(200);
    }

    /** The chart page the pager shows. */
    static View page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeChartFragment) {
                // getMFragments keeps the chart pages in pager order, so the pager's current item
                // selects the page on screen.
                return ((HomeChartFragment) f).getMFragments().get(pager.getCurrentItem()).requireView();
            }
        }
        throw new AssertionError("no charts tab");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tap(View v, float x, float y) {
        // DOWN and UP are sent at the same point, 50 ms apart, with no meta state, so the view
        // reads them as a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void chartPageShowsPieBarTotalsAndRankings() {
        bill("餐饮", "1", 30, YEAR, MONTH, 1);
        bill("餐饮", "1", 20, YEAR, MONTH, 2);
        BillDetail shopping = bill("购物", "1", 150, YEAR, MONTH, 3);
        MainActivity main = openCharts();
        View page = page(main);
        // 30 + 20 + 150 gives the 200.00 total, and there are 3 bills in the count.
        assertEquals("总支出：200.00", text(page, R.id.total_m));
        assertEquals("共3笔", text(page, R.id.total_c));
        assertEquals(main.getString(R.string.string_m_out), text(page, R.id.barChartTitle));

        // the pie: a slice per category with its share; a tap on the first (from 3 o'clock,
        // clockwise) writes its amount in the centre
        PieChart pie = page.findViewById(R.id.chart);
        PieDataSet slices = pie.getData().getDataSet();
        // Slices are ordered by share: 150 / 200 = 75% first, then the two bills of 30 + 20 = 50,
        // which is 25%.
        assertEquals("购物:75.00%", slices.getEntryForIndex(0).getLabel());
        assertEquals("餐饮:25.00%", slices.getEntryForIndex(1).getLabel());
        float dp = pie.getResources().getDisplayMetrics().density;
        float cx = pie.getWidth() / 2f;
        // The centre and radius are derived from the chart's size and fixed dp offsets. For
        // example, with density 2 and a 400 px wide chart, cx is 200.
        float cy = (10 * dp + pie.getHeight() - 30 * dp) / 2f;
        float r = (Math.min(pie.getWidth() - 40 * dp, pie.getHeight() - 40 * dp) / 2f - 8 * dp) * 0.7f;
        // Moving 0.53r along both axes puts the tap 45° clockwise from 3 o'clock, about 0.75r from
        // the centre. That is inside the first slice, which spans 0–270°.
        tap(pie, cx + 0.53f * r, cy + 0.53f * r);
        assertEquals("150.0元", pie.getCenterText().toString());

        // the bars: one per day, ten days shown from the 1st; a tap on day 3 shows its marker
        BarChart bar = page.findViewById(R.id.mBarChart);
        // The month is padded to two digits, so month 3 gives "03" and x value 3 formats as
        // "03.03".
        String mm = (MONTH > 9 ? "" : "0") + MONTH;
        assertEquals(mm + ".03", bar.getXAxis().getValueFormatter().getFormattedValue(3f));
        float left = 10 * dp;
        // The bars fill the width minus 10 dp on each side, and ten days share that width. 2.5/10
        // of it is the middle of the third slot, which is day 3.
        tap(bar, left + 2.5f / 10 * (bar.getWidth() - 20 * dp), bar.getHeight() / 3f);
        // The marker's text view is checked only after another frame has been played following the
        // tap.
        frame(main);
        assertEquals("150.00", text((View) bar.getMarker(), R.id.tvContent));

        RecyclerView categories = page.findViewById(R.id.mRecyclerView);
        // The ranking list starts with the two-bill 50.00 category, though the pie starts with the
        // 150 slice. Expense amounts carry the small minus sign.
        assertEquals("餐饮(2笔)", text(categories.getChildAt(0), R.id.name));
        assertEquals("﹣50.00", text(categories.getChildAt(0), R.id.tv_money_dapter));
        categories.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the row click started. It carries the category
        // cid and the year and month as strings.
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BillDetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(category("餐饮", "1").cid, list.getStringExtra("id"));
        assertEquals(String.valueOf(YEAR), list.getStringExtra("yearKey"));
        assertEquals(String.valueOf(MONTH), list.getStringExtra("monthKey"));

        RecyclerView single = page.findViewById(R.id.mRecyclerViewSingle);
        // The per-bill list holds all 3 bills, and its first row is the 150 bill.
        assertEquals(3, single.getAdapter().getItemCount());
        assertEquals("﹣150.00", text(single.getChildAt(0), R.id.tv_money_dapter));
        single.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the bill's bdId as "id".
        assertEquals(shopping.bdId, detail.getStringExtra("id"));
    }

    @Test
    public void aPeriodWithoutBillsSaysNoDataAndTheYearBarsGoByMonth() {
        bill("餐饮", "1", 30, YEAR, 3, 1);
        bill("购物", "1", 12, YEAR, 3, 9);
        MainActivity main = openCharts();
        View page = page(main);
        // Both bills fall in March, so the month view is empty only when the current month is not
        // March. In March these checks are skipped.
        if (MONTH != 3) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.emp).getVisibility());
            assertEquals(main.getString(R.string.string_no_date_1), text(page, R.id.emp));
            assertEquals(0, ((PieChart) page.findViewById(R.id.chart)).getData().getEntryCount());
            assertEquals("共0笔", text(page, R.id.total_c));
        }

        // The second segment switches the period from month to year.
        ViewGroup segments = main.findViewById(R.id.mSegmentTabLayout);
        ((ViewGroup) segments.getChildAt(0)).getChildAt(1).performClick();
        frame(main);
        // With bills in the year, the empty label is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.emp).getVisibility());
        assertEquals(main.getString(R.string.string_y_out), text(page, R.id.barChartTitle));
        BarChart bar = page.findViewById(R.id.mBarChart);
        // The year view has one bar per month, 12 entries in all.
        assertEquals(12, bar.getData().getEntryCount());
        // Entry index 2 is March: 30 + 12 = 42.
        assertEquals(42f, bar.getData().getDataSets().get(0).getEntryForIndex(2).getY(), 0);
        // Month numbers are formatted with two digits and a month suffix, for example 3 becomes
        // "03月".
        assertEquals("03月", bar.getXAxis().getValueFormatter().getFormattedValue(3f));
        assertEquals("11月", bar.getXAxis().getValueFormatter().getFormattedValue(11f));
    }
}
