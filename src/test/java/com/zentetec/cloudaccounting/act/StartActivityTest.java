package com.zentetec.cloudaccounting.act;

import com.zentetec.cloudaccounting.AppTest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.R;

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

        dialog.findViewById(R.id.queden).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agreen"));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(4, ((CommonTabLayout) main.findViewById(R.id.mTabLayout)).getTabCount());

        // the next launch goes straight to MainActivity
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelClosesWithoutAgreeing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        assertTrue(start.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("agreen"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
