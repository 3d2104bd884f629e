// Stand-in for the missing parts of the calendar library that the app carries under com.data: only the members this app calls.
package com.data.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws one day cell of the month grid: the day number, and under it the text the app gives for
 * that day (lines split at '\n'). The selected day is filled with the accent colour, today's
 * number is written in it.
 */
public class InnerPainter {

    private static final int ACCENT = Color.parseColor("#1b79fe");

    private final View calendarView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, String> replaceLunarStrMap = new HashMap<>();

    public InnerPainter(View calendarView) {
        this.calendarView = calendarView;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Texts to show under days, keyed by unpadded "year-month-day" (e.g. "2024-3-7"); days without
     * a key show only their number. The calendar is redrawn.
     */
    public void setReplaceLunarStrMap(Map<String, String> replaceLunarStrMap) {
        this.replaceLunarStrMap = new HashMap<>(replaceLunarStrMap);
        calendarView.invalidate();
    }

    public void onDrawDay(Canvas canvas, RectF cell, LocalDate date, boolean selected, boolean today) {
        float density = calendarView.getResources().getDisplayMetrics().density;
        if (selected) {
            paint.setColor(ACCENT);
            RectF inner = new RectF(cell);
            inner.inset(2 * density, 2 * density);
            canvas.drawRoundRect(inner, 6 * density, 6 * density, paint);
        }
        String text = replaceLunarStrMap.get(date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
        String[] lines = text == null ? new String[0] : text.split("\n");

        paint.setTextSize(15 * density);
        float numberHeight = paint.getFontSpacing();
        paint.setTextSize(9 * density);
        float lineHeight = paint.getFontSpacing();
        float top = cell.centerY() - (numberHeight + lines.length * lineHeight) / 2;

        paint.setTextSize(15 * density);
        paint.setColor(selected ? Color.WHITE : today ? ACCENT : Color.parseColor("#333333"));
        drawCentred(canvas, String.valueOf(date.getDayOfMonth()), cell.centerX(), top + numberHeight / 2);
        paint.setTextSize(9 * density);
        paint.setColor(selected ? Color.WHITE : Color.parseColor("#999999"));
        float y = top + numberHeight + lineHeight / 2;
        for (String line : lines) {
            drawCentred(canvas, line, cell.centerX(), y);
            y += lineHeight;
        }
    }

    private void drawCentred(Canvas canvas, String text, float x, float centreY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, centreY - (fm.ascent + fm.descent) / 2, paint);
    }
}
