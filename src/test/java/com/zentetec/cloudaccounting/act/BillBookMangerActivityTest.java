/*
 * Exercises the book manager screen through Robolectric: books are inserted with BillBookUtils and
 * bills with ScreenProbe.bill, then rows, dialogs, toasts and started intents are read back. The
 * first test follows one user-made book through tap-to-default, the settings menu's edit and
 * delete, and the create action, checking totals before and after. The second shows that the three
 * system books offer no settings icon and refuse deletion. The third calls BillBookUtils directly
 * to see which book getSelectBook returns as books are removed.
 */
package com.zentetec.cloudaccounting.act;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.db.BillDetailUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static com.zentetec.cloudaccounting.act.ScreenProbe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book manager of the "me" tab: totals per book, the default book, the settings menu, "新建".
 */
public class BillBookMangerActivityTest extends AppTest {

    @Test
    public void booksShowTotalsTapMakesDefaultMenuEditsAndDeletes() {
        // A user book marked neither system (isSys "0") nor default, so unlike the system books
        // its row gets a settings icon.
        BillBook travel = new BillBook();
        travel.bookId = "b-travel";
        travel.name = "旅行";
        travel.isSys = "0";
        travel.isDefaultBook = "0";
        BillBookUtils.insertBillBook(travel, false);
        // Travel gets an expense (type "1") of 40 and an income (type "2") of 100, and book "2" an
        // expense of 10.5.
        ScreenProbe.bill("b-travel", "c", "1", 40, 2024, 5);
        ScreenProbe.bill("b-travel", "c", "2", 100, 2024, 5);
        ScreenProbe.bill("2", "c", "1", 10.5, 2024, 5);

        BillBookMangerActivity screen = Robolectric.buildActivity(BillBookMangerActivity.class).setup().get();
        RecyclerView books = screen.findViewById(R.id.BookRv);
        // Waiting on the bill count text rather than the row count makes sure the totals are
        // filled in, not just the rows: 3 bills across all books.
        assertTrue(Wait.until(() -> books.getAdapter() != null
                && "账单数：3".equals(text(row(books, 0), R.id.time))));
        // rows: 总账本 (sum of the others), 人情账本, 日常账本, 旅行
        View total = row(books, 0);
        assertEquals("总账本", text(total, R.id.book_name));
        // 总账本 adds every book: income 100, expense 40 + 10.5 = 50.50, balance 100 - 50.50 = 49.50.
        assertEquals("总收入：100.00", text(total, R.id.all_in));
        assertEquals("总支出：50.50", text(total, R.id.all_out));
        assertEquals("结余：49.50", text(total, R.id.num));
        View trip = row(books, 3);
        assertEquals("旅行", text(trip, R.id.book_name));
        // Travel's balance is 100 - 40 = 60.00 over its 2 bills.
        assertEquals("结余：60.00", text(trip, R.id.num));
        assertEquals("账单数：2", text(trip, R.id.time));
        // The check mark is shown on row 2, 日常账本, the default book before any tap.
        assertEquals(View.VISIBLE, row(books, 2).findViewById(R.id.check).getVisibility());

        // Tapping a row makes its book the default: a toast confirms it, and the stored
        // isDefaultBook becomes "1" for b-travel and "0" for every other book, so one default
        // remains.
        trip.performClick();
        assertEquals(screen.getString(R.string.string_choose_cg), toast());
        for (BillBook book : BillBookUtils.getAllBook()) {
            assertEquals(book.name, "b-travel".equals(book.bookId) ? "1" : "0", book.isDefaultBook);
        }

        // The settings icon opens a menu dialog; its set item, looked up by the same id inside the
        // dialog, starts AddBookActivity with the book's id.
        row(books, 3).findViewById(R.id.set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBookActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("b-travel", edit.getStringExtra("id"));

        // Delete goes through a second confirm dialog whose hint is string_delete_des; its ok
        // button removes the book.
        row(books, 3).findViewById(R.id.set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.string_delete_des), text(confirm.getWindow().getDecorView(), R.id.hint_info));
        confirm.findViewById(R.id.ok).performClick();
        // After deletion the list is back to three rows and the totals hold only book "2"'s one
        // expense, so the balance is 0 - 10.50 = -10.50.
        assertTrue(Wait.until(() -> books.getAdapter().getItemCount() == 3
                && "账单数：1".equals(text(row(books, 0), R.id.time))));
        assertEquals("结余：-10.50", text(row(books, 0), R.id.num));
        // The book's bills are removed from storage along with it, not only hidden from the list.
        assertEquals(0, BillDetailUtils.gethomeBills("", "", "b-travel").size());

        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(AddBookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemBooksHaveNoSettingsAndAreNotDeleted() {
        BillBookMangerActivity screen = Robolectric.buildActivity(BillBookMangerActivity.class).setup().get();
        RecyclerView books = screen.findViewById(R.id.BookRv);
        // With nothing inserted only the three system books are listed, and each settings icon is
        // INVISIBLE rather than GONE, so the row keeps the icon's space.
        assertTrue(Wait.until(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 3));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, row(books, i).findViewById(R.id.set).getVisibility());
        }

        BillBook daily = BillBookUtils.getBookById("2");
        // The menu is opened by calling showBottom directly, because no system row shows an icon
        // to tap.
        screen.showBottom(daily);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Deleting a system book is refused with a toast, the menu stays open and all three books
        // remain stored.
        menu.findViewById(R.id.delete).performClick();
        assertEquals(screen.getString(R.string.string_defoalt_not_delete), toast());
        assertTrue(menu.isShowing());
        List<BillBook> all = BillBookUtils.getAllBook();
        assertEquals(3, all.size());
        assertNotNull(BillBookUtils.getBookById("2"));
    }

    @Test
    public void withNoOrdinaryBookTheDefaultIsKeptAndWithNoBookNoneIsGiven() {
        // Book "2" is the default at start; once it is deleted, getSelectBook(true) returns 总账本
        // instead.
        BillBookUtils.deleteBook(BillBookUtils.getBookById("2"), false);
        assertEquals("总账本", BillBookUtils.getSelectBook(true).name);
        // With every book deleted getSelectBook returns null, so a caller can get no book at all.
        for (BillBook book : BillBookUtils.getAllBook()) BillBookUtils.deleteBook(book, false);
        assertNull(BillBookUtils.getSelectBook(true));
    }
}
