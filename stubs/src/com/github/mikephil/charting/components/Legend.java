// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The row of colour keys under a chart, one per data set (bar chart) or slice (pie chart).
 */
public class Legend extends ComponentBase {
}
