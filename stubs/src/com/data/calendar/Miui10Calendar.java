// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month calendar the app's calendar screen lays out.
 */
public class Miui10Calendar extends BaseCalendar {

    public Miui10Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
