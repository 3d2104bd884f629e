// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Turns a chart value (a y value drawn on a bar or slice, or an x value under the axis) into the
 * text drawn for it. By default at most one decimal is shown: 3 gives "3", 2.75 gives "2.8".
 */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }
}
