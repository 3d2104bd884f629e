// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.enumeration;

/**
 * Whether a calendar page shows a week or a month.
 */
public enum CalendarType {
    WEEK, MONTH
}
