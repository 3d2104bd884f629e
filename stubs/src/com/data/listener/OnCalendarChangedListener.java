// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.listener;

import com.data.calendar.BaseCalendar;
import com.data.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

/**
 * Told each time the calendar selects a date: the month shown (1-12), the selected date and what
 * caused the change.
 */
public interface OnCalendarChangedListener {

    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate,
                          DateChangeBehavior dateChangeBehavior);
}
