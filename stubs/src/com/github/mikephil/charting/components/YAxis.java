// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * A vertical axis of a bar chart; when enabled its line is drawn beside the bars.
 */
public class YAxis extends ComponentBase {
}
