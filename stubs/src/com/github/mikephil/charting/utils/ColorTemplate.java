// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour palettes for data sets.
 */
public class ColorTemplate {

    /** Soft pastel tones. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(255, 245, 160), Color.rgb(255, 215, 150),
            Color.rgb(150, 215, 245), Color.rgb(255, 160, 160)
    };
    /** Warm, lively tones. */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 70, 120), Color.rgb(250, 150, 60), Color.rgb(245, 205, 70),
            Color.rgb(110, 190, 90), Color.rgb(60, 150, 200)
    };
    /** Strong saturated tones. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(195, 45, 60), Color.rgb(240, 110, 20), Color.rgb(250, 200, 20),
            Color.rgb(40, 150, 80), Color.rgb(30, 100, 180)
    };
    /** Cool tones. */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 235), Color.rgb(160, 210, 215), Color.rgb(120, 180, 190),
            Color.rgb(90, 150, 170), Color.rgb(60, 115, 140)
    };
    /** Muted tones. */
    public static final int[] PASTEL_COLORS = {
            Color.rgb(70, 120, 160), Color.rgb(180, 90, 90), Color.rgb(140, 110, 170),
            Color.rgb(100, 160, 120), Color.rgb(200, 170, 90)
    };

    /** The light blue of Android's Holo theme, #33B5E5. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
