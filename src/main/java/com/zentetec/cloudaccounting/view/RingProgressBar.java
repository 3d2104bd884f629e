/*
 * Drawn entirely in onDraw from maxNum, progress and progressColor; the setters redraw at once,
 * and setProgressNum redraws on each animated frame.
 */
package com.zentetec.cloudaccounting.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度: 灰色底环上按 progress/max 画出进度弧, setProgressNum 以动画走到新值
 */
public class RingProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxNum = 100f;
    private float progress;
    private int progressColor = Color.parseColor("#1b79fe");

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressNum(float value, int duration) {
        // Starts from the progress drawn now, so a new target continues from a part-way value
        // instead of jumping back to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, value);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // The stroke is a tenth of the shorter side, and the oval is inset by a full stroke, so a
        // 200 x 200 view gets a stroke of 20 and an oval of 20..180.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#e6e6e6"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // An angle of -90 starts at the top; 25 of 100 sweeps 90 degrees; a maxNum at or below 0
        // draws no arc rather than dividing by it.
        canvas.drawArc(oval, -90, maxNum <= 0 ? 0 : 360 * progress / maxNum, false, paint);
    }
}
