// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.data.enumeration.DateChangeBehavior;
import com.data.listener.OnCalendarChangedListener;
import com.data.painter.InnerPainter;
import com.zentetec.cloudaccounting.R;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * A month calendar: a grid of the days of the selected date's month. Tapping a
 * day selects it; moving to another month selects today when that month holds it, else its first
 * day. Every selection is reported to the listener, and setting the listener reports the current
 * one.
 */
public class BaseCalendar extends LinearLayout {

    private final int firstDayOfWeek;
    private final MonthView monthView;
    private final InnerPainter painter;
    private LocalDate selectedDate = new LocalDate();
    private OnCalendarChangedListener onCalendarChangedListener;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // the same attribute WeekBar reads: 301 starts the week on Monday, 300 on Sunday
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NCalendar);
        firstDayOfWeek = ta.getInt(23, 300) == 301 ? DateTimeConstants.MONDAY : DateTimeConstants.SUNDAY;
        ta.recycle();

        // the grid takes the calendar's height, or its rows' height when free to (the weekday
        // row is the layout's own WeekBar, above the calendar)
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        painter = new InnerPainter(monthView);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.onCalendarChangedListener = listener;
        select(selectedDate, DateChangeBehavior.INITIALIZE);
    }

    /** Shows the given month (1-12). */
    public void jumpMonth(int year, int month) {
        select(dateInMonth(year, month), DateChangeBehavior.API);
    }

    /** Selects the given date (month 1-12); a day past the month's end selects its last day. */
    public void jumpDate(int year, int month, int day) {
        LocalDate first = new LocalDate(year, month, 1);
        select(first.withDayOfMonth(Math.max(1, Math.min(day, first.dayOfMonth().getMaximumValue()))),
                DateChangeBehavior.API);
    }

    /** Shows the previous month. */
    public void toLastPager() {
        LocalDate previous = selectedDate.withDayOfMonth(1).minusMonths(1);
        select(dateInMonth(previous.getYear(), previous.getMonthOfYear()), DateChangeBehavior.PAGE);
    }

    /** Shows the next month. */
    public void toNextPager() {
        LocalDate next = selectedDate.withDayOfMonth(1).plusMonths(1);
        select(dateInMonth(next.getYear(), next.getMonthOfYear()), DateChangeBehavior.PAGE);
    }

    public InnerPainter getCalendarPainter() {
        return painter;
    }

    /** The date a month opens on: today when it is in that month, else the 1st. */
    private LocalDate dateInMonth(int year, int month) {
        LocalDate today = new LocalDate();
        if (today.getYear() == year && today.getMonthOfYear() == month) {
            return today;
        }
        return new LocalDate(year, month, 1);
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selectedDate = date;
        monthView.requestLayout();
        monthView.invalidate();
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date, behavior);
        }
    }

    /** The grid of the selected date's month, one row per week, blank cells outside the month. */
    private class MonthView extends View {

        private final int touchSlop;
        private float downX, downY;

        MonthView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private LocalDate firstOfMonth() {
            return selectedDate.withDayOfMonth(1);
        }

        /** The column of the month's first day. */
        private int leadingBlanks() {
            return (firstOfMonth().getDayOfWeek() - firstDayOfWeek + 7) % 7;
        }

        private int rows() {
            int days = firstOfMonth().dayOfMonth().getMaximumValue();
            return (leadingBlanks() + days + 6) / 7;
        }

        private float rowHeight() {
            return getHeight() / (float) rows();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int wanted = (int) (rows() * 56 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            LocalDate first = firstOfMonth();
            LocalDate today = new LocalDate();
            float cellWidth = getWidth() / 7f;
            float rowHeight = rowHeight();
            int blanks = leadingBlanks();
            int days = first.dayOfMonth().getMaximumValue();
            for (int i = 0; i < days; i++) {
                int cell = blanks + i;
                float left = cell % 7 * cellWidth;
                float top = cell / 7 * rowHeight;
                LocalDate date = first.plusDays(i);
                painter.onDrawDay(canvas, new RectF(left, top, left + cellWidth, top + rowHeight), date,
                        date.equals(selectedDate), date.equals(today));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
                        int column = (int) (event.getX() / (getWidth() / 7f));
                        int row = (int) (event.getY() / rowHeight());
                        int day = row * 7 + Math.min(column, 6) - leadingBlanks() + 1;
                        if (day >= 1 && day <= firstOfMonth().dayOfMonth().getMaximumValue()) {
                            select(selectedDate.withDayOfMonth(day), DateChangeBehavior.CLICK);
                        }
                        performClick();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
