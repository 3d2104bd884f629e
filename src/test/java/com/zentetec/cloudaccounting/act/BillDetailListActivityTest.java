/*
 * Follows a category from the charts tab into its list of bills for the current month, then into
 * one bill's detail. Bills are seeded with BillFixtures, MainActivity is switched to the charts
 * tab, and each recorded intent is built into the next activity by hand, because Robolectric
 * records started activities without running them. The list's controller is kept so the screen can
 * be resumed after its bills are deleted.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.HomeChartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static com.zentetec.cloudaccounting.BillFixtures.bill;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A category's bills for a month, opened from the charts.
 */
public class BillDetailListActivityTest extends AppTest {

    @Test
    public void aCategorysBillsFromTheChartsEachOpenTheirDetail() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // Two expenses of 9 and 4 in the current month; the chart is expected to show them as a
        // single category row.
        BillDetail first = bill("1", 9, year, month, 1, "", "2");
        BillDetail second = bill("1", 4, year, month, 1, "", "2");
        // A 50 expense in another month: month 1 becomes 2 and any other month becomes 1, so it
        // never falls in the current month and must not be counted.
        bill("1", 50, year, month == 1 ? 2 : 1, 1, "", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).setCurrentTab(1);
        HomeChartFragment charts = (HomeChartFragment) main.getTabsFrags().get(1);
        // The first chart page's view may not exist yet right after switching tabs, so the test
        // waits for it before reading its list.
        assertTrue(Wait.until(() -> charts.getMFragments().get(0).getView() != null));
        RecyclerView categories = charts.getMFragments().get(0).requireView().findViewById(R.id.mRecyclerView);
        assertTrue(Wait.until(() -> categories.getChildCount() == 1));
        categories.getChildAt(0).performClick();

        ActivityController<BillDetailListActivity> screen = Robolectric.buildActivity(BillDetailListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BillDetailListActivity list = screen.get();
        RecyclerView bills = list.findViewById(R.id.mByRecyclerView);
        // Only the current month's two bills are listed; the header sums them, 9 + 4 = 13.00,
        // leaving out the 50 from the other month.
        assertTrue(Wait.until(() -> bills.getChildCount() == 2));
        assertEquals("\ufe6313.00", text(list.findViewById(R.id.base_content), R.id.money));
        assertEquals(IconUtils.getIconById(first.cid).title, text(list.findViewById(R.id.base_content), R.id.name));
        assertEquals("\ufe639.00", text(bills.getChildAt(0), R.id.money));
        // Tapping a row starts BillDetailActivity with that bill's bdId in "id".
        bills.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.bdId, detail.getStringExtra("id"));

        // once its bills are gone the list closes on return
        BillDetailUtils.deleteBill(first, false);
        BillDetailUtils.deleteBill(second, false);
        // After both bills are deleted, resuming makes the list find nothing and finish;
        // Wait.until allows the finish to happen after resume returns.
        screen.pause().resume();
        assertTrue(Wait.until(list::isFinishing));
    }
}
