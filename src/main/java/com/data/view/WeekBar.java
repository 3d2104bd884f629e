/*
 * Text view that draws the seven weekday labels itself, one per equal-width column of the padded
 * content area. The week starts on Sunday or Monday according to a styled attribute read once in
 * the constructor.
 */
package com.data.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zentetec.cloudaccounting.R;

public class WeekBar extends AppCompatTextView {

    private int type;
    private TextPaint textPaint;
    public String days[] = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The week-start setting is read from the NCalendar styleable by attribute index 23, not
        // by a named R constant.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NCalendar);
        // week start type, 300 = Sunday first
        type = ta.getInt(23, 300);
        ta.recycle();
        textPaint = getPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getMeasuredWidth() - paddingRight - paddingLeft; //控件的内容宽
        int contentHeight = getMeasuredHeight() - paddingTop - paddingBottom; //控件的内容高

        for (int index = 0; index < days.length; index++) {
            // Column edges multiply before dividing, so integer rounding does not build up across
            // columns. For example, a content width of 700 gives seven 100-pixel columns, each
            // shifted right by paddingLeft.
            Rect rect = new Rect(index * contentWidth / days.length + paddingLeft, paddingTop,
                    (index + 1) * contentWidth / days.length + paddingLeft,
                    paddingTop + contentHeight);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // The baseline is the column's vertical centre minus the average of the font's top and
            // bottom. Top is negative, so with top -40 and bottom 10 the baseline sits at centerY
            // + 15, which centres the glyphs vertically.
            int dy = (int) (rect.centerY() - top / 2 - bottom / 2);
            String text;
            // 301: week starts on Monday
            if (type == 301) {
                // Monday-first shifts every label by one and wraps the last column to index 0.
                // Column 0 shows days[1] and column 6 shows days[0].
                text = days[index + 1 > days.length - 1 ? 0 : index + 1];
            } else {
                text = days[index];
            }
            canvas.drawText(text, rect.centerX(), dy, textPaint);
        }
    }

}
