/*
 * Tests that each of the three settings switches shows its state with an open or closed icon, and
 * that the state persists, since a newly built SettingActivity shows it again. With vibration on
 * and the budget switch off, MainActivity vibrates on a tab tap and hides the home budget panel.
 * The test ends by tapping the switches back, so a fresh screen shows the defaults once more.
 */
package com.zentetec.cloudaccounting.act;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.fra.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' switches: vibration on taps, the home budget panel and automatic upload.
 */
public class SettingActivityTest extends AppTest {

    /**
     * Switch icon views in the order assertIcons expects its icons.
     */
    private static final int[] SWITCHES = {R.id.view_open, R.id.bill_yu, R.id.bill_upload};

    @Test
    public void switchesShowTheirStateAndAreKeptAfterARestart() {
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Defaults: vibration off, budget panel and upload on.
        assertIcons(set, R.mipmap.icon_close, R.mipmap.icon_open, R.mipmap.icon_open);
        set.findViewById(R.id.view_open_layout).performClick();
        set.findViewById(R.id.bill_yu_lay).performClick();
        set.findViewById(R.id.bill_upload_lay).performClick();
        assertIcons(set, R.mipmap.icon_open, R.mipmap.icon_close, R.mipmap.icon_close);

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertIcons(again, R.mipmap.icon_open, R.mipmap.icon_close, R.mipmap.icon_close);

        // taps vibrate, the home budget panel is gone
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The budget switch is now off, so the home header's budget panel is gone.
        assertEquals(View.GONE, home.getHeader_home().findViewById(R.id.top_yusuan).getVisibility());
        Vibrator vibrator = (Vibrator) main.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mTabLayout)).getChildAt(0)).getChildAt(1).performClick();
        // Runs the work the tab tap posted to the main looper before the vibration is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Vibration is now on, so a tab tap vibrates for 80 ms where it vibrated for 0 before.
        assertEquals(80, shadowOf(vibrator).getMilliseconds());

        again.findViewById(R.id.view_open_layout).performClick();
        again.findViewById(R.id.bill_yu_lay).performClick();
        again.findViewById(R.id.bill_upload_lay).performClick();
        assertIcons(Robolectric.buildActivity(SettingActivity.class).setup().get(),
                R.mipmap.icon_close, R.mipmap.icon_open, R.mipmap.icon_open);
    }

    private static void assertIcons(SettingActivity set, int... icons) {
        for (int i = 0; i < SWITCHES.length; i++) {
            // The shadow drawable records the resource it was inflated from, which tells an open
            // icon from a closed one.
            assertEquals(icons[i], shadowOf(((ImageView) set.findViewById(SWITCHES[i])).getDrawable()).getCreatedFromResId());
        }
    }
}
