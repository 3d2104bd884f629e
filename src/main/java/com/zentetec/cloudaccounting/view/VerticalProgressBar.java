/*
 * Drawn entirely in onDraw: a rounded track within the padding, then a fill of the same width
 * anchored to the bottom. Setters store the raw value and invalidate. Clamping happens only when
 * drawing, so getProgress can return a value outside 0..max.
 */
package com.zentetec.cloudaccounting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar that fills from the bottom up: progress / max of its height, in the progress
 * colour, over a light track. Progress outside 0..max is drawn as empty or full.
 */
public class VerticalProgressBar extends View {

    private int max = 100;
    private double progress;
    private int progressColor = Color.parseColor("#1b79fe");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Using half the width as the radius rounds both ends fully: a bar 20 px wide gets a
        // radius of 10.
        float corner = (right - left) / 2;
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawRoundRect(new RectF(left, top, right, bottom), corner, corner, paint);
        // A progress of 30 with a max of 100 gives 0.3; a max at or below 0 gives 0 rather than
        // dividing by zero.
        double fraction = max <= 0 ? 0 : Math.max(0, Math.min(progress / max, 1));
        if (fraction > 0) {
            // The fill top rises from the bottom by that share: a bar 200 px tall starting at 0,
            // with a fraction of 0.3, fills from 140 to 200.
            float fillTop = (float) (bottom - (bottom - top) * fraction);
            paint.setColor(progressColor);
            canvas.drawRoundRect(new RectF(left, fillTop, right, bottom), corner, corner, paint);
        }
    }
}
