// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.enumeration;

/**
 * What changed the selected date: the first showing, a tap on a day, a move to the previous or
 * next month, or a jump asked for by the app.
 */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
