/*
 * Drives MainActivity under Robolectric: it switches to a tab, clicks the haop view and checks
 * that a VIEW intent for the app's market URI is started. Then, with activity checking on so that
 * no installed app can handle the intent, the same click must neither throw nor start anything.
 */
package com.zentetec.cloudaccounting.uts;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rating entry of the "me" tab opens the app's store page, and nothing breaks without a store.
 */
public class MarketToolsTest extends AppTest {

    @Test
    public void ratingOpensTheStorePageOrNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(3).performClick();
        // Runs the queued main-thread work so the tab switch is done before haop is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(610);
        main.findViewById(R.id.haop).performClick();
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zentetec.cloudaccounting", store.getDataString());

        // no store app installed
        shadowOf(main.getApplication()).checkActivities(true);
        // The same 610 ms pause comes before each click on haop.
        Thread.sleep(610);
        main.findViewById(R.id.haop).performClick();
        // With checkActivities on, an unresolvable intent raises an exception in the test, so
        // reaching this assertion also shows that the click did not throw.
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
