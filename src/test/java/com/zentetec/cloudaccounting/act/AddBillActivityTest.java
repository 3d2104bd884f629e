/*
 * Drives AddBillActivity against the app's own database. Tests open it from the home tab or with a
 * bare Intent, then tap category cells, keypad keys, and the date and book dialogs. They check the
 * toasts, the amount shown, and the bills that BillDetailUtils.gethomeBills returns. press taps a
 * run of keys and reads pay_money back, so each keypad assertion reads like typing. AppTest resets
 * stored state after each test, so every test begins with no bills.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.bean.BillDetail;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.BillDetailUtils;
import com.zentetec.cloudaccounting.db.IconUtils;
import com.zentetec.cloudaccounting.fra.BillPayFragment;
import com.zentetec.cloudaccounting.fra.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static com.zentetec.cloudaccounting.BillFixtures.book;
import static com.zentetec.cloudaccounting.BillFixtures.text;
import static com.zentetec.cloudaccounting.BillFixtures.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a bill: AddBillActivity with its category grids, keypad, date, book and remark.
 */
public class AddBillActivityTest extends AppTest {

    /**
     * The operator characters that the amount text shows between operands, written as escapes.
     */
    private static final String PLUS = "\ufe62";
    private static final String MINUS = "\ufe63";

    private static AddBillActivity open(Intent intent) {
        return Robolectric.buildActivity(AddBillActivity.class, intent).setup().get();
    }

    /** Presses the keys and returns the amount shown. */
    private static String press(AddBillActivity add, int... keys) {
        for (int key : keys) {
            add.findViewById(key).performClick();
        }
        return text(add.findViewById(R.id.bill_root), R.id.pay_money);
    }

    @Test
    public void anExpenseRecordedFromTheHomeScreenIsStoredAndListed() {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        HomeFragment home = (HomeFragment) main.getTabsFrags().get(0);
        home.requireView().findViewById(R.id.jizhang).performClick();
        AddBillActivity add = open(shadowOf(main).getNextStartedActivity());

        // The first page is the expense grid; child 1 is its second category, whose title is kept
        // to match against the stored cid.
        RecyclerView grid = ((BillPayFragment) add.getMFragments().get(0)).requireView().findViewById(R.id.bill_rv);
        View second = grid.getChildAt(1);
        String category = text(second, R.id.bill_item_title);
        second.findViewById(R.id.bill_item_root).performClick();
        // Shown as typed, without padding; the home header later shows the same sum as "12.50".
        assertEquals("12.5", press(add, R.id.num_1, R.id.num_2, R.id.num_dot, R.id.num_5));
        ((EditText) add.findViewById(R.id.input_remark)).setText("lunch");
        add.findViewById(R.id.num_save).performClick();

        assertEquals(add.getString(R.string.string_bill_ok), toast());
        assertTrue(add.isFinishing());
        List<BillDetail> bills = BillDetailUtils.gethomeBills("", "", "");
        assertEquals(1, bills.size());
        BillDetail bill = bills.get(0);
        Calendar today = Calendar.getInstance();
        assertEquals(12.5, bill.amount, 0);
        assertEquals("1", bill.btype);
        assertEquals(category, IconUtils.getIconById(bill.cid).title);
        assertEquals("lunch", bill.des);
        // No book was chosen, so the bill goes to book "2".
        assertEquals("2", bill.bookId);
        // Each date is packed as year * 10000 + month * 100 + day, so one assertion covers all
        // three fields.
        assertEquals(today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DATE),
                bill.year * 10000 + bill.month * 100 + bill.day);

