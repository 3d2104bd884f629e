/*
 * Checks that a category chosen in CategoryListAct reaches AddCycleBillAct, which opens the picker
 * for a result. Robolectric records the request without running it, so the picker is built from
 * the recorded intent. The third category is then picked and confirmed, and the picker's result
 * code and intent are passed back to the cycle screen with receiveResult.
 */
package com.zentetec.cloudaccounting.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CategoryListAct hands the chosen category's id back (result 100) to the screen that opened it.
 */
public class CategoryListActTest extends AppTest {

    @Test
    public void theChosenCategoryGoesBackToTheRecurringBillScreen() {
        AddCycleBillAct cycle = Robolectric.buildActivity(AddCycleBillAct.class).setup().get();
        cycle.findViewById(R.id.set_cagor).performClick();
        ShadowActivity.IntentForResult request = shadowOf(cycle).getNextStartedActivityForResult();
        CategoryListAct categories = Robolectric.buildActivity(CategoryListAct.class, request.intent).setup().get();
        Wait.settle(50);
        RecyclerView grid = categories.findViewById(R.id.bill_rv);
        View third = grid.getChildAt(2);
        // The third category's title is kept so the cycle screen's label can be compared with it.
        String chosen = text(third, R.id.bill_item_title);
        // The item is tapped first to choose it, then the title bar's right action confirms and
        // finishes with result 100.
        third.findViewById(R.id.bill_item_root).performClick();
        categories.findViewById(R.id.tv_right).performClick();

        assertTrue(categories.isFinishing());
        assertEquals(100, shadowOf(categories).getResultCode());
        // Robolectric does not deliver the result by itself, so it is passed back by hand; the
        // cycle screen then shows the chosen category's title.
        shadowOf(cycle).receiveResult(request.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals(chosen, text(cycle.findViewById(R.id.base_content), R.id.set_cagor_text));
    }
}
