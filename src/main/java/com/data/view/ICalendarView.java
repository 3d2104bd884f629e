/*
 * Contract for a calendar page view: its calendar type, the dates on the current pager page and
 * which of them are checked, a pivot date with its vertical offset, and hooks to apply a slide
 * distance and redraw.
 */
package com.data.view;

import com.data.enumeration.CalendarType;

import java.util.List;

import org.joda.time.LocalDate;

public interface ICalendarView {

    CalendarType getCalendarType();

    LocalDate getPagerInitialDate();

    List<LocalDate> getCurrPagerDateList();

    List<LocalDate> getCurrPagerCheckDateList();

    LocalDate getCurrPagerFirstDate();

    LocalDate getMiddleLocalDate();

    LocalDate getPivotDate();

    int getPivotDistanceFromTop();

    int getDistanceFromTop(LocalDate mLocalDate);

    void updateSlideDistance(int distance);

    void notifyCalendarView();

}
