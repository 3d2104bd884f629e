/*
 * Drives the book list screen through Robolectric against bills seeded with ScreenProbe.bill, then
 * reads the rendered rows back with ScreenProbe.row and text. Each test builds the activity only
 * after seeding, and Wait.until polls until the adapter holds three rows before any row is read.
 * One test checks per-book income and expense sums and the two ways of starting AddBookActivity.
 * The other checks that an "export" extra hides every way to create or edit a book.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "我的账本", the list from another version joined to this program.
 */
public class BillBookActivityTest extends AppTest {

    @Test
    public void booksShowIncomeAndExpenseAndOpenTheEditor() {
        // Seeds book "2" with an expense (type "1") of 10.5 and an income (type "2") of 3, and
        // book "1" with an income of 4, all in May 2024; the sums below show that type "1" counts
        // as expense and "2" as income.
        ScreenProbe.bill("2", "c", "1", 10.5, 2024, 5);
        ScreenProbe.bill("2", "c", "2", 3, 2024, 5);
        ScreenProbe.bill("1", "c", "2", 4, 2024, 5);
        BillBookActivity screen = Robolectric.buildActivity(BillBookActivity.class).setup().get();
        RecyclerView books = screen.findViewById(R.id.BookRv);
        // The wait is for exactly three rows, the first being 总账本, not merely for an adapter to
        // exist.
        assertTrue(Wait.until(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 3));

        View all = row(books, 0);
        assertEquals("总账本", text(all, R.id.dialogItemTextTv));
        // 总账本 sums every book: income 3 + 4 = 7.00 and expense 10.50, each printed with two
        // decimals.
        assertEquals("总收入:7.00", text(all, R.id.BookInTv));
        assertEquals("总支出:10.50", text(all, R.id.textViewAccount));
        // Row 2 is book "2" (日常账本), which counts only its own bills: income 3.00 and expense
        // 10.50, without book "1"'s 4.
        View daily = row(books, 2);
        assertEquals("日常账本", text(daily, R.id.dialogItemTextTv));
        assertEquals("总收入:3.00", text(daily, R.id.BookInTv));
        assertEquals("总支出:10.50", text(daily, R.id.textViewAccount));
        // Tapping a row's more icon starts AddBookActivity with that book's id in the "id" extra.
        daily.findViewById(R.id.BookMoreImg).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBookActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("id"));

        // The title bar's right text is the create action; tapping it starts AddBookActivity, here
        // checked only by class.
        assertEquals("+新建", text(screen, R.id.tv_right));
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(AddBookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportHidesCreating() {
        // With "export" set to true the list still loads its three rows, but the create action and
        // each row's more icon are GONE, so they neither show nor take space.
        BillBookActivity screen = Robolectric.buildActivity(BillBookActivity.class,
                new Intent().putExtra("export", true)).setup().get();
        RecyclerView books = screen.findViewById(R.id.BookRv);
        assertTrue(Wait.until(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 3));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.GONE, row(books, 2).findViewById(R.id.BookMoreImg).getVisibility());
    }
}