        // Pausing and resuming MainActivity reruns onResume, which reloads the home header; the
        // header may update later, hence the Wait.
        mainScreen.pause().resume();
        assertTrue(Wait.until(() -> "12.50".equals(text(home.getHeader_home(), R.id.payOutView))));
    }

    @Test
    public void keypadRules() {
        // Trace of the first keys: 0 then 5 gives "5", the second dot is ignored, 1 and 2 give
        // "5.12", and 3 is dropped as a third decimal.
        AddBillActivity add = open(new Intent());
        TextView save = add.findViewById(R.id.num_save);
        // a leading 0 is replaced, one dot per operand, two decimals at most
        assertEquals("5.12", press(add, R.id.num_0, R.id.num_5, R.id.num_dot, R.id.num_dot, R.id.num_1, R.id.num_2, R.id.num_3));
        // an operator after an operator is swapped; a dot starts the operand as "0."
        assertEquals("5.12" + MINUS, press(add, R.id.num_add, R.id.num_sub));
        // The first dot gives "0.", the next dot is ignored, 5 and 5 give "0.55", and the third 5
        // is dropped.
        assertEquals("5.12" + MINUS + "0.55", press(add, R.id.num_dot, R.id.num_dot, R.id.num_5, R.id.num_5, R.id.num_5));
        // While an expression is pending, the save key reads "=" and works it out instead of
        // saving: 5.12 - 0.55 = 4.57.
        assertEquals("=", save.getText().toString());
        assertEquals("4.57", press(add, R.id.num_save));
        assertEquals(add.getString(R.string.string_save), save.getText().toString());
        // an operator after a whole expression works it out first
        assertEquals("5.57" + MINUS, press(add, R.id.num_add, R.id.num_1, R.id.num_sub));
        // delete takes the last character, down to 0
        assertEquals("5.5", press(add, R.id.del, R.id.del));
        // Trace: "5.5", "5.", "5", then "0", and a further delete keeps "0".
        assertEquals("0", press(add, R.id.del, R.id.del, R.id.del, R.id.del));
        // Keypad work alone, including =, stores nothing.
        assertTrue(BillDetailUtils.gethomeBills("", "", "").isEmpty());
    }

    @Test
    public void aCategoryWithNoDeleteFlagIsOfferedAndCountsAsUsed() {
        Icons synced = new Icons();
        synced.cid = "c-synced";
        synced.btype = "1";
        synced.orderId = "27";
        synced.useAccount = 3;
        IconUtils.insertIcon(synced, false);
        // Although it sets only cid, btype, orderId and useAccount, the synced category is listed
        // by orderId at index 27; with 3 uses, it must also rank first by use count.
        assertEquals("c-synced", IconUtils.getIconsNotSoftDelete("1").get(27).cid);
        assertEquals("c-synced", IconUtils.getIconsByUserCount("1").get(0).cid);
    }

    @Test
    public void refusesNoAmountANegativeResultAFutureDayAndNoCategory() {
        AddBillActivity add = open(new Intent());
        add.findViewById(R.id.num_save).performClick();
        assertEquals(add.getString(R.string.string_dayu0), toast());
        // The first save press works 5 - 9 out to -4.00; the second press refuses to store a
        // result that is not above 0.
        assertEquals("-4.00", press(add, R.id.num_5, R.id.num_sub, R.id.num_9, R.id.num_save));
        add.findViewById(R.id.num_save).performClick();
        assertEquals(add.getString(R.string.string_dayu0), toast());
        assertFalse(add.isFinishing());

        String day = text(add.findViewById(R.id.bill_root), R.id.num_dete);
        add.findViewById(R.id.num_dete).performClick();
        // Choosing tomorrow is refused with a toast, the dialog stays open, and the date label
        // keeps its old day.
        Dialog dates = ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) dates.findViewById(R.id.mDatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        dates.findViewById(R.id.ok).performClick();
        assertEquals(add.getString(R.string.string_date_day_today), toast());
        assertTrue(dates.isShowing());
        assertEquals(day, text(add.findViewById(R.id.bill_root), R.id.num_dete));

        // Deleting every expense category leaves a new screen with nothing selected, so saving
        // asks for a category and stores nothing.
        for (Icons icon : IconUtils.getIconsNotSoftDelete("1")) {
            IconUtils.deleteIcon(icon, false);
        }
        AddBillActivity noCategories = open(new Intent());
        press(noCategories, R.id.num_5, R.id.num_save);
        assertEquals(add.getString(R.string.string_choose_type), toast());
        assertTrue(BillDetailUtils.gethomeBills("", "", "").isEmpty());
    }

    @Test
    public void againStoresAndStaysForTheNextIncomeInTheChosenBookAndDay() {
        BillBook trip = book("旅行");
        AddBillActivity add = open(new Intent());
        SlidingTabLayout tabs = add.findViewById(R.id.SlidingTabLayout);
        // a tap on the tab scrolls the pager, which only settles when drawn: select it directly
        tabs.setCurrentTab(1);

        add.findViewById(R.id.num_dete).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.mDatePicker)).updateDate(2024, 1, 29);
        dates.findViewById(R.id.ok).performClick();
        // updateDate was given month 1, which is 0-based February; the label shows the month
        // 1-based and unpadded, and the 29th is valid in that leap year.
        assertEquals("2024.2.29", text(add.findViewById(R.id.bill_root), R.id.num_dete));

        add.findViewById(R.id.book).performClick();
        RecyclerView books = ShadowDialog.getLatestDialog().findViewById(R.id.choose_book);
        // Gives the chooser list a moment to lay out its rows before the last one is read.
        Wait.settle(50);
        View last = books.getChildAt(books.getChildCount() - 1);
        assertEquals("旅行", text(last, R.id.choose_book_tv));
        last.performClick();
        // The book label updates after the choice, so the test waits for it.
        assertTrue(Wait.until(() -> "旅行".equals(text(add.findViewById(R.id.bill_root), R.id.book))));

        ((EditText) add.findViewById(R.id.input_remark)).setText("bonus");
        press(add, R.id.num_8, R.id.num_8);
        // zaiji stores the bill and keeps the screen for the next one: the amount goes back to "0"
        // and the remark is cleared, while the book, date and tab stay, as the query below shows.
        add.findViewById(R.id.zaiji).performClick();
        assertEquals(add.getString(R.string.string_bill_ok), toast());
        assertFalse(add.isFinishing());
        assertEquals("0", text(add.findViewById(R.id.bill_root), R.id.pay_money));
        assertEquals("", text(add.findViewById(R.id.bill_root), R.id.input_remark));
        // a pending sum is worked out before it is stored
        press(add, R.id.num_5, R.id.num_add, R.id.num_3);
        add.findViewById(R.id.zaiji).performClick();

        List<BillDetail> bills = BillDetailUtils.gethomeBills("2024", "2", trip.bookId);
        assertEquals(2, bills.size());
        double sum = 0;
        for (BillDetail bill : bills) {
            // Tab 1 is income, so every stored bill has btype "2".
            assertEquals("2", bill.btype);
            assertEquals(29, bill.day);
            sum += bill.amount;
        }
        // 88 + 8: the second bill was stored as the worked-out 8.
        assertEquals(96, sum, 0);
    }
}
