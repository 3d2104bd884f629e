// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pie and bar charts share: their data, the text shown without data, the legend, the
 * margins around the drawing, the selected value with its listener, and the grow-in animation
 * (phaseX and phaseY run from 0 to 1).
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private String noDataText = "";
    private int noDataTextColor = Color.DKGRAY;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private float extraLeft, extraTop, extraRight, extraBottom;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private ValueAnimator animator;

    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getData() {
        return data;
    }

    /** Shows new data; any selection is cleared. */
    public void setData(T data) {
        this.data = data;
        highlighted = null;
        onDataChanged();
        invalidate();
    }

    /** Called after new data is set, before the chart is redrawn. */
    protected void onDataChanged() {
    }

    /** Whether there is anything to draw; otherwise the no-data text is shown. */
    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        this.noDataTextColor = color;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra margins, in dp, between the view's padding and the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    protected boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    protected Highlight getHighlighted() {
        return highlighted;
    }

    /** Selects the value of h (null clears the selection) and tells the listener. */
    protected void highlightValue(Highlight h) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        invalidate();
        if (selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, highlighted);
            }
        }
    }

    /**
     * A tap at (x, y): selects the value there, or clears the selection when the tap hits nothing
     * or the value already selected.
     */
    protected void performTap(float x, float y) {
        if (!hasData() || !data.isHighlightEnabled()) {
            return;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null || isSameHighlight(h, highlighted)) {
            highlightValue(null);
        } else {
            highlightValue(h);
        }
    }

    protected boolean isSameHighlight(Highlight a, Highlight b) {
        return a != null && b != null && a.getX() == b.getX() && a.getDataSetIndex() == b.getDataSetIndex();
    }

    /** The value under the point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The entry a highlight points at, or null when the data no longer holds it. */
    protected abstract Entry getEntryForHighlight(Highlight h);

    /** The colours and labels the legend shows. */
    protected abstract void getLegendItems(List<Integer> colors, List<String> labels);

    /** Draws the data inside the content rectangle. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Animates the y phase from 0 to 1 along the easing curve. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        startAnimation(durationMillis, easing, false, true);
    }

    /** Animates the x and y phases from 0 to 1, evenly. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        startAnimation(Math.max(durationMillisX, durationMillisY), new LinearInterpolator(), true, true);
    }

    private void startAnimation(int duration, android.animation.TimeInterpolator interpolator,
                                final boolean animateX, final boolean animateY) {
        if (animator != null) {
            animator.cancel();
        }
        if (animateX) {
            phaseX = 0f;
        }
        if (animateY) {
            phaseY = 0f;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (float) animation.getAnimatedValue();
                if (animateX) {
                    phaseX = phase;
                }
                if (animateY) {
                    phaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The area left for the chart inside padding, extra offsets and the legend. */
    protected RectF getContentRect() {
        RectF rect = new RectF(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight),
                getHeight() - getPaddingBottom() - dp(extraBottom));
        if (legend.isEnabled() && hasData()) {
            rect.bottom -= layoutLegend(null, rect.left, rect.right, 0);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            // as the library: the text only while no data is set; empty data draws nothing
            if (data == null && !TextUtils.isEmpty(noDataText)) {
                textPaint.setTypeface(null);
                textPaint.setColor(noDataTextColor);
                textPaint.setTextSize(dp(12));
                textPaint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2,
                        textPaint);
            }
            return;
        }
        RectF content = getContentRect();
        drawChart(canvas, content);
        if (legend.isEnabled()) {
            layoutLegend(canvas, content.left, content.right,
                    getHeight() - getPaddingBottom() - dp(extraBottom));
        }
    }

    /**
     * Lays the legend out in rows of colour square plus label between left and right; draws it
     * with its last row ending at bottom when canvas is not null. Returns its height.
     */
    private float layoutLegend(Canvas canvas, float left, float right, float bottom) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        getLegendItems(colors, labels);
        textPaint.setTypeface(null);
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float square = dp(8);
        float gap = dp(6);
        float lineHeight = Math.max(textPaint.getFontSpacing(), square) + dp(4);
        // first pass counts the rows, second pass draws them
        int rows = 1;
        float x = left;
        for (String label : labels) {
            float w = square + gap / 2 + textPaint.measureText(label == null ? "" : label) + gap;
            if (x + w > right && x > left) {
                rows++;
                x = left;
            }
            x += w;
        }
        float height = rows * lineHeight;
        if (canvas != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float top = bottom - height;
            x = left;
            int row = 0;
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i) == null ? "" : labels.get(i);
                float w = square + gap / 2 + textPaint.measureText(label) + gap;
                if (x + w > right && x > left) {
                    row++;
                    x = left;
                }
                float cy = top + row * lineHeight + lineHeight / 2;
                textPaint.setColor(colors.get(i));
                canvas.drawRect(x, cy - square / 2, x + square, cy + square / 2, textPaint);
                textPaint.setColor(Color.DKGRAY);
                canvas.drawText(label, x + square + gap / 2, cy - (fm.ascent + fm.descent) / 2, textPaint);
                x += w;
            }
        }
        return height;
    }
}
