/*
 * Checks the budget form for year and month budgets, its category choice, and its delete path. The
 * "date_v" extra picks the budget period and the title. The optional "data_yu" extra carries an
 * existing budget for editing. Categories come back from CategoryListAct as an activity result,
 * and saved budgets are read through DudGetUtils.getList. The second test covers the refusals: a
 * bad amount, a budget whose category has gone, and no category to choose.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.BillFixtures;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.DudGetUtils;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static com.zentetec.cloudaccounting.act.ScreenProbe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding, editing and deleting a budget.
 */
public class AddBudgetActivityTest extends AppTest {

    @Test
    public void yearBudgetWithChosenCategoryIsSavedThenDeleted() {
        // A bare year in "date_v" makes this a year budget, and the form starts on the first
        // expense category.
        AddBudgetActivity screen = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent().putExtra("date_v", "2026")).setup().get();
        assertEquals(screen.getString(R.string.string_add_year_ys), text(screen, R.id.center_title));
        assertEquals("餐饮", text(screen, R.id.fl_text));

        screen.findViewById(R.id.date_v).performClick();
        // The date picker opens as a dialog, and confirming it with the "ok" button rewrites the
        // period label, for example to "年度预算(2027)".
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(2027, 0, 1);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("年度预算(2027)", text(screen, R.id.date_v));

        screen.findViewById(R.id.fL_lay).performClick();
        // The category row starts CategoryListAct for a result. The test builds that screen from
        // the captured intent and hands its result back by hand, because Robolectric does not run
        // the second activity on its own.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        CategoryListAct categories = Robolectric.buildActivity(CategoryListAct.class, chooser.intent).setup().get();
        Wait.settle(100);
        RecyclerView grid = categories.findViewById(R.id.bill_rv);
        // The grid row at index 2 is "旅游", and tv_right confirms the pick.
        row(grid, 2).findViewById(R.id.bill_item_root).performClick();
        categories.findViewById(R.id.tv_right).performClick();
        shadowOf(screen).receiveResult(chooser.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("旅游", text(screen, R.id.fl_text));

        ((EditText) screen.findViewById(R.id.save_money)).setText("1200");
        // The save_money view is both the field filled above and the target clicked here to save.
        screen.findViewById(R.id.save_money).performClick();
        assertEquals(screen.getString(R.string.string_op_ok), toast());
        assertTrue(screen.isFinishing());
        // The second argument is the year and an empty third argument asks for year budgets, so
        // exactly one budget for 2027 is expected.
        List<BillBook> budgets = DudGetUtils.getList("1", "2027", "");
        assertEquals(1, budgets.size());
        BillBook saved = budgets.get(0);
        // The typed "1200" is stored with two decimals as "1200.00", and the category id is the
        // one stored for "旅游".
        assertEquals("1200.00", saved.money);
        assertEquals(IconUtils.getIconByName("旅游").cid, saved.cid);

        // Opening with "data_yu" loads the saved budget, shows the amount as "1200" again and
        // makes tv_right a delete button.
        AddBudgetActivity edit = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent().putExtra("date_v", "2027").putExtra("data_yu", saved)).setup().get();
        assertEquals("1200", text(edit, R.id.save_money));
        View delete = edit.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete asks first. Only the dialog's "ok" removes the budget and closes the screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.string_delete_hint), text(ask.getWindow().getDecorView(), R.id.hint_info));
        ask.findViewById(R.id.ok).performClick();
        assertEquals(edit.getString(R.string.string_delete_ok), toast());
        assertTrue(edit.isFinishing());
        assertEquals(0, DudGetUtils.getList("1", "2027", "").size());
    }

    @Test
    public void badAmountNoCategoryAndGoneCategory() {
        // This "date_v" value is also used below to open a budget stored for 2026 with month "3",
        // so the form works on that period here.
        AddBudgetActivity screen = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent().putExtra("date_v", "2026\ufe633")).setup().get();
        ((EditText) screen.findViewById(R.id.save_money)).setText(".");
        // A lone "." is not a usable amount, so the form shows a toast and stays open.
        screen.findViewById(R.id.save_money).performClick();
        assertEquals(screen.getString(R.string.string_input_ys_money), toast());
        assertFalse(screen.isFinishing());

        // a budget whose category was removed (by a sync, say) is dropped when it is opened
        Icons food = IconUtils.getIconByName("餐饮");
        BillFixtures.budget(food.cid, "2026", "3", "500.00");
        BillBook budget = DudGetUtils.getList("1", "2026", "3").get(0);
        // The category is removed after the budget is stored, so the budget now points at a
        // category that no longer exists.
        IconUtils.deleteIcon(food, false);
        AddBudgetActivity gone = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent().putExtra("date_v", "2026\ufe633").putExtra("data_yu", budget)).setup().get();
        // The screen notices this while opening. It shows string_not_fl, deletes the budget and
        // finishes, so the month list ends up empty.
        assertEquals(gone.getString(R.string.string_not_fl), toast());
        assertTrue(gone.isFinishing());
        assertEquals(0, DudGetUtils.getList("1", "2026", "3").size());

        // no expense category left to choose
        List<Icons> all = IconUtils.getIconsNotSoftDelete("1");
        // Marking every expense category (type "1") with isDelete "1" and writing them back leaves
        // the form with no category to default to.
        for (Icons icon : all) {
            icon.isDelete = "1";
        }
        IconUtils.updateAllIcon(all);
        AddBudgetActivity none = Robolectric.buildActivity(AddBudgetActivity.class,
                new Intent().putExtra("date_v", "2026\ufe633")).setup().get();
        ((EditText) none.findViewById(R.id.save_money)).setText("5");
        // With a valid amount but no category, save is refused with string_choose_type and nothing
        // is stored.
        none.findViewById(R.id.save_money).performClick();
        assertEquals(none.getString(R.string.string_choose_type), toast());
        assertFalse(none.isFinishing());
        assertEquals(0, DudGetUtils.getList("1", "2026", "3").size());
    }
}
