/*
 * Tests that a theme colour chosen in SkinSetActivity, and a background chosen in
 * SkinBgSetActivity, are stored in SPUtils and marked with a check in the list. Screens already
 * open repaint at once. Choosing a background clears the theme colour and makes title bars
 * transparent. Later and darker background rows also set the text colours and the tab layout's
 * selected text colour. Rows are tapped through a helper that lets the main looper run before and
 * after each click.
 */
package com.zentetec.cloudaccounting.act;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Theme colour and background: the choice is stored, checked, and the open screens take it at once.
 */
public class SkinSetActivityTest extends AppTest {

    @Test
    public void chosenColoursReachTheOpenScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();

        SkinSetActivity theme = Robolectric.buildActivity(SkinSetActivity.class).setup().get();
        RecyclerView themes = theme.findViewById(R.id.mRecyclerView);
        // The first theme is checked before any choice.
        assertTrue(checked(themes, 0));
        tap(themes, 2);
        assertEquals("#ef72b6", SPUtils.getInstance().getString("skin"));
        assertFalse(checked(themes, 0));
        assertTrue(checked(themes, 2));
        // The settings screen opened before the choice repaints its title bar in the stored
        // colour, with full alpha.
        assertEquals(0xffef72b6, background(set.findViewById(R.id.title_bar)));
        assertEquals(0xffef72b6, background(theme.findViewById(R.id.title_bar)));

        SkinBgSetActivity bg = Robolectric.buildActivity(SkinBgSetActivity.class).setup().get();
        RecyclerView backgrounds = bg.findViewById(R.id.mRecyclerView);
        assertFalse(checked(backgrounds, 1));
        tap(backgrounds, 1);
        assertEquals("#F7EED6", SPUtils.getInstance().getString("skin_bgColor"));
        // A background choice stores an empty theme colour, so both are never in force at once.
        assertEquals("", SPUtils.getInstance().getString("skin"));
        assertTrue(checked(backgrounds, 1));
        assertEquals(0xfff7eed6, background(set.findViewById(R.id.base_root)));
        // With a background in force, the title bar background is fully transparent and its title
        // text is black.
        assertEquals(0, background(set.findViewById(R.id.title_bar)));
        assertEquals(0xff000000, ((TextView) set.findViewById(R.id.center_title)).getCurrentTextColor());
        // The tab bar takes the background colour at alpha 0x55 rather than fully opaque.
        assertEquals(0x55f7eed6, background(main.findViewById(R.id.mTabLayout)));
    }

    @Test
    public void darkAndLaterBackgroundsChangeTextAndTabColours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.mTabLayout);
        RecyclerView backgrounds = Robolectric.buildActivity(SkinBgSetActivity.class).setup().get().findViewById(R.id.mRecyclerView);
        // Row 7 stores black title-bar content and sets the tabs' selected text colour to
        // 0xff3e8ef7.
        tap(backgrounds, 7);
        assertEquals(0xff3e8ef7, tabs.getTextSelectColor());
        assertEquals("#000000", SPUtils.getInstance().getString("skin_title_bar_content_color"));
        tap(backgrounds, 8);
        assertEquals(0xffffffff, tabs.getTextSelectColor());
        assertEquals("#000000", SPUtils.getInstance().getString("skin_color_text_color"));
        // Row 20, the dark background "#161823", switches title-bar and text colours to white, and
        // the home title follows.
        tap(backgrounds, 20);
        assertEquals("#161823", SPUtils.getInstance().getString("skin_bgColor"));
        assertEquals("#ffffff", SPUtils.getInstance().getString("skin_title_bar_content_color"));
        assertEquals("#ffffff", SPUtils.getInstance().getString("skin_color_text_color"));
        View home = main.getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals(0xffffffff, ((TextView) home.findViewById(R.id.center_title)).getCurrentTextColor());
    }

    /**
     * Scrolling and then idling lets the row's view holder be bound. The second idle runs what the
     * click posted.
     */
    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the holder at that position, so the row must be bound, as tap leaves it, or the lookup
     * returns null.
     */
    private static boolean checked(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    /**
     * Only for backgrounds that are a plain ColorDrawable; any other drawable fails the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
