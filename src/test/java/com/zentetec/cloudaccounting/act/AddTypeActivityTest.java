/*
 * Covers the category form: adding a category under a bill type, checking that the category grid
 * shows it, editing its name and icon, and refusing an empty name. The "type" extra selects
 * expense or income, and an "id" extra switches the form to edit mode for that category. Results
 * are read back through IconUtils.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;
import com.zentetec.cloudaccounting.bean.Icons;
import com.zentetec.cloudaccounting.db.IconUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zentetec.cloudaccounting.act.ScreenProbe.row;
import static com.zentetec.cloudaccounting.act.ScreenProbe.text;
import static com.zentetec.cloudaccounting.act.ScreenProbe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Adding and editing a category: name and icon; the bill screen's grid shows it.
 */
public class AddTypeActivityTest extends AppTest {

    @Test
    public void newCategoryIsStoredUnderItsTypeAndShownInTheGridThenEdited() {
        // Type "1" gives the expense title string_add_pay_in.
        AddTypeActivity screen = Robolectric.buildActivity(AddTypeActivity.class,
                new Intent().putExtra("type", "1").putExtra("type_size", "26")).setup().get();
        Wait.settle(50);
        assertEquals(screen.getString(R.string.string_add_pay_in), text(screen, R.id.center_title));
        // Icon rows map to names by index: row 0 is stored as "ci_00" and row 3 as "ci_03".
        // Choosing row 5 and then row 0 checks that the last pick wins.
        row(screen.findViewById(R.id.right_rv), 5).performClick();
        // the first candidate can still be chosen after another
        row(screen.findViewById(R.id.right_rv), 0).performClick();
        ((EditText) screen.findViewById(R.id.content)).setText("健身");
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.string_add_ok), toast());
        assertTrue(screen.isFinishing());
        Icons added = IconUtils.getIconByName("健身");
        assertEquals("1", added.btype);
        assertEquals("ci_00", added.imgName);
        // User-added categories are stored with isSysDefault "0".
        assertEquals("0", added.isSysDefault);

        // the category grid of the bill screen (BillPayFragment), here as CategoryListAct shows it
        CategoryListAct grid = Robolectric.buildActivity(CategoryListAct.class,
                new Intent().putExtra("type", "1")).setup().get();
        Wait.settle(100);
        RecyclerView icons = grid.findViewById(R.id.bill_rv);
        // The new category is in the second-to-last cell of the grid.
        assertEquals("健身", text(row(icons, icons.getAdapter().getItemCount() - 2), R.id.bill_item_title));

        AddTypeActivity edit = Robolectric.buildActivity(AddTypeActivity.class,
                new Intent().putExtra("type", "1").putExtra("id", added.cid)).setup().get();
        EditText name = edit.findViewById(R.id.content);
        assertEquals("健身", name.getText().toString());
        name.setText("健身房");
        // a new icon keeps the name just typed
        row(edit.findViewById(R.id.right_rv), 3).performClick();
        edit.findViewById(R.id.tv_right).performClick();
        assertEquals("健身房", IconUtils.getIconById(added.cid).title);
        assertEquals("ci_03", IconUtils.getIconById(added.cid).imgName);
    }

    @Test
    public void emptyNameIsRefused() {
        AddTypeActivity screen = Robolectric.buildActivity(AddTypeActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        // Saving with no name shows string_input_c, stores no category with an empty title, and
        // leaves the count of type "2" categories at 16.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.string_input_c), toast());
        assertFalse(screen.isFinishing());
        assertNull(IconUtils.getIconByName(""));
        assertEquals(16, IconUtils.getIcons("2").size());
    }
}
