/*
 * Exercises the recurring-bill rule form and the bills a saved rule produces. The rule screen is
 * launched for a result from CycleBillAct. Feeding that result back to CycleBillAct is what leads
 * to bill generation, which the test polls for with Wait.until. A local sync server is then
 * started so MainActivity can load and show the generated bills, and it is stopped in a finally
 * block. The second test covers the keypad and the date and type rules.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.LocalServer;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.FixBill;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.FixBillUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import syncserver.SyncServer;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static com.zentetec.cloudaccounting.act.ScreenProbe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a recurring bill: its form, and the bills it owes on the home screen.
 */
public class AddCycleBillActTest extends AppTest {

    @Test
    public void savedRuleOwesBillsThatTheHomeScreenShowsAsRecurring() throws Exception {
        CycleBillAct rules = Robolectric.buildActivity(CycleBillAct.class).setup().get();
        rules.findViewById(R.id.right_imag).performClick();
        ShadowActivity.IntentForResult add = shadowOf(rules).getNextStartedActivityForResult();
        // The form opens with defaults: expense type, the category "餐饮" and the book "日常账本".
        AddCycleBillAct screen = Robolectric.buildActivity(AddCycleBillAct.class, add.intent).setup().get();
        assertEquals("支出", text(screen, R.id.bill_type_text));
        assertEquals("餐饮", text(screen, R.id.set_cagor_text));
        assertEquals("日常账本", text(screen, R.id.choose_bill_text));

        screen.findViewById(R.id.input_m).performClick();
        // The keys 1, 2, the dot and 5 build the amount "12.5" one character at a time.
        for (int key : new int[]{R.id.num1, R.id.num2, R.id.num_dot, R.id.num5}) {
            screen.findViewById(key).performClick();
        }
        assertEquals("12.5", text(screen, R.id.input_m_text));
        screen.findViewById(R.id.cycle).performClick();
        RecyclerView cycles = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        Wait.settle(20);
        // The cycle dialog offers four periods, and the one at index 0 is daily ("每日").
        assertEquals(4, cycles.getAdapter().getItemCount());
        row(cycles, 0).performClick();
        assertEquals("每日", text(screen, R.id.cycle_text));
        // Starting two days back makes a daily rule owe three bills: two days ago, yesterday and
        // today.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -2);
        screen.findViewById(R.id.start_time).performClick();
        pick(ShadowDialog.getLatestDialog(), start);
        screen.findViewById(R.id.remark).performClick();
        ShadowActivity.IntentForResult remark = shadowOf(screen).getNextStartedActivityForResult();
        // The remark is typed in RemarkActivity. Its result is passed back by hand, like the
        // category chooser in the budget test.
        RemarkActivity remarkScreen = Robolectric.buildActivity(RemarkActivity.class, remark.intent).setup().get();
        ((EditText) remarkScreen.findViewById(R.id.input_re)).setText("早餐");
        remarkScreen.findViewById(R.id.start_analy).performClick();
        shadowOf(screen).receiveResult(remark.intent, shadowOf(remarkScreen).getResultCode(), shadowOf(remarkScreen).getResultIntent());
        assertEquals("早餐", text(screen, R.id.remark_text));
        screen.findViewById(R.id.tv_right).performClick();
        assertTrue(screen.isFinishing());
        FixBill rule = FixBillUtils.getAll().get(0);
        // The amount is stored exactly as typed, "12.5", without being padded to two decimals.
        assertEquals("12.5", rule.amount);
        assertEquals("早餐", rule.desc);

        shadowOf(rules).receiveResult(add.intent, shadowOf(screen).getResultCode(), null);
        // The bills appear only after the rule screen's result reaches CycleBillAct, and then
        // asynchronously, so the test polls until the third bill exists.
        assertTrue(Wait.until(() -> BillDetailUtils.getBillByFbId(rule.fbId).size() == 3));

        SyncServer server = LocalServer.start();
        try {
            // The stored "agreen" flag is set before MainActivity is built.
            SPUtils.getInstance().put("agreen", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView home = main.findViewById(R.id.ByRecyclerView);
            assertTrue(Wait.until(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1));
            // row 0 is the header; the newest day comes first
            RecyclerView today = row(home, 1).findViewById(R.id.child_recyclerView);
            View bill = row(today, 0);
            assertEquals("餐饮(早餐)", text(bill, R.id.title));
            // The list shows the amount with two decimals and a sign, marks the bill with the
            // auto_cycle badge, and the detail screen names the period.
            assertEquals("﹣12.50", text(bill, R.id.money));
            assertEquals(View.VISIBLE, bill.findViewById(R.id.auto_cycle).getVisibility());
            bill.performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            BillDetailActivity detailScreen = Robolectric.buildActivity(BillDetailActivity.class, detail).setup().get();
            assertEquals("周期账单(每日)", text(detailScreen, R.id.bill_fty));
        } finally {
            server.stop();
        }
    }

    @Test
    public void amountKeypadDatesAndTypeRules() {
        AddCycleBillAct screen = Robolectric.buildActivity(AddCycleBillAct.class).setup().get();
        screen.findViewById(R.id.input_m).performClick();
        // After 0, dot, 0 the text is "0.0", and the following 0 and second dot leave it
        // unchanged.
        for (int key : new int[]{R.id.num0, R.id.num_dot, R.id.num0, R.id.num0, R.id.num_dot}) {
            screen.findViewById(key).performClick();
        }
        assertEquals("0.0", text(screen, R.id.input_m_text));
        // Save refuses an amount that is not above zero, so the screen stays open.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.string_m_dayu0), toast());
        assertFalse(screen.isFinishing());
        // Deleting more characters than remain leaves "0", not an empty field.
        for (int key : new int[]{R.id.num5, R.id.num5, R.id.num_del, R.id.num_del, R.id.num_del, R.id.num_del}) {
            screen.findViewById(key).performClick();
        }
        assertEquals("0", text(screen, R.id.input_m_text));

        Calendar start = Calendar.getInstance();
        String startText = text(screen, R.id.start_time_text);
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        // An end date before the start date is refused with a toast. The dialog stays open and the
        // end field stays empty until a valid date is picked.
        screen.findViewById(R.id.end_time).performClick();
        Dialog endDialog = ShadowDialog.getLatestDialog();
        pick(endDialog, before);
        assertEquals(screen.getString(R.string.string_time_des1), toast());
        assertTrue(endDialog.isShowing());
        assertEquals("", text(screen, R.id.end_time_text));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 10);
        pick(endDialog, end);
        assertFalse(endDialog.isShowing());
        Calendar after = (Calendar) end.clone();
        after.add(Calendar.DAY_OF_MONTH, 1);
        // A start date after the chosen end date is refused, and the start field keeps its earlier
        // text.
        screen.findViewById(R.id.start_time).performClick();
        pick(ShadowDialog.getLatestDialog(), after);
        assertEquals(screen.getString(R.string.string_date_des3), toast());
        assertEquals(startText, text(screen, R.id.start_time_text));

        screen.findViewById(R.id.bill_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        Wait.settle(20);
        // Switching to the type at index 1 ("收入") also resets the category to that type's first
        // one, "工资".
        row(types, 1).performClick();
        assertEquals("收入", text(screen, R.id.bill_type_text));
        assertEquals("工资", text(screen, R.id.set_cagor_text));
    }

    /**
     * Calendar months are zero-based, like the DatePicker's, so the day is passed through
     * unchanged before the dialog is confirmed with "ok".
     */
    private static void pick(Dialog dialog, Calendar day) {
        ((DatePicker) dialog.findViewById(R.id.mDatePicker)).updateDate(
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.ok).performClick();
    }
}
