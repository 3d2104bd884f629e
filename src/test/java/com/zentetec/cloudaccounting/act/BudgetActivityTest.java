/*
 * Checks the budget screen for the current month and for chosen months and years, seeding bills
 * with ScreenProbe.bill and budgets with BillFixtures.budget. Amounts appear after setup, so each
 * test waits on one shown total before reading the others. The first test reads totals, the spent
 * share and the per-category rows, then follows the add and edit intents. The second moves the
 * period with the date dialog, the arrows and the month/year tabs, and checks which budget and
 * spending each period picks up.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.zentetec.cloudaccounting.BillFixtures.budget;
import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.tap;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Budgets of a month or a year: totals, the ring's share, each category with its spending.
 */
public class BudgetActivityTest extends AppTest {

    /**
     * Read from the clock once per test instance, so the seeded bills and the expected title use
     * the same year and month.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;

    @Test
    public void monthShowsTotalsAndCategoryBudgetsAndOpensTheEditor() throws Exception {
        String food = IconUtils.getIconByName("餐饮").cid;
        // Two expenses (type "1") this month in book "2": 80 on 餐饮 and 30 on 购物; only 餐饮 gets a
        // budget, of 200.00.
        ScreenProbe.bill("2", food, "1", 80, year, month);
        ScreenProbe.bill("2", IconUtils.getIconByName("购物").cid, "1", 30, year, month);
        budget(food, "" + year, "" + month, "200.00");

        BudgetActivity screen = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.budget_list);
        // Spent is 80 + 30 = 110.00 against a total of 200.00, leaving 90.00; the ring's 55% is
        // 110 / 200.
        assertTrue(Wait.until(() -> "110.00".equals(text(screen, R.id.cost_money))));
        assertEquals(year + "\ufe63" + month, text(screen, R.id.choose_date));
        assertEquals("200.00", text(screen, R.id.total_yu));
        assertEquals("90.00", text(screen, R.id.shengyu_m));
        assertEquals("55%", text(screen, R.id.percent_text));
        // spent over budget first: 购物 has none, so it is over by all it spent
        View shopping = row(list, 0);
        assertEquals("购物", text(shopping, R.id.title));
        assertEquals("超支：30.00", text(shopping, R.id.time));
        // A category with no budget shows its share as 100%.
        assertEquals("100%", text(shopping, R.id.percent_text));
        View meals = row(list, 1);
        assertEquals("餐饮", text(meals, R.id.title));
        // 餐饮 has spent 80 of 200: 120.00 remains and 80 / 200 is 40%.
        assertEquals("预算：200.00支出80.00", text(meals, R.id.name_des));
        assertEquals("剩余：120.00", text(meals, R.id.time));
        assertEquals("40%", text(meals, R.id.percent_text));

        // The add icon sits in the title bar inside base_content; tapping it starts
        // AddBudgetActivity with the shown period, year﹣month, in "date_v".
        tap(screen.findViewById(R.id.base_content).findViewById(R.id.right_imag));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBudgetActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(year + "\ufe63" + month, add.getStringExtra("date_v"));
        // Tapping a category row starts the editor with that category's budget as a BillBook in
        // "data_yu", carrying its cid and money.
        row(list, 1).performClick();
        BillBook opened = (BillBook) shadowOf(screen).getNextStartedActivity().getSerializableExtra("data_yu");
        assertEquals(food, opened.cid);
        assertEquals("200.00", opened.money);
    }

    @Test
    public void tabsArrowsAndDateDialogChangeThePeriod() throws Exception {
        String food = IconUtils.getIconByName("餐饮").cid;
        // A year budget (empty month) of 1000 for 2025 next to a December 2025 budget of 300, with
        // expenses of 50 in December and 70 in March.
        budget(food, "2025", "", "1000.00");
        budget(food, "2025", "12", "300.00");
        ScreenProbe.bill("2", food, "1", 50, 2025, 12);
        ScreenProbe.bill("2", food, "1", 70, 2025, 3);

        BudgetActivity screen = Robolectric.buildActivity(BudgetActivity.class).setup().get();
        tap(screen.findViewById(R.id.choose_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(2026, 0, 1);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("2026\ufe631", text(screen, R.id.choose_date));

        // The left arrow steps one month back across the year boundary to December 2025, whose
        // month budget is 300.00 and spending 50.00; March's 70 is not counted.
        tap(screen.findViewById(R.id.left));
        assertEquals("2025\ufe6312", text(screen, R.id.choose_date));
        assertTrue(Wait.until(() -> "300.00".equals(text(screen, R.id.total_yu))));
        assertEquals("50.00", text(screen, R.id.cost_money));

        ViewGroup tabs = screen.findViewById(R.id.mSegmentTabLayout);
        // The tab views sit inside the segment layout's first child, and child 1 is the year tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        // In year mode the title is just the year, the label becomes string_y_total, and the year
        // budget of 1000.00 is set against 50 + 70 = 120.00 spent.
        assertEquals("2025", text(screen, R.id.choose_date));
        assertEquals(screen.getString(R.string.string_y_total), text(screen, R.id.total_yu_text));
        assertTrue(Wait.until(() -> "1000.00".equals(text(screen, R.id.total_yu))));
        assertEquals("120.00", text(screen, R.id.cost_money));

        // In year mode the right arrow steps a whole year.
        tap(screen.findViewById(R.id.right));
        assertEquals("2026", text(screen, R.id.choose_date));
        // Switching back to months keeps the last month, December, with the year now 2026.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        assertEquals("2026\ufe6312", text(screen, R.id.choose_date));
    }
}
