/*
 * Checks font selection: the list shows four fonts with the stored one checked. Choosing a row
 * stores its one-based number under "font" and restyles titles on screens already open. A stored
 * "5" is rewritten to "4", and that choice uses the system font, so the typeface is null.
 */
package com.zentetec.cloudaccounting.act;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zentetec.cloudaccounting.AppTest;
import com.zentetec.cloudaccounting.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The font: the chosen one is stored and checked, and the open screens' texts take it.
 */
public class FontSetActivityTest extends AppTest {

    @Test
    public void chosenFontReachesTheOpenScreens() {
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings is opened first, so the test can check that a screen opened before the choice
        // picks up the new font.
        TextView title = set.findViewById(R.id.center_title);
        Typeface fruit = ResourcesCompat.getFont(set, R.font.fruit_style);
        // With nothing stored, titles use the ygsong font, and the second row (index 1) is
        // checked.
        assertSame(ResourcesCompat.getFont(set, R.font.ygsong_style), title.getTypeface());

        FontSetActivity font = Robolectric.buildActivity(FontSetActivity.class).setup().get();
        RecyclerView fonts = font.findViewById(R.id.mRecyclerView);
        assertEquals(4, fonts.getAdapter().getItemCount());
        assertTrue(checked(fonts, 1));
        // The first row is chosen; the idle runs the resulting work posted to the main looper.
        fonts.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 is stored as "1", so stored numbers are one-based.
        assertEquals("1", SPUtils.getInstance().getString("font"));
        assertTrue(checked(fonts, 0));
        assertFalse(checked(fonts, 1));
        assertSame(fruit, title.getTypeface());
        assertSame(fruit, ((TextView) font.findViewById(R.id.center_title)).getTypeface());
    }

    @Test
    public void anOldFiveIsTheSystemFont() {
        SPUtils.getInstance().put("font", "5", true);
        RecyclerView fonts = Robolectric.buildActivity(FontSetActivity.class).setup().get().findViewById(R.id.mRecyclerView);
        // Opening the font screen rewrites the stored "5" to "4" and checks the last row.
        assertEquals("4", SPUtils.getInstance().getString("font"));
        assertTrue(checked(fonts, 3));
        // Both the last row's sample and settings titles use a null typeface, that is, the
        // platform default.
        assertNull(((TextView) fonts.getChildAt(3).findViewById(R.id.font_name)).getTypeface());
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNull(((TextView) set.findViewById(R.id.center_title)).getTypeface());
    }

    /**
     * A row counts as chosen when its font1_iv mark is visible. position is a child index, so all
     * four rows must be laid out.
     */
    private static boolean checked(RecyclerView fonts, int position) {
        return fonts.getChildAt(position).findViewById(R.id.font1_iv).getVisibility() == View.VISIBLE;
    }
}
