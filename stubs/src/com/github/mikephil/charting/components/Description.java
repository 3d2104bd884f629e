// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description; this app only switches it off.
 */
public class Description extends ComponentBase {
}
