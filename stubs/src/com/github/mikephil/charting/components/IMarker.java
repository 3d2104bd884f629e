// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Something a chart draws at its selected value.
 */
public interface IMarker {

    /** Updates the content for the selected entry before it is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker pointing at (posX, posY) of the chart. */
    void draw(Canvas canvas, float posX, float posY);
}
