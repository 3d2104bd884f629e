/*
 * Covers the book form: creating a book with a chosen name, logo and colour, editing it by id, and
 * refusing to save it. Saving depends on the "version_vp" preference. Without it the screen shows
 * its maintenance toast instead of saving. Each test reads the result back through BillBookUtils,
 * so it checks what the screen wrote and not only what it showed.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.BillBook;
import com.zentetec.cloudaccounting.db.BillBookUtils;
import com.zentetec.cloudaccounting.uts.ImageIconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding and editing a book: name, logo and colour from the grids.
 */
public class AddBookActivityTest extends AppTest {

    @Test
    public void newBookIsStoredWithNewIdThenEdited() {
        // as stored by MainActivity from the sync server's version.json
        SPUtils.getInstance().put("version_vp", "true");
        // The flag must be stored before the screen is built and saved, or the save click in this
        // test would hit the maintenance branch shown in the second test.
        AddBookActivity screen = Robolectric.buildActivity(AddBookActivity.class).setup().get();
        // Wait.settle runs before any grid row is clicked, so the grids have their rows by then.
        Wait.settle(50);
        EditText name = screen.findViewById(R.id.content);
        name.setText("装修");
        // The logo grid's row at index 4 is stored as "book_5", as asserted below.
        row(screen.findViewById(R.id.right_rv), 4).performClick();
        row(screen.findViewById(R.id.RecyclerView), 1).performClick();
        // Picking the colour at index 1 recolours the name field at once, using the same list
        // ImageIconUtils.getColor() supplies to the grid.
        assertEquals(Color.parseColor(ImageIconUtils.getColor().get(1)), name.getCurrentTextColor());
        screen.findViewById(R.id.tv_right).performClick();

        assertEquals(screen.getString(R.string.string_add_ok), toast());
        assertTrue(screen.isFinishing());
        List<BillBook> books = BillBookUtils.getAllBook();
        // The second test shows three books exist before any save, so four means the new book was
        // appended once, as the last entry.
        assertEquals(4, books.size());
        BillBook added = books.get(3);
        assertEquals("装修", added.name);
        assertEquals("book_5", added.bookLogoImg);
        assertEquals("0", added.isSys);
        // A new book gets a fresh, non-empty id that differs from the ids "1" and "2".
        assertFalse(added.bookId.isEmpty() || "1".equals(added.bookId) || "2".equals(added.bookId));

        // Passing the "id" extra opens the same screen in edit mode, filled from the stored book.
        AddBookActivity edit = Robolectric.buildActivity(AddBookActivity.class,
                new Intent().putExtra("id", added.bookId)).setup().get();
        EditText editName = edit.findViewById(R.id.content);
        assertEquals("装修", editName.getText().toString());
        editName.setText("新家");
        edit.findViewById(R.id.tv_right).performClick();
        assertEquals(edit.getString(R.string.string_fix_ok), toast());
        assertEquals("新家", BillBookUtils.getBookById(added.bookId).name);
        // Editing rewrites the name but keeps the creation date, and the book count stays at four,
        // so the edit updates the record in place.
        assertEquals(added.createDate, BillBookUtils.getBookById(added.bookId).createDate);
        assertEquals(4, BillBookUtils.getAllBook().size());
    }

    @Test
    public void emptyNameOrMaintenanceSavesNothing() {
        AddBookActivity screen = Robolectric.buildActivity(AddBookActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText("装修");
        screen.findViewById(R.id.tv_right).performClick();
        // without the server's "vp" flag the app counts as under maintenance
        assertEquals("维护中", toast());

        // The second save below is made with the flag set, so its refusal comes from the empty
        // name and not from maintenance.
        SPUtils.getInstance().put("version_vp", "true");
        ((EditText) screen.findViewById(R.id.content)).setText("");
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.string_input_content), toast());
        assertFalse(screen.isFinishing());
        // Neither refused click wrote a book, so the count is still three.
        assertEquals(3, BillBookUtils.getAllBook().size());
    }
}
