/*
 * Tests StartActivity on first and later launches. On a fresh install it shows an agreement dialog
 * and waits. Agreeing stores "agreen" as true, starts MainActivity and finishes. Cancelling
 * finishes without storing or starting anything, so the dialog appears again on the next launch.
 * Once agreed, a launch starts MainActivity with no dialog. Each link in the dialog text opens
 * WebActivity with its page address.
 */
package com.zentetec.cloudaccounting.act;

import com.zentetec.cloudaccounting.AppTest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.http.HttpConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: StartActivity, the launcher, on a fresh install and on the next launch.
 */
public class StartActivityTest extends AppTest {

    @Test
    public void firstLaunchAsksForAgreementThenOpensMainWithFourTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.text_content);
        assertTrue(text.getText().toString().contains("协议"));

        // Agreeing stores the flag before MainActivity starts, so the next launch can skip the
        // dialog.
        dialog.findViewById(R.id.queden).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agreen"));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen built from the started intent has four tabs.
        assertEquals(4, ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getTabCount());

        // the next launch goes straight to MainActivity
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelClosesWithoutAgreeingSoTheDialogComesAgain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        assertTrue(start.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("agreen"));
        // Cancelling starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());

        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheTwoPages() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two clickable spans, one for each agreement.
        assertEquals(2, links.length);
        // Pairs of link text and address, flattened: index 2i holds the text of link i and 2i + 1
        // its address. This relies on getSpans returning the links in text order.
        String[] expected = {"《用户服务协议》", HttpConstants.yhxy, "《隐私保护政策》", HttpConstants.yszc};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            assertEquals(expected[2 * i], spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());
            link.onClick(text);
            Intent web = shadowOf(start).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(expected[2 * i + 1], web.getStringExtra("url"));
        }
        // Opening a link leaves the start screen open, still waiting for an answer.
        assertFalse(start.isFinishing());
    }
}
