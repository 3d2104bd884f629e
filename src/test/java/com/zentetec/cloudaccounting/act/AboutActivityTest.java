/*
 * Reaches the about screen as a user does: it taps about in the settings and builds AboutActivity
 * from the intent that started. It then checks the title, the version text, and that each policy
 * link opens WebActivity with its HttpConstants URL. The support and assets screens are only built
 * and checked for their titles.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Intent;
import android.widget.TextView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.http.HttpConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small screens: about (from the settings), support and the assets page.
 */
public class AboutActivityTest extends AppTest {

    @Test
    public void aboutSupportAndAssetsScreens() {
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.about).performClick();
        // getNextStartedActivity removes the intent from the started queue, so each later call in
        // web sees only the latest tap.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.string_about), text(about, R.id.center_title));
        assertEquals("Version:2.3.2h", text(about, R.id.version));
        about.findViewById(R.id.yhxy).performClick();
        assertEquals(HttpConstants.yhxy, web(about));
        about.findViewById(R.id.ysxy).performClick();
        assertEquals(HttpConstants.yszc, web(about));

        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        assertEquals(support.getString(R.string.string_support_page), text(support, R.id.center_title));
        MyAssetsActivity assets = Robolectric.buildActivity(MyAssetsActivity.class).setup().get();
        assertEquals("我的资产", text(assets, R.id.center_title));
    }

    /**
     * Fails unless the last started activity is WebActivity, then returns the address passed in
     * its "url" extra.
     */
    private static String web(AboutActivity about) {
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
