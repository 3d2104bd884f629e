/*
 * Opens RemarkActivity from the recurring-bill screen and types a remark padded with spaces. It
 * then passes the result back by calling receiveResult on the opener's shadow and checks the text
 * shown there.
 */
package com.zentetec.cloudaccounting.act;

import android.widget.EditText;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.zentetec.cloudaccounting.BillFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RemarkActivity hands the typed remark back (result 110) to the screen that opened it.
 */
public class RemarkActivityTest extends AppTest {

    @Test
    public void theTypedRemarkGoesBackToTheRecurringBillScreen() {
        AddCycleBillAct cycle = Robolectric.buildActivity(AddCycleBillAct.class).setup().get();
        cycle.findViewById(R.id.remark).performClick();
        // The request captured from the click supplies the intent RemarkActivity is built with,
        // and the same intent goes back along with the result.
        ShadowActivity.IntentForResult request = shadowOf(cycle).getNextStartedActivityForResult();
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, request.intent).setup().get();
        ((EditText) remark.findViewById(R.id.input_re)).setText(" dinner ");
        remark.findViewById(R.id.start_analy).performClick();

        assertTrue(remark.isFinishing());
        assertEquals(110, shadowOf(remark).getResultCode());
        shadowOf(cycle).receiveResult(request.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        // The remark shown on the recurring-bill screen is dinner, without the spaces typed around
        // it.
        assertEquals("dinner", text(cycle.findViewById(R.id.base_content), R.id.remark_text));
    }
}
